/*
 * Robolectric tests for two screens: the custom-quality screen, where presets and sliders set the
 * tile count, blending and mosaic size, and the build screen that turns those choices into a
 * mosaic file. The quality screen hands its values to the build screen only through intent extras,
 * and the build screen hands the viewer's result back up, so each test checks that chain from one
 * end. Both screens read static engine state through EngineInterface. That state is rebuilt before
 * every test by scanning five solid-colour tiles, and any test that rescans or starts a build
 * leaves it changed for the next one.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvoro.photogram.Photos;
import com.alvoro.photogram.util.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QualityAndProgressTest {
    /**
     * Master photo written before each test with Color.RED and Color.BLUE; the build test expects
     * the mosaic's left half red and its right half blue.
     */
    File master;

    /**
     * Runs before every test so each one starts from the same media store and the same five
     * scanned tiles. A test that rescans fewer tiles only affects itself.
     */
    @Before
    public void masterAndTiles() {
        Photos.registerMediaStore();
        Photos.withoutCameraAce();
        master = Photos.write(Photos.dir("DCIM/Camera"), "master.jpg", 400, 300, Color.RED, Color.BLUE, 1000);
        File tiles = Photos.dir("DCIM/Tiles");
        Tiles.scanOnly(Photos.write(tiles, "red.jpg", Color.RED, 1), Photos.write(tiles, "blue.jpg", Color.BLUE, 2),
                Photos.write(tiles, "green.jpg", Color.GREEN, 3), Photos.write(tiles, "white.jpg", Color.WHITE, 4),
                Photos.write(tiles, "black.jpg", Color.BLACK, 5));
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out and the sliders have a real height when a test reads it.
     */
    private MosaicAceCustomQualityActivity quality() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicAceCustomQualityActivity.class)
                .putExtra("MASTER_PHOTO_PATH", master.getAbsolutePath());
        return Robolectric.buildActivity(MosaicAceCustomQualityActivity.class, intent).setup().get();
    }

    /**
     * The value label's top margin follows the selected photo count. The cast throws if the view
     * is not inside a RelativeLayout.
     */
    private static int topMargin(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }

    @Test
    public void presetsSetTilesBlendingAndSizeAndDoneStartsTheBuild() {
        MosaicAceCustomQualityActivity activity = quality();
        // Primes the engine with the master's size before reading its maximum mosaic width, which
        // caps preset 4's width below 1600 when it is smaller.
        EngineInterface.applyMasterPhotoSize(master.getAbsolutePath(), 0, 500);
        int fastMaxWidth = EngineInterface.readMaxMosaicPhotoWidth();

        // Margin before any preset, used as the reference: preset 4 (500 tiles) must move the
        // label higher (smaller margin) and preset 1 (10,000 tiles) lower.
        int countMargin = topMargin(activity.photoCountValueLayout);
        activity.preset4Layout.performClick();
        assertEquals(500, activity.photoCount);
        assertEquals(0.8f, activity.blendingFactor, 0.001f);
        assertEquals(Math.min(1600, fastMaxWidth), activity.mosaicWidth);
        // Height is width over aspect ratio, truncated by the int cast; with a 400/300 ratio and a
        // width of 1600 that gives 1200.
        assertEquals((int) (activity.mosaicWidth / activity.aspectRatio), activity.mosaicHeight);
        assertTrue(topMargin(activity.photoCountValueLayout) < countMargin);
        assertEquals("500", ((TextView) activity.findViewById(R.id.photo_count_value_text)).getText().toString());

        activity.preset1Layout.performClick();
        assertEquals(10_000, activity.photoCount);
        assertEquals(0.5f, activity.blendingFactor, 0.001f);
        // Preset 1 is capped by the screen's own resolutionMaxWidth, not by the engine's fast
        // maximum read above.
        assertEquals(Math.min(6400, activity.resolutionMaxWidth), activity.mosaicWidth);
        assertTrue(topMargin(activity.photoCountValueLayout) > countMargin);
        // Blending is shown as a whole percentage, so a factor of 0.5 reads "50".
        assertEquals("50", ((TextView) activity.findViewById(R.id.blending_value_text)).getText().toString());

        // Preset 3 is the one whose values are checked below in the started build intent: 1,000
        // tiles and a blend of 0.75.
        activity.preset3Layout.performClick();
        activity.findViewById(R.id.custom_quality_done_btn).performClick();
        Intent build = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceProgressActivity.class.getName(), build.getComponent().getClassName());
        assertEquals(master.getAbsolutePath(), build.getStringExtra("MASTER_PHOTO_PATH"));
        assertEquals(1_000, build.getIntExtra("NTILES", 0));
        assertEquals(activity.mosaicWidth, build.getIntExtra("MOSAIC_WIDTH", 0));
        assertEquals(activity.mosaicHeight, build.getIntExtra("MOSAIC_HEIGHT", 0));
        assertEquals(0.75f, build.getFloatExtra("FBLEND", 0), 0.001f);
        // The default is true, so this passes only if the extra is present and set to false while
        // the watermark is not unlocked.
        assertFalse(build.getBooleanExtra("REMOVE_WATER_MARK", true));

        // RESULT_OK from the build closes this screen too
        shadowOf(activity).receiveResult(build, Activity.RESULT_OK, new Intent());
        // The result is delivered to the quality screen's own result handler, which must finish
        // it.
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a DOWN and an UP at the same y with no MOVE in between, so the sliders must take their
     * value from those two events alone. y = 0 is the slider's top and maps to each range's
     * maximum.
     */
    private static void drag(View slider, float y) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, y, 0));
    }

    @Test
    public void slidersChangeValuesWithinTheEngineRanges() {
        MosaicAceCustomQualityActivity activity = quality();
        int height = activity.photoCountSlider.getHeight();
        assertTrue(height > 0);

        // Top of the count slider gives the 10,000 maximum and the bottom gives the 100 minimum.
        drag(activity.photoCountSlider, 0);
        assertEquals(10_000, activity.photoCount);
        drag(activity.photoCountSlider, height);
        assertEquals(100, activity.photoCount);

        // The count slider's height is reused for the other two sliders, so they are expected to
        // share it; halfway up gives a blend near 0.45, within 0.011.
        drag(activity.blendingSlider, height / 2f);
        assertEquals(0.45f, activity.blendingFactor, 0.011f);
        drag(activity.blendingSlider, 0);
        assertEquals(EngineInterface.readMaxBlendingValue(), activity.blendingFactor, 0.001f);

        // At its top the resolution slider stops at mosaicMaxWidth, which must be below the
        // absolute resolutionMaxWidth.
        drag(activity.resolutionSlider, 0);
        assertEquals(activity.mosaicMaxWidth, activity.mosaicWidth);
        assertTrue(activity.mosaicWidth < activity.resolutionMaxWidth);
        drag(activity.resolutionSlider, height);
        assertEquals(activity.mosaicMinWidth, activity.mosaicWidth);
    }

    @Test
    public void removeWatermarkStaysLockedWhenUnpaidOrWrongCode() {
        MosaicAceCustomQualityActivity activity = quality();
        // Lets anything the activity posted during setup run before the purchase row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.purchaseProLayout.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the offer does not unlock anything here: the row stays visible and
        // PREMIUM_UNLOCK stays false.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.purchaseProLayout.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREMIUM_UNLOCK", false));

        activity.purchaseProLayout.performClick();
        // The neutral button of the offer opens the promotion-code dialog, which becomes the
        // latest dialog once the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(code).getView()).setText("NOT-A-CODE");
        // A wrong code must show the error toast and leave premiumUnlocked false and the purchase
        // row visible.
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.promotion_code_err), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.premiumUnlocked);
        assertEquals(View.VISIBLE, activity.purchaseProLayout.getVisibility());
    }

    /**
     * Build request for 12 tiles at 240 x 180, which keeps the master's 4:3 shape, with blend 0.5
     * and the watermark kept.
     */
    private Intent build(String masterPath) {
        return new Intent(RuntimeEnvironment.getApplication(), MosaicAceProgressActivity.class)
                .putExtra("MASTER_PHOTO_PATH", masterPath).putExtra("NTILES", 12)
                .putExtra("MOSAIC_WIDTH", 240).putExtra("MOSAIC_HEIGHT", 180).putExtra("FBLEND", 0.5f)
                .putExtra("REMOVE_WATER_MARK", false);
    }

    @Test
    public void buildWritesTheMosaicFromTheTilesAndOpensTheViewer() {
        ActivityController<MosaicAceProgressActivity> controller =
                Robolectric.buildActivity(MosaicAceProgressActivity.class, build(master.getAbsolutePath())).setup();
        MosaicAceProgressActivity activity = controller.get();
        // The thumbnail is set during setup, before the build itself finishes.
        assertNotNull(((ImageView) activity.findViewById(R.id.new_mosaic_thumbnail_view)).getDrawable());
        // The mosaic is built off the main thread, so the test polls until the build screen has
        // started the viewer.
        Photos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAcePhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(master.getAbsolutePath(), viewer.getStringExtra("MASTER_PHOTO_PATH"));
        File mosaic = new File(viewer.getStringExtra("MOSAIC_PHOTO_PATH"));
        // The file goes straight into the mosaic folder, named IMG_ followed by eight digits, an
        // underscore and six digits, as a .jpg.
        assertEquals(PathConstants.MOSAICACE_FOLDER, mosaic.getParent());
        assertTrue(mosaic.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap made = BitmapFactory.decodeFile(mosaic.getAbsolutePath());
        assertEquals(240, made.getWidth());
        assertEquals(180, made.getHeight());
        // cells on the left took the red tile, on the right the blue one
        int left = made.getPixel(30, 40), right = made.getPixel(210, 40);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
        // the watermark lightens the bottom right corner
        int marked = made.getPixel(230, 175);
        // Pure red and blue tiles have little green, so a green value above 60 in the corner means
        // the watermark was drawn, as REMOVE_WATER_MARK is false.
        assertTrue(Color.green(marked) > 60);

        // the viewer's answers are passed back up
        shadowOf(activity).receiveResult(viewer, -2, new Intent());
        assertEquals(-2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Each refusal must show the given toast, restart the main screen on a cleared task and
     * finish. The flags are compared exactly, so no other flag may be set.
     */
    private void assertRefused(String masterPath, int toast) {
        MosaicAceProgressActivity activity = Robolectric.buildActivity(MosaicAceProgressActivity.class, build(masterPath)).setup().get();
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buildRefusesMissingOrSmallMasterAndTooFewTiles() {
        // The cases run in this order on purpose: the first two fail on the master while the five
        // tiles are still scanned, and the tiles are rescanned only for the last case.
        assertRefused("/no/such/master.jpg", R.string.toast_master_photo_delete);
        // A master 99 pixels wide is refused as too small.
        File small = Photos.write(Photos.dir("DCIM/Camera"), "small.jpg", 99, 300, Color.RED, Color.RED, 1);
        assertRefused(small.getAbsolutePath(), R.string.toast_master_photo_too_small);
        // Rescans the engine with a single tile, so the valid master is refused only for having
        // too few tiles.
        Tiles.scanOnly(Photos.write(Photos.dir("DCIM/Few"), "one.jpg", Color.RED, 1));
        assertRefused(master.getAbsolutePath(), R.string.warning_minimum_tile_images);
    }

    @Test
    public void leavingDuringTheBuildCancelsIt() throws InterruptedException {
        ActivityController<MosaicAceProgressActivity> controller =
                Robolectric.buildActivity(MosaicAceProgressActivity.class, build(master.getAbsolutePath())).setup();
        // Pausing mid-build must cancel the build, set RESULT_CANCELED and finish the screen.
        controller.pause();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        // The poll thread halts the shared engine only after its sleep; it must not halt the next test's build.
        controller.get().mosaicThread.join();
        controller.get().resultThread.join();
    }
}
