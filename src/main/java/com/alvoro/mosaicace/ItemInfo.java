/*
 * Mutable holder pairing a name and path with an integer count; the constructor and setters store
 * values as given, with no checks for null or negative counts.
 */
package com.alvoro.mosaicace;

public class ItemInfo {
	private String name;
	private String path;
	private int count;
	

	public ItemInfo(String name, String path, int count) {
		this.name = name;
		this.path = path;
		this.count = count;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}

}
