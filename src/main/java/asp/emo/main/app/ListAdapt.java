/*
 * Supplies the rows of the emoticon pack list: each row shows a title, an icon from this app's
 * drawables and the pack number drawn as digit images. A single isInstalled flag covers the whole
 * list. When it is true, each row also reads the size of the external pack's "data" array and
 * draws that count with up to three digit images. When it is false, the row shows a "not
 * installed" text and no count. getPackageName and getPackageTitle give callers the row data,
 * since getItem returns null.
 */
package asp.emo.main.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the list of emoticon packs
 */

public class ListAdapt extends BaseAdapter{
	private final Context mContext;
	private final String[] mPackageName;
	private final String[] mPackageTitle;
	/**
	 * Applies to every row. The caller builds separate adapters for installed and not-installed
	 * packs.
	 */
	private final boolean isInstalled;
	ArrayList<String> test;

	public ListAdapt(Context context, String[] packageName, String[] packageTitle, boolean is_installed) {
		super();
		mContext = context;
		mPackageName = packageName;
		mPackageTitle = packageTitle;
		isInstalled = is_installed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.main_tile, null);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.text.setText(mPackageTitle[position]);
		holder.image.setImageResource(mContext.getResources().getIdentifier(mPackageName[position], "drawable", mContext.getPackageName()));
		if (isInstalled) {
			holder.info_dx_down.setText(R.string.long_touch_info);
			holder.lay_info_dgts.setVisibility(View.VISIBLE);
			try {
				// The external package name comes from the same ext_pattern_name pattern, and
				// count is the length of that package's "data" string array.
				final int count = mContext.getPackageManager().getResourcesForApplication(String.format(mContext.getString(R.string.ext_pattern_name),
						mPackageName[position])).getStringArray((mContext.getPackageManager().getResourcesForApplication(String.format(mContext.getString(R.string.ext_pattern_name), mPackageName[position])).getIdentifier("data",
						"array", String.format(mContext.getString(R.string.ext_pattern_name), mPackageName[position])))).length;
				
				// Each digit of count goes into its own image view, and each step resets
				// visibility. For 42, i=0 puts '4' in the first view and hides the other two; i=1
				// puts '2' in the second and shows the first two. Digits past the third have no
				// case and are not shown.
				for (int i = 0; i < String.valueOf(count).length(); i++) {
					final char dgt = String.valueOf(count).charAt(i);
					switch (i) {
					case 0:
						// Constants.numbers maps a digit character to its drawable resource id.
						holder.digit_count_1.setImageResource(Constants.numbers.get(dgt));
						holder.digit_count_1.setVisibility(View.VISIBLE);
						holder.digit_count_2.setVisibility(View.GONE);
						holder.digit_count_3.setVisibility(View.GONE);
						break;

					case 1:
						holder.digit_count_2.setImageResource(Constants.numbers.get(dgt));
						holder.digit_count_1.setVisibility(View.VISIBLE);
						holder.digit_count_2.setVisibility(View.VISIBLE);
						holder.digit_count_3.setVisibility(View.GONE);
						break;

					case 2:
						holder.digit_count_3.setImageResource(Constants.numbers.get(dgt));
						holder.digit_count_1.setVisibility(View.VISIBLE);
						holder.digit_count_2.setVisibility(View.VISIBLE);
						holder.digit_count_3.setVisibility(View.VISIBLE);
						break;
					}
				}
			} catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
				// On a missing package or array the trace is logged and the row is returned with no
				// count.
				e.printStackTrace();
				holder.lay_info_dgts.setVisibility(View.GONE);
			}
		} else {
			holder.info_dx_down.setText(R.string.not_installed);
			holder.lay_info_dgts.setVisibility(View.GONE);
		}

		// The pack number is the package name with "pack" removed. For example, "pack12" gives
		// "12", shown as '1' then '2'; any digit past the second is ignored.
		String mPackNumber = mPackageName[position].replace("pack", "");
		for (int i = 0; i < mPackNumber.length(); i++) {
			final char dgt = mPackNumber.charAt(i);
			switch (i) {
			case 0:
				holder.digit_pack_1.setImageResource(Constants.numbers.get(dgt));
				holder.digit_pack_1.setVisibility(View.VISIBLE);
				holder.digit_pack_2.setVisibility(View.GONE);
				break;

			case 1:
				holder.digit_pack_2.setImageResource(Constants.numbers.get(dgt));
				holder.digit_pack_1.setVisibility(View.VISIBLE);
				holder.digit_pack_2.setVisibility(View.VISIBLE);
				break;
			}
		}
		return row;
	}

	public String getPackageTitle(int position) {
		return mPackageTitle[position];
	}

	public String getPackageName(int position) {
		return mPackageName[position];
	}

	@Override
	public int getCount() {
		return mPackageName.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, while getItem returns null.
		return position;
	}

	static class ViewHolder {
		final TextView info_dx_down;
		final ImageView image;
		final TextView text;
		final ImageView digit_count_1;
		final ImageView digit_count_2;
		final ImageView digit_count_3;
		final ImageView digit_pack_1;
		final ImageView digit_pack_2;
		final LinearLayout lay_info_dgts;

		ViewHolder(View view) {
			this.image = (ImageView) view.findViewById(R.id.main_tile_icon);
			this.text = (TextView) view.findViewById(R.id.main_tile_name);
			this.info_dx_down = (TextView) view.findViewById(R.id.main_tile_info_dx_down);
			this.lay_info_dgts = (LinearLayout) view.findViewById(R.id.main_tile_info_dx_up);
			this.digit_count_1 = (ImageView) view.findViewById(R.id.iv_digit_0);
			this.digit_count_2 = (ImageView) view.findViewById(R.id.iv_digit_1);
			this.digit_count_3 = (ImageView) view.findViewById(R.id.iv_digit_2);
			this.digit_pack_1 = (ImageView) view.findViewById(R.id.iv_packnum_0);
			this.digit_pack_2 = (ImageView) view.findViewById(R.id.iv_packnum_1);
		} 
	}
}
