/*
 * Global debug switch, fixed at false, so branches testing ENABLED never run.
 */
package com.alvoro.mosaicace;

public final class DebugFlags
{
	public static final boolean ENABLED = false;
}
