/*
 * Android Service that, on each start command, passes the intent's blue_mac extra to
 * BluetoothManager.connect. On destruction it asks the connector held by BluetoothInstance to
 * close its host connection. Binding returns a binder whose one method only logs.
 */
package com.zenverex.vr.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenverex.d.metadata.DebugLog;

public class GamesirService extends Service {
    public static final String TAG = "MyService";
    // 声明一个MyBinder，然后在onBind方吧mbinder返回
    private MyBinder mBinder = new MyBinder();

    // 在Activity里面可以调用binder里面的方法，也后者说activity和service通过binder建立了关系
    public class MyBinder extends Binder {
        public void GamesirConnect(Activity context) {
            DebugLog.debug(TAG, "GamesirConnect() executed");
        }
    }

    // service第一次被创建的时候调用
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(TAG, "onCreate() executed");
    }

    // 取决于Activity中启动Service时候传入的Intent对象，（根据Activity传过来的action来进行相关的操作）
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug("gamepad", "onStartCommand() executed");
        // A null intent skips connecting; a missing blue_mac extra still calls connect, with null
        // as the address.
        if (intent != null) {
        	String mac =  intent.getStringExtra("blue_mac");
        	DebugLog.debug("gamepad", "onStartCommand() executed"+ mac);
        	BluetoothManager.connect(this, mac);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    // service销毁时调用
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG, "onDestroy() executed");

        // Any exception, including one from a missing connector, is ignored so destruction
        // completes.
        try {
			BluetoothInstance.get().getBTConnector().closeConnectionWithHost();
		} catch (Exception e) {

		}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
