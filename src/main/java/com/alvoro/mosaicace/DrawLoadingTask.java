/*
 * Fills the magnifier by scaling a 100-pixel square of the overlay bitmap, centered on the pointed
 * pixel, into the magnifier rectangle on a background thread. onPreExecute must set overlayRect
 * first on the UI thread. Afterward the loading clock is hidden and the magnifier and photo
 * bitmaps are shown.
 */
package com.alvoro.mosaicace;

import android.os.AsyncTask;
import android.view.View;

public class DrawLoadingTask extends AsyncTask<Void, Void, Void> {

  final MosaicAcePhotoViewerActivity activity;

  public DrawLoadingTask(MosaicAcePhotoViewerActivity ctx) {
    activity = ctx;
  }

  @Override
  protected void onPreExecute() {
    // A 100 by 100 rectangle around the pointed pixel. For example, a pixel of (400,300) gives 350..450
    // by 250..350.
    activity.overlayRect.left = activity.pixelX - 50;
    activity.overlayRect.top = activity.pixelY - 50;
    activity.overlayRect.right = activity.pixelX + 50;
    activity.overlayRect.bottom = activity.pixelY + 50;
  }

  @Override
  protected Void doInBackground(Void... params) {
    activity.overlayCanvas.drawBitmap(activity.overlayBitmap, activity.overlayRect, activity.magnifierRect, null);
    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.INVISIBLE);
    activity.roundImageView.setImageBitmap(activity.magnifierBitmap);
    activity.photoView.setImageBitmap(activity.photoBitmap);
  }
}
