package com.alvoro.mosaicace;

import android.view.MotionEvent;
import android.view.View;

class MosaicAcePhotoViewerActivity$18 implements View.OnTouchListener {
    final MosaicAcePhotoViewerActivity activity;

    MosaicAcePhotoViewerActivity$18(MosaicAcePhotoViewerActivity mosaicAcePhotoViewerActivity) {
        activity = mosaicAcePhotoViewerActivity;
    }

    /**
     * Returning true consumes every touch, so the view's own onTouchEvent never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
