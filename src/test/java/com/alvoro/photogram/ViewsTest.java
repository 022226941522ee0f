/*
 * Robolectric tests of the photo views. They cover ImageLoader's placeholder, background decode
 * and cache; CursorGridAdapter binding media-store rows and marking a chosen path;
 * FolderSelectionAdapter grouping images by folder; and ViewTouchImage's fit, pinch, pan limits
 * and fling. Each test writes images with Photos after registerMediaStore, then idles the main
 * looper so worker results reach the views. Touch events carry real pointer ids and coordinates,
 * so multi-finger gestures reach the view as they would on a device.
 */
package com.alvoro.photogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvoro.photogram.cache.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time so the loader's
     * posted result is applied. A TransitionDrawable shows that the decoded image has replaced the
     * placeholder. On timeout it returns whatever is set, so the caller's cast or assert fails.
     */
    private static Drawable waitForLoad(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    @Test
    public void loaderShowsPlaceholderThenThumbnailAndCaches() throws Exception {
        Photos.registerMediaStore();
        Photos.write(Photos.dir("DCIM/Camera"), "a.jpg", 64, 48, Color.RED, Color.RED, 1000);
        Cursor cursor = ThemeSettings.queryAllImages();
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImageLoader loader = new ImageLoader(activity, 0, 0, false);
        ImageView view = new ImageView(activity);
        loader.loadImage(id, view, null);
        // The placeholder is set at once, before decoding. Its width divided by 8 being 8 means it
        // is 64 to 71 px wide.
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() / 8);
        // Layer 1 of the transition is the decoded thumbnail. It keeps the 64 px width of the
        // written image, and red within 8 of 255 allows for JPEG loss.
        Drawable loaded = ((TransitionDrawable) waitForLoad(view)).getDrawable(1);
        Bitmap thumb = ((BitmapDrawable) loaded).getBitmap();
        assertEquals(64, thumb.getWidth());
        assertEquals(255, Color.red(thumb.getPixel(10, 10)), 8);
        // The cache key is the id as text.
        assertNotNull(loader.getBitmapFromCache(String.valueOf(id)));

        ImageView again = new ImageView(activity);
        // A second load of the same id takes the cached bitmap at once, with no transition, so the
        // very same Bitmap is set.
        loader.loadImage(id, again, null);
        assertEquals(thumb, ((BitmapDrawable) again.getDrawable()).getBitmap());
    }

    @Test
    public void gridBindsCursorAndHighlightsSelectedPath() throws Exception {
        Photos.registerMediaStore();
        File dir = Photos.dir("DCIM/Camera");
        Photos.write(dir, "a.jpg", Color.RED, 1000);
        File picked = Photos.write(dir, "b.jpg", Color.BLUE, 2000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CursorGridAdapter adapter = new CursorGridAdapter(activity, ThemeSettings.queryAllImages());
        // Adding b.jpg's path to the item list marks it. indexOfPath puts b.jpg at row 0, so here
        // rows run from the newest modification time.
        adapter.getItems().add(new GalleryItem(picked.getAbsolutePath(), null));
        GridView grid = new GridView(activity);
        assertEquals(2, adapter.getCount());

        ImageView first = (ImageView) adapter.getView(0, null, grid);
        ImageView second = (ImageView) adapter.getView(1, null, grid);
        // The marked row gets a cyan background and 4 px padding; the unmarked row stays
        // transparent.
        assertEquals(Color.CYAN, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(4, first.getPaddingLeft());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) second.getBackground()).getColor());
        assertTrue(waitForLoad(first) instanceof TransitionDrawable);
        assertEquals(0, adapter.indexOfPath(picked.getAbsolutePath()));

        adapter.setSelectedPosition(CursorGridAdapter.MODE_SELECTION);
        // After MODE_SELECTION is passed to setSelectedPosition, rebinding row 0 into its old view
        // drops the padding to 0.
        adapter.getView(0, first, grid);
        assertEquals(0, first.getPaddingLeft());

        // the path of the asked row, wherever the cursor stands
        adapter.getView(1, second, grid);
        assertEquals(picked.getAbsolutePath(), adapter.getPathAt(0));
        Cursor old = adapter.getCursor();
        // changeCursor(null) closes the old cursor and leaves the count at 0.
        adapter.changeCursor(null);
        assertTrue(old.isClosed());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void folderListKeepsItsSelectionInRangeAndTakesPathsWithASlash() {
        Photos.registerMediaStore();
        File camera = Photos.dir("DCIM/Camera");
        Photos.write(camera, "a.jpg", Color.RED, 1000);
        Photos.write(camera, "b.jpg", Color.RED, 2000);
        Photos.write(Photos.dir("Pictures/Trips"), "c.jpg", Color.BLUE, 3000);
        // folders is a static field, so a list built in an earlier test would otherwise survive;
        // clearing it makes the adapter query again.
        ReflectionHelpers.setStaticField(FolderSelectionAdapter.class, "folders", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FolderSelectionAdapter adapter = new FolderSelectionAdapter(activity, null);
        // Two folders: DCIM/Camera with two images and Pictures/Trips with one.
        assertEquals(2, adapter.getCount());
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals(adapter.getFolder(1), adapter.getFolder(adapter.findPosition("/no/such/folder")));
        // A trailing slash on the folder path still finds its two images.
        assertEquals(2, adapter.queryImagesInFolder(camera.getAbsolutePath() + "/").getCount());
    }

    private static float[] values(ViewTouchImage view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static MotionEvent touch(int action, float... xy) {
        // One pointer per (x, y) pair, with ids 0, 1 and on in the order given; a leftover odd
        // value is ignored. For POINTER_DOWN and POINTER_UP, callers put the pointer index into
        // the action bits themselves.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Precision is 1 in both axes; meta state, buttons, device, edge flags, source and flags
        // are all 0.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchImagePansZoomsAndFlingsWithinBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTouchImage view = new ViewTouchImage(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, view.getWidth());
        // An 800 px image in a 400 px view fits at 0.45, not 0.5: 800 × 0.45 = 360 px, centred
        // with (400 − 360) / 2 = 20 px on each side. That 20 is the MTRANS_X checked after the
        // one-finger drag.
        float fit = values(view)[Matrix.MSCALE_X];
        assertEquals(0.45f, fit, 0.01f);

        // one finger cannot move an image that fits
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 100, 100));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(20f, values(view)[Matrix.MTRANS_X], 0.5f);

        // pinch out from 100 px to 300 px apart: three times larger
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 150, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200));
        // The fingers spread from 100 to 300 px apart, a ratio of 3, so the scale becomes about 3
        // × 0.45 = 1.35 and getZoom reports 3 relative to the fit.
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 350, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, 50, 200));
        assertEquals(3 * fit, values(view)[Matrix.MSCALE_X], 0.01f);
        assertEquals(3f, view.getZoom(), 0.01f);

        // a drag pans, and stops where the image edge meets the view edge
        float x = values(view)[Matrix.MTRANS_X];
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 150, 200));
        assertEquals(x - 50, values(view)[Matrix.MTRANS_X], 0.5f);
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, -2000, 200));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, -2000, 200));
        // The image is 3 × 0.45 × 800 ≈ 1080 px wide, so the offset furthest left is 400 − 1080 =
        // −680, and the drag to −2000 stops there.
        float imageWidth = 3 * fit * 800;
        assertEquals(400 - imageWidth, values(view)[Matrix.MTRANS_X], 1f);

        // a fling keeps panning after the finger lifts
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A positive vertical speed: after 2 s of looper time the y offset has grown but stays at
        // or below 0, so the image's top edge never comes down past the view's top.
        view.fling(0, 2000, 100, 100);
        float y = values(view)[Matrix.MTRANS_Y];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(values(view)[Matrix.MTRANS_Y] > y);
        assertTrue(values(view)[Matrix.MTRANS_Y] <= 0);
    }
}
