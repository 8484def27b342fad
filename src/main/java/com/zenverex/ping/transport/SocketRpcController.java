package com.zenverex.ping.transport;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

/** The state of the calls made through a SocketRpcChannel: the last failure. Calls can't be cancelled. */
public class SocketRpcController implements RpcController {

	private String errorText;

	public void reset() {
		errorText = null;
	}

	public boolean failed() {
		return errorText != null;
	}

	public String errorText() {
		return errorText;
	}

	public void startCancel() {
	}

	public void setFailed(String reason) {
		errorText = reason;
	}

	public boolean isCanceled() {
		return false;
	}

	public void notifyOnCancel(RpcCallback<Object> callback) {
	}
}
