package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixrorel.h2o.az2014.fragment.ViewSpecialFragment;
import com.ixrorel.h2o.az2014.model.Note;
import com.ixrorel.h2o.az2014.view.AzToolbar;

/**
 * A whole note from the astrologer.
 */
public class ViewSpecialActivity extends BaseActivity {

	/** Intent extra: the Note to show. */
	public static final String PARAM_NOTE = "note";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setSupportActionBar((AzToolbar) findViewById(R.id.az_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.note_from_astrologer);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, ViewSpecialFragment.newInstance((Note) getIntent().getParcelableExtra(PARAM_NOTE))).commit();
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
