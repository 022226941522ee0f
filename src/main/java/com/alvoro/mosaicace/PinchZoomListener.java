/*
 * Turns pinch gestures into thumbnail zoom on the main activity's gallery, ignored while the first
 * item is selected. Each step halves the gesture's change in scale and zooms the file adapter. It
 * then compares thumbHeight with baseHeight: above 1.5 times it shows the overlay once and calls
 * zoomIn, and below 0.33 it calls zoomOut. Around 0.8 it animates the top and bottom bars out or
 * back in.
 */
package com.alvoro.mosaicace;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  final MosaicAceMainActivity activity;

  PinchZoomListener(MosaicAceMainActivity ctx) {
    activity = ctx;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    if (activity.galleryView.getSelectedItemPosition() != 0) {

      // Halves the change: a raw factor of 1.2 becomes 1.1, and 0.8 becomes 0.9.
      float scaleFactor = (detector.getScaleFactor() - 1) / 2 + 1;

      // One zoom per gesture step; the adapter sizes every child from it.
      activity.fileAdapter.zoom(scaleFactor);

      // With baseHeight 200, zoomIn starts above 300 and zoomOut below 66.
      if ((activity.fileAdapter.thumbHeight > Math.round(activity.baseHeight * 1.5))) {

        if (!activity.overlayShown) {
          activity.showOverlay();
        }

        activity.fileAdapter.zoomIn();
      }

      if ((activity.fileAdapter.thumbHeight < Math.round(activity.baseHeight * 0.33))) {
        activity.fileAdapter.zoomOut();
      }

      //---- Feature : Toggle Bars when user zooms in ---//
      if (activity.fileAdapter.thumbHeight >= Math.round(activity.baseHeight * 0.8) && activity.bottomBar.getVisibility() == View.VISIBLE) {

        // Animations are reloaded each time; checking bottomBar's visibility makes each hide or
        // show run once per crossing.
        MosaicAceMainActivity.topOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_out_animation);
        MosaicAceMainActivity.bottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_out_animation);
        activity.bottomBar.startAnimation(MosaicAceMainActivity.bottomOutAnimation);
        activity.bottomLabel.startAnimation(MosaicAceMainActivity.bottomOutAnimation);
        activity.topBar.startAnimation(MosaicAceMainActivity.topOutAnimation);
        activity.bottomBar.setVisibility(View.INVISIBLE);
        activity.bottomLabel.setVisibility(View.INVISIBLE);
        activity.topBar.setVisibility(View.INVISIBLE);
      }

      // Bars come back below 0.8 of baseHeight.
      if (activity.fileAdapter.thumbHeight < activity.baseHeight * 0.8 && activity.bottomBar.getVisibility() == View.INVISIBLE) {

        MosaicAceMainActivity.topInAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in_animation);
        MosaicAceMainActivity.bottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in_animation);
        activity.bottomBar.startAnimation(MosaicAceMainActivity.bottomInAnimation);
        activity.bottomLabel.startAnimation(MosaicAceMainActivity.bottomInAnimation);
        activity.topBar.startAnimation(MosaicAceMainActivity.topInAnimation);
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.bottomLabel.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.VISIBLE);
      }
    }

    // Returning true makes the detector measure the next factor from this event, so each step
    // scales relative to the last.
    return true;
  }
}
