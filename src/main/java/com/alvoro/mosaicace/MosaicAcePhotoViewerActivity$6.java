/*
 * Receives the result of billing setup. On failure it shows a long toast asking the user to verify
 * the purchase. On success it starts an inventory query on the activity with the listener supplied
 * at construction.
 */
package com.alvoro.mosaicace;

import android.util.Log;
import android.widget.Toast;

import com.store.billing.util.BillingResult;
import com.store.billing.util.InventoryListener;
import com.store.billing.util.SetupFinishedListener;

class MosaicAcePhotoViewerActivity$6 implements SetupFinishedListener {
    final InventoryListener inventoryListener;
    final MosaicAcePhotoViewerActivity activity;
    
    MosaicAcePhotoViewerActivity$6(final MosaicAcePhotoViewerActivity activity, final InventoryListener inventoryListener) {
        this.activity = activity;
        this.inventoryListener = inventoryListener;
    }
    
    @Override
    public void onSetupFinished(final BillingResult billingResult) {
        Log.d("MosaicAcePhotoViewerActivity", "Startup Results: " + billingResult.toString());
        // No inventory query is made after a failed setup, so premium state stays as it was.
        if (billingResult.isFailure()) {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.activity, R.string.toast_verify_purchase, 1).show();
        } else {
            this.activity.queryInventory(this.inventoryListener);
        }
    }
}
