package com.ixrorel.h2o.az2014.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings ("SIGN", "subscriptionStatus", "showSneakPeak").
 */
public class AppSharedPreferences {

	private static final String PREFS_NAME = "AstroZonePrefs";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored value, or null when the key was never set.
	 */
	public static String getSetting(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void addSetting(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void addBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}
}
