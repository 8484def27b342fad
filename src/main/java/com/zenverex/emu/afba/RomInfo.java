/*
 * Serializable record describing one ROM, plus int constants for board, orientation flags, game
 * type and indexes into driver text. RomInfoSeria writes and reads whole maps of these objects
 * with Java serialization.
 */
package com.zenverex.emu.afba;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream identity is computed from the class's shape.
 * After the fields change, previously saved maps no longer load and RomInfoSeria returns null.
 */
public class RomInfo implements Serializable
{
	public static final int ROMS_BOARD_CPS1 = 0;
	public static final int ROMS_BOARD_CPS2 = 1;
	public static final int ROMS_BOARD_CPS3 = 2;
	public static final int ROMS_BOARD_NEOGEO = 3;
	public static final int ROMS_BOARD_PGM = 4;
	public static final int ROMS_BOARD_OTHERS = 5;

	/**
	 * Orientation values combine as bit flags: VERTICAL_FLIP is FLIP | VERTICAL, that is 2 | 4 =
	 * 6.
	 */
	public static final int ROMS_ORIENT_FLIP = 2;
	public static final int ROMS_ORIENT_VERTICAL = 4;
	public static final int ROMS_ORIENT_VERTICAL_FLIP = 6;

	public static final int ROMS_TYPE_FIGHT = 0;
	public static final int ROMS_TYPE_ACTION = 1;
	public static final int ROMS_TYPE_SHOOT = 2;
	public static final int ROMS_TYPE_SPORT = 3;
	public static final int ROMS_TYPE_CASUAL = 4;
	public static final int ROMS_TYPE_OTHERS = 5;

	public static final int TEXT_DRV_NAME = 0;
	public static final int TEXT_DRV_DATE = 1;
	public static final int TEXT_DRV_FULL_NAME = 2;
	public static final int TEXT_DRV_COMPANY = 5;
	public static final int TEXT_DRV_SYSTEM = 6;

	public static final int TEXT_TYPE_DRV = 0;
	public static final int TEXT_TYPE_CHEAT = 1;

	public static final int CHEAT_COUNT = 2;
	public static final int DRV_COUNT = 3;
	public static final int GAME_TYPE = 1;

	public static final int VIDEO_ORIENT = 0;

	public static final int IF_SUPPORT = 6;

	public static final int MAX_FIRE_BTN = 5;
	public static final int MAX_PLAYER = 4;

	public String name;
	public String ID;
	public int board; // board type
	public int catogary; // game catogary ROMS_TYPE_
	public int orientFlipped;
	public int orientVertical;
	public String sCompany; // company
	public String sYear; // game produce year
	public String sFullName; // game full name
	public String sBoard; // board name
	public String sCatogary; // game catogary name

	public RomInfo()
	{

	}
}
