/*
 * Holds three custom permission name strings in a nested permission class, so code can refer to
 * them through constants instead of repeating the literals.
 */
package com.zenverex.vr;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.zenverex.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.zenverex.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.zenverex.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
