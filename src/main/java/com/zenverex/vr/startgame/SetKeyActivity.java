/*
 * Lets the user remap one controller's buttons for one player. Clicking an on-screen button arms a
 * capture, and the next key press is written into that player's emulator key array through
 * EmuKeyUtils. Per-button success flags are stored in the preference file "input_device" under a
 * per-device key, and they decide the ok/off backgrounds painted by restore and onFocusChange. A
 * second entry in that file, "keyMap", holds the key arrays of all devices as alternating name and
 * comma-list fields separated by "#": onPause merges the current device into it after a capture,
 * and restore default removes it. Key dispatch depends on the prompt text: while the confirm
 * prompt shows, HandleSetUtil sees each key first; otherwise keys reach onKeyDown to be captured.
 */
package com.zenverex.vr.startgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.device2.HandKeyEntry;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.util.HandleSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click and focus listener for every button, so both callbacks switch on the view
 * id.
 */
public class SetKeyActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Prompt line; its text is also the mode signal read by dispatchKeyEvent, where any text other
	 * than the confirm prompt means a capture is pending.
	 */
	TextView tip;
	/**
	 * Player index from the intent extra "player" (-1 if absent), passed to every EmuKeyUtils load
	 * and save.
	 */
	int player;
	/**
	 * Slot in the player's key array that the next captured key code overwrites; set per button in
	 * onClick, e.g. 4 for X and 12 for L2.
	 */
	int num = 0;
	/**
	 * Index of the armed button in buttons and setsuccess (0 for X through 13 for Start); -1 until
	 * a mapping button is clicked.
	 */
	int which = -1;
	/**
	 * True between a mapping button click and the next onKeyDown, which consumes that key as the
	 * new binding.
	 */
	boolean isSet = false;
	/**
	 * Set once any key has been captured and cleared by restore-default; onPause persists only
	 * when it is set.
	 */
	boolean flag = false;
	/**
	 * Input device id from the intent, used only to look up the device whose name goes in the
	 * title.
	 */
	int inputDeviceId;
	String inputDeviceName;
	String inputDeviceDescriptor;
	/**
	 * Order matters: index i here is index i in setsuccess as read by restore, and matches the
	 * which values set in onClick; restore default sits last at 14 and has no flag.
	 */
	private Button[] buttons;
	/**
	 * One flag per mapping button, 1 once a key was captured for it; stored under the preference
	 * named by key as a comma list such as "1,0,0,...". restore reads indices 0 to 13, so this
	 * needs at least 14 entries.
	 */
	private int[] setsuccess;
	/**
	 * Scratch map from device key to key array, rebuilt from the "keyMap" preference by saveKey
	 * and restoreKey; being a HashMap, the order it writes back need not match the order it was
	 * read.
	 */
	private HashMap<String, int[]> keyMap = new HashMap<String, int[]>();
	private ArrayList<HandKeyEntry> handKeys = new ArrayList<HandKeyEntry>();
	private Button out;
	/**
	 * Preference file "input_device", holding both the per-device success lists and the combined
	 * "keyMap" string; opened with MODE_MULTI_PROCESS.
	 */
	private SharedPreferences setting;
	/**
	 * Identity of the controller in preferences: the input device descriptor on API 16 and later,
	 * the device name before that.
	 */
	private String key = "";

	/**
	 * Reads the device and player from the intent, builds the button table, loads the saved
	 * success flags and paints each button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setkey);
		Intent intent = getIntent();
		player = intent.getIntExtra("player", -1);
		inputDeviceId = intent.getIntExtra("inputDeviceId", -1);
		inputDeviceName = intent.getStringExtra("inputDeviceName");
		inputDeviceDescriptor = intent.getStringExtra("inputDeviceDescriptor");
		// InputDevice descriptors exist only from API 16, so older systems fall back to the name
		// as the preference key.
		if (Build.VERSION.SDK_INT >= 16)
			key = inputDeviceDescriptor;
		else
			key = inputDeviceName;
		handKeys = ((DefaultApplicationContext) getApplication()).handKeyList;
		setting = getSharedPreferences("input_device",
				MODE_MULTI_PROCESS);
		tip = (TextView) findViewById(R.id.tip);
		tip.setText(getResources().getString(R.string.confirm_button_settings));
		Button x = (Button) findViewById(R.id.handle_set_btn_x);
		Button y = (Button) findViewById(R.id.handle_set_btn_y);
		Button a = (Button) findViewById(R.id.handle_set_btn_a);
		Button b = (Button) findViewById(R.id.handle_set_btn_b);
		Button up = (Button) findViewById(R.id.handle_set_btn_up);
		Button down = (Button) findViewById(R.id.handle_set_btn_down);
		Button left = (Button) findViewById(R.id.handle_set_btn_left);
		Button right = (Button) findViewById(R.id.handle_set_btn_right);
		Button l1 = (Button) findViewById(R.id.handle_set_btn_L1);
		Button l2 = (Button) findViewById(R.id.handle_set_btn_L2);
		Button r1 = (Button) findViewById(R.id.handle_set_btn_R1);
		Button r2 = (Button) findViewById(R.id.handle_set_btn_R2);
		Button select = (Button) findViewById(R.id.handle_set_btn_select);
		Button start = (Button) findViewById(R.id.handle_set_btn_start);
		Button restoreDefault = (Button) findViewById(R.id.handle_set_restore_default);
		out = (Button) findViewById(R.id.handle_set_out);
		out.setOnClickListener(this);
		out.setOnFocusChangeListener(this);
		TextView title = (TextView) findViewById(R.id.handle_set_title_text);
		String name = inputDeviceName;
		// The title shows the name ProcessControllerName derives from the InputDevice looked up by
		// id.
		name = ProcessControllerName.getControllerName(InputDevice
				.getDevice(inputDeviceId));
		title.setText(getString(R.string.current_device) + name);
		buttons = new Button[] { x, y, a, b, up, down, left, right, l1, l2, r1,
				r2, select, start, restoreDefault };
		// No saved list gives a fresh array of 14 zeros, so every button starts unmarked;
		// otherwise each comma field is parsed back, e.g. "0,1,0,..." gives setsuccess[1] == 1.
		String successTag = setting.getString(key, null);
		if (successTag == null)
			setsuccess = new int[14];
		else {
			String[] allTag = successTag.split(",");
			setsuccess = new int[allTag.length];
			for (int i = 0; i < allTag.length; i++) {
				setsuccess[i] = Integer.parseInt(allTag[i]);
			}
		}

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setOnFocusChangeListener(this);
		}
		// Painting reads both buttons and setsuccess, so it must come after both are set up.
		restore();
		super.onCreate(savedInstanceState);
	}

	/**
	 * When a capture is armed, writes the pressed key code into slot num of the player's key array
	 * and marks button which as done; otherwise the default handling runs. Example: after clicking
	 * Y (num 6, which 1), a key with code 100 stores o[6] = 100 and setsuccess[1] = 1.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = true;
		DebugLog.print("alexlee", keyCode + "");
		if (isSet) {
			// The whole array is loaded and saved back, so every other slot keeps its current
			// binding.
			int[] o = EmuKeyUtils.loadOneKeys(this, player);
			o[num] = keyCode;
			setsuccess[which] = 1;
			EmuKeyUtils.saveOneKey(this, o, player);
			isSet = false;
			// Tells onPause to write the combined keyMap and the success flags.
			flag = true;
			restore();
			Toast.makeText(this,
					getResources().getString(R.string.setting_success),
					Toast.LENGTH_SHORT).show();
			// Putting the confirm prompt back also makes dispatchKeyEvent offer keys to
			// HandleSetUtil first again.
			tip.setText(getResources().getString(
					R.string.confirm_button_settings));
		} else {
			done = super.onKeyDown(keyCode, event);
		}
		return done;
	}

	@Override
	protected void onPause() {
		// Nothing is written unless a key was captured since the last restore default.
		if (flag) {
			saveKey();
			savesuccess();
		}
		super.onPause();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Motion that EmuKeyUtils identifies as a virtual joystick event is consumed; any other
		// trackball event gets the default handling.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		} else {
			return super.onTrackballEvent(event);
		}
	}

	/**
	 * Joins setsuccess with commas and no trailing comma, e.g. {1,0,1} becomes "1,0,1", and
	 * commits it under the device key, the format onCreate parses.
	 */
	private void savesuccess() {
		String temp = "";
		for (int i = 0; i < setsuccess.length; i++) {
			if (i == setsuccess.length - 1)
				temp += setsuccess[i];
			else
				temp += setsuccess[i] + ",";
		}
		SharedPreferences.Editor edit = setting.edit();
		edit.putString(key, temp);
		edit.commit();
	}

	/**
	 * Merges the current device's key array into the shared "keyMap" string. That string
	 * alternates device keys and comma lists separated by "#", e.g. "devA#19,20#devB#21,22", which
	 * splits into [devA, 19,20, devB, 21,22] and is read two at a time.
	 */
	private void saveKey() {
		String whole = setting.getString("keyMap", "");
		String[] array = whole.split("#");
		// An empty preference splits into one empty element, so a length of 1 means nothing is
		// stored yet and parsing is skipped.
		if (array.length > 1) {
			for (int i = 0; i < array.length; i += 2) {
				String name = array[i];
				String numbers = array[i + 1];
				String[] s = numbers.split(",");
				// Each entry starts from this player's current key array and only its leading
				// slots are overwritten, so a stored list shorter than the array keeps the current
				// values in its tail.
				int[] o = EmuKeyUtils.loadOneKeys(this, player);
				for (int i1 = 0; i1 < s.length; ++i1) {
					o[i1] = Integer.parseInt(s[i1]);
				}
				keyMap.put(name, o);
			}
		}
		// The current device's entry is added or replaced with the keys just saved for the player.
		keyMap.put(key, EmuKeyUtils.loadOneKeys(this, player));
		DebugLog.print("alexlee", "keyMap" + keyMap.toString());
		String inputString = "";
		for (Map.Entry<String, int[]> e : keyMap.entrySet()) {
			String keyDeviceName = e.getKey();
			int[] keys = e.getValue();
			// Each entry adds "#name#list"; the leading "#" is stripped below, e.g. "#devA#19,20"
			// becomes "devA#19,20".
			inputString += "#" + keyDeviceName + "#" + intstoString(keys);
		}
		DebugLog.print("alexlee", "inputString" + inputString);
		if (inputString.length() > 0) {
			inputString = inputString.substring(1, inputString.length());
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("keyMap", inputString);
			edit.commit();
		} else {
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("keyMap", "");
			edit.commit();
		}
	}

	/**
	 * Parses the same "keyMap" string as saveKey, drops the current device's entry and writes the
	 * rest back; when no device remains, an empty string is stored.
	 */
	private void restoreKey() {
		String whole = setting.getString("keyMap", "");
		String[] array = whole.split("#");
		if (array.length > 1) {
			for (int i = 0; i < array.length; i += 2) {
				String name = array[i];
				String numbers = array[i + 1];
				String[] s = numbers.split(",");
				int[] o = EmuKeyUtils.loadOneKeys(this, player);
				for (int i1 = 0; i1 < s.length; ++i1) {
					o[i1] = Integer.parseInt(s[i1]);
				}
				keyMap.put(name, o);
			}
		}
		// Removing the entry, instead of putting it, is the only step that differs from saveKey.
		keyMap.remove(key);
		DebugLog.print("alexlee", "keyMap" + keyMap.toString());
		String inputString = "";
		for (Map.Entry<String, int[]> e : keyMap.entrySet()) {
			String keyDeviceName = e.getKey();
			int[] keys = e.getValue();
			inputString += "#" + keyDeviceName + "#" + intstoString(keys);
		}
		DebugLog.print("alexlee", "inputString" + inputString);
		if (inputString.length() > 0) {
			inputString = inputString.substring(1, inputString.length());
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("keyMap", inputString);
			edit.commit();
		} else {
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("keyMap", "");
			edit.commit();
		}
	}

	/**
	 * Sets each button's background from the setsuccess flag at the same index: the _ok drawable
	 * when 1, the _bg drawable when 0; restore default gets the plain background without reading a
	 * flag.
	 */
	private void restore() {

		for (int i = 0; i < buttons.length; i++) {
			Button temp = buttons[i];
			switch (temp.getId()) {
			case R.id.handle_set_btn_L1:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_l1_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_l1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L2:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_restore_default:
				temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_select:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_start:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R1:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_r1_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_r1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R2:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_up:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_up_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_up_btn_ok);
				}
				break;
			case R.id.handle_set_btn_down:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_down_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_down_btn_ok);
				}

				break;

			case R.id.handle_set_btn_left:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_left_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_left_btn_ok);
				}
				break;
			case R.id.handle_set_btn_right:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_right_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_right_btn_ok);
				}
				break;
			case R.id.handle_set_out:
				temp.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_y:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_x:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_a:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_b:
				if (setsuccess[i] == 0) {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				} else {
					temp.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Prefixes every value with a comma and drops the first character, e.g. {3,7} gives ",3,7" and
	 * then "3,7"; it expects at least one element, since substring(1, 0) on an empty string
	 * throws.
	 */
	private String intstoString(int[] ints) {
		String data = "";
		for (int i : ints) {
			data += "," + String.valueOf(i);
		}
		data = data.substring(1, data.length());
		return data;
	}

	/**
	 * Mapping buttons arm a capture: they show the pressed background, store num (slot in the
	 * emulator key array) and which (index in setsuccess), and prompt for that button. The two
	 * indices differ, e.g. Up is which 4 but slot 0. Clicking another button before pressing a key
	 * just replaces the armed target.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle_set_btn_x:
			v.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 4;
			which = 0;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_x));
			break;
		case R.id.handle_set_btn_y:
			v.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 6;
			which = 1;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_y));
			break;
		case R.id.handle_set_btn_a:
			v.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 5;
			which = 2;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_a));
			break;
		case R.id.handle_set_btn_b:
			v.setBackgroundResource(R.drawable.handle_abxy_btn_press);
			isSet = true;
			num = 7;
			which = 3;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_b));
			break;
		case R.id.handle_set_btn_up:
			v.setBackgroundResource(R.drawable.handle_up_btn_press);
			isSet = true;
			num = 0;
			which = 4;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_up));
			break;
		case R.id.handle_set_btn_down:
			v.setBackgroundResource(R.drawable.handle_down_btn_press);
			isSet = true;
			num = 1;
			which = 5;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_down));
			break;
		case R.id.handle_set_btn_left:
			v.setBackgroundResource(R.drawable.handle_left_btn_press);
			isSet = true;
			num = 2;
			which = 6;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_left));
			break;
		case R.id.handle_set_btn_right:
			v.setBackgroundResource(R.drawable.handle_right_btn_press);
			isSet = true;
			num = 3;
			which = 7;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_right));
			break;
		case R.id.handle_set_btn_L1:
			v.setBackgroundResource(R.drawable.handle_l1_btn_press);
			isSet = true;
			num = 8;
			which = 8;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_l1));
			break;
		case R.id.handle_set_btn_L2:
			v.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 12;
			which = 9;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_l2));
			break;
		case R.id.handle_set_btn_R1:
			v.setBackgroundResource(R.drawable.handle_r1_btn_press);
			isSet = true;
			num = 9;
			which = 10;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_r1));
			break;

		case R.id.handle_set_btn_R2:
			v.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 13;
			which = 11;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_r2));
			break;
		case R.id.handle_set_btn_select:
			v.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 10;
			which = 12;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_select));
			break;
		case R.id.handle_set_btn_start:
			v.setBackgroundResource(R.drawable.handle_2_btn_press);
			isSet = true;
			num = 11;
			which = 13;
			tip.setText(getResources().getString(
					R.string.please_handle_on_press_start));
			break;
		case R.id.handle_set_restore_default:
			Toast.makeText(
					this,
					getResources().getString(R.string.restore_the_default_success),
					Toast.LENGTH_SHORT).show();
			// Replaces the player's whole key array with the defaults from EmuKeyUtils, then
			// clears all 14 flags, drops this device from keyMap, repaints and saves the zeroed
			// flags.
			int[] defaultKey = EmuKeyUtils.getNetDefaultIntArrayKeymap(this,
					player);
			EmuKeyUtils.saveOneKey(this, defaultKey, player);
			setsuccess = new int[14];
			restoreKey();
			restore();
			savesuccess();
			// Clearing flag keeps onPause from calling saveKey, which would put this device's
			// entry back into keyMap right after restoreKey removed it.
			flag = false;
			break;
		case R.id.handle_set_out:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * A button gaining focus shows its plain _bg drawable. A mapping button losing focus shows _ok
	 * when its flag is set and _off otherwise, using fixed setsuccess indices that match the which
	 * values in onClick.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.handle_set_btn_x:
				v.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_y:
				v.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_a:
				v.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_b:
				v.setBackgroundResource(R.drawable.handle_abxy_btn_bg);
				break;
			case R.id.handle_set_btn_up:
				v.setBackgroundResource(R.drawable.handle_up_btn_bg);
				break;
			case R.id.handle_set_btn_down:
				v.setBackgroundResource(R.drawable.handle_down_btn_bg);
				break;
			case R.id.handle_set_btn_left:
				v.setBackgroundResource(R.drawable.handle_left_btn_bg);
				break;
			case R.id.handle_set_btn_right:
				v.setBackgroundResource(R.drawable.handle_right_btn_bg);
				break;
			case R.id.handle_set_btn_L1:
				v.setBackgroundResource(R.drawable.handle_l1_btn_bg);
				break;
			case R.id.handle_set_btn_L2:
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_R1:
				v.setBackgroundResource(R.drawable.handle_r1_btn_bg);
				break;
			case R.id.handle_set_btn_R2:
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_select:
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_btn_start:
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_restore_default:
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			case R.id.handle_set_out:
				HandleSetUtil.setHandle_A_B(v, true);
				v.setBackgroundResource(R.drawable.handle_lr2_btn_bg);
				break;
			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.handle_set_btn_x:
				if (setsuccess[0] == 0) {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_y:
				if (setsuccess[1] == 0) {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_a:
				if (setsuccess[2] == 0) {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_b:
				if (setsuccess[3] == 0) {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_abxy_btn_ok);
				}
				break;
			case R.id.handle_set_btn_up:
				if (setsuccess[4] == 0) {
					v.setBackgroundResource(R.drawable.handle_up_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_up_btn_ok);
				}
				break;
			case R.id.handle_set_btn_down:
				if (setsuccess[5] == 0) {
					v.setBackgroundResource(R.drawable.handle_down_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_down_btn_ok);
				}
				break;
			case R.id.handle_set_btn_left:
				if (setsuccess[6] == 0) {
					v.setBackgroundResource(R.drawable.handle_left_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_left_btn_ok);
				}
				break;
			case R.id.handle_set_btn_right:
				if (setsuccess[7] == 0) {
					v.setBackgroundResource(R.drawable.handle_right_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_right_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L1:
				if (setsuccess[8] == 0) {
					v.setBackgroundResource(R.drawable.handle_l1_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_l1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_L2:
				if (setsuccess[9] == 0) {
					v.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R1:
				if (setsuccess[10] == 0) {
					v.setBackgroundResource(R.drawable.handle_r1_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_r1_btn_ok);
				}
				break;
			case R.id.handle_set_btn_R2:
				if (setsuccess[11] == 0) {
					v.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_select:
				if (setsuccess[12] == 0) {
					v.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_btn_start:
				if (setsuccess[13] == 0) {
					v.setBackgroundResource(R.drawable.handle_2_btn_off);
				} else {
					v.setBackgroundResource(R.drawable.handle_lr2_btn_ok);
				}
				break;
			case R.id.handle_set_restore_default:
				v.setBackgroundResource(R.drawable.handle_2_btn_off);
				break;
			case R.id.handle_set_out:
				v.setBackgroundResource(R.drawable.handle_2_btn_off);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * While any prompt other than the confirm text is shown, a capture is pending, so the key goes
	 * straight to normal dispatch and reaches onKeyDown. Otherwise HandleSetUtil.setHandle_A_B
	 * sees the key first, and default dispatch runs only if it returns false.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (tip != null
				&& !getResources().getString(R.string.confirm_button_settings)
						.equals(tip.getText().toString())) {
			return super.dispatchKeyEvent(event);
		}
		return HandleSetUtil
				.setHandle_A_B(event.getKeyCode(), event, this) ? true : super
				.dispatchKeyEvent(event);
	}

}
