package com.ixrorel.h2o.az2014.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with one button whose click reaches the host activity's
 * DialogInterface.OnClickListener (BaseActivity.onClick), as UpdateRequiredDialogFragment does.
 */
public abstract class ErrorDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mListener;

	protected abstract int getTitle();

	protected abstract int getMessage();

	protected abstract int getButton();

	@Override
	public void onAttach(Activity activity) {
		mListener = (DialogInterface.OnClickListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getTitle())
				.setMessage(getMessage())
				.setPositiveButton(getButton(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onClick(dialog, which);
						}
					}
				})
				.create();
	}
}
