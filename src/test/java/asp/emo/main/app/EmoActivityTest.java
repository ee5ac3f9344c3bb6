package asp.emo.main.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmoActivityTest {

	@Test
	public void launchListsInstalledPackWithItsCountAndTheOthersApart() throws Exception {
		Activity main = Launch.launch();
		assertEquals(Arrays.asList("Smileys | Long press for more | 3 | pack 1"),
				Launch.rows(main, R.id.list_installed));
		assertEquals(Arrays.asList("Animals | Not installed: tap to get it |  | pack 2",
				"Party | Not installed: tap to get it |  | pack 12"), Launch.rows(main, R.id.list_not_installed));
	}
}
