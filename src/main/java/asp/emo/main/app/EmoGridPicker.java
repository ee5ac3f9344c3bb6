/*
 * Displays one installed emoticon pack as a grid and lets the user pick an entry, either to save
 * it as a favourite or to return it to the caller as a file. onCreate loads the external pack: its
 * "data" string array and the matching drawable ids go into the parallel static arrays
 * fileNamesArray and Ids, which the grid adapter also uses. onItemClick records the position in
 * selectedItem, shows that entry in the preview and enables both buttons. onClick then uses
 * selectedItem to show an enlarged dialog, to write a favourite through SQLHelper and post a
 * notification that removes itself, or to copy the drawable into the cache folder and finish with
 * its URI. The ad banner stays hidden until an ad has loaded.
 */
package asp.emo.main.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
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

/**
 * Activity "Pack catalog"
 * when tap on menu -> add emoticon
 */

public class EmoGridPicker extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {
	
	/**
	 * Drawable ids in the external pack, parallel to fileNamesArray and to the grid positions.
	 * Being static, each onCreate overwrites the values left by any earlier instance.
	 */
	private static int[] Ids;
	private static NotificationManager mNotificationManager;
	/**
	 * Created on the thread that constructs the activity; it schedules hideNotification after each
	 * status notification.
	 */
	private final Handler notificationHandler = new Handler();
	/**
	 * Removes the status notification NOTIFICATION_ID two seconds after it is posted. It uses the same
	 * id as both notify calls in onClick.
	 */
	private final Runnable hideNotification = new Runnable() {
		@Override
		public void run() {
			mNotificationManager.cancel(Constants.NOTIFICATION_ID);
		}
	};
	private ImageSwitcher preview;
	private AdView adView;
	private static String packName;
	private static String packTitle;
	/**
	 * Package name of the pack app, built from the ext_pattern_name string with packName filled
	 * in. It is used to load the pack's resources and is also stored with each database entry.
	 */
	private static String currentPackageName;
	private static String[] fileNamesArray;
	private Resources externalResource = null;
	private File fileName;
	private File cacheDir;
	/**
	 * Grid position of the chosen entry. Both action buttons stay disabled until onItemClick sets
	 * it, so the share and add-favourite handlers never run before a selection is made.
	 */
	private static int selectedItem = 0;
	private static SQLHelper mySQLiteHelper;
	/**
	 * Reset to true before each favourite write and set to false by the catch block. The finally
	 * block therefore posts the success notification only when no exception was thrown.
	 */
	private static boolean hasWorked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a static field so that the hideNotification runnable can cancel the notification
		// later.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		setContentView(R.layout.grid);
		GridView griglia = (GridView) findViewById(R.id.grid);
		findViewById(R.id.btn_grid_share).setOnClickListener(this);
		findViewById(R.id.btn_grid_add_pref).setOnClickListener(this);

		Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
		// The launching intent must carry extras with both keys. getExtras returns null when there
		// are none, and the next line would then fail.
		Bundle extras = getIntent().getExtras();
		packName = extras.getString("selectedPName");
		packTitle = extras.getString("selectedPTitle");

		// Set activity title
		getSupportActionBar().setTitle(packTitle);

		((TextView) findViewById(R.id.tv_grid_descr)).setTypeface(font);
		((ImageButton) findViewById(R.id.btn_grid_share)).setImageResource(R.drawable.btn_take);

		PackageManager pm = getPackageManager();
		currentPackageName = String.format(getString(R.string.ext_pattern_name), packName);
		try {
			externalResource = pm.getResourcesForApplication(currentPackageName);
			// The pack's "data" string array lists the drawable names. Its order sets the order of
			// the grid.
			int id = externalResource.getIdentifier("data", "array", currentPackageName);
			fileNamesArray = externalResource.getStringArray(id);
		} catch (PackageManager.NameNotFoundException e) {
			// The pack is not installed (or was removed since the list was made): nothing to pick.
			finish();
			return;
		}
		Ids = new int[fileNamesArray.length];
		// Each name is resolved to a drawable id inside the pack. getIdentifier returns 0 for a
		// name it cannot find.
		for (int i = 0; i < fileNamesArray.length; i++) {
			Ids[i] = externalResource.getIdentifier(fileNamesArray[i], "drawable", currentPackageName);
		}

		preview = (ImageSwitcher) findViewById(R.id.is_grid);
		preview.setOnClickListener(this);
		preview.setFactory(this);
		// Declare the animations and initialize them
		preview.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		preview.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		// The buttons start disabled. The preview click handler also reads the share button's
		// enabled state as its test for whether an entry has been selected.
		findViewById(R.id.btn_grid_share).setEnabled(false);
		findViewById(R.id.btn_grid_add_pref).setEnabled(false);
		// The path is <external storage>/Android/data/<this app's package>/cache. mkdirs does
		// nothing if the folder already exists.
		cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator + "cache");
		cacheDir.mkdirs();
		mySQLiteHelper = new SQLHelper(this);
		griglia.setAdapter(new EmoGridAdapter(getApplicationContext(), Ids, externalResource));
		griglia.setOnItemClickListener(this);

		// Ads
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);
		((LinearLayout) findViewById(R.id.ADMOB_grid)).addView(adView);
		adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build());
		// The banner takes no space until onAdLoaded shows it. An ad that fails to load leaves it
		// hidden.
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
				// Only after a selection: the chosen drawable is shown full size in a dialog with
				// no title and a transparent background.
				if (findViewById(R.id.btn_grid_share).isEnabled()) {
					final Dialog dialog = new Dialog(this);
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.big_image_lay);
					dialog.setCancelable(true);
					// Tapping the background of the enlarged image closes the dialog.
					dialog.findViewById(R.id.image_bkg).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					((ImageView) dialog.findViewById(R.id.big_image)).setImageDrawable(externalResource.getDrawable(Ids[selectedItem]));
					dialog.show();
				}
				break;

			case R.id.btn_grid_add_pref: {
				Notification.Builder notif;
				hasWorked = true;
				try {
					mySQLiteHelper.openToWrite();
					// The key joins packName and the file name directly. For example, "pack3" and
					// "smile" give "pack3smile".
					mySQLiteHelper.putFav(fileNamesArray[selectedItem], packName.concat(fileNamesArray[selectedItem]), packTitle, currentPackageName);
				} catch (Exception e) { 
					hasWorked = false;
					// Notify result
					notif = new Notification.Builder(getApplicationContext())
							.setContentTitle(getString(R.string.app_name))
							.setContentText(getString(R.string.msg_prefs_no))
							.setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_pomegranate))
							.setSmallIcon(R.drawable.ic_notif_error)
							.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
							.setCategory(Notification.CATEGORY_STATUS)
							.setPriority(Notification.PRIORITY_MAX)
							.setVibrate(Constants.NOTIF_VIBRATION_DURATION)
							.setShowWhen(false)
							.setAutoCancel(true);
					// A hide callback still pending from an earlier notification is removed first.
					// Otherwise it could cancel the new notification, which shares the same id,
					// before its full display time is up.
					notificationHandler.removeCallbacks(hideNotification);
					mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());
					notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);
				} finally {
					// The database is closed on both the success path and the failure path, before
					// the success notification is posted.
					mySQLiteHelper.close();
					if (hasWorked) {
						// Notify result
						notif = new Notification.Builder(getApplicationContext())
								.setContentTitle(getString(R.string.msg_prefs_ok))
								.setContentText(getString(R.string.preview_item))
								.setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_sun_flower))
								.setSmallIcon(R.drawable.ic_notif_thumb_up)
								.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
								.setCategory(Notification.CATEGORY_STATUS)
								.setPriority(Notification.PRIORITY_MAX)
								.setVibrate(Constants.NOTIF_VIBRATION_DURATION)
								.setShowWhen(false)
								.setAutoCancel(true);
						notificationHandler.removeCallbacks(hideNotification);
						mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());
						notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);
					}
				}
			}
			break;

			case R.id.btn_grid_share: {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// Every copy of a given entry goes to the same cache file name, so a later copy
				// overwrites an earlier one.
				fileName = new File(cacheDir, fileNamesArray[selectedItem] + ".jpg");
				final Uri gifUri = Uri.fromFile(fileName);
				// If external storage is not writable, or the copy fails, nothing is recorded and the
				// activity stays open.
				if (Utils.isExternalStorageWritable()) {
					boolean copied = false;
					// The raw drawable bytes are copied unchanged into the cache file.
					try (final InputStream is = externalResource.openRawResource(Ids[selectedItem]);
							final OutputStream os = new FileOutputStream(fileName)) {
						// The stream is copied in 1024-byte chunks. Only the n bytes returned by
						// each read are written, and read returns -1 at the end of the stream.
						byte[] dati = new byte[1024];
						int n;
						while ((n = is.read(dati)) != -1)
							os.write(dati, 0, n);
						// Set only once the copy loop has run to the end without throwing.
						copied = true;
					} catch (final IOException e) {
					}
					if (copied) {
						// Store the selected emoticon in the database
						mySQLiteHelper.openToWrite();
						// The entry is recorded with the same key format that putFav uses.
						mySQLiteHelper.putTime(fileNamesArray[selectedItem], packName.concat(fileNamesArray[selectedItem]), packTitle, currentPackageName);
						mySQLiteHelper.close();

						// Return the intent to the caller
						Intent result = new Intent();
						Bundle extras = new Bundle();
						extras.putString("inline-data", gifUri.toString());
						result.putExtras(extras);
						setResult(RESULT_OK, result);
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position is stored for the button handlers and the preview dialog. The preview gets
		// a white background once it shows an image.
		selectedItem = position;
		((TextView) findViewById(R.id.tv_grid_descr)).setText(R.string.preview_item);
		preview.setBackgroundColor(Color.WHITE);
		preview.setImageDrawable(externalResource.getDrawable(Ids[position]));
		findViewById(R.id.btn_grid_share).setEnabled(true);
		findViewById(R.id.btn_grid_add_pref).setEnabled(true);
	}

	@Override
	public View makeView() {
		// Called by the ImageSwitcher to create the child views it switches between. Each child
		// fills the switcher and scales its image to fit.
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and destroyed before super.onDestroy.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present
		getMenuInflater().inflate(R.menu.favourites, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
			// action_back closes the activity. Any other item is passed to the superclass, and its
			// result is returned.
			case R.id.action_back:
				finish();
				flag = true;
				break;

			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}
		return flag;
	}

}
