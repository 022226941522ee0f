/*
 * Decodes photo files into bitmaps, optionally scaled and corrected by their EXIF orientation, and
 * rotates bitmaps by any angle. It also copies an ARGB pixel array into a reusable bitmap and
 * removes a path's media store rows. All methods are static and keep no state.
 */
package com.alvoro.mosaicace;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.alvoro.photogram.PApp;
import com.alvoro.photogram.util.UtilBmp;

/**
 * Bitmap helpers around the EXIF orientation: reading it, turning bitmaps, loading photos upright,
 * and the engine's ARGB preview.
 */
public class ExifRotator {
	/** Longest side a photo is decoded to for display. */
	private static final int DISPLAY_SIZE = 512;

	public static ExifReader readExif(String path) {
		ExifReader reader = new ExifReader();
		reader.readExif(path);
		return reader;
	}

	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering is on, and the result takes the rotated bounds, e.g. a 400x300 bitmap turned
		// 90 degrees comes back 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The photo decoded for display and turned by its EXIF orientation; null when unreadable. */
	public static Bitmap loadRotatedBitmap(String path) {
		if (path == null) {
			return null;
		}
		return UtilBmp.correctOrientation(path, UtilBmp.decodeScaled(path, DISPLAY_SIZE, DISPLAY_SIZE));
	}

	public static Bitmap loadBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** Shows the engine's ARGB preview, reusing the bitmap when it has the same size. */
	public static Bitmap renderMosaicPreview(Bitmap bitmap, int[] pixels, int width, int height) {
		// A new bitmap is made when none is given, the size differs or it is immutable, because
		// setPixels needs a mutable bitmap of exactly these dimensions.
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height || !bitmap.isMutable()) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// pixels must hold at least width*height values in rows of width, e.g. 8 for 4x2.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Takes a file that is about to be deleted out of the media store. */
	public static void releaseFile(String path) {
		// Only rows whose DATA column equals the path are deleted; the file itself is not touched
		// here.
		PApp.getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] {path});
	}
}
