/*
 * Shows one row per player in a room: a 1-based "player N" label with the username when present,
 * the lag in milliseconds, and a signal image chosen by lag band. Rows are reused through a Holder
 * kept in the view's tag. getItem returns null and getItemId returns 0, so only getView exposes
 * the data.
 */
package com.zenverex.vr.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.vr.R;
import com.zenverex.vr.entity.Username_Lag;

import java.util.List;

public class RoomDetailsAdapter extends BaseAdapter {
	private List<Username_Lag> mList;
	private Context mContext;

	public RoomDetailsAdapter(Context mContext, List<Username_Lag> mList) {
		super();
		this.mContext = mContext;
		this.mList= mList;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.battle_room_details_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.battle_room_list_name);
			holder.mImage = (ImageView) convertView.findViewById(R.id.battle_room_list_image);
			holder.time = (TextView) convertView
					.findViewById(R.id.battle_room_list_time);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		int times ;
		// A null lag becomes -1, which clears the text and hides the image. Non-numeric lag text
		// makes Integer.parseInt throw NumberFormatException.
		if(mList.get(position).getLag()!=null){
		    times = Integer.parseInt(mList.get(position).getLag());  
		}else{
			times = -1;
		}
		if(times != -1){
			holder.time.setText(times+"ms");
			holder.mImage.setVisibility(View.VISIBLE);
		}else{
			holder.time.setText("");
			holder.mImage.setVisibility(View.INVISIBLE);
		}
		if(mList.get(position).getUsername()!=null){
			// position + 1 numbers players from 1, so the first row reads "player 1".
			holder.name.setText(mContext.getResources().getString(R.string.player)+(position+ 1)+":"+mList.get(position).getUsername());
		}else{
			holder.name.setText(mContext.getResources().getString(R.string.player)+(position+ 1));
		}
		
		// Bands of 20 ms above 70: 0 to 70 gets image5, 71 to 90 image4, and so on down to image1
		// for 131 to 150. For example, 95 ms falls in image3. Anything above 150, and -1, gets
		// image0.
		if (times >= 0 && times <= 70) {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image5);
		} else if (times > 70 && times <= 90) {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image4);
		} else if (times > 90 && times <= 110) {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image3);
		} else if (times > 110 && times <= 130) {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image2);
		} else if (times > 130 && times <= 150) {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image1);
		} else {
			holder.mImage.setBackgroundResource(R.drawable.battle_room_list_image0);
		}

		return convertView;
	}

	class Holder {
		TextView name, time;
		ImageView mImage;
	}

}
