/*
 * Drives the main screen under Robolectric and checks what each tap, long press and menu entry
 * starts, what the seven help pages show and store, and how launches are counted toward an
 * interstitial. The helpers share two pieces of state with the app: its preference file and the
 * main looper. Help dialogs and pager pages exist only after idle() has run the queued main-thread
 * work. started() removes one recorded start per call, so assertions on it must follow the order
 * of the clicks. onlyBrowser() changes the package manager so that market links stop resolving and
 * the code under test has to fall back to the web store address.
 */
package asp.emo.main.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmoActivityTest {

	/**
	 * Prefix that a package name is appended to, giving the web store page the fallback path must
	 * open; the market form is asserted as a literal.
	 */
	static final String WEB_STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * Runs all work queued on the main looper right away; menu clicks that show a dialog and pager
	 * page changes need this before their views can be looked up.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Fires the list's item click for the row at position and passes the position as the id too;
	 * the row must already be laid out, because getChildAt returns null otherwise.
	 */
	static void tap(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Lets the web store address, and only it, find an app: a phone with no store app. */
	static void onlyBrowser() {
		// With activity checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so the market: intents tried first fail while the web pages
		// registered below succeed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		// Only three web pages are registered, for pack1, pack2 and the main app, which are all
		// that these tests open through the fallback.
		for (String pack : new String[] { "asp.emo.pack1.app", "asp.emo.pack2.app", "asp.emo.main.app" }) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE + pack)), browser);
		}
	}

	/**
	 * Closes the cursor right after reading its count, so a test can run several queries without
	 * leaving cursors open.
	 */
	static int count(Cursor rows) {
		int count = rows.getCount();
		rows.close();
		return count;
	}

	/**
	 * Pops the next recorded start, so two calls in a row return two different intents, or null
	 * once none is left.
	 */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opens help through the info menu entry; the dialog is only fetched as the latest one after
	 * idle() has let it appear.
	 */
	static Dialog help(Activity main) {
		shadowOf(main).clickMenuItem(R.id.action_info);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static ViewPager pager(Dialog help) {
		return (ViewPager) help.findViewById(R.id.pager);
	}

	@Test
	public void launchListsInstalledPackWithItsCountAndTheOthersApart() throws Exception {
		Activity main = Launch.launch();
		// Each row reads title | caption | count | pack. The installed pack shows its 3 emoticons,
		// and missing packs leave the count empty.
		assertEquals(Arrays.asList("Smileys | Long press for more | 3 | pack 1"),
				Launch.rows(main, R.id.list_installed));
		assertEquals(Arrays.asList("Animals | Not installed: tap to get it |  | pack 2",
				"Party | Not installed: tap to get it |  | pack 12"), Launch.rows(main, R.id.list_not_installed));
	}

	@Test
	public void tapOnInstalledPackOpensItsGrid() throws Exception {
		Activity main = Launch.launch();
		tap(main, R.id.list_installed, 0);
		Intent grid = started(main);
		assertEquals(EmoGrid.class.getName(), grid.getComponent().getClassName());
		// The grid receives the pack's short name and its title as extras, not the full package
		// name.
		assertEquals("pack1", grid.getStringExtra("selectedPName"));
		assertEquals("Smileys", grid.getStringExtra("selectedPTitle"));
	}

	@Test
	public void longPressOffersDetailsAndStorePages() throws Exception {
		Activity main = Launch.launch();
		ListView list = (ListView) main.findViewById(R.id.list_installed);
		// Calls the long-click listener directly because a list has no performItemLongClick; the
		// dialog it opens is titled with the pack.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Dialog choose = ShadowDialog.getLatestDialog();
		assertEquals("Smileys", ((TextView) choose.findViewById(R.id.dialog_choose_title)).getText().toString());

		choose.findViewById(R.id.dialog_choose_store_pack).performClick();
		assertEquals("market://details?id=asp.emo.pack1.app", started(main).getDataString());
		choose.findViewById(R.id.dialog_choose_store_app).performClick();
		assertEquals("market://details?id=asp.emo.main.app", started(main).getDataString());
		// From here on market links fail, so the same two buttons must open the web store pages
		// instead, and neither of them finishes the screen.
		onlyBrowser();
		choose.findViewById(R.id.dialog_choose_store_pack).performClick();
		assertEquals(WEB_STORE + "asp.emo.pack1.app", started(main).getDataString());
		choose.findViewById(R.id.dialog_choose_store_app).performClick();
		assertEquals(WEB_STORE + "asp.emo.main.app", started(main).getDataString());
		assertFalse(main.isFinishing());

		// Activity checking goes off again so that the details intent is recorded even though
		// nothing resolves it; it is read from the application's recorded starts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		choose.findViewById(R.id.dialog_choose_info).performClick();
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:asp.emo.pack1.app", details.getDataString());
		// Of the choices tested, only the app details page finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void tapOnMissingPackOpensItsStorePageAndCloses() throws Exception {
		Activity main = Launch.launch();
		// In the missing list Animals is at 0 and Party at 1, so position 1 opens pack12's market
		// page and the screen finishes.
		tap(main, R.id.list_not_installed, 1);
		assertEquals("market://details?id=asp.emo.pack12.app", started(main).getDataString());
		assertTrue(main.isFinishing());
		// A new launch is needed because the previous main screen is finishing.
		main = Launch.launch();
		onlyBrowser();
		tap(main, R.id.list_not_installed, 0);
		assertEquals(WEB_STORE + "asp.emo.pack2.app", started(main).getDataString());
	}

	@Test
	public void menuOpensFavouritesOrHistoryAndCloses() throws Exception {
		Activity main = Launch.launch();
		shadowOf(main).clickMenuItem(R.id.action_favs);
		Intent favs = started(main);
		assertEquals(Favourites.class.getName(), favs.getComponent().getClassName());
		// Both entries open Favourites: startView 0 picks the favourites page and 1 picks history,
		// and neither closes the main screen.
		assertEquals(0, favs.getIntExtra("startView", -1));
		shadowOf(main).clickMenuItem(R.id.action_chrono);
		assertEquals(1, started(main).getIntExtra("startView", -1));
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.action_close);
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpShowsSevenPagesFromInfoAndCloses() throws Exception {
		Activity main = Launch.launch();
		Dialog help = help(main);
		assertTrue(help.isShowing());
		ViewPager pager = pager(help);
		// The pager opens on index 1, Info, not on Settings at index 0.
		assertEquals(1, pager.getCurrentItem());
		String[] titles = new String[pager.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) titles[i] = pager.getAdapter().getPageTitle(i).toString();
		assertEquals(Arrays.asList("Settings", "Info", "Send", "Gallery", "Camera", "General", "Store"),
				Arrays.asList(titles));
		help.findViewById(R.id.btn_close_help).performClick();
		assertFalse(help.isShowing());
		help = help(main);
		// Tapping the dim background closes a freshly opened help dialog just as the close button
		// does.
		help.findViewById(R.id.help_bkg).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void cameraAndGalleryBoxesSwitchTheAliasesAndTheNextLaunchKeepsThem() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Before launch the camera alias answers no capture intent, while the gallery alias
		// answers an image content request.
		assertTrue(pm.queryIntentActivities(new Intent("android.media.action.IMAGE_CAPTURE"), 0).isEmpty());
		assertEquals(Constants.ALIAS_ACTIVITY_GALLERY, pm.queryIntentActivities(
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0).get(0).activityInfo.name);
		Activity main = Launch.launch();
		ComponentName camera = new ComponentName(main, Constants.ALIAS_ACTIVITY_CAMERA);
		ComponentName gallery = new ComponentName(main, Constants.ALIAS_ACTIVITY_GALLERY);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(camera));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(gallery));

		Dialog help = help(main);
		CheckBox cameraBox = (CheckBox) help.findViewById(R.id.help_cb_camera);
		CheckBox galleryBox = (CheckBox) help.findViewById(R.id.help_cb_gallery);
		assertFalse(cameraBox.isChecked());
		assertTrue(galleryBox.isChecked());
		// Each click toggles its box; the toggle flips the matching alias's enabled state and
		// stores the flag under showAsCamera or showAsGallery.
		cameraBox.performClick();
		galleryBox.performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(camera));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(gallery));
		assertTrue(prefs().getBoolean("showAsCamera", false));
		assertFalse(prefs().getBoolean("showAsGallery", true));

		// Both aliases are reset to default, so only the stored flags can bring the next launch
		// back to camera enabled and gallery disabled.
		pm.setComponentEnabledSetting(camera, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
		pm.setComponentEnabledSetting(gallery, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
		Launch.launch();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(camera));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(gallery));
	}

	@Test
	public void deleteButtonsArmTheirConfirmAndEmptyTheirTableOnly() throws Exception {
		// One favourite and two history rows, so clearing history can be seen to leave the
		// favourite alone; openToWrite returns the helper, which is reopened below after close.
		SQLHelper db = new SQLHelper(RuntimeEnvironment.getApplication()).openToWrite();
		db.putFav("smile", "pack1smile", "Smileys", "asp.emo.pack1.app");
		db.putTime("wink", "pack1wink", "Smileys", "asp.emo.pack1.app");
		db.putTime("laugh", "pack1laugh", "Smileys", "asp.emo.pack1.app");
		db.close();
		Activity main = Launch.launch();
		Dialog help = help(main);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		int red = main.getResources().getColor(R.color.button_color_alizarin);
		int silver = main.getResources().getColor(R.color.button_color_silver);

		// Confirm starts disabled. Each tap on delete toggles it between armed (enabled, red) and
		// disarmed (disabled, silver). Three taps leave it armed, and confirm then deletes and
		// disarms it.
		View delete = help.findViewById(R.id.btn_settings_del_chrono);
		View confirm = help.findViewById(R.id.btn_settings_confirm_chrono);
		assertFalse(confirm.isEnabled());
		delete.performClick();
		assertTrue(confirm.isEnabled());
		assertEquals(red, ((ColorDrawable) confirm.getBackground()).getColor());
		delete.performClick();
		assertFalse(confirm.isEnabled());
		assertEquals(silver, ((ColorDrawable) confirm.getBackground()).getColor());
		delete.performClick();
		confirm.performClick();
		assertFalse(confirm.isEnabled());
		assertEquals(silver, ((ColorDrawable) confirm.getBackground()).getColor());
		assertEquals(0, count(db.openToWrite().queueAllTime()));
		assertEquals(1, count(db.openToWrite().queueAllFav("_id")));
		assertEquals("All deleted", FavouritesTest.notified(main));
		// The notification lasts 700 ms: it is still there after 699 ms and gone one millisecond
		// later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
		assertEquals(1, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(0, shadowOf(notifications).size());

		// The favourites pair works the same way, armed by one tap; its notification is present
		// because no time has passed.
		help.findViewById(R.id.btn_settings_del).performClick();
		help.findViewById(R.id.btn_settings_confirm).performClick();
		assertEquals(0, count(db.openToWrite().queueAllFav("_id")));
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void qualityBarStoresAndShowsTheQuality() throws Exception {
		Activity main = Launch.launch();
		Dialog help = help(main);
		SeekBar bar = (SeekBar) help.findViewById(R.id.seek_bar_quality);
		TextView number = (TextView) help.findViewById(R.id.tv_settings_quality_n);
		ImageView sample = (ImageView) help.findViewById(R.id.iv_quality_after);
		// With nothing stored the quality is 95.
		assertEquals(95, bar.getProgress());
		assertEquals("95", number.getText().toString());
		Object before = sample.getDrawable();
		// setProgress fires the change listener as a drag would: the value is stored, shown as
		// text, and the sample image is replaced.
		bar.setProgress(20);
		assertEquals(20, prefs().getInt("shareQuality", -1));
		assertEquals("20", number.getText().toString());
		// 20 shows in the warning colour and 25 in plain grey, so the colour switches at some
		// value above 20 and at or below 25.
		assertEquals(main.getResources().getColor(R.color.rosso_chiaro), number.getCurrentTextColor());
		assertTrue(before != sample.getDrawable());
		bar.setProgress(25);
		assertEquals(main.getResources().getColor(R.color.grigio_testo), number.getCurrentTextColor());
		help.dismiss();
		// Reopening shows 25, proving the dialog reads the stored value and not the default.
		help = help(main);
		assertEquals(25, ((SeekBar) help.findViewById(R.id.seek_bar_quality)).getProgress());
		assertEquals("25", ((TextView) help.findViewById(R.id.tv_settings_quality_n)).getText().toString());
	}

	@Test
	public void sortRadioStoresTheOrder() throws Exception {
		Activity main = Launch.launch();
		Dialog help = help(main);
		// Date order, stored as _id, is checked first; choosing by category stores pTitle.
		assertTrue(((android.widget.RadioButton) help.findViewById(R.id.rb_date)).isChecked());
		SQLHelper db = new SQLHelper(main).openToWrite();
		db.putFav("smile", "pack1smile", "Smileys", "asp.emo.pack1.app");
		db.putFav("dog", "pack2dog", "Animals", "asp.emo.pack2.app");
		db.close();
		help.findViewById(R.id.rb_cat).performClick();
		assertEquals("pTitle", prefs().getString("prefsSorting", null));
		// pack2 is not installed, so its tile shows the pack2 icon and can be told apart. By
		// pTitle, Animals comes before Smileys; by _id the earlier smile row comes first and the
		// dog moves to 1.
		assertEquals(R.drawable.pack2, FavouritesTest.tile(FavouritesTest.open(main, R.id.action_favs), R.id.gridF, 0));
		help.findViewById(R.id.rb_date).performClick();
		assertEquals("_id", prefs().getString("prefsSorting", null));
		assertEquals(R.drawable.pack2, FavouritesTest.tile(FavouritesTest.open(main, R.id.action_favs), R.id.gridF, 1));
	}

	@Test
	public void helpThumbnailsShowTheirLargePicture() throws Exception {
		Activity main = Launch.launch();
		Dialog help = help(main);
		// Each row gives the pager page, the thumbnail to tap, the large image it reveals and the
		// drawable that image must come from.
		int[][] pages = { { 2, R.id.iv_send_3, R.id.iv_big_send, R.drawable.help_send_menu },
				{ 3, R.id.iv_gallery_2, R.id.iv_big_gallery, R.drawable.help_g_start },
				{ 4, R.id.iv_take_we_4, R.id.iv_big_camera, R.drawable.help_app_select_c } };
		for (int[] page : pages) {
			// ViewPager builds pages around the current one, so idle() must run before the
			// selected page's views are looked up.
			pager(help).setCurrentItem(page[0]);
			idle();
			ImageView big = (ImageView) help.findViewById(page[2]);
			assertEquals(View.INVISIBLE, big.getVisibility());
			help.findViewById(page[1]).performClick();
			assertEquals(View.VISIBLE, big.getVisibility());
			assertEquals(page[3], shadowOf(big.getDrawable()).getCreatedFromResId());
			big.performClick();
			assertEquals(View.INVISIBLE, big.getVisibility());
		}
	}

	@Test
	public void storePageOpensStoreAndRecommends() throws Exception {
		Activity main = Launch.launch();
		Dialog help = help(main);
		// Index 6 is the Store page.
		pager(help).setCurrentItem(6);
		idle();
		help.findViewById(R.id.iv_store_link).performClick();
		assertEquals("market://developer?id=Example+Developer", started(main).getDataString());
		help.findViewById(R.id.tv_store_rate_app).performClick();
		assertEquals("market://details?id=asp.emo.main.app", started(main).getDataString());
		// Recommending copies the text to the clipboard and opens a share chooser that carries the
		// same text.
		help.findViewById(R.id.tv_store_recommend).performClick();
		String text = main.getString(R.string.recommend_text);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent chooser = started(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void everyNinthLaunchAsksForAnInterstitialAndBannersStayHidden() throws Exception {
		// Only the change in the static request counter is checked, so whatever value it had at
		// the start does not matter.
		int asked = InterstitialAd.requests;
		// A stored 7 makes this launch store 8 without asking. The next launch is the ninth: it
		// asks once and resets the count to 0, so a third launch asks nothing.
		prefs().edit().putInt("runCount", 7).commit();
		Activity main = Launch.launch();
		assertEquals(asked, InterstitialAd.requests);
		assertEquals(8, prefs().getInt("runCount", -1));
		// The banner container's first child is hidden.
		assertEquals(View.GONE, ((android.view.ViewGroup) main.findViewById(R.id.ADMOB_main)).getChildAt(0).getVisibility());
		Launch.launch();
		assertEquals(asked + 1, InterstitialAd.requests);
		assertEquals(0, prefs().getInt("runCount", -1));
		Launch.launch();
		assertEquals(asked + 1, InterstitialAd.requests);
	}
}
