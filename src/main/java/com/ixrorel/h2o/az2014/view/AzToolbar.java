package com.ixrorel.h2o.az2014.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The app's toolbar, installed as the action bar by the screens.
 */
public class AzToolbar extends Toolbar {

	public AzToolbar(Context context) {
		super(context);
	}

	public AzToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AzToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
