/*
 * Hosts the handset connection screen by handing the connected layout, indicator image and tip
 * text to a BluetoothReceiver. The receiver is registered and started in onCreate and cleaned up
 * in onDestroy. Trackball events from the virtual joystick are swallowed, and key events pass
 * through HandleSetUtil.setHandle_A_B before normal dispatch.
 */
package com.zenverex.vr.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.bluetooth.BluetoothReceiver;
import com.zenverex.vr.util.HandleSetUtil;

public class HandleConnectActivity extends FragmentActivity {
	public ImageLoader imageLoader;
	private LinearLayout connectedLayout;
	private BluetoothReceiver bluetoothReceiver;
	
	private ImageView handle_indicator;
	private TextView handle_tips;
	private DisplayImageOptions options;
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle_connect);
		connectedLayout = (LinearLayout)findViewById(R.id.connectedLayout);
		
		handle_indicator = (ImageView)findViewById(R.id.handle_indicator);
		handle_tips = (TextView)findViewById(R.id.handle_tips);

		imageLoader = ImageLoader.getInstance();
		// A placeholder image is shown while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_game)
		.showImageForEmptyUri(R.drawable.default_game)
		.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省一半的内存
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		// BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth, and that
		// value is passed on unchanged. The receiver is given the views it updates, so it must be
		// built after the findViewById calls above.
		bluetoothReceiver = new BluetoothReceiver(this,BluetoothAdapter.getDefaultAdapter(),connectedLayout,handle_tips,handle_indicator);
		bluetoothReceiver.registerReceiver();
		bluetoothReceiver.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
		// Virtual joystick motion is reported as handled, so the default trackball handling never
		// sees it.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}
    
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, before the activity itself is torn down by
		// super.onDestroy().
		bluetoothReceiver.cleanReceiver();
		super.onDestroy();
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
    	// A true result means the helper consumed the key, so normal dispatch is skipped.
    	if(HandleSetUtil.setHandle_A_B(keyCode,event,this)){
    		return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
}
