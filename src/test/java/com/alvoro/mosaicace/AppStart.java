/*
 * Runs the app's real launch path in Robolectric and reports what the first screen shows. It seeds
 * a fake media store, optionally copies photos in, and resolves the launcher activity from the
 * manifest. It then follows up to three hand-overs to newer activities. Finally it draws the last
 * window into a PNG and prints its visible texts, the gallery size and any showing dialog message.
 */
package com.alvoro.mosaicace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.alvoro.photogram.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as Android does (PApp, then the LAUNCHER activity of the manifest) on a device
 * without CameraAce, with the photos of -Dphotos=DIR in its storage; writes
 * target/screens/start.png and prints what the screen shows. Not part of the test run:
 * mvn -q test -Dtest=AppStart -Dphotos=/path/to/photos
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Photos.registerMediaStore();
        Photos.withoutCameraAce();
        // Without the photos property, no photos are copied into storage.
        String photos = System.getProperty("photos");
        if (photos != null) {
            File[] files = new File(photos).listFiles();
            File into = Photos.dir("DCIM/Camera");
            // listFiles gives null for a missing or unreadable folder, and then nothing is copied.
            // Subfolders are skipped, and a name already present in the target folder makes
            // Files.copy throw.
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) Files.copy(file.toPath(), new File(into, file.getName()).toPath());
            }
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when no launcher activity resolves for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The explicit class name is what start() loads by reflection.
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = start(intent);
        // an activity that hands over to another one and ends, as the first run does
        for (int hop = 0; hop < 3 && activity.isFinishing(); hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = start(next);
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size here, and native graphics mode makes draw
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        describe(screen, "  ");
        // getLatestDialog is not tied to the current activity, so only an alert that is still
        // showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Running the main looper a second ahead lets posted and delayed startup work finish
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Walks the view tree depth first. A view that isn't visible hides its whole subtree, empty
     * texts print nothing, and the indent stays the same at every depth.
     */
    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof Gallery) {
            System.out.println(indent + "Gallery: " + ((Gallery) view).getCount() + " items (the camera item, then the mosaics)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
