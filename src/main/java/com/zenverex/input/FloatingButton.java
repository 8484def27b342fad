/*
 * Adds a 60%-opaque button as a window overlay centered at the bottom of the screen, and swaps its
 * icon between selected and unselected drawables. show must run before setSelected, since show
 * creates the button. hide removes the view only while it is attached, so extra calls do nothing.
 */
package com.zenverex.input;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.zenverex.emu.emuutils.R;

public class FloatingButton {

	private WindowManager localWindowManager;
	private WindowManager.LayoutParams localLayoutParams;
	private Context context;
	private Button floatingbtn;
	private boolean disabled = true;
	/**
	 * Tracks whether the button is currently added to the window, so each show is undone at most
	 * once.
	 */
	private boolean attached = false;

	public void show(Context context) {
		this.context = context;
		context.getSharedPreferences("Config_Setting",
				Context.MODE_PRIVATE);
		disabled = true;

		floatingbtn = new Button(context);

		floatingbtn
				.setBackgroundResource(R.drawable.handle_icon_unselect);

		localWindowManager = (WindowManager) context
				.getSystemService("window");
		
		localLayoutParams = new WindowManager.LayoutParams();
		localLayoutParams.format = PixelFormat.RGBA_8888;
		localLayoutParams.alpha = 0.6f;//设置透明度
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		// 不获取焦点，也不接收触摸事件
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; 
		// These sizes are in pixels, so the 40 by 40 button is not scaled for screen density.
		localLayoutParams.width = 40;
		localLayoutParams.height = 40;
		localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM;//设置重心
		
		if (disabled) {
			floatingbtn.setAlpha((float) 0.6);
			// The flags set above keep the overlay from taking focus or receiving touches, so
			// input passes to the content beneath it.
			localWindowManager.addView(floatingbtn, localLayoutParams);
			attached = true;
		}
	}

	public void hide(Context context) {
		if (disabled && attached) {
			this.localWindowManager.removeView(this.floatingbtn);
			attached = false;
		}
	}
	
	public void setSelected(int select) {
		if(disabled) {
			// Only 1 counts as selected; any other value shows the unselected icon.
			if (select == 1) {
				floatingbtn
						.setBackgroundResource(R.drawable.handle_icon_select);
			} else {
				floatingbtn
						.setBackgroundResource(R.drawable.handle_icon_unselect);
			}

			floatingbtn.invalidate();
		}
	}

}
