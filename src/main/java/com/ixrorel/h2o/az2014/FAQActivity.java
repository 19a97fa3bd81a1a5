package com.ixrorel.h2o.az2014;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixrorel.h2o.az2014.fragment.QuestionListFragment;

/**
 * The FAQ: the list of questions, each opening its answer (back returns to the list).
 */
public class FAQActivity extends FragmentHostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.faq);
	}

	@Override
	protected Fragment createFragment() {
		return QuestionListFragment.newInstance();
	}
}
