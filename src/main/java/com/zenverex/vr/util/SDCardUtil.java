/*
 * Finds readable, writable mount points by parsing the output of cat /proc/mounts, then picks one
 * of them as the app's work directory. getSDCardPaths filters the mount table, falls back to the
 * primary external storage directory on any exception, and passes the list to optimize, which
 * drops entries that contain another kept entry as a substring. autoSetWorkPath takes that list,
 * stores a ZenveRex folder under the chosen root through WorkPathStore, and then always starts the
 * launcher's background task.
 */
package com.zenverex.vr.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.WorkPathStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {

    /**
     * Each /proc/mounts line is split on single spaces: field 0 is the mount source and field 1 is
     * the mount point. A line with fewer than two fields throws, and the catch then adds the
     * fallback path to whatever was already collected.
     */
    public static List<String> getSDCardPaths() {
        List<String> sdCardPaths = new ArrayList<String>();
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        BufferedReader reader = null;
        try {
            proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream bis = new BufferedInputStream(proc.getInputStream());
            reader = new BufferedReader(new InputStreamReader(bis));
            String path = null;
            while((path = reader.readLine()) != null) {
                String[] strings = TextUtils.split(path, " ");
                String sdCard = strings[1];
                File file = new File(sdCard);
                // Skips tmpfs sources and mount points containing two backslashes, /smb, legacy,
                // skydir or tmp. Every other entry is kept only if it is a directory the app can
                // both read and write.
                if (strings[0].equalsIgnoreCase("tmpfs")
                        || sdCard.contains("\\\\") || sdCard.contains("/smb")
                        || sdCard.contains("legacy")
                        || sdCard.contains("skydir")
                        || sdCard.contains("tmp")) {

                } else {
                    if (file.isDirectory() && file.canRead()
                            && file.canWrite()) {
                        sdCardPaths.add(sdCard);
                    }
                }
            }
            // waitFor blocks until cat exits. Only exit code 1 is logged, and the list is kept
            // either way.
            if (proc.waitFor() != 0) {
                if (proc.exitValue() == 1)
                    DebugLog.e("CommonUtil:getSDCardPath", "命令执行失败!");
            }
            reader.close();
            bis.close();
        } catch (Exception e) {
            DebugLog.logThrowable("getSDCardPath1", "getsdcardpath error.........", e);
            sdCardPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        optimize(sdCardPaths);

        for (String string : sdCardPaths) {
        }
        return sdCardPaths;
    }

    /**
     * Works on the list in place in two passes. The first pass removes, for each entry, any later
     * entry that contains it, so [/a, /a/b] becomes [/a]. The second pass removes any earlier
     * entry that contains the last one, so [/a/b, /b] becomes [/b]. The first pass never removes
     * index 0, so the list is still non-empty when the second pass reads its last element.
     */
    private static void optimize(List<String> paths) {

        if(paths.size()>0){
            for (int i = 0; i < paths.size() - 1; i++) {
                String checkpath = paths.get(i);
                for (int j = i + 1; j < paths.size(); j++) {
                    if (paths.get(j).contains(checkpath)) {
                        paths.remove(j);
                        // Steps back so the element that shifted into slot j is checked too.
                        j--;
                    }
                }
            }

            String checkpath = paths.get(paths.size() - 1);
            for (int i = paths.size() - 2; i >= 0; i--) {
                if (paths.get(i).contains(checkpath)) {
                    paths.remove(i);
                }
            }
        }

    }

    public static void autoSetWorkPath(Context context) {
        ArrayList<String> paths = (ArrayList<String>) SDCardUtil.getSDCardPaths();
        EmulatorLauncher launcher = new EmulatorLauncher(context);
        String path = "";
        if (paths.size() > 0) {
            // A path is chosen by name only when primary external storage is not mounted. The
            // loops run usb, external, sdcard, and each match overwrites path, so an sdcard match
            // beats external, which beats usb. For example, [/mnt/usb0, /storage/sdcard1] gives
            // /storage/sdcard1/ZenveRex.
            if (!Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                for (String sdcard : paths) {
                    if (sdcard.contains("usb"))
                        path = sdcard;
                }
                for (String sdcard : paths) {
                    if (sdcard.contains("external"))
                        path = sdcard;
                }
                for (String sdcard : paths) {
                    if (sdcard.contains("sdcard"))
                        path = sdcard;
                }
                if ("".equals(path)) {
                    path = paths.get(0) ;
                }
                WorkPathStore.setWorkPath(context,
                        path + File.separator + "ZenveRex");
                launcher.startBackgroundTask();

            } else {
                WorkPathStore.setWorkPath(context,
                        AppPaths.externalStoragePath + File.separator + "ZenveRex");
                launcher.startBackgroundTask();
            }
        } else {
            // With no usable mount point, the work path goes into the app's private files
            // directory.
            WorkPathStore.setWorkPath(
                    context,
                    context.getFilesDir().getAbsolutePath() + File.separator
                            + "ZenveRex");
            launcher.startBackgroundTask();
        }
    }

}
