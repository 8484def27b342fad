/*
 * Parcelable record of one store app: package name, display data, rating, price, size, local and
 * remote version codes and names, screenshot URLs, ranking and download figures, and the emulator,
 * language and platform strings. The Node base holds the id, and writeToParcel and readFromParcel
 * each handle the Node part first, then these fields in one fixed order, which is what lets
 * CREATOR rebuild an App on the receiving side. Most numeric fields start at -1 until set; the
 * emulator name starts as ANDROID and the language as China.
 */
package com.zenverex.vr.sdk.appstore.node;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class App extends Node {
    private static final long serialVersionUID = 563834692100527381L;

    /**
     * 将App Parcel化，对外开放
     */
    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            // Goes through the private Parcel constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            // Returns an array of null slots sized for the caller.
            return new App[size];
        }
    };

    /**
     * 默认星级
     */
    public static final float DEFAULT_STAR = 3f;

    /**
     * App包名
     */
    private String mPkgName;

    /**
     * App名称
     */
    private String mName;

    /**
     * App的Icon文件下载地址
     */
    private String mIconUrl;

    /**
     * App厂商
     */
    private String mProvider;

    /**
     * App星级
     */
    private float mRating = -1;

    /**
     * App评级人数
     */
    private int mRatingCount = -1;

    /**
     * App价格
     */
    private int mPrice = -1;

    /**
     * App文件大小
     */
    private double mSize = -1;

    /**
     * App在本地的代码版本
     */
    private int mLocalVersionCode = -1;

    /**
     * App在云端的代码版本
     */
    private int mRemoteVersionCode = -1;

    /**
     * App在本地的版本名称
     */
    private String mLocalVersionName;

    /**
     * App在云端的版本名称
     */
    private String mRemoteVersionName;

    /**
     * App的更新时间
     */
    private String mUpdateTime;

    /**
     * App的文字描述内容
     */
    private String mDesc;

    /**
     * App截图的下载地址列表
     */
    private final ArrayList<String> mScreenshotsUrls = new ArrayList<String>();

    /**
     * icon变更flag
     */
    private int mIconFlag = 0;

    /**
     * updateFlag
     */
    private int mUpdateFlag = -1;

    /**
     * 排行榜变化
     */
    private int mRankChange;

    /**
     * 攻略
     */
    private String mRaidersURL;

    /**
     * 下载量
     */
    private int mDownloadCount = -1;

    /**
     * 游戏类型
     */
    private String mCategoryId;

    /**
     * 模拟器类型
     */
    private String mEmulatorName = DldItem.EmulatorType.ANDROID.name();

    /**
     * App语言
     */
    private String mAppLanguage = "China";

    /**
     * 平台
     */
    private String mAppOrgName;



    /**
     * Builds an App with a null Node id; fields keep their defaults until setters run.
     */
    public App() {
        super(null);
    }

    private App(Parcel source) {
        // Passes a null id, then readFromParcel reads the Node part back through
        // super.readFromParcel before the App fields.
        super(null);
        readFromParcel(source);
    }

    public App(String id) {
        super(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Node part must go first because readFromParcel reads it first; reversing either side
        // shifts every later field.
        super.writeToParcel(dest, flags);

        dest.writeString(mPkgName);
        dest.writeString(mName);
        dest.writeString(mIconUrl);
        dest.writeString(mProvider);
        dest.writeFloat(mRating);
        dest.writeInt(mRatingCount);
        dest.writeInt(mPrice);
        dest.writeDouble(mSize);
        dest.writeInt(mLocalVersionCode);
        dest.writeInt(mRemoteVersionCode);
        dest.writeString(mLocalVersionName);
        dest.writeString(mRemoteVersionName);
        dest.writeString(mUpdateTime);
        dest.writeString(mDesc);
        dest.writeList(mScreenshotsUrls);
        dest.writeInt(mUpdateFlag);
        dest.writeInt(mRankChange);
        dest.writeString(mRaidersURL);
        dest.writeInt(mDownloadCount);
        // The write order, not the field declaration order, is the contract: mIconFlag goes after
        // mDownloadCount here and must be read there too. Adding a field means adding it at the
        // same position in both methods.
        dest.writeInt(mIconFlag);
        dest.writeString(mCategoryId);
        dest.writeString(mAppLanguage);
        dest.writeString(mEmulatorName);
        dest.writeString(mAppOrgName);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        mPkgName = source.readString();
        mName = source.readString();
        mIconUrl = source.readString();
        mProvider = source.readString();
        mRating = source.readFloat();
        mRatingCount = source.readInt();
        mPrice = source.readInt();
        mSize = source.readDouble();
        mLocalVersionCode = source.readInt();
        mRemoteVersionCode = source.readInt();
        mLocalVersionName = source.readString();
        mRemoteVersionName = source.readString();
        mUpdateTime = source.readString();
        mDesc = source.readString();
        // readList adds the items to the existing final list instead of replacing it; from the
        // Parcel constructor that list is empty, so it ends up holding exactly the written URLs.
        source.readList(mScreenshotsUrls, String.class.getClassLoader());
        mUpdateFlag = source.readInt();
        mRankChange = source.readInt();
        mRaidersURL = source.readString();
        mDownloadCount = source.readInt();
        mIconFlag = source.readInt();
        mCategoryId = source.readString();
        mAppLanguage = source.readString();
        // Language is read before emulator name, mirroring the write; swapping these two reads
        // would silently exchange the values, e.g. mAppLanguage would become ANDROID and
        // mEmulatorName China.
        mEmulatorName = source.readString();
        mAppOrgName = source.readString();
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
        mPkgName = pkgName;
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
        mName = name;
    }

    /**
     * @see #mProvider
     */
    public String getProvider() {
        return mProvider;
    }

    /**
     * @see #mIconUrl
     */
    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * @see #mIconUrl
     */
    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * @see #mProvider
     */
    public void setProvider(String provider) {
        mProvider = provider;
    }

    /**
     * @see #mRating
     */
    public float getRating() {
        // Returns -1 until setRating or a parcel supplies a value; DEFAULT_STAR is not applied
        // here.
        return mRating;
    }

    /**
     * @see #mRating
     */
    public void setRating(float rating) {
        mRating = rating;
    }

    /**
     * @see #mRatingCount
     */
    public int getRatingCount() {
        return mRatingCount;
    }

    /**
     * @see #mRatingCount
     */
    public void setRatingCount(int ratingCount) {
        mRatingCount = ratingCount;
    }

    /**
     * @see #mPrice
     */
    public int getPrice() {
        // Returns -1 until set, the same initial value used by rating count, size, version codes,
        // update flag and download count.
        return mPrice;
    }

    /**
     * @see #mPrice
     */
    public void setPrice(int price) {
        mPrice = price;
    }

    /**
     * @see #mSize
     */
    public double getSize() {
        return mSize;
    }

    /**
     * @see #mSize
     */
    public void setSize(double size) {
        mSize = size;
    }

    /**
     * @see #mLocalVersionCode
     */
    public int getLocalVersionCode() {
        return mLocalVersionCode;
    }

    /**
     * @see #mLocalVersionCode
     */
    public void setLocalVersionCode(int localVersionCode) {
        mLocalVersionCode = localVersionCode;
    }

    /**
     * @see #mRemoteVersionCode
     */
    public int getRemoteVersionCode() {
        return mRemoteVersionCode;
    }

    /**
     * @see #mRemoteVersionCode
     */
    public void setRemoteVersionCode(int remoteVersionCode) {
        mRemoteVersionCode = remoteVersionCode;
    }

    /**
     * @see #mLocalVersionName
     */
    public String getLocalVersionName() {
        return mLocalVersionName;
    }

    /**
     * @see #mLocalVersionName
     */
    public void setLocalVersionName(String localVersionName) {
        mLocalVersionName = localVersionName;
    }

    /**
     * @see #mRemoteVersionName
     */
    public String getRemoteVersionName() {
        return mRemoteVersionName;
    }

    /**
     * @see #mRemoteVersionName
     */
    public void setRemoteVersionName(String remoteVersionName) {
        mRemoteVersionName = remoteVersionName;
    }

    /**
     * @see #mUpdateTime
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * @see #mUpdateTime
     */
    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    /**
     * @see #mDesc
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * @see #mDesc
     */
    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * @return mScreenshotsUrls的size()
     */
    public int getScreenshotsCount() {
        // Size of the live screenshot list, so it changes with edits made through
        // getScreenshotsUrls.
        return mScreenshotsUrls.size();
    }

    /**
     * @see #mScreenshotsUrls
     */
    public List<String> getScreenshotsUrls() {
        // Returns the field itself, not a copy; adding to or clearing the result changes this App
        // and what writeToParcel sends.
        return mScreenshotsUrls;
    }

    /**
     * 置入截图网址
     *
     * @param l 截图的下载地址列表
     */
    public void setScreenshotsUrls(List<String> l) {
        // Clearing first replaces the old URLs; passing the list from getScreenshotsUrls leaves it
        // empty because that same list is cleared before addAll copies it, and a null argument
        // makes addAll throw NullPointerException.
        mScreenshotsUrls.clear();
        mScreenshotsUrls.addAll(l);
    }

    public void setUpdateFlag(int updateFlag) {
        this.mUpdateFlag = updateFlag;
    }

    public int getUpdateFlag() {
        return mUpdateFlag;
    }

    public void setRaidersURL(String raidersURL) {
        this.mRaidersURL = raidersURL;
    }

    public String getRaidersURL() {
        return mRaidersURL;
    }

    public void setRankChange(int mRankChange) {
        this.mRankChange = mRankChange;
    }

    public int getRankChange() {
        // Defaults to 0 rather than -1, unlike most numeric fields here.
        return mRankChange;
    }

    public void setDownloadCount(int mDownloadCount) {
        this.mDownloadCount = mDownloadCount;
    }

    public int getDownloadCount() {
        return mDownloadCount;
    }

    public void setIconFlag(int mIconFlag) {
        this.mIconFlag = mIconFlag;
    }

    public int getIconFlag() {
        // Defaults to 0, like the rank change.
        return mIconFlag;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setEmulatorName(String mEmulatorName) {
        this.mEmulatorName = mEmulatorName;
    }

    /**
     * Holds an EmulatorType constant name, ANDROID by default, but any string can be set, so code
     * calling EmulatorType.valueOf on it must expect an IllegalArgumentException.
     */
    public String getEmulatorName() {
        return mEmulatorName;
    }

    public void setAppLanguage(String appLanguage) {
        this.mAppLanguage = appLanguage;
    }

    public String getAppLanguage() {
        // Defaults to China until set; the value is a plain string with no check.
        return mAppLanguage;
    }

    public void setAppOrgName(String appOrgName) {
        this.mAppOrgName = appOrgName;
    }

    public String getAppOrgName() {
        // Null until set or read from a parcel; writeString and readString carry null through
        // unchanged.
        return mAppOrgName;
    }
}
