/*
 * An in-game menu activity that turns each button press into an integer "EmuCmd" result for the
 * activity that started it, then finishes with no transition animation. The "EmuType" and
 * "RomPath" intent extras decide which buttons work: state save/load is turned off for DC and
 * MAME, and the advanced button is shown only for PSP, PS and DC. Save and load open a dialog of
 * up to five state slots built by findStates; picking a slot returns command 9 or 8 with the
 * slot's state path. Key events go through handleABkey first, both in the activity and in that
 * dialog, and destroying the activity kills its process.
 */
package com.zenverex.emu.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.zenverex.device2.StateSlot;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.emu.utils.EmuStates;
import com.zenverex.emu.utils.HandleSetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EmuMenuDlg extends Activity {

	/**
	 * Empty rather than null, so the equals checks in onCreate also work when the intent lacks
	 * "EmuType"; romPath is copied as given and may stay null.
	 */
	String emuType = "";
	String romPath = "";
	
	private boolean supportStates = false;
	private boolean hasAdvanceSetting = false;

	private static Instrumentation instrumentation;
	static Handler btnHandler;

	ArrayList<HashMap<String, Object>> listItem;
	final int MAX_STATE_NUMS = 5;
	/**
	 * Indexed by slot number 0 to 4; findStates sets an entry to true when that slot's state file
	 * exists.
	 */
	boolean[] hasState = new boolean[MAX_STATE_NUMS];
	/**
	 * Thumbnails are scaled to exactly 240x135 whatever the source size, so the image's aspect
	 * ratio is not kept.
	 */
	final int thumbnailWidth = 240;
	final int thumbnailHeight = 135;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(com.zenverex.emu.emuutils.R.layout.game_menu);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Intent intent = getIntent();
		if (intent != null) {
			emuType = intent.getStringExtra("EmuType");
			romPath = intent.getStringExtra("RomPath");
			if(emuType == null){
				emuType = "";
			}
		}

		supportStates = true;
		hasAdvanceSetting = false;
		// DC appears in both checks: it loses state save/load but gains the advanced button.
		if (emuType.equals("DC") || emuType.equals("MAME")) {
			supportStates = false;
		}
		if (emuType.equals("PSP") || emuType.equals("PS") || emuType.equals("DC")) {
			hasAdvanceSetting = true;
		}
		
		Button btn_ok = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_exit);
		Button btn_cancel = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_restart);
		Button btn_restart = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_full_normal);
		Button btn_load = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_load_progress);
		Button btn_save = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_save_progress);
		Button btn_advance = (Button) findViewById(com.zenverex.emu.emuutils.R.id.gamemenu_show_advance);
		// The exit button returns command 3 and first turns isAnalogStickEnable off in the
		// "Config_Extend" preferences.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("EmuCmd", 3);
				setResult(RESULT_OK, intent);

				// 0x4 is Context.MODE_MULTI_PROCESS, used only on API levels above 8; older levels
				// open the file with mode 0 (private).
				SharedPreferences prefs = getSharedPreferences("Config_Extend",
						android.os.Build.VERSION.SDK_INT > 8 ? 0x4 : 0);
				Editor editor = prefs.edit();
				editor.putBoolean("isAnalogStickEnable", false);
				editor.commit();

				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});
		// Although named cancel, this is the restart button; it returns command 2.
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("EmuCmd", 2);
				setResult(RESULT_OK, intent);

				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});
		btn_restart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles a per-emulator fullscreen flag keyed by emuType, which defaults to true.
				// With no entry yet, the first press reads true, stores false and returns 4; the
				// next press reads false, stores true and returns 5. isGameFullscreen reads the
				// same key.
				SharedPreferences prefs = getSharedPreferences(MENU_FULL_NORMAL, 0x4);
				Editor editor = prefs.edit();
				if (prefs.getBoolean(emuType, true)) {
					editor.putBoolean(emuType, false).commit();
					Intent intent = new Intent();
					intent.putExtra("EmuCmd", 4);
					setResult(RESULT_OK, intent);
				} else {
					editor.putBoolean(emuType, true).commit();
					Intent intent = new Intent();
					intent.putExtra("EmuCmd", 5);
					setResult(RESULT_OK, intent);
				}
				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});
		btn_load.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showStateDlg(false);
			}
		});
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showStateDlg(true);
			}
		});
		btn_advance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("EmuCmd", 11);
				setResult(RESULT_OK, intent);

				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});

		// Disabled buttons also lose focus, so D-pad navigation skips them, and their text turns
		// dark grey.
		if (!supportStates) {
			btn_load.setEnabled(false);
			btn_load.setFocusableInTouchMode(false);
			btn_load.setFocusable(false);
			btn_load.setTextColor(Color.DKGRAY);
			btn_save.setEnabled(false);
			btn_save.setFocusableInTouchMode(false);
			btn_save.setFocusable(false);
			btn_save.setTextColor(Color.DKGRAY);
		} else {
			btn_load.setEnabled(true);
			btn_save.setEnabled(true);
		}
		
		if (hasAdvanceSetting){
			btn_advance.setVisibility(View.VISIBLE);
		} else {
			btn_advance.setVisibility(View.GONE);
		}

		emuType.equals("PS");
	}

	/**
	 * Returns null when the file is missing (the stack trace is printed) or when BitmapFactory
	 * cannot decode it; the stream is closed in the finally block.
	 */
	private Bitmap readPngFile(String pngPath) {
		Bitmap bitmap = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(pngPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fis != null) {
			BufferedInputStream bis = new BufferedInputStream(fis);
			try {
				bitmap = BitmapFactory.decodeStream(bis);
			} finally {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Keeps everything up to and including the last slash, for example "/a/b/c.png" gives "/a/b/".
	 * A path with no slash is returned unchanged, and null gives "".
	 */
	private static String getNamePath(String FileName) {
		String NamePath = FileName;
		if (FileName == null) {
			NamePath = "";
		} else {
			int pos = NamePath.lastIndexOf('/');
			if (pos != -1)
				NamePath = NamePath.substring(0, pos + 1);
		}

		return NamePath;
	}

	/**
	 * Returns the file name between the last slash and the last dot, for example "/a/b/c.png" and
	 * "c.png" both give "c". A name with no dot gives null, and null input gives "".
	 */
	private static String getNameNoExt(String FileName) {
		String Name = FileName;
		if (FileName == null) {
			Name = "";
		} else {
			int pos1 = Name.lastIndexOf('/');
			int pos2 = Name.lastIndexOf('.');
			if (pos2 == -1)
				Name = null;
			else if (pos1 == -1)
				Name = Name.substring(0, pos2);
			else
				Name = Name.substring(pos1 + 1, pos2);
		}

		return Name;
	}

	// 获取存档
	private int findStates() {
		// The list is rebuilt on every call, so the dialog shows the state files as they are now.
		// Slots for which getSlotState returns null are left out of the list, and the returned
		// count is zero when all five are.
		listItem = new ArrayList<HashMap<String, Object>>();
		String strState = (String) getResources().getText(
				com.zenverex.emu.emuutils.R.string.state_name);
		String strNull = (String) getResources().getText(
				com.zenverex.emu.emuutils.R.string.state_null_name);
		for (int i = 0; i < MAX_STATE_NUMS; i++) {
			StateSlot slot = EmuStates.getSlotState(this, emuType, romPath, i);
			if(slot == null){
				continue;
			}
			String statePath = slot.statePath;
			String imagePath = slot.pngPath;
			// 每行按钮
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 是否存在存档，如果存在，读取该存档的图片
			File sta = new File(statePath);
			// An existing slot is shown as the state_name text plus its 1-based number (slot index
			// 2 shows as "...3") and the file's last-modified time. If the PNG cannot be read, the
			// map gets no "StateImage" entry.
			if (sta.exists()) {
				long mymillisecond = sta.lastModified();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String text = df.format(new Date(mymillisecond));
				Bitmap bitmap = readPngFile(imagePath);
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth,
							thumbnailHeight, false);
					map.put("StateImage", bitmap);
				}
				map.put("StateName", strState + (i + 1));
				map.put("StatePath", statePath);
				map.put("StateInfo", text);
				hasState[i] = true;
			} else {
				map.put("StateName", strNull);
				map.put("StatePath", statePath);
				map.put("StateInfo", "");
				hasState[i] = false;
			}
			listItem.add(map);
		}
		return listItem.size();
	}

	final void showStateDlg(final boolean bSave) {
		// With no slots, no dialog is shown and the menu stays open.
		if (findStates()==0) {
			return;
		}

		// 列表项
		AlertDialog.Builder popDlg = new AlertDialog.Builder(this);
		if (bSave)
			popDlg.setTitle(com.zenverex.emu.emuutils.R.string.state_save);
		else
			popDlg.setTitle(com.zenverex.emu.emuutils.R.string.state_load);
		// The four keys map in order to the row's view ids; MyViewBinder handles the Bitmap for
		// the image view.
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,
				com.zenverex.emu.emuutils.R.layout.emu_state_row, new String[] {
						"StateImage", "StateName", "StateInfo", "StatePath" },
				new int[] { com.zenverex.emu.emuutils.R.id.StateImage,
						com.zenverex.emu.emuutils.R.id.StateName,
						com.zenverex.emu.emuutils.R.id.StateInfo,
						com.zenverex.emu.emuutils.R.id.StatePath });
		adapter.setViewBinder(new MyViewBinder());

		popDlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The slot is fetched again by the tapped row position. If it is null, no result
				// is set, so the menu finishes with the default RESULT_CANCELED.
				StateSlot slot = EmuStates.getSlotState(EmuMenuDlg.this, emuType, romPath, which);

				if(slot != null){
					Intent intent = new Intent();
					if (bSave) {
						intent.putExtra("EmuCmd", 9);
					} else {
						intent.putExtra("EmuCmd", 8);
					}
	
					// Every type, saving or loading, sends the slot's state file path.
					if (emuType.equals("PSP")) {
						if (bSave)
							intent.putExtra("EmuData", slot.statePath);
						else
							intent.putExtra("EmuData", slot.statePath);
					} else if (emuType.equals("FC") || emuType.equals("SFC")
							|| emuType.equals("GBC") || emuType.equals("GBA")
							|| emuType.equals("MD") || emuType.equals("NGP")
							|| emuType.equals("PS")) {
						intent.putExtra("EmuData", slot.statePath);
					} else {
						intent.putExtra("EmuData", slot.statePath);
					}
	
					setResult(RESULT_OK, intent);
				}
				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});

		AlertDialog alertDialog = popDlg.create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);

		// Sends the dialog's key events through the same A/B handling as the activity, because the
		// dialog has focus while it is shown.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return handleABkey(event);
			}
		});

		// Back or a touch outside the dialog closes the whole menu without setting a result.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
			}
		});
		alertDialog.show();
	}

	public static String MENU_FULL_NORMAL = "gamemenu_full_normal";

	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Returning false lets SimpleAdapter use its default binding for the text views.
			if (view instanceof ImageView & data instanceof Bitmap) {
				ImageView iv = (ImageView) view;
				Bitmap bmp = (Bitmap) data;
				iv.setImageBitmap(bmp);
				return true;
			} else
				return false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event goes to handleABkey first; only events it does not consume reach normal
		// dispatch.
		if (handleABkey(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns null for a null or empty string and for any exception thrown while Gson parses.
	 */
	public static <T> T jsonToObj(String jsonStr, Class<T> clazz) {
		if (jsonStr == null || jsonStr == null || jsonStr.length() <= 0)
			return null;

		Gson gson = new Gson();
		T obj = null;
		try {
			obj = gson.fromJson(jsonStr, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return obj;
	}

	/**
	 * 处理ab 变换键值
	 */
	boolean handleABkey(KeyEvent event) {
		boolean result = false;

		// Delegates to HandleSetUtil with this activity as context; a true result means the event
		// is consumed.
		result = HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this);

		// key code 108 is always consumed
		if (event.getKeyCode() == 108) {
			result = true;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// After the superclass teardown, the next line kills the current process, which ends
		// everything else running in it.
		super.onDestroy();
		// 回收activity
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events that EmuKeyUtils flags as virtual joystick events are consumed here.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	/**
	 * Lazily creates the shared Instrumentation and a background thread with its own Looper for
	 * btnHandler. btnHandler is set on that thread, so it stays null until the thread runs, and
	 * callers must not post to it before then.
	 */
	public static void initSetKey() {
		// 设置初始化
		if (instrumentation == null || btnHandler == null) {
			instrumentation = new Instrumentation();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					btnHandler = new Handler();
					Looper.loop();
				}
			}).start();
		}
	}

	/**
	 * Sends one synthetic key event through the shared instrumentation, so initSetKey must have
	 * run first. It is meant to be posted to btnHandler, because Instrumentation.sendKeySync may
	 * not be called on the main thread.
	 */
	static class KeyDownRunnable implements Runnable {
		int action, keycode;

		public KeyDownRunnable(int action, int keycode) {
			this.action = action;
			this.keycode = keycode;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void run() {
			// The source is set before sending, so receivers see this event with that source
			// rather than the default.
			KeyEvent keyEvent = new KeyEvent(action, keycode);
			keyEvent.setSource(1000);
			instrumentation.sendKeySync(keyEvent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result coming back to this menu closes it as well.
		finish();
		overridePendingTransition(0, 0);// 去掉activity切换的系统默认动画
	}

	/**
	 * Returns true when no entry exists for emuType, which matches the default used by the toggle
	 * button.
	 */
	public static boolean isGameFullscreen(Context context, String emuType) {
		SharedPreferences prefs = context.getSharedPreferences(MENU_FULL_NORMAL, 0x4);
		return prefs.getBoolean(emuType, true);
	}
}
