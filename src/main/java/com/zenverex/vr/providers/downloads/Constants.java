package com.zenverex.vr.providers.downloads;

/** Settings of the download provider and its service. */
class Constants {
    /** Verbose logging of the service's decisions. */
    static final boolean LOGV = false;
    /** Failures of a transfer that are retried before it fails for good. */
    static final int MAX_RETRIES = 5;
    /** A progress write needs this many new bytes ... */
    static final int MIN_PROGRESS_STEP = 64 * 1024;
    /** ... and this much time since the last one. */
    static final long MIN_PROGRESS_TIME = 1000;
    static final String DEFAULT_USER_AGENT = "ZenveRexDownloadManager";
}
