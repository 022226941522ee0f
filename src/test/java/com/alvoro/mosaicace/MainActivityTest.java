/*
 * Robolectric tests drive MosaicAceMainActivity through its mosaic gallery, context menu, pinch
 * zoom, camera capture and buttons, and native graphics mode lets them make and check real
 * bitmaps. Before each test, twoMosaics writes two mosaics under CameraAce/MosaicAce and one
 * unrelated photo under DCIM/Camera. Most tests launch through start(), which marks the first run
 * as done; only firstRunSendsTheUserToTheTileScan launches without it. The helpers contextMenu,
 * choose and the two pinch overloads build the input a user would give and idle the main looper,
 * so that posted work has run before anything is asserted.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alvoro.photogram.GalleryAdapter;
import com.alvoro.photogram.Photos;
import com.alvoro.photogram.util.UtilBmp;
import com.alvoro.photogram.util.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Written with timestamps 1000 and 2000, so the gallery lists second at position 1 and first
     * at position 2, after the camera item at position 0.
     */
    File first;
    File second;

    @Before
    public void twoMosaics() {
        // This runs before any photo is written, and the gallery counts asserted below depend on
        // what it sets up.
        Photos.registerMediaStore();
        File mosaics = Photos.dir("CameraAce/MosaicAce");
        // The last argument orders the photos: the gallery puts the file written with 2000 ahead
        // of the one written with 1000.
        first = Photos.write(mosaics, "IMG_1.jpg", Color.RED, 1000);
        second = Photos.write(mosaics, "IMG_2.jpg", Color.BLUE, 2000);
        // This photo lies outside the mosaic folder, and the count of 3 below shows that the
        // gallery leaves it out.
        Photos.write(Photos.dir("DCIM/Camera"), "not-a-mosaic.jpg", Color.GREEN, 3000);
    }

    private static MosaicAceMainActivity start() {
        // Setting first_time to true marks the first run as done, so onCreate shows the gallery
        // and does not hand off to the tile scan. commit() writes synchronously, so the value is
        // stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", true).commit();
        return Robolectric.buildActivity(MosaicAceMainActivity.class).setup().get();
    }

    @Test
    public void firstRunSendsTheUserToTheTileScan() {
        // Built without the preference, so this launch takes the first-run path.
        MosaicAceMainActivity activity = Robolectric.buildActivity(MosaicAceMainActivity.class).setup().get();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceCellPhotosActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("FIRST_TIME_RUN", false));
        assertTrue(activity.isFinishing());
        // The activity records first_time itself before finishing, so the next launch opens the
        // gallery.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_time", false));
    }

    @Test
    public void galleryShowsTheCameraItemAndTheMosaics() {
        MosaicAceMainActivity activity = start();
        // 3 = the camera item plus the two mosaics.
        assertEquals(3, activity.fileAdapter.getCount());
        assertEquals(second.getAbsolutePath(), activity.fileAdapter.getPath(1));
        assertEquals(first.getAbsolutePath(), activity.fileAdapter.getPath(2));

        // an adapter without a cursor queries the mosaics again
        assertEquals(second.getAbsolutePath(), new GalleryAdapter(activity, null).getPath(1));
        assertEquals(second.getName(), new GalleryAdapter(activity, null).getPhotoItem(1).displayName);
        // getUri gives a content Uri that UtilBmp.getPathFromUri resolves back to the same file.
        assertEquals(second.getAbsolutePath(), UtilBmp.getPathFromUri(activity, new GalleryAdapter(activity, null).getUri(1)));
        assertFalse(new GalleryAdapter(activity, null).isPrivate(1));
    }

    /** Long-presses a gallery item; returns its context menu, or null when it has none. */
    private static ListView contextMenu(MosaicAceMainActivity activity, int position) {
        // Idling lays the list out first; getChildAt takes an index among the visible children, so
        // the adapter position is shifted by the first visible one.
        shadowOf(Looper.getMainLooper()).idle();
        View item = activity.galleryView.getChildAt(position - activity.galleryView.getFirstVisiblePosition());
        activity.galleryView.showContextMenuForChild(item);
        Dialog menu = ShadowDialog.getLatestDialog();
        // An item without a menu leaves no showing AlertDialog, and this returns null for it.
        return menu instanceof AlertDialog && menu.isShowing() ? ((AlertDialog) menu).getListView() : null;
    }

    private static void choose(ListView menu, int index) {
        // Clicking with a null view is enough to pick an entry; index serves as both the position
        // and the id.
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingAMosaicRemovesItsFileAfterConfirming() {
        MosaicAceMainActivity activity = start();
        // The camera item at position 0 has no context menu.
        assertNull(contextMenu(activity, 0));
        ListView menu = contextMenu(activity, 2);
        // Two entries: delete at index 0 and view at index 1.
        assertEquals(2, menu.getAdapter().getCount());
        choose(menu, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling keeps the file and clears the activity's dialogShowing flag.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.exists());
        assertFalse(activity.dialogShowing);

        // The same path again, this time confirming the deletion.
        choose(contextMenu(activity, 2), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        // The count drops from 3 to 2 once the deleted file is gone.
        assertEquals(2, activity.fileAdapter.getCount());
        assertEquals(activity.getString(R.string.file_delete) + "\n" + first.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewingAMosaicOpensTheViewerOnIt() {
        MosaicAceMainActivity activity = start();
        // Position 1 holds the newer mosaic, and entry 1 is view.
        choose(contextMenu(activity, 1), 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAcePhotoViewerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), view.getStringExtra("MOSAIC_PHOTO_PATH"));
    }

    /**
     * Builds a two-finger event centred at x = 160, y = 200 with the fingers span apart: span 100
     * puts them at x = 110 and x = 210. The pointer ids are 0 and 1.
     */
    private static MotionEvent pinch(int action, float span) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 160 - span / 2;
        coords[1].x = 160 + span / 2;
        coords[0].y = coords[1].y = 200;
        long now = SystemClock.uptimeMillis();
        // After the two pointers, the arguments are metaState, buttonState, xPrecision,
        // yPrecision, deviceId, edgeFlags, source and flags.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Plays one whole pinch: a down for the first finger, a pointer-down for the second, ten moves
     * and a pointer-up. From 100 to 300, the span is 120 at step 1 and 300 at step 10.
     */
    private static void pinch(MosaicAceMainActivity activity, float from, float to) {
        View gallery = activity.galleryView;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160 - from / 2, 200, 0);
        activity.gestureDetector.onTouchEvent(down);
        // Pointer index 1 is packed into the action's index bits.
        activity.gestureDetector.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        for (int step = 1; step <= 10; step++) {
            // The moves are dispatched through the gallery view, not fed straight to the detector,
            // so they take the path a real touch takes.
            gallery.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, from + (to - from) * step / 10));
        }
        activity.gestureDetector.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
    }

    @Test
    public void pinchZoomsTheThumbnailsWithinBoundsAndTogglesTheBars() {
        MosaicAceMainActivity activity = start();
        activity.galleryView.setSelection(1);
        // The starting thumbnail height, captured before any zoom, is what the bounds below are
        // measured against.
        int base = activity.baseHeight;

        // one pinch zooms once, however many thumbnails show
        pinch(activity, 100, 300);
        assertTrue(activity.galleryView.getChildCount() > 1);
        // A 100 to 300 pinch grows the thumbnails but stays strictly below the 1.5 × base maximum.
        assertTrue(activity.fileAdapter.thumbHeight > base && activity.fileAdapter.thumbHeight < base * 1.5);
        pinch(activity, 100, 300);
        // The second pinch is clamped at the maximum: with base 200 the height is 300.
        assertEquals(Math.round(base * 1.5f), activity.fileAdapter.thumbHeight);
        // Reaching the maximum hides both bars, sets overlayShown and shows the max-zoom toast.
        assertEquals(View.INVISIBLE, activity.topBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.bottomBar.getVisibility());
        assertTrue(activity.overlayShown);
        assertEquals(activity.getString(R.string.main_max_zoom), ShadowToast.getTextOfLatestToast());

        // Twelve shrinking pinches are enough to reach the lower bound of round(base × 0.33),
        // which is 66 for base 200.
        for (int i = 0; i < 12; i++) {
            pinch(activity, 300, 60);
        }
        assertEquals(Math.round(base * 0.33f), activity.fileAdapter.thumbHeight);
        assertEquals(View.VISIBLE, activity.topBar.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomLabel.getVisibility());
    }

    @Test
    public void cameraItemCapturesAMasterForTheTileScreen() {
        MosaicAceMainActivity activity = start();
        // The camera view sits inside the view for item 0, built fresh here from the adapter.
        View camera = activity.fileAdapter.getView(0, null, activity.galleryView).findViewById(R.id.camera);
        long now = SystemClock.uptimeMillis();
        // A real down and up 50 ms apart, not performClick; idling for a second lets any delayed
        // handling start the capture.
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PathConstants.REQUEST_CODE_CAMERA, capture.requestCode);

        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The capture result carries the photo as the data extra, which is how
        // ACTION_IMAGE_CAPTURE returns a small bitmap.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent tiles = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceCellPhotosActivity.class.getName(), tiles.getComponent().getClassName());
        assertTrue(tiles.getBooleanExtra("MASTER_CAMERA", false));
        assertTrue(new File(tiles.getStringExtra("CAMERA_PHOTO_PATH")).exists());
        // The activity keeps the very same bitmap instance in the static cameraBitmap. It also
        // saves a file, whose path is passed on as CAMERA_PHOTO_PATH.
        assertEquals(photo, MosaicAceMainActivity.cameraBitmap);
    }

    @Test
    public void buttonsOpenTheirScreensAndHelpShowsOnce() {
        MosaicAceMainActivity activity = start();
        activity.findViewById(R.id.drw_mosaic_bt).performClick();
        assertEquals(MosaicAceMasterPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.info_btn).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View help = activity.findViewById(R.id.main_help);
        assertEquals(View.GONE, help.getVisibility());
        // Each call of the lambda builds a new activity without touching first_time, so the helper
        // can compare help visibility across launches.
        Photos.assertHelpShowsOnce(help, () -> Robolectric.buildActivity(MosaicAceMainActivity.class).setup().get());
    }
}
