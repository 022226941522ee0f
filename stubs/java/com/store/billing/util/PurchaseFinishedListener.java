/* Stand-in for the store billing callback (see BillingHelper). */
package com.store.billing.util;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
