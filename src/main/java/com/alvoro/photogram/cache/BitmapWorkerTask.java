/*
 * Loads one image's bitmap on a background thread for an ImageLoader and shows it in an ImageView.
 * The background step waits while the loader is paused. It then decodes the file scaled to the
 * loader's size or fetches the media store micro thumbnail for the id, and caches the result. The
 * UI step fades the bitmap in, and cancellation wakes threads that are waiting on the pause lock.
 */
package com.alvoro.photogram.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.cache.task.BackgroundTask;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.UtilBmp;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends BackgroundTask<Integer, Void, Bitmap> {
    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    final ImageLoader loader;
	/**
	 * Set from the first execute argument; cancelPotentialLoad compares it so a repeat request for
	 * the same id keeps this task.
	 */
	int imageId = 0;
	private String imagePath = "";
    
    BitmapWorkerTask(ImageLoader loader, ImageView imageView, String filename) {
        this.loader = loader;
        imageViewReference = new WeakReference<ImageView>( imageView );
        imagePath = filename;
    }
    
    protected Bitmap loadBitmap(Integer... params) {
    	Bitmap bitmap = null;
        imageId = params[0];

        // Cancel loading if the view isn't visible
        pauseIfNotVisible();

        // Wait here if work is paused and the task is not cancelled
        synchronized (loader.pauseWorkLock) {
            // This is a loop because notifyAll wakes every waiter; a swallowed interrupt simply
            // rechecks the pause flag and the cancel state.
            while (loader.pauseWork && !isCancelled()) {
                try {
                    loader.pauseWorkLock.wait();
                } catch (InterruptedException e) {}
            }
        }

        if (!isCancelled() && !loader.exitTasksEarly) {
        	try {
    	    	if (	loader.useFileSource && !TextUtils.isEmpty(imagePath)) {
	        		bitmap = UtilBmp.decodeScaled(imagePath, loader.imageWidth ,loader.imageHeight );
            	} else {
            		bitmap = MediaStore.Images.Thumbnails.getThumbnail(loader.context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            	}
                // If decoding threw, bitmap stays null, and addBitmapToCache then stores nothing.
                bitmap = UtilBmp.correctOrientation(imagePath, bitmap);
        	} catch (Exception e) {
        		e.printStackTrace();
            }
            loader.addBitmapToCache(String.valueOf(params[0]), bitmap);
            // The invalid-file image is substituted only after caching, so it is never stored
            // under the id and a later load tries again.
            if (bitmap == null && imagePath != null && CursorUtils.hasPath(imagePath)) {
            	bitmap = ((BitmapDrawable) loader.context.getResources().getDrawable(R.drawable.invalid_file)).getBitmap();
            }
        }
        return bitmap;
    }

    protected void setBitmapIfCurrent(Bitmap bitmap) {
    	final boolean cancelled = isCancelled();
        // A cancelled task still shows its bitmap unless the loader is also exiting early.
        if (cancelled && loader.exitTasksEarly) {
            bitmap = null;
        }
        
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask =
                    ImageLoader.getBitmapWorkerTask(imageView);
            // Only the task that the view's AsyncDrawable still points to may set the image, so a
            // reused view never shows an outdated result.
            if (this == bitmapWorkerTask && imageView != null) {
                loader.fadeInBitmap(imageView, bitmap);
            }
        }
    }

    protected void finishLoad(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        synchronized (loader.pauseWorkLock) {
            loader.pauseWorkLock.notifyAll();
        }
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
    	return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        setBitmapIfCurrent(bitmap);
    }
    
    @Override
    protected void onCancelled(Bitmap bitmap) {
        finishLoad(bitmap);
    }

    private void pauseIfNotVisible() {
        if (	imageViewReference != null) {
            if ( imageViewReference.get() != null ) {
            	if ( imageViewReference.get() != null ) {
            		if (!imageViewReference.get().isShown() && loader.pauseWork) cancel(true);	// If the view isn't visible currently, cancel loading
                }
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
     }

}
