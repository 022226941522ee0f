/*
 * Feeds a Gallery whose position 0 is a fixed album tile and whose later positions map to cursor
 * rows one lower. getView decodes each row's mini thumbnail on the calling thread, corrects its
 * orientation and sizes the view. On hover-capable devices it also attaches a pen hover popup with
 * file details. Touches on the first tile pass through a GestureDetector to GestureForwarder,
 * which calls the GestureCallback set by setListener. The position accessors reopen the album
 * cursor through CollectionRegistry for the current themeId whenever it is closed, and the zoom
 * methods resize thumbnails and redraw.
 */
package com.alvoro.photogram;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.samsung.spen.lib.input.SPenEventLibrary;
import com.alvoro.mosaicace.R;
import com.alvoro.mosaicace.SPenTextFrameHoverListener;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.PhotoInfo;
import com.alvoro.photogram.util.UtilBmp;
import com.alvoro.photogram.util.ViewHelper;

import java.io.File;
import java.sql.Date;

public class GalleryAdapter extends BaseAdapter {
    public static final String TAG = "GalleryAdapter";
    /**
     * the position of the button for taking picture using camera
     */
    public static final int CAMERA_ITEM = 0;

    public static final int PHOTO_ITEM = 1;

    public static final int DEFAULT_MODE = 0;

    private Activity activity;

    private Cursor cursor;

    private int mode = DEFAULT_MODE;

    public int thumbWidth = 0;

    public int thumbHeight = 0;

    public int columnCount = 1;

    /**
     * Reference size set by setBaseSize; zoomIn and zoomOut scale from its height and yield
     * zero-sized thumbnails until it is set.
     */
    private int baseWidth = 0;

    private int baseHeight = 0;

    private int themeId;

    /**
     * Shared with GestureForwarder, which calls it directly; getView feeds the detector only while
     * it is non-null.
     */
    GestureCallback listener;

    /**
     * The view last touched, reported to the listener on a confirmed single tap.
     */
    View currentView;

    final GestureDetector gestureDetector = new GestureDetector(new GestureForwarder(this));

    private FrameLayout mainLayout;

    private DisplayMetrics metrics;

    private SPenEventLibrary penLibrary;

    /**
     * Child count of the main layout at construction, used as the baseline when extra overlay
     * children are removed.
     */
    private int baseChildCount;

    private Handler handler;

    public GalleryAdapter(Activity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;

        // calculate the item width for this level.
        Display display = activity.getWindowManager().getDefaultDisplay();

        // With a 720x1280 display: thumbWidth is 240, thumbHeight is round(711.1) = 711, and
        // columnCount is round(2.96) = 3.
        thumbWidth = Math.round(display.getWidth() / 3f);
        thumbHeight = Math.round(display.getHeight() / 1.8f);
        columnCount = Math.round(thumbHeight / (float)thumbWidth);

        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The activity must contain main_framelayout, or the next line throws.
        mainLayout = (FrameLayout)activity.findViewById(R.id.main_framelayout);
        baseChildCount = mainLayout.getChildCount();

        penLibrary = new SPenEventLibrary();
        handler = new Handler();
    }

    public void setBaseSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    public void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    public void releaseCursor() {
        CursorUtils.close(cursor);
    }

    @Override
    public int getCount() {
        int c = 0;
        if (cursor != null) {
            c = cursor.getCount();
        }
        // One extra slot holds the album tile, so a null cursor still yields a count of 1.
        return (c + 1);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates a view for an item in the gallery. The first position of the
     * gallery holds the camera item. Thereafter is the list of images.
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ImageView thumbImage = null;

        if (view == null) {
            if (position == CAMERA_ITEM) {
                view = View.inflate(activity, R.layout.gallery_camera_item, null);
                thumbImage = (ImageView)view.findViewById(R.id.camera);

                // Whenever the album tile is inflated afresh, the newest child beyond
                // baseChildCount is removed, one child per call.
                if (mainLayout.getChildCount() > baseChildCount) {
                    mainLayout.removeViewAt(mainLayout.getChildCount() - 1);
                }
            }
            else {
                view = new ImageView(activity);
                ((ImageView)view).setAdjustViewBounds(true);
                ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        else {
            // A recycled view is taken to be the camera layout at position 0 and a bare ImageView
            // elsewhere.
            if (position == CAMERA_ITEM) {
                thumbImage = (ImageView)view.findViewById(R.id.camera);
            }
            else {
                thumbImage = (ImageView)view;
            }
        }

        // Sets a tag for item
        view.setTag(position);

        if (position == CAMERA_ITEM) {
            thumbImage.setImageResource(R.drawable.mosaic_album);
            ViewHelper.prepare(thumbImage);

            thumbImage.setVisibility(View.VISIBLE);

            thumbImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    if (listener != null) {
                        currentView = touchedView;
                        gestureDetector.onTouchEvent(event);
                    }

                    // Returning true consumes every touch on the tile, even when no listener is
                    // set.
                    return true;
                }
            });

            // register Spen Hover for Album
            int baseHoverCount = mainLayout.getChildCount();

            // The hover listener receives mainLayout together with its child count as taken just
            // above.
            if (penLibrary != null && ((PApp)activity.getApplication()).isHoverSupported()) {
                // only for devices with Spen support
                SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(activity, baseHoverCount, mainLayout,
                        handler, activity.getResources().getString(R.string.capture_master_photo_desc), 225, 100, 270, true);
                penLibrary.setSPenHoverListener(thumbImage, listener);
            }
        }
        else {
            // Adapter position p reads cursor row p-1 below, and the cursor is requeried first if
            // it was closed or dropped.
            if (cursor == null || cursor.isClosed()) {
                reloadCursor();
            }

            // Nothing is drawn for an empty cursor or an unreachable row, which leaves a recycled
            // view showing its old image.
            if (cursor != null && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToPosition(position - 1)) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                    try {
                        ImageView imageView = (ImageView)view;
                        // The thumbnail is fetched synchronously on this thread; a null result
                        // shows the invalid_file image.
                        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), id,
                                MediaStore.Images.Thumbnails.MINI_KIND, null);

                        if (null == bm) {
                            imageView.setImageResource(R.drawable.invalid_file);
                        }
                        else {
                            bm = UtilBmp.correctOrientation(path, bm);

                            imageView.setImageBitmap(bm);
                            Gallery.LayoutParams lp = new Gallery.LayoutParams(thumbWidth, thumbHeight);
                            // A 300x400 bitmap gives a ratio of 1.33, so with the 720x1280 sizes
                            // above the view becomes 711 wide and 240 high; a ratio of 1 or less
                            // keeps 240x711.
                            float ratio = bm.getHeight() / (float)bm.getWidth();
                            Log.d(TAG, "######### ratio=" + ratio);

                            if (ratio > 1.0f) {
                                lp.height = thumbWidth;
                                lp.width = thumbHeight;
                            }
                            else {
                                lp.width = thumbWidth;
                                lp.height = thumbHeight;
                            }
                            view.setLayoutParams(lp);

                            // CENTER_CROP fills the chosen box, cropping whichever side overflows.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            // register Spen Hover for Image Item
                            int baseHoverCount = mainLayout.getChildCount();

                            if (penLibrary != null && ((PApp)activity.getApplication()).isHoverSupported()) {
                                // only for devices with Spen support
                                // Retrieve and modify the file information
                                String[] files = path.split("/");

                                File fp = new File(path);
                                // This is a java.sql.Date, so toString prints only yyyy-mm-dd.
                                java.util.Date mDateTime = new Date(fp.lastModified());
                                // Bytes become megabytes: 2621440 bytes gives 2.5, printed as 2.50
                                // MB.
                                Double st = ((double)fp.length() / 1024) / 1024;

                                String text;
                                // The name is the last '/' segment of the path. Names longer than
                                // 20 characters show an ellipsis followed by their final 21
                                // characters.
                                if (files[files.length - 1].length() > 20) {
                                    text = "File Name:\n..." + files[files.length - 1].substring(files[files.length - 1].length() - 21)
                                            + "\nDate Modified: " + mDateTime.toString()
                                            + "\nSize: " + String.format("%.2f", st) + " MB";
                                }
                                else {
                                    text = "File Name:\n" + files[files.length - 1]
                                            + "\nDate Modified: " + mDateTime.toString()
                                            + "\nSize: " + String.format("%.2f", st) + " MB";
                                }

                                SPenTextFrameHoverListener listener = new SPenTextFrameHoverListener(activity, baseHoverCount, mainLayout,
                                        handler, text, 360, 144, 270, false);
                                penLibrary.setSPenHoverListener(imageView, listener);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while decoding or sizing falls back to the invalid_file
                        // image.
                        Log.e(TAG, e.toString());
                        ((ImageView)view).setImageResource(R.drawable.invalid_file);
                    }
                }
            }
        }

        return view;
    }

    private void reloadCursor() {
        // Uses themeId as set by setThemeId, or 0 before that call.
        cursor = CollectionRegistry.getCollection(themeId).queryAlbum();
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * @param position must be the adapter position
     */
    public PhotoInfo getPhotoItem(int position) {
        // Position 0 is the album tile, so adapter position p maps to row p-1 before CursorUtils
        // converts it.
        int cursorPos = CursorUtils.toCursorPosition(position - 1);

        if (cursor == null || cursor.isClosed()) {
            reloadCursor();
        }
        // Returns null when the reload also produced no cursor.
        return cursor == null ? null : PhotoInfo.fromCursor(cursor, cursorPos);
    }

    /**
     * select the mode
     */
    public void setMode(int _mode) {
        mode = _mode;
    }

    /**
     * check which mode now it is
     * @return current mode
     */
    public int getMode() {
        return mode;
    }

    public String getPath(int pos) {
        // Stays null when the row does not exist.
        String path = null;
        int cursorPos = CursorUtils.toCursorPosition(pos - 1);

        if (cursor == null || cursor.isClosed()) {
            reloadCursor();
        }

        if (cursor != null && cursor != null) {
            if (cursor.moveToPosition(cursorPos)) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(column_index);
            }
        }

        return path;
    }

    public Uri getUri(int pos) {
        Uri contentUri = null;

        if (cursor == null || cursor.isClosed()) {
            reloadCursor();
        }

        if (cursor != null) {
            int cursorPos = CursorUtils.toCursorPosition(pos - 1);
            if (cursor != null && cursor.moveToPosition(cursorPos)) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                String name = cursor.getString(column_index);
                // The _ID string is appended to the external images URI, giving a content Uri for
                // that row.
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
            }
        }

        return contentUri;
    }

    /**
     * returns the path of the next non-private file after the given pos,
     * wrapping around to the start of the list
     * @return null if there is no such file or the cursor is null
     */
    public String getNextPath(int pos) {
        // Only a closed cursor is reloaded here; a null cursor returns null at once.
        if (cursor != null) {
            if (cursor.isClosed()) {
                reloadCursor();
            }

            int cursorPos = CursorUtils.toCursorPosition(pos - 1);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int isPrivateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.IS_PRIVATE);

            // Scans forward from the row after pos, then wraps to row 0 and goes up to the row
            // before it, so the current row is never returned. With 5 rows and row 3 current, rows
            // 4, 0, 1 and 2 are tried in order.
            for (int i = cursorPos + 1; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                if (cursor.getInt(isPrivateIndex) != 1) {
                    return cursor.getString(dataIndex);
                }
            }
            for (int i = 0; i < cursorPos; i++) {
                cursor.moveToPosition(i);

                if (cursor.getInt(isPrivateIndex) != 1) {
                    return cursor.getString(dataIndex);
                }
            }
        }
        return null;
    }

    public boolean isPrivate(int pos) {
        boolean isPrivate = false;
        int cursorPos = CursorUtils.toCursorPosition(pos - 1);

        if (cursor == null || cursor.isClosed()) {
            reloadCursor();
        }

        if (cursor != null) {
            int is_private = 0;
            if (cursor != null && cursor.moveToPosition(cursorPos)) {
                int colIndx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.IS_PRIVATE);
                is_private = cursor.getInt(colIndx);
            }

            // Only a stored value of exactly 1 counts as private; a missing row reads as not
            // private.
            if (is_private == 1) {
                isPrivate = true;
            }
        }
        return isPrivate;
    }

    public void zoom(float ratio)  {
        // Compound assignment truncates: 711 * 0.5 becomes 355, not 356.
        thumbHeight *= ratio;
        thumbWidth *= ratio;
        // The Gallery rebinds its views, and getView applies the new sizes in its layout params.
        notifyDataSetChanged();
    }

    public void zoomIn() {
        // Height is absolute, not relative to the current zoom: with baseHeight 600 and
        // columnCount 3, zoomIn gives height 900 and width 300, and zoomOut gives 198 and 66.
        thumbHeight = Math.round(baseHeight * 1.5f);
        thumbWidth = thumbHeight / columnCount;
        notifyDataSetChanged();
    }

    public void zoomOut() {
        thumbHeight = Math.round(baseHeight * 0.33f);
        thumbWidth = thumbHeight / columnCount;
        notifyDataSetChanged();
    }

    /**
     * convert dp to px
     */
    public int dpToPx(int dp) {
        // With density 2.0, 48 dp becomes 96 px.
        return Math.round(dp * metrics.density);
    }

}
