/*
 * Runs a bound service that draws a floating button over other apps and, on tap or on request,
 * opens a menu dialog whose items are turned into command broadcasts for the emulator. Clients
 * bind, get the Messenger from onBind and send MSG_* codes that IncomingHandler uses to show or
 * hide the menu and button or to update emuType, romPath and the sound and speed flags. Menu taps
 * pass through itemsOnClick, which looks up a command code in cmdMap and broadcasts it with
 * ACTION_NAME. Save and load go through EmuStateDialog instead, and its listener broadcasts the
 * chosen slot's path.
 */
package com.zenverex.emu.ui;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.device2.StateSlot;
import com.zenverex.emu.emuutils.R;
import com.zenverex.emu.utils.EmuStates;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 绑定服务后可获取通信信使(Messenger), 使用该信使可与服务进行交互
 * 
 * 服务通过广播方式向模拟器发送命令:
 * 	action    ACTION_NAME
 * 	extra     EmuCmd - int
 *            EmuData
 */

public class GamePopupMenuSrv extends Service {
	/**
	 * Values for Message.what that IncomingHandler switches on; any other value falls through to
	 * Handler's default handling.
	 */
	public final static int MSG_SHOW_MENU = 1; /* 显示游戏菜单 */
	public final static int MSG_HIDE_MENU = 2; /* 隐藏游戏菜单 */
	public final static int MSG_GAME_INFO = 3; /* 给服务传递游戏类型(String)和ROM路径(String) */
	public final static int MSG_SHOW_BUTTON = 4; /* 显示菜单按钮 */
	public final static int MSG_HIDE_BUTTON = 5; /* 隐藏菜单按钮 */
	public final static int MSG_GAME_CONFIG = 6; /* 给服务传递游戏状态信息 */

	/**
	 * Every broadcast from sendBroadcastIntent carries this action, with the command in the int
	 * extra "EmuCmd" and an optional "EmuData" extra.
	 */
	public final static String ACTION_NAME = "com.zenverex.gamepopupmenu";

	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	View floatButton;
	View floatMenu;
	private View restart;
	private View saveState;
	private View loadState;
	private View sound;
	private View orientation;
	private View stretch;
	private View screenshot;
	private View extrakey;
	private View virtualpad;
	private View cheat;
	private View advance;
	private View close;
	private View changedisc;
	private View speedup;
	
	private TextView txtvOrient;
	private TextView txtvStretch;
	private TextView txtvSpeedup;
	private ImageView imvOrient;
	private ImageView imvScreenshot;
	private ImageView imvSound;
	private ImageView imvSpeedup;

	ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Code of the last tapped menu item, taken from cmdMap; it is 0 for a view whose id has no
	 * entry there.
	 */
	int cmdSelected = 0;
	
	/**
	 * Stays "FC" and an empty path until a MSG_GAME_INFO message overwrites them.
	 */
	String emuType = "FC";
	/**
	 * Maps menu item view ids to the command codes that itemsOnClick broadcasts or branches on.
	 */
	final SparseIntArray cmdMap = new SparseIntArray();

	String romPath = "";
	
	final int MAX_STATE_NUMS = 5;
	boolean hasState[] = new boolean[MAX_STATE_NUMS];
	final int thumbnailWidth = 240;
	final int thumbnailHeight = 135;
	
	/**
	 * These flags mirror emulator state. MSG_GAME_CONFIG sets them, menu taps flip them, and
	 * updateMenuState reads them to pick icons and labels.
	 */
	boolean isSoundOn;
	boolean isLandscape;
	boolean isSpeedup;

	EmuStateDialog stateDialog;
	MyMenuDialog menuDlg;
	/**
	 * When false, no floating button is inflated and floatButton stays null, so every use of it is
	 * null-checked.
	 */
	private boolean showFloatBtn = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// The click handler reads cmdMap, so it is filled before any view can be clicked.
		initCmdMap();

	    // MODE_MULTI_PROCESS lets the service reread a value that another process may have written
	    // to the same preferences file.
	    SharedPreferences sp = getSharedPreferences("emu_menu_setting",Context.MODE_MULTI_PROCESS);
	    this.showFloatBtn = sp.getBoolean("is_show_emu_menu", true);
		// Runs before menuDlg is created, so the showMenu(false) inside only makes the button
		// visible.
		createFloatView();
		
		menuDlg = new MyMenuDialog(getApplicationContext());
		// The dialog gets the defaults here, but showStateDlg is later passed the current emuType
		// and romPath on every call.
		stateDialog = new EmuStateDialog(this, emuType, romPath, stateListener);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mMessenger.getBinder();
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MENU:
				showMenu(true);
				break;
			case MSG_HIDE_MENU:
				showMenu(false);
				break;
			case MSG_GAME_INFO:
				// 关联游戏类型和ROM路径到弹出菜单中, 更新
				Bundle bDate = msg.getData();
				emuType = bDate.getString("EmuType");
				romPath = bDate.getString("RomPath");
				break;
			case MSG_HIDE_BUTTON:
				if (floatButton != null) {
					floatButton.setVisibility(View.GONE);
				}
				break;
			case MSG_SHOW_BUTTON:
				if (floatButton != null) {
					floatButton.setVisibility(View.VISIBLE);
				}
				break;
			// Only the flags change here; the icons are redrawn the next time the menu opens,
			// because MyMenuDialog.show calls updateMenuState.
			case MSG_GAME_CONFIG:
				Bundle data = msg.getData();
				isSoundOn = data.getBoolean("SoundOn");
				isSpeedup = data.getBoolean("SpeedUp");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * The Handler is built while the service object is constructed, so messages from bound clients
	 * are handled on that thread's looper, the main thread for a service.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		// 获取WindowManagerImpl.CompatModeWrapper
		mWindowManager = (WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE);
		wmParams.type = 2002; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// A non-focusable window leaves key input to the window underneath, so the game keeps
		// receiving keys while the button is shown.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window
																		// flag

		// 设置悬浮窗的位置
		wmParams.gravity = Gravity.BOTTOM|Gravity.CENTER;// 调整悬浮窗显示的停靠位置为底部居中
		wmParams.x = 0;
		wmParams.y = 0;
	
		// 设置悬浮窗的长得宽
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		wmParams.alpha = 1;

		if (showFloatBtn) {
			LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
			floatButton = inflater.inflate(R.layout.emu_float_menu, null);
			mWindowManager.addView(floatButton, wmParams);
	
			floatButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu(true);
				}
			});
			showMenu(false);
		}
	}
	private boolean isLandscape() {
		// Compares the default display's current size; for example, 1920 by 1080 gives true, so
		// the orientation item then offers portrait.
		return mWindowManager.getDefaultDisplay().getWidth() > mWindowManager.getDefaultDisplay()
						.getHeight();
	}

	/**
	 * Showing hides the button, samples the orientation, broadcasts command 25 with data 1 to the
	 * emulator and opens the menu dialog. Hiding dismisses the dialog only while it
	 * is showing, so calling this from the dismiss listener does not loop.
	 */
	final void showMenu(boolean show) {
		if (show) {
			if (floatButton != null) {
				floatButton.setVisibility(View.GONE);
			}
			if (menuDlg != null) {
				// Orientation is sampled on every open, so the label reflects any rotation made
				// since the last time the menu was shown.
				isLandscape = isLandscape();
				Intent intent = new Intent();
				intent.putExtra("EmuCmd", 25);
				intent.putExtra("EmuData", 1);
				sendBroadcastIntent(intent);
				menuDlg.show();
			}
		} else {
			if (floatButton != null) {
				floatButton.setVisibility(View.VISIBLE);
			}
			if (menuDlg != null && menuDlg.isShowing()) {
				menuDlg.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		showMenu(false);
		if (stateDialog != null) {
			stateDialog.dismiss();
		}
		super.onDestroy();
		// floatButton exists only when showFloatBtn was true at creation, so removeView is limited
		// to that case.
		if (showFloatBtn) {
			mWindowManager.removeView(floatButton);
		}
		// 强制结束服务进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The menu dialog is built from the application context. Its content view is inflated lazily
	 * in onCreate on the first show, so floatMenu and the item views are null until then.
	 */
	class MyMenuDialog extends Dialog {

		public MyMenuDialog(Context context) {
			super(context);
		}

		/**
		 * 利用layout文件定义Dialog的布局 , 即确定Dialog的位置
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			getWindow().setType(2003);// 设置window type

			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
			floatMenu = inflater
					.inflate(R.layout.fc_popwind, null);
			// Item views are looked up only after floatMenu is inflated, and updateMenuState runs
			// again here because the earlier call in show found every view still null.
			setupMenuView(emuType);
			updateMenuState();
			this.setContentView(floatMenu);

			/* 监听菜单Dialog的Back键和Menu键取消事件 */
			this.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					int code = event.getKeyCode();
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MENU)) {
						// Returning false lets the dialog's own key handling go on, so Back still
						// cancels the cancelable dialog.
						showMenu(false);
					}
					return false;
				}
			});

			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Touching outside, Back and item taps all end here, which brings the floating
					// button back.
					showMenu(false);
				}
			});

			Window dialogWindow = this.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();

			// With bottom gravity, y counts up from the bottom edge, so -20 moves the dialog 20
			// pixels lower than the default position.
			lp.y = -20; // 新位置Y坐标
			dialogWindow.setGravity(android.view.Gravity.BOTTOM);
			dialogWindow.setAttributes(lp);
			dialogWindow.setBackgroundDrawableResource(R.drawable.game_popwnd_bg);
		}

		@Override
		public void show() {
			// Refreshes icons and labels from the flags before each display, picking up
			// MSG_GAME_CONFIG changes and the orientation sampled in showMenu.
			updateMenuState();
			super.show();
		}
	}

	void setupMenuView(String type) {
		floatMenu.setBackgroundResource(R.drawable.game_popwnd_bg);

		restart = floatMenu.findViewById(R.id.ll_restart);
		saveState = floatMenu.findViewById(R.id.ll_save_game);
		loadState = floatMenu.findViewById(R.id.ll_load_game);
		sound = floatMenu.findViewById(R.id.ll_set_sound_state);
		orientation = floatMenu.findViewById(R.id.ll_set_orientation);
		stretch = floatMenu.findViewById(R.id.ll_set_display);
		// Screenshot and extra key have no view in this layout, so setListenerIfExists skips them
		// and they never receive clicks.
		screenshot = null;
		extrakey = null;
		virtualpad = floatMenu.findViewById(R.id.ll_virtualpad);
		cheat = floatMenu.findViewById(R.id.ll_cheat);
		advance = floatMenu.findViewById(R.id.ll_advance);
		close = floatMenu.findViewById(R.id.ll_close_game);
		changedisc = floatMenu.findViewById(R.id.ll_change_disc);
		speedup = floatMenu.findViewById(R.id.ll_speedup);

		imvOrient = (ImageView) floatMenu.findViewById(R.id.iv_set_orient);
		imvSound = (ImageView) floatMenu.findViewById(R.id.iv_set_sound_state);
		imvSpeedup = (ImageView) floatMenu.findViewById(R.id.iv_speedup);
		imvScreenshot = null;
		
		txtvOrient = (TextView) floatMenu.findViewById(R.id.tv_set_orient);
		txtvSpeedup = (TextView) floatMenu.findViewById(R.id.tv_speedup);
		txtvStretch = (TextView) floatMenu.findViewById(R.id.tv_stretch);
		
		setListenerIfExists(restart);
		setListenerIfExists(saveState);
		setListenerIfExists(loadState);
		setListenerIfExists(sound);
		setListenerIfExists(orientation);
		setListenerIfExists(stretch);
		setListenerIfExists(screenshot);
		setListenerIfExists(extrakey);
		setListenerIfExists(virtualpad);
		setListenerIfExists(cheat);
		setListenerIfExists(advance);
		setListenerIfExists(close);
		setListenerIfExists(changedisc);
		setListenerIfExists(speedup);
	}

	/**
	 * Views missing from the layout come back null from findViewById and are skipped, so a layout
	 * may leave out any item.
	 */
	private void setListenerIfExists(View v) {
		if (v != null) {
			v.setBackgroundResource(R.drawable.slt_layout_focus);
			v.setOnClickListener(itemsOnClick);
			v.setFocusable(true);
			v.setClickable(true);
		}
	}

	/**
	 * Each control shows the action a tap would take, not the current state: when isSpeedup is
	 * true the item offers normal speed, and when landscape it offers portrait.
	 */
	final void updateMenuState() {
		if (imvSound != null) {
			if (isSoundOn) {
				imvSound.setImageResource(R.drawable.slt_game_soundon);
			} else {
				imvSound.setImageResource(R.drawable.slt_game_soundoff);
			}
		}
		
		if (imvSpeedup != null) {
			if (isSpeedup) {
				imvSpeedup.setImageResource(R.drawable.slt_game_speednormal);
			} else {
				imvSpeedup.setImageResource(R.drawable.slt_game_speedup);
			}
		}

		if (imvOrient != null) {
			if (isLandscape) {
				imvOrient.setImageResource(R.drawable.slt_game_portrait);
				txtvOrient.setText(R.string.gamePortrait);
			} else {
				imvOrient.setImageResource(R.drawable.slt_game_landscape);
				txtvOrient.setText(R.string.gameLandscape);
			}
		}

		if (imvScreenshot != null) {
			if (isLandscape) {
				imvScreenshot.setImageResource(R.drawable.slt_game_screenshot);
			} else {
				imvScreenshot.setImageResource(R.drawable.slt_game_screenshot_port);
			}
		}

		if (txtvSpeedup != null) {
			if (isSpeedup) {
				txtvSpeedup.setText(getText(R.string.gameNormalSpeed));
			} else {
				txtvSpeedup.setText(getText(R.string.gamespeedup));
			}
		}
	}

	/**
	 * Ids not listed here map to 0 in itemsOnClick; 8 and 9 are the codes that open the state
	 * dialog for load and save.
	 */
	private void initCmdMap() {
		cmdMap.put(R.id.ll_restart, 2);
		cmdMap.put(R.id.ll_save_game, 9);
		cmdMap.put(R.id.ll_load_game, 8);
		cmdMap.put(R.id.ll_set_sound_state, 14);
		cmdMap.put(R.id.ll_set_orientation, 15);
		cmdMap.put(R.id.ll_set_display, 5);
		cmdMap.put(R.id.ll_virtualpad, 20);
		cmdMap.put(R.id.ll_cheat, 17);
		cmdMap.put(R.id.ll_advance, 11);
		cmdMap.put(R.id.ll_close_game, 3);
		cmdMap.put(R.id.ll_change_disc, 16);
		cmdMap.put(R.id.ll_speedup, 18);
	}

	final void sendBroadcastIntent(Intent intent) {
		// Sets the action on the caller's own Intent, and the caller is expected to have already
		// put its EmuCmd extra.
		intent.setAction(GamePopupMenuSrv.ACTION_NAME);
		sendBroadcast(intent);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();

			int id = v.getId();

			// For example, tapping ll_set_sound_state gives 14: EmuCmd 14 is broadcast, isSoundOn
			// flips, the icon is redrawn and the menu stays open.
			cmdSelected = cmdMap.get(id, 0);
			
			if (cmdSelected == 8) { // 读取进度
				stateDialog.showStateDlg(false, emuType, romPath);
			} else if (cmdSelected == 9) { // 保存进度
				stateDialog.showStateDlg(true, emuType, romPath);
			} else {
				intent.putExtra("EmuCmd", cmdSelected);
				sendBroadcastIntent(intent);
			}

			// Sound, speed and orientation are toggled locally and the menu stays open, and
			// display (5) only refreshes. Every other code, including save and load, hides the
			// menu.
			if (cmdSelected == 14) { // 声音状态为模拟器菜单完全可以确定的情况
				isSoundOn = !isSoundOn;
				updateMenuState();
			} else if (cmdSelected == 18) {
				isSpeedup = !isSpeedup;
				updateMenuState();
			} else if (cmdSelected == 15) {
				isLandscape = !isLandscape;
				updateMenuState();
			} else if (cmdSelected == 5) {
				updateMenuState();
			} else {
				showMenu(false);
			}
		}
	};

	EmuStateDialog.onStateDialogListener stateListener = new EmuStateDialog.onStateDialogListener() {

		@Override
		public void onSelectState(boolean isSave, int index, String ssPath) {
			// The slot is looked up by emulator type, ROM path and index; if it is null, nothing
			// is broadcast.
			StateSlot slotState = EmuStates.getSlotState(null, emuType, romPath, index);
			if (slotState != null) {
				Intent intent = new Intent();
				// A save sends EmuCmd 9 and a load sends EmuCmd 8, the same codes itemsOnClick
				// uses to open the dialog.
				if (isSave) {
					intent.putExtra("EmuCmd", 9);
				} else {
					intent.putExtra("EmuCmd", 8);
				}
				// For every emulator type, EmuData carries the slot's statePath.
				if (emuType.equals("PSP")) {
					if (isSave) {
						intent.putExtra("EmuData", slotState.statePath);
					} else {
						intent.putExtra("EmuData", slotState.statePath);
					}
				} else if (emuType.equals("FC")
						|| emuType.equals("SFC")
						|| emuType.equals("GBC")
						|| emuType.equals("GBA")
						|| emuType.equals("MD")
						|| emuType.equals("NGP")
						|| emuType.equals("PCE")
						|| emuType.equals("PS")) {
					intent.putExtra("EmuData", slotState.statePath);
				} else {
					intent.putExtra("EmuData", slotState.statePath);
				}
				sendBroadcastIntent(intent);
			}
		}

		@Override
		public void onCancelState() {

		}

	};

}
