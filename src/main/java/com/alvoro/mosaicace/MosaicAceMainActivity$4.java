package com.alvoro.mosaicace;

import android.view.ContextMenu;
import android.view.View;

class MosaicAceMainActivity$4 implements View.OnCreateContextMenuListener
{
    final MosaicAceMainActivity activity;

    MosaicAceMainActivity$4(MosaicAceMainActivity mosaicacemainactivity)
    {
        activity = mosaicacemainactivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        try
        {
            // Row 0 gets no menu. A menuInfo that is not an AdapterContextMenuInfo throws here,
            // gets printed, and leaves the menu empty.
            if (((android.widget.AdapterView.AdapterContextMenuInfo)contextmenuinfo).position != 0)
            {
                contextmenu.add(0, 1, 0, R.string.delete);
                contextmenu.add(0, 2, 0, R.string.view);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
