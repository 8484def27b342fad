/*
 * Builds a popup list for choosing a controller for StartGameALIActivity, with EXDevice entries
 * from the exdeviceservice client in place of InputDevice. Row 0 is a fixed "none" entry. The
 * later rows show either devices or phone hand names, depending on which addItem overload ran
 * last. A tap passes position minus one to setInput, so the none row gives -1, and then dismisses
 * the popup. The adapter rereads the lists and isWifi on each redraw, so every addItem notifies it
 * after a change.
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
import com.zenverex.device2.HandKeyEntry;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.util.HandleSetUtil;
import com.yunos.tv.exdeviceservice.client.EXDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopMenu_ALI {

	/**
	 * Devices shown while isWifi is false, replaced as a whole by addItem.
	 */
	private ArrayList<EXDevice> popMenus = new ArrayList<EXDevice>();
	private ArrayList<String> wifiHandList = new ArrayList<String>();
	private ArrayList<HandKeyEntry> handKeys = new ArrayList<HandKeyEntry>();
	private String emulatorId = "";
	/**
	 * Picks which list rows 1..n read; the row count comes from the same list.
	 */
	private boolean isWifi = true;

	private ListView listView;
	private PopAdapter adapter;
	PopupWindow popupWindow;
	
	
	public StartGameALIActivity context;
	public PopMenu_ALI(StartGameALIActivity context, int  width, int height) {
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
				// Row k selects index k-1 of the shown list, so row 0 sends -1.
				PopMenu_ALI.this.context.setInput(position - 1);
				popupWindow.dismiss();
			}
		});


		// Swaps the empty list from the field declaration for the application's shared list. The
		// cast requires a DefaultApplicationContext.
		handKeys = ((DefaultApplicationContext) this.context.getApplication()).handKeyList;
		// Both zero selects the default size, 100 dp wide; -2 is WRAP_CONTENT for the height.
		if(width == 0 && height == 0){
			popupWindow = new PopupWindow(view, FileNameCodec.dpToPx(this.context, 100), -2);
		}else{
			popupWindow = new PopupWindow(view, width, height);
		}
		
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.handleplayer_choice_background));
	}

	
	public void addItem(ArrayList<EXDevice> list) {
		// Clearing before adding stops old entries from piling up. An empty list leaves just the
		// none row.
		popMenus.clear();
		popMenus.addAll(list);
		isWifi = false;
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	

	public void addItem(HashMap<String, String> map) {
		wifiHandList.clear();
		// Keys are discarded and only the values become rows, in HashMap iteration order.
		// Duplicate values give duplicate rows.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			wifiHandList.add(entry.getValue());
		}
		isWifi = true;
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	
	public void showAsDropDown(View v) {
		// The focus and outside-touch settings come after showing, so update() pushes them to the
		// visible window.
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
			// Adds one row for the none entry; for example, three devices give 4 rows.
			return (isWifi ? wifiHandList.size() : popMenus.size()) + 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 has no backing item, and any other row reads index position-1 of the active
			// list.
			return position == 0 ? null : isWifi ? wifiHandList.get(position - 1) : popMenus.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its holder from the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.popmenu_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.popmenu_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position == 0){
				holder.itemName.setText(context.getResources().getString(R.string.dialog_msg_net_none));
			}else {
				if (isWifi){
					holder.itemName.setText(wifiHandList.get(position - 1));
				}else{
					String name = ProcessControllerName.getControllerNameAli(popMenus.get(position - 1));
					// When no name can be derived, the device's product name is shown instead.
					if (name == null) {
						name = popMenus.get(position - 1).getProductName();
					}
					holder.itemName.setText(name);
				}
			}
			
			return convertView;
		}

		private final class ViewHolder {
			TextView itemName;
		}
	}
}
