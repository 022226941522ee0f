/*
 * Per-cell tag; path copies MasterPhotoAdapter.lastPath when the holder is created.
 */
package com.alvoro.mosaicace;

import android.widget.ImageView;

class ViewHolder {
	public int id;
	ImageView image; 
	String path = MasterPhotoAdapter.lastPath;
}
