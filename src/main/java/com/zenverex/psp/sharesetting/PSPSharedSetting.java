/*
 * Holds a game's shared emulator settings as seventeen String fields and converts them to and from
 * two text forms. toCustomString and getObjectFromCustomStr use "Name:value;" pairs, reaching each
 * field's getter or setter by reflection through ReflectUtil, while toString and getObjectFromStr
 * use Gson JSON keyed by field name. The accessors at the end serve both forms, and main
 * round-trips one object through JSON.
 */
package com.zenverex.psp.sharesetting;

import com.google.gson.Gson;
import com.zenverex.emu.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PSPSharedSetting {
    /**
     * Field names double as the keys of both text forms, so renaming one changes the saved key and
     * older saved strings stop filling it.
     */
    private String EnableLogging;
    private String NumWorkerThreads;
    private String Jit;
    private String SeparateCPUThread;
    private String SeparateIOThread;
    private String FastMemoryAccess;
    private String CPUSpeed;
    private String RenderingMode;
    private String HardwareTransform;
    private String SoftwareSkinning;
    private String FrameSkip;
    private String AutoFrameSkip;
    private String TextureBackoffCache;
    private String TextureSecondaryCache;
    private String AudioLatency;
    private String PSPModel;
    private String MemBlockTransferGPU;

    /**
     * 将文件的内容输出成custom字符串，方便写入文件
     */
    public String toCustomString(){
        // getDeclaredFields promises no order, so pair order can differ between runtimes; the
        // parser reads each pair on its own and does not depend on it. A failure part-way is
        // printed and the pairs built so far are returned.
        Field[] fields=PSPSharedSetting.class.getDeclaredFields();
        String result = "";
        try {
            for (Field field:fields) {
                String getterName = ReflectUtil.getGetter(field);
                // Produces text like "Jit:True;FrameSkip:0;". If a getter call yields null it is
                // concatenated as "null", which the parser later reads back as that four-letter
                // string, not as null.
                result+=field.getName()+":"+ReflectUtil.invokeMethod(this,getterName)+";";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从字符串中转化成设置类     */
    public static PSPSharedSetting getObjectFromCustomStr(String settingstr){
        PSPSharedSetting setting = null;
        if (settingstr == null || settingstr.length() == 0)
            return null;
        try {
            setting = new PSPSharedSetting();
            // Each pair must split into exactly two parts: "Jit:" gives one part because trailing
            // empty strings are dropped, and "A:b:c" gives three, so both are skipped and the
            // field stays null.
            String[] settingfields = settingstr.split(";");
            for (String settingfield : settingfields) {
                String[] kavalue = settingfield.split(":");
                if (kavalue.length != 2 || kavalue[0] == null || kavalue[0].length() <= 0)
                    continue;
                String value = kavalue[1];
                // Names with no matching field are skipped when the lookup yields null; the setter
                // is found by the name ReflectUtil.getSetter derives.
                Field field = ReflectUtil.getDeclaredField(PSPSharedSetting.class,kavalue[0]);
                if (field != null) {
                    Method method = ReflectUtil.getMethod(PSPSharedSetting.class,ReflectUtil.getSetter(kavalue[0]));
                    // Every current field is a String, so only the String branch runs today; the
                    // numeric branches throw on unparsable text, and any exception discards the
                    // partly filled object and returns null.
                    if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
                        method.invoke(setting, Integer.parseInt(value));
                    } else if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
                        method.invoke(setting, Long.parseLong(value));
                    } else if (field.getType().equals(float.class) || field.getType().equals(Float.class)) {
                        method.invoke(setting, Float.parseFloat(value));
                    } else if (field.getType().equals(boolean.class)) {
                        method.invoke(setting, Boolean.parseBoolean(value));
                    } else if (field.getType().equals(String.class)) {
                        method.invoke(setting, value);
                    } else {
                        method.invoke(setting, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return setting;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so unset settings are absent from the JSON and
        // come back as null.
        return new Gson().toJson(this);
    }

    public static PSPSharedSetting getObjectFromStr(String str){
        // Fields missing from the JSON stay null; malformed JSON makes Gson throw, which this
        // method does not catch.
        PSPSharedSetting obj = new Gson().fromJson(str, PSPSharedSetting.class);
        return obj;
    }

    //测试用
    public static void main(String args[]){
        // Sets sixteen of the fields and leaves MemBlockTransferGPU null, so it is omitted from
        // the printed JSON and is null after the round trip.
        PSPSharedSetting obj = new PSPSharedSetting();
        obj.setEnableLogging("False");
        obj.setNumWorkerThreads("2");
        obj.setJit("True");
        obj.setSeparateCPUThread("False");
        obj.setSeparateIOThread("True");
        obj.setFastMemoryAccess("False");
        obj.setCPUSpeed("0");
        obj.setRenderingMode("1");
        obj.setHardwareTransform("False");
        obj.setSoftwareSkinning("True");
        obj.setFrameSkip("0");
        obj.setAutoFrameSkip("True");
        obj.setTextureBackoffCache("False");
        obj.setTextureSecondaryCache("False");
        obj.setAudioLatency("1");
        obj.setPSPModel("1");
        String str = obj.toString();
        System.out.println(str);
        PSPSharedSetting newobj = PSPSharedSetting.getObjectFromStr(str);
        if (newobj != null){
            System.out.println(newobj.getPSPModel());
        }else {
            System.out.println("null");
        }
    }

    /**
     * The custom-string methods reach these accessors only through names ReflectUtil derives from
     * the field names, so a field and its accessors must be renamed together.
     */
    public String getEnableLogging() {
        return EnableLogging;
    }

    public void setEnableLogging(String enableLogging) {
        EnableLogging = enableLogging;
    }

    public String getNumWorkerThreads() {
        return NumWorkerThreads;
    }

    public void setNumWorkerThreads(String numWorkerThreads) {
        NumWorkerThreads = numWorkerThreads;
    }

    public String getJit() {
        return Jit;
    }

    public void setJit(String jit) {
        Jit = jit;
    }

    public String getSeparateCPUThread() {
        return SeparateCPUThread;
    }

    public void setSeparateCPUThread(String separateCPUThread) {
        SeparateCPUThread = separateCPUThread;
    }

    public String getSeparateIOThread() {
        return SeparateIOThread;
    }

    public void setSeparateIOThread(String separateIOThread) {
        SeparateIOThread = separateIOThread;
    }

    public String getFastMemoryAccess() {
        return FastMemoryAccess;
    }

    public void setFastMemoryAccess(String fastMemoryAccess) {
        FastMemoryAccess = fastMemoryAccess;
    }

    public String getCPUSpeed() {
        return CPUSpeed;
    }

    public void setCPUSpeed(String CPUSpeed) {
        this.CPUSpeed = CPUSpeed;
    }

    public String getRenderingMode() {
        return RenderingMode;
    }

    public void setRenderingMode(String renderingMode) {
        RenderingMode = renderingMode;
    }

    public String getHardwareTransform() {
        return HardwareTransform;
    }

    public void setHardwareTransform(String hardwareTransform) {
        HardwareTransform = hardwareTransform;
    }

    public String getSoftwareSkinning() {
        return SoftwareSkinning;
    }

    public void setSoftwareSkinning(String softwareSkinning) {
        SoftwareSkinning = softwareSkinning;
    }

    public String getFrameSkip() {
        return FrameSkip;
    }

    public void setFrameSkip(String frameSkip) {
        FrameSkip = frameSkip;
    }

    public String getAutoFrameSkip() {
        return AutoFrameSkip;
    }

    public void setAutoFrameSkip(String autoFrameSkip) {
        AutoFrameSkip = autoFrameSkip;
    }

    public String getTextureBackoffCache() {
        return TextureBackoffCache;
    }

    public void setTextureBackoffCache(String textureBackoffCache) {
        TextureBackoffCache = textureBackoffCache;
    }

    public String getTextureSecondaryCache() {
        return TextureSecondaryCache;
    }

    public void setTextureSecondaryCache(String textureSecondaryCache) {
        TextureSecondaryCache = textureSecondaryCache;
    }

    public String getAudioLatency() {
        return AudioLatency;
    }

    public void setAudioLatency(String audioLatency) {
        AudioLatency = audioLatency;
    }

    public String getPSPModel() {
        return PSPModel;
    }

    public void setPSPModel(String PSPModel) {
        this.PSPModel = PSPModel;
    }

    public String getMemBlockTransferGPU() {
        return MemBlockTransferGPU;
    }

    public void setMemBlockTransferGPU(String memBlockTransferGPU) {
        MemBlockTransferGPU = memBlockTransferGPU;
    }
}
