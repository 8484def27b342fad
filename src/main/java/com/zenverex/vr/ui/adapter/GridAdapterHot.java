package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.HotWord;

import java.util.List;

/**
 * Grid of hot search words, one word per cell. Each cell's root view carries the id
 * search_gridhot_item, by which the search screen tells a hot-word click from others.
 */
public class GridAdapterHot extends BaseAdapter {
	private List<HotWord> mlist;
	private LayoutInflater mInflater;

	public GridAdapterHot(List<HotWord> list, Context context) {
		mlist = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public HotWord getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_hotgrid_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mlist.get(position).getWord());
		return convertView;
	}
}
