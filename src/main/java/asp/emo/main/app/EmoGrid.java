/*
 * Shows a grid of emoticons whose images live in another installed package, and lets the user
 * preview one, enlarge it, save it as a favourite or share it. onCreate formats the package name
 * from the intent extras, loads that package's "data" string array and turns each name into a
 * drawable id. Tapping a grid item stores its index in selectedItem and enables the buttons;
 * onClick then uses that index into the parallel fileNamesArray and Ids arrays. Favourites and
 * share records are written through SQLHelper, which is opened and closed around each write. A
 * short-lived notification reports how a favourite attempt went, and a banner ad follows the
 * activity lifecycle.
 */
package asp.emo.main.app;

import static asp.emo.main.app.Constants.AD_CODE;
import static asp.emo.main.app.Constants.CACHE_DIR;
import static asp.emo.main.app.Constants.FILE_EXTENSION;
import static asp.emo.main.app.Constants.MIME_IMAGES;
import static asp.emo.main.app.Constants.NOTIFICATION_ID;
import static asp.emo.main.app.Constants.NOTIF_DISPLAY_DURATION;
import static asp.emo.main.app.Constants.NOTIF_VIBRATION_DURATION;
import static asp.emo.main.app.Constants.PACKAGE_NAME_FROM_MAIN;
import static asp.emo.main.app.Constants.PACKAGE_TITLE_FROM_MAIN;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmoGrid extends ActionBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {

	/**
	 * global modifiers
	 */
	private static int selectedItem = 0;

	/**
	 * instances of different apk
	 */
	private static String currentPackageName;
	/**
	 * Parallel to fileNamesArray: Ids[i] is the drawable id of fileNamesArray[i] in the external
	 * package, and getIdentifier yields 0 for a name that is not found there.
	 */
	private static int[] Ids;
	private static String packName;
	private static String packTitle;
	/**
	 * Resources of the external package; onCreate sets it, and it is needed for every drawable
	 * lookup afterwards.
	 */
	private Resources externalResource = null;
	/**
	 * Reset to true before each favourite attempt and set to false in the catch, so the finally
	 * block shows the success notice only when putFav threw nothing.
	 */
	private static boolean hasWorked = true;
	private static String[] fileNamesArray;

	/**
	 * directory for sdcard work
	 */
	private File cacheDir;
	/**
	 * Target file of the most recent share copy, inside cacheDir.
	 */
	private File fileName;

	/**
	 * SQLITE instance
	 */
	private static SQLHelper mySQLiteHelper;

	/**
	 * ImageSwitcher for larger view
	 */
	private ImageSwitcher preview;

	/**
	 * notification manager
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Together these hide the status notification: after each notify, hideNotification is posted
	 * to run NOTIF_DISPLAY_DURATION ms (2000) later.
	 */
	private final Handler notificationHandler = new Handler();
	private final Runnable hideNotification = new Runnable() {
		@Override
		public void run() {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	};

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched before any click handler can need it; every notification shown or cancelled
		// below goes through this manager.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		setContentView(R.layout.grid);

		// Gridview
		final GridView griglia = (GridView) findViewById(R.id.grid);

		// Buttons
		findViewById(R.id.btn_grid_share).setOnClickListener(this);
		findViewById(R.id.btn_grid_add_pref).setOnClickListener(this);

		Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");

		Bundle extras = getIntent().getExtras();

		// The intent must carry extras, because both values are read from them without a check.
		packName = extras.getString(PACKAGE_NAME_FROM_MAIN);
		packTitle = extras.getString(PACKAGE_TITLE_FROM_MAIN);

		getSupportActionBar().setTitle(packTitle);

		((TextView) findViewById(R.id.tv_grid_descr)).setTypeface(font);

		PackageManager pm = getPackageManager();
		// The pack's short name is inserted into the ext_pattern_name format string to build the
		// full package name used for every resource lookup.
		currentPackageName = String.format(
				getString(R.string.ext_pattern_name), packName);

		// If the package is not installed (or was removed since the list was made), the grid
		// closes.
		try {
			externalResource = pm.getResourcesForApplication(currentPackageName);
			// Looks up the external package's string array named "data"; its entries are the
			// emoticon names.
			int id = externalResource.getIdentifier("data", "array",
					currentPackageName);
			fileNamesArray = externalResource.getStringArray(id);
		} catch (PackageManager.NameNotFoundException e) {
			finish();
			return;
		}

		// get the array of emoticons
		Ids = new int[fileNamesArray.length];

		// Resolves each name to the same-named drawable in the external package, keeping the index
		// order of fileNamesArray.
		for (int i = 0; i < fileNamesArray.length; i++) {
			Ids[i] = externalResource.getIdentifier(fileNamesArray[i],
					"drawable", currentPackageName);
		}

		/**
		 * 
		 * set image switcher for zoomure view
		 * 
		 */
		preview = (ImageSwitcher) findViewById(R.id.is_grid);
		preview.setOnClickListener(this);
		// The factory must be set before any image is shown: the switcher builds its child
		// ImageViews through makeView.
		preview.setFactory(this);
		preview.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		preview.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// disable Buttons
		findViewById(R.id.btn_grid_share).setEnabled(false);
		// Both buttons stay disabled until onItemClick selects an emoticon. The preview click
		// handler also reads the share button's state as its "something is selected" test.
		findViewById(R.id.btn_grid_add_pref).setEnabled(false);

		// The path is <external storage>/Android/data/<this package>/cache. mkdirs returns false
		// when the directory already exists, and that result is ignored.
		cacheDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Android" + File.separator + "data"
				+ File.separator + getPackageName() + File.separator + CACHE_DIR);
		cacheDir.mkdirs();

		mySQLiteHelper = new SQLHelper(this);

		// set adapter for gridview
		griglia.setAdapter(new EmoGridAdapter(getApplicationContext(), Ids,
				externalResource));
		// The adapter receives the same Ids array and Resources, so grid position i matches
		// fileNamesArray[i].
		griglia.setOnItemClickListener(this);

		// ADMOB banner
		adView = new AdView(this);

		// ADMOB settings
		adView.setAdUnitId(AD_CODE);
		adView.setAdSize(AdSize.SMART_BANNER);

		final LinearLayout layout = (LinearLayout) findViewById(R.id.ADMOB_grid);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

		// disable loading - display ad if done
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_grid:
			// The enabled share button shows that selectedItem refers to an emoticon the user
			// picked. Without that, tapping the empty preview opens nothing.
			if (findViewById(R.id.btn_grid_share).isEnabled()) {

				final Dialog dialog = new Dialog(this);
				// requestFeature has to come before setContentView, since window features cannot
				// be requested once content is set.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.setContentView(R.layout.big_image_lay);
				dialog.setCancelable(true);

				// Tapping the background dismisses the dialog, and setCancelable lets the back key
				// do the same.
				dialog.findViewById(R.id.image_bkg).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				((ImageView) dialog.findViewById(R.id.big_image))
						.setImageDrawable(externalResource
								.getDrawable(Ids[selectedItem]));
				dialog.show();
			}
			break;
		case R.id.btn_grid_add_pref:
			Notification.Builder notif = null;

			hasWorked = true;
			try {
				// The favourite's key is packName followed by the file name, for example pack
				// "abc" with "smile" gives "abcsmile", stored with the pack title and full package
				// name.
				mySQLiteHelper.openToWrite();
				mySQLiteHelper.putFav(fileNamesArray[selectedItem], packName
						.concat(fileNamesArray[selectedItem]), packTitle,
						currentPackageName);
			} catch (Exception e) {
				hasWorked = false;
				// show notification
				notif = new Notification.Builder(getApplicationContext());
				notif
						.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.msg_prefs_no))
						.setColor(
								Utils.getRGBColor(getApplicationContext(),
										R.color.button_color_pomegranate))
						.setSmallIcon(R.drawable.ic_notif_error)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher)).setCategory(
								Notification.CATEGORY_STATUS)
						.setPriority(Notification.PRIORITY_MAX)
						.setVibrate(NOTIF_VIBRATION_DURATION).setShowWhen(false)
						.setAutoCancel(true);

				// Removes any pending hide first, so an earlier timer cannot cancel this new
				// notification early, then schedules a fresh 2000 ms hide.
				notificationHandler.removeCallbacks(hideNotification);
				mNotificationManager.notify(NOTIFICATION_ID, notif.build());
				notificationHandler.postDelayed(hideNotification,
						NOTIF_DISPLAY_DURATION);
			} finally {
				// Runs whether or not putFav threw, so the helper is always closed before the
				// outcome notice is built.
				mySQLiteHelper.close();
				if (hasWorked) {
					// show notification
					notif = new Notification.Builder(getApplicationContext());
					notif
							.setContentTitle(getString(R.string.msg_prefs_ok))
							.setContentText(getString(R.string.preview_item))
							.setColor(
									Utils.getRGBColor(getApplicationContext(),
											R.color.button_color_sun_flower))
							.setSmallIcon(R.drawable.ic_notif_thumb_up)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											getResources(),
											R.drawable.ic_launcher))
							.setCategory(Notification.CATEGORY_STATUS)
							.setPriority(Notification.PRIORITY_MAX)
							.setVibrate(NOTIF_VIBRATION_DURATION)
							.setShowWhen(false).setAutoCancel(true);

					notificationHandler.removeCallbacks(hideNotification);
					mNotificationManager.notify(NOTIFICATION_ID, notif.build());
					notificationHandler.postDelayed(hideNotification,
							NOTIF_DISPLAY_DURATION);
				}
			}
			break;
		case R.id.btn_grid_share:

			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

			// Overwrites any earlier copy of the same emoticon, for example cacheDir/smile.jpg.
			this.fileName = new File(cacheDir, fileNamesArray[selectedItem]
					+ FILE_EXTENSION);

			Uri gifUri = Uri.fromFile(this.fileName);

			// When external storage is not writable, or the copy fails, nothing is recorded or
			// shared.
			if (Utils.isExternalStorageWritable()) {
				boolean copied = false;
				// copy the data into the cache dir for further uses
				try (InputStream is = externalResource
						.openRawResource(Ids[selectedItem]);
						OutputStream os = new FileOutputStream(this.fileName)) {

					// Copies in 1024-byte chunks until read returns -1; try-with-resources closes
					// both streams even when a copy fails.
					byte[] dati = new byte[1024];
					int n;

					while ((n = is.read(dati)) != -1)
						os.write(dati, 0, n);
					// Reached only after the whole stream is copied. An IOException skips it, and
					// the share below then does not happen.
					copied = true;
				} catch (IOException e) {
				}
				if (copied) {
					// Continue to share intent
					mySQLiteHelper.openToWrite();
					// Records the share under the same key scheme as putFav before the chooser
					// opens.
					mySQLiteHelper.putTime(fileNamesArray[selectedItem],
							packName.concat(fileNamesArray[selectedItem]),
							packTitle, currentPackageName);
					mySQLiteHelper.close();

					Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
					shareImageIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
					shareImageIntent.setType(MIME_IMAGES);
					// The chooser lets the user pick a target app; the image is passed as a file
					// Uri in EXTRA_STREAM.
					startActivity(Intent.createChooser(shareImageIntent,
							getString(R.string.dialog_share)));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View item, int position,
			long id) {
		// Saved for onClick, which uses it to index fileNamesArray and Ids.
		selectedItem = position;
		((TextView) findViewById(R.id.tv_grid_descr))
				.setText(R.string.preview_item);
		preview.setBackgroundColor(Color.WHITE);
		preview.setImageDrawable(externalResource.getDrawable(Ids[position]));
		// enable Buttons
		findViewById(R.id.btn_grid_share).setEnabled(true);
		findViewById(R.id.btn_grid_add_pref).setEnabled(true);
	}

	@Override
	public View makeView() {
		// Create a new ImageView set it's properties
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The view fills the switcher, and FIT_CENTER scales the emoticon to fit without cropping.
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume the AdView.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		if (adView != null) {
			// The ad is paused before super.onPause and destroyed before super.onDestroy. The null
			// checks matter when onCreate finished early because the package was missing, so
			// adView was never created.
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favourites, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The menu's back action simply closes the activity, which returns to the caller.
		case R.id.action_back:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
