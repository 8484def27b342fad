package com.zenverex.vr.providers.downloads;

import java.util.Random;

/** Shared helpers of the download provider. */
class Helpers {
    /** Spreads the retry times of downloads that failed together (DownloadInfo.mFuzz). */
    static final Random sRandom = new Random(System.currentTimeMillis());
}
