/*
 * Stand-in for Android's media provider (a host app that Robolectric lacks). At each query it
 * indexes the image files under external storage into SQLite (folders holding a .nomedia file are
 * skipped), then runs the caller's projection, selection and order as written. It serves
 * images/media, images/thumbnails (small JPEGs it makes under DCIM/.thumbnails, stored pixels not
 * turned, as the old media store kept them) and opens the image files. Tests and the start
 * harness register it under MediaStore.AUTHORITY.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The index lives in an in-memory SQLite database, so each provider instance starts empty
        // and forgets its rows, including any is_private flags set through update, unlike
        // Android's media provider, which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ImageColumns.DATA + " TEXT UNIQUE, " + ImageColumns.DISPLAY_NAME + " TEXT, " + ImageColumns.TITLE + " TEXT, "
                + ImageColumns.BUCKET_ID + " TEXT, " + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                + ImageColumns.DATE_ADDED + " INTEGER, " + ImageColumns.DATE_MODIFIED + " INTEGER, " + ImageColumns.DATE_TAKEN + " INTEGER, "
                + ImageColumns.SIZE + " INTEGER, " + ImageColumns.MIME_TYPE + " TEXT, " + ImageColumns.ORIENTATION + " INTEGER, "
                + ImageColumns.WIDTH + " INTEGER, " + ImageColumns.HEIGHT + " INTEGER, "
                + ImageColumns.IS_PRIVATE + " INTEGER DEFAULT 0, " + ImageColumns.DESCRIPTION + " TEXT, " + ImageColumns.PICASA_ID + " TEXT, "
                + ImageColumns.LATITUDE + " REAL, " + ImageColumns.LONGITUDE + " REAL)");
        db.execSQL("CREATE VIEW thumbnails AS SELECT " + ImageColumns._ID + ", '" + thumbnailDir().getAbsolutePath() + "/' || "
                + ImageColumns._ID + " || '.jpg' AS " + ImageColumns.DATA + ", " + ImageColumns._ID
                + " AS " + Thumbnails.IMAGE_ID + ", k." + Thumbnails.KIND + " AS " + Thumbnails.KIND + ", " + ImageColumns.WIDTH + ", "
                + ImageColumns.HEIGHT + " FROM images, (SELECT " + Thumbnails.MINI_KIND + " AS " + Thumbnails.KIND + " UNION SELECT "
                + Thumbnails.MICRO_KIND + ") AS k");
        return true;
    }

    /** Brings the index in line with the files: new files are added, changed ones updated, gone ones dropped. */
    private void index() {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), files);
        Map<String, String> known = new HashMap<String, String>();
        Cursor rows = db.query("images", new String[] {ImageColumns.DATA, ImageColumns.DATE_TAKEN, ImageColumns.SIZE}, null, null, null, null, null);
        while (rows.moveToNext()) {
            known.put(rows.getString(0), rows.getLong(1) + "/" + rows.getLong(2));
        }
        rows.close();
        db.beginTransaction();
        try {
            for (File file : files) {
                String path = file.getAbsolutePath();
                String stamp = known.remove(path);
                if (stamp != null && stamp.equals(file.lastModified() + "/" + file.length())) {
                    continue;
                }
                ContentValues values = describe(file);
                if (stamp == null) {
                    db.insert("images", null, values);
                } else {
                    db.update("images", values, ImageColumns.DATA + "=?", new String[] {path});
                }
                makeThumbnail(path);
            }
            for (String gone : known.keySet()) {
                db.delete("images", ImageColumns.DATA + "=?", new String[] {gone});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static File thumbnailDir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
    }

    /** A mini thumbnail as the media store keeps them: a small JPEG of the stored pixels, not turned. */
    private void makeThumbnail(String path) {
        Cursor cursor = db.query("images", new String[] {ImageColumns._ID}, ImageColumns.DATA + "=?", new String[] {path}, null, null, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        thumbnailDir().mkdirs();
        try {
            new File(thumbnailDir(), ".nomedia").createNewFile();
            FileOutputStream out = new FileOutputStream(new File(thumbnailDir(), id + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // no thumbnail: callers fall back to the photo
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mimeType(child.getName()) != null) {
                out.add(child);
            }
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".bmp")) return "image/bmp";
        if (lower.endsWith(".webp")) return "image/webp";
        return null;
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, file.getAbsolutePath());
        values.put(ImageColumns.DISPLAY_NAME, name);
        values.put(ImageColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(ImageColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        values.put(ImageColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(ImageColumns.DATE_MODIFIED, file.lastModified() / 1000);
        // Date taken is the file's modification time in milliseconds, and EXIF date fields are
        // never read, unlike Android's media scanner, which prefers the EXIF capture time when the
        // photo has one.
        values.put(ImageColumns.DATE_TAKEN, file.lastModified());
        values.put(ImageColumns.SIZE, file.length());
        values.put(ImageColumns.MIME_TYPE, mimeType(name));
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
            values.put(ImageColumns.WIDTH, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
            values.put(ImageColumns.HEIGHT, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
        } catch (IOException e) {
            // not readable as an image: no orientation
        }
        values.put(ImageColumns.ORIENTATION, degrees);
        return values;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
    }

    /** The row id at the end of images/media/ID, or null for the whole table. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        index();
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null ? "*" : String.join(", ", projection)).append(" FROM ").append(table(uri));
        List<String> args = new ArrayList<String>();
        String id = rowId(uri);
        if (id != null) {
            sql.append(" WHERE ").append(ImageColumns._ID).append("=?");
            args.add(id);
        }
        if (selection != null) {
            sql.append(id != null ? " AND (" : " WHERE (").append(selection).append(")");
            if (selectionArgs != null) {
                for (String arg : selectionArgs) args.add(arg);
            }
        }
        if (sortOrder != null) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return db.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        String id = rowId(uri);
        if (id == null) {
            return "vnd.android.cursor.dir/image";
        }
        index();
        Cursor cursor = db.query("images", new String[] {ImageColumns.MIME_TYPE}, ImageColumns._ID + "=?", new String[] {id}, null, null, null);
        String type = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = rowId(uri);
        Cursor cursor = id == null ? null
                : db.query("images", new String[] {ImageColumns.DATA}, ImageColumns._ID + "=?", new String[] {id}, null, null, null);
        String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        if (cursor != null) cursor.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The file is always opened read-only and the mode is ignored, unlike Android's media
        // provider, which honours a write mode such as "w" or "rw".
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** Asked with a size (ContentResolver.loadThumbnail), a photo is served as its mini thumbnail. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String id = rowId(uri);
        File thumbnail = new File(thumbnailDir(), id + ".jpg");
        if (opts != null && opts.containsKey(ContentResolver.EXTRA_SIZE) && thumbnail.exists()) {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null comes back for any values, unlike Android's media provider,
        // which adds a row and returns its content URI.
        return null;
    }

    /** Sets flags such as is_private on indexed photos. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        index();
        // The uri is ignored, so images/media/ID with a null selection updates every indexed row,
        // unlike Android's media provider, which limits the change to the row named in the uri.
        return db.update("images", values, selection, selectionArgs);
    }

    /** Drops photos from the index with their thumbnails; a file still there comes back at the next query. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri's row id is ignored here too, and the image file stays on disk, unlike Android's
        // media provider, which limits the delete to that row and removes the file.
        Cursor rows = db.query("images", new String[] {ImageColumns._ID}, selection, selectionArgs, null, null, null);
        while (rows.moveToNext()) {
            new File(thumbnailDir(), rows.getLong(0) + ".jpg").delete();
        }
        rows.close();
        return db.delete("images", selection, selectionArgs);
    }
}
