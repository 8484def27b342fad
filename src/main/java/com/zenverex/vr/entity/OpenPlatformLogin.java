package com.zenverex.vr.entity;

import java.io.Serializable;

/**
 * Answer of an account call; nothing reads its fields.
 */
public class OpenPlatformLogin implements Serializable {
}
