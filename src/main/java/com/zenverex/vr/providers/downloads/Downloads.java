package com.zenverex.vr.providers.downloads;

import android.net.Uri;

/**
 * The contract of the app's download provider: its URIs, the columns of the downloads table and
 * the status codes kept in its "status" column.
 */
public final class Downloads {
    private Downloads() {
    }

    public static final String AUTHORITY = "com.zenverex.tvbox.downloads";

    /** The downloads of this app. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    /** Every download row; rows and their request headers are addressed under it. */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/all_downloads");

    public static final String _ID = "_id";
    public static final String _DATA = "_data";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_FILE_NAME_HINT = "hint";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_FAILED_CONNECTIONS = "numfailed";
    public static final String COLUMN_RETRY_AFTER = "method";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_IS_PUBLIC_API = "is_public_api";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SPEED = "speed";
    public static final String COLUMN_GAME_ID = "gameid";
    public static final String COLUMN_GAME_NAME = "gamename";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_PACKAGE_NAME = "packagename";
    public static final String COLUMN_EMULATOR_TYPE = "emulatortype";
    public static final String COLUMN_ONZIP_SIZE = "onzipsize";
    public static final String COLUMN_FILE_LIST = "filelist";
    public static final String COLUMN_CHANGE_URL_NUM = "changeurlnum";

    /** control: run, or held back by the user. */
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;

    /** destination: the file named by the hint URI (a file, or a folder for the file). */
    public static final int DESTINATION_FILE_URI = 4;

    /** visibility: shown while running (0) and when complete (1), or never (2). */
    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_PENDING_PAUSED = 191;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    /** Downloaded, waiting to be unzipped. */
    public static final int STATUS_INSTALLABLE = 197;
    /** Being unzipped by InstallService. */
    public static final int STATUS_UNZIPPING = 198;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 499;

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /** HTTP errors (their own codes) and the download errors above. */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /** Finished, well or not; a download in 100..199 (installable and unzipping too) is not. */
    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }
}
