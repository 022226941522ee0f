/*
 * Fixed integer ids for views, each a compile-time constant that callers inline. The values are
 * literals, and nothing here checks them against real resources. Declaration order often differs
 * from value order, so check the values, not the neighbouring lines, before adding an id.
 */
package com.alvoro.mosaicace;

/** View resource ids. */
public final class ViewIds
{
	/**
	 * folder_item_layout, folder_image_view and folder_name_text_view take three consecutive
	 * values, and camera, declared later, takes the next one after them.
	 */
	public static final int folder_item_layout = 2131361868;

	public static final int folder_image_view = 2131361869;

	public static final int folder_name_text_view = 2131361870;

	/**
	 * work_bench_view is one below gallery, and gallery is one below main_menu_button_layout01,
	 * even though gallery is declared last of the three.
	 */
	public static final int work_bench_view = 2131361877;

	public static final int main_menu_button_layout01 = 2131361879;

	public static final int gallery = 2131361878;

	public static final int camera = 2131361871;

	public static final int mosaic_photo_button_layout = 2131361880;

	/**
	 * drw_print_bt is one above print_button_layout even though it is declared first; info_btn and
	 * main_menu_setting are swapped the same way.
	 */
	public static final int drw_mosaic_bt = 2131361881;

	public static final int drw_print_bt = 2131361883;

	public static final int print_button_layout = 2131361882;

	public static final int info_btn = 2131361885;

	public static final int main_menu_setting = 2131361884;

	public static final int splash_layout = 2131361886;

	public static final int splash_imageView = 2131361887;

	public static final int splash_logoView = 2131361888;

	public static final int main_help = 2131361889;

	/**
	 * main_relativelayout and master_framelayout are swapped against their values.
	 * MasterPhotoAdapter looks up master_framelayout through R.id, not through this constant.
	 */
	public static final int main_relativelayout = 2131361891;

	public static final int master_framelayout = 2131361890;

	public static final int master_title_bar_back = 2131361892;

	public static final int master_vertical_line = 2131361893;

	public static final int master_title_bar_text = 2131361894;

	/**
	 * master_selected_photo and master_done_btn are another swapped pair. grid_linearlayout,
	 * declared near the end, holds the value between master_selected_photo and
	 * master_folder_list_view.
	 */
	public static final int master_selected_photo = 2131361896;

	public static final int master_done_btn = 2131361895;

	public static final int master_folder_list_view = 2131361898;

	public static final int master_folder_guide_text = 2131361899;

	public static final int master_select_text = 2131361900;

	public static final int master_gridview_layout = 2131361901;

	public static final int master_grid_view = 2131361902;

	public static final int master_no_photos_layout = 2131361903;

	public static final int master_help = 2131361904;

	public static final int hover_imageview = 2131361905;

	public static final int preview_viewer_layout = 2131361906;

	/**
	 * master_image_viewer and mosaic_image_viewer are also swapped against their values.
	 */
	public static final int master_image_viewer = 2131361908;

	public static final int mosaic_image_viewer = 2131361907;

	public static final int option_buttons = 2131361909;

	public static final int preview_title_bar_back = 2131361910;

	public static final int preview_done_button_layout = 2131361911;

	public static final int preview_share_button_layout = 2131361912;

	public static final int preview_delete_button_layout = 2131361913;

	public static final int compare_controls = 2131361914;

	public static final int mosaic_compare_controls = 2131361915;

	public static final int mosaic_loading_status = 2131361916;

	public static final int textLoadingMosaicPhoto = 2131361917;

	public static final int viewer_help = 2131361918;

	public static final int remove_wm = 2131361919;

	public static final int new_progress_layout = 2131361920;

	public static final int new_progress_bg = 2131361921;

	public static final int new_make_cell_photo_image = 2131361922;

	public static final int new_mosaic_thumbnail_view = 2131361923;

	public static final int new_cell_help = 2131361924;

	/**
	 * Spinner01 holds the highest value in this class. The five ids declared after it hold the
	 * five values just below work_bench_view's.
	 */
	public static final int Spinner01 = 2131361925;

	public static final int main_framelayout = 2131361875;

	public static final int main_header = 2131361876;

	public static final int popup_main = 2131361874;

	public static final int loading_clock = 2131361873;

	public static final int round_imageview = 2131361872;

	public static final int grid_linearlayout = 2131361897;

	/**
	 * From here the ids use values below the folder ids, starting with main_cellphotos_layout and
	 * cell_photo_frame_layout as a swapped pair.
	 */
	public static final int main_cellphotos_layout = 2131361802;

	public static final int cell_photo_frame_layout = 2131361801;

	public static final int cell_photos_title_bar_back = 2131361803;

	public static final int cell_photos_master_photo = 2131361804;

	public static final int photo_count_layout = 2131361805;

	public static final int photo_count = 2131361806;

	public static final int cell_photos_done_btn = 2131361807;

	public static final int cell_photos_done_txt = 2131361808;

	public static final int cell_photos_refresh_btn = 2131361809;

	public static final int cell_photos_folder_list_view = 2131361810;

	public static final int cell_photos_folder_guide_text = 2131361811;

	public static final int cell_photos_select_text = 2131361812;

	public static final int cell_photos_gridview_layout = 2131361813;

	public static final int cell_photos_grid_view = 2131361814;

	public static final int cell_photos_no_photos_layout = 2131361815;

	/**
	 * progress_status, new_progressBar, progress_bg and new_txtZero take four consecutive values,
	 * in an order different from their declarations.
	 */
	public static final int progress_status = 2131361816;

	public static final int new_txtZero = 2131361819;

	public static final int new_txtHundred = 2131361820;

	public static final int new_progress_bar_tail = 2131361821;

	public static final int progress_bg = 2131361818;

	public static final int new_progress_bar_body = 2131361822;

	public static final int new_progress_bar_head = 2131361823;

	public static final int new_progressBar = 2131361817;

	/**
	 * mosaic_thumbnail_view comes after make_cell_photo_image and make_cell_photo_path in value,
	 * though it is declared before them.
	 */
	public static final int mosaic_thumbnail_view = 2131361826;

	public static final int make_cell_photo_image = 2131361824;

	public static final int make_cell_photo_path = 2131361825;

	public static final int cell_help = 2131361827;

	public static final int main_custom_quality_layout = 2131361829;

	public static final int custom_quality_frame_layout = 2131361828;

	public static final int custom_quality_title_bar_back = 2131361830;

	public static final int custom_quality_title_bar_text = 2131361832;

	public static final int custom_quality_done_btn = 2131361831;

	public static final int quality_preset1_layout = 2131361833;

	public static final int preset1_title = 2131361834;

	public static final int preset1_txt = 2131361835;

	public static final int quality_preset2_layout = 2131361836;

	public static final int quality_preset3_layout = 2131361837;

	public static final int quality_preset4_layout = 2131361838;

	/**
	 * In the photo count group the values run label_photo_count_10000, slider_photo_count_10000,
	 * slider_photo_count_1000, slider_photo_count_100, slider_photo_count, label_photo_count_100,
	 * which is not declaration order.
	 */
	public static final int slider_photo_count_label = 2131361839;

	public static final int label_photo_count_10000 = 2131361840;

	public static final int slider_photo_count_10000 = 2131361841;

	public static final int slider_photo_count_1000 = 2131361842;

	public static final int label_photo_count_100 = 2131361845;

	public static final int slider_photo_count_100 = 2131361843;

	public static final int slider_photo_count = 2131361844;

	public static final int photo_count_value = 2131361846;

	public static final int photo_count_value_bg = 2131361847;

	public static final int photo_count_value_text = 2131361848;

	public static final int slider_blending_label = 2131361849;

	/**
	 * Blending values run label max, slider max, slider min, slider, label min; the resolution
	 * group below follows the same pattern.
	 */
	public static final int label_blending_max = 2131361850;

	public static final int label_blending_min = 2131361854;

	public static final int slider_blending = 2131361853;

	public static final int slider_blending_min = 2131361852;

	public static final int slider_blending_max = 2131361851;

	public static final int blending_value = 2131361855;

	public static final int blending_value_text = 2131361856;

	public static final int slider_resolution_label = 2131361857;

	public static final int label_resolution_max = 2131361858;

	public static final int label_resolution_min = 2131361862;

	public static final int slider_resolution = 2131361861;

	public static final int slider_resolution_min = 2131361860;

	public static final int slider_resolution_max = 2131361859;

	public static final int resolution_value = 2131361863;

	public static final int resolution_value_text = 2131361864;

	/**
	 * purchase_pro, test_billing and help_setting_view are consecutive and end just below
	 * folder_item_layout's value.
	 */
	public static final int purchase_pro = 2131361865;

	public static final int test_billing = 2131361866;

	public static final int help_setting_view = 2131361867;

	/**
	 * experience_desc, experience_link and support_link rise by one, then version down to
	 * title_bar_back fall by one. stroke and fill hold the two lowest values in the class.
	 */
	public static final int experience_desc = 2131361798;

	public static final int experience_link = 2131361799;

	public static final int support_link = 2131361800;

	public static final int version = 2131361797;

	public static final int logo_image_view = 2131361796;

	public static final int title_bar_text = 2131361795;

	public static final int title_bar_back = 2131361794;

	public static final int stroke = 2131361792;

	public static final int fill = 2131361793;
}
