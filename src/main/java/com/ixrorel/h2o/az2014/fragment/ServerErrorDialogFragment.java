package com.ixrorel.h2o.az2014.fragment;

import com.ixrorel.h2o.az2014.R;

/**
 * The server error; its button closes the screen.
 */
public class ServerErrorDialogFragment extends ErrorDialogFragment {

	public static ServerErrorDialogFragment newInstance() {
		return new ServerErrorDialogFragment();
	}

	@Override
	protected int getTitle() {
		return R.string.server_error_title;
	}

	@Override
	protected int getMessage() {
		return R.string.server_error_message;
	}

	@Override
	protected int getButton() {
		return R.string.ok;
	}
}
