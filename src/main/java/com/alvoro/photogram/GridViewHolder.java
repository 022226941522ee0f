/*
 * Keeps a grid cell's ImageView, stored as the view tag for bindView.
 */
package com.alvoro.photogram;

import android.widget.ImageView;

class GridViewHolder {
    ImageView thumb;

    boolean loaded;
}
