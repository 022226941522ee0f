package com.alvoro.mosaicace;

import android.content.DialogInterface;

class MosaicAceMainActivity$7
    implements android.content.DialogInterface.OnClickListener
{
    final MosaicAceMainActivity activity;

    MosaicAceMainActivity$7(MosaicAceMainActivity mosaicacemainactivity)
    {
        activity = mosaicacemainactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Clears the flag when a button closes the dialog, so another dialog can be shown.
        activity.dialogShowing = false;
    }
}
