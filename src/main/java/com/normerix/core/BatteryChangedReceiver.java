/*
 * Turns battery broadcasts into a "batteryChanged" event for Unity and keeps the last reading in
 * DeviceUtils. The bridge is passed in by the activity that registers the receiver.
 */
package com.normerix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

public class BatteryChangedReceiver extends BroadcastReceiver
{
	private AndroidBridge bridge;

	public BatteryChangedReceiver(AndroidBridge bridge)
	{ this.bridge = bridge; }

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
		{
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Integer percentage of level over scale, with any fraction dropped: level 3 of scale
			// 5 gives 60, and level 45 of 100 gives 45.
			int percent = level * 100 / scale;

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// UNKNOWN becomes -1, CHARGING 1 and FULL 2. Every other value, including the -1
			// default, becomes 0.
			switch (status)
			{
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
			  status = -1;
			  break;
			case 0:
			  status = 0;
			  break;
			case BatteryManager.BATTERY_STATUS_CHARGING:
			  status = 1;
			  break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			  status = 0;
			  break;
			case BatteryManager.BATTERY_STATUS_FULL:
			  status = 2;
			  break;
			default:
			  status = 0;
			}
			Map<String, String> res = new HashMap<String, String>();
			res.put("percent", String.valueOf(percent));
			res.put("pluggedStatus", String.valueOf(status));
			this.bridge.callUnity("batteryChanged", res);
			// The stored map is the same map that was sent, so it also holds the "action" key that
			// callUnity added.
			DeviceUtils.batteryStateMap = res;
		}
	}
}
