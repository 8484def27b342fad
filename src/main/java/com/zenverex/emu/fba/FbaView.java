/*
 * Runs the FbaEmu native core on an Android SurfaceView and draws its frames into a rectangle
 * sized for the current screen mode. surfaceCreated starts the frame loops, and they run while
 * isLive is true. With AppConfig.multiThread set, a game thread steps the core through nexFrame
 * and the draw thread (run) only renders. Otherwise the draw thread steps and renders together
 * through nexFrameAndDraw. Save, load and screenshot requests only set cmdToExecute and statePath,
 * and a loop runs them later. The core is stepped inside synchronized(this), the same lock
 * emuUnload holds.
 */
package com.zenverex.emu.fba;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenverex.emu.afba.AppConfig;
import com.zenverex.emu.afba.GameConfig;
import com.zenverex.emu.afba.StateManager;
import com.zenverex.emu.common.FrameControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FbaView extends SurfaceView implements SurfaceHolder.Callback, IEmuControl, Runnable {
	private static final String TAG = "FbaView";
	
	/**
	 * Where bmpGame is scaled on the surface. UpdateGamePadRect rebuilds it from the view size,
	 * the game size and AppConfig.screenMode.
	 */
	private Rect gameDstRect;
	SurfaceHolder surfaceHolder = null;
	private Bitmap bmpGame;
	private Paint gamePaint;
	/**
	 * The core's video size, read from FbaEmu once a game is loaded or resumed.
	 */
	private int gameW = 320;
	private int gameH = 240;
	private Thread gameThread;
	private Thread drawThread;
	/**
	 * Starts true, so neither loop steps the core until a game is loaded and unpaused.
	 */
	private boolean emuPause = true;
	private boolean romLoaded = false;
	/**
	 * Set by a manual pause in onPausePlay. While it is true, emuSetPause does nothing, so
	 * automatic pause and resume cannot override the user.
	 */
	private boolean pausePlay = false;
	volatile boolean isLive; // read by the frame threads, cleared by onClose
	int screenW, screenH;
	/**
	 * Set after a ROM load, so the next emuDraw recomputes the layout and updates the activity's
	 * gamepad on the drawing thread.
	 */
	private boolean viewChanged;
	FrameControl frameCtrl = new FrameControl();
	private long turbo = 0;
	/**
	 * Number of upcoming drawn frames that begin with a black clear. emuUpdateConfig sets it to 4.
	 */
	private int configChanged = 0;
	
	FbaActivity fbaAct = null;
	
	// pending state/screenshot command, run by the frame loop
	String statePath;
	/**
	 * 0 means no pending command. Otherwise it holds one of the IEmuControl CMD_ values, and the
	 * loop that runs the command resets it to 0.
	 */
	int cmdToExecute=0;
	
	//ActStatus
	private int actStatus = 0;
	
	//SpecialCtrl
	int specialCtrl = 0;
	
	/**
	 * The idle branch of nexFrame and onClose notify this, waking any thread that waits on it.
	 */
	final Object signal = new Object();

	/**
	 * Unlike the one-argument constructor, this one does not call Initialise. The context must be
	 * an FbaActivity or the cast throws.
	 */
	public FbaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.fbaAct = (FbaActivity) context;
	}

	public FbaView(Context context) {
		super(context);
		
		this.fbaAct = (FbaActivity) context;
		Initialise();
	}

	/**
	 * Mode 1 fills the view and mode 2 centres the game at native size. Modes 3 and 4 force 3:4 or
	 * 4:3, sized from the height in landscape or from the width in portrait. Any other mode keeps
	 * the game's aspect. Example: a 320x240 game on a 1280x720 landscape view uses the default
	 * branch and gets Rect(160,0,1120,720).
	 */
	private void UpdateGamePadRect() {
		int sx, sy, sw, sh;
		
		if(AppConfig.landscape) {
			if(AppConfig.screenMode == 1) {
				gameDstRect = new Rect(0, 0, screenW, screenH);
			} else if(AppConfig.screenMode == 2) {
				sw = gameW;
				sh = gameH;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else if(AppConfig.screenMode == 3) {
				sh = screenH;
				sw = sh*3/4;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else if(AppConfig.screenMode == 4) {
				sh = screenH;
				sw = sh*4/3;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else {
				int iw = gameW;
				int ih = gameH;
				
				int dw = screenW;
				int dh = screenH;
				int topSpaceH = 0;
				
				// Cross-multiplying compares aspect ratios without division. With 320x240 on
				// 1280x720, 230400 is not greater than 307200, so the height is the limit: sh=720
				// and sw=960.
				if(iw*dh > ih*dw) {
					sw = dw;
					sh = sw*ih/iw;
				} else {
					sh = dh;
					sw = sh*iw/ih;
				}

				sx = (dw-sw)/2;
				sy = topSpaceH + (dh-sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			}
		} else {
			if(AppConfig.screenMode == 1) {
				gameDstRect = new Rect(0, 0, screenW, screenH);
			} else if(AppConfig.screenMode == 2) {
				sw = gameW;
				sh = gameH;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else if(AppConfig.screenMode == 3) {
				sw = screenW;
				sh = sw*4/3;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else if(AppConfig.screenMode == 4) {
				sw = screenW;
				sh = sw*3/4;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			} else {
				// Portrait default fits the width. A 320x240 game on a 720-wide view gets sh=540
				// and is centred vertically.
				sw = screenW;
				sh = gameH*sw/gameW;
				sx = (screenW - sw)/2;
				sy = (screenH - sh)/2;
				gameDstRect = new Rect(sx, sy, sx+sw, sy+sh);
			}
		}
	}

	/**
	 * Registers the surface callbacks that later start the frame threads. multiThread is chosen
	 * from the core count before emuInit, because emuInit reads it to pick the init mode.
	 */
	public void Initialise() {
		surfaceHolder = getHolder();
		// Matches the RGB_565 format of bmpGame.
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		surfaceHolder.addCallback(this);
		
		if(AppConfig.cpuCores > 1) {
			AppConfig.multiThread = true;
		} else {
			AppConfig.multiThread = false;
		}
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		gamePaint = new Paint();
		if(AppConfig.renderQuality) {
			gamePaint.setFilterBitmap(true);
		} else {
			gamePaint.setFilterBitmap(false);
		}

		emuInit();
		
		turbo = 0;
		configChanged = 0;
	}

	/**
	 * A new image is pulled from the core only when the activity is resumed and not paused.
	 * Otherwise the last bitmap is redrawn over black. If lockCanvas returns null, the frame is
	 * skipped and viewChanged and configChanged stay pending.
	 */
	private void emuDraw(boolean block) {
		if (!romLoaded)
			return;
				
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			if(viewChanged) {
		        UpdateGamePadRect();
		        fbaAct.updateGamePad();
				viewChanged = false;
			}
			
			if(configChanged > 0) {
				canvas.drawColor(Color.BLACK);
				configChanged--;
			}
			
			if(actStatus == ACTIVITY_RESUME && !emuPause ) {
				FbaEmu.drawBmp(bmpGame);
				canvas.drawBitmap(bmpGame, null, gameDstRect, gamePaint);
			} else {
				canvas.drawColor(Color.BLACK);
				canvas.drawBitmap(bmpGame, null, gameDstRect, gamePaint);
			}
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Ignored with no game loaded or while a manual pause holds. That is why the onX handlers
	 * clear pausePlay before calling it.
	 */
	public void emuSetPause(boolean pause) {
		if(!romLoaded || pausePlay)
			return;
		
		this.emuPause = pause;
		AppConfig.log("emuSetPause:" + pause);
	}

	public boolean emuGetPause() {
		return emuPause;
	}

	public boolean emuRomLoaded() {
		return romLoaded;
	}
	
	/**
	 * Returns the first SNAP_PATH name of the form <rom>_N.png, for N from 0 to 31, that does not
	 * exist yet, or null when all 32 exist. With _0 and _1 present it returns _2. Nothing is
	 * created here.
	 */
	String getScreenShotPath() {
		String path = AppConfig.getNameNoExt(AppConfig.lastRomPath);
		String picpath = null;
		int i = 0;
		for (; i < 32; i++) {
			picpath = AppConfig.SNAP_PATH + path
				+ "_"+ i + ".png";

			File filepng = new File(picpath);
			if (!filepng.exists())
				break;
		}

		if (i < 32) {
			AppConfig.log("picpath:" + picpath);
		} else {
			picpath = null;
		}

		return picpath;
	}
	
	/**
	 * Sound is applied only with a game loaded. The rectangle is rebuilt either way, and the next
	 * four drawn frames start with a black clear.
	 */
	public void emuUpdateConfig() {
		if(romLoaded) {
			if(AppConfig.enableAudio) {
				FbaEmu.setSoundEnable(1);
			} else {
				FbaEmu.setSoundEnable(0);
			}
		}
		
		UpdateGamePadRect();
		configChanged = 4;
	}
	
	/**
	 * Passes 1 to init in multi-threaded mode and 0 otherwise. Whatever the return code, it leaves
	 * the emulator paused with isLive set.
	 */
	public int emuInit() {
		int ret = 0;
		if(AppConfig.multiThread) {
			ret = FbaEmu.init(1);
			
		} else {
			ret = FbaEmu.init(0);
		}
		isLive = true;
		emuPause = true;
		AppConfig.log("emu_init():" + ret);
		return ret;
	}
	
	/**
	 * Takes over a core that already holds a game: it reads the core's video size and marks the
	 * game loaded without calling loadRom.
	 */
	public int emuResumeLast() {
		gameW = FbaEmu.getVideoWidth();
		gameH = FbaEmu.getVideoHeight();
		AppConfig.log("video size:" + gameW + " " + gameH);
		if (bmpGame == null)
			bmpGame = Bitmap.createBitmap(gameW, gameH, Bitmap.Config.RGB_565);
		bmpGame.eraseColor(Color.BLACK);
		romLoaded = true;
		isLive = true;
		AppConfig.log("emuResumeLast");
		return 0;
	}

	/**
	 * Unloads the current game first, which clears lastRomPath. On a zero return it applies sound,
	 * recreates bmpGame only when the size changed, records the path and sets viewChanged. On
	 * failure no game stays loaded.
	 */
	public int emuLoadRom(String path) {
		emuUnload();
		
		int ret = FbaEmu.loadRom(path, getContext());
		if(ret == 0) {
			if(AppConfig.enableAudio) {
				FbaEmu.setSoundEnable(1);
			} else {
				FbaEmu.setSoundEnable(0);
			}
			
			gameW = FbaEmu.getVideoWidth();
			gameH = FbaEmu.getVideoHeight();
			AppConfig.log("video size:" + gameW + " " + gameH);
			if (bmpGame == null || bmpGame.getWidth() != gameW || bmpGame.getHeight() != gameH)
				bmpGame = Bitmap.createBitmap(gameW, gameH,
						Bitmap.Config.RGB_565);
			bmpGame.eraseColor(Color.BLACK);
			romLoaded = true;
			isLive = true;
			AppConfig.lastRomPath = path;
			GameConfig.romOrient = FbaEmu.getRomInfo("", 0);
			viewChanged = true;
			AppConfig.log("emuLoadrom:" + path + ret);
		}
		return ret;
	}

	/**
	 * Runs on the caller's thread. GameLoadState, by contrast, defers the load to the frame loop.
	 */
	public int emuLoadState(String path) {
		int ret = FbaEmu.loadState(path);
		AppConfig.log("emu_loadstate:" + ret);
		return ret;
	}

	public int emuSaveState(String path) {
		int ret = FbaEmu.saveState(path);
		AppConfig.log("emu_savestate:" + ret);
		return ret;
	}

	/**
	 * Holds the view lock so unloading cannot overlap a coreLoop call. romLoaded is cleared first,
	 * so a loop that re-checks it inside the lock skips the core.
	 */
	public int emuUnload() {
		int ret = 0;
		synchronized (this) {
			if (romLoaded) {
				romLoaded = false;
				emuPause = true;
				ret = FbaEmu.unloadRom();
				AppConfig.log("emu_unload" + ret);
			}
		}
		AppConfig.lastRomPath = "";
		return ret;
	}

	public int emuExit() {
		isLive = false;
		emuPause = true;
		int ret = FbaEmu.deinit();
		
		AppConfig.log("emu_exit()" + ret);
		return ret;
	}

	/**
	 * Only queues the request. The draw thread's run loop writes the PNG after its next frame.
	 */
	public void emuScreenShot() {
		cmdToExecute = IEmuControl.CMD_SCREENSHOT;
	}

	/**
	 * Writes a PNG, scaled to desW x desH only when both are positive. Returns -1 if the file
	 * cannot be created or opened or if close fails, and 0 otherwise. A failed flush is only
	 * printed.
	 */
	public int saveBitmapToFile(Bitmap bitmap, String path, int desW, int desH) {
		File file=new File(path);
		try {
			file.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
			return -1;
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return -1;
		}

		Bitmap spBitmap = bitmap;
		if(desW>0 && desH>0) {
			spBitmap = Bitmap.createScaledBitmap(bitmap, desW, desH, true);
		}
		spBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);    
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}

	/**
	 * Draw thread body. It runs a queued screenshot after each pass, using whatever bmpGame holds
	 * at that moment.
	 */
	public void run() {
		while (isLive) {
			if(AppConfig.multiThread) {
				emuDraw(true);
			} else {
				nexFrameAndDraw();
			}
			
			if(cmdToExecute == IEmuControl.CMD_SCREENSHOT) {
				String picpath = getScreenShotPath();
				if(picpath != null) {
					saveBitmapToFile(bmpGame, picpath, 0, 0);
				}
				cmdToExecute = 0;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Game-thread step. While idle it sleeps 20 ms per pass. Otherwise it feeds the current
	 * player's input to the activity, runs any pending state command, then steps one core frame.
	 * Drawing is left to the draw thread.
	 */
	void nexFrame() {
		// idle while nothing is running, waking anyone waiting on signal
		if(!emuRomLoaded() || actStatus != 2 || emuPause) {
			try {
				Thread.sleep(20);
				synchronized (signal) {
					signal.notify();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		
		{	
			fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);
			
			if(cmdToExecute == IEmuControl.CMD_LOADSTATE)
			{
				FbaEmu.loadState(statePath);
				cmdToExecute = 0;
			}
			else if(cmdToExecute == IEmuControl.CMD_SAVESTATE)
			{
				FbaEmu.saveState(statePath);
				getScreenShotPath();
				// The thumbnail is the last image the draw thread copied into bmpGame, saved as
				// statePath.png.
				saveBitmapToFile(bmpGame, statePath+".png", 0, 0);
				cmdToExecute = 0;
			}

             
			synchronized (this){
			    // romLoaded is checked again inside the lock, because emuUnload may have run since
			    // the idle check.
			    if (romLoaded) FbaEmu.coreLoop(1);
			}
		} 
	}

	/**
	 * Single-threaded step. Idle passes still draw, showing the last bitmap over black, and a
	 * stepped frame is drawn only when coreLoop returns 1.
	 */
	void nexFrameAndDraw() {
		if(!emuRomLoaded() || actStatus != 2 || emuPause) {
			emuDraw(false);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		
		{
			fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);
			
			if(cmdToExecute == IEmuControl.CMD_LOADSTATE)
			{
				FbaEmu.loadState(statePath);
				cmdToExecute = 0;
			}
			else if(cmdToExecute == IEmuControl.CMD_SAVESTATE)
			{
				FbaEmu.saveState(statePath);
				saveBitmapToFile(bmpGame, statePath+".png", 0, 0);
				cmdToExecute = 0;
			}
		    
			synchronized (this){
			    if(romLoaded && FbaEmu.coreLoop(1) == 1)
			    	emuDraw(false);
			}
		} 
	}

	/**
	 * Runs on each surface creation. isLive must be true before the threads start, or their loops
	 * exit at once.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		isLive = true;
		
		if(AppConfig.multiThread) {
			gameThread = new Thread() {
				public void run() {
					while (isLive) {
						nexFrame();
					}
				}
			};
			gameThread.start();
		}
		
		drawThread = new Thread(this);
		drawThread.start();
		AppConfig.log("surfaceCreated()...");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Both loops stop on their next check; the threads are joined here.
		isLive = false;
		try {
			if (drawThread != null)
				drawThread.join();
			if (gameThread != null)
				gameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppConfig.log("surfaceDestroyed()...");
	}

	/**
	 * Orientation is taken from the view shape only when screenOrientation is 0. Other values keep
	 * the configured landscape flag.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		screenW = w;
		screenH = h;

		if (screenW > screenH) {
			if(AppConfig.screenOrientation == 0) {
				AppConfig.landscape = true;
			}			

	        UpdateGamePadRect();
		} else {
			if(AppConfig.screenOrientation == 0) {
				AppConfig.landscape = false;
			}
			
			UpdateGamePadRect();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Toggles emuPause directly, bypassing emuSetPause's guards so it can also unpause. pausePlay
	 * mirrors the result, so a manual pause blocks later emuSetPause calls.
	 */
	public boolean onPausePlay() {
		AppConfig.log("onPausePlay");
		emuPause = !emuPause;
		pausePlay = emuPause;
		return emuPause;
	}

	/**
	 * Clears any manual pause, pauses the game, then shows the load dialog with this view as its
	 * handler.
	 */
	public void onLoadState() {
		AppConfig.log("onLoadState");
		pausePlay = false;
		emuSetPause(true);
		StateManager sMgr = new StateManager(fbaAct, AppConfig.lastRomPath);
		sMgr.setHandler(this);
		sMgr.showLoadStateDlg();
	}

	public void onSaveState() {
		AppConfig.log("onSaveState");
		pausePlay = false;
		emuSetPause(true);
		StateManager sMgr = new StateManager(fbaAct, AppConfig.lastRomPath);
		sMgr.setHandler(this);
		sMgr.showSaveStateDlg();
	}

	/**
	 * Wakes waiters, stops and joins both loops, and only then unloads and deinitialises the core,
	 * so no frame thread can step it afterwards. Then the activity finishes.
	 */
	public void onClose() {
		AppConfig.log("onClose");
		synchronized (signal) {
			signal.notifyAll();
		}
		pausePlay = false;
		emuSetPause(true);
		isLive = false;
		try {
			if(drawThread != null)
				drawThread.join();
			if (gameThread != null)
				gameThread.join();
			gameThread = null;
			drawThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		emuUnload();
		emuExit();
		((Activity)getContext()).finish();
	}

	/**
	 * emuLoadRom takes the path as an argument before its emuUnload clears lastRomPath. If the
	 * load fails, emuSetPause(false) is ignored because romLoaded is false.
	 */
	public void onRestart() {
		AppConfig.log("onRestart");
		pausePlay = false;
		emuSetPause(true);
		emuLoadRom(AppConfig.lastRomPath);
		emuSetPause(false);
	}

	/**
	 * Only queues the save. The frame loop saves at its next unpaused step, so true is returned
	 * before anything is written.
	 */
	public boolean GameSaveState(String path) {
		AppConfig.log("GameSaveState:" + path);
		pausePlay = false;
		cmdToExecute = IEmuControl.CMD_SAVESTATE;
		this.statePath = path;
		return true;
	}

	public boolean GameLoadState(String path) {
		AppConfig.log("GameLoadState:" + path);
		pausePlay = false;
		cmdToExecute = IEmuControl.CMD_LOADSTATE;
		this.statePath = path;
		return true;
	}

	/**
	 * The frame loops step the core only while the status is ACTIVITY_RESUME (2). Resuming also
	 * sends the resume control to the core.
	 */
	@Override
	public void emuSetStatus(int status) {
		this.actStatus = status;
		if(status == ACTIVITY_RESUME) {
			FbaEmu.setControl(FbaEmu.CONTROL_TYPE_STATUS, FbaEmu.CONTROL_CMD_RESUME);
		}
	}

	@Override
	public void emuSpecialCtrl(int ctrl) {
		this.specialCtrl = ctrl;
	}
}
