/*
 * Defines eleven camera icon ids, 0 to 10, and maps each one to a display name and a colour.
 * ICON_IDS lists the ids in order, so getIconId returns the position itself for 0 to 10, and
 * isValidIcon accepts exactly those values. The overlay, tint and badge lookups return 0 for every
 * id.
 */
package com.alvoro.photogram.util;

import android.graphics.Color;

public class IconSet {
    public static final int ICON_0 = 0;
    public static final int ICON_1 = 1;
    public static final int ICON_2 = 2;
    public static final int ICON_3 = 3;
    public static final int ICON_4 = 4;
    public static final int ICON_5 = 5;
    public static final int ICON_6 = 6;
    public static final int ICON_7 = 7;
    public static final int ICON_8 = 8;
    public static final int ICON_9 = 9;
    public static final int ICON_10 = 10;
    /**
     * Position and value coincide (ICON_IDS[i] == i); reordering this array changes what getIconId
     * returns for an index.
     */
    public static final int[] ICON_IDS = {
            ICON_0, ICON_1, ICON_2, ICON_3, ICON_4, ICON_5, ICON_6, ICON_7, ICON_8, ICON_9, ICON_10
    };

    /********************************
     * Utility Functions
     ********************************/
    public static int getIconId(int current) {
        // Only the upper bound is checked, so 11 or more gives -1. Callers must pass a
        // non-negative index, or the array access throws ArrayIndexOutOfBoundsException.
        if (ICON_IDS.length <= current) {
            return -1;
        }

        return IconSet.ICON_IDS[current];
    }

    /**
     * Every id from 0 to 10 has a name; any other value gets the fallback string.
     */
    public static String getIconName(int id) {
        switch (id) {
            case ICON_0:
                return "Black";
            case ICON_1:
                return "Blue Green";
            case ICON_2:
                return "Dark Purple";
            case ICON_3:
                return "Dark Blue";
            case ICON_4:
                return "Green";
            case ICON_5:
                return "Light Blue";
            case ICON_6:
                return "Orange";
            case ICON_7:
                return "Purple";
            case ICON_8:
                return "Red";
            case ICON_9:
                return "Yellow";
            case ICON_10:
                return "Mosaic";
        }

        return "Unknown Camera Icon Name";
    }

    public static int getIconOverlay(int id) {
        return 0;
    }

    public static int getIconTint(int id) {
        return 0;
    }

    public static int getIconBadge(int id) {
        return 0;
    }

    /**
     * Returns a packed colour int from Color.rgb with full alpha. ICON_10 has no case of its own,
     * so it falls to the default white like any unknown id.
     */
    public static int getIconColor(int id) {
        switch (id) {
            case ICON_0:
                return Color.rgb(51, 51, 51);
            case ICON_1:
                return Color.rgb(76, 221, 220);
            case ICON_2:
                return Color.rgb(121, 54, 213);
            case ICON_3:
                return Color.rgb(77, 128, 220);
            case ICON_4:
                return Color.rgb(176, 220, 67);
            case ICON_5:
                return Color.rgb(84, 195, 224);
            case ICON_6:
                return Color.rgb(246, 70, 46);
            case ICON_7:
                return Color.rgb(201, 88, 221);
            case ICON_8:
                return Color.rgb(249, 58, 90);
            case ICON_9:
                return Color.rgb(241, 194, 50);
            default:
                return (Color.rgb(255, 255, 255));
        }
    }

    /**
     * Stops at the first match; true for 0 to 10 only.
     */
    public static boolean isValidIcon(int id) {
        boolean ret_val = false;

        for (int i=0; i < IconSet.ICON_IDS.length; i++) {
            if (id == IconSet.ICON_IDS[i]) {
                ret_val = true;
                break;
            }
        }

        return ret_val;
    }
}
