/*
 * Base for business handlers: a message Handler slot plus no-op defaults, with run and msgProcess
 * returning 0, for subclasses to override.
 */
package com.CG.WlanGame.business.base;

import android.os.Handler;

//业务基类 
public abstract class Business {

	//消息句柄
	public Handler mHandle = null;
	
	//运行业务
	public int run(){
		
		return 0;
	}
	
	//心跳
	public void KeepAlive(){

	}
	
	//处理消息
	public int msgProcess(byte[] buffer,int msgType){
		
		return 0;
	}
	
	public void clear(){
		
	}
	
	
	public void close(){
		
	}
}
