/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.pojo;

import android.content.Context;

/** The game's settings handed to AstGamePlatform.init. */
public class AstAppInfo {
	private Context context;
	private int gameId;
	private String gameName;
	private String source;
	private String subSource;
	private boolean debug;
	private int orientationType;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSubSource(String subSource) {
		this.subSource = subSource;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setOrientationType(int orientationType) {
		this.orientationType = orientationType;
	}
}
