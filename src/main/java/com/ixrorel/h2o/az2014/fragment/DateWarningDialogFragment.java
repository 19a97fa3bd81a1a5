package com.ixrorel.h2o.az2014.fragment;

import com.ixrorel.h2o.az2014.R;

/**
 * The date warning, shown when no signs come back; its button closes the screen.
 */
public class DateWarningDialogFragment extends ErrorDialogFragment {

	public static DateWarningDialogFragment newInstance() {
		return new DateWarningDialogFragment();
	}

	@Override
	protected int getTitle() {
		return R.string.date_warning_title;
	}

	@Override
	protected int getMessage() {
		return R.string.date_warning_message;
	}

	@Override
	protected int getButton() {
		return R.string.ok;
	}
}
