/*
 * Shows a focusable popup list whose first row shows the `R.string.empty` text and whose later
 * rows show the values of the map last given to `addItem`. Tapping a row reports the choice to the
 * activity through `setPhoneInput`. Row 0 sends index -1 and an empty key, and row n sends index
 * n-1 and that entry's key. The constructor creates `popupWindow`, so it has to run before
 * `showAsDropDown` or `dismiss`.
 */
package com.zenverex.vr.startgame;

import android.graphics.drawable.Drawable;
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

public class PopMenu_wifi_ALI {
	
	public StartGameALIActivity context;
	PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter adapter;
	/**
	 * Shared by the click listener and the adapter: list index i is shown at row i + 1, because
	 * row 0 is the extra empty choice.
	 */
	ArrayList<HashMap<String, String>> wifiHandList = new ArrayList<HashMap<String,String>>();
	private String emulatorId = "";
	
	@SuppressWarnings("deprecation")
	public PopMenu_wifi_ALI(StartGameALIActivity context,int w,int h){
		this.context = context;
		View view = View.inflate(this.context, R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.popmenu_list);
		adapter = new PopAdapter();
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        HandleSetUtil.setHandle_A_B(listView,true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            	// Row 0 has no backing map, so it is handled here and never indexes
            	// `wifiHandList`.
            	if(position == 0){
	            	PopMenu_wifi_ALI.this.context.setPhoneInput(-1, "");
            	}else{
            		// each list entry holds a single key/value pair
            		Iterator iter = wifiHandList.get(position - 1).entrySet().iterator();
            		// `next()` is called without checking `hasNext()`. `addItem` puts exactly one
            		// pair in each map, so the entry is present.
            		iter.hasNext();
        			Map.Entry entry = (Map.Entry) iter.next();
	            	PopMenu_wifi_ALI.this.context.setPhoneInput(position - 1, (String) entry.getKey());
            	}
            	// The popup closes after every choice, including the empty row.
            	popupWindow.dismiss();
            }  
        });
		// Passing 0 for both sizes gives a width of 100 dp and a height that wraps the content; any
		// other pair is used as given.
		if(w == 0 && h == 0){
			popupWindow = new PopupWindow(view, FileNameCodec.dpToPx(this.context, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
		}else{
			popupWindow = new PopupWindow(view, w, h);
		}
		popupWindow.setFocusable(true);
		Drawable dw = (Drawable) this.context.getResources().getDrawable(R.drawable.handleplayer_choice_background);
		popupWindow.setBackgroundDrawable(dw);
	}
	
	/**
	 * Replaces the list rather than appending to it. For a map {k1=A, k2=B} the rows become empty,
	 * A, B, and tapping row 1 sends (0, "k1"). Row order follows the `HashMap` iteration order,
	 * not insertion order.
	 */
	public void addItem(HashMap<String, String> handList){
		wifiHandList.clear();
		Iterator<Map.Entry<String, String>> it = handList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			HashMap<String, String> item = new HashMap<String, String>();
			item.put(entry.getKey(), entry.getValue());
			wifiHandList.add(item);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
    
	public void showAsDropDown(View view){
		popupWindow.showAsDropDown(view,0,0);
		// Focus and outside-touch are set after showing, and `update()` applies them to the popup
		// that is already on screen, so a touch outside closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One more than the list size for the empty row, so an empty map still shows that
			// single row.
			return wifiHandList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : wifiHandList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	    	// Rows are reused: the `TextView` is looked up once and kept in a `ViewHolder` in the
	    	// view's tag.
	    	if(convertView ==null){
	    		
	    		convertView = View.inflate(context, R.layout.popmenu_item, null);
	    		holder = new ViewHolder();
	    		holder.itemName = (TextView)convertView.findViewById(R.id.popmenu_item_name);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (ViewHolder)convertView.getTag();
	    	}
	    	if(position == 0) {
	    		holder.itemName.setText(context.getResources().getString(R.string.empty));
	    	}else {
	    		Iterator iter = wifiHandList.get(position - 1).entrySet().iterator();
	    		iter.hasNext();
	    		Map.Entry entry = (Map.Entry)iter.next();
	    		// The row displays the pair's value, while the click handler passes the pair's
	    		// key.
	    		holder.itemName.setText((String) entry.getValue());
	    	}
			return convertView;
		}

    	private final class ViewHolder{
    		TextView itemName;
    	}
		
	}
}
