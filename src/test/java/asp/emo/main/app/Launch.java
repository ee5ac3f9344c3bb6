/*
 * Runs the app's launcher activity under Robolectric with native graphics, once Phone.setUp has
 * installed the pack and mounted storage. It draws the whole window into a PNG, then prints the
 * action bar title and, for each pager tab, the rows of that tab's pack list. launch finds the
 * launcher activity through the package manager rather than naming a class. rows reads the texts
 * of each list row. digits turns the row's digit images back into characters by matching each
 * drawable's resource id against Constants.numbers.
 */
package asp.emo.main.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the phone's part, launches the activity that the manifest names MAIN/LAUNCHER,
 * writes its screen to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Activity main = launch();
		View decor = main.getWindow().getDecorView();
		// The bitmap takes the size of the decor view, so the PNG also holds the action bar, not
		// just the content.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// FileOutputStream throws if the target directory does not exist. Try-with-resources
		// closes the file even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Throws ClassCastException if the launcher activity is not an ActionBarActivity.
		System.out.println("Title: " + ((ActionBarActivity) main).getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
			pager.setCurrentItem(tab);
			// Runs the work the page switch posted to the main thread, so the tab's list is filled
			// before its rows are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Tab: " + pager.getAdapter().getPageTitle(tab));
			// The first tab reads the installed list; every later tab reads the not-installed
			// list.
			for (String row : rows(main, tab == 0 ? R.id.list_installed : R.id.list_not_installed)) {
				System.out.println("  " + row);
			}
		}
	}

	/** Launches the manifest's MAIN/LAUNCHER activity with the phone set up. */
	static Activity launch() throws Exception {
		Phone.setUp();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// The activity gets the same MAIN intent the launcher would send, and setup() carries it
		// through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Each row of a pack list: title, note, the count drawn in digits, and the pack number. */
	static List<String> rows(Activity activity, int listId) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) activity.findViewById(listId);
		// Only rows that currently have child views are counted, not the adapter's full count.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Gives rows such as "title | note | 12 | pack 3".
			rows.add(((TextView) row.findViewById(R.id.main_tile_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.main_tile_info_dx_down)).getText() + " | "
					+ digits(row, R.id.iv_digit_0, R.id.iv_digit_1, R.id.iv_digit_2) + " | pack "
					+ digits(row, R.id.iv_packnum_0, R.id.iv_packnum_1));
		}
		return rows;
	}

	private static String digits(View row, int... ids) {
		String shown = "";
		for (int id : ids) {
			ImageView digit = (ImageView) row.findViewById(id);
			// && binds tighter than ||, so a digit is skipped when it is hidden itself or when its
			// View parent is hidden.
			if (digit.getVisibility() != View.VISIBLE || digit.getParent() instanceof View
					&& ((View) digit.getParent()).getVisibility() != View.VISIBLE) continue;
			int res = shadowOf(digit.getDrawable()).getCreatedFromResId();
			for (Map.Entry<Character, Integer> n : Constants.numbers.entrySet()) {
				// The Integer is unboxed, so resource ids are compared by value. Every key mapped
				// to the id is appended, and an id that matches no key adds nothing.
				if (n.getValue() == res) shown += n.getKey();
			}
		}
		// Empty when every digit image is hidden.
		return shown;
	}
}
