package com.alvoro.mosaicace;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Hides the given image view when the window is touched.
 */
class MosaicAcePhotoViewerActivity$4 implements View.OnTouchListener {
    final ImageView imageView;
    final MosaicAcePhotoViewerActivity activity;
    
    MosaicAcePhotoViewerActivity$4(final MosaicAcePhotoViewerActivity activity, final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.imageView.getVisibility() == 0) {
            this.imageView.setVisibility(View.GONE);
        }
        return true;
    }
}
