/*
 * An ImageView subclass that adds only the two constructors needed to build it in code or inflate
 * it from layout XML.
 */
package com.alvoro.mosaicace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The magnifier's image inside layout hover_round_image.
 */
public class RoundImageView extends ImageView {
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
