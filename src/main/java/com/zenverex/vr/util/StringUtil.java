package com.zenverex.vr.util;

import java.util.Locale;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** A size in megabytes for display: "5.0" gives "5.00M", "2048" gives "2.00G"; text that is no number comes back as it is. */
	public static String formateAppSize(String megabytes) {
		double mb;
		try {
			mb = Double.parseDouble(megabytes);
		} catch (RuntimeException e) {
			return megabytes;
		}
		return mb >= 1024 ? String.format(Locale.US, "%.2fG", mb / 1024) : String.format(Locale.US, "%.2fM", mb);
	}

	/** The full-size image path of a screenshot: the server's screenshot paths already name it (ImageDetailsActivity loads them as they are). */
	public static String setUrlBig(String path) {
		return path;
	}
}
