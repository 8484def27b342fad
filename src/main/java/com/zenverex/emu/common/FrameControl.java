/*
 * Paces an emulation loop to a target frame rate and decides which frames to skip drawing. Each
 * loop iteration calls frameSkipControl, which updates the skip decision later read by
 * skipThisFrame; when limiting is on, it then busy-waits in FrameCapVsync until the frame's
 * microsecond budget has elapsed. In automatic mode, the waiting and overrun recorded by
 * FrameCapVsync feed TicksLeft, which grows or shrinks the number of skipped frames. init must run
 * first to set the budget and start times.
 */
package com.zenverex.emu.common;

public class FrameControl {
	private int configMode;
	private int configFPS;
	private int frameCnt = 0;
	private long lastTime = 0;
	private boolean bSkipNextFrame = false;
	/**
	 * Microseconds per frame, computed as 1000000/fps; 60 fps gives 16666.
	 */
	private long dwFrameRateTicks = 15;
	private int frameSkip = 0;
	private int frameSkipNum = 0;
	private final int iMaxSkip = 4;
	private final boolean showFPS = true;
	private final int defaultFPS = 60;
	private boolean limitFPS = true;
    final String TAG = "framectr";
    boolean Waiting = true;
    
    /**
     * Times in microseconds; lastLeftTicks is the overrun carried into the next frame's budget.
     */
    long startTimeForAvgCal, endTimeForAvgCal, lastLeftTicks = 0, TicksWaited = 0, TicksCompensate = 0;
	final long MAX_LOAD_TICKS = 60000;
    
	public FrameControl() {
	}
	
	public void init() {
		configMode = 0;
		configFPS = 60;
		dwFrameRateTicks = 1000000/configFPS;
		setControlMode(-1);
		setFrameRate(defaultFPS);
		lastTime = System.nanoTime()/1000000;
		reset();
	}
	
	public void setControlMode(int mode) {
		configMode = mode;
		// Modes: -1 is automatic skipping, 0 is no skipping, and a positive n skips n frames after
		// each drawn one.
		if (configMode <= 0) {
			frameSkipNum = 0;
		} else
			frameSkipNum = mode;
		if (configMode < 0)//set to defaultFPS for auto frame skip.
			setFrameRate(60);
		else
			setFrameRate(defaultFPS);
	}
	
	public void setFrameRate(int fps) {
		if (fps > 0) {
			configFPS = fps;
			dwFrameRateTicks = 1000000/configFPS;
			limitFPS = true;
		} else {
			// A non-positive rate turns limiting off; the 200 fps budget of 5000 us is set but
			// never waited on.
			configFPS = 200;
			dwFrameRateTicks = 1000000/configFPS;
			limitFPS = false;
		}
	}
	
	public void reset() {
		startTimeForAvgCal = System.nanoTime()/1000;
		lastLeftTicks = 0;
		TicksWaited = 0;
		TicksCompensate = 0;
	}
	
	void FrameCapVsync() {
		Waiting = true;
		endTimeForAvgCal = System.nanoTime()/1000;
		long ticks = endTimeForAvgCal - startTimeForAvgCal;
		// Shortening the budget by the last overrun lets a slow frame be paid back; a 1000 us
		// overrun leaves 15666 us of a 16666 us budget.
		long deadTicks = dwFrameRateTicks - lastLeftTicks;
		if (ticks >= deadTicks) {//spend too much time in redraw screen
			startTimeForAvgCal = endTimeForAvgCal;
			lastLeftTicks = ticks - deadTicks;
			// Caps the carried overrun at 60000 us.
			if (lastLeftTicks > MAX_LOAD_TICKS) {
				lastLeftTicks = MAX_LOAD_TICKS;
			}
		} else {
			TicksWaited = TicksWaited + deadTicks - ticks;
			// Spins on nanoTime rather than sleeping, so the calling thread stays busy for the
			// whole wait.
			while (Waiting) {
				endTimeForAvgCal = System.nanoTime()/1000;
				ticks = endTimeForAvgCal - startTimeForAvgCal;
				if (ticks >= deadTicks) {
					Waiting = false;
					startTimeForAvgCal = endTimeForAvgCal;
					lastLeftTicks = ticks - deadTicks;
				}
			}
		}
	}
	
	public int TicksLeft() {
		// Returns 1 if the loop waited since the last call, 0 if the overrun is within half the
		// previous one, and -1 otherwise, including whenever limiting is off.
		int ret = -1;
		if (limitFPS) {
			if (TicksWaited > 0)
				ret = 1;//too fast to catch up
			else if (lastLeftTicks - TicksCompensate <= 0)
				ret = 0;//perfect at this moment
			TicksWaited = 0;
			TicksCompensate = lastLeftTicks/2;
		}
		return ret;
	}
	
	public void updateFPS() {
		frameCnt++;
		if (frameCnt >= 30) {
			long curTime = System.nanoTime()/1000000;
			// 30 frames over 500 ms gives 60.
			float fps = 30000f / (curTime - lastTime);
			lastTime = curTime;
			frameCnt = 0;
		}
	}
	
	public void frameSkipControl() {
		frameSkip++;
		if (configMode == -1) {
			// With frameSkipNum 2, calls give skip, skip, draw; each drawn frame then lowers the
			// count when ahead or raises it when behind, kept within 0 to 4.
			if (frameSkip > frameSkipNum) {
				frameSkip = 0;
				bSkipNextFrame = false;
				int left = TicksLeft();
				if (left > 0) {
					frameSkipNum--;
					if (frameSkipNum < 0)
						frameSkipNum = 0;
				} else if (left < 0) {
					frameSkipNum++;
					if (frameSkipNum > iMaxSkip)
						frameSkipNum = iMaxSkip;
				}
			} else {
				bSkipNextFrame = true;
			}
		} else if (configMode == 0) {
			bSkipNextFrame = false;
		} else {
			if (frameSkip > frameSkipNum) {
				frameSkip = 0;
				bSkipNextFrame = false;
			} else {
				bSkipNextFrame = true;
			}
		}
		if (limitFPS) {
			FrameCapVsync();//wait at least dwFrameRateTicks us for each loop
		}
	}
	
	/**
	 * Read this after frameSkipControl has run for the same frame.
	 */
	public boolean skipThisFrame() {
		return bSkipNextFrame;
	}
}
