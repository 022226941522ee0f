/*
 * Polls the mosaic engine every 2.5 seconds while the activity is not paused, posting each reading
 * to the progress bar along with a refreshed preview thumbnail. It returns after posting
 * finishProcessing once progress reaches the maximum or mosaicThread has died. If paused is set
 * first, it halts the engine, resets the views and clears paused.
 */
package com.alvoro.mosaicace;

import android.util.Log;

class ProgressPollThread2 extends Thread {
	final MosaicAceProgressActivity activity;

	ProgressPollThread2(MosaicAceProgressActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// paused is tested only here, so a pause can take effect up to one full sleep after it is
		// requested.
		while (!activity.paused) {
			activity.currentProgress = EngineInterface.getProcessMosaicPhoto();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.updateProgressBar(activity.currentProgress);

					activity.pixels = EngineInterface.readMosaicPhotoThumbnail();
					if (activity.pixels != null) {
						activity.workBitmap = ExifRotator.renderMosaicPreview(activity.workBitmap, activity.pixels, EngineInterface.readMosaicPhotoThumbnailWidth(), EngineInterface.readMosaicPhotoThumbnailHeight());
						activity.thumbnailView.setImageBitmap(activity.workBitmap);
					}
					// Multiplying before dividing keeps integer math exact enough: 1500 of 3000
					// logs 50%.
					Log.d("DEBUG", "MOSAIC PHOTO PROCESS = " + activity.currentProgress * 100 / activity.maxProgress + "%");
				}
			});
			try {
				Thread.sleep(2500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked after the sleep against the last value read, or against the build having
			// ended. On completion the thread returns without halting the engine.
			if (activity.currentProgress >= activity.maxProgress || !activity.mosaicThread.isAlive()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.finishProcessing();
					}
				});
				return;
			}
		}
		EngineInterface.haltMosaicProcess();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MosaicAceProgressActivity.resetProgressViews();
				activity.processing = false;
				System.gc();
				Runtime.getRuntime().gc();
			}
		});
		activity.paused = false;
	}
}
