/*
 * Runs one mosaic build off the UI thread. It starts the activity's result thread, derives the
 * output path and EXIF orientation from the master photo, and reads the tile count and watermark
 * options from the launching intent. It then initializes the engine, blocks in runMosaicProcess
 * and stores whether the mosaic rendered.
 */
package com.alvoro.mosaicace;

class EngineSetupThread extends Thread {

	final MosaicAceProgressActivity activity;

	EngineSetupThread(MosaicAceProgressActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.startResultThread();
		activity.mosaicPhotoPath = activity.buildOutputPath(activity.masterPhotoPath);
		ExifReader exif = ExifRotator.readExif(activity.masterPhotoPath);
		activity.masterOrientation = exif.getOrientation();
		// A missing NTILES extra falls back to 3000 tiles.
		activity.tileCount = activity.getIntent().getIntExtra("NTILES", 3000);
		if (activity.getIntent().getBooleanExtra("REMOVE_WATER_MARK", false)) {
			activity.waterMark = 0;
		}
		activity.initEngine(activity.masterPhotoPath, activity.masterOrientation, activity.tileCount);
		activity.rendered = EngineInterface.runMosaicProcess(activity.masterPhotoPath, activity.mosaicPhotoPath, activity.masterOrientation, activity.tileCount, activity.mosaicWidth, activity.mosaicHeight, activity.blendAlpha, 0, activity.waterMark);
		// A false result sets currentProgress to maxProgress.
		if (!activity.rendered){
			// ProgressPollThread2 stops polling once currentProgress reaches maxProgress, so this
			// lets a failed run still reach finishProcessing.
			activity.currentProgress = activity.maxProgress;
		}
	}
}
