/*
 * Parcelable record of one download task: package and display name, start time, target path and
 * file name, state, package format, checksum, downloaded and total byte counts, speed, local and
 * target version codes, version name, emulator type, save folder and URL. The two enums travel
 * through the parcel as their names and come back through valueOf, while the emulator type is kept
 * as a plain string taken from EmulatorType names. writeToParcel and readFromParcel handle the
 * Node part first, then every field in one fixed order, which CREATOR relies on to rebuild an
 * item.
 */
package com.zenverex.vr.sdk.appstore.node;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载项目信息定义
 */
public class DldItem extends Node {
    private static final long serialVersionUID = -7547625825992961670L;

    /**
     * 将DldItem Parcel化，对外开放
     */
    public static final Parcelable.Creator<DldItem> CREATOR = new Parcelable.Creator<DldItem>() {
        @Override
        public DldItem createFromParcel(Parcel source) {
            // Goes through the private Parcel constructor, which mirrors writeToParcel's field
            // order.
            return new DldItem(source);
        }

        @Override
        public DldItem[] newArray(int size) {
            return new DldItem[size];
        }
    };

    /**
     * Initial value of both version codes until a setter or parcel supplies a real one.
     */
    public static final int UNKNOW_VERSION_CODE = -1;

    /**
     * 需要下载的App的包名
     */
    private String mPkgName;

    /**
     * 需要下载的App的名称
     */
    private String mName;

    /**
     * 开始下载任务的时间
     */
    private long mCreateTime;

    /**
     * 下载后存放的路径
     */
    private String mDldPath;

    /**
     * 下载后存放的文件名
     */
    private String mFilename;

    /**
     * 当前的下载状态
     */
    private DldState mDldState = DldState.QUEUING;

    /**
     * 应用包格式，如ZIP等格式，或APK格式
     */
    private PkgType mPkgType = PkgType.UNKNOW;

    /**
     * 文件的md5校验码
     */
    private String mMd5;

    /**
     * 已下载文件大小
     */
    private long mDldedSize;

    /**
     * 总文件大小
     */
    private long mTotalSize;

    /**
     * 下载速度
     */
    private int mDldSpeed;

    /**
     * 本地的版本号
     */
    private int mLocalVersionCode = UNKNOW_VERSION_CODE;

    /**
     * 升级后的目标版本号
     */
    private int mTargetVersionCode = UNKNOW_VERSION_CODE;

    /**
     * 版本名称
     */
    private String mVersionName;

    /**
     * 模拟器类型
     */
    private String mEmualtorType = DldItem.EmulatorType.ANDROID.name();

    /**
     * 安装包格式
     */
    public enum PkgType {
        /**
         * 未知格式
         */
        UNKNOW,
        /**
         * APK安装包
         */
        APK,
        /**
         * 增量APK安装包
         */
        INCREMENT_APK,
        /**
         * 压缩文件，如ZIP等格式
         */
        ZIP,
        /**
         * 增量ZIP安装包
         */
        INCREMENT_ZIP
    }

    /**
     * 下载状态
     */
    public enum DldState {
        /**
         * 已在下载队列中，等待下载
         */
        QUEUING,
        /**
         * 正在下载中
         */
        DOWNLOADING,
        /**
         * 已被暂停下载
         */
        PAUSED,
        /**
         * 发生了错误
         */
        ERROR,
        /**
         * 下载已完成
         */
        COMPLETE,
        /**
         * 下载列表中删除掉了
         */
        DELETE
    }
    /**
     * 保存文件夹
     */
    private String mSaveDir;
    /**
     * 下载链接
     */
    private String mUrl;
    /**
     * 模拟器类型
     */
    public enum EmulatorType {
        /**
         * name() of each constant is the string stored by setEmulatorType and App's emulator name,
         * so renaming a constant changes the strings that valueOf can match.
         */
        ANDROID,
        GBA,
        GBC,
        MAME,
        SFC,
        FC,
        MD,
        PS,
        ARCADE,
        NDS,
        N64,
        WSC,
        PSP,
        DC;
    }

    public DldItem() {
        // New items start in QUEUING with package type UNKNOW and emulator type ANDROID; the Node
        // id is null.
        super(null);
    }

    private DldItem(Parcel source) {
        // Passes a null id, then readFromParcel restores the Node part before the item's own
        // fields.
        super(null);
        readFromParcel(source);
    }

    public DldItem(String id) {
        super(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Node data goes first because readFromParcel reads it first; any mismatch shifts every
        // later field.
        super.writeToParcel(dest, flags);

        dest.writeString(mPkgName);
        dest.writeString(mName);
        dest.writeLong(mCreateTime);
        dest.writeString(mDldPath);
        dest.writeString(mFilename);
        // Enums are written as their names, since neither enum overrides toString; e.g.
        // DldState.PAUSED goes out as the string PAUSED. Both fields must be non-null here, as
        // toString is called on them.
        dest.writeString(mDldState.toString());
        dest.writeString(mPkgType.toString());
        dest.writeString(mMd5);
        dest.writeLong(mDldedSize);
        dest.writeLong(mTotalSize);
        dest.writeInt(mDldSpeed);
        dest.writeInt(mLocalVersionCode);
        dest.writeInt(mTargetVersionCode);
        // Emulator type is written before version name, against the field declaration order;
        // readFromParcel follows this write order at the same spot.
        dest.writeString(mEmualtorType);
        dest.writeString(mVersionName);
        dest.writeString(mSaveDir);
        dest.writeString(mUrl);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        mPkgName = source.readString();
        mName = source.readString();
        mCreateTime = source.readLong();
        mDldPath = source.readString();
        mFilename = source.readString();
        // valueOf turns the stored name back into the constant, e.g. PAUSED to DldState.PAUSED; a
        // name that matches no constant throws IllegalArgumentException and a null one throws
        // NullPointerException.
        mDldState = DldState.valueOf(source.readString());
        mPkgType = PkgType.valueOf(source.readString());
        mMd5 = source.readString();
        mDldedSize = source.readLong();
        mTotalSize = source.readLong();
        mDldSpeed = source.readInt();
        mLocalVersionCode = source.readInt();
        mTargetVersionCode = source.readInt();
        mEmualtorType = source.readString();
        mVersionName = source.readString();
        mSaveDir = source.readString();
        // URL is read last, matching the last write; a field added to the parcel must go at the
        // same position in both methods.
        mUrl = source.readString();
    }

    /**
     * @see #mPkgName
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * @see #mPkgName
     */
    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    /**
     * @see #mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @see #mName
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @see #mCreateTime
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * @see #mCreateTime
     */
    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    /**
     * @see #mDldPath
     */
    public String getDldPath() {
        return mDldPath;
    }

    /**
     * @see #mDldPath
     */
    public void setDldPath(String dldPath) {
        this.mDldPath = dldPath;
    }

    public void setFilename(String mFilename) {
        this.mFilename = mFilename;
    }

    public String getFilename() {
        return mFilename;
    }

    /**
     * @see #mDldState
     */
    public DldState getDldState() {
        // QUEUING for a new item until setDldState or a parcel changes it.
        return mDldState;
    }

    /**
     * @see #mDldState
     */
    public void setDldState(DldState dldState) {
        this.mDldState = dldState;
    }

    /**
     * @see #mPkgType
     */
    public PkgType getPkgType() {
        // UNKNOW for a new item until setPkgType or a parcel supplies a format.
        return mPkgType;
    }

    /**
     * @see #mPkgType
     */
    public void setPkgType(PkgType pkgType) {
        this.mPkgType = pkgType;
    }

    /**
     * @see #mMd5
     */
    public String getMd5() {
        return mMd5;
    }

    /**
     * @see #mMd5
     */
    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    /**
     * @see #mDldedSize
     */
    public long getDldedSize() {
        return mDldedSize;
    }

    /**
     * @see #mDldedSize
     */
    public void setDldedSize(long dldedSize) {
        // Stored as given, independent of mTotalSize; both start at 0 for a new item.
        this.mDldedSize = dldedSize;
    }

    /**
     * @see #mTotalSize
     */
    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * @see #mTotalSize
     */
    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    /**
     * @see #mDldSpeed
     */
    public int getDldSpeed() {
        return mDldSpeed;
    }

    /**
     * @see #mDldSpeed
     */
    public void setDldSpeed(int dldSpeed) {
        this.mDldSpeed = dldSpeed;
    }

    /**
     * @see #mLocalVersionCode
     */
    public int getLocalVersionCode() {
        // Returns UNKNOW_VERSION_CODE (-1) until set, as does getTargetVersionCode.
        return mLocalVersionCode;
    }

    /**
     * @see #mLocalVersionCode
     */
    public void setLocalVersionCode(int localVersionCode) {
        this.mLocalVersionCode = localVersionCode;
    }

    /**
     * @see #mTargetVersionCode
     */
    public int getTargetVersionCode() {
        return mTargetVersionCode;
    }

    /**
     * @see #mTargetVersionCode
     */
    public void setTargetVersionCode(int targetVersionCode) {
        this.mTargetVersionCode = targetVersionCode;
    }

    /**
     * 设置版本名称
     *
     * @param vName 版本名称
     */
    public void setVersionName(String vName) {
        this.mVersionName = vName;
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * 获取模拟器类型
     * @return 模拟器类型
     */
    public String getEmulatorType() {
        // Returns the stored string, ANDROID by default; it is not checked against EmulatorType
        // when set.
        return mEmualtorType;
    }

    /**
     * 设置模拟器类型
     * @param emulatorType 模拟器类型
     */
    public void setEmulatorType(String emulatorType) {
        this.mEmualtorType = emulatorType;
    }

    /**
     * 获取保存文件夹
     * @return 保存文件夹
     */
    public String getSaveDir() {
        // Separate from mDldPath and mFilename; each of the three is set and parcelled on its own.
        return mSaveDir;
    }

    /**
     * 设置保存文件夹
     * @param mSaveDir 保存文件夹
     */
    public void setSaveDir(String mSaveDir) {
        this.mSaveDir = mSaveDir;
    }

    /**
     * 获取下载链接
     * @return 下载链接
     */
    public String getDldUrl() {
        // Reads the mUrl field, written and read last in the parcel.
        return mUrl;
    }

    /**
     * 设置下载链接
     * @param mUrl 下载链接
     */
    public void setDldUrl(String mUrl) {
        // Null is allowed; writeString and readString carry it through the parcel unchanged.
        this.mUrl = mUrl;
    }

}
