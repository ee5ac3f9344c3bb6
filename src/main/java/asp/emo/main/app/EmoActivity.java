/*
 * Shows a two-tab pager that splits a resource list of add-on packs into those installed on the
 * device and those not, opens an installed pack's grid or a store page, and hosts a tabbed help
 * dialog that doubles as the settings screen. onCreate reads shared preferences, enables or
 * disables the gallery and camera launcher aliases to match them, builds the main pager, and loads
 * a banner plus, on every Nth launch counted in preferences, an interstitial shown after a random
 * delay. Each main tab page reruns loadData, which refills the static name and title arrays that
 * the list adapters wrap. When this activity was started through an alias for a result,
 * startScreen opens picker screens for a result and onActivityResult hands that result back to the
 * caller. Static fields hold preference mirrors, component names and the notification manager,
 * shared between the activity and the many listeners it installs.
 */
package asp.emo.main.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import asp.emo.main.app.views.CustomButton;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.twotoasters.jazzylistview.JazzyListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Hosts both the main pack lists and the help/settings dialog; most behaviour lives in anonymous
 * listeners created inside the two pager adapters below.
 */
public class EmoActivity extends ActionBarActivity{
	  
	/**
	 * Banner at the bottom of the main layout; kept in a field so the lifecycle methods can pause,
	 * resume and destroy it.
	 */
	private AdView adView;
	/**
	 * Static because the anonymous load listener reads it back to check isLoaded and call show;
	 * only created on the launches that showInterstitial selects.
	 */
	private static InterstitialAd interstitialAd;
	/**
	 * Decided once per onCreate from the persisted run counter.
	 */
	private boolean showInterstitial;
	/**
	 * Carries the delayed show of the interstitial; onDestroy clears all its callbacks so a
	 * pending show cannot fire after the activity is gone.
	 */
	private final Handler interstitialHandler = new Handler();
	
	/**
	 * Rebuilt each time the installed page is instantiated; the click listeners read package names
	 * and titles from it by list position.
	 */
	private static ListAdapt installedAdapt;
	/**
	 * Rebuilt each time the not-installed page is instantiated; its click listener reads the pack
	 * name by position.
	 */
	private static ListAdapt NOTinstalledAdapt;

	/**
	 * Parallel arrays filled by loadData: index i of a name array and index i of the matching
	 * title array describe the same pack.
	 */
	static private String[] installedPackNames;
	static private String[] installedPackTitles;
	static private String[] NOTinstalledPackNames;
	static private String[] NOTinstalledPackTitles;
	
	/**
	 * Set at the start of onCreate; shared with postDeleteNotification, which cancels the
	 * notification posted after a delete.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Static handler used only to run postDeleteNotification a short time after the notification
	 * is shown.
	 */
	private final static Handler mHandler = new Handler();

	/**
	 * The help dialog, kept so onDestroy can dismiss it if it is still open.
	 */
	private Dialog dialog;
	
	/**
	 * Mirrors of the "showAsGallery" and "showAsCamera" preferences; onCreate and the settings
	 * page overwrite these initial values from the stored preferences before use.
	 */
	private static boolean showAsGallery = true;
	private static boolean showAsCamera = true;
	/**
	 * Component enabled-state values most recently applied to the camera and gallery aliases.
	 */
	private static int flagCamera;
	private static int flagGallery;
	/**
	 * JPEG quality for sharing, read from "shareQuality" and updated live by the settings seek
	 * bar.
	 */
	private static int flagQuality;
	/**
	 * Private preference file "appPrefs" holding run count, alias toggles, share quality and
	 * sorting choice.
	 */
	private SharedPreferences mPrefs = null;
	/**
	 * The gallery and camera aliases belong to this package; componentIcon is reassigned for every
	 * installed pack during loadData.
	 */
	private static ComponentName componentIcon, componentGallery, componentCamera;
	/**
	 * Stored sorting choice, compared against the two radio option strings to decide which radio
	 * button starts checked.
	 */
	private static String sorting;
	
	@SuppressLint("InlinedApi")
	private static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// From API 9 the public settings action with a "package:" URI selects the app.
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and above
		    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		    Uri uri = Uri.fromParts("package", packageName, null);
		    intent.setData(uri);
		} else { // below 2.3
		    // Before API 9 the settings activity is targeted directly, and the extra key holding
		    // the package name differs: "pkg" on API 8, the longer key on older releases.
		    final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		    intent.putExtra(appPkgName, packageName);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){

		// Assigned before any listener can run, because the static notification manager is used
		// later by deletion handlers and postDeleteNotification.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate(savedInstanceState);
		
		// Forces AsyncTask's class to load and initialise on this thread before anything else
		// touches it; any Throwable is swallowed so startup continues.
		try { Class.forName("android.os.AsyncTask");} catch(Throwable ignore) {}
		
		setContentView(R.layout.activity_main);
		mPrefs = getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
		showAsGallery = mPrefs.getBoolean("showAsGallery", true);
		// Camera alias defaults to hidden and gallery alias to shown when no preference has been
		// saved yet.
		showAsCamera = mPrefs.getBoolean("showAsCamera", false);
		flagQuality = mPrefs.getInt("shareQuality", Constants.PREF_VALUE_START_QUALITY);
		
		componentGallery = new ComponentName (this.getPackageName(), "asp.emo.main.app.AliasGallery");
		componentCamera = new ComponentName (this.getPackageName(), "asp.emo.main.app.AliasCamera");
		
		// Translate the two booleans into component states and apply them on every start, so the
		// launcher aliases always match the stored preferences even if a previous change was lost;
		// DONT_KILL_APP keeps this process alive while the state changes.
		if (showAsCamera){
			flagCamera = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		} else {
			flagCamera = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		}
		if (showAsGallery){
			flagGallery = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		} else {
			flagGallery = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		}
		getPackageManager().setComponentEnabledSetting(componentCamera, flagCamera, PackageManager.DONT_KILL_APP);
		getPackageManager().setComponentEnabledSetting(componentGallery, flagGallery, PackageManager.DONT_KILL_APP);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter builds page 0 as the installed list and page 1 as the not-installed list.
		final MainPagerAdapter adapter = new MainPagerAdapter(EmoActivity.this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// Tab text size comes from a dp constant converted to pixels for this screen's density.
		tabs.setTextSize(Utils.dpToPx(getResources(), Constants.TAB_TEX_SIZE));
		tabs.setViewPager(pager);
		
		// Create the adView
    	adView = new AdView(this);
    	adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
    	adView.setAdSize(AdSize.SMART_BANNER);
    	
    	// The banner is inserted into the layout's ad container and stays GONE until an ad
    	// actually loads, so an empty slot never takes space.
    	LinearLayout layout = (LinearLayout)findViewById(R.id.ADMOB_main);
    	// Add the adView to it
    	layout.addView(adView);
    	
    	// Initiate a generic request to load it with an ad
    	AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    	adView.loadAd(adRequest);
    	adView.setVisibility(View.GONE);
		
		// Set after loadAd; the banner only becomes visible once onAdLoaded fires.
		adView.setAdListener(new AdListener() {
			
			@Override
        	public void onAdLoaded() {
        		super.onAdLoaded();
        		adView.setVisibility(View.VISIBLE);
        	}
		});
		
		// Run counter: below SHOW_EVERY - 1 it is incremented and no interstitial is shown;
		// otherwise it resets to 0 and this launch shows one. With SHOW_EVERY of 3, stored counts
		// 0 and 1 become 1 and 2 silently, and at 2 the ad is shown and the count returns to 0, so
		// one launch in three shows it.
		int runC = mPrefs.getInt("runCount", 0);
		if (runC < Constants.SHOW_EVERY - 1){
			showInterstitial = false;
			mPrefs.edit().putInt("runCount", runC+1).apply();
		} else {
			showInterstitial = true;
			mPrefs.edit().putInt("runCount", 0).apply();
		}
		
		if (showInterstitial){
			interstitialAd = new InterstitialAd(EmoActivity.this);
			 interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			 interstitialAd.setAdListener(new AdListener() {
			        @Override
			        public void onAdLoaded() {
			            if (interstitialAd.isLoaded()) {
			            	
			            	// Delay in milliseconds, drawn from MIN_DELAY inclusive to MAX_DELAY
			            	// exclusive; MAX_DELAY must exceed MIN_DELAY or nextInt throws. With
			            	// 2000 and 5000 the wait falls between 2000 and 4999 ms.
			            	int randomNum = new Random().nextInt(Constants.MAX_DELAY - Constants.MIN_DELAY) + Constants.MIN_DELAY;
			            	interstitialHandler.postDelayed(new Runnable() {
			          	       @Override
			          	       public void run() {
			          	    	   interstitialAd.show();
			          	       }
			          	  }, randomNum);
			          		
			            }
			        }
			});
			
		 	// Create ad request.
		 	AdRequest adRequest2 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		 	// Begin loading your interstitial.
		 	interstitialAd.loadAd(adRequest2);
		}
	}

	/**
	 * Builds the two main tabs; the page count and titles come from the tabs_main string array.
	 */
	private class MainPagerAdapter extends PagerAdapter {
		private final String[] TITLES = getResources().getStringArray(R.array.tabs_main);
		final Context mContext;
		
		public MainPagerAdapter(EmoActivity myActivity) {
			// Holds the application context, which is what the inflater below is taken from.
			mContext = myActivity.getApplicationContext();
		}
		
		@Override
	   	 public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
    	public int getCount() {
        	return TITLES.length;
   		}

		/**
		 * Each page is inflated, wired and added to the container, and the view itself is returned
		 * as the page key, matching the identity test in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View inflatedView = null;
			LayoutInflater layoutInflater = 
    				(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (position) {
			case 0:

				inflatedView = layoutInflater.inflate(R.layout.installed, null);
				
				// Re-splits the pack list before each page is built, so a pack installed or
				// removed since the last build moves to the right tab.
				loadData();
		       	
				JazzyListView installed_content = (JazzyListView)inflatedView.findViewById(R.id.list_installed);
				// The empty-message view replaces the list when no packs are installed.
				installed_content.setEmptyView(inflatedView.findViewById(R.id.installed_empty_message));
				
				// The boolean passed last marks this adapter as the installed list; the
				// not-installed adapter passes false.
				installedAdapt = new ListAdapt(mContext.getApplicationContext(), installedPackNames, installedPackTitles, true);
				installed_content.setAdapter(installedAdapt);
					
				/*** Click Listener ***/
				installed_content.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// Tapping an installed pack opens its grid, passing the pack name and
						// title as extras "selectedPName" and "selectedPTitle".
						view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);		
    					
						Intent startGrid = new Intent().setClass(getApplicationContext(), EmoGrid.class);
						Bundle extras = new Bundle();
						extras.putString("selectedPName", installedAdapt.getPackageName(position));
						extras.putString("selectedPTitle", installedAdapt.getPackageTitle(position));
    		    		startGrid.putExtras(extras);
    		    		// When this activity serves a pick request, the same extras go to
    		    		// EmoGridPicker instead of EmoGrid.
    		    		startScreen(startGrid, EmoGridPicker.class);
					}
				});
					
				/*** LongClick Listener ***/
				installed_content.setOnItemLongClickListener(new OnItemLongClickListener() {
					
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
						
						final Dialog chooseDialog = new Dialog(EmoActivity.this);
						
						// The title feature must be requested before setContentView, otherwise the
						// window rejects it.
						chooseDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						chooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							
						chooseDialog.setCancelable(true);
						chooseDialog.setCanceledOnTouchOutside(true);
							
						chooseDialog.setContentView(R.layout.dialog_choose);
								
						TextView pr_title = (TextView)chooseDialog.findViewById(R.id.dialog_choose_title);
						pr_title.setText(installedAdapt.getPackageTitle(position));
							
						chooseDialog.findViewById(R.id.dialog_choose_info).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Builds the full package name from the short pack name with
									// the ext_pattern_name format, then opens its system details
									// screen and closes this activity.
									String packName = String.format(getString(R.string.ext_pattern_name), installedPackNames[position]);
									showInstalledAppDetails(getApplicationContext(), packName);
									chooseDialog.dismiss();
									EmoActivity.this.finish();
								}
							});
								
						chooseDialog.findViewById(R.id.dialog_choose_store_pack).setOnClickListener(new View.OnClickListener() {
									
								@Override
								public void onClick(View v) {
									// Tries the store app URI first; if no activity can handle it,
									// the same page opens through a web URL.
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.go_to_play_store), installedAdapt.getPackageName(position)))));
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.go_to_web_store), installedAdapt.getPackageName(position)))));
									}
									
									chooseDialog.dismiss();
								}
						});
								
						chooseDialog.findViewById(R.id.dialog_choose_store_app).setOnClickListener(new View.OnClickListener() {
									
							@Override
							public void onClick(View v) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=asp.emo.main.app")));
								} catch (android.content.ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=asp.emo.main.app")));
								}
								chooseDialog.dismiss();
								
							}
						});
						chooseDialog.show();
						return true;
					}
				});

				// Added at index 0 of the pager container; the pager positions pages itself, so
				// the index only affects child order.
				inflatedView.invalidate();
		    	
				container.addView(inflatedView, 0);
				break;
				
			case 1:

				inflatedView = layoutInflater.inflate(R.layout.not_installed, null);
				
				loadData();
		       	
				JazzyListView not_installed_content = (JazzyListView)inflatedView.findViewById(R.id.list_not_installed);
				not_installed_content.setEmptyView(inflatedView.findViewById(R.id.not_installed_empty_message));
				
				// false marks this adapter as the not-installed list.
				NOTinstalledAdapt = new ListAdapt(mContext.getApplicationContext(), NOTinstalledPackNames, NOTinstalledPackTitles, false);
				not_installed_content.setAdapter(NOTinstalledAdapt);
				
				/*** Click Listener ***/
				not_installed_content.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// Tapping a missing pack opens its store page, via the web URL when no
						// store app handles the market URI, then closes this activity.
						view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);			
   					
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.go_to_play_store), NOTinstalledAdapt.getPackageName(position)))));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.go_to_web_store), NOTinstalledAdapt.getPackageName(position)))));
						}
						EmoActivity.this.finish();
					}
				});
				inflatedView.invalidate();
		    	
				container.addView(inflatedView, 0);
				break;

			default:				
			}
			return inflatedView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
	}

	/**
	 * Started through the gallery or camera alias for a result, the pickers answer another app's
	 * request for a picture; otherwise the screen itself opens.
	 */
	private void startScreen(Intent screen, Class<?> picker) {
		// The launching component's class name tells which alias started this activity.
		final String alias = getIntent().getComponent().getClassName();
		// getCallingActivity is non-null only when the caller used startActivityForResult, so both
		// an alias launch and a waiting caller are required for the picker route; request code 0
		// is not checked on return.
		if (getCallingActivity() != null && (alias.equals(Constants.ALIAS_ACTIVITY_GALLERY) || alias.equals(Constants.ALIAS_ACTIVITY_CAMERA))) {
			startActivityForResult(screen.setClass(getApplicationContext(), picker), 0);
		} else {
			startActivity(screen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked emoticon goes back unchanged to the app that asked for it.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Reports whether the package manager knows the given package; a NameNotFoundException is the
	 * only path to false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = true;

		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Splits the pack_names and pack_titles resource arrays, which are parallel by index, into
	 * installed and not-installed sets, keeping the resource order within each. Installed status
	 * is checked on the full package name made with ext_pattern_name. For each installed pack it
	 * also disables that pack's launcher alias, whose class name comes from ext_alias_name.
	 * pack_titles must have at least as many entries as pack_names.
	 */
	private void loadData(){
		String[] tmp_packNames = getResources().getStringArray(R.array.pack_names);
    	String[] tmp_packTitles = getResources().getStringArray(R.array.pack_titles);
    	ArrayList<String> tmp_installedPackName = new ArrayList<String>();
    	ArrayList<String> tmp_installedPackTitle = new ArrayList<String>();
    	ArrayList<String> tmp_NOTinstalledPackName = new ArrayList<String>();
    	ArrayList<String> tmp_NOTinstalledPackTitle = new ArrayList<String>();

    	for (int i = 0; i < tmp_packNames.length; i++) {
	        if(isPackageInstalled(String.format(getString(R.string.ext_pattern_name), tmp_packNames[i]))) {
	     	   tmp_installedPackName.add(tmp_packNames[i]);
	     	   tmp_installedPackTitle.add(tmp_packTitles[i]);
	     	   
	     	  String currentPackage = String.format(getString(R.string.ext_pattern_name), tmp_packNames[i]);
     		  String currentAlias =  String.format(getString(R.string.ext_alias_name), tmp_packNames[i]);
     		  // The alias belongs to the pack's own package, not this one; DONT_KILL_APP asks the
     		  // system not to kill that app over the change.
     		  componentIcon = new ComponentName(currentPackage, currentAlias);
     		  getPackageManager().setComponentEnabledSetting(componentIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	       } else {
	    	   tmp_NOTinstalledPackName.add(tmp_packNames[i]);
	    	   tmp_NOTinstalledPackTitle.add(tmp_packTitles[i]);
	       }
     	}
    	
    	// Converts each list to an array of exactly its size; an empty list yields a zero-length
    	// array, which the list view shows as its empty message.
    	installedPackNames = new String[tmp_installedPackName.size()];
    	installedPackNames = tmp_installedPackName.toArray(installedPackNames);
    	
    	installedPackTitles = new String[tmp_installedPackTitle.size()];
    	installedPackTitles = tmp_installedPackTitle.toArray(installedPackTitles);
    	
    	NOTinstalledPackNames = new String[tmp_NOTinstalledPackName.size()];
    	NOTinstalledPackNames = tmp_NOTinstalledPackName.toArray(NOTinstalledPackNames);
    	
    	NOTinstalledPackTitles = new String[tmp_NOTinstalledPackTitle.size()];
    	NOTinstalledPackTitles = tmp_NOTinstalledPackTitle.toArray(NOTinstalledPackTitles);
    	
    	tmp_installedPackName.clear();
    	tmp_installedPackTitle.clear();
    	tmp_NOTinstalledPackName.clear();
    	tmp_NOTinstalledPackTitle.clear();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner is paused while the activity is hidden and resumed here; the null checks
		// cover calls made before onCreate created it.
		if(adView != null) adView.resume();
	}
    
    @Override
	public void onPause() {
    	// Pause the banner before super.onPause so it stops while the activity is still in a valid
    	// state.
    	if(adView != null) adView.pause();
		super.onPause();
	}
    
    @Override
	public void onDestroy() {
    	// Releases the banner, the help dialog and its banner, and a pending interstitial before
    	// the activity is torn down.
    	if(adView != null) adView.destroy();
    	if(dialog != null) dialog.dismiss();
    	interstitialHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Cancels the delete-confirmation notification; posted on mHandler 700 ms after that
	 * notification is shown so it appears only briefly.
	 */
	private final Runnable postDeleteNotification=new Runnable(){
		@Override
		public void run(){
			mNotificationManager.cancel(Constants.NOTIFICATION_ID);
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Favourites and history open the same screen, distinguished by the "startView" extra 0 or
		// 1; in pick mode FavouritesPicker is used instead.
		switch (item.getItemId()){
			case R.id.action_favs:
				final Intent avviaPrefs = new Intent().setClass(getApplicationContext(), Favourites.class);
				avviaPrefs.putExtra("startView", 0);
				startScreen(avviaPrefs, FavouritesPicker.class);
		        return true;
			case R.id.action_chrono:
				final Intent avviaChrono = new Intent().setClass(getApplicationContext(), Favourites.class);
				avviaChrono.putExtra("startView", 1);
				startScreen(avviaChrono, FavouritesPicker.class);
		        return true;
			case R.id.action_info:
				
				// The help dialog carries its own banner, a local adView that shadows the field,
				// so onPause and onResume do not touch it.
				dialog = new Dialog(EmoActivity.this);
				
				// As with the chooser dialog, the no-title feature has to be requested before
				// setContentView.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					
				dialog.setCancelable(true);
					
				dialog.setContentView(R.layout.help);
					
				// Create the adView
		    	final AdView adView = new AdView(this);
		    	adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		    	adView.setAdSize(AdSize.SMART_BANNER);
		    	
		    	LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.ADMobHelp);
		    	// Add the adView to it
		    	layout.addView(adView);
		    	
		    	// Initiate a generic request to load it with an ad
		    	AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		        adView.loadAd(adRequest);
		        
		        adView.setVisibility(View.GONE);
				adView.setAdListener(new AdListener() {
					
					@Override
		        	public void onAdLoaded() {
		        		super.onAdLoaded();
		        		
		        		adView.setVisibility(View.VISIBLE);
		        	}
				});
					
				// Destroying the dialog's banner on dismiss covers every way out: the close
				// button, tapping the background, back, or onDestroy's dismiss.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						adView.destroy();
					}
				});
					
				(dialog.findViewById(R.id.btn_close_help)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss(); 
					}
				});
				
				(dialog.findViewById(R.id.help_bkg)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss(); 
					}
				});
					
				PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) dialog.findViewById(R.id.tabs);
				ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
				final HelpPagerAdapter adapter = new HelpPagerAdapter(EmoActivity.this);
				pager.setAdapter(adapter);
				// The help pager opens on page 1, the info page, rather than on the settings page
				// 0.
				pager.setCurrentItem(1);
				
				tabs.setViewPager(pager);
					
				dialog.show();
				
		        return true;
			case R.id.action_close:
				finish();
		        return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Builds the help dialog's pages, with titles and count from the tabs_titles array. Page 0 is
	 * settings (alias toggles, deletes, share quality, sorting), 1 and 5 are static text layouts,
	 * 2 to 4 are illustrated guides with enlargeable images, and 6 holds store, rating and
	 * recommend actions.
	 */
	private class HelpPagerAdapter extends PagerAdapter {
		private final String[] TITLES = getResources().getStringArray(R.array.tabs_titles);
		final Context mContext;
		
		public HelpPagerAdapter(EmoActivity myActivity) {
			mContext = myActivity.getApplicationContext();
		}
		
		@Override
	   	 public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
		
		@Override
    	public int getCount() {
        	return TITLES.length;
   		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater layoutInflater = 
    				(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedView = null;
			
		switch (position) {
			case 0:
				inflatedView = layoutInflater.inflate(R.layout.help_settings, null);
				
				// CHECKBOX CAMERA
				showAsCamera = mPrefs.getBoolean("showAsCamera", false);
				((CheckBox)inflatedView.findViewById(R.id.help_cb_camera)).setChecked(showAsCamera);
				((CheckBox)inflatedView.findViewById(R.id.help_cb_camera)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Toggling applies the new alias state right away and persists it, so
						// onCreate restores the same state on the next launch.
						if (isChecked){
							flagCamera = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
						} else {
							flagCamera = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
						}
						getPackageManager().setComponentEnabledSetting(componentCamera, flagCamera, PackageManager.DONT_KILL_APP);
						mPrefs.edit().putBoolean("showAsCamera", isChecked).apply();
					}
				});
				
				// CHECKBOX GALLERY
				showAsGallery = mPrefs.getBoolean("showAsGallery", true);
				((CheckBox)inflatedView.findViewById(R.id.help_cb_gallery)).setChecked(showAsGallery);
				((CheckBox)inflatedView.findViewById(R.id.help_cb_gallery)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked){
							flagGallery = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
						} else {
							flagGallery = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
						}
						getPackageManager().setComponentEnabledSetting(componentGallery, flagGallery, PackageManager.DONT_KILL_APP);
						mPrefs.edit().putBoolean("showAsGallery", isChecked).apply();
					}
				});
				
				final CustomButton del_btn_chrono = (CustomButton)inflatedView.findViewById(R.id.btn_settings_del_chrono);
				final CustomButton dconfirm_btn_chrono = (CustomButton)inflatedView.findViewById(R.id.btn_settings_confirm_chrono);
				
				// Two-step delete: this button toggles the confirm button between enabled in the
				// warning colour and disabled in silver, and only an enabled confirm button
				// receives clicks.
				del_btn_chrono.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!dconfirm_btn_chrono.isEnabled()){ 
							dconfirm_btn_chrono.setEnabled(true);
							dconfirm_btn_chrono.setButtonColor(getResources().getColor(R.color.button_color_alizarin));
						
						} else { 
							dconfirm_btn_chrono.setEnabled(false); 
							dconfirm_btn_chrono.setButtonColor(getResources().getColor(R.color.button_color_silver));
						}
					}
				});
			
				dconfirm_btn_chrono.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
						// Clears every history record, then posts a notification that
						// postDeleteNotification removes 700 ms later.
						runOnUiThread(new Runnable() {   
		                    @Override
		                    public void run() {
		                     	
		                     	// The helper is opened for writing, used and closed within this
		                     	// one click.
		                     	SQLHelper mySQLiteHelper = new SQLHelper(getApplicationContext());
			            		mySQLiteHelper.openToWrite();
			            		mySQLiteHelper.delAllTime();
			            		mySQLiteHelper.close();
		                    	
		                    	 // NOTIFICATION BAR
		                    	Builder notificationBuilder=new NotificationCompat.Builder(EmoActivity.this);
		    					notificationBuilder.setContentTitle(getString(R.string.msg_prefs_del_all));
		    					notificationBuilder.setContentText(getString(R.string.msg_prefs_del_all));
		    					
		    					notificationBuilder.setTicker(getString(R.string.msg_prefs_del_all));
		    					notificationBuilder.setWhen(System.currentTimeMillis());
		    					notificationBuilder.setSmallIcon(R.drawable.icsb_time_rem);
		    					
		    					PendingIntent contentIntent=PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		    					notificationBuilder.setContentIntent(contentIntent);
		    					
		    					mNotificationManager.notify(Constants.NOTIFICATION_ID, notificationBuilder.build());
		    					
		    					mHandler.postDelayed(postDeleteNotification, 700);
		                    }
		                });
						// The confirm button is disarmed after each delete, so another delete
						// needs the two steps again.
						dconfirm_btn_chrono.setEnabled(false); 
						dconfirm_btn_chrono.setButtonColor(getResources().getColor(R.color.button_color_silver));
					}
				});
				
				final CustomButton del_btn = (CustomButton)inflatedView.findViewById(R.id.btn_settings_del);
				final CustomButton dconfirm_btn = (CustomButton)inflatedView.findViewById(R.id.btn_settings_confirm);
				
				// Same two-step pattern as the history delete above, but for favourites.
				del_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!dconfirm_btn.isEnabled()){ 
							dconfirm_btn.setEnabled(true);
							dconfirm_btn.setButtonColor(getResources().getColor(R.color.button_color_alizarin));
						} else { 
							dconfirm_btn.setEnabled(false); 
							dconfirm_btn.setButtonColor(getResources().getColor(R.color.button_color_silver));
						}
					}
				});
				
				dconfirm_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
						runOnUiThread(new Runnable() {   
		                    @Override
		                    public void run() {
		                     	
		                     	SQLHelper mySQLiteHelper = new SQLHelper(getApplicationContext());
			            		mySQLiteHelper.openToWrite();
			            		// Deletes all favourites through the helper opened for writing.
			            		mySQLiteHelper.delAllFav();
			            		mySQLiteHelper.close();
		                    	
		                    	 // NOTIFICATION BAR
		                    	Builder notificationBuilder=new NotificationCompat.Builder(EmoActivity.this);
		    					notificationBuilder.setContentTitle(getString(R.string.msg_prefs_del_all));
		    					notificationBuilder.setContentText(getString(R.string.msg_prefs_del_all));
		    					
		    					notificationBuilder.setTicker(getString(R.string.msg_prefs_del_all));
		    					notificationBuilder.setWhen(System.currentTimeMillis());
		    					notificationBuilder.setSmallIcon(R.drawable.in_del);
		    					
		    					PendingIntent contentIntent=PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		    					notificationBuilder.setContentIntent(contentIntent);
		    					
		    					mNotificationManager.notify(Constants.NOTIFICATION_ID, notificationBuilder.build());
		    					
		    					mHandler.postDelayed(postDeleteNotification, 700);
		                    }
		                });
						// Disarms the favourites confirm button after the delete.
						dconfirm_btn.setEnabled(false); 
						dconfirm_btn.setButtonColor(getResources().getColor(R.color.button_color_silver));
					}
				});
				
				final SeekBar seekQuality =(SeekBar)inflatedView.findViewById(R.id.seek_bar_quality);
				final ImageView compImage = (ImageView)inflatedView.findViewById(R.id.iv_quality_after);
				final TextView qText = (TextView)inflatedView.findViewById(R.id.tv_settings_quality_n);
				qText.setText(String.valueOf(flagQuality));
				seekQuality.setProgress(flagQuality);

				// The preview compresses a bundled test image to JPEG at the current quality and
				// decodes it back, so the image shows the actual compression loss. JPEG quality
				// runs from 0 to 100; values under 25 turn the number red.
				final Bitmap preview = BitmapFactory.decodeResource(getResources(), R.drawable.test_image);   
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				preview.compress(Bitmap.CompressFormat.JPEG, flagQuality, outStream);
				Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(outStream.toByteArray()));
				compImage.setImageBitmap(compressed);
				
				if (flagQuality < 25){
					qText.setTextColor(getResources().getColor(R.color.rosso_chiaro));
				} else {
					qText.setTextColor(getResources().getColor(R.color.grigio_testo));
				}
				
				try {
					outStream.close();
				} catch (IOException e) {
					 e.printStackTrace();
				}
				
				// Only onProgressChanged does work: on every move it recompresses the preview,
				// saves "shareQuality", updates flagQuality and recolours the number, so the
				// setting is stored before the finger lifts.
				seekQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {			
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {					
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						
						ByteArrayOutputStream outStream = new ByteArrayOutputStream();
						preview.compress(Bitmap.CompressFormat.JPEG, progress, outStream);
						Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(outStream.toByteArray()));
						compImage.setImageBitmap(compressed);
						
						mPrefs.edit().putInt("shareQuality", progress).apply();
						flagQuality = progress;
						
						qText.setText(String.valueOf(flagQuality));
						if (flagQuality < 25){
							qText.setTextColor(getResources().getColor(R.color.rosso_chiaro));
						} else {
							qText.setTextColor(getResources().getColor(R.color.grigio_testo));
						}
						try {
							outStream.close();
						} catch (IOException e) {
						}
					}
				});
								
				// Sorting defaults to the date option when nothing is stored.
				sorting = mPrefs.getString("prefsSorting", getString(R.string.radio_date_sett));
				RadioGroup rg = (RadioGroup)inflatedView.findViewById(R.id.rg_category);
				// The listener is attached before rg.check below, so that initial check fires it
				// once and writes back the same value. An unknown id falls to default, which keeps
				// the previous choice and rewrites it.
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {								
						SharedPreferences.Editor ed = mPrefs.edit();				
						switch(checkedId) {
							case R.id.rb_date:
								sorting = getString(R.string.radio_date_sett);
								break;
							case R.id.rb_cat:
								sorting = getString(R.string.radio_cate_sett);
									break;
							default:
						}
						ed.putString("prefsSorting", sorting).apply();
					}
				});
					
				// A stored value matching neither option leaves no radio button checked.
				if (sorting.equals(getString(R.string.radio_date_sett))){
					rg.check(R.id.rb_date);
				} else if (sorting.equals(getString(R.string.radio_cate_sett))){
					rg.check(R.id.rb_cat);
				}
				
				break;
			case 1:
				inflatedView = layoutInflater.inflate(R.layout.help_info, null);
				break;
			case 2:
				inflatedView = layoutInflater.inflate(R.layout.help_send, null);
				// The large overlay starts hidden; tapping a thumbnail fills it with the matching
				// large image and shows it, and tapping the overlay hides it again. Lookups start
				// from the window root so they reach the overlay from any thumbnail.
				inflatedView.findViewById(R.id.iv_big_send).setVisibility(View.INVISIBLE);
				( inflatedView.findViewById(R.id.iv_send_2)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_send).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_send)).setImageDrawable( getResources().getDrawable( R.drawable.help_send));
						// The overlay's click listener is replaced on every thumbnail tap; each
						// version only hides the overlay.
						v.getRootView().findViewById(R.id.iv_big_send).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_send).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_send_3)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_send).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_send)).setImageDrawable( getResources().getDrawable( R.drawable.help_send_menu));
						v.getRootView().findViewById(R.id.iv_big_send).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_send).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				
				break;
			case 3:
				inflatedView = layoutInflater.inflate(R.layout.help_gallery_wa, null);
				// Same thumbnail-to-overlay pattern as the sending guide, with four thumbnails
				// sharing one large gallery image view.
				inflatedView.findViewById(R.id.iv_big_gallery).setVisibility(View.INVISIBLE);
				(inflatedView.findViewById(R.id.iv_gallery_2)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_gallery)).setImageDrawable( getResources().getDrawable( R.drawable.help_g_start));
						v.getRootView().findViewById(R.id.iv_big_gallery).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_gallery_3)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_gallery)).setImageDrawable( getResources().getDrawable( R.drawable.help_app_select_g));
						v.getRootView().findViewById(R.id.iv_big_gallery).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_gallery_4)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_gallery)).setImageDrawable( getResources().getDrawable( R.drawable.help_hand));
						v.getRootView().findViewById(R.id.iv_big_gallery).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_gallery_5)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_gallery)).setImageDrawable( getResources().getDrawable( R.drawable.help_confim_g));
						v.getRootView().findViewById(R.id.iv_big_gallery).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_gallery).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				
				break;
			case 4:
				inflatedView = layoutInflater.inflate(R.layout.help_camera_we, null);
				// Same overlay pattern again, with four thumbnails for the camera guide.
				inflatedView.findViewById(R.id.iv_big_camera).setVisibility(View.INVISIBLE);
				(inflatedView.findViewById(R.id.iv_take_we_2)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_camera)).setImageDrawable( getResources().getDrawable( R.drawable.help_c_start));
						v.getRootView().findViewById(R.id.iv_big_camera).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_take_we_3)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_camera)).setImageDrawable( getResources().getDrawable( R.drawable.help_c_take_photo));
						v.getRootView().findViewById(R.id.iv_big_camera).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_take_we_4)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_camera)).setImageDrawable( getResources().getDrawable( R.drawable.help_app_select_c));
						v.getRootView().findViewById(R.id.iv_big_camera).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				(inflatedView.findViewById(R.id.iv_take_we_5)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.VISIBLE);
						((ImageView)v.getRootView().findViewById(R.id.iv_big_camera)).setImageDrawable( getResources().getDrawable( R.drawable.help_hand));
						v.getRootView().findViewById(R.id.iv_big_camera).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getRootView().findViewById(R.id.iv_big_camera).setVisibility(View.INVISIBLE);
							}
						});
					}
				});
				
				break;
			case 5:
				inflatedView = layoutInflater.inflate(R.layout.help_general, null);
				break;
			case 6:
				inflatedView = layoutInflater.inflate(R.layout.help_store, null);
				
				( inflatedView.findViewById(R.id.iv_store_link)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Each store link tries the store app URI first and falls back to the web
						// URL if no activity handles it.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Developer")));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
						}
					}
				});
				(inflatedView.findViewById(R.id.tv_store_rate_app)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=asp.emo.main.app")));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=asp.emo.main.app")));
						}
					}
				});
				(inflatedView.findViewById(R.id.tv_store_recommend)).setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Below API 11 only the text-based android.text.ClipboardManager exists;
						// from API 11 the text is stored as a plain-text ClipData labelled with
						// the app name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
							ClipboardManager clipboard=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(getString(R.string.recommend_text));
						} 
						else {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText(getString(R.string.app_name), getString(R.string.recommend_text));
							clipboard.setPrimaryClip(clip);
						}
						
						// After copying, the same text is offered through a share chooser, so the
						// user can paste it or send it directly.
						final Intent avviaShare = new Intent(Intent.ACTION_SEND);
						avviaShare.setType("text/plain");
						avviaShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						avviaShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_text));
						avviaShare.putExtra(Intent.EXTRA_HTML_TEXT, getString(R.string.recommend_text));
						avviaShare.putExtra(Intent.EXTRA_MIME_TYPES, "text/*");
						startActivity(Intent.createChooser(avviaShare, getString(R.string.dialog_recommend)));
					}
				});
		
				break;
			default:
			
			}
		
			// Every page, whatever its position, is added to the container and returned as its own
			// key.
			container.addView(inflatedView, 0);
			return inflatedView;
		
		}		

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Mirrors instantiateItem by removing the page view it returned.
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Identity comparison, since each page's key object is its view.
			return v == o;
		}
	}
}
