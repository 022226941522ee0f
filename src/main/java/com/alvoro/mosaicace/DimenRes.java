/*
 * Holds thirteen dimension resource ids with distinct values from 0x7f0c0000 to 0x7f0c000c, listed
 * by name rather than by value.
 */
package com.alvoro.mosaicace;

public final class DimenRes {
	public static final int effect_screen_menu_button_width = 0x7f0c0008;
	public static final int gallery_first_item_left_margin = 0x7f0c0001;
	public static final int gallery_first_item_width = 0x7f0c0000;
	public static final int lens_image_size = 0x7f0c0007;
	/**
	 * The values run against the names here: list_widget_min_height (0x7f0c000c) is one above
	 * list_widget_min_width, and preview_item_width_group_open is likewise one below group_close.
	 */
	public static final int list_widget_min_height = 0x7f0c000c;
	public static final int list_widget_min_width = 0x7f0c000b;
	public static final int preview_item_width = 0x7f0c0006;
	public static final int preview_item_width_camera = 0x7f0c0002;
	public static final int preview_item_width_collage = 0x7f0c0009;
	public static final int preview_item_width_filter = 0x7f0c0003;
	public static final int preview_item_width_group_close = 0x7f0c0005;
	public static final int preview_item_width_group_open = 0x7f0c0004;
	public static final int selection_grid_column_width = 0x7f0c000a;
}
