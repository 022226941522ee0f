package com.alvoro.mosaicace;

import android.widget.ImageView;

class MosaicAcePhotoViewerActivity$3 implements Runnable {
    final ImageView imageView;
    final MosaicAcePhotoViewerActivity activity;

    MosaicAcePhotoViewerActivity$3(final MosaicAcePhotoViewerActivity activity, final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }
    
    @Override
    public void run() {
        this.imageView.setVisibility(0);
    }
}
