/*
 * Stand-in for the Dorvofen push alerts module (an SDK service that can't be had here, not rebuilt):
 * installs, and registers no keys anywhere.
 */
package com.dorvofen.alerts;

import android.content.Context;

import com.dorvofen.core.PwModule;

public class PwAlertsModule implements PwModule {

    private static final PwAlertsModule INSTANCE = new PwAlertsModule();

    public static PwAlertsModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerKeys(Context context) {
    }
}
