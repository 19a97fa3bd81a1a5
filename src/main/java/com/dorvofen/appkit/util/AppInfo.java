package com.dorvofen.appkit.util;

import android.content.Context;

public class AppInfo {

	/**
	 * @return the app's label as the launcher shows it.
	 */
	public static String appName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
