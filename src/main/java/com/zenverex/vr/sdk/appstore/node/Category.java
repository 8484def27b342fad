/*
 * Parcelable category node carrying a name, icon URL, description and child count on top of the
 * Node id; writeToParcel and readFromParcel handle the Node part first, then these four fields in
 * one order.
 */
package com.zenverex.vr.sdk.appstore.node;

import android.os.Parcel;
import android.os.Parcelable;

public class Category extends Node {
    private static final long serialVersionUID = 8956398373138306848L;

    /**
     * 将Category Parcel化，对外开放
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            // Uses the private Parcel constructor, which reads back in writeToParcel's order.
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * 分类名称
     */
    private String mName;

    /**
     * 分类Icon
     */
    private String mIconUrl;

    /**
     * 分类描述
     */
    private String mDesc;

    /**
     * 该分类的子节点数量
     */
    private int mChildrenCount;

    public Category(String id) {
        super(id);
    }

    private Category(Parcel source) {
        // Starts with a null id; readFromParcel then restores the Node part through
        // super.readFromParcel.
        super(null);
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mName);
        dest.writeString(mIconUrl);
        dest.writeString(mDesc);

        // The int child count is written last and read last; a new field added between the strings
        // must be added at the same position in readFromParcel.
        dest.writeInt(mChildrenCount);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        mName = source.readString();
        mIconUrl = source.readString();
        mDesc = source.readString();

        mChildrenCount = source.readInt();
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
     * @see #mIconUrl
     */
    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * @see #mIconUrl
     */
    public void setIconUrl(String IconUrl) {
        mIconUrl = IconUrl;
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
     * 设置该分类的子节点数量
     *
     * @param childrenCount 子节点数量
     */
    public void setChildrenCount(int childrenCount) {
        this.mChildrenCount = childrenCount;
    }

    /**
     * @see #mChildrenCount
     */
    public int getChildrenCount() {
        // Returns 0 until setChildrenCount or a parcel supplies a count; nothing here ties it to
        // any real list of children.
        return mChildrenCount;
    }
}
