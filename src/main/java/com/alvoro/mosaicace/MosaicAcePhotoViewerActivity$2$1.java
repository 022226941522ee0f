package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

/**
 * Applies overlay geometry already stored on the activity and restarts loading. hoverLayout,
 * roundImageView and both params must already be set.
 */
class MosaicAcePhotoViewerActivity$2$1 implements Runnable {
    final MosaicAcePhotoViewerActivity$2 outer;

    MosaicAcePhotoViewerActivity$2$1(MosaicAcePhotoViewerActivity$2 mosaicAcePhotoViewerActivity$2) {
        outer = mosaicAcePhotoViewerActivity$2;
    }

    @Override
    public void run() {
        // setLayoutParams is what makes size and margin changes take effect.
        outer.activity.hoverLayout.setLayoutParams(outer.activity.hoverParams);
        outer.activity.roundImageView.setLayoutParams(outer.activity.roundImageParams);
        outer.activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
        // An AsyncTask instance runs only once, so each branch creates a new task. A running one
        // is cancelled first.
        if (outer.activity.loadingTask == null) {
            outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
            outer.activity.loadingTask.execute(new Void[0]);
        } else if (outer.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
            ((ImageView) outer.activity.hoverLayout.findViewById(R.id.loading_clock)).setVisibility(View.VISIBLE);
            outer.activity.loadingTask.cancel(true);
            outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
            outer.activity.loadingTask.execute(new Void[0]);
        } else {
            outer.activity.loadingTask = new DrawLoadingTask(outer.activity);
            outer.activity.loadingTask.execute(new Void[0]);
        }
    }
}
