/*
 * Relays gesture callbacks from a GestureDetector to the GalleryAdapter's listener. On a confirmed
 * tap it passes the adapter's last touched view, and for drags it halves the scroll distances.
 */
package com.alvoro.photogram;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * forwards the gestures to the adapter's GestureCallback
 */
class GestureForwarder extends GestureDetector.SimpleOnGestureListener {

    final GalleryAdapter gallery;

    GestureForwarder(GalleryAdapter gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // The listener is read directly, and the adapter feeds the detector only while the
        // listener is non-null.
        gallery.listener.onItemTap(gallery.currentView);
        return super.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        gallery.listener.onTapUp(event);
        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A 40px scroll is reported as a 20px drag.
        gallery.listener.onDrag(e1, e2, distanceX / 2f, distanceY / 2f);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        gallery.listener.onFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
