package com.ixrorel.h2o.az2014.fragment;

import com.ixrorel.h2o.az2014.R;

/**
 * The offline warning; its button asks for a retry through the bus.
 */
public class NetworkErrorDialogFragment extends ErrorDialogFragment {

	public static NetworkErrorDialogFragment newInstance() {
		return new NetworkErrorDialogFragment();
	}

	@Override
	protected int getTitle() {
		return R.string.network_error_title;
	}

	@Override
	protected int getMessage() {
		return R.string.network_error_message;
	}

	@Override
	protected int getButton() {
		return R.string.retry;
	}
}
