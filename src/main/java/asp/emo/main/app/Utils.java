/*
 * Static helpers that read a colour from a string resource, report whether external storage is
 * mounted, convert dp to pixels, and decode an image resource at reduced size. getEmoticonBitmap
 * uses dpToPx for its target size and decodes twice: first only the bounds, then the pixels with a
 * sample size.
 */
package asp.emo.main.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;

public class Utils {

	public static int getRGBColor(Context mContext, int id) {
		// The string resource must hold a colour Color.parseColor accepts, such as "#RRGGBB";
		// otherwise it throws IllegalArgumentException.
		return Color.parseColor(mContext.getString(id));
	}

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}

	public static Bitmap getEmoticonBitmap(Context mContext,
			Resources coreResources, int id, int size) {
		// Pixel size uses the density of mContext while the image comes from coreResources.
		int sizeMax = dpToPx(mContext.getResources(), size);
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inDither = true;
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(coreResources, id, mOptions);
		final int height = mOptions.outHeight;
		final int width = mOptions.outWidth;
		// For 48 dp at density 2, sizeMax is 96; a 400x300 image gives max(4, 3) = 4, decoding
		// about 100x75. Images under half sizeMax round to 0, which the decoder treats as 1.
		int inSampleSize = Math.max(Math.round(width / (float) sizeMax),
				Math.round(height / (float) sizeMax));
		mOptions.inSampleSize = inSampleSize;
		mOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(coreResources, id, mOptions);
	}
}
