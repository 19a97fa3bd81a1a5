/*
 * Stand-in for AppsFlyer's old static API (install attribution service, not rebuilt here): nothing
 * is tracked or sent.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    public static void setAppsFlyerKey(String key) {
    }

    public static void sendTracking(Context context) {
    }
}
