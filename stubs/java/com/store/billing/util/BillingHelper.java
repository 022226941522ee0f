/*
 * Stand-in for the app store's in-app billing helper (a store service that can't be had here).
 * Setup succeeds, the inventory owns nothing, and a purchase ends unpaid with a failure result.
 * Only a test's own call to Inventory.setOwned can make an item owned.
 */
package com.store.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingHelper(Context context, String publicKey) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
            }
        });
    }

    public void queryInventory(boolean details, final List<String> skus, final InventoryListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.UNPAID, "Purchase not paid."), null);
            }
        });
    }

    /** No purchase flow is ever left waiting for a result, so none is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(Runnable answer) {
        if (!disposed) {
            handler.post(answer);
        }
    }
}
