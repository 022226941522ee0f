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
import android.util.DisplayMetrics;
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
import com.store.billing.util.BillingHelper;
import com.store.billing.util.InventoryListener;
import com.store.billing.util.SetupFinishedListener;

import java.io.File;
import java.util.Arrays;

/**
 * Shows a finished mosaic, zoomable, with a round magnifier over the pointed spot (long press, pen
 * hover or drag). Done keeps the mosaic (RESULT_OK); Delete removes it (-2).
 */
public class MosaicAcePhotoViewerActivity extends Activity {
	static final String REMOVE_WATERMARK_SKU = "remove_watermark";
	/** Side of the patch of the mosaic that the magnifier shows, in mosaic pixels. */
	static final int MAGNIFIER_SIZE = 100;

	static View loadingView;
	static Animation fadeInAnimation;

	SharedPreferences preferences;
	String photoPath;
	Bitmap photoBitmap;
	Bitmap scaledBitmap;
	PhotoInfo photoInfo;

	RelativeLayout rootLayout;
	int baseChildCount;
	ImageView photoView;
	ViewTouchImage photoViewAttacher;
	View selectionButton;
	View watermarkView;
	SPenEventLibrary sPenEventLibrary;

	// the magnifier
	RelativeLayout hoverLayout;
	RoundImageView roundImageView;
	RelativeLayout.LayoutParams hoverParams;
	RelativeLayout.LayoutParams roundImageParams;
	DrawLoadingTask loadingTask;
	Bitmap overlayBitmap;
	Bitmap magnifierBitmap;
	Canvas overlayCanvas;
	Rect overlayRect = new Rect();
	Rect overlayPaint = new Rect(0, 0, MAGNIFIER_SIZE, MAGNIFIER_SIZE);

	// where the pointer is: on the screen, in the view's matrix, and in the mosaic
	float touchX;
	float touchY;
	float[] matrixValues;
	float translateX;
	float translateY;
	float scaleX;
	float scaleY;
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

	boolean premiumUnlocked;
	BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosaic_photo_viewer_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		photoPath = getIntent().getStringExtra(PathConstants.MOSAIC_PHOTO_PATH_KEY);

		if (UtilBmp.getImageSize(this, photoPath == null ? "" : photoPath).x <= 0) {
			Toast.makeText(this, R.string.warning_mosaic_load_failed, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MosaicAceMainActivity.class));
			finish();
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		rootLayout = (RelativeLayout) findViewById(R.id.preview_viewer_layout);
		baseChildCount = rootLayout.getChildCount();
		loadingView = findViewById(R.id.mosaic_loading_status);
		loadingView.setOnTouchListener(new MosaicAcePhotoViewerActivity$18(this));
		photoViewAttacher = (ViewTouchImage) findViewById(R.id.mosaic_image_viewer);
		photoView = photoViewAttacher;
		sPenEventLibrary = new SPenEventLibrary();
		sPenEventLibrary.setSPenTouchListener(photoViewAttacher, new MosaicAcePhotoViewerActivity$2(this));
		photoViewAttacher.setOnLongClickListener(new MosaicAcePhotoViewerActivity$17(this));

		selectionButton = findViewById(R.id.mosaic_compare_controls);
		selectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
			}
		});
		findViewById(R.id.preview_done_button_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(MosaicAcePhotoViewerActivity.this, R.string.toast_mosaic_save, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		findViewById(R.id.preview_delete_button_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExifRotator.releaseFile(photoPath);
				new File(photoPath).delete();
				Toast.makeText(MosaicAcePhotoViewerActivity.this, R.string.toast_mosaic_discard, Toast.LENGTH_SHORT).show();
				setResult(-2, new Intent());
				finish();
			}
		});
		addTooltip(R.id.preview_done_button_layout, getString(R.string.ok));
		addTooltip(R.id.preview_delete_button_layout, getString(R.string.delete));

		watermarkView = findViewById(R.id.remove_wm);
		premiumUnlocked = preferences.getBoolean("PREMIUM_UNLOCK", false);
		watermarkView.setVisibility(premiumUnlocked ? View.GONE : View.VISIBLE);
		final SetupFinishedListener setupListener = new MosaicAcePhotoViewerActivity$6(this, new MosaicAcePhotoViewerActivity$5(this));
		watermarkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billingHelper.launchPurchaseFlow(MosaicAcePhotoViewerActivity.this, REMOVE_WATERMARK_SKU, 1,
						new MosaicAcePhotoViewerActivity$7(MosaicAcePhotoViewerActivity.this, REMOVE_WATERMARK_SKU, setupListener));
			}
		});
		billingHelper = new BillingHelper(this, REMOVE_WATERMARK_SKU);
		startSetup(setupListener);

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
		preferences.edit().putBoolean(PathConstants.FIRST_HELP_VIEWER_KEY, false).commit();
		ImageView help = (ImageView) findViewById(R.id.viewer_help);
		help.setOnTouchListener(new MosaicAcePhotoViewerActivity$4(this, help));
		handler.postDelayed(new MosaicAcePhotoViewerActivity$3(this, help), 500);
	}

	void startSetup(SetupFinishedListener listener) {
		billingHelper.startSetup(listener);
	}

	void queryInventory(InventoryListener listener) {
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
		magnifierBitmap = Bitmap.createBitmap(MAGNIFIER_SIZE, MAGNIFIER_SIZE, Bitmap.Config.ARGB_8888);
		overlayCanvas = new Canvas(magnifierBitmap);
		// the photo fills the display
		sPenEventLibrary.setSPenHoverListener(photoViewAttacher, new MosaicAcePhotoViewerActivity$19(this, displayWidth, displayHeight));
	}

	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		super.onDestroy();
	}
}
