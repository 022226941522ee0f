package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.alvoro.photogram.FolderItem;
import com.alvoro.photogram.FolderSelectionAdapter;
import com.alvoro.photogram.PApp;
import com.alvoro.photogram.cache.ScrollTouchListener;
import com.alvoro.photogram.datastruct.ThemeFolderInfo;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.PathConstants;

import java.util.ArrayList;

public class MosaicAceMasterPhotoActivity extends Activity {

	private static final String TAG = "MosaicAceMasterPhotoActivity";

	// UI Listview object for folder list
	ListView folderListView;

	// Adapter for folder list
	FolderSelectionAdapter folderAdapter;

	// Guide Text object for folder list
	TextView folderGuideText;

	// UI Grid view object for photos
	GridView gridView;

	// Adapter for photos grid view
	MasterPhotoAdapter gridAdapter;

	// Cursor for grid view
	Cursor cursor;

	// User selected master photo path.
	String masterPhotoPath;

	// Layouts object for no-photos-available description
	private FrameLayout gridLayout;
	private LinearLayout noPhotosLayout;

	// selectedPhotoView : Show selected master photo on the photos grid view.
	ImageView selectedPhotoView;

	// Samsung pen library objects. The reason to use this pen library is that
	// the S-pen library can support hovering text frame functionality.
	private SPenEventLibrary sPenLibrary;

	// The base root layout of this activity.
	private FrameLayout rootLayout;

	// Number of base child layout on root level layout.
	private int baseChildCount;

	// Screen metrics used to convert dp values to pixels.
	private DisplayMetrics displayMetrics;

	// Handler to update hovering text frame.
	private Handler handler;

	// Current selected Corresponding to CameraAce's theme
	private int currentGroup = 0;

	// Theme folder information 
	public static ArrayList<ThemeFolderInfo> themeFolderInfos;

	// Current theme path if MosaicAce is called from CameraAce
	private String themePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_photo_activity);

		// Get current theme path from CameraAce if MosaicAce is brought by
		// CameraAce
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getExtras() != null) {
				// getInt yields 0 when the key is absent, so the first folder is selected by
				// default.
				currentGroup = intent.getExtras().getInt(PathConstants.CURRENT_GROUP_KEY);
				themePath = intent.getExtras().getString(PathConstants.KEY_FILE_PATH, "");
								
				// Remove last character (Divider) from the path if exists.				
				if (!themePath.isEmpty()) {
					// Drops exactly one trailing character, whatever it is, so the path is
					// compared without its divider; for example "/x/y/" becomes "/x/y".
					themePath = themePath.substring(0, themePath.length() - 1);
				}
				
				Log.i("INFO", "Theme Path: " + themePath + ", Theme Index: " + currentGroup);
				
				// finish() does not end onCreate, so it returns here: the setup below must not run
				// once the main activity has been started.
				if( !themePath.isEmpty() && themePath.equals(PathConstants.MOSAICACE_FOLDER) ){
					startActivity(new Intent(MosaicAceMasterPhotoActivity.this, MosaicAceMainActivity.class));
					finish();
					return;
				}				
			}
		}	

		// initialize user selected master photo file path as blank
		masterPhotoPath = "";

		// Instantiate S-pen library to support hover text-frame
		sPenLibrary = new SPenEventLibrary();

		// Retrieve base root layout.
		rootLayout = (FrameLayout) findViewById(R.id.master_framelayout);

		// Base child view count. (System layouts are/will be added on this
		// layout for UI)
		baseChildCount = rootLayout.getChildCount();

		// Retrieve screem density for screen coordination calculation if
		// hovering text frame
		// is to be added by S-pen library
		displayMetrics = new DisplayMetrics();
		handler = new Handler();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Request theme folder information to CameraAce to set photo folder list 
		if (!requestThemeFolderInfo()) {
			setupViews();
			showFirstHelp();
		}		
	}

	// This is an auxiliary function that keeps display on as much as possible
	public void keepScreenBright() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		CursorUtils.close(cursor);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Loading is resumed and pending loads end early while paused; onResume lets them run again.
		if (gridAdapter != null) {
			gridAdapter.setPauseWork(false);
			gridAdapter.setExitTasksEarly(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// remove unnecessary UI components if any
		if (rootLayout.getChildCount() > baseChildCount) {
			rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
		}

		if (gridAdapter != null) {
			gridAdapter.setExitTasksEarly(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start the tracking session for this activity.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the tracking session for this activity.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	/* Back button pressed event handler */
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/* Initialize layout and its sub-components */
	private void setupViews() {
		selectedPhotoView = (ImageView) findViewById(R.id.master_selected_photo);
		setupTitleButtons();
		setupLayouts();

		// Called from onCreate or onActivityResult, which run on the UI thread, so this runs at
		// once rather than later.
		runOnUiThread(new Runnable() {
			public void run() {
				if (setupFolderList()) {
					setupGrid();
					updateEmptyState();
				} else {
					Toast.makeText(MosaicAceMasterPhotoActivity.this, R.string.toast_no_photo, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}

	// Set event listeners for buttons "BACK" and "DONE"
	private void setupTitleButtons() {

		View backBtn = findViewById(R.id.master_title_bar_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hover frames are attached only when the application reports hover support.
		if (sPenLibrary != null && ((PApp) getApplication()).isHoverSupported()) {
			SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(MosaicAceMasterPhotoActivity.this, baseChildCount, rootLayout,
					handler, getResources().getString(R.string.back), 90, 55, 0, true);
			sPenLibrary.setSPenHoverListener(backBtn, listener);
		}

		View doneBtn = findViewById(R.id.master_done_btn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty path means no photo has been picked yet.
				if (!masterPhotoPath.equals("")) {
					Intent i = new Intent(MosaicAceMasterPhotoActivity.this, MosaicAceCellPhotosActivity.class);
					i.putExtra(PathConstants.MASTER_PHOTO_PATH_KEY, masterPhotoPath);
					i.putParcelableArrayListExtra(PathConstants.THEME_FOLDER_INFO_KEY, MosaicAceMasterPhotoActivity.themeFolderInfos);
					// Request code 1 must match the checks in onActivityResult.
					startActivityForResult(i, 1);
				} else
					Toast.makeText(MosaicAceMasterPhotoActivity.this, "Please select master photo", Toast.LENGTH_LONG).show();
			}
		});
		if (sPenLibrary != null && ((PApp) getApplication()).isHoverSupported()) {
			SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(MosaicAceMasterPhotoActivity.this, baseChildCount, rootLayout,
					handler, getResources().getString(R.string.next), 90, 55, 180, true);
			sPenLibrary.setSPenHoverListener(doneBtn, listener);
		}
	}

	// Retrieve all UI components.
	private void setupLayouts() {
		gridLayout = (FrameLayout) findViewById(R.id.master_gridview_layout);
		noPhotosLayout = (LinearLayout) findViewById(R.id.master_no_photos_layout);
	}

	// Show the grid or the no-photos description depending on the cursor's content.
	final void updateEmptyState() {
		// A null or closed cursor leaves both layouts as they are.
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.getCount() <= 0) {
				gridLayout.setVisibility(View.GONE);
				noPhotosLayout.setVisibility(View.VISIBLE);
			} else {
				gridLayout.setVisibility(View.VISIBLE);
				noPhotosLayout.setVisibility(View.GONE);
			}
		}
	}

	// Create folder selection list.
	final boolean setupFolderList() {

		boolean result = false;

		folderGuideText = (TextView) findViewById(R.id.master_folder_guide_text);

		// Setup folder list view
		folderListView = (ListView) findViewById(R.id.master_folder_list_view);

		// Get an adapter of the folder list
		folderAdapter = new FolderSelectionAdapter(this, MosaicAceMasterPhotoActivity.themeFolderInfos);
		folderListView.setAdapter(folderAdapter);

		// With no folders, no listener is set and the method returns false.
		if (folderAdapter.getCount() != 0) {
			// Get guide text and Set to show parent path of main selected
			// folder.
			folderGuideText.setText(parentPath(folderAdapter.getFolder(0).path));

			folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicks on the folder that is already selected, or before the grid exists,
					// are ignored.
					if (folderAdapter != null && position != folderAdapter.getSelectedPosition() && gridAdapter != null) {
						// Resume the grid's thumbnail loader before switching
						// folders.
						gridAdapter.setPauseWork(false);

						FolderItem folder = folderAdapter.getFolder(position);
						if (folder != null) {
							// Posted so the scroll reset happens after the grid has taken the new
							// cursor.
							gridView.post(new Runnable() {
								@Override
								public void run() {
									// Set grid-view first item position
									gridView.setSelection(0);
								}
							});

							// Get folder path and display parent path to the
							// guide text.
							folderGuideText.setText(parentPath(folder.path));
																				
							// Change images loading to show contents of new
							// selected folder
							Cursor folderCursor = folderAdapter.queryImagesInFolder(folder.path);
							// The folder selection only moves when the new query yields an open
							// cursor; otherwise the grid keeps the current one.
							if (folderCursor != null && !folderCursor.isClosed()) {
								CursorUtils.close(cursor);
								cursor = folderCursor;
								updateEmptyState();
								gridAdapter.changeCursor(cursor);
								gridAdapter.notifyDataSetChanged();
								gridView.invalidate();
								
								// 1. Set new selected position to the folder list 
								// 2. Show selected icon for the current selected folder.
								folderAdapter.setSelectedPosition(position);
								folderAdapter.notifyDataSetChanged();
								folderListView.invalidate();															
							}
							
						}

					}
				}
			});

			Log.i("INFO", "mInitialThemePath: " + themePath + ", EXT_MOSAIC_SAVE: " + PathConstants.MOSAICACE_FOLDER);			
			
			// Default selection of folder list 
			if(themePath.isEmpty()){
				// Set selected folder icon
				folderListView.setSelection(currentGroup);
				folderAdapter.setSelectedPosition(currentGroup);
			}else if( themePath.equals(PathConstants.MOSAICACE_FOLDER) ){
				// When CameraAce's theme is MosaicAce directory
				startActivity(new Intent(MosaicAceMasterPhotoActivity.this, MosaicAceMainActivity.class));
				finish();
			}else{
				// Set selected folder icon from CameraAce if it is alvoro default theme folders				
				int index = folderAdapter.findPosition( themePath );
				Log.i("INFO", "index: " + index + ", count: " + folderAdapter.getCount());
				
				// An index at or past the count is treated as no match. The main activity is
				// started and the index is reset to 0, so the list calls below stay in range while
				// this activity finishes.
				if( index >= folderAdapter.getCount() ){
					startActivity(new Intent(MosaicAceMasterPhotoActivity.this, MosaicAceMainActivity.class));
					finish();
					index = 0;
				}
				
				Log.i("INFO", "index: " + index + ", count: " + folderAdapter.getCount());
				folderListView.setSelection( index );
				folderAdapter.setSelectedPosition( index );				
			}		
			result = true;
		}
		return result;
	}

	// Create grid view of photos.
	final void setupGrid() {
		FolderItem selectedFolder = null;
		FolderItem defaultFolder = folderAdapter.getFolder(0);

		// If CameraAce's theme path is given, show the folder selected for it;
		// otherwise show the first folder.
		if (themePath.isEmpty()) {
			selectedFolder = defaultFolder;
		} else {
			// With a theme path, the grid opens on the folder chosen in setupFolderList rather
			// than the first one.
			selectedFolder = folderAdapter.getFolder( folderAdapter.getSelectedPosition() );
		}

		CursorUtils.close(cursor);
		cursor = folderAdapter.queryImagesInFolder(selectedFolder.path);
		gridAdapter = new MasterPhotoAdapter(this, cursor);

		gridView = (GridView) findViewById(R.id.master_grid_view);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// holder.id is passed to getThumbnail as the image id.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// Get selected photo file path.
				masterPhotoPath = gridAdapter.getPathAt(position);

				// Load selected photo.
				Bitmap selectThumb = MediaStore.Images.Thumbnails.getThumbnail( getContentResolver(),
						holder.id, MediaStore.Images.Thumbnails.MINI_KIND, (BitmapFactory.Options) null );
				
				// Rotate the thumbnail according to the photo's EXIF orientation.
				switch (ExifRotator.readExif(masterPhotoPath).getOrientation()) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					selectThumb = ExifRotator.rotate(selectThumb, 90f);
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					selectThumb = ExifRotator.rotate(selectThumb, 180f);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					selectThumb = ExifRotator.rotate(selectThumb, 270f);
					break;				

				default:
					break;
				}
				
				selectedPhotoView.setImageBitmap( selectThumb );
				selectedPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		});

		// when scroll state is FLING, pause thumbnails loader.
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Thumbnail loading pauses only during a fling; any other scroll state resumes it.
				if (scrollState == SCROLL_STATE_FLING) {
					gridAdapter.setPauseWork(true);
				} else {
					gridAdapter.setPauseWork(false);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};

		// Before Honeycomb, scroll states are derived from touch events by ScrollTouchListener,
		// because the scroll listener is not used there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			gridView.setOnTouchListener(new ScrollTouchListener(scrollListener));
		} else {
			gridView.setOnScrollListener(scrollListener);
		}
	}
	
	// Request theme folder information to CameraAce 
	public boolean requestThemeFolderInfo() {
		boolean activityFound = false;
		try {
			// Request code 300 must match the check in onActivityResult.
			startActivityForResult(new Intent("alvoro.cameraace.intent.action.read_theme_folder_info"), 300);
			activityFound = true;
		} catch (ActivityNotFoundException e) {
			activityFound = false;
			Log.e(TAG,	"alvoro.cameraace.intent.action.read_theme_folder_info is not supported at current installed version of CameraAce");
		}catch( Exception e ){
			e.printStackTrace();
		}
		return activityFound;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A successful result from the cell photos screen closes this screen as well.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
		}
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			// On cancel, the selection is cleared only when the caller sets
			// KEY_CLEAR_MASTER_PHOTO.
			if (null != data && null != data.getExtras() && true == data.getExtras().getBoolean(PathConstants.CLEAR_MASTER_PHOTO_KEY, false)) {
				masterPhotoPath = "";
				selectedPhotoView.setImageBitmap( null );
			}
		}
		
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {			
			if( data != null ) {
				ArrayList<ThemeFolderInfo> themeFolderInfos;
				themeFolderInfos = data.getParcelableArrayListExtra(PathConstants.THEME_FOLDER_INFO_KEY);
				
				// The list is static and shared by every instance. A cancelled request or missing
				// data leaves the previous value, which may be null.
				MosaicAceMasterPhotoActivity.themeFolderInfos = themeFolderInfos;
			}
		}
		
		// This runs after every result, including returns from the cell photos screen (request 1),
		// so views and listeners are set up again each time.
		setupViews();
		showFirstHelp();
	}

	// Show first help when the app runs first time.
	public void showFirstHelp() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is written right away, not when the help is dismissed, so the help appears on
		// the first run only, even if the activity closes within the 500 ms delay.
		if (pref.getBoolean(PathConstants.FIRST_HELP_MASTER_KEY, true)) {
			Handler handler = new Handler();
			final ImageView helpView = (ImageView) findViewById(R.id.master_help);
			Runnable r = new Runnable() {

				@Override
				public void run() {
					helpView.setVisibility(View.VISIBLE);
				}
			};
			helpView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The help view consumes every touch, so the screen below gets none while it
					// is visible.
					if (helpView.getVisibility() == View.VISIBLE)
						helpView.setVisibility(View.GONE);
					return true;
				}
			});
			handler.postDelayed(r, 500);

			// Show the first help message only once.
			SharedPreferences.Editor editable = pref.edit();
			editable.putBoolean(PathConstants.FIRST_HELP_MASTER_KEY, false);
			editable.commit();
		}
	}

	/**
	 * Get parent path that contains arg path as a child.
	 *
	 * @param path
	 * @return parent path name.
	 */
	private String parentPath(String path) {
		// Trailing empty parts are dropped by split. "/a/b/c" gives "/a/b/", "/a/b/" gives "/a/",
		// and a path with no slash gives "".
		String[] arr = path.split("/");
		String parentPath = "";
		for (int i = 0; i < arr.length - 1; i++) {
			parentPath += arr[i] + "/";
		}
		return parentPath;
	}

	/**
	 * Device-Independent pixel. 실제 픽셀 수로 변환하기 위함 이다.
	 *
	 * @param dp dp value.
	 * @return pixel value.
	 */
	public int toPx(int dp) {
		// For example, 10 dp at density 1.5 is 15 px; halves are rounded up.
		return Math.round(dp * displayMetrics.density);
	}

}
