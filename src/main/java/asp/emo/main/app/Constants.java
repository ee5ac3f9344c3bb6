/*
 * Holds the app's shared settings in one place: preference keys and defaults, intent extra keys,
 * file and MIME settings, notification timing, ad unit ids, and a map from digit characters to
 * drawable resources. All fields are static and are set when the class loads; the map is filled
 * once by the static block.
 */
package asp.emo.main.app;

import java.util.HashMap;

public class Constants {

	// shared preferences
	public static final String SHARED_PREFS_TITLE = "appPrefs";
	/**
	 * Key names for values kept in the "appPrefs" shared preferences file.
	 */
	public static final String SHARED_PREFS_PREFS_SORTING = "prefsSorting";
	public static final String KEY_RUN_COUNT = "runCount";
	public static final String PREF_KEY_QUALITY = "shareQuality";
	/**
	 * Share quality used when no stored value exists under shareQuality.
	 */
	public static final int PREF_VALUE_START_QUALITY = 95;
	public static final String PREF_KEY_CAMERA = "showAsCamera";
	public static final String PREF_KEY_GALLERY = "showAsGallery";

	// results
	public static final String RESULT_INTENT = "inline-data";

	// resource dir
	public static final String CACHE_DIR = "cache";

	// image paths
	public static final String MIME_IMAGES = "image/*";
	/**
	 * EmoGrid adds this to the chosen name when it copies an emoticon into the cache directory, so
	 * "smile" is written as "smile.jpg".
	 */
	public final static String FILE_EXTENSION = ".jpg";
	/**
	 * EmoGridAdapter passes this size to Utils.getEmoticonBitmap for every grid tile.
	 */
	public static final int IMG_SIZE_GRID = 100;

	// notifications
	public static final long[] NOTIF_VIBRATION_DURATION = { 200 };
	/**
	 * Milliseconds EmoGrid waits before it cancels its status notification.
	 */
	public static final int NOTIF_DISPLAY_DURATION = 2000;
	/**
	 * EmoGrid uses this one id for every notification, so a new one replaces the last instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 565800618;

	// favourites destination
	public static final String INITIAL_VIEW_FAVS = "startView";

	// package name and title
	public static final String PACKAGE_NAME_FROM_MAIN = "selectedPName";
	/**
	 * Intent extra keys that EmoGrid.onCreate reads to learn which pack to show and the title for
	 * its action bar.
	 */
	public static final String PACKAGE_TITLE_FROM_MAIN = "selectedPTitle";

	// alias names
	public static final String ALIAS_ACTIVITY_GALLERY = "asp.emo.main.app.AliasGallery";
	public static final String ALIAS_ACTIVITY_CAMERA = "asp.emo.main.app.AliasCamera";

	// app details retriever
	public static final String SCHEME = "package";
	public static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	public static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	public static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	public static final String APP_PKG_NAME_22 = "pkg";
	public static final int TAB_TEX_SIZE = 16;

	/**
	 * Delay and frequency values kept with the other settings.
	 */
	public static final int MIN_DELAY = 12000;
	public static final int MAX_DELAY = 19000;
	public static final int SHOW_EVERY = 9;

	// ADMOB ad unit ID
	public static final String AD_CODE = "ca-app-pub-0000000000000000/0000000000";
	public static final String AD_INTER = "ca-app-pub-0000000000000000/1111111111";

	// numbers
	public static final HashMap<Character, Integer> numbers = new HashMap<Character, Integer>();
	static {
		// Keys are the characters '0' to '9'. Any other character is absent, so get returns null
		// for it.
		numbers.put('0', R.drawable.n0);
		numbers.put('1', R.drawable.n1);
		numbers.put('2', R.drawable.n2);
		numbers.put('3', R.drawable.n3);
		numbers.put('4', R.drawable.n4);
		numbers.put('5', R.drawable.n5);
		numbers.put('6', R.drawable.n6);
		numbers.put('7', R.drawable.n7);
		numbers.put('8', R.drawable.n8);
		numbers.put('9', R.drawable.n9);
	}

}
