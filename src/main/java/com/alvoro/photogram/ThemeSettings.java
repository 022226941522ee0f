/*
 * Reads and writes one theme's settings through ThemePrefsUtil, each under a fixed key prefix
 * followed by the theme id, and builds MediaStore queries over the theme's image folder. For the
 * album id -999, getters return built-in values instead of stored ones, while setters still write.
 * queryBucket first resolves the folder to a bucket id by grouping all images by bucket and
 * matching an image's parent directory. It then selects that bucket's images, with or without
 * private ones. copyFrom and clearPreferences cover the same twelve keys.
 */
package com.alvoro.photogram;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.FilterUtil;
import com.alvoro.photogram.util.FrameStyles;
import com.alvoro.photogram.util.IconSet;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.ThemePrefsUtil;
import com.alvoro.photogram.util.ToolModes;

import java.io.File;

public class ThemeSettings {
    /**
     * Stored-int sentinel meaning no icon has been chosen yet.
     */
    public final static int NONE = -1;
    public final static int DEFAULT_INTERVAL = 3;
    public final static String[] IMAGE_PROJECTION = {
            Media.TITLE,
            Media.DATA,
            Media._ID,
            Media.DISPLAY_NAME,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.SIZE,
            Media.MIME_TYPE,
            Media.DESCRIPTION,
            Media.PICASA_ID,
            Media.IS_PRIVATE,
            Media.LATITUDE,
            Media.LONGITUDE,
            Media.DATE_TAKEN,
            Media.ORIENTATION
    };

    /**
     * The first five columns must stay in step with the *_COLUMN indexes below, which findBucketId
     * reads by position.
     */
    public final static String[] GROUP_PROJECTION = {
            Media._ID,
            Media.DATA,
            Media.DISPLAY_NAME,
            Media.BUCKET_DISPLAY_NAME,
            Media.BUCKET_ID,
            Media.TITLE,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.SIZE,
            Media.MIME_TYPE,
            Media.DESCRIPTION,
            Media.PICASA_ID,
            Media.IS_PRIVATE,
            Media.LATITUDE,
            Media.LONGITUDE,
            Media.DATE_TAKEN,
            Media.ORIENTATION
    };

    /**
     * for Cursor Column
     */
    public static int ID_COLUMN = 0;
    /**
     * These index GROUP_PROJECTION, not IMAGE_PROJECTION; DATA sits at 1 in both, but the other
     * columns differ.
     */
    public static int DATA_COLUMN = 1;
    public static int DISPLAY_NAME_COLUMN = 2;
    public static int BUCKET_NAME_COLUMN = 3;
    public static int BUCKET_ID_COLUMN = 4;

    /**
     * Kept as a string for building keys; every -999 check and getId parse it back.
     */
    private String themeId;

    /**
     * Only the id is held, and every property goes through ThemePrefsUtil on each call.
     */
    public ThemeSettings(int themeId) {
        this.themeId = String.valueOf(themeId);
    }

    /**
     * Parses the stored string back, returning the id given to the constructor.
     */
    public int getId() {
        return Integer.valueOf(themeId);
    }

    /**
     * Values come through the other theme's getters, so copying from the album stores its built-in
     * defaults under this id. An unset icon on the source is assigned and saved there first.
     */
    public void copyFrom(ThemeSettings other) {
        // copy the properties
        setName(other.getName());
        setIcon(other.getIcon());
        setFilter(other.getFilter());
        setFrame(other.getFrame());
        setFrameDate(other.isFrameDate());
        setThemePath(other.getThemePath());
        setSaveOriginal(other.isSaveOriginal());
        setMusicName(other.getMusicName());
        setMusicPath(other.getMusicPath());
        setSlideReverse(other.isSlideReverse());
        setSlideStyle(other.getSlideStyle());
        setSlideInterval(other.getSlideInterval());
    }

    // delegates follow here, for the album (id -999) default settings
    // are returned instead of the stored preferences

    public String getName() {
        return -999 == Integer.valueOf(themeId) ? "Mosaics" : ThemePrefsUtil.getString("KEY_THEME_NAME_" + themeId);
    }

    public void setName(String name) {
        ThemePrefsUtil.saveString("KEY_THEME_NAME_" + themeId, name);
    }

    public int getIcon() {
        int icon;

        if (-999 == Integer.valueOf(themeId)) {
            icon = 10;
        }
        else {
            icon = ThemePrefsUtil.getIntWithDefault("KEY_ICON_" + themeId, NONE);

            // An unset icon is picked as the number of registered themes modulo the icon count, so
            // 7 themes and 5 icons give 2. It is then saved so that later calls return the same
            // icon.
            if (NONE == icon) {
                icon = CollectionRegistry.getThemeIds().size() % IconSet.ICON_IDS.length;

                // store icon for next invocation
                setIcon(icon);
            }
        }
        return icon;
    }

    public void setIcon(int index) {
        ThemePrefsUtil.saveInt("KEY_ICON_" + themeId, index);
    }

    public int getFilter() {
        // The album and unset themes both use filter 0, and the same holds for the frame.
        return -999 == Integer.valueOf(themeId) ? 0 : ThemePrefsUtil.getIntWithDefault("KEY_FILTER_" + themeId, 0);
    }

    public void setFilter(int filterId) {
        ThemePrefsUtil.saveInt("KEY_FILTER_" + themeId, filterId);
    }

    public String getFilterName() {
        return FilterUtil.getFilterName(getFilter());
    }

    public int getFilterIndex() {
        return FilterUtil.getIndex(getFilter());
    }

    public int getFrame() {
        return -999 == Integer.valueOf(themeId) ? 0 : ThemePrefsUtil.getIntWithDefault("KEY_FRAME_" + themeId, 0);
    }

    public void setFrame(int frameId) {
        ThemePrefsUtil.saveInt("KEY_FRAME_" + themeId, frameId);
    }

    public String getFrameName() {
        return FrameStyles.getFrameName(getFrame());
    }

    public int getFrameIndex() {
        return FrameStyles.getDefaultFrameIndex(getFrame());
    }

    public boolean isFrameDate() {
        // The keys from here on have no '_' before the id, so getter, setter and clearPreferences
        // must spell each key identically.
        return -999 == Integer.valueOf(themeId) ? true : ThemePrefsUtil.getBoolean("KEY_FRAME_DATE" + themeId);
    }

    public void setFrameDate(boolean value) {
        ThemePrefsUtil.saveBoolean("KEY_FRAME_DATE" + themeId, value);
    }

    public String getThemePath() {
        if (-999 == Integer.valueOf(themeId)) {
            return PathConstants.MOSAICACE_FOLDER;
        }
        else {
            String result = ThemePrefsUtil.getString("KEY_THEME_PATH_" + themeId);

            // make sure the path ends with '/'
            if (result != null && '/' != result.charAt(result.length() - 1)) {
                // A stored 'a/b' is returned as 'a/b/', and a null stored path stays null.
                result += "/";
            }
            return result;
        }
    }

    public String getThemeDirectory() {
        String result = getThemePath();
        // Strips the single trailing '/' that getThemePath adds, so 'a/b/' becomes 'a/b', the form
        // findBucketId compares with parent directories.
        if (result != null && '/' == result.charAt(result.length() - 1)) {
            result = CursorUtils.substring(result, 0, result.length() - 1);
        }
        return result;
    }

    public void setThemePath(String path) {
        ThemePrefsUtil.saveString("KEY_THEME_PATH_" + themeId, path);
    }

    public boolean isSaveOriginal() {
        return -999 == Integer.valueOf(themeId) ? false : ThemePrefsUtil.getBoolean("KEY_SAVE_ORIGINAL" + themeId);
    }

    public void setSaveOriginal(boolean value) {
        ThemePrefsUtil.saveBoolean("KEY_SAVE_ORIGINAL" + themeId, value);
    }

    public String getMusicName() {
        String result;

        if (-999 == Integer.valueOf(themeId)) {
            result = PApp.getContext().getString(R.string.slide_music_select_title_default);
        }
        else {
            result = ThemePrefsUtil.getString("KEY_MUSIC_NAME" + themeId);
            // An empty stored name falls back to the default title, just as a missing one does.
            if (result == null || result.length() <= 0) {
                result = PApp.getContext().getString(R.string.slide_music_select_title_default);
            }
        }
        return result;
    }

    public void setMusicName(String name) {
        ThemePrefsUtil.saveString("KEY_MUSIC_NAME" + themeId, name);
    }

    public String getMusicPath() {
        return -999 == Integer.valueOf(themeId) ? PApp.getContext().getString(R.string.slide_music_happy_vibes) : ThemePrefsUtil.getString("KEY_MUSIC_PATH" + themeId);
    }

    public void setMusicPath(String path) {
        ThemePrefsUtil.saveString("KEY_MUSIC_PATH" + themeId, path);
    }

    public boolean isSlideReverse() {
        return -999 == Integer.valueOf(themeId) ? false : ThemePrefsUtil.getBoolean("KEY_SLIDE_REVERSE" + themeId);
    }

    public void setSlideReverse(boolean value) {
        ThemePrefsUtil.saveBoolean("KEY_SLIDE_REVERSE" + themeId, value);
    }

    public int getSlideInterval() {
        // The album and unset themes both get 3 seconds, which getSlideIntervalMs turns into 3000.
        return -999 == Integer.valueOf(themeId) ? DEFAULT_INTERVAL : ThemePrefsUtil.getIntWithDefault("KEY_SLIDE_INTERVAL" + themeId, DEFAULT_INTERVAL);
    }

    public int getSlideIntervalMs() {
        return getSlideInterval() * 1000;
    }

    public void setSlideInterval(int interval) {
        ThemePrefsUtil.saveInt("KEY_SLIDE_INTERVAL" + themeId, interval);
    }

    public int getSlideStyle() {
        return -999 == Integer.valueOf(themeId) ? 10 : ThemePrefsUtil.getIntWithDefault("KEY_SLIDE_STYLE" + themeId, 10);
    }

    public void setSlideStyle(int index) {
        ThemePrefsUtil.saveInt("KEY_SLIDE_STYLE" + themeId, index);
    }

    public String getSlideStyleName() {
        return ToolModes.getModeName(getSlideStyle());
    }

    /**
     * query album from all media stored on device.
     * @return Cursor
     */
    public static Cursor queryAllImages() {
        ContentResolver cr = PApp.getContext().getContentResolver();
        // Newest modification first, with ties broken by display name, also descending.
        return cr.query(
                Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                null,
                null,
                Media.DATE_MODIFIED + " DESC, " + Media.DISPLAY_NAME + " DESC");
    }

    /**
     * query for the standard album, newest first, including private items
     */
    public Cursor queryAlbum() {
        // Passing false keeps private items in the result.
        return queryBucket(false, Media.DATE_MODIFIED + " DESC, " + Media.DISPLAY_NAME + " DESC");
    }

    /**
     * query without private items, sorted according to the slide reverse setting
     */
    public Cursor queryAlbumSorted() {
        // Slide reverse puts the oldest images first; otherwise the order is newest first, as in
        // queryAlbum.
        return queryBucket(true, isSlideReverse() ? Media.DATE_MODIFIED + " ASC, " + Media.DISPLAY_NAME + " ASC" :
                Media.DATE_MODIFIED + " DESC, " + Media.DISPLAY_NAME + " DESC");
    }

    /**
     * queries the images of this theme's bucket.
     * @param includeAlbum if true then items marked as private are left out
     */
    public Cursor queryBucket(boolean includeAlbum, String sortOrder) {
        // If no bucket matches the theme folder, the -1 from findBucketId makes the constraint
        // bucket_id='-1'.
        String constraint = Media.BUCKET_ID + "='" + findBucketId(getThemeDirectory()) + "'";
        ContentResolver cr = PApp.getContext().getContentResolver();
        Cursor cursor;

        // Rows whose IS_PRIVATE is null are kept by the OR branch, since NOT IS_PRIVATE=1
        // evaluates to null for them in SQL and would drop them.
        if (includeAlbum) {
            // filter all items marked as private
            constraint += " AND (NOT " + Media.IS_PRIVATE + "=1";
            constraint += " OR " + Media.IS_PRIVATE + " is null)";
            cursor = cr.query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, constraint, null, sortOrder);
        }
        else {
            cursor = cr.query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, constraint, null, sortOrder);
        }

        return cursor;
    }

    /**
     * select and group all images by buckets, order by bucket name ascending
     */
    public Cursor queryBuckets() {
        ContentResolver cr = PApp.getContext().getContentResolver();
        // The provider places the selection inside parentheses in its WHERE clause. This string
        // closes them, inserts GROUP BY bucket_id and reopens them, giving one row per bucket.
        return cr.query(
                Media.EXTERNAL_CONTENT_URI,
                GROUP_PROJECTION,
                "bucket_id IS NOT NULL) GROUP BY (bucket_id",
                null,
                Media.BUCKET_DISPLAY_NAME + " ASC");
    }

    /**
     * find the bucket id for a given directory
     * @return -1 if not found, otherwise the bucket id
     */
    private long findBucketId(String bucketDir) {
        Cursor cursor = queryBuckets();
        long bucketId = -1;
        if (cursor != null) {
            // Only one image path per bucket is checked. The first bucket whose image sits
            // directly in bucketDir wins, compared case-insensitively.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Reads by GROUP_PROJECTION position: DATA at 1 and BUCKET_ID at 4.
                String path = cursor.getString(DATA_COLUMN);
                File file = new File(path);
                // getParent is null for a bare file name, which the check below skips.
                String dirPath = file.getParent();
                // the image lies in the requested directory
                if (dirPath != null && bucketDir != null && dirPath.equalsIgnoreCase(bucketDir)) {
                    bucketId = cursor.getLong(BUCKET_ID_COLUMN);
                    break;
                }
            }
            // The grouped cursor is closed here, and only the id leaves the method.
            cursor.close();
        }
        return bucketId;
    }

    public boolean hasCustomization() {
        // For the album this is always true, since isFrameDate returns true there.
        return getFilter() != 0
                || getFrame() != 0
                || isFrameDate()
                ;
    }

    /**
     * will remove this theme's settings
     */
    public void clearPreferences() {
        // Twelve keys, the same set copyFrom writes, so a new property needs its key added here
        // too.
        ThemePrefsUtil.checkThemePrefs("KEY_THEME_NAME_" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_ICON_" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_FILTER_" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_FRAME_" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_FRAME_DATE" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_THEME_PATH_" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_SAVE_ORIGINAL" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_MUSIC_NAME" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_MUSIC_PATH" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_SLIDE_REVERSE" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_SLIDE_STYLE" + themeId);
        ThemePrefsUtil.checkThemePrefs("KEY_SLIDE_INTERVAL" + themeId);
    }

    public void validateSettings() {
        // getIcon may itself assign and save an icon before the check. Invalid values are replaced
        // by fixed defaults: icon 4, filter 0, frame 0 and slide style 10.
        if (!IconSet.isValidIcon(getIcon())) {
            setIcon(4);
        }
        if (!FilterUtil.isValidFilter(getFilter())) {
            setFilter(0);
        }
        if (!FrameStyles.isFrameId(getFrame())) {
            setFrame(0);
        }
        if (!ToolModes.isModeId(getSlideStyle())) {
            setSlideStyle(10);
        }
    }
}
