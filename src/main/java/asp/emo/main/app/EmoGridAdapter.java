/*
 * Supplies grid tiles for an array of drawable ids held in an external Resources object, decoding
 * each tile's bitmap on an AsyncTask. Reused tile views keep a ViewHolder whose imagePosition
 * records the position last bound to it. Each LoadImage task remembers its own position and writes
 * its bitmap only while the holder still shows that position, so a reused tile never shows a stale
 * image. getItem returns null and getItemId returns 0, so callers work from positions only.
 */
package asp.emo.main.app;

import static asp.emo.main.app.Constants.IMG_SIZE_GRID;

import android.content.Context;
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
import java.util.concurrent.RejectedExecutionException;

public class EmoGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final int[] ids;
	private final Resources mResources;

	public EmoGridAdapter(Context context, int[] IDS, Resources externalRes) {
		mContext = context;
		ids = IDS;
		mResources = externalRes;
	}

	@Override
	public int getCount() {
		// One tile per drawable id, so the grid's position i matches index i in the caller's
		// arrays.
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Inflates a tile only when there is no view to reuse, and keeps its ViewHolder in the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_tile, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder is updated before the task starts. Any task still running for this view's
		// previous position then sees a different imagePosition and drops its result.
		holder.imageId = ids[position];
		holder.imagePosition = position;
		holder.imageRes = mResources;

		final LoadImage mTask = new LoadImage(holder, position);

		try {
			// From Honeycomb on, tiles decode in parallel on the thread pool. If the pool rejects
			// a task, onPreExecute has already hidden the tile, so it is decoded here instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				mTask.execute();
		} catch (RejectedExecutionException e) {
			// Fallback that decodes synchronously on the UI thread and shows the tile at once.
			holder.image.setImageBitmap(Utils.getEmoticonBitmap(mContext, mResources, ids[position], IMG_SIZE_GRID));
			holder.image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {

		final ImageView image;

		int imageId;
		int imagePosition;

		Resources imageRes;

		ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.ivGridTile);
		}
	}

	private class LoadImage extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Held weakly so a queued task does not keep the holder alive. If get() returns null, the
		 * NullPointerException is caught in doInBackground and onPostExecute.
		 */
		private final WeakReference<ViewHolder> v;
		private final int mPosition;

		public LoadImage(ViewHolder mViewHolder, int position) {
			v = new WeakReference<ViewHolder>(mViewHolder);
			mPosition = position;
		}

		@Override
		protected void onPreExecute() {
			// Cancels when the holder was already rebound elsewhere. The tile is hidden either way
			// until a matching bitmap arrives.
			if (v.get().imagePosition != mPosition) {
				cancel(true);
			}
			v.get().image.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				// Returns null without decoding when the holder now shows another position.
				bitmap = v.get().imagePosition == mPosition ? Utils
						.getEmoticonBitmap(mContext, v.get().imageRes,
								v.get().imageId, IMG_SIZE_GRID) : null;
			} catch (NullPointerException e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves the tile as onPreExecute left it.
			if (result != null) {
				try {
					// Checked again because the view may have been rebound while the bitmap was
					// decoding.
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
}
