/*
 * Declares no methods; implementers take on no obligations through it.
 */
package com.zenverex.vr.sdk.appstore;

public interface IDldOperator {
}
