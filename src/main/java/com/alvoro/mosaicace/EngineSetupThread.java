package com.alvoro.mosaicace;

/**
 * Prepares the mosaic engine and runs it on this thread instead of the UI thread.
 */
class EngineSetupThread extends Thread {

	final MosaicAceProgressActivity activity;

	EngineSetupThread(MosaicAceProgressActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Started before the engine is initialised and run below.
		activity.startResultThread();
		activity.mosaicPhotoPath = activity.buildOutputPath(activity.masterPhotoPath);
		ExifReader localExifReader = ExifRotator.readExif(activity.masterPhotoPath);
		// Holds the EXIF orientation of the master photo. It is passed in that position to
		// initEngine and runMosaicProcess.
		activity.progress = localExifReader.getOrientation();
		// Falls back to 3000 when the extra is absent.
		activity.timeoutMs = activity.getIntent().getIntExtra("NTILES", 3000);
		if (activity.getIntent().getBooleanExtra("REMOVE_WATER_MARK", false)) {
			activity.tileStep = 0;
		}
		activity.initEngine(activity.masterPhotoPath, activity.progress, activity.timeoutMs);
		activity.gcPending = EngineInterface.runMosaicProcess(activity.masterPhotoPath, activity.mosaicPhotoPath, activity.progress, activity.timeoutMs, activity.mosaicWidth, activity.mosaicHeight, activity.blendAlpha, 0, activity.tileStep);
		// A false result sets startOffset to maxPercent.
		if (!activity.gcPending){
			activity.startOffset = activity.maxPercent;
		}
	}
}
