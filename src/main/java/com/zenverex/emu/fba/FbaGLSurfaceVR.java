/*
 * Hosts an emulator core (the native FbaEmu calls) inside a SurfaceView and renders it through an
 * EGL context that the view creates and owns. surfaceCreated starts a draw thread running run(),
 * and in multi-thread mode also a game thread that calls nexFrame; in single-thread mode the draw
 * thread steps and draws in nexFrameAndDraw instead. UI callbacks talk to these loops only through
 * shared fields: cmdToExecute queues state and screenshot work, viewChanged requests a viewport
 * reset, and a frame runs only while a ROM is loaded, actStatus is 2 and emuPause is false.
 * Unloading and stepping the core both lock on this, so a ROM is never unloaded mid-frame, and
 * clearing isLive ends both loops.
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

public class FbaGLSurfaceVR  extends SurfaceView implements
SurfaceHolder.Callback,IEmuControl,Runnable {
	private static final String TAG = "FbaView";
	private Thread drawThread;
	private Thread gameThread;
	private int gameW=320;
	private int gameH=240;
	private Bitmap GLBits;
	private ByteBuffer GLPixels;
	/**
	 * Read by both loop threads on every pass; volatile so that clearing it from the UI thread
	 * stops them.
	 */
	volatile boolean isLive;

	private boolean emuPause=true;
	private boolean romLoaded=false;
	/**
	 * Set only by onPausePlay; while true, emuSetPause ignores requests, so a user pause is kept
	 * through automatic pause and resume.
	 */
	private boolean pausePlay=false;
	/**
	 * Set from UI callbacks and consumed by emuDraw on the draw thread, because GL calls must run
	 * where the context is current.
	 */
	private boolean viewChanged;

	int screenW;
	int screenH;

	GL10 myGL;
	EGL10 egl;
	EGLDisplay display;
	EGLSurface surface;
	EGLContext glc;
	FrameControl frameCtrl=new FrameControl();

	private Rect gameDstRect;
	private long turbo=0;
	private int configChanged=0;

	String statePath;
	/**
	 * 0 means nothing is pending, 1 loads the state at statePath, 2 saves it plus a thumbnail, and
	 * 3 takes a screenshot; the loop thread that handles a command resets it to 0.
	 */
	int cmdToExecute=0;
	/**
	 * Frames only advance while this is 2; it is set through emuSetStatus.
	 */
	private int actStatus=0;
	int specialCtrl=0;

	/**
	 * nexFrame notifies this on every idle pass, and onClose wakes all waiters before shutting
	 * down.
	 */
	final Object signal = new Object();

	FbaActivity fbaAct;

    public FbaGLSurfaceVR(Context context) {
        super(context);
        fbaAct=(FbaActivity) context;
        Initialise();
}

    /**
     * Unlike the single-argument constructor, this one does not call Initialise, so it registers
     * no holder callback and does not initialise the core.
     */
    public FbaGLSurfaceVR(Context context, AttributeSet attrs) {
        super(context, attrs);
        fbaAct=(FbaActivity) context;
}

/**
 * Makes the context current on the calling thread, so this must run on the same thread that issues
 * the GL calls, which is the draw thread in run(). It requests an RGB565 config with no depth
 * buffer.
 */
private void InitEGL() {
	egl = (EGL10) EGLContext.getEGL();
	display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	int[] version = new int[2];
	egl.eglInitialize(display, version);

	int[] configSpec = new int[] {
		EGL10.EGL_RED_SIZE, 5,
		EGL10.EGL_GREEN_SIZE, 6,
		EGL10.EGL_BLUE_SIZE, 5,
		EGL10.EGL_DEPTH_SIZE, 0,
		EGL10.EGL_NONE
	};

	EGLConfig[] configs = new EGLConfig[1];
	int[] num_config = new int[1];
	// Asks for a single match and takes whatever EGL ranks first.
	egl.eglChooseConfig(display, configSpec, configs, 1, num_config);
	EGLConfig config = configs[0];

	glc = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
	surface=egl.eglCreateWindowSurface(display, config, this.getHolder(), null);

	egl.eglMakeCurrent(display, surface, surface, glc);
	myGL=(GL10) glc.getGL(); 

	// Only the most recent EGL error is checked, and it is only logged; setup carries on
	// regardless.
	int error=egl.eglGetError();
	if(error!=EGL10.EGL_SUCCESS)
	{
		AppConfig.log("egl error:"+error);
	}
}

private void ExitEGL()
{
	// Unbinds the context before the surface and context are destroyed, on the same thread that
	// bound them.
	egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
	egl.eglDestroySurface(display, surface);
	egl.eglDestroyContext(display, glc);
	egl.eglTerminate(display);
}


/**
 * Computes the destination rectangle per screen mode: 1 stretches to fill, 2 centres at native
 * size, 3 and 4 force 3:4 or 4:3, and any other value keeps the game's own aspect. Example: a
 * 1920x1080 landscape screen with a 384x224 game gives width 1080*384/224=1851 and
 * x=(1920-1851)/2=34.
 */
private void UpdateGamePadRect() {
	if(AppConfig.landscape==true)
	{
		if(AppConfig.screenMode==1)
		{
			gameDstRect=new Rect(0,0,screenW,screenH);
		}
		else if(AppConfig.screenMode==2)
		{
			int dst_h=gameH;
			int dst_w=gameW;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else if(AppConfig.screenMode==3)
		{
			int dst_h=screenH;
			int dst_w=screenH*3/4;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else if(AppConfig.screenMode==4)
		{
			int dst_h=screenH;
			int dst_w=screenH*4/3;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else////零拉伸
		{
			int dst_h=screenH;
			// Multiplying before dividing keeps the integer result exact up to the final
			// truncation.
			int dst_w=screenH*gameW/gameH;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
	}
	else 
	{
		if(AppConfig.screenMode==1)
		{
			gameDstRect=new Rect(0,0,screenW,screenH);
		}
		else if(AppConfig.screenMode==2)
		{
			int dst_h=gameH;
			int dst_w=gameW;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else if(AppConfig.screenMode==3)
		{
			// On a tall narrow screen this height can exceed screenH; dst_y then goes negative and
			// the image stays centred but overhangs.
			int dst_h=screenW*4/3;
			int dst_w=screenW;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else if(AppConfig.screenMode==4)
		{
			int dst_h=screenW*3/4;
			int dst_w=screenW;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
		else////零拉伸
		{
			// Example: a 1080x1920 portrait screen with a 320x240 game gives height
			// 1080*240/320=810 and y=(1920-810)/2=555.
			int dst_h=screenW*gameH/gameW;
			int dst_w=screenW;
			int dst_x=(screenW - dst_w)/2;
			int dst_y=(screenH - dst_h)/2;
			gameDstRect=new Rect(dst_x,dst_y,dst_x+dst_w,dst_y+dst_h);
		}
	}
}

@Override
public void Initialise()
{
	SurfaceHolder holder = this.getHolder();
	holder.addCallback(this);
	holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
	// Forces the two-thread path in run and surfaceCreated.
	AppConfig.multiThread=true;

	setFocusable(true);
	setFocusableInTouchMode(true);
	requestFocus();
	emuInit();
	turbo=0;
	configChanged=0;
	AppConfig.log("surface Initialise");
}

private void emuDraw(GL10 gl,boolean refresh)
{
	// The pending viewport reset is applied before drawing, so a resize takes effect on the next
	// pass.
	if(viewChanged==true)
	{
		updateView(gl);
		if(AppConfig.enablePad)
		{
			fbaAct.updateGamePad();
		}
		viewChanged=false;
	}

	// When any of these conditions fails, nothing is cleared or drawn, yet the caller still swaps
	// buffers.
	if(romLoaded==true && actStatus==2 && emuPause==false)
	{
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT); 
    	FbaEmu.drawGLVR(screenW, screenH);
	}
}
public void emuSetPause(boolean pause)
{

	// Has no effect without a ROM or while the user has paused through onPausePlay.
	if(romLoaded==false) return;
	if(pausePlay==false)
	{
		this.emuPause=pause;		
		AppConfig.log("emuSetPause:"+emuPause);
	}

}
public boolean emuGetPause()
{
	return emuPause;
}
public boolean emuRomLoaded()
{
	return romLoaded;
}
/**
 * Probes name_0.png through name_31.png in the snapshot folder and returns the first name not yet
 * taken, or null when all 32 exist.
 */
String getScreenShotPath()
{
	String path=null;
	String picpath=null,name;

	name=AppConfig.getNameNoExt(AppConfig.lastRomPath);
	File file;

	int i;
	for(i=0;i<32;i++)
	{
		picpath=AppConfig.SNAP_PATH+name+"_"+i+".png";

		file=new File(picpath);
		if(file.exists()==false)
		{
			break;
		}
	}
	if(i<32)
	{
		path=picpath;
		AppConfig.log("picpath:"+picpath);
	}
	return path;
}
public void emuUpdateConfig()
{
	if(romLoaded!=false)
	{
		if(AppConfig.enableAudio)
		{
			FbaEmu.setSoundEnable(1);
		}
		else
		{
			FbaEmu.setSoundEnable(0);
		}
	}
	UpdateGamePadRect();
	configChanged=0x04;
	// Lets the draw thread reapply the viewport and refresh the on-screen pad.
	viewChanged=true;
}
public int emuInit()
{
	int ret;

	if(AppConfig.multiThread)
		ret=FbaEmu.init(1);
	else
		ret=FbaEmu.init(0);

	if(AppConfig.renderQuality)
	{
		FbaEmu.setGLQuality(1);
	}
	else
	{
		FbaEmu.setGLQuality(0);
	}
	isLive=true;
	emuPause=true;
	AppConfig.log("emu_init():"+ret);
	
	return ret;
}

/**
 * Takes over whatever game the core already holds: it reads the core's video size and marks the
 * ROM as loaded without calling loadRom.
 */
public int emuResumeLast()
{
	gameW=FbaEmu.getVideoWidth();
	gameH=FbaEmu.getVideoHeight();

	AppConfig.log("video size:"+gameW+" "+gameH);

	romLoaded=true;
	isLive=true;

	AppConfig.log("emuResumeLast");
	return 0;
}

public int emuLoadRom(String path)
{
	// Any previous game is released first, so a failed load (non-zero return) leaves romLoaded
	// false.
	emuUnload();
	
	int ret=FbaEmu.loadRom(path,this.getContext());
	
	if(ret==0)
	{
		if(AppConfig.enableAudio)
		{
			FbaEmu.setSoundEnable(1);
		}
		else
		{
			FbaEmu.setSoundEnable(0);
		}
		gameW=FbaEmu.getVideoWidth();
		gameH=FbaEmu.getVideoHeight();

		Log.d("debug", "video size:"+gameW+" "+gameH);
		
		romLoaded=true;
		isLive=true;
		AppConfig.lastRomPath=path;
		// Records the ROM's orientation, as reported by the core, for the rest of the app.
		GameConfig.romOrient=FbaEmu.getRomInfo("",0);
		viewChanged=true;
		AppConfig.log("emuLoadrom:"+path+ret);
	}

	return ret;
}
public int emuLoadState(String path)
{
	int ret;
	ret=FbaEmu.loadState(path);
	AppConfig.log("emu_loadstate:"+ret);
	return ret;
}
public int emuSaveState(String path)
{
	int ret;
	ret=FbaEmu.saveState(path);
	AppConfig.log("emu_savestate:"+ret);
	return ret;
}
public int emuUnload() {
	int ret=0;

	if(romLoaded!=false)
	{
		// The flags are cleared before taking the lock so the loop threads stop scheduling frames.
		// The lock then waits out any coreLoop already running.
		romLoaded=false;
		emuPause=true;

		synchronized(this)
		{
			ret=FbaEmu.unloadRom();
		}
		AppConfig.log("emu_unload"+ret);
	}
	return ret;
}

public int emuExit()
{
	int ret;

	isLive=false;
	emuPause=true;
	ret=FbaEmu.deinit();
	
	AppConfig.log("emu_exit()"+ret);
	
	return ret;
}
public void emuScreenShot()
{
	// Only queues the request; the draw thread takes the screenshot after its current pass.
	cmdToExecute=3;
}
public int saveBitmapToFile(Bitmap bitmap,String file_path,int dst_width,int dst_height)
{  
	FileOutputStream out;
	File file = new File(file_path);	 
	Bitmap bitmap_src=bitmap;
	
	try 
	{	
		file.createNewFile();	  
	} 
	catch (IOException e) 
	{	
		e.printStackTrace(); 
		return -1;	
	}	
	try 
	{	
		out = new FileOutputStream(file); 
	} 
	catch (FileNotFoundException e)
	{	
		e.printStackTrace();	
		return -1;	
	} 

	// Non-positive sizes save the bitmap unscaled.
	if(dst_width>0 && dst_height>0)
	{	
		bitmap_src=Bitmap.createScaledBitmap(bitmap, dst_width, dst_height, true);
	}
	bitmap_src.compress(Bitmap.CompressFormat.PNG, 100, out);

	// A failed flush is only logged, while failures to create, open or close the file return -1.
	try 
	{
		out.flush();
	}
	catch (IOException e) 
	{
		e.printStackTrace();
	}
	try 
	{
		out.close();
	} 
	catch (IOException e) 
	{
		e.printStackTrace();
		return -1;
	}

	return 0;
}  
/**
 * This is the draw thread's body. In multi-thread mode it draws and swaps roughly every 10 ms
 * while the game thread steps the core. After every pass it services a queued screenshot, and it
 * tears EGL down on this same thread when isLive clears.
 */
public void run()
{
	InitEGL();
	initGL(myGL);
	FbaEmu.init(1);

	AppConfig.log("drawThread start");
	while(isLive)
	{     
		if(AppConfig.multiThread)
		{
			emuDraw(myGL,true);
			egl.eglSwapBuffers(display, surface);

			try 
			{
				Thread.sleep(10);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			nexFrameAndDraw(myGL);
		}

		if(cmdToExecute==3)
		{
			String picpath=getScreenShotPath();
			if(picpath!=null)
			{
				// The capture is taken at the game's resolution from the core via drawBmp, not
				// read back from the screen.
				Bitmap bitmap=Bitmap.createBitmap(gameW, gameH, Bitmap.Config.RGB_565);
				FbaEmu.drawBmp(bitmap);
				saveBitmapToFile(bitmap,picpath,0,0);
				bitmap.recycle();
			}
			cmdToExecute=0;
		}
	}

	AppConfig.log("drawThread end");
	ExitEGL();
}

public void surfaceChanged(SurfaceHolder holder,
int format, int w, int h)
{
	// Only records the size; the GL viewport is reset later on the draw thread.
	screenW=w;
	screenH=h;
	viewChanged=true;
}


/**
 * This is the game thread's step. While idle it sleeps 20 ms and signals waiters. Otherwise it
 * passes the current player's input to the activity, runs any queued state command, then advances
 * the core one frame.
 */
void nexFrame()
{
	if(romLoaded==false || actStatus!=2 || emuPause==true)
	{
		try {
			Thread.sleep(20);
			synchronized(signal) {
				signal.notify();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	else
	{
		fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);

		if(cmdToExecute==1)/////load state
		{
			FbaEmu.loadState(statePath);
			cmdToExecute=0;
		}
		else if(cmdToExecute==2)
		{
			FbaEmu.saveState(statePath);
			Bitmap bmp=Bitmap.createBitmap(gameW, gameH, Bitmap.Config.RGB_565);
			FbaEmu.drawBmp(bmp);
			// Saves a 320x180 PNG thumbnail next to the state file, at statePath plus ".png".
			saveBitmapToFile(bmp,statePath+".png",320,180);
			bmp.recycle();
			cmdToExecute=0;
		}

		synchronized(this)
		{
			// romLoaded is checked again inside the lock because emuUnload may have run since the
			// outer check.
			if(romLoaded) FbaEmu.coreLoop(1);
		}
	}
}

/**
 * This is the single-thread variant. It steps the core and draws only when coreLoop returns 1, but
 * swaps buffers in either case.
 */
void nexFrameAndDraw(GL10 gl)
{
	if(romLoaded==false || actStatus!=2 || emuPause==true)
	{
		emuDraw(gl,false);
		egl.eglSwapBuffers(display, surface);
		
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	else
	{
			fbaAct.onFrameUpdate(AppConfig.mInputData[AppConfig.curPlayer]);

			if(cmdToExecute==1)/////load state
			{
				FbaEmu.loadState(statePath);
				cmdToExecute=0;
			}
			else if(cmdToExecute==2)
			{
				FbaEmu.saveState(statePath);
				Bitmap bmp=Bitmap.createBitmap(gameW, gameH, Bitmap.Config.RGB_565);
				FbaEmu.drawBmp(bmp);
				saveBitmapToFile(bmp,statePath+".png",320,180);
				bmp.recycle();
				cmdToExecute=0;
			}

			synchronized(this)
			{
				if(romLoaded && 1==FbaEmu.coreLoop(1))
				emuDraw(gl,false);
			}
			egl.eglSwapBuffers(display, surface);
	}
}

/**
 * Starts new loop threads on every surface creation; isLive is restored each time.
 */
public void surfaceCreated(SurfaceHolder holder)
{
	isLive=true;

	if(AppConfig.multiThread)
	{
		// Steps frames until isLive clears.
		gameThread = new Thread()
		{
			@Override
			public void run()
			{
				AppConfig.log("gameThread start");
				while(isLive)////main loop
				{
					nexFrame();
				}
				AppConfig.log("gameThread end");
			}
		};


		gameThread.start();
	}
	
	drawThread=new Thread(this);
	drawThread.start();

	AppConfig.log("surfaceCreated()...");	
}

/**
 * Clears the flag and waits for each loop to finish its current pass; the draw thread tears down
 * EGL itself.
 */
public void surfaceDestroyed(SurfaceHolder holder) 
{
	isLive=false;
	try {
		if (null != drawThread) {
			drawThread.join();
		}
		if (null != gameThread) {
			gameThread.join();
		}
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
	AppConfig.log("surfaceDestroyed()...");
}

@Override
protected void onSizeChanged(int w, int h, int oldw, int oldh)
{
	screenW=w;
	screenH=h;

	// Landscape follows the view's shape only when screenOrientation is 0; the rectangle is
	// recomputed in both cases.
	if(screenW>screenH)
	{
		if(AppConfig.screenOrientation==0)
		{
			AppConfig.landscape=true;
		}
		UpdateGamePadRect();
	}
	else
	{
		if(AppConfig.screenOrientation==0)
		{
			AppConfig.landscape=false;
		}		
		UpdateGamePadRect();
	}
	super.onSizeChanged(w, h, oldw, oldh);
}

public boolean onPausePlay()
{
	AppConfig.log("onPausePlay");
	// pausePlay mirrors the new state, so a user pause blocks emuSetPause until it is toggled off
	// or a menu action clears pausePlay.
	emuPause=!emuPause;
	pausePlay=emuPause;
	return emuPause;
}

@Override
public void onLoadState() 
{
	AppConfig.log("onLoadState");

	// pausePlay is cleared first so that the pause below takes effect even if the user had paused.
	pausePlay=false;
	emuSetPause(true);

	StateManager sm=new StateManager(fbaAct,AppConfig.lastRomPath);
	sm.setHandler(this);
	sm.showLoadStateDlg();

}
@Override
public void onSaveState() 
{
	AppConfig.log("onSaveState");

	pausePlay=false;
	emuSetPause(true);

	StateManager sm=new StateManager(fbaAct,AppConfig.lastRomPath);
	sm.setHandler(this);
	sm.showSaveStateDlg();
}

@Override
public void onClose()
{
	AppConfig.log("onClose");
	
	// Wakes any waiters before the loops are stopped and joined.
	synchronized(signal) {
		signal.notifyAll();
	}
	
	pausePlay=false;
	emuSetPause(true);

	isLive=false;

	try {
		if (null != drawThread) {
			drawThread.join();
		}
		isLive=false;
		if (null != gameThread) {
			gameThread.join();
		}
		gameThread = null;
		drawThread = null;
	} catch (InterruptedException e) {
		e.printStackTrace();
	}

	// The core is unloaded and deinitialised only after both loop threads have ended, so no frame
	// can still be using it.
	emuUnload();
	emuExit();

	((Activity)this.getContext()).finish();
}

@Override
public void onRestart()
{
	AppConfig.log("onRestart");
	
	pausePlay=false;
	emuSetPause(true);

	// Reloads the last ROM from scratch and resumes play.
	emuLoadRom(AppConfig.lastRomPath);
	emuSetPause(false);
}
@Override
public boolean GameSaveState(String path)
{
	AppConfig.log("GameSaveState:"+path);
	pausePlay=false;
	// Queued for the loop thread, which runs it before the next active frame. The true return does
	// not reflect whether the save succeeded.
	cmdToExecute=2;
	statePath=path;
	return true;
}
@Override
public boolean GameLoadState(String path) 
{
	AppConfig.log("GameLoadState:"+path);
	pausePlay=false;
	cmdToExecute=1;
	statePath=path;
	return true;
}


/**
 * Returns true and logs the tag when GL reports a pending error.
 */
boolean checkGLError(GL10 gl,String tag)
{
	int glerr;
	glerr=gl.glGetError();
	if(glerr!=GL10.GL_NO_ERROR)
	{
		AppConfig.log("glerror:"+glerr+" at "+tag);
		return true;
	}
	return false;
}
private void initGL(GL10 gl) 
{

	AppConfig.log(gl.glGetString(GL10.GL_VENDOR));
	AppConfig.log(gl.glGetString(GL10.GL_VERSION));
	AppConfig.log(gl.glGetString(GL10.GL_EXTENSIONS));
	
	gl.glDisable(GL10.GL_DITHER);
	gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
	
	checkGLError(gl,"1");
	gl.glClearColor(0f, 0f, 0f, 0f);

	gl.glShadeModel(GL10.GL_FLAT);
	checkGLError(gl,"12");
	gl.glDisable(GL10.GL_DEPTH_TEST);
	gl.glEnable(GL10.GL_TEXTURE_2D);
	checkGLError(gl,"13");
	gl.glDisable(GL10.GL_BLEND); 
	checkGLError(gl,"2");
	
	gl.glMatrixMode(GL10.GL_PROJECTION);
	gl.glLoadIdentity();
	// Maps both axes to the range -0.5 to 0.5 with depth, blending and dithering off, and 2D
	// texturing on.
	GLU.gluOrtho2D(gl, -0.5f, 0.5f, -0.5f, 0.5f);
	gl.glMatrixMode(GL10.GL_MODELVIEW);
	gl.glLoadIdentity();
	
	checkGLError(gl,"3");
	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
}
public void updateView(GL10 gl)
{
	myGL.glViewport(0, 0, screenW,screenH);

	gl.glClearColor(0f, 0f, 0f,0f);
	gl.glMatrixMode(GL10.GL_PROJECTION);
	gl.glLoadIdentity();
	GLU.gluOrtho2D(gl, -0.5f, 0.5f, -0.5f, 0.5f);
	gl.glMatrixMode(GL10.GL_MODELVIEW);
	gl.glLoadIdentity();
}
void takeScreenShot(GL10 gl)
{
	 // Four bytes per pixel for RGBA; a 1920x1080 view needs 8,294,400 bytes.
	 GLPixels = ByteBuffer.allocateDirect(screenW * screenH * 4).order(ByteOrder.nativeOrder());
	GLBits = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
	GLES11.glReadPixels(0, 0, GLBits.getWidth(), GLBits.getHeight(), GLES11.GL_RGBA, GLES11.GL_UNSIGNED_BYTE, GLPixels);
	GLBits.copyPixelsFromBuffer(GLPixels);
}

@Override
public void emuSetStatus(int status)
{
	actStatus=status;
	// Entering status 2 also sends a resume command to the core, alongside enabling frame
	// stepping.
	if(status==2)
	{
		FbaEmu.setControl(FbaEmu.CONTROL_TYPE_STATUS, FbaEmu.CONTROL_CMD_RESUME);
	}
}

@Override
public void emuSpecialCtrl(int ctrl)
{
	specialCtrl=ctrl;
}
}
