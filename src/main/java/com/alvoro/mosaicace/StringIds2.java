/*
 * Names the int ids of the app's string resources, grouped roughly by screen or feature so callers
 * can refer to a string by name instead of by number. The class holds nothing but public static
 * final int fields set from literals, with no methods, no mutable state and no call order to
 * respect. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it, and a changed number reaches those callers only once they are recompiled. Declaration
 * order is not numeric order, and a constant's neighbours by value are often declared far away in
 * the file.
 */
package com.alvoro.mosaicace;

/**
 * String resource ids.
 *
 */
public final class StringIds2 {
	
	/**
	 * The value is an id like the others here, not the text itself. Of the ids just above it,
	 * 2131165185 and 2131165187 belong to constants declared near the end of the class, while
	 * 2131165186 is app_name, a few lines down.
	 */
	public static final int ga_trackingId = 2131165184;

	/**
	 * Its 2131165418 falls between title_loading (2131165417) and default_mosaic_collection_name
	 * (2131165419), although it is declared apart from the first. Grouping in this file follows
	 * topic, not number.
	 */
	public static final int wait_a_moment = 2131165418;
	
	public static final int app_name = 2131165186;
	/**
	 * The title constants fill 2131165188 through 2131165200 with no gap. That run includes
	 * title_select_cameara_icon (2131165195) and title_folder_picker_for_theme (2131165197), which
	 * are declared elsewhere, so any other constant given a number in that range would share an id
	 * with one of them.
	 */
	public static final int title_collage = 2131165188;
	public static final int title_select_photo = 2131165189;
	public static final int title_choose_a_photo = 2131165190;
	public static final int title_organize_photo = 2131165191;
	public static final int title_select_filter = 2131165193;
	public static final int title_select_frame = 2131165194;
	public static final int title_folder_picker = 2131165196;
	public static final int title_theme_settings = 2131165198;
	/**
	 * title_quality (2131165200) is declared before title_create_theme (2131165199), and
	 * title_settings (2131165192) comes after both. Ordering these fields by declaration does not
	 * order them by id.
	 */
	public static final int title_quality = 2131165200;
	public static final int title_create_theme = 2131165199;
	public static final int title_settings = 2131165192;

	/**
	 * The six default collection names run from 2131165419 to 2131165424 in declaration order.
	 * Here, unlike most groups, the suffix number and the value rise together:
	 * default_collection_1_name is 2131165421 and default_collection_4_name is 2131165424.
	 */
	public static final int default_mosaic_collection_name = 2131165419;
	public static final int default_gallery_collection_name = 2131165420;
	public static final int default_collection_1_name = 2131165421;
	public static final int default_collection_2_name = 2131165422;
	public static final int default_collection_3_name = 2131165423;
	public static final int default_collection_4_name = 2131165424;

	/**
	 * These two are declared together but are 76 apart (2131165390 and 2131165466), so no
	 * arithmetic links them and each has to be referenced by its own name.
	 */
	public static final int selection_guide = 2131165390;
	public static final int hover_refresh_button_text = 2131165466;

	public static final int guide_draw = 2131165425;
	public static final int guide_do_not_show_again = 2131165426;

	public static final int image_preview = 2131165428;
	public static final int desc_hover_imageview = 2131165429;
	public static final int main_max_zoom = 2131165430;

	/**
	 * noframe's 2131165427 fills the gap between guide_do_not_show_again (2131165426) and
	 * image_preview (2131165428), so 2131165425 through 2131165430 are all taken by the constants
	 * in the groups just above and here.
	 */
	public static final int noframe = 2131165427;

	/**
	 * From recommended_apps_title (2131165407, declared last in this group) the values rise by one
	 * through more_apps (2131165413). slash is 2131165412 although it is declared after both share
	 * constants, and those two hold 2131165415 and 2131165414 in the reverse of their declaration
	 * order.
	 */
	public static final int later = 2131165408;
	public static final int needs_work = 2131165409;
	public static final int rate_5_stars = 2131165410;
	public static final int rate_msg = 2131165411;
	public static final int more_apps = 2131165413;
	public static final int share_cameraace = 2131165415;
	public static final int share_app = 2131165414;
	public static final int slash = 2131165412;
	public static final int recommended_apps_title = 2131165407;

	/**
	 * With these two (2131165417 and 2131165416), every id from 2131165407 to 2131165418 is used,
	 * counting wait_a_moment at the top of the class.
	 */
	public static final int title_loading = 2131165417;
	public static final int share_app_string = 2131165416;

	/**
	 * processing (2131165307) tops a run that starts at caption_guide (2131165297). The missing
	 * 2131165306 belongs to loading, declared much later.
	 */
	public static final int processing = 2131165307;
	public static final int cancel = 2131165302;
	/**
	 * okay (2131165303) and ok, declared near the end as 2131165558, are separate ids, so putting
	 * one in place of the other changes which string is fetched.
	 */
	public static final int okay = 2131165303;
	public static final int done = 2131165304;
	public static final int reset = 2131165305;
	public static final int caption_guide = 2131165297;
	public static final int caption = 2131165298;
	public static final int caption_enter = 2131165299;
	public static final int date = 2131165300;
	public static final int date_change = 2131165301;

	/**
	 * Read from the bottom up, the values climb one by one: forward 2131165289, backward
	 * 2131165290, play_pause 2131165291, prev 2131165292, next 2131165293, pan_zoom 2131165294,
	 * then the two photobook styles at 2131165295 and 2131165296.
	 */
	public static final int style_photobook_1 = 2131165295;
	public static final int style_photobook_2 = 2131165296;
	public static final int pan_zoom = 2131165294;
	public static final int prev = 2131165292;
	public static final int play_pause = 2131165291;
	public static final int next = 2131165293;
	public static final int backward = 2131165290;
	public static final int forward = 2131165289;

	/**
	 * The gaps in 2131165283 to 2131165288 are filled by add_date_caption (2131165286) and
	 * slideshow_interval_unit (2131165284), both declared in the name-sorted block at the end.
	 */
	public static final int slide_direction = 2131165288;
	public static final int save_original = 2131165287;
	public static final int camera_icon = 2131165285;
	public static final int slideshow_interval = 2131165283;

	public static final int slideshow_style = 2131165281;
	public static final int slideshow_music = 2131165282;
	public static final int filter = 2131165279;
	public static final int save_location = 2131165280;
	public static final int name_my_own = 2131165278;
	/**
	 * title (2131165277) is a bare id distinct from the title_ constants at 2131165188 to
	 * 2131165200. Because every field is a plain int, passing one where the other is meant still
	 * compiles.
	 */
	public static final int title = 2131165277;
	public static final int already_exist = 2131165276;
	/**
	 * name_empty (2131165274) is the lowest of these three name-check ids even though
	 * already_exist (2131165276) is declared first, and created fills 2131165275 between them.
	 */
	public static final int name_empty = 2131165274;
	public static final int created = 2131165275;
	public static final int create_folder = 2131165272;
	public static final int theme = 2131165271;
	public static final int add_folder = 2131165273;

	public static final int photos = 2131165267;
	/**
	 * Its value 2131165197 belongs to the screen-title run (2131165188 to 2131165200), not to the
	 * photo-list ids 2131165267 to 2131165270 around it.
	 */
	public static final int title_folder_picker_for_theme = 2131165197;
	public static final int no_photo_available = 2131165268;
	public static final int select_all = 2131165269;
	public static final int unselect_all = 2131165270;

	/**
	 * organize (2131165266) is the highest of an unbroken run that starts at drawing (2131165243)
	 * and covers every id in between down to insert_text_msg (2131165265).
	 */
	public static final int organize = 2131165266;
	public static final int crop = 2131165246;
	public static final int frame = 2131165244;
	public static final int rotate = 2131165245;
	public static final int drawing = 2131165243;
	public static final int save = 2131165247;
	public static final int share = 2131165248;
	public static final int share_send = 2131165249;
	public static final int share_sns = 2131165250;
	public static final int share_other = 2131165251;
	public static final int share_subject = 2131165252;
	public static final int share_text = 2131165253;
	public static final int download = 2131165254;
	public static final int text = 2131165259;
	public static final int image = 2131165260;
	public static final int insert_text_msg = 2131165265;
	public static final int pen = 2131165257;
	public static final int eraser = 2131165258;
	public static final int blossom_title = 2131165255;
	public static final int blossom_descript = 2131165256;
	public static final int undo = 2131165261;
	public static final int redo = 2131165262;
	/**
	 * expand is 2131165264 and collapse 2131165263, one below it, although collapse is declared
	 * second.
	 */
	public static final int expand = 2131165264;
	public static final int collapse = 2131165263;
	/**
	 * no_external_storage (2131165337) and no_storage (2131165336, declared near the end) are two
	 * separate ids next to each other.
	 */
	public static final int no_external_storage = 2131165337;

	/**
	 * The twenty details constants step by one from 2131165220 to 2131165239 in declaration order.
	 * details_on and details_off (2131165236, 2131165237) and details_manual and details_auto
	 * (2131165238, 2131165239) are separate ids, so a caller has to pick one by the state it
	 * shows.
	 */
	public static final int details = 2131165220;
	public static final int details_title = 2131165221;
	public static final int details_taken = 2131165222;
	public static final int details_modified = 2131165223;
	public static final int details_resolution = 2131165224;
	public static final int details_size = 2131165225;
	public static final int details_orientation = 2131165226;
	public static final int details_manufacturer = 2131165227;
	public static final int details_model = 2131165228;
	public static final int details_flash = 2131165229;
	public static final int details_exposure_time = 2131165230;
	public static final int details_aperture = 2131165231;
	public static final int details_iso = 2131165232;
	public static final int details_white_balance = 2131165233;
	public static final int details_focal_length = 2131165234;
	public static final int details_path = 2131165235;
	public static final int details_on = 2131165236;
	public static final int details_off = 2131165237;
	public static final int details_manual = 2131165238;
	public static final int details_auto = 2131165239;
	/**
	 * to_copy, to_move and file_delete (2131165311 to 2131165313) continue straight on from copy
	 * (2131165310), declared a few groups later, and back (2131165314) follows them.
	 */
	public static final int to_copy = 2131165311;
	public static final int to_move = 2131165312;
	public static final int file_delete = 2131165313;
	public static final int dialog_title_theme_delete = 2131165324;
	public static final int dialog_message_theme_delete = 2131165325;
	public static final int dialog_button_dont_save = 2131165327;
	public static final int dialog_message_update_app = 2131165326;
	public static final int dialog_title_error = 2131165323;
	public static final int dialog_title_slide_style = 2131165321;
	public static final int dialog_title_slide_interval = 2131165322;
	public static final int dialog_title_select_music = 2131165320;
	public static final int dialog_title_choose_theme_name = 2131165319;
	public static final int promotion = 2131165317;
	public static final int buy = 2131165318;
	/**
	 * yes is 2131165315 and no is 2131165316, the opposite of their declaration order.
	 */
	public static final int no = 2131165316;
	public static final int yes = 2131165315;
	public static final int back = 2131165314;
	/**
	 * compare, before and after (2131165240 to 2131165242) sit between details_auto (2131165239)
	 * and drawing (2131165243), joining the details ids and the editing ids into one run.
	 */
	public static final int compare = 2131165240;
	public static final int before = 2131165241;
	public static final int after = 2131165242;

	/**
	 * dialog_refresh_message is 2131165329, and dialog_title_refresh, declared below, is one less
	 * at 2131165328.
	 */
	public static final int dialog_refresh_message = 2131165329;

	/**
	 * delete_dialog_title (2131165308) is one below delete (2131165309) though declared after it.
	 * copy (2131165310) and to_copy (2131165311) are two different ids.
	 */
	public static final int delete = 2131165309;
	public static final int delete_dialog_title = 2131165308;
	public static final int copy = 2131165310;
	public static final int dialog_title_refresh = 2131165328;

	/**
	 * This belongs to the title run at 2131165195 even though it is declared far from the other
	 * title_ constants.
	 */
	public static final int title_select_cameara_icon = 2131165195;

	/**
	 * loading (2131165306), title_loading (2131165417) and load_title (2131165576) are three
	 * separate ids.
	 */
	public static final int loading = 2131165306;

	/**
	 * msg_save (2131165334) is declared first but is the highest of these five, and the four
	 * dialog ids take 2131165330 to 2131165333.
	 */
	public static final int msg_save = 2131165334;
	public static final int dialog_title_download_cameraace = 2131165330;
	public static final int dialog_message_download_cameraace = 2131165331;
	public static final int dialog_message_zoom_image = 2131165332;
	public static final int dialog_title_enter_promotion_code = 2131165333;

	public static final int msg_delete = 2131165338;
	/**
	 * msg_delete_multiple (2131165340) is one above msg_delete_single (2131165339) though declared
	 * before it.
	 */
	public static final int msg_delete_multiple = 2131165340;
	public static final int msg_delete_single = 2131165339;
	public static final int msg_try_again = 2131165341;
	public static final int slide_music_select_title_default = 2131165342;
	public static final int msg_filter_how_to_unlock = 2131165343;
	public static final int msg_filter_unlocked = 2131165344;
	public static final int msg_guide_theme = 2131165345;
	public static final int msg_exit_collage = 2131165346;

	public static final int msg_frame_pack_installed = 2131165347;
	public static final int msg_frame_pack_removed = 2131165348;
	public static final int msg_initializing_tile = 2131165349;

	/**
	 * The fourteen toasts from toast_saved to toast_file_exist_in_collection step by one from
	 * 2131165350 to 2131165363 in declaration order.
	 */
	public static final int toast_saved = 2131165350;
	public static final int toast_saving_failed = 2131165351;
	public static final int toast_drawing_init_failed = 2131165352;
	public static final int toast_transform_failed = 2131165353;
	public static final int toast_not_supported_type = 2131165354;
	public static final int toast_out_of_memory = 2131165355;
	public static final int toast_not_implemented = 2131165356;
	public static final int toast_file_is_invalid = 2131165357;
	public static final int toast_select_max_count_photo = 2131165358;
	public static final int toast_widget_camera_selected = 2131165359;
	public static final int toast_camera_image_taken = 2131165360;
	public static final int toast_file_move_error = 2131165361;
	public static final int toast_file_copy_error = 2131165362;
	public static final int toast_file_exist_in_collection = 2131165363;

	public static final int toast_moves_to = 2131165364;
	public static final int toast_copies_to = 2131165365;
	/**
	 * The values go moved 2131165366, move_failed 2131165367, copied 2131165368, copy_failed
	 * 2131165369, so the declared order of these four does not follow their numbers.
	 */
	public static final int toast_moved = 2131165366;
	public static final int toast_copied = 2131165368;
	public static final int toast_move_failed = 2131165367;
	public static final int toast_copy_failed = 2131165369;
	public static final int toast_theme = 2131165370;
	public static final int toast_theme_failed = 2131165371;
	public static final int toast_sdcard_rrror = 2131165372;
	public static final int toast_theme_deleted = 2131165373;
	public static final int toast_theme_not_deleted = 2131165374;
	public static final int toast_not_available_camera = 2131165375;
	/**
	 * The skipped 2131165376 between toast_not_available_camera and this toast belongs to
	 * batch_coompleted, declared in the name-sorted block at the end.
	 */
	public static final int toast_back_exit_toast = 2131165377;
	public static final int toast_widget_slide_no_photo = 2131165378;
	public static final int toast_frame_is_not_supported = 2131165379;
	public static final int toast_master_photo_select = 2131165380;
	public static final int toast_master_photo_not_exist = 2131165381;
	public static final int toast_master_photo_delete = 2131165382;
	public static final int toast_master_photo_too_small = 2131165383;
	public static final int toast_error_occur_restart = 2131165384;
	/**
	 * toast_premium_purchase (2131165386) is one above toast_verify_purchase (2131165385) though
	 * declared first.
	 */
	public static final int toast_premium_purchase = 2131165386;
	public static final int toast_verify_purchase = 2131165385;
	public static final int toast_no_photo = 2131165387;
	public static final int toast_mosaic_save = 2131165388;
	public static final int toast_mosaic_discard = 2131165389;

	/**
	 * These three share a range with the about_page_lb ids: 2131165391 through 2131165406 are
	 * spread over this group and the about group declared much later.
	 */
	public static final int product_copyright = 2131165403;
	public static final int signup_terms_of_use = 2131165395;
	public static final int signup_terms_of_use_text = 2131165394;

	/**
	 * The values here run camera 2131165205, mosaic 2131165206, mosaic_desc 2131165207 and capture
	 * ids 2131165202 and 2131165203. take_a_photo (2131165201) and gallery (2131165204) complete
	 * 2131165201 to 2131165207.
	 */
	public static final int camera = 2131165205;
	public static final int mosaic = 2131165206;
	public static final int mosaic_desc = 2131165207;
	public static final int capture_master_photo = 2131165202;
	public static final int capture_master_photo_desc = 2131165203;
	public static final int gallery = 2131165204;

    /**
     * Its value 2131165185 is one above ga_trackingId, the first field of the class, though the
     * two are declared far apart.
     */
    public static final int com_crashlytics_android_build_id = 2131165185;
    public static final int settingview_close_btn_desc = 2131165553;
    public static final int settingview_preset_add_btn_desc = 2131165554;
    public static final int settingview_preset_delete_btn_desc = 2131165555;
    /**
     * pen_settings through eraser_settings take 2131165537 to 2131165543. clear_all, declared near
     * the end, holds 2131165544, just before text_settings at 2131165545.
     */
    public static final int pen_settings = 2131165537;
    public static final int pen_settings_preset_empty = 2131165538;
    public static final int pen_settings_preset_delete_title = 2131165539;
    public static final int pen_settings_preset_delete_msg = 2131165540;
    public static final int pen_settings_preset_exist = 2131165541;
    public static final int pen_settings_preset_maximum_msg = 2131165542;
    public static final int eraser_settings = 2131165543;
    public static final int text_settings = 2131165545;
    public static final int text_settings_tab_font = 2131165546;
    public static final int text_settings_tab_paragraph = 2131165547;
    public static final int text_settings_tab_paragraph_align = 2131165548;
    public static final int text_settings_tab_list = 2131165549;
    public static final int textbox_hint = 2131165550;
    /**
     * texttitle (2131165551), title (2131165277) and text (2131165259) are distinct ids despite
     * their similar names.
     */
    public static final int texttitle = 2131165551;
    public static final int filling_settings = 2131165552;
    /**
     * selectimage (2131165561), declared later, sits between setimagefilter (2131165560) and
     * setfilterlevel (2131165562).
     */
    public static final int setimagefilter = 2131165560;
    public static final int setfilterlevel = 2131165562;
    /**
     * By value the order is up 2131165563, left 2131165564, right 2131165565, down 2131165566, so
     * down is declared before left and right but numbered after them.
     */
    public static final int up = 2131165563;
    public static final int down = 2131165566;
    public static final int left = 2131165564;
    public static final int right = 2131165565;
    /**
     * minus (2131165568) is one above plus (2131165567) though declared first.
     */
    public static final int minus = 2131165568;
    public static final int plus = 2131165567;
    public static final int xcoordinates = 2131165569;
    public static final int ycoordinates = 2131165570;
    public static final int pressure = 2131165571;
    /**
     * hover (2131165574) follows touch (2131165573), and tool (2131165572, declared near the end)
     * comes just before both. None of them relates to the hover_ ids elsewhere.
     */
    public static final int hover = 2131165574;
    public static final int touch = 2131165573;
    public static final int nomusic = 2131165559;
    /**
     * These three (2131165684 to 2131165686) are far from the other settingview ids at 2131165553
     * to 2131165555 and the pinup pair at 2131165644 and 2131165645.
     */
    public static final int settingview_expand_desc = 2131165684;
    public static final int settingview_contract_desc = 2131165685;
    public static final int settingview_scrollbar_desc = 2131165686;
    /**
     * These names map to ids from 2131165502 to 2131165534 in an order of their own: shadow1 and
     * shadow2 are 2131165502 and 2131165503, pokka_dot through rusty follow, and shadow3 jumps to
     * 2131165509.
     */
    public static final int pokka_dot = 2131165504;
    public static final int metal = 2131165505;
    public static final int cotton1 = 2131165506;
    public static final int cotton2 = 2131165507;
    public static final int rusty = 2131165508;
    public static final int shadow1 = 2131165502;
    public static final int shadow2 = 2131165503;
    public static final int shadow3 = 2131165509;
    public static final int negative = 2131165513;
    public static final int roll_film = 2131165514;
    /**
     * burn_film (2131165512) comes before negative (2131165513) and roll_film (2131165514), while
     * film1 and film2 take 2131165510 and 2131165511 from further down.
     */
    public static final int burn_film = 2131165512;
    public static final int float_gray1 = 2131165515;
    public static final int float_gray2 = 2131165516;
    public static final int float_yellow1 = 2131165517;
    public static final int notebook1 = 2131165519;
    public static final int notebook2 = 2131165520;
    public static final int clip_gray1 = 2131165518;
    public static final int clip_vintage1 = 2131165521;
    public static final int float_olive1 = 2131165522;
    public static final int flower1 = 2131165523;
    public static final int flower2 = 2131165524;
    public static final int flower3 = 2131165525;
    public static final int flower4 = 2131165526;
    public static final int leisure1 = 2131165527;
    public static final int leisure2 = 2131165528;
    public static final int leisure3 = 2131165529;
    public static final int leisure4 = 2131165530;
    /**
     * The four darling ids end at 2131165534, and unkonwn_frame_name takes the next value,
     * 2131165535.
     */
    public static final int darling1 = 2131165531;
    public static final int darling2 = 2131165532;
    public static final int darling3 = 2131165533;
    public static final int darling4 = 2131165534;
    /**
     * context_identifier (2131165575) is one below load_title (2131165576) though declared after
     * load_msg.
     */
    public static final int load_title = 2131165576;
    public static final int load_msg = 2131165577;
    public static final int context_identifier = 2131165575;
    /**
     * The thirty-four signature constants step by one from 2131165578 to 2131165611 exactly in
     * declaration order.
     */
    public static final int signature_start_check_title = 2131165578;
    public static final int signature_start_check_sub_title = 2131165579;
    public static final int signature_start_check_success = 2131165580;
    public static final int signature_start_check_failure = 2131165581;
    public static final int signature_start_registration_title = 2131165582;
    public static final int signature_start_registration_sub_title = 2131165583;
    public static final int signature_start_verification_title = 2131165584;
    public static final int signature_start_verification_sub_title = 2131165585;
    public static final int signature_start_verification_failure = 2131165586;
    public static final int signature_start_delete_title = 2131165587;
    public static final int signature_start_delete_sub_title = 2131165588;
    public static final int signature_start_delete_failure = 2131165589;
    public static final int signature_start_delete_success = 2131165590;
    public static final int signature_registration_registration_title = 2131165591;
    public static final int signature_registration_registration_sub_title = 2131165592;
    public static final int signature_registration_registration_success_1 = 2131165593;
    public static final int signature_registration_registration_success_2 = 2131165594;
    public static final int signature_registration_registration_success_3 = 2131165595;
    public static final int signature_registration_registration_failure = 2131165596;
    public static final int signature_registration_draw = 2131165597;
    public static final int signature_verification_verification_title = 2131165598;
    public static final int signature_verification_verification_sub_title = 2131165599;
    public static final int signature_verification_verification_success = 2131165600;
    public static final int signature_verification_verification_failure = 2131165601;
    public static final int signature_verification_level_title = 2131165602;
    public static final int signature_verification_level_sub_title = 2131165603;
    /**
     * low, medium and high are 2131165604, 2131165605 and 2131165606. They are separate ids, so a
     * caller has to choose one by level.
     */
    public static final int signature_verification_level_low = 2131165604;
    public static final int signature_verification_level_medium = 2131165605;
    public static final int signature_verification_level_high = 2131165606;
    public static final int signature_verification_level_confirm = 2131165607;
    public static final int signature_verification_level_cancel = 2131165608;
    public static final int signature_verification_draw = 2131165609;
    public static final int signature_retry_title = 2131165610;
    public static final int signature_retry_sub_title = 2131165611;
    public static final int user_font_name1 = 2131165612;
    public static final int user_font_name2 = 2131165613;
    /**
     * In each off/on and disable/enable pair from here to support_beautify_stroke the on or enable
     * id is one more than its partner, for example 2131165618 and 2131165619. Nothing in the class
     * enforces this, and the type_ pairs at the end run the other way.
     */
    public static final int adjust_saving_contents_by_cropping_off = 2131165618;
    public static final int adjust_saving_contents_by_cropping_on = 2131165619;
    public static final int save_image_horizontal_crop_off = 2131165614;
    public static final int save_image_horizontal_crop_on = 2131165615;
    public static final int save_image_vertical_crop_off = 2131165616;
    public static final int save_image_vertical_crop_on = 2131165617;
    public static final int create_new_image_off = 2131165622;
    public static final int create_new_image_on = 2131165623;
    public static final int save_only_foreground_image_off = 2131165620;
    public static final int save_only_foreground_image_on = 2131165621;
    public static final int encode_foreground_image_off = 2131165624;
    public static final int encode_foreground_image_on = 2131165625;
    public static final int encode_thumbnail_image_off = 2131165626;
    public static final int encode_thumbnail_image_on = 2131165627;
    public static final int encode_object_data_off = 2131165628;
    public static final int encode_object_data_on = 2131165629;
    public static final int encode_video_file_data_off = 2131165630;
    public static final int encode_video_file_data_on = 2131165631;
    public static final int play_animation_using_trasparent_background_off = 2131165632;
    public static final int play_animation_using_trasparent_background_on = 2131165633;
    public static final int background_audio_play_off = 2131165634;
    public static final int background_audio_play_on = 2131165635;
    public static final int background_audio_auto_replay_off = 2131165636;
    public static final int background_audio_auto_replay_on = 2131165637;
    public static final int background_audio_stop_off = 2131165638;
    public static final int background_audio_stop_on = 2131165639;
    public static final int play_animation_using_sound_effect_off = 2131165640;
    public static final int play_animation_using_sound_effect_on = 2131165641;
    /**
     * The gap after predictive_text_enable (2131165643) is filled by the settingview_pinup pair,
     * 2131165644 and 2131165645, declared further down.
     */
    public static final int predictive_text_disable = 2131165642;
    public static final int predictive_text_enable = 2131165643;
    public static final int pen_only_mode_disable = 2131165646;
    public static final int pen_only_mode_enable = 2131165647;
    public static final int stroke_longclick_disable = 2131165648;
    public static final int stroke_longclick_enable = 2131165649;
    public static final int text_longclick_disable = 2131165650;
    public static final int text_longclick_enable = 2131165651;
    /**
     * The values skipped before this pair, 2131165652 and 2131165653, belong to
     * hover_scroll_disable and hover_scroll_enable in the name-sorted block.
     */
    public static final int maintain_scale_on_resize_disable = 2131165654;
    public static final int maintain_scale_on_resize_enable = 2131165655;
    public static final int maintain_pen_color_disable = 2131165656;
    public static final int maintain_pen_color_enable = 2131165657;
    public static final int support_beautify_stroke_disable = 2131165658;
    public static final int support_beautify_stroke_enable = 2131165659;
    /**
     * settinginformation 2131165557 and ok 2131165558 sit after insertcanvasimage (2131165556,
     * declared below), and nomusic (2131165559), declared earlier, follows them.
     */
    public static final int settinginformation = 2131165557;
    public static final int ok = 2131165558;
    public static final int selectimage = 2131165561;
    public static final int insertcanvasimage = 2131165556;
    /**
     * unkonwn_frame_name (2131165535) and unkonwn_frame_group_name (2131165488, declared last in
     * the class) are two different ids.
     */
    public static final int unkonwn_frame_name = 2131165535;
    /**
     * Frame ids run blossom 2131165482 through leather2 2131165495, with imprint at 2131165487 and
     * the group-name id at 2131165488 filling the holes that this ordering leaves.
     */
    public static final int classic = 2131165483;
    public static final int modern = 2131165484;
    public static final int memory = 2131165485;
    public static final int post = 2131165486;
    public static final int polaroid = 2131165489;
    public static final int stacked1 = 2131165490;
    public static final int stacked2 = 2131165491;
    public static final int white = 2131165492;
    public static final int vintage = 2131165493;
    public static final int leather1 = 2131165494;
    public static final int leather2 = 2131165495;
    public static final int imprint = 2131165487;
    /**
     * blossom (2131165482) is a separate id from blossom_title and blossom_descript (2131165255
     * and 2131165256).
     */
    public static final int blossom = 2131165482;
    public static final int film1 = 2131165510;
    public static final int film2 = 2131165511;
    public static final int double_net = 2131165496;
    public static final int googleplay = 2131165470; /*googleplay*/
    public static final int tstore = 2131165472; /*tstore*/
    public static final int samsungapps = 2131165471;
    /**
     * help_page_link (2131165434) sits between about_help_page (2131165433) and support_email_link
     * (2131165435), declared elsewhere. The link-named fields hold ids like all the others, not
     * the link text.
     */
    public static final int help_page_link = 2131165434;
    /**
     * presets_title and the four quality presets step by one from 2131165436, each preset taking a
     * title id and then its description id.
     */
    public static final int presets_title = 2131165436;
    public static final int quality_preset1_title = 2131165437;
    public static final int quality_preset1_desc = 2131165438;
    public static final int quality_preset2_title = 2131165439;
    public static final int quality_preset2_desc = 2131165440;
    public static final int quality_preset3_title = 2131165441;
    public static final int quality_preset3_desc = 2131165442;
    public static final int quality_preset4_title = 2131165443;
    public static final int quality_preset4_desc = 2131165444;
    public static final int quality_customize_btn_label = 2131165445;
    public static final int quality_create_btn_label = 2131165446;
    public static final int custom_quality_title = 2131165447;
    public static final int custom_quality_setting_1 = 2131165448;
    public static final int custom_quality_setting_2 = 2131165449;
    public static final int custom_quality_setting_3 = 2131165450;
    public static final int custom_quality_setting_dash = 2131165451;
    /**
     * The numeric suffixes do not follow the values: _100 is 2131165452, _10000 2131165453,
     * _90perc 2131165454, _0perc 2131165455 and _8000 2131165456.
     */
    public static final int custom_quality_setting_100 = 2131165452;
    public static final int custom_quality_setting_90perc = 2131165454;
    public static final int custom_quality_setting_0perc = 2131165455;
    public static final int custom_quality_setting_10000 = 2131165453;
    public static final int custom_quality_setting_8000 = 2131165456;
    public static final int custom_quality_setting_5000 = 2131165457;
    public static final int custom_quality_setting_1000 = 2131165458;
    /**
     * premuim_upgrade through promotion_code_acc take 2131165459 to 2131165462.
     * cell_photos_select_text (2131165463), declared later, is the next id.
     */
    public static final int premuim_upgrade = 2131165459;
    public static final int premium_desc = 2131165460;
    public static final int promotion_code_err = 2131165461;
    public static final int promotion_code_acc = 2131165462;
    public static final int first_run_read_tile_image_start = 2131165467;
    public static final int first_run_read_tile_image_end = 2131165468;
    public static final int warning_minimum_tile_images = 2131165465;
    public static final int text_tile_images_selected = 2131165464;
    public static final int warning_mosaic_load_failed = 2131165469;
    /**
     * tutorial_url and tutorial_url_en are two ids, 2131165474 and 2131165475. A caller must pick
     * between them, since nothing here chooses by language.
     */
    public static final int tutorial_url = 2131165474;
    public static final int tutorial_url_en = 2131165475;
    public static final int about_page_facebook_url = 2131165476;
    public static final int about_page_val_email = 2131165477;
    /**
     * The about_page_lb ids are mixed in order: license_info_text (2131165405) is one below
     * license_info (2131165406), and each pre_text/text entry precedes its label's id.
     */
    public static final int about_page_lb_version = 2131165391;
    public static final int about_page_lb_announcement_text = 2131165392;
    public static final int about_page_lb_announcement = 2131165393;
    public static final int about_page_lb_facebook = 2131165396;
    public static final int about_page_lb_tutorial_text = 2131165397;
    public static final int about_page_lb_tutorial = 2131165398;
    public static final int about_page_lb_rating_text = 2131165399;
    public static final int about_page_lb_rating = 2131165400;
    public static final int about_page_lb_email_pre_text = 2131165401;
    public static final int about_page_lb_email_pre = 2131165402;
    public static final int about_page_lb_license_info = 2131165406;
    public static final int about_page_lb_license_info_text = 2131165405;
    public static final int about_title = 2131165404;
    public static final int signup_terms_of_use_url = 2131165473;
    public static final int about_experience = 2131165432;
    public static final int about_help_page = 2131165433;
    public static final int about_thanks_for = 2131165431;

    public static final int settingview_pinup_disable = 2131165644;
    public static final int settingview_pinup_enable = 2131165645;

    /**
     * From here to the end of the class the constants are declared in name order, so their values
     * jump around widely, from 2131165187 for about to 2131165716 for hover_popup_window.
     */
    public static final int about = 2131165187;
    public static final int add_date_caption = 2131165286;
    public static final int added = 2131165211;
    public static final int align_center_desc = 2131165714;
    public static final int align_left_desc = 2131165713;
    public static final int align_right_desc = 2131165715;
    public static final int animation_speed_title = 2131165536;
    public static final int batch_coompleted = 2131165376;
    public static final int beautify_style_desc = 2131165698;
    public static final int boundary_touch_scroll_disable = 2131165660;
    public static final int boundary_touch_scroll_enable = 2131165661;
    public static final int cell_photos_select_text = 2131165463;
    public static final int change_collection_topic = 2131165213;
    public static final int clear_all = 2131165544;
    public static final int custom_color_desc = 2131165673;
    public static final int defined_color_desc = 2131165672;
    public static final int dropperview_color_desc = 2131165687;
    /**
     * By value the order is recognize 2131165662, clear 2131165663, save 2131165664, load
     * 2131165665, register 2131165666, delete 2131165667, delete_all 2131165668, default
     * 2131165669, filepath 2131165670, test 2131165671, not the name order used here.
     */
    public static final int gesture_edit_clear = 2131165663;
    public static final int gesture_edit_default = 2131165669;
    public static final int gesture_edit_delete = 2131165667;
    public static final int gesture_edit_delete_all = 2131165668;
    public static final int gesture_edit_filepath = 2131165670;
    public static final int gesture_edit_load = 2131165665;
    public static final int gesture_edit_recognize = 2131165662;
    public static final int gesture_edit_register = 2131165666;
    public static final int gesture_edit_save = 2131165664;
    public static final int gesture_edit_test = 2131165671;
    public static final int hint_camera = 2131165335;
    public static final int hover_popup_window = 2131165716;
    public static final int hover_scroll_disable = 2131165652;
    public static final int hover_scroll_enable = 2131165653;
    public static final int info = 2131165208;
    public static final int list_type_desc = 2131165699;
    public static final int modified = 2131165212;
    public static final int move = 2131165214;
    public static final int name = 2131165210;
    public static final int no_storage = 2131165336;
    public static final int object_delete_desc = 2131165691;
    public static final int object_rotate_left_desc = 2131165692;
    public static final int object_rotate_right_desc = 2131165693;
    public static final int pen_preview_desc = 2131165674;
    /**
     * The beautify ids run brush_tab 2131165707, brush_reset 2131165708, cursive 2131165709,
     * sustenance 2131165710, dummy 2131165711, modulation 2131165712. The seekbar ids below keep
     * the same cursive, sustenance, dummy, modulation order at 2131165694 to 2131165697.
     */
    public static final int pen_settings_beautify_brush_reset = 2131165708;
    public static final int pen_settings_beautify_brush_tab = 2131165707;
    public static final int pen_settings_beautify_cursive = 2131165709;
    public static final int pen_settings_beautify_dummy = 2131165711;
    public static final int pen_settings_beautify_modulation = 2131165712;
    public static final int pen_settings_beautify_sustenance = 2131165710;
    public static final int pen_settings_chinese_brush_tab = 2131165706;
    /**
     * pentype_desc_solid (2131165675) is the lowest of the five even though it is sorted last,
     * followed by brush, chinese_brush, crayon and marker.
     */
    public static final int pentype_desc_brush = 2131165676;
    public static final int pentype_desc_chinese_brush = 2131165677;
    public static final int pentype_desc_crayon = 2131165678;
    public static final int pentype_desc_marker = 2131165679;
    public static final int pentype_desc_solid = 2131165675;
    public static final int preset_preview_desc = 2131165680;
    public static final int seekbar_cursive_desc = 2131165694;
    public static final int seekbar_dummy_desc = 2131165696;
    public static final int seekbar_modulation_desc = 2131165697;
    public static final int seekbar_opacity_desc = 2131165688;
    public static final int seekbar_size_desc = 2131165689;
    public static final int seekbar_sustenance_desc = 2131165695;
    public static final int slide_music_happy_vibes = 2131165478;
    public static final int slide_music_lasting_memories = 2131165479;
    public static final int slide_music_something_wonderful = 2131165480;
    public static final int slide_music_sweet_and_lovable = 2131165481;
    /**
     * slideshow is 2131165209, while its hide and show ids are 2131165216 and 2131165217 and the
     * matching toasts 2131165218 and 2131165219.
     */
    public static final int slideshow = 2131165209;
    public static final int slideshow_hide = 2131165216;
    public static final int slideshow_interval_unit = 2131165284;
    public static final int slideshow_show = 2131165217;
    public static final int stamp1 = 2131165497;
    public static final int stamp2 = 2131165498;
    public static final int stamp3 = 2131165499;
    public static final int stamp4 = 2131165500;
    public static final int stamp5 = 2131165501;
    public static final int support_email_link = 2131165435;
    public static final int take_a_photo = 2131165201;
    public static final int text_font_desc = 2131165682;
    public static final int text_preview_desc = 2131165681;
    public static final int text_size_desc = 2131165683;
    public static final int textbox_delete_desc = 2131165690;
    public static final int toast_slideshow_hide = 2131165218;
    public static final int toast_slideshow_show = 2131165219;
    public static final int tool = 2131165572;
    /**
     * Here the on id is the lower of each pair (type_bold_on_desc 2131165700, type_bold_off_desc
     * 2131165701), the reverse of the off/on pairs earlier, so no single offset turns one state's
     * id into the other's across the class.
     */
    public static final int type_bold_off_desc = 2131165701;
    public static final int type_bold_on_desc = 2131165700;
    public static final int type_italic_off_desc = 2131165703;
    public static final int type_italic_on_desc = 2131165702;
    public static final int type_underline_off_desc = 2131165705;
    public static final int type_underline_on_desc = 2131165704;
    public static final int unkonwn_frame_group_name = 2131165488;
    public static final int view = 2131165215;
}
