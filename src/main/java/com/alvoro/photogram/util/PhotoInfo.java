/*
 * Holds the metadata of one image from the platform media store and formats part of it as text for
 * a label. fromUri runs its own query, matching by file path for file: uris or querying a content
 * uri directly, reads the first row and closes the cursor. fromCursor reads the row at a given
 * position from a cursor the caller owns and leaves it open. fromUri fills only the display name,
 * the two date texts and dateTaken, while fromCursor fills every field; toDisplayString reads only
 * fields that both set.
 */
package com.alvoro.photogram.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.PApp;

import java.util.Date;

/**
 * PhotoInfo
 * retrieve image data from DB(from uri), or composing PhotoInfo from cursor;
 * also provide a display string that can be directly put into a label.
 *
 */

public class PhotoInfo {
    public long id;
    public String title;
    public String displayName;
    public String dateAddedText;
    /**
     * Raw media-store value in seconds; dateAddedText is the same moment in milliseconds,
     * formatted for the current locale.
     */
    public long dateAdded;
    public String dateModifiedText;
    public long size;
    public String mimeType;
    public String description;
    public String picasaId;
    /**
     * Kept as the integer stored in the column, not converted to a boolean.
     */
    public int isPrivate;
    public double latitude;
    public double longitude;
    public long dateTaken;
    public int orientation;

    public static final String LOG_TAG = "PPhotoInfo";

    /**
     * Builds three lines of "label value": name, added and modified. A field that was never set,
     * such as a null displayName, is appended as the text "null".
     */
    public String toDisplayString() {
        Context context = PApp.getContext();
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getString(R.string.name)).append(" ").append(displayName).append("\n")
              .append(context.getString(R.string.added)).append(" ").append(dateAddedText).append("\n")
              .append(context.getString(R.string.modified)).append(" ").append(dateModifiedText);

        return buffer.toString();
    }

    /**
     * Returns null when no row matches; an exception from a missing column still reaches the
     * caller once the cursor is closed.
     */
    public static PhotoInfo fromUri(Uri uri) {
        PhotoInfo photoInfo = null;

        Cursor cursor = null;
        if (uri.getScheme().compareTo("file") == 0) {
            // sqlEscapeString wraps the path in single quotes and doubles any quote inside it, so
            // a path such as /a'b.jpg becomes '/a''b.jpg' and stays one literal in the WHERE
            // clause.
            String path = DatabaseUtils.sqlEscapeString(uri.getPath());
            String where = MediaStore.Images.Media.DATA + " = " + path;
            cursor = PApp.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, null, null);
        } else {
            cursor = PApp.getContext().getContentResolver().query(uri, null, null, null, null);
        }

        // Only the first row is read, even if several rows match the path.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                photoInfo = new PhotoInfo();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                // The column holds seconds while Date expects milliseconds, so 90 becomes 90000.
                String addedText = new Date(added * 1000).toLocaleString();
                long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String modifiedText = new Date(modified * 1000).toLocaleString();
                // dateTaken is stored without the seconds-to-milliseconds scaling applied to the
                // two dates above.
                long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));

                photoInfo.displayName = name;
                photoInfo.dateAddedText = addedText;
                photoInfo.dateModifiedText = modifiedText;
                photoInfo.dateTaken = dateTaken;
            } finally {
                // This method opened the cursor, so it closes it on every path, a missing
                // column included.
                CursorUtils.close(cursor);
            }

        } else {
            Log.v(LOG_TAG, "getPhotoInfoFromUri(), can't find file from this uri: " + uri);
            if (cursor != null) {
                CursorUtils.close(cursor);
            }
        }

        return photoInfo;
    }

    /**
     * The caller keeps ownership of the cursor: it is moved but never closed here. An out-of-range
     * index makes moveToPosition fail and yields null.
     */
    public static PhotoInfo fromCursor(Cursor cursor, int index) {
        PhotoInfo photoInfo = null;

        if (cursor != null && cursor.moveToPosition(index)) {
            try {
                photoInfo = new PhotoInfo();
                // Every column read here must be in the cursor's projection, since
                // getColumnIndexOrThrow throws for a missing one.
                String titleFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                String nameFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                long idFromCursor = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                long addedFromCursor = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                String addedTextFromCursor = new Date(addedFromCursor * 1000).toLocaleString();

                long modifiedFromCursor = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String modifiedTextFromCursor = new Date(modifiedFromCursor * 1000).toLocaleString();

                long sizeFromCursor = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                String mimeTypeFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
                String descriptionFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DESCRIPTION));
                String picasaIdFromCursor = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID));
                int isPrivateFromCursor = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.IS_PRIVATE));
                double latitudeFromCursor = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE));
                double longitudeFromCursor = cursor.getDouble(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE));
                long dateTakenFromCursor = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                int orientationFromCursor = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));

                photoInfo.id = idFromCursor;
                photoInfo.title = titleFromCursor;
                photoInfo.displayName = nameFromCursor;
                photoInfo.dateAddedText = addedTextFromCursor;
                photoInfo.dateAdded = addedFromCursor;
                photoInfo.dateModifiedText = modifiedTextFromCursor;
                photoInfo.size = sizeFromCursor;
                photoInfo.mimeType  = mimeTypeFromCursor;
                photoInfo.description = descriptionFromCursor;
                photoInfo.picasaId = picasaIdFromCursor;
                photoInfo.isPrivate = isPrivateFromCursor;
                photoInfo.latitude = latitudeFromCursor;
                photoInfo.longitude = longitudeFromCursor;
                photoInfo.dateTaken = dateTakenFromCursor;
                photoInfo.orientation = orientationFromCursor;
            } catch (Exception e) {
                e.printStackTrace();
                photoInfo = null;
            }
        }

        return photoInfo;
    }
}
