package com.ixrorel.h2o.az2014;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.ixrorel.h2o.az2014.fragment.AboutFragment;
import com.ixrorel.h2o.az2014.fragment.AboutDorvofenFragment;
import com.ixrorel.h2o.az2014.system.AZSystem;
import com.ixrorel.h2o.az2014.view.AzToolbar;

/**
 * About us activity.
 */
public class AboutActivity extends ActionBarActivity {
	
	private static String LOG_TAG = "AboutActivity";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour can only be set from API 21, and it takes effect only once this
		// flag is added.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.az_actionbar_bg_color));
		}
		setContentView(R.layout.activity_container);
		AzToolbar toolbar = (AzToolbar) findViewById(R.id.az_toolbar);
		// The getSupportActionBar() calls just below depend on this toolbar having been installed
		// as the action bar here.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (AZSystem.IS_TAB) {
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

		// Callers must supply a "type" extra. "Astrologer", in any letter case, selects
		// AboutFragment and any other value selects AboutDorvofenFragment.
		Fragment f;
		/*Check the intent extra containing the name, initiate the corresponding fragment*/
		if(getIntent().getStringExtra("type").equalsIgnoreCase("Astrologer")){
			f = AboutFragment.newInstance();
		}else{
			f = AboutDorvofenFragment.newInstance();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		/* Add fragment to container. */
		fragmentManager.beginTransaction().replace(R.id.container, f).commit();
		toolbar.setTitle(R.string.about);

	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/*Override default behavior for back arrow press*/
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up closes this screen and returns to whatever launched it, not to a fixed parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}
}
