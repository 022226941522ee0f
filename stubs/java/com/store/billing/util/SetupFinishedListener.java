/* Stand-in for the store billing callback (see BillingHelper). */
package com.store.billing.util;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
