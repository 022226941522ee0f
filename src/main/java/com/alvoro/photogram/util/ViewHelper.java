/*
 * Makes an image view show its image whole and centred, with bounds that follow the image's aspect
 * ratio.
 */
package com.alvoro.photogram.util;

import android.widget.ImageView;

/**
 * Readies an image view for an icon: shown whole, centred, sized by its image.
 */
public class ViewHelper {
    public static void prepare(ImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(true);
    }
}
