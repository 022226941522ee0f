/*
 * Shows one saved mosaic named by the MOSAIC_PHOTO_PATH_KEY extra, and goes back to the main
 * screen if the file's size cannot be read. onCreate wires the Done, Delete, compare-toggle and
 * watermark buttons, starts billing setup and PhotoLoadThread, and schedules one-time help;
 * onPhotoLoaded then puts the bitmap in the zoomable view and installs the pen hover listener. The
 * long-press path, the hover-move path and the delayed hover-enter task all write the same
 * activity fields. Each reads the view's display matrix, maps the screen point to a view pixel,
 * keeps that pixel 50 inside the edges, places a square overlay near it and starts a fresh
 * DrawLoadingTask. An overlay counts as shown whenever rootLayout has more children than
 * baseChildCount.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvoro.photogram.ViewTouchImage;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.PhotoInfo;
import com.alvoro.photogram.util.UtilBmp;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.store.billing.util.BillingHelper;
import com.store.billing.util.InventoryListener;
import com.store.billing.util.SetupFinishedListener;

import java.io.File;
import java.util.Calendar;
import java.util.Arrays;

/**
 * Shows a finished mosaic, zoomable, with a round magnifier over the pointed spot (long press, pen
 * hover or drag). Done keeps the mosaic (RESULT_OK); Delete removes it (-2).
 */
public class MosaicAcePhotoViewerActivity extends Activity {
	/**
	 * The one SKU used to build the billing helper, to launch the purchase and to query inventory.
	 */
	static final String REMOVE_WATERMARK_SKU = "remove_watermark";
	/** Side of the patch of the mosaic that the magnifier shows, in mosaic pixels. */
	static final int MAGNIFIER_SIZE = 100;

	/**
	 * Static, so it holds the view of the most recently created viewer.
	 */
	static View loadingView;
	static Animation fadeInAnimation;

	SharedPreferences preferences;
	String photoPath;
	Bitmap photoBitmap;
	Bitmap scaledBitmap;
	PhotoInfo photoInfo;

	RelativeLayout rootLayout;
	/**
	 * Child count right after setContentView. Overlays are added above this count, and the
	 * hover-exit path removes children down to it.
	 */
	int baseChildCount;
	/**
	 * photoView and photoViewAttacher are the same view; photoView supplies the size and
	 * photoViewAttacher the display matrix and listeners.
	 */
	ImageView photoView;
	ViewTouchImage photoViewAttacher;
	/**
	 * Toggled by its own click. While it is selected, the long-press and hover paths still update
	 * the mapping fields but show or move no overlay.
	 */
	View selectionButton;
	View watermarkView;
	SPenEventLibrary sPenEventLibrary;

	// the magnifier
	RelativeLayout hoverLayout;
	RoundImageView roundImageView;
	RelativeLayout.LayoutParams hoverParams;
	RelativeLayout.LayoutParams roundImageParams;
	/**
	 * The latest task. An older one is cancelled only if it is still running when it is replaced.
	 */
	DrawLoadingTask loadingTask;
	/**
	 * Set in onPhotoLoaded to the loaded photo itself, the same object as photoBitmap.
	 */
	Bitmap overlayBitmap;
	/**
	 * A MAGNIFIER_SIZE square; overlayCanvas draws into it.
	 */
	Bitmap magnifierBitmap;
	Canvas overlayCanvas;
	/**
	 * magnifierRect covers the whole magnifier bitmap; overlayRect starts empty.
	 */
	Rect overlayRect = new Rect();
	Rect magnifierRect = new Rect(0, 0, MAGNIFIER_SIZE, MAGNIFIER_SIZE);

	// where the pointer is: on the screen, in the view's matrix, and in the mosaic
	float touchX;
	float touchY;
	/**
	 * A new 9-element array on every mapping, filled from the current display matrix.
	 */
	float[] matrixValues;
	float translateX;
	float translateY;
	float scaleX;
	float scaleY;
	/**
	 * Multiplies the matrix scale in every mapping; no method here changes it from 1.
	 */
	float baseScale = 1.0f;
	float currentScale;
	float screenPerPixel;
	int offsetX;
	int offsetY;
	int pixelX;
	int pixelY;
	int displayWidth;
	int displayHeight;

	Handler handler = new Handler();
	/**
	 * Kept apart from handler because hover-enter clears every callback on it, including any from
	 * the tooltip listeners that are given the same handler. The help task on handler is never
	 * cleared.
	 */
	Handler hoverHandler = new Handler();
	Runnable hoverRunnable;
	long hoverExitMillis;
	int skipCount;
	boolean longPressPending;
	final Runnable longPressRunnable = new Runnable() {
		public void run() {
			longPressPending = false;
		}
	};

	/**
	 * Read once from the PREMIUM_UNLOCK preference.
	 */
	boolean premiumUnlocked;
	BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosaic_photo_viewer_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		photoPath = getIntent().getStringExtra(PathConstants.MOSAIC_PHOTO_PATH_KEY);

		// A null path is passed as an empty string. A returned width of zero or less counts as a
		// mosaic that cannot be shown.
		if (UtilBmp.getImageSize(this, photoPath == null ? "" : photoPath).x <= 0) {
			Toast.makeText(this, R.string.warning_mosaic_load_failed, Toast.LENGTH_LONG).show();
			// The main screen is started explicitly before finishing, and the return skips all
			// view setup.
			startActivity(new Intent(this, MosaicAceMainActivity.class));
			finish();
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		rootLayout = (RelativeLayout) findViewById(R.id.preview_viewer_layout);
		// Read before anything is added, so it counts only the layout's own children.
		baseChildCount = rootLayout.getChildCount();
		loadingView = findViewById(R.id.mosaic_loading_status);
		// Touches on the loading view are consumed, so they never reach the views under it.
		loadingView.setOnTouchListener(new LoadingTouchListener(this));
		photoViewAttacher = (ViewTouchImage) findViewById(R.id.mosaic_image_viewer);
		photoView = photoViewAttacher;
		// Touches on the photo go through the pen library's touch listener; long clicks use the
		// view's own listener.
		sPenEventLibrary = new SPenEventLibrary();
		sPenEventLibrary.setSPenTouchListener(photoViewAttacher, new MagnifierTouchListener(this));
		// The long-press listener reads touchX and touchY, which other touch handling must have
		// stored already.
		photoViewAttacher.setOnLongClickListener(new MagnifierLongClickListener(this));

		selectionButton = findViewById(R.id.mosaic_compare_controls);
		selectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking only flips the selected state, which the magnifier paths check.
				v.setSelected(!v.isSelected());
			}
		});
		findViewById(R.id.preview_done_button_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(MosaicAcePhotoViewerActivity.this, R.string.toast_mosaic_save, Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the caller the mosaic is kept; the file stays on disk.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		findViewById(R.id.preview_delete_button_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is released, then deleted; result -2 tells the caller it is gone.
				ExifRotator.releaseFile(photoPath);
				new File(photoPath).delete();
				Toast.makeText(MosaicAcePhotoViewerActivity.this, R.string.toast_mosaic_discard, Toast.LENGTH_SHORT).show();
				setResult(-2, new Intent());
				finish();
			}
		});
		// Each button gets a pen hover tooltip built with the same rootLayout, baseChildCount and
		// hoverHandler that the magnifier uses.
		addTooltip(R.id.preview_done_button_layout, getString(R.string.ok));
		addTooltip(R.id.preview_delete_button_layout, getString(R.string.delete));

		watermarkView = findViewById(R.id.remove_wm);
		// The watermark button shows only while the preference is false.
		premiumUnlocked = preferences.getBoolean("PREMIUM_UNLOCK", false);
		watermarkView.setVisibility(premiumUnlocked ? View.GONE : View.VISIBLE);
		// setupListener is built once and passed both to startSetup and to every purchase
		// listener.
		final SetupFinishedListener setupListener = new MosaicAcePhotoViewerActivity$6(this, new MosaicAcePhotoViewerActivity$5(this));
		watermarkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// billingHelper is assigned later in onCreate, but a click can only run after
				// onCreate returns, so it is set by then.
				billingHelper.launchPurchaseFlow(MosaicAcePhotoViewerActivity.this, REMOVE_WATERMARK_SKU, 1,
						new MosaicAcePhotoViewerActivity$7(MosaicAcePhotoViewerActivity.this, REMOVE_WATERMARK_SKU, setupListener));
			}
		});
		billingHelper = new BillingHelper(this, REMOVE_WATERMARK_SKU);
		startSetup(setupListener);

		// The photo is loaded on PhotoLoadThread; onPhotoLoaded is where the bitmap becomes
		// visible.
		new PhotoLoadThread(this).start();
		showFirstHelp();
	}

	private void addTooltip(int viewId, String text) {
		sPenEventLibrary.setSPenHoverListener(findViewById(viewId),
				new SPenTextRelativeHoverListener(this, baseChildCount, rootLayout, hoverHandler, text, 90, 55, 0, true));
	}

	/** The help image shows once, 500 ms after start; a touch hides it. */
	private void showFirstHelp() {
		if (!preferences.getBoolean(PathConstants.FIRST_HELP_VIEWER_KEY, true)) {
			return;
		}
		// Stored before the delayed show, so the help appears at most once.
		preferences.edit().putBoolean(PathConstants.FIRST_HELP_VIEWER_KEY, false).commit();
		ImageView help = (ImageView) findViewById(R.id.viewer_help);
		help.setOnTouchListener(new HideHelpListener(this, help));
		// Posted on handler rather than hoverHandler, so clearing on hover-enter never drops it.
		handler.postDelayed(new ShowHelpTask(this, help), 500);
	}

	void startSetup(SetupFinishedListener listener) {
		billingHelper.startSetup(listener);
	}

	void queryInventory(InventoryListener listener) {
		// Only the watermark SKU is queried.
		billingHelper.queryInventory(true, Arrays.asList(REMOVE_WATERMARK_SKU), listener);
	}

	PhotoInfo readPhotoInfo() {
		return PhotoInfo.fromUri(Uri.fromFile(new File(photoPath)));
	}

	/** Shows the loaded mosaic and readies the magnifier and the pen hover over it. */
	void onPhotoLoaded() {
		loadingView.setVisibility(View.GONE);
		photoViewAttacher.setImageBitmap(photoBitmap);
		photoViewAttacher.centerImage();
		overlayBitmap = photoBitmap;
		// 100 by 100, matching magnifierRect.
		magnifierBitmap = Bitmap.createBitmap(MAGNIFIER_SIZE, MAGNIFIER_SIZE, Bitmap.Config.ARGB_8888);
		overlayCanvas = new Canvas(magnifierBitmap);
		// the photo fills the display
		sPenEventLibrary.setSPenHoverListener(photoViewAttacher, new MagnifierHoverListener(this, displayWidth, displayHeight));
	}

	@Override
	protected void onDestroy() {
		// The helper is made only after the size check passes, so it is null when onCreate
		// returned early.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		super.onDestroy();
	}

	static class ShowHelpTask implements Runnable {
		final ImageView imageView;
		final MosaicAcePhotoViewerActivity activity;

		ShowHelpTask(final MosaicAcePhotoViewerActivity activity, final ImageView imageView) {
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the given image view when the window is touched.
	 */
	static class HideHelpListener implements View.OnTouchListener {
		final ImageView imageView;
		final MosaicAcePhotoViewerActivity activity;

		HideHelpListener(final MosaicAcePhotoViewerActivity activity, final ImageView imageView) {
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		public boolean onTouch(final View view, final MotionEvent motionEvent) {
			// Returns true whether or not it hid anything.
			if (imageView.getVisibility() == View.VISIBLE) {
				imageView.setVisibility(View.GONE);
			}
			return true;
		}
	}

	/**
	 * Installed on loadingView in onCreate.
	 */
	static class LoadingTouchListener implements View.OnTouchListener {
		final MosaicAcePhotoViewerActivity activity;

		LoadingTouchListener(MosaicAcePhotoViewerActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returning true consumes every touch, so the view's own onTouchEvent never runs.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Long-press handler for the photo. It maps the stored touch point to a view pixel and shows a
	 * round overlay near it. touchX and touchY are read but not set here, so an earlier event must
	 * have stored them in screen coordinates.
	 */
	static class MagnifierLongClickListener implements View.OnLongClickListener {
		final MosaicAcePhotoViewerActivity activity;

		MagnifierLongClickListener(MosaicAcePhotoViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onLongClick(View v) {
			// The view's size is read at the time of the press, unlike the hover path, which uses
			// the size fixed at construction.
			int vHeight = activity.photoView.getHeight();
			int vWidth = activity.photoView.getWidth();
			activity.matrixValues = new float[9];
			// Matrix value order: index 0 is x scale, 2 is x translation, 4 is y scale and 5 is y
			// translation.
			activity.photoViewAttacher.getDisplayMatrix().getValues(activity.matrixValues);
			activity.translateX = activity.matrixValues[2];
			activity.translateY = activity.matrixValues[5];
			activity.scaleX = activity.matrixValues[0];
			activity.scaleY = activity.matrixValues[4];
			// If the view is no wider for its height than the display, the vertical scale drives the
			// mapping; otherwise the horizontal one does. A view height of zero makes this ratio
			// infinite or NaN.
			if ((float) vWidth / vHeight <= (float) activity.displayWidth / activity.displayHeight) {
				activity.currentScale = activity.scaleY * activity.baseScale;
				// screenPerPixel is screen pixels per view pixel. Example: displayHeight 1280, vHeight
				// 640 and currentScale 1.0 give 2.0.
				activity.screenPerPixel = ((float) activity.displayHeight / vHeight) * activity.currentScale;
			} else {
				activity.currentScale = activity.scaleX * activity.baseScale;
				activity.screenPerPixel = ((float) activity.displayWidth / vWidth) * activity.currentScale;
			}
			// Offsets are half the gap left where the scaled view does not fill the display. Example:
			// displayWidth 720, vWidth 300, screenPerPixel 2.0 and currentScale 1.0 give (720 - 600) /
			// 2 = 60.
			activity.offsetX = Math.round(((activity.displayWidth * activity.currentScale) - (vWidth * activity.screenPerPixel)) / 2.0f);
			activity.offsetY = Math.round(((activity.displayHeight * activity.currentScale) - (vHeight * activity.screenPerPixel)) / 2.0f);
			// Inverse of the display mapping. Example: touchX 400, translateX 0, offsetX 60 and
			// screenPerPixel 2.0 give pixel 170.
			activity.pixelX = Math.round(((activity.touchX - activity.translateX) - activity.offsetX) / activity.screenPerPixel);
			activity.pixelY = Math.round(((activity.touchY - activity.translateY) - activity.offsetY) / activity.screenPerPixel);
			// With the compare toggle selected, only the mapping fields above change.
			if (!activity.selectionButton.isSelected()) {
				// Inflate only when nothing sits above the base children, so repeated long presses
				// reuse one overlay instead of stacking new ones.
				if (activity.rootLayout.getChildCount() == activity.baseChildCount) {
					// Inflated without a parent, so its layout params are the defaults
					// RelativeLayout gives on addView; they are cast and sized below.
					activity.hoverLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.hover_round_image, null);
					activity.roundImageView = (RoundImageView) activity.hoverLayout.findViewById(R.id.round_imageview);
					activity.rootLayout.addView(activity.hoverLayout);
					activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
				}
				activity.hoverParams = (RelativeLayout.LayoutParams) activity.hoverLayout.getLayoutParams();
				activity.roundImageParams = (RelativeLayout.LayoutParams) activity.roundImageView.getLayoutParams();
				// The overlay is square and sized from the display height. With 1280 it is 640 on
				// phones and 448 on tablets; the inner image is 15 smaller.
				if (activity.getResources().getBoolean(R.bool.isTablet)) {
					activity.hoverParams.height = Math.round(activity.displayHeight * 0.35f);
					activity.hoverParams.width = Math.round(activity.displayHeight * 0.35f);
				} else {
					activity.hoverParams.height = Math.round(activity.displayHeight * 0.5f);
					activity.hoverParams.width = Math.round(activity.displayHeight * 0.5f);
				}
				activity.roundImageParams.height = activity.hoverParams.height - 15;
				activity.roundImageParams.width = activity.hoverParams.width - 15;
				activity.hoverParams.leftMargin = Math.round(activity.touchX) - Math.round(activity.hoverParams.width / 2.0f);
				// The overlay is centred horizontally on the touch, with four fifths of its height
				// above it.
				activity.hoverParams.topMargin = Math.round(activity.touchY) - Math.round((activity.hoverParams.height * 4.0f) / 5.0f);
				// If the image's left edge is at least half an overlay in from the screen edge, a
				// clamped pixel also moves the overlay back over that pixel. Otherwise the overlay is
				// pinned at margin 0.
				if (activity.translateX + activity.offsetX >= activity.hoverParams.width / 2.0f) {
					// pixelX stays 50 pixels from both edges, in [50, vWidth - 51]. With vWidth 300
					// that is 50..249.
					if (activity.pixelX < 50) {
						// Example: currentScale and screenPerPixel 2.0, offsetX 60, translateX 100
						// and overlay width 448 give leftMargin round(100 + 60 + 100) - 224 = 36.
						activity.pixelX = 50;
						activity.hoverParams.leftMargin = Math.round(((activity.pixelX * activity.screenPerPixel) + activity.offsetX) + activity.translateX) - Math.round(activity.hoverParams.width / 2.0f);
					}
				} else {
					if (activity.touchX - Math.round(activity.hoverParams.width / 2.0f) < 0.0f) {
						activity.hoverParams.leftMargin = 0;
					}
					if (activity.pixelX < 50) {
						activity.pixelX = 50;
					}
				}
				// Same rule for the right edge: the image's right edge is compared with the display
				// width minus half the overlay.
				if ((activity.translateX + (activity.displayWidth * activity.currentScale)) - activity.offsetX < activity.displayWidth - (activity.hoverParams.width / 2.0f)) {
					if (activity.pixelX > vWidth - 51) {
						activity.pixelX = vWidth - 51;
						activity.hoverParams.leftMargin = Math.round(((activity.pixelX * activity.screenPerPixel) + activity.offsetX) + activity.translateX) - Math.round(activity.hoverParams.width / 2.0f);
					}
				} else {
					if (Math.round(activity.touchX + Math.round(activity.hoverParams.width / 2.0f)) >= activity.displayWidth) {
						// The overlay ends one pixel short of the display's right edge.
						activity.hoverParams.leftMargin = (activity.displayWidth - 1) - activity.hoverParams.width;
					}
					if (activity.pixelX > vWidth - 51) {
						activity.pixelX = vWidth - 51;
					}
				}
				// Vertical rules mirror the horizontal ones, using pixelY, offsetY and vHeight.
				if (activity.translateY + activity.offsetY >= activity.hoverParams.height / 2.0f) {
					if (activity.pixelY < 50) {
						activity.pixelY = 50;
						activity.hoverParams.topMargin = Math.round(((activity.pixelY * activity.screenPerPixel) + activity.offsetY) + activity.translateY) - Math.round(activity.hoverParams.height / 2.0f);
					}
				} else {
					if (activity.touchY - Math.round((activity.hoverParams.height * 4.0f) / 5.0f) < 0.0f) {
						activity.hoverParams.topMargin = 0;
					}
					if (activity.pixelY < 50) {
						activity.pixelY = 50;
					}
				}
				if ((activity.translateY + (activity.displayHeight * activity.currentScale)) - activity.offsetY < activity.displayHeight - (activity.hoverParams.height / 2.0f)) {
					if (activity.pixelY > vHeight - 51) {
						activity.pixelY = vHeight - 51;
						activity.hoverParams.topMargin = Math.round(((activity.pixelY * activity.screenPerPixel) + activity.offsetY) + activity.translateY) - Math.round(activity.hoverParams.height / 2.0f);
					}
				} else {
					// The overlay reaches a fifth of its height below the touch, since four fifths
					// sit above, so a fifth is the test here.
					if (Math.round(activity.touchY + Math.round(activity.hoverParams.height / 5.0f)) >= activity.displayHeight) {
						// Pinned so the overlay ends one pixel above the display's bottom edge.
						activity.hoverParams.topMargin = (activity.displayHeight - 1) - activity.hoverParams.height;
					}
					if (activity.pixelY > vHeight - 51) {
						activity.pixelY = vHeight - 51;
					}
				}
				// The background is set again on every update, also on a reused overlay.
				activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
				// An AsyncTask instance runs only once, so every branch starts a new DrawLoadingTask.
				// A running one is cancelled first.
				if (activity.loadingTask == null) {
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				} else if (activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
					activity.loadingTask.cancel(true);
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				} else {
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				}
			}
			// Returning false leaves the long click unconsumed.
			return false;
		}
	}

	/**
	 * Pen hover listener for the photo view. viewWidth and viewHeight are fixed at construction and
	 * serve as the view size for every mapping; both must be non-zero, or the ratios become infinite
	 * or NaN.
	 */
	static class MagnifierHoverListener implements SPenHoverListener {
		/**
		 * onPhotoLoaded passes displayWidth and displayHeight, so on this path the view's own size
		 * is never read.
		 */
		final int viewWidth;
		final int viewHeight;
		final MosaicAcePhotoViewerActivity activity;

		MagnifierHoverListener(MosaicAcePhotoViewerActivity activity, int viewWidth, int viewHeight) {
			this.activity = activity;
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
		}

		@Override
		public boolean onHover(View v, MotionEvent m) {
			// Raw coordinates are screen-relative, matching displayWidth and displayHeight. They are
			// stored on the activity so the delayed runnable reads them.
			activity.touchX = m.getRawX();
			activity.touchY = m.getRawY();
			// The mapping is recomputed on every hover event, including exit, so the activity fields
			// always hold the latest position.
			activity.matrixValues = new float[9];
			activity.photoViewAttacher.getDisplayMatrix().getValues(activity.matrixValues);
			activity.translateX = activity.matrixValues[2];
			activity.translateY = activity.matrixValues[5];
			activity.scaleX = activity.matrixValues[0];
			activity.scaleY = activity.matrixValues[4];
			// With the display size passed in, both sides of this test are the same ratio, so the
			// vertical-scale branch is taken.
			if ((float) viewWidth / viewHeight <= (float) activity.displayWidth / activity.displayHeight) {
				activity.currentScale = activity.scaleY * activity.baseScale;
				activity.screenPerPixel = ((float) activity.displayHeight / viewHeight) * activity.currentScale;
			} else {
				activity.currentScale = activity.scaleX * activity.baseScale;
				activity.screenPerPixel = ((float) activity.displayWidth / viewWidth) * activity.currentScale;
			}
			// With viewHeight equal to displayHeight, screenPerPixel equals currentScale, and both
			// offsets come out as 0.
			activity.offsetX = Math.round(((activity.displayWidth * activity.currentScale) - (viewWidth * activity.screenPerPixel)) / 2.0f);
			activity.offsetY = Math.round(((activity.displayHeight * activity.currentScale) - (viewHeight * activity.screenPerPixel)) / 2.0f);
			// With zero offsets this is (touchX - translateX) / screenPerPixel. Example: touchX
			// 500, translateX 100 and scale 2.0 give pixel 200.
			activity.pixelX = Math.round(((activity.touchX - activity.translateX) - activity.offsetX) / activity.screenPerPixel);
			activity.pixelY = Math.round(((activity.touchY - activity.translateY) - activity.offsetY) / activity.screenPerPixel);
			LayoutInflater inflater = activity.getLayoutInflater();
			int action = m.getAction();
			// Any pending show is dropped, then a new one is posted 300 ms later. With no handler the
			// overlay never appears on enter.
			if (action == MotionEvent.ACTION_HOVER_ENTER) {
				if (activity.hoverHandler != null) {
					activity.hoverHandler.removeCallbacksAndMessages(null);
				}
				activity.hoverRunnable = new ShowMagnifierTask(this, inflater);
				if (activity.hoverHandler != null) {
					activity.hoverHandler.postDelayed(activity.hoverRunnable, 300);
				}
			} else if (action == MotionEvent.ACTION_HOVER_EXIT) {
				// Ignored while the selection button is selected.
				if (!activity.selectionButton.isSelected()) {
					if (activity.rootLayout.getChildCount() > activity.baseChildCount) {
						// Removes every child above baseChildCount, starting from the top.
						while (activity.rootLayout.getChildCount() > activity.baseChildCount) {
							activity.rootLayout.removeViewAt(activity.rootLayout.getChildCount() - 1);
						}
						activity.sPenEventLibrary.setSPenHoverIcon(activity, activity.photoViewAttacher, 1);
						// The full time in milliseconds, so a touch compares against this very moment.
						activity.hoverExitMillis = Calendar.getInstance().getTimeInMillis();
					} else {
						// No overlay was shown, so the pending show is cancelled. 99999 ms after 1970
						// is long past, so no touch is taken as following it.
						if (activity.hoverHandler != null) {
							activity.hoverHandler.removeCallbacks(activity.hoverRunnable);
						}
						activity.hoverExitMillis = 99999;
					}
				}
			} else if (action == MotionEvent.ACTION_HOVER_MOVE && !activity.selectionButton.isSelected() && activity.rootLayout.getChildCount() > activity.baseChildCount && activity.hoverParams != null) {
				// This only repositions an overlay that is already shown and
				// has params. Clamping follows the same rules as the delayed show.
				activity.hoverParams.leftMargin = Math.round(activity.touchX) - Math.round(activity.hoverParams.height / 2.0f);
				// The overlay's size is not recomputed here; it stays as the last delayed show or
				// long press set it.
				activity.hoverParams.topMargin = Math.round(activity.touchY) - Math.round(activity.hoverParams.width / 2.0f);
				if (activity.translateX + activity.offsetX >= activity.hoverParams.width / 2.0f) {
					if (activity.pixelX < 50) {
						activity.pixelX = 50;
						activity.hoverParams.leftMargin = Math.round(((activity.pixelX * activity.screenPerPixel) + activity.offsetX) + activity.translateX) - Math.round(activity.hoverParams.width / 2.0f);
					}
				} else {
					if (activity.touchX - Math.round(activity.hoverParams.width / 2.0f) < 0.0f) {
						activity.hoverParams.leftMargin = 0;
					}
					if (activity.pixelX < 50) {
						activity.pixelX = 50;
					}
				}
				if ((activity.translateX + (activity.displayWidth * activity.currentScale)) - activity.offsetX < activity.displayWidth - (activity.hoverParams.width / 2.0f)) {
					if (activity.pixelX > viewWidth - 51) {
						activity.pixelX = viewWidth - 51;
						activity.hoverParams.leftMargin = Math.round(((activity.pixelX * activity.screenPerPixel) + activity.offsetX) + activity.translateX) - Math.round(activity.hoverParams.width / 2.0f);
					}
				} else {
					if (Math.round(activity.touchX + Math.round(activity.hoverParams.width / 2.0f)) >= activity.displayWidth) {
						activity.hoverParams.leftMargin = (activity.displayWidth - 1) - activity.hoverParams.width;
					}
					if (activity.pixelX > viewWidth - 51) {
						activity.pixelX = viewWidth - 51;
					}
				}
				if (activity.translateY + activity.offsetY >= activity.hoverParams.height / 2.0f) {
					if (activity.pixelY < 50) {
						activity.pixelY = 50;
						activity.hoverParams.topMargin = Math.round(((activity.pixelY * activity.screenPerPixel) + activity.offsetY) + activity.translateY) - Math.round(activity.hoverParams.height / 2.0f);
					}
				} else {
					// The top is pinned by half the height, matching the centred placement above.
					if (activity.touchY - Math.round(activity.hoverParams.height / 2.0f) < 0.0f) {
						activity.hoverParams.topMargin = 0;
					}
					if (activity.pixelY < 50) {
						activity.pixelY = 50;
					}
				}
				if ((activity.translateY + (activity.displayHeight * activity.currentScale)) - activity.offsetY < activity.displayHeight - (activity.hoverParams.height / 2.0f)) {
					if (activity.pixelY > viewHeight - 51) {
						activity.pixelY = viewHeight - 51;
						activity.hoverParams.topMargin = Math.round(((activity.pixelY * activity.screenPerPixel) + activity.offsetY) + activity.translateY) - Math.round(activity.hoverParams.height / 2.0f);
					}
				} else {
					// The bottom edge test here uses half the overlay height.
					if (Math.round(activity.touchY + Math.round(activity.hoverParams.height / 2.0f)) >= activity.displayHeight) {
						activity.hoverParams.topMargin = (activity.displayHeight - 1) - activity.hoverParams.height;
					}
					if (activity.pixelY > viewHeight - 51) {
						activity.pixelY = viewHeight - 51;
					}
				}
				// setLayoutParams is what makes the new margins take effect.
				activity.hoverLayout.setLayoutParams(activity.hoverParams);
				activity.hoverLayout.setBackgroundResource(R.drawable.gray_circle);
				// A task that finished or never ran is just replaced; a running one first brings
				// up the loading clock and is cancelled.
				if (activity.loadingTask == null) {
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				} else if (activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
					activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
					activity.loadingTask.cancel(true);
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				} else {
					activity.loadingTask = new DrawLoadingTask(activity);
					activity.loadingTask.execute();
				}
			}
			// Returning false leaves the hover event unconsumed.
			return false;
		}

		/**
		 * Pen button events are ignored.
		 */
		@Override
		public void onHoverButtonDown(View v, MotionEvent m) {
		}

		@Override
		public void onHoverButtonUp(View v, MotionEvent m) {
		}
	}

	/**
	 * Delayed part of hover-enter. It shows the overlay once the handler runs it, unless a hover exit
	 * removed it first.
	 */
	static class ShowMagnifierTask implements Runnable {
		/**
		 * The inflater taken when the hover-enter event posted this task.
		 */
		final LayoutInflater inflater;
		final MagnifierHoverListener hoverListener;

		ShowMagnifierTask(MagnifierHoverListener hoverListener, LayoutInflater inflater) {
			this.hoverListener = hoverListener;
			this.inflater = inflater;
		}

		@Override
		public void run() {
			// Touch, pixel and scale fields are read when this runs, so they come from the latest
			// hover event, not the one that posted it.
			if (!hoverListener.activity.selectionButton.isSelected()) {
				// Inflate only when nothing sits above the base children, so a second run reuses the
				// existing overlay.
				if (hoverListener.activity.rootLayout.getChildCount() == hoverListener.activity.baseChildCount) {
					// A new overlay here does not bring up the loading clock; that happens only
					// when a running task is replaced below.
					hoverListener.activity.hoverLayout = (RelativeLayout) inflater.inflate(R.layout.hover_round_image, null);
					hoverListener.activity.roundImageView = (RoundImageView) hoverListener.activity.hoverLayout.findViewById(R.id.round_imageview);
					hoverListener.activity.rootLayout.addView(hoverListener.activity.hoverLayout);
				}
				hoverListener.activity.hoverParams = (RelativeLayout.LayoutParams) hoverListener.activity.hoverLayout.getLayoutParams();
				hoverListener.activity.roundImageParams = (RelativeLayout.LayoutParams) hoverListener.activity.roundImageView.getLayoutParams();
				// Smaller than the long-press overlay. A 1280 display height gives 448 on phones and
				// 320 on tablets; the inner image is 15 smaller.
				if (hoverListener.activity.getResources().getBoolean(R.bool.isTablet)) {
					hoverListener.activity.hoverParams.height = Math.round(hoverListener.activity.displayHeight * 0.25f);
					hoverListener.activity.hoverParams.width = Math.round(hoverListener.activity.displayHeight * 0.25f);
				} else {
					hoverListener.activity.hoverParams.height = Math.round(hoverListener.activity.displayHeight * 0.35f);
					hoverListener.activity.hoverParams.width = Math.round(hoverListener.activity.displayHeight * 0.35f);
				}
				hoverListener.activity.roundImageParams.height = hoverListener.activity.hoverParams.height - 15;
				hoverListener.activity.roundImageParams.width = hoverListener.activity.hoverParams.width - 15;
				// The overlay is centred on the pen tip. It is square, so half its height equals half
				// its width.
				hoverListener.activity.hoverParams.leftMargin = Math.round(hoverListener.activity.touchX) - Math.round(hoverListener.activity.hoverParams.height / 2.0f);
				hoverListener.activity.hoverParams.topMargin = Math.round(hoverListener.activity.touchY) - Math.round(hoverListener.activity.hoverParams.width / 2.0f);
				// Clamping keeps pixelX and pixelY 50 pixels from each edge of the listener's
				// viewWidth and viewHeight. Where the image edge is far enough in, the overlay snaps
				// back over the clamped pixel; otherwise it is pinned to the screen edge.
				if (hoverListener.activity.translateX + hoverListener.activity.offsetX >= hoverListener.activity.hoverParams.width / 2.0f) {
					// Example with zero offsets: translateX 300 and width 448 pass the test, since
					// 300 >= 224, so pixelX 20 becomes 50 and, at scale 2.0, leftMargin is
					// round(100 + 300) - 224 = 176.
					if (hoverListener.activity.pixelX < 50) {
						hoverListener.activity.pixelX = 50;
						hoverListener.activity.hoverParams.leftMargin = Math.round(((hoverListener.activity.pixelX * hoverListener.activity.screenPerPixel) + hoverListener.activity.offsetX) + hoverListener.activity.translateX) - Math.round(hoverListener.activity.hoverParams.width / 2.0f);
					}
				} else {
					if (hoverListener.activity.touchX - Math.round(hoverListener.activity.hoverParams.width / 2.0f) < 0.0f) {
						hoverListener.activity.hoverParams.leftMargin = 0;
					}
					if (hoverListener.activity.pixelX < 50) {
						hoverListener.activity.pixelX = 50;
					}
				}
				if ((hoverListener.activity.translateX + (hoverListener.activity.displayWidth * hoverListener.activity.currentScale)) - hoverListener.activity.offsetX < hoverListener.activity.displayWidth - (hoverListener.activity.hoverParams.width / 2.0f)) {
					// The upper bound is viewWidth - 51. With viewWidth 1000 the highest pixel is 949.
					if (hoverListener.activity.pixelX > hoverListener.viewWidth - 51) {
						hoverListener.activity.pixelX = hoverListener.viewWidth - 51;
						hoverListener.activity.hoverParams.leftMargin = Math.round(((hoverListener.activity.pixelX * hoverListener.activity.screenPerPixel) + hoverListener.activity.offsetX) + hoverListener.activity.translateX) - Math.round(hoverListener.activity.hoverParams.width / 2.0f);
					}
				} else {
					if (Math.round(hoverListener.activity.touchX + Math.round(hoverListener.activity.hoverParams.width / 2.0f)) >= hoverListener.activity.displayWidth) {
						// The overlay ends one pixel short of the display's right edge.
						hoverListener.activity.hoverParams.leftMargin = (hoverListener.activity.displayWidth - 1) - hoverListener.activity.hoverParams.width;
					}
					if (hoverListener.activity.pixelX > hoverListener.viewWidth - 51) {
						hoverListener.activity.pixelX = hoverListener.viewWidth - 51;
					}
				}
				if (hoverListener.activity.translateY + hoverListener.activity.offsetY >= hoverListener.activity.hoverParams.height / 2.0f) {
					if (hoverListener.activity.pixelY < 50) {
						hoverListener.activity.pixelY = 50;
						hoverListener.activity.hoverParams.topMargin = Math.round(((hoverListener.activity.pixelY * hoverListener.activity.screenPerPixel) + hoverListener.activity.offsetY) + hoverListener.activity.translateY) - Math.round(hoverListener.activity.hoverParams.height / 2.0f);
					}
				} else {
					// The top is pinned at 0 when a centred overlay would start above the screen.
					if (hoverListener.activity.touchY - Math.round(hoverListener.activity.hoverParams.height / 2.0f) < 0.0f) {
						hoverListener.activity.hoverParams.topMargin = 0;
					}
					if (hoverListener.activity.pixelY < 50) {
						hoverListener.activity.pixelY = 50;
					}
				}
				// The image's bottom edge is taken as translateY plus displayHeight times
				// currentScale minus offsetY, and is compared with the display height minus half
				// the overlay.
				if ((hoverListener.activity.translateY + (hoverListener.activity.displayHeight * hoverListener.activity.currentScale)) - hoverListener.activity.offsetY < hoverListener.activity.displayHeight - (hoverListener.activity.hoverParams.height / 2.0f)) {
					if (hoverListener.activity.pixelY > hoverListener.viewHeight - 51) {
						hoverListener.activity.pixelY = hoverListener.viewHeight - 51;
						hoverListener.activity.hoverParams.topMargin = Math.round(((hoverListener.activity.pixelY * hoverListener.activity.screenPerPixel) + hoverListener.activity.offsetY) + hoverListener.activity.translateY) - Math.round(hoverListener.activity.hoverParams.height / 2.0f);
					}
				} else {
					// Bottom pinning here triggers when the pen tip plus half the overlay height
					// reaches the display height, as on the move path.
					if (Math.round(hoverListener.activity.touchY + Math.round(hoverListener.activity.hoverParams.height / 2.0f)) >= hoverListener.activity.displayHeight) {
						hoverListener.activity.hoverParams.topMargin = (hoverListener.activity.displayHeight - 1) - hoverListener.activity.hoverParams.height;
					}
					if (hoverListener.activity.pixelY > hoverListener.viewHeight - 51) {
						hoverListener.activity.pixelY = hoverListener.viewHeight - 51;
					}
				}
				// The hover icon is set to 19 while the overlay is shown. The hover-exit path sets it
				// to 1 after removing the overlay.
				hoverListener.activity.sPenEventLibrary.setSPenHoverIcon(hoverListener.activity, hoverListener.activity.photoViewAttacher, 19);
				// An AsyncTask instance runs only once, so a new DrawLoadingTask is always created.
				// The loading clock is made visible only when a running task is replaced.
				if (hoverListener.activity.loadingTask == null) {
					hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
					hoverListener.activity.loadingTask.execute();
				} else if (hoverListener.activity.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
					hoverListener.activity.hoverLayout.findViewById(R.id.loading_clock).setVisibility(View.VISIBLE);
					hoverListener.activity.loadingTask.cancel(true);
					hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
					hoverListener.activity.loadingTask.execute();
				} else {
					hoverListener.activity.loadingTask = new DrawLoadingTask(hoverListener.activity);
					hoverListener.activity.loadingTask.execute();
				}
			}
		}
	}
}
