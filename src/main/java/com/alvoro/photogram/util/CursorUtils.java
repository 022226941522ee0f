/*
 * Static helpers that tolerate null input: they close cursors, show dialogs only for live
 * activities, and run small path and string tests used when listing photo folders.
 */
package com.alvoro.photogram.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

/**
 * Small helpers for cursors, dialogs and paths shared by the screens and adapters.
 */
public class CursorUtils {

    /** Closes a cursor that is open; null and closed cursors are left alone. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Shows the dialog unless its activity is already going away. */
    public static void showDialog(Activity activity, AlertDialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static String substring(String text, int begin, int end) {
        // A null text gives null; otherwise String.substring's own range rules apply, and
        // out-of-range indices throw.
        return text == null ? null : text.substring(begin, end);
    }

    /** Hidden folders (any part of the path starting with '.') are not listed. */
    public static boolean isExcludedFolder(String folder) {
        // A null folder counts as excluded; "/DCIM/.thumbnails/x" is excluded because it contains
        // "/.", while "/DCIM/a.b" is not.
        return folder == null || folder.contains("/.");
    }

    public static boolean hasPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    /** Cursor rows are numbered as the callers' adapter positions once the callers' offset is taken off. */
    public static int toCursorPosition(int position) {
        return position;
    }

    /** The file name without its folder and extension: "/a/b/IMG_1.jpg" gives "IMG_1". */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".nomedia" stays ".nomedia".
        // lastIndexOf cuts only the last extension, so "a.b.jpg" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
