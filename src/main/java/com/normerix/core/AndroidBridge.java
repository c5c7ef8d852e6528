/*
 * Routes JSON commands from the Unity side to native code and sends events back to Unity. Each
 * command names its action in an "action" field. A few actions are handled here, and all others go
 * to ChannelManager. The "init" action stores the Unity object and method names in static fields,
 * and callUnity does nothing until that has run.
 */
package com.normerix.core;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBridge
{
	/**
	 * Shared by every instance and null until an "init" command arrives, so events sent before
	 * then are dropped.
	 */
	private static String gameObjectName;
	private static String functionName;

	/**
	 * Returns nothing to the caller. A missing "action" key or a bad field throws JSONException,
	 * which is logged, and the command is dropped.
	 */
	public void callNative(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			String method = json.getString("action");

			if ("init".equalsIgnoreCase(method)) {
				gameObjectName = json.getString("gameObjectName");
				functionName = json.getString("functionName");
				ChannelManager.InitOtherSdk();
			} else if ("vibrate".equalsIgnoreCase(method)) {
				// The type defaults to "1" when absent, and only "2" takes the pattern path. For
				// example, {"type":"2","pattern":[0,100,50,100]} becomes int[]{0,100,50,100}, with
				// repeat false unless "repeat" is true.
				String type = json.has("type") ? json.getString("type") : "1";
				if ((type != null) && ("2".equalsIgnoreCase(type))) {
					JSONArray arr = json.getJSONArray("pattern");
					boolean repeat = json.has("repeat") && json.getBoolean("repeat");
					int[] pattern = new int[arr.length()];
					for (int i = 0; i < pattern.length; i++) {
						pattern[i] = arr.getInt(i);
					}
					DeviceUtils.vibrate(pattern, repeat);
				} else {
					// Any other type vibrates once for "time", or for 1 when that key is absent.
					DeviceUtils.vibrate(json.has("time") ? json.getInt("time") : 1);
				}
			} else {
				ChannelManager.DispathMessage(method, json);
			}
		} catch (JSONException e) {
			Log.w("Unity", String.format("json解析失败, jsonStr:%s, error:%s", jsonStr, e.getMessage()));
		}
	}

	/**
	 * Checks the built-in query actions in turn and returns the first match. Unknown actions go to
	 * ChannelManager. On a parse failure it logs the error and returns an empty string.
	 */
	public String callNativeWithReturn(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			String action = json.getString("action");
			Log.i("call native", action);
			if ("getDeviceId".equalsIgnoreCase(action)) {
				return DeviceUtils.getDeviceId();
			}
			if ("getAstId".equalsIgnoreCase(action)) {
				return DeviceUtils.getAstId();
			}
			if ("getNetworkAndBatteryInfo".equalsIgnoreCase(action)) {
				Map<String, String> res = DeviceUtils.getNetworkAndBatteryInfo();
				JSONObject jobj = new JSONObject();
				for (Map.Entry<String, String> pair : res.entrySet()) {
					jobj.put(pair.getKey(), pair.getValue());
				}
				return jobj.toString();
			}
			if ("getNetworkType".equalsIgnoreCase(action)) {
				return String.valueOf(DeviceUtils.getNetWorkType());
			}
			if ("getGaId".equalsIgnoreCase(action)) {
				return DeviceUtils.getGaId();
			}
			if ("getAndroidId".equalsIgnoreCase(action)) {
				return DeviceUtils.getAndroidId();
			}
			return ChannelManager.DispathMessagWithReturn(action, json);
		} catch (JSONException e) {
			Log.w("Unity", String.format("json解析失败, jsonStr:%s, error:%s", jsonStr, e.getMessage()));
		}
		return "";
	}

	/**
	 * Writes "action" into the given map, so a caller's map is changed and keeps that key
	 * afterward. A null map is replaced by a new one. Any failure while building or sending is
	 * logged rather than thrown.
	 */
	public void callUnity(String action, Map<String, String> data) {
		if ((gameObjectName == null) || (functionName == null)) {
			return;
		}
		if (data == null) {
			data = new HashMap<String, String>();
		}
		data.put("action", action);
		JSONObject jobj = new JSONObject();
		try {
			for (Map.Entry<String, String> pair : data.entrySet()) {
				jobj.put(pair.getKey(), pair.getValue());
			}
			UnityPlayer.UnitySendMessage(gameObjectName, functionName, jobj.toString());
		} catch (Exception e) {
			Log.w("Unity", String.format("call unity failed, json构建失败, data:%s, error:%s", data, e.getMessage()));
		}
	}
}
