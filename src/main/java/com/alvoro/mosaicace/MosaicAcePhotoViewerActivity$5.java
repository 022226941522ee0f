/*
 * Handles the result of a store inventory query for the "remove_watermark" item and applies it to
 * the viewer activity. On success it sets the activity's premiumUnlocked flag, hides or shows
 * watermarkView to match, and saves the flag to the activity's preferences under "PREMIUM_UNLOCK".
 */
package com.alvoro.mosaicace;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.store.billing.util.BillingResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.InventoryListener;

class MosaicAcePhotoViewerActivity$5 implements InventoryListener {
    final MosaicAcePhotoViewerActivity activity;
    
    MosaicAcePhotoViewerActivity$5(final MosaicAcePhotoViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onQueryInventoryFinished(final BillingResult billingResult, final Inventory inventoryQueryResult) {
        // A failed query and a missing purchase record log the same message and leave the flag,
        // watermark and stored preference unchanged.
        if (billingResult.isFailure()) {
            Log.d("MosaicAcePhotoViewerActivity", "Get Inventory Fail");
        } else if (inventoryQueryResult.getPurchase("remove_watermark") == null) {
            Log.d("MosaicAcePhotoViewerActivity", "Get Inventory Fail");
        } else {
            // Flag and watermark visibility are set together, so the view always matches the flag
            // after this branch.
            if (inventoryQueryResult.hasPurchase("remove_watermark")) {
                this.activity.premiumUnlocked = true;
                this.activity.watermarkView.setVisibility(View.GONE);
            } else {
                this.activity.premiumUnlocked = false;
                this.activity.watermarkView.setVisibility(View.VISIBLE);
            }
            // commit() writes synchronously, so the saved value is on disk before this callback
            // returns.
            final SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putBoolean("PREMIUM_UNLOCK", this.activity.premiumUnlocked);
            editor.commit();
        }
    }
}
