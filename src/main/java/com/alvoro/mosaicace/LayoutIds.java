/*
 * Fixed layout resource ids, kept as literals that nothing here checks against real resources. The
 * sixteen values are consecutive and rise in the alphabetical order of the names, not in
 * declaration order. master_preview shares its name with the R.layout entry that
 * MasterPhotoAdapter inflates.
 */
package com.alvoro.mosaicace;

/** Layout resource ids. */
public final class LayoutIds
{
	public static final int folder_selection_list_item = 2130903043;

	public static final int main_activity = 2130903048;

	public static final int about_content = 2130903040;

	public static final int master_photo_activity = 2130903049;

	public static final int master_preview = 2130903050;

	public static final int cell_photos_activity = 2130903041;

	public static final int custom_quality_activity = 2130903042;

	public static final int mosaic_progress_activity = 2130903052;

	public static final int mosaic_photo_viewer_activity = 2130903051;

	public static final int mspinner = 2130903053;

	public static final int mspinnertext = 2130903054;

	public static final int mspinnertext_tablet = 2130903055;

	public static final int gallery_camera_item = 2130903044;

	public static final int hover_tooltip_popup = 2130903047;

	public static final int hover_image_preview_popup = 2130903045;

	public static final int hover_round_image = 2130903046;
}
