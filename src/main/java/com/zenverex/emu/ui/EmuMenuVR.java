/*
 * Runs an in-game menu screen that mirrors its left-half layout onto a SurfaceView and reports the
 * player's choice back to the caller. Each button finishes the activity with a result intent
 * carrying an "EmuCmd" code, plus an "EmuData" state-file path when a save slot is picked. A
 * background thread repeatedly asks the main thread, through mhandler, for a fresh snapshot of
 * leftLayout, then paints it onto the surface. The two threads hand off through sync, refreshOK
 * and leftBitmap. Taps on the right half of the screen are replayed through Instrumentation at the
 * matching spot on the left half.
 */
package com.zenverex.emu.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.zenverex.device2.StateSlot;
import com.zenverex.emu.emuutils.R;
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

public class EmuMenuVR extends Activity {
	/**
	 * Pixel distance a right-half drag must cover horizontally before the gesture counts as a
	 * slide instead of a tap.
	 */
	private static float distance = 30;

	/**
	 * Name of the shared-preferences file that stores the full/normal choice, keyed by emuType;
	 * the toggle button and isGameFullscreen both use it.
	 */
	public static String MENU_FULL_NORMAL = "gamemenu_full_normal";
	LinearLayout commonLayout;

	LinearLayout leftLayout;
	LinearLayout listLayout;
	ListView lvStates;
	Button menu_exit;
	Button menu_restart;
	Button menu_full_normal;
	Button menu_load_progress;
	Button menu_save_progress;
	Button menu_advance;
	ArrayList<HashMap<String, Object>> listItem;

	private boolean supportStates;
	private boolean hasAdvanceSetting;
	boolean haveSlide = false;
	float xDown;
	float xUp;
	float screenWidth;
	float yDown;

	String emuType = "";
	String romPath = "";

	final int MAX_STATE_NUMS = 5;
	/**
	 * Indexed by slot number 0..4; findStates sets each entry to whether that slot's state file
	 * exists.
	 */
	boolean[] hasState = new boolean[MAX_STATE_NUMS];
	final int thumbnailWidth = 240;
	final int thumbnailHeight = 135;

	/**
	 * Static so initSetKey can create them once and KeyDownRunnable can reach instrumentation
	 * without an activity instance.
	 */
	static Handler btnHandler;
	static Instrumentation instrumentation;

	Handler mhandler;

	/**
	 * Snapshot of leftLayout's drawing cache; only the main-thread handler writes it, and the
	 * render thread reads it after being notified.
	 */
	Bitmap leftBitmap;

	/**
	 * Lock and flag pair for the render thread and the main thread. The render thread waits on
	 * sync until the handler sets refreshOK. drawVR keeps the render loop running.
	 */
	Object sync = new Object();
	boolean refreshOK = false;
	boolean drawVR = false;
	private void initVR()
	{
		// This Handler is built without a Looper argument, so it binds to the thread calling
		// initVR (the main thread, from onCreate). That is where view drawing caches must be read.
		mhandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 1:
					// The snapshot is taken and refreshOK is set inside the lock, so the waiting
					// render thread cannot miss the notify.
					synchronized(sync)
					{
						menu_exit.refreshDrawableState();
						menu_restart.refreshDrawableState();
						menu_full_normal.refreshDrawableState();
						menu_load_progress.refreshDrawableState();
						menu_save_progress.refreshDrawableState();
						menu_advance.refreshDrawableState();
						
						leftLayout.invalidate();
						leftBitmap = leftLayout.getDrawingCache();;
						refreshOK = true;
						sync.notify();
					}
					break;
				}
			}
		};

		// Drawing cache must be enabled here, or getDrawingCache in the handler gives no usable
		// snapshot to mirror.
		leftLayout = (LinearLayout)findViewById(R.id.leftLayout);
		leftLayout.setDrawingCacheEnabled(true);

		commonLayout = (LinearLayout) findViewById(R.id.layoutCommon);
		listLayout = (LinearLayout) findViewById(R.id.layoutList);
		listLayout.setVisibility(View.GONE);
		commonLayout.setVisibility(View.VISIBLE);
		
		SurfaceView sv = (SurfaceView) findViewById(R.id.surfaceView);
		// Keeps key focus on the menu buttons instead of the mirror surface.
		sv.setFocusable(false);
		sv.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Only stops the loop after the current frame. lockCanvas can return null once the
				// surface is gone, which is why the loop checks for null.
				drawVR = false;
			}

			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						while (drawVR) {
							// Reset before sending the message. If it were reset afterwards, the
							// handler could already have set it true and the thread would then
							// wait forever.
							refreshOK = false;
							mhandler.sendEmptyMessage(1);
							synchronized (sync) {
								// Loops on the flag instead of a single wait, so a spurious wakeup
								// cannot draw before a fresh snapshot exists.
								while (!refreshOK) {
									try {
										sync.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							Canvas canvas = holder.lockCanvas();
							if (null != canvas) {
								canvas.drawARGB(255, 51, 53, 52);
								if (leftBitmap != null)
									canvas.drawBitmap(leftBitmap, 0, 0, null);
								holder.unlockCanvasAndPost(canvas);
							}

						}
					}
				};
				// Set before the thread starts; otherwise the while test could see false and the
				// thread would exit at once.
				drawVR = true;
				new Thread(runnable).start();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The content view must be set before initVR and the findViewById calls below.
		setContentView(R.layout.game_menu_vr);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		instrumentation = new Instrumentation();
		// 获取程序参数值
		Intent intent = getIntent();
		if (intent != null) {
			emuType = intent.getStringExtra("EmuType");

			// 获取ROM全路径
			romPath = intent.getStringExtra("RomPath");
			
			// 初始化emu类型为空时赋值
			if (emuType == null) {
				// Normalised to "" so the emuType.equals checks below and the preference key never
				// see null.
				emuType ="";
			}
		}

		// DC、MAME不支持进度存取
		supportStates = true;
		// Example: "DC" disables both state buttons and still shows advanced settings; "MAME" only
		// disables states; "PSP" keeps states and shows advanced settings.
		hasAdvanceSetting = false;
		if (emuType.equals("DC") || emuType.equals("MAME")) {
			supportStates = false;
		}

		// 只有PSP、PS、DC有高级设置选项
		if (emuType.equals("PSP") || emuType.equals("PS") || emuType.equals("DC")) {
			hasAdvanceSetting = true;
		}

		// 退出游戏
		menu_exit = (Button) findViewById(R.id.gamemenu_exit);
		// 重启游戏
		menu_restart = (Button) findViewById(R.id.gamemenu_restart);
		// 全屏/普通
		menu_full_normal = (Button) findViewById(R.id.gamemenu_full_normal);
		// 加载进度
		menu_load_progress = (Button) findViewById(R.id.gamemenu_load_progress);
		// 保存进度
		menu_save_progress = (Button) findViewById(R.id.gamemenu_save_progress);
		// 高级设置
		menu_advance = (Button) findViewById(R.id.gamemenu_show_advance);
		// 列表视图
		lvStates = (ListView) findViewById(R.id.listState);

		// 退出游戏
		menu_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit returns EmuCmd 3.
				setResult(RESULT_OK, new Intent().putExtra("EmuCmd", 3));
				
				// 删除摇杆状态
				SharedPreferences sp = EmuMenuVR.this.getSharedPreferences("Config_Extend",
						Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS
								: MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before finish. Multi-process
				// mode is requested only on SDK above 8.
				sp.edit().putBoolean("isAnalogStickEnable", false).commit();
				
				finish();

				// 点后退按钮时让gamemenu立即消失
				overridePendingTransition(0, 0);
			}
		});

		// 重启游戏
		menu_restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart returns EmuCmd 2.
				setResult(RESULT_OK, new Intent().putExtra("EmuCmd", 2));
				finish();

				// 点后退按钮时让gamemenu立即消失
				overridePendingTransition(0, 0);
			}
		});

		// 设置全屏/普通
		menu_full_normal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences share = getSharedPreferences(MENU_FULL_NORMAL,
						Context.MODE_MULTI_PROCESS);
				Editor editor = share.edit();
				// An absent key counts as true (full). The first press for a type therefore stores
				// false and returns EmuCmd 4, and the next press stores true and returns 5.
				if (share.getBoolean(emuType, true)) {
					editor.putBoolean(emuType, false).commit();// 设置优先级更高
					setResult(RESULT_OK, new Intent().putExtra("EmuCmd", 4));
				} else {
					editor.putBoolean(emuType, true).commit();
					setResult(RESULT_OK, new Intent().putExtra("EmuCmd", 5));
				}
				finish();
				// 点后退按钮时让gamemenu立即消失
				overridePendingTransition(0, 0);
			}
		});

		// 加载进度
		menu_load_progress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStateDlg(false);
			}
		});

		// 保存进度
		menu_save_progress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStateDlg(true);
			}
		});

		// 高级设置
		menu_advance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advanced settings returns EmuCmd 11.
				setResult(RESULT_OK, new Intent().putExtra("EmuCmd", 11));
				finish();
				// 点后退按钮时让gamemenu立即消失
				overridePendingTransition(0, 0);
			}
		});

		if (!supportStates) {
			menu_load_progress.setEnabled(false);
			// Disabled buttons also lose focusability, so key or D-pad navigation skips them.
			menu_load_progress.setFocusableInTouchMode(false);
			menu_load_progress.setFocusable(false);
			menu_load_progress.setTextColor(Color.DKGRAY);
			menu_save_progress.setEnabled(false);
			menu_save_progress.setFocusableInTouchMode(false);
			menu_save_progress.setFocusable(false);
			menu_save_progress.setTextColor(Color.DKGRAY);
		} else {
			menu_load_progress.setEnabled(true);
			menu_save_progress.setEnabled(true);
		}
		if (hasAdvanceSetting) {
			menu_advance.setVisibility(View.VISIBLE);
		} else {
			menu_advance.setVisibility(View.GONE);
		}

		if (emuType.equals("PS")) {
		}
		initVR();
	}

	/**
	 * 从指定路径读取png文件，并生成 Bitmap 图像
	 * 
	 * @param filepath
	 *            待读取的pngt图像文件
	 * @return 返回根据PNG文件生成的 Bitmap 图像 如果文件不存在(或者文件不是图像文件)，则返回 null
	 */
	private Bitmap readPngFile(String filepath) {
		// Returns null when the file is missing (the exception is printed, not thrown) or when
		// BitmapFactory cannot decode it. Closing the buffered stream also closes fis.
		FileInputStream fis = null;
		Bitmap resultBitmap = null;

		try {
			fis = new FileInputStream(filepath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fis != null) {
			BufferedInputStream bis = new BufferedInputStream(fis);

			// 获得图像
			resultBitmap = BitmapFactory.decodeStream(bis);
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resultBitmap;
	}

	/**
	 * 从完整的带路径文件名中得到路径
	 * 
	 * @param fullname
	 *            完整的带路径文件名
	 * @return 返回路径
	 */
	private static String getNamePath(String fullname) {
		// Keeps the trailing separator: "/roms/game.zip" gives "/roms/". A name with no '/' and a
		// null name both give "".
		int sep = 0;
		String subname = "";
		String result = "";

		if (fullname == null) {
			result = "";
		} else {
			// 搜索路径分隔符"/"的位置
			sep = fullname.lastIndexOf((int) '/');
			if (sep != -1) {
				subname = fullname.substring(0, sep + 1);
			}
			result = subname;
		}
		return result;
	}

	/**
	 * 从完整的带路径文件名中得到不包括扩展名的文件名
	 * 
	 * @param fullname
	 *            完整的带路径文件名
	 * @return 返回不包括扩展名的文件名
	 */
	private static String getNameNoExt(String fullname) {
		// "/roms/game.zip" gives "game". A name with no '.' gives null, and a null name gives "".
		int sep = 0;
		int ext = 0;
		String subname = "";
		String result = "";

		if (fullname == null) {
			result = "";
		} else {
			// 搜索路径分隔符"/"和扩展名分隔符"."的位置
			sep = fullname.lastIndexOf((int) '/');
			ext = fullname.lastIndexOf((int) '.');
			if (ext == -1) {
				result = null;
			} else {
				if (sep == -1) {
					subname = fullname.substring(0, ext);
				} else {
					subname = fullname.substring(sep + 1, ext);
				}
				result = subname;
			}
		}

		return result;
	}

	private int findStates() {
		// Rebuilt on every call, so each open of the slot list reflects the files currently on
		// disk.
		listItem = new ArrayList<HashMap<String, Object>>();

		// 进度文件名字符串
		String stateFileName;
		// 模拟默认进度时间
		String stateDefaultTime;

		String stateName = (String) this.getResources().getText(R.string.state_name);
		// state名字
		String stateNullName = (String) this.getResources().getText(R.string.state_null_name);
		// 进度不存在提示

		// 依次查找5个进度文件是否存在
		for (int i = 0; i < 5; i++) {
			// 生成进度文件名
			StateSlot slot = EmuStates.getSlotState(EmuMenuVR.this, emuType, romPath, i);
			if(slot == null){
				continue;
			}
			stateFileName = slot.statePath;
			String stateImagePath = slot.pngPath;
			
			HashMap<String, Object> map = new HashMap<String, Object>();

			File lFile = new File(stateFileName);
			if (lFile.exists()) {
				// Uses the state file's modification time, e.g. "2001-02-03 04:05:06" in
				// yyyy-MM-dd HH:mm:ss form.
				stateDefaultTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lFile.lastModified()));
				Bitmap bitmap = readPngFile(stateImagePath);
				if (bitmap != null) {
					// Scaled to 240x135 without filtering. A slot whose PNG cannot be read gets no
					// "StateImage" entry.
					bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, false);
					// 设置图像
					map.put("StateImage", bitmap);
				}
				
				// Shown names are 1-based: slot 0 appears as the state name followed by 1.
				map.put("StateName", stateName + (i + 1));
				
				map.put("StatePath", stateFileName);
				
				map.put("StateInfo", stateDefaultTime);

				hasState[i] = true;
			} else {
				map.put("StateName", stateNullName);
				map.put("StatePath", stateFileName);
				map.put("StateInfo", "");
				hasState[i] = false;
			}

			listItem.add(map);
		}

		return listItem.size();
	}
	
	final void showStateDlg(final boolean saveState) {
		int stateCount = findStates();

		// 找不到任何States，立即退出
		if (stateCount == 0) {
			// With no rows the menu stays on the button layout and nothing is shown.
			return;
		}
		//设置状态表
		listLayout.setVisibility(View.VISIBLE);
		commonLayout.setVisibility(View.GONE);
		// The four keys map in order onto the four row view ids; MyViewBinder handles the bitmap
		// column.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem,
				R.layout.emu_state_row,
				new String[] { "StateImage", "StateName", "StateInfo", "StatePath" },
				new int[] { R.id.StateImage, R.id.StateName, R.id.StateInfo, R.id.StatePath });

		listItemAdapter.setViewBinder(new MyViewBinder());

		lvStates.setAdapter(listItemAdapter);
		lvStates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked list position is used directly as the slot index passed to
				// EmuStates.
				StateSlot slot = EmuStates.getSlotState(EmuMenuVR.this, emuType, romPath, position);
				if(slot != null){
					Intent intent = new Intent();
					// Save returns EmuCmd 9 and load returns EmuCmd 8.
					if (saveState) {
						intent.putExtra("EmuCmd", 9);
				        
					} else {
						intent.putExtra("EmuCmd", 8);
					}
					// Every type, saving or loading, sends the slot's state file path.
					if (emuType.equals("PSP")) {
						if (saveState) {
							intent.putExtra("EmuData", slot.statePath);
						} else {
							intent.putExtra("EmuData", slot.statePath);
						}
					} else if (emuType.equals("FC") || emuType.equals("SFC") || emuType.equals("GBC")
							|| emuType.equals("GBA") || emuType.equals("MD") || emuType.equals("NGP")
							|| emuType.equals("PS")) {
						intent.putExtra("EmuData", slot.statePath);
					} else{
						intent.putExtra("EmuData", slot.statePath);
					}
					setResult(RESULT_OK, intent);
				}
				// Finishes even when the slot is null, in which case no result is set here.
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean bind = true;
			// The non-short-circuit & evaluates both instanceof tests. Returning false for
			// anything else lets SimpleAdapter apply its default binding, such as text for the
			// TextViews.
			if (view instanceof ImageView & data instanceof Bitmap) {
				ImageView iv = (ImageView) view;
				Bitmap bmp = (Bitmap) data;
				iv.setImageBitmap(bmp);
				bind = true;
			} else {
				bind = false;
			}
			return bind;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs every key event before deciding whether to consume it.
		Log.d("dispatchkey", "action = " +event.getAction()+"  KeyCode =  "+event.getKeyCode()+" Source =  "+event.getSource());
		if (handleABkey(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@SuppressWarnings("unchecked")
	public static <T> T jsonToObj(String jsontStr, Class<T> type) {
		T obj = null;
		// Null or empty input returns null. Parse failures are printed and also return null.
		if (jsontStr != null && jsontStr != null && jsontStr.length() > 0) {
			Gson _gson = new Gson();
			try {
				obj = _gson.fromJson(jsontStr, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	boolean handleABkey(KeyEvent event) {
		// Short-circuit order matters: A and B return true without calling HandleSetUtil, while
		// START is reached only after setHandle_A_B has been called and returned false.
		return event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B
				||
				HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity launched from here ends the menu as soon as it returns, whatever its
		// result.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the render loop before the process is ended on the next line.
		drawVR = false;
		// 结束当前进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	static class KeyDownRunnable implements Runnable {
		int action;
		int keycode;

		public KeyDownRunnable(int action, int keycode) {
			this.action = action;
			this.keycode = keycode;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public void run() {
			// Instrumentation's synchronous send methods refuse to run on the main thread, so this
			// Runnable must be run elsewhere.
			KeyEvent event = new KeyEvent(action, keycode);
			event.setSource(1000);
			instrumentation.sendKeySync(event);
		};
	}

	/**
	 * on Activity start
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 屏幕右半边的点击转发到左半边对应位置
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean result = true;
		// Right-half events are handled here and always reported as consumed. Left-half events go
		// to the default handling.
		if(event.getX() >= screenWidth/2){
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				xDown = event.getX();
				yDown = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE ) {
				float moveX = event.getX();
				// Either direction past the threshold marks a slide and moves the reference point,
				// so longer drags keep re-arming from the latest position.
				if (moveX - xDown > distance) {//向右滑动
						xDown = moveX;
						haveSlide = true;
				}else if (xDown - moveX > distance) {//向左滑动
						xDown = moveX;
						haveSlide = true;
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP) {
				// A tap is replayed only when the release stays within the threshold and no slide
				// happened during the gesture.
				if(event.getX() - xDown < distance){
					if(!haveSlide){
						// Example: with screenWidth 1920, a tap at (1500, 400) is replayed at
						// (540, 400). Since x is at least half the width, tapX always lands in the
						// left half and is never replayed again.
						final float tapX = event.getX()-screenWidth/2;
						final float tapY = event.getY();
						Runnable runnable = new Runnable() {
							public void run() {
								instrumentation.sendPointerSync(MotionEvent.obtain(
										SystemClock.uptimeMillis(),
										SystemClock.uptimeMillis(),
										MotionEvent.ACTION_DOWN,
										tapX, tapY, 9)
								);
								instrumentation.sendPointerSync(MotionEvent.obtain(
										SystemClock.uptimeMillis(),
										SystemClock.uptimeMillis(),
										MotionEvent.ACTION_UP,
										tapX, tapY, 9)
								);
							}
						};
						// Run on a new thread because sendPointerSync cannot be called from the
						// main thread.
						new Thread(runnable).start();
					}
				}
				// Cleared on every release, so each new gesture starts as a possible tap.
				haveSlide = false;
			}
		}else{
			result = super.onTouchEvent(event);
		}
		return result;
    }

	/**
	 * 滚轮滚动
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Virtual joystick events are swallowed here so they do not move focus in the menu.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	public static void initSetKey() {
		// Rebuilds both only when either is missing. btnHandler is assigned on the new thread, so
		// it may still be null right after this returns.
		if (instrumentation == null || btnHandler == null) {
			instrumentation = new Instrumentation();
			Runnable run = new Runnable() {
				public void run() {
					// The thread needs its own Looper before a Handler can be created on it;
					// loop() then keeps the thread serving btnHandler.
					Looper.prepare();
					btnHandler = new Handler();
					Looper.loop();
				}
			};
			new Thread(run).start();
		}
	}
	
	public static boolean isGameFullscreen(Context context, String emuName) {
		SharedPreferences share = context.getSharedPreferences(MENU_FULL_NORMAL,
				Context.MODE_MULTI_PROCESS);
		// Reads the value the full/normal button toggles, with true as the default when none has
		// been stored.
		return share.getBoolean(emuName, true);
	}
}
