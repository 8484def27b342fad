/*
 * Remaps controller keys on views. setHandle_A_B(View, boolean) installs a key listener that
 * passes each event to setHandle_A_B(int, KeyEvent, Context). That method either swaps confirm and
 * back on older alitv devices by injecting a shell key event, or hands the event to
 * HandleSetKeyUtil with the stored key assignment. baseInfo and AliVersion are static, so every
 * view shares them.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.device.DeviceUtils;
import com.zenverex.emu.utils.HandleSetKeyUtil;
import com.zenverex.vr.entity.BaseInfo;

import java.io.IOException;

public class HandleSetUtil {
	private static BaseInfo baseInfo;
	private static float AliVersion = 0.0f;
	
	public static boolean setHandle_A_B(int i,KeyEvent keyEvent,Context context){
		// Loads the saved "baseinfo" JSON and the Ali version on first use. If no JSON is stored,
		// baseInfo stays null and this block runs again on the next event.
		if (baseInfo == null) {
			String string = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("baseinfo", "");
			if (!StringUtil.isNullOrEmpty(string)) {
				baseInfo = JsonUtil2.fromJson(string,BaseInfo.class);
			}
			
			AliVersion = DeviceUtils.getAliVersion();
		}
		
		// Only key-down events from a device whose name starts with "alitv-" and whose version is
		// below 2.2 are swapped. Escape or Back injects Enter, D-pad center injects Back, and the
		// event is consumed.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getDevice() != null && keyEvent.getDevice().getName() != null && keyEvent.getDevice().getName().startsWith("alitv-") && AliVersion < 2.2) {
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE||keyEvent.getKeyCode()==KeyEvent.KEYCODE_BACK) {
				try {
					injectKeyEvent(KeyEvent.KEYCODE_ENTER);//执行确认键
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			
				try {
					injectKeyEvent(KeyEvent.KEYCODE_BACK);//执行返回键
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
			
		}
		// Every other event goes to HandleSetKeyUtil, with a null assignment when no info was
		// loaded.
		if (baseInfo!=null) {
			if (HandleSetKeyUtil.setHandle_A_B_2(i, keyEvent, baseInfo.getKeyassign())) {
				return true;
				}
		}else {
			if (HandleSetKeyUtil.setHandle_A_B_2(i, keyEvent, null)) {
				return true;
			}
		}
		
		return false;

	
	}
	
	// 对A、B按键的设置
		public static boolean setHandle_A_B(View view,boolean isVrVersion){
			
			// Setting even an empty click listener marks the view clickable.
			if (!isVrVersion) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			
			if (view != null)
				view.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						return setHandle_A_B(keyCode, event, v.getContext());
					}
				});
			
			// Always returns false.
			return false;
		}

	/** Injects key through the shell input command and closes the child's streams. */
	public static void injectKeyEvent(int key) throws IOException {
		// exec does not wait for the command, so the injected key may arrive after this method
		// returns.
		Process process = Runtime.getRuntime().exec("input keyevent " + key);
		process.getOutputStream().close();
		process.getInputStream().close();
		process.getErrorStream().close();
	}
}
