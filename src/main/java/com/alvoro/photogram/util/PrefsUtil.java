/*
 * Stores and reads single int, float, long, boolean and String values, plus whole integer lists,
 * in the app's default shared preferences. Every method looks those preferences up afresh through
 * PApp.getContext(), so that context must exist before the first call. Each save method opens an
 * editor, puts one key and commits synchronously, so the value is on disk when the call returns.
 * Each getter returns a fixed fallback (0, false or null) or the caller's default when the key is
 * absent. The string constants are the key names callers pass in; reading a key with a different
 * type than it was saved with throws ClassCastException.
 */
package com.alvoro.photogram.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;

import com.alvoro.photogram.PApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecation warnings are silenced because android.preference.PreferenceManager, used in every
 * method, is deprecated in the platform.
 */
@SuppressWarnings("deprecation")
abstract public class PrefsUtil extends BaseAdapter {
    static public final String PREFS_NAME = "UtilPrefs";

    static public final String KEY_INSTALLED_SAMPLE_PHOTOS = "KEY_INSTALLED_SAMPLE_PHOTOS";

    static public final String KEY_CAMERA_ACE_VERSION = "KEY_CAMERA_ACE_VERSION";
    static public final String KEY_CURRENT_VERSION_COEDE = "KEY_CURRENT_VERSION_COEDE";
    static public final String KEY_CURRENT_ANNOUNCEMENT_VERSION = "KEY_CURRENT_ANNOUNCEMENT_VERSION";
    static public final String KEY_NEW_ANNOUNCEMENT_VERSION = "KEY_NEW_ANNOUNCEMENT_VERSION";
    static public final String KEY_ANNOUNCEMENT_URL = "KEY_ANNOUNCEMENT_URL";

    static public final String KEY_LAST_EFFECT_ITEM_IN_GROUP = "KEY_LAST_EFFECT_ITEM_IN_GROUP";

    static public final String KEY_GALLERY_LAST_SELECTION = "KEY_GALLERY_LAST_SELECTION";
    static public final String KEY_GALLERY_MODE = "KEY_GALLERY_MODE";

    static public final String KEY_IS_FIRST_DRAWING_FOR_DEFAULT_COLOR = "KEY_IS_FIRST_DRAWING_FOR_DEFAULT_COLOR";

    static public final String KEY_DO_NOT_SHOW_TUTORIAL = "KEY_DO_NOT_SHOW_TUTORIAL";
    static public final String KEY_DO_NOT_SHOW_GUIDE_DRAW = "KEY_DO_NOT_SHOW_GUIDE_DRAW";
    static public final String KEY_DO_NOT_SHOW_GUIDE_THEME = "KEY_DO_NOT_SHOW_GUIDE_THEME";

    static public final String KEY_RATE_COMPLETED = "KEY_RATE_COMPLETED";
    static public final String KEY_RATE_SAVE_COUNT = "KEY_RATE_SAVE_COUNT";

    static public final String KEY_LOCKED_FILTER_ = "KEY_LOCKED_FILTER_";
    static public final String KEY_FLAG_LOCKED_POPUP = "KEY_FLAG_LOCKED_POPUP";
    static public final String KEY_FLAG_COLLAGE = "KEY_FLAG_COLLAGE";
    static public final String KEY_FLAG_SHARE = "KEY_FLAG_SHARE";

    static public final String KEY_NEW_FILTER_ = "KEY_NEW_FILTER_";
    static public final String KEY_NEW_FRAME_ = "KEY_NEW_FRAME_";

    static public final String KEY_GROUP_DATA_FILTER = "KEY_GROUP_DATA_FILTER";
    static public final String KEY_GROUP_DATA_FRAME = "KEY_GROUP_DATA_FRAME";

    static public final String KEY_SHARE_FILE_INDEX = "KEY_SHARE_FILE_INDEX";
    static public final String KEY_OUTOFMEMORY = "KEY_OUTOFMEMORY";




    // Stores the list as "<key>_<index>" entries plus a "<key>_size" count.
    static public void saveIntList(String aKey, List<Integer> aList){
        // Each call fetches the preferences again; the framework caches one instance per file, so
        // repeated lookups return the same object rather than rereading the file.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());
        if( null == prefs ){
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        if( null == ed ){
            return;
        }
        // Old element keys are cleared before the new ones are written. If the stored list had 5
        // items and the new one has 3, keys "_3" and "_4" would otherwise stay in the file, even
        // though loadIntList never reads past the new size.
        int oldCount = prefs.getInt(aKey + "_size", 0);
        for( int i = 0 ; i < oldCount ; i ++ ){
            ed.remove(aKey + "_" + i);
        }

        for( int i = 0 ; i < aList.size() ; i++ ){
            ed.putInt(aKey + "_" + i, aList.get(i) );
        }

        // The count goes into the same editor as the elements, so one commit stores both together.
        ed.putInt(aKey + "_size", aList.size() );
        // commit blocks the calling thread until the write finishes; its success flag is ignored.
        ed.commit();
    }

    static public ArrayList<Integer> loadIntList(String aKey){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());
        if( null == prefs ){
            return null;
        }

        // An absent count yields 0, so an unsaved key gives an empty list rather than null; null
        // comes back only when no preferences object is available.
        int size = prefs.getInt(aKey + "_size", 0);
        ArrayList<Integer> list = new ArrayList<Integer>(size);
        for( int i = 0 ; i < size ; i ++ ){
            // For aKey "ids" and size 2, this reads "ids_0" and "ids_1"; an element key that is
            // absent is read as -1.
            list.add( prefs.getInt(aKey + "_" + i, -1) );
        }
        return list;
    }

    static public void saveInt(String aKey, int aValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        if( null == prefs ){
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if( null == edit ){
            return;
        }

        edit.putInt(aKey, aValue );

        edit.commit();
    }

    static public int getInt(String aKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // A stored 0 and an absent key both give 0; use getIntWithDefault with a value never
        // stored to tell them apart.
        return null == prefs ? 0 : prefs.getInt(aKey, 0);
    }

    static public int getIntWithDefault(String aKey, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        return null == prefs ? defaultValue : prefs.getInt(aKey, defaultValue);
    }

    static public void saveFloat(String aKey, float aValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        if( null == prefs ){
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if( null == edit ){
            return;
        }

        edit.putFloat(aKey, aValue );
        edit.commit();
    }

    static public float getFloat(String aKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // As with getInt, 0 stands for both a stored zero and an absent key.
        return null == prefs ? 0 : prefs.getFloat(aKey, 0);
    }

    static public float getFloatWithDefault(String aKey, float defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        return null == prefs ? defaultValue : prefs.getFloat(aKey, defaultValue);
    }

    static public void saveLong(String aKey, long aValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        if( null == prefs ){
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if( null == edit ){
            return;
        }

        edit.putLong(aKey, aValue );
        edit.commit();
    }

    static public long getLong(String aKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // Absent keys read as 0L.
        return null == prefs ? 0 : prefs.getLong(aKey, 0);
    }

    static public void saveBoolean(String aKey, boolean aValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        if( null == prefs ){
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if( null == edit ){
            return;
        }

        edit.putBoolean(aKey, aValue );
        edit.commit();
    }

    static public boolean getBooleanWithDefault(String aKey, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        return null == prefs ? false : prefs.getBoolean(aKey, defaultValue);
    }

    static public boolean getBoolean(String aKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // false covers both an absent key and a stored false.
        return null == prefs ? false : prefs.getBoolean(aKey, false);
    }

    static public void saveString(String aKey, String aValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        if( null == prefs ){
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        if( null == edit ){
            return;
        }

        // Passing null for aValue makes the editor remove aKey instead of storing a value, so a
        // later getString returns null or the default.
        edit.putString(aKey, aValue );
        edit.commit();
    }

    static public String getString(String aKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // Callers must null-check the result, since an absent key yields null.
        return null == prefs ? null : prefs.getString(aKey, null);
    }

    static public String getStringWithDefault(String aKey, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PApp.getContext());

        // Returns defaultValue when the key is absent or no preferences object exists.
        return null == prefs ? defaultValue : prefs.getString(aKey, defaultValue);
    }
}
