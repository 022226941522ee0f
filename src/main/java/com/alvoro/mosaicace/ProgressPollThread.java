/*
 * Polls the engine every 1.5 seconds while paused is false, posting each progress value to the UI,
 * and a rebuilt thumbnail preview when the engine has one. It posts onMosaicFinished and ends once
 * progress reaches maxProgress or mosaicRunning turns false. If paused is set instead, it halts
 * the engine, resets the progress screen, clears mosaicRunning and then clears paused itself.
 */
package com.alvoro.mosaicace;

import android.util.Log;

class ProgressPollThread extends Thread {
  final MosaicAceCellPhotosActivity activity;

  ProgressPollThread(MosaicAceCellPhotosActivity ctx) {
    activity = ctx;
  }

  public void run() {
    while (!activity.paused) {
      activity.currentProgress = EngineInterface.getProcessMosaicPhoto();

      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Reads currentProgress when the runnable runs, which may already be a later poll's
          // value.
          activity.updateProgress(activity.currentProgress);
          activity.thumbnailPixels = EngineInterface.readMosaicPhotoThumbnail();
          if (activity.thumbnailPixels != null) {
            // Passes the previous thumbnail in with the new pixels and the engine's current width
            // and height.
            activity.thumbnail = ExifRotator.renderMosaicPreview(activity.thumbnail, activity.thumbnailPixels,
                EngineInterface.readMosaicPhotoThumbnailWidth(), EngineInterface.readMosaicPhotoThumbnailHeight());
            MosaicAceCellPhotosActivity.mosaicThumbnail.setImageBitmap(activity.thumbnail);
          }
        }
      });
      try {
        // An interrupt is only logged; the end checks below still run.
        Thread.sleep(1500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // Finishing, or a build that has ended, returns without halting the engine or clearing
      // paused.
      if (activity.currentProgress >= activity.maxProgress || !activity.mosaicRunning) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.onMosaicFinished();
          }
        });
        return;
      }
    }

    Log.d("MosaicAceCellPhotosActivity", " m_stopProcess FALSE SO STOP !!");

    EngineInterface.haltMosaicProcess();

    activity.runOnUiThread(new Runnable() {
      public void run() {
        MosaicAceCellPhotosActivity.resetProgress();
        activity.mosaicRunning = false;
        System.gc();
        Runtime.getRuntime().gc();
      }
    });

    // Cleared last, on this thread, after the UI reset has only been queued.
    activity.paused = false;
  }
}
