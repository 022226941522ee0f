/*
 * Robolectric tests of the tile photo screen. Before each test, three red JPEGs, three blue PNGs
 * and one green master photo with a 90 degree EXIF orientation are written into three new folders,
 * so a full scan finds 7 tiles. Tests drive the screen through clicks, dialog buttons and looper
 * idling. They then read the activity's static folders, folderIds, cellPhotos and
 * cellPhotoAdapter, plus EngineInterface counts. Scans finish asynchronously and clear
 * activity.scanning when done, so tests poll that flag.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvoro.photogram.Photos;
import com.alvoro.photogram.util.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CellPhotosActivityTest {
    /** Folder names of this test's own: the engine keeps the tiles of earlier tests' photos. */
    static int run;
    /**
     * Folder names for this run, Red<n> and Blue<n>, kept so their list positions can be found.
     */
    String red;
    String blue;
    /**
     * The master photo the screen is opened with; it also becomes a folder holding one tile.
     */
    File master;

    @Before
    public void photosInTwoFolders() throws Exception {
        Photos.registerMediaStore();
        Photos.withoutCameraAce();
        // The counter is incremented before the names are built, so the first test uses Red1,
        // Blue1 and Master1.
        run++;
        red = "Red" + run;
        blue = "Blue" + run;
        for (int i = 0; i < 3; i++) {
            Photos.write(Photos.dir("DCIM/" + red), "r" + i + ".jpg", Color.RED, 1000 + i);
            Photos.write(Photos.dir("Pictures/" + blue), "b" + i + ".png", Color.BLUE, 2000 + i);
        }
        // Its 200 and 100 sizes, turned by the 90 degree orientation set next, are why the master
        // test expects a bitmap 100 wide and 200 tall.
        master = Photos.write(Photos.dir("DCIM/Master" + run), "master.jpg", 200, 100, Color.GREEN, Color.GREEN, 3000);
        Photos.setOrientation(master, 90);
        // the tile screen starts a scan by itself until a first run has been made
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", true).commit();
    }

    /**
     * setup takes the activity through create, start and resume, so its views exist when the test
     * reads them.
     */
    private MosaicAceCellPhotosActivity start(Intent intent) {
        return Robolectric.buildActivity(MosaicAceCellPhotosActivity.class, intent).setup().get();
    }

    /**
     * The master path goes in under KEY_MASTER_PHOTO_PATH; the screen later passes it on under a
     * different key, MASTER_PHOTO_PATH.
     */
    private Intent withMaster() {
        return new Intent(RuntimeEnvironment.getApplication(), MosaicAceCellPhotosActivity.class)
                .putExtra("KEY_MASTER_PHOTO_PATH", master.getAbsolutePath());
    }

    /** Presses Refresh (confirming when tiles exist already) and waits for the scan to end. */
    private void scan(MosaicAceCellPhotosActivity activity) {
        activity.findViewById(R.id.cell_photos_refresh_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // With no tiles yet, Refresh scans at once and shows no dialog, so the confirmation is
        // clicked only when one is showing.
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work that the Yes button posts to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The scan ends asynchronously, so this polls until the activity clears its scanning flag.
        Photos.waitFor(() -> !activity.scanning);
    }

    private static String countText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.photo_count)).getText().toString();
    }

    private static List<String> folderNames() {
        List<String> names = new ArrayList<>();
        // Each folder's subtitle holds its folder name, which the assertions compare with red,
        // blue and Master<n>.
        for (PresetInfo folder : MosaicAceCellPhotosActivity.folders) names.add(folder.getSubtitle());
        return names;
    }

    private static int folderIndex(String name) {
        // Returns -1 when no folder has that name.
        return folderNames().indexOf(name);
    }

    @Test
    public void refreshScansPhotosIntoFoldersOfSelectedTiles() {
        MosaicAceCellPhotosActivity activity = start(withMaster());
        scan(activity);

        assertTrue(folderNames().containsAll(java.util.Arrays.asList(red, blue, "Master" + run)));
        assertEquals(3, folderNames().size());
        // The count of 7 selected is 3 red, 3 blue and the master; every scanned tile starts out
        // selected.
        assertEquals("7 tile images selected", countText(activity));
        assertEquals(7, EngineInterface.readAllSelectedCellPhotoCount());
        int shown = MosaicAceCellPhotosActivity.cellPhotos.size();
        // The grid shows the tiles of the first folder in the list, whose engine id is
        // folderIds[0].
        assertEquals(EngineInterface.readCellPhotoCount(MosaicAceCellPhotosActivity.folderIds[0]), shown);
        // each tile is a small square image of its photo's colour
        SettingItem tile = MosaicAceCellPhotosActivity.cellPhotos.get(0);
        // A tile's subtitle is the path of its square tile image, and its title is the path of the
        // source photo.
        Bitmap square = android.graphics.BitmapFactory.decodeFile(tile.getSubtitle());
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(new File(tile.getTitle()).exists());
        assertFalse(activity.isFinishing());

        // scanning again asks first; No leaves the tiles as they are
        activity.findViewById(R.id.cell_photos_refresh_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_refresh_message), shadowOf(ask).getMessage().toString());
        // No closes the dialog without scanning: scanning stays false and the engine still holds 7
        // tiles.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.scanning);
        assertEquals(7, EngineInterface.getAllCellPhotoCount());
    }

    @Test
    public void tappingTilesAndFoldersTogglesTheirSelection() {
        MosaicAceCellPhotosActivity activity = start(withMaster());
        scan(activity);
        ListView folderList = activity.findViewById(R.id.cell_photos_folder_list_view);
        GridView grid = activity.findViewById(R.id.cell_photos_grid_view);

        // tapping another folder shows its tiles
        int red = folderIndex(this.red);
        // A null view is enough for the folder list; position and id are both the folder's index.
        folderList.performItemClick(null, red, red);
        shadowOf(Looper.getMainLooper()).idle();
        // The red folder holds three photos, and each tile's title path runs through that folder.
        assertEquals(3, MosaicAceCellPhotosActivity.cellPhotos.size());
        assertTrue(MosaicAceCellPhotosActivity.cellPhotos.get(0).getTitle().contains("/" + this.red + "/"));

        View cell = MosaicAceCellPhotosActivity.cellPhotoAdapter.getView(0, null, grid);
        // Tapping a selected tile deselects it, taking the count from 7 to 6; the cell drops its
        // padding and gets a transparent background.
        grid.performItemClick(cell, 0, 0);
        assertEquals("6 tile images selected", countText(activity));
        assertEquals(0, cell.getPaddingLeft());
        assertEquals(0, ((ColorDrawable) cell.getBackground()).getColor());
        // a view that showed a selected tile loses its highlight when reused for an unselected one
        View reused = MosaicAceCellPhotosActivity.cellPhotoAdapter.getView(1, null, grid);
        assertTrue(((ColorDrawable) reused.getBackground()).getColor() != 0);
        MosaicAceCellPhotosActivity.cellPhotoAdapter.getView(0, reused, grid);
        assertEquals(0, ((ColorDrawable) reused.getBackground()).getColor());
        // A second tap selects tile 0 again, restoring the count of 7 and a padded frame.
        grid.performItemClick(cell, 0, 0);
        assertEquals("7 tile images selected", countText(activity));
        assertTrue(cell.getPaddingLeft() > 0);

        // tapping the current folder again toggles all of its tiles
        folderList.performItemClick(null, red, red);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 tile images selected", countText(activity));
        assertEquals(0, MosaicAceCellPhotosActivity.cellPhotos.get(2).getValue());
        // One more tap turns all three back on, returning the count to 7.
        folderList.performItemClick(null, red, red);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7 tile images selected", countText(activity));
    }

    @Test
    public void doneNeedsFiveSelectedTiles() {
        MosaicAceCellPhotosActivity activity = start(withMaster());
        scan(activity);
        ListView folderList = activity.findViewById(R.id.cell_photos_folder_list_view);
        // Two taps on each coloured folder clear its three tiles, leaving 1 selected, the
        // master's.
        for (String name : new String[] {red, blue}) {
            int index = folderIndex(name);
            folderList.performItemClick(null, index, index);
            folderList.performItemClick(null, index, index);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 tile images selected", countText(activity));

        // With 1 tile, below the minimum, Done shows a toast and starts no activity.
        activity.findViewById(R.id.cell_photos_done_btn).performClick();
        assertEquals(activity.getString(R.string.warning_minimum_tile_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        int redIndex = folderIndex(red);
        // Two more taps on each folder select their tiles again, so 7 are selected.
        folderList.performItemClick(null, redIndex, redIndex);
        folderList.performItemClick(null, redIndex, redIndex);
        int blueIndex = folderIndex(blue);
        folderList.performItemClick(null, blueIndex, blueIndex);
        folderList.performItemClick(null, blueIndex, blueIndex);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.cell_photos_done_btn).performClick();
        // Done now starts the quality screen and passes the master path under MASTER_PHOTO_PATH.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceCustomQualityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(master.getAbsolutePath(), next.getStringExtra("MASTER_PHOTO_PATH"));
    }

    @Test
    public void masterPhotoIsShownUprightFromItsThumbnail() {
        MosaicAceCellPhotosActivity activity = start(withMaster());
        // The 200 x 100 master comes out 100 wide and 200 tall because the bitmap is rotated by
        // its 90 degree EXIF orientation.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cell_photos_master_photo)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The mosaic output name is the master's file name with IMG_ in front, inside
        // cellPhotoDir: master.jpg gives IMG_master.jpg.
        assertEquals(activity.cellPhotoDir + "/IMG_master.jpg", activity.getMosaicOutputPath(activity.masterPhotoPath));
    }

    @Test
    public void sharedImageIsCopiedAndUsedAsMaster() {
        // A shared file uri is copied into the mosaic temp folder under its own name, and the
        // copy, not the shared file, becomes the master.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(master));
        share.setClass(RuntimeEnvironment.getApplication(), MosaicAceCellPhotosActivity.class);
        MosaicAceCellPhotosActivity activity = Robolectric.buildActivity(MosaicAceCellPhotosActivity.class, share).setup().get();
        File copy = new File(PathConstants.MOSAIC_TEMP_FOLDER, "master.jpg");
        assertEquals(copy.getAbsolutePath(), activity.masterPhotoPath);
        assertTrue(copy.exists());
        assertNotNull(((ImageView) activity.findViewById(R.id.cell_photos_master_photo)).getDrawable());
    }

    @Test
    public void withCameraAceTheScreenWaitsForItsFolderReplyEvenACancel() {
        // With activity checking off, the started intent is recorded even when no installed
        // activity handles its action.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Setting first_time to false makes the screen send the folder-info request instead of
        // scanning at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", false).commit();
        MosaicAceCellPhotosActivity activity = start(withMaster());
        // The request goes out for a result, and no scan starts until the reply arrives.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("alvoro.cameraace.intent.action.read_theme_folder_info", request.getAction());
        assertFalse(activity.scanning);

        // Even a cancelled reply with no data starts the scan, which then finds the same 7 tiles.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(activity.scanning);
        Photos.waitFor(() -> !activity.scanning);
        assertTrue(folderNames().containsAll(java.util.Arrays.asList(red, blue)));
        assertEquals("7 tile images selected", countText(activity));
    }

    @Test
    public void missingMasterEndsTheScreenAfterTheScan() {
        // The master extra is replaced by a path with no file behind it.
        Intent intent = withMaster().putExtra("KEY_MASTER_PHOTO_PATH", "/no/such/photo.jpg");
        MosaicAceCellPhotosActivity activity = start(intent);
        scan(activity);
        // After the scan, the screen finishes as cancelled, asks its caller to clear the master
        // through KEY_CLEAR_MASTER_PHOTO, and shows a toast.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("KEY_CLEAR_MASTER_PHOTO", false));
        assertEquals(activity.getString(R.string.toast_master_photo_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunAsksScansAndGoesToTheMainScreen() {
        // A first run without a master: the screen asks before it scans.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicAceCellPhotosActivity.class).putExtra("FIRST_TIME_RUN", true);
        MosaicAceCellPhotosActivity activity = start(intent);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.first_run_read_tile_image_start), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until a newer dialog, the one announcing the end of the scan, replaces the
        // question.
        Photos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.first_run_read_tile_image_end), shadowOf(done).getMessage().toString());
        assertEquals(7, EngineInterface.readAllSelectedCellPhotoCount());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming that dialog opens the main screen and ends this one.
        assertEquals(MosaicAceMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }


    @Test
    public void penHoverShowsTooltipsAndTilePreviews() {
        MosaicAceCellPhotosActivity activity = start(withMaster());
        scan(activity);
        FrameLayout frame = activity.findViewById(R.id.cell_photo_frame_layout);
        // Tooltips and previews are added at the end of this frame, so its starting child count is
        // the reference.
        int base = frame.getChildCount();

        View refresh = activity.findViewById(R.id.cell_photos_refresh_btn);
        refresh.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 40, 20));
        // Idling 400 ms of looper time lets any delayed hover reaction run; hovering Refresh adds
        // a text view holding its tooltip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(base + 1, frame.getChildCount());
        assertEquals(activity.getString(R.string.hover_refresh_button_text),
                ((TextView) frame.getChildAt(base)).getText().toString());
        // Hover exit removes the tooltip once the looper has run.
        refresh.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 40, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base, frame.getChildCount());

        GridView grid = activity.findViewById(R.id.cell_photos_grid_view);
        View cell = MosaicAceCellPhotosActivity.cellPhotoAdapter.getView(0, null, grid);
        // Hovering a tile adds an image view preview that holds a drawable.
        cell.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 150, 150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(base + 1, frame.getChildCount());
        assertNotNull(((ImageView) frame.getChildAt(base)).getDrawable());
        cell.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 150, 150));
        // Unlike the tooltip, the preview is gone on exit without the looper being idled.
        assertEquals(base, frame.getChildCount());
    }
}
