package com.zenverex.vr;

public final class BuildConfig {
    public final static boolean DEBUG = false; 
}
