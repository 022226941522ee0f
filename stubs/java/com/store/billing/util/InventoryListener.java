/* Stand-in for the store billing callback (see BillingHelper). */
package com.store.billing.util;

public interface InventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
