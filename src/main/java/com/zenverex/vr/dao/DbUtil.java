/*
 * Provides one shared writable SQLite database through getDb, and backs up and restores the user's
 * game list as a text file of JSON lines. saveMyGameToLocal appends one game per call under the
 * work path. recoverJsonToMyGames reads such a file from a given storage root and rebases ROM
 * paths onto that root. It then either returns games that are missing from the database or repairs
 * database rows that can no longer launch. closeDb drops the shared handle so the next getDb
 * reopens it.
 */
package com.zenverex.vr.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.vr.entity.MyGame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class DbUtil {
	/**
	 * volatile makes double-checked locking in getDb publish the fully opened database to other
	 * threads.
	 */
	private static volatile SQLiteDatabase db;
	/**
	 * 避免外部实例化
	 */
	private DbUtil() {
		super();
	}

	/**
	 * Only the first caller's context is used to open the database; later contexts are ignored
	 * until closeDb resets the handle.
	 */
	public static SQLiteDatabase getDb(Context context) {
		if(db==null) {
			synchronized (DbUtil.class) {
				if(db==null) {
					DBHelper helper = new DBHelper(context);
					db = helper.getWritableDatabase();
				}
			}

		}
		return db;
	}



	public static void saveMyGameToLocal(Context context,MyGame game) {
		File dir = new File(WorkPathStore.getRootPath(context) + AppPaths.GAME_BACKUP_DIR);

		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String filePath = WorkPathStore.getRootPath(context) + AppPaths.GAME_BACKUP_DIR + File.separator
				+ "mygame_tv.db";
		// Each call appends one more line, so saving the same game twice leaves two lines for it.
		serializeToLocal(filePath, JsonUtil2.toJson(game));
	}

	/**
	 * 外置存储卡读取写入游戏
	 */
	public static ArrayList<MyGame> recoverJsonToMyGames(Context context, String sdroot) {
		ArrayList<MyGame> mygames = new ArrayList<MyGame>();
		// Reads from sdroot, not from WorkPathStore's root, so a backup written on another storage
		// can be restored.
		File file = new File(sdroot + AppPaths.GAME_BACKUP_DIR + File.separator
				+ "mygame_tv.db");

		BufferedReader br = null;

		try {
			MyGameDao gameDao = new MyGameDao(context);
			EmulatorLauncher emulatorLauncher = new EmulatorLauncher(context);

			br = new BufferedReader(new FileReader(file));
			String jsonTemp = "";
			MyGame localgame = null;
			// Reading stops at end of file or at the first empty line; any lines after a blank
			// line are ignored.
			while ((jsonTemp = br.readLine()) != null && !"".equals(jsonTemp)) {
				localgame = JsonUtil2.fromJson(jsonTemp, MyGame.class);
				if (localgame == null) {
					continue;
				}
				DebugLog.debug("recoverMygame", "before fix  " + localgame.toString());
				String filePath = localgame.getFilePath();
				// Rebases the ROM path onto sdroot. For example, "/old/Roms/nes/a.nes" with sdroot
				// "/mnt/sd" becomes "/mnt/sd/Roms/nes/a.nes".
				if (filePath != null && filePath.indexOf("/Roms") != -1) {
					localgame.setFilePath(sdroot
							+ filePath.substring(filePath.indexOf("/Roms")));
				}

				// 游戏数据是否不正常
				if (!emulatorLauncher.canLaunchGame(localgame)) {
					continue;
				}

				// 是否已有游戏数据
				MyGame dbGame = gameDao.getMyGame(localgame.getGameid());
				// Games missing from the database are only returned, not inserted; the caller
				// decides what to do with them.
				if (dbGame == null) {
					mygames.add(localgame);
				} else {
					// A database row that still launches is kept; the backup line replaces it only
					// when the stored row cannot launch.
					if (!emulatorLauncher.canLaunchGame(dbGame)) {
						// 当前游戏数据不正常，则以本地备份的数据为准
						DebugLog.debug("recoverMygame", "updateMyGame gameinfo " + localgame.toString());
						gameDao.updateMyGame(localgame);
					}
				}
			}

			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}

		return mygames;
	}

	/**
	 * 将文件写入SDcard
	 *
	 * @param filePath
	 * @param content
	 */
	public static void serializeToLocal(String filePath, String content) {
		// 文件路径(路径+文件名)
		FileWriter fw = null;
		try {
			// The true argument opens the file in append mode, so earlier backup lines are kept;
			// "\r\n" ends each record so readLine splits them again.
			fw = new FileWriter(filePath, true);
			fw.write(content);
			fw.write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally { // 关闭文件
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeDb() {
		if(db!=null) {
			try {
				db.close();
				// Cleared only after close() succeeds, so the next getDb opens a new database.
				db = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
