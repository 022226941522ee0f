/*
 * Robolectric tests for the mosaic viewer: its loading indicator, pinch zoom, the watermark notice
 * tied to the purchase state, the magnifier raised by long press, drag or stylus hover, the done
 * and delete results, the fallback to the main screen for unreadable files, and the help overlay.
 * Before each test a 300 x 200 gradient PNG is written whose neighbouring pixels all differ, so
 * magnifier output can be compared pixel by pixel with the in-memory bitmap. The viewer loads the
 * photo and draws the magnifier patch asynchronously, so tests wait on visibility changes before
 * asserting. loadingView is static, so it reflects whichever viewer was opened last.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.alvoro.photogram.Photos;
import com.store.billing.util.Inventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerActivityTest {
    /**
     * The mosaic file on disk, and the same image in memory for exact pixel comparison.
     */
    File mosaic;
    Bitmap pixels;

    @Before
    public void aMosaic() throws Exception {
        Photos.registerMediaStore();
        pixels = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                // Red rises with x and green with y across the full 0-255 range, and blue wraps at
                // 256; for example, (299, 199) becomes rgb(255, 255, 242).
                pixels.setPixel(x, y, Color.rgb(x * 255 / 299, y * 255 / 199, (x + y) % 256));
            }
        }
        // Written as a lossless PNG into the CameraAce/MosaicAce folder, so decoded pixels match
        // the in-memory ones exactly.
        mosaic = new File(Photos.dir("CameraAce/MosaicAce"), "IMG_20261215_120000.png");
        try (FileOutputStream out = new FileOutputStream(mosaic)) {
            pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The path may be null; the failure test uses this to open a viewer with no usable extra.
     */
    private MosaicAcePhotoViewerActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicAcePhotoViewerActivity.class).putExtra("MOSAIC_PHOTO_PATH", path);
        return Robolectric.buildActivity(MosaicAcePhotoViewerActivity.class, intent).setup().get();
    }

    private MosaicAcePhotoViewerActivity openLoaded() {
        MosaicAcePhotoViewerActivity activity = open(mosaic.getAbsolutePath());
        // The photo loads off the main thread; the static loading view turning GONE marks the end
        // of the load.
        Photos.waitFor(() -> MosaicAcePhotoViewerActivity.loadingView.getVisibility() == View.GONE);
        return activity;
    }


    /** The magnifier shows the 100 x 100 patch of the file around the pointed pixel. */
    private void assertMagnifies(MosaicAcePhotoViewerActivity activity, float touchX, float touchY) {
        // The magnifier patch is drawn asynchronously; its loading clock turns INVISIBLE once the
        // patch is shown.
        Photos.waitFor(() -> activity.hoverLayout.findViewById(R.id.loading_clock).getVisibility() == View.INVISIBLE);
        float[] m = new float[9];
        activity.photoViewAttacher.getDisplayMatrix().getValues(m);
        // Inverts the display matrix, where m[0] and m[4] are the scales and m[2] and m[5] the
        // translations; with scale 2 and translation 10, a touch at x = 150 gives pixel 70.
        assertEquals(Math.round((touchX - m[2]) / m[0]), activity.pixelX);
        assertEquals(Math.round((touchY - m[5]) / m[4]), activity.pixelY);
        Bitmap shown = ((BitmapDrawable) activity.roundImageView.getDrawable()).getBitmap();
        for (int[] at : new int[][] {{0, 0}, {50, 50}, {99, 20}, {10, 99}}) {
            // The patch starts 50 pixels left of and above the pointed pixel, so shown (50, 50) is
            // the pointed pixel itself, and the other three points check the patch's edges.
            assertEquals(pixels.getPixel(activity.pixelX - 50 + at[0], activity.pixelY - 50 + at[1]), shown.getPixel(at[0], at[1]));
        }
        // The magnifier is centred horizontally on the finger, within one pixel.
        int centreX = activity.hoverParams.leftMargin + activity.hoverParams.width / 2;
        assertEquals(touchX, centreX, 1);
    }

    @Test
    public void opensTheMosaicZoomableWithTheWatermarkNotice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicAcePhotoViewerActivity.class)
                .putExtra("MOSAIC_PHOTO_PATH", mosaic.getAbsolutePath());
        // Only create() runs here, so the loading view can be seen while it is still visible,
        // before start and resume.
        ActivityController<MosaicAcePhotoViewerActivity> controller = Robolectric.buildActivity(MosaicAcePhotoViewerActivity.class, intent).create();
        assertEquals(View.VISIBLE, MosaicAcePhotoViewerActivity.loadingView.getVisibility());
        MosaicAcePhotoViewerActivity activity = controller.start().resume().visible().get();
        Photos.waitFor(() -> MosaicAcePhotoViewerActivity.loadingView.getVisibility() == View.GONE);
        // The drawable holds the full 300-pixel width, not a scaled-down copy.
        assertEquals(300, ((BitmapDrawable) activity.photoViewAttacher.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_wm).getVisibility());
        assertFalse(activity.premiumUnlocked);

        // mapRadius(1) gives the current zoom factor of the display matrix.
        float scale = activity.photoViewAttacher.getDisplayMatrix().mapRadius(1);
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] from = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The two fingers start 100 pixels apart and end 200 apart, so the pinch should double the
        // zoom.
        from[0].x = 110; from[1].x = 210; from[0].y = from[1].y = 150;
        MotionEvent.PointerCoords[] to = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        to[0].x = 60; to[1].x = 260; to[0].y = to[1].y = 150;
        activity.photoViewAttacher.dispatchTouchEvent(Photos.motion(MotionEvent.ACTION_DOWN, 110, 150));
        // The action carries pointer index 1 in its index bits, which marks the second finger
        // going down.
        activity.photoViewAttacher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, from, 0, 0, 1, 1, 0, 0, 0, 0));
        activity.photoViewAttacher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, to, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2 * scale, activity.photoViewAttacher.getDisplayMatrix().mapRadius(1), 0.01f);
    }

    @Test
    public void ownedUpgradeHidesTheWatermarkNotice() {
        // The ownership flag is static, so the finally block resets it to keep later tests
        // unowned.
        Inventory.setOwned("remove_watermark", true);
        try {
            MosaicAcePhotoViewerActivity activity = openLoaded();
            assertEquals(View.GONE, activity.findViewById(R.id.remove_wm).getVisibility());
            // An owned upgrade also stores PREMIUM_UNLOCK in default preferences.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREMIUM_UNLOCK", false));
        } finally {
            Inventory.setOwned("remove_watermark", false);
        }
    }

    @Test
    public void longPressAndDragShowTheMagnifierUntilTheFingerLifts() {
        MosaicAcePhotoViewerActivity activity = openLoaded();
        // The magnifier is added as one extra child of rootLayout, so the child count shows
        // whether it is up.
        int base = activity.rootLayout.getChildCount();
        View photo = activity.photoViewAttacher;
        photo.dispatchTouchEvent(Photos.motion(MotionEvent.ACTION_DOWN, 150, 180));
        // DOWN followed by performLongClick stands for a long press at (150, 180).
        photo.performLongClick();
        assertEquals(base + 1, activity.rootLayout.getChildCount());
        assertMagnifies(activity, 150, 180);

        // A drag while the magnifier is up moves it and redraws the patch for the new point.
        photo.dispatchTouchEvent(Photos.motion(MotionEvent.ACTION_MOVE, 170, 200));
        assertMagnifies(activity, 170, 200);

        // Lifting the finger removes the magnifier.
        photo.dispatchTouchEvent(Photos.motion(MotionEvent.ACTION_UP, 170, 200));
        assertEquals(base, activity.rootLayout.getChildCount());

        // not while the selection button is selected
        activity.findViewById(R.id.mosaic_compare_controls).performClick();
        photo.dispatchTouchEvent(Photos.motion(MotionEvent.ACTION_DOWN, 150, 180));
        photo.performLongClick();
        assertEquals(base, activity.rootLayout.getChildCount());
    }

    @Test
    public void penHoverHeldShowsTheMagnifierAndExitHidesIt() {
        MosaicAcePhotoViewerActivity activity = openLoaded();
        int base = activity.rootLayout.getChildCount();
        View photo = activity.photoViewAttacher;
        photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 160, 170));
        // After 200 ms of hover nothing is shown yet; the magnifier appears by the 400 ms mark,
        // and a hover exit removes it at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(base, activity.rootLayout.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(base + 1, activity.rootLayout.getChildCount());
        assertMagnifies(activity, 160, 170);
        photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 160, 170));
        assertEquals(base, activity.rootLayout.getChildCount());

        // exit before the patch is drawn: the task still finishes, without its magnifier
        List<Runnable> held = new ArrayList<>();
        // Holds the AsyncTask work instead of running it, so the hover can end before the patch is
        // drawn.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 160, 170));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The magnifier frame is added before its patch task has run.
        assertEquals(base + 1, activity.rootLayout.getChildCount());
        photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 160, 170));
        // Exactly one patch task was queued; running it after the exit must neither bring the
        // magnifier back nor close the viewer.
        assertEquals(1, held.size());
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base, activity.rootLayout.getChildCount());
        assertFalse(activity.isFinishing());
    }

    /**
     * Single-pointer event whose tool type is stylus, so the viewer treats it as a pen touch
     * rather than a finger.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void penTouchRightAfterHoverExitKeepsMagnifyingButNotASecondLater() throws Exception {
        MosaicAcePhotoViewerActivity activity = openLoaded();
        int base = activity.rootLayout.getChildCount();
        View photo = activity.photoViewAttacher;
        // Round one touches right after the hover exit and expects the magnifier back; round two
        // waits a second and expects none.
        for (long wait : new long[] {0, 1000}) {
            photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 160, 170));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            photo.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 160, 170));
            assertEquals(base, activity.rootLayout.getChildCount());
            // The wait is a real Thread.sleep rather than idleFor, so the looper runs nothing
            // during the gap.
            Thread.sleep(wait);
            photo.dispatchTouchEvent(pen(MotionEvent.ACTION_DOWN, 160, 170));
            assertEquals(wait == 0 ? base + 1 : base, activity.rootLayout.getChildCount());
            photo.dispatchTouchEvent(pen(MotionEvent.ACTION_UP, 160, 170));
            // Flushes pending main-thread work before the next round starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void doneKeepsTheMosaicAndDeleteRemovesIt() {
        MosaicAcePhotoViewerActivity activity = openLoaded();
        // Done returns RESULT_OK and keeps the file; a second viewer's delete then returns -2 and
        // removes it, each with its own toast.
        activity.findViewById(R.id.preview_done_button_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(mosaic.exists());
        assertEquals(activity.getString(R.string.toast_mosaic_save), ShadowToast.getTextOfLatestToast());

        MosaicAcePhotoViewerActivity second = openLoaded();
        second.findViewById(R.id.preview_delete_button_layout).performClick();
        assertEquals(-2, shadowOf(second).getResultCode());
        assertFalse(mosaic.exists());
        assertEquals(second.getString(R.string.toast_mosaic_discard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingOrUnreadableMosaicGoesBackToTheMainScreen() throws Exception {
        // Four failures: a missing file, no path at all, a text file with an image name and a PNG
        // with damaged pixel data; each must toast, start the main screen and finish.
        for (String path : new String[] {"/no/such/mosaic.jpg", null, writeText(), writeDamaged()}) {
            MosaicAcePhotoViewerActivity activity = open(path);
            // Failure is found during the asynchronous load, so the test waits for the viewer to
            // start finishing.
            Photos.waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.warning_mosaic_load_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(MosaicAceMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    private String writeText() throws Exception {
        File file = new File(mosaic.getParent(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        return file.getAbsolutePath();
    }

    /** A mosaic whose header reads but whose pixel data is damaged. */
    private String writeDamaged() throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(mosaic.toPath());
        // Fills from the middle up to the last 12 bytes, PNG's IEND chunk, with one constant byte,
        // so the signature and header still read.
        java.util.Arrays.fill(data, data.length / 2, data.length - 12, (byte) 0x5A);
        File file = new File(mosaic.getParent(), "damaged.png");
        java.nio.file.Files.write(file.toPath(), data);
        return file.getAbsolutePath();
    }

    @Test
    public void helpShowsOnceAndHidesOnTouch() {
        MosaicAcePhotoViewerActivity activity = openLoaded();
        // The help view must show only on the first opening and hide on touch; the object returned
        // must still have a loaded photoBitmap.
        assertNotNull(Photos.assertHelpShowsOnce(activity.findViewById(R.id.viewer_help), this::openLoaded).photoBitmap);
    }
}
