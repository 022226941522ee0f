/*
 * Bridges Java to the native photo-montage engine through JNI: the static initializer loads the
 * EngineInterface library, and most public wrappers forward their arguments to one native method
 * and return its result unchanged. initEngine picks between a first load and a reinitialization,
 * and the mosaic calls cover setting the master photo, reading size and blending limits, running,
 * polling, stopping and reading the result. The cell-photo helpers copy native folder and photo
 * data into PresetInfo and SettingItem objects and send selections back through the same fields. A
 * static KB baseline links captureNativeMemoryBaseline to logNativeMemoryUsage, which reports
 * against it and then clears it.
 */
package com.alvoro.mosaicace;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class EngineInterface
{
    /**
     * Runs once when the class is first initialized; if the library cannot be found,
     * System.loadLibrary throws UnsatisfiedLinkError and none of the native methods below can be
     * called.
     */
    static
    {
        System.loadLibrary("EngineInterface");
    }

    /* Log debug messages */
    private static final boolean DEBUG_FLAG_ON = true;
    private static final boolean DEBUG_FLAG_OFF = false;

    private static final String TAG = "EngineInterface";
    /**
     * Native heap allocation in KB, written by captureNativeMemoryBaseline and read and then reset
     * to 0.0 by logNativeMemoryUsage.
     */
    private static double nativeMemoryBaseline = 0.0;

    // Initialize Photo Montage Engine
    public static void initEngine(String strWorkingPath, String strTempPath, String strLibraryPath)
    {
        // When the engine is already loaded it is only reinitialized, and the three path arguments
        // are not forwarded on that branch.
        if (!isPhotoMontageEngineLoaded()) // Check if the engine is loaded
        {
            // Load the photo montage engine
            loadPhotoMontageEngine(strWorkingPath, strTempPath, strLibraryPath);
        }
        else
        {
            reInitPhotoMontageEngine();
        }
    }

    public static void unloadEngine()
    {
        unLoadPhotoMontageEngine();
    }

    // Set the master photo size and tiles.
    public static void applyMasterPhotoSize(String strPath, int iOrientation, int iNumTiles)
    {
        setMasterPhotoSizeAndTiles(strPath, iOrientation, iNumTiles);
    }

    // Get the Max mosaic photo width.
    public static int readMaxMosaicPhotoWidth()
    {
        return getMaxMosaicPhotoWidth();
    }

    // Get the Max mosaic photo height.
    public static int readMaxMosaicPhotoHeight()
    {
        return getMaxMosaicPhotoHeight();
    }

    // Get the Min mosaic photo width.
    public static int readMinMosaicPhotoWidth()
    {
        return getMinMosaicPhotoWidth();
    }

    // Get the Min mosaic photo height.
    public static int readMinMosaicPhotoHeight()
    {
        return getMinMosaicPhotoHeight();
    }

    // Get the Max Blending value.
    public static float readMaxBlendingValue()
    {
        return getMaxBlendingValue();
    }

    // Get the Min Blending value.
    public static float readMinBlendingValue()
    {
        return getMinBlendingValue();
    }

    //! Set a water mark image with custom size.
    public static void applyWaterMark(byte[] WaterMarkImg, int _ImgWidth, int _ImgHeight, int _Format)
    {
        setWaterMark(WaterMarkImg, _ImgWidth, _ImgHeight, _Format);
    }

    // Run the engine's process that creates the mosaic photo.
    public static boolean runMosaicProcess(String strMongtageRecipePath, String strTempPath, int iOrientation,
            int iNumTiles, int iMosaicWidth, int iMosaicHeight, float fBlending, int iNumberOfCore, int iWaterMark)
    {
        // Returns the native result as is; readProcessMosaicPhotoState and haltMosaicProcess poll
        // and stop the same native process, and the width, height and thumbnail readers below
        // fetch what it produced.
        return processMosaicPhoto(strMongtageRecipePath, strTempPath, iOrientation, iNumTiles, iMosaicWidth,
                iMosaicHeight, fBlending, iNumberOfCore, iWaterMark);
    }

    public static int readProcessMosaicPhotoState()
    {
        return getProcessMosaicPhoto();
    }

    // Stop a looping process.
    public static void haltMosaicProcess()
    {
        stopProcessMosaicPhoto();
    }

    // Get the result mosaic photo width.
    public static int readMosaicPhotoWidth()
    {
        return getMosaicPhotoWidth();
    }

    // Get the result mosaic photo height.
    public static int readMosaicPhotoHeight()
    {
        return getMosaicPhotoHeight();
    }

    // Get the result mosaic photo thumbnail.
    public static int[] readMosaicPhotoThumbnail()
    {
        // The array's layout is set by the native side; its width and height come from the two
        // readers that follow.
        return getMosaicPhotoThumbnail();
    }

    // Get the result mosaic photo thumbnail width.
    public static int readMosaicPhotoThumbnailWidth()
    {
        return getMosaicPhotoThumbnailWidth();
    }

    // Get the result mosaic photo thumbnail height.
    public static int readMosaicPhotoThumbnailHeight()
    {
        return getMosaicPhotoThumbnailHeight();
    }

    // Analyze the cell photos of a folder.
    public static String scanCellPhoto(String strPhotoPath, String strThumbnailPath, int iOrientation)
    {
        // Returns the native string unchanged; haltCellPhotoAnalysis and completeCellPhotoAnalysis
        // are the matching stop and finish calls for this analysis.
        return analyzeCellPhoto(strPhotoPath, strThumbnailPath, iOrientation);
    }

    public static void haltCellPhotoAnalysis()
    {
        stopAnlyzeCellPhoto();
    }

    public static void completeCellPhotoAnalysis()
    {
        finishAnalyzeCellPhoto();
    }

    // Get the cell photo folder IDs
    public static int[] readCellPhotoFolderIds()
    {
        return getCellPhotoFolderIDs();
    }

    public static void loadCellPhotoFolder(final PresetInfo pi)
    {
        // The preset's columns value is the native folder ID for every lookup here, and the
        // returned array needs at least three ints or values[2] throws
        // ArrayIndexOutOfBoundsException. For example, ID 4 returning {12, 3, 1} sets rows 12,
        // spacing 3 and padding 1.
        int[] values = getCellPhotoFolderIntValues(pi.getColumns());
        pi.setRows(values[0]);
        pi.setSpacing(values[1]);
        pi.setPadding(values[2]);
        // The preset's text fields are reused: title holds the folder path, subtitle the folder
        // name and description the folder's photo path.
        pi.setTitle(getCellPhotoFolderPath(pi.getColumns()));
        Log.d(TAG, "folder path = " + pi.getTitle());
        pi.setSubtitle(getCellPhotoFolderName(pi.getColumns()));
        Log.d(TAG, "folder name = " + pi.getSubtitle());
        pi.setDescription(getCellPhotoFolderPhotoPath(pi.getColumns()));
        Log.d(TAG, "folder photo path = " + pi.getDescription());
    }

    public static int readAllCellPhotoFolderCount()
    {
        return getAllCellPhotoFolderCount();
    }

    public static int readSelectedCellPhotoFolderCount()
    {
        return getSelectedCellPhotoFolderCount();
    }

    public static void selectCellPhotoFolderAt(final PresetInfo pi, final int isSelected)
    {
        // Columns again serves as the folder ID, and padding is passed as the native isAll
        // argument, so the padding that loadCellPhotoFolder copied from values[2] decides that
        // argument.
        selectCellPhotoFolder(pi.getColumns(), pi.getPadding(), isSelected);
    }

    public static int readCellPhotoCount(int iFolderID)
    {
        return getCellPhotoCount(iFolderID);
    }

    public static void prepareCellPhotoSet(int iFolderID)
    {
        prepareCellPhotos(iFolderID);
    }

    public static void loadCellPhoto(final SettingItem settingItem, int id)
    {
        // The array needs at least two ints: count takes values[0] and value takes values[1]. For
        // example, {5, 1} gives count 5 and value 1; the subtitle then gets the photo path and the
        // title the original file name.
        int[] values = getCellPhotoValues(id);
        settingItem.setCount(values[0]);
        settingItem.setValue(values[1]);
        settingItem.setSubtitle(getCellPhotoPath(id));
        settingItem.setTitle(getCellPhotoOriginalFileName(id));
    }

    public static void selectCellPhotoEntry(final SettingItem settingItem, int id)
    {
        // Sends the item's title as the native strPhotoFullPath argument and its value as
        // isSelected, so after loadCellPhoto these are the original file name and values[1].
        selectCellPhoto(id, settingItem.getTitle(), settingItem.getValue());
    }

    public static int readAllCellPhotoCount()
    {
        return getAllCellPhotoCount();
    }

    public static int readAllSelectedCellPhotoCount()
    {
        return getAllSelectedCellPhotoCount();
    }

    public static int readSelectedCellPhotoCount(int iFolderID)
    {
        return getSelectedCellPhotoCount(iFolderID);
    }

    public static void deleteAllCellPhotoEntries()
    {
        deleteAllCellPhotos();

    }

    public static void captureNativeMemoryBaseline()
    {
        // Divides bytes by 1024.0 in floating point, so 3,145,728 bytes become 3072.0 KB.
        nativeMemoryBaseline = Debug.getNativeHeapAllocatedSize() / 1024.0;
    }

    public static void logNativeMemoryUsage(String strLabel)
    {
        Double allocatedMemory = Debug.getNativeHeapAllocatedSize() / 1024.0;
        Double heapMemory = Debug.getNativeHeapSize() / 1024.0;
        DecimalFormat tempDecimal = new DecimalFormat();
        tempDecimal.setMaximumFractionDigits(2);
        // Setting both the minimum and maximum fraction digits to 2 prints each figure with
        // exactly two decimals, e.g. 1024.5 becomes 1024.50; grouping and separators follow the
        // default locale.
        tempDecimal.setMinimumFractionDigits(2);

        Log.d(TAG, "########## NATIVE : " + strLabel + " MEMORY CHECK");
        Log.d(TAG, "start allocated heap memory " + tempDecimal.format(nativeMemoryBaseline) + "KB");
        Log.d(TAG, "current allocated heap memory " + tempDecimal.format(allocatedMemory) + "KB");
        // Used memory is current minus baseline: with a baseline of 2048.0 and a current value of
        // 3072.5 this logs 1024.50KB. Without an earlier capture the baseline is 0.0, so the
        // figure equals the whole current allocation.
        Log.d(TAG,
                "used heap memory " + tempDecimal.format(allocatedMemory - nativeMemoryBaseline) + "KB of "
                        + tempDecimal.format(heapMemory));
        Log.d(TAG, "####################");

        // Resetting makes each baseline serve a single report, so captureNativeMemoryBaseline must
        // be called again before the next measurement.
        nativeMemoryBaseline = 0.0;
    }

    /**
     * Native entry points provided by the EngineInterface library; they are public, so callers can
     * reach them without going through the wrappers above.
     */
    public static native void loadPhotoMontageEngine(String strWorkingPath, String strTempPath, String strLibraryPath);

    public static native void unLoadPhotoMontageEngine();

    public static native boolean isPhotoMontageEngineLoaded();

    public static native void reInitPhotoMontageEngine();

    public static native void setMasterPhotoSizeAndTiles(String strPath, int iOrientation, int iNumTiles);

    public static native int getMaxMosaicPhotoWidth();

    public static native int getMaxMosaicPhotoHeight();

    public static native int getMinMosaicPhotoWidth();

    public static native int getMinMosaicPhotoHeight();

    public static native float getMaxBlendingValue();

    public static native float getMinBlendingValue();

    public static native void setWaterMark(byte[] _szImg, int iWidth, int iHeight, int iFormat);

    public static native boolean processMosaicPhoto(String strMongtageRecipePath, String strTempPath, int iOrientation,
            int iNumTiles, int iMosaicWidth, int iMosaicHeight, float fBlending, int iNumberOfCore, int iWaterMark);

    public static native int getProcessMosaicPhoto();

    public static native void stopProcessMosaicPhoto();

    public static native int getMosaicPhotoWidth();

    public static native int getMosaicPhotoHeight();

    public static native int[] getMosaicPhotoThumbnail();

    public static native int getMosaicPhotoThumbnailWidth();

    public static native int getMosaicPhotoThumbnailHeight();

    public static native String analyzeCellPhoto(String strPhotoPath, String strThumbnailPath, int iOrientation);

    public static native void stopAnlyzeCellPhoto();

    public static native void finishAnalyzeCellPhoto();

    public static native int[] getCellPhotoFolderIDs();

    public static native String getCellPhotoFolderPath(int iFolderID);

    public static native String getCellPhotoFolderName(int iFolderID);

    public static native String getCellPhotoFolderPhotoPath(int iFolderID);

    public static native int[] getCellPhotoFolderIntValues(int iFolderID);

    public static native int getAllCellPhotoFolderCount();

    public static native int getSelectedCellPhotoFolderCount();

    public static native void selectCellPhotoFolder(int iFolderID, int isAll, int isSelected);

    public static native int getCellPhotoCount(int iFolderID);

    public static native void prepareCellPhotos(int iFolderID);

    public static native void selectCellPhoto(int iPhotoID, String strPhotoFullPath, int isSelected);

    public static native int[] getCellPhotoValues(int iPhotoID);

    public static native String getCellPhotoPath(int iPhotoID);

    public static native String getCellPhotoOriginalFileName(int iPhotoID);

    public static native int getAllCellPhotoCount();

    public static native int getAllSelectedCellPhotoCount();

    public static native int getSelectedCellPhotoCount(int iFolderID);

    public static native void deleteAllCellPhotos();
}
