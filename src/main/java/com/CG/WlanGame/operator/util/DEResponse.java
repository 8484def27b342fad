/*
 * Callback pair delivering either one success value of type D or one error of type E.
 */
package com.CG.WlanGame.operator.util;

public interface DEResponse<D, E extends Exception> {

	public void onSuccessful(D content);

	public void onFailed(E error);
}
