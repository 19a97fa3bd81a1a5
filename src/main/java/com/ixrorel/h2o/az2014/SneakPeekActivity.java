package com.ixrorel.h2o.az2014;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixrorel.h2o.az2014.account.AstroZoneAccount;
import com.ixrorel.h2o.az2014.system.AZSystem;
import com.ixrorel.h2o.az2014.system.AppSharedPreferences;
import com.dorvofen.core.PwLog;

/**
 * Activity responsible for showing splash screen for application and it's a windows which is shown when application is started.
 */

public class SneakPeekActivity extends ActionBarActivity {

	private static String LOG_TAG = "SneakPeekActivity";
	private AsyncTask<Void, Void, Void> mSplashTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*Track installation*/
		AppsFlyerLib.setAppsFlyerKey(getString(R.string.appflyer_dev_key));
		// Install tracking is sent when this screen is first created, not when it is recreated.
		if (savedInstanceState == null) {
			AppsFlyerLib.sendTracking(getApplicationContext());
		}

		setContentView(R.layout.splash_screen);

		if (savedInstanceState == null) {
			Bundle extras = new Bundle();
			extras.putBoolean("started", true);
		}

		/**
		 * Check the type of device (tablet or phone) in order to define proper
		 * screen orientation
		 */
		Boolean isTablet = false;
		// If the isTablet resource is missing, the device is treated as a phone.
		try {
			isTablet = getResources().getBoolean(R.bool.isTablet);
		} catch (Resources.NotFoundException nfe) {
			Log.e(SneakPeekActivity.class.getSimpleName(), "error: " + nfe.getLocalizedMessage());
		}

		if (isTablet) {
			/**
			 * Check the type of device. If it's tablet set screen orientation
			 * to landscape mode.
			 */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			/**
			 * If device it's phone set screen orientation to portrait mode.
			 */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// AboutActivity, CalendarDetailActivity and SignsActivity choose their orientation from
		// AZSystem.IS_TAB, which is set here.
		AZSystem.IS_TAB = isTablet;
		AZSystem.Log(LOG_TAG, "IS TABLET=" + isTablet, null);

		mSplashTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				synchronized (this) {
					try {
						// Nothing notifies this object, so the wait works as a 1.5 second splash
						// delay.
						this.wait(1500);
					} catch (InterruptedException e) {
						PwLog.e(LOG_TAG, "wait interrupted. " + e.getLocalizedMessage());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				/**
				 * Store the sneak peek flag.
				 */
				AppSharedPreferences.addBoolean(getApplicationContext(), "showSneakPeak", true);
					// Finished before the next screen starts, so Back does not return to the
					// splash.
					finish();
					AstroZoneAccount.IS_AUTHENTICATED = true;
					String sunSign = AppSharedPreferences.getSetting(getApplicationContext(), "SIGN");
					Intent intent;
					/**
					 * Check if sun sign is already saved (in order to define if main activity should be shown, or signs selection, if sign isn't selected yet)
					 * */
					if(sunSign == null || sunSign.isEmpty()){
						intent = new Intent(SneakPeekActivity.this, SignsActivity.class);
					} else {
						intent = new Intent(SneakPeekActivity.this, AZMainFragmentActivity.class);
					}
					// The first-time flag is set whichever screen opens, so SignsActivity hides
					// its toolbar and blocks Back.
					intent.putExtra(SignsActivity.FIRST_TIME_SIGN_SELECT, true);
					startActivity(intent);

			}

		}.execute();
	}

	/**
	 * A recreated splash starts its own delay, so this one's is cancelled and opens nothing.
	 */
	@Override
	protected void onDestroy() {
		mSplashTask.cancel(true);
		super.onDestroy();
	}

}
