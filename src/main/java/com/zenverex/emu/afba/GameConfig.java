/*
 * Holds game settings as static fields shared across the app: screen mode, frame skip, the values
 * of keys a to f, per-key turbo and show flags, and turbo speed. loadGameConfig fills them from a
 * properties file given by gameName, falling back to AppConfig defaults for missing entries, and
 * saveGameConfig writes them back; both act only for GROUP_1. reset deletes that file and copies
 * AppConfig defaults in. A second store keeps favourite flags per ROM in favor.ini behind an
 * in-memory cache, and the turbo helpers track a pressed state for the keys tied to codes 64, 128,
 * 256 and 512.
 */
package com.zenverex.emu.afba;

import android.content.Context;

import com.zenverex.emu.common.PropertiesConfig;

import java.io.File;
import java.util.HashMap;

public class GameConfig {
	/**
	 * Group selectors for load and save; only GROUP_1 has fields behind it, so GROUP_2 leaves
	 * everything unchanged.
	 */
	public final static int GROUP_1 = 1;
	public final static int GROUP_2 = 2;
	
	public static int screenMode;
	public static int frameSkip;
	public static int akey;
	public static int bkey;
	public static int ckey;
	public static int dkey;
	
	public static int ekey;
	public static int fkey;
	public static boolean akeyShow = true;
	public static boolean bkeyShow = true;
	public static boolean ckeyShow = true;
	public static boolean dkeyShow = true;
	public static boolean ekeyShow = true;
	public static boolean fkeyShow = true;
	public static boolean ekeyTurbo = false;
	public static boolean fkeyTurbo = false;
	public static boolean akeyTurbo = false;
	public static boolean bkeyTurbo = false;
	public static boolean ckeyTurbo = false;
	public static boolean dkeyTurbo = false;
	public static boolean eTurboClicked = false;
	public static boolean fTurboClicked = false;
	public static int romOrient = 0;
	public static int turboSpeed; // 连发速度
	/**
	 * Slots 0 to 3 belong to key codes 64, 128, 256 and 512 in that order, and a slot changes only
	 * while that key's turbo flag is on.
	 */
	private static boolean[] turbokeyClicked = new boolean[4]; // ABCD连发键的按下状态
	/**
	 * 判断此按键是否开启连发模式，并且连发键是否按下
	 * @param key	判断此按键
	 * @return
	 */
	public static boolean isTurboKeyEnableAndClicked(int key) {
		// True only for one of the four codes whose turbo flag is on and whose slot is set; any
		// other code gives false. With akeyTurbo on and slot 0 set, 64 gives true, while with
		// akeyTurbo off it gives false even if slot 0 was left set.
		boolean isTurboEnableAndClick = false;
		if (key == 64) {
			if (akeyTurbo) {
				if (turbokeyClicked[0]) {
					isTurboEnableAndClick = true;
				} else {
					isTurboEnableAndClick = false;
				}
			}
		} else if (key == 128) {
			if (bkeyTurbo) {
				if (turbokeyClicked[1]) {
					isTurboEnableAndClick = true;
				} else {
					isTurboEnableAndClick = false;
				}
			}
		} else if (key == 256) {
			if (ckeyTurbo) {
				if (turbokeyClicked[2]) {
					isTurboEnableAndClick = true;
				} else {
					isTurboEnableAndClick = false;
				}
			}
		} else if (key == 512) {
			if (dkeyTurbo) {
				if (turbokeyClicked[3]) {
					isTurboEnableAndClick = true;
				} else {
					isTurboEnableAndClick = false;
				}
			}
		}
		return isTurboEnableAndClick;
	}
	
	/**
	 * 快连设置开或关，只有开启快连模式的按键才会设置其按下状态
	 * @param key 要设置的键
	 * @param isTurboOn true开false关
	 */
	public static void setTurboKeyOn(int key, boolean isTurboOn) {
		// Writes the slot directly, unlike the toggle below; a key whose turbo flag is off keeps
		// its old slot value.
		if (key == 64) {
			if (akeyTurbo) {
				turbokeyClicked[0] = isTurboOn;
			}
		} else if (key == 128) {
			if (bkeyTurbo) {
				turbokeyClicked[1] = isTurboOn;
			}
		} else if (key == 256) {
			if (ckeyTurbo) {
				turbokeyClicked[2] = isTurboOn;
			}
		} else if (key == 512) {
			if (dkeyTurbo) {
				turbokeyClicked[3] = isTurboOn;
			}
		}
	}
	
	/**
	 * 开启快连模式的按键才会跟着点击其快连状态，默认没开启的都是false
	 * @param key
	 */
	public static void setTurboKeyClickIfEnabled(int key) {
		if (key == 64) {
			if (akeyTurbo) {
				// Flips the slot, so starting from false two calls with 64 give true and then
				// false again.
				turbokeyClicked[0] = turbokeyClicked[0] == true ? false : true;
			}
		} else if (key == 128) {
			if (bkeyTurbo) {
				turbokeyClicked[1] = turbokeyClicked[1] == true ? false : true;
			}
		} else if (key == 256) {
			if (ckeyTurbo) {
				turbokeyClicked[2] = turbokeyClicked[2] == true ? false : true;
			}
		} else if (key == 512) {
			if (dkeyTurbo) {
				turbokeyClicked[3] = turbokeyClicked[3] == true ? false : true;
			}
		}
	}
	
	public static void reset(Context context, String gameName)
	{
		File gameConfig = new File(gameName);
		// gameName is used directly as a file path here, and with no file at that path the fields
		// keep their current values.
		if( gameConfig.exists() )
		{
			gameConfig.delete();
			// 重置成默认配置
			screenMode = AppConfig.screenMode;
			frameSkip = AppConfig.frameSkip;
			akey = AppConfig.aKeyValue;
			bkey = AppConfig.bKeyValue;
			ckey = AppConfig.cKeyValue;
			dkey = AppConfig.dKeyValue;
			ekey = AppConfig.eKeyValue;
			fkey = AppConfig.fKeyValue;
			akeyTurbo = AppConfig.aKeyTurbo;
			bkeyTurbo = AppConfig.bKeyTurbo;
			ckeyTurbo = AppConfig.cKeyTurbo;
			dkeyTurbo = AppConfig.dKeyTurbo;
			ekeyTurbo = AppConfig.eKeyTurbo;
			fkeyTurbo = AppConfig.fKeyTurbo;
			akeyShow = AppConfig.aKeyShow;
			bkeyShow = AppConfig.bKeyShow;
			ckeyShow = AppConfig.cKeyShow;
			dkeyShow = AppConfig.dKeyShow;
			ekeyShow = AppConfig.eKeyShow;
			fkeyShow = AppConfig.fKeyShow;
		}
	}
	public static void saveGameConfig(Context context, String gameName, int flag)
	{
		// Each call opens a PropertiesConfig on gameName and writes every GROUP_1 field as its
		// String.valueOf text, which loadGameConfig parses back.
		PropertiesConfig config = new PropertiesConfig(context, gameName);
		if(flag == GROUP_1)
		{
			config.setProperty("screenMode", String.valueOf(screenMode));
			config.setProperty("frameSkip", String.valueOf(frameSkip));
			config.setProperty("akey", String.valueOf(akey));
			config.setProperty("bkey", String.valueOf(bkey));
			config.setProperty("ckey", String.valueOf(ckey));
			config.setProperty("dkey", String.valueOf(dkey));
			
			config.setProperty("ekey", String.valueOf(ekey));
			config.setProperty("fkey", String.valueOf(fkey));
			config.setProperty("ekeyTurbo", String.valueOf(ekeyTurbo));
			config.setProperty("fkeyTurbo", String.valueOf(fkeyTurbo));
			config.setProperty("akeyTurbo", String.valueOf(akeyTurbo));
			config.setProperty("bkeyTurbo", String.valueOf(bkeyTurbo));
			config.setProperty("ckeyTurbo", String.valueOf(ckeyTurbo));
			config.setProperty("dkeyTurbo", String.valueOf(dkeyTurbo));
			
			config.setProperty("ekeyShow", String.valueOf(ekeyShow));
			config.setProperty("fkeyShow", String.valueOf(fkeyShow));
			config.setProperty("akeyShow", String.valueOf(akeyShow));
			config.setProperty("bkeyShow", String.valueOf(bkeyShow));
			config.setProperty("ckeyShow", String.valueOf(ckeyShow));
			config.setProperty("dkeyShow", String.valueOf(dkeyShow));
			
			config.setProperty("turboSpeed", String.valueOf(turboSpeed));
		}
	}
	public static void loadGameConfig(Context context, String gameName, int flag)
	{
		// Every missing entry falls back to its AppConfig default; a stored number that is not a
		// valid int makes Integer.parseInt throw NumberFormatException, which is not caught here.
		PropertiesConfig config = new PropertiesConfig(context, gameName);
		if(flag == GROUP_1)
		{
			String str = config.getProperty("screenMode");
			if( str == null )
				screenMode = AppConfig.screenMode;
			else
				screenMode = Integer.parseInt(str);
			
			str = config.getProperty("frameSkip");
			if( str == null )
				frameSkip = AppConfig.frameSkip;
			else
				frameSkip = Integer.parseInt(str);
			
			str = config.getProperty("akey");
			if( str == null )
				akey = AppConfig.aKeyValue;
			else
				akey = Integer.parseInt(str);
			
			str = config.getProperty("bkey");
			if( str == null )
				bkey = AppConfig.bKeyValue;
			else
				bkey = Integer.parseInt(str);
			
			str = config.getProperty("ckey");
			if( str == null )
				ckey = AppConfig.cKeyValue;
			else
				ckey = Integer.parseInt(str);
			
			str = config.getProperty("dkey");
			if( str == null )
				dkey = AppConfig.dKeyValue;
			else
				dkey = Integer.parseInt(str);
			
			str = config.getProperty("ekey");
			if( str == null )
				ekey = AppConfig.eKeyValue;
			else
				ekey = Integer.parseInt(str);
			
			str = config.getProperty("fkey");
			if( str == null )
				fkey = AppConfig.fKeyValue;
			else
				fkey = Integer.parseInt(str);
			
			// Boolean.parseBoolean gives true only for "true" in any case, so any other stored
			// text reads as false.
			str = config.getProperty("ekeyTurbo");
			if( str == null )
				ekeyTurbo = AppConfig.eKeyTurbo;
			else
				ekeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("fkeyTurbo");
			if( str == null )
				fkeyTurbo = AppConfig.fKeyTurbo;
			else
				fkeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("akeyTurbo");
			if( str == null )
				akeyTurbo = AppConfig.aKeyTurbo;
			else
				akeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("bkeyTurbo");
			if( str == null )
				bkeyTurbo = AppConfig.bKeyTurbo;
			else
				bkeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("ckeyTurbo");
			if( str == null )
				ckeyTurbo = AppConfig.cKeyTurbo;
			else
				ckeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("dkeyTurbo");
			if( str == null )
				dkeyTurbo = AppConfig.dKeyTurbo;
			else
				dkeyTurbo = Boolean.parseBoolean(str);
			
			str = config.getProperty("akeyShow");
			if( str == null ) {
				// When the show entry is missing and auto layout is on, the flag keeps whatever it
				// held before this load instead of taking the AppConfig default.
				if(!AppConfig.bAutoLayoutBtn) {
					akeyShow = AppConfig.aKeyShow;
				}
			} else {
				akeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("bkeyShow");
			if( str == null ) {
				if(!AppConfig.bAutoLayoutBtn) {
					bkeyShow = AppConfig.bKeyShow;
				}
			} else {
				bkeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("ckeyShow");
			if( str == null ) {
				if(!AppConfig.bAutoLayoutBtn) {
					ckeyShow = AppConfig.cKeyShow;
				}
			} else {
				ckeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("dkeyShow");
			if( str == null ) {
				if(!AppConfig.bAutoLayoutBtn) {
					dkeyShow = AppConfig.dKeyShow;
				}
			} else {
				dkeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("ekeyShow");
			if( str == null ) {
				if(!AppConfig.bAutoLayoutBtn) {
					ekeyShow = AppConfig.eKeyShow;
				}
			} else {
				ekeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("fkeyShow");
			if( str == null ) {
				if(!AppConfig.bAutoLayoutBtn) {
					fkeyShow = AppConfig.fKeyShow;
				}
			} else {
				fkeyShow = Boolean.parseBoolean(str);
			}
			
			str = config.getProperty("turboSpeed");
			if( str == null )
				turboSpeed = AppConfig.turboSpeed;
			else
				turboSpeed = Integer.parseInt(str);
			
			//  e f是全局保存的，要更新下
			AppConfig.keyMapValue[10] = ekey;
			// Runs after ekey and fkey are loaded, so slots 10 and 11 carry this game's values or
			// their defaults.
			AppConfig.keyMapValue[11] = fkey;
		}
	}
	/**
	 * Cache of favourite flags keyed by ROM name, holding the stored text; created lazily by
	 * either accessor.
	 */
	static HashMap<String, String> romFavor = null;
	public static void setRomFavor(Context context, String romName, boolean favor)
	{
		// Writes the flag to favor.ini and to the cache together, so later getRomFavor calls see
		// it without rereading the file.
		PropertiesConfig config = new PropertiesConfig(context, AppConfig.CONFIG_PATH+"favor.ini");
		config.setProperty(romName, String.valueOf(favor));
		if( romFavor == null )
			romFavor = new HashMap<String, String>();
		romFavor.put(romName, String.valueOf(favor));
	}
	public static boolean getRomFavor(Context context, String romName)
	{
		if( romFavor == null )
			romFavor = new HashMap<String, String>();
		// A cached entry is answered without touching the file; "true" in any case counts as
		// favourite.
		if( romFavor.containsKey(romName) )
		{
			return romFavor.get(romName).equalsIgnoreCase("true")?true:false;
		}else
		{
			PropertiesConfig config = new PropertiesConfig(context, AppConfig.CONFIG_PATH+"favor.ini");
			String temp = config.getProperty(romName);
			// A ROM absent from favor.ini is not cached, so each lookup for it reopens the file
			// and returns false.
			if( temp == null )
				return false;
			romFavor.put(romName, temp);
			return temp.equalsIgnoreCase("true")?true:false;
		}
	}
}
