/*
 * Catalogs twenty filter ids, arranges them into ordered groups, and converts between an id and
 * its flat position across those groups. The flat index counts entries group by group in
 * FILTER_GROUPS order, so countFilters, getFilterByIndex and getIndex all rely on that one table.
 * Names are looked up by switch, and lock flags are read and written through PrefsUtil under
 * string keys. updateFilterLocks combines stored collage and share flags to unlock one filter and
 * tell the user with a dialog.
 */
package com.alvoro.photogram.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.alvoro.mosaicace.R;

public class FilterUtil {
    /********************************
     * Constants
     ********************************/
    public static final int FILTER_0 = 0;
    public static final int FILTER_1 = 1;
    public static final int FILTER_2 = 2;
    public static final int FILTER_3 = 3;
    public static final int FILTER_4 = 4;
    public static final int FILTER_5 = 5;
    public static final int FILTER_6 = 6;
    public static final int FILTER_7 = 7;
    public static final int FILTER_8 = 8;
    public static final int FILTER_9 = 9;
    public static final int FILTER_10 = 10;
    public static final int FILTER_11 = 11;
    public static final int FILTER_12 = 12;
    public static final int FILTER_13 = 13;
    public static final int FILTER_14 = 14;
    public static final int FILTER_15 = 15;
    public static final int FILTER_16 = 16;
    public static final int FILTER_17 = 17;
    public static final int FILTER_18 = 18;
    public static final int FILTER_19 = 19;

    /********************************
     * Data Structure
     ********************************/
    public static final int          DEFAULT_GROUP       = 0;
    /**
     * Both defaults are 0 through PathConstants (STATE_0 and OPTION_0); getDefaultFilter returns
     * DEFAULT_STATE.
     */
    public static final int          DEFAULT_STATE       = PathConstants.STATE_0;
    public static final int          DEFAULT_OPTION      = PathConstants.OPTION_0;
    /**
     * Four groups holding 1, 5, 7 and 7 ids, and each of FILTER_0 to FILTER_19 appears exactly
     * once, so the flat index runs 0 to 19 and maps one-to-one onto ids. The order inside a group,
     * not the numeric id, fixes the flat index: index 1 is FILTER_18 and index 7 is FILTER_6.
     * Adding, removing or reordering entries shifts every later index.
     */
    public static final int[][]      FILTER_GROUPS       =
                                                                 {
                                                                         {FILTER_0},
                                                                         {FILTER_18,
                                                                                 FILTER_19,
                                                                                 FILTER_1,
                                                                                 FILTER_3,
                                                                                 FILTER_5},
                                                                         {FILTER_2,
                                                                                 FILTER_6,
                                                                                 FILTER_11,
                                                                                 FILTER_8,
                                                                                 FILTER_7,
                                                                                 FILTER_12,
                                                                                 FILTER_13},
                                                                         {FILTER_14,
                                                                                 FILTER_15,
                                                                                 FILTER_16,
                                                                                 FILTER_17,
                                                                                 FILTER_9,
                                                                                 FILTER_10,
                                                                                 FILTER_4}
                                                                 };


    /********************************
     * Utility Functions
     ********************************/
    public static int countFilters() {
        // Sums the group lengths, 1 + 5 + 7 + 7 = 20; getFilterByIndex uses this sum as its upper
        // bound.
        int groupCount = FILTER_GROUPS.length;
        int count = 0;

        for (int g = 0; g < groupCount; g++) {
            int filterCount = FILTER_GROUPS[g].length;
            count += filterCount;
        }

        return count;
    }

    /**
     * Only FILTER_0 to FILTER_3 have names; every other id, including listed ones such as
     * FILTER_4, gets the fallback "UnKnown".
     */
    public static String getFilterName(int current) {
        switch (current) {
            case FILTER_0:
                return "Normal";
            case FILTER_2:
                return "Time Capsule";
            case FILTER_1:
                return "People";
            case FILTER_3:
                return "Prospect";
        }

        return "UnKnown";
    }

    /**
     * Walks the groups while keeping a running offset. For flat index 7 the group offsets are 0, 1
     * and 6, so the index lands in group 2 at position 1 and the method returns FILTER_6. It
     * returns -1 only when the index is 20 or more.
     */
    public static int getFilterByIndex(int current) {
        int filterCount = countFilters();

        if (filterCount <= current) {
            return -1;
        }

        int groupCount = FILTER_GROUPS.length;
        int count = 0;
        int g = 0;
        int f = 0;
        // gp and fp start at 0, so an index that matches nothing, such as a negative one, returns
        // FILTER_GROUPS[0][0], which is FILTER_0.
        int gp = 0;
        int fp = 0;

        for (g = 0; g < groupCount; g++) {
            int localCount = FILTER_GROUPS[g].length;
            for (f = 0; f < localCount; f++) {
                // The loop does not stop on a match; flat indexes are unique, so at most one pair
                // is recorded.
                if ((count + f) == current) {
                    gp = g;
                    fp = f;
                }
            }
            count += localCount;
        }

        return FILTER_GROUPS[gp][fp];
    }

    /**
     * Maps a filter id to its flat index, the inverse of getFilterByIndex; -1 for an unknown id.
     */
    public static int getIndex(int id) {
        int count = 0;

        for (int g = 0; g < FILTER_GROUPS.length; g++) {
            for (int f = 0; f < FILTER_GROUPS[g].length; f++) {
                if (FILTER_GROUPS[g][f] == id) {
                    return count + f;
                }
            }
            count += FILTER_GROUPS[g].length;
        }

        return -1;
    }

    /**
     * Only DEFAULT_GROUP (0) has a name; groups 1 to 3 get "Unknown".
     */
    public static String getGroupName(int groupId) {

        switch (groupId) {
            case DEFAULT_GROUP:
                return "Normal";
        }

        return "Unknown";
    }

    /**
     * Returns DEFAULT_STATE, which is 0 and so equals FILTER_0, whatever groupId is passed.
     */
    public static int getDefaultFilter(int groupId) {
        return DEFAULT_STATE;
    }

    /**
     * Scans every group in turn; true for exactly the ids 0 to 19 listed in FILTER_GROUPS, false
     * for anything else.
     */
    public static boolean isValidFilter(int id) {
        boolean ret_val = false;

        int groupCount = FILTER_GROUPS.length;

        for (int g = 0; g < groupCount; g++) {
            int localCount = FILTER_GROUPS[g].length;
            for (int f = 0; f < localCount; f++) {
                if (id == FILTER_GROUPS[g][f]) {
                    ret_val = true;
                    return ret_val;
                }
            }
        }

        return ret_val;
    }



    /**
     * Writes false under a key built from the id, for example KEY_NEW_FILTER_17 for id 17, and
     * only when isFilterLocked reports the filter as locked.
     */
    public static void resetFilterLock(int filterId) {
        if (isFilterLocked(filterId)) {
            PrefsUtil.saveBoolean("KEY_NEW_FILTER_" + filterId, false);
        }
    }

    public static boolean isFilterLocked(int filterId) {
            return false;
    }

    public static boolean isFilterPurchased(int filterId) {

        return false;
    }
    /**
     * Stores up to three optional flags and clears KEY_LOCKED_FILTER_17 once the stored collage
     * and share flags are both true. A null argument leaves that flag as stored. The popup branch
     * and the collage branch each end the flag handling, so one call stores at most one of the
     * flags it is given, checked in the order popup, collage, share.
     */
    public static void updateFilterLocks(Activity activity, Boolean flagLockedPopup, Boolean flagCollage, Boolean flagShare) {
        // A non-null popup flag is only stored, and nothing else happens in that call. With a null
        // popup flag, the call stops when PrefsUtil reports the stored popup flag as false, so
        // collage and share handling runs only after it has been saved as true.
        if (flagLockedPopup != null) {
            PrefsUtil.saveBoolean("KEY_FLAG_LOCKED_POPUP", flagLockedPopup);
            return;
        } else if (PrefsUtil.getBoolean("KEY_FLAG_LOCKED_POPUP") == false) {
            return;
        }

        if (flagCollage != null) {
            PrefsUtil.saveBoolean("KEY_FLAG_COLLAGE", flagCollage);
        } else {
            // If both stored flags are already true, the lock is cleared again and the call
            // returns without a dialog, so the message is not shown again on later calls.
            boolean flag = PrefsUtil.getBoolean("KEY_FLAG_COLLAGE") && PrefsUtil.getBoolean("KEY_FLAG_SHARE");
            if (flag) {
                PrefsUtil.saveBoolean("KEY_LOCKED_FILTER_17", false);
                return;
            }

            if(flagShare != null) {
                PrefsUtil.saveBoolean("KEY_FLAG_SHARE", flagShare);
            }

            // Checked again after the share flag is saved. For example, with collage stored true
            // and share stored false, passing flagShare = true makes this true, clears the lock
            // and shows the dialog.
            flag = PrefsUtil.getBoolean("KEY_FLAG_COLLAGE") && PrefsUtil.getBoolean("KEY_FLAG_SHARE");
            if (flag) {
                PrefsUtil.saveBoolean("KEY_LOCKED_FILTER_17", false);

                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage(R.string.msg_filter_unlocked);
                alert.setPositiveButton(R.string.ok, null);

                AlertDialog dialog = alert.create();
                // The dialog is shown through CursorUtils.showDialog with the activity passed in,
                // so activity must be non-null on this path.
                CursorUtils.showDialog(activity, dialog);
            }
        }
    }
}
