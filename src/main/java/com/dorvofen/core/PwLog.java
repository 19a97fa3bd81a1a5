package com.dorvofen.core;

import android.util.Log;

/**
 * Logging of the Dorvofen modules.
 */
public class PwLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
