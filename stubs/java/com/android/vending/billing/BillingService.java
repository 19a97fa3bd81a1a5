/*
 * Stand-in for Google Play in-app billing (a billing service that can't be had here, not rebuilt):
 * no purchase completes and no subscription is owned, so every answer is "not paid".
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

public class BillingService {

    /** Told how a purchase flow ended. */
    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    static BillingService sInstance = new BillingService();

    public static BillingService getInstance() {
        return sInstance;
    }

    /**
     * @return the product id of the subscription the user owns, or null for none
     */
    public String getOwnedSubscription(Context context) {
        return null;
    }

    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, false);
    }
}
