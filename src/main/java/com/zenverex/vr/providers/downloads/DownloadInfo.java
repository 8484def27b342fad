/*
 * Holds one download row's state in memory and decides when the download should run, wait or
 * finish. Reader copies the columns of a cursor row into a DownloadInfo, then loads its request
 * headers from the row's "headers" sub-URI. That header step needs mId, mCookies and mReferer to
 * be filled first. startIfReady uses isReadyToStart and restartTime to move a download to status
 * 192 in the provider, limited by how many downloads are already running. A DownloadThread starts
 * only on a later call that finds the download already at 192. sendIntentIfRequested either starts
 * unzipping or records the game and deletes the row, then broadcasts an intent.
 */
package com.zenverex.vr.providers.downloads;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Pair;

import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.sdk.appstore.node.DldItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DownloadInfo {
    public long mId;
    public String mUri;
    /**
     * Filled by splitting the filelist column on commas, so "a.zip,b.zip" gives two entries.
     */
    public String[] mUrlarray;
    public boolean mNoIntegrity;
    public String mHint;
    public String mFilePath;
    public long mTotalBytes;
    public long mCurrentBytes;
    public long mLastMod;
    public int mStatus;
    public int mControl;
    public int mDestination;
    public int mVisibility;
    /**
     * Random value from 0 to 1000, fixed in the constructor; restartTime adds it to each back-off
     * step, so downloads that failed together do not all retry at the same moment.
     */
    public int mFuzz;
    /**
     * Fixed retry delay taken from the low 28 bits of the method column; when it is above zero,
     * restartTime uses it instead of exponential back-off.
     */
    public int mRetryAfter;
    public int mNumFailed;
    public String mETag;
    public boolean mDeleted;
    public String mMimeType;
    public String mCookies;
    public String mUserAgent;
    public String mReferer;
    public String mTitle;
    public String mFileList;
    public String mIcon;
    public String mPackageName;
    public String mGameName;
    public String mEmulatorType;
    public String mGameId;
    public Long mOnzipsize;

    // Bypass the system-wide recommended size enforcement.
    public int mBypassRecommendedSizeLimit;

    /**
     * Result codes of the network checks; getLogMessageForNetworkError turns each of them into a
     * log text.
     */
    public static final int NETWORK_OK = 1;
    public static final int NETWORK_NO_CONNECTION = 2;
    public static final int NETWORK_UNUSABLE_DUE_TO_SIZE = 3;
    public static final int NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE = 4;
    public static final int NETWORK_CANNOT_USE_ROAMING = 5;

    public static final String EXTRA_IS_WIFI_REQUIRED = "isWifiRequired";

    public static final int NETWORK_TYPE_DISALLOWED_BY_REQUESTOR = 6;

    private IAppOperator appOperator;
    Context mContext;
    /**
     * Filled by Reader.readRequestHeaders, which clears the list first, so rereading a row does
     * not duplicate headers.
     */
    private List<Pair<String, String>> mRequestHeaders = new ArrayList<Pair<String, String>>();
    public SystemFacade mSystemFacade;
    /**
     * Reused by startIfReady for each status write, so it keeps whatever status was put into it
     * last.
     */
    ContentValues values = new ContentValues();

    /**
     * Turns the current row of a downloads cursor into DownloadInfo fields; every getter reads
     * mCursor at its current position, so the cursor must already sit on the wanted row.
     */
    public static class Reader {
        private ContentResolver mResolver;
        private Cursor mCursor;

        public Reader(ContentResolver resolver, Cursor cursor) {
            mResolver = resolver;
            mCursor = cursor;
        }

        /**
         * Fills the info in a fixed order: row columns first, then headers, because the header
         * query uses mId and the Cookie and Referer headers come from mCookies and mReferer.
         */
        public DownloadInfo newDownloadInfo(Context context, SystemFacade systemFacade) {
            DownloadInfo info = new DownloadInfo(context, systemFacade);
            updateFromDatabase(info);
            readRequestHeaders(info);
            return info;
        }

        /**
         * Overwrites the fields of an existing info from the cursor row; each string field goes
         * through getString with its current value, so an unchanged text keeps the same String
         * instance.
         */
        public void updateFromDatabase(DownloadInfo info) {
            info.mId = getLong("_id");
            info.mUri = getString(info.mUri, "uri");
            info.mNoIntegrity = getInt("no_integrity") == 1;
            info.mHint = getString(info.mHint, "hint");
            info.mFilePath = getString(info.mFilePath, "_data");
            info.mMimeType = getString(info.mMimeType, "mimetype");
            info.mDestination = getInt("destination");
            info.mVisibility = getInt("visibility");
            info.mStatus = getInt("status");
            info.mNumFailed = getInt("numfailed");
            int retryRedirect = getInt("method");
            // Masks off the top four bits of the method column and keeps the low 28 bits as the
            // retry delay; for example 0x10000BB8 gives 3000.
            info.mRetryAfter = retryRedirect & 0xfffffff;
            info.mLastMod = getLong("lastmod");
            info.mPackage = getString(info.mPackage, "notificationpackage");
            info.mClass = getString(info.mClass, "notificationclass");
            info.mExtras = getString(info.mExtras, "notificationextras");
            info.mCookies = getString(info.mCookies, "cookiedata");
            info.mUserAgent = getString(info.mUserAgent, "useragent");
            info.mReferer = getString(info.mReferer, "referer");
            info.mTotalBytes = getLong("total_bytes");
            info.mCurrentBytes = getLong("current_bytes");
            info.mETag = getString(info.mETag, "etag");
            info.mDeleted = getInt("deleted") == 1;
            info.mIsPublicApi = getInt("is_public_api") != 0;
            info.mAllowedNetworkTypes = getInt("allowed_network_types");
            info.mAllowRoaming = getInt("allow_roaming") != 0;
            info.mTitle = getString(info.mTitle, "title");
            info.mGameName = getString(info.mGameName, "gamename");
            info.mGameId = getString(info.mGameId, "gameid");
            info.mIcon = getString(info.mIcon, "icon");
            info.mPackageName = getString(info.mPackageName, "packagename");
            info.mEmulatorType = getString(info.mEmulatorType, "emulatortype");
            info.mOnzipsize = getLong("onzipsize");
            info.mBypassRecommendedSizeLimit =
                    getInt("bypass_recommended_size_limit");
            info.mChangeurlnum = getInt("changeurlnum");
            info.mFileList = getString(info.mFileList, "filelist");
            info.mUrlarray = info.mFileList.split(",");
            // The control flag is read while holding this Reader's lock.
            synchronized (this) {
                info.mControl = getInt("control");
            }
        }

        private void readRequestHeaders(DownloadInfo info) {
            info.mRequestHeaders.clear();
            // Headers live under a "headers" path appended to this download's URI in the
            // all-downloads table.
            Uri headerUri = Uri.withAppendedPath(info.getAllDownloadsUri(),
                    "headers");
            Cursor cursor = mResolver.query(headerUri, null, null, null, null);
            try {
                int headerIndex =
                        cursor.getColumnIndexOrThrow("header");
                int valueIndex = cursor.getColumnIndexOrThrow("value");
                // Adds every header row in cursor order; the finally block closes the cursor even
                // if getColumnIndexOrThrow throws for a missing column.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    addHeader(info, cursor.getString(headerIndex), cursor.getString(valueIndex));
                }
            } finally {
                cursor.close();
            }

            // Cookie and Referer come from the download row itself and are appended after the
            // headers stored in the headers table.
            if (info.mCookies != null) {
                addHeader(info, "Cookie", info.mCookies);
            }
            if (info.mReferer != null) {
                addHeader(info, "Referer", info.mReferer);
            }
        }

        private void addHeader(DownloadInfo info, String header, String value) {
            info.mRequestHeaders.add(Pair.create(header, value));
        }

        private CharArrayBuffer mOldChars;
        private CharArrayBuffer mNewChars;

        /**
         * Returns the column text and reuses old when the characters match, which avoids a new
         * String for each unchanged column. A null old reads the value directly, and a different
         * length builds a new String from the buffer. An equal length copies old into mOldChars
         * and compares from the last character back; for example "abc" against "abd" differs at
         * index 2 and yields a new String.
         */
        private String getString(String old, String column) {
            int index = mCursor.getColumnIndexOrThrow(column);
            String result = null;
            if (old == null) {
                result = mCursor.getString(index);
            } else {
                // The buffer is created on first use and reused across columns and rows.
                if (mNewChars == null) {
                    mNewChars = new CharArrayBuffer(128);
                }
                mCursor.copyStringToBuffer(index, mNewChars);
                int length = mNewChars.sizeCopied;
                if (length != old.length()) {
                    result = new String(mNewChars.data, 0, length);
                } else {
                    if (mOldChars == null || mOldChars.sizeCopied < length) {
                        mOldChars = new CharArrayBuffer(length);
                    }
                    char[] oldArray = mOldChars.data;
                    char[] newArray = mNewChars.data;
                    old.getChars(0, length, oldArray, 0);
                    // unchanged value keeps the old instance
                    result = old;
                    for (int i = length - 1; i >= 0; --i) {
                        if (oldArray[i] != newArray[i]) {
                            result = new String(newArray, 0, length);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Throws if the column does not exist; the value is boxed here and unboxed again when it
         * is assigned to an int field.
         */
        private Integer getInt(String column) {
            return mCursor.getInt(mCursor.getColumnIndexOrThrow(column));
        }

        private Long getLong(String column) {
            return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
        }
    }

    /**
     * Only Reader.newDownloadInfo creates instances.
     */
    private DownloadInfo(Context context, SystemFacade systemFacade) {
        mContext = context;
        mSystemFacade = systemFacade;
        mFuzz = Helpers.sRandom.nextInt(1001);
        appOperator = AppStore.instance(mContext).appOperator();
    }

    /**
     * Returns an unmodifiable view of the request headers.
     */
    public Collection<Pair<String, String>> getHeaders() {
        // The view shows later changes made by readRequestHeaders, but callers cannot add or
        // remove headers through it.
        return Collections.unmodifiableList(mRequestHeaders);
    }

    /**
     * Does nothing when no notification package is stored. On the public-API path, psp, ps, nds
     * and dc downloads, and android ones with ".zip" in the title, get status 198 written and an
     * unzip started for mGameId. Every other type is recorded as a MyGame. Both public-API
     * branches still reach the broadcast at the end.
     */
    public void sendIntentIfRequested() {
        if (mPackage == null) {
            return;
        }
        Intent intent;
        if (mIsPublicApi) {
            intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
            intent.setPackage(mPackage);
            intent.putExtra("extra_download_id", mId);
            intent.putExtra("extra_download_gamename", mGameName);

            if (mEmulatorType.equalsIgnoreCase("psp") || mEmulatorType.equalsIgnoreCase("ps")
                    || mEmulatorType.equalsIgnoreCase("nds") || mEmulatorType.equalsIgnoreCase("dc")
                    || (mEmulatorType.equalsIgnoreCase("android") && mTitle.contains(".zip"))) {
                // This local ContentValues shadows the shared values field, so the status written
                // here leaves that field untouched.
                ContentValues values = new ContentValues();
                values.put("status", 198);
                mContext.getContentResolver().update(Downloads.CONTENT_URI, values, "_id"
                        + " = ?", new String[]{String.valueOf(mId)});
                appOperator.startUnZipFile(mGameId);
            } else {
                final MyGame game = new MyGame();
                game.setEmulatorType(mEmulatorType);
                game.setDownloadId(mId);
                game.setFileName(mTitle);
                DebugLog.debug("jdoe", "mTitle" + mTitle);
                DebugLog.debug("jdoe", "mFilePath" + mFilePath);
                // With no stored path, the folder is built from the work path and the emulator
                // type; for example type X with game id 42 gives <work>/Roms/X/42. MAME and ARCADE
                // use fixed folders without the game id.
                if (mFilePath == null || "".equals(mFilePath)) {
                    if (mEmulatorType.equals(DldItem.EmulatorType.MAME.name())) {
                        mFilePath = WorkPathStore.getWorkPath(mContext) + File.separator + "Roms"
                                + File.separator + "MAME4all" + File.separator + "roms";
                    } else if (mEmulatorType.equals(DldItem.EmulatorType.ARCADE.name())) {
                        mFilePath = WorkPathStore.getWorkPath(mContext) + File.separator + "Roms" +
                                File.separator
                                + mEmulatorType;
                    } else {
                        mFilePath = WorkPathStore.getWorkPath(mContext) + File.separator + "Roms"
                                + File.separator + mEmulatorType + File.separator + mGameId;
                    }
                    game.setFilePath(mFilePath);
                } else {
                    // A stored path names a file, so only its directory is kept; for example
                    // /sdcard/Roms/X/42/game.bin becomes /sdcard/Roms/X/42.
                    game.setFilePath(mFilePath.substring(0, mFilePath.lastIndexOf("/")));
                }
                DebugLog.debug("jdoe", "mFilePath" + mFilePath);
                DebugLog.debug("jdoe", "mFilePath" + mFilePath.substring(0, mFilePath
                        .lastIndexOf("/")));

                game.setGameid(mGameId);
                game.setGamename(mGameName);
                game.setIcon(mIcon);
                game.setPackage_name(mPackageName);
                game.setSize(String.valueOf(mTotalBytes));
                game.setPlaytime(System.currentTimeMillis());
                game.setIsplay(0);

                // Both callbacks save the game record and delete this download's row; success also
                // sets is_pk from the fetched game info first.
                InfoSource.getInstance(mContext).getGameInfo(mGameId,
                        new DEResponse<Appstore_GameInfo, Exception>() {
                            @Override
                            public void onSuccessful(Appstore_GameInfo data) {
                                game.setIs_pk(Integer.valueOf(data.getGameinfo().getIs_pk()));
                                new MyGameDao(mContext).saveMyGame(game);
                                mContext.getContentResolver().delete(Downloads.CONTENT_URI, "_id"
                                        + " = ?", new String[]{String.valueOf(mId)});
                            }

                            @Override
                            public void onFailed(Exception e) {
                                new MyGameDao(mContext).saveMyGame(game);
                                mContext.getContentResolver().delete(Downloads.CONTENT_URI, "_id"
                                        + " = ?", new String[]{String.valueOf(mId)});
                            }
                        });
            }
        } else {
            // A non-public download needs both a package and a class, because the intent is
            // addressed explicitly to that component and carries the download's URI as data.
            if (mClass == null) {
                return;
            }
            intent = new Intent("android.intent.action.DOWNLOAD_COMPLETED");
            intent.setClassName(mPackage, mClass);
            if (mExtras != null) {
                intent.putExtra("notificationextras", mExtras);
            }
            intent.setData(getMyDownloadsUri());
        }
        mSystemFacade.sendBroadcast(intent);
    }

    /**
     * Returns the time at which this download may be retried, or the given
     * time if it has not failed yet.
     */
    public long restartTime(long now) {
        if (mNumFailed == 0) {
            return now;
        }
        if (mRetryAfter > 0) {
            return mLastMod + mRetryAfter;
        }
        // Exponential back-off that doubles with each failure; with mFuzz 500 and three failures,
        // (500 + 1000) * 2 * 4 = 12000 is added to mLastMod.
        return mLastMod
                + (mFuzz + 1000) * 2 * (1 << (mNumFailed - 1));
    }

    /**
     * Returns whether this download is allowed to use the network.
     *
     * @return NETWORK_OK, or NETWORK_NO_CONNECTION if there is no active network
     */
    public int checkCanUseNetwork() {
        // Checks only that some network is active; roaming, network type and size rules are not
        // consulted here.
        if (mSystemFacade.getActiveNetworkType() == -1) {
            return NETWORK_NO_CONNECTION;
        }
        return NETWORK_OK;
    }
    private boolean isRoamingAllowed() {
        // Non-public downloads may always roam; public ones follow the allow_roaming column.
        if (mIsPublicApi) {
            return mAllowRoaming;
        } else {
            return true;
        }
    }

    /**
     * @return a non-localized string appropriate for logging corresponding to one of
     * the NETWORK_* constants.
     */
    public String getLogMessageForNetworkError(int networkError) {
        // NETWORK_OK and any unlisted code fall through to the default text.
        switch (networkError) {
            case NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds recommended limit for mobile network";

            case NETWORK_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds limit for mobile network";

            case NETWORK_NO_CONNECTION:
                return "no network connection available";

            case NETWORK_CANNOT_USE_ROAMING:
                return "download cannot use the current network connection because it is roaming";

            case NETWORK_TYPE_DISALLOWED_BY_REQUESTOR:
                return "download was requested to not use the current network type";

            default:
                return "unknown error with network connectivity";
        }
    }
    /**
     * Check if this download can proceed over the given network type.
     *
     * @return one of the NETWORK_* constants
     */
    private int checkIsNetworkTypeAllowed(int networkType) {
        if (mIsPublicApi) {
            int flag = translateNetworkTypeToApiFlag(networkType);
            // Network types without a matching flag translate to 0, so public-API downloads reject
            // them whatever mAllowedNetworkTypes holds.
            if ((flag & mAllowedNetworkTypes) == 0) {
                return NETWORK_TYPE_DISALLOWED_BY_REQUESTOR;
            }
        }

        return checkSizeAllowedForNetwork(networkType);
    }
    /**
     * Translate a ConnectivityManager.TYPE_* constant to the corresponding
     * DownloadManager.Request.NETWORK_* bit flag.
     */
    private int translateNetworkTypeToApiFlag(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                return DownloadManager.Request.NETWORK_MOBILE;

            case ConnectivityManager.TYPE_WIFI:
                return DownloadManager.Request.NETWORK_WIFI;

            default:
                return 0;
        }
    }

    /**
     * Size limits are not enforced; every download may run over any network.
     * @return NETWORK_OK
     */
    private int checkSizeAllowedForNetwork(int networkType) {
        if (mTotalBytes <= 0) {
            return NETWORK_OK; // we don't know the size yet
        }

        return NETWORK_OK;
    }
    public boolean hasCompletionNotification() {
        // A completion notification is wanted only when the status is completed and visibility is
        // 1.
        if (!Downloads.isStatusCompleted(mStatus)) {
            return false;
        }
        return mVisibility == 1;
    }
    /**
     * Returns whether this download should be started.
     */
    private boolean isReadyToStart(long now) {
        if (mHasActiveThread) {
            // already running
            return false;
        }
        if (mControl == 1) {
            // held back by its control flag
            return false;
        }
        // Statuses 0, 190, 191 and 192 start at once; 194 waits for restartTime, and 195 and 196
        // wait only for an active network. Any other status never starts.
        switch (mStatus) {
            case 0:
            case 190:
            case 192: // running
                return true;

            case 191:
                return true;

            case 194:
                // waiting to retry: check whether the back-off time has passed
                DebugLog.debug("jdoe", "case Downloads.STATUS_WAITING_TO_RETRY");
                return restartTime(now) <= now;

            case 195:
            case 196:
                return checkCanUseNetwork() == NETWORK_OK;


            default:
                return false;
        }
    }

    /**
     * Launching takes two calls. A download not yet at 192 is either promoted to 192 and written
     * to the provider, or held at 190 when three downloads are already running. A DownloadThread
     * starts only on a call that finds status 192.
     */
    void startIfReady(long now) {
        DebugLog.debug("jdoe", "startIfReady--mStatus"+mStatus);
        if (!isReadyToStart(now)) {
            return;
        }

        if (Constants.LOGV) {
            DebugLog.log("DownloadManager",
                    "Service spawning thread to handle download " + mId);
        }
        // isReadyToStart has just rejected an active thread, so this throws only if the flag
        // changed in between.
        if (mHasActiveThread) {
            throw new IllegalStateException("Multiple threads on same download");
        }
        if (mStatus != 192) {
            // at most three downloads run at the same time; the rest wait
            if (appOperator.getDownloadingNum() >= 3) {
                // The 190 status is set in memory only; this branch writes nothing to the
                // database.
                mStatus = 190;
            } else {
                DebugLog.debug("jdoe", "Downloads.STATUS_RUNNINGmStatus---" + mStatus);
                mStatus = 192;
                values.put("status", mStatus);
                // The update goes through the shared values field to this download's own URI, so
                // only this row changes.
                mContext.getContentResolver().update(getAllDownloadsUri(), values, null, null);
                DebugLog.debug("jdoe", "startIfReady---Downloads.STATUS_RUNNING");
            }
        } else {
            DebugLog.debug("jdoe", "mStatus---" + mStatus);
            DebugLog.debug("jdoe", "startIfReady---DownloadThread");
            DownloadThread downloader = new DownloadThread(
                    mContext, mSystemFacade, this);
            // The flag is set before the thread starts, so a later isReadyToStart sees it and
            // refuses to spawn a second thread.
            mHasActiveThread = true;
            mSystemFacade.startThread(downloader);
        }
    }

    public Uri getMyDownloadsUri() {
        // The same id is appended to two base URIs: the broadcast data uses this CONTENT_URI form,
        // while the header query and status writes use the all-downloads form.
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, mId);
    }
    public Uri getAllDownloadsUri() {
        return ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, mId);
    }

    /**
     * Declared volatile, so a change made on one thread is seen by startIfReady on another.
     */
    public volatile boolean mHasActiveThread;

    /*
     * Vars to record in the download database.
     */
    public String mPackage;
    public String mClass;
    public String mExtras;

    public boolean mIsPublicApi;
    public int mAllowedNetworkTypes;
    public boolean mAllowRoaming;
    public int mChangeurlnum;

    /**
     * Logs only whether the URI, cookies and referer are set, never their values.
     */
    public void logVerboseInfo() {
        DebugLog.log("DownloadManager", "Service adding new entry");
        DebugLog.log("DownloadManager", "ID      : " + mId);
        DebugLog.log("DownloadManager", "URI     : " + ((mUri != null) ? "yes" : "no"));
        DebugLog.log("DownloadManager", "NO_INTEG: " + mNoIntegrity);
        DebugLog.log("DownloadManager", "HINT    : " + mHint);
        DebugLog.log("DownloadManager", "mFilePath: " + mFilePath);
        DebugLog.log("DownloadManager", "MIMETYPE: " + mMimeType);
        DebugLog.log("DownloadManager", "DESTINAT: " + mDestination);
        DebugLog.log("DownloadManager", "VISIBILI: " + mVisibility);
        DebugLog.log("DownloadManager", "CONTROL : " + mControl);
        DebugLog.log("DownloadManager", "STATUS  : " + mStatus);
        DebugLog.log("DownloadManager", "FAILED_C: " + mNumFailed);
        DebugLog.log("DownloadManager", "RETRY_AF: " + mRetryAfter);
        DebugLog.log("DownloadManager", "LAST_MOD: " + mLastMod);
        DebugLog.log("DownloadManager", "PACKAGE : " + mPackage);
        DebugLog.log("DownloadManager", "CLASS   : " + mClass);
        DebugLog.log("DownloadManager", "COOKIES : " + ((mCookies != null) ? "yes" : "no"));
        DebugLog.log("DownloadManager", "AGENT   : " + mUserAgent);
        DebugLog.log("DownloadManager", "REFERER : " + ((mReferer != null) ? "yes" : "no"));
        DebugLog.log("DownloadManager", "TOTAL   : " + mTotalBytes);
        DebugLog.log("DownloadManager", "CURRENT : " + mCurrentBytes);
        DebugLog.log("DownloadManager", "ETAG    : " + mETag);
        DebugLog.log("DownloadManager", "DELETED : " + mDeleted);
    }

    void notifyPauseDueToSize(boolean isWifiRequired) {
    }

    /**
     * Returns -1 for a completed download, the remaining wait for status 194, and 0 otherwise. For
     * example, now 10000 with a restart time of 12000 gives 2000, and a restart time already
     * passed gives 0.
     */
    long nextAction(long now) {
        if (Downloads.isStatusCompleted(mStatus)) {
            return -1;
        }
        if (mStatus == 194) {
            long when = restartTime(now);
            if (when <= now) {
                return 0;
            }
            return when - now;
        }
        return 0;
    }
}
