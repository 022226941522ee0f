/*
 * Gives each drawable name a fixed int constant. The values rise by exactly one per field in
 * declaration order, and the names are in alphabetical order, so no two names share a value. As
 * static final ints with constant initializers they are compile-time constants that Java copies
 * into every class that reads them, so a changed value here reaches a caller only once that caller
 * is recompiled.
 */
package com.alvoro.mosaicace;

/** Drawable resource ids of the app package. */
public final class DrawableIds {

    /**
     * First and lowest value; each later field is this value plus its offset in the list, so after
     * is one more and back2_normal two more.
     */
    public static final int about_bg2 = 2130837504;
    public static final int after = 2130837505;
    public static final int back2_normal = 2130837506;
    public static final int back2_pressed = 2130837507;
    /**
     * The back_bt_, done_bt_, initialize_bt_, mosaic_bt_, print_bt_ and share_bt_ names each come
     * as a set of four, disabled, normal, pressed and selected, holding four consecutive values.
     */
    public static final int back_bt_disabled = 2130837508;
    public static final int back_bt_normal = 2130837509;
    public static final int back_bt_pressed = 2130837510;
    public static final int back_bt_selected = 2130837511;
    public static final int bar_body = 2130837512;
    public static final int bar_head = 2130837513;
    public static final int before = 2130837514;
    public static final int bg = 2130837515;
    public static final int bg_1 = 2130837516;
    public static final int blue_bar = 2130837517;
    public static final int blue_bar_head = 2130837518;
    public static final int blue_bar_middle = 2130837519;
    public static final int blue_bar_tail = 2130837520;
    public static final int browse_background = 2130837521;
    public static final int cameraace_icon = 2130837522;
    /**
     * delet_ and delete_ are separate names with separate values; keeping the step-of-one sequence
     * after inserting a name anywhere means renumbering every field below it.
     */
    public static final int delet_disabled = 2130837523;
    public static final int delet_normal = 2130837524;
    public static final int delet_pressed = 2130837525;
    public static final int delete_n = 2130837526;
    public static final int delete_p = 2130837527;
    public static final int divider = 2130837528;
    public static final int done2_normal = 2130837529;
    public static final int done2_pressed = 2130837530;
    public static final int done_bt_disabled = 2130837531;
    public static final int done_bt_normal = 2130837532;
    public static final int done_bt_pressed = 2130837533;
    public static final int done_bt_selected = 2130837534;
    public static final int drop_shadow = 2130837535;
    public static final int folder_list_arrow = 2130837536;
    public static final int google_play_logo = 2130837537;
    public static final int gray_circle = 2130837538;
    public static final int helpcell = 2130837539;
    public static final int helpmain = 2130837540;
    public static final int helpmaster = 2130837541;
    public static final int helpoutput = 2130837542;
    public static final int helpsettings = 2130837543;
    public static final int horizon_line = 2130837544;
    public static final int i_bt_normal = 2130837545;
    public static final int i_bt_pressed = 2130837546;
    public static final int icon = 2130837547;
    public static final int initialize_bt_disabled = 2130837548;
    public static final int initialize_bt_normal = 2130837549;
    public static final int initialize_bt_pressed = 2130837550;
    public static final int initialize_bt_selected = 2130837551;
    public static final int invalid_file = 2130837552;
    /**
     * Eleven l_..._camera names follow one another, from black to yellow in alphabetical order,
     * with values one apart.
     */
    public static final int l_black_camera = 2130837553;
    public static final int l_blue_green_camera = 2130837554;
    public static final int l_dark_blue_camera = 2130837555;
    public static final int l_dark_purple_camera = 2130837556;
    public static final int l_green_camera = 2130837557;
    public static final int l_light_blue_camera = 2130837558;
    public static final int l_orange_camera = 2130837559;
    public static final int l_pink_camera = 2130837560;
    public static final int l_purple_camera = 2130837561;
    public static final int l_red_camera = 2130837562;
    public static final int l_yellow_camera = 2130837563;
    public static final int list_line = 2130837564;
    public static final int list_selected_holo_light = 2130837565;
    public static final int loading = 2130837566;
    public static final int loading2 = 2130837567;
    public static final int loading_clock = 2130837568;
    public static final int mosaic_album = 2130837569;
    public static final int mosaic_album_small = 2130837570;
    public static final int mosaic_bt_disabled = 2130837571;
    public static final int mosaic_bt_normal = 2130837572;
    public static final int mosaic_bt_pressed = 2130837573;
    public static final int mosaic_bt_selected = 2130837574;
    /**
     * mosaic_icon_ and setting_icon_ come in sets of three, disabled, normal and pressed, with no
     * selected member, unlike the _bt_ sets.
     */
    public static final int mosaic_icon_disabled = 2130837575;
    public static final int mosaic_icon_normal = 2130837576;
    public static final int mosaic_icon_pressed = 2130837577;
    public static final int mosaicace_logo = 2130837578;
    public static final int new_bg = 2130837579;
    public static final int new_bg_blue = 2130837580;
    public static final int no_photo = 2130837581;
    public static final int no_photo_bt = 2130837582;
    public static final int print_bt_disabled = 2130837583;
    public static final int print_bt_normal = 2130837584;
    public static final int print_bt_pressed = 2130837585;
    public static final int print_bt_selected = 2130837586;
    public static final int progress_bar_bg = 2130837587;
    public static final int progress_drawable = 2130837588;
    public static final int remove_watermark = 2130837589;
    /**
     * The fourteen res_ names, from res_back2_bt to res_share_bt, form one consecutive block.
     */
    public static final int res_back2_bt = 2130837590;
    public static final int res_back_bt = 2130837591;
    public static final int res_compare_sw = 2130837592;
    public static final int res_delete_bt = 2130837593;
    public static final int res_done2_bt = 2130837594;
    public static final int res_done_bt = 2130837595;
    public static final int res_info_bt = 2130837596;
    public static final int res_initialize_bt = 2130837597;
    public static final int res_mosaic_bt = 2130837598;
    public static final int res_print_bt = 2130837599;
    public static final int res_reset_bt = 2130837600;
    public static final int res_save_bt = 2130837601;
    public static final int res_setting_bt = 2130837602;
    public static final int res_share_bt = 2130837603;
    public static final int reset_bt_normal = 2130837604;
    public static final int reset_bt_pressed = 2130837605;
    public static final int save_disabled = 2130837606;
    public static final int save_normal = 2130837607;
    public static final int save_pressed = 2130837608;
    public static final int saving_bt = 2130837609;
    public static final int selectbg = 2130837610;
    public static final int setting_icon_disabled = 2130837611;
    public static final int setting_icon_normal = 2130837612;
    public static final int setting_icon_pressed = 2130837613;
    public static final int share_bt_disabled = 2130837614;
    public static final int share_bt_normal = 2130837615;
    public static final int share_bt_pressed = 2130837616;
    public static final int share_bt_selected = 2130837617;
    public static final int share_disabled = 2130837618;
    public static final int share_disabled_bt = 2130837619;
    public static final int share_normal = 2130837620;
    public static final int share_pressed = 2130837621;
    public static final int share_pressed_bt = 2130837622;
    public static final int tooltip_bg = 2130837623;
    public static final int top_header = 2130837624;
    public static final int transition_drawable_in = 2130837625;
    public static final int transition_drawable_out = 2130837626;
    public static final int vertical_line = 2130837627;
    /**
     * Last and highest value, 124 above the first, matching the 125 fields declared.
     */
    public static final int viewer_bg = 2130837628;
}
