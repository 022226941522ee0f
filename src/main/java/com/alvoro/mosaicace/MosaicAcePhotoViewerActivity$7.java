/*
 * Handles the result of a purchase flow for the activity. On success it checks the purchased SKU:
 * "remove_watermark" hides the watermark and sets premiumUnlocked, while any other SKU shows it
 * and clears the flag. The flag is then saved under "PREMIUM_UNLOCK". On failure it rebuilds the
 * billing helper for the same sku and reruns setup with the stored setup listener.
 */
package com.alvoro.mosaicace;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.store.billing.util.BillingHelper;
import com.store.billing.util.BillingResult;
import com.store.billing.util.Purchase;
import com.store.billing.util.PurchaseFinishedListener;
import com.store.billing.util.SetupFinishedListener;

class MosaicAcePhotoViewerActivity$7 implements PurchaseFinishedListener {
    final SetupFinishedListener setupListener;
    final String sku;
    final MosaicAcePhotoViewerActivity activity;
    
    MosaicAcePhotoViewerActivity$7(final MosaicAcePhotoViewerActivity activity, final String sku, final SetupFinishedListener setupListener) {
        this.activity = activity;
        this.sku = sku;
        this.setupListener = setupListener;
    }
    
    @Override
    public void onPurchaseFinished(final BillingResult billingResult, final Purchase purchase) {
        if (billingResult.isFailure()) {
            Log.d("MosaicAcePhotoViewerActivity", "Error purchasing: " + billingResult);
            // The old helper is disposed before the reference is replaced, so only the new helper
            // stays held.
            this.activity.billingHelper.dispose();
            this.activity.billingHelper = null;
            this.activity.billingHelper = new BillingHelper(this.activity, this.sku);
            // Setup is rerun with the listener given at construction, so whatever that listener
            // does on setup completion runs again for the new helper.
            this.activity.startSetup(this.setupListener);
        } else {
            // Only this exact SKU string unlocks premium. For example, a purchase with SKU
            // "remove_watermark" sets the flag to true and hides the watermark.
            if (purchase.getSku().equals("remove_watermark")) {
                this.activity.watermarkView.setVisibility(View.GONE);
                this.activity.premiumUnlocked = true;
            } else {
                this.activity.watermarkView.setVisibility(View.VISIBLE);
                this.activity.premiumUnlocked = false;
            }
            // Saved here as well as after an inventory query, so the stored flag reflects the
            // latest purchase result.
            final SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putBoolean("PREMIUM_UNLOCK", this.activity.premiumUnlocked);
            editor.commit();
        }
    }
}
