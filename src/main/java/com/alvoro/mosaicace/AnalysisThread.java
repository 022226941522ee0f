/*
 * Scans every photo returned by queryImages through the engine on this background thread, and
 * after each scan posts the progress, the new tile preview and the file name to the UI thread. The
 * activity's paused flag is checked after each scan; when it is set, the thread stops the engine,
 * resets the screen, clears the flag and returns. A complete run instead tells the engine the
 * analysis is finished and posts the scan-done handling. On a first-run launch, either ending
 * shows a dialog whose OK or cancel opens the main activity and finishes this one; otherwise only
 * a complete run goes on to check the master photo.
 */
package com.alvoro.mosaicace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.alvoro.photogram.util.PathConstants;

import java.util.ArrayList;

class AnalysisThread extends Thread {
  final MosaicAceCellPhotosActivity activity;

  AnalysisThread(MosaicAceCellPhotosActivity ctx) {
    activity = ctx;
  }

  public void run() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        MosaicAceCellPhotosActivity.cellPhotoPath.setText(R.string.msg_initializing_tile);
      }
    });
    // queryImages runs on this thread, while the initializing text is only queued for the UI
    // thread.
    ArrayList<ItemInfo> photos = activity.queryImages();
    // scannedCount counts processed photos, starting at 0, and photoTotal holds the total.
    activity.scannedCount = 0;
    // With zero photos the loop body never runs, so the percent division in the UI runnable is
    // never reached.
    activity.photoTotal = photos.size();
    for (int i = 0; i < activity.photoTotal; i++) {
      activity.scannedTilePath = EngineInterface.scanCellPhoto(photos.get(i).getName(), photos
          .get(i).getPath(), photos.get(i).getCount());
      // The pause check follows the scan call, so the photo in progress is always scanned before
      // stopping, though its progress update is skipped.
      if (activity.paused) {
        EngineInterface.stopAnlyzeCellPhoto();
        activity.runOnUiThread(new Runnable() {
          public void run() {
            MosaicAceCellPhotosActivity.resetProgress();
            activity.scanning = false;
            activity.refreshCells();
            System.gc();
            Runtime.getRuntime().gc();
          }
        });
        // Cleared on this thread before the posted runnables run, so the next scan starts
        // unpaused.
        activity.paused = false;
        activity.handler.post(new Runnable() {
          public void run() {
            if (activity.getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false)) {
              AlertDialog.Builder builder = new AlertDialog.Builder(activity);

              builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(activity,
                      com.alvoro.mosaicace.MosaicAceMainActivity.class);
                  activity.startActivity(intent);
                  activity.finish();
                }
              }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                  Intent intent = new Intent(activity,
                      com.alvoro.mosaicace.MosaicAceMainActivity.class);
                  activity.startActivity(intent);
                  activity.finish();
                }
              });

              builder.setMessage(R.string.first_run_read_tile_image_end);
              AlertDialog dialog = builder.create();
              dialog.show();
            }
          }
        });
        // Returning here skips completeCellPhotoAnalysis and onScanDone.
        return;
      }
      // Copied into locals so the queued UI update shows this iteration's name and tile.
      final String fileName = photos.get(i).getName();
      final String tilePath = activity.scannedTilePath;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Pre-increments before dividing. For example, with 50 photos the first update gives
          // 1*100/50 = 2 and the last 100. The count rises on the UI thread, so it can lag the scan.
          int p = ++activity.scannedCount * 100 / activity.photoTotal;
          Log.i("MosaicAceCellPhotoActivity", "Process = " +
              activity.scannedCount * 100 / activity.photoTotal);
          activity.updateProgress(p);
          activity.tileBitmap = ExifRotator.loadRotatedBitmap(tilePath);
          MosaicAceCellPhotosActivity.cellPhotoImage.setImageBitmap(activity.tileBitmap);
          MosaicAceCellPhotosActivity.cellPhotoPath.setText(activity.lastPathSegment(fileName));
        }
      });
    }

    // Reached only when every photo was scanned without a pause; with no photos it runs at once.
    EngineInterface.completeCellPhotoAnalysis();

    photos.clear();
    activity.handler.post(new Runnable() {
      @Override
      public void run() {
        // Forces 100 because the UI-thread count can still be behind; onScanDone gets the total,
        // which is 0 when nothing was found.
        activity.updateProgress(100);
        activity.onScanDone(activity.photoTotal);
        if (activity.getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false)) {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);

          builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent(activity, com.alvoro.mosaicace.MosaicAceMainActivity.class);
              activity.startActivity(intent);
              activity.finish();
            }
          }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              Intent intent = new Intent(activity, com.alvoro.mosaicace.MosaicAceMainActivity.class);
              activity.startActivity(intent);
              activity.finish();
            }
          });

          builder.setMessage(R.string.first_run_read_tile_image_end);
          AlertDialog dialog = builder.create();
          dialog.show();
        } else {
          // Only runs when the intent lacks the first-run flag or carries it as false.
          activity.checkMasterPhoto();
        }
      }
    });
  }
}
