package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixrorel.h2o.az2014.fragment.SettingsFragment;
import com.ixrorel.h2o.az2014.view.AzToolbar;

/**
 * The settings, opened from the toolbar.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setSupportActionBar((AzToolbar) findViewById(R.id.az_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.settings);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, SettingsFragment.newInstance()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
