/*
 * Stand-in for the Tune SDK (ad attribution service, not rebuilt here): init does nothing.
 */
package com.tune;

import android.content.Context;

public class Tune {

    public static void init(Context context, String advertiserId, String conversionKey, boolean turnOnTMA) {
    }
}
