package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

/**
 * Test code only: a Google Play on which the user owns a subscription.
 */
public class PaidBilling extends BillingService {

    private final String mSku;

    private PaidBilling(String sku) {
        mSku = sku;
    }

    /** Makes the user own the subscription sku; null restores the unpaid stand-in. */
    public static void install(String sku) {
        sInstance = sku == null ? new BillingService() : new PaidBilling(sku);
    }

    @Override
    public String getOwnedSubscription(Context context) {
        return mSku;
    }

    @Override
    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, true);
    }
}
