package com.zenverex.vr.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The provider behind Downloads.CONTENT_URI and Downloads.ALL_DOWNLOADS_CONTENT_URI: one SQLite
 * table of downloads (both URIs see every row of this app) and the request headers of each row
 * at all_downloads/#/headers. Inserts, and updates that change control, deletion or put a row back
 * to pending, start DownloadService.
 */
public class DownloadProvider extends ContentProvider {
    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;
    static final String TABLE = "downloads";
    static final String HEADERS_TABLE = "request_headers";

    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;
    private static final int HEADERS = 3;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String path : new String[]{"my_downloads", "all_downloads"}) {
            sMatcher.addURI(Downloads.AUTHORITY, path, DOWNLOADS);
            sMatcher.addURI(Downloads.AUTHORITY, path + "/#", DOWNLOADS_ID);
            sMatcher.addURI(Downloads.AUTHORITY, path + "/#/headers", HEADERS);
        }
    }

    private SQLiteOpenHelper mOpenHelper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                    + " method INTEGER DEFAULT 0, entity TEXT, no_integrity BOOLEAN DEFAULT 0,"
                    + " hint TEXT, otaupdate BOOLEAN, _data TEXT, mimetype TEXT,"
                    + " destination INTEGER DEFAULT 0, no_system BOOLEAN, visibility INTEGER DEFAULT 0,"
                    + " control INTEGER DEFAULT 0, status INTEGER DEFAULT 190, numfailed INTEGER DEFAULT 0,"
                    + " lastmod BIGINT, notificationpackage TEXT, notificationclass TEXT,"
                    + " notificationextras TEXT, cookiedata TEXT, useragent TEXT, referer TEXT,"
                    + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, etag TEXT,"
                    + " uid INTEGER, otheruid INTEGER, title TEXT, description TEXT,"
                    + " is_public_api INTEGER NOT NULL DEFAULT 0,"
                    + " allow_roaming INTEGER NOT NULL DEFAULT 0,"
                    + " allowed_network_types INTEGER NOT NULL DEFAULT 0,"
                    + " bypass_recommended_size_limit INTEGER NOT NULL DEFAULT 0,"
                    + " deleted BOOLEAN NOT NULL DEFAULT 0, speed INTEGER NOT NULL DEFAULT 0,"
                    + " gameid TEXT, gamename TEXT, icon TEXT, packagename TEXT, emulatortype TEXT,"
                    + " onzipsize INTEGER DEFAULT 0, filelist TEXT NOT NULL DEFAULT '',"
                    + " changeurlnum INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + HEADERS_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " download_id INTEGER NOT NULL, header TEXT NOT NULL, value TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + HEADERS_TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sMatcher.match(uri)) {
            case DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case DOWNLOADS_ID:
                return "vnd.android.cursor.item/download";
            default:
                return null;
        }
    }

    /** The caller's selection, narrowed to the row when the URI names one. */
    private static String where(Uri uri, String selection) {
        String byId = sMatcher.match(uri) == DOWNLOADS_ID ? "_id = ?" : null;
        if (TextUtils.isEmpty(selection)) {
            return byId;
        }
        return byId == null ? selection : "(" + selection + ") AND " + byId;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (sMatcher.match(uri) != DOWNLOADS_ID) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(uri.getLastPathSegment());
        return args.toArray(new String[args.size()]);
    }

    private static Uri baseUri(Uri uri) {
        return uri.getPathSegments().get(0).equals("my_downloads")
                ? Downloads.CONTENT_URI : Downloads.ALL_DOWNLOADS_CONTENT_URI;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        int match = sMatcher.match(uri);
        if (match == HEADERS) {
            return db.query(HEADERS_TABLE, new String[]{"header", "value"}, "download_id = ?",
                    new String[]{uri.getPathSegments().get(1)}, null, null, null);
        }
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Cursor cursor = db.query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(Downloads.COLUMN_STATUS)) {
            row.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        }
        row.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        notifyChanged();
        startDownloadService();
        return ContentUris.withAppendedId(baseUri(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (sMatcher.match(uri) != DOWNLOADS && sMatcher.match(uri) != DOWNLOADS_ID) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChanged();
            Integer status = values.getAsInteger(Downloads.COLUMN_STATUS);
            if (values.containsKey(Downloads.COLUMN_CONTROL) || values.containsKey(Downloads.COLUMN_DELETED)
                    || (status != null && status == Downloads.STATUS_PENDING)) {
                startDownloadService();
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (sMatcher.match(uri) != DOWNLOADS && sMatcher.match(uri) != DOWNLOADS_ID) {
            throw new IllegalArgumentException("Cannot delete from " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String where = where(uri, selection);
        String[] args = whereArgs(uri, selectionArgs);
        db.delete(HEADERS_TABLE, "download_id IN (SELECT _id FROM " + TABLE
                + (where == null ? "" : " WHERE " + where) + ")", args);
        int count = db.delete(TABLE, where, args);
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    private void notifyChanged() {
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(Downloads.ALL_DOWNLOADS_CONTENT_URI, null);
    }

    private void startDownloadService() {
        getContext().startService(new Intent(getContext(), DownloadService.class));
    }
}
