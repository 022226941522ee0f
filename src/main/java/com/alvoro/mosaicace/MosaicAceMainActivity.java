/*
 * Runs the home screen. On the very first launch onCreate stores a flag in the default
 * preferences, hands over to MosaicAceCellPhotosActivity with the first-run extra and finishes
 * before any view is wired. Later launches bind the gallery, the pinch detector, the context menu
 * and the two buttons, and onResume rebuilds the gallery adapter from collection 0 each time the
 * screen returns. A tap on the camera item starts a capture. The returned bitmap is kept in
 * cameraBitmap, written as a JPEG to the temp folder and passed on by path. The context menu
 * deletes or opens a mosaic, and dialogShowing keeps a second delete dialog from opening over the
 * first.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvoro.photogram.CollectionRegistry;
import com.alvoro.photogram.GalleryAdapter;
import com.alvoro.photogram.GestureCallback;
import com.alvoro.photogram.util.PathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Home screen: a gallery whose first item takes a camera photo and whose other items are the
 * mosaics made so far, zoomed by pinching; buttons to make a mosaic and to open About.
 */
public class MosaicAceMainActivity extends Activity {
	/** The last camera capture; the tile screen shows it as the master photo. */
	public static Bitmap cameraBitmap;

	static Animation topOutAnimation;
	static Animation bottomOutAnimation;
	static Animation topInAnimation;
	static Animation bottomInAnimation;

	/**
	 * Stays null when onCreate took the first-run branch, which is why onResume checks it before
	 * refreshing.
	 */
	Gallery galleryView;
	/**
	 * Replaced on every refresh; the previous adapter's cursor is released before the new query is
	 * made.
	 */
	GalleryAdapter fileAdapter;
	/**
	 * Copied from the current adapter's thumb height on each refresh.
	 */
	int baseHeight;
	/**
	 * Sees only the events that PinchTouchListener passes on from the gallery.
	 */
	ScaleGestureDetector gestureDetector;
	View topBar;
	View bottomBar;
	View bottomLabel;
	/**
	 * Set by showOverlay; no method here clears it.
	 */
	boolean overlayShown = false;
	/**
	 * Set when the delete dialog is shown; DeleteDismissListener and DeleteCancelListener clear
	 * it.
	 */
	boolean dialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to false, so only a launch that has never stored it takes this branch;
		// commit writes it before the hand-over.
		if (!preferences.getBoolean("first_time", false)) {
			preferences.edit().putBoolean("first_time", true).commit();
			Intent intent = new Intent(this, MosaicAceCellPhotosActivity.class);
			intent.putExtra(PathConstants.FIRST_TIME_RUN_KEY, true);
			startActivity(intent);
			// Finishing and returning skips all view setup, so galleryView stays null for this
			// instance.
			finish();
			return;
		}

		topBar = findViewById(R.id.main_header);
		bottomBar = findViewById(R.id.main_menu_button_layout01);
		bottomLabel = findViewById(R.id.popup_main);
		galleryView = (Gallery) findViewById(R.id.gallery);
		// The detector reports pinches to PinchZoomListener, which gets this activity.
		gestureDetector = new ScaleGestureDetector(this, new PinchZoomListener(this));
		galleryView.setOnTouchListener(new PinchTouchListener(this));
		galleryView.setOnCreateContextMenuListener(new GalleryContextMenuListener(this));

		findViewById(R.id.drw_mosaic_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MosaicAceMainActivity.this, MosaicAceMasterPhotoActivity.class));
			}
		});
		findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MosaicAceMainActivity.this, AboutActivity.class));
			}
		});
		// Reached only on launches after the first, because the first-run branch returns earlier.
		showFirstHelp(preferences);
	}

	/** The help image shows once, 500 ms after start; a touch hides it. */
	private void showFirstHelp(SharedPreferences preferences) {
		// The key defaults to true, so the help shows until the false value below has been stored.
		if (!preferences.getBoolean(PathConstants.FIRST_HELP_VIEW_KEY, true)) {
			return;
		}
		// The flag is stored before the delayed show, so the help comes up at most once even if
		// the activity closes within the 500 ms.
		preferences.edit().putBoolean(PathConstants.FIRST_HELP_VIEW_KEY, false).commit();
		final ImageView help = (ImageView) findViewById(R.id.main_help);
		help.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				help.setVisibility(View.GONE);
				// Returning true consumes the touch on the help image.
				return true;
			}
		});
		// The Handler is made in onCreate on the UI thread and binds to that thread's looper, so
		// ShowHelpTask changes the view on the UI thread.
		new Handler().postDelayed(new ShowHelpTask(help), 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a first run has handed over to the tile scan and has no gallery
		if (galleryView != null) {
			refreshFileList();
		}
	}

	/** Lists the camera item and the mosaics of the Mosaic collection again. */
	void refreshFileList() {
		// The old adapter's cursor is released before a new query replaces it.
		if (fileAdapter != null) {
			fileAdapter.releaseCursor();
		}
		// Collection 0 is queried anew on every call, so mosaics added or deleted while the screen
		// was away show up after resume.
		fileAdapter = new GalleryAdapter(this, CollectionRegistry.getCollection(0).queryAlbum());
		baseHeight = fileAdapter.thumbHeight;
		// Both base dimensions come from the adapter's own thumb size.
		fileAdapter.setBaseSize(fileAdapter.thumbWidth, baseHeight);
		fileAdapter.setListener(new GestureCallback() {
			/** Only the camera item passes its taps on. */
			@Override
			public void onItemTap(View view) {
				// The result comes back to onActivityResult under REQUEST_CODE_CAMERA.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PathConstants.REQUEST_CODE_CAMERA);
			}

			// Flings, tap-ups and drags are left to the gallery; these callbacks do nothing.
			@Override
			public void onFling(MotionEvent start, MotionEvent finish, float horizontalSpeed, float verticalSpeed) {
			}

			@Override
			public void onTapUp(MotionEvent event) {
			}

			@Override
			public void onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			}
		});
		// Callers that need a particular row, as the delete path does, call updateSelection after
		// this.
		galleryView.setAdapter(fileAdapter);
	}

	void updateSelection(int position) {
		// Clamped at 0. Deleting the row at position 1 makes the caller pass 0; deleting at 0
		// would pass -1, which becomes 0, the camera item.
		galleryView.setSelection(Math.max(0, position));
	}

	static void removeFile(String path) {
		// Only the file is removed; the gallery changes once refreshFileList runs.
		new File(path).delete();
	}

	/** Tells once that the thumbnails are at their largest. */
	void showOverlay() {
		overlayShown = true;
		Toast.makeText(this, R.string.main_max_zoom, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Id 1 is the delete entry and id 2 the view entry, as GalleryContextMenuListener adds
		// them.
		if (item.getItemId() == 1) {
			// While a dialog is open, another delete request is still consumed but shows nothing.
			if (!dialogShowing) {
				dialogShowing = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.delete);
				// The confirm listener keeps the MenuItem so it can read the row position when the
				// button is pressed.
				builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this, item));
				builder.setNegativeButton(R.string.cancel, new DeleteDismissListener(this));
				builder.setOnCancelListener(new DeleteCancelListener(this));
				builder.create().show();
			}
			return true;
		}
		if (item.getItemId() == 2) {
			// The row position from the menu info indexes the adapter; row 0 never gets here
			// because it has no menu.
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			Intent intent = new Intent(this, MosaicAcePhotoViewerActivity.class);
			intent.putExtra(PathConstants.MOSAIC_PHOTO_PATH_KEY, fileAdapter.getPath(position));
			startActivity(intent);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result with extras is handled; other request codes, a cancel or
		// missing data fall through with no action.
		if (requestCode == PathConstants.REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// With no output URI in the capture intent, the camera returns a small bitmap under
			// the extra named data.
			cameraBitmap = (Bitmap) data.getExtras().get("data");
			File folder = new File(PathConstants.MOSAIC_TEMP_FOLDER);
			// The result of mkdirs is not checked; a folder that cannot be made shows up as the
			// IOException below.
			folder.mkdirs();
			// The file name is fixed, so each capture overwrites the previous JPEG.
			String path = new File(folder, PathConstants.MOSAIC_JPG_FILE_NAME).getAbsolutePath();
			try {
				FileOutputStream out = new FileOutputStream(path);
				// JPEG at quality 95 out of 100.
				cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
			} catch (IOException e) {
				// On a write failure the user gets a toast and the cell photos screen is not
				// opened.
				Toast.makeText(this, R.string.toast_file_is_invalid, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, MosaicAceCellPhotosActivity.class);
			// MASTER_CAMERA marks the hand-over as coming from the camera, and the saved JPEG's
			// path goes with it.
			intent.putExtra("MASTER_CAMERA", true);
			intent.putExtra(PathConstants.CAMERA_PHOTO_PATH_KEY, path);
			startActivity(intent);
		}
	}

	/** Gives every gallery item but the camera item a delete and a view entry. */
	static class GalleryContextMenuListener implements View.OnCreateContextMenuListener {
		final MosaicAceMainActivity activity;

		GalleryContextMenuListener(MosaicAceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
			try {
				// Row 0 gets no menu. A menuInfo that is not an AdapterContextMenuInfo throws here,
				// gets printed, and leaves the menu empty.
				if (((AdapterView.AdapterContextMenuInfo) contextmenuinfo).position != 0) {
					contextmenu.add(0, 1, 0, R.string.delete);
					contextmenu.add(0, 2, 0, R.string.view);
				}
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/** Shows the gallery's touches to the pinch detector. */
	static class PinchTouchListener implements View.OnTouchListener {
		final MosaicAceMainActivity activity;

		PinchTouchListener(MosaicAceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			// Returning false leaves the touch unconsumed, so the view still handles it after the
			// detector sees it.
			activity.gestureDetector.onTouchEvent(motionevent);
			return false;
		}
	}

	/** Deletes the mosaic that the context menu was opened on. */
	static class DeleteConfirmListener implements DialogInterface.OnClickListener {
		final MosaicAceMainActivity activity;
		final MenuItem menuItem;

		DeleteConfirmListener(MosaicAceMainActivity activity, MenuItem menuItem) {
			this.activity = activity;
			this.menuItem = menuItem;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			// The position is read when the button is pressed, from the menu item kept since the
			// menu was opened.
			int position = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
			String path = activity.fileAdapter.getPath(position);
			// A null or empty path gets only the invalid-file toast; nothing is released or removed.
			if (path != null && path.length() > 0) {
				// releaseFile is called on the path before the file is deleted, the same order the
				// viewer's Delete button uses.
				ExifRotator.releaseFile(path);
				MosaicAceMainActivity.removeFile(path);
				activity.refreshFileList();
				// The list is refreshed first so this selects the row before the deleted one in the
				// new list.
				activity.updateSelection(position - 1);
				// The message shows the deleted path on its own line.
				Toast.makeText(activity, activity.getString(R.string.file_delete) + "\n" + path, Toast.LENGTH_LONG).show();
				return;
			} else {
				Toast.makeText(activity, R.string.toast_file_is_invalid, Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

	/**
	 * Negative-button listener of the delete dialog.
	 */
	static class DeleteDismissListener implements DialogInterface.OnClickListener {
		final MosaicAceMainActivity activity;

		DeleteDismissListener(MosaicAceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			// Clears the flag when a button closes the dialog, so another dialog can be shown.
			activity.dialogShowing = false;
		}
	}

	/**
	 * Cancel listener of the delete dialog.
	 */
	static class DeleteCancelListener implements DialogInterface.OnCancelListener {
		final MosaicAceMainActivity activity;

		DeleteCancelListener(MosaicAceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialoginterface) {
			// Cancelling by back key or outside touch skips the click listener, so the flag is reset
			// here too.
			activity.dialogShowing = false;
		}
	}

	/** Shows the help image; posted to the UI thread. */
	static class ShowHelpTask implements Runnable {
		final ImageView imageView;

		ShowHelpTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void run() {
			imageView.setVisibility(View.VISIBLE);
		}
	}
}
