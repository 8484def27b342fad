/*
 * Hosts an emulator core, reached through static FbaEmu calls, on a SurfaceView that owns its own
 * EGL context and up to two worker threads. surfaceCreated starts a draw thread (run). When
 * AppConfig.multiThread is set, it also starts a game thread that loops nexFrame; otherwise the
 * draw thread steps and draws each frame itself through nexFrameAndDraw. UI-side requests such as
 * state load/save and screenshots do not touch the core directly: they set cmdToExecute (and
 * statePath), which a frame loop consumes on a later pass. Frames advance only while a ROM is
 * loaded, actStatus is 2 and emuPause is false, and isLive ends both loops.
 */
package com.zenverex.emu.fba;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES11;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.util.Log;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class FbaGLSurface extends SurfaceView implements SurfaceHolder.Callback,IEmuControl, Runnable {
	private static final String TAG = "FbaView";

	/**
	 * Defaults used until emuLoadRom or emuResumeLast read the core's video size; they drive the
	 * aspect math and the size of screenshot bitmaps.
	 */
	private int gameW = 320, gameH = 240;
	/**
	 * emuPause starts true, so no frame is stepped until something unpauses after a ROM load.
	 */
	private boolean emuPause = true, romLoaded = false;
	/**
	 * Set only by onPausePlay; while true, emuSetPause ignores every request, so a pause chosen by
	 * the user is not undone by automatic pause/resume calls.
	 */
	private boolean pausePlay = false;
	private Rect gameDstRect;
	/**
	 * Volatile because the UI thread writes it while the draw and game threads poll it as their
	 * loop condition.
	 */
	volatile boolean isLive;
	FrameControl frameCtrl = new FrameControl();

	private long turbo = 0;
	private int configChanged = 0;

	private Thread gameThread;
	private Thread drawThread;

	int screenW, screenH;

	FbaActivity fbaAct;

	/**
	 * Raised by surfaceChanged, emuUpdateConfig and emuLoadRom; emuDraw on the draw thread
	 * rebuilds the projection and then lowers it.
	 */
	private boolean viewChanged;

	EGL10 egl;
	EGLDisplay display;
	EGLSurface surface;
	EGLContext glc;
	GL10 myGL;
	/**
	 * Deferred command code: 1 loads and 2 saves statePath, both handled only on a running frame
	 * in nexFrame or nexFrameAndDraw; 3 is a screenshot handled in run after every loop pass; 0
	 * means nothing is pending.
	 */
	int cmdToExecute = 0;
	/**
	 * Only the value 2 lets frames step and draw; emuSetStatus sets it.
	 */
	private int actStatus = 0;
	int specialCtrl = 0;

	public FbaGLSurface(Context context) {
		super(context);
		// The cast throws ClassCastException unless the view is created by an FbaActivity.
		fbaAct = (FbaActivity) context;
		Initialise();
	}

	public FbaGLSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unlike the one-argument constructor, this one does not call Initialise, so callbacks,
		// focus and core init wait until Initialise is called.
		fbaAct = (FbaActivity) context;
	}

	String statePath;

	/**
	 * Must run on the drawing thread, because eglMakeCurrent binds the context to the calling
	 * thread; run calls it first for that reason. It asks for an RGB 5-6-5 config with no depth
	 * buffer and takes the first match.
	 */
	private void InitEGL() {
		int red_def = 5;
		int green_def = 6;
		int blue_def = 5;
		int depth_def = 0;
		egl = (EGL10) EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(display, version);
		int[] configSpec = new int[] { EGL10.EGL_RED_SIZE, red_def,
				EGL10.EGL_GREEN_SIZE, green_def, EGL10.EGL_BLUE_SIZE, blue_def,
				EGL10.EGL_DEPTH_SIZE, depth_def, EGL10.EGL_NONE };

		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfig = new int[1];
		egl.eglChooseConfig(display, configSpec, configs, 1, numConfig);
		EGLConfig config = configs[0];
		glc = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		surface = egl.eglCreateWindowSurface(display, config, getHolder(), null);
		egl.eglMakeCurrent(display, surface, surface, glc);

		myGL = (GL10) glc.getGL();
		// Only one error check follows all the EGL steps; a failure is logged and setup carries
		// on.
		int err = egl.eglGetError();
		if (err != EGL10.EGL_SUCCESS) {
			AppConfig.log("egl error:" + err);
		}
	}

	private void ExitEGL() {
		// Unbinds the context from this thread before destroying the surface and context, then
		// releases the display.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, glc);
		egl.eglTerminate(display);
	}

	/**
	 * Computes gameDstRect, the pixel rectangle the game occupies, centred on the screen. Mode 1
	 * fills the screen, mode 2 uses native game size, modes 3 and 4 force fixed ratios, and any
	 * other mode keeps the game's own ratio. Landscape fits to screen height and portrait fits to
	 * screen width.
	 */
	private void UpdateGamePadRect() {
		if (AppConfig.landscape) {
			if (AppConfig.screenMode == 1) {
				gameDstRect = new Rect(0, 0, screenW, screenH);
			} else if (AppConfig.screenMode == 2) {
				int w = gameW;
				int h = gameH;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;
				// With a game larger than the screen, x and y come out negative and the rect
				// extends past the edges.
				gameDstRect = new Rect(x, y, x + w, y + h);
			} else if (AppConfig.screenMode == 3) {
				int w = screenH * 3 / 4;
				int h = screenH;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;

				gameDstRect = new Rect(x, y, x + w, y + h);
			} else if (AppConfig.screenMode == 4) {
				int w = screenH * 4 / 3;
				int h = screenH;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;
				gameDstRect = new Rect(x, y, x + w, y + h);
			} else {
				// Multiplying before dividing keeps integer precision. Example: with a 1280x720
				// screen and a 320x240 game, w=720*320/240=960 and x=(1280-960)/2=160, giving rect
				// (160,0,1120,720).
				int w = screenH * this.gameW / this.gameH;
				int h = screenH;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;

				gameDstRect = new Rect(x, y, x + w, y + h);
			}
		} else {
			if (AppConfig.screenMode == 1) {
				gameDstRect = new Rect(0, 0, screenW, screenH);
			} else if (AppConfig.screenMode == 2) {
				int w = gameW;
				int h = gameH;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;
				gameDstRect = new Rect(x, y, x + w, y + h);
			} else if (AppConfig.screenMode == 3) {
				// In portrait, height is derived from width. Example: with a 720x1280 screen,
				// h=960 and y=(1280-960)/2=160.
				int h = screenW * 4 / 3;
				int w = screenW;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;

				gameDstRect = new Rect(x, y, x + w, y + h);
			} else if (AppConfig.screenMode == 4) {
				int h = screenW * 3 / 4;
				int w = screenW;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;
				gameDstRect = new Rect(x, y, x + w, y + h);
			} else {
				int h = screenW * this.gameH / this.gameW;
				int w = screenW;
				int x, y;
				x = (screenW - w) / 2;
				y = (screenH - h) / 2;

				gameDstRect = new Rect(x, y, x + w, y + h);
			}
		}

	}

	@Override
	public void Initialise() {
		// Registering the callback is what makes surfaceCreated and surfaceDestroyed start and
		// stop the worker threads.
		getHolder().addCallback(this);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

		// Set before emuInit, which reads it to pick FbaEmu.init(1).
		AppConfig.multiThread = true;

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		emuInit();

		turbo = 0;
		configChanged = 0;
		AppConfig.log("surface Initialise");
	}

	private void emuDraw(GL10 gl, boolean update) {
		// The projection update runs before drawing, on the GL thread, so a size or mode change
		// shows in the same pass.
		if (viewChanged) {
			updateView(gl);
			fbaAct.updateGamePad();
			viewChanged = false;
		}
		if (romLoaded) {
			// status 2: running
			if (actStatus == 2 && !emuPause) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

				FbaEmu.drawGL();
			}

		}
	}

	@Override
	public void emuSetPause(boolean pause) {
		// Ignored when no ROM is loaded or while a user pause (pausePlay) is in force.
		if (romLoaded && !pausePlay) {
			emuPause = pause;
			AppConfig.log("emuSetPause:" + pause);
		}

	}

	@Override
	public boolean emuGetPause() {
		return emuPause;
	}

	@Override
	public boolean emuRomLoaded() {
		return romLoaded;
	}

	String getScreenShotPath() {
		String picPath = null;
		// Tries name_0.png through name_31.png in SNAP_PATH and returns the first that does not
		// exist, or null once all 32 are taken. Example: if _0 and _1 exist, the result ends in
		// _1's successor, _2.png.
		String fileName = AppConfig.getNameNoExt(AppConfig.lastRomPath);

		File f;
		String tmp = null;
		int i = 0;
		for (; i < 32; i++) {
			tmp = AppConfig.SNAP_PATH + fileName + "_" + i + ".png";
			f = new File(tmp);
			if (!f.exists())
				break;
		}
		if (i < 32) {
			picPath = tmp;
			AppConfig.log("picpath:" + picPath);
		}

		return picPath;
	}

	@Override
	public void emuUpdateConfig() {
		// The audio flag only reaches the core when a ROM is loaded; emuLoadRom pushes it again on
		// each successful load.
		if (romLoaded) {
			if (AppConfig.enableAudio)
				FbaEmu.setSoundEnable(1);
			else
				FbaEmu.setSoundEnable(0);
		}

		UpdateGamePadRect();
		configChanged = 4;
		// The GL projection cannot be rebuilt on this thread, so the draw thread is told to do it.
		viewChanged = true;
	}

	@Override
	public int emuInit() {
		int ret = 0;
		if (AppConfig.multiThread)
			ret = FbaEmu.init(1);
		else
			ret = FbaEmu.init(0);

		// Passes the render-quality setting to the core as 1 or 0.
		if (AppConfig.renderQuality)
			FbaEmu.setGLQuality(1);
		else
			FbaEmu.setGLQuality(0);

		isLive = true;
		emuPause = true;
		AppConfig.log("emu_init():" + ret);

		return ret;
	}

	@Override
	public int emuResumeLast() {
		// Marks a ROM as loaded without loading anything; the size comes from whatever the core
		// reports now.
		gameW = FbaEmu.getVideoWidth();
		gameH = FbaEmu.getVideoHeight();
		AppConfig.log("video size:" + gameW + " " + gameH);

		romLoaded = true;
		isLive = true;
		AppConfig.log("emuResumeLast");
		return 0;
	}

	@Override
	public int emuLoadRom(String path) {
		int ret = 0;

		// The path argument was read before emuUnload clears AppConfig.lastRomPath, so onRestart
		// can pass that field and still reload the old game; on success the field is set back on a
		// later line. On a nonzero return, romLoaded stays false and lastRomPath stays empty.
		emuUnload();
		ret = FbaEmu.loadRom(path, getContext());

		if (ret == 0) {
			if (AppConfig.enableAudio)
				FbaEmu.setSoundEnable(1);
			else
				FbaEmu.setSoundEnable(0);

			gameW = FbaEmu.getVideoWidth();
			gameH = FbaEmu.getVideoHeight();
			Log.d("debug", "video size:" + gameW + " " + gameH);

			romLoaded = true;
			isLive = true;
			AppConfig.lastRomPath = path;

			GameConfig.romOrient = FbaEmu.getRomInfo("", 0);

			viewChanged = true;

			AppConfig.log("emuLoadrom:" + path + ret);

		}
		return ret;
	}

	@Override
	public int emuLoadState(String path) {
		// Runs on the calling thread right away, unlike GameLoadState and GameSaveState, which
		// defer to the frame loop.
		int ret = FbaEmu.loadState(path);
		AppConfig.log("emu_loadstate:" + ret);
		return ret;
	}

	@Override
	public int emuSaveState(String path) {
		int ret = FbaEmu.saveState(path);
		AppConfig.log("emu_savestate:" + ret);

		return ret;
	}

	@Override
	public int emuUnload() {
		int ret = 0;
		// Shares this lock with the coreLoop calls, so the core is never unloaded in the middle of
		// a step; those blocks recheck romLoaded and skip the step after an unload.
		synchronized (this) {
			if (romLoaded) {
				romLoaded = false;
				emuPause = true;
				ret = FbaEmu.unloadRom();
				AppConfig.log("emu_unload" + ret);
			}
		}
		// Cleared even when no ROM was loaded.
		AppConfig.lastRomPath = "";
		return ret;
	}

	@Override
	public int emuExit() {
		int ret = 0;
		// Clearing isLive stops both loops, but this method does not wait for them; onClose joins
		// the threads before calling it.
		isLive = false;
		emuPause = true;
		ret = FbaEmu.deinit();

		AppConfig.log("emu_exit()" + ret);
		return ret;
	}

	@Override
	public void emuScreenShot() {
		// The draw thread takes the shot at the end of its next pass, paused or not.
		cmdToExecute = 3;
	}

	/**
	 * Returns 0 only once the stream closes without error and -1 when the file cannot be created
	 * or opened. A positive width and height scale the image first; 0,0 keeps it as is.
	 */
	public int saveBitmapToFile(Bitmap bitmap, String _file, int width,
			int height) {
		int ret = -1;
		File file = new File(_file);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return ret;
		}
		if (null != fos) {
			if (width > 0 && height > 0) {
				Bitmap mbitmap = bitmap;
				// The scaled copy replaces only the local reference; the caller's bitmap is left
				// as it was.
				bitmap = Bitmap.createScaledBitmap(mbitmap, width, height, true);
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
				ret = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/*
	 * draw thread
	 */
	@Override
	public void run() {
		// EGL and GL setup happen here, so every later GL call in this loop uses the context
		// current on this thread.
		InitEGL();
		initGL(myGL);
		FbaEmu.init(1);

		AppConfig.log("drawThread start");
		while (isLive) {
			// In multi-thread mode this thread only draws and swaps, with a 10 ms pause; the game
			// thread steps the core.
			if (AppConfig.multiThread) {
				emuDraw(myGL, true);
				egl.eglSwapBuffers(display, surface);

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				nexFrameAndDraw(myGL);
			}

			if (cmdToExecute == 3) {
				String picPath = getScreenShotPath();
				if (null != picPath) {
					// The image comes from the core through drawBmp at game resolution, not from
					// the GL framebuffer, and is saved unscaled.
					Bitmap mBitmap = Bitmap.createBitmap(gameW, gameH,
							Bitmap.Config.RGB_565);
					FbaEmu.drawBmp(mBitmap);
					saveBitmapToFile(mBitmap, picPath, 0, 0);
					mBitmap.recycle();
				}

				cmdToExecute = 0;
			}

		}
		AppConfig.log("drawThread end");
		// GL teardown runs on the thread that owns the context, after the loop sees isLive
		// cleared.
		ExitEGL();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only records the size; the viewport is rebuilt on the draw thread through viewChanged.
		screenW = width;
		screenH = height;

		viewChanged = true;
	}

	/**
	 * Game-thread step: hands the current player's input to the activity, runs any pending
	 * load/save, then advances the core once. A load or save request waits here until the game is
	 * running again.
	 */
	void nexFrame() {
		if (romLoaded && actStatus == 2 && !emuPause) {
			fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);

			if (cmdToExecute == 1) {
				FbaEmu.loadState(statePath);
				cmdToExecute = 0;
			} else if (cmdToExecute == 2) {
				FbaEmu.saveState(statePath);

				Bitmap mBitmap = Bitmap.createBitmap(gameW, gameH,
						Bitmap.Config.RGB_565);
				FbaEmu.drawBmp(mBitmap);
				// A 320x180 PNG thumbnail is written next to the state as statePath + ".png".
				saveBitmapToFile(mBitmap, statePath + ".png", 320, 180);
				mBitmap.recycle();

				cmdToExecute = 0;
			}

			synchronized (this) {
				if (romLoaded) FbaEmu.coreLoop(1);
			}
		} else {
			// The idle pass sleeps 20 ms so the loop does not spin, then wakes one thread waiting
			// on signal.
			try {
				Thread.sleep(20);

				synchronized (signal) {
					signal.notify();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Single-thread form of nexFrame that also draws and swaps. While not running it still calls
	 * emuDraw, so a view change is applied, then sleeps 20 ms.
	 */
	void nexFrameAndDraw(GL10 myGL) {
		if (romLoaded && actStatus == 2 && !emuPause) {
			fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);

			if (cmdToExecute == 1) {
				FbaEmu.loadState(statePath);
				cmdToExecute = 0;
			} else if (cmdToExecute == 2) {
				FbaEmu.saveState(statePath);

				Bitmap mBitmap = Bitmap.createBitmap(gameW, gameH,
						Bitmap.Config.RGB_565);
				FbaEmu.drawBmp(mBitmap);
				saveBitmapToFile(mBitmap, statePath + ".png", 320, 180);
				mBitmap.recycle();

				cmdToExecute = 0;
			}

			synchronized (this) {
				// A frame is drawn only when coreLoop returns 1; the buffer swap below happens
				// either way.
				if (romLoaded && 1 == FbaEmu.coreLoop(1)) {
					emuDraw(myGL, false);
				}
			}

			egl.eglSwapBuffers(display, surface);
		} else {
			emuDraw(myGL, false);

			egl.eglSwapBuffers(display, surface);

			try {
				Thread.sleep(20);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// isLive is set again so the new threads keep running even if surfaceDestroyed cleared it,
		// whether or not a ROM is loaded yet.
		isLive = true;
		// New threads are created on each surface creation, since surfaceDestroyed waits for the
		// previous ones to end.
		if (AppConfig.multiThread) {
			gameThread = new Thread() {
				@Override
				public void run() {

					AppConfig.log("gameThread start");
					while (isLive) {
						nexFrame();
					}
					AppConfig.log("gameThread end");

				}
			};
			gameThread.start();
		}

		drawThread = new Thread(this);
		drawThread.start();

		AppConfig.log("surfaceCreated()...");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// This clears the flag and waits for both threads to end. The draw thread calls ExitEGL
		// itself once its loop sees it.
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		screenW = w;
		screenH = h;
		// With screenOrientation 0, the view's shape sets the landscape flag; otherwise the flag
		// is left alone. Example: 1280x720 gives landscape true.
		if (screenW > screenH) {
			if (AppConfig.screenOrientation == 0) // auto rotate
				AppConfig.landscape = true;
			UpdateGamePadRect();
		} else {
			if (AppConfig.screenOrientation == 0) // auto rotate
				AppConfig.landscape = false;
			UpdateGamePadRect();
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onPausePlay() {
		AppConfig.log("onPausePlay");
		// Toggles without checking romLoaded. pausePlay follows emuPause, so a user pause locks
		// out emuSetPause until the user toggles again or a menu action clears pausePlay.
		emuPause = !emuPause;
		pausePlay = emuPause;

		return emuPause;
	}

	@Override
	public void onLoadState() {
		AppConfig.log("onLoadState");
		// pausePlay is cleared first so the following emuSetPause(true) takes effect.
		pausePlay = false;
		emuSetPause(true);

		StateManager stateman = new StateManager(fbaAct,
				AppConfig.lastRomPath);
		stateman.setHandler(this);
		stateman.showLoadStateDlg();
	}

	@Override
	public void onSaveState() {
		AppConfig.log("onSaveState");
		pausePlay = false;
		emuSetPause(true);

		StateManager stateman = new StateManager(fbaAct,
				AppConfig.lastRomPath);
		stateman.setHandler(this);
		stateman.showSaveStateDlg();
	}

	@Override
	public void onClose() {
		AppConfig.log("onClose");
		// Wakes every thread waiting on signal before the loops are told to stop.
		synchronized (signal) {
			signal.notifyAll();
		}
		pausePlay = false;
		emuSetPause(true);
		// Both threads are joined before the ROM is unloaded and the core deinitialised, so
		// neither is torn down while a loop still uses it.
		isLive = false;
		try {
			if (drawThread != null)
				drawThread.join();
			isLive = false;
			if (gameThread != null)
				gameThread.join();

			gameThread = null;
			drawThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		emuUnload();
		emuExit();

		((Activity) getContext()).finish();
	}

	@Override
	public void onRestart() {
		AppConfig.log("onRestart");
		pausePlay = false;
		emuSetPause(true);

		// Pause, reload the same path and resume; if the load fails, emuSetPause(false) is ignored
		// because no ROM is loaded.
		emuLoadRom(AppConfig.lastRomPath);

		emuSetPause(false);
	}

	@Override
	public boolean GameSaveState(String path) {
		AppConfig.log("GameSaveState:" + path);
		pausePlay = false;
		// Only records the request and returns true at once; the save happens on the next running
		// frame.
		cmdToExecute = 2;
		statePath = path;

		return true;
	}

	@Override
	public boolean GameLoadState(String path) {
		AppConfig.log("GameLoadState:" + path);
		pausePlay = false;
		cmdToExecute = 1;
		statePath = path;

		return true;
	}

	boolean checkGLError(GL10 mgl, String s) {
		// A nonzero GL error is logged with the caller's tag and reported as true.
		int e = mgl.glGetError();
		if (e != 0) {
			AppConfig.log("glerror:" + e + " at " + s);
			return true;
		}

		return false;
	}

	private void initGL(GL10 myGL) {
		AppConfig.log(myGL.glGetString(GL10.GL_VENDOR));
		AppConfig.log(myGL.glGetString(GL10.GL_VERSION));
		AppConfig.log(myGL.glGetString(GL10.GL_EXTENSIONS));

		/*
		 * By default, OpenGL enables features that improve quality but reduce
		 * performance. One might want to tweak that especially on software
		 * renderer.
		 */
		myGL.glDisable(GL10.GL_DITHER);
		/*
		 * Some one-time OpenGL initialization can be made here probably based
		 * on features of this particular context
		 */
		myGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		checkGLError(myGL, "1");

		myGL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		myGL.glShadeModel(GL10.GL_FLAT);

		checkGLError(myGL, "12");

		myGL.glDisable(GL10.GL_DEPTH_TEST);
		myGL.glEnable(GL10.GL_TEXTURE_2D);
		checkGLError(myGL, "13");
		myGL.glDisable(GL10.GL_BLEND);
		checkGLError(myGL, "2");

		myGL.glMatrixMode(GL10.GL_PROJECTION);
		myGL.glLoadIdentity();

		// With an identity modelview, the range -0.5 to 0.5 on each axis spans the viewport;
		// updateView replaces this per screen mode.
		GLU.gluOrtho2D(myGL, -0.5f, 0.5f, -0.5f, 0.5f);
		myGL.glMatrixMode(GL10.GL_MODELVIEW);
		myGL.glLoadIdentity();
		checkGLError(myGL, "3");

		myGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Keeps the viewport at full screen and widens the ortho range on one axis, so the unit square
	 * is shown at the wanted ratio. Mode 2 example: with a 1280x720 screen and a 320x240 game, x
	 * spans ±2.0 and y ±1.5, so the square covers 320x240 pixels.
	 */
	public void updateView(GL10 myGL) {
		this.myGL.glViewport(0, 0, screenW, screenH);

		myGL.glClearColor(0, 0, 0, 0);

		// Create Projection Matrix.
		myGL.glMatrixMode(GL10.GL_PROJECTION);
		myGL.glLoadIdentity();
		if (AppConfig.screenMode == 1) // fullscreen
		{
			GLU.gluOrtho2D(myGL, -0.5f, 0.5f, -0.5f, 0.5f); // standard
		} else if (AppConfig.screenMode == 2) // original size
		{
			GLU.gluOrtho2D(myGL, screenW * -0.5f / gameW, screenW * 0.5f
					/ gameW, screenH * -0.5f / gameH, screenH * 0.5f / gameH);
		} else if (AppConfig.screenMode == 4) // 4:3
		{
			// Example: at 1280x720, x spans ±1.5*1280/2880 = ±0.667, so the square is 960 pixels
			// wide, which is 720*4/3.
			if (AppConfig.landscape)
				GLU.gluOrtho2D(myGL, screenW * -1.5f / (screenH * 4), 1.5f
						* screenW / (screenH * 4), -0.5f, 0.5f);
			else
				GLU.gluOrtho2D(myGL, -0.5f, 0.5f, screenH * -2.0f
						/ (screenW * 3), 2.0f * screenH / (screenW * 3));
		} else if (AppConfig.screenMode == 3) // 3:4
		{
			if (AppConfig.landscape)
				GLU.gluOrtho2D(myGL, screenW * -2.0f / (screenH * 3), 2.0f
						* screenW / (screenH * 3), -0.5f, 0.5f);
			else
				GLU.gluOrtho2D(myGL, -0.5f, 0.5f, screenH * -1.5f
						/ (screenW * 4), 1.5f * screenH / (screenW * 4));
		} else
		// default
		{
			if (AppConfig.landscape) {
				// A game wider than the screen widens the y range; otherwise the x range widens.
				// Example: 320x240 on 1280x720 gives 230400 < 307200, so x spans ±0.667 and the
				// square is 960 px wide.
				if (gameW * screenH > gameH * screenW)
					GLU.gluOrtho2D(myGL, -0.5f, 0.5f, gameW * -0.5f * screenH
							/ (gameH * screenW), gameW * 0.5f * screenH
							/ (gameH * screenW));
				else
					GLU.gluOrtho2D(myGL, gameH * -0.5f * screenW
							/ (gameW * screenH), gameH * 0.5f * screenW
							/ (gameW * screenH), -0.5f, 0.5f);
			} else {
				GLU.gluOrtho2D(myGL, -0.5f, 0.5f, gameW * -0.5f * screenH
						/ (gameH * screenW), gameW * 0.5f * screenH
						/ (gameH * screenW));
			}
		}

		myGL.glMatrixMode(GL10.GL_MODELVIEW);
		myGL.glLoadIdentity();
	}

	private ByteBuffer GLPixels;
	private Bitmap GLBits;

	/**
	 * Reads the whole framebuffer of the current GL context as RGBA into a direct buffer and
	 * copies it into an ARGB_8888 bitmap kept in GLBits; it has to run on the thread where the
	 * context is current.
	 */
	void takeScreenShot(GL10 myGL) {
		GLPixels = ByteBuffer.allocateDirect(screenW * screenH * 4).order(
				ByteOrder.nativeOrder());

		GLBits = Bitmap.createBitmap(screenW, screenH,
				Bitmap.Config.ARGB_8888);

		GLES11.glReadPixels(0, 0, GLBits.getWidth(), GLBits.getHeight(),
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, GLPixels);

		GLBits.copyPixelsFromBuffer(GLPixels);

	}

	/**
	 * Lock object: an idle nexFrame pass notifies one waiter and onClose notifies all.
	 */
	final Object signal = new Object();

	@Override
	public void emuSetStatus(int status) {
		actStatus = status;
		// Entering status 2 also sends a resume command to the core.
		if(status == 2)
		{
			FbaEmu.setControl(FbaEmu.CONTROL_TYPE_STATUS, FbaEmu.CONTROL_CMD_RESUME);
		}
	}

	@Override
	public void emuSpecialCtrl(int cmd) {
		this.specialCtrl = cmd;
	}

}
