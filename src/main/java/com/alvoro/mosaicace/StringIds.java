/*
 * Fixed string resource ids; credit's value is one below water_mark's.
 */
package com.alvoro.mosaicace;

/** String resource ids. */
public final class StringIds
{
	public static final int water_mark = 2131099649;

    public static final int credit = 2131099648;
}
