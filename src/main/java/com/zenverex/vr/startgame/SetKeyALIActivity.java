/*
 * Lets the user remap one gamepad player's buttons by clicking an on-screen button and then
 * pressing the physical key to bind to it. Key presses arrive either as Android key events
 * (dispatchKeyEvent/onKeyDown) or as external-device events (onDKey, onJMotion). Outside capture
 * mode these handlers instead turn controller input into injected key events, so the screen can be
 * navigated with the pad. While isSet is true, the next key is written into the player's key array
 * at slot num, and the per-button flag setsuccess[which] is set. onPause saves the per-device
 * "keyMap" string and the comma-separated flags to the "input_device" preferences, but only after
 * a capture set flag.
 */
package com.zenverex.vr.startgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.device.DeviceUtils;
import com.zenverex.device2.HandKeyEntry;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.util.HandleSetUtil;
import com.yunos.tv.exdeviceservice.client.BaseActivity;
import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetKeyALIActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * num is the slot in the player's key array from DeviceUtils.loadOneKeys that the next
	 * captured key overwrites; which is the matching index into setsuccess and buttons. Both are
	 * set together in onClick.
	 */
	int num = 0, which = -1;
	/**
	 * isSet is true between clicking a mapping button and receiving the key to bind. flag records
	 * that a key was bound, so onPause writes keyMap and the flags.
	 */
	boolean isSet = false, flag = false;
	private Button[] buttons;
	private SharedPreferences setting;
	/**
	 * One flag per mapping button, in the same order as buttons (X=0 … start=13); 1 means the
	 * button has been bound. It is stored under key as a comma-separated string.
	 */
	private int[] setsuccess;
	private Button out;
	/**
	 * Device name or descriptor mapped to its key array. saveKey fills it from the stored "keyMap"
	 * string before writing it back.
	 */
	private HashMap<String, int[]> keyMap = new HashMap<String, int[]>();

	int player;
	int inputDeviceId;
	String inputDeviceName;
	String inputDeviceDescriptor;
	private ArrayList<HandKeyEntry> handKeys = new ArrayList<HandKeyEntry>();

	/**
	 * Preferences key for this device: the input descriptor on SDK 16 and later, else the device
	 * name. It names both the flag string and this device's entry in keyMap.
	 */
	private String key = "";
	TextView tip;
	/**
	 * Time of the last key injected from a stick event; onJMotion uses it to throttle repeats to
	 * one per 200 ms across all four directions.
	 */
	private long Timestamp;


	/**
	 * Used only as a set of product names; the values are empty. Devices listed here have all
	 * their keys injected on newer SDK versions, and their stick motion handled.
	 */
	private HashMap<String, String> aliControllerMap = new HashMap<>();
	private float mAliVersion;
	/**
	 * Must run after mAliVersion is read, because the two extra names are added only when the
	 * version is at least 2.2; with the default 0 only one name would be present.
	 */
	private void InitAliControllerMap(){
		aliControllerMap.put("PXN-9633", "");
		if (mAliVersion >= 2.2) {
			aliControllerMap.put("Memsart controller", "");
			aliControllerMap.put("Broadcom Bluetooth HID", "");
		}
	}
	/**
	 * Reads the player and device extras, loads the saved flags, wires up the buttons and paints
	 * them, then reads the sensor SDK version and builds the controller map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setkey);
		Intent intent = getIntent();
		player = intent.getIntExtra("player", -1);
		inputDeviceId = intent.getIntExtra("inputDeviceId", -1);
		inputDeviceName = intent.getStringExtra("inputDeviceName");

		inputDeviceDescriptor = intent.getStringExtra("inputDeviceDescriptor");


		// The descriptor is used only from SDK 16 on; on older levels the device name serves as
		// the preferences key.
		if (Build.VERSION.SDK_INT >= 16) {
			key = inputDeviceDescriptor;
		} else {
			key = inputDeviceName;
		}
		handKeys = ((DefaultApplicationContext)getApplication()).handKeyList;
		setting = getSharedPreferences("input_device",Context.MODE_MULTI_PROCESS);

		tip = (TextView)findViewById(R.id.tip);
		tip.setText(getResources().getString(R.string.confirm_button_settings));
		Button X = (Button) findViewById(R.id.handle_set_btn_x);
		Button Y = (Button) findViewById(R.id.handle_set_btn_y);
		Button A = (Button) findViewById(R.id.handle_set_btn_a);
		Button B = (Button) findViewById(R.id.handle_set_btn_b);
		Button UP = (Button) findViewById(R.id.handle_set_btn_up);
		Button DOWN = (Button) findViewById(R.id.handle_set_btn_down);
		Button LEFT = (Button) findViewById(R.id.handle_set_btn_left);
		Button RIGHT = (Button) findViewById(R.id.handle_set_btn_right);
		Button L1 = (Button) findViewById(R.id.handle_set_btn_L1);
		Button L2 = (Button) findViewById(R.id.handle_set_btn_L2);
		Button R1 = (Button) findViewById(R.id.handle_set_btn_R1);
		Button R2 = (Button) findViewById(R.id.handle_set_btn_R2);
		Button select = (Button) findViewById(R.id.handle_set_btn_select);
		Button start = (Button) findViewById(R.id.handle_set_btn_start);
		Button restore = (Button) findViewById(R.id.handle_set_restore_default);
		out = (Button) findViewById(R.id.handle_set_out);
		out.setOnClickListener(this);
		out.setOnFocusChangeListener(this);
		final TextView title = (TextView) findViewById(R.id.handle_set_title_text);
		final String inputname = inputDeviceName;
		// querying API to obtain controller name
		String aliControllerName = ProcessControllerName.getControllerNameAli(EXDeviceManager.getInstance().getDevice(inputDeviceId));
		// The title shows the name reported for inputDeviceId by the external-device manager, not
		// the name passed in the intent.
		title.setText(getString(R.string.current_device) + aliControllerName);
		// The first 14 entries line up with setsuccess indexes; restore is the 15th and has no
		// flag.
		buttons = new Button[] { X, Y, A, B, UP, DOWN, LEFT, RIGHT, L1, L2, R1, R2, select, start, restore };

		// With no saved string, all 14 flags start at 0. Otherwise the array length follows the
		// stored string, e.g. "1,0,…" with 14 fields gives a 14-entry array.
		String str = setting.getString(key, null);
		if (null == str) {
			setsuccess = new int[14];
		} else {
			String[] strArray = str.split(",");
			setsuccess = new int[strArray.length];
			for (int i = 0; i < strArray.length; i++) {
				setsuccess[i] = Integer.parseInt(strArray[i]);
			}
		}

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setOnFocusChangeListener(this);
		}
		// Paints every button from the flags just loaded, before any focus change repaints one of
		// them.
		restore();

		//init mAliVersion and check map
		mAliVersion = DeviceUtils.getSensorSdkVersion();
		// mAliVersion must be set first, since InitAliControllerMap branches on it.
		InitAliControllerMap();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handles key events from the external-device service. Only events whose first action is 0 are
	 * processed; the first key code decides what happens.
	 */
	@Override
	public void onDKey(DKeyEvent event){
		int type = event.getEventData().mActions[0];
		try {
			if((type == 0)){
				int deviceId = event.getDeviceId();
				String DeviceName = EXDeviceManager.getInstance().getDevice(deviceId).getProductName();
				DebugLog.debug("xt debug", "DeviceName is = "+DeviceName+",onDKey key code is = "+event.getEventData().mKeyCodes[0]+"mAliVersion="+mAliVersion);
				int KeyCode=event.getEventData().mKeyCodes[0];
					// Not capturing: the key is re-injected so the screen can be navigated. Below
					// version 2.2 every key is injected.
					if(!isSet){
						if(mAliVersion < 2.2){
							HandleSetUtil.injectKeyEvent(KeyCode);
						}else {
							// From 2.2 on, devices whose name starts with aml_keypad or ALITV are
							// skipped. Listed controllers have all keys injected; other devices
							// have only codes 19–22 (Android's D-pad up, down, left, right)
							// injected.
							if(!( DeviceName.startsWith("aml_keypad") || DeviceName.startsWith("ALITV") )){
								if ((aliControllerMap.containsKey(DeviceName))) {
								HandleSetUtil.injectKeyEvent(KeyCode);
								} else if ( (KeyCode==19) || (KeyCode==20) || (KeyCode==21) || (KeyCode==22) ){
									HandleSetUtil.injectKeyEvent(KeyCode);
								}
							}
						}
					} else{
						// Capturing: the code overwrites slot num of the player's saved key array,
						// marks the button bound, and saves the array at once.
						int keys[] = DeviceUtils.loadOneKeys(this,player);
						keys[num] =  KeyCode;//修改对应数组位置的value
						setsuccess[which] = 1;
						DeviceUtils.saveOneKey(this,keys,player);
						DebugLog.debug("xt debug", "onDKey Keys = "+keys[num]);
						// The same press may also reach dispatchKeyEvent/onKeyDown as an Android
						// key event; this flag makes that next event be consumed once, instead of
						// being bound again or acting on the screen.
						isOnDKeySet = true;
						isSet = false;
						flag=true;
						restore();
						Toast.makeText(this, getResources().getString(R.string.setting_success),Toast.LENGTH_SHORT).show();
						tip.setText(getResources().getString(R.string.confirm_button_settings));
						}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by onDKey after a capture and cleared by the next Android key event, which is swallowed.
	 */
	private boolean isOnDKeySet = false;
	/**
	 * Turns stick deflection on axes 0 and 1 into D-pad key injections. It applies to listed
	 * controllers, or to any device when the version is below 2.2.
	 */
	@Override
	public void onJMotion(JMotionEvent event){
		int deviceId = event.getDeviceId();
		String DeviceName = EXDeviceManager.getInstance().getDevice(deviceId).getProductName();
		DebugLog.debug("xt debug", "DeviceName is = "+DeviceName+",onJMotion:mAliVersion="+mAliVersion);
		JMotionEvent.JMotionData jMotionData=event.getEventData();
		float X = jMotionData.getValue(0);
		float Y = jMotionData.getValue(1);

		// Thresholds are ±0.9, so small deflections do nothing. The horizontal branch returns
		// early within 200 ms, skipping the vertical check too. A diagonal push of (-0.95, -0.95)
		// injects LEFT, updates Timestamp, and then fails the vertical 200 ms test, so only LEFT
		// is sent.
		if ((aliControllerMap.containsKey(DeviceName))){
			if(X <=-0.9){
				try {
					if (System.currentTimeMillis() - Timestamp < 200) {//ignore repeats within 200 ms
						return;
					}
					HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
					Timestamp = System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if (X>=0.9){
				try {
					if (System.currentTimeMillis() - Timestamp < 200) {
						return;
					}
					HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
					Timestamp = System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(Y<=-0.9){
				try {
					if (System.currentTimeMillis() - Timestamp >= 200) {
						HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
						Timestamp = System.currentTimeMillis();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(Y>=0.9){
				try {
					if (System.currentTimeMillis() - Timestamp >= 200) {
						HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
						Timestamp = System.currentTimeMillis();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (!(mAliVersion >= 2.2)) {//低版本方法
			// Same logic as above, used for every device when the version is below 2.2.
			if(X <=-0.9){
				try {
					if (System.currentTimeMillis() - Timestamp < 200) {//ignore repeats within 200 ms
						return;
					}
					HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT);
					Timestamp = System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if (X>=0.9){
				try {
					if (System.currentTimeMillis() - Timestamp < 200) {
						return;
					}
					HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
					Timestamp = System.currentTimeMillis();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(Y<=-0.9){
				try {
					if (System.currentTimeMillis() - Timestamp >= 200) {
						HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
						Timestamp = System.currentTimeMillis();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(Y>=0.9){
				try {
					if (System.currentTimeMillis() - Timestamp >= 200) {
						HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
						Timestamp = System.currentTimeMillis();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Android key events pass through here before onKeyDown. A key consumed after an onDKey
	 * capture stops here. In capture mode the event goes on to onKeyDown to be bound. Otherwise
	 * HandleSetUtil.setHandle_A_B may consume it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {//设置手柄事件
		String DeviceName = event.getDevice().getName();
		DebugLog.debug("xt debug","DeviceName is = "+DeviceName+",pid is = ,dispatchKeyEvent1 key code is = " + event.getKeyCode());
		if (isOnDKeySet){
			isOnDKeySet = false;
			DebugLog.debug("xt debug","onKeyDown isOnDKeySet return true");
			return true;
		}
		if (isSet) {
			return super.dispatchKeyEvent(event);
		}
		if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)) {
			DebugLog.debug("xt debug","DeviceName is = "+DeviceName+",pid is = ,dispatchKeyEvent2 key code is = " + event.getKeyCode());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Binds keyCode to slot num in capture mode, in the same way as onDKey, and returns true.
	 * Outside capture mode the event goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//设置手柄事件
		if (isOnDKeySet){
			isOnDKeySet = false;
			DebugLog.debug("xt debug","onKeyDown isOnDKeySet return true");
			return true;
		}
		DebugLog.debug("xt debug","onKeyDown1 Keycode = "+ event.getKeyCode());
		if(isSet){
		DebugLog.debug("xt debug","onKeyDown2 Keycode = "+ event.getKeyCode());
		// The saved array is reloaded each time, so one bind changes only slot num and keeps the
		// other bindings.
		int keys[] = DeviceUtils.loadOneKeys(this,player);
		keys[num] = keyCode;
		setsuccess[which] = 1;
		DeviceUtils.saveOneKey(this,keys,player);
		DebugLog.debug("xt debug","onKeyDown2 Keys = "+ keys[num]);
		isSet = false;
		flag = true;
		restore();
		Toast.makeText(this, getResources().getString(R.string.setting_success),Toast.LENGTH_SHORT).show();
		tip.setText(getResources().getString(R.string.confirm_button_settings));
		} else {
			DebugLog.debug("xt debug","onKeyDown3 Keycode = "+ event.getKeyCode());
		return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Persists only when a key was bound during this visit. Restore-default writes its flags
	 * directly in onClick, so it does not depend on flag.
	 */
	@Override
	protected void onPause() {
		if (flag) {
			saveKey();
			savesuccess();
		}
		super.onPause();
	}

	/**
	 * Consumes trackball events that EmuKeyUtils classifies as virtual joystick events, so they do
	 * not move focus.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return EmuKeyUtils.isVirtualJoyStickEvent(event)?true:super.onTrackballEvent(event);
	}

	/**
	 * Joins the flags with commas and no trailing comma, e.g. {1,0,1} becomes "1,0,1", which
	 * onCreate splits back. commit writes synchronously.
	 */
	private void savesuccess() {
		String str = "";
		for (int i = 0; i < setsuccess.length; i++) {
			if (i == setsuccess.length - 1) {
				str += setsuccess[i];
			} else {
				str += setsuccess[i] + ",";
			}
		}
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, str);
		editor.commit();
	}

	// save keyMap name by inputname;
	private void saveKey() {
		// The stored format alternates names and comma-separated key lists, separated by '#', e.g.
		// "devA#1,2,3#devB#4,5,6". An empty or missing value splits to one element and is skipped.
		String keyString = setting.getString("keyMap","");
		String[] keystring  = keyString.split("#");
		if(keystring.length > 1){
			// Even indexes are names and the following odd index is the key list. Each list starts
			// from the current player's keys and overwrites only as many slots as the stored list
			// has.
			for (int i = 0; i < keystring.length; i = i+2) {
				String keyinput =  keystring[i+1];
				String[]input = keyinput.split(",");
				int[]keys = DeviceUtils.loadOneKeys(this,player);
				for(int j = 0; j < input.length;j++){
					keys[j] = Integer.parseInt(input[j]);
				}
				keyMap.put(keystring[i], keys);
			}
		}
		// This device's entry is always replaced with the player's current array, so it wins over
		// any stored value under the same name.
		keyMap.put(key,DeviceUtils.loadOneKeys(this,player));
		DebugLog.debug("liushen", "keyMap"+keyMap.toString());
		String inputString = "";
		// Rebuilds the string as "#name#csv" for each entry in HashMap order; the order can
		// change, but the parse above does not depend on it.
		for (Map.Entry<String, int[]> entrys : keyMap.entrySet()) {
			String name = entrys.getKey();
			int[] keysvalue = entrys.getValue();
			inputString += "#"+name+"#"+intstoString(keysvalue);
		}
		DebugLog.debug("liushen", "inputString"+inputString);
		// Drops the leading '#' so the saved string starts with a name, matching the even/odd
		// parse.
		if(inputString.length() > 0){
			inputString = inputString.substring(1, inputString.length());
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("keyMap", inputString);
			editor.commit();
		}

	}

	/**
	 * Paints each mapping button with its bound ("ok") or unbound ("bg") background, using the
	 * flag at the same index. The restore button always gets the plain background.
	 */
	private void restore() {
		for (int i = 0; i < buttons.length; i++) {
			switch (buttons[i].getId()) {
			case R.id.handle_set_btn_x:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_y:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_a:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_b:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_up:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_up_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_up_btn_ok);
				}
				break;
			case R.id.handle_set_btn_down:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_down_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_down_btn_ok);
				}
				break;
			case R.id.handle_set_btn_left:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_left_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_left_btn_ok);
				}
				break;
			case R.id.handle_set_btn_right:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_right_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_right_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L1:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_l1_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_l1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L2:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R1:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_r1_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_r1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R2:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_select:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_start:
				if (setsuccess[i] == 0) {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_restore_default:
				buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_out:
				buttons[i].setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;

			}

		}
	}

	/**
	 * Joins ints with commas by adding "," before each value and dropping the first character,
	 * e.g. {3,7} gives ",3,7" and then "3,7". It needs at least one element; an empty array makes
	 * substring throw.
	 */
	private String intstoString(int[] strings){
		String string = "";
		for (int i = 0; i < strings.length; i++){
			string +=  ("," + String.valueOf(strings[i]));
		}
		string = string.substring(1, string.length());
		return string;
	}

	/**
	 * A mapping button enters capture mode and sets num, the key-array slot, and which, the flag
	 * index. The order of slots differs from the order of buttons, e.g. X writes slot 4 and flag
	 * 0.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.handle_set_btn_x:
			view.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 4;//手柄参数对应的数组的键值
			which = 0;//setsuccess对应的数组的键值
			tip.setText(getResources().getString(R.string.please_handle_on_press_x));
			break;
		case R.id.handle_set_btn_y:
			view.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 6;
			which = 1;
			tip.setText(getResources().getString(R.string.please_handle_on_press_y));
			break;
		case R.id.handle_set_btn_a:
			view.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 5;
			which = 2;
			tip.setText(getResources().getString(R.string.please_handle_on_press_a));
			break;
		case R.id.handle_set_btn_b:
			view.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 7;
			which = 3;
			tip.setText(getResources().getString(R.string.please_handle_on_press_b));
			break;
		case R.id.handle_set_btn_up:
			view.setBackgroundResource(R.drawable.handle_up_btn_press);
			isSet = true;
			num = 0;
			which = 4;
			tip.setText(getResources().getString(R.string.please_handle_on_press_up));
			break;
		case R.id.handle_set_btn_down:
			view.setBackgroundResource(R.drawable.handle_down_btn_press);
			isSet = true;
			num = 1;
			which = 5;
			tip.setText(getResources().getString(R.string.please_handle_on_press_down));
			break;
		case R.id.handle_set_btn_left:
			view.setBackgroundResource(R.drawable.handle_left_btn_press);
			isSet = true;
			num = 2;
			which = 6;
			tip.setText(getResources().getString(R.string.please_handle_on_press_left));
			break;
		case R.id.handle_set_btn_right:
			view.setBackgroundResource(R.drawable.handle_right_btn_press);
			isSet = true;
			num = 3;
			which = 7;
			tip.setText(getResources().getString(R.string.please_handle_on_press_right));
			break;
		case R.id.handle_set_btn_L1:
			view.setBackgroundResource(R.drawable.handle_l1_btn_press);
			isSet = true;
			num = 8;
			which = 8;
			tip.setText(getResources().getString(R.string.please_handle_on_press_l1));
			break;
		case R.id.handle_set_btn_L2:
			view.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 12;
			which = 9;
			tip.setText(getResources().getString(R.string.please_handle_on_press_l2));
			break;
		case R.id.handle_set_btn_R1:
			view.setBackgroundResource(R.drawable.handle_r1_btn_press);
			isSet = true;
			num = 9;
			which = 10;
			tip.setText(getResources().getString(R.string.please_handle_on_press_r1));
			break;
		case R.id.handle_set_btn_R2:
			view.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 13;
			which = 11;
			tip.setText(getResources().getString(R.string.please_handle_on_press_r2));
			break;
		case R.id.handle_set_btn_select:
			view.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 10;
			which = 12;
			tip.setText(getResources().getString(R.string.please_handle_on_press_select));
			break;
		case R.id.handle_set_btn_start:
			view.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 11;
			which = 13;
			tip.setText(getResources().getString(R.string.please_handle_on_press_start));
			break;
			
		// Saves the first row of DeviceUtils.defaultBTKeymap as the player's keys, clears all 14
		// flags, repaints and saves the flags at once.
		case R.id.handle_set_restore_default://恢复默认
			Toast.makeText(this, this.getResources().getString(R.string.restore_the_default_success), Toast.LENGTH_SHORT).show();
			int[] defaultKeyMap = DeviceUtils.defaultBTKeymap[0];
			DeviceUtils.saveOneKey(this,defaultKeyMap ,player);
			setsuccess = new int[14];
			restore();
			savesuccess();
			break;
			
		// Closes the screen; onPause then saves if anything was bound.
		case R.id.handle_set_out:
			this.finish();
			break;
		}

	}

	/**
	 * Gaining focus shows the plain background for every button. Losing focus shows "ok" if the
	 * button's flag is set, else "off". The flag index is fixed per button id and matches the
	 * buttons order.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int focusid = view.getId();
		if(hasFocus){
			switch (focusid) {
			case R.id.handle_set_btn_x:
				view.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_y:
				view.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_a:
				view.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_b:
				view.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_up:
				view.setBackgroundResource(R.drawable.handle_up_btn_bg);
				break;
			case R.id.handle_set_btn_down:
				view.setBackgroundResource(R.drawable.handle_down_btn_bg);
				break;
			case R.id.handle_set_btn_left:
				view.setBackgroundResource(R.drawable.handle_left_btn_bg);
				break;
			case R.id.handle_set_btn_right:
				view.setBackgroundResource(R.drawable.handle_right_btn_bg);
				break;
			case R.id.handle_set_btn_L1:
				view.setBackgroundResource(R.drawable.handle_l1_btn_bg);
				break;
			case R.id.handle_set_btn_L2:
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_R1:
				view.setBackgroundResource(R.drawable.handle_r1_btn_bg);
				break;
			case R.id.handle_set_btn_R2:
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_select:
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_start:
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_restore_default:
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_out:
				// Focus on the exit button also calls HandleSetUtil.setHandle_A_B with true before
				// the background is set.
				HandleSetUtil.setHandle_A_B(view, true);
				view.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			}
		} else {
			// The unbound state here uses the "off" drawables, while restore() uses "bg" for the
			// same state.
			switch (focusid) {
			case R.id.handle_set_btn_x:
				if (setsuccess[0] == 0) {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_y:
				if (setsuccess[1] == 0) {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_a:
				if (setsuccess[2] == 0) {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_b:
				if (setsuccess[3] == 0) {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_up:
				if (setsuccess[4] == 0) {
					view.setBackgroundResource(R.drawable.handle_up_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_up_btn_ok);
				}
				break;
			case R.id.handle_set_btn_down:
				if (setsuccess[5] == 0) {
					view.setBackgroundResource(R.drawable.handle_down_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_down_btn_ok);
				}
				break;
			case R.id.handle_set_btn_left:
				if (setsuccess[6] == 0) {
					view.setBackgroundResource(R.drawable.handle_left_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_left_btn_ok);
				}
				break;
			case R.id.handle_set_btn_right:
				if (setsuccess[7] == 0) {
					view.setBackgroundResource(R.drawable.handle_right_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_right_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L1:
				if (setsuccess[8] == 0) {
					view.setBackgroundResource(R.drawable.handle_l1_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_l1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L2:
				if (setsuccess[9] == 0) {
					view.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R1:
				if (setsuccess[10] == 0) {
					view.setBackgroundResource(R.drawable.handle_r1_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_r1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R2:
				if (setsuccess[11] == 0) {
					view.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_select:
				if (setsuccess[12] == 0) {
					view.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_start:
				if (setsuccess[13] == 0) {
					view.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					view.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_restore_default:
				view.setBackgroundResource(R.drawable.handle_2_btn_off);
				break;
			case R.id.handle_set_out:
				view.setBackgroundResource(R.drawable.handle_2_btn_off);
				break;
			}
		}
	}

}
