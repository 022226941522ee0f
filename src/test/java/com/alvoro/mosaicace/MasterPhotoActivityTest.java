/*
 * Robolectric tests drive MosaicAceMasterPhotoActivity, the screen where a master photo is picked
 * before the tile screen. They cover the folder list, the newest-first photo grid, the folders
 * reported by CameraAce, passing the pick on and handling its result, and pen-hover previews.
 * Before each test, the fixture writes two 200×100 photos into Trips, tags the newer one as
 * rotated 90°, and adds one photo in DCIM/Camera. Most tests launch through startWithoutCameraAce.
 * One test instead answers the activity's theme-folder request itself, and another launches the
 * activity as if from CameraAce.
 */
package com.alvoro.mosaicace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvoro.photogram.FolderItem;
import com.alvoro.photogram.Photos;
import com.alvoro.photogram.datastruct.ThemeFolderInfo;
import com.alvoro.photogram.util.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterPhotoActivityTest {
    File trips;
    File older;
    File newer;

    @Before
    public void photosInTwoFolders() throws Exception {
        Photos.registerMediaStore();
        // The static themeFolderInfos outlives activity instances, so it is cleared here to keep
        // one test's theme folders out of the next.
        MosaicAceMasterPhotoActivity.themeFolderInfos = null;
        trips = Photos.dir("Trips");
        older = Photos.write(trips, "older.jpg", 200, 100, Color.RED, Color.RED, 1000);
        newer = Photos.write(trips, "newer.jpg", 200, 100, Color.BLUE, Color.BLUE, 2000);
        // The newer photo is stored landscape but tagged 90°, so when shown upright it must be
        // taller than wide.
        Photos.setOrientation(newer, 90);
        Photos.write(Photos.dir("DCIM/Camera"), "cam.jpg", Color.GREEN, 3000);
    }

    /**
     * Runs the full create, start and resume cycle with the given intent.
     */
    private MosaicAceMasterPhotoActivity start(Intent intent) {
        return Robolectric.buildActivity(MosaicAceMasterPhotoActivity.class, intent).setup().get();
    }

    private MosaicAceMasterPhotoActivity startWithoutCameraAce() {
        // Runs before the build. The other path, where the activity asks CameraAce for theme
        // folders, is covered by theFoldersOfCameraAceComeFirstWithTheirColourAndName.
        Photos.withoutCameraAce();
        return start(new Intent(RuntimeEnvironment.getApplication(), MosaicAceMasterPhotoActivity.class));
    }

    private static int folderPosition(MosaicAceMasterPhotoActivity activity, String name) {
        for (int i = 0; i < activity.folderAdapter.getCount(); i++) {
            if (activity.folderAdapter.getFolder(i).name.equals(name)) return i;
        }
        // -1 when no folder has that name; tapFolder would pass it straight to performItemClick.
        return -1;
    }

    private static void tapFolder(MosaicAceMasterPhotoActivity activity, String name) {
        int position = folderPosition(activity, name);
        ListView list = activity.findViewById(R.id.master_folder_list_view);
        list.performItemClick(null, position, position);
        // Idling runs the work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tapPhoto(MosaicAceMasterPhotoActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.master_grid_view);
        // A fresh cell from the adapter is passed as the clicked view and returned to the caller.
        View cell = activity.gridAdapter.getView(position, null, grid);
        grid.performItemClick(cell, position, position);
        return cell;
    }

    @Test
    public void foldersListAndTappingOneShowsItsPhotosNewestFirst() {
        MosaicAceMasterPhotoActivity activity = startWithoutCameraAce();
        // Two folders: Trips and Camera.
        assertEquals(2, activity.folderAdapter.getCount());
        assertEquals(PathConstants.EXTERNAL_STORAGE_ROOT + "/DCIM/",
                ((TextView) activity.findViewById(R.id.master_folder_guide_text)).getText().toString());

        tapFolder(activity, "Trips");
        // Once Trips is picked, which lies directly under the storage root, the guide shows the
        // root itself.
        assertEquals(PathConstants.EXTERNAL_STORAGE_ROOT + "/",
                ((TextView) activity.findViewById(R.id.master_folder_guide_text)).getText().toString());
        assertEquals(2, activity.gridAdapter.getCount());
        // Newest first: the photo written with 2000 comes before the one written with 1000.
        assertEquals(newer.getAbsolutePath(), activity.gridAdapter.getPathAt(0));
        assertEquals(older.getAbsolutePath(), activity.gridAdapter.getPathAt(1));

        // a folder whose photos are gone shows the no-photos layout
        new File(Photos.dir("DCIM/Camera"), "cam.jpg").delete();
        tapFolder(activity, "Camera");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.master_no_photos_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.master_gridview_layout).getVisibility());
    }

    @Test
    public void theFoldersOfCameraAceComeFirstWithTheirColourAndName() {
        MosaicAceMasterPhotoActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MosaicAceMasterPhotoActivity.class));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PathConstants.READ_THEME_FOLDER_INFO_ACTION, request.getAction());
        ThemeFolderInfo theme = new ThemeFolderInfo();
        theme.path = trips.getAbsolutePath() + "/";
        theme.name = "Holiday";
        theme.iconIndex = 8;
        ArrayList<ThemeFolderInfo> answer = new ArrayList<>();
        answer.add(theme);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_THEME_FOLDER_INFO", answer));

        FolderItem first = activity.folderAdapter.getFolder(0);
        assertEquals(trips.getAbsolutePath(), first.path);
        View row = activity.folderAdapter.getView(0, null, activity.findViewById(R.id.master_folder_list_view));
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.folder_name_text_view)).getText().toString());
        // The test expects icon index 8 to show R.drawable.l_red_camera.
        assertEquals(R.drawable.l_red_camera, shadowOf(((ImageView) row.findViewById(R.id.folder_image_view)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingAPhotoShowsItUprightAndDoneOpensTheTileScreen() {
        MosaicAceMasterPhotoActivity activity = startWithoutCameraAce();
        // Pressing done with nothing picked only shows a toast and starts no screen.
        activity.findViewById(R.id.master_done_btn).performClick();
        assertEquals("Please select master photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapFolder(activity, "Trips");
        tapPhoto(activity, 1);
        // The later tap wins, so the newer photo is the pick.
        tapPhoto(activity, 0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.master_selected_photo)).getDrawable()).getBitmap();
        // The newer photo is 200×100 but tagged 90°, so a tall bitmap shows that its orientation
        // was applied.
        assertTrue(shown.getHeight() > shown.getWidth());

        activity.findViewById(R.id.master_done_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MosaicAceCellPhotosActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), next.getStringExtra("KEY_MASTER_PHOTO_PATH"));
        assertTrue(next.hasExtra("KEY_THEME_FOLDER_INFO"));

        // the tile screen asking to clear the pick, then finishing the chain
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, new Intent().putExtra("KEY_CLEAR_MASTER_PHOTO", true));
        // Clearing leaves an empty path, not null, and an ImageView whose drawable holds no
        // bitmap.
        assertEquals("", activity.masterPhotoPath);
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.master_selected_photo)).getDrawable()).getBitmap());
        // A cancel only clears the pick; RESULT_OK from the tile screen ends this screen too.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPhotosAtAllEndsTheScreen() {
        // A second registration after the fixture's writes; this test then expects the activity to
        // find no photos.
        Photos.registerMediaStore();
        MosaicAceMasterPhotoActivity activity = startWithoutCameraAce();
        assertEquals(activity.getString(R.string.toast_no_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAcePreselectsItsFolderOrOpensTheMosaics() {
        Photos.withoutCameraAce();
        // A launch as if from CameraAce, naming group 1 and the Trips folder with a trailing
        // slash.
        Intent fromCameraAce = new Intent(RuntimeEnvironment.getApplication(), MosaicAceMasterPhotoActivity.class)
                .putExtra("KEY_CURRENT_GROUP", 1).putExtra("KEY_FILE_PATH", trips.getAbsolutePath() + "/");
        MosaicAceMasterPhotoActivity activity = start(fromCameraAce);
        // The folder is selected and its grid filled without any tap.
        assertEquals(folderPosition(activity, "Trips"), activity.folderAdapter.getSelectedPosition());
        assertEquals(newer.getAbsolutePath(), activity.gridAdapter.getPathAt(0));

        // A copy of the intent with only the file path changed to the mosaic folder.
        Intent mosaics = new Intent(fromCameraAce).putExtra("KEY_FILE_PATH", PathConstants.MOSAICACE_FOLDER + "/");
        // finishing in onCreate, it is not started or resumed
        MosaicAceMasterPhotoActivity second = Robolectric.buildActivity(MosaicAceMasterPhotoActivity.class, mosaics).create().get();
        // For the mosaic folder, the activity hands over to the main activity instead.
        assertEquals(MosaicAceMainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }


    @Test
    public void helpShowsOnceAndPenHoverShowsPreviewAndTooltips() throws Exception {
        MosaicAceMasterPhotoActivity activity = startWithoutCameraAce();
        Photos.assertHelpShowsOnce(activity.findViewById(R.id.master_help), this::startWithoutCameraAce);

        FrameLayout root = activity.findViewById(R.id.master_framelayout);
        // The child count before any hover; overlays are added at index base and must be gone
        // again after the exit.
        int base = root.getChildCount();
        View done = activity.findViewById(R.id.master_done_btn);
        done.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 300, 20));
        // The tooltip appears only after a delay, so the looper is advanced by 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(activity.getString(R.string.next), ((TextView) root.getChildAt(base)).getText().toString());
        done.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 300, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base, root.getChildCount());

        File broken = new File(trips, "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
        // A last-modified time older than the other photos puts this file last, at grid position
        // 2.
        broken.setLastModified(500_000);
        // Tapping the folder again makes the grid read it anew, now with the broken file.
        tapFolder(activity, "Trips");
        GridView grid = activity.findViewById(R.id.master_grid_view);
        View cell = activity.gridAdapter.getView(0, null, grid);
        cell.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 150, 150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Bitmap preview = ((BitmapDrawable) ((ImageView) root.getChildAt(base)).getDrawable()).getBitmap();
        // The preview of the newest photo is upright, like the picked photo above.
        assertTrue(preview.getHeight() > preview.getWidth());
        cell.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_EXIT, 150, 150));
        // Checked without idling, so the preview is removed while the exit is being handled.
        assertEquals(base, root.getChildCount());

        // a photo that does not decode gets an empty preview
        View brokenCell = activity.gridAdapter.getView(2, null, grid);
        brokenCell.dispatchGenericMotionEvent(Photos.motion(MotionEvent.ACTION_HOVER_ENTER, 150, 150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(((ImageView) root.getChildAt(base)).getDrawable());
    }
}
