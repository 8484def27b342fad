package com.zenverex.util.common;

/** The name FightOperator uses for d.metadata.DebugLog. */
public class LogUtil extends com.zenverex.d.metadata.DebugLog {
}
