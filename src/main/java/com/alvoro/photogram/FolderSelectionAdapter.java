/*
 * Lists the device's image folders from the MediaStore as rows of a list adapter, with theme
 * folders sorted first and shown with a colored camera icon and their own name. reload queries one
 * row per bucket, drops rows with empty, temporary or excluded paths, sorts what is left with
 * FolderComparator and shifts the selected position by the change in count. The folder list is a
 * static field, so every adapter instance shares and refills the same list. getView binds each
 * row's icon, name, enabled state and selection colors, while findPosition and setSelectedPosition
 * move the highlight. queryImagesInFolder maps a folder path to its bucket id and returns that
 * bucket's images.
 */
package com.alvoro.photogram;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.datastruct.ThemeFolderInfo;
import com.alvoro.photogram.util.CursorUtils;
import com.alvoro.photogram.util.PathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FolderSelectionAdapter extends BaseAdapter {
	
	public static final String TAG = "FolderSelectionAdapter";
	public static final int NO_SELECTION = -1;
	
	/**
	 * Static, so it is shared by every adapter instance and survives between them; each reload
	 * clears and refills it in place.
	 */
	private static ArrayList<FolderItem> folders = null;
	
	/**
	 * Starts at 0 and is not range-checked by setSelectedPosition; reload and findPosition also
	 * change it.
	 */
	private int selectedPosition = 0;
	
	public static final String[] PROJECTION = new String[] {
		MediaStore.Images.Media._ID,                    // 0
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,           
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,    // 3
        MediaStore.Images.Media.BUCKET_ID,                 
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DESCRIPTION,
        MediaStore.Images.Media.PICASA_ID,
        MediaStore.Images.Media.IS_PRIVATE,
        MediaStore.Images.Media.LATITUDE,
        MediaStore.Images.Media.LONGITUDE,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.ORIENTATION
	};
	

	
	/**
	 * These indexes must match the order of PROJECTION; cursor reads in this class use them
	 * instead of looking up columns by name.
	 */
	public static int ID_COLUMN           = 0;
	public static int DATA_COLUMN         = 1;
	public static int DISPLAY_NAME_COLUMN = 2;
	public static int BUCKET_NAME_COLUMN  = 3;
	public static int BUCKET_ID_COLUMN    = 4;
	
	
	/**
	 * May be null, in which case findThemeFolder never matches and no folder is treated as a theme
	 * folder.
	 */
	private ArrayList<ThemeFolderInfo> themeFolders;
	
	private Context context;
	
	public FolderSelectionAdapter(Context context, ArrayList<ThemeFolderInfo> themeFolders) {
		this.themeFolders = themeFolders;
		this.context = context;
		// Loads the folders at once, and reload queries through PApp's context, not the one passed
		// in.
		reload();
	}
	
	public void reload() {
		int prevCount = 0;
		if (folders == null) {
			folders = new ArrayList<FolderItem>();
		} else {
			prevCount = folders.size();
			folders.clear();
		}
		
		this.loadFolders(folders);
		// Collections.sort is stable, so within the theme and non-theme groups the query's order
		// by bucket display name is kept.
		Collections.sort(folders, new FolderComparator(this));
		
		// The selection shifts by the change in count. Example: position 3 going from 5 to 7
		// folders becomes 5. A negative result becomes 0. A first load keeps the selection.
		if (prevCount != 0 && prevCount != folders.size()) {
			int newIndex = selectedPosition + (folders.size() - prevCount);
			selectedPosition = newIndex >= 0 ? newIndex : 0;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * With an empty list, newIndex becomes -1 and get throws IndexOutOfBoundsException.
	 */
	public FolderItem getFolder(int index) {
		int newIndex = index;
		// Negative indexes map to 0, and indexes at or above size map to the last item.
		if (index < 0)
			newIndex = 0;
		if (index >= folders.size())
			newIndex = folders.size()-1;
		return folders.get(newIndex);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the FolderItem; getFolder gives the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private void loadFolders(ArrayList<FolderItem> result) {
		Cursor cursor = queryImages();
		if (cursor != null) {
			// On an empty cursor, isAfterLast is already true, so the loop is skipped and nothing
			// is added.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String imagePath = cursor.getString(DATA_COLUMN);
				if (TextUtils.isEmpty(imagePath)) {
					cursor.moveToNext();
					continue;
				}
				if (imagePath.contains(PathConstants.MOSAIC_TEMP_FOLDER)) {
					cursor.moveToNext();
					continue;					
				}
				// The parent is cut at the last '/', so it has no trailing slash; findThemeFolder
				// appends one before comparing.
				String parent = CursorUtils.substring(imagePath, 0, imagePath.lastIndexOf("/"));
				if (CursorUtils.isExcludedFolder(parent)) {
					cursor.moveToNext();
					continue;
				}
				// The row's image _ID becomes the folder's thumbnail, and the bucket display name
				// becomes its label.
				result.add(new FolderItem(this, cursor.getString(BUCKET_NAME_COLUMN), 
						parent, cursor.getLong(ID_COLUMN)));
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View folderView;
		
		if (convertView == null) {
			folderView = View.inflate(context, R.layout.folder_selection_list_item, null);
		} else {
			folderView = convertView;
		}
		FolderItem item = folders.get(position);
		if (item == null) return folderView;
		item.view = folderView;		
		ImageView imageView = (ImageView) folderView.findViewById(R.id.folder_image_view);
		// Icon order: a theme folder's camera icon first, then iconRes, then the media thumbnail,
		// and finally the no_photo placeholder.
		ThemeFolderInfo themeFolderInfo = findThemeFolder(item);
		if (themeFolderInfo != null) {
			imageView.setImageResource(getCameraIconRes(themeFolderInfo.iconIndex));
		} else {
			if (-1 != item.iconRes) {
				imageView.setImageResource(item.iconRes);
			} else {
				if (-1L != item.thumbnailId) {
					// The micro thumbnail is fetched from the content resolver each time a row is
					// bound.
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.thumbnailId,
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
					imageView.setImageBitmap(bitmap);				
				} else {
					imageView.setImageResource(R.drawable.no_photo);
				}
			}
		}
		TextView textView = (TextView) folderView.findViewById(R.id.folder_name_text_view);
		if (themeFolderInfo != null) {
			textView.setText(themeFolderInfo.name);
		} else  {
			textView.setText(item.name);
		}
		folderView.setEnabled(!item.disabled);
		textView.setEnabled(item.disabled ? false : true);
		LinearLayout layout = (LinearLayout) folderView.findViewById(R.id.folder_item_layout);
		// Only the row at selectedPosition gets the highlight colors; every other row is reset to
		// white text on a transparent background, because recycled views keep their old colors.
		if (this.selectedPosition == position) {
			textView.setTextColor(context.getResources().getColor(R.color.grid_select_color));
			layout.setBackgroundColor(context.getResources().getColor(R.color.grid_bg_color));
		} else {
			textView.setTextColor(Color.WHITE);
			layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return folderView;
	}
	
	public Cursor queryImages() {
		// The selection closes the WHERE clause early so that rows are grouped by bucket
		Cursor cursor = PApp.getContext().getContentResolver().query(
		        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		        PROJECTION, "bucket_id IS NOT NULL) GROUP BY (bucket_id",
		        null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC"
		);
		
		return cursor;
	}
	
	/**
	 * Scans the grouped rows for the first one whose image's parent folder equals path, ignoring
	 * case, and returns its bucket id, or -1 when none matches.
	 */
	private long getBucketId(String path) {
		long id = -1L;
		Cursor cursor = queryImages();
		if (cursor != null) {
			cursor.moveToFirst();
		
			while (!cursor.isAfterLast()) {
				String file = cursor.getString(DATA_COLUMN);
				String parent = (new File(file)).getParent();
				
				if (parent != null && path != null && parent.equalsIgnoreCase(path)) {
					id = cursor.getLong(BUCKET_ID_COLUMN);
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return id;
	}
	
	/**
	 * 파라미터로 넘어온 폴더 위치에 존재하는 이미지들의 리스팅을 반환한다.
	 */
	public Cursor queryImagesInFolder(String path) {
		String query = null;	
		long bucketId;

		// One trailing slash is removed so the path matches File.getParent, which has none; an
		// empty path makes charAt(-1) throw.
		if ('/' == path.charAt(path.length()-1)) {
			path = CursorUtils.substring(path, 0, path.length()- 1);
		}		
		bucketId = getBucketId(path);
		
		query = "bucket_id='" + bucketId +"'";
		// Newest modified images come first, with ties ordered by display name descending.
		Cursor cursor = PApp.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, query, null, "date_modified DESC, _display_name DESC");		
		if (cursor != null) {
			// The returned cursor is already on its first row.
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Counts items until path matches, so a missing path yields folders.size(); for example, 4
	 * folders with no match gives 4. Result is never above size, and it is stored as the selection
	 * either way.
	 */
	public int findPosition(String path) {
		int result = 0;
		for (FolderItem item : folders) {
			if(path.equals(item.path)) {
				break;
			}
			result++;
		}
		
		if (result > folders.size()) {
			result = folders.size();
		} 
		
		selectedPosition = result;
		
		return result;
	}
	
	/**
	 * Indexes 1 to 10 pick a colored camera; any other value, including 0 or a negative, keeps the
	 * black one.
	 */
	public int getCameraIconRes(int index) {
		int iconRes = R.drawable.l_black_camera;
		switch(index) {
			case 1:
				iconRes = R.drawable.l_blue_green_camera;
				break;
			case 2:
				iconRes = R.drawable.l_dark_purple_camera;
				break;
			case 3:
				iconRes = R.drawable.l_dark_blue_camera;
				break;
			case 4:
				iconRes = R.drawable.l_green_camera;
				break;
			case 5:
				iconRes = R.drawable.l_light_blue_camera;
				break;
			case 6:
				iconRes = R.drawable.l_orange_camera;
				break;
			case 7:
				iconRes = R.drawable.l_purple_camera;
				break;
			case 8:
				iconRes = R.drawable.l_red_camera;
				break;
			case 9:
				iconRes = R.drawable.l_yellow_camera;
				break;
			case 10:
				iconRes = R.drawable.l_pink_camera;
				break;
		}
			return iconRes;		
	}
	
	public ThemeFolderInfo findThemeFolder(FolderItem item) {
		if (themeFolders == null || item == null) {
			return null;
		}
		for (int i = 0; i < themeFolders.size(); i++) {
			// Theme paths are stored with a trailing slash, while item paths have none, hence the
			// added "/"; the first match wins.
			if (themeFolders.get(i).path.equals(item.path + "/")) {
				return themeFolders.get(i);
			}
		}
		return null;
	}
}
