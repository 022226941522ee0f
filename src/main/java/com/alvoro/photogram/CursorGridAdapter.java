/*
 * Shows images from a MediaStore cursor as a grid of square thumbnails. newView builds a bare
 * ImageView and stores a GridViewHolder in its tag. bindView later reads that holder and the row's
 * id and file path, frames the cell in cyan when the path appears in the shared items list, and
 * hands the load to an ImageLoader. changeCursor clears that loader's cache and re-reads both
 * column indexes before the base class swaps cursors, so the indexes follow the current cursor.
 */
package com.alvoro.photogram;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.cache.ImageLoader;

import java.util.ArrayList;

public class CursorGridAdapter extends CursorAdapter {
    private ImageLoader thumbLoader;
    private AbsListView.LayoutParams itemParams;
    public static int MODE_SELECTION = 1;
    private int selectedPosition = -1;
    private int idColumn, dataColumn;
    private ArrayList<GalleryItem> items;

    /**
     * Initialize adapter
     */
    public CursorGridAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        // Width and height both come from the column-width dimension, so every cell is square.
        int width = context.getResources().getDimensionPixelSize(R.dimen.selection_grid_column_width);
        itemParams = new AbsListView.LayoutParams(width, width);
        // A missing _ID column gives index -1 here, while a missing DATA column throws at
        // construction.
        idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        thumbLoader = new ImageLoader(context, 0, 0, false);
        setItems(new ArrayList<GalleryItem>());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GridViewHolder holder = (GridViewHolder)view.getTag();

        try {
            int id = cursor.getInt(idColumn);
            String path = cursor.getString(dataColumn);

            // check if path is in selected list
            int index = indexOfPath(path);

            // The frame is drawn only when the path is selected and selectedPosition is not 1;
            // with the default of -1, any selected path gets 4px cyan padding.
            if (index != -1 && selectedPosition != CursorGridAdapter.MODE_SELECTION) {
                holder.thumb.setPadding(4, 4, 4, 4);
                holder.thumb.setBackgroundColor(Color.CYAN);
            }
            else {
                // Cells are recycled, so the unselected branch must reset the padding and colour
                // left by an earlier bind.
                holder.thumb.setPadding(0, 0, 0, 0);
                holder.thumb.setBackgroundColor(Color.TRANSPARENT);
            }
            thumbLoader.loadImage(id, holder.thumb, path);
        }
        catch (Exception e) {
            // A failing row is only printed, and the cell keeps whatever image and frame it
            // already had.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Create a new image view
        ImageView v = new ImageView(context);
        GridViewHolder holder = new GridViewHolder();
        holder.thumb = v;
        holder.thumb.setLayoutParams(itemParams);
        holder.loaded = false;

        // Set the view tag - used in the bind method above to get the view
        // holder in order to set the bitmap
        v.setTag(holder);
        return v;
    }

    @Override
    public void changeCursor(Cursor c) {
        thumbLoader.clearCache();
        // A null cursor leaves the previous column indexes in place.
        if (c != null) {
            idColumn = c.getColumnIndex(MediaStore.Images.Media._ID);
            dataColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        }
        super.changeCursor(c);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Cursor getCursor() {
        return super.getCursor();
    }

    public String getPathAt(int position) {
        // Returns an empty string, not null, when there is no open cursor or no such row.
        String path = "";
        Cursor c = getCursor();
        if (c != null && !c.isClosed() && c.moveToPosition(position)) {
            path = c.getString(dataColumn);
        }
        return path;
    }

    /**
     * Linear scan by exact string equality: it returns the first matching index, skips items whose
     * path is null, and gives -1 for an empty or null list.
     */
    public int indexOfPath(String path) {
        int result = -1;
        if (getItems() != null && getItems().size() > 0) {
            for (int i = 0; i < getItems().size(); i++) {
                GalleryItem item = getItems().get(i);
                if (item.path != null && path.compareTo(item.path) == 0) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    public ArrayList<GalleryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GalleryItem> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setPaused(boolean pauseWork) {
        if (thumbLoader != null) {
            thumbLoader.setPauseWork(pauseWork);
        }
    }

    /**
     * The flag is passed unchanged to setExitTasksEarly.
     */
    public void setDecodeEnabled(boolean enabled) {
        if (thumbLoader != null) {
            thumbLoader.setExitTasksEarly(enabled);
        }
    }
}
