/*
 * Lets the user pick the tile count, blending strength and output size for a photo mosaic, then
 * starts MosaicAceProgressActivity with those values. On creation it starts the native engine and
 * reads the master photo's EXIF orientation. It then asks EngineInterface three times, at 3000,
 * 10000 and 100 tiles, to learn the allowed size and blending bounds. Four preset rows and three
 * vertical sliders all write the same fields (photoCount, blendingFactor, mosaicWidth,
 * mosaicHeight), and the update*Layout methods move the value bubbles next to each slider. A
 * billing helper, or a promotion code, unlocks watermark removal, and that unlock is saved in
 * default SharedPreferences under PREMIUM_UNLOCK.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.store.billing.util.BillingHelper;
import com.store.billing.util.BillingResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.InventoryListener;
import com.store.billing.util.Purchase;
import com.store.billing.util.PurchaseFinishedListener;
import com.store.billing.util.SetupFinishedListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.VerticalSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all mosaic settings in instance fields that presets, sliders and the Done button share.
 * Whenever the tile count changes, loadMasterPhoto must run before any sizing code, because the
 * size and blending bounds depend on the tile count.
 */
public class MosaicAceCustomQualityActivity extends Activity {
    public static final String removeWatermarkSku = "remove_watermark";
    private static final String LOG_TAG = "MosaicAceCellPhotosActivity";

    /**
     * Static, so it outlives this activity; initEngine sets it to the mosaic folder path.
     */
    public static String workDirectory;
    public static String masterPhotoPath;

    /**
     * EXIF orientation of the master photo, passed to every EngineInterface.applyMasterPhotoSize
     * call.
     */
    public static int masterOrientation = 0;
    /**
     * The overall blending range, read by loadResolutionRange at 10000 tiles; blendingMax sets the
     * slider's top label and the bubble scale.
     */
    public float blendingMax;
    public float blendingMin;
    /**
     * Blending bounds for the current photoCount, refreshed by loadMasterPhoto and used to clamp
     * the blending slider while it is dragged.
     */
    public float blendingUpper;
    public float blendingLower;
    public float blendingFactor;

    /**
     * Overall resolution slider range: the max comes from a 10000-tile engine query and the min
     * from a 100-tile query.
     */
    public int resolutionMaxWidth;
    public int resolutionMaxHeight;
    public int resolutionMinWidth;
    public int resolutionMinHeight;

    /**
     * Size bounds for the current photoCount, refreshed by loadMasterPhoto; both fitMosaicSize and
     * the resolution slider clamp to them.
     */
    public int mosaicMaxWidth;
    public int mosaicMaxHeight;
    public int mosaicMinWidth;
    public int mosaicMinHeight;

    /**
     * Width divided by height of the current maximum mosaic size; every computed height is derived
     * from it.
     */
    public float aspectRatio;

    /**
     * Number of tiles. Slider positions 0..8 map to 100..900 and positions 9..18 map to
     * 1000..10000.
     */
    public int photoCount;
    public int mosaicWidth = 0;
    public int mosaicHeight = 0;

    public VerticalSeekBar photoCountSlider;
    public VerticalSeekBar blendingSlider;
    public VerticalSeekBar resolutionSlider;

    public RelativeLayout.LayoutParams photoCountParams;
    public RelativeLayout.LayoutParams blendingParams;
    public RelativeLayout.LayoutParams resolutionParams;

    public View doneButton;
    public View backButton;

    public RelativeLayout photoCountValueLayout;
    public RelativeLayout blendingValueLayout;
    public RelativeLayout resolutionValueLayout;

    public TextView unusedLabelOne;
    public TextView unusedLabelTwo;
    public TextView unusedLabelThree;
    public TextView blendingMaxLabel;
    public TextView blendingMinLabel;
    public TextView resolutionMaxLabel;
    public TextView resolutionMinLabel;
    public TextView photoCountMaxSliderLabel;
    public TextView photoCountMinSliderLabel;
    public TextView blendingMaxSliderLabel;
    public TextView blendingMinSliderLabel;
    public TextView resolutionMaxSliderLabel;
    public TextView resolutionMinSliderLabel;

    private DisplayMetrics displayMetrics;
    /**
     * Static screen density, set in onCreate before any call to dpToPx.
     */
    private static float displayDensity;

    public LinearLayout preset1Layout;
    public LinearLayout preset2Layout;
    public LinearLayout preset3Layout;
    public LinearLayout preset4Layout;

    PurchaseFinishedListener purchaseListener;
    public LinearLayout purchaseProLayout;
    /**
     * Starts from the saved PREMIUM_UNLOCK preference and is set to true on purchase, inventory
     * match or a valid promotion code.
     */
    public boolean premiumUnlocked;
    BillingHelper billingHelper;
    SharedPreferences preferences;
    View.OnClickListener premiumClickListener;
    View.OnClickListener preset1ClickListener;

    /**
     * Fills mosaicWidth/mosaicHeight from a preset size, and needs loadMasterPhoto to have run
     * first. If the maximum mosaic is landscape, w is used as the width; otherwise h is used,
     * because the pair is swapped. Either way, the height is then recomputed from aspectRatio. For
     * example, in portrait with aspectRatio 0.75, fitMosaicSize(3200, 2400) gives a width of 2400
     * and a height of 3200. The result is then clamped to the current min or max pair, which
     * replaces both dimensions together.
     */
    public void fitMosaicSize(int w, int h) {
        if (mosaicMaxWidth > mosaicMaxHeight) {
            mosaicWidth = w;
            mosaicHeight = h;

        } else {
            mosaicWidth = h;
            mosaicHeight = w;
        }

        // Overwrites the height just assigned, so only one of the two arguments affects the
        // result.
        mosaicHeight = (int) (mosaicWidth / aspectRatio);

        if (mosaicWidth < mosaicMinWidth) {
            mosaicWidth = mosaicMinWidth;
            mosaicHeight = mosaicMinHeight;
        }

        if (mosaicWidth > mosaicMaxWidth) {
            mosaicWidth = mosaicMaxWidth;
            mosaicHeight = mosaicMaxHeight;
        }
    }

    /**
     * Converts the slider position into a tile count, with two linear pieces. For example,
     * progress 4 gives (4+1)*100 = 500, and progress 11 gives (11-8)*1000 = 3000. Progress 8 gives
     * 900 and progress 9 gives 1000, so the two ranges join without a gap.
     */
    public void updatePhotoCount() {
        if (photoCountSlider.getProgress() > 8) {
            photoCount = (photoCountSlider.getProgress() - 8) * 1_000;

        } else {
            photoCount = (photoCountSlider.getProgress() + 1) * 100;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById calls below.
        setContentView(R.layout.custom_quality_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayDensity = displayMetrics.density;

        // Runs before any EngineInterface query, because those queries rely on the engine having
        // been initialised with the data, storage and APK paths.
        initEngine();

        masterPhotoPath = getIntent().getStringExtra("MASTER_PHOTO_PATH");
        // Reads the EXIF orientation so the engine can size the photo the way it is displayed.
        masterOrientation = ExifRotator.readExif(masterPhotoPath).getOrientation();


        blendingMaxLabel = (TextView) findViewById(R.id.label_blending_max);
        blendingMinLabel = (TextView) findViewById(R.id.label_blending_min);
        resolutionMaxLabel = (TextView) findViewById(R.id.label_resolution_max);
        resolutionMinLabel = (TextView) findViewById(R.id.label_resolution_min);
        photoCountMaxSliderLabel = (TextView) findViewById(R.id.slider_photo_count_10000);
        photoCountMinSliderLabel = (TextView) findViewById(R.id.slider_photo_count_100);
        blendingMaxSliderLabel = (TextView) findViewById(R.id.slider_blending_max);
        blendingMinSliderLabel = (TextView) findViewById(R.id.slider_blending_min);
        resolutionMaxSliderLabel = (TextView) findViewById(R.id.slider_resolution_max);
        resolutionMinSliderLabel = (TextView) findViewById(R.id.slider_resolution_min);
        photoCountValueLayout = (RelativeLayout) findViewById(R.id.photo_count_value);
        blendingValueLayout = (RelativeLayout) findViewById(R.id.blending_value);
        resolutionValueLayout = (RelativeLayout) findViewById(R.id.resolution_value);
        purchaseProLayout = (LinearLayout) findViewById(R.id.purchase_pro);


        // Keeps the layout param objects so the update*Layout methods can change topMargin and
        // reapply them.
        photoCountParams = ((RelativeLayout.LayoutParams) photoCountValueLayout.getLayoutParams());
        blendingParams = ((RelativeLayout.LayoutParams) blendingValueLayout.getLayoutParams());
        resolutionParams = ((RelativeLayout.LayoutParams) resolutionValueLayout.getLayoutParams());

        // These defaults match preset 2.
        blendingFactor = 0.75f;
        photoCount = 3_000;

        // Order matters here. loadMasterPhoto fills the 3000-tile bounds that fitMosaicSize uses.
        // The next two calls change the engine state to 10000 and 100 tiles, but they only touch
        // the resolution* and blending Max/Min fields, so the mosaic* bounds still describe 3000
        // tiles.
        loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);
        loadResolutionRange(masterPhotoPath, masterOrientation);
        loadMinimumResolution(masterPhotoPath, masterOrientation);

        fitMosaicSize(3200, 2400);

        preset1Layout = (LinearLayout) findViewById(R.id.quality_preset1_layout);
        preset2Layout = (LinearLayout) findViewById(R.id.quality_preset2_layout);
        preset3Layout = (LinearLayout) findViewById(R.id.quality_preset3_layout);
        preset4Layout = (LinearLayout) findViewById(R.id.quality_preset4_layout);

        // If premium is already saved, the purchase row is hidden and no billing helper is
        // created, so the premium dialog, which needs billingHelper, can only be opened while the
        // helper exists.
        premiumUnlocked = preferences.getBoolean("PREMIUM_UNLOCK", false);
        // Highest-quality preset: 10000 tiles, blending 0.5, sized from 6400x4800. It highlights
        // its own row and clears the others. It reloads the engine bounds for the new tile count
        // before fitMosaicSize, then passes true to the layout methods so the sliders move to the
        // new values.
        preset1ClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(getResources().getColor(R.color.grid_bg_color));
                preset2Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset3Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset4Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                blendingFactor = 0.5f;
                photoCount = 10_000;
                loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);
                fitMosaicSize(6400, 4800);
                updatePhotoCountLayout();
                updateBlendingLayout(true);
                updateResolutionLayout(true);
            }
        };
        premiumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPremiumDialog();
            }
        };
        if (premiumUnlocked) {
            purchaseProLayout.setVisibility(View.GONE);
        } else {
            purchaseProLayout.setOnClickListener(premiumClickListener);
        }
        preset1Layout.setOnClickListener(preset1ClickListener);


        // Medium preset: 3000 tiles, blending 0.75, 3200x2400. These are the same values onCreate
        // starts with.
        preset2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(getResources().getColor(R.color.grid_bg_color));
                preset1Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset3Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset4Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                blendingFactor = 0.75f;
                photoCount = 3_000;
                loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);
                fitMosaicSize(3200, 2400);
                updatePhotoCountLayout();
                updateBlendingLayout(true);
                updateResolutionLayout(true);
            }
        });

        // Lower preset: 1000 tiles, blending 0.75, 2400x1800. It follows the same reload-then-fit
        // order as the other presets.
        preset3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(getResources().getColor(R.color.grid_bg_color));
                preset2Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset1Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset4Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                blendingFactor = 0.75f;
                photoCount = 1_000;
                loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);
                fitMosaicSize(2400, 1800);
                updatePhotoCountLayout();
                updateBlendingLayout(true);
                updateResolutionLayout(true);
            }
        });

        // Lowest preset: 500 tiles, blending 0.8, 1600x1200.
        preset4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackgroundColor(getResources().getColor(R.color.grid_bg_color));
                preset1Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset2Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                preset3Layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                blendingFactor = 0.8f;
                photoCount = 500;
                loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);
                fitMosaicSize(1600, 1200);
                updatePhotoCountLayout();
                updateBlendingLayout(true);
                updateResolutionLayout(true);
            }
        });


        backButton = (Button) findViewById(R.id.custom_quality_title_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneButton = (Button) findViewById(R.id.custom_quality_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the engine to the chosen tile count again, because the onCreate queries and
                // any preset may have left it at a different count. This also refreshes the
                // mosaic* bounds, but it does not re-clamp mosaicWidth/mosaicHeight.
                loadMasterPhoto(masterPhotoPath, masterOrientation, photoCount);

                final Intent intent = new Intent(MosaicAceCustomQualityActivity.this, MosaicAceProgressActivity.class);
                intent.putExtra("MASTER_PHOTO_PATH", masterPhotoPath);
                intent.putExtra("NTILES", photoCount);
                intent.putExtra("MOSAIC_HEIGHT", mosaicHeight);
                intent.putExtra("MOSAIC_WIDTH", mosaicWidth);
                intent.putExtra("FBLEND", blendingFactor);
                // Reads the saved preference rather than premiumUnlocked. Every unlock path writes
                // both, so they agree.
                intent.putExtra("REMOVE_WATER_MARK", preferences.getBoolean("PREMIUM_UNLOCK", false));

                // Request code 1 is what onActivityResult checks to close this screen when the
                // progress activity reports success.
                startActivityForResult(intent, 1);
            }
        });

        photoCountSlider = (VerticalSeekBar) findViewById(R.id.slider_photo_count);
        photoCountSlider.setContext(this);
        // The 19 positions (0..18) cover the two-piece mapping described at updatePhotoCount.
        photoCountSlider.setMax(18);
        // Inverse of updatePhotoCount. For example, 3000 tiles gives 3000/1000+8 = 11, and 500
        // gives 500/100-1 = 4.
        if (photoCount > 900) {
            photoCountSlider.setProgress((photoCount / 1_000) + 8);
        } else {
            photoCountSlider.setProgress((photoCount / 100) - 1);
        }
        updatePhotoCountLayout();

        blendingSlider = (VerticalSeekBar) findViewById(R.id.slider_blending);
        blendingSlider.setContext(this);
        // The slider value is the blending percentage, so 0.75 becomes progress 75.
        blendingSlider.setMax(90);
        blendingSlider.setProgress(Math.round(blendingFactor * 100));
        blendingMaxLabel.setText(((int) (blendingMax * 100)) + "%");
        blendingMinLabel.setText("0%");
        updateBlendingLayout(false);

        resolutionSlider = (VerticalSeekBar) findViewById(R.id.slider_resolution);
        resolutionSlider.setContext(this);
        // Progress is an offset from resolutionMinWidth. For example, if the min is 800 and the
        // max is 4000, the slider runs 0..3200, and a mosaic width of 2400 sits at progress 1600.
        resolutionSlider.setMax(resolutionMaxWidth - resolutionMinWidth);
        resolutionSlider.setProgress(mosaicWidth - resolutionMinWidth);
        resolutionMaxLabel.setText(resolutionMaxWidth + " x " + resolutionMaxHeight);
        resolutionMinLabel.setText(resolutionMinWidth + " x " + resolutionMinHeight);
        updateResolutionLayout(false);

        blendingSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reacts only to real drags (the slider's touching flag), so setProgress calls
                // from presets or the clamping below do not recompute blendingFactor.
                if (blendingSlider.touching) {
                    // Clamps to the bounds for the current tile count and pushes the slider back.
                    // For example, with a lower bound of 0.3, dragging to 20 gives 0.2, which is
                    // set to 0.3 and progress 30. The re-entrant callback then finds 0.3 in range
                    // and does nothing more.
                    blendingFactor = ((float) progress / 100);

                    if (blendingFactor < blendingLower) {
                        blendingFactor = blendingLower;
                        blendingSlider.setProgress((int) (blendingFactor * 100));
                    }

                    if (blendingFactor > blendingUpper) {
                        blendingFactor = blendingUpper;
                        blendingSlider.setProgress((int) (blendingFactor * 100));
                    }
                }
                updateBlendingLayout(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        resolutionSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes the size while the user is dragging. Clamping resets both
                // dimensions to the matching min or max pair and moves the thumb back, so the
                // thumb cannot rest outside the bounds for the current tile count.
                if (resolutionSlider.touching) {
                    // For example, with resolutionMinWidth 800 and progress 1200, the width is
                    // 2000 and the height is 2000/aspectRatio.
                    mosaicWidth = resolutionMinWidth + progress;
                    mosaicHeight = (int) (mosaicWidth / aspectRatio);

                    if (mosaicWidth < mosaicMinWidth) {
                        mosaicWidth = mosaicMinWidth;
                        mosaicHeight = mosaicMinHeight;
                        resolutionSlider.setProgress(mosaicWidth - resolutionMinWidth);
                    }

                    if (mosaicWidth > mosaicMaxWidth) {
                        mosaicWidth = mosaicMaxWidth;
                        mosaicHeight = mosaicMaxHeight;
                        resolutionSlider.setProgress(mosaicWidth - resolutionMinWidth);
                    }
                }
                // Runs with false, so the bubble moves while mosaicHeight keeps the value set just
                // above.
                updateResolutionLayout(false);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Runs last, after all views and listeners exist, because the help overlay is found by id.
        showFirstTimeHelp();
        if (!premiumUnlocked)
            setupPurchase();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the progress activity (request 1) finishes with RESULT_OK, this screen reports
        // RESULT_OK to its own caller and closes.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }

        // billingHelper is null when premium was already unlocked at creation. In that case the
        // result is not forwarded to super either.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop are paired with the activity's visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Prepares the storage folders and passes the app's data directory, the mosaic folder and the
     * APK path to the native engine. If the package lookup throws, the remaining assignments are
     * skipped, and the engine receives null for any path not yet set.
     */
    public void initEngine() {
        String dataDir = null;
        String storagePath = null;
        String apkPath = null;

        try {
            dataDir = getPackageManager().getPackageInfo("com.alvoro.mosaicace", 0).applicationInfo.dataDir;
            storagePath = PathConstants.CAMERAACE_FOLDER;
            // The two folders are created in this order, and workDirectory ends up as the second
            // one. ensureDirectory's return value is not checked.
            ensureDirectory(storagePath);
            storagePath = PathConstants.MOSAICACE_FOLDER;
            ensureDirectory(storagePath);
            workDirectory = storagePath;
            apkPath = getPackageResourcePath();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        EngineInterface.initEngine(dataDir, storagePath, apkPath);
    }

    /**
     * Returns the external storage root, or the literal "unmounted" when the storage is not
     * mounted, so callers must check for that string rather than null.
     */
    public String getStoragePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        else
            return "unmounted";
    }

    /**
     * Succeeds immediately if the path exists. Otherwise it relies on File.mkdir, which creates
     * only the last path component and returns false if a parent is missing.
     */
    private boolean ensureDirectory(String target) {
        File folder = new File(target);
        if (folder.exists()) return true;

        return folder.mkdir();
    }

    /**
     * Configures the engine for the given tile count and copies back the size and blending bounds
     * for that count. aspectRatio always comes from the maximum size, so every later height
     * calculation follows the largest mosaic allowed for this tile count.
     */
    public void loadMasterPhoto(String fileName, int orientation, int tileQuantity) {
        EngineInterface.applyMasterPhotoSize(fileName, orientation, tileQuantity);

        mosaicMaxWidth = EngineInterface.readMaxMosaicPhotoWidth();
        mosaicMaxHeight = EngineInterface.readMaxMosaicPhotoHeight();

        mosaicMinWidth = EngineInterface.readMinMosaicPhotoWidth();
        mosaicMinHeight = EngineInterface.readMinMosaicPhotoHeight();

        blendingUpper = EngineInterface.readMaxBlendingValue();
        blendingLower = EngineInterface.readMinBlendingValue();

        aspectRatio = ((float) mosaicMaxWidth / (float) mosaicMaxHeight);

        Log.i("INFO", "MOSAIC PHOTO SIZE RANGE : " +
                mosaicMaxWidth + " X " + mosaicMaxHeight + " ~ " +
                mosaicMinWidth + " X " + mosaicMinHeight);
        Log.i("INFO", "MOSAIC PHOTO BLENDING RANGE : " + blendingUpper + " ~ " + blendingLower);
        Log.i("INFO", "MOSAIC PHOTO BLENDING: " + blendingFactor +
                ", MOSAIC WIDTH: " + mosaicWidth + ", MOSAIC PHOTO HEIGHT: " + mosaicHeight);
    }

    /**
     * Uses the largest tile count (10000) to get the top of the resolution slider and the overall
     * blending range. It leaves the engine set to 10000 tiles.
     */
    private void loadResolutionRange(String fileName, int orientation) {
        EngineInterface.applyMasterPhotoSize(fileName, orientation, 10_000);
        resolutionMaxWidth = EngineInterface.readMaxMosaicPhotoWidth();
        resolutionMaxHeight = EngineInterface.readMaxMosaicPhotoHeight();
        blendingMax = EngineInterface.readMaxBlendingValue();
        blendingMin = EngineInterface.readMinBlendingValue();
    }

    /**
     * Uses the smallest tile count (100) to get the bottom of the resolution slider. It leaves the
     * engine set to 100 tiles until loadMasterPhoto runs again.
     */
    private void loadMinimumResolution(String fileName, int orientation) {
        EngineInterface.applyMasterPhotoSize(fileName, orientation, 100);
        resolutionMinWidth = EngineInterface.readMinMosaicPhotoWidth();
        resolutionMinHeight = EngineInterface.readMinMosaicPhotoHeight();
    }

    /**
     * For example, at density 2.0, dpToPx(5) returns 10.
     */
    public int dpToPx(float dp) {
        return Math.round(displayDensity * dp);
    }

    /**
     * Syncs the slider to photoCount and then positions the value bubble. The bubble is placed by
     * linear interpolation between the top margins of the min and max slider labels, divided into
     * 18 steps. For example, with the min label at 600 px and the max label at 60 px, each step is
     * -30 px, so progress 11 gives 600-330 = 270 px plus a 5dp offset.
     */
    public void updatePhotoCountLayout() {
        if (photoCount > 900) {
            photoCountSlider.setProgress((photoCount / 1_000) + 8);
        } else {
            photoCountSlider.setProgress((photoCount / 100) - 1);
        }

        int topMarginAdjustment = ((RelativeLayout.LayoutParams) photoCountMinSliderLabel.getLayoutParams()).topMargin;
        float lengthPerProgress = ((float) (((RelativeLayout.LayoutParams) photoCountMaxSliderLabel.getLayoutParams()).topMargin - topMarginAdjustment)) / (18);
        photoCountParams.topMargin = (int) (dpToPx(5) + photoCountSlider.getProgress() * lengthPerProgress - lengthPerProgress * 0 + topMarginAdjustment);
        photoCountValueLayout.setLayoutParams(photoCountParams);
        ((TextView) photoCountValueLayout.findViewById(R.id.photo_count_value_text)).setText("" + photoCount);
    }

    /**
     * Places the blending bubble on a scale of 0..round(blendingMax*100) between the two labels.
     * When shouldUpdateSlider is true (presets), it first moves the thumb to blendingFactor.
     * Slider callbacks pass false, because the thumb is already in place.
     */
    public void updateBlendingLayout(boolean shouldUpdateSlider) {
        if (shouldUpdateSlider)
            blendingSlider.setProgress((int) (blendingFactor * 100));

        int topMarginAdjustment = ((RelativeLayout.LayoutParams) blendingMinSliderLabel.getLayoutParams()).topMargin;

        float lengthPerProgress = ((float) (((RelativeLayout.LayoutParams) blendingMaxSliderLabel.getLayoutParams()).topMargin - topMarginAdjustment)) / (Math.round(blendingMax * 100) - 0);
        blendingParams.topMargin = (int) (dpToPx(5) + blendingFactor * 100 * lengthPerProgress - lengthPerProgress * 0 + topMarginAdjustment);
        blendingValueLayout.setLayoutParams(blendingParams);
        ((TextView) blendingValueLayout.findViewById(R.id.blending_value_text)).setText((int) (blendingFactor * 100) + "");
    }

    /**
     * Places the resolution bubble in proportion to (mosaicWidth - resolutionMinWidth) across the
     * label span. The text shows resolutionMaxHeight at or above the maximum width, and otherwise
     * the height derived from aspectRatio.
     */
    public void updateResolutionLayout(boolean shouldUpdateSlider) {
        if (shouldUpdateSlider)
            resolutionSlider.setProgress(mosaicWidth - resolutionMinWidth);

        int topMarginAdjustment = ((RelativeLayout.LayoutParams) resolutionMinSliderLabel.getLayoutParams()).topMargin;
        float lengthPerProgress = ((float) (((RelativeLayout.LayoutParams) resolutionMaxSliderLabel.getLayoutParams()).topMargin - topMarginAdjustment)) / (resolutionMaxWidth - resolutionMinWidth);

        resolutionParams.topMargin = (int) (dpToPx(5) + mosaicWidth * lengthPerProgress - lengthPerProgress * resolutionMinWidth + topMarginAdjustment);
        resolutionValueLayout.setLayoutParams(resolutionParams);
        int tempH = (int) (mosaicWidth / aspectRatio);
        ((TextView) resolutionValueLayout.findViewById(R.id.resolution_value_text)).setText(mosaicWidth + " x " + (mosaicWidth >= resolutionMaxWidth ? resolutionMaxHeight : tempH));

        // Only the preset path (true) writes mosaicHeight here, replacing the height fitMosaicSize
        // produced. Drag updates keep the height set by the slider listener.
        if (shouldUpdateSlider) {
            mosaicHeight = mosaicWidth >= resolutionMaxWidth ? resolutionMaxHeight : tempH;
        }
    }

    /**
     * Assembles the billing public key from pieces in a fixed order; changing the order changes
     * the key. It then creates the helper. After setup succeeds, an inventory query runs; if it
     * finds the watermark purchase, the unlock is stored.
     */
    public void setupPurchase() {
        // Setup purchases
        String base64EncodedPublicKey = KeyParts.getEncodedPublicKey();
        base64EncodedPublicKey += KeyParts.getSecondaryKey();
        base64EncodedPublicKey += KeyParts.getPrimaryKey();
        base64EncodedPublicKey += KeyParts.getShortCode();
        base64EncodedPublicKey += KeyParts.getQuaternaryKey();
        base64EncodedPublicKey += KeyParts.getTertiaryKey();
        base64EncodedPublicKey += KeyParts.getDefaultKey();

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        final String publicKey = base64EncodedPublicKey;

        final InventoryListener inventoryListener = new InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
                if (result.isFailure()) {
                    Log.d(LOG_TAG, "Get Inventory Fail");
                } else {
                    // does the user have the premium upgrade?
                    if (inv.getPurchase(MosaicAceCustomQualityActivity.removeWatermarkSku) == null) {
                        Log.d(LOG_TAG, "Get Inventory Fail");
                    } else {
                        if (inv.hasPurchase(MosaicAceCustomQualityActivity.removeWatermarkSku)) {
                            premiumUnlocked = true;
                            purchaseProLayout.setVisibility(View.GONE);
                            // Persists the unlock so later launches skip billing setup entirely.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("PREMIUM_UNLOCK", true);
                            editor.commit();
                        }
                    }
                }
            }
        };

        final SetupFinishedListener startupListener = new SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(LOG_TAG, "Startup Results: " + result.toString());

                if (result.isFailure()) {
                    Toast.makeText(MosaicAceCustomQualityActivity.this, R.string.toast_verify_purchase, Toast.LENGTH_LONG).show();
                } else {
                    queryInventory(inventoryListener);
                }
            }
        };

        // A failed purchase disposes of the helper, creates a new one with the same key and runs
        // setup again, which repeats the inventory check. A success for the watermark SKU hides
        // the purchase row and saves the unlock.
        purchaseListener = new PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                if (result.isFailure()) {
                    Log.d(LOG_TAG, "Error purchasing: " + result);
                    billingHelper.dispose();
                    billingHelper = null;
                    billingHelper = new BillingHelper(MosaicAceCustomQualityActivity.this, publicKey);
                    startBillingSetup(startupListener);
                } else if (purchase.getSku().equals(removeWatermarkSku)) {
                    // give user access to premium content and update UI
                    purchaseProLayout.setVisibility(View.GONE);
                    premiumUnlocked = true;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PREMIUM_UNLOCK", true);
                    editor.commit();
                }
            }
        };

        startBillingSetup(startupListener);
    }

    /**
     * Asks for details of the watermark SKU only. The true argument is passed straight to
     * BillingHelper.queryInventory.
     */
    public void queryInventory(InventoryListener inventoryListener) {
        List<String> skus = new ArrayList<>();
        skus.add(removeWatermarkSku);

        billingHelper.queryInventory(true, skus, inventoryListener);
    }

    public void startBillingSetup(SetupFinishedListener startupListener) {
        billingHelper.startSetup(startupListener);
    }

    /**
     * Offers Cancel, a promotion-code entry and Buy. Buy starts the purchase flow with
     * purchaseListener, which setupPurchase must already have created.
     */
    public void showPremiumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MosaicAceCustomQualityActivity.this);

        // set the buttons
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}});
        builder.setNeutralButton(R.string.promotion, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog.Builder codeBuilder = new AlertDialog.Builder(MosaicAceCustomQualityActivity.this);
                final EditText text = new EditText(MosaicAceCustomQualityActivity.this);
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                codeBuilder.setView(text);
                codeBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                codeBuilder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A matching code records an analytics event, then hides the purchase row
                        // and saves the unlock, just like a completed purchase. Any other text
                        // only shows an error toast.
                        if (text.getText().toString().equals("TA000211MA")) {
                            EasyTracker.getInstance((Context) MosaicAceCustomQualityActivity.this).send(
                                    MapBuilder.createEvent("Commerce", "Remove_Watermark", "Promotion", null).build());
                            purchaseProLayout.setVisibility(View.GONE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("PREMIUM_UNLOCK", true);
                            editor.commit();
                            premiumUnlocked = true;

                            Toast.makeText(MosaicAceCustomQualityActivity.this,
                                    getResources().getString(R.string.promotion_code_acc), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MosaicAceCustomQualityActivity.this,
                                    getResources().getString(R.string.promotion_code_err), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                codeBuilder.setTitle(R.string.dialog_title_enter_promotion_code);
                codeBuilder.show();
            }});
        builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                billingHelper.launchPurchaseFlow(MosaicAceCustomQualityActivity.this, removeWatermarkSku, 20140202, purchaseListener);
            }
        });
        builder.setTitle(R.string.premuim_upgrade);
        builder.setMessage(R.string.premium_desc);

        // create the AlertDialog, set the message and title, and display it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the help overlay half a second after the first creation of this screen. The flag is
     * cleared right away rather than on dismissal, so the overlay never appears again even if the
     * user leaves before touching it.
     */
    public void showFirstTimeHelp() {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
        if (!setting.getBoolean(PathConstants.FIRST_HELP_SETTING_KEY, true)) return;

        Handler handler = new Handler();
        final ImageView helpView = (ImageView) findViewById(R.id.help_setting_view);
        handler.postDelayed(new Runnable() {
            public void run() {
                helpView.setVisibility(View.VISIBLE);
            }
        }, 500);

        // hide the help overlay on touch
        helpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (helpView.getVisibility() == View.VISIBLE)
                    helpView.setVisibility(View.GONE);

                if (premiumUnlocked) Toast.makeText(MosaicAceCustomQualityActivity.this, R.string.toast_premium_purchase, Toast.LENGTH_SHORT).show();

                // Consumes the touch, so nothing under the overlay receives it.
                return true;
            }
        });

        // show the help on first launch only
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(PathConstants.FIRST_HELP_SETTING_KEY, false);
        editor.commit();
    }
}
