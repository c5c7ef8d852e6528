/*
 * Relays every broadcast it is registered for to the bridge as a "networkChanged" call with a null
 * payload; the intent itself is never read, so any delivery triggers it.
 */
package com.normerix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NetWorkStateReceiver extends BroadcastReceiver {

	private AndroidBridge bridge;

	public NetWorkStateReceiver(AndroidBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Unity","网络状态发生变化");
		Log.i("Unity","API Level"+ Build.VERSION.SDK_INT);
		bridge.callUnity("networkChanged", null);
	}
}
