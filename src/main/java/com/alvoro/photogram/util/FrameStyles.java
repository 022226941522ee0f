/*
 * Catalogs picture-frame ids in ordered groups, exposes them as one flat list for indexed views,
 * and loads frame artwork from a separately installed add-on package. FRAME_GROUPS is the shared
 * table: getFrameCount and getFrameIdAt walk it in row order, and isFrameId searches it but hides
 * row 1 unless isBlossomInstalled finds the add-on. loadFrameBitmaps turns an id into a style name
 * through getStyleResourceName, reads that string array from the add-on's resources, then decodes
 * five drawables it lists. Labels and icons come from the app's own resources through
 * PApp.getContext, which must return a usable context before any method here runs.
 */
package com.alvoro.photogram.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.PApp;

public class FrameStyles {
	/**
	 * Group ids equal row indices in FRAME_GROUPS, so GROUP_0 is the no-frame row and GROUP_1 is
	 * the add-on row; rows 5 and 6 have no named constant.
	 */
	public static final int GROUP_0 = 0;
	public static final int GROUP_1 = 1;
    public static final int GROUP_2 = 2;
    public static final int GROUP_3 = 3;
    public static final int GROUP_4 = 4;

	/**
	 * Row 0 holds only this id, so position 0 of the flat list is always "no frame", and
	 * getFrameName gives it its own label.
	 */
	public static final int NO_FRAME_ID = 0;

	public static final int FIRST_INDEX = 0;
	public static final int SECOND_INDEX = 1;
    public static final int DEFAULT_INDEX = 0;

    public static final int FRAME_ID_99 = 99;
    public static final int FRAME_ID_100 = 100;
    public static final int FRAME_ID_101 = 101;
    public static final int FRAME_ID_102 = 102;
    public static final int FRAME_ID_103 = 103;

    public static final int FRAME_ID_104 = 104;
    public static final int FRAME_ID_105 = 105;
    public static final int FRAME_ID_106 = 106;
    public static final int FRAME_ID_107 = 107;
    public static final int FRAME_ID_108 = 108;
    public static final int FRAME_ID_109 = 109;
    public static final int FRAME_ID_110 = 110;
    public static final int FRAME_ID_111 = 111;

    public static final int FRAME_ID_112 = 112;
    public static final int FRAME_ID_113 = 113;
    public static final int FRAME_ID_114 = 114;
    public static final int FRAME_ID_115 = 115;
    public static final int FRAME_ID_116 = 116;
    public static final int FRAME_ID_117 = 117;
    public static final int FRAME_ID_118 = 118;

    public static final int FRAME_ID_119 = 119;
    public static final int FRAME_ID_120 = 120;
    public static final int FRAME_ID_121 = 121;
    public static final int FRAME_ID_122 = 122;
    public static final int FRAME_ID_123 = 123;

    public static final int FRAME_ID_125 = 125;
    public static final int FRAME_ID_126 = 126;
    public static final int FRAME_ID_127 = 127;
    public static final int FRAME_ID_128 = 128;
    public static final int FRAME_ID_129 = 129;
    public static final int FRAME_ID_130 = 130;

    public static final int FRAME_ID_131 = 131;
    public static final int FRAME_ID_132 = 132;
    public static final int FRAME_ID_133 = 133;

    public static final int FRAME_ID_141 = 141;
    public static final int FRAME_ID_142 = 142;
    public static final int FRAME_ID_143 = 143;
    public static final int FRAME_ID_144 = 144;
    public static final int FRAME_ID_145 = 145;

    public static final int FRAME_ID_134 = 134;
    public static final int FRAME_ID_135 = 135;
    public static final int FRAME_ID_136 = 136;
    public static final int FRAME_ID_137 = 137;
    public static final int FRAME_ID_138 = 138;
    public static final int FRAME_ID_139 = 139;
    public static final int FRAME_ID_140 = 140;

	/**
	 * Sizes the array loadFrameBitmaps returns and the five drawable names it reads from a style
	 * array, indexes 0 to 4.
	 */
	public static final int IMAGE_SLOT_COUNT = 5;

	/**
	 * Rows are groups and their order is the display order used by getFrameIdAt; ids inside a row
	 * are not sorted. Flattened, row 0 covers index 0, row 1 covers 1 to 12, row 2 starts at 13,
	 * and so on.
	 */
	public static final int[][] FRAME_GROUPS = new int[][] {
        { NO_FRAME_ID },
        { FRAME_ID_141, FRAME_ID_144, FRAME_ID_134, FRAME_ID_136, FRAME_ID_140, FRAME_ID_145, FRAME_ID_138, FRAME_ID_143, FRAME_ID_142, FRAME_ID_139, FRAME_ID_137, FRAME_ID_135 },
		{ FRAME_ID_99, FRAME_ID_102, FRAME_ID_103, FRAME_ID_100, FRAME_ID_101 },
        { FRAME_ID_104, FRAME_ID_105, FRAME_ID_106, FRAME_ID_116, FRAME_ID_117, FRAME_ID_114, FRAME_ID_115, FRAME_ID_118 },
        { FRAME_ID_129, FRAME_ID_132, FRAME_ID_130, FRAME_ID_131, FRAME_ID_120, FRAME_ID_121, FRAME_ID_122, FRAME_ID_123, FRAME_ID_125 },
        { FRAME_ID_126, FRAME_ID_127, FRAME_ID_128, FRAME_ID_133, FRAME_ID_112, FRAME_ID_113, FRAME_ID_119 },
        { FRAME_ID_107, FRAME_ID_108, FRAME_ID_109, FRAME_ID_110, FRAME_ID_111 },
     };

    /**
     * Sums the row lengths: 1 + 12 + 5 + 8 + 9 + 7 + 5 gives 47. Rows are counted even when the
     * add-on is missing, unlike isFrameId.
     */
    public static int getFrameCount() {
        int frameCount = 0;

        final int GROUP_COUNT = FRAME_GROUPS.length;
        for (int index = 0; index < GROUP_COUNT; index++) {
            frameCount += FRAME_GROUPS[index].length;
        }

        return frameCount;
    }

    /**
     * Only GROUP_0 gets a specific label; every other group id, valid or not, gets the generic
     * unknown-group string.
     */
    public static String getFrameGroupName(int frameGroupId) {
        Context context = PApp.getContext();
        String name = null;

        switch (frameGroupId) {
        case GROUP_0:
            name = context.getString(R.string.noframe);
            break;
        default:
            name = context.getString(R.string.unkonwn_frame_group_name);
            break;
        }

        return name;
    }

    /**
     * Returns the same drawable for every group id; the argument is not read.
     */
    public static int getGroupIconRes(int frameGroupId) {
        int resId = R.drawable.icon;

        return resId;
    }

    /**
     * Returns the same drawable for every frame id; the argument is not read.
     */
    public static int getFrameIconRes(int frameId) {
        int resId = R.drawable.icon;

        return resId;
    }

	/**
	 * Maps each of the twelve row-1 ids to the name of a string array in the add-on package. Any
	 * other id keeps the starting value, which is the same name as FRAME_ID_141.
	 */
	private static String getStyleResourceName(int frameId) {
		String name = "ID_STYLE_BLOSSOM_FLOWER_1";

		switch (frameId) {
		case FRAME_ID_141:
			name = "ID_STYLE_BLOSSOM_FLOWER_1";
			break;
		case FRAME_ID_142:
			name = "ID_STYLE_BLOSSOM_DARLING_1";
			break;
		case FRAME_ID_143:
			name = "ID_STYLE_BLOSSOM_LEISURE_4";
			break;
		case FRAME_ID_144:
			name = "ID_STYLE_BLOSSOM_FLOWER_2";
			break;
		case FRAME_ID_145:
			name = "ID_STYLE_BLOSSOM_LEISURE_2";
			break;
		case FRAME_ID_134:
			name = "ID_STYLE_BLOSSOM_FLOWER_3";
			break;
		case FRAME_ID_135:
			name = "ID_STYLE_BLOSSOM_DARLING_4";
			break;
		case FRAME_ID_136:
			name = "ID_STYLE_BLOSSOM_FLOWER_4";
			break;
		case FRAME_ID_137:
			name = "ID_STYLE_BLOSSOM_DARLING_3";
			break;
		case FRAME_ID_138:
			name = "ID_STYLE_BLOSSOM_LEISURE_3";
			break;
		case FRAME_ID_139:
			name = "ID_STYLE_BLOSSOM_DARLING_2";
			break;
		case FRAME_ID_140:
			name = "ID_STYLE_BLOSSOM_LEISURE_1";
			break;
		}

		return name;
	}

    /**
     * Only NO_FRAME_ID has its own label; all other ids share the generic unknown-frame string.
     */
    public static String getFrameName(int frameId) {
        String name = null;
        Context context = PApp.getContext();

        switch (frameId) {
        case NO_FRAME_ID:
            name = context.getString(R.string.noframe);
            break;
        default:
            name = context.getString(R.string.unkonwn_frame_name);
        }

        return name;
    }

	/**
	 * Searches every row, but skips row 1 when the add-on is absent, so its twelve ids count as
	 * frames only while that package is installed. With no add-on, 141 gives false while 99 and 0
	 * give true.
	 */
	public static boolean isFrameId(int frameId) {
		boolean isFrame = false;

		final int GROUP_COUNT = FRAME_GROUPS.length;

		for (int groupIndex = 0; groupIndex < GROUP_COUNT; groupIndex++) {
			if (groupIndex == GROUP_1 && !FrameStyles.isBlossomInstalled()) {
				continue;
			}

			final int FRAME_COUNT = FRAME_GROUPS[groupIndex].length;

			for (int frameIndex = 0; frameIndex < FRAME_COUNT; frameIndex++) {
				if (frameId == FRAME_GROUPS[groupIndex][frameIndex]) {
					isFrame = true;
					break;
				}
			}

			// The inner break only leaves the row loop, so this second check stops the scan of
			// later rows once a match is found.
			if (isFrame) {
				break;
			}
		}

		return isFrame;
	}

	/**
	 * Returns false for every id, so callers always see frames as not new.
	 */
	public static boolean isNewFrame(int frameId) {
		boolean result = false;

		return result;
	}

	/**
	 * Writes the per-frame preference key only when isNewFrame reports true for that id.
	 */
	public static void clearNewFrameFlag(int frameId) {
		if (isNewFrame(frameId)) {
			PrefsUtil.saveBoolean("KEY_NEW_FRAME_" + frameId, false);
		}
	}

	/**
	 * createPackageContext throws NameNotFoundException when the package is absent; the empty
	 * catch leaves packageContext null, which maps to false.
	 */
	public static boolean isBlossomInstalled() {
		boolean isInstalled = false;
		Context context = PApp.getContext();
		Context packageContext = null;

		try {
			packageContext = context.createPackageContext(
                    "com.alvoro.mosaicace.blossom",
                    Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (packageContext != null) {
			isInstalled = true;
		}

		return isInstalled;
	}

	/**
	 * Returns index 0 for every group; the group id is not read.
	 */
	public static int getDefaultFrameIndex(int frameGroupId) {
        return DEFAULT_INDEX;
	}

	/**
	 * Converts a flat position into a frame id by walking rows and adding each row's length to
	 * offset. Index 13: row 0 ends at offset 1, row 1 at 13, so row 2 item 0 matches and
	 * FRAME_ID_99 is returned. Index 47 or more returns -1.
	 */
	public static int getFrameIdAt(int index) {
		int frameId = -1;
		int frameCount = FrameStyles.getFrameCount();

		if (frameCount <= index) {
			// do nothing
		} else {
			int groupCount = FrameStyles.FRAME_GROUPS.length;
			int groupIndex = 0;
			int groupItemIndex = 0;
            int offset = 0;

			// The loop keeps running after a match, but offset + j equals index at only one place,
			// so later rows never overwrite groupIndex.
			for (int i = 0; i < groupCount; i++) {
				int countInGroup = FrameStyles.FRAME_GROUPS[i].length;

				for (int j = 0; j < countInGroup; j++) {
					if (offset + j == index) {
						groupIndex = i;
                        groupItemIndex = j;
						break;
					}
				}

                offset += countInGroup;
			}

			// When nothing matched, such as a negative index, the starting values 0 and 0 are used
			// and NO_FRAME_ID comes back.
			frameId = FrameStyles.FRAME_GROUPS[groupIndex][groupItemIndex];
		}

		return frameId;
	}

	// load frame images from resource; returns null when the add-on package or its resources are missing
	public static Bitmap[] loadFrameBitmaps(int frameId) {
		// Only FRAME_ID_145 fills slots; any other id falls through the switch and gets back this
		// array with all five slots null, not null itself.
		Bitmap[] bitmaps = new Bitmap[IMAGE_SLOT_COUNT];
		Bitmap[] adjustedBitmaps = null;
		Context context = PApp.getContext();

		for (int i = 0; i < IMAGE_SLOT_COUNT; i++) {
			bitmaps[i] = null;
		}

		switch (frameId) {
        case FrameStyles.FRAME_ID_145: {
                Context packageContext = null;

                try {
                    packageContext = context.createPackageContext(
                        "com.alvoro.mosaicace.blossom",
                        Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return adjustedBitmaps;
                }

                if (packageContext != null) {
                    Resources resources = packageContext.getResources();
                    String styleResourceName = getStyleResourceName(frameId);
                    // getIdentifier returns 0 when the add-on has no array of that name; the check
                    // below turns that into a null result.
                    int styleResourceId = resources.getIdentifier(styleResourceName, "array",
                        "com.alvoro.mosaicace.blossom");

                    if (styleResourceId == 0) {
                        return adjustedBitmaps;
                    }

                    String[] frameResources = null;

                    try {
                        frameResources = resources.getStringArray(styleResourceId);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        return adjustedBitmaps;
                    }

                    // The style array must hold at least five entries, since indexes 0 to 4 are
                    // read with no length check; each entry is a drawable name in the add-on.
                    int resId0 = resources.getIdentifier(frameResources[0], "drawable",
                        "com.alvoro.mosaicace.blossom");
                    int resId1 = resources.getIdentifier(frameResources[1], "drawable",
                        "com.alvoro.mosaicace.blossom");
                    int resId2 = resources.getIdentifier(frameResources[2], "drawable",
                        "com.alvoro.mosaicace.blossom");
                    int resId3 = resources.getIdentifier(frameResources[3], "drawable",
                        "com.alvoro.mosaicace.blossom");
                    int resId4 = resources.getIdentifier(frameResources[4], "drawable",
                        "com.alvoro.mosaicace.blossom");

                    bitmaps[0] = BitmapFactory.decodeResource(packageContext.getResources(), resId0);
                    bitmaps[1] = BitmapFactory.decodeResource(packageContext.getResources(), resId1);
                    bitmaps[2] = BitmapFactory.decodeResource(packageContext.getResources(), resId2);
                    bitmaps[3] = BitmapFactory.decodeResource(packageContext.getResources(), resId3);
                    bitmaps[4] = BitmapFactory.decodeResource(packageContext.getResources(), resId4);
                } else {
                    return adjustedBitmaps;
                }
            break;
        }
		}

		adjustedBitmaps = bitmaps;

		return adjustedBitmaps;
	}
}
