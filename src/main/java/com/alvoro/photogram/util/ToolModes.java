/*
 * Lists the view modes in a fixed order and converts between list positions, mode ids and
 * localized names. MODES is the shared table that getModeIdAt, indexOfMode and isModeId read;
 * getModeName switches on the ids directly.
 */
package com.alvoro.photogram.util;

import android.content.Context;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.PApp;

public class ToolModes {
	/**
	 * Can name the constants declared below because they are compile-time constants, which Java
	 * inlines.
	 */
	public static final int[] MODES = new int[] {
        ToolModes.MODE_PAN_ZOOM,
        ToolModes.MODE_PHOTOBOOK_1,
        ToolModes.MODE_PHOTOBOOK_2 };

    public static final int MODE_PAN_ZOOM = 10;
    public static final int MODE_PHOTOBOOK_1 = 11;
    public static final int MODE_PHOTOBOOK_2 = 12;

    /**
     * Index 3 or more returns -1; 0 to 2 return the id at that position.
     */
    public static int getModeIdAt(int index) {
        int modeId = -1;
        int modeCount = MODES.length;

        if (modeCount <= index) {
            // do nothing
        } else {
            modeId = MODES[index];
        }

        return modeId;
    }

    /**
     * An unknown id gives 0, the same index as MODE_PAN_ZOOM; use isModeId first to tell the two
     * apart.
     */
    public static int indexOfMode(int modeId) {
        int index = 0;
        int modeCount = MODES.length;

        for (int i = 0; i < modeCount; i++) {
            if (modeId == MODES[i]) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static String getModeName(int modeId) {
        Context context = PApp.getContext();
        String name = null;

        switch (modeId) {
        case MODE_PAN_ZOOM:
            name = context.getString(R.string.pan_zoom);
            break;
        case MODE_PHOTOBOOK_1:
            name = context.getString(R.string.style_photobook_1);
            break;
        case MODE_PHOTOBOOK_2:
            name = context.getString(R.string.style_photobook_2);
            break;
        default:
            // Unknown modes reuse the generic unknown-frame string.
            name = context.getString(R.string.unkonwn_frame_name);
            break;
        }

        return name;
    }

	public static boolean isModeId(int modeId) {
		boolean isMode = false;

		int modeCount = MODES.length;

		for (int i = 0; i < modeCount; i++) {
			if (modeId == MODES[i]) {
				isMode = true;
				break;
			}
		}

		return isMode;
	}
}
