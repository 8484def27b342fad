package com.zenverex.emu.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

/**
 * The link between two players' emulators, over TCP, Bluetooth or given streams. Each frame both
 * sides send their own keys; frameBuffer pairs them, key1 being this side's and key2 the peer's.
 * Messages to the handler: 1 connected, 2 disconnected (arg1 1 connect failed, 2 protocol
 * incompatible, 0 closed), 5 saved state received (obj the bytes). Every message in the stream is
 * a type byte followed by its data.
 */
public class NetPlayService {
	static final int PROTOCOL_VERSION = 1;
	static final int FRAME_DELAY = 5;
	static final UUID BT_UUID = UUID.fromString("6f2b1c3e-5a4d-4e61-9c1a-2f3b4d5e6f70");
	static final int CONNECT_TIMEOUT = 10000;

	static final byte MSG_HELLO = 'H';
	static final byte MSG_KEYS = 'K';
	static final byte MSG_STATE = 'S';
	static final byte MSG_REPLY = 'R';

	public final NetPlayFrameBuffer frameBuffer = new NetPlayFrameBuffer(FRAME_DELAY);

	private final Handler handler;
	private boolean server;
	private volatile boolean closed;
	private ServerSocket tcpServer;
	private BluetoothServerSocket btServer;
	private Socket tcpSocket;
	private BluetoothSocket btSocket;
	private InputStream in;
	private DataOutputStream out;
	private int frame;

	public NetPlayService(Handler handler) {
		this.handler = handler;
	}

	public boolean isServer() {
		return server;
	}

	/** Runs the link over streams that are already connected. */
	public void iostreamConnect(final InputStream is, final OutputStream os, boolean isServer) {
		server = isServer;
		start(new Opener() {
			public void open() {
				attach(is, os);
			}
		});
	}

	/** Listens on addr; returns the port bound, port itself unless it is taken. */
	public int tcpListen(InetAddress addr, int port) throws IOException {
		server = true;
		try {
			tcpServer = new ServerSocket(port, 1, addr);
		} catch (IOException taken) {
			tcpServer = new ServerSocket(0, 1, addr);
		}
		int bound = tcpServer.getLocalPort();
		start(new Opener() {
			public void open() throws IOException {
				tcpSocket = tcpServer.accept();
				tcpServer.close();
				attach(tcpSocket.getInputStream(), tcpSocket.getOutputStream());
			}
		});
		return bound;
	}

	public void tcpConnect(final InetAddress addr, final int port) {
		server = false;
		start(new Opener() {
			public void open() throws IOException {
				tcpSocket = new Socket();
				tcpSocket.connect(new InetSocketAddress(addr, port), CONNECT_TIMEOUT);
				attach(tcpSocket.getInputStream(), tcpSocket.getOutputStream());
			}
		});
	}

	public void bluetoothListen() throws IOException {
		server = true;
		btServer = adapter().listenUsingRfcommWithServiceRecord("FbaNetPlay", BT_UUID);
		start(new Opener() {
			public void open() throws IOException {
				btSocket = btServer.accept();
				btServer.close();
				attach(btSocket.getInputStream(), btSocket.getOutputStream());
			}
		});
	}

	public void bluetoothConnect(String address) throws IOException {
		server = false;
		btSocket = adapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(BT_UUID);
		start(new Opener() {
			public void open() throws IOException {
				btSocket.connect();
				attach(btSocket.getInputStream(), btSocket.getOutputStream());
			}
		});
	}

	/** Closes the link; no message is sent to the handler for it. */
	public void disconnect() {
		closed = true;
		closeQuietly();
		frameBuffer.clear();
	}

	/** Queues this side's keys for the next frame and sends them to the peer. */
	public void sendFrameUpdate(int keys) throws IOException {
		frameBuffer.feedKeys(keys, -1, frame);
		synchronized (this) {
			out.writeByte(MSG_KEYS);
			out.writeInt(keys);
			out.writeInt(frame++);
			out.flush();
		}
	}

	public synchronized void sendSavedState(byte[] state) throws IOException {
		out.writeByte(MSG_STATE);
		out.writeInt(state.length);
		out.write(state);
		out.flush();
	}

	/** Tells the peer a message of its was handled. */
	public void sendMessageReply() {
		try {
			synchronized (this) {
				out.writeByte(MSG_REPLY);
				out.flush();
			}
		} catch (Exception e) {
			// a broken link is reported by the reading thread
		}
	}

	private interface Opener {
		void open() throws IOException;
	}

	private static BluetoothAdapter adapter() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			throw new IOException("no Bluetooth");
		return adapter;
	}

	private void attach(InputStream is, OutputStream os) {
		in = is;
		out = new DataOutputStream(os);
	}

	/** Opens the link on its own thread, says hello, then reads the peer's messages until it ends. */
	private void start(final Opener opener) {
		new Thread("netplay") {
			public void run() {
				try {
					opener.open();
					synchronized (NetPlayService.this) {
						out.writeByte(MSG_HELLO);
						out.writeInt(PROTOCOL_VERSION);
						out.flush();
					}
				} catch (IOException e) {
					ended(1);
					return;
				}
				ended(read(new DataInputStream(in)));
			}
		}.start();
	}

	/** Returns the reason the link ended: 2 for a peer speaking another protocol, else 0. */
	private int read(DataInputStream is) {
		try {
			while (true) {
				switch (is.readByte()) {
				case MSG_HELLO:
					if (is.readInt() != PROTOCOL_VERSION)
						return 2;
					handler.obtainMessage(1).sendToTarget();
					break;
				case MSG_KEYS:
					int keys = is.readInt();
					frameBuffer.feedKeys(-1, keys, is.readInt());
					break;
				case MSG_STATE:
					byte[] state = new byte[is.readInt()];
					is.readFully(state);
					handler.obtainMessage(5, state).sendToTarget();
					break;
				case MSG_REPLY:
					break;
				default:
					return 2;
				}
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private void ended(int reason) {
		closeQuietly();
		frameBuffer.clear();
		if (!closed)
			handler.obtainMessage(2, reason, 0).sendToTarget();
	}

	private void closeQuietly() {
		Closeable[] all = { tcpServer, btServer, tcpSocket, btSocket, in, out };
		for (Closeable c : all) {
			try {
				if (c != null)
					c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
