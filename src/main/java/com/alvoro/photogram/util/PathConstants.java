/*
 * Collects app-wide constants: activity request codes, image size limits, storage folder paths,
 * intent and preference key strings, and small numeric codes for options, states, layouts, modes,
 * styles and levels. The folder paths are computed once, when the class loads, from the external
 * storage root, so later changes to that root are not picked up. Key strings are matched by value,
 * so any change to one must be made for every reader and writer, and values already saved under
 * the old text will not be found.
 */
package com.alvoro.photogram.util;

import android.os.Environment;

/**
 * Constants for current application.
 */
public class PathConstants {

    /**
     * The four request codes are distinct values, so a result handler can tell the pick, gallery,
     * camera and share requests apart by code alone.
     */
    public static final int REQUEST_CODE_PICK = 52;
    public static final int REQUEST_CODE_GALLERY = 1888;
    public static final int REQUEST_CODE_CAMERA = 1337;
    public static final int REQUEST_CODE_SHARE = 103;

    public static final int MAX_IMAGE_DIMENSION = 300;
    public static final int MAX_SIDE_LENGTH = 1280;

    // Basic folder path definitions
    public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().toString();
    /**
     * Built from the storage root once, when the class loads: root +
     * /Android/data/com.alvoro.cameraace.
     */
    public static final String APP_DATA_ROOT = EXTERNAL_STORAGE_ROOT + "/Android/data/com.alvoro.cameraace";
    /**
     * Both folders sit one level below APP_DATA_ROOT, so they follow any change to that path.
     */
    public static final String DOWNLOAD_FOLDER = APP_DATA_ROOT + "/download";
    public static final String TEMP_FOLDER = APP_DATA_ROOT + "/temp";
    /**
     * Built directly on the storage root rather than under APP_DATA_ROOT. The next two constants
     * nest one and two levels below it, so changing this path moves them too.
     */
    public static final String CAMERAACE_FOLDER = EXTERNAL_STORAGE_ROOT + "/CameraAce";
    public static final String MOSAICACE_FOLDER = CAMERAACE_FOLDER + "/MosaicAce";
    public static final String MOSAIC_TEMP_FOLDER = MOSAICACE_FOLDER + "/_temp_";
    /**
     * Also built on the storage root, beside the folder above rather than inside it.
     */
    public static final String SHARE_FOLDER = EXTERNAL_STORAGE_ROOT + "/CameraAceShare";

    // File names and folder names for current app
    public static final String APP_FOLDER_NAME = "MosaicAce";
    public static final String MOSAIC_JPG_FILE_NAME = "MosaicAce.jpg";
    public static final String COLLAGE_JPG_FILE_NAME = "collage.jpg";
    public static final String COLLAGE_FOLDER_NAME = "MosaicAce_Collage";
    public static final String TRANSFORMED_PREFIX = "TRANSFORMED_";

    public static final String  APP_CODE                     = "YOUR_APP_CODE";
    // Package Name and Main Activity Full Name definition
    public static final String  CAMERAACE_PACKAGE            = "com.alvoro.cameraace";
    public static final String  MOSAICACE_PACKAGE            = "com.alvoro.mosaicace";
    public static final String  BLOSSOM_PACKAGE              = "com.alvoro.mosaicace.blossom";
    /**
     * A fully qualified class name held as a plain string; nothing checks it at compile time, so
     * it must be updated by hand if that class is renamed or moved.
     */
    public static final String  MAIN_ACTIVITY_CLASS          = "com.alvoro.photogram.MainActivity";
    public static final String MARKET_URL = "http://market.android.com/details?id=com.alvoro.cameraace";
    public static final String API_KEY                      = "YOUR_API_KEY";

    // Theme folder information key
    public static final String  THEME_FOLDER_INFO_KEY        = "KEY_THEME_FOLDER_INFO";

    // Action names
    public static final String  ACTION_CREATE_MOSAIC         = "CreateMosaic_Action";
    /**
     * Action names are plain strings, so senders and receivers must use these constants to match.
     */
    public static final String  ACTION_SELECT_MASTER_PHOTO   = "SelectMasterPhoto_Action";
    public static final String  ACTION_REFRESH_CELL_PHOTOS   = "RefreshCellPhotos_Action";
    public static final String  ACTION_SHARE_MOSAIC          = "ShareMosaic_Action";
    public static final String  ACTION_LAUNCH_CAMERA         = "LaunchCamera_Action";
    public static final String  ACTION_PRINT_MOSAIC          = "PrintMosaic_Action";

    public static final String  SAVE_INSTANCE_STATE_KEY      = "MosaicAceSaveInstanceState";
    public static final String ANNOUNCEMENT_FILE_NAME = "announcement.xml";
    public static final String  CAMERA_PHOTO_PATH_KEY        = "CAMERA_PHOTO_PATH";
    /**
     * MASTER_PHOTO_PATH_KEY and MASTER_PHOTO_PATH_PREF hold different strings, so a value stored
     * under one is not found under the other.
     */
    public static final String  MASTER_PHOTO_PATH_KEY        = "KEY_MASTER_PHOTO_PATH";
    public static final String  MASTER_PHOTO_PATH_PREF       = "MASTER_PHOTO_PATH";
    public static final String  MOSAIC_PHOTO_PATH_KEY        = "MOSAIC_PHOTO_PATH";
    public static final String  CAPTION_TEXT_KEY              = "KEY_CAPTION_TEXT";
    public static final String  CAPTION_DATE_KEY              = "KEY_CAPTION_DATE";
    public static final String  DATE_IN_MILLIS_KEY              = "KEY_DATEINMILLIS";
    public static final String  FIRST_TIME_RUN_KEY           = "FIRST_TIME_RUN";
    public static final String  FIRST_HELP_MASTER_KEY        = "FIRST_HELP_MASTER";
    public static final String  FIRST_HELP_CELL_KEY          = "FIRST_HELP_CELL";
    public static final String  FIRST_HELP_VIEW_KEY          = "FIRST_HELP_VIEW";
    public static final String  FIRST_HELP_SETTING_KEY       = "FIRST_HELP_SETTING";
    public static final String  FIRST_HELP_VIEWER_KEY        = "FIRST_HELP_VIEWER";

    public static final String KEY_NO_SPLASH_ANIMATION = "KEY_NO_SPLASH_ANIMATION";
    public static final String  KEY_FILE_PATH                = "KEY_FILE_PATH";
    public static final String  KEY_FILE_NAME                = "KEY_FILE_NAME";
    public static final String  KEY_MIME_TYPE                = "KEY_MIME_TYPE";

    /**
     * A custom intent action string; a sender and a receiver match only when both use exactly this
     * text.
     */
    public static final String  READ_THEME_FOLDER_INFO_ACTION = "alvoro.cameraace.intent.action.read_theme_folder_info";
    public static final String  CURRENT_GROUP_KEY            = "KEY_CURRENT_GROUP";
    public static final String  EFFECT_GROUP_KEY              = "KEY_EFFECT_GROUP";
    public static final String  EFFECT_TYPE_KEY               = "KEY_EFFECT_TYPE";
    public static final String  SAVE_ENABLE_ON_FIRST_KEY      = "KEY_SAVE_ENABLE_ON_FIRST";
    public static final String  ORIGINAL_FILE_PATH_KEY               = "KEY_ORIGINAL_FILE_PATH";
    public static final String  CLEAR_MASTER_PHOTO_KEY          = "KEY_CLEAR_MASTER_PHOTO";
    public static final String INITIAL_THEME_SELECT_KEY = "KEY_INITIAL_THEME_SELECT";

    public static final String FRAME_STYLE_KEY          = "KEY_FRAME_STYLE";
    public static final String EDIT_MODE_KEY                = "KEY_EDIT_MODE";
    public static final String MAKING_DATE_KEY                = "KEY_MAKING_DATE";


    public static final String  LAUNCH_FROM_CAMERAACE_KEY    = "KEY_LAUNCH_FROM_CAMERAACE";
    public static final String  INFO_FILE_NAME_KEY           = "KEY_INFO_FILE_NAME";
    public static final String  INFO_FILE_ADDED_KEY          = "KEY_INFO_FILE_ADDED";
    public static final String  INFO_FILE_MODIFIED_KEY       = "KEY_INFO_FILE_MODIFIED";
    public static final String COLLAGE_PHOTO_LIST_KEY       = "KEY_COLLAGE_PHOTO_LIST";

    // Print
    public static final String PRINT_ACTION             = "alvoro.cameraace.intent.action.print";
    public static final String PRINT_FOLDER_PATH_KEY    = "KEY_PRINT_FOLDER_PATH";

    //User guide
    public static final String GUIDE_TYPE_KEY           = "KEY_GUIDE_TYPE";
    public static final String GUIDE_SHOW_CHECK_PREFS_KEY = "KEY_GUIDE_SHOW_CHECK_PREFS";
    public static final String GUIDE_CENTER_IMAGE_ID_KEY = "KEY_GUIDE_CENTER_IMAGE_ID";
    public static final String GUIDE_MESSAGE_KEY = "KEY_GUIDE_MESSAGE";


    public static final int SELECT_LIMIT = 5;

    public static final int LIMIT_100 = 100;
    public static final int STEP_3 = 3;
    /**
     * FilterUtil takes DEFAULT_OPTION from OPTION_0 and DEFAULT_STATE from STATE_0, so changing
     * either value changes those defaults.
     */
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    /**
     * No OPTION_2 is defined; the option values jump from 1 to 3.
     */
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    /**
     * MAX_CHANNEL_VALUE is the top of an 8-bit colour channel, whose range is 0 to 255.
     */
    public static final int MAX_CHANNEL_VALUE = 255;
    public static final int MID_CHANNEL_VALUE = 125;

    /**
     * Layout values are 1, 2 and 4, so they are not consecutive.
     */
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_4 = 4;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    /**
     * Style values start at 3 and run to 10.
     */
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;
    public static final int STYLE_8 = 8;
    public static final int STYLE_9 = 9;
    public static final int STYLE_10 = 10;

    //level definitions
    public static final int LEVEL_0  = 0;
    /**
     * Levels run from 0 to 10, one constant per value.
     */
    public static final int LEVEL_1  = 1;
    public static final int LEVEL_2  = 2;
    public static final int LEVEL_3  = 3;
    public static final int LEVEL_4  = 4;
    public static final int LEVEL_5  = 5;
    public static final int LEVEL_6  = 6;
    public static final int LEVEL_7  = 7;
    public static final int LEVEL_8  = 8;
    public static final int LEVEL_9  = 9;
    public static final int LEVEL_10 = 10;

    //Timeout
    public static final int TIMEOUT_MS = 30000;

    //announcement
    public static final String ANNOUNCEMENT_URL = "http://www.photoapp.example/announce/announce.xml";
    /**
     * The stored key text is used exactly as written; changing its spelling would lose values
     * already saved under it.
     */
    public static final String PREF_ANNOUNCEMENT_VERSION        = "annoucement_version";
    public static final String PREF_ANNOUNCEMENT_URL = "announcement_url";
    /**
     * A separate constant from ANNOUNCEMENT_URL above; that address is not built from this one, so
     * a change to one is not reflected in the other.
     */
    public static final String ANNOUNCE_BASE_URL = "http://www.photoapp.example/announce";

    public static final int          MAX_RETRIES                = 3;
    /**
     * No unit is fixed here for RETRY_DELAY; the code that reads it decides the unit.
     */
    public static final int          RETRY_DELAY                = 1;

    /**
     * Indexes 0 to 3 name the two 90-degree turns and then the horizontal and vertical flips;
     * reordering changes which label an index shows.
     */
    public static final String[] THEME_ROTATION_LABELS = {"90 CW", "90 CCW", "H Flip", "V Flip"};

}
