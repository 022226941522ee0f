/*
 * Reads image width, length and orientation from a file's EXIF tags into fields that the getters
 * return. Call readExif first: the fields start at 0, a missing tag reads as 0, and a failed read
 * keeps the earlier values.
 */
package com.alvoro.mosaicace;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifReader {
	
	public void readExif(String path){
		try {
			ExifInterface exif = null;
			exif = new ExifInterface(path);
			imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			imageLength = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	int imageWidth = 0;
	int imageLength = 0;
	int orientation = 0;

	public int getImageLength() {
		return imageLength;
	}

	public int getOrientation() {
		return orientation;
	}}
