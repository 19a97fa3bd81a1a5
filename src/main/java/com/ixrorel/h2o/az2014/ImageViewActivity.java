package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrorel.h2o.az2014.fragment.ImageViewFragment;

/**
 * A tool item's image, full screen.
 */
public class ImageViewActivity extends FragmentHostActivity {

	/** Intent extras: the image's address, title, id and resource (0 for none). */
	public static final String PARAM_URI = "uri";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_ID = "id";
	public static final String PARAM_RESID = "resId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(PARAM_TITLE));
	}

	@Override
	protected Fragment createFragment() {
		return ImageViewFragment.newInstance(getIntent().getStringExtra(PARAM_URI), getIntent().getStringExtra(PARAM_TITLE),
				getIntent().getStringExtra(PARAM_ID), getIntent().getIntExtra(PARAM_RESID, 0));
	}
}
