/*
 * Provides typed save and read helpers plus integer-list storage on the "ThemePreference" file,
 * deciding on each call which package's copy of that file to use. Every method repeats the same
 * steps: take PApp.getContext(), try to swap in the context of the package named in the code, open
 * the file in MODE_MULTI_PROCESS, then read, or write and commit. No state is kept between calls,
 * so the chosen file can change once that package is installed or removed. Values written to this
 * app's own copy are not seen through the other package's copy. Integer lists use numbered keys
 * with a "_size" counter, so saveIntList and loadIntList must share the key.
 */
package com.alvoro.photogram.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alvoro.photogram.PApp;

import java.util.ArrayList;
import java.util.List;

// Every method opens the theme preferences of another package and falls back
// to this app's own context when that package is not installed.
@SuppressWarnings("deprecation")
@SuppressLint("InlinedApi")
public class ThemePrefsUtil {
    static public final String THEME_PREFS_NAME = "UtilThemePrefs";

    /**
     * Name of the preferences file every method opens, in whichever package context was chosen.
     */
    static public final String THEME_PREFERENCE = "ThemePreference";
    static public final String KEY_THEME_LIST = "KEY_THEME_LIST";
    static public final String KEY_THEME_NAME_ = "KEY_THEME_NAME_";
    static public final String KEY_ICON_ = "KEY_ICON_";
    static public final String KEY_FILTER_ = "KEY_FILTER_";
    static public final String KEY_FRAME_ = "KEY_FRAME_";
    static public final String KEY_FRAME_DATE = "KEY_FRAME_DATE";

    static public final String KEY_THEME_PATH_ = "KEY_THEME_PATH_";
    static public final String KEY_SAVE_ORIGINAL = "KEY_SAVE_ORIGINAL";
    static public final String KEY_MUSIC_NAME = "KEY_MUSIC_NAME";
    static public final String KEY_MUSIC_PATH = "KEY_MUSIC_PATH";
    static public final String KEY_SLIDE_REVERSE = "KEY_SLIDE_REVERSE";
    static public final String KEY_SLIDE_STYLE = "KEY_SLIDE_STYLE";
    static public final String KEY_SLIDE_INTERVAL = "KEY_SLIDE_INTERVAL";

    static public void saveIntList(String aKey, List<Integer> aList){
        Context context = PApp.getContext();
        // The context from createPackageContext with flags 0 points at that package's data
        // directory, so getSharedPreferences below opens that package's file. Whether it can be
        // read depends on this process having access to that directory.
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it since it was last loaded; the mode is deprecated, which the class annotations
        // silence.
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        // Entries past the new size are removed first: replacing a 4-item list with a 2-item one
        // deletes "_0" to "_3", then writes "_0" and "_1", so "_2" and "_3" do not linger.
        int oldCount = prefs.getInt(aKey + "_size", 0);
        for( int i = 0 ; i < oldCount ; i ++ ){
            ed.remove(aKey + "_" + i);
        }
        for( int i = 0 ; i < aList.size() ; i++ ){
            ed.putInt(aKey + "_" + i, aList.get(i) );
        }
        // Removals, elements and the new count go out in one commit, so another reader sees the
        // list and its size change together.
        ed.putInt(aKey + "_size", aList.size() );
        ed.commit();
    }

    static public ArrayList<Integer> loadIntList(String aKey){
        Context context = PApp.getContext();
        try {
            // Same package lookup as saveIntList, so a list saved while that package was absent is
            // read back only while it stays absent.
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            // null comes back only when no preferences object exists; an unsaved key gives an
            // empty list because the count defaults to 0.
            return null;
        }

        int size = prefs.getInt(aKey + "_size", 0);
        ArrayList<Integer> list = new ArrayList<Integer>(size);
        for( int i = 0 ; i < size ; i ++ ){
            // For aKey "KEY_THEME_LIST" with size 3, this reads "KEY_THEME_LIST_0" through
            // "KEY_THEME_LIST_2"; an element key that is absent reads as -1.
            list.add( prefs.getInt(aKey + "_" + i, -1) );
        }
        return list;
    }

    /**
     * Removes aKey from the theme preferences.
     */
    static public void checkThemePrefs(String aKey){
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        // remove and commit run in one chain; removing an absent key still commits and leaves the
        // stored values unchanged.
        prefs.edit().remove(aKey).commit();
    }

    static public void saveInt(String aKey, int aValue){
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        // commit writes synchronously, so a process that reloads the file through
        // MODE_MULTI_PROCESS after this returns can see the value.
        prefs.edit().putInt(aKey, aValue).commit();
    }

    static public int getInt(String aKey) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return 0;
        }
        // A stored 0 and an absent key both return 0; a key saved with another type throws
        // ClassCastException here.
        return prefs.getInt(aKey, 0);
    }

    static public int getIntWithDefault(String aKey, int defaultValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return defaultValue;
        }
        // defaultValue covers only an absent key or an absent preferences object.
        return prefs.getInt(aKey, defaultValue);
    }

    static public void saveFloat(String aKey, float aValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        prefs.edit().putFloat(aKey, aValue).commit();
    }

    static public float getFloat(String aKey) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return 0;
        }
        // 0 for an absent key, as with getInt.
        return prefs.getFloat(aKey, 0);
    }

    static public float getFloatWithDefault(String aKey, float defaultValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return defaultValue;
        }
        // Returns defaultValue when the key is absent.
        return prefs.getFloat(aKey, defaultValue);
    }

    static public void saveLong(String aKey, long aValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        prefs.edit().putLong(aKey, aValue).commit();
    }

    static public long getLong(String aKey) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return 0;
        }
        // Absent keys read as 0L.
        return prefs.getLong(aKey, 0);
    }

    static public void saveBoolean(String aKey, boolean aValue){
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        prefs.edit().putBoolean(aKey, aValue).commit();
    }

    static public boolean getBoolean(String aKey) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return false;
        }
        // false covers both an absent key and a stored false.
        return prefs.getBoolean(aKey, false);
    }

    static public void saveString(String aKey, String aValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( null == prefs ){
            return;
        }
        // A null aValue makes the editor remove aKey rather than store a value.
        prefs.edit().putString(aKey, aValue).commit();
    }

    static public String getString(String aKey) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return null;
        }
        // Null signals an absent key, so callers must check it before use.
        return prefs.getString(aKey, null);
    }

    static public String getStringWithDefault(String aKey, String defaultValue) {
        Context context = PApp.getContext();
        try {
            context = PApp.getContext().createPackageContext("com.alvoro.cameraace", 0);
        } catch (PackageManager.NameNotFoundException e) {}
        SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE, Context.MODE_MULTI_PROCESS);
        if( prefs == null ){
            return defaultValue;
        }
        // Returns defaultValue when the key is absent or no preferences object exists.
        return prefs.getString(aKey, defaultValue);
    }

}
