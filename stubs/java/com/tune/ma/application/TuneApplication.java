/*
 * Stand-in for Tune's TuneApplication (Tune Marketing Console SDK, an ad and attribution service
 * that can't be had here): a plain Application.
 */
package com.tune.ma.application;

import android.app.Application;

public class TuneApplication extends Application {
}
