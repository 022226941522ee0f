/*
 * Loads the photo for the viewer activity off the UI thread. It posts a fade-in of the shared
 * loading view, decodes the full bitmap if none is set, builds a quarter-size copy in
 * scaledBitmap, and finally posts onPhotoLoaded to the UI thread. Either failure path posts a
 * toast, opens the main activity and finishes the viewer without calling onPhotoLoaded.
 */
package com.alvoro.mosaicace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.alvoro.photogram.util.PrefsUtil;

class PhotoLoadThread extends Thread {

	final MosaicAcePhotoViewerActivity activity;

	PhotoLoadThread(MosaicAcePhotoViewerActivity activity) {
		this.activity = activity;
	}

	public void run() {

		// Fade in the loading view
		activity.runOnUiThread(new Runnable() {
			public void run() {
				MosaicAcePhotoViewerActivity.fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_animation);
				MosaicAcePhotoViewerActivity.loadingView.setVisibility(View.VISIBLE);
				MosaicAcePhotoViewerActivity.loadingView.startAnimation(MosaicAcePhotoViewerActivity.fadeInAnimation);
			}
		});

		if (activity.photoBitmap == null)
			activity.photoBitmap = ExifRotator.loadBitmap(activity.photoPath);

		// No path, or a file that does not decode, goes back to the main screen.
		if (activity.photoPath == null || activity.photoBitmap == null) {
			showLoadFailed();
			activity.startActivity(new Intent(activity, MosaicAceMainActivity.class));
			activity.finish();
			return;
		}
		activity.photoInfo = activity.readPhotoInfo();

		Options opt = new Options();
		// Sampling by 4 with RGB_565 keeps the decode small; the scale below then targets integer
		// quarters of the full bitmap, so a 4001x3001 photo gives 1000x750.
		opt.inSampleSize = 4;
		opt.inMutable = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		try {
			Bitmap source = BitmapFactory.decodeFile(activity.photoPath, opt);

			// A null decode leaves scaledBitmap as it was and still reaches onPhotoLoaded.
			if (source != null)
				activity.scaledBitmap = Bitmap.createScaledBitmap(source, activity.photoBitmap.getWidth() / 4, activity.photoBitmap.getHeight() / 4, false);

		} catch (OutOfMemoryError e) {
			showLoadFailed();
			// Records the out-of-memory event in preferences before leaving the viewer.
			PrefsUtil.saveBoolean(PrefsUtil.KEY_OUTOFMEMORY, true);
			activity.startActivity(new Intent(activity, MosaicAceMainActivity.class));
			activity.finish();
			return;
		}
		// Posted once the photo has loaded.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.onPhotoLoaded();
			}
		});
	}

	/** The toast needs the UI thread's looper. */
	private void showLoadFailed() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, R.string.warning_mosaic_load_failed, Toast.LENGTH_LONG).show();
			}
		});
	}
};
