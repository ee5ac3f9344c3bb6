/*
 * Shows two tabbed grids of images that live as drawable resources in other installed packages:
 * favourites and a history of shared items, both read through SQLHelper. loadData fills static
 * parallel arrays and keeps one cursor per query. Each page that FavTimePagerAdapter builds binds
 * a grid, a preview ImageSwitcher and buttons to those arrays through the selected indices
 * selectedItemF and selectedItemT. Sharing copies the chosen resource into an external cache
 * folder, records it in the history and opens a share chooser. Deleting or adding rows goes
 * through the helper, after which reloadGrids rebuilds both grids, and each change posts a
 * short-lived notification under one shared ID.
 */
package asp.emo.main.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Activity that hosts the two-page pager; most of the work happens in the adapter's page builders,
 * which read and write this activity's fields and its static arrays.
 */
public class Favourites extends ActionBarActivity {

	/**
	 * Loaded from the asset font.ttf in onCreate and applied to each page's preview label when
	 * that page is built.
	 */
	private Typeface font;
	/**
	 * Static, so it is shared by every instance of the activity; each use opens it with
	 * openToWrite and closes it right after.
	 */
	private static SQLHelper mySQLiteHelper;
	/**
	 * Parallel arrays rebuilt by loadData: index i of the name, package and title arrays describes
	 * the same row, and that row is also row i of the matching cursor. A grid position therefore
	 * indexes all three arrays and the cursor alike.
	 */
	private static String[] fileNamesFAV, packNameFAV, packTitlesFAV, fileNamesTIME, packNameTIME, packTitlesTIME;
	/**
	 * fileName holds the last cache file written for sharing; cacheDir is the external folder
	 * those copies go to.
	 */
	private File fileName, cacheDir;

	// GridView FAV e TIME
	private GridView gridFAVS, gridTIME;

	// Cursor FAV e TIME
	private static Cursor cursorFAV, cursorTIME;

	/**
	 * Preview switchers of the favourites and history pages, assigned when each page is built and
	 * reset by reloadGrids.
	 */
	private ImageSwitcher previewF, previewT;

	/**
	 * Grid position last tapped on each page; set to 0 when a page is built and left unchanged by
	 * reloadGrids, which instead disables the buttons that read it.
	 */
	private static int selectedItemF, selectedItemT;

	// AdMob
	private AdView adView;

	// Notifiche
	private static NotificationManager mNotificationManager;
	/**
	 * Created on the thread that constructs the activity, so the delayed hides it posts run on
	 * that thread's looper.
	 */
	private final Handler notificationHandler = new Handler();
	/**
	 * Cancels the single notification that every action on this screen posts under
	 * Constants.NOTIFICATION_ID.
	 */
	@SuppressWarnings("deprecation")
	// ANNULLA LA NOTIFICA
	private final Runnable hideNotification = new Runnable() {
		@Override
		public void run() {
			mNotificationManager.cancel(Constants.NOTIFICATION_ID);
		}
	};

	// SharedPref
	private SharedPreferences mPrefs = null;

	// Creo alcuni booleani globali x il controllo
	private boolean hasWorked = true;

	/**
	 * Sets up the pager and tabs, preferences, font, database helper, cache folder and banner. The
	 * notification manager goes into a static field before super.onCreate so it is ready for any
	 * handler. The startView extra picks the opening page: 0, the default, is favourites and 1 is
	 * history.
	 */
	@SuppressWarnings("deprecation")
	// PER LE NOTIFICHE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Notifiche
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_time);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		FavTimePagerAdapter adapter = new FavTimePagerAdapter(this);
		// font, mPrefs, mySQLiteHelper and cacheDir are assigned below this call, and the pages
		// use all of them, so the code relies on the pager building its pages later rather than
		// inside setAdapter.
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("startView", 0));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Constants.TAB_TEX_SIZE is a dp value and is converted to pixels for this device.
		tabs.setTextSize(Utils.dpToPx(getResources(), Constants.TAB_TEX_SIZE));

		tabs.setViewPager(pager);
		// The stored prefsSorting value chooses the favourites order in loadData.
		mPrefs = this.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
		font = Typeface.createFromAsset(getAssets(), "font.ttf");
		mySQLiteHelper = new SQLHelper(this);
		// Copies for sharing go to Android/data/<package>/cache under external storage; mkdirs
		// does nothing when the folder already exists.
		cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "Android" + File.separator + "data" + File.separator + getPackageName() + File.separator
				+ "cache");
		cacheDir.mkdirs();
		// ADMOB
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ADMOB_prefs);
		layout.addView(adView);
		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		// Load the adView with this ad request.
		adView.loadAd(adRequest);
		// The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no
		// empty space in the layout.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Runs both queries and copies their name, pTitle and pName columns into the static arrays.
	 * Each query's cursor stays in cursorFAV or cursorTIME, so long clicks can later read a row's
	 * _id by grid position. Called when each page is built and by reloadGrids.
	 */
	private void loadData() {
		mySQLiteHelper.openToWrite();
		ArrayList<String> prefsFileName = new ArrayList<String>();
		ArrayList<String> prefsPackTitles = new ArrayList<String>();
		ArrayList<String> prefsPackageName = new ArrayList<String>();
		// Closes the cursor from the previous call before it is replaced.
		if (cursorFAV != null) cursorFAV.close();
		// The sort key comes from prefsSorting and defaults to the radio_date_sett string.
		cursorFAV = mySQLiteHelper.queueAllFav(mPrefs.getString("prefsSorting",
				getString(R.string.radio_date_sett)));

		// Controllo se cursor in posizione
		cursorFAV.moveToFirst();
		// On an empty result moveToFirst finds no row and isAfterLast is already true, so the loop
		// is skipped and all three arrays come out with length 0. For three rows the loop runs
		// three times and the arrays get length 3, in cursor order.
		while (!cursorFAV.isAfterLast()) {
			prefsFileName.add(cursorFAV.getString(cursorFAV.getColumnIndex("name")));
			prefsPackTitles.add(cursorFAV.getString(cursorFAV.getColumnIndex("pTitle")));
			prefsPackageName.add(cursorFAV.getString(cursorFAV.getColumnIndex("pName")));
			cursorFAV.moveToNext();
		}
		// toArray fills the presized array and returns it, so each field gets an array of exactly
		// the list's length.
		fileNamesFAV = new String[prefsFileName.size()];
		fileNamesFAV = prefsFileName.toArray(fileNamesFAV);
		packTitlesFAV = new String[prefsPackTitles.size()];
		packTitlesFAV = prefsPackTitles.toArray(packTitlesFAV);
		packNameFAV = new String[prefsPackageName.size()];
		packNameFAV = prefsPackageName.toArray(packNameFAV);

		// TIME
		ArrayList<String> timeFileName = new ArrayList<String>();
		ArrayList<String> timePackTitles = new ArrayList<String>();
		ArrayList<String> timePackageName = new ArrayList<String>();
		if (cursorTIME != null) cursorTIME.close();
		// History is queried without any sort preference.
		cursorTIME = mySQLiteHelper.queueAllTime();

		// Controllo se cursor in posizione
		cursorTIME.moveToFirst();
		while (!cursorTIME.isAfterLast()) {
			timeFileName.add(cursorTIME.getString(cursorTIME.getColumnIndex("name")));
			timePackTitles.add(cursorTIME.getString(cursorTIME.getColumnIndex("pTitle")));
			timePackageName.add(cursorTIME.getString(cursorTIME.getColumnIndex("pName")));
			cursorTIME.moveToNext();
		}

		fileNamesTIME = new String[timeFileName.size()];
		fileNamesTIME = timeFileName.toArray(fileNamesTIME);
		packTitlesTIME = new String[timePackTitles.size()];
		packTitlesTIME = timePackTitles.toArray(packTitlesTIME);
		packNameTIME = new String[timePackTitles.size()];
		packNameTIME = timePackageName.toArray(packNameTIME);

		// Pulisco gli arrayList
		prefsPackageName.clear();
		// The lists are local and the arrays already hold their own references, so clearing only
		// drops the list contents.
		prefsFileName.clear();
		prefsPackTitles.clear();
		timePackageName.clear();
		timeFileName.clear();
		timePackTitles.clear();
		// Closes the helper; the cursors stay referenced in the static fields for later position
		// lookups.
		mySQLiteHelper.close();

	}

	/**
	 * Re-reads the database, gives both grids new adapters over the fresh arrays, then returns
	 * both previews to the no-selection state. It touches the views of both pages, so both pages
	 * must have been built before it runs.
	 */
	private void reloadGrids() {
		loadData();
		gridFAVS.setAdapter(new FavouritesAdapter(this.getApplicationContext(), fileNamesFAV, packNameFAV));
		gridTIME.setAdapter(new FavouritesAdapter(this.getApplicationContext(), fileNamesTIME, packNameTIME));
		// invalidateViews makes each grid rebuild its visible cells.
		gridFAVS.invalidateViews();
		gridTIME.invalidateViews();

		// ********* FAV
		// Resetto la preview image
		previewF.setImageResource(R.drawable.no_select);
		((TextView) ((View) previewF.getParent().getParent()).findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_no_item);
		// The labels are found through each preview's grandparent because both pages use the id
		// tv_prefs_prew, and searching the whole activity would return only one of them. Disabling
		// the buttons keeps them from using selectedItemF, which may now point past the end of a
		// shorter array.
		findViewById(R.id.btn_prefs_shareF).setEnabled(false);

		// ********* TIME
		// Resetto la preview image
		previewT.setImageResource(R.drawable.no_select);
		((TextView) ((View) previewT.getParent().getParent()).findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_no_item);
		// On the history page both the share button and the add-to-favourites button read
		// selectedItemT, so both wait for a new tap.
		findViewById(R.id.btn_prefs_shareT).setEnabled(false);
		findViewById(R.id.btn_time_add_prefT).setEnabled(false);

	}

	/**
	 * Builds the two pages: position 0 is the favourites grid and position 1 is the history grid.
	 * Each page is a fresh view tree whose listeners read and write the outer activity's fields.
	 */
	private class FavTimePagerAdapter extends PagerAdapter {

		/**
		 * Application context, used only to fetch the layout inflater.
		 */
		final Context mContext;

		public FavTimePagerAdapter(Favourites myActivity) {
			super();
			mContext = myActivity.getApplicationContext();
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, while instantiateItem builds views only
			// for positions 0 and 1; any other position returns null, so the array is expected to
			// hold exactly two titles.
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		/**
		 * Initialised from the outer activity's resources when the adapter is created, before the
		 * constructor body runs.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.tabs_fav_time);

		/**
		 * Create the page for the given position. The adapter is responsible
		 * for adding the view to the container given here, although it only
		 * must ensure this is done by the time it returns from
		 * {@link #finishUpdate(ViewGroup)}.
		 * 
		 * @param container
		 *            The containing View in which the page will be shown.
		 * @param position
		 *            The page position to be instantiated.
		 * @return Returns an Object representing the new page. This does not
		 *         need to be a View, but can be some other container of the
		 *         page.
		 */

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pageView = null;

			// Each case inflates its layout, reloads the data, wires the listeners and adds the
			// page to the container.
			switch (position) {
			case 0: {
				// Inflated without a parent; addView below attaches it.
				final View inflatedView = inflater.inflate(R.layout.fav, null);
				// Reloads so this page starts from the current database contents.
				loadData();
				((TextView) inflatedView.findViewById(R.id.tv_prefs_prew)).setTypeface(font);
				// Share copies the selected drawable's bytes into cacheDir, records the item in
				// history, then opens a share chooser. The button is enabled only after a tap that
				// found the drawable, so selectedItemF is valid here. For a selected name smile,
				// the file is cacheDir/smile.jpg.
				inflatedView.findViewById(R.id.btn_prefs_shareF).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
						// CREAZIONE PATH DEL FILE
						fileName = new File(cacheDir, fileNamesFAV[selectedItemF] + ".jpg");
						// Path to the bitmap file which is currently in cache
						Uri gifUri = Uri.fromFile(fileName);

						// Controllo che l'external devise (SD card) sia
						// disponibile
						if (Utils.isExternalStorageWritable()) {
							boolean copied = false;
							// The image is looked up by name as a "drawable" in the package that
							// holds it. A missing package gives NameNotFoundException, and a
							// missing name gives NotFoundException. Either, or a failed copy,
							// leaves nothing recorded or shared.
							// Get an InputStream to a gif from its package
							try (InputStream is = Favourites.this.getPackageManager()
										.getResourcesForApplication(packNameFAV[selectedItemF])
										.openRawResource(Favourites.this.getPackageManager()
												.getResourcesForApplication(packNameFAV[selectedItemF])
												.getIdentifier(fileNamesFAV[selectedItemF],
														"drawable", packNameFAV[selectedItemF]));
								// Create an OutputStream to the file where the
								// gif
								// should be cached
								OutputStream os = new FileOutputStream(fileName)) {
								// Stuff to store up to 1024 bytes of a bitmap in a
								// byte[] so those
								// bytes can be stored in the file during one
								// iteration.
								byte[] dati = new byte[1024];
								// For a 2500-byte resource, read returns 1024, 1024, 452 and then
								// -1. Each pass writes only the first n bytes of the buffer, so
								// the last, partial chunk is not padded.
								int n;
								// Read the data from the input stream into the
								// byte[]
								while ((n = is.read(dati)) != -1) {
									// Write the current set of data from the
									// byte[]
									// into the output file
									os.write(dati, 0, n);
								}
								// Reached only when the loop ran to the end of the stream;
								// try-with-resources closes both streams however the block exits.
								copied = true;
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (copied) {
								// Salvo nella cronologia
								mySQLiteHelper.openToWrite();
								// Arguments: the file name; the package name with the replace_pre
								// and replace_post strings removed, followed by the file name; the
								// pack title; the full package name.
								mySQLiteHelper.putTime(
										fileNamesFAV[selectedItemF],
										packNameFAV[selectedItemF].replace(getString(R.string.replace_pre), "")
												.replace(getString(R.string.replace_post), "")
												.concat(fileNamesFAV[selectedItemF]), packTitlesFAV[selectedItemF],
										packNameFAV[selectedItemF]);
								mySQLiteHelper.close();

								// Con questa intent cado nella chooser per
								// le azioni
								Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
								// The stream is a file Uri of the copy just written under external
								// storage.
								shareImageIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
								shareImageIntent.setType("image/*");
								// createChooser lets the user pick the receiving app, with the
								// dialog_share string as its title.
								startActivity(Intent.createChooser(shareImageIntent,
										getString(R.string.dialog_share)));
								// The reload is posted rather than run here, so it happens after
								// this click handler returns; it picks up the new history row and
								// resets both previews.
								gridFAVS.post(new Runnable() {
									@Override
									public void run() {
										reloadGrids();
									}
								});
							}
						}
					}
				});
				previewF = (ImageSwitcher) inflatedView.findViewById(R.id.iv_prefs_prew);
				// The switcher creates its child image views through this factory; each view fills
				// its parent and scales the image to fit.
				previewF.setFactory(new ViewFactory() {
					@Override
					public View makeView() {
						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT));
						return imageView;
					}
				});
				// The previews fade in and out as one replaces another.
				previewF.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.fade_in));
				previewF.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.fade_out));
				// A freshly built page starts with index 0 and the share button disabled; the
				// index is not used until a tap enables the button.
				selectedItemF = 0;
				inflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(false);
				gridFAVS = (GridView) inflatedView.findViewById(R.id.gridF);

				// The grid shows this view in place of cells while its adapter is empty.
				gridFAVS.setEmptyView(inflatedView.findViewById(R.id.fav_empty_message));
				// PREVIEW BIG IMAGE DIALOG
				if (fileNamesFAV.length > 0) {
					// This big-image listener is attached only when favourites exist at the moment
					// the page is built; reloadGrids does not attach it later.
					previewF.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An enabled share button means the last tap loaded a drawable, so the
							// dialog opens only for an item that can be shown.
							if (inflatedView.findViewById(R.id.btn_prefs_shareF).isEnabled()) {
								final Dialog dialogImage = new Dialog(Favourites.this);
								// requestFeature has to run before setContentView, or the window
								// rejects it.
								dialogImage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
								dialogImage.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								dialogImage.setContentView(R.layout.big_image_lay);
								dialogImage.setCancelable(true);
								// Tapping the dialog background closes it.
								dialogImage.findViewById(R.id.image_bkg).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialogImage.dismiss();
									}
								});
								// Ora profitto dell'evento per inserire la
								// globina nel dialog
								try {
									((ImageView) dialogImage.findViewById(R.id.big_image)).setImageDrawable(Favourites.this
											.getPackageManager()
											.getResourcesForApplication(packNameFAV[selectedItemF])
											.getDrawable(
													Favourites.this
															.getPackageManager()
															.getResourcesForApplication(packNameFAV[selectedItemF])
															.getIdentifier(fileNamesFAV[selectedItemF],
																	"drawable",
																	packNameFAV[selectedItemF])));
								} catch (NotFoundException e) {
									e.printStackTrace();
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
								// Shown even when the lookup above throws; the big image then
								// stays as the layout defines it.
								dialogImage.show();
							}
						}
					});

				}
				gridFAVS.setAdapter(new FavouritesAdapter(Favourites.this.getApplicationContext(),
						fileNamesFAV, packNameFAV));
				// LISTENER PER LONG CLICK
				gridFAVS.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

						// Row position equals grid position because loadData built the arrays from
						// this cursor in order; the row's _id identifies what to delete.
						cursorFAV.moveToPosition(position);
						final int item_id = cursorFAV.getInt(cursorFAV.getColumnIndex("_id"));
						final Dialog dialogInfo = new Dialog(Favourites.this);
						dialogInfo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialogInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

						dialogInfo.setCancelable(true);
						dialogInfo.setCanceledOnTouchOutside(true);
						dialogInfo.setContentView(R.layout.dialog_confirmdelete);
						
						((ImageView) dialogInfo.findViewById(R.id.dialog_confirmdelete_content)).setImageDrawable(((ImageView) v.findViewById(R.id.ivGridTile)).getDrawable());

						// The confirm dialog shows the drawable already in the tapped cell's
						// ivGridTile, so no package lookup is needed. Only the OK button deletes;
						// cancelling or touching outside leaves the row in place.
						dialogInfo.findViewById(R.id.dialog_confirmdelete_ok).setOnClickListener(
								new OnClickListener() {
									@SuppressWarnings("deprecation")
									// PER LE NOTIFICHE
									@Override
									public void onClick(View v) {
										mySQLiteHelper.openToWrite();
										mySQLiteHelper.delFav(item_id);
										mySQLiteHelper.close();

										// Notifica ok
										Notification.Builder notif = new Notification.Builder(
												getApplicationContext()).setContentTitle(getString(R.string.favourites)).setContentText(
												getString(R.string.msg_prefs_del)).setColor(Utils.getRGBColor(getApplicationContext(),
														R.color.button_color_pomegranate)).setSmallIcon(
														R.drawable.ic_notif_thumb_down).setLargeIcon(
														BitmapFactory.decodeResource(getResources(),
																R.drawable.ic_launcher)).setCategory("status").setPriority(Notification.PRIORITY_MAX).setVibrate(
														(Constants.NOTIF_VIBRATION_DURATION)).setShowWhen(false)
												.setAutoCancel(true);

										// Removing any pending hide before posting a new one gives
										// the latest notification the full NOTIF_DISPLAY_DURATION.
										// Every notification uses NOTIFICATION_ID, so the new one
										// replaces any that is still showing.
										notificationHandler.removeCallbacks(hideNotification);
										mNotificationManager.notify(Constants.NOTIFICATION_ID,
												notif.build());
										notificationHandler.postDelayed(hideNotification,
												Constants.NOTIF_DISPLAY_DURATION);

										// The deferred reload refreshes both grids without the
										// deleted row.
										gridFAVS.post(new Runnable() {
											@Override
											public void run() {
												reloadGrids();
											}
										});
										dialogInfo.dismiss();
									}
								});
						dialogInfo.show();
						// Returning true consumes the long press, so the grid does not also
						// deliver an item click.
						return true;
					}
				});
				// A tap makes the tapped item current and tries to show it. If its package or
				// drawable cannot be found, the preview resets and a dialog offers the store page
				// or deleting the favourite.
				gridFAVS.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						selectedItemF = position;
						((TextView) inflatedView.findViewById(R.id.tv_prefs_prew))
								.setText(R.string.preview_item);
						previewF.setBackgroundColor(Color.WHITE);
						Drawable img = null;
						boolean drawAble = false;
						// A missing package throws NameNotFoundException. A package without that
						// drawable name gives identifier 0, and getDrawable then throws
						// NotFoundException. In both cases drawAble stays false.
						try {
							img = Favourites.this.getPackageManager()
									.getResourcesForApplication(packNameFAV[selectedItemF])
									.getDrawable(
											Favourites.this
													.getPackageManager()
													.getResourcesForApplication(packNameFAV[selectedItemF])
													.getIdentifier(fileNamesFAV[selectedItemF],
															"drawable",
															packNameFAV[selectedItemF]));
							drawAble = img != null;
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						} finally {
							// The finally block sets the buttons from the outcome: share is
							// enabled first and disabled again in the failure branch.
							inflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(true);
							if (drawAble) {
								previewF.setImageDrawable(img);
							} else {
								inflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(false);
								previewF.setImageResource(R.drawable.no_select);
								// Reads the _id of the row that the tapped position indexes, for
								// use by the delete button.
								cursorFAV.moveToPosition(selectedItemF);
								final int item_idA = cursorFAV.getInt(cursorFAV.getColumnIndex("_id"));
								final Dialog dAlertContent = new Dialog(Favourites.this);
								dAlertContent.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
								dAlertContent.getWindow().setBackgroundDrawableResource(
										android.R.color.transparent);

								dAlertContent.setCancelable(true);
								dAlertContent.setCanceledOnTouchOutside(true);
								// The message comes from String.format with three arguments: the
								// pack title, the system yes label and the delete button label.
								dAlertContent.setContentView(R.layout.dialog_notinstalled);

								((TextView) dAlertContent.findViewById(R.id.dialog_notinstalled_content))
										.setText(String
												.format(
														getString(R.string.dialog_fav_not_avaiable_msg),
														packTitlesFAV[selectedItemF],
														getString(android.R.string.yes),
														getString(R.string.dialog_fav_not_avaiable_btn_delete)));
								// Opens the package's page using the go_to_play_store_simle
								// prefix. If no activity handles that Uri, it retries with the
								// go_to_web_store_simple prefix, then the screen closes.
								dAlertContent.findViewById(R.id.dialog_notinstalled_ok).setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												// Open app in google play
												// app
												try {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(getString(R.string.go_to_play_store_simle).concat(
																	packNameFAV[selectedItemF]))));
												} catch (android.content.ActivityNotFoundException anfe) {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(getString(R.string.go_to_web_store_simple).concat(
																	packNameFAV[selectedItemF]))));
												}
												dAlertContent.dismiss();
												finish();
											}
										});
								// Removes the favourite whose package or drawable is gone, using
								// the _id read above, then notifies and reloads.
								dAlertContent.findViewById(R.id.dialog_notinstalled_delete).setOnClickListener(
										new OnClickListener() {
											@SuppressWarnings("deprecation")
											@Override
											public void onClick(View v) {
												mySQLiteHelper.openToWrite();
												mySQLiteHelper.delFav(item_idA);
												mySQLiteHelper.close();
												// Notifica
												Notification.Builder notif = new Notification.Builder(
														getApplicationContext()).setContentTitle(
														getString(R.string.app_name)).setContentText(
														getString(R.string.msg_prefs_no)).setColor(Utils.getRGBColor(getApplicationContext(),
																R.color.button_color_pomegranate)).setSmallIcon(
														R.drawable.ic_notif_error).setLargeIcon(
														BitmapFactory.decodeResource(getResources(),
																R.drawable.ic_launcher)).setCategory("status").setPriority(Notification.PRIORITY_MAX).setVibrate(
														(Constants.NOTIF_VIBRATION_DURATION)).setShowWhen(false)
														.setAutoCancel(true);

												notificationHandler.removeCallbacks(hideNotification);
												mNotificationManager.notify(Constants.NOTIFICATION_ID,
														notif.build());
												notificationHandler.postDelayed(hideNotification,
														Constants.NOTIF_DISPLAY_DURATION);
												gridFAVS.post(new Runnable() {
													@Override
													public void run() {
														reloadGrids();
													}
												});
												dAlertContent.dismiss();
											}
										});
								dAlertContent.show();
							}
						}
					}
				});
				inflatedView.invalidate();
				// Added at index 0 of the container; this same view is the key returned below and
				// the object destroyItem later removes.
				container.addView(inflatedView, 0);
				pageView = inflatedView;
				break;
			}

			// History page: same build pattern as favourites, plus a button that copies the
			// selected history item into favourites.
			case 1: {
				final View inflatedView = inflater.inflate(R.layout.time, null);
				loadData();
				((TextView) inflatedView.findViewById(R.id.tv_prefs_prew)).setTypeface(font);
				// Add to favourites writes the selected history row with putFav, using the same
				// argument shape as putTime. An exception from opening or writing shows an error
				// notification; otherwise a success notification and an immediate reload follow.
				inflatedView.findViewById(R.id.btn_time_add_prefT).setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// hasWorked is a field, so it is reset on every click before the finally
						// block reads it.
						hasWorked = true;
						try {
							mySQLiteHelper.openToWrite();
							mySQLiteHelper.putFav(fileNamesTIME[selectedItemT],
									packNameTIME[selectedItemT].replace(getString(R.string.replace_pre), "")
											.replace(getString(R.string.replace_post), "")
											.concat(fileNamesTIME[selectedItemT]), packTitlesTIME[selectedItemT],
									packNameTIME[selectedItemT]);
						} catch (Exception e) {
							hasWorked = false;
							// Notifica errore
							Notification.Builder notif = new Notification.Builder(getApplicationContext())
									.setContentTitle(getString(R.string.app_name)).setContentText(
											getString(R.string.msg_prefs_no)).setColor(Utils.getRGBColor(getApplicationContext(),
													R.color.button_color_pomegranate)).setSmallIcon(
													R.drawable.ic_notif_error).setLargeIcon(
													BitmapFactory.decodeResource(getResources(),
															R.drawable.ic_launcher)).setCategory("status").setPriority(Notification.PRIORITY_MAX).setVibrate(
													(Constants.NOTIF_VIBRATION_DURATION)).setShowWhen(false)
											.setAutoCancel(true);

							notificationHandler.removeCallbacks(hideNotification);
							mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());
							notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);
						} finally {
							// The helper is closed whether or not the write failed.
							mySQLiteHelper.close();
							if (hasWorked) {
								// Notifica ok
								Notification.Builder notif = new Notification.Builder(getApplicationContext())
										.setContentTitle(getString(R.string.msg_prefs_ok)).setContentText(
												((TextView) findViewById(R.id.tv_prefs_prew)).getText().toString())
										.setColor(Utils.getRGBColor(getApplicationContext(),
												R.color.button_color_sun_flower)).setSmallIcon(
												R.drawable.ic_notif_thumb_up).setLargeIcon(
												BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
										.setCategory("status").setPriority(Notification.PRIORITY_MAX)
										.setVibrate(Constants.NOTIF_VIBRATION_DURATION).setShowWhen(false)
										.setAutoCancel(true);

								notificationHandler.removeCallbacks(hideNotification);
								mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());
								notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);
								// Called directly rather than posted, so the grids, previews and
								// buttons reset at once.
								reloadGrids();
							}
						}
					}
				});
				// Share from history: the same copy, record and chooser steps as the favourites
				// share, driven by selectedItemT and the TIME arrays.
				inflatedView.findViewById(R.id.btn_prefs_shareT).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
						// CREAZIONE PATH DEL FILE
						fileName = new File(cacheDir, fileNamesTIME[selectedItemT] + ".jpg");
						// Path to the bitmap file which is currently in cache
						Uri gifUri = Uri.fromFile(fileName);
						// Controllo che l'external devise (SD card) sia
						// disponibile
						if (Utils.isExternalStorageWritable()) {
							boolean copied = false;
							// Get an InputStream to a gif from its package
							try (InputStream is = Favourites.this.getPackageManager()
										.getResourcesForApplication(packNameTIME[selectedItemT])
										.openRawResource(Favourites.this.getPackageManager()
												.getResourcesForApplication(packNameTIME[selectedItemT])
												.getIdentifier(fileNamesTIME[selectedItemT],
														"drawable", packNameTIME[selectedItemT]));
								// Create an OutputStream to the file where the
								// gif
								// should be cached
								OutputStream os = new FileOutputStream(fileName)) {
								// Stuff to store up to 1024 bytes of a bitmap in a
								// byte[] so those
								// bytes can be stored in the file during one
								// iteration.
								byte[] dati = new byte[1024];
								int n;
								// Read the data from the input stream into the
								// byte[]
								while ((n = is.read(dati)) != -1) {
									// Write the current set of data from the
									// byte[]
									// into the output file
									os.write(dati, 0, n);
								}
								// Set only after the loop reaches -1; try-with-resources closes
								// both streams on every exit.
								copied = true;
							} catch (IOException e) {
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
							// Only a copied file is recorded and shared.
							if (copied) {
								// Salvo nella cronologia
								mySQLiteHelper.openToWrite();
								mySQLiteHelper.putTime(
										fileNamesTIME[selectedItemT],
										packNameTIME[selectedItemT].replace(getString(R.string.replace_pre), "")
												.replace(getString(R.string.replace_post), "")
												.concat(fileNamesTIME[selectedItemT]),
										packTitlesTIME[selectedItemT], packNameTIME[selectedItemT]);
								mySQLiteHelper.close();
								// Con questa intent cado nella chooser per
								// le azioni
								Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
								shareImageIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
								shareImageIntent.setType("image/*");
								startActivity(Intent.createChooser(shareImageIntent,
										getString(R.string.dialog_share)));
									// Deferred so the reload runs after this handler returns.
									gridTIME.post(new Runnable() {
										@Override
										public void run() {
											reloadGrids();
										}
									});
							}
						}
					}
				});
				// GESTISCO GLI IMAGHE SWITCHER
				previewT = (ImageSwitcher) inflatedView.findViewById(R.id.iv_prefs_prew);
				previewT.setFactory(new ViewFactory() {
					@Override
					public View makeView() {
						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT));
						return imageView;
					}
				});
				previewT.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.fade_in));
				previewT.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.fade_out));
				// The history page starts with both buttons disabled; a tap that loads a drawable
				// enables them.
				selectedItemT = 0;
				// Disabilita i pulsanti
				inflatedView.findViewById(R.id.btn_prefs_shareT).setEnabled(false);
				inflatedView.findViewById(R.id.btn_time_add_prefT).setEnabled(false);
				gridTIME = (GridView) inflatedView.findViewById(R.id.gridT);

				gridTIME.setEmptyView(inflatedView.findViewById(R.id.time_empty_message));
				// PREVIEW BIG IMAGE DIALOG
				previewT.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike on the favourites page, this big-image listener is attached
						// whether or not history is empty; it acts only while the share button is
						// enabled.
						if (inflatedView.findViewById(R.id.btn_prefs_shareT).isEnabled()) {
							final Dialog dialogImage = new Dialog(Favourites.this);
							dialogImage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							dialogImage.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							
							dialogImage.setContentView(R.layout.big_image_lay);
							dialogImage.setCancelable(true);
							dialogImage.findViewById(R.id.image_bkg).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialogImage.dismiss();
								}
							});
							// Ora profitto dell'evento per inserire la
							// globina nel dialog
							try {
								((ImageView) dialogImage.findViewById(R.id.big_image)).setImageDrawable(Favourites.this
										.getPackageManager()
										.getResourcesForApplication(packNameTIME[selectedItemT])
										.getDrawable(
												Favourites.this
														.getPackageManager()
														.getResourcesForApplication(packNameTIME[selectedItemT])
														.getIdentifier(fileNamesTIME[selectedItemT],
																"drawable",
																packNameTIME[selectedItemT])));
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}

							dialogImage.show();

						}
					}
				});
				gridTIME.setAdapter(new FavouritesAdapter(Favourites.this.getApplicationContext(),
						fileNamesTIME, packNameTIME));
				// LISTENER PER LONG CLICK
				gridTIME.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

						// Maps grid position to the history cursor row and its _id, as on the
						// favourites page.
						cursorTIME.moveToPosition(position);
						final int item_id = cursorTIME.getInt(cursorTIME.getColumnIndex("_id"));
						final Dialog dialogInfo = new Dialog(Favourites.this);
						dialogInfo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialogInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						
						dialogInfo.setCancelable(true);
						dialogInfo.setCanceledOnTouchOutside(true);
						dialogInfo.setContentView(R.layout.dialog_confirmdelete);

						((ImageView) dialogInfo.findViewById(R.id.dialog_confirmdelete_content)).setImageDrawable(((ImageView) v.findViewById(R.id.ivGridTile)).getDrawable());

						// The confirm button deletes the history row through delTime and reuses
						// the shared notification slot.
						dialogInfo.findViewById(R.id.dialog_confirmdelete_ok).setOnClickListener(
								new OnClickListener() {
									@SuppressWarnings("deprecation")
									// PER LE NOTIFICHE
									@Override
									public void onClick(View v) {
										mySQLiteHelper.openToWrite();
										mySQLiteHelper.delTime(item_id);
										mySQLiteHelper.close();

										// Notifica ok
										Notification.Builder notif = new Notification.Builder(
												getApplicationContext()).setContentTitle(getString(R.string.chronology)).setContentText(
												getString(R.string.msg_prefs_del)).setColor(Utils.getRGBColor(getApplicationContext(),
														R.color.button_color_pomegranate)).setSmallIcon(
														R.drawable.ic_notif_thumb_down).setLargeIcon(
														BitmapFactory.decodeResource(getResources(),
																R.drawable.ic_launcher)).setCategory("status").setPriority(Notification.PRIORITY_MAX).setVibrate(
														(Constants.NOTIF_VIBRATION_DURATION)).setShowWhen(false)
												.setAutoCancel(true);

										notificationHandler.removeCallbacks(hideNotification);
										mNotificationManager.notify(Constants.NOTIFICATION_ID,
												notif.build());
										notificationHandler.postDelayed(hideNotification,
												Constants.NOTIF_DISPLAY_DURATION);

										gridTIME.post(new Runnable() {
											@Override
											public void run() {
												reloadGrids();
											}
										});

										dialogInfo.dismiss();
									}
								});
						dialogInfo.show();
						return true;
					}
				});

				// A tap on a history item works as on favourites, but both share and
				// add-to-favourites follow the outcome of the drawable lookup.
				gridTIME.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						selectedItemT = position;
						((TextView) inflatedView.findViewById(R.id.tv_prefs_prew))
								.setText(R.string.preview_item);
						previewT.setBackgroundColor(Color.WHITE);
						Drawable img = null;
						boolean drawAble = false;
						try {
							img = Favourites.this.getPackageManager()
									.getResourcesForApplication(packNameTIME[selectedItemT])
									.getDrawable(
											Favourites.this
													.getPackageManager()
													.getResourcesForApplication(packNameTIME[selectedItemT])
													.getIdentifier(fileNamesTIME[selectedItemT],
															"drawable",
															packNameTIME[selectedItemT]));
							drawAble = img != null;
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						} finally {
							inflatedView.findViewById(R.id.btn_prefs_shareT).setEnabled(true);
							inflatedView.findViewById(R.id.btn_time_add_prefT).setEnabled(true);
							if (drawAble) {
								previewT.setImageDrawable(img);
							} else {
								inflatedView.findViewById(R.id.btn_prefs_shareT).setEnabled(false);
								inflatedView.findViewById(R.id.btn_time_add_prefT).setEnabled(false);
								previewT.setImageResource(R.drawable.no_select);
								cursorTIME.moveToPosition(selectedItemT);
								final int item_idA = cursorTIME.getInt(cursorTIME.getColumnIndex("_id"));
								final Dialog dAlertContent = new Dialog(Favourites.this);
								dAlertContent.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
								dAlertContent.getWindow().setBackgroundDrawableResource(
										android.R.color.transparent);

								dAlertContent.setCancelable(true);
								dAlertContent.setCanceledOnTouchOutside(true);
								dAlertContent.setContentView(R.layout.dialog_notinstalled);

								((TextView) dAlertContent.findViewById(R.id.dialog_notinstalled_content))
										.setText(String
												.format(
														getString(R.string.dialog_fav_not_avaiable_msg),
														packTitlesTIME[selectedItemT],
														getString(android.R.string.yes),
														getString(R.string.dialog_fav_not_avaiable_btn_delete)));
								dAlertContent.findViewById(R.id.dialog_notinstalled_ok).setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												// Open app in google play
												// app
												try {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(getString(R.string.go_to_play_store_simle).concat(
																	packNameTIME[selectedItemT]))));
												} catch (android.content.ActivityNotFoundException anfe) {
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(getString(R.string.go_to_web_store_simple).concat(
																	packNameTIME[selectedItemT]))));
												}
												dAlertContent.dismiss();
												finish();
											}
										});
								// Deletes the history row through delTime; its notification uses
								// the chronology title.
								dAlertContent.findViewById(R.id.dialog_notinstalled_delete).setOnClickListener(
										new OnClickListener() {
											@SuppressWarnings("deprecation")
											@Override
											public void onClick(View v) {
												mySQLiteHelper.openToWrite();
												mySQLiteHelper.delTime(item_idA);
												mySQLiteHelper.close();
												// Notifica ok
												Notification.Builder notif = new Notification.Builder(
														getApplicationContext()).setContentTitle(
														getString(R.string.chronology)).setContentText(
														getString(R.string.msg_prefs_del)).setColor(Utils.getRGBColor(getApplicationContext(),
																R.color.button_color_pomegranate)).setSmallIcon(
														R.drawable.ic_notif_thumb_down).setLargeIcon(
														BitmapFactory.decodeResource(getResources(),
																R.drawable.ic_launcher)).setCategory("status").setPriority(Notification.PRIORITY_MAX).setVibrate(
														(Constants.NOTIF_VIBRATION_DURATION)).setShowWhen(false)
														.setAutoCancel(true);

												notificationHandler.removeCallbacks(hideNotification);
												mNotificationManager.notify(Constants.NOTIFICATION_ID,
														notif.build());
												notificationHandler.postDelayed(hideNotification,
														Constants.NOTIF_DISPLAY_DURATION);
												gridTIME.post(new Runnable() {
													@Override
													public void run() {
														reloadGrids();
													}
												});
												dAlertContent.dismiss();
											}
										});
								dAlertContent.show();
							}
						}
					}
				});
				inflatedView.invalidate();
				container.addView(inflatedView, 0);
				pageView = inflatedView;
				break;
			}
			}
			// The inflated page doubles as the key object; isViewFromObject relies on that
			// identity.
			return pageView;
		}

		/**
		 * Remove a page for the given position. The adapter is responsible for
		 * removing the view from its container, although it only must ensure
		 * this is done by the time it returns from
		 * {@link #finishUpdate(ViewGroup)}.
		 * 
		 * @param container
		 *            The containing View from which the page will be removed.
		 * @param position
		 *            The page position to be removed.
		 * @param object
		 *            The same object that was returned by
		 *            {@link #instantiateItem(ViewGroup, int)}.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the page view returned by instantiateItem, so it can be removed directly.
			// The activity's grid and preview fields keep pointing at it until the page is built
			// again.
			container.removeView((View) object);

		}

		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by {@link #instantiateItem(ViewGroup, int)}. This
		 * method is required for a PagerAdapter to function properly.
		 * 
		 * @param v
		 *            Page View to check for association with
		 *            <code>o</code>
		 * @param o
		 *            Object to check for association with <code>v</code>
		 * @return true if <code>v</code> is associated with the key object
		 *         <code>o</code>
		 */
		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Reference equality works because instantiateItem returns the page view itself as its
			// key.
			return v == o;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is resumed after super.onResume and paused before super.onPause, so its
		// lifecycle sits inside the activity's.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			// The banner is destroyed before the activity's own teardown.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favourites, menu);
		// Returning true makes the menu inflated from R.menu.favourites show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_back closes the screen; any other item goes to the default handling.
		switch (id) {
		case R.id.action_back:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
