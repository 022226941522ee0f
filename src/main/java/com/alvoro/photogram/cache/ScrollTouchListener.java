/*
 * Reports a list's scroll state from its raw touches without taking those touches from the list.
 * Each gesture passes DOWN, then MOVE, then UP or CANCEL through onTouch. downY, dragging and the
 * velocity tracker carry state between those calls and are reset when the gesture ends.
 */
package com.alvoro.photogram.cache;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Turns a list's touches into scroll-state callbacks: a drag is TOUCH_SCROLL, a release faster
 * than the fling velocity is FLING, any other release IDLE. The touches are not consumed.
 */
public class ScrollTouchListener implements View.OnTouchListener {
    private final AbsListView.OnScrollListener listener;
    private VelocityTracker tracker;
    private float downY;
    private boolean dragging;

    public ScrollTouchListener(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cast means this listener may only be attached to an AbsListView.
        AbsListView list = (AbsListView) view;
        ViewConfiguration config = ViewConfiguration.get(view.getContext());
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        // Every event, DOWN included, goes into the tracker before the switch, so the velocity
        // read at release covers the whole gesture.
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts as a drag only once it passes the touch slop: with a 16 px slop, a
                // 10 px move reports nothing and a 20 px move reports TOUCH_SCROLL. It reports
                // only once, because dragging then stays true.
                if (!dragging && Math.abs(event.getY() - downY) > config.getScaledTouchSlop()) {
                    dragging = true;
                    listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, the unit of the minimum fling velocity.
                tracker.computeCurrentVelocity(1000);
                boolean fling = dragging && Math.abs(tracker.getYVelocity()) > config.getScaledMinimumFlingVelocity();
                listener.onScrollStateChanged(list, fling ? AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        : AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                // The tracker is recycled and cleared, so the next gesture obtains a fresh one.
                tracker.recycle();
                tracker = null;
                dragging = false;
                break;
        }
        return false;
    }
}
