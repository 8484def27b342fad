/*
 * Works out this device's IPv4 address once, at construction, and hands it out with two fixed
 * ports to the broadcaster and the server. The address comes from a scan of the network
 * interfaces. The Wi-Fi address replaces it whenever the scan finds nothing or finds an address
 * that does not start with 192. A /24 broadcast address is then derived from the result.
 * Construction either finishes with ready set or throws, so any instance that exists reports
 * ready.
 */
package com.zenverex.gamepad.server;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenverex.d.metadata.DebugLog;

import java.io.FileNotFoundException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

public class NetworkAddressResolver {
	private String localIp = "";
	private String broadcastAddress;
	/**
	 * UDP port the announcements are sent to; serverPort is the port written into each
	 * announcement.
	 */
	int udpPort = 25078;
	int serverPort = 11882;
	private boolean ready = false;
	
	private Context context;
	
	public NetworkAddressResolver(Context context) throws UnknownHostException, SocketException, FileNotFoundException {
		
		this.context = context;
		InetAddress localAddress = Inet4Address.getLocalHost();
		localIp = findLocalIpv4();
		if ("".equals(localIp) || !localIp.startsWith("192.")) {
			localIp = this.getWifiIpAddress();
		}
		NetworkInterface localInterface = NetworkInterface
				.getByInetAddress(localAddress);

		// 针对主机有多个IP，取得广播地址
		List<InterfaceAddress> infos = localInterface.getInterfaceAddresses();
		for (int i = 0; i < infos.size(); i++) {InterfaceAddress info1 = infos
				.get(i);
			String local = info1.getAddress().getHostAddress();
			if (local.equalsIgnoreCase(localAddress.getHostAddress()))
				 info1.getBroadcast();
		}
		
		try {
			broadcastAddress = localIp.substring(0, localIp.lastIndexOf(".")) + ".255";
		}  catch (Exception e) {
			broadcastAddress = "255.255.255.255";
			e.printStackTrace();
		}
		
		ready = true;
	}
	
	public String getWifiIpAddress() {
	     WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
	     WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	     int ipAddress = wifiInfo.getIpAddress(); 
	     DebugLog.debug("wifistatus", "ipAddress  " + ipAddress);
	     String ip = intToIpString(ipAddress);
	     DebugLog.debug("wifistatus", "retuen ip   " + ip);
		return ip;
	 }
	 
	 /**
	  * The Wi-Fi integer holds the first octet in its lowest byte, so 0x0101A8C0 reads as
	  * 192.168.1.1.
	  */
	 private String intToIpString(int ipAddress)  {
	     return  (ipAddress & 0xFF ) + "." +  
	           ((ipAddress >> 8 ) & 0xFF) + "." +  
	           ((ipAddress >> 16 ) & 0xFF) + "." +  
	           (ipAddress >> 24 & 0xFF );
	 }
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
	 * string when there is none or the enumeration fails.
	 */
	public String findLocalIpv4() {
	    String ipv4;
	    try {
	        for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface ni=en .nextElement();
	            for(Enumeration<InetAddress> enumIpAddr= ni.getInetAddresses();enumIpAddr.hasMoreElements();) {
	            	InetAddress addr = enumIpAddr.nextElement();
	            	if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
	                    ipv4=addr.getHostAddress().toString();
	                    return ipv4;
	                }
	            }
	        }
	   } catch (SocketException ex) {
	    }
	    return "";
	}

	public String getLocalIp() {
		return localIp;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public int getServerPort() {
		return serverPort;
	}

	public boolean isReady() {
		return ready;
	}
	
	
}
