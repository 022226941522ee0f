package com.alvoro.mosaicace;

import android.widget.ImageView;

class MosaicAceMainActivity$9
    implements Runnable
{
    final MosaicAceMainActivity activity;
    final ImageView imageView;

    MosaicAceMainActivity$9(MosaicAceMainActivity mosaicacemainactivity, ImageView imageview)
    {
        activity = mosaicacemainactivity;
        imageView = imageview;
    }

    @Override
    public void run()
    {
        // 0 is View.VISIBLE; as a Runnable, this must run on the UI thread.
        imageView.setVisibility(0);
    }
}
