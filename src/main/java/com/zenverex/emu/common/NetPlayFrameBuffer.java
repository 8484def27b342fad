/*
 * Pairs key inputs from two players into frames, using -1 for a side not yet received, and hands
 * completed frames to a consumer thread. feedKeys fills the oldest waiting frame or queues a new
 * one, and moves the head to readyFrames once both its keys are non-negative. obtainKeys waits on
 * readyFrames and returns the head. Frames come from a shared static pool, and consumers hand them
 * back with release.
 */
package com.zenverex.emu.common;

import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class NetPlayFrameBuffer {
	 public static class Frame {
		 public int key1;
		 public int key2;
		 public int time1;
		 public int time2;
		 
		 static HashSet<Frame> pool = new HashSet<Frame>();
		 
		 /**
		  * Reuses any pooled frame or creates one. A negative k1 records the time on side two
		  * instead.
		  */
		 public static Frame obtain(int k1, int k2, int atframe) {
			 synchronized(pool) {
				 if (pool.isEmpty()) {
					 pool.add(new Frame());
				 }
				 Iterator<Frame> it = pool.iterator();
				 Frame f = it.next();
				 it.remove();
				 f.key1 = k1;
				 f.key2 = k2;
				 if (k1 >= 0) {
					 f.time1 = atframe;
				 } else {
					 f.time2 = atframe;
				 }
				 return f;
			 }
		 }
		 
		 public Frame release() {
			 synchronized(pool) {
				 pool.add(this);	
			 }
			 return this;
		 }
	 }
	
	LinkedList<Frame> readyFrames = new LinkedList<Frame>();
	LinkedList<Frame> waitingFrames = new LinkedList<Frame>();
	
	int delay;

	public NetPlayFrameBuffer(int delay) {
		this.delay = delay;
		reset();
	}
	
	public void reset() {
		// Locks are taken waiting first, then ready, the same order feedKeys uses.
		synchronized (waitingFrames) {
			synchronized(readyFrames) {
				readyFrames.clear();
				waitingFrames.clear();
				// Only a later feed completes the head, so delay zero-key feeds leave delay-1
				// frames ready and one waiting.
				for (int i = 0; i < delay; i++) {
					feedKeys(0, 0, 0);
				}
				readyFrames.notify();
				waitingFrames.notify();
			}
		}
	}
	public void clear() {
		synchronized(readyFrames) {
			 
			readyFrames.notify();
		}
	}
	public void feedKeys(int k1, int k2, int atframe) {
		synchronized (waitingFrames) {
			Frame mf = null;
			if (waitingFrames.isEmpty()) {
				waitingFrames.add(Frame.obtain(k1, k2, atframe));
			} else {
				mf = waitingFrames.getFirst();
				// Only the head is checked. With head (1,-1), feeding (-1,2) completes it, but
				// feeding (1,-1) queues a new frame.
				if (mf.key1 < 0 && k1 >= 0) {
					mf.key1 = k1;
					mf.time1 = atframe;
				} else if (mf.key2 < 0 && k2 >= 0) {
					mf.key2 = k2;
					mf.time2 = atframe;
				} else {
					waitingFrames.add(Frame.obtain(k1, k2, atframe));
				}
				if (mf.key1 >= 0 && mf.key2 >= 0) {
					synchronized(readyFrames) {
						Frame f = waitingFrames.removeFirst();
						readyFrames.add(f);
						readyFrames.notify();
					}
				}
			}
		}  
	}
	
	public Frame obtainKeys() {
		synchronized(readyFrames) {
			if(readyFrames.isEmpty()) {
				long ts = System.currentTimeMillis();
				try {
					readyFrames.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("fba","wait InterruptedException");
				}
				long t = System.currentTimeMillis() - ts;
			}
			if(readyFrames.isEmpty()) {
				// woken without a ready frame, e.g. by clear()
				return Frame.obtain(0, 0, 0);
			}
			return readyFrames.removeFirst();
		}
	}
	
	public static void main(String[] args) throws Exception{

		final NetPlayFrameBuffer fb = new NetPlayFrameBuffer(5);
		
		new Thread(new KeyPrinter(fb)).start();

		final Random r = new Random();
		
		new Thread(new KeyFeeder(r, fb)).start();
	}

}
