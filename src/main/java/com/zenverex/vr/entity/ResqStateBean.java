/*
 * Public-field pair of a status code and a message; status starts at 0 and msg at null.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class ResqStateBean implements Serializable {
	/**
	 * 响应状态
	 */
	// 响应状态，1切换屏幕，2关闭所有屏幕切换，3调整渲染速度，4关闭进程，5开启多屏，6前台切后台，7最小化游戏窗口，8模拟器触发加密，101暂停渲染
	public int status;
	// 返回的文本消息
	public String msg;

}
