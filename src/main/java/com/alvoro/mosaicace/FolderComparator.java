/*
 * Sorts folders so that those findThemeFolder matches come before the rest, ordering each group by
 * subtitle with the case-sensitive String.compareTo. The raw Comparator casts both arguments to
 * PresetInfo, so any other type throws ClassCastException.
 */
package com.alvoro.mosaicace;

import java.util.Comparator;

public class FolderComparator implements Comparator {
  final MosaicAceCellPhotosActivity activity;

  public FolderComparator(MosaicAceCellPhotosActivity ctx) {
    activity = ctx;
  }

  @Override
  public int compare(Object object1, Object object2) {
    return compareItems((PresetInfo) object1, (PresetInfo) object2);
  }

  public int compareItems(PresetInfo info1, PresetInfo info2) {
    if (activity.findThemeFolder(info1) != null) {
      if (activity.findThemeFolder(info2) != null) {
        return info1.getSubtitle().compareTo(info2.getSubtitle());
      } else {
        return -1;
      }
    } else {
      if (activity.findThemeFolder(info2) != null) {
        return 1;
      } else {
        return info1.getSubtitle().compareTo(info2.getSubtitle());
      }
    }
  }
}
