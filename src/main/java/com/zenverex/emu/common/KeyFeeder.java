/*
 * Test producer that endlessly feeds the buffer one side of a key pair every 5 ms.
 */
package com.zenverex.emu.common;

import java.util.Random;

class KeyFeeder implements Runnable {
	private final Random r;
	private final NetPlayFrameBuffer fb;

	KeyFeeder(Random r, NetPlayFrameBuffer fb) {
		this.r = r;
		this.fb = fb;
	}

	public void run() {
		while (true) {
			if(r.nextBoolean()){
				// The -1 leaves player two unset, so a later call can fill it.
				fb.feedKeys(1, -1,0);
			} else {
				fb.feedKeys(-1, 2,0);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
