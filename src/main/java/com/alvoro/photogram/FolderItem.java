/*
 * Holds one row of the folder list: its display name, its folder path, an icon resource or a media
 * thumbnail id (-1 means unset), a count, a disabled flag and the view last bound to it.
 */
package com.alvoro.photogram;

import android.view.View;

public class FolderItem {
	final FolderSelectionAdapter adapter;
	
	public long thumbnailId;
	public int iconRes;
	public String name;
	public String path;
	
	public int  count;
	public boolean disabled;
	/**
	 * Set by the adapter's getView, which reuses recycled views, so two items may end up pointing
	 * at the same row view.
	 */
	public View view;

	public FolderItem(FolderSelectionAdapter folderSelectionAdapter, String name, String path) {
		this.adapter = folderSelectionAdapter;
		iconRes = -1;
		thumbnailId = -1L;
		this.name = name;
		this.path = path;
		this.count = 0;
	}
	
	/**
	 * count is not set here or in the thumbnail constructor, so it keeps the Java default of 0.
	 */
	public FolderItem(FolderSelectionAdapter folderSelectionAdapter, String name, String path, int iconRes) {
		this.adapter = folderSelectionAdapter;
		this.iconRes = -1;
		thumbnailId = -1L;
		this.name = name;
		this.path = path;
		this.iconRes = iconRes;
	}
	
	public FolderItem(FolderSelectionAdapter folderSelectionAdapter, String name, String path, long thumbnailId) {
		this.adapter = folderSelectionAdapter;
		iconRes = -1;
		this.thumbnailId = -1L;
		this.name = name;
		this.path = path;
		this.thumbnailId = thumbnailId;
	}
}
