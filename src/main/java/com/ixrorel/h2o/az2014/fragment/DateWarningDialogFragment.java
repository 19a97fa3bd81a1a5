package com.ixrorel.h2o.az2014.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixrorel.h2o.az2014.R;

/**
 * The date warning, shown when no signs come back; its button reaches BaseActivity.onClick, which closes the screen.
 */
public class DateWarningDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mListener;

	public static DateWarningDialogFragment newInstance() {
		return new DateWarningDialogFragment();
	}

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
				.setTitle(R.string.date_warning_title)
				.setMessage(R.string.date_warning_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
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
