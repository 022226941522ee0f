/*
 * Declares no members, so it supplies no resource ids.
 */
package com.alvoro.mosaicace;

public final class StubRes {

}
