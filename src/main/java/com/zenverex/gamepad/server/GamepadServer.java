package com.zenverex.gamepad.server;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.zenverex.d.metadata.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The phone-gamepad server: phones found through BroadcastSender's announcement connect over TCP
 * to the server port. A phone first sends one line "id:name" (id: its MAC), then one line per key,
 * "down keycode" or "up keycode". Each key becomes a KeyEvent for this app whose device id is the
 * phone's player source id (101-104, set by the launch screen; 0 when unbound). Every connect and
 * disconnect is announced with the broadcast com.zenverex.virtual.handset.
 */
public class GamepadServer implements Runnable {

	public static final String ACTION_HANDSET = "com.zenverex.virtual.handset";

	private static GamepadServer instance;

	private final NetworkAddressResolver resolver;
	private final Context context;
	private final HashMap<String, String> clients = new HashMap<String, String>();
	private final HashSet<Socket> sockets = new HashSet<Socket>();
	private HashMap<String, Integer> sourceIds = new HashMap<String, Integer>();
	private final Instrumentation instrumentation = new Instrumentation();
	private ServerSocket serverSocket;

	private GamepadServer(NetworkAddressResolver resolver, Context context) {
		this.resolver = resolver;
		this.context = context.getApplicationContext();
	}

	public static synchronized GamepadServer getInstance(NetworkAddressResolver resolver, Context context) {
		if (instance == null) {
			instance = new GamepadServer(resolver, context);
		}
		return instance;
	}

	/** Starts listening (once) on the server port. */
	public synchronized void start2() throws IOException {
		if (serverSocket == null || serverSocket.isClosed()) {
			serverSocket = new ServerSocket(resolver.getServerPort());
			new Thread(this, "gamepad-server").start();
		}
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			DebugLog.warn("gamepad", "stop", e);
		}
		for (Socket socket : sockets) {
			try {
				socket.close();
			} catch (IOException e) {
				DebugLog.warn("gamepad", "stop", e);
			}
		}
		sockets.clear();
	}

	/** The connected phones: id to name. */
	public synchronized HashMap<String, String> getClientNames() {
		return new HashMap<String, String>(clients);
	}

	/** Binds phones (by id) to player source ids. */
	public synchronized void setSourceIds(HashMap<String, Integer> ids) {
		sourceIds = new HashMap<String, Integer>(ids);
	}

	@Override
	public void run() {
		ServerSocket server = serverSocket;
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				synchronized (this) {
					sockets.add(socket);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "gamepad-client").start();
			} catch (IOException e) {
				DebugLog.warn("gamepad", "accept", e);
			}
		}
	}

	private void serve(Socket socket) {
		String id = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String hello = in.readLine();
			if (hello == null || hello.indexOf(':') < 1) {
				return;
			}
			id = hello.substring(0, hello.indexOf(':'));
			synchronized (this) {
				clients.put(id, hello.substring(hello.indexOf(':') + 1));
			}
			context.sendBroadcast(new Intent(ACTION_HANDSET));
			for (String line; (line = in.readLine()) != null;) {
				String[] parts = line.trim().split(" ");
				if (parts.length == 2 && ("down".equals(parts[0]) || "up".equals(parts[0]))) {
					sendKey(id, "down".equals(parts[0]) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, Integer.parseInt(parts[1]));
				}
			}
		} catch (Exception e) {
			DebugLog.warn("gamepad", "client", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				DebugLog.warn("gamepad", "close", e);
			}
			synchronized (this) {
				sockets.remove(socket);
			}
			if (id != null) {
				synchronized (this) {
					clients.remove(id);
				}
				context.sendBroadcast(new Intent(ACTION_HANDSET));
			}
		}
	}

	private void sendKey(String id, int action, int keyCode) {
		Integer source;
		synchronized (this) {
			source = sourceIds.get(id);
		}
		long now = SystemClock.uptimeMillis();
		instrumentation.sendKeySync(new KeyEvent(now, now, action, keyCode, 0, 0, source == null ? 0 : source, 0));
	}
}
