package com.ixrorel.h2o.az2014.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixrorel.h2o.az2014.data.AstroZoneApi;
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
	private static Context mContext;

	/** Lets getSign() find the stored sign in a process where no screen has set one yet. */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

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

	/**
	 * The current sign. Until a screen sets one, the stored "SIGN" is matched against the CMS
	 * signs, as the home screen's loader does it; the first lookup of a process reads the network.
	 */
	public static Sign getSign() {
		if (mSign == null && mContext != null) {
			String sunSign = AppSharedPreferences.getSetting(mContext, "SIGN");
			try {
				for (Sign sign : AstroZoneApi.getInstance(mContext).getSigns(mContext)) {
					if (sign.getSunSign().equalsIgnoreCase(sunSign)) {
						mSign = sign;
						break;
					}
				}
			} catch (Exception e) {
				Log("AZSystem", "getSign", e);
			}
		}
		return mSign;
	}

	public static void setSign(Sign sign) {
		mSign = sign;
	}
}
