/*
 * Keeps the user's own game entries in the "mygame" SQLite table. Rows are matched mostly by
 * gameid, and, for entries whose gameid is "-1", by filePath plus fileName.
 * getContentValuesByMyGame and getMyGameByCursor map a MyGame to and from a row, with the file
 * name decoded through FileNameCodec on read. saveMyGame inserts only when no row has the id yet
 * and then hands the entry to DbUtil.saveMyGameToLocal; localSaveToDB inserts without either step,
 * and the list variants and recoverMyGameToDB loop over these. All database methods hold the
 * shared file_Lock, and several call each other under it, relying on reentrant monitors.
 */
package com.zenverex.vr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.FileNameCodec;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.d.metadata.StringUtils;
import com.zenverex.vr.entity.MyGame;

import java.util.ArrayList;
import java.util.List;

public class MyGameDao {

    static final String TABLE = "mygame";

    /**
     * Database handle obtained from DbUtil in the constructor and used by every query and write
     * here.
     */
    SQLiteDatabase database;
    SQLiteDatabase bakDatabase;
    /**
     * Passed to DbUtil.saveMyGameToLocal after an insert in saveMyGame.
     */
    private Context mContext;

    public MyGameDao(Context context) {
        mContext = context;
        this.database = DbUtil.getDb(context);
    }

    /**
     * Static, so any holder of a mygame cursor can map a row with it. Returns null only for a null
     * cursor and expects the cursor to be on a row. The stored fileName is run through
     * FileNameCodec.decode, and playtime, downloadId, isplay and is_pk are read as numbers.
     */
    public static MyGame getMyGameByCursor(Cursor c) {
        MyGame game = null;
        if (c != null) {

            game = new MyGame();
            game.setDescription(c.getString(c.getColumnIndex("description")));
            game.setGameid(c.getString(c.getColumnIndex("gameid")));
            game.setIcon(c.getString(c.getColumnIndex("icon")));
            game.setSize(c.getString(c.getColumnIndex("size")));
            game.setPackage_name(c.getString(c.getColumnIndex("package_name")));
            game.setGamename(c.getString(c.getColumnIndex("gamename")));
            game.setEmulatorType(c.getString(c.getColumnIndex("emulatorType")));
            game.setDescription(c.getString(c.getColumnIndex("description")));

            game.setFileName(FileNameCodec.decode(c.getString(c.getColumnIndex("fileName"))));
            game.setFilePath(c.getString(c.getColumnIndex("filePath")));
            game.setPlaytime(c.getLong(c.getColumnIndex("playtime")));
            game.setDownloadId(c.getLong(c.getColumnIndex("downloadId")));
            game.setIsplay(c.getInt(c.getColumnIndex("isplay")));
            game.setIs_pk(c.getInt(c.getColumnIndex("is_pk")));

        }
        return game;
    }

    /**
     * Returns null for a null MyGame. fileName is written as held on the object, with no encoding;
     * deleteMyGameByPath matches a row under either the raw or the encoded name.
     */
    public ContentValues getContentValuesByMyGame(MyGame mygame) {
        ContentValues cValues = null;
        if (mygame != null) {
            cValues = new ContentValues();
            cValues.put("gameid", mygame.getGameid());
            cValues.put("icon", mygame.getIcon());
            cValues.put("size", mygame.getSize());
            cValues.put("package_name", mygame.getPackage_name());
            cValues.put("gamename", mygame.getGamename());
            cValues.put("emulatorType", mygame.getEmulatorType());
            cValues.put("description", mygame.getDescription());
            cValues.put("fileName", mygame.getFileName());
            cValues.put("filePath", mygame.getFilePath());
            cValues.put("playtime", mygame.getPlaytime());
            cValues.put("downloadId", mygame.getDownloadId());
            cValues.put("isplay", mygame.getIsplay());
            cValues.put("is_pk", mygame.getIs_pk());
        }
        return cValues;
    }

    /**
     * Insert-if-absent. Returns -1 when a row with this gameid already exists, and 1 only after a
     * new row is inserted. After the insert, the entry is logged as JSON and passed to
     * DbUtil.saveMyGameToLocal. A null MyGame throws inside the try and ends as -1, as does any
     * other exception.
     */
    public int saveMyGame(MyGame mygame) {
        synchronized (file_Lock) {
            int result = -1;
            try {
                Cursor c = database.query(TABLE, null, "gameid = ?",
                        new String[] { mygame.getGameid() }, null, null, null);
                // Early return for a duplicate; the cursor is closed first so it is not left open.
                if (c != null && c.getCount() > 0) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return -1;
                }
                if (c != null) {
                    c.close();
                }
                // Second duplicate check through getMyGame, which trims the id. An input of " 42 "
                // is therefore refused when a row already holds "42", which the untrimmed query
                // above does not catch.
                if (getMyGame(mygame.getGameid()) != null) {
                    return -1;
                }
                ContentValues cValues = getContentValuesByMyGame(mygame);
                result = (int) database.insert(TABLE, null, cValues);
                DebugLog.log("mygamejson", JsonUtil2.toJson(mygame));
                DbUtil.saveMyGameToLocal(mContext, mygame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result > 0 ? 1 : -1;
        }// end of lock

    }

    /**
     * Plain insert with no duplicate check, no log and no local copy. Returns 1 when insert gives
     * a row id above 0, and 0 otherwise, including on an exception.
     */
    public int localSaveToDB(MyGame mygame) {
        synchronized (file_Lock) {
            int result = 0;
            try {
                ContentValues cValues = getContentValuesByMyGame(mygame);
                result = (int) database.insert(TABLE, null, cValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result > 0 ? 1 : 0;
        }
    }

    /**
     * Returns how many entries localSaveToDB inserted; a null or empty list gives 0. Each call
     * re-enters file_Lock.
     */
    public int saveMyGameLocal(List<MyGame> mygames) {
        synchronized (file_Lock) {
            int result = 0;
            if (mygames != null && mygames.size() > 0) {
                for (MyGame mygame : mygames) {
                    result += localSaveToDB(mygame) > 0 ? 1 : 0;
                }
            }
            return result;
        }
    }

    /**
     * Counts successful saveMyGame calls, so entries whose gameid is already stored are skipped
     * and not counted. For three entries with one already present, it returns 2.
     */
    public int saveMyGame(List<MyGame> mygames) {
        synchronized (file_Lock) {
            int result = 0;
            if (mygames != null && mygames.size() > 0) {
                for (MyGame mygame : mygames) {
                    result += saveMyGame(mygame) > 0 ? 1 : 0;
                }
            }
            return result;
        }
    }

    /**
     * Same loop and count as saveMyGame(List); each newly saved entry also reaches
     * DbUtil.saveMyGameToLocal through saveMyGame.
     */
    public int saveMyGameAndBak(List<MyGame> mygames) {
        synchronized (file_Lock) {
            int result = 0;
            if (mygames != null && mygames.size() > 0) {
                for (MyGame mygame : mygames) {
                    result += saveMyGame(mygame) > 0 ? 1 : 0;
                }
            }
            return result;
        }
    }

    /**
     * Deletes by trimmed gameid. Returns 1 if any row was removed, and -1 for a null or empty id
     * or no match. Unlike the save methods, this method does not catch exceptions.
     */
    public int deleteMyGame(String gid) {
        synchronized (file_Lock) {
            int result = -1;
            if (!StringUtils.isEmpty(gid)) {
                result = database.delete(TABLE, "gameid=?", new String[] { gid.trim() });
            }

            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Removes every row whose gameid equals the string "-1". Returns 1 if any went, else -1.
     */
    public int deleteErrMyGamg() {
        synchronized (file_Lock) {
            int result = -1;
            result = database.delete(TABLE, "gameid=?", new String[] { "-1" });

            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Chooses the row key from the gameid: an entry with gameid "-1" is matched on filePath and
     * fileName, and any other entry on gameid. gameid must not be null, since equals is called on
     * it. Returns 1 when at least one row changed, otherwise -1.
     */
    public int updateMyGame(MyGame mygame) {
        synchronized (file_Lock) {
            int result = -1;
            if (mygame != null) {
                ContentValues cValues = getContentValuesByMyGame(mygame);
                if (mygame.getGameid().equals("-1")) {
                    result = database.update(TABLE, cValues, "filePath=? and fileName=?",
                            new String[] { mygame.getFilePath(), mygame.getFileName() });
                } else {
                    result = database.update(TABLE, cValues, "gameid=?",
                            new String[] { mygame.getGameid() });
                }
            }
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Up to eight played entries (isplay = 1), with the most recent playtime first. "0,8" is
     * SQLite's offset,count limit form.
     */
    public ArrayList<MyGame> queryRecentList() {
        synchronized (file_Lock) {
            ArrayList<MyGame> list = new ArrayList<MyGame>();
            Cursor c = database.query(TABLE, null, "isplay = 1", null, null, null,
                    "playtime desc", "0,8");
            while (c.moveToNext()) {
                list.add(getMyGameByCursor(c));
            }
            c.close();
            return list;
        }
    }

    /**
     * Every entry, with the newest playtime first; an empty table gives an empty list.
     */
    public ArrayList<MyGame> queryMyGameList() {
        synchronized (file_Lock) {
            ArrayList<MyGame> list = new ArrayList<MyGame>();
            Cursor c = database.query(TABLE, null, null, null, null, null, "playtime desc", null);
            while (c.moveToNext()) {
                list.add(getMyGameByCursor(c));
            }
            c.close();
            return list;
        }
    }

    /**
     * First deletes rows matching the given fileName. Only if none matched does it retry with
     * FileNameCodec.encode(fileName), which covers rows stored under the encoded form. Returns 1
     * if either pass removed a row, else -1.
     */
    public int deleteMyGameByPath(String filePath, String fileName) {
        synchronized (file_Lock) {
            int opCount = 0;
            opCount = database.delete(TABLE, "filePath=? and fileName=?", new String[] { filePath,
                    fileName });
            if (opCount <= 0) {
                opCount = database.delete(TABLE, "filePath=? and fileName=?", new String[] { filePath, FileNameCodec.encode(fileName)});
            }
            return (opCount > 0 ? 1 : -1);
        }
    }

    /**
     * Deletes all rows with this package_name. Returns 1 if any went, and -1 for a null or empty
     * name or no match.
     */
    public int deleteMyGameByPackageName(String packname) {
        synchronized (file_Lock) {
            int result = -1;
            if (!StringUtils.isEmpty(packname)) {
                if (!StringUtils.isEmpty(packname)) {
                    result = database.delete(TABLE, "package_name=? ", new String[] { packname });
                }
            }
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Lists entries whose gameid is -1, the ones updateMyGame keys by filePath and fileName
     * instead of by gameid.
     */
    public List<MyGame> getMyGameErr() {
        synchronized (file_Lock) {

            List<MyGame> mygames = new ArrayList<MyGame>();
            Cursor c = database.query(TABLE, null, "gameid=-1", null, null, null, null);
            while (c.moveToNext()) {
                mygames.add(getMyGameByCursor(c));
            }
            c.close();
            return mygames;
        }
    }

    /**
     * Lists entries with gameid greater than -1, the counterpart of getMyGameErr. A row with a
     * NULL gameid appears in neither list.
     */
    public List<MyGame> getMyGameTrue() {
        synchronized (file_Lock) {
            List<MyGame> mygames = new ArrayList<MyGame>();
            Cursor c = database.query(TABLE, null, "gameid>-1", null, null, null, null);
            while (c.moveToNext()) {
                mygames.add(getMyGameByCursor(c));
            }
            c.close();
            return mygames;
        }
    }

    /**
     * True when at least one row has the trimmed id, and false for a null or empty id. The cursor
     * is closed on both paths.
     */
    public boolean isMyGame(String gid) {
        synchronized (file_Lock) {

            if (!StringUtils.isEmpty(gid)) {
                Cursor c = database.query(TABLE, null, "gameid=?", new String[] { gid.trim() },
                        null, null, null);
                if (c.moveToFirst()) {
                    c.close();
                    return true;
                }
                c.close();
            }

            return false;
        }
    }

    /**
     * Works like isMyGame but maps the first matching row. Returns null when nothing matches or
     * the id is null or empty.
     */
    public MyGame getMyGame(String gid) {
        synchronized (file_Lock) {

            if (!StringUtils.isEmpty(gid)) {
                Cursor c = database.query(TABLE, null, "gameid=?", new String[] { gid.trim() },
                        null, null, null);
                if (c.moveToFirst()) {
                    MyGame game = getMyGameByCursor(c);
                    c.close();
                    return game;
                }
                c.close();
            }

            return null;
        }
    }

    /**
     * 恢复到数据库
     */
    public int[] recoverMyGameToDB(Context context, String myGame) {
        // Turns myGame into entries with DbUtil.recoverJsonToMyGames and stores them with
        // saveMyGame(List). Returns {parsed count, newly saved count}: for 5 parsed entries of
        // which 2 already exist, it returns {5, 3}.
        synchronized (file_Lock) {

            List<MyGame> mygameList = DbUtil.recoverJsonToMyGames(context, myGame);
            return new int[] { mygameList.size(), saveMyGame(mygameList) };
        }
    }

    // 此DAO的所有数据库操作共用此锁
    public static String file_Lock = "fileLock";
}
