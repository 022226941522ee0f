/*
 * Feeds a grid of photo thumbnails from a media cursor, loading each cell's image by row id and
 * DATA path through an ImageLoader. On devices with pen hover it also shows an enlarged preview of
 * the hovered photo. The preview is an ImageView added as the last child of the master_framelayout
 * container, and a child count above baseChildCount means it is showing. Hover enter posts a
 * delayed Runnable that adds or reuses the preview, then sizes and places it; hover move
 * repositions it; hover exit removes it or cancels the pending post.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.alvoro.photogram.PApp;
import com.alvoro.photogram.cache.ImageLoader;
import com.alvoro.photogram.datastruct.ThemeFolderInfo;
import com.alvoro.photogram.util.UtilBmp;

import java.util.ArrayList;

public class MasterPhotoAdapter extends CursorAdapter {

	/**
	 * Shared static, written by FolderItem's constructor and getPathAt and read whenever a
	 * ViewHolder is created.
	 */
	public static String lastPath;

	/**
	 * Filled once in the constructor; updateScreenSize and dpToPx both read this snapshot.
	 */
	private DisplayMetrics displayMetrics;
	private ImageLoader thumbnailLoader;

	private AbsListView.LayoutParams itemLayoutParams;

	/**
	 * Column indexes for _ID and DATA, refreshed in changeCursor; _ID becomes -1 if the column is
	 * absent, while a missing DATA throws.
	 */
	private int idColumn;
	private int dataColumn;

	/**
	 * Searched by indexOfPath; it starts empty and is replaced only through setItems.
	 */
	private ArrayList<FolderItem> items; 

	/**
	 * Hover preview state shared by the callbacks of every cell: the preview view, the last raw
	 * pen position, the screen bounds and the preview's layout params.
	 */
	ImageView hoverImageView;
	float hoverX;
	float hoverY;
	int screenHeight = 0;
	int screenWidth = 0;
	FrameLayout.LayoutParams hoverLayoutParams;
	Runnable pendingPreview;
	public boolean hoverEnabled = false;
	Handler handler;
	FrameLayout gridLayout;
	/**
	 * Child count of gridLayout before any preview exists; a larger count means the preview is
	 * attached as the last child.
	 */
	int baseChildCount;
	Activity activity;
	private SPenEventLibrary spenLibrary;
	ArrayList<ThemeFolderInfo> themeFolders;




	/**
	 * Initialize
	 */
	public MasterPhotoAdapter(Activity activity, Cursor cursor) {
		super(activity, cursor);
		this.activity = activity;

		// Each cell is a square whose side is the selection_grid_column_width dimension in pixels.
		final int artImageSize = com.alvoro.mosaicace.R.dimen.selection_grid_column_width;
		final int size = activity.getResources().getDimensionPixelSize(artImageSize);

		itemLayoutParams = new AbsListView.LayoutParams(size, size);

		idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID); 
		dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

		thumbnailLoader = new ImageLoader(activity,
				0, 0, false);

		this.setItems(new ArrayList<FolderItem>());

		spenLibrary = new SPenEventLibrary();
		handler = new Handler();
		displayMetrics =  new DisplayMetrics();
		// The activity's content must already be set, because master_framelayout is looked up here
		// and used at once.
		gridLayout = (FrameLayout)this.activity.findViewById(R.id.master_framelayout);
		baseChildCount = gridLayout.getChildCount();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		updateScreenSize();
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder) view.getTag();

		try {
			int id = cursor.getInt(idColumn);
			holder.id = id;

			final String path = cursor.getString(dataColumn);
			final ImageView imageView = holder.image;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbnailLoader.loadImage(holder.id, imageView, path);

			// The listener is set again each time a recycled view is rebound, so it captures this
			// row's path.
			if(spenLibrary != null && ((PApp)activity.getApplication()).isHoverSupported())
			{
				spenLibrary.setSPenHoverListener(view, new SPenHoverListener(){
					@Override
					public void onHoverButtonDown(View view, MotionEvent event) {
					}
					@Override
					public void onHoverButtonUp(View view, MotionEvent event) {
					}
					@Override
					public boolean onHover(View view, MotionEvent event) {
	
						// Raw coordinates are screen-relative, which matches the screenWidth and
						// screenHeight bounds used for clamping.
						hoverX = event.getRawX();
						hoverY = event.getRawY();
	
						final int previewWidth;
						final int previewHeight;
						// The preview box is 300dp square on tablets and 200dp otherwise; at
						// density 2.0 a phone gets 400x400 px.
						if(activity.getResources().getBoolean(R.bool.isTablet))
						{
							previewWidth = dpToPx(300);
							previewHeight = dpToPx(300);
						}
						else
						{
							previewWidth = dpToPx(200);
							previewHeight = dpToPx(200);
						}
	
						int action = event.getAction();
						if(action == MotionEvent.ACTION_HOVER_ENTER)
						{
							// Show the preview only after the pen has hovered for a moment
							pendingPreview = new Runnable()
							{
								public void run() {
									// If a preview is already attached, the last child is reused
									// instead of adding a second one.
									if(gridLayout.getChildCount() == baseChildCount)
									{
	
										hoverImageView = (ImageView) LayoutInflater
												.from(activity).inflate(
														R.layout.master_preview, null);
	
										gridLayout.addView(hoverImageView);
									}
									else
									{
										hoverImageView = (ImageView) gridLayout.getChildAt( gridLayout.getChildCount() - 1 );
									}
	
									hoverLayoutParams = (FrameLayout.LayoutParams)hoverImageView.getLayoutParams();
	
									hoverLayoutParams.height = previewHeight;
									hoverLayoutParams.width = previewWidth;
	
									// Centre the box on the pen, then clamp. With screenWidth
									// 1080, width 400 and hoverX 1000, 1000+200 >= 1080, so
									// leftMargin becomes 1079-400 = 679; with hoverX 100, 100-200
									// < 0, so leftMargin is 0.
									hoverLayoutParams.leftMargin = Math.round(hoverX)
											- Math.round(hoverLayoutParams.width / 2f);
	
									if (hoverX + hoverLayoutParams.width / 2f >= screenWidth) {
										hoverLayoutParams.leftMargin = (screenWidth - 1) - hoverLayoutParams.width;
									} else if (hoverX - hoverLayoutParams.width / 2f < 0) {
										hoverLayoutParams.leftMargin = 0;
									}
	
									// Vertical placement uses the same centre-then-clamp rule
									// against screenHeight.
									hoverLayoutParams.topMargin = Math.round(hoverY)
											- Math.round(hoverLayoutParams.height / 2f);
	
									if (hoverY + hoverLayoutParams.height / 2f >= screenHeight) {
										hoverLayoutParams.topMargin = (screenHeight - 1)
												- hoverLayoutParams.height;
									} else if (hoverY - hoverLayoutParams.height / 2f < 0) {
										hoverLayoutParams.topMargin = 0;
									}
	
									hoverImageView.setLayoutParams(hoverLayoutParams);
	
									 // Decodes the whole file at full size before scaling.
									 Bitmap decodeFile = BitmapFactory.decodeFile(path);
									 // A file that does not decode leaves the preview empty.
									 if (decodeFile == null) {
										 hoverImageView.setImageDrawable(null);
										 return;
									 }
	
									 // Each of these reduces to the box size (w*box/w), so both
									 // start at 400 for a 400 px box.
									 int width = (decodeFile.getWidth() * hoverLayoutParams.width)/decodeFile.getWidth();
									 int height = (decodeFile.getHeight() * hoverLayoutParams.height)/decodeFile.getHeight();
	
									 // Keep the aspect ratio of the photo
									 if(decodeFile.getWidth() >= decodeFile.getHeight())
									 {
										 height = decodeFile.getHeight() * width/decodeFile.getWidth()  ;
										 hoverLayoutParams.height = height;
									 }
									 else
									 {
										 width = decodeFile.getWidth() * height/decodeFile.getHeight()  ;
										 hoverLayoutParams.width = width;
									 }
	
									 // The scaled bitmap goes through UtilBmp.correctOrientation
									 // with the file path before it is shown.
									 hoverImageView.setImageBitmap(UtilBmp.correctOrientation(path, Bitmap.createScaledBitmap(decodeFile, width, height, false)));
	
								}
							};
	
							// The preview appears after 300 ms; a hover exit before then cancels
							// it.
							handler.postDelayed(pendingPreview, 300);
	
						}
						else if(action == MotionEvent.ACTION_HOVER_EXIT)
						{
							// Exit removes an attached preview; otherwise it drops the
							// still-pending Runnable, and removeCallbacksAndMessages(null) clears
							// every post on this handler.
							if(gridLayout.getChildCount() > baseChildCount)
							{
								gridLayout.removeViewAt(gridLayout.getChildCount()-1);
							}
							else
							{
								if(handler != null)
									handler.removeCallbacksAndMessages(null);
							}
						}
						else if(action == MotionEvent.ACTION_HOVER_MOVE)
						{
							// Move only repositions an attached preview, using the same clamping
							// and keeping the size already adjusted for the photo.
							if(gridLayout.getChildCount() > baseChildCount)
							{
								hoverLayoutParams.leftMargin = Math.round(hoverX)
										- Math.round(hoverLayoutParams.width / 2f);
	
								if (hoverX + hoverLayoutParams.width / 2f >= screenWidth) {
									hoverLayoutParams.leftMargin = (screenWidth - 1) - hoverLayoutParams.width;
								} else if (hoverX - hoverLayoutParams.width / 2f < 0) {
									hoverLayoutParams.leftMargin = 0;
								}
	
								hoverLayoutParams.topMargin = Math.round(hoverY)
										- Math.round(hoverLayoutParams.height / 2f);
	
								if (hoverY + hoverLayoutParams.height / 2f >= screenHeight) {
									hoverLayoutParams.topMargin = (screenHeight - 1)
											- hoverLayoutParams.height;
								} else if (hoverY - hoverLayoutParams.height / 2f < 0) {
									hoverLayoutParams.topMargin = 0;
								}
	
								hoverImageView.setLayoutParams(hoverLayoutParams);
							}
						}
	
						// Returning false leaves the hover event unconsumed.
						return false;
					}
				});
			}
	
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
	
					// A touch cancels a preview that has not appeared yet; an attached preview
					// stays.
					if (gridLayout.getChildCount() == baseChildCount) {
						handler.removeCallbacksAndMessages(null);
					}
	
					// Returning false lets the grid still handle the touch as usual.
					return false;
				}
			});
		} catch (Exception e) {
			// Any failure while binding is printed, and the cell is left as far as binding got.
			e.printStackTrace();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Cells are bare ImageViews that carry their ViewHolder as a tag, which bindView reads
		// back.
		ImageView imageView = new ImageView(context);
		ViewHolder holder = new ViewHolder();
		holder.image = imageView;
		holder.image.setLayoutParams(itemLayoutParams);
		imageView.setTag(holder);

		return imageView;
	}

	@Override
	public void changeCursor(Cursor cursor) {

		// The thumbnail cache is cleared on every cursor change, including a change to null.
		thumbnailLoader.clearCache();

		// Indexes are refreshed only for a non-null cursor; null keeps the old ones.
		if (cursor != null) {
			idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		}

		super.changeCursor(cursor);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}

	/**
	 * Reads DATA at the given row. Returns an empty string for a null or closed cursor or a row
	 * out of range, and stores the result in lastPath.
	 */
	public String getPathAt(int position) {
		Cursor c = this.getCursor();
		String path = "";
		// moveToPosition moves the shared cursor itself, so later reads through getCursor start
		// from this row.
		if (c != null && c.isClosed() == false && c.moveToPosition(position)) {
			path = c.getString(dataColumn);
			MasterPhotoAdapter.lastPath = path;
		}

		return path;
	}

	/**
	 * Linear search comparing paths exactly; returns -1 when items is empty or nothing matches. A
	 * null argument throws once a non-null item path is reached.
	 */
	public int indexOfPath(String path) {
		if (this.getItems() != null && this.getItems().size() > 0) {
			for (int i = 0; i < this.getItems().size(); i++) {
				String itemPath = this.getItems().get(i).path;
				if (itemPath != null) {
					if (path.compareTo(itemPath) == 0) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * @return the items
	 */
	public ArrayList<FolderItem> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(ArrayList<FolderItem> items) {
		this.items = items;
	}

	/**
	 * Forwarded to the ImageLoader, and a no-op when the loader is null.
	 */
	public void setPauseWork(boolean pauseWork) {
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.setPauseWork(pauseWork);
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		if (this.thumbnailLoader != null) {
			this.thumbnailLoader.setExitTasksEarly(exitTasksEarly);
		}
	}

	/**
	 * Copies the sizes from the constructor's DisplayMetrics snapshot; calling it again does not
	 * refetch them.
	 */
	public void updateScreenSize()
	{
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics. widthPixels;
	}

	/**
	 * Truncates toward zero: 200dp at density 1.5 gives 300 px, and at 0.75 gives 150.
	 */
	public int dpToPx(int dp)
	{
		return (int)(dp * displayMetrics.density);
	}
}
