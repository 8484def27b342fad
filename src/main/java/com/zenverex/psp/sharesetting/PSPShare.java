/*
 * Loads a per-game ini file from external storage as text and turns such text into a
 * PSPSharedSetting. getSelfSetting builds the path from a suffix, drops CurrentDirectory and
 * FileName lines and a leading UTF-8 byte order mark, and returns the remaining lines joined with
 * newlines; getPSPSharedSetting parses text of that form with IniEditor and copies seventeen known
 * keys into the object, using "" for keys that are absent.
 */
package com.zenverex.psp.sharesetting;

import android.os.Environment;

import com.nikhaldimann.inieditor.IniEditor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;

public class PSPShare {
    /**
     * 根据传递进来的后缀名，读取PSP目录下的相应的ini，一般用于查看当前游戏是否有自定义设置
     * @param suffix 后缀名
     * @return 所读的字符串
     */
    public static String getSelfSetting(String suffix){
        // A null or empty suffix returns "" without touching storage.
        if (suffix == null || suffix.isEmpty()){
            return "";
        }
        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With suffix "_X" the path is <external storage>/PSP/SYSTEM/ppsspp_X.ini.
        String path = sdpath+"/PSP/SYSTEM/ppsspp"+suffix+".ini";
        System.out.println("getSelfSetting:"+path);

        String whole ="";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String tempString = null;
            int line = 0;
            // Each kept line is trimmed and ends with "\n" in the result; a missing or unreadable
            // file is caught below, so the caller gets "" or whatever was read before the failure
            // rather than an exception.
            while ((tempString = reader.readLine()) != null) {
                String pure = tempString.trim();
                if (pure.startsWith("CurrentDirectory")||pure.startsWith("FileName")){
                    continue;
                }else {
                    // line counts only kept lines, so the mark check runs on the first line that
                    // survives the filter. FileReader decodes with the platform charset, and under
                    // a UTF-8 default re-encoding with getBytes yields EF BB BF when the mark is
                    // present; those three bytes are dropped and the rest decoded as UTF-8.
                    if (line == 0 && pure.getBytes().length >= 3){
                        int a = (int)pure.getBytes()[0]&0xff;
                        int b = (int)pure.getBytes()[1]&0xff;
                        int c = (int)pure.getBytes()[2]&0xff;
                        if (a == 0xef && b == 0xbb && c== 0xbf){
                            System.out.println("find utf-8 byte order mark");
                            byte[] self = new byte[pure.getBytes().length-3];
                            for (int i=3;i<pure.getBytes().length;i++){
                                self[i-3] = pure.getBytes()[i];
                            }
                            pure = new String(self,"utf-8");
                            whole+=pure+"\n";
                            line++;
                            continue;
                        }
                    }
                    whole+=pure+"\n";
                    line++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return whole;
    }

    /**
     * 从设置字符串中读取相应的设置
     * @param settingStr 读取的设置字符串
     * @return PSPSharedSetting，若设置为空，则返回空
     */
    public static PSPSharedSetting getPSPSharedSetting(String settingStr){
        PSPSharedSetting sharedata = null;
        IniEditor editor;
        // Null or empty text returns null, as does an IOException while loading; other exceptions
        // are not caught here.
        if (settingStr != null && settingStr.length()>0) {
            try {
                System.out.println(settingStr);
                editor = new IniEditor(true);
                // Encoded as ASCII, so characters outside ASCII reach the parser as '?'.
                editor.load(new ByteArrayInputStream(settingStr.getBytes("ASCII")));
                sharedata = new PSPSharedSetting();
                // Each key is read by section and name, e.g. "Enable Logging" under General fills
                // EnableLogging; every lookup runs twice, once for the null test and once for the
                // value.
                sharedata.setEnableLogging(editor.get("General", "Enable Logging")==null?"":editor.get("General", "Enable Logging"));
                System.out.println("editor.get(General, Enable Logging)"+editor.get("General", "Enable Logging"));
                sharedata.setNumWorkerThreads(editor.get("General", "NumWorkerThreads")==null?"":editor.get("General", "NumWorkerThreads"));
                sharedata.setJit(editor.get("CPU", "Jit")==null?"":editor.get("CPU", "Jit"));
                sharedata.setSeparateCPUThread(editor.get("CPU", "SeparateCPUThread")==null?"":editor.get("CPU", "SeparateCPUThread"));
                sharedata.setSeparateIOThread(editor.get("CPU", "SeparateIOThread")==null?"":editor.get("CPU", "SeparateIOThread"));
                sharedata.setFastMemoryAccess(editor.get("CPU", "FastMemoryAccess")==null?"":editor.get("CPU", "FastMemoryAccess"));
                sharedata.setCPUSpeed(editor.get("CPU", "CPUSpeed")==null?"":editor.get("CPU", "CPUSpeed"));
                sharedata.setRenderingMode(editor.get("Graphics", "RenderingMode")==null?"":editor.get("Graphics", "RenderingMode"));
                sharedata.setHardwareTransform(editor.get("Graphics", "HardwareTransform")==null?"":editor.get("Graphics", "HardwareTransform"));
                sharedata.setSoftwareSkinning(editor.get("Graphics", "SoftwareSkinning")==null?"":editor.get("Graphics", "SoftwareSkinning"));
                sharedata.setFrameSkip(editor.get("Graphics", "FrameSkip")==null?"":editor.get("Graphics", "FrameSkip"));
                sharedata.setAutoFrameSkip(editor.get("Graphics", "AutoFrameSkip")==null?"":editor.get("Graphics", "AutoFrameSkip"));
                sharedata.setTextureBackoffCache(editor.get("Graphics", "TextureBackoffCache")==null?"":editor.get("Graphics", "TextureBackoffCache"));
                sharedata.setTextureSecondaryCache(editor.get("Graphics", "TextureSecondaryCache")==null?"":editor.get("Graphics", "TextureSecondaryCache"));
                sharedata.setAudioLatency(editor.get("Sound", "AudioLatency")==null?"":editor.get("Sound", "AudioLatency"));
                sharedata.setPSPModel(editor.get("SystemParam", "PSPModel")==null?"":editor.get("SystemParam", "PSPModel"));
                sharedata.setMemBlockTransferGPU(editor.get("Graphics", "MemBlockTransferGPU")==null?"":editor.get("Graphics", "MemBlockTransferGPU"));
            } catch (IOException e) {
                e.printStackTrace();
                sharedata = null;
            }
        }
        
        return sharedata;
    }

}
