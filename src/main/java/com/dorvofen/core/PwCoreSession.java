package com.dorvofen.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The process-wide session of the Dorvofen modules.
 */
public class PwCoreSession {

    private static PwCoreSession sInstance;

    private final List<PwModule> mModules = new ArrayList<PwModule>();

    public static synchronized PwCoreSession getInstance() {
        if (sInstance == null) {
            sInstance = new PwCoreSession();
        }
        return sInstance;
    }

    public void installModules(PwModule... modules) {
        for (PwModule module : Arrays.asList(modules)) {
            if (!mModules.contains(module)) {
                mModules.add(module);
            }
        }
    }

    /**
     * Registers the app's keys with every installed module.
     */
    public void registerKeys(Context context) {
        for (PwModule module : mModules) {
            module.registerKeys(context.getApplicationContext());
        }
    }

    /**
     * Marks the start of a user session in an activity.
     */
    public void activityStartSession(Activity activity) {
        Log.i("PwCoreSession", "session started in " + activity.getClass().getSimpleName());
    }
}
