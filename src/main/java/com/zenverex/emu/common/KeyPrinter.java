/*
 * Test consumer that blocks for each ready frame, prints its keys and the queue and pool sizes,
 * then returns the frame to the pool.
 */
package com.zenverex.emu.common;

class KeyPrinter implements Runnable {
	private final NetPlayFrameBuffer fb;

	KeyPrinter(NetPlayFrameBuffer fb) {
		this.fb = fb;
	}

	public void run() {
		while(true) {
			NetPlayFrameBuffer.Frame k = fb.obtainKeys();
			
			System.out.println(k.key1 + "," + k.key2);
			System.out.println(fb.waitingFrames.size());
			System.out.println(fb.readyFrames.size());
			System.out.println(NetPlayFrameBuffer.Frame.pool.size());
			k.release();
			
		}
	}

}
