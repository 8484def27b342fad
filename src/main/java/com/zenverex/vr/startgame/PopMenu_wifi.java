/*
 * Popup list of phone inputs for StartGameActivity. Row 0 is a fixed entry, and each later row is
 * one key/value pair from the map given to addItem, showing its value. Picking a row calls
 * setPhoneInput with the list index and that pair's key, or with -1 and an empty key for row 0,
 * and then closes the popup. The adapter shares the pair list and rereads it on each redraw after
 * addItem notifies it.
 */
package com.zenverex.vr.startgame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.d.metadata.FileNameCodec;
import com.zenverex.vr.R;
import com.zenverex.vr.util.HandleSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopMenu_wifi {

	/**
	 * Every element holds exactly one entry, so the first entry of its iterator is always that
	 * row's pair.
	 */
	ArrayList<HashMap<String, String>> wifiHandList = new ArrayList<HashMap<String, String>>();
	private String emulatorId = "";
	private ListView listView;
	private PopAdapter adapter;
	PopupWindow popupWindow;

	
	public StartGameActivity context;
	public PopMenu_wifi(StartGameActivity context, int  width, int height) {
		this.context = context;
		View view = View.inflate(this.context, R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.popmenu_list);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		HandleSetUtil.setHandle_A_B(listView, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 设置播放输入源为手机
				if(position == 0){
					PopMenu_wifi.this.context.setPhoneInput(-1, "");
				} else {
					// Each stored map has a single entry, so next() returns it without a hasNext
					// check. Row k reads element k-1.
					Iterator<Map.Entry<String, String>> iterator = wifiHandList.get(position - 1).entrySet().iterator();
					Map.Entry<String, String> entry = iterator.next();
					// The index sent is the row minus one, so the first phone row sends 0 along
					// with its key.
					PopMenu_wifi.this.context.setPhoneInput(position - 1, entry.getKey());
				}

				popupWindow.dismiss();
			}
		});


		// Both zero selects the default size, 100 dp wide; -2 is WRAP_CONTENT for the height.
		if(width == 0 && height == 0){
			popupWindow = new PopupWindow(view, FileNameCodec.dpToPx(this.context, 100), -2);
		}else{
			popupWindow = new PopupWindow(view, width, height);
		}
		
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.handleplayer_choice_background));
	}

	
	public void addItem(HashMap<String,String> map) {
		// Clearing first means each call shows only the latest map. An empty map leaves row 0
		// alone.
		wifiHandList.clear();
		// Each entry becomes its own single-entry map
		for (Map.Entry<String, String> entry : map.entrySet()) {
			HashMap<String, String> temp = new HashMap<>();
			temp.put(entry.getKey(), entry.getValue());
			wifiHandList.add(temp);
		}
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	
	public void showAsDropDown(View v) {
		// Focus and outside touch are applied after showing, and update() refreshes the window
		// already on screen.
		popupWindow.showAsDropDown(v, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the fixed entry; for example, two phones give 3 rows.
			return wifiHandList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 has no backing item, and row k returns the single-entry map at k-1.
			return position == 0 ? null : wifiHandList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, and the holder in the tag saves findViewById on reuse.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.popmenu_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.popmenu_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position == 0){
				holder.itemName.setText(context.getResources().getString(R.string.empty));
			}else {
					// Shows the value of the row's only entry, while its key is used only when the
					// row is clicked.
					Iterator<Map.Entry<String, String>> iterator = wifiHandList.get(position - 1).entrySet().iterator();
					Map.Entry<String, String> entry = iterator.next();
					holder.itemName.setText(entry.getValue());
			}
			
			return convertView;
		}

		private final class ViewHolder {
			TextView itemName;
		}
	}
}
