package com.alvoro.mosaicace;

import android.content.DialogInterface;

class MosaicAceMainActivity$8
    implements android.content.DialogInterface.OnCancelListener
{
    final MosaicAceMainActivity activity;

    MosaicAceMainActivity$8(MosaicAceMainActivity mosaicacemainactivity)
    {
        activity = mosaicacemainactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        // Cancelling by back key or outside touch skips the click listener, so the flag is reset
        // here too.
        activity.dialogShowing = false;
    }
}
