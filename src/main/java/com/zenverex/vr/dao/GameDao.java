/*
 * Stores and reads game records in the "gameinfo" SQLite table, keyed by the gameid column, on the
 * database handed out by DbUtil. Each write turns a Game into ContentValues, and each read turns a
 * cursor row into a Game, through the two private mapping methods, which list the same 25 columns.
 * The screens list is stored as one semicolon-joined string and split back on read. Every public
 * database method runs under the static file_Lock monitor. saveGame calls updateGame while holding
 * that monitor, which works because Java monitors are reentrant.
 */
package com.zenverex.vr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenverex.d.metadata.StringUtils;
import com.zenverex.vr.entity.Game;

import java.util.ArrayList;
import java.util.List;

public class GameDao {

    static final String TABLE = "gameinfo";

    /**
     * Database handle obtained once in the constructor; every query and write in this class goes
     * through it.
     */
    SQLiteDatabase database;

    public GameDao(Context context) {
        this.database = DbUtil.getDb(context);
    }

    /**
     * Reads each column by name with getColumnIndex, so the column order in the table does not
     * matter. The cursor must already be positioned on a row. Screens go through getScreens, so a
     * null or empty column yields an empty list rather than null.
     */
    private Game gameCursor2obj(Cursor c) {
        Game game = new Game();
        game.setBad(c.getString(c.getColumnIndex("bad")));
        game.setCategoryid(c.getString(c.getColumnIndex("categoryid")));
        game.setCategoryshortname(c.getString(c.getColumnIndex("categoryshortname")));
        game.setDescription(c.getString(c.getColumnIndex("description")));
        game.setDownloads(c.getString(c.getColumnIndex("downloads")));
        game.setEmulatorid(c.getString(c.getColumnIndex("emulatorid")));
        game.setEmulatorshortname(c.getString(c.getColumnIndex("emulatorshortname")));
        game.setFee(c.getString(c.getColumnIndex("fee")));
        game.setGameid(c.getString(c.getColumnIndex("gameid")));
        game.setGamename(c.getString(c.getColumnIndex("gamename")));
        game.setGood(c.getString(c.getColumnIndex("good")));
        game.setIcon(c.getString(c.getColumnIndex("icon")));
        game.setLanguage(c.getString(c.getColumnIndex("language")));
        game.setOrgname(c.getString(c.getColumnIndex("orgname")));
        game.setPackage_name(c.getString(c.getColumnIndex("package_name")));
        game.setPlayurl(c.getString(c.getColumnIndex("playurl")));
        game.setRating(c.getString(c.getColumnIndex("rating")));
        game.setSize(c.getString(c.getColumnIndex("size")));
        game.setStart_sell_time(c.getString(c.getColumnIndex("start_sell_time")));
        game.setStoreurl(c.getString(c.getColumnIndex("storeurl")));
        game.setUid(c.getString(c.getColumnIndex("uid")));
        game.setUpdatedtime(c.getString(c.getColumnIndex("updatedtime")));
        game.setUsername(c.getString(c.getColumnIndex("username")));
        game.setVersion(c.getString(c.getColumnIndex("version")));
        game.setScreens(getScreens(c.getString(c.getColumnIndex("screens"))));
        return game;
    }

    /**
     * Mirror of gameCursor2obj with the same column names, so a row written here reads back field
     * for field. game.getScreens() must be non-null, because setScreens calls size() on it.
     */
    private ContentValues gameObj2cv(Game game) {
        ContentValues cValues = new ContentValues();
        cValues.put("bad", game.getBad());
        cValues.put("categoryid", game.getCategoryid());
        cValues.put("categoryshortname", game.getCategoryshortname());
        cValues.put("description", game.getDescription());
        cValues.put("downloads", game.getDownloads());
        cValues.put("emulatorid", game.getEmulatorid());
        cValues.put("emulatorshortname", game.getEmulatorshortname());
        cValues.put("fee", game.getFee());
        cValues.put("gameid", game.getGameid());
        cValues.put("gamename", game.getGamename());
        cValues.put("good", game.getGood());
        cValues.put("icon", game.getIcon());
        cValues.put("language", game.getLanguage());
        cValues.put("orgname", game.getOrgname());
        cValues.put("package_name", game.getPackage_name());
        cValues.put("playurl", game.getPlayurl());
        cValues.put("rating", game.getRating());
        cValues.put("size", game.getSize());
        cValues.put("start_sell_time", game.getStart_sell_time());
        cValues.put("storeurl", game.getStoreurl());
        cValues.put("uid", game.getUid());
        cValues.put("updatedtime", game.getUpdatedtime());
        cValues.put("username", game.getUsername());
        cValues.put("version", game.getVersion());
        cValues.put("screens",setScreens(game.getScreens()));
        return cValues;
    }

    /**
     * Upsert by gameid: a lookup decides between updateGame for an existing row and insert for a
     * new one. Returns 1 on success. Returns -1 for a null game, a failed insert (insert yields
     * -1), an update touching no row, or any exception, which is printed and swallowed. The cursor
     * is closed in finally even when the query or the mapping throws.
     */
    public int saveGame(Game game) {
        synchronized (file_Lock) {
            int result = -1;
            if (game != null) {
                Cursor c = null;
                try {
                    c = database.query(TABLE, null, "gameid=?", new String[] {game.getGameid()} , null, null, null);
                    if (c.moveToFirst()) {
                        result = updateGame(game);
                    } else {
                        ContentValues cValues = gameObj2cv(game);
                        result = (int) database.insert(TABLE, null, cValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // insert returns the new row id and update returns the count of changed rows; both are
            // folded into 1 or -1 here.
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Deletes all rows whose gameid equals gid. Returns 1 if at least one row went, and -1 for a
     * null or empty id, no match, or an exception. The id is not trimmed here, unlike in
     * queryById.
     */
    public int delectGame(String gid) {
        synchronized (file_Lock) {
            int result = -1;
            if (!StringUtils.isEmpty(gid)) {
                try {
                    result = database.delete(TABLE, "gameid=?", new String[] {gid});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Overwrites every mapped column of the rows with a matching gameid, including gameid itself
     * with the same value. Returns 1 if one or more rows changed, otherwise -1; exceptions are
     * printed and also yield -1.
     */
    public int updateGame(Game game) {
        synchronized (file_Lock) {
            int result = -1;
            if (game != null) {
                try {
                    ContentValues cValues = gameObj2cv(game);
                    result = database.update(TABLE, cValues, "gameid=?", new String[] {game.getGameid()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Returns every row as a Game; an empty table gives an empty list, never null.
     */
    public List<Game> queryGameList() {
        synchronized (file_Lock) {
            List<Game> games = new ArrayList<Game>();
            Cursor c = database.query(TABLE, null, null, null, null, null, null);
            while (c.moveToNext()) {
                games.add(gameCursor2obj(c));
            }
            c.close();
            return games;
        }
    }

    /**
     * Looks up one game by its trimmed id, so " 42 " matches gameid "42". Returns null for a null
     * or empty id or when nothing matches. If several rows share the id, only the first is mapped.
     */
    public Game queryById(String gid) {
        synchronized (file_Lock) {
            Game game = null;
            if (!StringUtils.isEmpty(gid)) {
                Cursor c = database.query(TABLE, null, "gameid=?", new String[] {gid.trim()}, null, null, null);
                if (c.moveToFirst()) {
                    game = gameCursor2obj(c);
                }
            
                c.close();
            }
            
            return game;
        }
    }
    
    /**
     * Builds one IN query with a placeholder for each non-empty id. For gids {"7", "", "9"} the
     * loop appends "?," twice and the replace below turns the trailing comma into ")", giving
     * "gameid in(?,?)" with args ["7","9"]. Results come back in database order, not in the order
     * of gids, and a repeated id does not produce repeated rows.
     */
    public List<Game> queryByIds( String ... gids) {
        synchronized (file_Lock) {
            List<Game> games = new ArrayList<Game>();
            if(gids.length>0){
                StringBuffer sb=new StringBuffer();
                sb.append("gameid in(");
                // ids are bound as selection arguments
                List<String> args = new ArrayList<String>();
                for (String string : gids) {
                    if(!StringUtils.isEmpty(string)) {
                        sb.append("?,");
                        args.add(string);
                    }
                }
                // Replaces the last character: the trailing comma when ids were added, otherwise
                // the "(" itself. In that second case the text reads "gameid in)" and args is
                // empty, so the check below keeps the query from running.
                sb.replace(sb.length() - 1, sb.length(), ")");
               
                if(!args.isEmpty() && !StringUtils.isEmpty(sb.toString())){
                    Cursor c = database.query(TABLE, null, sb.toString(), args.toArray(new String[0]), null, null, null);
                    while (c.moveToNext()) {
                        games.add(gameCursor2obj(c));
                    }
                    c.close();
                }
            }
            
            return games;
        }
    }

        
    /**
     * Joins the list with ";" and drops the final separator, so ["a.png","b.png"] becomes
     * "a.png;b.png" and an empty list becomes "". Entries must not contain ";", since getScreens
     * splits on it.
     */
    public String setScreens(List<String> data) {
        StringBuffer sb = new StringBuffer("");
        if (data.size()> 0) {
            for (String temp : data) {
                sb.append(temp+";");
            }
            // Only reached when at least one entry was appended, so there is always a trailing ";"
            // to remove.
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        return sb.toString();
    }
    
    /**
     * Inverse of setScreens: "a.png;b.png" gives two entries. String.split drops trailing empty
     * strings, so "a;;" gives ["a"], while "a;;b" keeps an empty middle entry.
     */
    public List<String> getScreens( String data) {
        List<String> tds = new ArrayList<String>();
       if(!StringUtils.isEmpty(data)){
           for(String temp:data.split(";")){
               tds.add(temp);
           }
       }
        return tds;
    }
    

    /**
     * Holds the literal "fileLock", the same literal MyGameDao uses for its lock. Identical string
     * literals are one interned object, so both DAOs synchronize on the same monitor and their
     * locked sections never run at once.
     */
    static public String file_Lock = "fileLock";
}
