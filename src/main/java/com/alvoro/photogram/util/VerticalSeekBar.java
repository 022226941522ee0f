/*
 * Turns a standard SeekBar into a vertical control by swapping width and height during measuring
 * and sizing and by rotating the canvas before drawing. Touch input is converted to progress with
 * the top end as the maximum. The bar then calls its own listener methods directly to push changes
 * into the hosting quality activity. That activity is held in a field set by setContext, which
 * must be called before any touch arrives, because onProgressChanged and onStopTrackingTouch
 * dereference it.
 */
package com.alvoro.photogram.util;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.alvoro.mosaicace.MosaicAceCustomQualityActivity;

public class VerticalSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * True from ACTION_DOWN until ACTION_UP; passed as the fromUser argument to onProgressChanged.
     */
    public boolean touching = false;
    CountDownTimer            countDownTimer;
    MosaicAceCustomQualityActivity activity;
    boolean                   tracking = false;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // Width and height are swapped so the bar is laid out vertically.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped sizing at the current size, so the rotated bar lays itself out again
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and then swapping the result makes the horizontal track's
        // length follow the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees lays the track along the vertical axis; translating by
        // -getHeight() brings the rotated drawing back inside the view's bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, which leaves the event to other views.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // falls through to update the progress
            case MotionEvent.ACTION_MOVE:
                // Progress is measured from the bottom: with max 100 and height 400, y = 100 gives
                // 100 - 25 = 75, y = 0 gives 100 and y = 400 gives 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                // The same value is computed again and passed straight to this class's listener
                // method, with touching as fromUser.
                onProgressChanged(this, getMax() - (int) (getMax() * event.getY() / getHeight()), touching);
                break;

            case MotionEvent.ACTION_UP:
                onStopTrackingTouch(this);
                touching = false;
                break;
        }

        // Returning true while enabled keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The seekBar, progress and fromUser arguments are not read; the activity recomputes from
        // its own state.
        activity.updatePhotoCount();
        activity.updatePhotoCountLayout();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.updatePhotoCount();

        // The master photo is reloaded only when this bar is the activity's photo count slider.
        if (seekBar == activity.photoCountSlider) {
            activity.loadMasterPhoto(MosaicAceCustomQualityActivity.masterPhotoPath, MosaicAceCustomQualityActivity.masterOrientation, activity.photoCount);
        }

        // Clamps blendingFactor into the range blendingLower to blendingUpper; for example, 120
        // with an upper bound of 100 becomes 100.
        if (activity.blendingFactor < activity.blendingLower) {
            activity.blendingFactor = activity.blendingLower;
        }
        if (activity.blendingFactor > activity.blendingUpper) {
            activity.blendingFactor = activity.blendingUpper;
        }
        activity.updateBlendingLayout(true);

        // Width is clamped to its range, and whenever it is clamped the height is set from the
        // matching bound, so both stay at the minimum or maximum size together.
        if (activity.mosaicWidth < activity.mosaicMinWidth) {
            activity.mosaicWidth = activity.mosaicMinWidth;
            activity.mosaicHeight = activity.mosaicMinHeight;
        }
        if (activity.mosaicWidth > activity.mosaicMaxWidth) {
            activity.mosaicWidth = activity.mosaicMaxWidth;
            activity.mosaicHeight = activity.mosaicMaxHeight;
        }
        activity.updateResolutionLayout(true);
    }

    public void setContext(Context context) {
        // The cast throws ClassCastException for any context that is not that activity.
        activity = (MosaicAceCustomQualityActivity) context;
    }
}
