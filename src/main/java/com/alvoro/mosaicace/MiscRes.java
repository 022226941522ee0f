/*
 * Declares forty resource ids in one group, covering every value from 0x7f090000 to 0x7f090027
 * exactly once, listed by name so the values jump around.
 */
package com.alvoro.mosaicace;

public final class MiscRes {
	public static final int ams_strarr_color = 0x7f090002;
	public static final int animation_speed = 0x7f09001a;
	/**
	 * Six names pair with a _value twin; in five pairs the twin is one above its base, such as
	 * animation_speed at 0x7f09001a and animation_speed_value at 0x7f09001b.
	 */
	public static final int animation_speed_value = 0x7f09001b;
	public static final int backgroundimageoperation = 0x7f090007;
	/**
	 * candidate_theme_name_list holds the lowest id, 0x7f090000, and settingview_pinup holds the
	 * highest, 0x7f090027.
	 */
	public static final int candidate_theme_name_list = 0x7f090000;
	public static final int decode_priority_fg = 0x7f090018;
	public static final int decode_priority_fg_value = 0x7f090019;
	public static final int editor_gui_style = 0x7f090025;
	public static final int editor_version = 0x7f090024;
	public static final int gallery_set_preference = 0x7f090004;
	public static final int hover_pointer_show_option = 0x7f09001f;
	public static final int hover_pointer_show_option_value = 0x7f090020;
	public static final int hover_pointer_style = 0x7f09001d;
	public static final int hover_pointer_style_value = 0x7f09001e;
	public static final int imageoperation = 0x7f090005;
	public static final int imageoperation_level = 0x7f090008;
	public static final int imageoperation_simple = 0x7f090006;
	public static final int list_value3 = 0x7f090014;
	public static final int load_canvas_halign = 0x7f090011;
	public static final int load_canvas_size = 0x7f090010;
	public static final int load_canvas_valign = 0x7f090012;
	public static final int object_depth_change_operation = 0x7f090026;
	public static final int planets_array = 0x7f090001;
	public static final int popup_menu_else_with_paste = 0x7f09000d;
	public static final int popup_menu_image = 0x7f090009;
	public static final int popup_menu_image_with_paste = 0x7f09000a;
	public static final int popup_menu_memo_file = 0x7f09000e;
	public static final int popup_menu_memo_file_samm = 0x7f09000f;
	public static final int popup_menu_text = 0x7f09000b;
	public static final int popup_menu_text_with_paste = 0x7f09000c;
	public static final int predictive_text = 0x7f090023;
	public static final int save_image_quality = 0x7f090016;
	public static final int save_image_quality_value = 0x7f090017;
	public static final int save_image_size = 0x7f090013;
	/**
	 * save_image_size_value breaks that pattern: it is 0x7f090015, two above save_image_size
	 * (0x7f090013), with list_value3 holding 0x7f090014 between them.
	 */
	public static final int save_image_size_value = 0x7f090015;
	public static final int set_preference = 0x7f090003;
	public static final int settingview_pinup = 0x7f090027;
	public static final int side_button_style = 0x7f090021;
	public static final int side_button_style_value = 0x7f090022;
	public static final int signature_threshold = 0x7f09001c;
}
