package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Delayed part of hover-enter. It shows the overlay once the handler runs it, unless a hover exit
 * removed it first.
 */
class MosaicAcePhotoViewerActivity$19$1 implements Runnable {
    final LayoutInflater inflater;
    final MosaicAcePhotoViewerActivity$19 hoverListener;

    MosaicAcePhotoViewerActivity$19$1(MosaicAcePhotoViewerActivity$19 mosaicAcePhotoViewerActivity$19, LayoutInflater layoutInflater) {
        hoverListener = mosaicAcePhotoViewerActivity$19;
        inflater = layoutInflater;
    }

    @Override
    public void run() {
        // Touch, pixel and scale fields are read when this runs, so they come from the latest
        // hover event, not the one that posted it.
        if (!hoverListener.activity.selectionButton.isSelected()) {
            // Inflate only when nothing sits above the base children, so a second run reuses the
            // existing overlay.
            if (hoverListener.activity.rootLayout.getChildCount() == hoverListener.activity.baseChildCount) {
                hoverListener.activity.hoverLayout = (RelativeLayout) inflater.inflate(R.layout.hover_round_image, null);
                hoverListener.activity.roundImageView = (RoundImageView) hoverListener.activity.hoverLayout.findViewById(R.id.round_imageview);
                hoverListener.activity.rootLayout.addView(hoverListener.activity.hoverLayout);
            }
            hoverListener.activity.hoverParams = (RelativeLayout.LayoutParams) hoverListener.activity.hoverLayout.getLayoutParams();
            hoverListener.activity.roundImageParams = (RelativeLayout.LayoutParams) hoverListener.activity.roundImageView.getLayoutParams();
            // Smaller than the long-press overlay. A 1280 display height gives 448 on phones and
            // 320 on tablets; the inner image is 15 smaller.
            if (hoverListener.activity.getResources().getBoolean(R.bool.isTablet)) {
                hoverListener.activity.hoverParams.height = Math.round(((float) hoverListener.activity.displayHeight) * 0.25f);
                hoverListener.activity.hoverParams.width = Math.round(((float) hoverListener.activity.displayHeight) * 0.25f);
            } else {
                hoverListener.activity.hoverParams.height = Math.round(((float) hoverListener.activity.displayHeight) * 0.35f);
                hoverListener.activity.hoverParams.width = Math.round(((float) hoverListener.activity.displayHeight) * 0.35f);
            }
            hoverListener.activity.roundImageParams.height = hoverListener.activity.hoverParams.height - 15;
            hoverListener.activity.roundImageParams.width = hoverListener.activity.hoverParams.width - 15;
            // The overlay is centred on the pen tip. It is square, so half its height equals half
            // its width.
            hoverListener.activity.hoverParams.leftMargin = Math.round(hoverListener.activity.touchX) - Math.round(((float) hoverListener.activity.hoverParams.height) / 2.0f);
            hoverListener.activity.hoverParams.topMargin = Math.round(hoverListener.activity.touchY) - Math.round(((float) hoverListener.activity.hoverParams.width) / 2.0f);
            // Clamping keeps pixelX and pixelY 50 pixels from each edge of the listener's
            // viewWidth and viewHeight. Where the image edge is far enough in, the overlay snaps
            // back over the clamped pixel; otherwise it is pinned to the screen edge.
            if (hoverListener.activity.translateX + ((float) hoverListener.activity.offsetX) >= ((float) hoverListener.activity.hoverParams.width) / 2.0f) {
                if (hoverListener.activity.pixelX < 50) {
                    hoverListener.activity.pixelX = 50;
                    hoverListener.activity.hoverParams.leftMargin = Math.round(((((float) hoverListener.activity.pixelX) * hoverListener.activity.screenPerPixel) + ((float) hoverListener.activity.offsetX)) + hoverListener.activity.translateX) - Math.round(((float) hoverListener.activity.hoverParams.width) / 2.0f);
                }
            } else {
                if (hoverListener.activity.touchX - ((float) Math.round(((float) hoverListener.activity.hoverParams.width) / 2.0f)) < 0.0f) {
                    hoverListener.activity.hoverParams.leftMargin = 0;
                }
                if (hoverListener.activity.pixelX < 50) {
                    hoverListener.activity.pixelX = 50;
                }
            }
            if ((hoverListener.activity.translateX + (((float) hoverListener.activity.displayWidth) * hoverListener.activity.currentScale)) - ((float) hoverListener.activity.offsetX) < ((float) hoverListener.activity.displayWidth) - (((float) hoverListener.activity.hoverParams.width) / 2.0f)) {
                // The upper bound is viewWidth - 51. With viewWidth 1000 the highest pixel is 949.
                if (hoverListener.activity.pixelX > hoverListener.viewWidth - 51) {
                    hoverListener.activity.pixelX = hoverListener.viewWidth - 51;
                    hoverListener.activity.hoverParams.leftMargin = Math.round(((((float) hoverListener.activity.pixelX) * hoverListener.activity.screenPerPixel) + ((float) hoverListener.activity.offsetX)) + hoverListener.activity.translateX) - Math.round(((float) hoverListener.activity.hoverParams.width) / 2.0f);
                }
            } else {
                if (Math.round(hoverListener.activity.touchX + ((float) Math.round(((float) hoverListener.activity.hoverParams.width) / 2.0f))) >= hoverListener.activity.displayWidth) {
                    // The overlay ends one pixel short of the display's right edge.
                    hoverListener.activity.hoverParams.leftMargin = (hoverListener.activity.displayWidth - 1) - hoverListener.activity.hoverParams.width;
                }
                if (hoverListener.activity.pixelX > hoverListener.viewWidth - 51) {
                    hoverListener.activity.pixelX = hoverListener.viewWidth - 51;
                }
            }
            if (hoverListener.activity.translateY + ((float) hoverListener.activity.offsetY) >= ((float) hoverListener.activity.hoverParams.height) / 2.0f) {
                if (hoverListener.activity.pixelY < 50) {
                    hoverListener.activity.pixelY = 50;
                    hoverListener.activity.hoverParams.topMargin = Math.round(((((float) hoverListener.activity.pixelY) * hoverListener.activity.screenPerPixel) + ((float) hoverListener.activity.offsetY)) + hoverListener.activity.translateY) - Math.round(((float) hoverListener.activity.hoverParams.height) / 2.0f);
                }
            } else {
                // The top is pinned at 0 when a centred overlay would start above the screen.
                if (hoverListener.activity.touchY - ((float) Math.round(((float) hoverListener.activity.hoverParams.height) / 2.0f)) < 0.0f) {
                    hoverListener.activity.hoverParams.topMargin = 0;
                }
                if (hoverListener.activity.pixelY < 50) {
                    hoverListener.activity.pixelY = 50;
                }
            }
            if ((hoverListener.activity.translateY + (((float) hoverListener.activity.displayHeight) * hoverListener.activity.currentScale)) - ((float) hoverListener.activity.offsetY) < ((float) hoverListener.activity.displayHeight) - (((float) hoverListener.activity.hoverParams.height) / 2.0f)) {
                if (hoverListener.activity.pixelY > hoverListener.viewHeight - 51) {
                    hoverListener.activity.pixelY = hoverListener.viewHeight - 51;
                    hoverListener.activity.hoverParams.topMargin = Math.round(((((float) hoverListener.activity.pixelY) * hoverListener.activity.screenPerPixel) + ((float) hoverListener.activity.offsetY)) + hoverListener.activity.translateY) - Math.round(((float) hoverListener.activity.hoverParams.height) / 2.0f);
                }
            } else {
                // Bottom pinning here triggers when the pen tip plus half the overlay height
                // reaches the display height, as on the move path.
                if (Math.round(hoverListener.activity.touchY + ((float) Math.round(((float) hoverListener.activity.hoverParams.height) / 2.0f))) >= hoverListener.activity.displayHeight) {
                    hoverListener.activity.hoverParams.topMargin = (hoverListener.activity.displayHeight - 1) - hoverListener.activity.hoverParams.height;
                }
                if (hoverListener.activity.pixelY > hoverListener.viewHeight - 51) {
                    hoverListener.activity.pixelY = hoverListener.viewHeight - 51;
                }
            }
            // The hover icon is set to 19 while the overlay is shown. The hover-exit path sets it
            // to 1 after removing the overlay.
            hoverListener.activity.sPenEventLibrary.setSPenHoverIcon(hoverListener.activity, hoverListener.activity.photoViewAttacher, 19);
            // An AsyncTask instance runs only once, so a new DrawLoadingTask is always created.
            // The loading clock is made visible only when a running task is replaced.
            if (hoverListener.activity.loadingTask == null) {
                hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
                hoverListener.activity.loadingTask.execute(new Void[0]);
            } else if (hoverListener.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                ((ImageView) hoverListener.activity.hoverLayout.findViewById(R.id.loading_clock)).setVisibility(View.VISIBLE);
                hoverListener.activity.loadingTask.cancel(true);
                hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
                hoverListener.activity.loadingTask.execute(new Void[0]);
            } else {
                hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
                hoverListener.activity.loadingTask.execute(new Void[0]);
            }
        }
    }
}
