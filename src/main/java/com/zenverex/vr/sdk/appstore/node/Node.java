/*
 * A Parcelable and Serializable base type that carries a single string id, which subclasses set
 * through the protected constructor or setter. Parceling writes and reads only that id, so CREATOR
 * always rebuilds a plain Node, never a subclass.
 */
package com.zenverex.vr.sdk.appstore.node;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Node implements Parcelable, Serializable {
	private static final long serialVersionUID = -4017513107900733547L;
	private String mId;

	protected Node(String id) {
		mId = id;
	}

	private Node(Parcel in) {
		readFromParcel(in);
	}

	public String getId() {
		return mId;
	}

	protected void setId(String id) {
		mId = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them, so an override must keep the same order.
	 */
	protected void readFromParcel(Parcel in) {
		mId = in.readString();
	}

	public static final Parcelable.Creator<Node> CREATOR = new Parcelable.Creator<Node>() {
		public Node createFromParcel(Parcel in) {
			return new Node(in);
		}

		public Node[] newArray(int size) {
			return new Node[size];
		}
	};
}
