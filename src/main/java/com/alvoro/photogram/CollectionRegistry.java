package com.alvoro.photogram;

import com.alvoro.mosaicace.R;
import com.alvoro.photogram.util.PathConstants;
import com.alvoro.photogram.util.ThemePrefsUtil;

import java.util.ArrayList;

/**
 * Registry of photo collections. Theme ids are stored as an int list under "KEY_THEME_LIST" and
 * cached in a static field after the first load.
 */
public class CollectionRegistry {
	public static final int NO_ID		= -1;
	public static final int GALLERY_ID	=  0;
	public static final int MOSAIC_ID	= -999;

	public static final int FIRST_INDEX		= 0;
	public static final int CAMERA_1_INDEX 	= FIRST_INDEX + 1;
	public static final int CAMERA_2_INDEX 	= FIRST_INDEX + 2;
	public static final int CAMERA_3_INDEX 	= FIRST_INDEX + 3;
	public static final int CAMERA_4_INDEX 	= FIRST_INDEX + 4;

	private static ArrayList<Integer> themeIds;

	/**
	 * Loads the id list once and caches it. If nothing is stored yet, or the stored list is empty,
	 * it seeds the list with MOSAIC_ID alone, saves it, and writes the preset settings. The cached
	 * list itself is returned, so callers that change it also change the cache.
	 */
	public static ArrayList<Integer> getThemeIds() {
		if (null == themeIds) {
			ArrayList<Integer> ids = ThemePrefsUtil.loadIntList("KEY_THEME_LIST");
			if (null == ids) {
				ids = new ArrayList<Integer>();
			}

			// Mosaic is always 1st theme.
			if (0 == ids.size()) {
				ids.add(MOSAIC_ID);
				ThemePrefsUtil.saveIntList("KEY_THEME_LIST", ids);
				// Presets are written only when the stored list is empty, so later loads never
				// overwrite them.
				createDefaultCollections();
			}
			themeIds = ids;
		}
		return themeIds;
	}

	/**
	 * Holds only the Mosaic collection, so indexOfCollection and refreshCollections see a
	 * one-element list.
	 */
	public static ArrayList<ThemeSettings> getCollections() {
		ArrayList<ThemeSettings> collections = new ArrayList<ThemeSettings>();

		collections.add(createMosaicCollection());

		return collections;
	}

	/**
	 * Look up a collection and return it.
	 * @param index Theme index. Use getThemeIds() to query the index.
	 * @return the Mosaic collection for index 0, else the collection whose id stands at the index.
	 */
	public static ThemeSettings getCollection(int index) {
		// NOTE: Note this is a special case. Mosaic is always 1st, GUI will need hard code this.
		if (index == GALLERY_ID) {
			return createMosaicCollection();
		} else {
			// A non-zero index maps to the id stored at that position. For example, with ids
			// {-999, 5} index 1 gives the settings for id 5.
			return new ThemeSettings(getThemeIds().get(index));
		}
	}

	/**
	 * Picks the smallest id above CAMERA_4_INDEX that is not already in the list. For example, ids
	 * {-999, 5, 6} give 7. It appends the id, saves, reloads, and returns the new entry's index
	 * rather than the id.
	 */
	public static int addCollection() {
		// New ids start after the preset ids.
		int needle = CAMERA_4_INDEX+1;

		ArrayList<Integer> ids = getThemeIds();

		// The bound stops needle at Integer.MAX_VALUE, so the increment cannot overflow.
		while (needle < Integer.MAX_VALUE) {
			if (!ids.contains(needle)) {
				break;
			}
			needle++;
		}

		ids.add(needle);
		ThemePrefsUtil.saveIntList("KEY_THEME_LIST", ids);

		// Update the internal id list to cover for index change.
		themeIds = ThemePrefsUtil.loadIntList("KEY_THEME_LIST");

		// Return the index.
		return themeIds.size() - 1;
	}

	/**
	 * index goes both to getCollection, where 0 means Mosaic, and to the list as a position.
	 */
	public static void removeCollection(int index) {
		getCollection(index).clearPreferences();

		ArrayList<Integer> ids = getThemeIds();
		// remove(int) removes by position, not by Integer value. A position past the end throws
		// IndexOutOfBoundsException.
		ids.remove(index);
		ThemePrefsUtil.saveIntList("KEY_THEME_LIST", ids);

		themeIds = ThemePrefsUtil.loadIntList("KEY_THEME_LIST");
	}

	/**
	 * Uses id Integer.MAX_VALUE and calls clearPreferences() on it before returning it.
	 */
	public static ThemeSettings createCollection() {
		ThemeSettings collection = new ThemeSettings(Integer.MAX_VALUE);
		collection.clearPreferences();
		return collection;
	}

	/**
	 * Check whether a given collection id is one of the presets.
	 * @param id
	 * @return true if it's one of the presets, else false.
	 */
	public static boolean isPresetId(int id) {
		// addCollection never hands out these ids, because it starts searching at CAMERA_4_INDEX +
		// 1.
		return ((CollectionRegistry.MOSAIC_ID == id) ||	// Mosaic
				(CollectionRegistry.GALLERY_ID == id) ||	// Gallery
				(CollectionRegistry.CAMERA_1_INDEX == id) ||									// Camera 1 Theme
				(CollectionRegistry.CAMERA_2_INDEX == id) ||									// Camera 2 Theme
				(CollectionRegistry.CAMERA_3_INDEX == id) ||									// Camera 3 Theme
				(CollectionRegistry.CAMERA_4_INDEX == id));	// Camera 4 Theme

	}

	/**
	 * @param s Collection path.
	 * @return index of the matching collection, or -1.
	 */
	public static int indexOfCollection(String s) {
		int index = -1;

		// A null path returns -1.
		if (s != null) {
			ArrayList<ThemeSettings> list = CollectionRegistry.getCollections();

			for (index = 0; index < list.size(); index++) {
				ThemeSettings collection = list.get(index);
				// Only the Mosaic path can match, since getCollections returns only Mosaic.
				if (collection.getThemePath().equals(s)) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Check each of the collection to perform internal construction of collection settings.
	 */
	public static void refreshCollections() {
		ArrayList<ThemeSettings> all = getCollections();

		for (int index = 0; index < all.size(); index++) {
			all.get(index).validateSettings();
		}

	}

	/**
	 * Called only when the stored id list is empty. Icon, filter and frame numbers are passed as
	 * given.
	 */
	private static void createDefaultCollections() {

		// Mosaic
		ThemeSettings theme0 = new ThemeSettings(MOSAIC_ID);
		theme0.setName(PApp.getContext().getString(R.string.default_mosaic_collection_name));
		theme0.setIcon(10);
		theme0.setFilter(0);
		theme0.setFrame(0); // Do not apply a frame.
		theme0.setFrameDate(false);
		// Must match the path in createMosaicCollection so that lookups by path agree.
		theme0.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/Studio_PhotoMontage");
		theme0.setSaveOriginal(false);

		// The music path and the music name are set from the same string.
		String music_all = PApp.getContext().getString(R.string.slide_music_happy_vibes);
		theme0.setMusicPath(music_all);
		theme0.setMusicName(music_all);

		// 0 - Gallery
		ThemeSettings theme6 = new ThemeSettings(GALLERY_ID);
		theme6.setName(PApp.getContext().getString(R.string.default_gallery_collection_name));
		theme6.setIcon(9);
		theme6.setFilter(0);
		theme6.setFrame(0); // Do not apply a frame.
		theme6.setFrameDate(false);
		theme6.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT+"/");
		theme6.setSaveOriginal(false);

		String music_6 = PApp.getContext().getString(R.string.slide_music_happy_vibes);
		theme6.setMusicPath(music_6);
		theme6.setMusicName(music_6);

		// 1 - Camera 1
		ThemeSettings theme1 = new ThemeSettings(CAMERA_1_INDEX);
		theme1.setName(PApp.getContext().getString(R.string.default_collection_1_name));
		theme1.setIcon(1);
		theme1.setFilter(1);
		theme1.setFrame(129);
		theme1.setFrameDate(true);
		theme1.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/CameraAce1");
		theme1.setSaveOriginal(true);

		String music_1 = PApp.getContext().getString(R.string.slide_music_lasting_memories);
		theme1.setMusicPath(music_1);
		theme1.setMusicName(music_1);

		// 2 - Camera 2
		ThemeSettings theme2 = new ThemeSettings(CAMERA_2_INDEX);
		theme2.setName(PApp.getContext().getString(R.string.default_collection_2_name));
		theme2.setIcon(4);
		theme2.setFilter(14);
		theme2.setFrame(128);
		theme2.setFrameDate(true);
		theme2.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/CameraAce2");
		theme2.setSaveOriginal(false);

		String music_2 = PApp.getContext().getString(R.string.slide_music_sweet_and_lovable);
		theme2.setMusicPath(music_2);
		theme2.setMusicName(music_2);

		// 3 - Camera 3
		ThemeSettings theme3 = new ThemeSettings(CAMERA_3_INDEX);
		theme3.setName(PApp.getContext().getString(R.string.default_collection_3_name));
		theme3.setIcon(3);
		theme3.setFilter(16);
		theme3.setFrame(133);
		theme3.setFrameDate(false);
		theme3.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/CameraAce3");
		theme3.setSaveOriginal(false);

		String music_3 = PApp.getContext().getString(R.string.slide_music_something_wonderful);
		theme3.setMusicPath(music_3);
		theme3.setMusicName(music_3);

		// 4 - Camera 4
		ThemeSettings theme4 = new ThemeSettings(CAMERA_4_INDEX);
		theme4.setName(PApp.getContext().getString(R.string.default_collection_4_name));
		theme4.setIcon(8);
		theme4.setFilter(18);
		theme4.setFrame(130);
		theme4.setFrameDate(false);
		theme4.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/CameraAce4");
		theme4.setSaveOriginal(false);

		String music_4 = PApp.getContext().getString(R.string.slide_music_sweet_and_lovable);
		theme4.setMusicPath(music_4);
		theme4.setMusicName(music_4);
	}

	/**
	 * Builds the Mosaic settings with the same values as the Mosaic preset in
	 * createDefaultCollections. Keep the two in step.
	 */
	public static ThemeSettings createMosaicCollection() {
		// Mosaic
		ThemeSettings theme0 = new ThemeSettings(MOSAIC_ID);
		theme0.setName(PApp.getContext().getString(R.string.default_mosaic_collection_name));
		theme0.setIcon(10);
		theme0.setFilter(0);
		theme0.setFrame(0); // Do not apply a frame.
		theme0.setFrameDate(false);
		theme0.setThemePath(PathConstants.EXTERNAL_STORAGE_ROOT + "/Studio_PhotoMontage");
		theme0.setSaveOriginal(false);

		String music_all = PApp.getContext().getString(R.string.slide_music_happy_vibes);
		theme0.setMusicPath(music_all);
		theme0.setMusicName(music_all);

		return theme0;
	}

}
