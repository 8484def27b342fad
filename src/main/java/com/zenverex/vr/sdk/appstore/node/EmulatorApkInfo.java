package com.zenverex.vr.sdk.appstore.node;

/**
 * An emulator app that EmulatorLauncher keeps by emulator type; nothing reads one yet.
 */
public class EmulatorApkInfo {
}
