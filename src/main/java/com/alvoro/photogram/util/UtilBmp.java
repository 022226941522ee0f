/*
 * Decodes and measures image files with BitmapFactory, reading only the bounds where the size is
 * all that is needed. It also looks up the file paths behind media-store uris and rotates decoded
 * bitmaps by their EXIF orientation tag.
 */
package com.alvoro.photogram.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Bitmap helpers: scaled decoding, image sizes, paths of media uris and the EXIF orientation fix.
 */
public class UtilBmp {

    /** Decodes the file sub-sampled by a power of two, keeping at least width x height. */
    public static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; for a file
        // that can't be decoded, both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next one still keeps both sides large enough. A 4000 x 3000
        // file asked for 1000 x 700 passes at 2 and at 4 but not at 8, so it decodes at about 1000
        // x 750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file path of a media-store uri, or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor != null && cursor.moveToFirst()) {
            // The projection holds only the DATA column, so column 0 is the path.
            path = cursor.getString(0);
        }
        CursorUtils.close(cursor);
        return path;
    }

    /** The stored size of an image file: x width, y height; 0 x 0 when it can't be read. */
    public static Point getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Clamping turns the -1 of an unreadable file into 0.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Turns a bitmap decoded from the file upright, as the file's EXIF orientation says. */
    public static Bitmap correctOrientation(String path, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return bitmap;
        }
        int degrees;
        try {
            degrees = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable EXIF block leaves the bitmap as it was decoded.
            return bitmap;
        }
        switch (degrees) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            // Normal, undefined and mirrored orientations return the same bitmap unchanged.
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new filtered bitmap is made; at 90 or 270 degrees its sides swap, so 200 x 100 becomes
        // 100 x 200.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
