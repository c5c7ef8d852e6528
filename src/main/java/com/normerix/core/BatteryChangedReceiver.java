package com.normerix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
		if (action.equalsIgnoreCase("android.intent.action.BATTERY_CHANGED"))
		{
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			// Integer division: level 45 with scale 100 gives 45, and level 3 with scale 4 gives
			// 75.
			int percent = level * 100 / scale;

			intent.getIntExtra("plugged", -1);

			int status = intent.getIntExtra("status", -1);
			// Raw status 1 becomes -1, 2 becomes 1 and 5 becomes 2. Every other value, including
			// the -1 default, becomes 0.
			switch (status)
			{
			case 1:
			  status = -1;
			  break;
			case 0:
			  status = 0;
			  break;
			case 2:
			  status = 1;
			  break;
			case 4:
			  status = 0;
			  break;
			case 5:
			  status = 2;
			  break;
			default:
			  status = 0;
			}
			Map<String, String> res = new HashMap();
			res.put("percent", String.valueOf(percent));
			res.put("pluggedStatus", String.valueOf(status));
			this.bridge.callUnity("batteryChanged", res);
			// The same map that was sent to Unity is stored for later reads through DeviceUtils.
			DeviceUtils.batteryStateMap = res;
		}
	}
}
