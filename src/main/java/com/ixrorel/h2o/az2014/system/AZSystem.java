package com.ixrorel.h2o.az2014.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrorel.h2o.az2014.model.Sign;

/**
 * App-wide state: the tablet flag, the CMS container key and the user's current sign.
 */
public class AZSystem {

	/** Set by the splash screen from R.bool.isTablet. */
	public static boolean IS_TAB = false;

	/** The CMS container that every AstroZoneApi query names. */
	public static String PROD_CONTAINER_ID = "astrozone2014";

	private static Sign mSign;

	public static void Log(String tag, String message, Throwable e) {
		if (e == null) {
			Log.d(tag, message);
		} else {
			Log.e(tag, message, e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return the app's version name, or null when the package can't be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log("AZSystem", "getVersion", e);
			return null;
		}
	}

	public static Sign getSign() {
		return mSign;
	}

	public static void setSign(Sign sign) {
		mSign = sign;
	}
}
