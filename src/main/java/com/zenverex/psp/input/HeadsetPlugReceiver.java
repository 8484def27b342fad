/*
 * Bridges two input sources to the native emulator: key and stick callbacks from GamesirListener
 * and SignalListener become NativeApp key and joystick-axis calls, and broadcasts carrying a
 * "state" extra start or stop microphone capture that feeds an AudioKeyDecoder. onReceive is the
 * control path: state 1 with "microphone" 1 sends an open broadcast, waits, then calls
 * startCapture, and state 0 stops capture and sends "enable touch". A non-null audioProcess serves
 * as the shared "capturing" flag, checked by onReceive and cleared by stopCapture.
 */
package com.zenverex.psp.input;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.util.SparseIntArray;

import com.henrikrydgard.libnative.NativeActivity;
import com.henrikrydgard.libnative.NativeApp;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.gamesir.service.CodeReceiverHelper;
import com.zenverex.input.AudioKeyDecoder;

public class HeadsetPlugReceiver extends BroadcastReceiver implements CodeReceiverHelper.GamesirListener, AudioKeyDecoder.SignalListener {

    public static final boolean DEBUG = true;

    /**
     * Last value reported per motion kind 0 to 3; it starts at 0, so a first report of 0 for a
     * kind counts as unchanged and is never forwarded.
     */
    private int[] axisValues = new int[4];

    private NativeActivity targetActivity;

    private AudioKeyDecoder audioProcess;
    private AudioRecord audioRecord;

    private static final int FREQUENCY = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private boolean restoreZenverexKeymap = true;

    /**
     * Packs axis and direction into one number: axisID / 2 is the axis index and an odd axisID
     * means +1. For example 0x20 (32) gives axis 16 at -1, 0x21 (33) gives axis 16 at +1, and 0x1e
     * and 0x1f give axis 15 at -1 and +1, the same axes onSendMotion uses for kinds 2 and 3.
     */
    private static SparseIntArray dpad2axis = new SparseIntArray();

    static {
        dpad2axis.put(19, 0x20);
        dpad2axis.put(20, 0x21);
        dpad2axis.put(21, 0x1e);
        dpad2axis.put(22, 0x1f);
    }

    public HeadsetPlugReceiver(Activity activity) {
        targetActivity = (NativeActivity) activity;
        restoreZenverexKeymap = true;
    }

    public void startCapture() {
        // Clears both fields first, so the null checks below normally find nothing and a fresh
        // AudioRecord and decoder are built on each call, sized with the platform minimum buffer
        // for 44100 Hz mono 16-bit PCM.
        stopCapture();
        int minSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);
        if (audioRecord == null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNEL, ENCODING, minSize);
        }
        if (audioProcess == null) {
            audioProcess = new AudioKeyDecoder(this);
            audioProcess.signalCount = FREQUENCY;
        }
        audioProcess.startRecording(audioRecord, minSize);
    }

    public void stopCapture() {
        if (audioProcess != null) {
            audioProcess.stopRecording();
            audioProcess = null;
            audioRecord = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only states 0 and 1 act; stopping runs only while capturing and starting only while not,
        // so repeated broadcasts do not restart capture.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                if (audioProcess != null) {
                    stopCapture();
                    onDisconnected();
                    targetActivity.updateControllerWindow(false);
                }
            } else if (intent.getIntExtra("state", 0) == 1) {
                if (intent.getIntExtra("microphone", 0) == 1) {
                    //有麦克风
                    if (audioProcess == null) {
                        Intent handleIntent = new Intent();
                        handleIntent.setAction("zenverex_open_ation");
                        handleIntent.putExtra("open", true);
                        targetActivity.sendBroadcast(handleIntent);
                        // Blocks the receiving thread for one second between sending the open
                        // broadcast and starting capture.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        startCapture();
                        onConnected();
                    }
                }
            }
        }
    }

    private void logInfo(String info){
        if (DEBUG){
            Log.i("MicController", info);
        }
    }

    @Override
    public void onGamesirKeyDown(int keyCode) {
        onSendKeyDown(keyCode);
    }

    @Override
    public void onGamesirKeyUp(int keyCode) {
        onSendKeyUp(keyCode);
    }

    @Override
    public void onSendKeyDown(int keyCode) {
        // Runs on the first key only, since the flag is set by the constructor and never set
        // again: loads the first default keymap and calls updateDefalutKeymap(1) before any key
        // reaches the native side.
        if (restoreZenverexKeymap) {
            targetActivity.KeyMap = EmuKeyUtils.defaultKeymap[0];
            targetActivity.updateDefalutKeymap(1);
            restoreZenverexKeymap = false;
        }
        targetActivity.updateControllerWindow(true);
        // Keys found in dpad2axis give a full-scale axis deflection; any other key code passes
        // through unchanged as a key press.
        int axisID = dpad2axis.get(keyCode, -1);
        if (axisID != -1) {
            NativeApp.joystickAxis(10, axisID / 2, axisID % 2 == 1 ? 1.f : -1.f);
        } else {
            NativeApp.keyDown(10, keyCode, false);
        }
        NativeApp.showTouchControll(false);
    }

    @Override
    public void onProductId(long id, int kind) {

    }

    @Override
    public void onSendKeyUp(int keyCode) {
        int axisID = dpad2axis.get(keyCode, -1);
        // Releasing either direction of an axis sets the whole axis back to 0.
        if (axisID != -1) {
            NativeApp.joystickAxis(10, axisID / 2, 0.f);
        } else {
            NativeApp.keyUp(10, keyCode);
        }
    }

    public void onSendMotion(int kind, int value) {

        // Only changed values are sent, and kind must be 0 to 3 or the array access throws. Values
        // are centred on 128: 0 gives -1.0, 128 gives 0 and 255 gives about 0.992.
        if (axisValues[kind] != value) {

            axisValues[kind] = value;

            int axisID = kind;
            if (kind == 0) {
                axisID = 0;
            } else if (kind == 1) {
                axisID = 1;
            } else if (kind == 2) {
                axisID = 15;
            } else if (kind == 3) {
                axisID = 16;
            }

            NativeApp.beginJoystickEvent();
            NativeApp.joystickAxis(10, axisID, (value - 128) / 128.f);
            NativeApp.endJoystickEvent();
        }

    }

    @Override
    public void onSendMotion(int[] values) {
        for (int i=0;i<4;i++){
            onSendMotion(i, values[i]);
        }
    }

    public void onConnected() {
    }

    public void onDisconnected() {
        NativeApp.sendMessage("enable touch", "");
    }

    @Override
    public void onGamesir3D(float[] values) {
        int axisID = 15;
        int axis15 = 0;
        int axis16 = 0;
        for (int kind=0;kind<4;kind++){
            // Scales -1..1 input to about -128..128 with truncation and zeroes magnitudes under
            // 10: 0.05 becomes 6 and then 0, while 0.5 becomes 64 and is sent as 0.5.
            int value = (int) (values[kind] * 128f);

            if (Math.abs(value) < 10) {
                value = 0;
            }

            if (kind == 0) {
                axisID = 0;
            } else if (kind == 1) {
                axisID = 1;
            } else if (kind == 2) {
                axisID = 15;
                if (Math.abs(value) > 10) {
                    axis15 = value;
                }
            } else if (kind == 3) {
                axisID = 16;
                if (Math.abs(value) > 10) {
                    axis16 = value;
                }
            }

            NativeApp.beginJoystickEvent();
            NativeApp.joystickAxis(10, axisID, value / 128.f);
            NativeApp.endJoystickEvent();
        }

        // Resends axes 15 and 16 outside a begin/end pair using only magnitudes above 10, so a
        // value of exactly 10 sent in the loop is followed here by 0.
        NativeApp.joystickAxis(10, 15, axis15 / 128.f);
        NativeApp.joystickAxis(10, 16, axis16 / 128.f);
    }

}
