/*
 * Stand-in for the S Pen SDK's SDrawLibrary (a pen device, not to be had here). The device it
 * models is a pen-capable one, so the model check says yes.
 */
package com.samsung.sdraw;

public class SDrawLibrary {
    public static boolean isSupportedModel() {
        return true;
    }
}
