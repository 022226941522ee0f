package com.alvoro.mosaicace;

class MosaicCreateThread extends Thread {
  final MosaicAceCellPhotosActivity activity;

  MosaicCreateThread(MosaicAceCellPhotosActivity ctx) {
    activity = ctx;
  }

  /**
   * Builds the mosaic from masterPhotoPath while the refresh thread reports progress.
   */
  public void run() {
    activity.startRefreshThread();
    activity.mosaicPhotoPath = activity.getMosaicOutputPath(activity.masterPhotoPath);

    ExifReader reader = ExifRotator.readExif(activity.masterPhotoPath);
    // progressValue holds the EXIF orientation here. It is passed to both setMosaicParams and the
    // engine.
    activity.progressValue = reader.getOrientation();

    activity.setMosaicParams(activity.masterPhotoPath, activity.progressValue, activity.timeoutMillis);
    activity.rendered = EngineInterface.runMosaicProcess(
        activity.masterPhotoPath, activity.mosaicPhotoPath, activity.progressValue, activity.timeoutMillis, activity.mosaicWidth, activity.mosaicHeight,
        activity.blendRatio, activity.counter, activity.step);

    if (!activity.rendered)
      activity.minQuality = activity.maxQuality;

    activity.runOnUiThread(new Runnable() {

      public void run() {
        MosaicAceCellPhotosActivity.doneButton.setEnabled(true);
      }
    });

    // Cleared off the UI thread, after the done button is queued.
    activity.mosaicRunning = false;
  }

}
