/*
 * Stand-in for the Dorvofen analytics module (an analytics service that can't be had here, not
 * rebuilt): installs, registers no keys, and only writes each event to the log (tag "PwAnalytics").
 */
package com.dorvofen.analytics;

import android.content.Context;
import android.util.Log;

import com.dorvofen.core.PwModule;

import java.util.Map;

public class PwAnalyticsModule implements PwModule {

    private static final PwAnalyticsModule INSTANCE = new PwAnalyticsModule();

    public static PwAnalyticsModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerKeys(Context context) {
    }

    public void trackEvent(Context context, String name, Map<String, String> params) {
        Log.i("PwAnalytics", name + " " + params);
    }
}
