package com.alvoro.mosaicace;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

class MosaicAceMainActivity$6
    implements android.content.DialogInterface.OnClickListener
{
    final MosaicAceMainActivity activity;
    final MenuItem menuItem;

    MosaicAceMainActivity$6(MosaicAceMainActivity mosaicacemainactivity, MenuItem menuitem)
    {
        activity = mosaicacemainactivity;
        menuItem = menuitem;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        int position = ((android.widget.AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).position;
        String path = activity.fileAdapter.getPath(position);
        // A null or empty path gets only the invalid-file toast; nothing is released or removed.
        if (path != null && path.length() > 0)
        {
            ExifRotator.releaseFile(path);
            MosaicAceMainActivity.removeFile(path);
            activity.refreshFileList();
            // The list is refreshed first so this selects the row before the deleted one in the
            // new list.
            activity.updateSelection(position - 1);
            // Duration 1 is Toast.LENGTH_LONG; the message shows the deleted path on its own line.
            Toast.makeText(activity, (new StringBuilder()).append(activity.getString(R.string.file_delete)).append("\n").append(path).toString(), 1).show();
            return;
        } else
        {
            Toast.makeText(activity, R.string.toast_file_is_invalid, 1).show();
            return;
        }
    }
}
