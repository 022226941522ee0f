package com.alvoro.mosaicace;

/**
 * Plain holder. The no-argument constructor keeps empty strings and zeros, and the setters store
 * any value, null included, unchecked.
 */
public class SettingItem {

	String title = "";
	String subtitle = "";
	int count = 0;
	int value = 0;

	public SettingItem(String title, String subtitle, int count, int value) {
		super();

		this.title = title;
		this.subtitle = subtitle;
		this.count = count;
		this.value = value;
	}

	public SettingItem() {
		super();
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}
	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
