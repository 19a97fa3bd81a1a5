package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrorel.h2o.az2014.fragment.ViewSpecialFragment;
import com.ixrorel.h2o.az2014.model.Note;

/**
 * A whole note from the astrologer.
 */
public class ViewSpecialActivity extends FragmentHostActivity {

	/** Intent extra: the Note to show. */
	public static final String PARAM_NOTE = "note";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.note_from_astrologer);
	}

	@Override
	protected Fragment createFragment() {
		return ViewSpecialFragment.newInstance((Note) getIntent().getParcelableExtra(PARAM_NOTE));
	}
}
