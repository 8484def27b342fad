/*
 * Feeds a list of BattleRoom objects to a list view, one row per room showing its name,
 * HTML-formatted description and occupancy. Rows are recycled: getView inflates battle_room_item
 * only when no view is passed in, keeps the child views in a Holder stored as the view's tag, and
 * refills them from the room at that position. setList swaps in a new room list.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.BattleRoom;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.List;

public class BattleRoomListAdapter extends BaseAdapter{

	private List<BattleRoom> mList;
    
    private Context mContext;

	private PopupWindow mPopupWindow;

	private UIStatusUtil gamelistStatus;
	private long delay;
	private SharedPreferences mSharedPreferences;
	private AccountData acc;
	private String loginIp;
	private int loginPort;

    private String gameid;
    
    public BattleRoomListAdapter(Context context,List<BattleRoom> mList,String gameid) {
		super();
		this.mContext = context;
		this.mList = mList;
        this.gameid = gameid;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		// Inflated only for a new row; a recycled row returns its Holder from the tag, so no child
		// lookups repeat.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.battle_room_item, null);
            holder.rname = (TextView) convertView.findViewById(R.id.battle_room_name);
            holder.rnumber = (TextView) convertView.findViewById(R.id.battle_room_number);
            holder.enter = (Button) convertView.findViewById(R.id.battle_room_enter);
			holder.rdescription = (TextView) convertView.findViewById(R.id.battle_room_description);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// A room with no name gets a label built from its room id.
		if(mList.get(position).getRoomname() != null){
            holder.rname.setText(mList.get(position).getRoomname());
        }else{
            holder.rname.setText("房间:"+mList.get(position).getRoomid());
        }
		if(mList.get(position).getDescription() != null){
			// The description is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			holder.rdescription.setText(Html.fromHtml(mList.get(position).getDescription()));
		}else{
			holder.rdescription.setText("");
		}
		// Shows online count over room capacity, so 3 players in an 8-place room reads "3/8".
		holder.rnumber.setText(mList.get(position).getOnline()+"/"+mList.get(position).getRoomnumber());

		// The room itself is stored as the button's tag so the row's room can be read back from
		// the button.
		holder.enter.setTag(mList.get(position));
		
		return convertView;
	}

    public void setList(List<BattleRoom> mList) {
        // A different list first empties the current one. If the new list is null or empty it is
        // not kept, so the adapter is left with the cleared old list and zero rows. Passing the
        // same list leaves its contents alone.
        if(this.mList != mList){
            this.mList.clear();
        }
		if(mList != null && mList.size() > 0){
			this.mList = mList;
		}
        
    }
	
	
	
	class Holder{
        TextView rname,rdescription;
        TextView rnumber;
        TextView enter;
	}

}
