package asp.emo.main.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The phone's part, which Robolectric leaves to the host: the stand-in pack installed beside the
 * app (target/pack1.apk, built from stubs/pack1) and external storage mounted.
 */
final class Phone {

	static final String PACK = "asp.emo.pack1.app";

	static void setUp() {
		PackageInfo info = new PackageInfo();
		info.packageName = PACK;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACK;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		AssetManager assets = new AssetManager();
		assets.addAssetPath("target/pack1.apk");
		Resources app = RuntimeEnvironment.getApplication().getResources();
		ShadowPackageManager.resources.put(PACK,
				new Resources(assets, app.getDisplayMetrics(), app.getConfiguration()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
