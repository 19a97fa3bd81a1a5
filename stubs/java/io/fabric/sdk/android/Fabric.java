/*
 * Stand-in for Fabric (crash-reporting SDK, not rebuilt here): with() does nothing; no crash is
 * reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
