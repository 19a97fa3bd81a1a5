package com.dorvofen.appkit.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Compares dotted version names ("2.5", "2.10.1") with the app's own version name.
 */
public class VersionComparator {

	/**
	 * @return true when version is a higher version than the installed app's; false for a null
	 * version or an app version that can't be read.
	 */
	public boolean isVersionHigherThanCurrentVersion(Context context, String version) {
		if (version == null) {
			return false;
		}
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return current != null && compare(version, current) > 0;
	}

	static int compare(String a, String b) {
		String[] left = a.trim().split("\\.");
		String[] right = b.trim().split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int l = i < left.length ? number(left[i]) : 0;
			int r = i < right.length ? number(right[i]) : 0;
			if (l != r) {
				return l < r ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D.*$", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
