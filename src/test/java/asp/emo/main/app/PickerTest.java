/*
 * Checks that another app's gallery (GET_CONTENT, PICK) or camera (IMAGE_CAPTURE) request reaches
 * EmoActivity through its alias, and that picking an emoticon answers it. The helpers chain in
 * order. request builds the main screen for the caller. picker opens the activity the main screen
 * started for a result. finished hands that activity's result back. answered checks what the
 * caller received: RESULT_OK and, under "inline-data", the URI of the cached file holding the
 * emoticon's GIF. The tests lean on helpers from EmoActivityTest, EmoGridTest and FavouritesTest.
 */
package asp.emo.main.app;

import static asp.emo.main.app.EmoActivityTest.count;
import static asp.emo.main.app.EmoActivityTest.idle;
import static asp.emo.main.app.EmoGridTest.cached;
import static asp.emo.main.app.EmoGridTest.gif;
import static asp.emo.main.app.EmoGridTest.tapTile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	/** Another app's request for a picture, through one of the aliases, for a result. */
	static Activity request(Intent request, String alias) {
		Phone.setUp();
		// AsyncTasks run inline on the calling thread, so their work is done by the time setup and
		// idle return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Checks the package manager routes the request to this alias before the activity is built
		// for it.
		assertEquals(alias, answering(request));
		// Sets the component explicitly, so the built activity's intent names the alias the system
		// would have resolved.
		request.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), alias));
		ActivityController<EmoActivity> main = Robolectric.buildActivity(EmoActivity.class, request);
		// Set before setup, so a calling activity is already in place while the lifecycle runs.
		shadowOf(main.get()).setCallingActivity(new ComponentName("other.app", "other.app.Chat"));
		main.setup();
		idle();
		return main.get();
	}

	static String answering(Intent request) {
		// Throws NullPointerException when no activity answers the request.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name;
	}

	static Activity gallery() {
		return request(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Constants.ALIAS_ACTIVITY_GALLERY);
	}

	/** The user chose to offer emoticons as a camera: only then can a camera request arrive. */
	static Activity camera() {
		// commit() writes the preference synchronously, before the camera alias is enabled and
		// resolved.
		EmoActivityTest.prefs().edit().putBoolean("showAsCamera", true).commit();
		// Without enabling the camera alias, the assertion in request that it answers
		// IMAGE_CAPTURE fails.
		RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
				new ComponentName(RuntimeEnvironment.getApplication(), Constants.ALIAS_ACTIVITY_CAMERA),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		return request(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constants.ALIAS_ACTIVITY_CAMERA);
	}

	/** Opens the picker that the main screen started for a result. */
	static Activity picker(Activity main, Class<? extends Activity> type) {
		// Consumes the next queued start-for-result, so repeated calls see successive starts.
		// Nothing started gives a NullPointerException.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// Building the picker with the exact intent the main screen sent keeps its extras, such as
		// selectedPName and startView.
		Activity picker = Robolectric.buildActivity(type, started.intent).setup().get();
		idle();
		return picker;
	}

	/** Hands the picker's result back to the main screen, as the system does when it finishes. */
	static void finished(Activity main, Activity picker) {
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and data to the main screen's onActivityResult for the
		// request matching that intent.
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The caller got the cached file of that emoticon, which holds its GIF. */
	static void answered(Activity main, String name) throws Exception {
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(Uri.fromFile(cached(name)).toString(), shadowOf(main).getResultIntent().getStringExtra("inline-data"));
		// The cached file must hold the same bytes as the emoticon's GIF.
		assertArrayEquals(gif(name), Files.readAllBytes(cached(name).toPath()));
	}

	@Test
	public void galleryAndCameraRequestsTakeAnEmoticonFromAPack() throws Exception {
		// Both requests are built first. Each then taps the first installed pack, pack1, whose
		// grid tile 1 is "wink".
		Activity[] requests = { gallery(), camera() };
		for (Activity main : requests) {
			EmoActivityTest.tap(main, R.id.list_installed, 0);
			Activity picker = picker(main, EmoGridPicker.class);
			assertEquals("pack1", picker.getIntent().getStringExtra("selectedPName"));
			tapTile(picker, R.id.grid, 1);
			// The favourite is added before sharing, so the database checks below find it.
			picker.findViewById(R.id.btn_grid_add_pref).performClick();
			picker.findViewById(R.id.btn_grid_share).performClick();
			finished(main, picker);
			answered(main, "wink");
		}
		// ACTION_PICK for images resolves to the gallery alias as well.
		assertEquals(Constants.ALIAS_ACTIVITY_GALLERY, answering(new Intent(Intent.ACTION_PICK).setType("image/*")));
		SQLHelper db = new SQLHelper(requests[0]).openToWrite();
		// Two shares of the same emoticon are expected to leave one history row and one favourite.
		assertEquals(1, count(db.queueAllTime()));
		assertEquals(1, count(db.queueAllFav("_id")));
	}

	@Test
	public void favouritesAndHistoryRequestsTakeAnEmoticon() throws Exception {
		Activity main = gallery();
		FavouritesTest.put(main, true, "smile", "pack1", "Smileys");
		FavouritesTest.put(main, false, "laugh", "pack1", "Smileys");
		shadowOf(main).clickMenuItem(R.id.action_favs);
		Activity picker = picker(main, FavouritesPicker.class);
		tapTile(picker, R.id.gridF, 0);
		picker.findViewById(R.id.btn_prefs_shareF).performClick();
		finished(main, picker);
		answered(main, "smile");

		// A fresh request is needed because the first main screen has already finished.
		main = gallery();
		shadowOf(main).clickMenuItem(R.id.action_chrono);
		picker = picker(main, FavouritesPicker.class);
		// The history menu opens the same picker with startView 1. The -1 default would expose a
		// missing extra.
		assertEquals(1, picker.getIntent().getIntExtra("startView", -1));
		tapTile(picker, R.id.gridT, 1);
		picker.findViewById(R.id.btn_prefs_shareT).performClick();
		finished(main, picker);
		answered(main, "laugh");
	}

	@Test
	public void takeWaitsForATapAndBackingOutAnswersNothing() throws Exception {
		Activity main = gallery();
		EmoActivityTest.tap(main, R.id.list_installed, 0);
		Activity picker = picker(main, EmoGridPicker.class);
		// Sharing and adding stay disabled until a tile is tapped.
		assertFalse(picker.findViewById(R.id.btn_grid_share).isEnabled());
		assertFalse(picker.findViewById(R.id.btn_grid_add_pref).isEnabled());
		shadowOf(picker).clickMenuItem(R.id.action_back);
		finished(main, picker);
		// Backing out returns no data, and the main screen stays open for another choice.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.action_favs);
		picker = picker(main, FavouritesPicker.class);
		assertFalse(picker.findViewById(R.id.btn_prefs_shareF).isEnabled());
		assertFalse(picker.findViewById(R.id.btn_prefs_shareT).isEnabled());
		picker.onBackPressed();
		finished(main, picker);
		assertFalse(main.isFinishing());
		// No result was ever set, so the caller sees RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
	}
}
