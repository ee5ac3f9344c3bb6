/*
 * Exercises the Favourites screen's two pages, favourites and history, over rows written straight
 * into the database. put() forms the file name as pack plus name and the package as
 * asp.emo.<pack>.app, the same shape the grid test finds after its add. open() starts the screen
 * from the intent a main-screen menu entry records, with tasks run inline. tile(), preview() and
 * notified() read back a tile's drawable, a page's preview state and the first active
 * notification's title, and each test compares them with the database and the grid adapters after
 * taps and dialogs.
 */
package asp.emo.main.app;

import static asp.emo.main.app.EmoActivityTest.count;
import static asp.emo.main.app.EmoActivityTest.idle;
import static asp.emo.main.app.EmoActivityTest.started;
import static asp.emo.main.app.EmoGridTest.cached;
import static asp.emo.main.app.EmoGridTest.gif;
import static asp.emo.main.app.EmoGridTest.sent;
import static asp.emo.main.app.EmoGridTest.tapTile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Opens the screen that the main screen's menu entry starts. */
	static Activity open(Activity main, int menuId) {
		// Decoding runs inline here too, so tiles are final once setup() and idle() return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(main).clickMenuItem(menuId);
		Activity favourites = Robolectric.buildActivity(Favourites.class, started(main)).setup().get();
		idle();
		return favourites;
	}

	/** The drawable resource a tile shows, 0 for an emoticon decoded from its pack. */
	static int tile(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		return shadowOf(((ImageView) grid.getChildAt(position).findViewById(R.id.ivGridTile)).getDrawable())
				.getCreatedFromResId();
	}

	static Dialog longPress(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		// Calls the long-click listener directly, since a grid has no way to fake a long press,
		// and returns the dialog it opened.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	static void put(Context context, boolean favourite, String name, String pack, String title) {
		SQLHelper db = new SQLHelper(context).openToWrite();
		// For pack1 and smile this stores the file pack1smile and the package asp.emo.pack1.app.
		if (favourite) db.putFav(name, pack + name, title, "asp.emo." + pack + ".app");
		else db.putTime(name, pack + name, title, "asp.emo." + pack + ".app");
		db.close();
	}

	static String notified(Activity activity) {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads only the first active notification, so callers use it where a single one is
		// expected.
		return shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentTitle().toString();
	}

	/** What the share button's page shows: whether sharing is on, the preview text. */
	static String preview(Activity activity, int shareId) {
		// Climbs two parents from the share button to the page that holds its preview; this
		// depends on the layout keeping that nesting.
		View page = (View) activity.findViewById(shareId).getParent().getParent();
		assertTrue(((ImageView) ((ImageSwitcher) page.findViewById(R.id.iv_prefs_prew)).getCurrentView())
				.getDrawable() != null);
		// Gives, for example, "true Tap the preview to enlarge it" for an enabled button.
		return activity.findViewById(shareId).isEnabled() + " "
				+ ((TextView) page.findViewById(R.id.tv_prefs_prew)).getText();
	}

	@Test
	public void favouriteTapPreviewsSharesAndLongPressDeletes() throws Exception {
		Activity main = Launch.launch();
		put(main, true, "smile", "pack1", "Smileys");
		put(main, true, "laugh", "pack1", "Smileys");
		Activity favs = open(main, R.id.action_favs);
		assertEquals(2, ((GridView) favs.findViewById(R.id.gridF)).getAdapter().getCount());
		assertFalse(favs.findViewById(R.id.btn_prefs_shareF).isEnabled());
		// Under the default _id order laugh, inserted second, sits at position 1.
		tapTile(favs, R.id.gridF, 1);
		assertEquals("true Tap the preview to enlarge it", preview(favs, R.id.btn_prefs_shareF));
		favs.findViewById(R.id.btn_prefs_shareF).performClick();
		assertArrayEquals(gif("laugh"), Files.readAllBytes(cached("laugh").toPath()));
		Cursor time = new SQLHelper(favs).openToWrite().queueAllTime();
		time.moveToFirst();
		// Sharing writes a history row whose different column holds the file name, pack1laugh.
		assertEquals("pack1laugh", time.getString(time.getColumnIndex("different")));
		time.close();
		sent(favs, "laugh");
		idle();
		// After the share the button is disabled again and the history grid lists the new row.
		assertFalse(favs.findViewById(R.id.btn_prefs_shareF).isEnabled());
		assertEquals(1, ((GridView) favs.findViewById(R.id.gridT)).getAdapter().getCount());

		Dialog confirm = longPress(favs, R.id.gridF, 0);
		// Confirming deletes smile at position 0; the notification is titled with the page name
		// and laugh stays as the only favourite.
		confirm.findViewById(R.id.dialog_confirmdelete_ok).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertEquals("Favourites", notified(favs));
		Cursor left = new SQLHelper(favs).openToWrite().queueAllFav("_id");
		left.moveToFirst();
		assertEquals("laugh", left.getString(left.getColumnIndex("name")));
		assertEquals(1, count(left));
		assertEquals(1, ((GridView) favs.findViewById(R.id.gridF)).getAdapter().getCount());
	}

	@Test
	public void missingPackShowsItsIconAndOffersStoreOrDelete() throws Exception {
		Activity main = Launch.launch();
		put(main, true, "dog", "pack2", "Animals");
		put(main, false, "cat", "pack12", "Party");
		// Page 0 checks favourites with pack2 and page 1 history with pack12. Neither pack is
		// installed, so the tile shows the pack's icon and a tap opens the missing-pack dialog.
		for (int page = 0; page < 2; page++) {
			int gridId = page == 0 ? R.id.gridF : R.id.gridT;
			Activity favs = open(main, page == 0 ? R.id.action_favs : R.id.action_chrono);
			assertEquals(page == 0 ? R.drawable.pack2 : R.drawable.pack12, tile(favs, gridId, 0));
			tapTile(favs, gridId, 0);
			Dialog missing = ShadowDialog.getLatestDialog();
			assertEquals(page == 0 ? "The pack Animals is not installed. OK opens its store page, Delete removes this emoticon."
					: "The pack Party is not installed. OK opens its store page, Delete removes this emoticon.",
					((TextView) missing.findViewById(R.id.dialog_notinstalled_content)).getText().toString());
			missing.findViewById(R.id.dialog_notinstalled_ok).performClick();
			assertEquals("market://details?id=asp.emo." + (page == 0 ? "pack2" : "pack12") + ".app",
					started(favs).getDataString());
			assertTrue(favs.isFinishing());

			// The screen has to be reopened because OK finished it; Delete then removes the row
			// and empties the grid.
			favs = open(main, page == 0 ? R.id.action_favs : R.id.action_chrono);
			tapTile(favs, gridId, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notinstalled_delete).performClick();
			idle();
			SQLHelper db = new SQLHelper(favs).openToWrite();
			assertEquals(0, count(page == 0 ? db.queueAllFav("_id") : db.queueAllTime()));
			assertEquals(0, ((GridView) favs.findViewById(gridId)).getAdapter().getCount());
		}
	}

	@Test
	public void aTileReboundFromADecodingPackToAMissingOneShowsTheMissingPacksIcon() throws Exception {
		Activity main = Launch.launch();
		put(main, true, "smile", "pack1", "Smileys");
		put(main, true, "dog", "pack2", "Animals");
		GridView grid = (GridView) open(main, R.id.action_favs).findViewById(R.id.gridF);
		View tile = grid.getChildAt(0);
		List<Runnable> decoding = new ArrayList<Runnable>();
		// Decode tasks are collected instead of run, so one tile view is bound first to smile
		// (pack1) and then to dog (pack2, missing). When the earlier decode finishes late, the
		// tile must still show pack2's icon.
		ShadowPausedAsyncTask.overrideExecutor(decoding::add);
		grid.getAdapter().getView(0, tile, grid);
		grid.getAdapter().getView(1, tile, grid);
		for (Runnable decode : decoding) decode.run();
		idle();
		ImageView image = (ImageView) tile.findViewById(R.id.ivGridTile);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(R.drawable.pack2, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void historyKeepsTheNewestHundredAndSharesAddsAndDeletes() throws Exception {
		Activity main = Launch.launch();
		SQLHelper db = new SQLHelper(main).openToWrite();
		// 100 old rows plus one newer laugh row: history lists only 100 of the 101, with laugh
		// first.
		for (int i = 0; i < 100; i++) db.putTime("smile", "old" + i, "Smileys", "asp.emo.pack1.app");
		db.close();
		put(main, false, "laugh", "pack1", "Smileys");
		Activity history = open(main, R.id.action_chrono);
		// Opened from the history entry, the pager starts on page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) history.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(100, ((GridView) history.findViewById(R.id.gridT)).getAdapter().getCount());
		assertFalse(history.findViewById(R.id.btn_time_add_prefT).isEnabled());
		tapTile(history, R.id.gridT, 0);
		assertEquals("true Tap the preview to enlarge it", preview(history, R.id.btn_prefs_shareT));
		assertTrue(history.findViewById(R.id.btn_time_add_prefT).isEnabled());
		history.findViewById(R.id.btn_time_add_prefT).performClick();
		assertEquals("Added to favourites", notified(history));
		Cursor fav = new SQLHelper(history).openToWrite().queueAllFav("_id");
		fav.moveToFirst();
		// Columns 1 to 3 of the favourite row hold the name, the file name and the package.
		assertEquals("laugh pack1laugh asp.emo.pack1.app", fav.getString(1) + " " + fav.getString(2) + " " + fav.getString(3));
		fav.close();
		assertEquals(1, ((GridView) history.findViewById(R.id.gridF)).getAdapter().getCount());

		tapTile(history, R.id.gridT, 0);
		history.findViewById(R.id.btn_prefs_shareT).performClick();
		assertArrayEquals(gif("laugh"), Files.readAllBytes(cached("laugh").toPath()));
		sent(history, "laugh");
		idle();
		// Sharing from history adds a row, yet the page still lists 100.
		assertEquals(100, ((GridView) history.findViewById(R.id.gridT)).getAdapter().getCount());

		// Deleting from history lowers the count to 99, and the notification is titled History.
		longPress(history, R.id.gridT, 0).findViewById(R.id.dialog_confirmdelete_ok).performClick();
		idle();
		assertEquals("History", notified(history));
		assertEquals(99, ((GridView) history.findViewById(R.id.gridT)).getAdapter().getCount());
	}
}
