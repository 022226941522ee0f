/*
 * Robolectric tests of the app's util classes: preference round trips, the filter, frame, icon and
 * mode catalogues, the filter-unlock dialog, store choice and the rate prompt, toast texts, and
 * PhotoInfo built from a file, a content URI and a cursor. Tests that need an Activity build their
 * own. Results are read back through the same utility classes or through Robolectric's shadows.
 * NATIVE graphics mode gives real Bitmap encoding, which the PhotoInfo test needs for the JPEG it
 * writes.
 */
package com.alvoro.photogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alvoro.photogram.util.FilterUtil;
import com.alvoro.photogram.util.FrameStyles;
import com.alvoro.photogram.util.IconSet;
import com.alvoro.photogram.util.MarketUtil;
import com.alvoro.photogram.util.PhotoInfo;
import com.alvoro.photogram.util.PrefsUtil;
import com.alvoro.photogram.util.ThemePrefsUtil;
import com.alvoro.photogram.util.ToastMessage;
import com.alvoro.photogram.util.ToolModes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    @Test
    public void preferencesSaveAndReadEveryType() {
        PrefsUtil.saveIntList("list", Arrays.asList(1, 2, 3));
        // Saving the list a second time leaves only [7], so a save replaces the stored list
        // instead of adding to it.
        PrefsUtil.saveIntList("list", Arrays.asList(7));
        assertEquals(Arrays.asList(7), PrefsUtil.loadIntList("list"));
        PrefsUtil.saveInt("i", 4);
        PrefsUtil.saveFloat("f", 1.5f);
        // 1L << 40 lies beyond int range, which checks that longs are stored without truncation.
        PrefsUtil.saveLong("l", 1L << 40);
        PrefsUtil.saveBoolean("b", true);
        PrefsUtil.saveString("s", "text");
        assertEquals(4, PrefsUtil.getInt("i"));
        // A key never saved gives the default that was passed in.
        assertEquals(9, PrefsUtil.getIntWithDefault("missing", 9));
        assertEquals(1.5f, PrefsUtil.getFloat("f"), 0);
        assertEquals(1L << 40, PrefsUtil.getLong("l"));
        assertTrue(PrefsUtil.getBoolean("b"));
        assertEquals("text", PrefsUtil.getString("s"));

        ThemePrefsUtil.saveIntList("list", Arrays.asList(5, 6, 7));
        ThemePrefsUtil.saveIntList("list", Arrays.asList(8, 9));
        assertEquals(Arrays.asList(8, 9), ThemePrefsUtil.loadIntList("list"));
        ThemePrefsUtil.saveInt("i", 3);
        ThemePrefsUtil.saveFloat("f", 2.5f);
        ThemePrefsUtil.saveLong("l", 77L);
        ThemePrefsUtil.saveBoolean("b", true);
        ThemePrefsUtil.saveString("s", "theme");
        assertEquals(3, ThemePrefsUtil.getInt("i"));
        assertEquals(2.5f, ThemePrefsUtil.getFloat("f"), 0);
        assertEquals(77L, ThemePrefsUtil.getLong("l"));
        assertTrue(ThemePrefsUtil.getBoolean("b"));
        assertEquals("theme", ThemePrefsUtil.getString("s"));
        // checkThemePrefs("s") removes only that key: the string then reads null and the default
        // comes back, while the int "i" still holds 3.
        ThemePrefsUtil.checkThemePrefs("s");
        assertNull(ThemePrefsUtil.getString("s"));
        assertEquals("dflt", ThemePrefsUtil.getStringWithDefault("s", "dflt"));
        assertEquals(3, ThemePrefsUtil.getInt("i"));
    }

    @Test
    public void filterCatalogueMapsIndexesAndIds() {
        // There are twenty filters, and getIndex undoes getFilterByIndex for every index from 0 to
        // 19.
        assertEquals(20, FilterUtil.countFilters());
        for (int index = 0; index < 20; index++) {
            assertEquals(index, FilterUtil.getIndex(FilterUtil.getFilterByIndex(index)));
        }
        // Index 1 holds FILTER_18, so the catalogue order is not the order of the constants.
        assertEquals(FilterUtil.FILTER_18, FilterUtil.getFilterByIndex(1));
        // Index 20 is past the end and gives -1; getIndex also gives -1 for 20, which is not a
        // known id.
        assertEquals(-1, FilterUtil.getFilterByIndex(20));
        assertEquals(-1, FilterUtil.getIndex(20));
        assertTrue(FilterUtil.isValidFilter(19));
        assertFalse(FilterUtil.isValidFilter(20));
        assertEquals("Time Capsule", FilterUtil.getFilterName(FilterUtil.FILTER_2));
        // FILTER_9 has no name and falls back to "UnKnown", with a capital K. An unknown group
        // gives "Unknown" instead.
        assertEquals("UnKnown", FilterUtil.getFilterName(FilterUtil.FILTER_9));
        assertEquals("Normal", FilterUtil.getGroupName(0));
        assertEquals("Unknown", FilterUtil.getGroupName(2));
        assertFalse(FilterUtil.isFilterLocked(17));
    }

    @Test
    public void filterUnlockDialogShowsWhenCollageAndShareAreBothDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null arguments leave their step unrecorded. Setting only the second argument does not
        // set KEY_FLAG_COLLAGE.
        FilterUtil.updateFilterLocks(activity, null, true, null);
        assertFalse(PrefsUtil.getBoolean("KEY_FLAG_COLLAGE"));

        FilterUtil.updateFilterLocks(activity, true, null, null);
        FilterUtil.updateFilterLocks(activity, null, true, null);
        // With the first and second arguments recorded there is still no dialog; the third is what
        // brings it up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        FilterUtil.updateFilterLocks(activity, null, null, true);
        assertEquals(activity.getString(com.alvoro.mosaicace.R.string.msg_filter_unlocked),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reading false against a default of true shows that the lock key for filter 17 was
        // actually written as false.
        assertFalse(PrefsUtil.getBooleanWithDefault("KEY_LOCKED_FILTER_17", true));
    }

    @Test
    public void frameIconAndModeCatalogues() {
        // There are 47 frames at indexes 0 to 46: index 0 is NO_FRAME_ID, and 47 gives -1.
        assertEquals(47, FrameStyles.getFrameCount());
        assertEquals(FrameStyles.NO_FRAME_ID, FrameStyles.getFrameIdAt(0));
        assertEquals(-1, FrameStyles.getFrameIdAt(47));
        assertTrue(FrameStyles.isFrameId(FrameStyles.getFrameIdAt(46)));
        assertFalse(FrameStyles.isBlossomInstalled());
        // Robolectric has no Blossom install, and with it absent FRAME_ID_141 is not reported as a
        // frame id.
        assertFalse(FrameStyles.isFrameId(FrameStyles.FRAME_ID_141));
        assertEquals("No frame", FrameStyles.getFrameName(FrameStyles.NO_FRAME_ID));
        // 128 has no name and falls back to "Unknown frame". Clearing its new flag leaves
        // isNewFrame false.
        assertEquals("Unknown frame", FrameStyles.getFrameName(128));
        assertEquals("No frame", FrameStyles.getFrameGroupName(FrameStyles.GROUP_0));
        FrameStyles.clearNewFrameFlag(128);
        assertFalse(FrameStyles.isNewFrame(128));

        assertEquals(10, IconSet.getIconId(10));
        // Icon 10 maps to itself while 11 gives -1, so the valid icons end at 10.
        assertEquals(-1, IconSet.getIconId(11));
        assertEquals("Blue Green", IconSet.getIconName(1));
        assertTrue(IconSet.isValidIcon(10));
        assertFalse(IconSet.isValidIcon(11));

        // Three modes sit at indexes 0 to 2. indexOfMode maps the unknown id 99 to 0, not -1,
        // unlike getModeIdAt out of range.
        assertEquals(ToolModes.MODE_PHOTOBOOK_2, ToolModes.getModeIdAt(2));
        assertEquals(-1, ToolModes.getModeIdAt(3));
        assertEquals(1, ToolModes.indexOfMode(ToolModes.MODE_PHOTOBOOK_1));
        assertEquals(0, ToolModes.indexOfMode(99));
        assertEquals("Pan and zoom", ToolModes.getModeName(10));
        assertFalse(ToolModes.isModeId(99));
    }

    @Test
    public void marketTargetStoreIntentAndRatePrompt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(MarketUtil.STORE_GOOGLE_PLAY, MarketUtil.getStoreType(activity));
        // With no market.target meta-data the store is Google Play. The test writes that key
        // straight into the package's application meta-data through the shadow package manager,
        // and getStoreType reads it from there.
        Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("market.target", "samsungapps");
        assertEquals(MarketUtil.STORE_SAMSUNG, MarketUtil.getStoreType(activity));
        metaData.putString("market.target", "tstore");
        assertEquals(MarketUtil.STORE_TSTORE, MarketUtil.getStoreType(activity));
        assertFalse(MarketUtil.isGooglePlay(activity));

        MarketUtil.openStore(activity, MarketUtil.STORE_GOOGLE_PLAY, MarketUtil.FLAVOR_BLOSSOM);
        // Each openStore starts an activity whose data is that store's URI for the flavour's
        // package; getNextStartedActivity takes these off in order.
        assertEquals(Uri.parse("market://details?id=com.alvoro.mosaicace.blossom"), shadowOf(activity).getNextStartedActivity().getData());
        MarketUtil.openStore(activity, MarketUtil.STORE_SAMSUNG, MarketUtil.FLAVOR_MOSAICACE);
        assertEquals(Uri.parse("samsungapps://ProductDetail/com.alvoro.mosaicace"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(MarketUtil.TSTORE_BLOSSOM_ID, MarketUtil.getAppId(MarketUtil.STORE_TSTORE, MarketUtil.FLAVOR_BLOSSOM));

        // Four calls show nothing and the fifth shows the prompt, so the prompt waits for five
        // calls.
        for (int i = 0; i < 4; i++) MarketUtil.showRatePrompt(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MarketUtil.showRatePrompt(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are handled through a posted message, so the looper must idle
        // before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button resets the count to 0, so five more calls are needed before the
        // prompt shows again.
        assertEquals(0, PrefsUtil.getInt("KEY_RATE_SAVE_COUNT"));
        for (int i = 0; i < 5; i++) MarketUtil.showRatePrompt(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsUtil.getBoolean("KEY_RATE_COMPLETED"));
        // The store type was last set to tstore, so the positive button starts that store's client
        // package.
        assertEquals("com.skt.skaf.A000Z00040", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void toastMessagesForCopyMoveAndTheme() {
        // createResult fills the given ToastMessage from the folder name and the code. Copy and
        // move put the name on a second line, and any other code, such as 99, gives the theme
        // text. createError likewise falls back to CODE_THEME_FAILED for an unknown code.
        ToastMessage copied = ToastMessage.createResult(new ToastMessage(), "Trip", ToastMessage.CODE_COPY);
        assertEquals(ToastMessage.RESULT_COPIED, copied.getStatus());
        assertEquals("Copied to\nTrip", copied.getMessage());
        assertEquals("Moved to\nTrip", ToastMessage.createResult(new ToastMessage(), "Trip", ToastMessage.CODE_MOVE).getMessage());
        assertEquals("Theme saved.", ToastMessage.createResult(new ToastMessage(), "Trip", 99).getMessage());
        assertEquals(ToastMessage.CODE_COPY_ERROR, ToastMessage.createError(new ToastMessage(), ToastMessage.CODE_COPY).getStatus());
        assertEquals("The file could not be moved.", ToastMessage.createError(new ToastMessage(), ToastMessage.CODE_MOVE).getMessage());
        assertEquals(ToastMessage.CODE_THEME_FAILED, ToastMessage.createError(new ToastMessage(), 99).getStatus());
    }

    @Test
    public void photoInfoFromFileUriContentUriAndCursor() {
        Photos.registerMediaStore();
        // The apostrophe in the name checks that it survives lookups by file path and by content
        // URI.
        File photo = Photos.write(Photos.dir("DCIM/Camera"), "it's.jpg", Color.RED, 1_000_000_000L);
        PhotoInfo byFile = PhotoInfo.fromUri(Uri.fromFile(photo));
        assertEquals("it's.jpg", byFile.displayName);
        // The file time of 1 000 000 000 s comes back as dateTaken in milliseconds, 1 000 000 000
        // 000.
        assertEquals(1_000_000_000_000L, byFile.dateTaken);
        assertTrue(byFile.toDisplayString().startsWith("Name: it's.jpg\nAdded: "));

        Cursor cursor = ThemeSettings.queryAllImages();
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        assertEquals("it's.jpg", PhotoInfo.fromUri(Uri.parse("content://media/external/images/media/" + id)).displayName);
        PhotoInfo fromCursor = PhotoInfo.fromCursor(cursor, 0);
        assertEquals(id, fromCursor.id);
        // title is the display name without its extension.
        assertEquals("it's", fromCursor.title);
        assertEquals("image/jpeg", fromCursor.mimeType);
        assertEquals(photo.length(), fromCursor.size);
        // Position 1 is past the single row and gives null; a file path with no image behind it
        // also gives null.
        assertNull(PhotoInfo.fromCursor(cursor, 1));
        assertNull(PhotoInfo.fromUri(Uri.fromFile(new File(photo.getParent(), "none.jpg"))));
    }
}
