/*
 * Splits a list into consecutive chunks of at most count elements and keeps their order.
 */
package com.zenverex.vr.util;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {

	/**
	 * 将指定的list进行打包操作
	 * 
	 * @param listData
	 * @param count
	 *            打包的基数，以此进行分包
	 */
	public static List<List<Object>> listPackaging(List<?> listData, int count) {
		List<List<Object>> listResult = new ArrayList<List<Object>>();
		// Null or empty input, or a count of 0 or less, gives an empty list. For 5 items and count
		// 2 the loop builds [a,b], [c,d], [e], then stops when the next chunk is empty.
		if (listData != null && listData.size() > 0 && count > 0) {
			int index = 0;
			while (true) {
				List<Object> list = null;
				for (int i = 0; i < count; i++) {
					if (index * count + i < listData.size()) {
						if (list == null) {
							list = new ArrayList<Object>();
						}
						list.add(listData.get(index * count + i));
					} else {
						break;
					}
				}
				if (list != null && list.size() > 0) {
					listResult.add(list);
				} else {
					break;
				}
				index++;
			}
		}
		return listResult;
	}
	
	
}
