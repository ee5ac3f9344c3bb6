/*
 * Shows two tabbed grids of drawable resources that belong to other installed packages: a
 * favourites list and a time list, both read through a shared SQLite helper. loadData reads both
 * tables into parallel static arrays. It keeps each cursor open so that a grid position can be
 * mapped back to a row id. Each page builder calls loadData, and reloadGrids calls it again after
 * any successful insert or delete. Tapping a tile loads its drawable from the owning package into
 * a preview and enables that page's buttons. Sharing copies the resource bytes to an external
 * cache file, records the item in the time table, and returns the file URI to the caller as the
 * inline-data extra; adds, deletes and failures post a notification under one fixed id, which a
 * delayed runnable cancels.
 */
package asp.emo.main.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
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
import android.view.ViewGroup;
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

public class FavouritesPicker extends ActionBarActivity {

    // Static vars --------------------------------------------------------------
    private static int selectedItemF = 0, selectedItemT = 0;
    /**
     * Parallel arrays filled by loadData from the favourites query. Index i of each array holds
     * the file name, pack title and package name of the same row. A grid position, selectedItemF
     * and the cursor row all use that same index.
     */
    private static String[] fileNamesFAV, packTitlesFAV, packNameFAV;
    /**
     * Kept after loadData so a grid position can later be turned into the row _id with
     * moveToPosition. Every loadData closes it and swaps it for a new cursor.
     */
    private static Cursor cursorFAV;
    /**
     * Same layout as the favourites arrays, but filled from queueAllTime. That query takes no sort
     * argument, so the order is whatever it returns.
     */
    private static String[] fileNamesTIME, packTitlesTIME, packNameTIME;
    /**
     * Plays the role of cursorFAV for the time grid: it maps a time-grid position to the row _id.
     */
    private static Cursor cursorTIME;
    /**
     * A single helper shared by every handler here. Each use opens it with openToWrite and closes
     * it right afterwards, so no handler leaves it open for the next one.
     */
    private static SQLHelper mySQLiteHelper;
    /**
     * Set first in onCreate, because hideNotification and every notify call read it.
     */
    private static NotificationManager mNotificationManager;
    // Normal vars --------------------------------------------------------------
    private ImageSwitcher previewF, previewT;
    /**
     * Assigned when the pager builds each page. reloadGrids touches both grids and both previews,
     * so it relies on both pages having been built at least once.
     */
    private GridView gridFAVS, gridTIME;
    private AdView adView;
    /**
     * Recomputed at each share click as cacheDir plus the selected file name with a .jpg suffix,
     * so sharing the same item twice overwrites the same file.
     */
    private File cacheDir, fileName;
    private Typeface font;
    // Notification Stuff
    private final Handler notificationHandler = new Handler();
    /**
     * Cancels the single notification id that every notify call here uses. Before each notify, any
     * pending copy of this runnable is removed, so an older timer cannot hide a newer notification
     * early. The handler is bound to the looper of the thread that constructs the activity.
     */
    private final Runnable hideNotification = new Runnable() {
        @Override
        public void run() {
            mNotificationManager.cancel(Constants.NOTIFICATION_ID);
        }
    };
    // Shared prefs::
    private SharedPreferences mPrefs = null;
    // Other stuff
    private boolean hasWorked = true;

    /**
     * Builds the pager and its tabs. It then sets the preferences, font, database helper and cache
     * directory that the page builders and click handlers read. Last, it adds a banner that stays
     * hidden until an ad loads. The caller can choose the first tab shown through the startView
     * extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Notification manager -------------------------------------------------
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Create our activity
        super.onCreate(savedInstanceState);
        // Set the activity layout---------------------------------------------------------------------------------------------
        setContentView(R.layout.fav_time);
        // Get the widgets reference from XMLsContent

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);

        // The adapter is an inner class, so it builds both pages using this activity's fields,
        // resources and helper directly.
        FavTimePagerAdapter adapter = new FavTimePagerAdapter(this);

        pager.setAdapter(adapter);

        // Get activity extras - page to open ----------------------------------------------------------------------------------
        Intent intent = getIntent();
        // Tab index to open: 0 is favourites and 1 is time, matching the positions instantiateItem
        // builds. A missing extra gives 0.
        int startView = intent.getIntExtra("startView", 0);

        // Open the viewpager on the requested tab (the first one by default)---------------------------------------------------
        pager.setCurrentItem(startView);

        tabs.setTextSize(Utils.dpToPx(getResources(), Constants.TAB_TEX_SIZE));
        // Linked after setAdapter, because the strip builds its tabs from the titles the pager's
        // adapter supplies.
        tabs.setViewPager(pager);

        // Shared prefs -----------------------------------------------------------------------------------------------------------------------------
        mPrefs = getSharedPreferences("appPrefs", MODE_PRIVATE);
        // Get the font for the whole acivity
        font = Typeface.createFromAsset(getAssets(), "font.ttf");

        // Database initialization -------------------------------------------------------------------------------------------------------------
        mySQLiteHelper = new SQLHelper(this);

        // Cache dir for sharing ---------------------------------------------------------------------------------------------------------------
        cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "cache");
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        // AdMob Banner ---------------------------------------------------------------------------------------------------------------------------------------
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // SMART_BANNER lets the banner size follow the screen width of the device.
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ADMOB_prefs);
        adContainer.addView(adView);
        // DEVICE_ID_EMULATOR marks emulators as test devices, so running on one requests test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);

        // Note that the banner is not shown initially,
        // but when it is loaded successfully using an AdListener
        adView.setVisibility(View.GONE);
        // Only a successful load reveals the banner. If loading fails, the banner stays GONE and
        // takes no space in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Load data from the favourites and time tables
    private void loadData() {

        // Favourites -------------------------------------------------------------------------------------------------------------------------
        mySQLiteHelper.openToWrite();

        // Re-reads both tables on every call and replaces all six arrays and both cursors. The
        // page builders call it once each, and reloadGrids calls it after each change, so the
        // arrays always reflect the latest read.
        ArrayList<String> prefsFileName = new ArrayList<>();
        ArrayList<String> prefsPackTitles = new ArrayList<>();
        ArrayList<String> prefsPackageName = new ArrayList<>();

        // The old cursor is closed only here, just before its replacement, because the listeners
        // keep using it between loads to map grid positions to ids.
        if (cursorFAV != null) cursorFAV.close();
        // The sort order comes from the prefsSorting preference. If that preference was never
        // saved, the date option string is used as the default.
        cursorFAV = mySQLiteHelper.queueAllFav(mPrefs.getString("prefsSorting", getString(R.string.radio_date_sett)));

        // On an empty result, moveToFirst returns false and isAfterLast is already true. The loop
        // below is then skipped and every array comes out with length 0.
        cursorFAV.moveToFirst();

        // Each pass appends one row to all three lists, keeping them the same length and in cursor
        // order. That shared order is what lets one grid position index both the arrays and the
        // cursor.
        while (!cursorFAV.isAfterLast()) {

            // Get the file name of every entry
            String name = cursorFAV.getString(cursorFAV.getColumnIndex("name"));

            // Get the location name, title and Package name then add them to the lists
            prefsFileName.add(name);
            prefsPackTitles.add(cursorFAV.getString(cursorFAV.getColumnIndex("pTitle")));
            prefsPackageName.add(cursorFAV.getString(cursorFAV.getColumnIndex("pName")));

            // Move to the next row in the database
            cursorFAV.moveToNext();
        }

        // toArray into an array of exactly the list size fills and returns that same array. Each
        // field therefore ends up with its own copy of the list's elements.
        fileNamesFAV = new String[prefsFileName.size()];
        fileNamesFAV = prefsFileName.toArray(fileNamesFAV);
        packTitlesFAV = new String[prefsPackTitles.size()];
        packTitlesFAV = prefsPackTitles.toArray(packTitlesFAV);
        packNameFAV = new String[prefsPackageName.size()];
        packNameFAV = prefsPackageName.toArray(packNameFAV);

        // Time --------------------------------------------------------------------------------------------------------------------------
        ArrayList<String> timeFileName = new ArrayList<>();
        ArrayList<String> timePackTitles = new ArrayList<>();
        ArrayList<String> timePackageName = new ArrayList<>();

        if (cursorTIME != null) cursorTIME.close();
        // The time query takes no sort preference, unlike the favourites query above.
        cursorTIME = mySQLiteHelper.queueAllTime();

        cursorTIME.moveToFirst();

        while (!cursorTIME.isAfterLast()) {

            // Get the file name of every entry
            String name = cursorTIME.getString(cursorTIME.getColumnIndex("name"));

            // Get the location name, title and Package name then add them to the lists
            timeFileName.add(name);
            timePackTitles.add(cursorTIME.getString(cursorTIME.getColumnIndex("pTitle")));
            timePackageName.add(cursorTIME.getString(cursorTIME.getColumnIndex("pName")));

            // Move to the next row in the database
            cursorTIME.moveToNext();
        }

        // Same conversion as for the favourites lists. The three time lists have equal lengths,
        // one entry per row.
        fileNamesTIME = new String[timeFileName.size()];
        fileNamesTIME = timeFileName.toArray(fileNamesTIME);
        packTitlesTIME = new String[timePackTitles.size()];
        packTitlesTIME = timePackTitles.toArray(packTitlesTIME);
        packNameTIME = new String[timePackTitles.size()];
        packNameTIME = timePackageName.toArray(packNameTIME);

        // The arrays already hold their own copies of the elements, so clearing these local lists
        // leaves the arrays intact.
        prefsPackageName.clear();
        prefsFileName.clear();
        prefsPackTitles.clear();
        timePackageName.clear();
        timeFileName.clear();
        timePackTitles.clear();

        // Close the db
        mySQLiteHelper.close();
    }

    // Reload the two grids and reset the previews and the buttons
    private void reloadGrids() {

        // re-load data form the db
        loadData();

        // Reload the two grids.
        Context context = getApplicationContext();
        // New adapters are built over the arrays loadData just assigned, because the fields now
        // point to new array objects. Both grids are rebuilt even when only one table changed.
        gridFAVS.setAdapter(new FavouritesAdapter(context, fileNamesFAV, packNameFAV));
        gridTIME.setAdapter(new FavouritesAdapter(context, fileNamesTIME, packNameTIME));
        // invalidateViews makes each grid rebuild its visible tiles.
        gridFAVS.invalidateViews();
        gridTIME.invalidateViews();

        // Reload the fav active preview and the buttons
        previewF.setImageResource(R.drawable.no_select);
        ((TextView) ((View) previewF.getParent().getParent()).findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_no_item);
        // The label is reached through the preview's grandparent rather than the activity, because
        // both pages contain a tv_prefs_prew view and this walk stays inside the right page. Share
        // is disabled because no tile is selected after a reload. selectedItemF keeps its old
        // value, but nothing reads it until a new tap.
        findViewById(R.id.btn_prefs_shareF).setEnabled(false);

        // Reload the time active preview and the buttons
        previewT.setImageResource(R.drawable.no_select);
        ((TextView) ((View) previewT.getParent().getParent()).findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_no_item);
        // Both time buttons are disabled together, since each one needs a selected tile with a
        // loaded drawable.
        findViewById(R.id.btn_prefs_shareT).setEnabled(false);
        findViewById(R.id.btn_time_add_prefT).setEnabled(false);

    }

    @Override
    public void onResume() {
        // The ad lifecycle follows the activity: resume after super, pause and destroy before
        // super.
        super.onResume();
        // Resume the AdView
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // Pause the AdView
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returning true makes the inflated menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favourites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Finishing without setResult leaves RESULT_CANCELED as the caller's result. The share
            // buttons, by contrast, return RESULT_OK with a URI.
            case R.id.action_back:
                // Just finish the activity, do nothing.
                finish();
                return true;
            // Other items get the superclass handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Supplies the two pages of the pager. Each page is inflated, wired up and added to the
     * container in instantiateItem, and the page view itself is the key handed back to the pager.
     */
    private class FavTimePagerAdapter extends PagerAdapter {

        /**
         * Application context, used only to get the layout inflater.
         */
        final Context mContext;
        // These are the Tabs Title
        private final String[] TITLES = getResources().getStringArray(R.array.tabs_fav_time);

        public FavTimePagerAdapter(FavouritesPicker activity) {
            // Setup the context
            mContext = activity.getApplicationContext();
        }

        /**
         * position indexes TITLES directly. The pager asks only for positions below getCount.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Return the tab title
            return TITLES[position];
        }

        /**
         * The tab count comes from the length of the tabs_fav_time string array.
         */
        @Override
        public int getCount() {
            // This view pager has the number of tabs defined
            return TITLES.length;
        }

        /**
         * Builds the favourites page at position 0 and the time page at position 1. Each branch
         * reloads both tables and stores its grid and preview in the activity fields. It then
         * resets its selection to item 0 with the buttons disabled, wires the buttons, the preview
         * and the grid listeners, and adds the page at index 0 of the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater;
            View inflatedView = null;
            // Get the inflater instance
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (position) {

                // Favourites --------------------------------------------------------------------------------------------------------------------
                case 0:
                    // Inflated without a parent; the container receives the view later through
                    // addView. Without a parent, the layout parameters of the layout's root
                    // element are not applied.
                    inflatedView = layoutInflater.inflate(R.layout.fav, null);
                    // Load in the lists
                    loadData();

                    ((TextView) inflatedView.findViewById(R.id.tv_prefs_prew)).setTypeface(font);

                    // Button share ---------------------------------------------------------------------------------------------------------------------
                    ((ImageButton) inflatedView.findViewById(R.id.btn_prefs_shareF)).setImageResource(R.drawable.btn_take);
                    // Copies the selected drawable's raw bytes from its package into the cache
                    // file. It then records the item in the time table, schedules a grid reload,
                    // and returns the file URI to the caller before finishing. The button is
                    // enabled only after a tap has loaded that drawable, which keeps selectedItemF
                    // inside the arrays.
                    inflatedView.findViewById(R.id.btn_prefs_shareF).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Perform haptic feedback
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                            // Construct the cache file name
                            fileName = new File(cacheDir, fileNamesFAV[selectedItemF] + ".jpg");
                            // Uri of the file
                            final Uri gifUri = Uri.fromFile(fileName);

                            // When external storage is not writable, or the copy fails, nothing
                            // happens: no time entry, no result, and the activity stays open.
                            if (Utils.isExternalStorageWritable()) {
                                // Stays false unless the whole copy loop completes, so any
                                // exception skips both recording the item and returning the URI.
                                boolean copied = false;

                                // getIdentifier returns 0 when the package has no drawable of that
                                // name, and openRawResource then throws
                                // Resources.NotFoundException. A package that is not installed
                                // throws NameNotFoundException. Both land in the catch below.
                                // Open the picture as input stream
                                try (InputStream is = getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).openRawResource(getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).getIdentifier(fileNamesFAV[selectedItemF], "drawable", packNameFAV[selectedItemF]));
                                     // File to write
                                     OutputStream os = new FileOutputStream(fileName)) {
                                    // A chunk of data
                                    byte[] dati = new byte[1024];
                                    // is.read fills at most 1024 bytes per call and returns -1 at
                                    // the end of the stream. For example, a 2500-byte resource is
                                    // usually written in chunks of 1024, 1024 and 452 bytes, and
                                    // only the first n bytes of each read are written.
                                    int n;
                                    // Read, then write, until the end
                                    while ((n = is.read(dati)) != -1) {
                                        os.write(dati, 0, n);
                                    }
                                    // try-with-resources closes both streams in reverse order,
                                    // output first, whether the loop ends normally or throws.
                                    copied = true;

                                } catch (Resources.NotFoundException | PackageManager.NameNotFoundException | IOException e) {
                                    // Resource's not found
                                    e.printStackTrace();
                                }
                                if (copied) {

                                    // Runs only when the copy succeeded: the entry is recorded in
                                    // the time table and the URI is returned.
                                    mySQLiteHelper.openToWrite();

                                    // The second argument strips the replace_pre and replace_post
                                    // strings out of the package name and then appends the file
                                    // name. For a package name P that becomes Q after both
                                    // removals, and a file f, the call passes Q followed by f. The
                                    // first, third and fourth arguments are the plain file name,
                                    // title and package.
                                    mySQLiteHelper.putTime(
                                            // File name
                                            fileNamesFAV[selectedItemF],
                                            // Package name
                                            packNameFAV[selectedItemF].replace(getString(R.string.replace_pre), "").replace(getString(R.string.replace_post), "").concat(fileNamesFAV[selectedItemF]),
                                            // Package title
                                            packTitlesFAV[selectedItemF],
                                            // Package name
                                            packNameFAV[selectedItemF]
                                    );

                                    // Close the time db
                                    mySQLiteHelper.close();

                                    // The reload is posted to the grid's message queue instead of
                                    // running here, so it happens after this click handler
                                    // returns.
                                    gridFAVS.post(new Runnable() {
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void run() {
                                            reloadGrids();
                                        }
                                    });

                                    // The caller receives the cache file as a file-scheme URI
                                    // string under the inline-data key, together with RESULT_OK.
                                    Intent result = new Intent();
                                    Bundle extras = new Bundle();
                                    extras.putString("inline-data", gifUri.toString());
                                    result.putExtras(extras);
                                    setResult(RESULT_OK, result);
                                    // setResult comes before finish so that this result is the one
                                    // delivered when the activity closes.
                                    finish();

                                }
                            }

                        }
                    });


                    // The select preview active --------------------------------------------------------------------------------------------------------------
                    previewF = (ImageSwitcher) inflatedView.findViewById(R.id.iv_prefs_prew);
                    // The switcher asks the factory for its two child views when setFactory is
                    // called. Both therefore get the same centred, full-size ImageView setup.
                    previewF.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            return imageView;
                        }
                    });
                    // The fades play whenever setImageDrawable or setImageResource swaps the image
                    // shown.
                    previewF.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                    previewF.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));


                    // Default selected item is the first one
                    selectedItemF = 0;
                    // Disable the button !!
                    inflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(false);
                    // The grid of Memes ---------------------------------------------------------------------------------------------------------------
                    gridFAVS = (GridView) inflatedView.findViewById(R.id.gridF);
                    // Whenever the adapter has no items, the grid shows this message view instead
                    // of tiles.
                    gridFAVS.setEmptyView(inflatedView.findViewById(R.id.fav_empty_message));

                    // View picture preview dialogue
                    if (fileNamesFAV.length > 0) {
                        // A final copy so the anonymous listener below can capture the page view.
                        final View finalInflatedView = inflatedView;
                        // This listener is attached only when the favourites array was non-empty
                        // at page build time; later reloads do not add it. It opens the enlarged
                        // image of the current selection.
                        previewF.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only show the big preview while an item is selected
                                if (finalInflatedView.findViewById(R.id.btn_prefs_shareF).isEnabled()) {
                                    // requestFeature must be called before setContentView, which
                                    // is why the window is configured first.
                                    final Dialog dialog = new Dialog(FavouritesPicker.this);
                                    // Remove default title
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    // Transparent background
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.setContentView(R.layout.big_image_lay);
                                    dialog.setCancelable(true);

                                    // Tapping the image background closes the dialog, and
                                    // setCancelable also lets the back key close it.
                                    dialog.findViewById(R.id.image_bkg).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Looks up the drawable by name in the owning package. An id
                                    // of 0 from getIdentifier makes getDrawable throw
                                    // NotFoundException, and the dialog is then shown without an
                                    // image.
                                    try {
                                        ((ImageView) dialog.findViewById(R.id.big_image)).setImageDrawable(
                                                getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).getDrawable(
                                                        getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).getIdentifier(fileNamesFAV[selectedItemF], "drawable", packNameFAV[selectedItemF])
                                                )
                                        );
                                    } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }


                                    dialog.show();
                                }
                            }
                        });
                    }

                    // Tiles are built from the file names and package names only; titles are not
                    // passed to the adapter.
                    gridFAVS.setAdapter(new FavouritesAdapter(getApplicationContext(), fileNamesFAV, packNameFAV));
                    // A long press deletes a favourite after confirmation. The cursor row at the
                    // grid position gives the _id. This works because loadData filled the arrays,
                    // and so the adapter, from that same cursor in the same order.
                    gridFAVS.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            // get the colum id
                            cursorFAV.moveToPosition(position);
                            final int item_id = cursorFAV.getInt(cursorFAV.getColumnIndex("_id"));

                            // Show a confirmation dialog with the element
                            final Dialog infoDialog = new Dialog(FavouritesPicker.this);
                            infoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title
                            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //Transparent background
                            // The dialog closes on back or on a touch outside it, which leaves the
                            // table unchanged.
                            infoDialog.setCancelable(true);
                            infoDialog.setCanceledOnTouchOutside(true);
                            infoDialog.setContentView(R.layout.dialog_confirmdelete);

                            ((ImageView) infoDialog.findViewById(R.id.dialog_confirmdelete_content)).setImageDrawable(((ImageView) view.findViewById(R.id.ivGridTile)).getDrawable());

                            // Confirming deletes the row by its captured _id, shows a
                            // notification, posts a reload and closes the dialog.
                            infoDialog.findViewById(R.id.dialog_confirmdelete_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mySQLiteHelper.openToWrite();
                                    mySQLiteHelper.delFav(item_id);
                                    mySQLiteHelper.close();

                                    // Notify that fav deleted
                                    Notification.Builder notif = new Notification.Builder(getApplicationContext())
                                            .setContentTitle(getString(R.string.favourites))
                                            .setContentText(getString(R.string.msg_prefs_del))
                                            .setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_pomegranate))
                                            .setSmallIcon(R.drawable.ic_notif_thumb_down)
                                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                            .setCategory(Notification.CATEGORY_STATUS)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setVibrate(Constants.NOTIF_VIBRATION_DURATION)
                                            .setShowWhen(false)
                                            .setAutoCancel(true);

                                    // Because every notify here uses the fixed NOTIFICATION_ID, a
                                    // new notification replaces any notification this activity
                                    // showed earlier.
                                    notificationHandler.removeCallbacks(hideNotification);

                                    // And finally notify!!!
                                    mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                    // Hide the notification after its selected timeout
                                    notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);

                                    // The dialog is dismissed right away, and the grids are
                                    // rebuilt once this click has returned.
                                    gridFAVS.post(new Runnable() {
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void run() {
                                            reloadGrids();
                                        }
                                    });

                                    infoDialog.dismiss();

                                }
                            });

                            infoDialog.show();

                            return true; // The long click is consumed
                        }
                    });
                    // Final copy of the page view, captured by the item click listener to reach
                    // this page's label and share button.
                    final View finalInflatedView = inflatedView;
                    // A tap selects the tile: its drawable is loaded from the owning package into
                    // the preview and the share button is enabled. If the package or the drawable
                    // is missing, the button stays disabled and a dialog offers the store page or
                    // removal of the entry.
                    gridFAVS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                            /* We get the selected item position */
                            selectedItemF = position;

                            ((TextView) finalInflatedView.findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_item);
                            // Opaque white (alpha FF) behind the preview once an item is selected.
                            previewF.setBackgroundColor(0xFFFFFFFF);

                            // Try to load the image
                            Drawable imgDrawable = null;
                            // getResourcesForApplication throws NameNotFoundException when the
                            // package is not installed, and getDrawable throws NotFoundException
                            // for id 0. Either way imgDrawable stays null.
                            try {
                                imgDrawable = getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).getDrawable(
                                        getPackageManager().getResourcesForApplication(packNameFAV[selectedItemF]).getIdentifier(fileNamesFAV[selectedItemF], "drawable", packNameFAV[selectedItemF])
                                );
                            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                /* And the finally code will be run anyway, so we blindly re-set our image */
                                finalInflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(true);
                                // The null branch turns the button off again, so it ends up
                                // enabled only when the preview received a drawable.
                                if (imgDrawable != null) {
                                    previewF.setImageDrawable(imgDrawable);
                                } else {
                                    // Disable the button !!
                                    finalInflatedView.findViewById(R.id.btn_prefs_shareF).setEnabled(false);

                                    // The select preview active
                                    previewF.setImageResource(R.drawable.no_select);

                                    // get the colum id
                                    cursorFAV.moveToPosition(selectedItemF);
                                    // _id of the tapped row, read from the cursor at the same
                                    // index as the arrays. The delete button below uses it.
                                    final int item_id = cursorFAV.getInt(cursorFAV.getColumnIndex("_id"));

                                    // Show a dialog telling the pack is not available
                                    final Dialog infoDialog = new Dialog(FavouritesPicker.this);
                                    infoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title
                                    infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //Transparent background
                                    infoDialog.setCancelable(true);
                                    infoDialog.setCanceledOnTouchOutside(true);
                                    // The message is filled with three values: the pack title, the
                                    // platform's yes label, and the delete button label.
                                    infoDialog.setContentView(R.layout.dialog_notinstalled);

                                    ((TextView) infoDialog.findViewById(R.id.dialog_notinstalled_content)).setText(
                                            String.format(getString(R.string.dialog_fav_not_avaiable_msg),
                                                    packTitlesFAV[selectedItemF],
                                                    getString(android.R.string.yes),
                                                    getString(R.string.dialog_fav_not_avaiable_btn_delete)
                                            )
                                    );

                                    // The confirm button sends the user to the pack's store page
                                    // and closes this activity.
                                    infoDialog.findViewById(R.id.dialog_notinstalled_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Try to get the play store
                                            try {
                                                // The Play Store prefix with the package name
                                                // appended is tried first. If no app can handle that
                                                // URI, the web store prefix with the package name is
                                                // opened instead.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.go_to_play_store_simle).concat(packNameFAV[selectedItemF]))));
                                            } catch (ActivityNotFoundException e1) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.go_to_web_store_simple).concat(packNameFAV[selectedItemF]))));
                                            }
                                            infoDialog.dismiss();

                                            // The activity closes after handing off to the store,
                                            // so the caller gets no URI.
                                            finish();
                                        }
                                    });

                                    // Set the delete button listener
                                    infoDialog.findViewById(R.id.dialog_notinstalled_delete).setOnClickListener(new View.OnClickListener() {
                                        // Removes the unavailable entry using the _id captured
                                        // above, reports it with the error message, and posts a
                                        // reload of both grids.
                                        @Override
                                        public void onClick(View v) {
                                            mySQLiteHelper.openToWrite();
                                            // Remove the fav with the selected id
                                            mySQLiteHelper.delFav(item_id);
                                            // Close the database for other uses
                                            mySQLiteHelper.close();

                                            // Notify its deleted
                                            Notification.Builder notif = new Notification.Builder(getApplicationContext())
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

                                            notificationHandler.removeCallbacks(hideNotification);

                                            // And finally notify!!!
                                            mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                            // Hide the notification after its selected timeout
                                            notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);

                                            gridFAVS.post(new Runnable() {
                                                @SuppressWarnings("StatementWithEmptyBody")
                                                @Override
                                                public void run() {
                                                    reloadGrids();
                                                }
                                            });

                                            infoDialog.dismiss();
                                        }
                                    });

                                    infoDialog.show();

                                }
                            }

                        }
                    });

                    inflatedView.invalidate();
                    // Added at index 0 of the container. The same view is returned, and
                    // isViewFromObject compares against it.
                    container.addView(inflatedView, 0);
                    break;

                // Time --------------------------------------------------------------------------------------------------------------------------
                case 1:
                    // The time page repeats the favourites page, with delTime in place of delFav
                    // and an extra button that copies the selected entry into the favourites.
                    inflatedView = layoutInflater.inflate(R.layout.time, null);
                    // Load in the lists
                    loadData();

                    ((TextView) inflatedView.findViewById(R.id.tv_prefs_prew)).setTypeface(font);
                    // Button add to favourites ---------------------------------------------------------------------------------------------------------
                    inflatedView.findViewById(R.id.btn_time_add_prefT).setOnClickListener(new View.OnClickListener() {
                        // hasWorked is reset at each click, cleared in the catch, and read in
                        // finally. A click therefore shows either the error notification or the
                        // success one, never both.
                        @Override
                        public void onClick(View v) {
                            Notification.Builder notif;
                            // Reset the result flag for this attempt
                            hasWorked = true;
                            // Any exception from opening the database or inserting lands in the
                            // catch. The database is closed in finally either way.
                            try {

                                mySQLiteHelper.openToWrite();

                                // The arguments follow putTime on the share buttons, including the
                                // same derived second value, here built from the time arrays.
                                mySQLiteHelper.putFav(
                                        // File name
                                        fileNamesTIME[selectedItemT],
                                        // Package name
                                        packNameTIME[selectedItemT].replace(getString(R.string.replace_pre), "").replace(getString(R.string.replace_post), "").concat(fileNamesTIME[selectedItemT]),
                                        // Package title
                                        packTitlesTIME[selectedItemT],
                                        // Package name
                                        packNameTIME[selectedItemT]
                                );
                            } catch (Exception e) {
                                // Some exception was thrown
                                // note that it failed
                                hasWorked = false;
                                // Warn the user of the event with an error notification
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

                                notificationHandler.removeCallbacks(hideNotification);

                                // And finally notify!!!
                                mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                // Hide the notification after its selected timeout
                                notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);
                            } finally {
                                // Close the db connection
                                mySQLiteHelper.close();
                                // On success, the notification text is the preview label's current
                                // text. The grids are reloaded directly here rather than posted.
                                if (hasWorked) {
                                    // Arrange a success message
                                    notif = new Notification.Builder(getApplicationContext())
                                            .setContentTitle(getString(R.string.msg_prefs_ok))
                                            .setContentText(((TextView) findViewById(R.id.tv_prefs_prew)).getText().toString())
                                            .setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_sun_flower))
                                            .setSmallIcon(R.drawable.ic_notif_thumb_up)
                                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                            .setCategory(Notification.CATEGORY_STATUS)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setVibrate(Constants.NOTIF_VIBRATION_DURATION)
                                            .setShowWhen(false)
                                            .setAutoCancel(true);

                                    notificationHandler.removeCallbacks(hideNotification);

                                    // And finally notify!!!
                                    mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                    // Hide the notification after its selected timeout
                                    notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);

                                    // The reload clears the selection and disables both time
                                    // buttons, so another add needs a new tap first.
                                    reloadGrids();
                                }
                            }
                        }
                    });


                    // Button share ---------------------------------------------------------------------------------------------------------------------    
                    ((ImageButton) inflatedView.findViewById(R.id.btn_prefs_shareT)).setImageResource(R.drawable.btn_take);
                    // Same copy, record and return steps as the favourites share button, but using
                    // the time arrays and selectedItemT.
                    inflatedView.findViewById(R.id.btn_prefs_shareT).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Perform haptic feedback
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                            // Construct the cache file name
                            fileName = new File(cacheDir, fileNamesTIME[selectedItemT] + ".jpg");
                            // Uri of the file
                            final Uri gifUri = Uri.fromFile(fileName);

                            // When external storage is not writable, nothing happens and the
                            // activity stays open.
                            if (Utils.isExternalStorageWritable()) {
                                boolean copied = false;

                                // Same copy as on the favourites page. A missing name gives id 0
                                // and Resources.NotFoundException.
                                // Open the picture as input stream
                                try (final InputStream is = getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).openRawResource(getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).getIdentifier(fileNamesTIME[selectedItemT], "drawable", packNameTIME[selectedItemT]));
                                     // File to write
                                     OutputStream os = new FileOutputStream(fileName)) {
                                    // A chunk of data
                                    final byte[] dati = new byte[1024];
                                    int n;
                                    // Read, then write, until the end
                                    while ((n = is.read(dati)) != -1) {
                                        os.write(dati, 0, n);
                                    }
                                    // An IOException is dropped without a trace here, while the
                                    // favourites copy prints it. Either way copied stays false and
                                    // nothing is recorded.
                                    copied = true;

                                } catch (IOException e) {
                                    // Ignored
                                } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                                    // Resource not found
                                    e.printStackTrace();
                                }
                                if (copied) {
                                    // Runs only when the copy succeeded: it records the entry and
                                    // returns the URI.
                                    mySQLiteHelper.openToWrite();

                                    // Same arguments as the favourites share, taken from the time
                                    // arrays at selectedItemT.
                                    mySQLiteHelper.putTime(
                                            // File name
                                            fileNamesTIME[selectedItemT],
                                            // Package name
                                            packNameTIME[selectedItemT].replace(getString(R.string.replace_pre), "").replace(getString(R.string.replace_post), "").concat(fileNamesTIME[selectedItemT]),
                                            // Package title
                                            packTitlesTIME[selectedItemT],
                                            // Package name
                                            packNameTIME[selectedItemT]
                                    );

                                    // Close te time db
                                    mySQLiteHelper.close();

                                    gridTIME.post(new Runnable() {
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void run() {
                                            reloadGrids();
                                        }
                                    });

                                    // The result extras match the favourites share: inline-data
                                    // holds the file URI string, returned with RESULT_OK.
                                    Intent result = new Intent();
                                    Bundle extras = new Bundle();
                                    extras.putString("inline-data", gifUri.toString());
                                    result.putExtras(extras);
                                    setResult(RESULT_OK, result);
                                    finish();

                                }
                            }
                        }
                    });

                    // The select preview active --------------------------------------------------------------------------------------------
                    previewT = (ImageSwitcher) inflatedView.findViewById(R.id.iv_prefs_prew);
                    // Same two-view factory as previewF, giving centred, full-size images.
                    previewT.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            return imageView;
                        }
                    });
                    previewT.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                    previewT.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));

                    // Default selected item is the first one
                    selectedItemT = 0;
                    // Disable the button !!
                    inflatedView.findViewById(R.id.btn_prefs_shareT).setEnabled(false);
                    // Both time buttons start disabled until a tap loads a drawable.
                    inflatedView.findViewById(R.id.btn_time_add_prefT).setEnabled(false);
                    // The grid of Memes ---------------------------------------------------------------------------------------------   
                    gridTIME = (GridView) inflatedView.findViewById(R.id.gridT);
                    gridTIME.setEmptyView(inflatedView.findViewById(R.id.time_empty_message));

                    // Final copy of the page view, captured by the preview and grid listeners
                    // below.
                    final View finalInflatedViewT = inflatedView;

                    // View picture preview dialogue
                    if (fileNamesTIME.length > 0) {
                        // Attached only if the time table was non-empty when this page was built.
                        // It opens only while the share button is enabled, that is, while a loaded
                        // tile is selected.
                        previewT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only show the big preview while an item is selected
                                if (finalInflatedViewT.findViewById(R.id.btn_prefs_shareT).isEnabled()) {

                                    final Dialog dialog = new Dialog(FavouritesPicker.this);
                                    // Remove default title
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    // Transparent background
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.setContentView(R.layout.big_image_lay);
                                    dialog.setCancelable(true);

                                    dialog.findViewById(R.id.image_bkg).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // A missing drawable shows the dialog without an image, as on
                                    // the favourites page.
                                    try {
                                        ((ImageView) dialog.findViewById(R.id.big_image)).setImageDrawable(
                                                getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).getDrawable(
                                                        getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).getIdentifier(fileNamesTIME[selectedItemT], "drawable", packNameTIME[selectedItemT])
                                                )
                                        );
                                    } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    dialog.show();
                                }

                            }
                        });
                    }

                    gridTIME.setAdapter(new FavouritesAdapter(getApplicationContext(), fileNamesTIME, packNameTIME));
                    // A long press deletes from the time table after confirmation, mapping the
                    // position to an _id through cursorTIME.
                    gridTIME.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            // get the colum id
                            cursorTIME.moveToPosition(position);
                            final int item_id = cursorTIME.getInt(cursorTIME.getColumnIndex("_id"));

                            // Show a confirmation dialog with the element
                            final Dialog infoDialog = new Dialog(FavouritesPicker.this);
                            infoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title
                            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //Transparent background
                            infoDialog.setCancelable(true);
                            infoDialog.setCanceledOnTouchOutside(true);
                            infoDialog.setContentView(R.layout.dialog_confirmdelete);

                            ((ImageView) infoDialog.findViewById(R.id.dialog_confirmdelete_content)).setImageDrawable(((ImageView) view.findViewById(R.id.ivGridTile)).getDrawable());

                            infoDialog.findViewById(R.id.dialog_confirmdelete_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    mySQLiteHelper.openToWrite();
                                    // delTime removes the row with this _id from the time table.
                                    // The notification that follows uses the chronology title.
                                    mySQLiteHelper.delTime(item_id);
                                    mySQLiteHelper.close();

                                    // Notify that the entry was deleted
                                    Notification.Builder notif = new Notification.Builder(getApplicationContext())
                                            .setContentTitle(getString(R.string.chronology))
                                            .setContentText(getString(R.string.msg_prefs_del))
                                            .setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_pomegranate))
                                            .setSmallIcon(R.drawable.ic_notif_thumb_down)
                                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                            .setCategory(Notification.CATEGORY_STATUS)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setVibrate(Constants.NOTIF_VIBRATION_DURATION)
                                            .setShowWhen(false)
                                            .setAutoCancel(true);

                                    notificationHandler.removeCallbacks(hideNotification);

                                    // And finally notify!!!
                                    mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                    // Hide the notification after its selected timeout
                                    notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);

                                    gridTIME.post(new Runnable() {
                                        @SuppressWarnings("StatementWithEmptyBody")
                                        @Override
                                        public void run() {
                                            reloadGrids();
                                        }
                                    });

                                    infoDialog.dismiss();

                                }
                            });

                            infoDialog.show();

                            return true; // The long click is consumed

                        }
                    });
                    // Selecting a time tile enables the share and add-to-favourites buttons
                    // together, and only if the drawable loaded.
                    gridTIME.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

                            /* We get the selected item id */
                            selectedItemT = position;

                            ((TextView) finalInflatedViewT.findViewById(R.id.tv_prefs_prew)).setText(R.string.preview_item);
                            previewT.setBackgroundColor(0xFFFFFFFF);

                            // Try to load the image
                            Drawable imgDrawable = null;
                            try {
                                imgDrawable = getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).getDrawable(
                                        getPackageManager().getResourcesForApplication(packNameTIME[selectedItemT]).getIdentifier(fileNamesTIME[selectedItemT], "drawable", packNameTIME[selectedItemT])
                                );
                            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                /* And the finally code will be run anyway, so we blindly re-set our image */
                                finalInflatedViewT.findViewById(R.id.btn_prefs_shareT).setEnabled(true);
                                finalInflatedViewT.findViewById(R.id.btn_time_add_prefT).setEnabled(true);
                                if (imgDrawable != null) {
                                    previewT.setImageDrawable(imgDrawable);
                                } else {
                                    // Disable the buttons !!
                                    finalInflatedViewT.findViewById(R.id.btn_prefs_shareT).setEnabled(false);
                                    finalInflatedViewT.findViewById(R.id.btn_time_add_prefT).setEnabled(false);

                                    // The select preview active
                                    previewT.setImageResource(R.drawable.no_select);
                                    // get the colum id
                                    cursorTIME.moveToPosition(selectedItemT);
                                    // Same role as on the favourites page: the _id used by the
                                    // delete button.
                                    final int item_id = cursorTIME.getInt(cursorTIME.getColumnIndex("_id"));

                                    // Show a dialog telling the pack is not available
                                    final Dialog infoDialog = new Dialog(FavouritesPicker.this);
                                    infoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title
                                    infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //Transparent background
                                    infoDialog.setCancelable(true);
                                    infoDialog.setCanceledOnTouchOutside(true);
                                    infoDialog.setContentView(R.layout.dialog_notinstalled);

                                    ((TextView) infoDialog.findViewById(R.id.dialog_notinstalled_content)).setText(
                                            String.format(getString(R.string.dialog_fav_not_avaiable_msg),
                                                    packTitlesTIME[selectedItemT],
                                                    getString(android.R.string.yes),
                                                    getString(R.string.dialog_fav_not_avaiable_btn_delete)
                                            )
                                    );

                                    // Set the go to play store listener
                                    infoDialog.findViewById(R.id.dialog_notinstalled_ok).setOnClickListener(new View.OnClickListener() {
                                        // Opens the store for the time entry's package, falling
                                        // back to the web store, then closes this activity without
                                        // a result.
                                        @Override
                                        public void onClick(View v) {
                                            // Try to get the play store
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.go_to_play_store_simle).concat(packNameTIME[selectedItemT]))));
                                            } catch (ActivityNotFoundException e1) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.go_to_web_store_simple).concat(packNameTIME[selectedItemT]))));
                                            }
                                            infoDialog.dismiss();

                                            finish();
                                        }
                                    });

                                    // Set the delete button listener
                                    infoDialog.findViewById(R.id.dialog_notinstalled_delete).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Deletes the unavailable time entry by _id and
                                            // reloads the grids. Unlike the favourites path, this
                                            // notification uses the deletion message, not the
                                            // error one.
                                            mySQLiteHelper.openToWrite();
                                            // Remove the entry with the selected id
                                            mySQLiteHelper.delTime(item_id);
                                            // Close the database for other uses
                                            mySQLiteHelper.close();

                                            // Notify that the entry was deleted
                                            Notification.Builder notif = new Notification.Builder(getApplicationContext())
                                                    .setContentTitle(getString(R.string.chronology))
                                                    .setContentText(getString(R.string.msg_prefs_del))
                                                    .setColor(Utils.getRGBColor(getApplicationContext(), R.color.button_color_pomegranate))
                                                    .setSmallIcon(R.drawable.ic_notif_thumb_down)
                                                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                                    .setCategory(Notification.CATEGORY_STATUS)
                                                    .setPriority(Notification.PRIORITY_MAX)
                                                    .setVibrate(Constants.NOTIF_VIBRATION_DURATION)
                                                    .setShowWhen(false)
                                                    .setAutoCancel(true);

                                            notificationHandler.removeCallbacks(hideNotification);

                                            // And finally notify!!!
                                            mNotificationManager.notify(Constants.NOTIFICATION_ID, notif.build());

                                            // Hide the notification after its selected timeout
                                            notificationHandler.postDelayed(hideNotification, Constants.NOTIF_DISPLAY_DURATION);

                                            gridTIME.post(new Runnable() {
                                                @SuppressWarnings("StatementWithEmptyBody")
                                                @Override
                                                public void run() {
                                                    reloadGrids();
                                                }
                                            });

                                            infoDialog.dismiss();
                                        }
                                    });

                                    infoDialog.show();

                                }
                            }
                        }
                    });

                    inflatedView.invalidate();
                    // Added at index 0 like the favourites page; the returned view is the pager's
                    // key for this page.
                    container.addView(inflatedView, 0);
                    break;

                // Positions other than 0 and 1 add no view and return null.
                default:
                    break;

            }
            // This view is the object the pager later passes to destroyItem and isViewFromObject.
            return inflatedView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view. The grid and preview fields still refer to it until
            // the page is built again.
            container.removeView((View) view);
        }

        /**
         * instantiateItem returns the page view itself, so an identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

}
