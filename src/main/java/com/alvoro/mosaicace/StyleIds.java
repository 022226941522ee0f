/*
 * Fixed theme style ids whose values rise by one in declaration order. They are literals, so they
 * change only when edited here.
 */
package com.alvoro.mosaicace;

/** Style resource ids. */
public final class StyleIds
{
	public static final int CameraAceTheme = 2131558400;

	public static final int MosaicAceMainLightTheme = 2131558401;

	public static final int MosaicAceMasterLightTheme = 2131558402;

	public static final int MosaicAceCellLightTheme = 2131558403;

	public static final int MosaicAceSettingLightTheme = 2131558404;

	public static final int MosaicAceViewerLightTheme = 2131558405;

	public static final int MosaicAceProgressLightTheme = 2131558406;

    public static final int MosaicAceAboutLightTheme = 2131558407;
}
