/*
 * Stand-in for Unity's player (the engine is not rebuilt here). It is an empty FrameLayout that
 * lets the game activity run; UnitySendMessage writes each message to the log under the tag
 * "UnitySendMessage", as "<gameObject>.<method> <message>": that log is what the game's scripts
 * receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static final String TAG = "UnitySendMessage";

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + " " + message);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		return true;
	}
}
