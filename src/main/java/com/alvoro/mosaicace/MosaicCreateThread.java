/*
 * Runs one mosaic build on a background thread. It starts the refresh thread, derives the output
 * path and reads the master photo's EXIF orientation. It then calls setMosaicParams and the
 * engine, which returns only when the build is done. A false result sets currentProgress to
 * maxProgress, the same end test ProgressPollThread uses. Last, it enables the done button and
 * clears mosaicRunning.
 */
package com.alvoro.mosaicace;

class MosaicCreateThread extends Thread {
  final MosaicAceCellPhotosActivity activity;

  MosaicCreateThread(MosaicAceCellPhotosActivity ctx) {
    activity = ctx;
  }

  public void run() {
    activity.startRefreshThread();
    activity.mosaicPhotoPath = activity.getMosaicOutputPath(activity.masterPhotoPath);

    ExifReader reader = ExifRotator.readExif(activity.masterPhotoPath);
    // The EXIF orientation of the master photo. It is passed to both setMosaicParams and the
    // engine.
    activity.masterOrientation = reader.getOrientation();

    activity.setMosaicParams(activity.masterPhotoPath, activity.masterOrientation, activity.tileCount);
    activity.rendered = EngineInterface.runMosaicProcess(
        activity.masterPhotoPath, activity.mosaicPhotoPath, activity.masterOrientation, activity.tileCount, activity.mosaicWidth, activity.mosaicHeight,
        activity.blendRatio, activity.coreCount, activity.waterMark);

    if (!activity.rendered)
      activity.currentProgress = activity.maxProgress;

    activity.runOnUiThread(new Runnable() {

      public void run() {
        MosaicAceCellPhotosActivity.doneButton.setEnabled(true);
      }
    });

    // Cleared on this thread, while the button is only queued; ProgressPollThread also stops once
    // it sees false.
    activity.mosaicRunning = false;
  }

}
