/*
 * Creates and versions the SQLite file "gameinfo.db". Both onCreate and onUpgrade step version by
 * version through upgradeTo, so a fresh install and an upgraded install end with the same schema.
 * Version 0 creates the gameinfo and mygame tables, and version 2 adds mygame.is_pk and creates
 * mydownloadstate.
 */
package com.zenverex.vr.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenverex.d.metadata.DebugLog;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the old and new numbers; each
	 * new number needs a matching case in upgradeTo.
	 */
	private static final int DB_VERSION = 2;

	public DBHelper(Context context) {
		super(context, "gameinfo.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.info("liushen", "数据库onCreate");

		// 将表从0开始一直更新到当前版本
		for (int version = 0; version <= DB_VERSION; version++) {
			upgradeTo(db, version);
		}

	}

	/**
	 * 数据库版本0
	 */
	private void createTable0(SQLiteDatabase db) {
		// 创建表gameinfo
		db.execSQL(new StringBuffer()
				.append("create table gameinfo(")
				.append("_id integer PRIMARY KEY AUTOINCREMENT,")
				.append("bad TEXT,").append("categoryid TEXT,")
				.append("categoryshortname TEXT,").append("description TEXT,")
				.append("downloads TEXT,").append("emulatorid TEXT,")
				.append("emulatorshortname TEXT,").append("fee TEXT,")
				.append("gameid TEXT,").append("gamename TEXT,")
				.append("good TEXT,").append("icon TEXT,")
				.append("language TEXT,").append("orgname TEXT,")
				.append("package_name TEXT,").append("playurl TEXT,")
				.append("rating TEXT,").append("size TEXT,")
				.append("start_sell_time TEXT,").append("storeurl TEXT,")
				.append("uid TEXT,").append("updatedtime TEXT,")
				.append("username TEXT,").append("version TEXT,")
				.append("screens TEXT)").toString());

		// 创建表mygame
		db.execSQL(new StringBuffer()
				.append("create table mygame(")
				.append("_id integer PRIMARY KEY AUTOINCREMENT,")
				.append("gameid TEXT,").append("icon TEXT,")
				.append("size TEXT,").append("package_name TEXT,")
				.append("gamename TEXT,").append("emulatorType TEXT,")
				// 模拟器类型
				.append("description TEXT,").append("fileName TEXT,")
				.append("filePath TEXT,").append("downloadId TEXT,")
				.append("playtime TEXT,").append("isplay TEXT)").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.info("liushen", "数据库更新");
		// 将表更新到当前版本
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			upgradeTo(db, version);
		}

	}

	/**
	 * 将表更新到相应的版本
	 *
	 * @param db
	 * @param version
	 */
	private void upgradeTo(SQLiteDatabase db, int version) {
		// There is no case 1, so version 1 is a no-op step.
		switch (version) {
			case 0:
				DebugLog.info("liushen", "数据库更新0");
				createTable0(db);
				break;

			// This case has no break, so reaching version 2 also runs the case 3 statement that
			// creates mydownloadstate.
			case 2:
				DebugLog.info("liushen", "数据库更新2");
				db.execSQL(new StringBuffer()
						.append("ALTER TABLE mygame ADD COLUMN ")
						.append("is_pk")
						.append(" INTEGER NOT NULL DEFAULT -1")
						.toString());
			case 3:
				DebugLog.info("liushen", "数据库更新3");

				db.execSQL(new StringBuffer().append("create table mydownloadstate(")
						.append("_id integer PRIMARY KEY AUTOINCREMENT,")
						.append("md5 TEXT,")    //statedata的md5码
						.append("statePath TEXT,")//存档文件路径
						.append("pngPath TEXT,")  //png图片路径
						.append("gameid TEXT,")   //游戏ID
						.append("size TEXT,")     //游戏文件大小
						.append("statename TEXT,")//存档文件名
						.append("emulatorType TEXT,")//模拟器类型
						.append("description TEXT,")//描述
						.append("share_time TEXT)")//分享时间
						.toString());
				break;
			case 4:
				DebugLog.info("liushen", "数据库更新4");
				db.execSQL(new StringBuffer()
						.append("ALTER TABLE mygame ADD COLUMN ")
						.append("is_handle")
						.append(" INTEGER NOT NULL DEFAULT -1")
						.toString());

		}
	}
}
