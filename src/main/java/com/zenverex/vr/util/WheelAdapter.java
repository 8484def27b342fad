/*
 * Lets a wheel picker ask for the item count, each item's text and the longest item length.
 */
package com.zenverex.vr.util;

public interface WheelAdapter {
	/** 
	 * 返回滚轮的item条数
	 */
	int getItemsCount();

	/**
	 * 返回滚轮的item
	 */
	String getItem(int index);

	/**
	 * 返回item的最大显示长度
	 */
	int getMaximumLength();
}
