/*
 * Declares eleven int resource ids for animations, named in alphabetical order with values that
 * also rise by one from 0x7f040000 to 0x7f04000a, so each name has its own id.
 */
package com.alvoro.mosaicace;

public final class AnimRes {
	public static final int arrow_animation = 0x7f040000;
	public static final int bottom_in_animation = 0x7f040001;
	public static final int bottom_out_animation = 0x7f040002;
	public static final int fade_in_animation = 0x7f040003;
	public static final int fade_out_animation = 0x7f040004;
	public static final int progress_animation = 0x7f040005;
	public static final int top_in_animation = 0x7f040006;
	public static final int top_out_animation = 0x7f040007;
	public static final int zoom_enter = 0x7f040008;
	public static final int zoom_exit = 0x7f040009;
	public static final int zoom_out = 0x7f04000a;
}
