/*
 * Passes fling gestures from a GestureDetector on to the ViewTouchImage given at construction,
 * starting the fling at the second event's position.
 */
package com.alvoro.photogram;

import android.view.GestureDetector;
import android.view.MotionEvent;

// ==================================================
// Fling Listener
// ==================================================
class ViewFlingListener extends GestureDetector.SimpleOnGestureListener {
	final ViewTouchImage	view;

	ViewFlingListener(ViewTouchImage view) {
		this.view = view;
	}

	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY){
		if(view.touchMode==1) view.fling(velocityX, velocityY, (int)e2.getX(),(int)e2.getY());
		// Returns true even when touchMode is not 1, so each fling counts as consumed.
		return true;
	}
}
