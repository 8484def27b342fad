/*
 * Runs one arcade emulator session: onCreate reads the ROM path, start mode and netplay flags from
 * the launching intent, picks one of three render surfaces as fbaView, and enterGame loads or
 * resumes the game on a worker thread. Key, motion and device-listener input are folded into the
 * per-player bitmasks in AppConfig.mInputData, which onFrameUpdate hands to FbaEmu each frame.
 * Once a NetPlayService link reports connected, onFrameUpdate takes both players' keys from the
 * netplay frame buffer instead. Link events reach the UI thread as messages on netPlayHandler.
 * Menus, dialogs and the "GameMenuAct.action" broadcast pause the emulator and turn choices into
 * fbaView calls.
 */
package com.zenverex.emu.fba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CG.WlanGame.common.Common;
import com.zenverex.device.DeviceListenerBase;
import com.zenverex.device.DeviceUtils;
import com.zenverex.emu.afba.AgentApp;
import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.DeviceListActivity;
import com.zenverex.emu.afba.GameCheat;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.afba.GameListAct;
import com.zenverex.emu.afba.GameSettingCombiKey;
import com.zenverex.emu.afba.GameSettingScreen;
import com.zenverex.emu.afba.OptionAct;
import com.zenverex.emu.afba.R;
import com.zenverex.emu.common.IGamepad;
import com.zenverex.emu.common.NetPlayFrameBuffer;
import com.zenverex.emu.common.NetPlayService;
import com.zenverex.emu.common.WlanGameActivity;
import com.zenverex.emu.common.WlanGameStream;
import com.zenverex.emu.common.Wrapper;
import com.zenverex.emu.input.HeadsetPlugReceiver;
import com.zenverex.emu.input.SoftwareInputView;
import com.zenverex.emu.ui.EmuMenuDlg;
import com.zenverex.emu.ui.EmuMenuVR;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.gamesir.service.CodeReceiverHelper;
import com.zenverex.input.FloatingButton;
import com.zenverex.input.Joystick;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * The static self field points at the most recently created instance so code outside the activity
 * can reach it; fbaView, netPlayService and the input flags are shared between the UI thread and
 * the threads that call onFrameUpdate and enterGame.
 */
public class FbaActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; the three Bluetooth codes are matched in
	 * onActivityResult, and the menu activity uses request code 0.
	 */
	private final static int REQUEST_LOAD_STATE = 11;
	private final static int REQUEST_SAVE_STATE = 12;
	private final static int REQUEST_ENABLE_BT_SERVER = 13;
	private final static int REQUEST_ENABLE_BT_CLIENT = 14;
	private final static int REQUEST_BT_DEVICE = 15;
	
	/**
	 * Listening port for the Wi-Fi server, also used to prefill an empty port field in the connect
	 * dialog.
	 */
	private final static int NETPLAY_TCP_PORT = 5369;
	/**
	 * Handler message codes set well above the 1 to 7 codes handled from NetPlayService, so the
	 * two sets cannot collide in netPlayHandler.
	 */
	private final static int MESSAGE_SYNC_CLIENT = 1000;
	private final static int MESSAGE_NEED_EXIT = 1001;

	final boolean NEW_MENU_DLG = true;
	
	/**
	 * Assigned in onCreate and never cleared here, so it keeps pointing at the last created
	 * activity.
	 */
	public static FbaActivity self = null;
	
	final public int NO_SUPPRT_ROM = -1;
	
	/**
	 * Frame counter for processTurbo; it cycles from 0 up to GameConfig.turboSpeed - 1 and drives
	 * the on/off phase of turbo buttons.
	 */
	int turbo;
	
	AudioManager audioManager;
	/**
	 * Set once in onCreate from AppConfig.renderMode; every emulator command in this class (pause,
	 * state, reset, close) goes through it.
	 */
	IEmuControl fbaView = null;
	/**
	 * Non-null from the moment a connect or listen call starts until onDisconnect or a cancelled
	 * wait dialog clears it; netPlayHandler ignores all messages while it is null.
	 */
	NetPlayService netPlayService;
	public String romPath = "";
	/**
	 * Only read when startMode is 1, where it names the state to restore right after the ROM
	 * loads.
	 */
	String statePath = null;
	
	BroadcastReceiver receiver;
	private HeadsetPlugReceiver headsetReceiver;
	public String netplayFlag;
	CodeReceiverHelper gamesirHelper;
	private Intent newIntent;
	
	/**
	 * From the "startMode" intent extra: 3 resumes the last session, 1 loads the ROM and then
	 * statePath, and any other value just loads the ROM.
	 */
	int startMode = 0;
	/**
	 * Result of the last emulator start call; a non-zero value means the load, resume or netplay
	 * start failed.
	 */
	int startRet = 0;
	/**
	 * One-shot key value queued for the next onFrameUpdate, which sends it as player 0's state for
	 * that frame and then clears it back to 0.
	 */
	int specialCtrl;
	/**
	 * Set while the inputs mapped to indexes 0 and 1 are held; both together open the menu instead
	 * of reaching the game.
	 */
	boolean selectDown;
	boolean startDown;
	ProgressDialog prgDialog = null;
	AlertDialog menuDialog;
	View menuView;
	GridView menuGrid;	
	
	int[] menu_image_array;
	String[] menu_name_array;
	
	public IGamepad gamePad;
	NetWaitDialog waitDialog;
	FloatingButton controllerWindow;
	
	TextView userName1;
	TextView userName2;
	
	View parentView;
	/**
	 * Holds the 1P and 2P name labels in seat order so getRoomSeatInfo can index them by seat
	 * number.
	 */
	TextView[] playerTextView = new TextView[2];
	
	/**
	 * Each stick maps directions to bits in the order left, right, up, down. leftRot is used when
	 * GameConfig.romOrient has bit 4 set, so pushing left sets 8 instead of 1 and pushing up sets
	 * 1 instead of 4. The right stick sets the 64 to 512 fire-button bits, so it acts as four
	 * buttons.
	 */
	private Joystick left = new FbaJoystick(1, 2, 4, 8);
	private Joystick leftRot = new FbaJoystick(8, 4, 1, 2);
	private Joystick right = new FbaJoystick(512, 64, 256, 128);
	
	/**
	 * Delay in milliseconds between automatic MESSAGE_SYNC_CLIENT posts, passed to
	 * sendMessageDelayed.
	 */
	private int autoSyncClientInterval;
	
	AliSdkUtils aliSdk;
	InputEditWindow menuWindow;
	private boolean isMore = true;
	/**
	 * Number of seat labels to fill, capped at 2 because only two labels exist.
	 */
	int seatCount;
	/**
	 * True only after netPlayHandler receives message 1; each connect method and onDisconnect
	 * reset it, and onFrameUpdate uses it to choose between local and netplay input.
	 */
	boolean isConnected = false;
	
	
	/**
	 * Shows a blocking progress dialog and does the slow start work on a new thread; every branch
	 * of that thread dismisses the dialog, and a failed ROM load also finishes the activity from
	 * there.
	 */
	void enterGame() {
		prgDialog = ProgressDialog.show(FbaActivity.this, (String)getResources().getText(R.string.prg_title), 
				(String) getResources().getText(R.string.prg_loadgame),true);
	    
		new Thread(new Runnable(){
	        public void run(){

	        	// Resets per-session input state for four players; a device ID of -1 marks a slot
	        	// with no device assigned yet.
	        	AppConfig.curPlayer = 0;
	    		AppConfig.mInputData = new int[4];
	    		AppConfig.mInputLingering = new int[4];
	    		AppConfig.devicesID = new int[4];
	    		AppConfig.devicesID[0] = AppConfig.devicesID[1] = AppConfig.devicesID[2] = AppConfig.devicesID[3] = -1;
	    		
	    		// Mode 3 skips ROM loading and asks the emulator to continue the last session; the
	    		// state file is only loaded after a successful ROM load in mode 1.
	    		if (startMode == 3)
	        	{
	        		startRet = fbaView.emuResumeLast();
	        	}
	    		else
	    		{
	    			startRet = fbaView.emuLoadRom(romPath);
	    			// On a failed load the thread dismisses the dialog, finishes the activity and
	    			// returns before any netplay setup.
	    			if (startRet != 0)
	    			{
	    				prgDialog.dismiss();
	    				finish();
	    				return;
	    			}
	    			if (startMode == 1)
	    			{
	    				startRet = fbaView.emuLoadState(statePath);
	    			}
	    		}
	    		
	    		// In a netplay game the thread first blocks on the shared setup object for as long
	    		// as its status code is 1, then runs the setup frames before reporting the scene
	    		// as loaded, so the peer is told only after setup is done.
	    		if(WlanGameActivity.isWlanGame()){
	    			synchronized (WlanGameActivity.netPlaySetup) {
	    				if (WlanGameActivity.netPlaySetup.getStatusCode() == 1) {
	    					try {
	    						WlanGameActivity.netPlaySetup.wait();
	    					} catch (InterruptedException e) {
	    						e.printStackTrace();
	    					}
	    				}
	    			}
	    			WlanGameActivity.netPlaySetup.runSetupFrames(fbaView);
	    			
		    		WlanGameActivity.sdk.ScenseLoadOK();
		    		// wait up to 10 seconds for the game to start
	    			synchronized (WlanGameActivity.gameStartLock) {
	    				// The loop waits at most 10 times for 1000 ms each, checking gameStart
	    				// before every wait. If the flag is already set no wait happens; if it is
	    				// still false after about 10 seconds, startRet becomes -1 and the shared
	    				// sdk is exited and cleared.
	    				int timeCount = 10;
	    				try {
	    					while ((!WlanGameActivity.gameStart) && (timeCount > 0)){
	    						--timeCount;
	    						WlanGameActivity.gameStartLock.wait(1000);
	    					}
	    					
	    					if(!WlanGameActivity.gameStart){
	    						Log.e("fba","wait too long for start game");
	    						startRet = -1;
	    						if (WlanGameActivity.sdk != null){
	    							WlanGameActivity.sdk.exitGame();
	    							WlanGameActivity.sdk = null;
	    						}
	    					}
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    				}
	    			}

	    			// The netplay branch does not unpause the emulator here; netPlayHandler
	    			// unpauses it when the link reports connected, while the local branch unpauses
	    			// at once.
	    			prgDialog.dismiss();
	    		}else{
	    			fbaView.emuSetPause(false);
		    		prgDialog.dismiss();
	    		}
	        }

		}).start();
	}
	
	/**
	 * 手柄按钮事件 适用于joystick
	 * AliSdk下的手柄在这个方法不能捕获
	 * @param keyCode
	 * @param e
	 * @return
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// On devices flagged by aliSdk.isAliDev, physical key-ups come through
		// AliSdkUtils.processDKey instead, so only virtual joystick events are handled here. Every
		// key-up is consumed because the method always returns true.
		if (!aliSdk.isAliDev || EmuKeyUtils.isVirtualJoyStickEvent(e)) {
			if (AppConfig.enablePhysicalKey) {
				int playerIndex = EmuKeyUtils.deviceMarktoPlayer(e);

				if (playerIndex != -1) {
					if (playerKeyUp(playerIndex, keyCode,
							EmuKeyUtils.isVirtualJoyStickEvent(e))) {
						return true;
					}
				}
			}
			
			// A Back release while the pad edit window is open closes it, leaves edit mode and
			// resumes the emulator, matching how gameSoftInput opened it.
			if (keyCode == KeyEvent.KEYCODE_BACK && menuWindow != null) {
				gamePad.setEditMode(false);
				menuWindow.dismiss();
				menuWindow = null;
				fbaView.emuSetPause(false);
			}
		}
		return true;
	}
		
	@Override
	protected void onPause() {
		// Sends status value 1 to the emulator here and 2 in onResume, and drops the key receiver
		// that onResume registered, so each pause/resume pair creates and removes exactly one.
		fbaView.emuSetStatus(1);
		aliSdk.pause();
		unregisterHeadsetPlugReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Orientation values 1 and 3 mean landscape, 2 and 4 portrait; any other value leaves
		// AppConfig.landscape unchanged before the orientation is locked.
		if(AppConfig.screenOrientation == 1||AppConfig.screenOrientation == 3){
			AppConfig.landscape = true;
		}else if(AppConfig.screenOrientation == 2||AppConfig.screenOrientation == 4){
			AppConfig.landscape = false;
		}
		AppConfig.lockScreenOrientation(this, AppConfig.screenOrientation);
		
		// Reloads the config before unpausing so changes made in settings activities apply to the
		// first resumed frame.
		fbaView.emuUpdateConfig();
		fbaView.emuSetStatus(2);
		fbaView.emuSetPause(false);
		aliSdk.resume();

		registerHeadsetPlugReceiver();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels a still-visible load dialog and unregisters the menu broadcast receiver;
		// onDisconnect runs last, and in a netplay game it also closes the emulator and finishes.
		if (prgDialog != null) {
			if (prgDialog.isShowing()) {
				prgDialog.cancel();
			}
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		if (menuWindow != null)
		{
			menuWindow.dismiss();
			menuWindow = null;
		}
		
		onDisconnect();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean retVal = true;

		// Volume keys go to the default handler so system volume control keeps working during
		// play.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
			retVal = super.onKeyDown(keyCode, e);
		else {
			boolean isDown = (e.getAction() == KeyEvent.ACTION_DOWN);
			boolean isVirtualJoyStickEvent = EmuKeyUtils.isVirtualJoyStickEvent(e);

			// On devices flagged by aliSdk.isAliDev, key presses for the game arrive through the
			// device listener, so this path only opens the menu on Menu or Back.
			if (aliSdk.isAliDev && !isVirtualJoyStickEvent) {
				if (isDown && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK))
					showMenuActivity();
			} else if (AppConfig.enablePhysicalKey) {
				int playerIndex = EmuKeyUtils.deviceMarktoPlayer(e);

				// deviceMarktoPlayer returns -1 for a device not assigned to any player; such keys
				// skip mapping and reach only the menu checks below.
				if (playerIndex != -1) {
					// Menu or Back from a device that is not saved in the key map opens the menu
					// at once; on a saved device these keys are tried as mapped game inputs first.
					if (!EmuKeyUtils.isSavedDeviceEvent(e) &&
							isDown && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK))
					{
						fbaView.emuSetPause(true);
						showMenuActivity();
						return retVal;
					}
					else if (playerKeyDown(playerIndex, keyCode,
							EmuKeyUtils.isVirtualJoyStickEvent(e))) {
						// A mapped physical press hides the on-screen pad, on the reasoning that a
						// real controller is in use.
						if (gamePad.isActive()) {
							gamePad.setActive(false);
							gamePad.postInvalidate(0);
						}
						return retVal;
					}
				}

				// For virtual joystick events only Menu opens the menu; Back from them is ignored
				// here.
				if (!isVirtualJoyStickEvent && isDown && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK))	{
					fbaView.emuSetPause(true);
					showMenuActivity();
				} else if (isVirtualJoyStickEvent && isDown
						&& (keyCode == KeyEvent.KEYCODE_MENU)) {
					fbaView.emuSetPause(true);
					showMenuActivity();
				}
			}
		}

		return retVal;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The system options menu pauses the game; onOptionsMenuClosed resumes it only when no
		// edit window is open.
		fbaView.emuSetPause(true);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers with the app-wide activity list before anything else so the activity is
		// tracked even if it finishes early below.
		AgentApp.getInstance().addActivity(FbaActivity.this);
		
		self = this;
		
		aliSdk = new AliSdkUtils(this);

		// Window features must be requested before setContentView, which happens later in the
		// render-mode branches.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		
		if (intent != null) {
			String tmpPath = intent.getStringExtra("romPath");

			// Without a usable ROM path there is nothing to run, so the game list is opened and
			// this activity finishes.
			if (tmpPath != null && !tmpPath.equals(""))
				romPath = tmpPath;
			else {
				startActivity(new Intent(this, GameListAct.class));

				finish();
				return;
			}

			startMode = intent.getIntExtra("startMode", 0);
			
			if (startMode == 1)
				statePath = intent.getStringExtra("statePath");
			
			// The presence of the "WlanGame" extra marks a streamed netplay game; its boolean
			// value says whether this side is the server. The service is built over streams from
			// WlanGameActivity.sdk, and the connected event arrives later on netPlayHandler.
			if(intent.hasExtra("WlanGame")){
				boolean isServer = intent.getBooleanExtra("WlanGame", false);
				
				Log.e("fba","oncreate isServer:" + isServer);
				
				WlanGameStream.WlanGameInputStream iStream = new WlanGameStream.WlanGameInputStream(WlanGameActivity.sdk);
				WlanGameStream.WlanGameOutputStream oStream = new WlanGameStream.WlanGameOutputStream(WlanGameActivity.sdk);
				
				netPlayService = new NetPlayService(netPlayHandler);
				netPlayService.iostreamConnect(iStream, oStream, isServer);
				isConnected= false;
			}else{
				// Outside a streamed netplay game any leftover shared sdk session is exited so it
				// cannot affect this run.
				if(WlanGameActivity.sdk != null){
					WlanGameActivity.sdk.exitGame();
					WlanGameActivity.sdk = null;
				}
			}

			netplayFlag = getIntent().getStringExtra("flag");
			
			LayoutInflater layoutInflater = LayoutInflater.from(this);

			// Render mode 0 uses a plain view, 1 a GL surface and 2 a VR GL surface; each branch
			// inflates its own layout and initialises the view it stores in fbaView.
			if (AppConfig.renderMode == 0) {
				parentView = layoutInflater.inflate(R.layout.emulator, null);
				setContentView(parentView);

				FbaView gameView = (FbaView) findViewById(R.id.gameView);
				fbaView = gameView;
				gameView.Initialise();
			} else if (AppConfig.renderMode == 1) {
				parentView = layoutInflater.inflate(R.layout.emulator_mygl, null);
				setContentView(parentView);

				FbaGLSurface glSurface = (FbaGLSurface) findViewById(R.id.gameGLSurface);
				fbaView = glSurface;
				glSurface.Initialise();
			} else if (AppConfig.renderMode == 2) {
				parentView = layoutInflater.inflate(R.layout.emulator_glvr, null);
				setContentView(parentView);

				FbaGLSurfaceVR vrSurface = (FbaGLSurfaceVR) findViewById(R.id.gameGLSurface);
				fbaView = vrSurface;
				vrSurface.Initialise();
			}

			SoftwareInputView padView = (SoftwareInputView) parentView.findViewById(R.id.gamePad);
			// Netplay flag "3" switches the pad to the room style: showBtn bits 1, 2 and 4 become
			// the three visibility flags, and the player name labels are filled.
			if(netplayFlag != null && netplayFlag.equals("3")){
				padView.setDrawType(true);
				padView.setDrawType((WlanGameActivity.showBtn & 1) > 0, (WlanGameActivity.showBtn & 2) > 0, (WlanGameActivity.showBtn & 4) > 0);
				
				userName1 = (TextView)parentView.findViewById(R.id.userName1);
				userName2 = (TextView)parentView.findViewById(R.id.userName2);
				
				playerTextView[0] = userName1;
				playerTextView[1] = userName2;
				seatCount = Common.getBusinessCenter().getSeats();
				if(seatCount > 2){
					seatCount = 2;
				}
				getRoomSeatInfo(seatCount);
			}

			gamePad = (IGamepad) findViewById(R.id.gamePad);

			// The per-game ini under CONFIG_PATH is named after the ROM file without extension and
			// loaded before the pad is laid out, since the pad reads GameConfig.
			FbaEmu.getMaxPlayer(AppConfig.getNameNoExt(romPath));
			GameConfig.loadGameConfig(FbaActivity.this, AppConfig.CONFIG_PATH
					+ AppConfig.getNameNoExt(romPath) + ".ini", 1);
			
			// With the old pad style and auto layout the button count comes from the ROM;
			// otherwise the pad is always laid out with 6 buttons.
			if(AppConfig.bOldPadStyle && AppConfig.bAutoLayoutBtn){
				int btnCount = FbaEmu.getBtnCount(AppConfig.getNameNoExt(romPath));
				gamePad.Initialise(getWindowManager().getDefaultDisplay(), getPackageName(), parentView, btnCount);
			}else{
				gamePad.Initialise(getWindowManager().getDefaultDisplay(), getPackageName(), parentView, 6);
			}
			
			gamePad.setActive(AppConfig.enablePad);

			// Listens for "GameMenuAct.action" broadcasts, which this activity also sends itself;
			// the receiver is unregistered in onDestroy.
			IntentFilter filter = new IntentFilter();
			filter.addAction("GameMenuAct.action");
			receiver = new MyBroadcastReciver();
			registerReceiver(receiver, filter);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			createMenuDialog();

			enterGame();

			// A non-zero start result shows a toast and finishes; otherwise the orientation is
			// derived and locked with the same 1/3 and 2/4 rule as onResume.
			if (startRet != 0) {
				Toast.makeText(this, R.string.file_not_support,
						Toast.LENGTH_SHORT).show();

				finish();
			} else {
				if(AppConfig.screenOrientation == 1 || AppConfig.screenOrientation == 3){
					AppConfig.landscape = true;
				}else if(AppConfig.screenOrientation == 2 || AppConfig.screenOrientation == 4){
					AppConfig.landscape = false;
				}
				AppConfig.lockScreenOrientation(this, AppConfig.screenOrientation);
			}
		} else {
			startActivity(new Intent(this, GameListAct.class));

			finish();
		}

	}
	
	/**
	 * For each seat below seatCount, fills the label with "1P (name )" for seat 0 and "2P (name )"
	 * for any other seat, or a waiting text when the seat is empty.
	 */
	private void getRoomSeatInfo(int seatCount){
		for(short i = 0; i < seatCount; i++){
			if(!Common.getBusinessCenter().getSeatEmpty(i)){
				String name = Common.getBusinessCenter().getPlayerAccountByIndex(i);
				Log.e("fba","user " + i + name);
				
				if(i == 0){
					playerTextView[i].setText("1P (" + name + " )");
				}else{
					playerTextView[i].setText("2P (" + name + " )");
				}
				
				Common.getBusinessCenter().getPlayerAccountIDByIndex(i);
			}else{
				playerTextView[i].setText("等待加入中");
			}
		}
	}	
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a placeholder item so the system menu key has something to open; onMenuOpened then
		// shows the menu activity and returns false so the system menu itself stays hidden.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuActivity();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatches on the item's resource ID; the screen and combination-key settings are
		// started for result with request code 0, which onActivityResult routes to its EmuCmd
		// switch.
		super.onOptionsItemSelected(item);

		int i = item.getItemId();
		if (i == R.id.gameScreen) {
			Intent intent = new Intent();
			intent.setClass(FbaActivity.this, GameSettingScreen.class);
			startActivityForResult(intent, 0);
		} else if (i == R.id.gameCombiKey) {
			Intent intent = new Intent();
			intent.setClass(FbaActivity.this, GameSettingCombiKey.class);
			startActivityForResult(intent, 0);
		}else if (i == R.id.gameSoftInput) {
			// The edit window is created once and reused; Back in onKeyUp and its own OK/Cancel
			// buttons dismiss it and null the field.
			if (menuWindow == null)
				menuWindow = new InputEditWindow(FbaActivity.this);
				
			menuWindow.showAtLocation((View) FbaActivity.this.findViewById(R.id.gameMain),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			gamePad.setEditMode(true);
			fbaView.emuSetPause(true);
		} else if(i == R.id.gameSysSetting) {
			Intent intent = new Intent();
			intent.setClass(FbaActivity.this, OptionAct.class);
			startActivity(intent);
		} else if (i == R.id.gameClose) {
			if (menuWindow != null)
			{
				menuWindow.dismiss();
				menuWindow = null;
			}
			
			fbaView.onClose();
			//作弊用的临时文件
			File file = new File(AppConfig.TMP_PATH + "tmpcheat.ini");
			if (file.exists()) {
				file.delete();
			}
		} else if (i == R.id.gameCheat) {
			File file = new File(AppConfig.CHEAT_PATH
					+ AppConfig.getNameNoExt(romPath) + ".ini");
			File fileTemp = new File(AppConfig.TMP_PATH + "tmpcheat.ini");
			// The cheat screen opens if either the per-ROM cheat ini or the temporary cheat file
			// exists; with neither, only a toast is shown.
			if (!file.exists() && !fileTemp.exists()) {
				Toast.makeText(this, R.string.no_cheat_file,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(FbaActivity.this, GameCheat.class);
				startActivity(intent);
			}
		}

		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Resumes only when no edit window is open, because edit mode keeps the game paused until
		// OK, Cancel or Back.
		if (menuWindow == null)
			fbaView.emuSetPause(false);

		super.onOptionsMenuClosed(menu);
	}

	/**
	 * getMappedKey turns a key code into an input index or -1. Indexes 0 and 1 are tracked as
	 * held; when both are held the menu opens, both flags reset and nothing reaches the game.
	 * Example: hold index 0, press index 1, and the menu opens instead of a game input. Any other
	 * mapped index ORs its bit into the player's mask and marks turbo on for that bit.
	 */
	private boolean playerKeyDown(int playerIndex, int keyCode,
			boolean isJoyStick) {
		boolean processed = false;

		int inputIndex = AppConfig.getMappedKey(keyCode, playerIndex, isJoyStick);

		if (inputIndex == 0) {
			selectDown = true;
		} else if (inputIndex == 1) {
			startDown = true;
		}

		if (selectDown && startDown) {
			startDown = false;
			selectDown = false;

			showMenuActivity();
			processed = true;
		} else {
			if (inputIndex != -1) {
				AppConfig.log("keydown:" + inputIndex);
				
				// Bit 4 of romOrient selects the rotated key table, so directions follow a rotated
				// screen; the same table must be used on key-up to clear the same bit.
				if ((GameConfig.romOrient & 4) != 0)
				{
					AppConfig.mInputData[playerIndex] |= AppConfig.keyMapValueRot[inputIndex];
					GameConfig.setTurboKeyOn(AppConfig.keyMapValueRot[inputIndex], true);
				}	
				else
				{
					AppConfig.mInputData[playerIndex] |= AppConfig.keyMapValue[inputIndex];
					GameConfig.setTurboKeyOn(AppConfig.keyMapValue[inputIndex], true);
				}

				processed = true;
			}
		}

		return processed;
	}

	private boolean playerKeyUp(int playerIndex, int keyCode,
			boolean isJoyStick) {
		boolean processed = false;

		// Any key-up clears both held flags, so the menu combination works only while both inputs
		// are held together.
		selectDown = startDown = false;

		int inputIndex = AppConfig.getMappedKey(keyCode, playerIndex, isJoyStick);

		if (inputIndex != -1) {
			AppConfig.log("keyup:" + inputIndex);
			
			if ((GameConfig.romOrient & 4) != 0)
			{
				// Clears only this input's bit, leaving other held keys and joystick bits in the
				// mask untouched.
				AppConfig.mInputData[playerIndex] &= ~AppConfig.keyMapValueRot[inputIndex];
				GameConfig.setTurboKeyOn(AppConfig.keyMapValueRot[inputIndex], false);
			}	
			else
			{
				AppConfig.mInputData[playerIndex] &= ~AppConfig.keyMapValue[inputIndex];
				GameConfig.setTurboKeyOn(AppConfig.keyMapValue[inputIndex], false);
			}

			processed = true;
		}

		return processed;
	}

	/**
	 * Uses AppConfig.lastRomPath rather than romPath; returns a file URL for the ROM's .htm page
	 * under INFO_PATH, or the bundled search page when that file is absent.
	 */
	String findGameInfoFile() {
		String nameNoExt = AppConfig.getNameNoExt(AppConfig.lastRomPath);
		String filePath = AppConfig.INFO_PATH + nameNoExt + ".htm";
		File file = new File(filePath);

		if (file.exists())
			return AppConfig.filePathToURL(filePath);

		return "file:///android_asset/search.htm";
	}

	/**
	 * The list order fixes which: 0 Wi-Fi server, 1 Wi-Fi client dialog, 2 Bluetooth server, 3
	 * Bluetooth client, 4 disconnect.
	 */
	void showNetplayMenu() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					onWifiServer();
				} else if (which == 1) {
					showDialog(DIALOG_WIFI_CONNECT);
				} else if (which == 2) {
					// When Bluetooth is off, checkBluetoothEnabled asks the system to enable it
					// and returns false; onActivityResult then starts the server or client if the
					// user agrees.
					if (checkBluetoothEnabled(REQUEST_ENABLE_BT_SERVER))
						onBluetoothServer();
				} else if (which == 3) {
					if (checkBluetoothEnabled(REQUEST_ENABLE_BT_CLIENT))
						onBluetoothClient();
				} else if (which == 4) {
					onDisconnect();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = {
				getResources().getString(R.string.netWifiServer),
				getResources().getString(R.string.netWifiClient),
				getResources().getString(R.string.netBTServer),
				getResources().getString(R.string.netBTClient),
				getResources().getString(R.string.netDisconnect) };
		builder.setTitle(R.string.netplayTitle);
		builder.setItems(items, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Builds the in-game grid menu once; the image and name arrays are parallel, and a tapped
	 * position selects save, load, screen mode, restart or close in that order.
	 */
	private void createMenuDialog() {
		menu_image_array = new int[] { 
				R.drawable.menu_savestate,
				R.drawable.menu_loadstate, 
				R.drawable.menu_screen,
				R.drawable.menu_restart, 
				R.drawable.menu_quit};

		menu_name_array = new String[] {
				getResources().getString(R.string.MenuSaveState),
				getResources().getString(R.string.MenuLoadState), 
				getResources().getString(R.string.gameScreen),
				getResources().getString(R.string.MenuRestartGame), 
				getResources().getString(R.string.gameClose) };
		
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.gridview_menu, null);
		
		// Returning false leaves every key to the dialog's default handling.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
			.setView(view)
			.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}});
		
		menuDialog = dialogBuilder.create();
		
		// Cancelling the dialog, for example with Back, resumes the game; a normal item tap sets
		// the pause state itself below.
		menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				fbaView.emuSetPause(false);
			}
		});
    	menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
    	menuDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Clears any selection each time the dialog opens so no item starts highlighted.
				if (menuGrid != null)
					menuGrid.setSelection(AdapterView.INVALID_POSITION);
			}
		});
    	
    	menuGrid = (GridView) view.findViewById(R.id.gridview);
		menuGrid.setNumColumns(3);
		// One-element array so the adapter can be held in a final local.
		final SimpleAdapter[] adapter = new SimpleAdapter[1];
        adapter[0] = createMenuAdapter(menu_name_array, menu_image_array);
        menuGrid.setAdapter(adapter[0]);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String gameName = menu_name_array[position];

				if (position == 0){
					fbaView.onSaveState();
				} else if (position == 1){
					fbaView.onLoadState();
				}else if (position == 2) {
					
					// The chooser saves the picked mode globally, resets the per-game config and
					// sends game cmd 11, which MyBroadcastReciver handles by reloading the
					// emulator config; both picking and cancelling resume the game.
					final String[] items = getResources().getStringArray(R.array.screen_ratio);

			    	AlertDialog.Builder builder = new AlertDialog.Builder(FbaActivity.this);
			    	builder.setTitle("请选择屏幕显示方式");
			    	builder.setCancelable(true);	  
			    	builder.setSingleChoiceItems(items, AppConfig.screenMode, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item)
						{
							AppConfig.screenMode = item;
							AppConfig.saveScreenModeConfig(FbaActivity.this);  
							
							GameConfig.reset(FbaActivity.this, AppConfig.CONFIG_PATH
									+ AppConfig.getNameNoExt(AppConfig.lastRomPath) + ".ini");        							
									
							GameConfig.screenMode = item;
							Intent intent = new Intent();
							intent.setAction("GameMenuAct.action");
							intent.putExtra("game cmd", 11);
							sendBroadcast(intent);
			
							fbaView.emuSetPause(false);
							dialog.cancel();
						}
			    	});
			    	  	
			    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							fbaView.emuSetPause(false);
							dialog.cancel();	
						}
					});
			    	  	
			    	builder.show();  	
				} else if (position == 3){
					// Restart both calls emuSpecialCtrl and queues the same value in specialCtrl,
					// so the next onFrameUpdate also sends it as player 0's key state for one
					// frame.
					fbaView.emuSpecialCtrl(4096);
					specialCtrl = 4096;
				}  else if (position == 4){
					if (menuWindow != null)
					{
						menuWindow.dismiss();
						menuWindow = null;
					}

					fbaView.onClose();
					File file = new File(AppConfig.TMP_PATH + "tmpcheat.ini");
					if (file.exists()) {
						file.delete();
					}
				}
				
				menuDialog.dismiss();

				// Runs after the item's action: save, load and screen mode leave the game paused
				// while their follow-up UI is open, and restart and close resume it.
				if(position == 0 || position == 1 || position == 2){
					fbaView.emuSetPause(true);
				}else{
					fbaView.emuSetPause(false);
				}	
			}
		});	
	}
	
	/**
	 * Builds one row per name, pairing name[i] with drawable[i] under the keys bound to the item
	 * layout's text and image views; drawable must be at least as long as name.
	 */
	private SimpleAdapter createMenuAdapter(String[] name, int[] drawable) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		String[] from = { "itemText", "itemImage" };
		int[] to = { R.id.item_text, R.id.item_image };
		for (int i = 0; i < name.length; i++) {
			Map<String, Object> tmpData = new HashMap<String, Object>();
			tmpData.put(from[0], name[i]);
			tmpData.put(from[1], drawable[i]);
			data.add(tmpData);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, from, to);
		return simperAdapter;
	}


	/**
	 * Fire buttons A to F use bits 64 through 2048. Visibility is set on the caller's thread, but
	 * the view refresh is posted to the main looper so this can be called from a non-UI thread.
	 */
	public void updateGamePad() {
		if (gamePad != null) {
			gamePad.setFireButtonVisible(64, GameConfig.akeyShow);
			gamePad.setFireButtonVisible(128, GameConfig.bkeyShow);
			gamePad.setFireButtonVisible(256, GameConfig.ckeyShow);
			gamePad.setFireButtonVisible(512, GameConfig.dkeyShow);
			gamePad.setFireButtonVisible(1024, GameConfig.ekeyShow);
			gamePad.setFireButtonVisible(2048, GameConfig.fkeyShow);
			
			new Handler(getMainLooper()).post(new Runnable() {
				public void run() {
					gamePad.updateVisible();
				}
			});
		}
	}

	/**
	 * Keeps at most one wait dialog by dismissing the previous one; the caller must still call
	 * show on the returned dialog.
	 */
	private Dialog createNetWaitDialog(CharSequence title, CharSequence message) {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}

		waitDialog = new NetWaitDialog();
		waitDialog.setTitle(title);
		waitDialog.setMessage(message);

		return waitDialog;
	}

	final void applyNetplaySettings() {}
	
	/**
	 * Asks the system to make this device discoverable only when it is not already.
	 */
	final void ensureDiscoverable() {
		if (!Wrapper.isBluetoothDiscoverable()) {
			Intent intent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			startActivity(intent);
		}
	}

	/**
	 * getIpAddress returns 0 without a Wi-Fi address and otherwise packs the address low byte
	 * first, so the bytes are taken in that order. Example: 0x0100A8C0 gives bytes C0, A8, 00, 01,
	 * which is 192.168.0.1.
	 */
	final void onWifiServer() {
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// 取得网路讯息
        WifiInfo wifiinfo = wifiMgr != null ? wifiMgr.getConnectionInfo()
                : null;
		int ipAddr = wifiinfo != null ? wifiinfo.getIpAddress() : 0;
        
		if (ipAddr == 0) {
			Toast.makeText(this, R.string.wifi_not_available, Toast.LENGTH_SHORT).show();
		} else {
			InetAddress inetAddr = null;

			try {
				inetAddr = InetAddress.getByAddress(new byte[] {
						(byte) ipAddr,
						(byte) (ipAddr >>> 8),
						(byte) (ipAddr >>> 16),
						(byte) (ipAddr >>> 24) });
			} catch (UnknownHostException ex) {
				// never
			}

			try {
				NetPlayService server = new NetPlayService(netPlayHandler);
				// tcpListen returns the port that was actually bound, and that port is shown in
				// the wait dialog; on IOException the previous service is kept and no dialog
				// appears.
				int port = server.tcpListen(inetAddr, NETPLAY_TCP_PORT);

				netPlayService = server;
                isConnected = false;
                
				createNetWaitDialog(getText(R.string.netWifiServer),
						getString(R.string.wifi_server_listening,
								inetAddr.getHostAddress(), port)).show();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Only IPv4 literals are accepted, so getByName parses the text rather than looking up a host
	 * name; anything else gives an invalid-address toast.
	 */
	final void onWifiConnect(String addr, String port) {
		InetAddress addrParam = null;

		try {
			if (InetAddressUtils.isIPv4Address(addr))
				addrParam = InetAddress.getByName(addr);
		} catch (UnknownHostException ex) {
			// never
		}

		if (addrParam == null) {
			Toast.makeText(this, R.string.invalid_ip_address,
					Toast.LENGTH_SHORT).show();
		} else {
			// A port that does not parse stays 0, and 0 or a negative value both give the
			// invalid-port toast before any service is created.
			int portParam = 0;

			try {
				portParam = Integer.parseInt(port);
			} catch (NumberFormatException ex) {
			}

			if (portParam <= 0) {
				Toast.makeText(this, R.string.invalid_port, Toast.LENGTH_SHORT)
						.show();
			} else {
				netPlayService = new NetPlayService(netPlayHandler);
				isConnected = false;
				netPlayService.tcpConnect(addrParam, portParam);
				createNetWaitDialog(getText(R.string.netWifiClient),
						getString(R.string.client_connecting)).show();
			}
		}
	}

	/**
	 * Tapping the Bluetooth wait dialog runs ensureDiscoverable; the dialog's touch handling
	 * routes the tap to that listener.
	 */
	final void onBluetoothServer() {
		try {
			NetPlayService server = new NetPlayService(netPlayHandler);
			server.bluetoothListen();

			netPlayService = server;
            isConnected = false;
            
			createNetWaitDialog(getText(R.string.netBTServer),
					getString(R.string.bluetooth_server_listening));
			waitDialog.setOnClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ensureDiscoverable();
				}
			});
			waitDialog.show();
		} catch (IOException ex) {
		}
	}

	private void onBluetoothConnect(String addr) {
		try {
			NetPlayService client = new NetPlayService(netPlayHandler);
			client.bluetoothConnect(addr);

			netPlayService = client;
			isConnected = false;
			
			createNetWaitDialog(getText(R.string.netBTClient),
					getString(R.string.client_connecting)).show();
		} catch (IOException ex) {
		}
	}

	final void onBluetoothClient() {
		startActivityForResult(new Intent(this, DeviceListActivity.class),
				REQUEST_BT_DEVICE);
	}

	/**
	 * Clears isConnected first so onFrameUpdate falls back to local input, then stops auto sync
	 * and closes the link; in a streamed netplay game it also closes the emulator and finishes.
	 * Exceptions are only printed.
	 */
	final void onDisconnect() {
		try {
			isConnected = false;
			
			if (netPlayService != null) {
				stopAutoSyncClient();
				netPlayService.disconnect();
				netPlayService = null;
				
				AppConfig.log("onDisconnect");
				if(WlanGameActivity.isWlanGame()){
					fbaView.onClose();
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses, writes the current state to the shared temp file, applies the restart control value
	 * and resumes, then sends the file's bytes to the peer. The temp file is deleted afterwards
	 * whether or not the send worked.
	 */
	final void onNetPlaySync() {
		File stateFile = getTempStateFile();
		
		try {
			AppConfig.log("onNetPlaySync");
			
			fbaView.emuSetPause(true);
			
			FbaEmu.saveState(stateFile.getAbsolutePath());

			fbaView.emuSpecialCtrl(4096);
			fbaView.emuSetPause(false);

			netPlayService.sendSavedState(readFile(stateFile));
		} catch (IOException ex) {
		}

		stateFile.delete();
	}

	/**
	 * Each MESSAGE_SYNC_CLIENT reschedules itself in netPlayHandler, so auto sync repeats until
	 * stopAutoSyncClient removes the pending message.
	 */
	final void startAutoSyncClient() {
		netPlayHandler.sendMessageDelayed(netPlayHandler.obtainMessage(MESSAGE_SYNC_CLIENT),autoSyncClientInterval);
	}

	private void stopAutoSyncClient() {
		netPlayHandler.removeMessages(MESSAGE_SYNC_CLIENT);
	}

	/**
	 * Created during construction on the main thread, so it runs there. Every message is dropped
	 * while netPlayService is null, including link events that arrive after a disconnect.
	 */
	private Handler netPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (netPlayService == null)
				return;
			
			switch (msg.what) {
			// Connected: marks the link live, clears the frame buffer so no stale frames are used,
			// and closes the wait dialog.
			case 1: // connected
				Log.i("fba","handler MESSAGE_CONNECTED");
				isConnected = true;
				applyNetplaySettings();
				
				netPlayService.frameBuffer.reset();
				
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}

				// A streamed netplay game was left paused by enterGame, so it resumes here; other
				// links apply the restart control value instead.
				if(WlanGameActivity.isWlanGame()){
					fbaView.emuSetPause(false);
				}else{
					fbaView.emuSpecialCtrl(4096);
				}

				Log.i("fba","MESSAGE_CONNECTED sendMessageReply");
				// Replies to each handled message from the link so the service can continue.
				netPlayService.sendMessageReply();
				break;

			case 3:
				netPlayService.sendMessageReply();
				break;

			case 4: // reset ROM
				AppConfig.log("handler MESSAGE_RESET_ROM");

				fbaView.emuSpecialCtrl(4096);
				netPlayService.sendMessageReply();
				break;

			// Saved state from the peer is written to the temp file, which is deleted in the
			// finally block even if the write fails; the reply is sent in either case.
			case 5: // saved state received
				AppConfig.log("handler MESSAGE_SAVED_STATE");

				File stateFile = getTempStateFile();
				try {
					writeFile(stateFile, (byte[]) msg.obj);

					fbaView.emuSetPause(true);
					fbaView.emuSpecialCtrl(4096);
					fbaView.emuSetPause(false);
				} catch (IOException ex) {
				} finally {
					stateFile.delete();
				}

				netPlayService.sendMessageReply();
				break;

			// onDisconnect nulls the service, so later link messages are ignored; arg1 picks the
			// toast: 1 connect failed, 2 protocol mismatch, anything else connection closed.
			case 2: // disconnected
				AppConfig.log("handler MESSAGE_DISCONNECTED");
				onDisconnect();

				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}

				int invalueResId = R.string.connection_closed;
				
				switch (msg.arg1) {
				case 1:
					invalueResId = R.string.connect_failed;
					break;
				case 2:
					invalueResId = R.string.protocol_incompatible;
					break;
				}

				Toast.makeText(FbaActivity.this, invalueResId, Toast.LENGTH_LONG)
						.show();
				break;

			// Syncs only while this window has focus, but reschedules either way so syncing picks
			// up again after focus returns.
			case MESSAGE_SYNC_CLIENT:
				AppConfig.log("handler MESSAGE_SYNC_CLIENT");
				
				if (hasWindowFocus()) {
					onNetPlaySync();
				}

				startAutoSyncClient();
				break;

			// Messages 6 and 7 come from onFrameUpdate's victory check. Each shows a modal result
			// dialog with the game paused; its only button finishes the activity.
			case 6:
				Dialog dialog = new AlertDialog.Builder(FbaActivity.this)
				.setMessage("挑战成功！")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FbaActivity.this.finish();
					}})
					.create();
				
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
			        @Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			            // Swallows the first Back press (repeat count 0), so with cancelling also
			            // disabled the dialog can only be closed with its button.
			            if (keyCode == KeyEvent.KEYCODE_BACK  
			                    && event.getRepeatCount() == 0) {  
			                return true;
			            } else {  
			                return false;  
			            }  
			        }  
				
			    });
				dialog.show();
				fbaView.emuSetPause(true);
				break;
				
			case 7:
				Dialog dialog1 = new AlertDialog.Builder(FbaActivity.this)
				.setMessage("挑战失败！")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FbaActivity.this.finish();
					}})
					.create();
				
				dialog1.setCancelable(false);
				dialog1.setCanceledOnTouchOutside(false);
				
				dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {  
			        @Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			            if (keyCode == KeyEvent.KEYCODE_BACK  
			                    && event.getRepeatCount() == 0) {  
			                return true;
			            } else {  
			                return false;  
			            }  
			        }  
				
			    });
				dialog1.show();
				fbaView.emuSetPause(true);
				break;
			}
		}
	};

	/**
	 * Packs the player number above bit 16 and keeps the low 16 bits of the key state. Example:
	 * player 2 and key state 0x41 give 0x20041.
	 */
	private static int makeKeyStates(int keyState, int player) {
		return ((player << 16) | (keyState & 0xffff));
	}

	/**
	 * Opens the VR menu in render mode 2 and the normal menu otherwise, with no transition
	 * animation; its choices come back through onActivityResult as an "EmuCmd" extra.
	 */
	public void showMenuActivity() {
		Intent intent = new Intent();
		if (AppConfig.renderMode == 2) {
			intent.setClass(FbaActivity.this, EmuMenuVR.class);
		} else {
			intent.setClass(FbaActivity.this, EmuMenuDlg.class);
		}
		intent.putExtra("EmuType", "ARCADE");
		intent.putExtra("RomPath", romPath);
		
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
	}

	/**
	 * Toggles the grid menu on the main thread and pauses while it is shown.
	 */
	void switchMenuDialog() {
		new Handler(getMainLooper()).post(new Runnable() {
			public void run() {
				if (menuDialog != null) {
					if (menuDialog.isShowing()) {
						menuDialog.dismiss();
						fbaView.emuSetPause(false);
					} else {
						fbaView.emuSetPause(true);
						menuDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Posts to the main thread and touches the pad only when its active state actually changes.
	 */
	public void showVirtualPad(final boolean show) {
		new Handler(getMainLooper()).post(new Runnable() {
			public void run() {
				if (!show && gamePad.isActive()) {
					gamePad.setActive(false);
					gamePad.postInvalidate(0);
				} else if (show && !gamePad.isActive()) {
					gamePad.setActive(true);
					gamePad.postInvalidate(0);
				}
			}
		});
	}

	/**
	 * Turbo buttons are held while the counter is non-zero and released when it wraps to 0.
	 * Example: with turboSpeed 4 the counter runs 1, 2, 3, 0, so a turbo button is on for three
	 * frames and off for one. Only the current player's mask is changed, and only for buttons that
	 * are both turbo-enabled and clicked.
	 */
	private void processTurbo() {
		turbo++;
		if (turbo >= GameConfig.turboSpeed)
			turbo = 0;

		int inputData = AppConfig.mInputData[AppConfig.curPlayer];

		if (GameConfig.ekeyTurbo && GameConfig.eTurboClicked) {
			if (turbo != 0)
				inputData |= GameConfig.ekey;
			else
				inputData &= ~GameConfig.ekey;
		}

		if (GameConfig.fkeyTurbo && GameConfig.fTurboClicked) {
			if (turbo != 0)
				inputData |= GameConfig.fkey;
			else
				inputData &= ~GameConfig.fkey;
		}

		if (GameConfig.isTurboKeyEnableAndClicked(64)) {
			if (turbo != 0)
				inputData |= GameConfig.akey;
			else
				inputData &= ~GameConfig.akey;
		}

		if (GameConfig.isTurboKeyEnableAndClicked(128)) {
			if (turbo != 0)
				inputData |= GameConfig.bkey;
			else
				inputData &= ~GameConfig.bkey;
		}

		if (GameConfig.isTurboKeyEnableAndClicked(256)) {
			if (turbo != 0)
				inputData |= GameConfig.ckey;
			else
				inputData &= ~GameConfig.ckey;
		}

		if (GameConfig.isTurboKeyEnableAndClicked(512)) {
			if (turbo != 0)
				inputData |= GameConfig.dkey;
			else
				inputData &= ~GameConfig.dkey;
		}

		AppConfig.mInputData[AppConfig.curPlayer] = inputData;
	}

	/**
	 * In a netplay game a positive victory result posts message 6 when its side matches this
	 * device's role, where result 1 means the server and any other positive value the client, and
	 * posts message 7 otherwise. Example: result 2 on the client gives 6. The return value is
	 * always 0.
	 */
	public int onFrameUpdate(int frameIndex) {
		if(WlanGameActivity.isInGame()){
			int ret = WlanGameActivity.netPlaySetup.checkVictory();
			if(ret > 0){
				if((ret == 1 ? true : false) == netPlayService.isServer()){
					Message msg = netPlayHandler.obtainMessage(6);
					msg.sendToTarget();
				}else{
					Message msg = netPlayHandler.obtainMessage(7);
					msg.sendToTarget();
				}
			}
		}
		
		// Local play covers no service and a service that has not connected yet: turbo is applied,
		// then all four players' masks go to the emulator.
		if (netPlayService == null || !isConnected) {
			processTurbo();

			for (int playerIndex = 0; playerIndex < 4; playerIndex++)
				FbaEmu.setKeyState(playerIndex, AppConfig.mInputData[playerIndex]);

			// A queued special control overrides player 0 for one frame and clears the current
			// player's mask so no held key carries over.
			if( specialCtrl > 0){
				AppConfig.mInputData[AppConfig.curPlayer] = 0;
				FbaEmu.setKeyState(0, specialCtrl);
				specialCtrl = 0;
			}

		} else {
			try {
				// Sends this frame's index, then takes the next pair of keys from the frame buffer
				// and releases the frame after copying both values.
				netPlayService.sendFrameUpdate(frameIndex);
				
				NetPlayFrameBuffer.Frame frame = netPlayService.frameBuffer.obtainKeys();
				
				int playerInput1 = frame.key1;
				int playerInput2 = frame.key2;
				frame.release();
				
				// Checked again because onDisconnect on the UI thread can clear these fields while
				// this runs. The server maps key1 to player 0 and key2 to player 1, and the client
				// swaps them.
				if (netPlayService != null && isConnected){
					if (netPlayService.isServer()) {
						FbaEmu.setKeyState(0, playerInput1);
						FbaEmu.setKeyState(1, playerInput2);
					} else {
						FbaEmu.setKeyState(1, playerInput1);
						FbaEmu.setKeyState(0, playerInput2);
					}
				}
			} catch (Exception e) {
				Log.e("fba", "onFrameUpdate exception:" + e.toString());
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Handles two result kinds: the Bluetooth request codes first, then an "EmuCmd" extra carried
	 * by any result with data, which is how the menu activity sends its choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_ENABLE_BT_SERVER:
			if (resultCode == Activity.RESULT_OK)
				onBluetoothServer();
			break;
		case REQUEST_ENABLE_BT_CLIENT:
			if (resultCode == Activity.RESULT_OK)
				onBluetoothClient();
			break;
		case REQUEST_BT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// The device list activity returns the picked Bluetooth address in its extras, and
				// that address starts the client connection.
				Bundle extras = data.getExtras();
				onBluetoothConnect(extras
						.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
			}
			break;
		}
		
		// Results without data, such as a cancelled activity, carry no command.
		if (data == null)
			return;

		Intent intent = null;
		
		switch (data.getIntExtra("EmuCmd", 0)) {
		// Reset is queued in specialCtrl like the grid menu's restart so the next frame also sees
		// it; quit disconnects before closing the emulator.
		case 2: // reset
			fbaView.emuSpecialCtrl(4096);
			specialCtrl = 4096;
			fbaView.emuSetPause(false);
			break;
		case 3: // quit
			onDisconnect();
			
			fbaView.onClose();
			break;
		// Commands 4 and 5 set screen mode 0 or 1, save it, and send game cmd 11 so the emulator
		// reloads its config.
		case 4:
			AppConfig.screenMode = 0;
			AppConfig.saveScreenModeConfig(FbaActivity.this);
			
			intent = new Intent();
			intent.setAction("GameMenuAct.action");
			intent.putExtra("game cmd", 11);
			sendBroadcast(intent);
			fbaView.emuSetPause(false);
			break;
		case 5:
			AppConfig.screenMode = 1;
			AppConfig.saveScreenModeConfig(FbaActivity.this);
			
			intent = new Intent();
			intent.setAction("GameMenuAct.action");
			intent.putExtra("game cmd", 11);
			sendBroadcast(intent);
			fbaView.emuSetPause(false);
			break;
		// Load and save state use the path the menu activity returned in "EmuData".
		case 8: // load state
			String loadStatePath = data.getStringExtra("EmuData");
			fbaView.GameLoadState(loadStatePath);
			break;
		case 9: // save state
			String saveStatePath = data.getStringExtra("EmuData");
			fbaView.GameSaveState(saveStatePath);
			break;
		}
	}

	/**
	 * Runs each time the Wi-Fi connect dialog is shown: an empty port field gets the default port
	 * and the address field gets the last saved address if there is one.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_WIFI_CONNECT:
			TextView port = (TextView) dialog.findViewById(R.id.port);

			if (port.getText().length() == 0)
				port.setText(Integer.toString(NETPLAY_TCP_PORT));

			TextView ipAddr = (TextView) dialog.findViewById(R.id.ip_address);
			String lastAddress = AppConfig.getStringPref(this,"lastNetAddr", "");

			if (lastAddress.length() > 0)
				ipAddr.setText(lastAddress);
			break;
		}
	}

	private final static int DIALOG_QUIT_GAME = 1;
	private final static int DIALOG_REPLACE_GAME = 2;
	private final static int DIALOG_WIFI_CONNECT = 3;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WIFI_CONNECT:
			return createWifiConnectDialog();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * OK saves the typed address before checking it, then hands both texts to onWifiConnect, which
	 * does the validation.
	 */
	private Dialog createWifiConnectDialog() {
		return new AlertDialog.Builder(this).setTitle(R.string.netWifiClient)
				.setView(getLayoutInflater().inflate(R.layout.wifi_connect, null))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Dialog d = (Dialog) dialog;

						String ipAddr = ((TextView) d.findViewById(R.id.ip_address)).getText().toString();
						String port = ((TextView) d.findViewById(R.id.port)).getText().toString();

						AppConfig.saveStringPref(FbaActivity.this, "lastNetAddr", ipAddr);
						onWifiConnect(ipAddr, port);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * Returns whether Bluetooth is on; when it is off, it also starts the system enable request
	 * whose result returns under the given request code.
	 */
	final boolean checkBluetoothEnabled(int requestCode) {
		boolean enabled = Wrapper.isBluetoothEnabled();
		
		if (!enabled) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, requestCode);
		}

		return enabled;
	}

	/**
	 * Reads the file into a buffer sized from its length; an end-of-stream on the read throws
	 * IOException, and the stream is closed in every case.
	 */
	@SuppressWarnings("resource")
	private static byte[] readFile(File file) throws IOException {
		FileInputStream inStream = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];

		try {
			if (inStream.read(buffer) == -1)
				throw new IOException();

			return buffer;
		} finally {
			inStream.close();
		}
	}

	/**
	 * Replaces any existing file content with data and closes the stream even when the write
	 * fails.
	 */
	static void writeFile(File file, byte[] data) throws IOException {
		FileOutputStream outStream = new FileOutputStream(file);

		try {
			outStream.write(data);
		} finally {
			outStream.close();
		}
	}

	/**
	 * The single cache file shared by the outgoing sync and incoming saved state; both paths
	 * delete it when done.
	 */
	final File getTempStateFile() {
		return new File(getCacheDir(), "saved_state");
	}

	/**
	 * On devices flagged by aliSdk.isAliDev, stick input comes through AliSdkUtils.processJMotion
	 * instead, so this path is skipped. The event is always passed on to the default handler
	 * afterwards.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		
		boolean result;
		
		if(aliSdk.isAliDev) {
			result = super.onGenericMotionEvent(event);
		} else {
			if (event instanceof MotionEvent) {
				float xaxis = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_HAT_X);
				float yaxis = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_HAT_Y);
				float x = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_X);

				float y = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_Y);

				float rx = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_Z);

				float ry = ((MotionEvent) event)
						.getAxisValue(MotionEvent.AXIS_RZ);

				// Axis values below 0.005 in size count as 0, then each axis is scaled by 128.
				// Example: stick x 0.5 gives 64 and hat x 0 gives 0, so 64 drives the left stick.
				if (AppConfig.enablePhysicalKey) {
					int playerIndex = EmuKeyUtils.deviceMarktoPlayer(event);
					if (playerIndex != -1) {
						// dead zone
						if (Math.abs(xaxis) < 0.005f)
							xaxis = 0.0f;

						if (Math.abs(yaxis) < 0.005f)
							yaxis = 0.0f;

						if (Math.abs(x) < 0.005f)
							x = 0.0f;

						if (Math.abs(y) < 0.005f)
							y = 0.0f;

						if (Math.abs(rx) < 0.005f)
							rx = 0.0f;

						if (Math.abs(ry) < 0.005f)
							ry = 0.0f;

						int x_left = (int) (x * 128);
						int y_left = (int) (y * 128);
						int x_hat = (int) (xaxis * 128);
						int y_hat = (int) (yaxis * 128);

						// the stick wins unless the hat is pushed further
						if (Math.abs(x_left) >= Math.abs(x_hat))
							x_hat = x_left;

						if (Math.abs(y_left) >= Math.abs(y_hat))
							y_hat = y_left;

						// The chosen axis pair drives leftRot for rotated ROMs and left otherwise,
						// while the Z and RZ axes drive the right stick's button bits.
						if ((GameConfig.romOrient & 4) != 0)
							leftRot.update(playerIndex, x_hat, y_hat);
						else
							left.update(playerIndex, x_hat, y_hat);

						int x_right = (int) (rx * 128);
						int y_right = (int) (ry * 128);

						right.update(playerIndex, x_right, y_right);
					}
				}
				
			}
			result = super.onGenericMotionEvent(event);
		}
		
		return result;
	}

	/**
	 * Walks through key binding one input at a time: each dialog waits for a key, stores it and
	 * opens the dialog for the next index. When the index reaches EmuKeyUtils.MAX_KEY, the final
	 * dialog offers to save or discard, and both choices resume the game.
	 */
	public void showSetKeyDialog(final int playerIndex,final int inputIndex,final String deviceName, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(inputIndex >= EmuKeyUtils.MAX_KEY){
			builder.setCancelable(false)
				.setTitle("当前设备：" + deviceName)
				.setMessage("已经设置完Player" + (playerIndex + 1) + "的所有按键，是否需要保存？")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//保存配置
						SharedPreferences spf = context.getSharedPreferences("com.zenverex.tvbox_preferences", Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor editor = spf.edit();
						
						// Saves the player's key row as codes each followed by ":", so a row of 19
						// and 20 becomes "19:20:". The device name always replaces the first
						// '#'-separated entry, so the default "-1#-1#-1#-1" with name P becomes
						// "P#-1#-1#-1#".
						StringBuffer sb = new StringBuffer();
						for(int i = 0; i < AppConfig.keyMap[playerIndex].length; ++i){
							sb.append(AppConfig.keyMap[playerIndex][i] + ":");
						}
						
						String tmpString = spf.getString("devicesID", "-1#-1#-1#-1");
						String[] ids = tmpString.split("#");
						ids[0] = deviceName;
						
						if(ids != null && ids.length > 0){
							String tmpStr = "";
							for(String str : ids){
								tmpStr += str + "#";
							}
							editor.putString("devicesID", tmpStr);
						}
						
						editor.putString("PREF_DEFINED_ZENVEREX_KEYS", sb.toString());
						
						editor.commit();
						AppConfig.updateConfig(context);
						
						dialog.cancel();
				
						fbaView.emuSetPause(false);	
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
						fbaView.emuSetPause(false);
						
					}
				})
				.show();
		}else{
			builder.setCancelable(false)
				.setMessage("请在手柄上按下" + EmuKeyUtils.emulatorInputLabels[inputIndex])
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						// Only key-up binds a key; other key actions are consumed so they cannot
						// reach the activity while binding.
						if(event.getAction() != KeyEvent.ACTION_UP){
							return true;
						}
						// drop the key from any other slot it was bound to
						for (int j = 0; j < AppConfig.keyMap[playerIndex].length; j++) {
							if (AppConfig.keyMap[playerIndex][j] == keyCode) {
								AppConfig.keyMap[playerIndex][j] = 0;
							}
						}
				
						AppConfig.keyMap[playerIndex][inputIndex] = keyCode;
						Log.e("num", keyCode +"-"+ inputIndex);
						
						// The device name shown in the next dialog comes from the device that sent
						// this key, and the recursion moves on to inputIndex + 1.
						showSetKeyDialog(playerIndex, inputIndex + 1, event.getDevice().getName(), context);
						
						dialog.dismiss();
						
						return true;
					}
				}).show();
		}
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events from the virtual joystick are consumed so they do not also arrive as
		// other input.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		} else {
			return super.onTrackballEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Joystick subclass whose press and release set and clear direction bits in
	 * AppConfig.mInputData for the given player, the same masks the key handlers and onFrameUpdate
	 * use.
	 */
	private class FbaJoystick extends Joystick {

		public FbaJoystick(int left, int right, int up, int down) {
			super(left, right, up, down);
		}

		@Override
		public void press(int index, int val) {
			AppConfig.mInputData[index] |= val;
		}

		@Override
		public void release(int index, int val) {
			AppConfig.mInputData[index] &= (~val);
		}

	}

	/**
	 * Creates a new receiver and helper on every onResume; onPause unregisters through the same
	 * helper, so the two calls must stay paired.
	 */
	private void registerHeadsetPlugReceiver(){
		headsetReceiver = new HeadsetPlugReceiver(this);
		gamesirHelper = new CodeReceiverHelper(this, headsetReceiver);
    	gamesirHelper.registerKeyReceiver();
	}
	
	private void unregisterHeadsetPlugReceiver() {
		gamesirHelper.unregisterKeyReceiver();
	}
	
	/**
	 * Popup for editing the on-screen pad while the game is paused: the buttons change stick and
	 * button scale by 0.1 and alpha by 20, Clear resets the layout, and OK and Cancel both end
	 * edit mode and resume, differing in the value passed to save.
	 */
	class InputEditWindow extends PopupWindow {
		View mMenuView;
		Button btnStickLarge;
		Button btnStickSmall;
		Button btnBtnLarge;
		Button btnBtnSmall;
		Button btnAlphaLarge;
		Button btnAlphaSmall;
		Button btnClear;
		Button btnOK;
		Button btnCancel;

		public InputEditWindow(Activity context) {
			super(context);

			// get menu layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.game_setting_softinput, null);

			btnStickLarge = (Button) mMenuView.findViewById(R.id.btnStickLarge);
			btnStickSmall = (Button) mMenuView.findViewById(R.id.btnStickSmall);
			btnBtnLarge = (Button) mMenuView.findViewById(R.id.btnBtnLarge);
			btnBtnSmall = (Button) mMenuView.findViewById(R.id.btnBtnSmall);
			btnAlphaLarge = (Button) mMenuView.findViewById(R.id.btnAlphaLarge);
			btnAlphaSmall = (Button) mMenuView.findViewById(R.id.btnAlphaSmall);
			btnClear = (Button) mMenuView.findViewById(R.id.btnInputClear);
			btnOK = (Button) mMenuView.findViewById(R.id.btnInputOK);
			btnCancel = (Button) mMenuView.findViewById(R.id.btnInputCancel);

			btnStickLarge.setOnClickListener(itemsOnClick);
			btnStickSmall.setOnClickListener(itemsOnClick);
			btnBtnLarge.setOnClickListener(itemsOnClick);
			btnBtnSmall.setOnClickListener(itemsOnClick);
			btnAlphaLarge.setOnClickListener(itemsOnClick);
			btnAlphaSmall.setOnClickListener(itemsOnClick);
			btnClear.setOnClickListener(itemsOnClick);
			btnOK.setOnClickListener(itemsOnClick);
			btnCancel.setOnClickListener(itemsOnClick);
			
			setContentView(mMenuView);

			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			public void onClick(View clickedView) {

				if (clickedView.getId() == R.id.btnStickLarge) {
					gamePad.setStickScale(gamePad.getStickScale() + 0.1f);
				} else if (clickedView.getId() == R.id.btnStickSmall) {
					gamePad.setStickScale(gamePad.getStickScale() - 0.1f);
				} else if (clickedView.getId() == R.id.btnBtnLarge) {
					gamePad.setButtonsScale(gamePad.getButtonsScale() + 0.1f);
				} else if (clickedView.getId() == R.id.btnBtnSmall) {
					gamePad.setButtonsScale(gamePad.getButtonsScale() - 0.1f);
				} else if (clickedView.getId() == R.id.btnAlphaLarge) {
					gamePad.setAlpha(gamePad.getPadAlpha() + 20);
				} else if (clickedView.getId() == R.id.btnAlphaSmall) {
					gamePad.setAlpha(gamePad.getPadAlpha() - 20);
				} else if (clickedView.getId() == R.id.btnInputClear) {
					gamePad.reset(-1);
				} else if (clickedView.getId() == R.id.btnInputOK) {
					gamePad.save(6);
					gamePad.setEditMode(false);
					InputEditWindow.this.dismiss();
					fbaView.emuSetPause(false);
				} else if (clickedView.getId() == R.id.btnInputCancel) {
					gamePad.setEditMode(false);
					
					gamePad.save(-1);
					InputEditWindow.this.dismiss();
					fbaView.emuSetPause(false);
				}
			}

		};
	}

	/**
	 * Indeterminate wait dialog shown while a link is being set up; cancelling it tears the link
	 * down.
	 */
	class NetWaitDialog extends ProgressDialog implements DialogInterface.OnCancelListener {
		private DialogInterface.OnClickListener onClickListener;

		public NetWaitDialog() {
			super(FbaActivity.this);

			setIndeterminate(true);
			setCancelable(true);
			setOnCancelListener(this);
		}

		public void setOnClickListener(DialogInterface.OnClickListener listener) {
			onClickListener = listener;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// When a click listener is set, each touch release runs it as the positive button and
			// is consumed; other touches and dialogs without a listener use default handling.
			if (onClickListener != null && ev.getAction() == MotionEvent.ACTION_UP)
				onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			else
				return super.dispatchTouchEvent(ev);

			return true;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling closes the pending link and clears the service, so later link messages
			// are dropped.
			waitDialog = null;

			netPlayService.disconnect();
			netPlayService = null;
			isConnected = false;
		}
	}
	
	/**
	 * Turns "game cmd" values into emulator actions: 1 save, 2 load, 5 restart, 6 close and delete
	 * the temporary cheat file, 10 screenshot, 11 reload config, and 12 refresh fire-button
	 * visibility, which only happens with the old pad style.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("GameMenuAct.action")) {
				int state = intent.getIntExtra("game cmd", 0);

				if (state == 1) {
					fbaView.onSaveState();
				} else if (state == 2) {
					fbaView.onLoadState();
				} else if (state == 5) {
					fbaView.onRestart();
				} else if (state == 6) {
					fbaView.onClose();
					File file = new File(AppConfig.TMP_PATH + "tmpcheat.ini");
					if (file.exists()) {
						file.delete();
					}
				} else if (state == 10) {
					fbaView.emuScreenShot();
				} else if (state == 11) {
					fbaView.emuUpdateConfig();
				} else if (state == 12) {
					if (AppConfig.bOldPadStyle) {
						gamePad.setFireButtonVisible(64, GameConfig.akeyShow);
						gamePad.setFireButtonVisible(128, GameConfig.bkeyShow);
						gamePad.setFireButtonVisible(256, GameConfig.ckeyShow);
						gamePad.setFireButtonVisible(512, GameConfig.dkeyShow);
						gamePad.setFireButtonVisible(1024, GameConfig.ekeyShow);
						gamePad.setFireButtonVisible(2048, GameConfig.fkeyShow);
						gamePad.updateVisible();
					}
				}
			}
		}
	
	}
	
	/**
	 * Device listener used when aliSdk.isAliDev is set. It feeds the same player key handlers and
	 * joysticks as the standard input path, with the player taken from the device index, where -1
	 * means the event is ignored.
	 */
	class AliSdkUtils extends DeviceListenerBase {

		public AliSdkUtils(Context context) {
			super(context);
		}

		@Override
		public void processDKey(DKeyEvent event) {
			boolean isDown;

			int playerIndex = DeviceUtils.findDeviceIndex(event);

			// One event can carry several keys; each is applied in order, with action 0 treated as
			// a press and any other action as a release.
			for (int n = 0; n < event.getEventData().mSize; ++n) {
				int keyCode = event.getEventData().mKeyCodes[n];
				isDown = (event.getEventData().mActions[n] == 0);

				if (playerIndex != -1) {
					if (isDown)
						playerKeyDown(playerIndex, keyCode,false);
					else
						playerKeyUp(playerIndex, keyCode,false);
				}
			}
		}

		@Override
		public void processCombKey(CombKeyEvent event) {
		}

		@Override
		public void processJMotion(JMotionEvent event) {
			float hatX, hatY, stickX, stickY, stickZ, stickR;

			JMotionEvent.JMotionData eventData = event.getEventData();

			// Axis slots 6 and 7 hold the hat, 0 and 1 the left stick, and 2 and 3 the right
			// stick. The dead zone, the 128 scale and the choice between stick and hat match
			// onGenericMotionEvent.
			hatX = eventData.getValue(6);
			hatY = eventData.getValue(7);

			stickX = eventData.getValue(0);
			stickY = eventData.getValue(1);
			stickZ = eventData.getValue(2);

			stickR = eventData.getValue(3);

			int playerIndex = DeviceUtils.findDeviceIndex(event);
			
			if (playerIndex != -1) {
				// dead zone
				if (Math.abs(hatX) < 0.005f)
					hatX = 0.0f;

				if (Math.abs(hatY) < 0.005f)
					hatY = 0.0f;

				if (Math.abs(stickX) < 0.005f)
					stickX = 0.0f;

				if (Math.abs(stickY) < 0.005f)
					stickY = 0.0f;

				if (Math.abs(stickZ) < 0.005f)
					stickZ = 0.0f;

				if (Math.abs(stickR) < 0.005f)
					stickR = 0.0f;

				int XVal = (int) (stickX * 128);
				int YVal = (int) (stickY * 128);
				int RXVal = (int) (hatX * 128);
				int RYVal = (int) (hatY * 128);

				// the stick wins unless the hat is pushed further
				if (Math.abs(XVal) >= Math.abs(RXVal))
					RXVal = XVal;

				if (Math.abs(YVal) >= Math.abs(RYVal))
					RYVal = YVal;

				if ((GameConfig.romOrient & 4) != 0)
					leftRot.update(playerIndex, RXVal, RYVal);
				else
					left.update(playerIndex, RXVal, RYVal);

				int stickXVal = (int) (stickZ * 128);
				int stickYVal = (int) (stickR * 128);

				right.update(playerIndex, stickXVal, stickYVal);
			}
		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events whose source value equals 100 are consumed here, before onKeyDown or onKeyUp
		// can see them.
		if(event.getSource() == 100){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
