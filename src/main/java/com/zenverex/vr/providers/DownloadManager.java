package com.zenverex.vr.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.zenverex.vr.providers.downloads.Downloads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's download manager, in the shape of the platform's, over its own provider
 * (Downloads.CONTENT_URI). Its cursors carry the game columns besides the platform's, and give
 * the status as the app's codes: 11 pending, 12 running, 13 paused, 14 successful, 15 failed,
 * 17 installable (downloaded, to unzip), 18 installing (unzipping).
 */
public class DownloadManager {
    public static final int STATUS_PENDING = 11;
    public static final int STATUS_RUNNING = 12;
    public static final int STATUS_PAUSED = 13;
    public static final int STATUS_SUCCESSFUL = 14;
    public static final int STATUS_FAILED = 15;
    public static final int STATUS_INSTALLABLE = 17;
    public static final int STATUS_INSTALLING = 18;

    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;

    public static final int PAUSED_WAITING_TO_RETRY = 1;
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    public static final int PAUSED_UNKNOWN = 4;

    /** The provider columns a query returns, under the names the callers read. */
    private static final String[] COLUMNS = {
            "_id", "title", "uri", "status", "hint", "_data", "gameid", "gamename", "icon",
            "packagename", "emulatortype", "onzipsize", "filelist", "speed",
            "_data AS local_filename", "mimetype AS media_type", "total_bytes AS total_size",
            "current_bytes AS bytes_so_far", "lastmod AS last_modified_timestamp",
            "'placeholder' AS local_uri", "'placeholder' AS reason"
    };

    private final ContentResolver mResolver;
    private final String mPackageName;
    private Uri mBaseUri = Downloads.CONTENT_URI;

    public DownloadManager(Context context, ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    /** With true, works on Downloads.ALL_DOWNLOADS_CONTENT_URI. */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
        mBaseUri = accessAllDownloads ? Downloads.ALL_DOWNLOADS_CONTENT_URI : Downloads.CONTENT_URI;
    }

    /** Adds the download; DownloadService starts it. Returns its id. */
    public long enqueue(Request request) {
        Uri row = mResolver.insert(Downloads.CONTENT_URI, request.toContentValues(mPackageName));
        return Long.parseLong(row.getLastPathSegment());
    }

    /**
     * The rows the query selects. raw false gives the platform's columns (status as the app's
     * codes, reason, local_uri, total_size, bytes_so_far ...) with the game columns; raw true gives
     * the provider's own columns.
     */
    public Cursor query(Query query, boolean raw) {
        Cursor underlying = query.runQuery(mResolver, raw ? null : COLUMNS, mBaseUri);
        if (underlying == null || raw) {
            return underlying;
        }
        return new CursorTranslator(underlying);
    }

    /** Holds a pending or running download back; the running transfer stops at its next check. */
    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED_BY_APP);
        mResolver.update(getDownloadUri(id), values, "status < ?",
                new String[]{String.valueOf(Downloads.STATUS_PAUSED_BY_APP)});
    }

    /** Lets a paused or failed download go on from the bytes it has. */
    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 0);
        mResolver.update(getDownloadUri(id), values, null, null);
    }

    /** Downloads the file again from the start. */
    public void restartDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads._DATA);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 0);
        mResolver.update(getDownloadUri(id), values, null, null);
    }

    /** Deletes the row; a transfer still running on it stops and drops its file. */
    public int remove(long id) {
        return mResolver.delete(getDownloadUri(id), null, null);
    }

    /** Marks the row deleted: queries no longer list it, and DownloadService deletes its file and row. */
    public int markRowDeleted(long id) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_DELETED, 1);
        return mResolver.update(getDownloadUri(id), values, null, null);
    }

    Uri getDownloadUri(long id) {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    /** One download to enqueue. */
    public static class Request {
        private final Uri mUri;
        private Uri mDestinationUri;
        private String mTitle;
        private String mGameid;
        private String mGamename;
        private String mIcon;
        private String mPackagename;
        private String mEmulatorType;
        private String mOnZipSize;
        private String mFilelist = "";

        public Request(Uri uri) {
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
            }
            mUri = uri;
        }

        /** A file, or a folder (ending in '/') that gets the file under its title. */
        public Request setDestinationUri(Uri uri) {
            mDestinationUri = uri;
            return this;
        }

        /** Also the name of the file in a destination folder. */
        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Request setGameid(String gameid) {
            mGameid = gameid;
            return this;
        }

        public Request setGamename(String gamename) {
            mGamename = gamename;
            return this;
        }

        public Request setIcon(String icon) {
            mIcon = icon;
            return this;
        }

        public Request setPackagename(String packagename) {
            mPackagename = packagename;
            return this;
        }

        public Request setEmulatorType(String emulatorType) {
            mEmulatorType = emulatorType;
            return this;
        }

        /** The size of the unpacked game, in bytes. */
        public Request setOnZipSize(String onZipSize) {
            mOnZipSize = onZipSize;
            return this;
        }

        /** Further addresses of the file, comma-separated, tried in turn when a transfer fails. */
        public Request setFilelist(String filelist) {
            mFilelist = filelist == null ? "" : filelist;
            return this;
        }

        ContentValues toContentValues(String packageName) {
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_URI, mUri.toString());
            values.put(Downloads.COLUMN_IS_PUBLIC_API, 1);
            values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, packageName);
            values.put("allowed_network_types", ~0);
            values.put("allow_roaming", 1);
            values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE);
            if (mDestinationUri != null) {
                values.put(Downloads.COLUMN_DESTINATION, Downloads.DESTINATION_FILE_URI);
                values.put(Downloads.COLUMN_FILE_NAME_HINT, mDestinationUri.toString());
            }
            values.put(Downloads.COLUMN_TITLE, mTitle);
            values.put(Downloads.COLUMN_GAME_ID, mGameid);
            values.put(Downloads.COLUMN_GAME_NAME, mGamename);
            values.put(Downloads.COLUMN_ICON, mIcon);
            values.put(Downloads.COLUMN_PACKAGE_NAME, mPackagename);
            values.put(Downloads.COLUMN_EMULATOR_TYPE, mEmulatorType);
            values.put(Downloads.COLUMN_ONZIP_SIZE, mOnZipSize);
            values.put(Downloads.COLUMN_FILE_LIST, mFilelist);
            return values;
        }
    }

    /** Which downloads to list, and in which order. */
    public static class Query {
        public static final int ORDER_ASCENDING = 1;
        public static final int ORDER_DESCENDING = 2;

        private Integer mStatusFlags;
        private String mOrderByColumn = Downloads.COLUMN_LAST_MODIFICATION;
        private int mOrderDirection = ORDER_DESCENDING;

        /**
         * As the platform's: a row is kept when the flags share a bit with its status code. The
         * app's codes 11-15 all have bit 8 set, so 12 keeps every download; installable and
         * unzipping rows come with the successful ones.
         */
        public Query setFilterByStatus(int flags) {
            mStatusFlags = flags;
            return this;
        }

        /** Sorts on a column of the provider, ORDER_ASCENDING or ORDER_DESCENDING. */
        public Query orderBy(String column, int direction) {
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction: " + direction);
            }
            mOrderByColumn = column;
            mOrderDirection = direction;
            return this;
        }

        /** The provider rows (its own columns) of the given games. */
        public Cursor getByGameID(ContentResolver resolver, String[] gameIds, Uri baseUri) {
            StringBuilder where = new StringBuilder("deleted != '1' AND gameid IN (");
            for (int i = 0; i < gameIds.length; i++) {
                where.append(i == 0 ? "?" : ",?");
            }
            return resolver.query(baseUri, null, where.append(')').toString(), gameIds, null);
        }

        Cursor runQuery(ContentResolver resolver, String[] projection, Uri baseUri) {
            List<String> parts = new ArrayList<String>();
            if (mStatusFlags != null) {
                List<String> states = new ArrayList<String>();
                if ((mStatusFlags & STATUS_PENDING) != 0) {
                    states.add("status = 190");
                }
                if ((mStatusFlags & STATUS_RUNNING) != 0) {
                    states.add("status IN (191, 192)");
                }
                if ((mStatusFlags & STATUS_PAUSED) != 0) {
                    states.add("(status >= 193 AND status <= 196)");
                }
                if ((mStatusFlags & STATUS_SUCCESSFUL) != 0) {
                    states.add("status IN (197, 198, 200)");
                }
                if ((mStatusFlags & STATUS_FAILED) != 0) {
                    states.add("(status >= 400 AND status < 600)");
                }
                parts.add(states.isEmpty() ? "0" : "(" + TextUtils.join(" OR ", states) + ")");
            }
            parts.add("deleted != '1'");
            String order = mOrderByColumn + (mOrderDirection == ORDER_ASCENDING ? " ASC" : " DESC");
            return resolver.query(baseUri, projection, TextUtils.join(" AND ", parts), null, order);
        }
    }

    /** Gives status, reason and local_uri as the app reads them. */
    private static class CursorTranslator extends CursorWrapper {
        CursorTranslator(Cursor cursor) {
            super(cursor);
        }

        private int providerStatus() {
            return super.getInt(getColumnIndex("status"));
        }

        @Override
        public int getInt(int columnIndex) {
            return (int) getLong(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            String column = getColumnName(columnIndex);
            if ("status".equals(column)) {
                return translateStatus(providerStatus());
            }
            if ("reason".equals(column)) {
                return getReason(providerStatus());
            }
            return super.getLong(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            String column = getColumnName(columnIndex);
            if ("local_uri".equals(column)) {
                String path = super.getString(getColumnIndex("_data"));
                return path == null ? null : Uri.fromFile(new File(path)).toString();
            }
            if ("status".equals(column) || "reason".equals(column)) {
                return String.valueOf(getLong(columnIndex));
            }
            return super.getString(columnIndex);
        }
    }

    static int translateStatus(int status) {
        switch (status) {
            case Downloads.STATUS_PENDING:
                return STATUS_PENDING;
            case Downloads.STATUS_PENDING_PAUSED:
            case Downloads.STATUS_RUNNING:
                return STATUS_RUNNING;
            case Downloads.STATUS_PAUSED_BY_APP:
            case Downloads.STATUS_WAITING_TO_RETRY:
            case Downloads.STATUS_WAITING_FOR_NETWORK:
            case Downloads.STATUS_QUEUED_FOR_WIFI:
                return STATUS_PAUSED;
            case Downloads.STATUS_INSTALLABLE:
                return STATUS_INSTALLABLE;
            case Downloads.STATUS_UNZIPPING:
                return STATUS_INSTALLING;
            case Downloads.STATUS_SUCCESS:
                return STATUS_SUCCESSFUL;
            default:
                return STATUS_FAILED;
        }
    }

    /** Why a row is paused, or what failed it (an HTTP code, or one of the ERROR_ codes). */
    static int getReason(int status) {
        switch (status) {
            case Downloads.STATUS_WAITING_TO_RETRY:
                return PAUSED_WAITING_TO_RETRY;
            case Downloads.STATUS_WAITING_FOR_NETWORK:
                return PAUSED_WAITING_FOR_NETWORK;
            case Downloads.STATUS_QUEUED_FOR_WIFI:
                return PAUSED_QUEUED_FOR_WIFI;
            case Downloads.STATUS_PAUSED_BY_APP:
                return PAUSED_UNKNOWN;
            case Downloads.STATUS_FILE_ERROR:
                return ERROR_FILE_ERROR;
            case Downloads.STATUS_UNHANDLED_HTTP_CODE:
                return ERROR_UNHANDLED_HTTP_CODE;
            case Downloads.STATUS_HTTP_DATA_ERROR:
                return ERROR_HTTP_DATA_ERROR;
            case Downloads.STATUS_INSUFFICIENT_SPACE_ERROR:
                return ERROR_INSUFFICIENT_SPACE;
            case Downloads.STATUS_DEVICE_NOT_FOUND_ERROR:
                return ERROR_DEVICE_NOT_FOUND;
            default:
                return (status >= 400 && status < 488) || (status >= 500 && status < 600) ? status
                        : Downloads.isStatusError(status) ? ERROR_UNKNOWN : 0;
        }
    }
}
