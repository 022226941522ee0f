/* Stand-in for the store inventory (see BillingHelper): it owns only what a test marks owned. */
package com.store.billing.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private static final Set<String> owned = new HashSet<String>();

    /** For tests only: the store answers that this item is owned, or no longer owned. */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) owned.add(sku);
        else owned.remove(sku);
    }

    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
