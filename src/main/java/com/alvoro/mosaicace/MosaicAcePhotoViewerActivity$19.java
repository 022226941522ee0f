package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.samsung.spensdk.applistener.SPenHoverListener;

import java.util.Calendar;

/**
 * Pen hover listener for the photo view. viewWidth and viewHeight are fixed at construction and
 * serve as the view size for every mapping; both must be non-zero, or the ratios become infinite
 * or NaN.
 */
class MosaicAcePhotoViewerActivity$19 implements SPenHoverListener {
    final int viewWidth;
    final int viewHeight;
    final MosaicAcePhotoViewerActivity activity;

    MosaicAcePhotoViewerActivity$19(MosaicAcePhotoViewerActivity mosaicAcePhotoViewerActivity, int i, int i2) {
        activity = mosaicAcePhotoViewerActivity;
        viewWidth = i;
        viewHeight = i2;
    }

    @Override
    public boolean onHover(View v, MotionEvent m) {
        // Raw coordinates are screen-relative, matching displayWidth and displayHeight. They are
        // stored on the activity so the delayed runnable reads them.
        activity.touchX = m.getRawX();
        activity.touchY = m.getRawY();
        // The mapping is recomputed on every hover event, including exit, so the activity fields
        // always hold the latest position.
        activity.matrixValues = new float[9];
        activity.photoViewAttacher.getDisplayMatrix().getValues(activity.matrixValues);
        activity.translateX = activity.matrixValues[2];
        activity.translateY = activity.matrixValues[5];
        activity.scaleX = activity.matrixValues[0];
        activity.scaleY = activity.matrixValues[4];
        if (((float) viewWidth) / ((float) viewHeight) <= ((float) activity.displayWidth) / ((float) activity.displayHeight)) {
            activity.currentScale = activity.scaleY * activity.baseScale;
            activity.screenPerPixel = (((float) activity.displayHeight) / ((float) viewHeight)) * activity.currentScale;
        } else {
            activity.currentScale = activity.scaleX * activity.baseScale;
            activity.screenPerPixel = (((float) activity.displayWidth) / ((float) viewWidth)) * activity.currentScale;
        }
        activity.offsetX = Math.round(((((float) activity.displayWidth) * activity.currentScale) - (((float) viewWidth) * activity.screenPerPixel)) / 2.0f);
        activity.offsetY = Math.round(((((float) activity.displayHeight) * activity.currentScale) - (((float) viewHeight) * activity.screenPerPixel)) / 2.0f);
        activity.pixelX = Math.round(((activity.touchX - activity.translateX) - ((float) activity.offsetX)) / activity.screenPerPixel);
        activity.pixelY = Math.round(((activity.touchY - activity.translateY) - ((float) activity.offsetY)) / activity.screenPerPixel);
        LayoutInflater inflater = activity.getLayoutInflater();
        int action = m.getAction();
        // 9 is ACTION_HOVER_ENTER. Any pending show is dropped, then a new one is posted 300 ms
        // later. With no handler the overlay never appears on enter.
        if (action == 9) {
            if (activity.hoverHandler != null) {
                activity.hoverHandler.removeCallbacksAndMessages(null);
            }
            activity.hoverRunnable = new MosaicAcePhotoViewerActivity$19$1(this, inflater);
            if (activity.hoverHandler != null) {
                activity.hoverHandler.postDelayed(activity.hoverRunnable, 300);
            }
        } else if (action == 10) {
            // 10 is ACTION_HOVER_EXIT, ignored while the selection button is selected.
            if (!activity.selectionButton.isSelected()) {
                if (activity.rootLayout.getChildCount() > activity.baseChildCount) {
                    // Removes every child above baseChildCount, starting from the top.
                    while (activity.rootLayout.getChildCount() > activity.baseChildCount) {
                        activity.rootLayout.removeViewAt(activity.rootLayout.getChildCount() - 1);
                    }
                    activity.sPenEventLibrary.setSPenHoverIcon(activity, activity.photoViewAttacher, 1);
                    // The full time in milliseconds, so a touch compares against this very moment.
                    activity.hoverExitMillis = Calendar.getInstance().getTimeInMillis();
                } else {
                    // No overlay was shown, so the pending show is cancelled. 99999 ms after 1970
                    // is long past, so no touch is taken as following it.
                    if (activity.hoverHandler != null) {
                        activity.hoverHandler.removeCallbacks(activity.hoverRunnable);
                    }
                    activity.hoverExitMillis = 99999;
                }
            }
        } else if (action == 7 && !activity.selectionButton.isSelected() && activity.rootLayout.getChildCount() > activity.baseChildCount && activity.hoverParams != null) {
            // 7 is ACTION_HOVER_MOVE. This only repositions an overlay that is already shown and
            // has params. Clamping follows the same rules as the delayed show.
            activity.hoverParams.leftMargin = Math.round(activity.touchX) - Math.round(((float) activity.hoverParams.height) / 2.0f);
            activity.hoverParams.topMargin = Math.round(activity.touchY) - Math.round(((float) activity.hoverParams.width) / 2.0f);
            if (activity.translateX + ((float) activity.offsetX) >= ((float) activity.hoverParams.width) / 2.0f) {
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
            if ((activity.translateX + (((float) activity.displayWidth) * activity.currentScale)) - ((float) activity.offsetX) < ((float) activity.displayWidth) - (((float) activity.hoverParams.width) / 2.0f)) {
                if (activity.pixelX > viewWidth - 51) {
                    activity.pixelX = viewWidth - 51;
                    activity.hoverParams.leftMargin = Math.round(((((float) activity.pixelX) * activity.screenPerPixel) + ((float) activity.offsetX)) + activity.translateX) - Math.round(((float) activity.hoverParams.width) / 2.0f);
                }
            } else {
                if (Math.round(activity.touchX + ((float) Math.round(((float) activity.hoverParams.width) / 2.0f))) >= activity.displayWidth) {
                    activity.hoverParams.leftMargin = (activity.displayWidth - 1) - activity.hoverParams.width;
                }
                if (activity.pixelX > viewWidth - 51) {
                    activity.pixelX = viewWidth - 51;
                }
            }
            if (activity.translateY + ((float) activity.offsetY) >= ((float) activity.hoverParams.height) / 2.0f) {
                if (activity.pixelY < 50) {
                    activity.pixelY = 50;
                    activity.hoverParams.topMargin = Math.round(((((float) activity.pixelY) * activity.screenPerPixel) + ((float) activity.offsetY)) + activity.translateY) - Math.round(((float) activity.hoverParams.height) / 2.0f);
                }
            } else {
                if (activity.touchY - ((float) Math.round(((float) activity.hoverParams.height) / 2.0f)) < 0.0f) {
                    activity.hoverParams.topMargin = 0;
                }
                if (activity.pixelY < 50) {
                    activity.pixelY = 50;
                }
            }
            if ((activity.translateY + (((float) activity.displayHeight) * activity.currentScale)) - ((float) activity.offsetY) < ((float) activity.displayHeight) - (((float) activity.hoverParams.height) / 2.0f)) {
                if (activity.pixelY > viewHeight - 51) {
                    activity.pixelY = viewHeight - 51;
                    activity.hoverParams.topMargin = Math.round(((((float) activity.pixelY) * activity.screenPerPixel) + ((float) activity.offsetY)) + activity.translateY) - Math.round(((float) activity.hoverParams.height) / 2.0f);
                }
            } else {
                // The bottom edge test here uses half the overlay height.
                if (Math.round(activity.touchY + ((float) Math.round(((float) activity.hoverParams.height) / 2.0f))) >= activity.displayHeight) {
                    activity.hoverParams.topMargin = (activity.displayHeight - 1) - activity.hoverParams.height;
                }
                if (activity.pixelY > viewHeight - 51) {
                    activity.pixelY = viewHeight - 51;
                }
            }
            // setLayoutParams is what makes the new margins take effect.
            activity.hoverLayout.setLayoutParams(activity.hoverParams);
            activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
            if (activity.loadingTask == null) {
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            } else if (activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                ((ImageView) activity.hoverLayout.findViewById(R.id.loading_clock)).setVisibility(View.VISIBLE);
                activity.loadingTask.cancel(true);
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            } else {
                activity.loadingTask = new DrawLoadingTask(activity);
                activity.loadingTask.execute(new Void[0]);
            }
        }
        // Returning false leaves the hover event unconsumed.
        return false;
    }

    /**
     * Pen button events are ignored.
     */
    @Override
    public void onHoverButtonDown(View v, MotionEvent m) {
    }

    @Override
    public void onHoverButtonUp(View v, MotionEvent m) {
    }
}
