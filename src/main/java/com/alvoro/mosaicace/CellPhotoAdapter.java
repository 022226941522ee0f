/*
 * Shows each cell photo as a square grid thumbnail decoded from the item's subtitle path. A cell
 * the engine reports as selected (value 1) for the current folder gets padding and a highlight
 * color. On supported pen models where the app reports hover support, a 300 ms hover adds an
 * enlarged preview to a shared frame layout, centered on the pen. The preview follows the pen and
 * is removed on exit. The layout's child count at construction marks its base, so any child above
 * it is a preview.
 */
package com.alvoro.mosaicace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.sdraw.SDrawLibrary;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.alvoro.photogram.PApp;

import java.util.List;

class CellPhotoAdapter extends ArrayAdapter<SettingItem> {
  final MosaicAceCellPhotosActivity activity;
  ImageView previewView;
  List<SettingItem> cells;
  Context context;
  FrameLayout frameLayout;
  /**
   * Children beyond this count are hover previews; hover exit removes every child above it.
   */
  int baseChildCount;
  Handler handler;
  float touchX;
  float touchY;
  FrameLayout.LayoutParams frameParams;
  private DisplayMetrics metrics;
  /**
   * Holds only the latest delayed preview, which hover exit cancels if it has not yet added a
   * view.
   */
  Runnable pendingPreview;
  private SPenEventLibrary penLibrary;

  public CellPhotoAdapter(MosaicAceCellPhotosActivity ctx, Context context, int textViewResourceID, List objects) {
    super(context, textViewResourceID, objects);
    activity = ctx;
    cells = objects;
    this.context = context;
    // penLibrary stays null on other models, which turns hover previews off in getView.
    if (SDrawLibrary.isSupportedModel())
      penLibrary = new SPenEventLibrary();
    handler = new Handler();
    metrics = new DisplayMetrics();
    frameLayout = (FrameLayout) ((Activity) context).findViewById(R.id.cell_photo_frame_layout);
    // Taken before any preview can be added, so it counts only the layout's own children.
    baseChildCount = frameLayout.getChildCount();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    // Recycled views are reused; size, padding, background and listener are reset on every call.
    ImageView imageView = (ImageView) (view == null ? new ImageView(context) : view);

    int size = context.getResources().getDimensionPixelSize(R.dimen.selection_grid_column_width);
    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

    // A null decode result, such as for a missing or unreadable file, falls back to the
    // invalid_file drawable.
    Bitmap bitmap = BitmapFactory.decodeFile(cells.get(position).getSubtitle());

    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    } else {
      bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.invalid_file);
      imageView.setImageBitmap(bitmap);
    }

    // A fresh item is filled by the engine: count is first set to the selected folder's id, then
    // loadCellPhoto sets the value for this position.
    SettingItem cpi = new SettingItem();
    cpi.setCount(MosaicAceCellPhotosActivity.folderIds[MosaicAceCellPhotosActivity.selectedFolderIndex]);
    EngineInterface.loadCellPhoto(cpi, position);

    if (cpi.getValue() == 1) {
      imageView.setPadding(activity.dpToPx(3.0F), activity.dpToPx(3.0F), activity.dpToPx(3.0F), activity.dpToPx(3.0F));
      imageView.setBackgroundColor(activity.getResources().getColor(R.color.grid_select_color));
    } else {
      imageView.setPadding(0, 0, 0, 0);
      imageView.setBackgroundColor(0);
    }

    if (penLibrary != null && ((PApp) activity.getApplication()).isHoverSupported()) {
      // Registered again on every bind, so a recycled view's listener captures the current
      // position.
      penLibrary.setSPenHoverListener(imageView, new SPenHoverListener() {

        @Override
        public void onHoverButtonDown(View v, MotionEvent event) {
        }

        @Override
        public void onHoverButtonUp(View v, MotionEvent event) {
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
          touchX = event.getRawX();
          touchY = event.getRawY();
          // Both branches give 140 dp, so tablets and phones get the same preview size.
          final int width, height;

          if (activity.getResources().getBoolean(R.bool.isTablet)) {
            width = activity.dpToPx(140.0F);
            height = activity.dpToPx(140.0F);
          } else {
            width = activity.dpToPx(140.0F);
            height = activity.dpToPx(140.0F);
          }

          switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:

              // Removes every pending callback on this handler, including an earlier preview that
              // has not fired.
              if (handler != null)
                handler.removeCallbacksAndMessages(null);
              pendingPreview = new Runnable() {
                public void run() {
                  // Inflates only when no preview exists; otherwise the existing preview is
                  // resized, moved and refilled.
                  if (frameLayout.getChildCount() == baseChildCount) {
                    previewView = (ImageView) LayoutInflater.from(context).inflate(R.layout.master_preview, null);
                    frameLayout.addView(previewView);
                  }
                  frameParams = (FrameLayout.LayoutParams) previewView.getLayoutParams();
                  frameParams.height = height;
                  frameParams.width = width;
                  // Centers on the pen: with touchX 500 and a width of 280 px, leftMargin is 500 -
                  // 140 = 360.
                  frameParams.leftMargin = Math.round(touchX) - Math.round(frameParams.width / 2.0f);
                  frameParams.topMargin = Math.round(touchY) - Math.round(frameParams.height / 2.0f);
                  previewView.setLayoutParams(frameParams);

                  previewView.setImageBitmap(BitmapFactory.decodeFile(cells.get(position).getSubtitle(), null));
                }
              };
              if (handler != null)
                handler.postDelayed(pendingPreview, 300);
              break;

            case MotionEvent.ACTION_HOVER_EXIT:

              // If a preview is showing, every child above the base is removed; otherwise the
              // delay is still pending, so only the callback is cancelled.
              if (frameLayout.getChildCount() > baseChildCount) {
                while (frameLayout.getChildCount() > baseChildCount)
                  frameLayout.removeViewAt(frameLayout.getChildCount() - 1);
              } else {
                if (handler != null)
                  handler.removeCallbacks(pendingPreview);
              }
              break;

            case MotionEvent.ACTION_HOVER_MOVE:

              // Moves only a preview that is already showing, reusing the params the preview
              // runnable stored.
              if (frameLayout.getChildCount() > baseChildCount) {
                frameParams.leftMargin = Math.round(touchX) - Math.round(frameParams.width / 2.0f);
                frameParams.topMargin = Math.round(touchY) - Math.round(frameParams.height / 2.0f);
                previewView.setLayoutParams(frameParams);
              }
              break;

            default:
              break;
          }
          return false;
        }
      });
    }

    return imageView;
  }

  /**
   * Forwards to the activity's image loader; does nothing when there is none.
   */
  public void setPauseWork(boolean pauseWork) {
    if (activity.imageLoader != null)
      activity.imageLoader.setPauseWork(pauseWork);
  }

  /**
   * Same forwarding as setPauseWork, for the early-exit flag.
   */
  public void setExitTasksEarly(boolean exitTasksEarly) {
    if (activity.imageLoader != null)
      activity.imageLoader.setExitTasksEarly(exitTasksEarly);
  }
}
