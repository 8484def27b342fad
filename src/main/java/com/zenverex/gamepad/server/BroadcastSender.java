/*
 * Announces this device on the local subnet. start() builds a UDP socket and an "ip:port:model"
 * text from the resolver. A background thread then sends that text as a unicast datagram to every
 * host of the /24 prefix, once a second, forever. The resolver must already hold a local IP,
 * because both the text and the prefix are taken from it at start time.
 */
package com.zenverex.gamepad.server;

import android.os.Build;

import com.zenverex.d.metadata.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class BroadcastSender implements Runnable {
	DatagramSocket socket;
	Thread thread;
	private NetworkAddressResolver resolver;
	private String announcement = "";
	private String subnetPrefix = "";

	public BroadcastSender(NetworkAddressResolver resolver) {
		this.resolver = resolver;
	}

	public void start() {
		try {
			socket = new DatagramSocket();
			announcement = (resolver.getLocalIp() + ":"
					+ resolver.getServerPort() + ":" + Build.MODEL);
			this.subnetPrefix = resolver.getLocalIp().substring(
					0,
					resolver.getLocalIp().lastIndexOf(".") + 1);
			thread = new Thread(this);
			thread.start();
		} catch (SocketException e1) {
			e1.printStackTrace();
		} 
	}

	@Override
	public void run() {
		while (true) {
			try {
				synchronized (socket) {
					// Hosts 1 to 254 each get a unicast datagram, so .0 and .255 are skipped (all go to the
					// host named by the property gamepad.broadcast.host when it is set, e.g. 127.0.0.1).
					for (int i = 1; i <= 254; i++) {
						String ip = System.getProperty("gamepad.broadcast.host", this.subnetPrefix + String.valueOf(i));
						InetSocketAddress addr = new InetSocketAddress(ip,
								resolver.getUdpPort());
						DatagramPacket packet = new DatagramPacket(announcement
								.getBytes(), announcement.getBytes().length,
								addr);
						socket.send(packet);
					}
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				// Any failure is logged, then the loop waits a second and carries on, so the
				// thread never ends.
				e.printStackTrace();
				DebugLog.warn("broadcast", "broadcast", e);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
	}

}
