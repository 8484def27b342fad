/*
 * Static helpers that each open a fresh SocketRpcChannel and call one blocking protobuf service
 * method over it. Once connected, each closes the channel in a finally block, whether the call
 * returns, throws a ServiceException or exits early. A failed connect or a ServiceException is
 * reported as null for login and logout and as -1 for ping, rather than thrown.
 */
package com.zenverex.ping;

import com.google.protobuf.ServiceException;
import com.zenverex.ping.LoginProto.LoginRequest;
import com.zenverex.ping.LoginProto.LoginResponse;
import com.zenverex.ping.LoginProto.LoginService;
import com.zenverex.ping.LoginProto.LogoutRequest;
import com.zenverex.ping.LoginProto.LogoutResponse;
import com.zenverex.ping.PingProto.PingMessage;
import com.zenverex.ping.PingProto.PingService;
import com.zenverex.ping.PingProto.PingService.BlockingPingService;
import com.zenverex.ping.transport.SocketRpcChannel;
import com.zenverex.ping.transport.SocketRpcController;

public class ServiceClient {
	
	/**
	 * Sends the username, the ticket taken from pass and the room id; unlike logout and ping, it
	 * checks none of its arguments first, and a failed connect returns null.
	 */
	public static LoginResponse login(String host, int port, String user, String pass, int room) {
		SocketRpcChannel channel = new SocketRpcChannel();

		if(channel.connect(host, port)) {

			SocketRpcController controller = new SocketRpcController();
			LoginRequest.LoginRequestBuilder loginReqBuilder = LoginRequest.newBuilder();

			loginReqBuilder.setUsername(user);
			loginReqBuilder.setTicket(pass);
			loginReqBuilder.setRoomid(room);

			LoginRequest loginRequest = 
					loginReqBuilder.build();

			LoginService.BlockingInterface loginService =
					LoginService.newBlockingStub(channel);

			try {
				return loginService.login(controller, loginRequest);
			} catch (ServiceException e) {
				e.printStackTrace();
			} finally {
				channel.close();
			}
		}
		return null;
	}

	public static LogoutResponse logout(String host, int port, String session) {
		if(host == null || port <= 0 || session == null) {
			return null;
		}

		SocketRpcChannel channel = new SocketRpcChannel();

		if(channel.connect(host, port)) {

			SocketRpcController controller = new SocketRpcController();
			LogoutRequest.LogoutRequestBuilder logoutReqBuilder = LogoutRequest.newBuilder();

			logoutReqBuilder.setSession(session);

			LogoutRequest logoutRequest = 
					logoutReqBuilder.build();

			LoginService.BlockingInterface logoutService =
					LoginService.newBlockingStub(channel);
			try {
				return logoutService.logout(controller, logoutRequest);
			} catch (ServiceException e) {
				e.printStackTrace();
			} finally {
				channel.close();
			}
		}
		return null;
	}

 	public static long ping(String host, int port) {

		if(host == null || port <= 0) {
			return -1;
		}

		SocketRpcChannel channel = new SocketRpcChannel();

		// Sends six pings over one connection and one controller; five round trips are counted and
		// averaged.
		int count = 0;
		int pingTimes = 6;
		long totalTime = 0;
		long perTime = -1;

		if(channel.connect(host, port)) {

			SocketRpcController controller = new SocketRpcController();  
			BlockingPingService pingService =
					PingService.newBlockingStub(channel);
			boolean getErr = false;
			try {
				while(count<pingTimes){
					long time = System.currentTimeMillis();

					PingMessage.Builder pingMsgBuilder = PingMessage.newBuilder();
					pingMsgBuilder.setTime(time);
					PingMessage pingMsg = 
							pingMsgBuilder.build();

					// A null reply aborts with -1, and the finally block still closes the channel.
					PingMessage retmsg = pingService.ping(controller, pingMsg);
					if(retmsg == null) {
						return -1;
					}
					// The first round trip is not counted
					if(count != 0) {
						if(retmsg.getTime() < 0) {
							getErr = true;
						}
						else {
							time = System.currentTimeMillis();
							// The round trip is the current time minus the timestamp carried back
							// in the reply.
							totalTime += (time - retmsg.getTime());	
						}
					}
					count++;
				}
				if(getErr == false) {
					// Divides by five, the number of counted rounds: trips of 10, 12, 8, 11 and 9
					// ms total 50 and give 10. Any negative echoed time makes the whole result -1,
					// though the loop still finishes.
					perTime = totalTime / 5;
				}
				else {
					perTime = -1;
				}
			} catch (ServiceException e) {
				e.printStackTrace();
			} finally {
				channel.close();
			}
		}
		else {
			return -1;
		}
		return perTime;
 	}
}
