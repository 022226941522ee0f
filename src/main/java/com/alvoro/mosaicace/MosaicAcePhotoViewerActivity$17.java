package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Long-press handler for the photo. It maps the stored touch point to a view pixel and shows a
 * round overlay near it. touchX and touchY are read but not set here, so an earlier event must
 * have stored them in screen coordinates.
 */
class MosaicAcePhotoViewerActivity$17 implements View.OnLongClickListener {
    final MosaicAcePhotoViewerActivity activity;

    MosaicAcePhotoViewerActivity$17(MosaicAcePhotoViewerActivity mosaicAcePhotoViewerActivity) {
        activity = mosaicAcePhotoViewerActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        int vHeight = activity.photoView.getHeight();
        int vWidth = activity.photoView.getWidth();
        activity.matrixValues = new float[9];
        // Matrix value order: index 0 is x scale, 2 is x translation, 4 is y scale and 5 is y
        // translation.
        activity.photoViewAttacher.getDisplayMatrix().getValues(activity.matrixValues);
        activity.translateX = activity.matrixValues[2];
        activity.translateY = activity.matrixValues[5];
        activity.scaleX = activity.matrixValues[0];
        activity.scaleY = activity.matrixValues[4];
        // If the view is no wider for its height than the display, the vertical scale drives the
        // mapping; otherwise the horizontal one does. A view height of zero makes this ratio
        // infinite or NaN.
        if (((float) vWidth) / ((float) vHeight) <= ((float) activity.displayWidth) / ((float) activity.displayHeight)) {
            activity.currentScale = activity.scaleY * activity.baseScale;
            // screenPerPixel is screen pixels per view pixel. Example: displayHeight 1280, vHeight
            // 640 and currentScale 1.0 give 2.0.
            activity.screenPerPixel = (((float) activity.displayHeight) / ((float) vHeight)) * activity.currentScale;
        } else {
            activity.currentScale = activity.scaleX * activity.baseScale;
            activity.screenPerPixel = (((float) activity.displayWidth) / ((float) vWidth)) * activity.currentScale;
        }
        // Offsets are half the gap left where the scaled view does not fill the display. Example:
        // displayWidth 720, vWidth 300, screenPerPixel 2.0 and currentScale 1.0 give (720 - 600) /
        // 2 = 60.
        activity.offsetX = Math.round(((((float) activity.displayWidth) * activity.currentScale) - (((float) vWidth) * activity.screenPerPixel)) / 2.0f);
        activity.offsetY = Math.round(((((float) activity.displayHeight) * activity.currentScale) - (((float) vHeight) * activity.screenPerPixel)) / 2.0f);
        // Inverse of the display mapping. Example: touchX 400, translateX 0, offsetX 60 and
        // screenPerPixel 2.0 give pixel 170.
        activity.pixelX = Math.round(((activity.touchX - activity.translateX) - ((float) activity.offsetX)) / activity.screenPerPixel);
        activity.pixelY = Math.round(((activity.touchY - activity.translateY) - ((float) activity.offsetY)) / activity.screenPerPixel);
        if (!activity.selectionButton.isSelected()) {
            // Inflate only when nothing sits above the base children, so repeated long presses
            // reuse one overlay instead of stacking new ones.
            if (activity.rootLayout.getChildCount() == activity.baseChildCount) {
                activity.hoverLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.hover_round_image, null);
                activity.roundImageView = (RoundImageView) activity.hoverLayout.findViewById(R.id.round_imageview);
                activity.rootLayout.addView(activity.hoverLayout);
                ((ImageView) activity.hoverLayout.findViewById(R.id.loading_clock)).setVisibility(View.VISIBLE);
            }
            activity.hoverParams = (RelativeLayout.LayoutParams) activity.hoverLayout.getLayoutParams();
            activity.roundImageParams = (RelativeLayout.LayoutParams) activity.roundImageView.getLayoutParams();
            // The overlay is square and sized from the display height. With 1280 it is 640 on
            // phones and 448 on tablets; the inner image is 15 smaller.
            if (activity.getResources().getBoolean(R.bool.isTablet)) {
                activity.hoverParams.height = Math.round(((float) activity.displayHeight) * 0.35f);
                activity.hoverParams.width = Math.round(((float) activity.displayHeight) * 0.35f);
            } else {
                activity.hoverParams.height = Math.round(((float) activity.displayHeight) * 0.5f);
                activity.hoverParams.width = Math.round(((float) activity.displayHeight) * 0.5f);
            }
            activity.roundImageParams.height = activity.hoverParams.height - 15;
            activity.roundImageParams.width = activity.hoverParams.width - 15;
            activity.hoverParams.leftMargin = Math.round(activity.touchX) - Math.round(((float) activity.hoverParams.width) / 2.0f);
            // The overlay is centred horizontally on the touch, with four fifths of its height
            // above it.
            activity.hoverParams.topMargin = Math.round(activity.touchY) - Math.round((((float) activity.hoverParams.height) * 4.0f) / 5.0f);
            // If the image's left edge is at least half an overlay in from the screen edge, a
            // clamped pixel also moves the overlay back over that pixel. Otherwise the overlay is
            // pinned at margin 0.
            if (activity.translateX + ((float) activity.offsetX) >= ((float) activity.hoverParams.width) / 2.0f) {
                // pixelX stays 50 pixels from both edges, in [50, vWidth - 51]. With vWidth 300
                // that is 50..249.
                if (activity.pixelX < 50) {
                    activity.pixelX = 50;
                    activity.hoverParams.leftMargin = Math.round(((((float) activity.pixelX) * activity.screenPerPixel) + ((float) activity.offsetX)) + activity.translateX) - Math.round(((float) activity.hoverParams.width) / 2.0f);
                }
            } else {
                if (activity.touchX - ((float) Math.round(((float) activity.hoverParams.width) / 2.0f)) < 0.0f) {
                    activity.hoverParams.leftMargin = 0;
                }
                if (activity.pixelX < 50) {
                    activity.pixelX = 50;
                }
            }
            // Same rule for the right edge: the image's right edge is compared with the display
            // width minus half the overlay.
            if ((activity.translateX + (((float) activity.displayWidth) * activity.currentScale)) - ((float) activity.offsetX) < ((float) activity.displayWidth) - (((float) activity.hoverParams.width) / 2.0f)) {
                if (activity.pixelX > vWidth - 51) {
                    activity.pixelX = vWidth - 51;
                    activity.hoverParams.leftMargin = Math.round(((((float) activity.pixelX) * activity.screenPerPixel) + ((float) activity.offsetX)) + activity.translateX) - Math.round(((float) activity.hoverParams.width) / 2.0f);
                }
            } else {
                if (Math.round(activity.touchX + ((float) Math.round(((float) activity.hoverParams.width) / 2.0f))) >= activity.displayWidth) {
                    // The overlay ends one pixel short of the display's right edge.
                    activity.hoverParams.leftMargin = (activity.displayWidth - 1) - activity.hoverParams.width;
                }
                if (activity.pixelX > vWidth - 51) {
                    activity.pixelX = vWidth - 51;
                }
            }
            // Vertical rules mirror the horizontal ones, using pixelY, offsetY and vHeight.
            if (activity.translateY + ((float) activity.offsetY) >= ((float) activity.hoverParams.height) / 2.0f) {
                if (activity.pixelY < 50) {
                    activity.pixelY = 50;
                    activity.hoverParams.topMargin = Math.round(((((float) activity.pixelY) * activity.screenPerPixel) + ((float) activity.offsetY)) + activity.translateY) - Math.round(((float) activity.hoverParams.height) / 2.0f);
                }
            } else {
                if (activity.touchY - ((float) Math.round((((float) activity.hoverParams.height) * 4.0f) / 5.0f)) < 0.0f) {
                    activity.hoverParams.topMargin = 0;
                }
                if (activity.pixelY < 50) {
                    activity.pixelY = 50;
                }
            }
            if ((activity.translateY + (((float) activity.displayHeight) * activity.currentScale)) - ((float) activity.offsetY) < ((float) activity.displayHeight) - (((float) activity.hoverParams.height) / 2.0f)) {
                if (activity.pixelY > vHeight - 51) {
                    activity.pixelY = vHeight - 51;
                    activity.hoverParams.topMargin = Math.round(((((float) activity.pixelY) * activity.screenPerPixel) + ((float) activity.offsetY)) + activity.translateY) - Math.round(((float) activity.hoverParams.height) / 2.0f);
                }
            } else {
                if (Math.round(activity.touchY + ((float) Math.round(((float) activity.hoverParams.height) / 5.0f))) >= activity.displayHeight) {
                    activity.hoverParams.topMargin = (activity.displayHeight - 1) - activity.hoverParams.height;
                }
                if (activity.pixelY > vHeight - 51) {
                    activity.pixelY = vHeight - 51;
                }
            }
            activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
            // An AsyncTask instance runs only once, so every branch starts a new DrawLoadingTask.
            // A running one is cancelled first.
            if (activity.loadingTask == null) {
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            } else if (activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                activity.loadingTask.cancel(true);
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            } else {
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
