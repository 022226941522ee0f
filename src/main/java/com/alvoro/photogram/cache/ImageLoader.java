package com.alvoro.photogram.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.cache.task.BackgroundTask;

/**
 * Loads thumbnails into ImageViews on a background executor and shows a placeholder meanwhile.
 * Results go into an LRU memory cache keyed by the image id as a string.
 */
public class ImageLoader {
    private Bitmap						loadingBitmap;
    private	LruCache<String, Bitmap>		memoryCache;
	
	/**
	 * Tasks read and change pauseWork while holding pauseWorkLock.
	 */
	protected boolean					pauseWork = false;
	boolean								exitTasksEarly = false;
	final Object						pauseWorkLock = new Object();
	boolean								useFileSource = false;

	int imageWidth = 0;
	int imageHeight = 0;
	Context context;

	private static final int FADE_DURATION = 200;
	
	public ImageLoader(	Context context, int imageWidth, int imageHeight, boolean useFileSource ) {
		this.useFileSource = useFileSource;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.context = context;
		// File decoding uses the loading2 placeholder, and MediaStore thumbnails use loading.
		if ( this.useFileSource )
			loadingBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.loading2)).getBitmap();
		else
			loadingBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.loading)).getBitmap();

	    // Use 1/8th of the maximum heap, measured in kilobytes, for this memory cache.
	    final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	    // Capacity is in KB. For example, a 64 MB max heap gives 65536 / 8 = 8192 KB. sizeOf must
	    // use the same unit.
	    memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @TargetApi(12)
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number
                // of items.

                if ( Build.VERSION.SDK_INT < 12) {
                	// getByteCount needs API 12, so older devices multiply row bytes by height.
                	// For example, 100x100 ARGB_8888 gives 40000 / 1024 = 39 KB. Bitmaps under 1
                	// KB count as 0.
                	return (bitmap.getRowBytes()*bitmap.getHeight())/1024;
                } else {
                	return bitmap.getByteCount() / 1024;
                }
            }
        };
	}
	
    /**
     * Load the image specified by the ID in the associated ImageView. That is, do not reuse an existing
     * View for other IDs.
     * 
     * @param imageId The MediaDB ImageID
     * @param imageView The ImageView to load the asset into
     */
    public void loadImage(int imageId, ImageView imageView, String filename) {
        // The key is the id as a string, which is the same key the worker task stores under.
        Bitmap bitmap = getBitmapFromCache(String.valueOf(imageId));

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialLoad(imageId, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(ImageLoader.this, imageView, filename);
            // The placeholder carries the task, so later calls can find it through the view and
            // cancel it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), loadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            try {
	            // If executeOnExecutor throws, the task is cancelled and the placeholder stays.
	            task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, imageId);
            } catch (Exception e) {
                task.cancel(true);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Set the specified ImageView content to the specified resource.
     * @param imageView
     * @param resourceId
     */
	public void setImageResource(ImageView imageView, int resourceId) {
		Drawable background = context.getResources().getDrawable( resourceId );
		imageView.setImageDrawable( background );
	}

    /**
     * Returns false when the view already has a task for this id. Otherwise it cancels any task
     * for a different id and returns true.
     */
    public static boolean cancelPotentialLoad(int imageId, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask( imageView);

        if (bitmapWorkerTask != null) {
            if ( bitmapWorkerTask.imageId != imageId ) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the task
     * has already been collected.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView ) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
           	if(drawable instanceof AsyncDrawable) {
                    final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return	 asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }


    /**
     * Animate the given bitmap fading in to the provided image view
     * @param imageView The view to animate
     * @param bitmap	The bitmap to fade in
     */
    void fadeInBitmap(ImageView imageView, Bitmap bitmap) {
        // Use TransitionDrawable to fade in.
        final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
            new ColorDrawable(Color.TRANSPARENT),
            new BitmapDrawable(bitmap)
        });
        imageView.setImageDrawable(td);
        // Fades from transparent to the bitmap over FADE_DURATION ms.
        td.startTransition(FADE_DURATION);
    }

    /**
     * Adds this bitmap to the cache.
     * @param bitmap The newly downloaded bitmap.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept, and later puts are ignored. A null bitmap
        // is never stored.
        if (getBitmapFromCache(key) == null) {
            if (bitmap != null) {
            		memoryCache.put(key, bitmap);

            }
        }
    }

    /**
     * @param key The key used to find the image.
     * @return The cached bitmap or null if it was not found.
     */
    public Bitmap getBitmapFromCache(String key) {
    	return memoryCache.get(key);
    }

    /**
     * Clear all bitmaps from memory
     */
    public void clearCache() {
    	memoryCache.evictAll();
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
        	this.pauseWork = pauseWork;
            if (!pauseWork) {
                // Unpausing wakes every task that is waiting on pauseWorkLock.
                pauseWorkLock.notifyAll();
            }
        }        
    }


    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Also unpauses, so waiting tasks wake up, see exitTasksEarly and skip decoding.
        setPauseWork(false);
    }

}
