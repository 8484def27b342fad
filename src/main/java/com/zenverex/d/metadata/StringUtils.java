/*
 * isEmpty only forwards to StringUtil.isNullOrEmpty and returns its result.
 */
package com.zenverex.d.metadata;

import com.zenverex.vr.util.StringUtil;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return StringUtil.isNullOrEmpty(s);
	}
}
