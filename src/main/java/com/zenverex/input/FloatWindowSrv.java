/*
 * Shows a small, partly transparent button floating at the bottom centre of the screen while the
 * service lives, and lets bound clients change its look. Binding returns a Messenger: message 1
 * switches the button to its selected image, 2 switches it back to unselected, and other codes go
 * to the default handler. The button is added in onCreate and removed in onDestroy.
 */
package com.zenverex.input;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.zenverex.emu.emuutils.R;

public class FloatWindowSrv extends Service {

	/**
	 * Created while the service is constructed, so it uses the main thread's looper and may safely
	 * update the button.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			  switch (msg.what) {
	            case 1:
	    		      if (visible) {

	    		        floatButton.setBackgroundResource(R.drawable.handle_icon_select);
	    		        floatButton.invalidate();
	    		        
	    		      }
	            	break;
	            case 2:
	    		      if (visible) {

	    		        floatButton.setBackgroundResource(R.drawable.handle_icon_unselect);
	    		        floatButton.invalidate();
	    		        
	    		      }
	            	break;
	            default:
	                super.handleMessage(msg);
			  }
			
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		getSharedPreferences("Config_Setting", 0);
		// initWindow adds the button only when visible.
		visible = true;
		
		initWindow();
		
	}

	
	WindowManager windowManager;
	android.view.WindowManager.LayoutParams layoutParams;
	Button floatButton;
	
	private void initWindow() {


        
		layoutParams = new WindowManager.LayoutParams();
		
		windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        
		// TYPE_PHONE draws over other apps, which needs the overlay permission; the window is not
		// focusable, so key input goes to the window underneath.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER; 
        layoutParams.x = 0;
        layoutParams.y = 0;
        // 40 by 40 pixels, placed at offset 0 from the bottom centre.
        layoutParams.width = 40;
        layoutParams.height = 40;
        layoutParams.alpha = 0.6f;
        

        if (visible) {
        	
	        floatButton = new Button(this);
	        
	        floatButton.setBackgroundResource(R.drawable.handle_icon_unselect);
	        windowManager.addView(floatButton, layoutParams);	
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (visible) {
			windowManager.removeView(floatButton);
		}
	}

	private boolean visible;

	final Messenger messenger;
	{
		messenger = new Messenger(new MessageHandler());
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

}
