package com.zenverex.ping.transport;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Carries protobuf RPCs over one TCP connection, one call after another. A call sends the service's
 * full name and the method name (writeUTF), then the request's length (int) and bytes; the server
 * answers true, the response's length and bytes, or false and the error text (writeUTF).
 */
public class SocketRpcChannel implements RpcChannel, BlockingRpcChannel {

	private static final int TIMEOUT_MS = 5000;

	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;

	/** Returns false when the server can't be reached. */
	public boolean connect(String host, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			socket.setSoTimeout(TIMEOUT_MS);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	public Message callBlockingMethod(MethodDescriptor method, RpcController controller, Message request,
			Message responsePrototype) throws ServiceException {
		String error;
		try {
			out.writeUTF(method.getService().getFullName());
			out.writeUTF(method.getName());
			byte[] body = request.toByteArray();
			out.writeInt(body.length);
			out.write(body);
			out.flush();
			if (in.readBoolean()) {
				byte[] reply = new byte[in.readInt()];
				in.readFully(reply);
				return responsePrototype.getParserForType().parseFrom(reply);
			}
			error = in.readUTF();
		} catch (IOException e) {
			error = e.toString();
			close();
		}
		controller.setFailed(error);
		throw new ServiceException(error);
	}

	public void callMethod(MethodDescriptor method, RpcController controller, Message request,
			Message responsePrototype, RpcCallback<Message> done) {
		try {
			done.run(callBlockingMethod(method, controller, request, responsePrototype));
		} catch (ServiceException e) {
			done.run(null);
		}
	}
}
