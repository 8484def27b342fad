/*
 * Runs on a worker thread to set up the service's networking: it builds the resolver, then starts
 * the broadcaster and the server, each only when its flag is set.
 */
package com.zenverex.gamepad.server;

import com.zenverex.d.metadata.DebugLog;

import java.io.IOException;

class ServiceStartTask implements Runnable {
	ServiceStartTask(VirtualHandService svc) {
		service = svc;
	}

	@Override
	public void run() {
		try {
			service.config = new NetworkAddressResolver(service);
			if (service.config.isReady() && service.running) {
				VirtualHandService.state = new BroadcastSender(service.config);
				VirtualHandService.state.start();
				service.running = false;
			}
			if (service.config.isReady() && service.enabled) {
				VirtualHandService.server = GamepadServer.getInstance(service.config, service);
				try {
					VirtualHandService.server.start2();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Cleared even when start2 threw, so a later run of this task does not start the
				// server again.
				service.enabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.error("wifistatus", e.toString(), e);
		}
	}

	final VirtualHandService service;
}
