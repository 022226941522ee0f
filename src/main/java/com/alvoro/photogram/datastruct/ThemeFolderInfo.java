/*
 * A parcelable holder for one theme folder's path, name and icon number, so it can travel in
 * intents and bundles.
 */
package com.alvoro.photogram.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme folder of the CameraAce app, as it answers the read_theme_folder_info request under
 * KEY_THEME_FOLDER_INFO. path ends with '/'; iconIndex 1..10 is the camera colour.
 */
public class ThemeFolderInfo implements Parcelable {
    public String path;
    public String name;
    public int iconIndex;

    public static final Parcelable.Creator<ThemeFolderInfo> CREATOR = new Parcelable.Creator<ThemeFolderInfo>() {
        @Override
        public ThemeFolderInfo createFromParcel(Parcel in) {
            // Fields are read back in the order writeToParcel writes them (path, name, iconIndex);
            // changing one order without the other mixes them up.
            ThemeFolderInfo info = new ThemeFolderInfo();
            info.path = in.readString();
            info.name = in.readString();
            info.iconIndex = in.readInt();
            return info;
        }

        @Override
        public ThemeFolderInfo[] newArray(int size) {
            return new ThemeFolderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
        out.writeString(name);
        out.writeInt(iconIndex);
    }
}
