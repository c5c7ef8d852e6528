/*
 * Static helpers that report device identity, network, hardware and app details, and drive the
 * vibrator, returning plain strings or string maps. init must run before the other methods: it
 * stores the activity, telephony service and package manager in static fields that those methods
 * dereference. getDeviceId and getAstId generate their identifiers once and persist them through
 * UserDefaultUtil, so later calls return the stored value. getNetworkName combines the
 * connectivity service with getDeviceSSID and getNetworkTypeName to turn the active connection
 * into a label.
 */
package com.normerix.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DeviceUtils {

	/**
	 * Preference keys under which the two generated identifiers are persisted; changing either
	 * makes existing installs generate a new id.
	 */
	public static final String DEVICE_ID_KEY = "user.device.uuid";
	public static final String AST_ID_KEY = "user.device.astid";

	/**
	 * Set only by init and held statically, so it refers to whichever activity last called init.
	 */
	private static Activity mainActivity;
	private static TelephonyManager telephonyManager;
	private static PackageManager packageManager;

	/**
	 * Public and not filled in this class; getNetworkAndBatteryInfo merges whatever map has been
	 * assigned to it.
	 */
	public static Map<String, String> batteryStateMap;

	public static final int REQUEST_READ_PHONE_STATE = 1;
	/**
	 * Empty until something assigns it; getGaId only returns it.
	 */
	public static String GAID = "";

	/**
	 * These values match ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1), which is why
	 * NetworkInfo.getType() is compared against them directly.
	 */
	public static final int NETWORK_NONE = -1;
	public static final int NETWORK_MOBILE = 0;
	public static final int NETWORK_WIFI = 1;

	private DeviceUtils() {

	}

	/**
	 * Calling it again replaces all three fields with the new activity's services.
	 */
	public static final void init(Activity activity) {
		mainActivity = activity;
		telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		packageManager = activity.getPackageManager();
	}

	/**
	 * 读取设备唯一标识id
	 * READ_PHONE_STATE
	 *
	 * @return 设备唯一标识id
	 */
	public static final String getDeviceId() {
		// A stored value wins, so the id stays the same across launches once saved.
		String deviceId = UserDefaultUtil.getString(DEVICE_ID_KEY, null,mainActivity);
		if (deviceId == null) {
			try {
				if(telephonyManager!=null) {
					if (ContextCompat.checkSelfPermission(mainActivity,
							Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						try {
							// The hardware id is tried only when the phone-state permission is
							// granted.
							deviceId = telephonyManager.getDeviceId();
						} catch (SecurityException e) {
							// Recent Android versions refuse it even with READ_PHONE_STATE: the
							// random fallback below is used then.
						}
					}
				}
				// A missing or blank hardware id is replaced by a random UUID.
				if (deviceId == null || deviceId.trim().equalsIgnoreCase("")) {
					deviceId = UUID.randomUUID().toString();
				}
				Log.i("unity", "device_id:" + deviceId);
				// Persisted so the next call takes the stored branch.
				UserDefaultUtil.setString(DEVICE_ID_KEY, deviceId,mainActivity);
			} catch (Exception ex) {
				// Any exception skips the save, and the method returns whatever deviceId held by
				// then, which may be null.
				Log.w("unity", ex);
			}
		} else {
			Log.i("unity", "store device_id:" + deviceId);
		}
		return deviceId;
	}

	/**
	 * Same load-or-generate pattern as getDeviceId, but the value is always a random UUID and
	 * needs no permission.
	 */
	public static final String getAstId() {
		String deviceId = UserDefaultUtil.getString(AST_ID_KEY, null,mainActivity);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			Log.i("MainActivity", "ast_id:" + deviceId);
			UserDefaultUtil.setString(AST_ID_KEY, deviceId,mainActivity);
		} else {
			Log.i("MainActivity", "store ast_id:" + deviceId);
		}
		return deviceId;
	}

	public static final String getGaId() {
		Log.i("MainActivity", "GAID:" + GAID);
		return GAID;
	}

	/**
	 * Read on each call, not cached.
	 */
	public static final String getAndroidId() {
		String android_id = Settings.System.getString(mainActivity.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Log.d("MainActivity","Android ID: "+android_id);
		return android_id;
	}

	public static final String getDeviceSSID(){
		String ssid = "";
		if(mainActivity!=null) {
			WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Lowercased; Android wraps a known SSID in double quotes, so "\"Home\"" becomes
			// "\"home\"".
			ssid = wifiInfo.getSSID().toLowerCase();
		}
		return ssid;
	}

	public static final String getNetworkName() {

		Context context = mainActivity.getApplicationContext();
		if(context!=null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager!=null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null) {
					int type = info.getType();       //得到网络类型 wifi 为1  移动网络为 0
					// Mobile connections are labelled by radio subtype and Wi-Fi by SSID; any
					// other type falls through to the default below.
					if (type == NETWORK_MOBILE) {
						return getNetworkTypeName(info.getSubtype());
					} else if (type == NETWORK_WIFI) {
						return getDeviceSSID();
					}
				}
			}
		}
		// TYPE_MOBILE is 0, the same value as NETWORK_TYPE_UNKNOWN, so this fallback yields
		// "unkonw".
		return getNetworkTypeName(ConnectivityManager.TYPE_MOBILE);
	}

	public static final int getNetWorkType(){

		ConnectivityManager connectivityManager = (ConnectivityManager) mainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected())
			return NETWORK_NONE;
		// Ethernet, VPN and other connection types also map to NETWORK_NONE.
		if (info.getType() == NETWORK_WIFI)
			return NETWORK_WIFI;
		else if (info.getType() == NETWORK_MOBILE)
			return NETWORK_MOBILE;
		else
			return NETWORK_NONE;
	}

	public static final Map<String,String> getNetworkAndBatteryInfo(){
		Map<String, String> map = new HashMap<String, String>();
		// Stored as text, so Wi-Fi becomes "1" and no connection "-1".
		map.put("networkType",String.valueOf(getNetWorkType()));
		Map<String,String> stateMap = batteryStateMap;
		if(stateMap!=null) {
			// Merged after networkType, so a battery entry under that same key would replace it.
			map.putAll(stateMap);
		}
		return map;
	}

	public static final Map<String, String> getDeviceInfo() {
		Map<String, String> map = new HashMap<String, String>();
		PackageInfo pi = null;
		try {
			// Package info for the app itself; flag 0 requests no extra sections.
			pi = packageManager.getPackageInfo(mainActivity.getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		map.put("phoneName", Build.MANUFACTURER);
		map.put("deviceName", Build.BRAND);
		map.put("phoneModel", Build.MODEL);
		map.put("phoneVersion", Build.VERSION.RELEASE);

		ActivityManager myActivityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = myActivityManager.getDeviceConfigurationInfo();
		// OpenGL ES version as a string such as "3.2".
		map.put("opengles", info.getGlEsVersion());

		map.put("maxRamSize", getMaxRamSize(mainActivity));
		DisplayMetrics m = new DisplayMetrics();

		// getRealMetrics (API 17+) measures the full display including system bars; getMetrics may
		// leave those out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(m);
		} else {
			mainActivity.getWindowManager().getDefaultDisplay().getMetrics(m);
		}

		// Width then height in pixels, e.g. "1080,2340".
		map.put("screenResolution", "" + m.widthPixels + "," + m.heightPixels);

		map.put("appName", packageManager.getApplicationLabel(pi.applicationInfo).toString());
		map.put("appVersion", pi.versionName);
		map.put("appBuildVersion", String.valueOf(pi.versionCode));

		map.put("appSDKLevel", String.valueOf(Build.VERSION.SDK_INT));
		return map;
	}

	public static void vibrate(int seconds) {
		// Negative durations are clamped to zero before scaling.
		if (seconds < 0) {
			seconds = 0;
		}
		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Seconds become milliseconds: 3 becomes 3000 ms.
		vibrator.vibrate(seconds * 1000);
	}

	/**
	 * Pattern values are in seconds; per Vibrator, the first is the delay before the first pulse,
	 * after which on and off times alternate.
	 */
	public static void vibrate(int[] intervals, boolean repeat) {
		long[] arr = new long[intervals.length];
		for (int i = 0; i < intervals.length; i++) {
			// e.g. {0, 1, 2} becomes {0, 1000, 2000} ms.
			arr[i] = intervals[i] * 1000;
		}
		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 loops the pattern from its second element, so the initial delay plays
		// once; -1 plays the whole pattern once.
		vibrator.vibrate(arr, repeat ? 1 : -1);
	}

	public static String getMaxRamSize(Context context) {
		int ramSize = 0;
		String memTotalKb = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);

			// The first line of /proc/meminfo is "MemTotal: <n> kB"; splitting on whitespace puts
			// the kB figure at index 1.
			memTotalKb = reader.readLine().split("\\s+")[1];

			reader.close();
		} catch (Exception e) {
			Log.e("unity", "get ram size error", e);
		}

		// kB divided by 1024² gives GB, rounded up: 3,901,234 kB is 3.72, which becomes "4G"; a
		// read failure leaves "0G".
		if (memTotalKb != null)
			ramSize = (int) Math.ceil(Float.parseFloat(memTotalKb) / (1024 * 1024));

		return ramSize + "G";
	}

	/**
	 * Maps a TelephonyManager network subtype to a display label; subtypes not listed here return
	 * "unkonw".
	 */
	public static String getNetworkTypeName(int subType) {
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "EDGE";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "GPRS";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return "3.5G HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "3.5G HSUPA";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G LTE";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G HRPD";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return "unkonw";
			default:
				break;
		}
		return "unkonw";
	}
}
