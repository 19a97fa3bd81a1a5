package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixrorel.h2o.az2014.fragment.QuestionListFragment;
import com.ixrorel.h2o.az2014.view.AzToolbar;

/**
 * The FAQ: the list of questions, each opening its answer (back returns to the list).
 */
public class FAQActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		setSupportActionBar((AzToolbar) findViewById(R.id.az_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.faq);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, QuestionListFragment.newInstance()).commit();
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
