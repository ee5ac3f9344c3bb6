/*
 * Feeds a grid of favourite emoticons from two parallel arrays: drawable names and the packages
 * that hold them. When a row's package is installed, the adapter finds the drawable in that
 * package and decodes it on a background AsyncTask. When it is not installed, a placeholder icon
 * from this app is shown instead. Recycled tiles keep a ViewHolder whose imagePosition lets a
 * finished task drop its bitmap if the tile now shows another position.
 */
package asp.emo.main.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Adapter for the favourite emoticons grid
 */

public class FavouritesAdapter extends BaseAdapter {
	
	private final Context mContext;
	/**
	 * Parallel to mPackNames: both arrays are indexed by grid position. getCount uses the length
	 * of this array.
	 */
	private final String[] mFileNames;
	private final String[] mPackNames;
	private final PackageManager mPM;

	public FavouritesAdapter(Context context, String[] file_name, String[] pack_name) {
		super();
		mContext = context;
		mFileNames = file_name;
		mPackNames = pack_name;
		mPM = context.getPackageManager();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_tile, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The current position is recorded so that a task started for an earlier position of this
		// recycled tile will ignore its result.
		holder.imagePosition = position;
		if (isPackageInstalled(mPackNames[position])) {
			try {
				holder.imageRes = mPM.getResourcesForApplication(mPackNames[position]);
				holder.imageId = holder.imageRes.getIdentifier(mFileNames[position], "drawable", mPackNames[position]);
				LoadImage mTask = new LoadImage(holder, position);
				// From Honeycomb on, execute() runs tasks one after another, so the thread pool
				// executor is used to let tiles load in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mTask.execute();
				}
			} catch (final PackageManager.NameNotFoundException e) {
			}
		} else {
			// The replace_pre and replace_post strings are removed from the package name. What
			// remains is looked up as a drawable name in this app's own resources.
			String mPackNoInstalled = mPackNames[position].replace(mContext.getString(R.string.replace_pre), "").replace(mContext.getString(R.string.replace_post), "");
			holder.image.setImageDrawable(mContext.getResources().getDrawable(mContext.getResources().getIdentifier(mPackNoInstalled, "drawable", mContext.getPackageName())));
			holder.image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mFileNames.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		final ImageView image;
		int imageId;
		int imagePosition;
		Resources imageRes;
		ViewHolder(View view) {
			this.image = (ImageView) view.findViewById(R.id.ivGridTile);
		}
	}

	private class LoadImage extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * A weak reference, so a running task does not keep the tile's holder from being garbage
		 * collected.
		 */
		private final WeakReference<ViewHolder> v;
		private final int mPosition;
		public LoadImage(ViewHolder mViewHolder, int position) {
			super();
			v = new WeakReference<ViewHolder>(mViewHolder);
			mPosition = position;
		}

		@Override
		protected void onPreExecute() {
			// The tile is hidden while its image loads, so the image left from a recycled position
			// is not shown.
			v.get().image.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// The bitmap is decoded only if the tile still shows this position. If the holder
				// has been collected, the NullPointerException is caught and null is returned.
				bitmap = (v.get().imagePosition == mPosition) ? Utils.getEmoticonBitmap(mContext, v.get().imageRes, v.get().imageId, Constants.IMG_SIZE_GRID) : null;
			} catch (NullPointerException e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// The position is checked again because the tile may have been recycled while
					// the bitmap was being decoded in the background.
					if (v.get().imagePosition == mPosition) {
						v.get().image.setImageBitmap(result);
						v.get().image.setVisibility(View.VISIBLE);
					}
				} catch (NullPointerException e) {
					cancel(true);
				}
			}
		}
	}

	/**
	 * A package counts as installed when getPackageInfo does not throw NameNotFoundException. The
	 * GET_ACTIVITIES flag does not change that result.
	 */
	private boolean isPackageInstalled(String packagename) {
		boolean found = true;
		try {
			mPM.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (final PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}
}
