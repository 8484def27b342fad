package com.CG.WlanGame.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.CG.WlanGame.R;
import com.CG.WlanGame.business.BusinessCenter;
import com.CG.WlanGame.business.GameHall;
import com.CG.WlanGame.common.Common;

/**
 * Quick start: reads the zone address, logs in through the login and gate servers and searches
 * for an opponent at once; a found room opens RoomActivity. GameHallActivity shares the login and
 * stops in the hall instead.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends ActivityBase {

	private View requesting;
	private TextView requestingText;
	private boolean searching = false;
	private boolean inRoom = false;

	/**
	 * Registered under 0 (zone list), 1 (login) and 3 (hall): what 0 is the zone address read,
	 * what 1 the login's end (arg1 0 or an error), what 3 a room entered (arg1 0) or a search
	 * timed out (arg1 10), what 1001 and 1003 a failed create or enter (arg1 the error).
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Common.getBusinessCenter().connectLoginServer();
				break;
			case 1:
				if (msg.arg1 == 0) {
					onLoggedIn();
				} else {
					PublicHandle.getInstance().showWarning(R.string.wg_string_loginfail, MainActivity.this, 1);
				}
				break;
			case 3:
				if (msg.arg1 == 0) {
					onRoomEntered();
				} else if (msg.arg1 == 10 && searching) {
					fail(R.string.wg_string_searchplayertimeout);
				}
				break;
			case 1001:
				fail(R.string.wg_string_createroomfail_1);
				break;
			case 1003:
				fail(msg.arg1 == 1 ? R.string.wg_string_enterroomfail_1 : R.string.wg_string_enterroomfail_2);
				break;
			default:
				break;
			}
		}
	};

	protected int getLayout() {
		return R.layout.wg_main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
		MyApplication.getInstance().addActivity(this);
		requesting = findViewById(R.id.layout_load);
		requestingText = (TextView) requesting.findViewById(R.id.CancelLoginTextView);
		requesting.findViewById(R.id.CancelLoginbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		showRequesting(R.string.wg_string_login);
		Common.getBusinessCenter().readZoneList();
	}

	@Override
	public void onResume() {
		super.onResume();
		BusinessCenter center = Common.getBusinessCenter();
		PublicHandle.getInstance().addContext(this);
		center.setPubHandle(PublicHandle.getInstance().getPubHandler());
		center.setHandle(mUiHandler, 0);
		center.setHandle(mUiHandler, 1);
		center.setHandle(mUiHandler, 3);
	}

	/** Back from the room: a quick start ends with its game. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (inRoom && Common.getBusinessCenter().isQuickEnter) {
			finish();
		}
	}

	/** Leaving this screen ends the session. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			Common.getBusinessCenter().cancelLogin();
		}
	}

	@Override
	public void onDisconnected() {
		Common.getBusinessCenter().cancelLogin();
		MyApplication.getInstance().exitAll();
	}

	/** In the game's hall on the gate server. */
	protected void onLoggedIn() {
		search();
	}

	protected void search() {
		GameHall.searchPlayerStopTimerFlag = 0;
		searching = true;
		showRequesting(R.string.wg_string_searchplayer);
		Common.getBusinessCenter().search();
	}

	protected void showRequesting(int textId) {
		requestingText.setText(textId);
		requesting.setVisibility(View.VISIBLE);
	}

	protected void hideRequesting() {
		requesting.setVisibility(View.GONE);
	}

	private void onRoomEntered() {
		searching = false;
		GameHall.searchPlayerStopTimerFlag = 1;
		hideRequesting();
		inRoom = true;
		startActivity(new Intent(this, RoomActivity.class));
	}

	private void fail(int textId) {
		searching = false;
		hideRequesting();
		Toast.makeText(this, textId, Toast.LENGTH_LONG).show();
	}

	/** Cancels a search, or else the login and this screen. */
	private void onCancel() {
		if (searching) {
			searching = false;
			GameHall.searchPlayerStopTimerFlag = 1;
			Common.getBusinessCenter().cancelSearch();
			hideRequesting();
		} else {
			finish();
		}
	}
}
