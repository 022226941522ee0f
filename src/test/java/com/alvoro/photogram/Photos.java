/*
 * Sets up the device for the Robolectric tests and puts test images on it. registerMediaStore
 * wipes external storage and pins it to the app's fixed root, then installs the media-store
 * provider. After that, dir and write create coloured image files there for the tests to query.
 * waitFor and assertHelpShowsOnce drive the main looper, so that results posted back from worker
 * threads and delayed view changes actually run. registerMediaStore must come before dir, because
 * dir resolves against the external storage directory that registerMediaStore sets.
 */
package com.alvoro.photogram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.alvoro.photogram.util.PathConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import mediastore.MediaStoreProvider;

/** Test helper: registers the media-store stand-in and writes photos into external storage. */
public class Photos {
    /**
     * Registers the media store over an empty external storage. The app's paths are constants taken
     * once per process (as on a device), so storage is pinned to that same folder in every test.
     */
    public static void registerMediaStore() {
        File root = new File(PathConstants.EXTERNAL_STORAGE_ROOT);
        // Clearing the shared root removes images an earlier test left behind, so image counts in
        // each test start at zero.
        delete(root);
        root.mkdirs();
        // Pointing Environment at the same folder makes Environment.getExternalStorageDirectory,
        // as used by dir, agree with the app's constant paths.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** A device without the CameraAce app: intents that nothing resolves are refused. */
    public static void withoutCameraAce() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException from startActivity
        // when no activity resolves the intent, as a device would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Runs the main looper until the condition holds (worker threads post back to it), for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit uses System time rather than SystemClock, so the 20 s counts real waiting. The
        // 10 ms sleep gives background threads time to post their results.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything posted in the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-pointer touch or hover event at (x, y). */
    public static MotionEvent motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, the meta state is 0, and the event carries only
        // one pointer.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** The help overlay shows 600 ms after the start, hides on touch and stays hidden when the screen starts again, which is returned. */
    public static <A extends Activity> A assertHelpShowsOnce(View help, Supplier<A> startAgain) {
        // idleFor moves the looper clock forward 600 ms, which runs the delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, help.getVisibility());
        help.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 10, 10));
        assertEquals(View.GONE, help.getVisibility());
        A again = startAgain.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The restarted screen's overlay is a new view, so it is looked up by the old one's id.
        assertEquals(View.GONE, again.findViewById(help.getId()).getVisibility());
        return again;
    }

    /**
     * Deletes children first, because File.delete removes only empty folders. listFiles gives null
     * for a plain file or a missing path, and that ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /**
     * Creates the folder if needed; mkdirs returns false for a folder that already exists, and
     * that result is ignored.
     */
    public static File dir(String relative) {
        File dir = new File(Environment.getExternalStorageDirectory(), relative);
        dir.mkdirs();
        return dir;
    }

    /** Writes a JPEG (or PNG by name) of one colour, left half and right half, modified at the given second. */
    public static File write(File dir, String name, int width, int height, int left, int right, long modifiedSeconds) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        // The right half starts at width / 2 with integer division: at 64 px the left colour
        // covers 0 to 31 and the right covers 32 to 63, and at 5 px the left gets 2 px and the
        // right 3 px.
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every name not ending in .png, .jpg included, is written as JPEG at quality 95, so
            // the colours read back are near the given ones but not exact.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // File times are in milliseconds, so 1000 s becomes 1 000 000 ms.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    public static File write(File dir, String name, int color, long modifiedSeconds) {
        // A 64 by 48 image in one colour.
        return write(dir, name, 64, 48, color, color, modifiedSeconds);
    }

    /** Marks a JPEG as taken turned: the EXIF orientation of the given degrees. */
    public static void setOrientation(File file, int degrees) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Any degrees other than 90 and 180, 0 included, give ROTATE_270.
        int value = degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                : degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : ExifInterface.ORIENTATION_ROTATE_270;
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(value));
        // saveAttributes rewrites the file and so changes its modification time; the old time is
        // put back so the photo keeps the date write gave it.
        long modified = file.lastModified();
        exif.saveAttributes();
        file.setLastModified(modified);
    }
}
