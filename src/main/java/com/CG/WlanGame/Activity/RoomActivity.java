/*
 * Shows a room of up to two seats, each with a player name, an avatar, a delay reading and a ready
 * button. onResume registers mUiHandler with the business center under id 5. Messages with arg1 0
 * pass arg2 to isErrCode, which refreshes the seats, runs the game, or shows and dismisses the
 * wait popup. Avatars are fetched by getIocInfo through a static Volley queue that survives across
 * instances. onCreate must finish before onResume, because onResume uses the views and seatCount
 * that onCreate sets up.
 */
package com.CG.WlanGame.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CG.WlanGame.R;
import com.CG.WlanGame.common.Common;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenverex.emu.utils.HandleSetUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RoomActivity extends ActivityBase {

	public static final int PLAYER_MAX_NUM = 2;
	private Button waitOtherButton;
	private PopupWindow mWaitPopup = null;
	private RelativeLayout load_title;
	/**
	 * The view arrays all have PLAYER_MAX_NUM entries and are indexed by seat number.
	 */
	private Button[] readyButton = new Button[PLAYER_MAX_NUM];
	/**
	 * Set in onCreate; onDestroy compares it with this to tell whether it is still the newest
	 * instance.
	 */
	public static RoomActivity roomActivity = null;
	private int seatCount;
	private short playSeatIndex;
	private TextView[] playerTextView;
	private TextView gamename;
	private TextView roomID;
	private TextView waitOtherTextView;
	private TextView RoomNamePlay1;
	private TextView RoomNamePlay2;
	private ImageView netDelay1;
	private ImageView netDelay2;
	private ImageView[] netDelayView;
	private TextView[] yanshi;
	private TextView yanshi1;
	private TextView yanshi2;
	private ImageView[] head;
	private ImageView head1;
	private ImageView head2;
	/**
	 * Set once the local player presses ready. onKeyDown reads it to decide whether leaving needs
	 * a confirmation dialog.
	 */
	private boolean bool = false;
	/**
	 * Static, so a new instance has to stop the previous queue (onCreate) and must not stop a
	 * newer one (onDestroy).
	 */
	private static RequestQueue requestQueue;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Only what 5 with arg1 0 is acted on; any other message is ignored.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				if (msg.arg1 == 0) {
					isErrCode(msg.arg2);
				}
				break;

			default:
				break;

			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wg_room);
		roomActivity = this;
		yanshi1 = (TextView) findViewById(R.id.yanshi1);
		yanshi2 = (TextView) findViewById(R.id.yanshi2);
		yanshi = new TextView[] { yanshi1, yanshi2 };
		head1 = (ImageView) findViewById(R.id.head1);
		head2 = (ImageView) findViewById(R.id.head2);
		head = new ImageView[] { head1, head2 };
		gamename = (TextView) findViewById(R.id.gamename);
		roomID = (TextView) findViewById(R.id.roomID);
		RoomNamePlay1 = (TextView) this.findViewById(R.id.RoomNamePlay1);
		RoomNamePlay2 = (TextView) this.findViewById(R.id.RoomNamePlay2);
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		View vw = View.inflate(this, R.layout.wg_requesting1, null);
		mWaitPopup = new PopupWindow(vw, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		waitOtherTextView = (TextView) vw
				.findViewById(R.id.CancelLoginTextView);
		waitOtherButton = (Button) vw.findViewById(R.id.CancelLoginbutton);
		load_title = (RelativeLayout) vw.findViewById(R.id.load_title);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		MyApplication.getInstance().addActivity(this);
		seatCount = Common.getBusinessCenter().getSeats();
		// Clamped because every seat array here has two entries. A reported 4 seats becomes 2, so
		// seat loops never index past the views.
		if (seatCount > PLAYER_MAX_NUM) {
			seatCount = PLAYER_MAX_NUM;
		}

		readyButton[0] = (Button) findViewById(R.id.readyButton1);
		readyButton[1] = (Button) findViewById(R.id.readyButton2);

		playSeatIndex = Common.getBusinessCenter().getSeatIndex();

		playerTextView = new TextView[] { RoomNamePlay1, RoomNamePlay2 };
		gamename.setText(Common.getBusinessCenter().getGameName());
		String rooidid = getString(R.string.roomid);
		roomID.setText(rooidid + Common.getBusinessCenter().getRoomID());
		// Stops the queue left by an earlier instance before replacing it, so its pending avatar
		// requests are not left running.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(this);
		netDelay1 = (ImageView) findViewById(R.id.signal1);
		netDelay2 = (ImageView) findViewById(R.id.signal2);
		netDelayView = new ImageView[] { netDelay1, netDelay2 };

	}

	private void getRoomSeatInfo(int count) {
		// Each seat index 0 to count-1 is filled from the business center; empty seats show the
		// default avatar and the "wait for" text.
		for (short loop = 0; loop < count; loop++) {

			if (!Common.getBusinessCenter().getSeatEmpty(loop)) {
				String strName = Common.getBusinessCenter()
						.getPlayerAccountByIndex(loop);
				playerTextView[loop].setText(strName);
				int iAccountID = Common.getBusinessCenter()
						.getPlayerAccountIDByIndex(loop);
				Log.i("iAccountID", iAccountID + "");

			} else {
				Common.getBusinessCenter().getPlayerAccountIDByIndex(loop);
				head[loop].setImageResource(R.drawable.default_avatar);
				playerTextView[loop].setText(R.string.waitfor);
			}
		}
	}

	/**
	 * The fallback avatar differs by ready state: default_avatar_zenverex when ready, default_avatar
	 * when not. It shows when the server returns no avatar URL.
	 */
	private void getRoomSeatReady(int count) {

		// For every seat this sets the ready-dependent avatar, then the delay text and a signal
		// icon. The local seat reads getMyDelay and the others read getSeatDelay.
		for (short loop = 0; loop < count; loop++) {
			if (Common.getBusinessCenter().getSeatReady(loop)) {
				int person_id1 = Common.getBusinessCenter()
						.getPlayerAccountIDByIndex(loop);
				getIocInfo(person_id1 + "", head[loop],
						R.drawable.default_avatar_zenverex);
			} else {
				int person_id1 = Common.getBusinessCenter()
						.getPlayerAccountIDByIndex(loop);
				getIocInfo(person_id1 + "", head[loop],
						R.drawable.default_avatar);
			}
			if (playSeatIndex == loop) {

				yanshi[loop].setText(Common.getBusinessCenter().getMyDelay()
						+ getString(R.string.millisecond));
				// Signal buckets by delay: above 0 and below 80 gives signal4, below 100 signal3,
				// below 120 signal2, below 150 signal1, otherwise signal0. For example, 95 gives
				// signal3.
				if (Common.getBusinessCenter().getMyDelay() > 0
						&& Common.getBusinessCenter().getMyDelay() < 80) {

					netDelayView[loop].setImageResource(R.drawable.signal4);
				} else if (Common.getBusinessCenter().getMyDelay() < 100) {

					netDelayView[loop].setImageResource(R.drawable.signal3);
				} else if (Common.getBusinessCenter().getMyDelay() < 120) {
					netDelayView[loop].setImageResource(R.drawable.signal2);
				} else if (Common.getBusinessCenter().getMyDelay() < 150) {
					netDelayView[loop].setImageResource(R.drawable.signal1);
				} else {

					netDelayView[loop].setImageResource(R.drawable.signal0);
				}

				// A delay of 0 or less skips the first test and lands in the "< 100" branch as
				// signal3. This check overrides that to signal0.
				if (1 > Common.getBusinessCenter().getMyDelay()) {

					netDelayView[loop].setImageResource(R.drawable.signal0);

				}

			} else {
				yanshi[loop].setText(Common.getBusinessCenter()
						.getSeatDelay(loop)
						+ getString(R.string.millisecond));
				if (Common.getBusinessCenter().getSeatDelay(loop) > 0
						&& Common.getBusinessCenter().getSeatDelay(loop) < 80) {

					netDelayView[loop].setImageResource(R.drawable.signal4);
				} else if (Common.getBusinessCenter().getSeatDelay(loop) < 100) {

					netDelayView[loop].setImageResource(R.drawable.signal3);
				} else if (Common.getBusinessCenter().getSeatDelay(loop) < 120) {
					netDelayView[loop].setImageResource(R.drawable.signal2);
				} else if (Common.getBusinessCenter().getSeatDelay(loop) < 150) {
					netDelayView[loop].setImageResource(R.drawable.signal1);
				} else {

					netDelayView[loop].setImageResource(R.drawable.signal0);
				}

				if (1 > Common.getBusinessCenter().getSeatDelay(loop)) {

					netDelayView[loop].setImageResource(R.drawable.signal0);

				}

			}

		}

		// An out-of-range playSeatIndex would make the array access throw. The catch keeps the
		// refresh from crashing and only prints the trace.
		try {

			if (!Common.getBusinessCenter().getSeatReady(playSeatIndex)) {
				// The button is shown only while the local player is not ready. Pointing every
				// focus direction at itself keeps key navigation locked on it.
				readyButton[playSeatIndex].setVisibility(View.VISIBLE);
				readyButton[playSeatIndex].setFocusable(true);
				readyButton[playSeatIndex].requestFocus();
				readyButton[playSeatIndex]
						.setNextFocusUpId(readyButton[playSeatIndex].getId());
				readyButton[playSeatIndex]
						.setNextFocusDownId(readyButton[playSeatIndex].getId());
				readyButton[playSeatIndex]
						.setNextFocusLeftId(readyButton[playSeatIndex].getId());
				readyButton[playSeatIndex]
						.setNextFocusRightId(readyButton[playSeatIndex].getId());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called with arg2 from room messages. Codes 1 and 2 refresh the seats, and 1 also closes the
	 * wait popup. Code 6 starts the game, and 5 and 8 only close the popup. Code 4 turns the popup
	 * into a "game establishing" notice with no cancel button.
	 */
	final void isErrCode(int errcode) {
		switch (errcode) {
		case 1:
			getRoomSeatInfo(seatCount);
			getRoomSeatReady(seatCount);
			mWaitPopup.dismiss();
			break;
		case 2:
			getRoomSeatInfo(seatCount);
			getRoomSeatReady(seatCount);
			break;
		case 6:
			Common.getBusinessCenter().onGameRun();
			mWaitPopup.dismiss();
			break;
		case 5:
			mWaitPopup.dismiss();
			break;
		case 8:
			mWaitPopup.dismiss();
			break;
		case 7:
			mWaitPopup.dismiss();
			// Type 3 makes showWarning only log, so this path just closes the popup.
			PublicHandle.getInstance().showWarning(
					R.string.wg_string_connectfail, this, 3);
			break;
		case 4:
			waitOtherTextView.setText(R.string.wg_string_gameestablish);
			waitOtherButton.setVisibility(View.GONE);
			load_title.setBackgroundResource(R.drawable.loading_bg3);
			mWaitPopup.showAtLocation((View) findViewById(R.id.intter_room_pop),
					Gravity.CENTER, 0, 0);// 需要指定
			// popupWindow在父控件的显示位置
			break;
		case 9:
			// As with case 7, type 3 means the warning is logged without a toast or disconnect.
			PublicHandle.getInstance().showWarning(R.string.wg_string_noserver,
					this, 3);
			break;

		default:
			break;

		}

	}

	@Override
	public void onResume() {
		// Landscape is forced before super.onResume on every resume, not only at creation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		// Points the shared disconnect handler and this room's message handler at this instance.
		// Any seat updates that arrive afterwards reach mUiHandler.
		PublicHandle.getInstance().addContext(this);
		Common.getBusinessCenter().setPubHandle(
				PublicHandle.getInstance().getPubHandler());
		Common.getBusinessCenter().setHandle(mUiHandler, 5);
		// Both buttons are hidden first; getRoomSeatReady then re-shows only the local seat's
		// button, and only if that player is not ready.
		readyButton[0].setVisibility(View.INVISIBLE);
		readyButton[1].setVisibility(View.INVISIBLE);
		playerTextView = new TextView[] { RoomNamePlay1, RoomNamePlay2 };
		netDelayView = new ImageView[] { netDelay1, netDelay2 };
		gamename.setText(Common.getBusinessCenter().getGameName());
		getRoomSeatInfo(seatCount);
		getRoomSeatReady(seatCount);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The popup is dismissed and the room left here as well, so closing the screen by any
		// route releases the seat.
		mWaitPopup.dismiss();
		Common.getBusinessCenter().leaveRoom();
		// Only the newest instance stops the shared queue. An older RoomActivity being destroyed
		// late leaves the current one's requests running.
		if (roomActivity == this && requestQueue != null) {
			requestQueue.stop();
		}
	}

	/**
	 * Shows the ready avatar fallback, tells the server the player is ready, and hides the button.
	 * It also sets bool, so that Back then asks for confirmation.
	 */
	private void setReady(int num) {
		int person_id1 = Common.getBusinessCenter().getPlayerAccountIDByIndex(
				(short) num);
		getIocInfo(person_id1 + "", head[num], R.drawable.default_avatar_zenverex);

		Common.getBusinessCenter().ready();
		readyButton[num].setVisibility(View.INVISIBLE);
		bool = true;

	}

	public void onReady1Button(View view) {

		setReady(0);
	}

	public void onReady2Button(View view) {

		setReady(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean returnBoolean = false;
		// Back is always consumed (returns true), which prevents the default finish. Other keys
		// return false and fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bool) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.signout);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.determine,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onReturnRoomButton(null);
							}
						});
				builder.show();
			} else {
				onReturnRoomButton(null);
			}
			returnBoolean = true;
		}
		return returnBoolean;
	}

	/**
	 * 离开房间并关闭当前界面
	 * 
	 * @param view
	 */
	public void onReturnRoomButton(View view) {

		Common.getBusinessCenter().leaveRoom();
		finish();

	}

	@Override
	public void onDisconnected() {
		Common.getBusinessCenter().cancelLogin();
		MyApplication.getInstance().exitAll();

	}

	/**
	 * POSTs the form fields model, action and uid, and reads the "avatar" field of the JSON reply.
	 * An empty or null URL shows action_id. A disc-cached file is shown directly, and any other
	 * URL is loaded by ImageLoader with the default_avatar placeholders.
	 */
	@SuppressLint("NewApi")
	public void getIocInfo(final String uid, final ImageView avatar,
			final int action_id) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://avatars.example/clientapi/", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							JSONObject conetent = new JSONObject(response);
							// getString throws JSONException when the key is missing. The catch
							// below then leaves the avatar unchanged.
							String icourl = conetent.getString("avatar");
							if (icourl == null || icourl.isEmpty()) {
								avatar.setImageResource(action_id);
								return;
							}

							File cache = imageLoader.getDiscCache().get(icourl);
							if (cache != null && cache.exists()) {
								avatar.setImageURI(Uri.fromFile(cache));

							} else {
								imageLoader.displayImage(icourl, avatar,
										options);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					// Network errors are ignored, so the avatar keeps whatever image it already
					// shows.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("model", "user");
				map.put("action", "getavatar");
				map.put("uid", uid);
				return map;
			}
		};
		requestQueue.add(request);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When HandleSetUtil.setHandle_A_B returns true, the event is consumed here and not
		// dispatched further.
		if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
