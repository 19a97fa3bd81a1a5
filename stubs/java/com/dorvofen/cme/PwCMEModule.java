/*
 * Stand-in for the Dorvofen content management module (an SDK service that can't be had here, not rebuilt):
 * installs, and registers no keys anywhere.
 */
package com.dorvofen.cme;

import android.content.Context;

import com.dorvofen.core.PwModule;

public class PwCMEModule implements PwModule {

    private static final PwCMEModule INSTANCE = new PwCMEModule();

    public static PwCMEModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerKeys(Context context) {
    }
}
