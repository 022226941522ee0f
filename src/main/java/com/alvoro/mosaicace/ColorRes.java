/*
 * Lists seventeen color resource ids, declared alphabetically while their values cover 0x7f0b0000
 * to 0x7f0b0010 in a different order, each value used once.
 */
package com.alvoro.mosaicace;

public final class ColorRes {
	/**
	 * Declaration order does not follow value order: black (0x7f0b0009) comes first, yet
	 * category_black (0x7f0b0000) holds the lowest id, so look values up by name, not by position.
	 */
	public static final int black = 0x7f0b0009;
	public static final int blue = 0x7f0b0008;
	public static final int category_black = 0x7f0b0000;
	public static final int grid_bg_color = 0x7f0b000c;
	public static final int grid_select_color = 0x7f0b000d;
	public static final int res_common_list_line_1 = 0x7f0b000e;
	public static final int res_common_list_line_2 = 0x7f0b000f;
	public static final int res_main_bt_color = 0x7f0b0010;
	public static final int separate_color = 0x7f0b0001;
	public static final int text_color01 = 0x7f0b0002;
	public static final int text_color02 = 0x7f0b0003;
	public static final int text_color03 = 0x7f0b0004;
	public static final int text_color04 = 0x7f0b0005;
	public static final int text_normal = 0x7f0b0006;
	public static final int text_selected = 0x7f0b0007;
	public static final int transparent = 0x7f0b000b;
	public static final int white = 0x7f0b000a;
}
