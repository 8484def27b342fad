/*
 * Shows a grid of strings from the given list in search_grid_item cells. A ViewHolder tag lets
 * each inflated cell look up its text view once.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.vr.R;

import java.util.List;

public class GridAdapterSearch extends BaseAdapter {
	private List<String> mlist;
	private LayoutInflater mInflater;
	Context mContext;

	public GridAdapterSearch(List<String> list, Context context) {
		super();

		mlist = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mlist.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_grid_item, null);
			holder.mtext = (TextView) convertView.findViewById(R.id.text);
			holder.mlinear = (RelativeLayout) convertView.findViewById(R.id.search_gridview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mtext.setText(mlist.get(position));
		// Positions 0 to 25, the first 26 cells, get the search_letter background, and every later
		// position gets search_character. Because the background is set on each bind, a recycled
		// cell never keeps the background of its previous position.
		if (position > 25) {
			holder.mtext.setBackgroundResource(R.drawable.search_character);
		} else {
			holder.mtext.setBackgroundResource(R.drawable.search_letter);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mtext;
		RelativeLayout mlinear;
	}

}
