/*
 * Pairs an image file path with its PhotoInfo; CursorGridAdapter matches selection entries by that
 * path.
 */
package com.alvoro.photogram;

import com.alvoro.photogram.util.PhotoInfo;

public class GalleryItem {
    public String path;
    public PhotoInfo photo;

    public GalleryItem(String path, PhotoInfo photo) {
        this.path = path;
        this.photo = photo;
    }
}
