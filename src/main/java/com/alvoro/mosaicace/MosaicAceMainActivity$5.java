package com.alvoro.mosaicace;

import android.view.MotionEvent;
import android.view.View;

class MosaicAceMainActivity$5
    implements android.view.View.OnTouchListener
{
    final MosaicAceMainActivity activity;

    MosaicAceMainActivity$5(MosaicAceMainActivity mosaicacemainactivity)
    {
        activity = mosaicacemainactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returning false leaves the touch unconsumed, so the view still handles it after the
        // detector sees it.
        activity.gestureDetector.onTouchEvent(motionevent);
        return false;
    }
}
