package com.alvoro.mosaicace;

/**
 * XML resource ids.
 */
public final class XmlIds
{
	/**
	 * Value 0x7F050000, the first entry under prefix 0x7F05.
	 */
	public static final int sammoptionpreferences = 2131034112;
}
