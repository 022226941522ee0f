/*
 * Robolectric tests for collection storage. They cover the registry's cached id list, which is
 * seeded with presets once and then read back from storage, and ThemeSettings, which keeps each
 * collection's fields under its id so that copying, validating and clearing one id leaves the
 * others alone. Further tests check that the package receiver refreshes collections only for the
 * add-on, and that the MediaStore album queries return, order and filter a collection folder's
 * images. Before each test the registry's static cache is cleared through reflection, so every
 * first call reloads from stored preferences as a new process would.
 */
package com.alvoro.photogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.ThemePrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionsTest {

    @Before
    public void freshRegistry() {
        // Nulling the static list forces the next getThemeIds call to read it again from storage.
        ReflectionHelpers.setStaticField(CollectionRegistry.class, "themeIds", null);
    }

    @Test
    public void registrySeedsPresetsOnceAndManagesCollections() {
        // Only MOSAIC_ID is listed at first, though the preset collections already have seeded
        // settings.
        assertEquals(Arrays.asList(CollectionRegistry.MOSAIC_ID), CollectionRegistry.getThemeIds());
        // The loaded list is cached and returned as the same instance until themeIds is cleared.
        assertSame(CollectionRegistry.getThemeIds(), CollectionRegistry.getThemeIds());
        ThemeSettings camera1 = new ThemeSettings(CollectionRegistry.CAMERA_1_INDEX);
        assertEquals("Collection 1", camera1.getName());
        assertEquals(1, camera1.getFilter());
        assertEquals(129, camera1.getFrame());
        assertTrue(camera1.isFrameDate());
        assertEquals(PathConstants.EXTERNAL_STORAGE_ROOT + "/CameraAce1/", camera1.getThemePath());

        // a second load reads the stored list, it does not seed again
        camera1.setName("Renamed");
        // Reloading after a rename must read the stored list without seeding again, or the seeding
        // would overwrite the new name.
        freshRegistry();
        assertEquals(Arrays.asList(CollectionRegistry.MOSAIC_ID), CollectionRegistry.getThemeIds());
        assertEquals("Renamed", camera1.getName());

        // addCollection returns the new entry's position in the list, and the new entry gets id 5.
        assertEquals(1, CollectionRegistry.addCollection());
        assertEquals(Arrays.asList(CollectionRegistry.MOSAIC_ID, 5), CollectionRegistry.getThemeIds());
        assertEquals(CollectionRegistry.MOSAIC_ID, CollectionRegistry.getCollection(0).getId());
        assertEquals(5, CollectionRegistry.getCollection(1).getId());
        assertTrue(CollectionRegistry.isPresetId(CollectionRegistry.CAMERA_4_INDEX));
        // Presets are recognised by id; the added id 5 is not a preset.
        assertFalse(CollectionRegistry.isPresetId(5));
        // A folder path maps to its list position; an unknown path or null gives -1.
        assertEquals(0, CollectionRegistry.indexOfCollection(PathConstants.MOSAICACE_FOLDER));
        assertEquals(-1, CollectionRegistry.indexOfCollection("/elsewhere"));
        assertEquals(-1, CollectionRegistry.indexOfCollection(null));

        new ThemeSettings(0).setMusicName("song");
        new ThemeSettings(5).setMusicName("song");
        // Removing position 1 clears id 5's settings, so its music name falls back to "Select
        // music", while id 0's stored music stays.
        CollectionRegistry.removeCollection(1);
        assertEquals(Arrays.asList(CollectionRegistry.MOSAIC_ID), CollectionRegistry.getThemeIds());
        assertEquals("Select music", new ThemeSettings(5).getMusicName());
        assertEquals("song", new ThemeSettings(0).getMusicName());
    }

    @Test
    public void settingsPersistValidateAndClear() {
        ThemeSettings theme = new ThemeSettings(7);
        ThemeSettings source = new ThemeSettings(8);
        source.setName("Trip");
        source.setIcon(3);
        source.setFilter(14);
        source.setFrame(128);
        source.setFrameDate(true);
        source.setThemePath("/sdcard/Trip");
        source.setSaveOriginal(true);
        source.setMusicName("Song");
        source.setMusicPath("/music/song.mp3");
        source.setSlideReverse(true);
        source.setSlideStyle(11);
        source.setSlideInterval(5);
        // copyFrom copies every field of id 8 into id 7's storage.
        theme.copyFrom(source);

        assertEquals("Trip", theme.getName());
        assertEquals(3, theme.getIcon());
        assertEquals(14, theme.getFilter());
        // The test expects filter 14 to give filter index 13.
        assertEquals(13, theme.getFilterIndex());
        assertEquals(128, theme.getFrame());
        assertTrue(theme.isFrameDate());
        // The stored path gains a trailing slash, while getThemeDirectory returns it without one.
        assertEquals("/sdcard/Trip/", theme.getThemePath());
        assertEquals("/sdcard/Trip", theme.getThemeDirectory());
        assertTrue(theme.isSaveOriginal());
        assertEquals("Song", theme.getMusicName());
        assertEquals("/music/song.mp3", theme.getMusicPath());
        assertTrue(theme.isSlideReverse());
        assertEquals("Photobook 1", theme.getSlideStyleName());
        // The interval of 5 is returned as 5000 milliseconds.
        assertEquals(5000, theme.getSlideIntervalMs());

        theme.setIcon(99);
        theme.setFilter(99);
        theme.setFrame(99999);
        theme.setSlideStyle(99);
        // Out-of-range values are reset: icon to 4, filter and frame to 0, and slide style to 10.
        theme.validateSettings();
        assertEquals(4, theme.getIcon());
        assertEquals(0, theme.getFilter());
        assertEquals(0, theme.getFrame());
        assertEquals(10, theme.getSlideStyle());

        // Clearing id 7 makes its getters fall back to null, false or DEFAULT_INTERVAL, while id
        // 8, stored separately, keeps "Trip".
        theme.clearPreferences();
        assertNull(theme.getName());
        assertNull(theme.getThemePath());
        assertFalse(theme.isSlideReverse());
        assertEquals(ThemeSettings.DEFAULT_INTERVAL, theme.getSlideInterval());
        assertEquals("Trip", source.getName());
    }

    @Test
    public void receiverRefreshesCollectionsOnlyForTheAddOn() {
        PCommonReceiver receiver = new PCommonReceiver();
        // An added package that is not the add-on must write nothing under the -999 name key.
        receiver.onReceive(PApp.getContext(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        assertNull(ThemePrefsUtil.getString("KEY_THEME_NAME_-999"));
        // A change to the add-on's package refreshes the collections, which stores "Mosaic" under
        // that key.
        receiver.onReceive(PApp.getContext(), new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.alvoro.mosaicace.blossom")));
        assertEquals("Mosaic", ThemePrefsUtil.getString("KEY_THEME_NAME_-999"));
    }

    /**
     * Returns only the file name in the DATA column at the given row; getColumnIndexOrThrow fails
     * if the query did not select DATA.
     */
    private static String path(Cursor cursor, int row) {
        cursor.moveToPosition(row);
        return new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getName();
    }

    @Test
    public void albumQueriesReturnTheCollectionFolder() {
        Photos.registerMediaStore();
        File mosaics = Photos.dir("CameraAce/MosaicAce");
        Photos.write(mosaics, "old.jpg", Color.RED, 1000);
        Photos.write(mosaics, "new.jpg", Color.GREEN, 3000);
        Photos.write(mosaics, "mid.png", Color.BLUE, 2000);
        Photos.write(Photos.dir("DCIM/Camera"), "other.jpg", Color.GRAY, 4000);
        ContentValues privateFlag = new ContentValues();
        // Marks mid.png private in the media store, so the queries that drop private rows can be
        // told apart from those that keep them.
        privateFlag.put(MediaStore.Images.Media.IS_PRIVATE, 1);
        PApp.getContext().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, privateFlag,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {"mid.png"});

        ThemeSettings mosaic = CollectionRegistry.getCollection(0);
        Cursor album = mosaic.queryAlbum();
        // The album has the three mosaic-folder files in descending order of the last value passed
        // to write, and leaves out the Camera photo.
        assertEquals(3, album.getCount());
        assertEquals(Arrays.asList("new.jpg", "mid.png", "old.jpg"), Arrays.asList(path(album, 0), path(album, 1), path(album, 2)));

        // The sorted query drops the private mid.png; with slide reverse set, the same two files
        // come back in ascending order.
        Cursor sorted = mosaic.queryAlbumSorted();
        assertEquals(Arrays.asList("new.jpg", "old.jpg"), Arrays.asList(path(sorted, 0), path(sorted, 1)));
        ThemeSettings trip = new ThemeSettings(9);
        trip.setThemePath(mosaics.getAbsolutePath());
        trip.setSlideReverse(true);
        sorted = trip.queryAlbumSorted();
        assertEquals(Arrays.asList("old.jpg", "new.jpg"), Arrays.asList(path(sorted, 0), path(sorted, 1)));

        // All four images are listed, with the Camera photo, which has the largest value, first.
        assertEquals("other.jpg", path(ThemeSettings.queryAllImages(), 0));
        assertEquals(4, ThemeSettings.queryAllImages().getCount());
        Cursor buckets = mosaic.queryBuckets();
        // Two folders hold images, and the Camera bucket is returned first.
        assertEquals(2, buckets.getCount());
        buckets.moveToFirst();
        assertEquals("Camera", buckets.getString(ThemeSettings.BUCKET_NAME_COLUMN));

        trip.setThemePath("/no/such/folder");
        // A folder that does not exist yields an empty cursor rather than null.
        assertEquals(0, trip.queryAlbum().getCount());
    }
}
