/*
 * Holds four boolean resource ids; is_post_api_11 (0x7f080002) sits below isTablet (0x7f080003) in
 * value though it is declared after it.
 */
package com.alvoro.mosaicace;

public final class BoolRes {
	public static final int ga_autoActivityTracking = 0x7f080000;
	public static final int ga_reportUncaughtExceptions = 0x7f080001;
	public static final int isTablet = 0x7f080003;
	public static final int is_post_api_11 = 0x7f080002;
}
