/*
 * Adapts the SDK's packet calls to java.io streams. The input stream polls ReadGameData into a
 * 500-byte array and serves bytes until they run out. The output stream collects bytes in a
 * 500-byte buffer and sends them when it is full, on flush or on close. In both streams, isClosed
 * ends the waiting loops.
 */
package com.zenverex.emu.common;

import com.CG.WlanGame.WlanGameSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class WlanGameStream {
	public static class WlanGameInputStream extends InputStream{

		
		ByteBuffer readBuffer;
		private volatile boolean isClosed = false;
		byte[] data = new byte[500];
		WlanGameSDK instance;
		public WlanGameInputStream(WlanGameSDK sdk) {
			instance = sdk;
		}

		private void receive() throws IOException{

			int read = 0;
			// A result of 0 is a timeout and is retried; a negative result, or stopping because
			// the stream closed, throws IOException.
			while(read == 0 && !isClosed)
			{
				read = instance.ReadGameData(data, data.length, 200);
			}

			if(read <= 0){
				throw new IOException();
			}
			// Wraps the shared array, so the next receive overwrites it; receive is called only
			// after the previous packet is used up.
			readBuffer = ByteBuffer.wrap(data,0,read);
		}
		
		private boolean depleted(){
			return readBuffer == null || !readBuffer.hasRemaining();
		}
		
		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			if(depleted()){
				receive();
			}
			int n = Math.min(count, readBuffer.remaining());
			readBuffer.get(buffer, offset, n);
			int curRead = n;
			// Continues only while bytes are still buffered, so a large count returns the
			// bytes available instead of waiting for further packets.
			if(count>curRead && !depleted()){
				// Example: with 10 bytes buffered, count 4 returns 4 and count 16 returns 10, with
				// no further receive.
				curRead += read(buffer, offset+curRead, count-curRead);
			}
			return curRead;
		}
		@Override
		public int read() throws IOException {
			if(depleted()){
				receive();
			}
			// Masking keeps the value in 0 to 255, so -1 stays reserved for end of stream.
			return readBuffer.get() & 0xFF;
		}
		@Override
		public void close() throws IOException {
			super.close();
			// Volatile, so a reader looping in receive on another thread sees the close.
			isClosed = true;
		}
		
	}
	
	public static class WlanGameOutputStream extends OutputStream{
		
		ByteBuffer writeBuffer;
		int wrote = 0;
		WlanGameSDK instance;
		volatile boolean isClosed = false;
		
		public WlanGameOutputStream(WlanGameSDK sdk) {
			writeBuffer = ByteBuffer.allocate(500);
			((Buffer) writeBuffer).clear();
			instance = sdk;
		}
		
		@Override
		public void write(int oneByte) throws IOException {
			writeBuffer.put((byte)oneByte);
			wrote++;
			// A full 500-byte buffer sends itself at once.
			if(!writeBuffer.hasRemaining()){
				flush();
			}
		}

		@Override
		public void flush() throws IOException {
			int wf = 0;
			boolean result = false;
			// game packages can go out only once the game runs on the proxy link
			while (!isClosed && !WlanGameActivity.isInGame() && WlanGameActivity.isWlanGame())
				try { Thread.sleep(10); } catch (InterruptedException e) { break; }
			// up to four send attempts
			while(!isClosed && !result && wf++<=3){
				// Sends only the first position bytes of the array.
				result = instance.sendGameData2(writeBuffer.array(),writeBuffer.position());				
			}
			((Buffer) writeBuffer).clear();
			wrote = 0;
			if (!result && !isClosed)
				throw new IOException("game data not sent");
		}

		@Override
		public void close() throws IOException {
			// Sends only if bytes are pending.
			if(wrote > 0){
				flush();
			}
			super.close();
			isClosed = true;
		}

	}
}
