/*
 * Overrides two hooks of MainActivity: getLayout gives the hall's layout to onCreate, and
 * onLoggedIn runs when the login handler reports success, stopping at the hall instead of
 * searching. The buttons get their listeners only then, so they do nothing before the login ends.
 * Each request shows the busy panel, and its result comes back through MainActivity's handler as a
 * room entered or a failure toast.
 */
package com.CG.WlanGame.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.CG.WlanGame.R;
import com.CG.WlanGame.WlanGameSDK;
import com.CG.WlanGame.common.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The game's hall: after the login it offers a quick match (search), a new room, and entering a
 * room by its number. The room opens RoomActivity; leaving the hall ends the session.
 */
public class GameHallActivity extends MainActivity {

	@Override
	protected int getLayout() {
		return R.layout.wlangame_gamehall_tv;
	}

	@Override
	protected void onLoggedIn() {
		// The panel shown during the login is hidden here, because no search follows it.
		hideRequesting();
		String avatar = WlanGameSDK.getInstance(Common.getContext()).getAvatar();
		if (avatar != null && avatar.length() > 0) {
			// The loader is a shared singleton and must be initialized before displayImage, so it
			// is set up with default settings only on its first use.
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
			}
			ImageLoader.getInstance().displayImage(avatar, (ImageView) findViewById(R.id.head));
		}
		findViewById(R.id.gamehall_quick_match).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.gamehall_create_roomid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRequesting(R.string.wg_string_creating);
				Common.getBusinessCenter().CreateRoom();
			}
		});
		findViewById(R.id.gamehall_enter_room).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterRoom(((EditText) findViewById(R.id.edit_roomid)).getText().toString().trim());
			}
		});
	}

	/**
	 * Only a whole number in int range is sent. An empty field, "12a" or "99999999999" shows the
	 * illegal-id toast and sends nothing.
	 */
	private void enterRoom(String number) {
		int roomId;
		try {
			roomId = Integer.parseInt(number);
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.wg_string_roomidillegal, Toast.LENGTH_LONG).show();
			return;
		}
		showRequesting(R.string.wg_string_enterroom);
		Common.getBusinessCenter().EnterRoomByID(roomId);
	}
}
