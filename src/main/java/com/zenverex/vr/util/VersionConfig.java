/*
 * Holds per-channel constants and picks between the default set and the PGBOX set at run time. The
 * constants are protocol versions, config and update URLs, a name string and key-code tables. Each
 * getter reads the UMENG_CHANNEL string from the application's manifest meta-data through
 * PackageManager. The value PGBOX selects the PGBOX constant, and any other value, including a
 * missing one, selects the default. The getters keep no state and repeat the lookup on every call.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.zenverex.d.metadata.DebugLog;

/**
 * 根据渠道配置一些相关信息
 *
 */
public class VersionConfig {
    /**
     * 数据接口版本
     */
    public static final String PROTOCOL_VERSION = "TV1.0";
    /**
     * getPROTOCOL_VERSION returns this in place of PROTOCOL_VERSION when the channel is PGBOX.
     */
    public static final String PGBOX_PROTOCOL_VERSION = "2.0";

    /**
     * 服务器地址
     */
    public static final String SERVER_ADDRESS = "http://client.appvendor.example/clientapi/";

    /**
     * 默认渠道和PGBOX渠道的admob等信息配置
     */
    public static final String REQ_URL = "http://client.appvendor.example/clientapi/admob-appvendor.txt";
    /**
     * getREQ_URL returns this only for the PGBOX channel; REQ_URL covers every other outcome.
     */
    public static final String PGBOX_REQ_URL = "http://client.appvendor.example/clientapi/admob-pgbox.txt";

    /**
     * 默认渠道和PGBOX渠道的升级信息
     */
    public static final String UPDATA_URL = "http://client.appvendor.example/emulators/update-%s.xml";
    /**
     * Like UPDATA_URL, this carries one %s format placeholder that the caller must fill before
     * use.
     */
    public static final String PGBOX_UPDATA_URL = "http://client.appvendor.example/emulators/pgbox/update-%s.xml";

    /**
     * getMI_HANG returns one of these two strings, chosen by channel.
     */
    public static final String MI_HANG = "appvendor";
    public static final String PGBOX_MI_HANG = "pgbox";

    /**
     * PGBOX渠道键位配置
     */
    public static final int PGBOX_KEY_MAP[] = new int[]{
            KeyEvent.KEYCODE_DPAD_UP,       //0
            KeyEvent.KEYCODE_DPAD_DOWN,     //1
            KeyEvent.KEYCODE_DPAD_LEFT,     //2
            KeyEvent.KEYCODE_DPAD_RIGHT,    //3
            KeyEvent.KEYCODE_BUTTON_L1,    //4
            KeyEvent.KEYCODE_BUTTON_R1,   //5
            KeyEvent.KEYCODE_BUTTON_X,        //6
            KeyEvent.KEYCODE_BUTTON_B,        //7
            KeyEvent.KEYCODE_BUTTON_Y,        //8
            KeyEvent.KEYCODE_BUTTON_A,        //9
            KeyEvent.KEYCODE_BUTTON_SELECT,      //10
            KeyEvent.KEYCODE_BUTTON_START,     //11
            KeyEvent.KEYCODE_BUTTON_L2,   //12
            KeyEvent.KEYCODE_BUTTON_R2,   //13
            0,   //14
            0,   //15
            0    //16
    };
    /**
     * 默认渠道键位配置
     */
    public static final int KEY_MAP[] = new int[]{
            KeyEvent.KEYCODE_DPAD_UP,       //0
            KeyEvent.KEYCODE_DPAD_DOWN,     //1
            KeyEvent.KEYCODE_DPAD_LEFT,     //2
            KeyEvent.KEYCODE_DPAD_RIGHT,    //3
            KeyEvent.KEYCODE_BUTTON_L1,    //4
            KeyEvent.KEYCODE_BUTTON_R1,   //5
            KeyEvent.KEYCODE_BUTTON_X,        //6
            KeyEvent.KEYCODE_BUTTON_B,        //7
            KeyEvent.KEYCODE_BUTTON_Y,        //8
            KeyEvent.KEYCODE_BUTTON_A,        //9
            KeyEvent.KEYCODE_BUTTON_SELECT,      //10
            KeyEvent.KEYCODE_BUTTON_START,     //11
            KeyEvent.KEYCODE_BUTTON_L2,   //12
            KeyEvent.KEYCODE_BUTTON_R2,   //13
            0,   //14
            0,   //15
            0    //16
    };

    /**
     * Both tables hold 17 entries with the same codes in the same order, and entries 14 to 16 are
     * 0, so either branch gives the same mapping. The shared static array itself is returned, so a
     * caller that writes into it changes it for every later caller.
     */
    public static int[] getKEY_MAP(Context context){
        int [] KEY_MAP;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, so getString then
            // throws, and the generic catch below falls back to the default.
            String UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");
            // The constant is compared first, so a null channel value just takes the default
            // branch.
            if("PGBOX".equals(UMENG_CHANNEL)){
                DebugLog.log("jdoe","pgboxKEY_MAP");
                KEY_MAP = VersionConfig.PGBOX_KEY_MAP;
            }else{
                DebugLog.log("jdoe","appvendorKEY_MAP");
                KEY_MAP = VersionConfig.KEY_MAP;
            }

        }catch (PackageManager.NameNotFoundException nnfe){
            KEY_MAP = VersionConfig.KEY_MAP;
        }catch (Exception e){
            // Catches every other failure, such as the null meta-data case, so any lookup error
            // yields the default table.
            KEY_MAP = VersionConfig.KEY_MAP;
        }
        return KEY_MAP;
    }
    /**
     * Does the same channel lookup as getKEY_MAP but returns the config URL, with the same
     * fallback on any exception.
     */
    public static String getREQ_URL(Context context){
        String REQ_URL;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");
            if("PGBOX".equals(UMENG_CHANNEL)){
                DebugLog.log("jdoe","pgboxKEY_MAP");
                REQ_URL = VersionConfig.PGBOX_REQ_URL;
            }else{
                DebugLog.log("jdoe","appvendorKEY_MAP");
                REQ_URL = VersionConfig.REQ_URL;
            }

        }catch (PackageManager.NameNotFoundException nnfe){
            REQ_URL = VersionConfig.REQ_URL;
        }catch (Exception e){
            REQ_URL = VersionConfig.REQ_URL;
        }
        return REQ_URL;
    }
    /**
     * Returns the update URL template for the channel; the result still holds its %s placeholder.
     */
    public static String getUPDATA_URL(Context context){
        String UPDATA_URL;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");
            if("PGBOX".equals(UMENG_CHANNEL)){
                DebugLog.log("jdoe","pgboxKEY_MAP");
                UPDATA_URL = VersionConfig.PGBOX_UPDATA_URL;
            }else{
                DebugLog.log("jdoe","appvendorKEY_MAP");
                UPDATA_URL = VersionConfig.UPDATA_URL;
            }

        }catch (PackageManager.NameNotFoundException nnfe){
            UPDATA_URL = VersionConfig.UPDATA_URL;
        }catch (Exception e){
            UPDATA_URL = VersionConfig.UPDATA_URL;
        }
        return UPDATA_URL;
    }
    /**
     * The default is assigned before the lookup, and only NameNotFoundException is caught here.
     * Any other exception from the lookup, such as a missing meta-data bundle, reaches the caller
     * instead of yielding the default.
     */
    public static String getPROTOCOL_VERSION(Context context){
        String PROTOCOL_VERSION = VersionConfig.PROTOCOL_VERSION;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");
            if("PGBOX".equals(UMENG_CHANNEL)){
                DebugLog.log("jdoe","pgboxKEY_MAP");
                PROTOCOL_VERSION = VersionConfig.PGBOX_PROTOCOL_VERSION;
            }else{
                DebugLog.log("jdoe","appvendorKEY_MAP");
                PROTOCOL_VERSION = VersionConfig.PROTOCOL_VERSION;
            }

        }catch (PackageManager.NameNotFoundException nnfe){
            PROTOCOL_VERSION = VersionConfig.PROTOCOL_VERSION;
        }
        return PROTOCOL_VERSION;
    }

    /**
     * Chooses between the two name strings by channel. Like getPROTOCOL_VERSION, it catches only
     * NameNotFoundException, so other lookup failures reach the caller.
     */
    public static String getMI_HANG(Context context){
        String MI_HANG;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String UMENG_CHANNEL = info.metaData.getString("UMENG_CHANNEL");
            if("PGBOX".equals(UMENG_CHANNEL)){
                DebugLog.log("jdoe","pgboxKEY_MAP");
                MI_HANG = VersionConfig.PGBOX_MI_HANG;
            }else{
                DebugLog.log("jdoe","appvendorKEY_MAP");
                MI_HANG = VersionConfig.MI_HANG;
            }

        }catch (PackageManager.NameNotFoundException nnfe){
            MI_HANG = VersionConfig.MI_HANG;
        }
        return MI_HANG;
    }
}
