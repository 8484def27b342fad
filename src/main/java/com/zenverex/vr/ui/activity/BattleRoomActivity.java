/*
 * Shows the battle rooms of one game in a paged ViewPager, nine rooms per page, and takes the user
 * from a chosen room into the emulator. The room list is fetched through FightOperator once the
 * pager has a measured size. An enter button opens a popup that loads the room's player list and,
 * at the same time, the server info whose ping result fills the lag label and the delay field. The
 * popup's enter action logs in on a background thread with the saved login address and stores the
 * session in the "logininfo" preferences. It then uploads the delay and starts the emulator,
 * remote or local; the stored session is cleared on resume, on destroy and at each entry attempt.
 */
package com.zenverex.vr.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.ping.LoginProto.LoginResponse;
import com.zenverex.ping.LoginProto.LoginResponse.LoginResultCode;
import com.zenverex.ping.ServiceClient;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.BattleRoom;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.entity.RoomInfo;
import com.zenverex.vr.entity.RoomList;
import com.zenverex.vr.entity.ServerInfo;
import com.zenverex.vr.entity.UploadDelay;
import com.zenverex.vr.entity.Username_Lag;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.FightOperator;
import com.zenverex.vr.ui.adapter.RoomDetailsAdapter;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.CustomProgressDialog;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.CleanRoomSession;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class BattleRoomActivity extends FragmentActivity{
	
	/**
	 * Created on the first tap of the popup's enter action, shown by loginAsyncTask, and dismissed
	 * on each failed login code or in the upLoadDelay callbacks after a successful one.
	 */
	CustomProgressDialog progressDialog;

	ViewPager battlelistViewpager;
	
	EmulatorLauncher emu;
	
	TextView pageNumber;
	
	/**
	 * Page count, the ceiling of the room count over nine; it is set in loadData and read by the
	 * page label.
	 */
	int pageNum;
	
	/**
	 * Last ping round trip in milliseconds, written by PingAsyncTask and sent by upLoadDelay; it
	 * stays 0 until a ping has finished.
	 */
	private long delay;
	
	/**
	 * Login server address from the last successful lodaServerInfo; the popup's enter action
	 * checks it for null before starting a login.
	 */
	String loginIp;
	
	TextView gametype;
	
	int loginPort;
	
	RoomDetailsAdapter roomDetailsAdapter;
	
	TextView battle_room_empty;
	
	/**
	 * The single room details popup; showPopupWindow only builds a new one when this is null or
	 * not showing.
	 */
	PopupWindow mPopupWindow;
	
	UIStatusUtil poplistStatus;
	
	private AccountData accountData;
	
	String gameid;
	
	/**
	 * Used only as the loop counter of initItem.
	 */
	int itemIndex;
	
	/**
	 * Page views handed to TVViewPageAdapter; initItem appends four items on each call.
	 */
	List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();

	/**
	 * Rooms regrouped by DataUtil.listPackaging with a size of 9, the same nine-per-page count
	 * used to compute pageNum.
	 */
	List<List<Object>> battlerooms = new ArrayList<List<Object>>();

	/**
	 * Guards the pre-draw listener so that it reads the pager size and tries loadData on its first
	 * pass only.
	 */
	boolean isMeasured;
	
	int viewW;
	
	int viewH;

	TVViewPageAdapter adapter;
	
	public boolean isloading = false;
	
	/**
	 * Index of the page whose item last received focus; both the page listener and initFocus use
	 * it.
	 */
	int currentSelectedPageIndex;
	
	SharedPreferences mSharedPreferences;
	
	UIStatusUtil roomlistStatus;

	/**
	 * Keeps the "current/total" page label in step with the pager and moves focus to the newly
	 * selected page's item.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// For example, the first page (index 0) of 3 pages gives "1/3".
			String num = (index + 1) + "/" + pageNum;
			pageNumber.setText(num);
			if (currentSelectedPageIndex != index) {
				if (views.size() > index && views.get(index) != null) {
					views.get(index).initFocus();
					currentSelectedPageIndex = index;
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	
	/**
	 * The room most recently bound by a page item; the click handler reads each button's own tag,
	 * not this field.
	 */
	BattleRoom battleRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battle_room_activity);
		gameid = getIntent().getStringExtra("gameid");
		accountData = new AccountData(this);
		emu = new EmulatorLauncher(this);
		init();
	}
	
	@Override
	protected void onResume() {
		// The room session stored under "logininfo" is cleared each time the activity comes back
		// to the foreground.
		mSharedPreferences = getSharedPreferences("logininfo", 0);
		CleanRoomSession.cleanSession(mSharedPreferences);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mSharedPreferences = getSharedPreferences("logininfo", 0);
		CleanRoomSession.cleanSession(mSharedPreferences);
		super.onDestroy();
	}
	
	/**
	 * ViewPagerItem is built with the pager's pixel size, so the room list is only requested from
	 * a pre-draw callback, once the pager has been laid out.
	 */
	public void init() {
		isMeasured = false;
		battlelistViewpager = (ViewPager) findViewById(R.id.battle_room_list_viewpager);
		pageNumber = (TextView) findViewById(R.id.roomlistactivity_pageindex);
		gametype = (TextView) findViewById(R.id.gametype);
		battle_room_empty = (TextView) findViewById(R.id.empty);
		battlelistViewpager.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// If the first pre-draw sees a width or height of 0, isMeasured is still
						// set to true, so loadData is not tried again.
						if (!isMeasured) {
							viewW = battlelistViewpager.getWidth();
							viewH = battlelistViewpager.getHeight();
							if (viewW > 0 && viewH > 0) {
								loadData(0);
							}
							isMeasured = true;
						}
						// Returning true lets the current draw go ahead.
						return true;
					}
				});
		roomlistStatus = new UIStatusUtil(this, null);
	}

	/**
	 * Builds four page items sized from the viewW and viewH fields, each with a listener that
	 * inflates one room card and binds it to a BattleRoom.
	 */
	final List<ViewPagerItem> initItem(final int width, final int height) {
		for (itemIndex = 0; itemIndex < 4; itemIndex++) {
			List<Object> list = new ArrayList<Object>();
			ViewPagerItem viewPagerItem = new ViewPagerItem(viewW, viewH, list,
					this);
			viewPagerItem.setInitItemListener(new ViewPagerItem.InitItemListener() {
				@Override
				public View getItem(Object object, int... index) {
					battleRoom = (BattleRoom) object;
					View contentView = View.inflate(BattleRoomActivity.this, R.layout.battle_room_item, null);
					TextView roomname = (TextView) contentView.findViewById(R.id.battle_room_name);
					TextView number = (TextView) contentView.findViewById(R.id.battle_room_number);
					Button enter = (Button) contentView.findViewById(R.id.battle_room_enter);
					TextView description = (TextView) contentView.findViewById(R.id.battle_room_description);
					// A room without a name is labelled with a literal prefix followed by its room
					// id.
					if(battleRoom.getRoomname() != null){
						roomname.setText(battleRoom.getRoomname());
					}else{
						roomname.setText("房间:"+battleRoom.getRoomid());
					}
					number.setText(battleRoom.getRoomnumber());
					if(battleRoom.getDescription() != null){
						description.setText(Html.fromHtml(battleRoom.getDescription()));
						description.setTextColor(Color.WHITE);
					}
					// This replaces the capacity text set above with online/capacity, e.g. 3
					// players in a room of "4" shows "3/4".
					number.setText(battleRoom.getOnline() + "/" + battleRoom.getRoomnumber());
					// The shared game type label takes the game name of whichever room was bound
					// last.
					gametype.setText(battleRoom.getGamename());
					// The button carries its room in its tag so that enterClick knows which room
					// was chosen.
					enter.setTag(battleRoom);
					enter.setOnClickListener(enterClick);
					return contentView;
				}
			});
			views.add(viewPagerItem);
		}
		return views;
	}
	
	/**
	 * Shows the loading state and requests the room list for gameid; on success it rebuilds the
	 * pages and selects page currentIndex.
	 */
	public void loadData(final int currentIndex){
		roomlistStatus.loading();
		FightOperator.getInstance(this).battleRoomList(accountData.getUID()+"", accountData.getTicket(), new DEResponse<RoomList, Exception>() {

			@Override
			public void onSuccessful(RoomList result) {
				List<BattleRoom> temp = result.getRoomlist();
				for(int i = 0; i < temp.size(); i++){
					DebugLog.log("BattleRoom", temp.get(i).getGamename());
				}
				battlerooms = DataUtil
						.listPackaging(result.getRoomlist(), 9);
				int lisSize = result.getRoomlist().size();
				// Ceiling division by nine: 10 rooms give 10 / 9 + 1 = 2 pages, 9 rooms give 1
				// page, and 0 rooms give 0 pages.
				pageNum = lisSize % 9 == 0 ? lisSize / 9 : lisSize / 9 + 1;
				adapter = new TVViewPageAdapter(
						initItem(viewW, viewH), battlerooms);
				
				// With no rooms the no-data status is shown and the page label is left as it was.
				if (lisSize > 0) {
					String pagetitle = "1/" + pageNum;
					pageNumber.setText(pagetitle);
					battle_room_empty.setVisibility(View.INVISIBLE);
					roomlistStatus.hidde();
				}else{
					roomlistStatus.nodata();
				}
				battlelistViewpager.setAdapter(adapter);
				battlelistViewpager.setOnPageChangeListener(listener);
				// The only call in this activity, from the pre-draw listener, passes 0, so the
				// first page is shown.
				battlelistViewpager.setCurrentItem(currentIndex);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(Exception t) {
				// On failure only the status view changes, and any pager content already set
				// stays.
				roomlistStatus.nonetwork();
			}
		}, gameid);
	}
	
	/**
	 * Puts focus back on the item of the current page, checking both the list size and the entry
	 * for null.
	 */
	public void initFocus() {
		if (views != null && views.size() > currentSelectedPageIndex) {
			if (views.get(currentSelectedPageIndex) != null) {
				views.get(currentSelectedPageIndex).initFocus();
			}
		}
	}
	
	/**
	 * Clears the stored session and opens the details popup for the tapped room, then starts two
	 * requests that run side by side: the room's player list and the server info with its ping.
	 */
	View.OnClickListener enterClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mSharedPreferences == null) {
				mSharedPreferences = getSharedPreferences("logininfo", 0);
			}
			CleanRoomSession.cleanSession(mSharedPreferences);
			View view = showPopupWindow(R.layout.battle_room_details,
					R.id.battle_room_activity,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView rname = (TextView) view
					.findViewById(R.id.battle_room_details_name);
			// The tag is the BattleRoom set when the card was bound.
			if(((BattleRoom)v.getTag()).getRoomname() != null){
				rname.setText(((BattleRoom)v.getTag()).getRoomname());
			}else{
				rname.setText(getResources().getString(R.string.room) + ((BattleRoom)v.getTag()).getRoomid());
			}
			RelativeLayout window_bg = (RelativeLayout) view.findViewById(R.id.popwindow_bg);
			// A tap on the backdrop closes the popup; the inner panel has its own empty click
			// listener, so taps on the content stay there and do not close it.
			window_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			LinearLayout window_inside = (LinearLayout) view.findViewById(R.id.popwindow_inside);
			window_inside.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			TextView lag = (TextView) view.findViewById(R.id.battle_room_details_lag);
			TextView enter = (TextView) view.findViewById(R.id.battle_room_details_enter);
			// D-pad focus moves between the player list and the enter action, and enter starts out
			// focused.
			enter.setNextFocusUpId(R.id.battle_room_details_list);
			enter.setFocusable(true);
			enter.requestFocus();
			enter.setTag((BattleRoom)v.getTag());
			ListView list = (ListView) view.findViewById(R.id.battle_room_details_list);
			list.setNextFocusDownId(R.id.battle_room_details_enter);
			poplistStatus = new UIStatusUtil(view, null);
			poplistStatus.loading();
			// The enter action has no click listener until loadRoom succeeds, and a login also
			// needs loginIp, which only lodaServerInfo sets.
			loadRoom((BattleRoom)v.getTag(), enter ,list);
			lodaServerInfo(((BattleRoom)v.getTag()).getRoomid(), lag);
		}
	};
	
	/**
	 * Always inflates and returns a new view; when a popup is already showing it is kept, and the
	 * returned view is not placed in it.
	 */
	public View showPopupWindow(int layoutId, int viewId, int with, int height){
		LayoutInflater inflater = LayoutInflater.from(BattleRoomActivity.this);
		View view = inflater.inflate(layoutId, null);
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			mPopupWindow = new PopupWindow(view, with, height);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mPopupWindow.showAtLocation(
					(View) findViewById(viewId),
					Gravity.CENTER, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
		}
		return view;
	}
	
	/**
	 * Fetches the server info for a room, keeps its login address and port for loginAsyncTask, and
	 * starts a ping whose result goes into the given lag label.
	 */
	final void lodaServerInfo(final String roomid, final TextView mtextview){
		FightOperator.getInstance(this).getServerInfo(Long.toString(accountData.getUID()), accountData.getTicket(), new DEResponse<ServerInfo, Exception>() {

			@Override
			public void onSuccessful(ServerInfo result) {
				loginIp = result.getIp();
				// Integer.parseInt throws NumberFormatException here if the port text is not a
				// number.
				loginPort = Integer.parseInt(result.getPort());
				new PingAsyncTask(result.getPingip(), Integer.parseInt(result.getPingport()),mtextview).execute(8000L);
			}
			
			@Override
			public void onFailed(Exception t) {
				Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.get_service_failed), Toast.LENGTH_SHORT).show();
			}
		}, roomid);
	}
	
	/**
	 * Loads the room's details, pads its player list to capacity for display, and wires the
	 * popup's enter action to start a login while there is a free place.
	 */
	final void loadRoom(BattleRoom room, final TextView enter, final ListView list){
		FightOperator.getInstance(this).getBattleRoom(Long.toString(accountData.getUID()), accountData.getTicket(), new DEResponse<RoomInfo, Exception>() {

			@Override
			public void onSuccessful(final RoomInfo result) {
				poplistStatus.hidde();
				// The size is taken before addEmptyUser, which extends this same list to the
				// room's capacity.
				final int userSize = result.getUserlist().size();;
				List<Username_Lag> data = addEmptyUser(result.getUserlist(), result);
				// After padding, the list is non-empty whenever the capacity is above 0, so the
				// enter action gets its listener in that case.
				if(result != null && result.getUserlist().size() > 0){
					roomDetailsAdapter = new RoomDetailsAdapter(BattleRoomActivity.this, data);
					list.setAdapter(roomDetailsAdapter);
					enter.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (progressDialog == null) {
								progressDialog = CustomProgressDialog.createDialog(BattleRoomActivity.this);
							}
							CleanRoomSession.cleanSession(mSharedPreferences);
							// A null loginIp means the server info has not arrived yet or its
							// request failed.
							if (loginIp == null) {
								Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.get_service_failed), Toast.LENGTH_SHORT).show();
								return;
							}
							// With a capacity of "4", 3 real players start a login and 4 give the
							// room-full message.
							if(userSize < Integer.parseInt(result.getRoomnumber())){
								new loginAsyncTask(Integer.parseInt(result.getRoomid())).execute();
							}else{
								Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.battle_room_full), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
			
			@Override
			public void onFailed(Exception t) {
				poplistStatus.nonetwork();
				Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.get_room_failed), Toast.LENGTH_SHORT).show();
			}
		}, room.getRoomid());
	}
	 
	// Pads the user list with "waiting for join" placeholders up to the room capacity.
	final List<Username_Lag> addEmptyUser(List<Username_Lag> data, RoomInfo room){
		// The list passed in is extended in place and returned. For example, 2 users in a room of
		// "4" get two placeholders with null lag, and a list already at or over capacity comes
		// back unchanged.
		int roomSize = Integer.parseInt(room.getRoomnumber());
		int dataSize = data.size();
		for(int i = dataSize; i < roomSize; i++){
			Username_Lag item = new Username_Lag();
			item.setUsername(getResources().getString(R.string.waiting_for_join));
			item.setLag(null);
			data.add(item);
		}
		return data;
	}
	
	/**
	 * Logs the user into the battle server for one room on a background thread, using the uid,
	 * ticket and the loginIp and loginPort saved by lodaServerInfo.
	 */
	class loginAsyncTask extends AsyncTask<Object, Object, LoginResponse> {

		private int roomid;
		
		public loginAsyncTask(int roomid){
			this.roomid = roomid;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog != null){
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected LoginResponse doInBackground(Object... params) {

			// A null response is reported to the user as a timeout in onPostExecute.
			LoginResponse loginResponse = ServiceClient.login(loginIp, loginPort, String.valueOf(accountData.getUID()), accountData.getTicket(), roomid);
			return loginResponse;
		}
		
		@Override
		protected void onPostExecute(LoginResponse result) {
			if (result != null) {
				// The address, port and session are stored before the result code is checked, so
				// they are written for failed codes as well.
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("loginfoip", loginIp);
				editor.putInt("loginfoport",loginPort);
				editor.putString("loginfosession", result.getSession());
				editor.commit();
				// On success the progress dialog stays up until a callback of upLoadDelay
				// dismisses it.
				if (result.getCode() == LoginResultCode.LOGIN_SUCCESS) {
					upLoadDelay(roomid, result);
					mPopupWindow.dismiss();
				} else if (result.getCode() == LoginResultCode.LOGIN_CHECK_FAIL) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(BattleRoomActivity.this,
							getResources().getString(R.string.login_check_failed),
							Toast.LENGTH_SHORT).show();
				} else if (result.getCode() == LoginResultCode.LOGIN_GET_ROOM_FAIL) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(BattleRoomActivity.this,
							getResources().getString(R.string.get_room_failed),
							Toast.LENGTH_SHORT).show();
				}else if (result.getCode() == LoginResultCode.LOGIN_ROOM_FULL) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(BattleRoomActivity.this,
							getResources().getString(R.string.battle_room_full),
							Toast.LENGTH_SHORT).show();
				}else if (result.getCode() == LoginResultCode.LOGIN_ADD_SESSION_FAIL) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(BattleRoomActivity.this,
							getResources().getString(R.string.login_check_failed),
							Toast.LENGTH_SHORT).show();
				}else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(BattleRoomActivity.this,
							getResources().getString(R.string.login_failed),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(BattleRoomActivity.this,
						getResources().getString(R.string.login_timeout),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Reports the measured delay with the new session. On status "1" it looks up the local game
	 * image and starts the emulator, against the battle server when the login response has a
	 * usable address.
	 */
	private void upLoadDelay(final int roomid, final LoginResponse result){
		FightOperator.getInstance(this).uploadDelay(Long.toString(accountData.getUID()), accountData.getTicket(), new DEResponse<UploadDelay, Exception>() {
			
			@Override
			public void onSuccessful(UploadDelay response) {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if("1".equals(response.getStatus())){
					MyGame myGame = new MyGameDao(BattleRoomActivity.this).getMyGame(gameid);
					// An empty path from findPspImage means the game file is missing, so the
					// stored session is cleared and nothing is launched.
					if(TextUtils.isEmpty(emu.findPspImage(myGame.getFilePath(), myGame.getFileName(), gameid))){
						Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
						CleanRoomSession.cleanSession(mSharedPreferences);
					}else{
						String emuuri1 = emu.findPspImage(myGame.getFilePath(), myGame.getFileName(), gameid);
						// Start against the battle server only when its address and session are usable.
						if(result.getIp() != null && result.getIp().length() > 7 && result.getPort() > 0
								 && result.getSession() != null){
							emu.launchPspRemote(emuuri1, result.getIp(), result.getPort(), result.getSession());
						}else{
							// Without a usable server address, port or session the game is started
							// locally.
							emu.launchPsp(emuuri1);
						}
					}
				}else{
					Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
				}

			}
			
			@Override
			public void onFailed(Exception t) {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(BattleRoomActivity.this, getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
			}
		}, Integer.toString(roomid), Long.toString(delay), result.getSession());
	}
	
	/**
	 * Pings the given host and port on a background thread, then shows the result as "<n>ms" in
	 * the lag label and keeps it in delay for upLoadDelay.
	 */
	class PingAsyncTask extends AsyncTask<Long, Long, Long> {
		String pingip;
		int pingport;
		TextView mTextView;
		public PingAsyncTask(String pingip, int pingport, TextView tv) {
			this.pingip = pingip;
			this.pingport = pingport;
			this.mTextView = tv;
		}

		@Override
		protected Long doInBackground(Long... params) {
			return ServiceClient.ping(pingip, pingport);
		}

		@Override
		protected void onPostExecute(Long result) {
			mTextView.setText(result + "ms");
			// This runs on the UI thread, so the write to delay comes after the label update and
			// before any later upLoadDelay call reads it.
			delay = result;
		}
	}

}
