/*
 * Pairs a path with its PhotoInfo, and copies the path into MasterPhotoAdapter.lastPath on
 * construction.
 */
package com.alvoro.mosaicace;

import com.alvoro.photogram.util.PhotoInfo;

public class FolderItem {
	
	public FolderItem(String path, PhotoInfo imageInfo) {
		this.path = path;
		this.imageInfo = imageInfo;
		MasterPhotoAdapter.lastPath = this.path;
	}
	
	public String path;
	public PhotoInfo imageInfo;

}
