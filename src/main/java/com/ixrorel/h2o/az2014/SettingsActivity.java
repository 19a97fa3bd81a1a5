package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrorel.h2o.az2014.fragment.SettingsFragment;

/**
 * The settings, opened from the toolbar.
 */
public class SettingsActivity extends FragmentHostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings);
	}

	@Override
	protected Fragment createFragment() {
		return SettingsFragment.newInstance();
	}
}
