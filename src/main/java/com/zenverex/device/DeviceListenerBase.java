/*
 * Base class for external game-device input that subclasses finish by implementing three event
 * handlers. The constructor checks the sensor SDK property through DeviceUtils, takes the
 * EXDeviceManager singleton only when that check passes, and loads key settings. resume sets up
 * and initialises the manager, then registers this object for D-key, device and motion events;
 * pause deinitialises it. D-key, motion and combination-key callbacks each pass their event to the
 * matching abstract process method.
 */
package com.zenverex.device;

import android.content.Context;

import com.yunos.tv.exdeviceservice.client.EXDeviceManager;
import com.yunos.tv.exdeviceservice.client.OnDKeyListener;
import com.yunos.tv.exdeviceservice.client.OnEXDeviceListener;
import com.yunos.tv.exdeviceservice.client.OnJMotionListener;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;

public abstract class DeviceListenerBase implements EXDeviceManager.InitListener,OnDKeyListener,OnEXDeviceListener,OnJMotionListener{
	public EXDeviceManager mDMgr;
	public Context mContext;
	public boolean isAliDev;
	
	public DeviceListenerBase(Context context){
		isAliDev = DeviceUtils.isAliDevice();
		// mDMgr stays null on other hardware, so pause and resume do nothing there.
		mDMgr = isAliDev ? EXDeviceManager.getInstance() : null; 
		mContext = context;
		DeviceUtils.loadKeys(mContext);
	}
	
	public void pause() {
		if(isAliDev&&mDMgr!=null){
		this.mDMgr.deinit();
		}
	}
	public void resume() {
		if(isAliDev&&mDMgr!=null){
			mDMgr.getDeviceCount();
			mDMgr.setExpectedDeviceProperty(true, 59L, false);
			mDMgr.setEnableSysEventMode(false);
			// Passing this as the InitListener sends the init result to onSuccess or onFailed,
			// which are both empty here.
			mDMgr.init(mContext, this);
			mDMgr.setEnableSysEventMode(false);
			mDMgr.setOnDKeyListener(this);
			mDMgr.setOnEXDeviceListener(this);
			mDMgr.setOnJMotionListener(this);
		}
	}

	@Override
	public void onFailed() {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onEXDevice(EXDeviceEvent paramEXDeviceEvent) {
	}

	/**
	 * Subclasses receive each motion event forwarded by onJMotion.
	 */
	public abstract void processJMotion(JMotionEvent paramJMotionEvent);

	@Override
	public void onJMotion(JMotionEvent paramJMotionEvent) {
		processJMotion(paramJMotionEvent);
	}

	public abstract void processCombKey(CombKeyEvent paramCombKeyEvent);

	@Override
	public void onCombKey(CombKeyEvent paramCombKeyEvent) {
		processCombKey(paramCombKeyEvent);
	}

	public abstract void processDKey(DKeyEvent paramDKeyEvent);

	@Override
	public void onDKey(DKeyEvent paramDKeyEvent) {
		processDKey(paramDKeyEvent);
	}
}
