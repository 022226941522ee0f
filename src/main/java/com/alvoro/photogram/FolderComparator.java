/*
 * Orders folder items so that those matching one of the adapter's theme folders sort ahead of all
 * others; pairs of the same kind compare equal.
 */
package com.alvoro.photogram;

import java.util.Comparator;

public class FolderComparator implements Comparator{
	final FolderSelectionAdapter adapter;

	public FolderComparator(FolderSelectionAdapter folderSelectionAdapter) {
		this.adapter = folderSelectionAdapter;
	}

	public int compare(Object item1, Object item2) {
		return compareItems((FolderItem)item1, (FolderItem)item2);
	}
	
	public int compareItems(FolderItem item1, FolderItem item2) {
		int result = 0;

		// Returns -1 when only item1 is a theme folder, 1 when only item2 is, otherwise 0.
		if (adapter.findThemeFolder(item1) != null) {
			if (adapter.findThemeFolder(item2) == null) {
				result = -1;
			}
		} else if (adapter.findThemeFolder(item2) != null) {
			result = 1;
		}
		return result;
	}
	

}
