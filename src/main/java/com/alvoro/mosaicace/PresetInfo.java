package com.alvoro.mosaicace;

/**
 * Grid preset holder. Nothing checks columns, rows, spacing or padding, so zero or negative values
 * pass through.
 */
public class PresetInfo {

	String title = "";
	String subtitle = "";
	String description = "";
	int columns = 0;
	int rows = 0;
	int spacing = 0;
	int padding = 0;

	/**
	 * Arguments are stored as given. Note that columns comes before rows, so swapping them
	 * silently transposes the grid.
	 */
	public PresetInfo(String title, String subtitle, String description,
			int columns, int rows, int spacing, int padding) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.columns = columns;
		this.rows = rows;
		this.spacing = spacing;
		this.padding = padding;
	}

	/**
	 * Leaves all texts empty and all four sizes 0.
	 */
	public PresetInfo() {
		super();
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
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
	 * @param subtitle
	 *            the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the columns
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * @param columns
	 *            the columns to set
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * @return the spacing
	 */
	public int getSpacing() {
		return spacing;
	}

	/**
	 * @param spacing
	 *            the spacing to set
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * @return the padding
	 */
	public int getPadding() {
		return padding;
	}

	/**
	 * @param padding
	 *            the padding to set
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

}
