/*
 * Stand-in for the Crashlytics kit (crash reporting, not rebuilt).
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
