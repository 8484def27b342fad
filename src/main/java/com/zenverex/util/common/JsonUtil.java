package com.zenverex.util.common;

/** The name FightOperator uses for d.metadata.JsonUtil2. */
public class JsonUtil extends com.zenverex.d.metadata.JsonUtil2 {
}
