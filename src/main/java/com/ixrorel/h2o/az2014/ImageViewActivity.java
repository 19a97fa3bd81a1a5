package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixrorel.h2o.az2014.fragment.ImageViewFragment;
import com.ixrorel.h2o.az2014.view.AzToolbar;

/**
 * A tool item's image, full screen.
 */
public class ImageViewActivity extends BaseActivity {

	/** Intent extras: the image's address, title, id and resource (0 for none). */
	public static final String PARAM_URI = "uri";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_ID = "id";
	public static final String PARAM_RESID = "resId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setSupportActionBar((AzToolbar) findViewById(R.id.az_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra(PARAM_TITLE));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, ImageViewFragment.newInstance(getIntent().getStringExtra(PARAM_URI),
							getIntent().getStringExtra(PARAM_TITLE), getIntent().getStringExtra(PARAM_ID),
							getIntent().getIntExtra(PARAM_RESID, 0))).commit();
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
