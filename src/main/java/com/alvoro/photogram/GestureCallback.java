/*
 * Receives gestures on the gallery's album tile, forwarded from GestureForwarder.
 */
package com.alvoro.photogram;

import android.view.MotionEvent;
import android.view.View;

public interface GestureCallback {
    void onFling(MotionEvent start, MotionEvent finish, float horizontalSpeed, float verticalSpeed);

    void onItemTap(View view);

    void onTapUp(MotionEvent event);

    /**
     * The distances arrive already halved by the forwarder.
     */
    void onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
