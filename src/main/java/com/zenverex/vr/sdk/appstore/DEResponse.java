/*
 * Callback delivering either a result of type D or an exception E.
 */
package com.zenverex.vr.sdk.appstore;

public interface DEResponse<D, E extends Exception> {
    void onSuccessful(D d);
    void onFailed(E e);
}
