/*
 * Shared request constants: endpoint URLs, form parameter names and values, and a signing secret.
 * It also holds a blank-string check and the MD5 hex helper used to sign requests.
 */
package com.CG.WlanGame.operator.util;

import java.security.MessageDigest;

public class ConstantConfig {
	
	public static final String BASEURL="http://client.gamehub.example/clientapi/";

    public static final String BASEURL1="http://client.gamehub.example/ucenter/avatar.php";
	
	public static final String channelverifyUrl = "http://client.gamehub.example/clientapi/channelverify.json";
	
	public static final String mihangUrl = "http://client.gamehub.example/app/";
	
	public static final String ACTION = "action";
	
	public static final String GAMELIST = "getgameinfo";
	
	public static final String CATEGORYID = "categoryid";
	
	public static final String MODEL = "model";
	
	public static final String GAMEID = "gameid";
	
	public static final String SIGN = "sign";
	
	public static final String EMULATORID = "emulatorid";

	public static final String PWD = "YOUR_SIGN_SECRET";
	
	public static final String TIME = "time";
	
	public static final String KEYWORD = "keyword";
	
	public static final String PAGESIZE = "pagesize";
	
	public static final String LINENO = "10";
	
	public static final String PAGE = "page";
	
	public static final String NETGAME = "netgame";
	
	public static final String LINE = "line";
	
	public static final String CLIENTPARAMS = "clientparams";
	
	public static final String uploadUrl = "http://upload1.gamehub.example/upload";
	
	/**
	 * Null, empty and whitespace-only strings all count as empty, because the string is trimmed
	 * before its length is checked.
	 */
	public static boolean isNullOrEmpty(final String str) {
		return !(str != null && str.trim().length() != 0);
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset, or null if the digest throws.
	 */
	public static String getMd5(String value) {
        String result = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] data = value.getBytes();
            MessageDigest logmd5 = MessageDigest.getInstance("MD5");
            logmd5.update(data);
            byte[] headhash = logmd5.digest();
            char str[] = new char[headhash.length * 2];
            int k = 0;
            for (int i = 0; i < headhash.length; i++) {
                byte b = headhash[i];
                // The unsigned shift and mask give the high nibble even for negative bytes:
                // (byte)0xF0 widens to 0xFFFFFFF0, shifts to 0x0FFFFFFF and masks to 15 for 'f';
                // the low nibble 0 then gives '0', so the pair is "f0".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
}
