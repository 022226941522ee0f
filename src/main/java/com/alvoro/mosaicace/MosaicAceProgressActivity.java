/*
 * Runs the mosaic-building screen. onCreate checks the chosen master photo and the number of
 * selected cell photos, then shows the photo as a thumbnail with an empty progress bar and starts
 * a daemon EngineSetupThread. If a check fails, it returns to the main screen instead. initEngine,
 * startResultThread, updateProgressBar and finishProcessing share the activity's fields with the
 * worker threads: the mosaic size, the blend value, and the processing and rendered flags.
 * initPaths runs on create and again on every resume; it re-initializes the native engine and
 * sends it the watermark pixels. When the viewer returns, its result is passed back and this
 * activity finishes.
 */
package com.alvoro.mosaicace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.UtilBmp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MosaicAceProgressActivity extends Activity {

	EngineSetupThread		mosaicThread;
	ProgressPollThread2 	resultThread;

	public	boolean			paused		= false;
	/**
	 * True from startMosaicThread until finishProcessing. It blocks a second setup thread from
	 * starting, and it makes onPause cancel the activity.
	 */
	boolean					processing	= false;
	int						masterOrientation	= 0;
	int						tileCount	= 3000;
	int						mosaicWidth 		= 0;
	int						mosaicHeight		= 0;
	float					blendAlpha			= 0;

	/**
	 * These view references are static and are set again on each onCreate. The static
	 * resetProgressViews relies on them, so it can only run after onCreate's findViewById calls.
	 */
	private static RelativeLayout.LayoutParams	progressBarParams;
	private static RelativeLayout 				progressBar;
	private static ImageView				makeCellPhotoView;
	private static RelativeLayout.LayoutParams	bodyParams;
	private static RelativeLayout.LayoutParams  headParams;
	private static ImageView 				progressBarBody;
	private static ImageView				progressBarHead;

	int						waterMark			= 1;
	int						currentProgress		= 0;
	int						maxProgress			= 100;
	/**
	 * finishProcessing opens the photo viewer only if this is true when it runs.
	 */
	boolean					rendered			= false;

	String 					masterPhotoPath;
	String 					mosaicPhotoPath;
	static 	ImageView thumbnailView;
	Bitmap					workBitmap			= null;

	int	[] 					pixels				= null;
	

	private final int		initialState		= 0;

	private Bitmap			watermarkBitmap		= null;

	private DisplayMetrics	displayMetrics;
	private static float 	density;

	private String   		filePrefix			= "IMG_";
	private String          jpgExtension        = "jpg";
	private String          pngExtension        = "png";

	public String			outputDirectory;
	private String			fileName; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mosaic_progress_activity);

        initPaths();

		masterPhotoPath = getIntent().getStringExtra("MASTER_PHOTO_PATH");

		progressBar = (RelativeLayout)findViewById(R.id.new_progressBar);
		progressBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
		makeCellPhotoView = (ImageView)findViewById(R.id.new_make_cell_photo_image);
		thumbnailView = (ImageView)findViewById(R.id.new_mosaic_thumbnail_view);

		progressBarBody = (ImageView)findViewById(R.id.new_progress_bar_body);
		progressBarHead = (ImageView)findViewById(R.id.new_progress_bar_head);

		// 디바이스의 해상도에 따른 알맞은 크기로 사이즈를 계산하기 위해  전체 픽셀 사이즈 (너비,높이)를 얻는다.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// This is stored statically, but dpToPx reads displayMetrics directly rather than this
		// field.
		density = displayMetrics.density;

		// On failure, the task is cleared before the main activity starts, so Back cannot return
		// to this half-built screen.
		if (checkMasterPhoto())
		{
			resetProgressViews();
			prepareProgressView();
		}
		else
		{
			Intent intent = new Intent(this, MosaicAceMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
	
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		paused  = true;
		// Pausing mid-build ends the activity with RESULT_CANCELED. When no build is running, the
		// pause is only recorded in the flag.
		if (processing) 
		{
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate has already called initPaths, so the first resume runs engine initialization
		// and the watermark upload a second time.
		initPaths();
		paused = false;		
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		EasyTracker.getInstance(this).activityStart(this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		EasyTracker.getInstance(this).activityStop(this);

	}

	/**
	 * The checks run in this order: empty path, missing file, either side under 100 px, fewer than
	 * 5 selected cell photos. The first failure shows its toast and returns false. The
	 * do/while(false) lets each break jump straight to the return.
	 */
	private boolean checkMasterPhoto() {
        boolean flag = false;
		do{
			if (masterPhotoPath.length() <= 0)
			{
				Toast.makeText(MosaicAceProgressActivity.this,
								R.string.toast_master_photo_select, 
								Toast.LENGTH_SHORT).show();
				break;
			}		
			else if (( new File(masterPhotoPath)).exists() == false )
			{
				Toast.makeText(MosaicAceProgressActivity.this,
						R.string.toast_master_photo_delete, 
						Toast.LENGTH_LONG).show();
				break;
			}
			else 
			{
				Point szMaster = UtilBmp.getImageSize(this,masterPhotoPath);
				// For example, a 1200x90 image fails here because its height is below 100.
				if (szMaster.x < 100 || szMaster.y < 100)
				{
					Toast.makeText(MosaicAceProgressActivity.this,
									R.string.toast_master_photo_too_small, 
									Toast.LENGTH_LONG).show();
					break;
				}
				else if(EngineInterface.readAllSelectedCellPhotoCount()<5)
				{
					Toast.makeText(MosaicAceProgressActivity.this,
							R.string.warning_minimum_tile_images, 
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			flag = true;
		}while(false);
		
		return flag;
        
	}	
	
	private void prepareProgressView() {
		if (processing == false) 
		{
			progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			progressBar.setLayoutParams(progressBarParams);
			makeCellPhotoView.setVisibility(ImageView.INVISIBLE);
			thumbnailView.setVisibility(ImageView.VISIBLE);
			thumbnailView.setImageBitmap(ExifRotator.loadRotatedBitmap(masterPhotoPath));
			startMosaicThread();
		}
	}

	public void startMosaicThread()
	{
		if (processing == false)
		{
			// The flag is set before the thread is created, so a second call while a build is
			// running does nothing.
			processing = true;
			// start mosaic setup
			mosaicThread = new EngineSetupThread(this);
			// As a daemon thread, the setup work does not keep the process alive on its own.
			mosaicThread.setDaemon(true);
			mosaicThread.start();
		}
	}	

	/**
	 * The size and blend limits are read back only after applyMasterPhotoSize has run. Intent
	 * extras override them; for example, with no MOSAIC_WIDTH extra, the engine's max width is
	 * used.
	 */
	final void initEngine(String photoPath, int orientation, int tileCount)
	{
		EngineInterface.applyMasterPhotoSize(photoPath, orientation, tileCount);
		int maxWidth 	= EngineInterface.readMaxMosaicPhotoWidth();
		int maxHeight = EngineInterface.readMaxMosaicPhotoHeight();
		float minBlending = EngineInterface.readMinBlendingValue();
		mosaicWidth 	= getIntent().getIntExtra("MOSAIC_WIDTH", maxWidth);
		mosaicHeight 	= getIntent().getIntExtra("MOSAIC_HEIGHT", maxHeight);
		blendAlpha		= getIntent().getFloatExtra("FBLEND", minBlending);
	}

	public void startResultThread() {
		resultThread = new ProgressPollThread2(this);
		resultThread.setDaemon(true);
		resultThread.start();
	}
	
	/**
	 * Copies the pixels through a memory-mapped temporary file on external storage. src is
	 * recycled before dst is allocated, so both bitmaps are never held at once. If an exception
	 * happens before dst exists, src is returned.
	 */
	public Bitmap copyBitmapThroughFile(Bitmap src)
	{
		Bitmap dst = null;
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
		RandomAccessFile accessFile = null;

		try{
			accessFile = new RandomAccessFile(file, "rw");
			int width = src.getWidth();
			int height = src.getHeight();
			Bitmap.Config config = src.getConfig();

			FileChannel channel = accessFile.getChannel();
			// The mapping holds one full pixel buffer. For example, an ARGB_8888 bitmap 1000 px
			// wide has 4000 row bytes, so at 750 rows it maps 3,000,000 bytes.
			MappedByteBuffer mbb = channel.map( FileChannel.MapMode.READ_WRITE, 0, src.getRowBytes() * height);

			src.copyPixelsToBuffer(mbb);
			src.recycle();
			System.gc();

			dst = Bitmap.createBitmap(width, height, config);
			// copyPixelsToBuffer advanced the buffer position, so it is rewound before reading
			// back.
			mbb.position(0);
			dst.copyPixelsFromBuffer(mbb);
			channel.close();
			accessFile.close();

			file.delete();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			// once the copy exists, it is returned even if cleanup fails
			if (dst == null)
				dst = src;
		}catch (IOException e) {
			e.printStackTrace();
			if (dst == null)
				dst = src;
		}finally {
			// closing the file closes its channel; the temporary file never stays behind
			try {
				if (accessFile != null)
					accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file.delete();
		}
		
		return dst;
	}

	/**
	 * Zero widths leave the progress bar empty. This also caches bodyParams and headParams, which
	 * updateProgressBar then changes; it must therefore run before any progress update.
	 */
	public static void resetProgressViews()
	{
		bodyParams = (RelativeLayout.LayoutParams)progressBarBody.getLayoutParams();
		bodyParams.width = 0;
		progressBarBody.setLayoutParams(bodyParams);		

		headParams = (RelativeLayout.LayoutParams)progressBarHead.getLayoutParams();
		headParams.width = 0;
		progressBarHead.setLayoutParams(headParams);
		
		makeCellPhotoView.setImageBitmap(null);
		thumbnailView.setImageBitmap(null);
	}

	final void finishProcessing()
	{
		processing = false;
		// The viewer opens only when rendered is set. Otherwise the processing flag is simply
		// cleared.
		if(rendered) {
			// Collects garbage before the viewer activity loads the finished mosaic.
			System.gc();
			Runtime.getRuntime().gc();
			openPhotoViewer();
		}
	}


	
	private void openPhotoViewer() {

		Intent resultIntent = new Intent(MosaicAceProgressActivity.this, MosaicAcePhotoViewerActivity.class);
		
		resultIntent.putExtra("MASTER_PHOTO_PATH", masterPhotoPath);
		resultIntent.putExtra(PathConstants.MOSAIC_PHOTO_PATH_KEY, mosaicPhotoPath);
		
		// onActivityResult matches this request code 1.
		startActivityForResult(resultIntent, 1);
		

	}

	/**
	 * The result is outputDirectory + "/IMG_" + a yyyyMMdd_HHmmss stamp + "." + jpg or png. The
	 * name part is kept in fileName for getFileName.
	 */
	public String buildOutputPath(String originalPath) {
        String fileExtension = extractExtension(originalPath);
        String fileTimeDateStamp = createTimestamp();

        fileName = filePrefix + fileTimeDateStamp + "." + fileExtension;

        String outPath = outputDirectory + "/" + fileName;

        return outPath;
    }

	
	/**
	 * If the package lookup throws, the engine is still initialized, with null for every path not
	 * yet assigned.
	 */
	public void initPaths() { // 초기화

		String privatePath = null, masterCellPath = null, selectCellPath = null, 
				resourcePath = null;

		try {
			String pkg="com.alvoro.mosaicace";
			ApplicationInfo appInfo = getPackageManager().getPackageInfo(pkg, 0).applicationInfo;
			privatePath = appInfo.dataDir;
			masterCellPath = PathConstants.CAMERAACE_FOLDER;
            ensureDirectory(masterCellPath);

            selectCellPath = PathConstants.MOSAICACE_FOLDER;
            ensureDirectory(selectCellPath);

            outputDirectory = PathConstants.MOSAICACE_FOLDER;

			resourcePath = getPackageResourcePath();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// engine
		EngineInterface.initEngine(privatePath, selectCellPath, resourcePath);

        // load watermark
        loadWatermark();
	}

    /**
     * The body width is realProgress/100 of the full bar. For example, at density 2 the phone
     * maximum of 390 dp is 780 px, so progress 50 gives 390 px and the head is 9 px. Values above
     * 100 leave the bar unchanged.
     */
    void updateProgressBar(int realProgress) {

        double maxLength = dpToPx(390);
		// progress max -> 390dp (780dp on tablets), head width -> 4.5dp
		
		if(this.getResources().getBoolean(R.bool.isTablet)) {
			maxLength = dpToPx(780);
		}

        if(realProgress <= 100) {

            double w =  (realProgress /100.0) * maxLength;

            bodyParams.width = (int) Math.round(w) ;
            progressBarBody.setLayoutParams(bodyParams);
            headParams.width = dpToPx(4.5f) ;
            progressBarHead.setLayoutParams(headParams);
        }
    }
    
    private String extractExtension(String originalPath) {

        // The lookahead splits only at the last dot, so "a.b.JPG" gives ["a.b", "JPG"]. A path
        // with no dot stays one token, which then falls through to jpg.
        String[] tokens = originalPath.split("\\.(?=[^\\.]+$)"); // "\\." for last "."
        String fileExtension = tokens[tokens.length - 1].toLowerCase(Locale.getDefault()); // don't know output device's locale.

        //If original photo is not JPG or PNG, as we don't know the original format, just use JPG as
        //the file type for the mosaic.
        if (fileExtension.compareTo(jpgExtension) == 0) {
            return jpgExtension;
        } else if (fileExtension.compareTo(pngExtension) == 0){
            return pngExtension;
        }

        return jpgExtension;
    }

    @SuppressLint("SimpleDateFormat")
	private String createTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // The pattern uses the default locale; the lint warning about this is suppressed.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = dateFormatter.format(calendar.getTime()); // get a timestamp in this app custom format
        return timestamp;
    }

    public String getFileName() {
        return fileName;
    }

	/**
	 * When external storage is not mounted, the literal "unmounted" is returned in place of a
	 * path.
	 */
	public String getStorageDirectory() {
		String storageDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			storageDir = "unmounted";
		}
		return storageDir;
	}

    /**
     * mkdir creates only the last level of the path, so this returns false when a parent directory
     * is missing.
     */
    private boolean ensureDirectory(String directoryPath) {
        // create folder if it is not exists
        File directory = new File(directoryPath);
        if (directory.exists() == false) {
            if (directory.mkdir() == true) {
                return true;
            } else return false;
        }
        return true;
    }

	/**
	 * For example, 4.5 dp at density 1.5 is 6.75, which rounds to 7 px.
	 */
	public int dpToPx(float value) {
		return Math.round(displayMetrics.density * value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();

		// Only RESULT_OK and -2 from the viewer are forwarded. Any other outcome finishes without
		// setResult, so the caller receives the default RESULT_CANCELED.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {

			setResult(Activity.RESULT_OK, intent); // Photo Viewer Activity's result
		
		} else if (requestCode == 1 && resultCode == -2){

			setResult(-2, intent);
		}

		finish(); // finish this activity. End of activity flow for mosaic.
	}

    private void loadWatermark() {
		Resources resources = getResources();

		//Load the watermark
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// inSampleSize 2 halves each dimension of the decoded watermark.
		bitmapOptions.inSampleSize 			= 2;
		bitmapOptions.inMutable 			= true;
		bitmapOptions.inPreferredConfig 	= Bitmap.Config.ARGB_8888;
		InputStream stream =
		resources.openRawResource(R.raw.water_mark);
		Rect padding = new Rect(-1, -1,-1, -1);
		watermarkBitmap = BitmapFactory.decodeStream(stream, padding, bitmapOptions);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		int imgWidth 	= watermarkBitmap.getWidth();
		int imgHeight	= watermarkBitmap.getHeight();
		int[] watermarkPixels = new int[imgWidth * imgHeight];
		watermarkBitmap.getPixels(watermarkPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

		// pixel int -> 4 bytes, lowest byte first
		byte[] rgba = new byte[imgWidth * imgHeight * 4];
		int rgba_index = 0;
		for (int i = 0; i < imgHeight; i++) {
			for (int j = 0; j < imgWidth; j++) {
				int sign = watermarkPixels[i * (imgWidth) + j];
				rgba[rgba_index++] = (byte) (sign & 0xFF);
				sign = sign >> 8;
				rgba[rgba_index++] = (byte) (sign & 0xFF);
				sign = sign >> 8;
				rgba[rgba_index++] = (byte) (sign & 0xFF);
				sign = sign >> 8;
				rgba[rgba_index++] = (byte) (sign & 0xFF);
			}
		}

		// native water mark
		EngineInterface.applyWaterMark(rgba, imgWidth, imgHeight, 4);
	}

}
