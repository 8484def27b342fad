package com.zenverex.d.metadata;

import android.content.Context;
import android.net.Uri;

/** File names stored percent-encoded, key lists sent as "k1,k2,...", and dp to pixels. */
public class FileNameCodec {

	public static String encode(String name) {
		return Uri.encode(name);
	}

	/** Undoes encode; a name that was stored plain comes back unchanged. */
	public static String decode(String name) {
		return Uri.decode(name);
	}

	/** "19,20,21" gives {19, 20, 21}. */
	public static int[] decodeKeys(String keys) {
		String[] parts = keys.split(",");
		int[] codes = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			codes[i] = Integer.parseInt(parts[i].trim());
		}
		return codes;
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
