/*
 * Shows a pre-launch screen for the game passed in the intent. It lets the user bind up to four
 * physical controllers and four network phone controllers to player slots, then starts the
 * emulator normally or through an online match flow. onCreate reads the intent extras, wires the
 * click handlers and starts background requests for a shared PSP setting and a controller tip
 * image. onResume restores saved bindings through loadHand and loadWifiHand before registering for
 * device plug events. setinput1 and setPhoneInput1 keep the slot views' tags and the binding maps
 * in step, and onPause writes the slot maps back to the "input_device" preferences.
 */
package com.zenverex.vr.startgame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenverex.device2.InputDeviceInfo;
import com.zenverex.device2.InputDeviceManager;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.FileNameCodec;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.emu.afba.Main;
import com.zenverex.emu.common.WlanGameActivity;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.gamepad.server.GamepadServer;
import com.zenverex.gamepad.server.NetworkAddressResolver;
import com.zenverex.psp.sharesetting.PSPShare;
import com.zenverex.psp.sharesetting.PSPSharedSetting;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.FightGame;
import com.zenverex.vr.entity.Generalize;
import com.zenverex.vr.entity.GetFightGame;
import com.zenverex.vr.entity.HandlePrompt;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.entity.OP;
import com.zenverex.vr.entity.Prepared;
import com.zenverex.vr.entity.PreparedList;
import com.zenverex.vr.entity.PreparedShare;
import com.zenverex.vr.entity.Win;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.FightOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.sdk.appstore.node.DldItem.EmulatorType;
import com.zenverex.vr.ui.activity.BattleRoomActivity;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.StartTitle;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("NewApi")
@TargetApi(16)
public class StartGameActivity extends Activity implements OnClickListener {

	/**
	 * Checks whether a game can start and launches it; used by the start button and the pk popup.
	 */
	EmulatorLauncher mEmulatorUtils;

	/**
	 * Loaded lazily in initView from the "baseinfo" JSON preference; supplies the promo item and
	 * the device and key mapping tables used by loadHand and setinput1.
	 */
	private BaseInfo baseInfo;
	private TextView handle_guide; // 手柄引导
	private ImageView start_game_icon;// 图标
	private TextView game_name; // 游戏名称
	private TextView game_about1; // 游戏信息
	/**
	 * Indexed by slot 0–3; a button is enabled only while a physical device is bound to its slot,
	 * because set_key reads the bound device from the slot's tag.
	 */
	private Button[] set_buttons; // 按键设置按钮
	/**
	 * Each view's tag holds the InputDevice bound to that slot, or null when the slot is empty.
	 */
	private TextView[] handle_choice; // 手柄选择
	/**
	 * Each view's tag holds the network client key bound to that slot, or null.
	 */
	private TextView[] phone_handle_choice;
	/**
	 * A new receiver is created and registered in every onResume and unregistered in onPause, so
	 * registrations stay paired.
	 */
	InputDeviceReceiver1 inputDeviceReceiver;
	/**
	 * The "input_device" preferences hold the "useInputMap", "useWifiHandMap" and "keyMap" strings
	 * read and written here.
	 */
	private SharedPreferences setting;
	private PopMenu popMenu;
	PopMenu_wifi popMenu_wifi;
	private ImageView cap_status;

	private LinearLayout start_game_adv;
	/**
	 * Comes from the "myGame" intent extra; onCreate and the click handlers read it without a null
	 * check, so callers must supply it.
	 */
	MyGame myGame;

	/**
	 * When it equals "fightGameFragment" (ignoring case), the start button goes straight to the
	 * match flow.
	 */
	private String comeFrom = null;

	/**
	 * Stays empty until the preparedQuery reply arrives and is parsed; pressing start earlier
	 * launches with the empty string.
	 */
	String pspSettingStr = "";

	/**
	 * Read only in the arcade branch of the "fightGameFragment" start path, for its op list, win
	 * data and extdata.
	 */
	private FightGame fightGame;

	/**
	 * Devices offered in the physical controller popup; setInput(index) indexes into it, so it
	 * must not change between showing the popup and the selection.
	 */
	private ArrayList<InputDevice> inputList = new ArrayList<InputDevice>();
	/**
	 * Keyed by device id; a present key hides that device from the popup because it is bound or
	 * filtered out. The value is always "".
	 */
	private HashMap<Integer, String> setInputMap = new HashMap<Integer, String>();

	/**
	 * Client key to display name, replaced by a clone of each UpdateTextTask result.
	 */
	HashMap<String, String> wifiHandList = new HashMap<String, String>();
	/**
	 * Client keys currently bound to a slot; showWifiHand removes them from the list it offers.
	 */
	HashMap<String, String> setWifiHandMap = new HashMap<String, String>();
	/**
	 * Slot to client name, persisted on pause; clients are matched again by name, not key, when
	 * restored.
	 */
	HashMap<Integer, String> useWifiHandMap = new HashMap<Integer, String>();
	/**
	 * Slot to device descriptor (API 16+) or device name, persisted on pause as "slot#value"
	 * pairs.
	 */
	private HashMap<Integer, String> useInputMap = new HashMap<Integer, String>();

	PopupWindowHelper pspStateWindowHelper;

	/**
	 * Client key to a slot code 101–104 (slot 0 gives 101); a copy is sent to the gamepad server
	 * on every change.
	 */
	HashMap<String, Integer> wifisetPlay = new HashMap<String, Integer>();
	/**
	 * Rebuilt from the "keyMap" preference on each checkSetKeys call; keyed the same way as
	 * useInputMap values.
	 */
	private HashMap<String, int[]> keyMap = new HashMap<String, int[]>();
	AccountData user;
	private String[] defultHands = new String[] { "Usb Joystick Usb Joystick",
			"Broadcom Bluetooth HID", };

	/**
	 * Slot whose popup or key setup was opened last; setInput and setPhoneInput take only an index
	 * and act on this slot.
	 */
	int player = 0;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default game drawable while loading, for an empty URI and on failure; caches in
	 * memory and on disk and does not scale.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_game)
			.showImageForEmptyUri(R.drawable.default_game)
			.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.NONE).build();

	/**
	 * Results of UpdateTextTask. getFail runs on the worker thread, and getSuccess still runs
	 * afterwards on the UI thread, with an empty map.
	 */
	public static interface GetWifiHandListener {
		public void getSuccess();

		public void getFail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_game_activity);

		// On one device model matched by name, the phone-controller rows are hidden and the handle
		// image and text are swapped further down.
		if (Build.MODEL.toLowerCase().contains("magicbox")) {
			LinearLayout phone_layout1 = (LinearLayout) findViewById(R.id.phone_layout_2);
			LinearLayout phone_layout2 = (LinearLayout) findViewById(R.id.phone_layout_2);
			LinearLayout phone_layout3 = (LinearLayout) findViewById(R.id.phone_layout_3);
			LinearLayout phone_layout4 = (LinearLayout) findViewById(R.id.phone_layout_4);
			LinearLayout phone_layout5 = (LinearLayout) findViewById(R.id.phone_layout_5);

			phone_layout1.setVisibility(View.GONE);
			phone_layout2.setVisibility(View.GONE);
			phone_layout3.setVisibility(View.GONE);
			phone_layout4.setVisibility(View.GONE);
			phone_layout5.setVisibility(View.GONE);
		}

		// Supplies the UID and ticket sent with every server request on this screen.
		user = new AccountData(this);

		myGame = (MyGame) getIntent().getSerializableExtra("myGame");
		fightGame = (FightGame) getIntent().getSerializableExtra("fightGame");
		comeFrom = getIntent().getStringExtra("comeFrom");
		mEmulatorUtils = new EmulatorLauncher(this);

		pspStateWindowHelper = new PopupWindowHelper(this);

		setting = getSharedPreferences("input_device", MODE_PRIVATE);
		start_game_icon = (ImageView) findViewById(R.id.start_game_icon);
		cap_status = (ImageView) findViewById(R.id.cap_status);
		start_game_adv = (LinearLayout) findViewById(R.id.start_game_adv);
		game_name = (TextView) findViewById(R.id.start_game_name);
		game_about1 = (TextView) findViewById(R.id.start_game_about1);
		handle_guide = (TextView) findViewById(R.id.handle_guide);
		// Long press on the guide sets this game's cloud mark flag to false for PSP games only and
		// confirms with a toast; returning true consumes the press.
		handle_guide.setOnLongClickListener(new OnLongClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public boolean onLongClick(View v) {
				if (EmulatorType.PSP.toString().equalsIgnoreCase(
						myGame.getEmulatorType())) {
					WorkPathStore.setCloudMark(StartGameActivity.this,
							myGame.getGameid(), false);
					Toast.makeText(
							StartGameActivity.this,
							myGame.getGamename() + " 的云配置标记已经清除",
							Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});
		Button btn_start = (Button) findViewById(R.id.start_game_btn_begin);
		// Long press on start uploads this device's own PSP setting as a share tagged "testshare"
		// with the device model; returning true keeps the normal click from also firing.
		btn_start.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				String pspSetting = PSPShare.getSelfSetting(myGame.getGameid());

				// Nothing is uploaded when there is no local setting.
				if (pspSetting == null || pspSetting.length() == 0) {
					DownloadPathPreferences.showToast(StartGameActivity.this,
							"pspSetting == null or len==0 ");
					return true;
				}
				InfoSource.getInstance(StartGameActivity.this).preparedShare(
						user.getUID(), user.getTicket(), myGame.getGameid(),
						"testshare", Build.MODEL, pspSetting,
						new DEResponse<PreparedShare, Exception>() {

							@Override
							public void onSuccessful(PreparedShare result) {

								// Success, repeat and any other reply, including null, each get
								// their own toast.
								if (result != null && result.isSuccess()) {
									DownloadPathPreferences.showToast(
											StartGameActivity.this, "ok");
								} else if (result != null && result.isRepeat()) {
									DownloadPathPreferences.showToast(
											StartGameActivity.this, "repeat");
								} else {
									DownloadPathPreferences.showToast(
											StartGameActivity.this, "failure");
								}
							}

							@Override
							public void onFailed(Exception e) {
								DownloadPathPreferences.showToast(
										StartGameActivity.this,
										"nonetwork_share_failure");
							}
						});
				return true;

			}
		});
		TextView choice1 = (TextView) findViewById(R.id.player_handle1);
		TextView choice2 = (TextView) findViewById(R.id.player_handle2);
		TextView choice3 = (TextView) findViewById(R.id.player_handle3);
		TextView choice4 = (TextView) findViewById(R.id.player_handle4);
		TextView choice5 = (TextView) findViewById(R.id.player_phone1);
		TextView choice6 = (TextView) findViewById(R.id.player_phone2);
		TextView choice7 = (TextView) findViewById(R.id.player_phone3);
		TextView choice8 = (TextView) findViewById(R.id.player_phone4);
		Button sethandle_button1 = (Button) findViewById(R.id.start_game_btn_handle_set1);
		Button sethandle_button2 = (Button) findViewById(R.id.start_game_btn_handle_set2);
		Button sethandle_button3 = (Button) findViewById(R.id.start_game_btn_handle_set3);
		Button sethandle_button4 = (Button) findViewById(R.id.start_game_btn_handle_set4);
		if (Build.MODEL.toLowerCase().contains("magicbox")) {
			ImageView handle_img = (ImageView) findViewById(R.id.handle_img);
			TextView handle_txt = (TextView) findViewById(R.id.handle_txt);
			handle_img.setImageDrawable(getResources().getDrawable(
					R.drawable.handle_qrcode_magic));
			handle_txt.setText(R.string.download_handle_magic);
		}

		initView();

		choice1.setOnClickListener(this);
		choice2.setOnClickListener(this);
		choice3.setOnClickListener(this);
		choice4.setOnClickListener(this);
		choice5.setOnClickListener(this);
		choice6.setOnClickListener(this);
		choice7.setOnClickListener(this);
		choice8.setOnClickListener(this);
		sethandle_button1.setOnClickListener(this);
		sethandle_button2.setOnClickListener(this);
		sethandle_button3.setOnClickListener(this);
		sethandle_button4.setOnClickListener(this);
		handle_guide.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		start_game_adv.setOnClickListener(this);
		// All three arrays are indexed by slot 0–3, the same index used by useInputMap,
		// useWifiHandMap and the player field.
		handle_choice = new TextView[] { choice1, choice2, choice3, choice4 };
		phone_handle_choice = new TextView[] { choice5, choice6, choice7,
				choice8 };
		set_buttons = new Button[] { sethandle_button1, sethandle_button2,
				sethandle_button3, sethandle_button4 };

		// Set buttons start disabled; setinput1 enables a slot's button once a device is bound.
		for (int i = 0; i < 4; i++) {
			set_buttons[i].setEnabled(false);
			set_buttons[i].setFocusable(false);
		}

		int sdk = android.os.Build.VERSION.SDK_INT;
		// Gives ProcessControllerName its context before setinput1 first calls getControllerName,
		// which happens in loadHand from onResume.
		ProcessControllerName.SetContext(StartGameActivity.this);

		// For a PSP game without the cloud mark, queries the shared settings for this game and
		// model. The first result, when it parses, becomes pspSettingStr in its custom-string
		// form; otherwise the string becomes empty.
		if (EmulatorType.PSP.toString()
				.equalsIgnoreCase(myGame.getEmulatorType())
				&& !WorkPathStore.hasCloudMark(StartGameActivity.this,
						myGame.getGameid())) {

			InfoSource.getInstance(StartGameActivity.this).preparedQuery(
					user.getUID(), user.getTicket(), myGame.getGameid(),
					android.os.Build.MODEL, "", "",
					new DEResponse<PreparedList, Exception>() {

						@Override
						public void onFailed(Exception t) {

						}

						@Override
						public void onSuccessful(PreparedList result) {
							if (result != null) {
								if (result != null && result.getCount() > 0) {
									List<Prepared> preList = result.getList();
									Prepared pre = preList.get(0);
									pspSettingStr = pre.getSetting();
									PSPSharedSetting share = PSPShare
											.getPSPSharedSetting(pspSettingStr);
									if (share != null) {
										pspSettingStr = share
												.toCustomString();
									} else {
										pspSettingStr = "";
									}
								}
							}

						}
					}, 1, 1);
		}
		// The stored cloud mark has the form "<millis>,<image address>". When none is stored, the
		// handle tip is fetched; otherwise it is fetched again only when the stamp is over a day
		// old.
		try {
			if ("".equals(WorkPathStore.getCloudMark(StartGameActivity.this,
					myGame.getGameid()))) {
				InfoSource.getInstance(StartGameActivity.this).getHandlePrompt(
						String.valueOf(user.getUID()), user.getTicket(),
						myGame.getGameid(),
						new DEResponse<HandlePrompt, Exception>() {

							@Override
							public void onSuccessful(HandlePrompt result) {
								// A tip is stored only when it is non-null, not the text "null"
								// and not empty; the image is also loaded once into the loader
								// cache.
								if (result != null
										&& result.getTips() != null
										&& !"null"
												.equalsIgnoreCase(result
														.getTips())
										&& !"".equals(result.getTips())) {
									WorkPathStore.putCloudMark(
											StartGameActivity.this,
											myGame.getGameid(),
											System.currentTimeMillis()
													+ ","
													+ "http://img.gamecdn.example"
													+ result.getTips());
									ImageLoader.getInstance().loadImage(
											"http://img.gamecdn.example"
													+ result.getTips(), null);
								}

							}

							@Override
							public void onFailed(Exception t) {

							}
						});
			} else {
				// Reads the millisecond stamp before the first comma. For example, a stored 1000
				// with a current time of 1000 + 86,400,001 is over a day, so it refetches.
				if (System.currentTimeMillis()
						- Long.parseLong(WorkPathStore.getCloudMark(
								StartGameActivity.this, myGame.getGameid())
								.split(",")[0]) > DateUtils.DAY_IN_MILLIS) {
					InfoSource.getInstance(StartGameActivity.this)
							.getHandlePrompt(String.valueOf(user.getUID()),
									user.getTicket(), myGame.getGameid(),
									new DEResponse<HandlePrompt, Exception>() {

										@Override
										public void onSuccessful(
												HandlePrompt result) {
											if (result != null
													&& result.getTips() != null
													&& !"null"
															.equalsIgnoreCase(result
																	.getTips())
													&& !"".equals(result
															.getTips())) {
												WorkPathStore
														.putCloudMark(
																StartGameActivity.this,
																myGame.getGameid(),
																System.currentTimeMillis()
																		+ ","
																		+ "http://img.gamecdn.example"
																		+ result.getTips());
												ImageLoader
														.getInstance()
														.loadImage(
																"http://img.gamecdn.example"
																		+ result.getTips(),
																null);
											}

										}

										@Override
										public void onFailed(Exception t) {

										}
									});
				}
			}
		} catch (Exception e) {
			// A malformed stamp (NumberFormatException) or any other error here is only printed,
			// and the screen still opens.
			e.printStackTrace();
		}
	}

	private void initView() {
		if (myGame != null) {
			game_name.setText(myGame.getGamename());
			// A missing or empty size counts as 0. Bytes are divided twice by 1024, so "10485760"
			// gives "10.0" before formatting.
			double size = 0;
			if (myGame.getSize() != null && !"".equals(myGame.getSize()))
				size = Double.valueOf(myGame.getSize());
			String mSize = size / 1024 / 1024 + "";
			String gameinfo = getResources().getString(R.string.info_type)
					+ myGame.getEmulatorType()
					+ "\t\t"
					+ StringUtil.formateAppSize(mSize);
			game_about1.setText(gameinfo);
			// Drops a trailing "tv" from the icon path; for example, "a/b.pngtv" becomes
			// "a/b.png".
			String icon = myGame.getIcon().endsWith("tv") ? myGame.getIcon()
					.substring(0, myGame.getIcon().length() - 2) : myGame
					.getIcon();
			// Game id "-1" uses a bundled drawable for each emulator type instead of a downloaded
			// icon; a type not in this chain leaves the view unchanged.
			if ("-1".equals(myGame.getGameid())) {
				if ("N64".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.n64_detail);
				} else if ("SFC".equals(myGame.getEmulatorType())) {
					start_game_icon
							.setBackgroundResource(R.drawable.sfc_detail);
				} else if ("FC".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.fc_detail);
				} else if ("MD".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.md_detail);
				} else if ("ARCADE".equals(myGame.getEmulatorType())) {
					start_game_icon
							.setBackgroundResource(R.drawable.arcade_detail);
				} else if ("MAME".equals(myGame.getEmulatorType())) {
					start_game_icon
							.setBackgroundResource(R.drawable.mame_detail);
				} else if ("PSP".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.psp_detail);
				} else if ("PS".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.ps_detail);
				} else if ("DC".equals(myGame.getEmulatorType())) {
					start_game_icon.setBackgroundResource(R.drawable.dc_detail);
				}
			} else {
				imageLoader.displayImage("http://img.gamecdn.example" + icon,
						start_game_icon, options);
			}
			// Capability levels 1–3 pick their badge; any other value shows the level 2 badge.
			switch (DeviceCap.getDeviceCap(myGame.getEmulatorType())) {
			case 1:
				cap_status.setImageResource(R.drawable.cap_1);
				break;
			case 2:
				cap_status.setImageResource(R.drawable.cap_2);
				break;
			case 3:
				cap_status.setImageResource(R.drawable.cap_3);
				break;
			default:
				cap_status.setImageResource(R.drawable.cap_2);
				break;
			}

		}

		// Parsed only once; later calls reuse the field.
		if (baseInfo == null) {
			SharedPreferences prefs = getSharedPreferences("SharedPreferences",
					MODE_PRIVATE);
			String json = prefs.getString("baseinfo", "");
			if (!StringUtil.isNullOrEmpty(json)) {
				baseInfo = JsonUtil2.fromJson(json, BaseInfo.class);
			}
		}
		// The first game detail entry becomes the promo; its object is stored as the view tag for
		// the click handler. Without one, INVISIBLE keeps the layout space.
		if (baseInfo != null && baseInfo.getGamedetail().size() > 0
				&& baseInfo.getGamedetail().get(0) != null) {

			imageLoader.displayImage("http://img.gamecdn.example"
					+ ((Generalize) baseInfo.getGamedetail().get(0)).getIcon(),
					(ImageView) start_game_adv.getChildAt(0), options);
			start_game_adv.setTag(baseInfo.getGamedetail().get(0));
			start_game_adv.setVisibility(View.VISIBLE);
		} else {
			start_game_adv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// Restores the bindings before the receiver is registered; loadWifiHand finishes
		// asynchronously through UpdateTextTask.
		this.loadHand();
		this.loadWifiHand();
		registerHandReceiver();
		super.onResume();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events from the virtual joystick are consumed so they do not reach the views.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	public void loadHand() {
		DebugLog.info("handle", "loadHand");
		// The saved string alternates slot and descriptor, so "0#abc#2#def" gives {0: "abc", 2:
		// "def"}. Entries are merged into useInputMap, which is never cleared here.
		String usehand = setting.getString("useInputMap", "");
		if (usehand.length() > 0) {
			String hands[] = usehand.split("#");
			for (int i = 0; i < hands.length; i += 2) {
				int key = Integer.valueOf(hands[i]);
				String input = hands[i + 1];
				useInputMap.put(key, input);
			}

		}

		// Free slots keep their own index; a filled slot is set to -1.
		int[] player = new int[] { 0, 1, 2, 3 };
		int inputids[] = InputDevice.getDeviceIds();

		HashMap<Integer, String> tempUseInputMap = new HashMap<Integer, String>();

		// Works on a copy so a matched entry can be removed; the labelled continue leaves the
		// entry loop right after remove, so the iteration never resumes on the changed map.
		tempUseInputMap = (HashMap<Integer, String>) useInputMap.clone();
		// Holds the positions in inputids, as strings, of devices already bound in this pass.
		ArrayList<String> is_set = new ArrayList<String>();
		// First pass: puts each external keyboard-type controller back into the slot whose saved
		// descriptor or name matches it.
		OUT1: for (Integer i = 0; i < inputids.length; i++) {
			if (!is_set.contains(String.valueOf(i))) {
				InputDevice inputDevice = InputDevice.getDevice(inputids[i]);
				if (checkHand(inputDevice) == true) {
					if (inputDevice.getKeyboardType() >= 1) {
						String inputDescriptor = "";
						if (Build.VERSION.SDK_INT >= 16) {
							inputDescriptor = inputDevice.getDescriptor();
						} else {
							inputDescriptor = inputDevice.getName();
						}
						for (Map.Entry<Integer, String> entry : tempUseInputMap
								.entrySet()) {
							if (inputDescriptor.equals(entry.getValue())) {
								setinput1(entry.getKey(), inputDevice);
								player[entry.getKey()] = -1;
								tempUseInputMap.remove(entry.getKey());
								is_set.add(String.valueOf(i));
								continue OUT1;
							}
						}

					}
				}
			}
		}
		// Second pass: each slot still free takes the first unbound device that matches a baseInfo
		// device mapping, first by name and then by vendor and product id.
		for (int j = 0; j < 4; j++) {
			if (player[j] != -1) {
				for (Integer i = 0; i < inputids.length; i++) {
					if (!is_set.contains(String.valueOf(i))) {
						InputDevice inputDevice = InputDevice.getDevice(inputids[i]);
						if (checkHand(inputDevice) == true) {
							if (inputDevice.getKeyboardType() >= 1) {
								String hand_key = "";
								Boolean isSet = false;
								hand_key = inputDevice.getName().trim();
								for (int k = 0; baseInfo != null
										&& baseInfo.getKeyassign() != null
										&& k < baseInfo.getKeyassign()
												.getDeviceMappings().size(); k++) {
									if (baseInfo.getKeyassign()
											.getDeviceMappings().get(k)
											.getName().trim().equals(hand_key)) {
										setinput1(player[j], inputDevice);
										player[j] = -1;
										is_set.add(String.valueOf(i));
										isSet = true;
										break;
									}
								}
								if (!isSet) {
									int productId = 0;
									int vendorId = 0;
									// InputDevice gains getProductId and getVendorId only in API
									// 19, so older systems look the ids up by device name through
									// InputDeviceManager.
									if (Build.VERSION.SDK_INT < 19) {
										InputDeviceManager inputDeviceManager = new InputDeviceManager();
										List<InputDeviceInfo> list = inputDeviceManager
												.getConnectedDevices();

										for (InputDeviceInfo deviceInfo : list) {
											if (hand_key.equals(deviceInfo
													.getName().trim())) {
												productId = deviceInfo
														.getProductId();
												vendorId = deviceInfo
														.getVendorId();
												break;
											}
										}
									} else {
										productId = inputDevice.getProductId();
										vendorId = inputDevice.getVendorId();
									}
									for (int k = 0; baseInfo != null
											&& baseInfo.getKeyassign() != null
											&& k < baseInfo.getKeyassign()
													.getDeviceMappings().size(); k++) {
										String productId_16 = baseInfo
												.getKeyassign()
												.getDeviceMappings().get(k)
												.getProductId();
										String vendorId_16 = baseInfo
												.getKeyassign()
												.getDeviceMappings().get(k)
												.getVendorId();
										// Mapping ids are hex text, so "1f" parses to 31 and must
										// equal the device's numeric id. Mappings with an empty id
										// are skipped.
										if (!productId_16.isEmpty()
												&& !vendorId_16.isEmpty()
												&& productId == (Integer
														.parseInt(productId_16,
																16))
												&& vendorId == (Integer
														.parseInt(vendorId_16,
																16))) {
											setinput1(player[j], inputDevice);
											player[j] = -1;
											is_set.add(String.valueOf(i));
											isSet = true;
											break;
										}
									}
									// A match moves on to the next slot; otherwise the next device
									// is tried for the same slot.
									if (isSet)
										break;
									else
										continue;
								} else {
									// Reached after a name match bound the device, so the search
									// for this slot ends.
									break;
								}

							}
						}
					}
				}
			}

		}

		// Third pass: any slot still free takes the next unbound qualifying device, in device id
		// order.
		for (int j = 0; j < 4; j++) {
			if (player[j] != -1) {
				for (Integer i = 0; i < inputids.length; i++) {
					if (!is_set.contains(String.valueOf(i))) {
						InputDevice inputDevice = InputDevice.getDevice(inputids[i]);
						if (checkHand(inputDevice) == true) {
							if (inputDevice.getKeyboardType() >= 1) {
								setinput1(player[j], inputDevice);
								player[j] = -1;
								is_set.add(String.valueOf(i));
								break;
							}
						}
					}
				}
			}

		}

	}

	public void loadWifiHand() {
		// Uses the same "slot#value" format as useInputMap, but values are client names;
		// getWifiList binds them once the server reports its clients.
		String useWifiHand = setting.getString("useWifiHandMap", "");
		if (useWifiHand.length() > 0) {
			String hands[] = useWifiHand.split("#");
			for (int i = 0; i < hands.length; i += 2) {
				int key = Integer.valueOf(hands[i]);
				String input = hands[i + 1];
				useWifiHandMap.put(key, input);
			}
		}
		getWifiList();
	}

	@Override
	protected void onPause() {
		// Saves the slot maps before unregistering the receiver that onResume registered.
		saveInputString();
		unregisterReceiver(inputDeviceReceiver);
		super.onPause();
	}

	public void setInput(int index) {
		// -1 clears the current slot: it frees the device id so the popup offers it again, drops
		// the saved entry, disables the set button and stores "-1"/"none" as the slot's device
		// mark and name.
		if (index == -1) {
			handle_choice[player].setText(getResources().getString(
					R.string.dialog_msg_net_none));
			InputDevice tag = (InputDevice) handle_choice[player].getTag();
			if (tag != null) {
				setInputMap.remove(tag.getId());
			}
			useInputMap.remove(player);
			handle_choice[player].setTag(null);
			set_buttons[player].setEnabled(false);
			set_buttons[player].setFocusable(false);
			EmuKeyUtils.saveDeviceMark(StartGameActivity.this, "-1", player);
			EmuKeyUtils.saveDeviceName(StartGameActivity.this, "none", player);
			set_buttons[player].setText(getString(R.string.handle_setting));

		} else {
			// Any other index selects from inputList as it was filled for the popup.
			InputDevice inputDevice = inputList.get(index);
			setinput1(player, inputDevice);
		}
	}

	public void setPhoneInput(int index, String key) {
		// -1 unbinds the slot's client key from both wifi maps and pushes the reduced source ids
		// to the server.
		if (index == -1) {
			phone_handle_choice[player].setText(getResources().getString(
					R.string.dialog_msg_net_none));
			Object tag = phone_handle_choice[player].getTag();
			setWifiHandMap.remove(tag);
			wifisetPlay.remove(tag);
			useWifiHandMap.remove(player);
			phone_handle_choice[player].setTag(null);
			sendSourceIds();
		} else {
			String name = wifiHandList.get(key);
			setPhoneInput1(player, key, name);
		}
	}

	private void setinput1(int index, InputDevice inputDevice) {
		// Reached when a caller passes a filled marker; only logged.
		if (index == -1) {
			DebugLog.debug("xt debug", "error player");
		} else {
			String inputName = ProcessControllerName.getControllerName(inputDevice);
			handle_choice[index].setText(inputName);
			// The previous device of this slot is released from setInputMap before the new one is
			// recorded, so it shows in the popup again.
			InputDevice tag = (InputDevice) handle_choice[index].getTag();
			if (tag != null) {
				setInputMap.remove(tag.getId());
			}
			handle_choice[index].setTag(inputDevice);
			setInputMap.put(inputDevice.getId(), "");

			// Appended so later setInput indexes still reach it; show_inputDevice clears the list
			// before each popup.
			inputList.add(inputDevice);

			if (Build.VERSION.SDK_INT >= 16) {
				useInputMap.put(index, inputDevice.getDescriptor());
			} else {
				useInputMap.put(index, inputDevice.getName());
			}

			set_buttons[index].setEnabled(true);
			set_buttons[index].setFocusable(true);

			EmuKeyUtils
					.saveInputDevice(StartGameActivity.this, inputDevice, index);

			// Key layout priority: a layout the user saved under this device's key, then a
			// baseInfo mapping matched by name, then one matched by vendor and product id. If
			// nothing matches, no layout is saved.
			int key[] = checkSetKeys(inputDevice);

			if (key != null && key.length > 0) {
				EmuKeyUtils.saveOneKey(StartGameActivity.this, key, index);
				return;
			} else {
				String hand_key = "";
				hand_key = inputDevice.getName().trim();
				boolean isSet = false;
				// Name match resolves the device mapping's key mapping name to a key mapping entry
				// and saves its decoded keys. The loop stops at the first name match even when no
				// entry is found, and isSet then stays false.
				for (int i = 0; baseInfo != null
						&& baseInfo.getKeyassign() != null
						&& i < baseInfo.getKeyassign().getDeviceMappings()
								.size(); i++) {
					if (baseInfo.getKeyassign().getDeviceMappings().get(i)
							.getName().trim().equals(hand_key)) {
						String assignId = baseInfo.getKeyassign()
								.getDeviceMappings().get(i).getKeyMappingName();

						for (int j = 0; j < baseInfo.getKeyassign()
								.getKeyMappings().size(); j++) {
							if (assignId.equals(baseInfo.getKeyassign()
									.getKeyMappings().get(j).getName())) {
								isSet = true;
								EmuKeyUtils.saveOneKey(StartGameActivity.this,
										FileNameCodec.decodeKeys(baseInfo.getKeyassign()
												.getKeyMappings().get(j)
												.getKeyName()), index);
								break;
							}
						}
						break;
					}
				}
				if (!isSet) {
					int productId = 0;
					int vendorId = 0;
					// Unlike loadHand, this always takes the ids from InputDeviceManager, by
					// device name, whatever the API level.
					InputDeviceManager inputDeviceManager = new InputDeviceManager();
					List<InputDeviceInfo> list = inputDeviceManager
							.getConnectedDevices();

					for (InputDeviceInfo deviceInfo : list) {
						if (hand_key.equals(deviceInfo.getName().trim())) {
							productId = deviceInfo.getProductId();
							vendorId = deviceInfo.getVendorId();
							break;
						}
					}
					for (int i = 0; baseInfo != null
							&& baseInfo.getKeyassign() != null
							&& i < baseInfo.getKeyassign().getDeviceMappings()
									.size(); i++) {
						String productId_16 = baseInfo.getKeyassign()
								.getDeviceMappings().get(i).getProductId();
						String vendorId_16 = baseInfo.getKeyassign()
								.getDeviceMappings().get(i).getVendorId();
						// Same hex comparison as in loadHand; the first id match ends the method
						// whether or not its key mapping name is found.
						if (!productId_16.isEmpty()
								&& !vendorId_16.isEmpty()
								&& productId == (Integer.parseInt(productId_16,
										16))
								&& vendorId == (Integer.parseInt(vendorId_16,
										16))) {

							String assignId = baseInfo.getKeyassign()
									.getDeviceMappings().get(i).getKeyMappingName();

							for (int j = 0; j < baseInfo.getKeyassign()
									.getKeyMappings().size(); j++) {
								if (assignId.equals(baseInfo.getKeyassign()
										.getKeyMappings().get(j).getName())) {
									EmuKeyUtils.saveOneKey(
											StartGameActivity.this, FileNameCodec
													.decodeKeys(baseInfo.getKeyassign()
															.getKeyMappings()
															.get(j).getKeyName()),
											index);
									return;
								}
							}
							return;
						}
					}
				}
			}

		}

	}

	/**
	 * Binds a network client to a slot: it replaces the slot's previous key in both wifi maps,
	 * stores the new key in the view tag and sets the slot code 101–104 (slot 2 gives 103).
	 */
	final void setPhoneInput1(int index, final String key, String name) {
		phone_handle_choice[index].setText(name);

		String tag = (String) phone_handle_choice[index].getTag();
		setWifiHandMap.remove(tag);
		wifisetPlay.remove(tag);
		phone_handle_choice[index].setTag(key);

		setWifiHandMap.put(key, name);

		if (index == 0) {
			wifisetPlay.put(key, 101);
		} else if (index == 1) {
			wifisetPlay.put(key, 102);
		} else if (index == 2) {
			wifisetPlay.put(key, 103);
		} else if (index == 3) {
			wifisetPlay.put(key, 104);
		}

		useWifiHandMap.put(index, name);

		for (Map.Entry<String, Integer> entry : wifisetPlay.entrySet()) {

			DebugLog.debug("devtag", "wifisetPlay" + entry.getKey()
					+ entry.getValue());

		}
		// Each change is pushed at once, so the server always has the current key to slot codes.
		sendSourceIds();
	}

	private void sendSourceIds() {
		// Copies the map on the UI thread so the worker thread sends a fixed snapshot while later
		// bindings change wifisetPlay.
		final HashMap<String, Integer> sourceIds = new HashMap<String, Integer>(wifisetPlay);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The server call runs off the UI thread; a failure is only printed, and the
				// server keeps its previous ids.
				try {
					GamepadServer.getInstance(new NetworkAddressResolver(
							StartGameActivity.this), StartGameActivity.this)
							.setSourceIds(sourceIds);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Parses "key#v1,v2,...#key#..." into 16-int arrays; "dev#19,20" gives dev → [19, 20, 0, ...,
	 * 0]. It returns null when there is no entry for this device.
	 */
	private int[] checkSetKeys(InputDevice inputDevice) {
		String keys = null;
		try {
			keyMap.clear();
			keys = setting.getString("keyMap", "");
			String map[] = keys.split("#");
			// An empty preference splits into one element, so nothing is parsed.
			if (map.length > 1) {
				for (int i = 0; i < map.length; i += 2) {
					String key = map[i];
					String keystr[] = map[i + 1].split(",");
					int keyes[] = new int[16];
					for (int j = 0; j < keystr.length; j++) {
						String s = keystr[j];
						keyes[j] = Integer.parseInt(s);
					}
					keyMap.put(key, keyes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= 16) {
			return keyMap.get(inputDevice.getDescriptor());
		}
		return keyMap.get(inputDevice.getName());
	}

	private void saveInputString() {
		// Builds "#0#a#1#b" and then drops the first '#', giving "0#a#1#b", the format loadHand
		// reads.
		String input = "";
		String key_input;
		int player;
		for (Entry<Integer, String> entry : useInputMap.entrySet()) {
			player = entry.getKey();
			key_input = entry.getValue();
			input += "#" + player + "#" + key_input;
		}
		// When a map is empty nothing is written, so the previously stored string stays in place.
		if (input.length() > 0) {
			input = input.substring(1, input.length());
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("useInputMap", input);
			editor.commit();
		}

		input = "";
		for (Entry<Integer, String> entry : useWifiHandMap.entrySet()) {
			player = entry.getKey();
			key_input = entry.getValue();
			input += "#" + player + "#" + key_input;
		}
		if (input.length() > 0) {
			input = input.substring(1, input.length());
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("useWifiHandMap", input);
			editor.commit();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private boolean checkHand(InputDevice inputDevice) {
		// Counts only external devices; when the reflective call fails, the device is treated as
		// external.
		if (inputDevice == null) return false;
		int sources = inputDevice.getSources();
		boolean result = false;
		try {
			Object[] emptyArgs = {};
			// isExternal() is hidden API, so it is called by reflection
			result = ((Boolean) (InputDevice.class.getMethod("isExternal",
					new Class[] {}).invoke(inputDevice, emptyArgs)))
					.booleanValue();
		} catch (Exception e1) {
			e1.printStackTrace();
			result = true;
		}
		// Also requires the full keyboard, joystick or gamepad source mask; comparing with ==
		// demands every bit of the constant, not just any shared bit.
		result &= (((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)
				|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) || ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD));

		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.start_game_btn_begin:
			// A game that cannot be launched only gets a toast.
			if (!mEmulatorUtils.canLaunchGame(myGame)) {
				DownloadPathPreferences.showToast(this, R.string.game_empty);
				break;
			}
			// From the fight list the game is marked as pk and saved. PSP opens the battle room;
			// arcade starts the network game with the fightGame data.
			if ("fightGameFragment".equalsIgnoreCase(comeFrom)) {
				myGame.setIs_pk(1);
				new MyGameDao(StartGameActivity.this).updateMyGame(myGame);
				if (EmulatorType.PSP.toString().equalsIgnoreCase(
						myGame.getEmulatorType())) {
					Intent intent = new Intent(this, BattleRoomActivity.class);
					intent.putExtra("gameid", myGame.getGameid());
					this.startActivity(intent);
				} else if (EmulatorType.ARCADE.toString().equalsIgnoreCase(
						myGame.getEmulatorType())) {
					// Joins the folder and file name with exactly one slash; "/roms" and "kof.zip"
					// give "/roms/kof.zip".
					String romPath = myGame.getFilePath();
					if (!romPath.endsWith("/")) {
						romPath = romPath + "/";
					}
					romPath = romPath + myGame.getFileName();
					int gameid = Integer.parseInt(myGame.getGameid());

					ArrayList<OP> op = fightGame.getOp();
					Win win = fightGame.getWin();

					Intent intent = new Intent(this, WlanGameActivity.class);
					intent.putExtra("romPath", romPath);
					intent.putExtra("gameid", gameid);
					intent.putExtra("UID", user.getUID() + "");
					intent.putExtra("Ticket", user.getTicket());
					intent.putExtra("BusinessCenter", "1.2.4");
					intent.putExtra("avatar", user.getAvatar());
					ArrayList<String> lists = new ArrayList<String>();
					// The network game starts only when op is present. Each op adds P1, P2 and Fc
					// in that order, and a numeric extdata becomes showBtn, with 0 when it is
					// absent.
					if (op != null) {
						for (OP op1 : op) {
							lists.add(op1.getP1());
							lists.add(op1.getP2());
							lists.add(op1.getFc());
						}
						intent.putStringArrayListExtra("lists", lists);
						intent.putExtra("p1_addr", win.getP1_addr());
						intent.putExtra("p1_val", win.getP1_val());
						intent.putExtra("p2_addr", win.getP2_addr());
						intent.putExtra("p2_val", win.getP2_val());
						intent.putExtra("spare", win.getSpare());
						if (fightGame.getExtdata() != null
								&& fightGame.getExtdata().length() > 0) {
							intent.putExtra("showBtn",
									Integer.parseInt(fightGame.getExtdata()));
						} else {
							intent.putExtra("showBtn", 0);
						}
						this.startActivity(intent);
					}
				}
				break;
			}
			// Games already marked pk get a popup: the OK button starts a normal game and the
			// cancel button starts the online flow.
			if (myGame.getIs_pk() == 1) {
				View view = pspStateWindowHelper.showPopupWindow(
						R.layout.alert_dialog, R.id.parent);
				pspStateWindowHelper.setMsg(view, R.string.start_game_type);

				Button button = (Button) view.findViewById(R.id.alert_btn_ok);
				button.setText(R.string.start_game_normal);
				button.requestFocus();
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// playGame runs only when showStartGameTitle returns true.
						if (StartTitle.showStartGameTitle(
								StartGameActivity.this, myGame, mEmulatorUtils,
								pspSettingStr, "")) {
							mEmulatorUtils.playGame(myGame, pspSettingStr, "");
						}
						pspStateWindowHelper.dismiss();
					}
				});

				Button button2 = (Button) view.findViewById(R.id.alert_btn_cancel);
				button2.setText(R.string.start_game_online);
				button2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pspStateWindowHelper.dismiss();

						if (EmulatorType.PSP.toString().equalsIgnoreCase(
								myGame.getEmulatorType())) {
							Intent intent = new Intent(StartGameActivity.this,
									BattleRoomActivity.class);
							intent.putExtra("gameid", myGame.getGameid());
							StartGameActivity.this.startActivity(intent);
						} else if (EmulatorType.ARCADE.toString()
								.equalsIgnoreCase(myGame.getEmulatorType())) {
							// Arcade online play first fetches the fight settings; only status "1"
							// builds the same intent as the fight-list path, and anything else
							// shows a loading error.
							FightOperator.getInstance(StartGameActivity.this)
									.getFightGame(
											String.valueOf(user.getUID()),
											String.valueOf(user.getTicket()),
											new DEResponse<GetFightGame, Exception>() {

												@Override
												public void onSuccessful(
														GetFightGame result) {
													String romPath = myGame
															.getFilePath();
													if (!romPath.endsWith("/")) {
														romPath = romPath + "/";
													}
													romPath = romPath
															+ myGame.getFileName();
													int gameid = Integer
															.parseInt(myGame
																	.getGameid());
													if (result != null
															&& "1".equals(result
																	.getStatus())) {
														ArrayList<OP> op = result
																.getSetting()
																.getOp();
														Win win = result
																.getSetting()
																.getWin();

														Intent intent = new Intent(
																StartGameActivity.this,
																WlanGameActivity.class);
														intent.putExtra(
																"romPath",
																romPath);
														intent.putExtra(
																"gameid", gameid);
														intent.putExtra("UID",
																user.getUID()
																		+ "");
														intent.putExtra(
																"Ticket",
																user.getTicket());
														intent.putExtra(
																"BusinessCenter",
																"1.2.4");
														intent.putExtra(
																"avatar",
																user.getAvatar());
														ArrayList<String> lists = new ArrayList<String>();
														if (op != null) {
															for (OP op1 : op) {
																lists.add(op1
																		.getP1());
																lists.add(op1
																		.getP2());
																lists.add(op1
																		.getFc());
															}
															intent.putStringArrayListExtra(
																	"lists",
																	lists);
															intent.putExtra(
																	"p1_addr",
																	win.getP1_addr());
															intent.putExtra(
																	"p1_val",
																	win.getP1_val());
															intent.putExtra(
																	"p2_addr",
																	win.getP2_addr());
															intent.putExtra(
																	"p2_val",
																	win.getP2_val());
															intent.putExtra(
																	"spare",
																	win.getSpare());
															if (result
																	.getSetting()
																	.getExtdata() != null
																	&& result
																			.getSetting()
																			.getExtdata()
																			.length() > 0) {
																intent.putExtra(
																		"showBtn",
																		Integer.parseInt(result
																				.getSetting()
																				.getExtdata()));
															} else {
																intent.putExtra(
																		"showBtn",
																		0);
															}
															StartGameActivity.this
																	.startActivity(intent);
														} else {
															DownloadPathPreferences
																	.showToast(
																			StartGameActivity.this,
																			R.string.loading_error);
														}
													}

												}

												@Override
												public void onFailed(
														Exception t) {
													DownloadPathPreferences
															.showToast(
																	StartGameActivity.this,
																	R.string.loading_error);
												}
											}, myGame.getGameid());
						}
					}
				});
			} else {
				// Games that are not pk start directly.
				if (StartTitle.showStartGameTitle(StartGameActivity.this,
						myGame, mEmulatorUtils, pspSettingStr, "")) {
					mEmulatorUtils.playGame(myGame, pspSettingStr, "");
				}
			}

			break;
		case R.id.handle_guide:
			StartTitle.showStartGameTitle(StartGameActivity.this, myGame);
			break;
		// Each controller row creates a popup as wide as the row and lists the devices for its
		// slot.
		case R.id.player_handle1:
			popMenu = new PopMenu(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			show_inputDevice(v, 0);
			break;
		case R.id.start_game_btn_handle_set1:
			set_key(0);
			break;
		case R.id.player_phone1:
			popMenu_wifi = new PopMenu_wifi(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			showWifiHand(v, 0);
			break;
		case R.id.player_handle2:
			popMenu = new PopMenu(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			show_inputDevice(v, 1);
			break;
		case R.id.start_game_btn_handle_set2:
			set_key(1);
			break;
		case R.id.player_phone2:
			popMenu_wifi = new PopMenu_wifi(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			showWifiHand(v, 1);
			break;
		case R.id.player_handle3:
			popMenu = new PopMenu(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			show_inputDevice(v, 2);
			break;
		case R.id.start_game_btn_handle_set3:
			set_key(2);
			break;
		case R.id.player_phone3:
			popMenu_wifi = new PopMenu_wifi(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			showWifiHand(v, 2);
			break;
		case R.id.player_handle4:
			popMenu = new PopMenu(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			show_inputDevice(v, 3);
			break;
		case R.id.start_game_btn_handle_set4:
			set_key(3);
			break;

		case R.id.player_phone4:
			popMenu_wifi = new PopMenu_wifi(this, v.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			showWifiHand(v, 3);
			break;
		// The promo opens the entry stored as its tag in initView.
		case R.id.start_game_adv:
			ViewUtils.setAction(v, this);
		default:
			break;
		}
	}

	private void set_key(int player) {
		this.player = player;
		// The slot must be bound; set buttons stay disabled while their tag is null.
		InputDevice inputDevice = (InputDevice) handle_choice[player].getTag();

		Intent i = new Intent(StartGameActivity.this, SetKeyActivity.class);
		i.putExtra("player", player);
		i.putExtra("inputDeviceId", inputDevice.getId());
		i.putExtra("inputDeviceName", inputDevice.getName());
		// The descriptor is only sent on API 16+, the level where InputDevice provides it.
		if (Build.VERSION.SDK_INT >= 16) {
			DebugLog.debug("devtag", "inputDevice.getDescriptor()"
					+ inputDevice.getDescriptor());
			i.putExtra("inputDeviceDescriptor", inputDevice.getDescriptor());
		}
		startActivity(i);
	}

	private void show_inputDevice(View v, int index) {
		// Rebuilds the candidates from the devices now present that pass checkHand and are not in
		// setInputMap.
		int[] deviceIds = InputDevice.getDeviceIds();
		inputList.clear();
		for (int i = 0; i < deviceIds.length; i++) {
			InputDevice inputDevice = InputDevice.getDevice(deviceIds[i]);
			if (checkHand(inputDevice)) {

				if (setInputMap.get(inputDevice.getId()) == null) {
					// A device with this exact name and no keyboard type is put into setInputMap,
					// so later popups skip it too.
					if (inputDevice.getName().equals("Usb Joystick Usb Joystick")) {
						if (inputDevice.getKeyboardType() >= 1) {
							inputList.add(inputDevice);
						} else {
							setInputMap.put(inputDevice.getId(), "");
						}
					} else if (inputDevice.getKeyboardType() >= 1) {
						inputList.add(inputDevice);
					}
				}
			}
		}
		// Sets the slot before showing the popup, so setInput acts on this row.
		player = index;
		popMenu.addItem(inputList);
		popMenu.showAsDropDown(v);
	}

	public void launchToARCADE(String romPath) {
		// Opens the arcade emulator with the rom path as view data, in a new task.
		Intent intent = new Intent(this, Main.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(romPath));
		startActivity(intent);
	}

	/**
	 * Device changes are watched through headset plug, USB attach and detach, and Bluetooth ACL
	 * connect and disconnect broadcasts.
	 */
	private void registerHandReceiver() {
		inputDeviceReceiver = new InputDeviceReceiver1(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(inputDeviceReceiver, filter);
	}

	/**
	 * Fetches the connected network client names off the UI thread and hands them to the listener.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, HashMap<String, String>> {

		private GetWifiHandListener getWifiHandListener;

		UpdateTextTask(GetWifiHandListener getWifiHandListener) {
			this.getWifiHandListener = getWifiHandListener;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			HashMap<String, String> list = new HashMap<String, String>();
			try {
				DebugLog.debug("devtag", "获取列表");
				list = GamepadServer.getInstance(
						new NetworkAddressResolver(StartGameActivity.this),
						StartGameActivity.this).getClientNames();

				for (Map.Entry<String, String> entry : list.entrySet()) {
					DebugLog.debug("devtag", "wifiHandList1" + entry.getKey());
				}
			} catch (Exception e) {
				// On failure the list stays empty, and onPostExecute still runs, so getSuccess
				// follows with an empty map.
				getWifiHandListener.getFail();
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// wifiHandList is replaced on the UI thread, where both listeners read it.
			wifiHandList = (HashMap<String, String>) result.clone();
			getWifiHandListener.getSuccess();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * Restores network bindings: each connected client whose name equals a saved slot name is
	 * bound to that slot.
	 */
	private void getWifiList() {
		UpdateTextTask task = new UpdateTextTask(new GetWifiHandListener() {

			@Override
			public void getSuccess() {

				for (Map.Entry<String, String> entry : wifiHandList.entrySet()) {
					String key = entry.getKey();
					String name = entry.getValue();
					for (Map.Entry<Integer, String> entry2 : useWifiHandMap
							.entrySet()) {
						if (name.equals(entry2.getValue())) {
							int index = entry2.getKey();
							setPhoneInput1(index, key, name);
							break;
						}

					}

				}
			}

			@Override
			public void getFail() {

			}
		});
		task.execute();
	}

	/**
	 * Fresh client list minus the clients already bound; popMenu_wifi must already exist, which
	 * onClick ensures by creating it first.
	 */
	private void showWifiHand(final View v, int index) {
		player = index;
		UpdateTextTask task = new UpdateTextTask(new GetWifiHandListener() {

			@Override
			public void getSuccess() {

				for (Map.Entry<String, String> entry : setWifiHandMap
						.entrySet()) {
					DebugLog.debug("devtag", "set" + entry.getKey());
					wifiHandList.remove(entry.getKey());
				}
				for (Map.Entry<String, String> entry : wifiHandList.entrySet()) {
					DebugLog.debug("devtag", "list" + entry.getKey());
				}
				popMenu_wifi.addItem(wifiHandList);
				popMenu_wifi.showAsDropDown(v);

			}

			@Override
			public void getFail() {

			}
		});
		task.execute();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// HandleSetUtil may consume the key; otherwise normal dispatch continues.
		if (HandleSetUtil.setHandle_A_B(keyCode, event, this)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
