/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.listener;

public interface LogoutCallbackListener {
	void logoutSuccess();

	void logoutFail();
}
