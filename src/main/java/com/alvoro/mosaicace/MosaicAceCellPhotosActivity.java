/*
 * Lets the user choose which folders and images serve as tiles for a mosaic of a chosen master
 * photo, and drives the native EngineInterface that stores folders, tile selections and mosaic
 * size ranges. onCreate resolves the master photo from the intent, then builds the folder list and
 * tile grid and fills both from the engine through loadCellPhotos; theme folder info may first be
 * fetched from another activity under request code 300. Folder and tile taps write selection state
 * back through EngineInterface and refresh the selected-count text. Scanning, mosaic creation and
 * progress polling each get the activity handed to a daemon thread; the scanning and mosaicRunning
 * flags stop a second start and make Back do nothing but set paused. Many views, lists and
 * adapters sit in static fields, so they refer to whichever instance last loaded its views.
 */
package com.alvoro.mosaicace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.flurry.android.FlurryAgent;
import com.samsung.sdraw.SDrawLibrary;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.alvoro.photogram.PApp;
import com.alvoro.photogram.cache.ImageLoader;
import com.alvoro.photogram.cache.ScrollTouchListener;
import com.alvoro.photogram.datastruct.ThemeFolderInfo;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.UtilBmp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class MosaicAceCellPhotosActivity extends Activity {

	/**
	 * Static so resetProgress and other code can reach these views without an instance; each load
	 * reassigns them to the current activity's views.
	 */
	static View doneButton;

	/**
	 * Shown by showProgressAnimation and cleared by resetProgress.
	 */
	static ImageView cellPhotoImage;
	static TextView cellPhotoPath;
	private static ImageView progressBody;
	private static ImageView progressHead;
	private static RelativeLayout progressStatusLayout;
	/**
	 * progressBarParams is read once in initProgressViews; the body and head params are refetched
	 * in resetProgress, and updateProgress writes widths into them, so resetProgress must have run
	 * before updateProgress.
	 */
	private static RelativeLayout.LayoutParams progressBarParams, progressBodyParams, progressHeadParams;
	private static RelativeLayout progressBarLayout;
	TextView folderGuideText;
	/**
	 * Set in onCreate; dpToPx reads displayMetrics.density directly instead.
	 */
	private static float density;
	private static Animation fadeInAnimation;
	/**
	 * Comes from the launching intent or from the request-code-300 result; findThemeFolder
	 * searches it, and while it is null no folder counts as a theme folder.
	 */
	public static ArrayList<ThemeFolderInfo> themeFolderInfos;
	static ImageView mosaicThumbnail;
	public static TextView photoCountText;
	public static CellPhotoAdapter cellPhotoAdapter;
	public static FolderListAdapter folderAdapter;
	GridView gridView;
	ListView folderListView;
	/**
	 * Index of the highlighted folder, used to index both folderIds and folders; onCreate resets
	 * it to 0.
	 */
	public static int selectedFolderIndex;
	/**
	 * Boxed Integer values so Arrays.sort can take folderComparator.
	 */
	public static Integer[] folderIds;
	private static final String TAG = "MosaicAceCellPhotosActivity";
	public static List<PresetInfo> folders;
	public static List<SettingItem> cellPhotos;

	/**
	 * Created only on models the drawing library supports; while it is null, no hover listener is
	 * attached.
	 */
	private SPenEventLibrary spenEventLibrary;
	/**
	 * The frame layout's child count taken right after inflation, passed to each hover listener.
	 */
	private int childCount;
	private FrameLayout frameLayout;
	Handler handler;
	private DisplayMetrics displayMetrics;

	String scannedTilePath;
	/**
	 * Set by getMosaicOutputPath and returned by getOutputFileName.
	 */
	private String outputFileName;
	ImageLoader imageLoader;
	/**
	 * Set in onPause and by Back while work runs; cleared in onResume.
	 */
	public boolean paused = false;

	/**
	 * Set only when the master photo arrives as a shared stream; names the temporary JPEG that
	 * onDestroy deletes.
	 */
	private String cameraTempPath = null;

	/**
	 * Orders folder ids with theme folders first and each group by subtitle. For example, a theme
	 * folder subtitled "Zoo" sorts before a plain folder subtitled "Art". Every comparison builds
	 * two PresetInfo objects and loads both from the engine, so one sort makes two engine loads
	 * per comparison.
	 */
	private final Comparator<Integer> folderComparator = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareFolders((Integer) lhs, (Integer) rhs);
		}

		// A folder is a theme folder when findThemeFolder finds an entry whose path equals its
		// title plus a slash.
		public int compareFolders(Integer lhs, Integer rhs) {
			PresetInfo folderLhs = new PresetInfo();
			PresetInfo folderRhs = new PresetInfo();

			folderLhs.setColumns(lhs);
			folderRhs.setColumns(rhs);

			EngineInterface.loadCellPhotoFolder(folderLhs);
			EngineInterface.loadCellPhotoFolder(folderRhs);

			if (findThemeFolder(folderLhs) != null) {
				if (findThemeFolder(folderRhs) != null) {
					// both of them are theme folders
					return folderLhs.getSubtitle().compareTo(folderRhs.getSubtitle());
				} else {
					// lhs is theme folder but rhs is not
					return -1;
				}
			} else if (findThemeFolder(folderRhs) != null) {
				// lhs is not theme folder but rhs is
				return 1;
			} else {
				return folderLhs.getSubtitle().compareTo(folderRhs.getSubtitle());
			}
		}
	};

	// *** Analysis ***

	AnalysisThread scanThread;
	/**
	 * Guards startScanThread; onScanDone clears it, and while it is set Back is ignored.
	 */
	boolean scanning = false;

	int scannedCount = 0;
	int photoTotal = 0;

	// *** mosaic ***

	Bitmap tileBitmap = null;

	MosaicCreateThread mosaicThread;
	/**
	 * Guards startMosaicThread; onMosaicFinished clears it.
	 */
	boolean mosaicRunning = false;

	int masterOrientation = 0;
	/**
	 * Tile count default; setMosaicParams takes its own count as a parameter.
	 */
	int tileCount = 5000;
	ProgressPollThread refreshThread;

	int waterMark = 1;
	int currentProgress = 0;
	int maxProgress = 100;

	boolean rendered = false;

	/**
	 * Zero until setMosaicParams stores the engine's maximum width and height here.
	 */
	int mosaicWidth = 0;
	int mosaicHeight = 0;
	/**
	 * Default blend; setMosaicParams replaces it with the midpoint of the engine's blending range.
	 */
	float blendRatio = 0.75f;

	int coreCount = 0;
	/**
	 * Lowercase extensions compared by isImageFile and returned by getExtension.
	 */
	private String jpgExt = "jpg";
	private String pngExt = "png";

	public String masterPhotoPath;
	public String mosaicPhotoPath;
	/**
	 * Set by initDataPaths to the MOSAICACE folder; getMosaicOutputPath writes output paths under
	 * it.
	 */
	public String cellPhotoDir;
	Bitmap thumbnail = null;
	int screenWidth;
	int screenHeight;

	int thumbnailPixels[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before the frame layout and its child count can be read.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cell_photos_activity);

		if (SDrawLibrary.isSupportedModel()) {
			spenEventLibrary = new SPenEventLibrary();
		}
		frameLayout = (FrameLayout) findViewById(R.id.cell_photo_frame_layout);
		childCount = frameLayout.getChildCount();
		handler = new Handler();

		// initialize data
		displayMetrics = new DisplayMetrics();
		// The metrics fill displayMetrics, which dpToPx depends on for every dp conversion.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		initScreenSize();

		// initDataPaths calls EngineInterface.initEngine, so it runs before loadAllViews reads
		// counts and folders from the engine.
		initDataPaths();

		// default folder
		selectedFolderIndex = 0;

		// Fresh lists on every creation; the adapters built in loadAllViews wrap these same
		// objects, and loadCellPhotos refills them in place.
		folders = new ArrayList<PresetInfo>();
		cellPhotos = new ArrayList<SettingItem>();

		// A first run loads the views at once. Otherwise, when no theme folder info was passed in,
		// the theme folder request is launched and the views are loaded only when it replies with
		// request code 300, whatever its result. They are loaded directly only if that activity
		// cannot be started.
		if (getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false)) {
			loadAllViews();
		} else {
			// check passed theme folder info data
			themeFolderInfos = getIntent().getParcelableArrayListExtra(PathConstants.THEME_FOLDER_INFO_KEY);
			if (themeFolderInfos == null || themeFolderInfos.size() == 0) {
				if (tryOpenThemeFolders() == false) {
					loadAllViews();
				}
			} else {
				loadAllViews();
			}
		}

		// On a first run the screen stays on and the progress overlay asks before scanning;
		// showRunHelpIfNeeded skips first runs, so this is the only place the animation starts
		// then.
		if (getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false)) {
			keepScreenOn();
			showProgressAnimation();
		} else {
			showTouchHelp();
		}
	}

	public void keepScreenOn() {
		// Cleared again at the end of the loadCellPhotos runnable.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// delete the temporary copy of a shared master photo
		if (cameraTempPath != null) {
			File f = new File(cameraTempPath);
			if (f.exists()) {
				f.delete();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The adapter is told not to hold its work paused and to end tasks early; onResume undoes
		// only the early-exit flag.
		if (cellPhotoAdapter != null) {
			cellPhotoAdapter.setPauseWork(false);
			cellPhotoAdapter.setExitTasksEarly(true);
		}
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (cellPhotoAdapter != null) {
			cellPhotoAdapter.setExitTasksEarly(false);
		}

		// initialize data directories.
		initDataPaths();

		paused = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// An analytics session resumed within 30 * 1000 = 30000 ms counts as the same session.
		FlurryAgent.setContinueSessionMillis(30 * 1000);
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {

		// While a scan or mosaic runs, Back neither finishes nor returns a result; it only sets
		// paused.
		if (!scanning && !mosaicRunning) {

			Intent result = new Intent();
			setResult(RESULT_CANCELED, result);
			finish();

			super.onBackPressed();
		} else {
			paused = true;
		}
	}

	/**
	 * Sends the user back with a cleared master photo when the path is null, empty or names a file
	 * that does not exist.
	 */
	public void checkMasterPhoto() {
		if (masterPhotoPath == null || masterPhotoPath.length() < 1) {

			Toast.makeText(this,
					R.string.toast_master_photo_select,
					Toast.LENGTH_SHORT).show();

			returnClearingMasterPhoto();

		} else {
			File file = new File(masterPhotoPath);
			if (!file.exists()) {

				Toast.makeText(this,
						R.string.toast_master_photo_not_exist,
						Toast.LENGTH_LONG).show();

				returnClearingMasterPhoto();
			}
		}
	}

	public void returnClearingMasterPhoto() {
		Intent result = new Intent();
		// The flag tells the caller to clear its master photo, alongside RESULT_CANCELED.
		result.putExtra(PathConstants.CLEAR_MASTER_PHOTO_KEY, true);
		setResult(RESULT_CANCELED, result);
		finish();
	}

	private void showRunHelpIfNeeded() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// "first_time" defaults to false, so unless it has been stored as true, any launch that is
		// not a first run starts the scan through showProgressAnimation.
		boolean firstTime = preferences.getBoolean("first_time", false);

		if (!firstTime
				&& getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false) == false) {
			showProgressAnimation();
			return;
		}
	}

	public void showTouchHelp() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The key defaults to true and is written false right after scheduling, so the help
		// overlay appears only on the first such launch.
		boolean firstHelp = preferences.getBoolean(PathConstants.FIRST_HELP_CELL_KEY, true);
		if(firstHelp)
		{
			final Handler helpHandler = new Handler();
			final ImageView view = (ImageView)findViewById(R.id.cell_help);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			};

			// Once the overlay is visible, any touch hides it; it returns true for every event, so
			// touches never pass through while it is shown.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(view.getVisibility()==View.VISIBLE)
					{
						view.setVisibility(View.GONE);
					}
					return true;
				}
			});
			// The overlay appears 500 ms after this call.
			helpHandler.postDelayed(runnable,500);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PathConstants.FIRST_HELP_CELL_KEY, false);
			editor.commit();
		}

	}

	/**
	 * The order matters. initMasterPhoto sets photoCountText, initProgressViews fills the static
	 * progress views, and the two list inits create the adapters. refreshCells uses all of them,
	 * and so does the scan that showRunHelpIfNeeded may start.
	 */
	private void loadAllViews() {
		initMasterPhoto();
		initProgressViews();
		initFolderList();
		initGrid();

		refreshCells();

		// show first run help image
		showRunHelpIfNeeded();
	}

	/**
	 * Chooses one of three master photo sources from the intent: the camera bitmap, the first-run
	 * case, or a shared stream or media store path. It then wires the back, refresh and done
	 * buttons with optional pen hover hints.
	 */
	private void initMasterPhoto() {
		// master photo
		Cursor cursor;
		photoCountText = (TextView) findViewById(R.id.photo_count);

		// The count shown is the engine's total of selected tile photos across all folders.
		photoCountText.setText(getString(R.string.text_tile_images_selected, EngineInterface.readAllSelectedCellPhotoCount()));

		ImageView masterPhoto = (ImageView) findViewById(R.id.cell_photos_master_photo);

		if (getIntent().getBooleanExtra("MASTER_CAMERA", false) == true) {

			masterPhotoPath = getIntent().getStringExtra(PathConstants.CAMERA_PHOTO_PATH_KEY);

			Bitmap resource = null;
			Bitmap origBmp = null;
			Bitmap newBmp = null;

			String path = masterPhotoPath;

			// The camera bitmap comes from a static field of the main activity, not from the file
			// at masterPhotoPath.
			origBmp = MosaicAceMainActivity.cameraBitmap;
			int w = 512;
			int h = 384;
			// extractThumbnail centre-crops and scales to exactly 512 by 384 pixels before any
			// rotation.
			origBmp = ThumbnailUtils.extractThumbnail(origBmp, w, h);

			// check masterPhoto.getOrientation
			switch (ExifRotator.readExif(path).getOrientation()) {
				case ExifInterface.ORIENTATION_ROTATE_90: {

					newBmp = ExifRotator.rotate(origBmp, 90f);
					break;

				}
				case ExifInterface.ORIENTATION_ROTATE_180: {

					newBmp = ExifRotator.rotate(origBmp, 180f);
					break;

				}
				case ExifInterface.ORIENTATION_ROTATE_270: {

					newBmp = ExifRotator.rotate(origBmp, 270f);
					break;

				}
				default: {
					newBmp = origBmp;
				}
			}

			resource = newBmp;
			setMasterImage(masterPhoto, resource);

		} else if (getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false) == true) {
			Bitmap masterBitmap = BitmapFactory.decodeFile("null");
			masterPhoto.setImageBitmap(masterBitmap);
		} else {
			final String action = getIntent().getAction();

			// A shared image is decoded at full size and written as JPEG quality 100 to
			// MOSAIC_TEMP_FOLDER/<base name>.jpg. onDestroy deletes it. An existing file of that name is
			// reused, not overwritten. On any exception masterPhotoPath keeps its previous value.
			if (Intent.ACTION_SEND.equals(action) && getIntent().getType() != null) {
				Uri streamUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				if (streamUri != null) {
					try {

						InputStream istream = null;
						istream = getContentResolver().openInputStream(streamUri);

						Bitmap resource = null;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 1 decodes the shared image at full resolution.
						options.inSampleSize = 1;
						resource = BitmapFactory.decodeStream(istream, null, options);
						istream.close();

						String fileName = null;
						String scheme = streamUri.getScheme();
						// A file URI gives its path directly; any other scheme is resolved to a
						// path through UtilBmp.
						if (scheme != null && scheme.equals("file")) {
							fileName = streamUri.getPath();
						} else {
							fileName = UtilBmp.getPathFromUri(this, streamUri);
						}
						File f = new File(fileName);
						fileName = CursorUtils.getBaseName(f.getName());
						// The temp name is the source's base name with .jpg appended, whatever the
						// source format.
						cameraTempPath = PathConstants.MOSAIC_TEMP_FOLDER + "/" + fileName + ".jpg";

						f = new File(cameraTempPath);
						Log.i("DEBUG", cameraTempPath + " exists: " + f.exists());
						if (!f.exists()) {
							FileOutputStream fos = new FileOutputStream(f);
							try {
								resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								fos.flush();
							} finally {
								fos.close();
							}
						}
						masterPhotoPath = cameraTempPath;

						setMasterImage(masterPhoto, resource);

					} catch (Exception e) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						Log.e("DEBUG", String.valueOf(e.getMessage()));
						setMasterImage(masterPhoto, bitmap);
						Toast.makeText(this, R.string.toast_file_is_invalid, Toast.LENGTH_SHORT).show();

					}
				}

			} else {
				// Looks up the media store row whose DATA column equals the path, to get its id
				// and the MINI_KIND thumbnail.
				masterPhotoPath = getIntent().getStringExtra(PathConstants.MASTER_PHOTO_PATH_KEY);
				Bitmap resource = null;
				Bitmap origBmp = null;
				Bitmap newBmp = null;

				String path = this.masterPhotoPath;

				String dataColumn = MediaStore.Images.Media.DATA;
				String id = MediaStore.Images.Media._ID;
				String selection = dataColumn + "=?";
				String selectionArgs[] = new String[] {
						path };
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] {
							id },
						selection,
						selectionArgs,
						null);
				if (cursor != null) {
					// With no matching row, resource stays null and setMasterImage clears the
					// image view.
					if (cursor.moveToFirst()) {
						int ix = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						int imageId = cursor.getInt(ix);

						origBmp = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageId,
								MediaStore.Images.Thumbnails.MINI_KIND,
								null);

						// check masterPhoto.getOrientation
						switch (ExifRotator.readExif(this.masterPhotoPath).getOrientation()) {
							case ExifInterface.ORIENTATION_ROTATE_90: {

								newBmp = ExifRotator.rotate(origBmp, 90f);
								break;

							}
							case ExifInterface.ORIENTATION_ROTATE_180: {

								newBmp = ExifRotator.rotate(origBmp, 180f);
								break;

							}
							case ExifInterface.ORIENTATION_ROTATE_270: {

								newBmp = ExifRotator.rotate(origBmp, 270f);
								break;

							}
							default: {
								newBmp = origBmp;
							}
						}

						resource = newBmp;

					}
					cursor.close();
				}

				setMasterImage(masterPhoto, resource);
			}
		}

		View cellPhotoBackBtn = findViewById(R.id.cell_photos_title_bar_back);
		// Unlike onBackPressed, this button finishes even while a scan or mosaic runs.
		cellPhotoBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				setResult(RESULT_CANCELED, result);
				finish();
			}
		});

		// Hover hints are attached only when the pen library exists and the application reports
		// hover support.
		if (spenEventLibrary != null && ((PApp) getApplication()).isHoverSupported()) {
			String description = getResources().getString(R.string.back);
			SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(this, childCount, frameLayout, handler,
					description, 90, 55, 0, true);
			spenEventLibrary.setSPenHoverListener(cellPhotoBackBtn, listener);
		}

		View refreshBtn = findViewById(R.id.cell_photos_refresh_btn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(PathConstants.ACTION_REFRESH_CELL_PHOTOS);
				keepScreenOn();
				if (handler != null) {
					// Drops every pending callback on the handler that is shared with the hover
					// listeners.
					handler.removeCallbacksAndMessages(null);
				}

				int count = EngineInterface.getAllCellPhotoCount();
				// With no tile photos known to the engine the scan starts at once; otherwise the
				// user confirms first.
				if (count == 0) {
					showProgressAnimation();
				} else {
					showRefreshDialog();
				}

			}
		});

		if (spenEventLibrary != null && ((PApp) getApplication()).isHoverSupported()) {
			String description = getString(R.string.hover_refresh_button_text);
			SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(this, childCount, frameLayout, handler,
					description, 200, 100, 180, true);
			spenEventLibrary.setSPenHoverListener(refreshBtn, listener);
		}

		doneButton = findViewById(R.id.cell_photos_done_btn);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int value = EngineInterface.readAllSelectedCellPhotoCount();
				// At least 5 selected tile photos are needed; with 4, only the warning toast
				// shows.
				if (value < 5) {
					Toast.makeText(MosaicAceCellPhotosActivity.this, R.string.warning_minimum_tile_images, Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(MosaicAceCellPhotosActivity.this, MosaicAceCustomQualityActivity.class);
					intent.putExtra("MASTER_PHOTO_PATH", masterPhotoPath);
					// Request code 1; onActivityResult finishes this activity with RESULT_OK when
					// the next step returns OK.
					startActivityForResult(intent, 1);
				}
			}
		});

		if (spenEventLibrary != null && ((PApp) getApplication()).isHoverSupported()) {
			String description = "Go to next step";
			SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(this, childCount, frameLayout, handler,
					description, 130, 120, 180, true);
			spenEventLibrary.setSPenHoverListener(doneButton, listener);
		}

	}

	private void setMasterImage(ImageView masterPhoto, Bitmap resource) {
		masterPhoto.setImageBitmap(resource);
		masterPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the quality step and the photo viewer use request code 1, so an OK from either ends
		// this activity with OK.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);
			finish();
		}

		if (requestCode == 300)
		{
			// themeFolderInfos is replaced only on RESULT_OK with data; the views load whatever
			// the result.
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					themeFolderInfos = data.getParcelableArrayListExtra(PathConstants.THEME_FOLDER_INFO_KEY);
				}
			}

			loadAllViews();
		}
	}

	public void refreshCells() {

		keepScreenOn();
		// keepScreenOn here is undone at the end of the posted loadCellPhotos runnable.
		loadCellPhotos();
	}

	public void loadCellPhotos() {

		// Posting through runOnUiThread lets threads call this; on the UI thread it runs at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Rebuilds folders from the sorted engine ids. Each PresetInfo is filled by the
				// engine from its id, then the list is re-sorted with FolderComparator and the
				// adapter notified after every add.
				if (loadFolderIds()) {
					folders.clear();
					for (int i = 0; i < folderIds.length; i++) {

						PresetInfo folder = new PresetInfo();
						folder.setColumns(folderIds[i]);

						EngineInterface.loadCellPhotoFolder(folder);

						folders.add(folder);

						Log.d(TAG, "########## folder.getName() = " + folder.getSubtitle());

						Collections.sort(folders, new FolderComparator(MosaicAceCellPhotosActivity.this));

						notifyFolderChanged();
					}

					cellPhotos.clear();

					// The engine prepares the selected folder's photo set before its count and
					// entries are read by index.
					EngineInterface.prepareCellPhotoSet(folderIds[selectedFolderIndex]);

					int count = EngineInterface.readCellPhotoCount(folderIds[selectedFolderIndex]);
					for (int i = 0; i < count; i++) {

						SettingItem item = new SettingItem();
						// The item's count field holds the folder id; the grid click reads it back
						// to count selections in that folder.
						item.setCount(folderIds[selectedFolderIndex]);

						EngineInterface.loadCellPhoto(item, i);

						cellPhotos.add(item);

						notifyCellChanged();
					}

					photoCountText.setText(getString(R.string.text_tile_images_selected,
							EngineInterface.readAllSelectedCellPhotoCount()));

				} else {
					// With no folder ids, both lists are emptied so the adapters show nothing.
					folders.clear();
					cellPhotos.clear();

					notifyFolderChanged();
					notifyCellChanged();
				}

				// let the screen turn off again
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			}
		});
	}

	/**
	 * Posts the adapter refresh to the UI thread, so loops and threads can call it.
	 */
	public void notifyCellChanged() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cellPhotoAdapter.notifyDataSetChanged();
			}
		});
	}

	public void notifyFolderChanged() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				folderAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initProgressViews() {
		progressStatusLayout = (RelativeLayout) findViewById(R.id.progress_status);
		// Returning true consumes every touch, so the overlay blocks the views beneath it while
		// visible.
		progressStatusLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		progressBarLayout = (RelativeLayout) findViewById(R.id.new_progressBar);
		progressBody = (ImageView) progressStatusLayout.findViewById(R.id.new_progress_bar_body);
		progressHead = (ImageView) progressStatusLayout.findViewById(R.id.new_progress_bar_head);

		cellPhotoImage = (ImageView) progressStatusLayout.findViewById(R.id.make_cell_photo_image);
		cellPhotoPath = (TextView) progressStatusLayout.findViewById(R.id.make_cell_photo_path);
		mosaicThumbnail = (ImageView) progressStatusLayout.findViewById(R.id.mosaic_thumbnail_view);

		progressBarParams = (RelativeLayout.LayoutParams) progressBarLayout.getLayoutParams();

		// Starts with empty bars and the overlay hidden.
		resetProgress();

	}

	/**
	 * Static so it can be called without an instance; it needs initProgressViews to have run
	 * first, since every view field it uses is null before that.
	 */
	public static void resetProgress() {
		progressBodyParams = (RelativeLayout.LayoutParams) progressBody.getLayoutParams();
		progressBodyParams.width = 0;
		progressBody.setLayoutParams(progressBodyParams);

		progressHeadParams = (RelativeLayout.LayoutParams) progressHead.getLayoutParams();
		progressHeadParams.width = 0;
		progressHead.setLayoutParams(progressHeadParams);

		cellPhotoPath.setText("");

		cellPhotoImage.setImageBitmap(null);
		mosaicThumbnail.setImageBitmap(null);

		progressStatusLayout.setVisibility(View.GONE);
	}

	private void initFolderList() {
		folderGuideText = (TextView) findViewById(R.id.cell_photos_folder_guide_text);
		folderListView = (ListView) findViewById(R.id.cell_photos_folder_list_view);
		folderAdapter = new FolderListAdapter(this, this, 0, folders);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks that arrive before both adapters exist are ignored.
				if (folderAdapter == null || cellPhotoAdapter == null) {
					return;
				}

				cellPhotoAdapter.setPauseWork(false);
				// Posted so the grid scrolls back to row 0 after the current layout pass.
				gridView.post(new Runnable() {
					@Override
					public void run() {
						// scroll the grid back to the first row
						gridView.setSelection(0);
					}
				});

				// Tapping the already-selected folder toggles its whole-folder selection, with
				// padding acting as a 0 or 1 flag. For example, padding 0 becomes 1. The new state
				// travels in the folder's padding; this path passes 1 as the second argument,
				// while grid taps pass 0.
				if (selectedFolderIndex == position) {

					PresetInfo folder = folders.get(position);

					// here update folder status by focus
					EngineInterface.loadCellPhotoFolder(folder);

					if (folder.getPadding() == 0) {
						folder.setPadding(1);
						EngineInterface.selectCellPhotoFolderAt(folder, 1);
					} else {
						folder.setPadding(0);
						EngineInterface.selectCellPhotoFolderAt(folder, 1);
					}

				}

				photoCountText.setText(getString(R.string.text_tile_images_selected,
						EngineInterface.readAllSelectedCellPhotoCount()));

				// Tapping a different folder only moves the highlight and reloads the grid for it.
				selectedFolderIndex = position;

				folderAdapter.setSelectedPosition(selectedFolderIndex);
				folderAdapter.notifyDataSetChanged();

				folderListView.invalidate();

				refreshCells();
			}
		});

	}

	private void initGrid() {
		gridView = (GridView) findViewById(R.id.cell_photos_grid_view);
		cellPhotoAdapter = new CellPhotoAdapter(this, this, 0, cellPhotos);
		gridView.setAdapter(cellPhotoAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The item's value is its 0 or 1 selection flag; each tap flips it and tells the
				// engine the new state for that index.
				SettingItem cellPhoto = cellPhotos.get(index);

				Log.d(TAG, "onItemClick : index = " + index + ", cellPhoto.getSelected() = " + cellPhoto.getValue());

				if (cellPhoto.getValue() == 0) {
					cellPhoto.setValue(1);

					Log.d(TAG, "onItemClick : set cellPhoto.getSelected() = " + cellPhoto.getValue());

					EngineInterface.selectCellPhotoEntry(cellPhoto, index);

					// A selected tile gets a 3 dp border in the select colour, for example 6 px at
					// density 2.
					view.setPadding(dpToPx(3.0f),
							dpToPx(3.0f),
							dpToPx(3.0f),
							dpToPx(3.0f));
					view.setBackgroundColor(getResources().getColor(R.color.grid_select_color));
				} else {
					cellPhoto.setValue(0);

					Log.d(TAG, "onItemClick : set cellPhoto.getSelected() = " + cellPhoto.getValue());

					EngineInterface.selectCellPhotoEntry(cellPhoto, index);

					view.setPadding(0, 0, 0, 0);
					view.setBackgroundColor(0);
				}

				// Counts selected photos in the tapped photo's folder, whose id is held in
				// getCount. A count of 0 clears the folder's flag; a non-zero count sets it only
				// if it was clear.
				int count = EngineInterface.getSelectedCellPhotoCount(cellPhoto.getCount());

				if (count == 0) {
					PresetInfo folder = folders.get(selectedFolderIndex);
					folder.setPadding(0);

					EngineInterface.selectCellPhotoFolderAt(folder, 0);

					folderAdapter.notifyDataSetChanged();
				} else {
					PresetInfo folder = folders.get(selectedFolderIndex);

					if (folder.getPadding() == 0) {
						folder.setPadding(1);

						EngineInterface.selectCellPhotoFolderAt(folder, 0);

						folderAdapter.notifyDataSetChanged();
					}
				}

				photoCountText.setText(getString(R.string.text_tile_images_selected,
						EngineInterface.readAllSelectedCellPhotoCount()));
			}

		});

		// Image loading pauses only during a fling and resumes in every other scroll state.
		AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					cellPhotoAdapter.setPauseWork(true);
				} else {
					cellPhotoAdapter.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		// Below API 11 the scroll states come through a touch listener wrapper; later versions use
		// the grid's own scroll listener.
		if (Build.VERSION.SDK_INT < 11) {
			gridView.setOnTouchListener(new ScrollTouchListener(onScroll));
		} else {

			gridView.setOnScrollListener(onScroll);

		}
	}

	/**
	 * Returns false and leaves folderIds unchanged when the engine returns null or no ids;
	 * otherwise it rebuilds and sorts them with folderComparator.
	 */
	public boolean loadFolderIds() {
		boolean result = false;
		int ids[] = EngineInterface.readCellPhotoFolderIds();
		if (ids != null && ids.length > 0) {
			folderIds = new Integer[ids.length];
			for (int i = 0; i < ids.length; i++) {
				folderIds[i] = ids[i];
			}
			Arrays.sort(folderIds, folderComparator);
			result = true;
		}

		return result;
	}

	public void initDataPaths() {
		String dataDir = null;
		// This local shadows the field of the same name until it is copied into the field below.
		String cellPhotoDir = null;
		String mosaicPhotoDir = null;
		String resourcePath = null;
		try {
			// If the package lookup throws, all three paths stay null and initEngine still runs
			// with them.
			dataDir = this.getPackageManager().getPackageInfo("com.alvoro.mosaicace", 0).applicationInfo.dataDir;

			mosaicPhotoDir = PathConstants.CAMERAACE_FOLDER;
			ensureDir(mosaicPhotoDir);

			cellPhotoDir = PathConstants.MOSAICACE_FOLDER;
			ensureDir(cellPhotoDir);

			this.cellPhotoDir = cellPhotoDir;

			resourcePath = getPackageResourcePath();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		EngineInterface.initEngine(dataDir, cellPhotoDir, resourcePath);
	}

	public String getExternalStoragePath() {
		String state = Environment.getExternalStorageState();

		// Any state other than "mounted" yields the literal "unmounted" instead of a path.
		if (state.equals("mounted")) {
			File dir = Environment.getExternalStorageDirectory();

			return dir.getAbsolutePath();
		}

		return "unmounted";
	}

	private boolean ensureDir(String path) {
		File dir = new File(path);

		// mkdir creates only the last path level, so this is false when the parent is missing.
		return dir.exists() || dir.mkdir();
	}

	/**
	 * The scanning flag keeps a second scan from starting. onScanDone clears it. As a daemon,
	 * the thread does not keep the process alive.
	 */
	public void startScanThread() {
		if (!scanning) {
			scanning = true;

			scanThread = new AnalysisThread(this);
			scanThread.setDaemon(true);
			scanThread.start();
		}
	}

	/**
	 * For "/a/b/c.jpg" this gives "c.jpg"; String.split drops trailing empty strings, so "/a/b/"
	 * gives "b".
	 */
	final String lastPathSegment(String path) {
		String[] segs = path.split("/");
		return segs[segs.length - 1];
	}

	void updateProgress(int progress) {
		// Maps 0..100 to a bar width of 385 dp on phones or 770 dp on tablets. At density 2 and
		// progress 50, max is 770 px and the width 385 px; the head is always set to 4.5 dp, here
		// 9 px.
		double max = (double) dpToPx(385);
		if (getResources().getBoolean(R.bool.isTablet)) {
			max = (double) dpToPx(770);
		}
		// Values above 100 are ignored and leave the bar as it was.
		if (progress <= 100) {
			progressBodyParams.width = (int) Math.round(max * (progress / 100.0));
			progressBody.setLayoutParams(progressBodyParams);
			progressHeadParams.width = dpToPx(4.5f);
			progressHead.setLayoutParams(progressHeadParams);
		}
	}

	private void initScreenSize() {
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Sizes are in pixels of the default display.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	void onScanDone(int photoCount) {

		// The overlay is hidden for every scan result; the lists reload only when the scan found
		// photos.
		resetProgress();
		if (photoCount > 0) {
			scanning = false;
			refreshCells();
		} else {
			scanning = false;
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Lists all external images ordered by _ID. It keeps JPEG and PNG files outside the app's own
	 * folder, each with its mini thumbnail path and EXIF orientation. An image whose thumbnail
	 * query has no row gets an empty thumbnail path. Out of memory closes the main cursor, so the
	 * later iterations do nothing, and any other exception stops the loop; either way the items
	 * gathered so far are returned.
	 */
	final ArrayList<ItemInfo> queryImages() {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		ContentResolver resolver = getContentResolver();
		final String[] fields = {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.ORIENTATION,
		};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, null, null, MediaStore.Images.ImageColumns._ID);

		if (cursor != null && !cursor.isClosed()) {
			if (cursor.moveToFirst()) {
				final int IDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
				final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				final int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
				Cursor thumCursor = null;
				int orientation;
				boolean running = true;
				for (int i = 0; i < cursor.getCount(); i++) {
					try {
						if (cursor != null && !cursor.isClosed() && running) {
							cursor.moveToPosition(i);
							// The media store stores rotation in degrees; it is turned into the
							// EXIF constant ItemInfo takes.
							orientation = degreesToExif(cursor.getInt(orientationIndex));
							String path = cursor.getString(dataIndex);

							if (isImageFile(path)) {
								// skip images inside the mosaic output folder
								String[] segs = path.split("/");
								// The second-to-last segment is the parent folder, for example "X"
								// in "/sdcard/X/a.jpg".
								if (!isMosaicFolder(segs[segs.length - 2])) {
									long ID = cursor.getInt(IDIndex);

									// get the thumbnail jpg for this original image
									final String[] tfields = {
										MediaStore.Images.Thumbnails.DATA
									};

									String thumbnailPath = "";
									thumCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, ID,
											MediaStore.Images.Thumbnails.MINI_KIND, tfields);
									if (thumCursor != null && !thumCursor.isClosed()) {
										final int tThumbnailPath = thumCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
										if (thumCursor.getCount() > 0) {
											// make sure the 1st item is "active"
											thumCursor.moveToPosition(0);
											thumbnailPath = thumCursor.getString(tThumbnailPath);
										}

										// Added only when the thumbnail cursor came back open,
										// even if it held no row.
										ItemInfo info = new ItemInfo(path, thumbnailPath, orientation);
										items.add(info);

										stopManagingCursor(thumCursor);
										thumCursor.close();
									}
								}
							}
						}
					} catch (OutOfMemoryError e) {
						Toast.makeText(MosaicAceCellPhotosActivity.this,
								R.string.toast_out_of_memory,
								Toast.LENGTH_LONG).show();
						if (cursor != null && !cursor.isClosed()) {
							stopManagingCursor(cursor);
							cursor.close();
						}
					} catch (Exception e) {
						running = false;
						e.printStackTrace();
						if (cursor != null && !cursor.isClosed()) {
							stopManagingCursor(cursor);
							cursor.close();
						}
					}

				}
			}
			if (cursor != null && !cursor.isClosed()) {
				stopManagingCursor(cursor);
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * Only 90, 180 and 270 map to rotation constants; any other value, 0 included, gives
	 * ORIENTATION_NORMAL.
	 */
	private int degreesToExif(int degrees) {
		int rotation = ExifInterface.ORIENTATION_NORMAL;
		switch (degrees) {
			case 90:
				rotation = ExifInterface.ORIENTATION_ROTATE_90;
				break;
			case 180:
				rotation = ExifInterface.ORIENTATION_ROTATE_180;
				break;
			case 270:
				rotation = ExifInterface.ORIENTATION_ROTATE_270;
				break;
			default:
				break;
		}

		return rotation;
	}

	public boolean isMosaicFolder(String folder) {

		// Case-insensitive, so a folder spelled in other letter cases still matches.
		return folder.compareToIgnoreCase(PathConstants.APP_FOLDER_NAME) == 0;
	}

	public boolean isImageFile(String path) {
		// The file's own extension: getExtension names every other one jpg.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.getDefault());

		// For "/x/photo.JPEG" the extension is "jpeg", which passes; a path with no dot compares
		// as a whole.
		return ext.compareToIgnoreCase(jpgExt) == 0 || ext.compareToIgnoreCase("jpeg") == 0 ||
				ext.compareToIgnoreCase(pngExt) == 0;
	}

	public void startMosaicThread() {

		// Same single-start guard as startScanThread, with onMosaicFinished clearing the flag.
		if (!mosaicRunning) {
			mosaicRunning = true;

			mosaicThread = new MosaicCreateThread(this);
			mosaicThread.setDaemon(true);
			mosaicThread.start();
		}
	}

	final void setMosaicParams(String path, int orientation, int tileCount) {

		// The engine sizes the master photo for the tile count first, and then the ranges below
		// are read. The mosaic takes the maximum size and the middle blend value, for example (0.9
		// + 0.5) / 2 = 0.7.
		EngineInterface.applyMasterPhotoSize(path, orientation, tileCount);

		int maxWidth = EngineInterface.readMaxMosaicPhotoWidth();
		int maxHeight = EngineInterface.readMaxMosaicPhotoHeight();
		int minWidth = EngineInterface.readMinMosaicPhotoWidth();
		int minHeight = EngineInterface.readMinMosaicPhotoHeight();
		float maxBlending = EngineInterface.readMaxBlendingValue();
		float minBlending = EngineInterface.readMinBlendingValue();

		Log.d(TAG, "MOSAIC PHOTO SIZE RANGE : " + maxWidth + " X " + maxHeight + " ~ " + minWidth + " X " + minHeight);
		Log.d(TAG, "MOSAIC PHOTO BLENDING RANGE : " + maxBlending + " ~ " + minBlending);

		mosaicWidth = maxWidth;
		mosaicHeight = maxHeight;
		blendRatio = ((maxBlending + minBlending) / 2.f);
	}

	public String getMosaicOutputPath(String baseName) {
		// Builds "IMG_" plus the base name and an extension from getExtension, and remembers the
		// file name for getOutputFileName.
		outputFileName = "IMG_" + CursorUtils.getBaseName(baseName) + "." + getExtension(baseName);
		return cellPhotoDir + "/" + outputFileName;
	}

	private String getExtension(String path) {
		// The lookahead splits only at the last dot: "a.b.PNG" gives "PNG", which becomes png. A
		// name with no dot, or one ending in jpeg, gives jpg.
		String[] splits = path.split("\\.(?=[^\\.]+$)");
		String ext = splits[splits.length - 1].toLowerCase(Locale.getDefault());

		if (ext.compareTo(jpgExt) == 0) {
			ext = jpgExt;
		} else if (ext.compareTo(pngExt) == 0) {
			ext = pngExt;
		} else {
			ext = jpgExt;
		}

		return ext;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public void startRefreshThread() {
		// There is no guard here; each call starts another polling thread.
		refreshThread = new ProgressPollThread(this);
		refreshThread.setDaemon(true);
		refreshThread.start();
	}

	final void onMosaicFinished() {
		mosaicRunning = false;

		// The viewer opens only when rendered is set; otherwise the flag is just cleared.
		if (rendered) {
			System.gc();
			Runtime.getRuntime().gc();

			openPhotoViewer();
		}
	}

	private void openPhotoViewer() {
		Intent intent = new Intent(this, MosaicAcePhotoViewerActivity.class);
		intent.putExtra("MASTER_PHOTO_PATH", masterPhotoPath);

		intent.putExtra(PathConstants.MOSAIC_PHOTO_PATH_KEY, mosaicPhotoPath);
		// Request code 1, so an OK from the viewer also finishes this activity with OK.
		startActivityForResult(intent,
				1);
	}

	final void showRefreshDialog() {
		AlertDialog.Builder refreshDialog = new AlertDialog.Builder(this);

		// No only closes the dialog; Yes starts the progress overlay and the scan.
		refreshDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		refreshDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressAnimation();
			}
		});

		refreshDialog.setTitle(R.string.dialog_title_refresh);
		refreshDialog.setMessage(R.string.dialog_refresh_message);

		AlertDialog alert = refreshDialog.create();
		alert.show();
	}

	final void showProgressAnimation() {

		// Move layout's bottom line to normal position
		progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		progressBarLayout.setLayoutParams(progressBarParams);

		// The scan view shows the current image and path, while the mosaic thumbnail stays hidden.
		cellPhotoImage.setVisibility(View.VISIBLE);
		cellPhotoPath.setVisibility(View.VISIBLE);
		mosaicThumbnail.setVisibility(View.INVISIBLE);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		progressStatusLayout.setVisibility(View.VISIBLE);
		progressStatusLayout.startAnimation(fadeInAnimation);

		// start Analysis
		// on the first run, ask before scanning the tile images
		if (getIntent().getBooleanExtra(PathConstants.FIRST_TIME_RUN_KEY, false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startScanThread();
				}
			});

			// Cancelling the first-run dialog also starts the scan, so the scan begins either way.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					startScanThread();
				}
			});

			builder.setMessage(R.string.first_run_read_tile_image_start);
			AlertDialog dialog = builder.create();
			dialog.show();

		} else {
			startScanThread();
		}
	}

	public int dpToPx(float dp) {
		// For density 1.5 and 3 dp: 4.5 rounds to 5 px.
		float scale = displayMetrics.density;

		return Math.round(scale * dp);
	}

	public boolean tryOpenThemeFolders()
	{
		// True only when the theme-folder request started without throwing; on false, onCreate
		// loads the views itself.
		boolean bExec = false;
		try
		{
			Intent intent = new Intent("alvoro.cameraace.intent.action.read_theme_folder_info");
			startActivityForResult(intent, 300);
			bExec = true;
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(TAG, "alvoro.cameraace.intent.action.read_theme_folder_info is not supported at current installed version of CameraAce");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bExec;
	}

	public int getFrameDrawable(int theme) {
		// Theme numbers 1 to 10 each map to a coloured drawable; any other value, 0 included,
		// gives the black one.
		int resId = 0;
		switch (theme) {
			case 3: {
				resId = R.drawable.l_dark_blue_camera;
				break;
			}
			case 4: {
				resId = R.drawable.l_green_camera;
				break;
			}
			case 9: {
				resId = R.drawable.l_yellow_camera;
				break;
			}
			case 6: {
				resId = R.drawable.l_orange_camera;
				break;
			}
			case 8: {
				resId = R.drawable.l_red_camera;
				break;
			}
			case 5: {
				resId = R.drawable.l_light_blue_camera;
				break;
			}
			case 7: {
				resId = R.drawable.l_purple_camera;
				break;
			}
			case 1: {
				resId = R.drawable.l_blue_green_camera;
				break;
			}
			case 10: {
				resId = R.drawable.l_pink_camera;
				break;
			}
			case 2: {
				resId = R.drawable.l_dark_purple_camera;
				break;
			}
			default: {
				resId = R.drawable.l_black_camera;
				break;
			}
		}
		return resId;
	}

	public ThemeFolderInfo findThemeFolder(PresetInfo folder)
	{
		if (themeFolderInfos != null)
		{
			for (int i = 0; i < themeFolderInfos.size(); i++)
			{
				// Matches an entry whose path equals the folder title plus a slash, for example
				// title "/sdcard/Pics" against "/sdcard/Pics/". The first match is returned; with
				// no match or no list, the result is null.
				if (themeFolderInfos.get(i).path.equals(folder.getTitle() + "/"))
				{
					return themeFolderInfos.get(i);
				}
			}
		}
		return null;
	}
}
