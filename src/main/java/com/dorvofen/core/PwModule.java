package com.dorvofen.core;

import android.content.Context;

/**
 * A Dorvofen module (content, alerts, analytics) that PwCoreSession installs.
 */
public interface PwModule {

    /**
     * Called by PwCoreSession.registerKeys once the app's keys are to be registered.
     */
    void registerKeys(Context context);
}
