/*
 * Lets the user bind physical keys to twelve emulator inputs for one player, one button row per
 * input, storing the bindings in AppConfig.keyMap. Setup builds the rows, loads the stored map,
 * labels each row with its current binding and selects the first row. While a row is selected, a
 * key press is written to that row and a key release moves the selection to the next row, then to
 * OK after the last row. onClick and dispatchKeyEvent share btnChecks, checkStatus and
 * curCheatIndex to track the active row. OK saves through AppConfig and closes the screen; Cancel
 * closes it without calling the save.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenverex.emu.utils.EmuKeyUtils;

public class KeyMapAct  extends Activity implements View.OnClickListener {
	ScrollView scroll;
	/**
	 * keyNumber is set to 12 by generateView; playerIndex comes from the intent extra
	 * "playerIndex" (default 0) and picks which row of AppConfig.keyMap is read, written and
	 * passed to EmuKeyUtils.
	 */
	int keyNumber, playerIndex;
	/**
	 * One flag per row; onClick keeps at most one flag true, for the row currently waiting for a
	 * key.
	 */
	boolean[] checkStatus;
	int[]	checkOption;
	Button[] btnChecks;
	Button btnOK, btnCancel;
	BitmapDrawable drawCheckedOn, drawCheckedOff, drawCheckedOnLight;
	/**
	 * Row that the next key press is written to; onClick sets it, so it stays within
	 * 0..keyNumber-1.
	 */
	int curCheatIndex;
	/**
	 * Set when the first key is recorded and never cleared, so onResume stops reloading the stored
	 * map over edits that have not been saved.
	 */
	private boolean keysEdited;
	/**
	 * Maps Android key codes to readable names for row labels; it must be filled before any label
	 * is built through getKeyDesc.
	 */
	private SparseArray<String> KEYCODE_SYMBOLIC_NAMES;

	/**
	 * The keys are not appended in strictly rising order; SparseArray.append handles that by
	 * falling back to a sorted insert when a key is not larger than the last one.
	 */
	private void initKeycodeSymbolicNames() {
		KEYCODE_SYMBOLIC_NAMES = new SparseArray<String>();
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_UNKNOWN,"UNKNOWN");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SOFT_LEFT, "SOFT_LEFT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SOFT_RIGHT, "SOFT_RIGHT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_HOME, "HOME");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BACK, "BACK");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_CALL, "CALL");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_ENDCALL, "ENDCALL");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_0, "0");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_1, "1");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_2, "2");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_3, "3");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_4, "4");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_5, "5");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_6, "6");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_7, "7");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_8, "8");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_9, "9");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_STAR, "STAR");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_POUND, "POUND");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DPAD_UP, "DPAD_UP");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DPAD_DOWN, "DPAD_DOWN");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DPAD_LEFT, "DPAD_LEFT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DPAD_RIGHT, "DPAD_RIGHT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DPAD_CENTER, "DPAD_CENTER");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_VOLUME_UP, "VOLUME_UP");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_VOLUME_DOWN, "VOLUME_DOWN");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_POWER, "POWER");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_CAMERA, "CAMERA");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_CLEAR, "CLEAR");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_A, "A");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_B, "B");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_C, "C");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_D, "D");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_E, "E");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_F, "F");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_G, "G");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_H, "H");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_I, "I");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_J, "J");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_K, "K");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_L, "L");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_M, "M");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_N, "N");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_O, "O");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_P, "P");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_Q, "Q");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_R, "R");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_S, "S");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_T, "T");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_U, "U");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_V, "V");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_W, "W");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_X, "X");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_Y, "Y");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_Z, "Z");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_COMMA, "COMMA");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_PERIOD, "PERIOD");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_ALT_LEFT, "ALT_LEFT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_ALT_RIGHT, "ALT_RIGHT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SHIFT_LEFT, "SHIFT_LEFT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SHIFT_RIGHT, "SHIFT_RIGHT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_TAB, "TAB");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SPACE, "SPACE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SYM, "SYM");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_EXPLORER, "EXPLORER");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_ENVELOPE, "ENVELOPE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_ENTER, "ENTER");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_DEL, "DEL");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_GRAVE, "GRAVE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MINUS, "MINUS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_EQUALS, "EQUALS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_LEFT_BRACKET, "LEFT_BRACKET");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_RIGHT_BRACKET, "RIGHT_BRACKET");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BACKSLASH, "BACKSLASH");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SEMICOLON, "SEMICOLON");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_APOSTROPHE, "APOSTROPHE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SLASH, "SLASH");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_AT, "AT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_NUM, "NUM");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_HEADSETHOOK, "HEADSETHOOK");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_FOCUS, "FOCUS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_PLUS, "PLUS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MENU, "MENU");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_NOTIFICATION, "NOTIFICATION");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SEARCH, "SEARCH");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "MEDIA_PLAY_PAUSE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_STOP, "MEDIA_STOP");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_NEXT, "MEDIA_NEXT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "MEDIA_PREVIOUS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_REWIND, "MEDIA_REWIND");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "MEDIA_FAST_FORWARD");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_MUTE, "MUTE");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_PAGE_UP, "PAGE_UP");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_PAGE_DOWN, "PAGE_DOWN");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_PICTSYMBOLS, "PICTSYMBOLS");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_SWITCH_CHARSET, "SWITCH_CHARSET");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_A, "BUTTON_A");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_B, "BUTTON_B");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_C, "BUTTON_C");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_X, "BUTTON_X");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_Y, "BUTTON_Y");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_Z, "BUTTON_Z");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_L1, "BUTTON_L1");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_R1, "BUTTON_R1");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_L2, "BUTTON_L2");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_R2, "BUTTON_R2");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_THUMBL, "BUTTON_THUMBL");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_THUMBR, "BUTTON_THUMBR");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_START, "BUTTON_START");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_SELECT, "BUTTON_SELECT");
		KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_BUTTON_MODE, "BUTTON_MODE");
                KEYCODE_SYMBOLIC_NAMES.append(KeyEvent.KEYCODE_VOLUME_MUTE, "VOLUME_MUTE");
	}

	/**
	 * Rewrites each row label as its name plus its current binding, so a row bound to 0 reads
	 * "name: (none)". It needs btnChecks, the name table and a loaded AppConfig.keyMap, and
	 * key_map must hold at least keyNumber names.
	 */
	void restoreKeyMap() {
		String[] keyNames = getResources().getStringArray(R.array.key_map);
		for (int i=0; i<keyNumber; i++){
			btnChecks[i].setText(keyNames[i]+": "+getKeyDesc(AppConfig.keyMap[playerIndex][i]));
		}
	}

	/**
	 * Builds one focusable button per input inside linearChecks, labelled with its name only and
	 * routed to onClick; every row starts unselected.
	 */
	void generateView(){
		LinearLayout linChecks = (LinearLayout) findViewById(R.id.linearChecks);
		String[] keyNames = getResources().getStringArray(R.array.key_map);
		keyNumber = 12;
		checkStatus = new boolean[keyNumber];
		checkOption = new int[keyNumber];
		btnChecks = new Button[keyNumber];
		for (int i=0; i<keyNumber; i++){
			checkStatus[i] = false;
			checkOption[i] = 0;
			btnChecks[i] = new Button(this);
			btnChecks[i].setText(keyNames[i]);
			btnChecks[i].setTextColor(0xff000000);
			btnChecks[i].setPadding(10, 0, 0, 0);
			btnChecks[i].setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			btnChecks[i].setOnClickListener(this);
			// Focusable in touch mode so that requestFocus in onClick also moves focus when the
			// user is touching the screen.
			btnChecks[i].setFocusableInTouchMode(true);
			linChecks.addView(btnChecks[i]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgentApp.getInstance().addActivity(this);
		setContentView(R.layout.keymap);
		drawCheckedOn = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_on);
		drawCheckedOff = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_off);
		drawCheckedOnLight = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_on_selected);
		playerIndex = getIntent().getIntExtra("playerIndex", 0);
		scroll = (ScrollView) findViewById(R.id.scrollKey);
		btnOK = (Button) findViewById(R.id.btnConfigOk);
		btnOK.setFocusableInTouchMode(true);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persists the in-memory AppConfig.keyMap, which dispatchKeyEvent has been
				// editing, before the screen closes.
				AppConfig.savePhysicKeyMapConfig(KeyMapAct.this);
				KeyMapAct.this.finish();
			}
		});
		btnCancel = (Button) findViewById(R.id.btnConfigCancel);
		btnCancel.setFocusableInTouchMode(true);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling savePhysicKeyMapConfig.
				KeyMapAct.this.finish();
			}
		});
		// Order matters here: the buttons must exist and the name table must be filled before
		// restoreKeyMap labels them from the freshly loaded map. The final onClick selects row 0,
		// so the first key press binds the first input.
		generateView();
		initKeycodeSymbolicNames();
		AppConfig.loadKeyMapConfig(KeyMapAct.this);
		restoreKeyMap();
		onClick(btnChecks[0]);
	}

	String getKeyDesc(final int keyCode) {
		// Code 0 gives "(none)", a known code gives its table name, and any other code gives a
		// fallback, for example "key 300" for code 300.
		return keyCode == 0 ? "(none)" : KEYCODE_SYMBOLIC_NAMES.get(keyCode, "key " +  keyCode);
	}

	boolean hasNotSet(int keyCode) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloads the stored map before the screen resumes, unless keys were already mapped on this
		// screen; button labels are not rebuilt here.
		if (!keysEdited)
			AppConfig.loadKeyMapConfig(KeyMapAct.this);
		super.onResume();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		int keyCode = event.getKeyCode();
		// Home and Back are never captured as bindings, so Back still leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) { // must return super function
			result = super.dispatchKeyEvent(event);
			return result;
		}
		// Only the first release of a key counts. If a mapping row is active (neither OK nor
		// Cancel has focus), the release is consumed and moves the selection forward.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
			if (!btnOK.isFocused() && !btnCancel.isFocused()) {
				// key released on a mapping button: move on to the next one
				if (curCheatIndex < keyNumber-1) {
					// For example, after row 3 receives a key, its release selects row 4; after
					// row 11, focus goes to OK instead.
					onClick(btnChecks[curCheatIndex+1]);
				} else {
					btnOK.requestFocus();
				}
				return true;
			}  else {
				// With OK or Cancel focused, releasing up or down restarts mapping at row 0; the
				// event still reaches the normal handling below.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
					onClick(btnChecks[0]);
			}
		}
		// A key press on an active row becomes that row's binding. It is stored, shown on the
		// label and consumed, so D-pad keys are captured instead of moving focus, and auto-repeat
		// presses store the same code again.
		if (event.getAction() == KeyEvent.ACTION_DOWN)  {
			if (!btnOK.isFocused() && !btnCancel.isFocused()) {
				String[] keyNames = getResources().getStringArray(R.array.key_map);
				btnChecks[curCheatIndex].setText(keyNames[curCheatIndex]+": "+getKeyDesc(keyCode));
				AppConfig.keyMap[playerIndex][curCheatIndex] = keyCode;
				keysEdited = true;
				// Also records the device that sent this key for the current player.
				EmuKeyUtils.saveInputDevice(KeyMapAct.this, event, playerIndex);
				return true;
			}
		}

		// All other events, such as presses while OK or Cancel has focus, get the normal platform
		// handling, which lets a centre press activate OK.
		result = super.dispatchKeyEvent(event);
		return result;
	    }

	@Override
	public void onClick(View v) {		
		// A view that is not a row leaves cIndex at 0, so row 0 is selected.
		int cIndex = 0;
		for (int i=0; i<keyNumber; i++) {
			if (btnChecks[i] == v) {
				cIndex = i;
				break;
			}
		}
		curCheatIndex = cIndex;
		// A row that is already selected is only refocused, so clicking it never deselects it.
		if (checkStatus[cIndex])
		{ // forbid click
			btnChecks[cIndex].requestFocus();
		} else {
			// The flag was false on this branch, so it becomes true and the row gets the
			// highlighted drawable and focus.
			checkStatus[cIndex] = !checkStatus[cIndex];
			if (checkStatus[cIndex]) {
				btnChecks[cIndex].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOnLight, null, null, null);
				btnChecks[cIndex].requestFocus();
			} else {
				btnChecks[cIndex].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
			}
			// All other rows are cleared and shown with the unchecked drawable, leaving exactly
			// one selected row.
			for(int i=0; i<keyNumber; i++) {
				if (btnChecks[i] != btnChecks[cIndex]) { 
					checkStatus[i] = false;
					if (checkStatus[i])
						btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOn, null, null, null);
					else btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
				}
			}
		}
	}
}
