/*
 * Adapter over a list of group names that keeps the caller's list itself rather than a copy. Each
 * row shows the name at its position, and its id is that position.
 */
package com.zenverex.emu.afba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the ROM list's category pop-up: one text row (layout game_catagory_item) per group
 * name.
 */
public class GroupAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> groups;

	public GroupAdapter(Context context, List<String> groups) {
		this.context = context;
		this.groups = groups;
	}

	public int getCount() {
		return groups.size();
	}

	public Object getItem(int position) {
		return groups.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is reset. The casts assume the root of the
		// item layout is a TextView.
		TextView view = (TextView) convertView;
		if (view == null)
			view = (TextView) LayoutInflater.from(context).inflate(R.layout.game_catagory_item, parent, false);
		view.setText(groups.get(position));
		return view;
	}
}
