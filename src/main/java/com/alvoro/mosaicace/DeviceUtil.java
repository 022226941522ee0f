package com.alvoro.mosaicace;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtil
{
	/** @return int the current SDK version. */
	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Indicates whether the device is running Froyo ({@code Build.VERSION_CODES.FROYO}) or later.
	 * This is a convenience method for {@link android.os.Build.VERSION#SDK_INT} &gt;= 8.
	 * @return boolean
	 */
	public static boolean isFroyoOrLater()
	{
		return getSdkVersion() >= 8;
	}

	/**
	 * Indicates whether the device is running Honeycomb ({@code Build.VERSION_CODES.HONEYCOMB}) or
	 * later. This is a convenience method for {@link android.os.Build.VERSION#SDK_INT} &gt;= 11.
	 * @return boolean
	 */
	public static boolean isHoneycombOrLater()
	{
		return getSdkVersion() >= 11;
	}

	/**
	 * @param context the context object.
	 * @return boolean "true" if the device has a large screen, "false" otherwise.
	 */
	public static boolean isLargeScreen(Context context)
	{
		// Keep only the size bits. The >= test also accepts XLARGE.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * @param context the context object.
	 * @return "true" if the device runs Honeycomb or later and has a large screen, "false" otherwise.
	 */
	public static boolean isTablet(Context context)
	{
		// Both checks must hold, so a large screen below API 11 is not counted as a tablet.
		return isHoneycombOrLater() && isLargeScreen(context);
	}

	/**
	 * Static helpers only, never instantiated.
	 */
	private DeviceUtil()
	{
	}
}
