/*
 * Checks pack1's emoticon grid screen: its tiles, preview, favourite button and share flow, and
 * what happens when the pack disappears. grid() runs async tasks inline and idles the looper so
 * tiles are decoded before any assertion, and it builds the screen from the intent recorded by the
 * main screen's tap, so the extras match a real launch. gif() and cached() give the source bytes
 * and the external cache file a share must produce, and sent() checks the chooser that follows,
 * using up one recorded start.
 */
package asp.emo.main.app;

import static asp.emo.main.app.EmoActivityTest.count;
import static asp.emo.main.app.EmoActivityTest.idle;
import static asp.emo.main.app.EmoActivityTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EmoGridTest {

	/** Opens pack1's grid as the main screen's tap does; tiles decode at once. */
	static Activity grid(Class<? extends Activity> type) throws Exception {
		// Runs each AsyncTask on the calling thread, so tile decoding finishes inside setup() and
		// idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity main = Launch.launch();
		EmoActivityTest.tap(main, R.id.list_installed, 0);
		// setup() takes the screen through create, start and resume before tiles are inspected.
		Activity grid = Robolectric.buildActivity(type, started(main)).setup().get();
		idle();
		return grid;
	}

	static void tapTile(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static byte[] gif(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/pack1/res/drawable", name + ".gif"));
	}

	static File cached(String name) {
		// Shares are expected here with a .jpg name, even though the tests compare the content
		// with the pack's gif bytes.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/asp.emo.main.app/cache/" + name + ".jpg");
	}

	/** Checks that a chooser for sending the cached file opened. */
	static void sent(Activity activity, String name) {
		Intent chooser = started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream is a file URI for the cached copy, so the chooser sends the same file the
		// share wrote.
		assertEquals(Uri.fromFile(cached(name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void gridShowsEveryEmoticonOfThePack() throws Exception {
		Activity grid = grid(EmoGrid.class);
		GridView tiles = (GridView) grid.findViewById(R.id.grid);
		// pack1 holds three emoticons, and each tile must be visible with a decoded bitmap.
		assertEquals(3, tiles.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			ImageView tile = (ImageView) tiles.getChildAt(i).findViewById(R.id.ivGridTile);
			assertEquals(View.VISIBLE, tile.getVisibility());
			assertTrue(tile.getDrawable() instanceof BitmapDrawable);
		}
		assertEquals("Smileys", ((EmoGrid) grid).getSupportActionBar().getTitle());
	}

	@Test
	public void tapPreviewsAndEnablesButtonsAndPreviewOpensTheLargePicture() throws Exception {
		Activity grid = grid(EmoGrid.class);
		ImageSwitcher preview = (ImageSwitcher) grid.findViewById(R.id.is_grid);
		// Before any tile is tapped, tapping the preview opens nothing and both action buttons
		// stay disabled.
		preview.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(grid.findViewById(R.id.btn_grid_share).isEnabled());
		assertFalse(grid.findViewById(R.id.btn_grid_add_pref).isEnabled());
		tapTile(grid, R.id.grid, 2);
		// Tapping position 2 fills the preview, sets its hint and enables both buttons.
		assertTrue(((ImageView) preview.getCurrentView()).getDrawable() != null);
		assertEquals("Tap the preview to enlarge it", ((TextView) grid.findViewById(R.id.tv_grid_descr)).getText());
		assertTrue(grid.findViewById(R.id.btn_grid_share).isEnabled());
		assertTrue(grid.findViewById(R.id.btn_grid_add_pref).isEnabled());
		preview.performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big.isShowing());
		assertTrue(((ImageView) big.findViewById(R.id.big_image)).getDrawable() != null);
		// Tapping the dialog background closes the large picture.
		big.findViewById(R.id.image_bkg).performClick();
		assertFalse(big.isShowing());
	}

	@Test
	public void addToFavouritesStoresOnceAndNotifiesForTwoSeconds() throws Exception {
		Activity grid = grid(EmoGrid.class);
		NotificationManager notifications = (NotificationManager) grid.getSystemService(Context.NOTIFICATION_SERVICE);
		tapTile(grid, R.id.grid, 1);
		grid.findViewById(R.id.btn_grid_add_pref).performClick();
		// The second add must not create a second row.
		grid.findViewById(R.id.btn_grid_add_pref).performClick();
		android.database.Cursor favs = new SQLHelper(grid).openToWrite().queueAllFav("_id");
		assertEquals(1, favs.getCount());
		favs.moveToFirst();
		assertEquals("wink", favs.getString(favs.getColumnIndex("name")));
		assertEquals("asp.emo.pack1.app", favs.getString(favs.getColumnIndex("pName")));
		assertEquals("Smileys", favs.getString(favs.getColumnIndex("pTitle")));
		favs.close();
		assertEquals("Added to favourites", FavouritesTest.notified(grid));
		// The notification lasts 2000 ms: it is present at 1999 ms and gone one millisecond later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(1, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void shareCopiesTheGifRecordsItAndSendsItOnlyWithStorage() throws Exception {
		Activity grid = grid(EmoGrid.class);
		tapTile(grid, R.id.grid, 1);
		grid.findViewById(R.id.btn_grid_share).performClick();
		// The cache holds the gif bytes unchanged, one history row is written, and a chooser
		// opens.
		assertArrayEquals(gif("wink"), Files.readAllBytes(cached("wink").toPath()));
		assertEquals(1, count(new SQLHelper(grid).openToWrite().queueAllTime()));
		sent(grid, "wink");

		// With storage unmounted, sharing another tile writes no file, adds no history row and
		// starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tapTile(grid, R.id.grid, 2);
		grid.findViewById(R.id.btn_grid_share).performClick();
		assertFalse(cached("laugh").exists());
		assertEquals(1, count(new SQLHelper(grid).openToWrite().queueAllTime()));
		assertNull(started(grid));
	}

	@Test
	public void aPackRemovedAfterTheListWasMadeClosesItsGridAndPicker() throws Exception {
		Activity main = Launch.launch();
		EmoActivityTest.tap(main, R.id.list_installed, 0);
		Intent tapped = started(main);
		// The package is removed after the tap recorded its intent, so both screens start with
		// extras naming a pack that is gone and must finish at once.
		shadowOf(main.getPackageManager()).removePackage(Phone.PACK);
		for (Class<? extends Activity> type : Arrays.asList(EmoGrid.class, EmoGridPicker.class)) {
			// Each screen gets a copy of the same intent, retargeted to its own class.
			assertTrue(Robolectric.buildActivity(type, new Intent(tapped).setClass(main, type)).setup().get().isFinishing());
		}
	}

	@Test
	public void backClosesTheGridAndFavourites() throws Exception {
		Activity grid = grid(EmoGrid.class);
		// The back entry finishes the grid; the favourites screen is then checked the same way.
		shadowOf(grid).clickMenuItem(R.id.action_back);
		assertTrue(grid.isFinishing());
		Activity favs = FavouritesTest.open(Launch.launch(), R.id.action_favs);
		shadowOf(favs).clickMenuItem(R.id.action_back);
		assertTrue(favs.isFinishing());
	}
}
