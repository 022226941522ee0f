/*
 * Builds each row of the folder list. A theme folder shows the frame drawable for its icon index
 * and its own name. Any other folder shows a rotated bitmap loaded from its description path, or
 * invalid_file when that returns null, with its subtitle as the name. The row at selectedPosition
 * is highlighted; setSelectedPosition does not redraw rows by itself.
 */
package com.alvoro.mosaicace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoro.photogram.datastruct.ThemeFolderInfo;

import java.util.List;

class FolderListAdapter extends ArrayAdapter<PresetInfo> {
  final MosaicAceCellPhotosActivity activity;
  List<PresetInfo> folders;
  /**
   * Starts at 0, so the first row is highlighted until a position is set.
   */
  private int selectedPosition = 0;

  public FolderListAdapter(MosaicAceCellPhotosActivity ctx, Context context, int textViewResourceID, List objects) {
    super(context, textViewResourceID, objects);
    activity = ctx;
    folders = objects;
  }

  public void setSelectedPosition(int position){
    selectedPosition = position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    if(view == null){
      view = View.inflate(activity, R.layout.folder_selection_list_item, null);
    }

    ImageView icon = (ImageView) view.findViewById(R.id.folder_image_view);
    TextView text = (TextView) view.findViewById(R.id.folder_name_text_view);

    // Every row bind sets the guide text from the folder at the static selectedFolderIndex, not
    // from this row.
    activity.folderGuideText.setText(folders.get(MosaicAceCellPhotosActivity.selectedFolderIndex).getSubtitle());

    PresetInfo presetInfo = folders.get(position);
    ThemeFolderInfo info = activity.findThemeFolder(presetInfo);
    Bitmap bitmap = ExifRotator.loadRotatedBitmap(folders.get(position).getDescription());

    if (info != null) {
      icon.setImageResource(activity.getFrameDrawable(info.iconIndex));
      text.setText(info.name);
    } else {
      if (bitmap != null) {
        icon.setImageBitmap(bitmap);
        text.setText(folders.get(position).getSubtitle());
      } else {
        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.invalid_file);
        icon.setImageBitmap(bitmap);
        text.setText(folders.get(position).getSubtitle());
      }
    }

    LinearLayout layout = (LinearLayout) view.findViewById(R.id.folder_item_layout);

    // Both branches set colors because rows are recycled; otherwise a reused row would keep its
    // highlight.
    if(selectedPosition == position) {
      text.setTextColor(activity.getResources().getColor(R.color.grid_select_color));
      layout.setBackgroundColor(activity.getResources().getColor(R.color.grid_bg_color));
    } else {
      text.setTextColor(Color.WHITE);
      layout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
    }

    return view;
  }
}
