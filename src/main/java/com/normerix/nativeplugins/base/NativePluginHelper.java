package com.normerix.nativeplugins.base;

import android.app.Activity;

import com.normerix.core.AndroidBridge;

/**
 * Keeps the bridge and the game activity for the native plug-ins.
 */
public class NativePluginHelper {

	private static AndroidBridge bridge;
	private static Activity activity;

	public static void init(AndroidBridge bridge, Activity activity) {
		NativePluginHelper.bridge = bridge;
		NativePluginHelper.activity = activity;
	}
}
