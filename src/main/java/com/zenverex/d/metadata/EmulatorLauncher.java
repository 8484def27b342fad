/*
 * Launches the right emulator for a saved game and copies the BIOS and ROM files those emulators
 * need onto storage. playGame marks the game record as played and hands off to launchEmulator.
 * launchEmulator checks the file, searches the game folder for an image for the disc-based types,
 * and then calls one launch method chosen by the uppercased emulator type. Each launch method
 * builds an explicit intent, and most of them attach the key map only the first time that type is
 * launched, tracked through the "emuconfiged" preference. The copy and extract methods write
 * bundled assets or a raw zip once and use marker files so later calls skip the work.
 */
package com.zenverex.d.metadata;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenverex.emu.afba.Main;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.node.DldItem;
import com.zenverex.vr.sdk.appstore.node.EmulatorApkInfo;
import com.zenverex.vr.util.VersionConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each instance holds its own context and key map. launchEmulator builds a fresh instance for the
 * actual launch, so the key map used is rebuilt from VersionConfig and the device model at that
 * moment.
 */
public class EmulatorLauncher
{
    /**
     * Fallback ROM folder for extractRoms, used when the default preferences hold no PREF_ROMsDIR
     * value; it is computed once when the class loads.
     */
    private static final String defaultRomsDir = AppPaths.sdcardPath + File.separator + "ZenveRex" + File.separator + "Roms" + File.separator + "MAME4all";
    /**
     * Context.MODE_MULTI_PROCESS, used only above SDK 8; older versions get MODE_PRIVATE.
     */
    public static final int PREFERENCES_MODE = Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    /**
     * Every intent, preference, asset, toast and startActivity call in this class goes through
     * this context.
     */
    final Context context;
    /**
     * Sent as the "keymap" extra, but only on the first launch of each emulator type that checks
     * isEmulatorConfigured.
     */
    int[] keyMap;
    private final DataHelper dataHelper;
    /**
     * Starts as an empty string and is passed unchanged as the StatePath extra by launchPsp.
     */
    private String statePath = "";
    /**
     * Used by playGame to save the played flag and play time before launching.
     */
    private MyGameDao gameDao = null;
    private HashMap<String, EmulatorApkInfo> emulatorApkInfos = new HashMap<String, EmulatorApkInfo>();
    protected boolean initialized = true;

    /**
     * The key map comes from VersionConfig first, and the model check afterwards replaces it, so
     * the device-specific map wins on matching devices. The model is uppercased, so "Shield" and
     * "SHIELD" both match.
     */
    public EmulatorLauncher(final Context context) {
        this.context = context;
        this.keyMap = VersionConfig.getKEY_MAP(this.context);
        this.dataHelper = new DataHelper(this.context);
        if (this.gameDao == null) {
            this.gameDao = new MyGameDao(context);
        }
        // NVIDIA Shield devices get their own key map
        if (Build.MODEL.toUpperCase().contains("SHIELD")) {
            // This 17-entry literal replaces the configured map entirely; nothing from
            // VersionConfig is merged into it.
            this.keyMap = new int[] { 19, 20, 21, 22, 102, 103, 99, 97, 100, 96, 106, 108, 104, 105, 1, 107, 0 };
        }
    }

    /**
     * Runs BackgroundTask, which is given this launcher, on a new plain thread and returns at once
     * without waiting for it.
     */
    public void startBackgroundTask() {
        new Thread(new BackgroundTask(this)).start();
    }

    /**
     * Launches the bundled arcade activity for a ROM file after checking that the file exists and
     * that its name has an extension. The ROM name is the file name without its last extension,
     * and the folder is sent alongside it. When KeyConfigs has an entry for the game, screen and
     * button extras are added. Otherwise the installed arcade package must have versionCode 17 or
     * higher, or the method stops with a toast.
     */
    public void launchArcade(final String path) {
        final Intent intent = new Intent(this.context, Main.class);
        final File file = new File(path);
        if (!file.exists()) {
            DownloadPathPreferences.showMessage(this.context, this.context.getString(R.string.file_not_exist));
        }
        else if (file.getName() == null || "".equals(file.getName())) {
            DownloadPathPreferences.showMessage(this.context, this.context.getString(R.string.file_not_exist));
        }
        else {
            // A name without an extension cannot yield a ROM name, so it is reported as a missing
            // file.
            if (file.getName().lastIndexOf('.') == -1) {
                DownloadPathPreferences.showMessage(this.context, this.context.getString(R.string.file_not_exist));
                return;
            }
            // For example, "/sdcard/roms/kof97.zip" gives romName "kof97" and parent
            // "/sdcard/roms". "a.b.zip" gives "a.b", because only the last dot is cut.
            final String romName = file.getName().substring(0, file.getName().lastIndexOf('.'));
            final String parent = file.getParent();
            DebugLog.debug("gamePath", parent);
            DebugLog.debug("gameName", romName);
            // The array is read by position: 0 is buttons, 1 is screen width, 2 is screen height
            // and 3 is orientation. Null means this game has no entry, and the version check below
            // is used instead.
            final int[] config = KeyConfigs.forGame(romName);
            if (config != null) {
                final int buttons = config[0];
                final int screenWidth = config[1];
                final int screenHeight = config[2];
                final int orientation = config[3];
                final Bundle extras = new Bundle();
                extras.putInt("screenW", screenWidth);
                extras.putInt("screenH", screenHeight);
                extras.putString("data", "/sdcard/aFBA");
                extras.putString("states", "/sdcard/aFBA/states");
                extras.putString("roms", parent);
                extras.putString("rom", romName);
                extras.putInt("buttons", buttons);
                // Only the orientation value 1 sets vertical to true; every other value launches
                // horizontally.
                extras.putBoolean("vertical", orientation == 1);
                extras.putString("vrsupport", "1");
                intent.putExtras(extras);
            }
            else {
                try {
                    // The version gate applies only to games without a per-game config. If the
                    // package is not installed, the exception is just printed and the launch still
                    // goes ahead.
                    if (this.context.getPackageManager().getPackageInfo("com.zenverex.emu.afba", PackageManager.GET_ACTIVITIES).versionCode < 17) {
                        Toast.makeText(this.context, this.context.getResources().getString(R.string.update_afba_to_new), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            // The intent stays explicit to Main.class; the action and data only carry the path to
            // it.
            intent.setAction("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(path));
            // On the first arcade launch the key map is attached and the type is recorded, so
            // later launches send no keymap extra.
            if (!isEmulatorConfigured(this.context, "ARCADE")) {
                intent.putExtra("keymap", this.keyMap);
                markEmulatorConfigured(this.context, "ARCADE");
            }
            // This extra is also put inside the bundle when a config exists; adding it here covers
            // the path that has no config.
            intent.putExtra("vrsupport", "1");
            this.context.startActivity(intent);
        }
    }

    /**
     * Targets an activity in another package by its explicit name. This is the only launch method
     * that catches its own failures. Any exception, including a missing target, shows the "not
     * installed" toast and does not reach launchEmulator's handlers. If startActivity throws, the
     * GBA type has already been marked as configured.
     */
    public void launchGba(final String romPath) {
        try {
            final Intent intent = new Intent();
            intent.setClassName("com.fastemulator.gba", "com.fastemulator.gba.EmulatorActivity");
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(romPath));
            if (!isEmulatorConfigured(this.context, "GBA")) {
                intent.putExtra("keymap", this.keyMap);
                markEmulatorConfigured(this.context, "GBA");
            }
            this.context.startActivity(intent);
        }
        catch (Exception ex) {
            Toast.makeText(this.context, R.string.emulator_not_installed_tips, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Unlike launchGba, a missing target package here throws ActivityNotFoundException up to the
     * caller, and launchEmulator turns that into a message.
     */
    public void launchGbc(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName("com.zenverex.emu.GBCoid", "com.androidemu.gbc.EmulatorActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "GBC")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "GBC");
        }
        this.context.startActivity(intent);
    }

    /**
     * Resolves the activity name inside this app's own package and passes the ROM through the
     * RomPath extra instead of the data URI. EmuType "FC" selects the console for that activity.
     * No NEW_TASK flag is added.
     */
    public void launchFc(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.imagine.NesBaseActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("EmuType", "FC");
        intent.putExtra("RomPath", romPath);
        intent.putExtra("Version", "VersionTV");
        if (!isEmulatorConfigured(this.context, "FC")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "FC");
        }
        this.context.startActivity(intent);
    }

    public void launchMame(final String romPath, final String fileName) {
    }

    /**
     * Same activity pattern as launchFc with EmuType "MD", but this method never sends a key map
     * or records the type as configured.
     */
    public void launchMegadrive(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.imagine.MdBaseActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("EmuType", "MD");
        intent.putExtra("RomPath", romPath);
        intent.putExtra("Version", "VersionTV");
        this.context.startActivity(intent);
    }

    /**
     * Launches an activity inside this app's package by name, with the ROM path as the data URI
     * and the first-launch key map rule keyed on "N64".
     */
    public void launchN64(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.zenverex.emu.n64.Main");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "N64")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "N64");
        }
        this.context.startActivity(intent);
    }

    /**
     * Same pattern as launchMegadrive with EmuType "SFC": the ROM goes in the RomPath extra, and
     * no key map is sent or recorded.
     */
    public void launchSnes(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.imagine.SnesBaseActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("EmuType", "SFC");
        intent.putExtra("RomPath", romPath);
        intent.putExtra("Version", "VersionTV");
        this.context.startActivity(intent);
    }

    /**
     * imagePath is the image file chosen by findPsxImage, and gameDir is the folder it came from.
     * The intent addresses another package by component name, and both values go into that
     * package's extras as well as the data URI.
     */
    public void launchPsx(final String imagePath, final String gameDir) {
        DebugLog.e("-------------------->filePath:", imagePath);
        DebugLog.e("-------------------->saveDir:", gameDir);
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.zenverex.tvbox", "com.epsxe.ePSXe.ePSXe"));
        intent.putExtra("com.epsxe.ePSXe.fcMode", "SELECT_ISO");
        intent.putExtra("com.epsxe.ePSXe.isoPath", gameDir);
        // The slot is sent as the string "0", not as an int extra.
        intent.putExtra("com.epsxe.ePSXe.isoSlot", "0");
        intent.putExtra("com.epsxe.ePSXe.isoName", imagePath);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(imagePath));
        if (!isEmulatorConfigured(this.context, "PS")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "PS");
        }
        this.context.startActivity(intent);
    }

    /**
     * Launches the PSP activity with two values that another process may have written to the
     * "CloudConfiguration" preferences. It forwards them if present and then clears them, so each
     * value is used by at most one launch. The current statePath field is also sent.
     */
    public void launchPsp(final String path) {
        final Intent intent = new Intent(this.context, com.zenverex.emu.psp.Main.class);
        // MODE_MULTI_PROCESS, so values written by another process are re-read.
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("CloudConfiguration", Context.MODE_MULTI_PROCESS);
        final int testShared = sharedPreferences.getInt("Testshared", 0);
        final String sharedSetting = sharedPreferences.getString("SharedSettingCustomStr", null);
        // Testshared is forwarded only when it equals exactly 1. The reset value -1 and the
        // default 0 are both left out.
        if (testShared == 1) {
            intent.putExtra("Testshared", testShared);
        }
        if (sharedSetting != null) {
            intent.putExtra("SharedSettingCustomStr", sharedSetting);
        }
        // Resetting right after reading makes the values one-shot. They are cleared even if
        // startActivity then fails, and each reset is a separate synchronous commit.
        sharedPreferences.edit().putInt("Testshared", -1).commit();
        sharedPreferences.edit().putString("SharedSettingCustomStr", null).commit();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", "1");
        intent.putExtra("vrsupport", "1");
        intent.setData(Uri.parse(path));
        intent.putExtra("StatePath", this.statePath);
        if (!isEmulatorConfigured(this.context, "PSP")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "PSP");
        }
        this.context.startActivity(intent);
    }

    /**
     * Called from launchEmulator for PSP games. The per-game settings string and state path come
     * from the caller instead of preferences, and UseIndividualConfig is always 1 here.
     */
    public void launchPspGame(final String imagePath, final String gameId, final String sharedSetting, final String gameStatePath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.zenverex.emu.psp.Main");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("GameId", gameId);
        intent.putExtra("UseIndividualConfig", 1);
        intent.putExtra("SharedSettingCustomStr", sharedSetting);
        intent.putExtra("vrsupport", "1");
        intent.putExtra("StatePath", gameStatePath);
        intent.setData(Uri.parse(imagePath));
        if (!isEmulatorConfigured(this.context, "PSP")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "PSP");
        }
        this.context.startActivity(intent);
    }

    /**
     * Launches the PSP activity with remote server details (IP, port and session) as extras, plus
     * the same first-launch key map rule as the other PSP launches.
     */
    public void launchPspRemote(final String romPath, final String serverIp, final int serverPort, final String session) {
        final Intent intent = new Intent(this.context, com.zenverex.emu.psp.Main.class);
        DebugLog.e("login---------------->", serverIp + "     " + serverPort + "     " + session);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", "1");
        intent.putExtra("ServerIP", serverIp);
        intent.putExtra("ServerPort", serverPort);
        intent.putExtra("session", session);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "PSP")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "PSP");
        }
        this.context.startActivity(intent);
    }

    /**
     * Targets another package by explicit class name, with the first-launch key map keyed on
     * "WSC". A missing package surfaces as ActivityNotFoundException to the caller.
     */
    public void launchWonderSwan(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName("com.zenverex.emu.wsc", "uk.org.cardboardbox.wonderdroid.Main");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "WSC")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "WSC");
        }
        this.context.startActivity(intent);
    }

    /**
     * Receives the .nds path found by findNdsFile rather than the stored file name, and applies
     * the first-launch key map keyed on "NDS".
     */
    public void launchNds(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName("com.zenverex.emu.ds4droid", "com.zenverex.emu.ds4droid.Main");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "NDS")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "NDS");
        }
        this.context.startActivity(intent);
    }

    /**
     * Receives the image path found by findDcImage, and launches an activity inside this app's
     * package with the key map keyed on "DC".
     */
    public void launchDreamcast(final String romPath) {
        final Intent intent = new Intent();
        intent.setClassName(this.context, "com.zenverex.emu.dc.Main");
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(romPath));
        if (!isEmulatorConfigured(this.context, "DC")) {
            intent.putExtra("keymap", this.keyMap);
            markEmulatorConfigured(this.context, "DC");
        }
        this.context.startActivity(intent);
    }

    /**
     * If the stored path or name is empty, it only shows a toast. Otherwise it sets the played
     * flag and the current time and saves the record before launching, so the record changes even
     * if the launch later fails.
     */
    public void playGame(final MyGame myGame, final String sharedSetting, final String gameStatePath) {
        if ("".equals(myGame.getFilePath()) || "".equals(myGame.getFileName())) {
            Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
        else {
            myGame.setIsplay(1);
            myGame.setPlaytime(System.currentTimeMillis());
            this.gameDao.updateMyGame(myGame);
            this.launchEmulator(myGame.getGameid(), myGame.getEmulatorType(), myGame.getFilePath(), myGame.getFileName(), sharedSetting, gameStatePath);
        }
    }

    /**
     * Runs the same checks as launchEmulator without starting anything; it returns false for a
     * null game or an empty path or name. For PS, NDS, PSP and DC, the folder search must return a
     * non-empty path. For every other type, the file at filePath/fileName must exist. For example,
     * type "GBA" with "/a" and "b.gba" returns true only if "/a/b.gba" exists.
     */
    public boolean canLaunchGame(final MyGame myGame) {
        if (myGame != null && !"".equals(myGame.getFilePath()) && !"".equals(myGame.getFileName())) {
            final String filePath = myGame.getFilePath();
            final String fileName = myGame.getFileName();
            final String emulatorType = myGame.getEmulatorType();
            final String romPath = filePath + File.separator + fileName;
            return (emulatorType.equals(DldItem.EmulatorType.PS.name()) || emulatorType.equals(DldItem.EmulatorType.NDS.name()) || emulatorType.equals(DldItem.EmulatorType.PSP.name()) || emulatorType.equals(DldItem.EmulatorType.DC.name()) || new File(romPath).exists()) && (DldItem.EmulatorType.PS.toString().equals(emulatorType.toUpperCase()) ? (!TextUtils.isEmpty(this.findPsxImage(filePath, fileName, myGame.getGameid()))) : (DldItem.EmulatorType.NDS.toString().equals(emulatorType.toUpperCase()) ? (!TextUtils.isEmpty(this.findNdsFile(filePath, fileName, myGame.getGameid()))) : (DldItem.EmulatorType.PSP.toString().equals(emulatorType.toUpperCase()) ? (!TextUtils.isEmpty(this.findPspImage(filePath, fileName, myGame.getGameid()))) : (!DldItem.EmulatorType.DC.toString().equals(emulatorType.toUpperCase()) || !TextUtils.isEmpty(this.findDcImage(filePath, fileName, myGame.getGameid()))))));
        }
        return false;
    }

    /**
     * Picks a launch method by comparing the uppercased emulator type with each
     * DldItem.EmulatorType name. The launch runs on a new instance of this class. After any
     * branch, including a type that matches none of them, it enables the analog stick preference
     * and starts EmulatorTask for the type.
     */
    public void launchEmulator(final String gameId, final String emulatorType, final String filePath, final String fileName, final String sharedSetting, final String gameStatePath) {
        final String romPath = filePath + File.separator + fileName;
        // Disc-based types skip the plain existence check, because their image is found by a
        // folder search inside their branch.
        if (emulatorType.equals(DldItem.EmulatorType.PS.name()) || emulatorType.equals(DldItem.EmulatorType.NDS.name()) || emulatorType.equals(DldItem.EmulatorType.PSP.name()) || emulatorType.equals(DldItem.EmulatorType.DC.name()) || new File(romPath).exists()) {
            final EmulatorLauncher emulatorLauncher = new EmulatorLauncher(this.context);
            try {
                if (DldItem.EmulatorType.GBA.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchGba(romPath);
                }
                else if (DldItem.EmulatorType.GBC.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchGbc(romPath);
                }
                else if (DldItem.EmulatorType.MD.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchMegadrive(romPath);
                }
                else if (DldItem.EmulatorType.FC.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchFc(romPath);
                }
                else if (DldItem.EmulatorType.SFC.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchSnes(romPath);
                }
                else if (DldItem.EmulatorType.MAME.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchMame(romPath, fileName);
                }
                else if (DldItem.EmulatorType.NDS.toString().equals(emulatorType.toUpperCase())) {
                    // The finder runs twice, once to test for a result and once to get the path to
                    // launch, so the folder is listed twice.
                    if (TextUtils.isEmpty(this.findNdsFile(filePath, fileName, gameId))) {
                        Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    emulatorLauncher.launchNds(this.findNdsFile(filePath, fileName, gameId));
                }
                else if (DldItem.EmulatorType.ARCADE.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchArcade(romPath);
                }
                else if (DldItem.EmulatorType.PS.toString().equals(emulatorType.toUpperCase())) {
                    if (TextUtils.isEmpty(this.findPsxImage(filePath, fileName, gameId))) {
                        Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The PSX launch also gets the folder, which it sends as the ISO path extra.
                    emulatorLauncher.launchPsx(this.findPsxImage(filePath, fileName, gameId), filePath);
                }
                else if (DldItem.EmulatorType.N64.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchN64(romPath);
                }
                else if (DldItem.EmulatorType.WSC.toString().equals(emulatorType.toUpperCase())) {
                    emulatorLauncher.launchWonderSwan(romPath);
                }
                else if (DldItem.EmulatorType.PSP.toString().equals(emulatorType.toUpperCase())) {
                    if (TextUtils.isEmpty(this.findPspImage(filePath, fileName, gameId))) {
                        Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    emulatorLauncher.launchPspGame(this.findPspImage(filePath, fileName, gameId), gameId, sharedSetting, gameStatePath);
                }
                else if (DldItem.EmulatorType.DC.toString().equals(emulatorType.toUpperCase())) {
                    if (TextUtils.isEmpty(this.findDcImage(filePath, fileName, gameId))) {
                        Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    emulatorLauncher.launchDreamcast(this.findDcImage(filePath, fileName, gameId));
                }
                // Runs only after a branch returns normally. A branch that returned early for a
                // missing file, or one that threw, skips both the preference write and
                // EmulatorTask.
                this.context.getSharedPreferences("Config_Extend", PREFERENCES_MODE).edit().putBoolean("isAnalogStickEnable", true).commit();
                new EmulatorTask(this, emulatorType).execute(new Void[0]);
            }
            catch (ActivityNotFoundException ex) {
                DownloadPathPreferences.showMessage(this.context, "\u6682\u4e0d\u652f\u6301\u6b64\u7c7b\u6e38\u620f");
                ex.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            // Reached only for types other than PS, NDS, PSP and DC whose file filePath/fileName
            // does not exist.
            Toast.makeText(this.context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the folder is missing or no file matches. For gameId "-1", it returns
     * folder/fileName without checking that the file exists. Otherwise it returns the first listed
     * file whose lowercased name contains gameId + ".nds". For example, id "1234" matches
     * "game_1234.nds".
     */
    private String findNdsFile(final String folder, final String fileName, final String gameId) {
        String absolutePath = null;
        if (new File(folder).exists()) {
            if (!"-1".equals(gameId)) {
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains(gameId + ".nds")) {
                        absolutePath = file.getAbsolutePath();
                        break;
                    }
                }
            }
            else {
                absolutePath = folder + File.separator + fileName;
            }
        }
        return absolutePath;
    }

    /**
     * Makes two passes over the folder. The first pass prefers names containing "_a." followed by
     * one of five image extensions; the second accepts any of those extensions. Matching uses
     * contains, so "x.iso.part" also qualifies. gameId is only compared with "-1" and plays no
     * part in the search. When several files match, the one returned depends on listFiles order,
     * which is unspecified.
     */
    private String findPsxImage(final String folder, final String fileName, final String gameId) {
        String absolutePath = null;
        if (new File(folder).exists()) {
            if (!"-1".equals(gameId)) {
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains("_a.bin") || file.getName().toLowerCase().contains("_a.mdf") || file.getName().toLowerCase().contains("_a.img") || file.getName().toLowerCase().contains("_a.iso") || file.getName().toLowerCase().contains("_a.pbp")) {
                        return file.getAbsolutePath();
                    }
                }
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains(".bin") || file.getName().toLowerCase().contains(".mdf") || file.getName().toLowerCase().contains(".img") || file.getName().toLowerCase().contains(".iso") || file.getName().toLowerCase().contains(".pbp")) {
                        return file.getAbsolutePath();
                    }
                }
            }
            else {
                absolutePath = folder + File.separator + fileName;
            }
        }
        return absolutePath;
    }

    /**
     * Uses the same two-pass search as findPsxImage with the PSP extensions. The first pass also
     * matches gameId + "_A.bin" lowercased, so id "ULUS1" matches "ulus1_a.bin". This finder is
     * public; the other three are private.
     */
    public String findPspImage(final String folder, final String fileName, final String gameId) {
        String absolutePath = null;
        if (new File(folder).exists()) {
            if (!"-1".equals(gameId)) {
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains((gameId + "_A.bin").toLowerCase()) || file.getName().toLowerCase().contains("_a.iso") || file.getName().toLowerCase().contains("_a.pbp") || file.getName().toLowerCase().contains("_a.cso") || file.getName().toLowerCase().contains("_a.elf") || file.getName().toLowerCase().contains("_a.prx")) {
                        return file.getAbsolutePath();
                    }
                }
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains(".bin") || file.getName().toLowerCase().contains(".cso") || file.getName().toLowerCase().contains(".prx") || file.getName().toLowerCase().contains(".iso") || file.getName().toLowerCase().contains(".elf") || file.getName().toLowerCase().contains(".pbp")) {
                        return file.getAbsolutePath();
                    }
                }
            }
            else {
                absolutePath = folder + File.separator + fileName;
            }
        }
        return absolutePath;
    }

    /**
     * Uses the same two-pass search with three extensions: ".bin", ".mds" and ".cdi". Names
     * containing "_a." with one of them win over plain matches. The "-1" id returns
     * folder/fileName unchecked.
     */
    private String findDcImage(final String folder, final String fileName, final String gameId) {
        String absolutePath = null;
        if (new File(folder).exists()) {
            if (!"-1".equals(gameId)) {
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains("_a.bin") || file.getName().toLowerCase().contains("_a.mds") || file.getName().toLowerCase().contains("_a.cdi")) {
                        return file.getAbsolutePath();
                    }
                }
                for (final File file : new File(folder).listFiles()) {
                    if (file.getName().toLowerCase().contains(".bin") || file.getName().toLowerCase().contains(".mds") || file.getName().toLowerCase().contains(".cdi")) {
                        return file.getAbsolutePath();
                    }
                }
            }
            else {
                absolutePath = folder + File.separator + fileName;
            }
        }
        return absolutePath;
    }

    /**
     * Copies the bundled BIOS asset to dir/SCPH1001.BIN in 1 KB chunks, only when that file is
     * absent. mkdir creates a single level, so the parent of dir must already exist. An
     * IOException is printed and the copy is abandoned.
     */
    public void copyBiosFile(final String dir) {
        final File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdir();
        }
        final String biosPath = folder.getAbsolutePath() + File.separator + "SCPH1001.BIN";
        if (!new File(biosPath).exists()) {
            final AssetManager assets = this.context.getAssets();
            try {
                // the BIOS is bundled as an asset under a .png name
                final InputStream asset = assets.open("SCPH1001.png");
                final FileOutputStream fileOutputStream = new FileOutputStream(biosPath);
                final byte[] b = new byte[1024];
                while (true) {
                    final int read = asset.read(b);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(b, 0, read);
                }
                fileOutputStream.flush();
                asset.close();
                fileOutputStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes neogeo.zip and pgm.zip from assets into dir, creating missing parent folders with
     * mkdirs. Any exception is printed and swallowed.
     */
    public void copyArcadeFiles(final String dir) {
        try {
            final File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            DebugLog.debug("liushen", "arcade copy begin");
            final String neogeoPath = folder.getAbsolutePath() + File.separator + "neogeo.zip";
            final String pgmPath = folder.getAbsolutePath() + File.separator + "pgm.zip";
            final String markerPath = folder.getAbsolutePath() + File.separator + "bios.bios";
            final File marker = new File(markerPath);
            // If any of the three files is missing, both archives are rewritten. bios.bios is an
            // empty marker created once the copy has finished.
            if (!new File(neogeoPath).exists() || !new File(pgmPath).exists() || !marker.exists()) {
                DebugLog.debug("liushen", "arcade copy begin1");
                // The marker is deleted before writing and created only after both streams close.
                // A copy interrupted partway leaves no marker, so the next call rewrites both
                // archives.
                marker.delete();
                final InputStream neogeoAsset = this.context.getAssets().open("neogeo.png");
                final InputStream pgmAsset = this.context.getAssets().open("pgm.png");
                final FileOutputStream neogeoOut = new FileOutputStream(neogeoPath);
                final FileOutputStream pgmOut = new FileOutputStream(pgmPath);
                final byte[] b = new byte[1024];
                while (true) {
                    final int read = neogeoAsset.read(b);
                    if (read == -1) {
                        break;
                    }
                    neogeoOut.write(b, 0, read);
                }
                // The same 1 KB buffer is reused for the second asset; this is fine because the
                // first copy has finished by then.
                while (true) {
                    final int read = pgmAsset.read(b);
                    if (read == -1) {
                        break;
                    }
                    pgmOut.write(b, 0, read);
                }
                neogeoAsset.close();
                neogeoOut.flush();
                neogeoOut.close();
                pgmAsset.close();
                pgmOut.flush();
                pgmOut.close();
                marker.createNewFile();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unpacks the raw "roms" zip resource into the configured ROM folder once, streaming each
     * entry through a 48 KB buffer. Any exception is printed and stops the extraction.
     */
    public void extractRoms() {
        try {
            final String romsDir = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getString("PREF_ROMsDIR", EmulatorLauncher.defaultRomsDir);
            // marker file: extraction runs only once
            final File marker = new File(romsDir + File.separator + "saves/" + "dont-delete-00001.bin");
            if (!marker.exists()) {
                if (!new File(romsDir + File.separator + "saves").exists()) {
                    new File(romsDir + File.separator + "saves").mkdirs();
                }
                final InputStream openRawResource = this.context.getResources().openRawResource(R.raw.roms);
                final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(openRawResource));
                final byte[] b = new byte[49152];
                while (true) {
                    final ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    if (nextEntry.isDirectory()) {
                        // Directory entries become folders under romsDir. File entries are written
                        // to romsDir plus the entry name, and their folder must already exist when
                        // they are reached.
                        new File(romsDir + File.separator + nextEntry.getName()).mkdirs();
                    }
                    else {
                        final String name = romsDir + File.separator + nextEntry.getName();
                        final FileOutputStream fileOutputStream = new FileOutputStream(name);
                        // The buffered stream has the same 48 KB capacity as the read buffer.
                        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 49152);
                        while (true) {
                            final int read = zipInputStream.read(b, 0, 49152);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(b, 0, read);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
                zipInputStream.close();
                // The marker is created only after every entry has been written, so a failed
                // extraction runs again in full on the next call.
                marker.createNewFile();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same archive copy and marker check as copyArcadeFiles. The target folder here is
     * the WorkPathStore work path plus Roms/MAME4all/roms, and only IOException is caught. This
     * method is package-private.
     */
    final void ensureMameBios() {
        try {
            final String workPath = WorkPathStore.getWorkPath(this.context);
            final File folder = new File(workPath + File.separator + "Roms" + File.separator + "MAME4all" + File.separator + "roms");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            final String neogeoPath = folder.getAbsolutePath() + File.separator + "neogeo.zip";
            final String pgmPath = folder.getAbsolutePath() + File.separator + "pgm.zip";
            final String markerPath = folder.getAbsolutePath() + File.separator + "bios.bios";
            final File marker = new File(markerPath);
            if (!new File(neogeoPath).exists() || !new File(pgmPath).exists() || !marker.exists()) {
                marker.delete();
                final InputStream neogeoAsset = this.context.getAssets().open("neogeo.png");
                final InputStream pgmAsset = this.context.getAssets().open("pgm.png");
                final FileOutputStream neogeoOut = new FileOutputStream(neogeoPath);
                final FileOutputStream pgmOut = new FileOutputStream(pgmPath);
                final byte[] b = new byte[1024];
                while (true) {
                    final int read = neogeoAsset.read(b);
                    if (read == -1) {
                        break;
                    }
                    neogeoOut.write(b, 0, read);
                }
                while (true) {
                    final int read = pgmAsset.read(b);
                    if (read == -1) {
                        break;
                    }
                    pgmOut.write(b, 0, read);
                }
                neogeoAsset.close();
                neogeoOut.flush();
                neogeoOut.close();
                pgmAsset.close();
                pgmOut.flush();
                pgmOut.close();
                marker.createNewFile();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * "emuconfiged" holds a comma-prefixed list such as ",GBA,PSP". A type counts as configured
     * when ",<type>" is a whole entry of it, followed by ',' or the end.
     */
    private boolean isEmulatorConfigured(final Context context, final String type) {
        // Appending "," to the stored list makes the last entry searchable the same way as the
        // others. With ",GBA,PSP", the string searched is ",GBA,PSP,". Type "PSP" finds ",PSP,",
        // but "PS" looks for ",PS," and does not match.
        return (PreferenceManager.getDefaultSharedPreferences(context).getString("emuconfiged", "") + ",").indexOf("," + type + ",") != -1;
    }

    /**
     * Appends ",type" only when the type is missing, so repeated calls never add duplicates.
     * Starting from an empty value, marking "GBA" and then "PSP" stores ",GBA,PSP". The read and
     * the write are separate steps, and commit writes synchronously.
     */
    private void markEmulatorConfigured(final Context context, final String type) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String configured = defaultSharedPreferences.getString("emuconfiged", "");
        if ((configured + ",").indexOf("," + type + ",") == -1) {
            final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putString("emuconfiged", configured + "," + type);
            edit.commit();
        }
    }
}
