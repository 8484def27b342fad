/*
 * Turns game-controller button presses into injected ENTER and BACK key events. Each setHandle_A_B
 * variant first calls initSetKey. It then ignores virtual-joystick events and anything but
 * ACTION_DOWN, and takes the confirm and return key codes from fixed buttons, from a HandKeyEntry
 * list matched by device name, or from a MappingConfig matched by device name and then by vendor
 * and product ID. A matched press is handed to injectKeyEvent of the vr util HandleSetUtil, and
 * true is returned so the event counts as handled. The View overloads install an OnKeyListener
 * that routes each key event into the matching key-code variant.
 */
package com.zenverex.emu.utils;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zenverex.device2.HandKeyEntry;
import com.zenverex.device2.InputDeviceInfo;
import com.zenverex.device2.InputDeviceManager;
import com.zenverex.device2.MappingConfig;

import java.util.List;

public class HandleSetKeyUtil {

    /**
     * Static, so one handler is shared by every caller; it is assigned on the looper thread
     * started in initSetKey.
     */
    static Handler btnHandler;
    private static Instrumentation instrumentation;  //系统的一个API


    /**
     * Lazily creates the shared Instrumentation and starts a thread that prepares a Looper,
     * creates btnHandler bound to it and loops forever. btnHandler is assigned on that thread
     * after it starts, so it can still be null right after this method returns.
     */
    public static void initSetKey(){

        if(instrumentation==null || btnHandler==null){
            instrumentation=new Instrumentation();
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    btnHandler=new Handler();
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Fixed mapping on key down only: BUTTON_3 and BUTTON_A inject ENTER, and BUTTON_2 and
     * BUTTON_B inject BACK. Key ups, virtual joystick events and other codes return false. An
     * exception from the injection is printed and also yields false.
     */
    public static boolean setHandle_A_B(int keyCode, KeyEvent event) {
        initSetKey();
        boolean isVirtualJoyStickEvent = EmuKeyUtils.isVirtualJoyStickEvent(event);
        try {

            if (!isVirtualJoyStickEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_3) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_2) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * When isDisableClick is false, the empty click listener makes the view clickable. The key
     * listener then forwards every key event to the fixed-mapping overload, and this method itself
     * always returns false.
     */
    public static boolean setHandle_A_B(View view, boolean isDisableClick){

        if (!isDisableClick) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });
        }

        if (view != null) {
            view.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return setHandle_A_B(keyCode, event);
                }
            });
        }
        return false;
    }


    // 自定义硬件按键映射
    public static boolean setHandle_A_B(int keyCode, KeyEvent event, List<HandKeyEntry> handKeyEntries) {
        // -1 is never a key code, so when no entry matches the event's device only the BUTTON_A
        // and BUTTON_B fallback can fire.
        int keyA = -1;
        int keyB = -1;
        initSetKey();
        boolean isVirtualJoyStickEvent = EmuKeyUtils.isVirtualJoyStickEvent(event);
        try {
            if (!isVirtualJoyStickEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.i("xt debug", "setHandle_A_B key code is = " + event.getKeyCode() + ",device Name = " + (event.getDevice() != null ? event.getDevice().getName() : null));
                // Takes the first non-null entry whose device name equals the event's device name,
                // ignoring case. A null list or an event without a device leaves keyA and keyB at
                // -1.
                for (int i = 0; handKeyEntries != null && i < handKeyEntries.size(); i++) {
                    if (handKeyEntries.get(i) != null && event.getDevice() != null && event.getDevice().getName().equalsIgnoreCase(handKeyEntries.get(i).getDeviceName())) {
                        keyA = handKeyEntries.get(i).getConfirmKey();
                        keyB = handKeyEntries.get(i).getReturnKey();
                        Log.i("xt debug", "setHandle_A_B Keyconfirm =" + keyA + ",Keyreturn = " + keyB + ",device Name = " + event.getDevice().getName());
                        break;
                    }
                }
                // Custom keys are tested before the defaults. A device whose confirm key is set to
                // BUTTON_B therefore injects ENTER for BUTTON_B rather than BACK, and if keyA
                // equals keyB only ENTER is ever produced.
                if (keyCode == keyA) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == keyB) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 自定义硬件按键映射，与上面一个函数功能上有重复，但是参数类型有区别
    public static boolean setHandle_A_B_2(int keyCode, KeyEvent event, MappingConfig mappingConfig) {
        int keyA = -1;
        int keyB = -1;
        initSetKey();
        boolean isVirtualJoyStickEvent = EmuKeyUtils.isVirtualJoyStickEvent(event);
        try {
            if (!isVirtualJoyStickEvent && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Trimmed to compare with the trimmed config names; it is null when the event has
                // no device, and null equals no config name.
                String deviceName = event.getDevice() != null ? event.getDevice().getName().trim() : null; // 输入设备名字
                // 匹配设备名称，根据设备名称找到A键和B键
                boolean hasFound = false;
                // First pass, matching by device name: the key mapping whose name equals the
                // device mapping's keyMappingName supplies the confirm and return keys, parsed as
                // decimal strings. The outer loop stops at the first name match even when that key
                // mapping is absent; hasFound then stays false and the ID pass runs.
                for (int i = 0; mappingConfig != null && i < mappingConfig.getDeviceMappings().size(); i++) {
                    if (mappingConfig.getDeviceMappings().get(i).getName().trim().equals(deviceName)) {
                        // 找到设备，通过设备的keyMapping name来定位keyMapping，从而得到A和B
                        String keyMappingName = mappingConfig.getDeviceMappings().get(i).getKeyMappingName();
                        for (int j = 0; j < mappingConfig.getKeyMappings().size(); j++) {
                            if (keyMappingName.equals(mappingConfig.getKeyMappings().get(j).getName())) {
                                keyA = Integer.parseInt(mappingConfig.getKeyMappings().get(j).getConfirmKey(), 10);
                                keyB = Integer.parseInt(mappingConfig.getKeyMappings().get(j).getReturnKey(), 10);
                                hasFound = true;
                                break;
                            }
                        }
                        break;
                    }
                }

                // 通过 Vid/PId 匹配
                if (!hasFound) {
                    // Second pass: the connected device with the same trimmed name supplies the
                    // vendor and product IDs. If none matches, both stay 0.
                    InputDeviceManager inputDeviceManager = new InputDeviceManager();
                    List<InputDeviceInfo> infos = inputDeviceManager.getConnectedDevices();
                    int vendorId = 0;
                    int productId = 0;
                    for (InputDeviceInfo info : infos) {
                        if (info.getName().trim().equals(deviceName)) {
                            vendorId = info.getVendorId();
                            productId = info.getProductId();
                            break;
                        }
                    }
                    for (int i = 0; mappingConfig != null && i < mappingConfig.getDeviceMappings().size(); i++) {
                        String configVid = mappingConfig.getDeviceMappings().get(i).getVendorId();
                        String configPid = mappingConfig.getDeviceMappings().get(i).getProductId();
                        // Entries lacking either ID are skipped, so they can match only by name.
                        if (configVid.isEmpty() || configPid.isEmpty()) {
                            continue;
                        }
                        // Config IDs are read as hexadecimal, so a configVid of "1a" matches a
                        // vendorId of 26.
                        if (vendorId == Integer.parseInt(configVid, 16) && productId == Integer.parseInt(configPid, 16)) {
                            String keyMappingName = mappingConfig.getDeviceMappings().get(i).getKeyMappingName();
                            // 根据vendorId/productID找到支持的keyMappingName
                            // 然后根据这个keyMappingName再找到keyMapping
                            for (int j = 0; j < mappingConfig.getKeyMappings().size(); j++) {
                                if (keyMappingName.equals(mappingConfig.getKeyMappings().get(j).getName())) {
                                    keyA = Integer.parseInt(mappingConfig.getKeyMappings().get(j).getConfirmKey(), 10);
                                    keyB = Integer.parseInt(mappingConfig.getKeyMappings().get(j).getReturnKey(), 10);
                                    break;
                                }
                            }
                            // Stops at the first ID match, even when its keyMappingName has no key
                            // mapping, leaving keyA and keyB at -1.
                            break;
                        }
                    }
                }
                // Same priority as the list variant: configured confirm, then configured return,
                // then BUTTON_A and BUTTON_B.
                if (keyCode == keyA) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == keyB) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                    return true;
                }
            }
            else if (isVirtualJoyStickEvent && (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_2 || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_3)) {
                return true;
            }
        } catch (Exception e) {
            // A NumberFormatException from a non-numeric key or ID string ends up here, and the
            // method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * List-based counterpart of the View overload above. The key listener passes the
     * handKeyEntries captured at registration to the list variant on every key event.
     */
    public static boolean setHandle_A_B(View view, boolean isDisableClick, List<HandKeyEntry> handKeyEntries){
        if (!isDisableClick) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });
        }
        if (view != null) {
            view.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return setHandle_A_B(keyCode, event, handKeyEntries);
                }
            });
        }
        return false;
    }


    /**
     * Carries an action and a key code set at construction.
     */
    static class KeyDownRunnable implements Runnable{
        int action;
        int keycode;

        public KeyDownRunnable(int action,int keycode){
            this.action=action;
            this.keycode=keycode;
        }

        public void run() {
        }
    }

}
