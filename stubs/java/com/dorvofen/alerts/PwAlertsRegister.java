/*
 * Stand-in for the Dorvofen alerts SDK's registration (a push service, not rebuilt here): no device
 * is registered anywhere; the subscription groups are only written to the log (tag "PwAlerts").
 */
package com.dorvofen.alerts;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PwAlertsRegister {

    public static void register(Context context) {
    }

    public static void setSubscriptionGroups(Context context, List<String> groups) {
        Log.i("PwAlerts", "subscription groups " + groups);
    }
}
