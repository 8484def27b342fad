/*
 * Turns handle key presses into ENTER or BACK, applying a device-specific swap before the
 * configurable mapping. On the first call it loads a BaseInfo2 from JSON stored in
 * SharedPreferences and reads a version number from a system property, caching both in static
 * fields. Devices whose name starts with the checked prefix get BACK/ESC and DPAD_CENTER swapped
 * while that version is below 2.2. Every other event goes to HandleSetKeyUtil.setHandle_A_B_2 with
 * the stored MappingConfig, or null when none is stored. The View overload wires this into a key
 * listener.
 */
package com.zenverex.emu.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zenverex.device2.BaseInfo2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HandleSetUtil {
    private static BaseInfo2 baseInfo;
    private static float AliVersion = 0;

    /**
     * Runs getprop for one system property and joins its output lines into one string; a missing
     * or empty property gives 0. The reader is closed and the process destroyed even after an I/O
     * failure.
     */
    public static float getAliVersion() {
        float ret = 0;
        String csq = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.aliyun.sensorsdkversion");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                csq += line;
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        if (!csq.isEmpty()) {
            ret = Float.parseFloat(csq);
        }
        return ret;
    }

    /**
     * Returns null for a null or empty string or when Gson fails to parse; otherwise a new Gson
     * builds an object of the given class.
     */
    public static <T> T jsonToObj(String jsonStr, Class<T> obj) {
        T t = null;
        if (null != jsonStr) {
            if (jsonStr != null && jsonStr.length() > 0) {
                Gson gson = new Gson();
                try {
                    t = gson.fromJson(jsonStr, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }

    public static boolean setHandle_A_B(int keyCode, KeyEvent event, Context context) {
        // The cache guard is baseInfo alone, so while no usable JSON is stored, the preferences
        // and the version property are reread on every call.
        if (baseInfo == null) {
            String keys = context
                    .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("baseinfo",
                            "");
            if (keys != null && keys.length() > 0) {
                baseInfo = jsonToObj(keys, BaseInfo2.class);
            }

            AliVersion = getAliVersion();
        }
        // With the property absent the version is 0, which is below 2.2, so the swap applies: ESC
        // or BACK injects ENTER, DPAD_CENTER injects BACK, and each returns true.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getDevice() != null && event.getDevice().getName() != null
                && event.getDevice().getName().startsWith("alitv-")
                && AliVersion < 2.2) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                try {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_ENTER);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                try {
                    com.zenverex.vr.util.HandleSetUtil.injectKeyEvent(KeyEvent.KEYCODE_BACK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        // With no stored config, setHandle_A_B_2 still applies its BUTTON_A and BUTTON_B defaults.
        if (baseInfo != null) {
            if (HandleSetKeyUtil.setHandle_A_B_2(keyCode, event, baseInfo.getMapping())) return true;
        } else {
            if (HandleSetKeyUtil.setHandle_A_B_2(keyCode, event, null)) return true;
        }

        return false;
    }


    /**
     * Unlike the other View overloads, the context used to load preferences comes from the view
     * receiving the key.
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
                    return setHandle_A_B(keyCode, event, v.getContext());
                }
            });
        }
        return false;
    }
}
