/*
 * Reads and writes string values in one private SharedPreferences file, which prefs opens again on
 * every call, so values stay across launches of the app.
 */
package com.normerix.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over SharedPreferences, used to keep ids between launches.
 */
public final class UserDefaultUtil {

	private static final String PREFS_FILE = "user_default";

	private UserDefaultUtil() {

	}

	public static String getString(String key, String defaultValue, Context context) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setString(String key, String value, Context context) {
		// commit writes synchronously before returning, so a getString made right after this call
		// already sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}
}
