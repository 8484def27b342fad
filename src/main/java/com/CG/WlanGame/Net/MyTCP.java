/*
 * Runs one TCP connection, numbered 1, 2 or 3. connect starts a receive thread that opens the
 * socket, starts a once-per-second timeout monitor and sends the login for that number. It then
 * reads, decrypts and splits incoming bytes into length-prefixed messages, which it hands to the
 * business center. write encrypts a copy of outgoing bytes and sends it, and each outgoing message
 * type can restart the monitor's countdown. For socket 3, setDataType switches to raw data that
 * bypasses framing, and a 10-second timer reports a timeout after 60 seconds of raw silence. The
 * socket, streams and monitor are shared between caller threads and the receive thread; close
 * releases them and cancels both timers.
 */
package com.CG.WlanGame.Net;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Const.ConstNetMsg;
import com.CG.WlanGame.common.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class MyTCP 
{	
	private NetworkMonitor mNetworkMonitor = null;
	
	/**
	 * Chooses the thread name and the login call. Only number 3 gets no-delay, flushing, raw mode
	 * and the proxy timer.
	 */
	private int	mySocketNo 				= 0;					
		
	private Socket mySocket 			= null;
	private InputStream myInputStream 	= null;
	private OutputStream myOutputStream	= null;
		
	private ReceiveMsgRunnable myRunnable = null;
	/**
	 * True means incoming bytes are framed messages. False makes socket 3 forward raw reads
	 * without framing and stops timeout updates.
	 */
	private boolean isProtocolMsg	= true;
	private Timer mProxyTimer = null;
	/**
	 * Uptime in milliseconds of the last raw activity, compared by CheckProxyTask against its
	 * 60-second limit.
	 */
	private long lastTime = 0;
	/**
	 * Reused send buffer, so DataEncrypt works on a copy and the caller's array is left as it was.
	 */
	private byte[] mbufsend = null;  
	private int ibuflen = 500;
			
	public MyTCP(int iSocketNo) 
	{
		mySocketNo = iSocketNo;
		ibuflen = 1024;
		mbufsend = new byte[1024];
	}
	
	public void KeepAlive()
	{
	}
	
	/**
	 * Returns 0 at once, before any connection exists. A failed connect is reported later through
	 * NetworkTimeout, and writes made before the socket is ready return 1001.
	 */
	public int connect(String TheInetAddr, int iPort)
	{
		myRunnable = new ReceiveMsgRunnable(TheInetAddr, iPort);
		
		String strTitle = "";
		switch(mySocketNo){
		case 1:
			strTitle = "net1";
			break;
		case 2:
			strTitle = "net2";
			break;
		case 3:
			// The first check runs immediately, but it does nothing until setDataType(false) is
			// called.
			lastTime = SystemClock.uptimeMillis();
			mProxyTimer = new Timer();
			mProxyTimer.schedule(new CheckProxyTask() , 0, 10000);
			strTitle = "net3";
			break;
		}
		
		new Thread(myRunnable, strTitle).start();
		
		return 0;
	}
	
	public synchronized int write(byte[] btWriteBuf, int ioffset, int isize)
	{
		int ireturn = 0;
		// Gives 1001 before the receive thread has connected, after close, or after a failed
		// connect.
		if(mySocket == null || myInputStream == null || myOutputStream == null)
		{
			ireturn = 1001;
		}
		else
		{
            // The message type is read 4 bytes past ioffset in the header. Raw socket-3 data has
            // no header, so the read is skipped.
            if (mySocketNo != 3 || isProtocolMsg) {
                setTimeout(ConstDef.byteArray2short(btWriteBuf, ioffset + ProtcHeader.HEAD_TYPE_OFF));
            }
			
			// A 1500-byte write replaces the 1024-byte buffer with a 1500-byte one, which stays in
			// use for later writes.
			if (ibuflen < isize) {
				mbufsend = new byte[isize];
				ibuflen = isize;
			}

			System.arraycopy(btWriteBuf, ioffset, mbufsend, 0, isize);
			ConstNetMsg.DataEncrypt(mbufsend, 0, isize);
							
			try {
				myOutputStream.write(mbufsend, 0, isize);
					if( mySocketNo == 3 ){
						myOutputStream.flush();
					}
					
            } catch (IOException e) {
				e.printStackTrace();
				ireturn = 1009;
			}
		}
		
		return ireturn;
	}
	
	public int close()
	{
		int ireturn = 0;
		if(myRunnable != null)
		{
            // isRun is cleared only while the socket is connected. Closing the socket then makes
            // the blocked read throw, and the loop exits without reporting a disconnect.
            if (mySocket != null && mySocket.isConnected()) {
                myRunnable.isRun = false;
            }

		}

		try {
			if (mySocket != null) {
				if (mySocket.isConnected()) {
					// Closes the socket input stream
					mySocket.shutdownInput();
					// Closes the socket output stream
					mySocket.shutdownOutput();
				}
				// Closes the socket
				mySocket.close();
                mySocket = null;
			}
			
			if (myInputStream != null) {
				myInputStream.close();
                myInputStream = null;
			}
			if (myOutputStream != null) {
				myOutputStream.close();
                myOutputStream = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			ireturn = 1010;
		}

		if(mNetworkMonitor != null)
		{
			mNetworkMonitor.close();
			mNetworkMonitor = null;
		}
		
		if( mProxyTimer != null ){
			mProxyTimer.cancel();
			mProxyTimer = null;
		}
		
		return ireturn;
	}
    
    public void setDataType(boolean type){
    	if( !type ){
    		lastTime = SystemClock.uptimeMillis();
    	}
    	isProtocolMsg = type;
    }
	
    /**
     * Does nothing until the receive thread has created the monitor, and does nothing in raw mode.
     */
    private void setTimeout(int msg){    
    	if( isProtocolMsg && mNetworkMonitor != null )
    		mNetworkMonitor.setTimeout(msg);
    }
    
	class ReceiveMsgRunnable implements Runnable 
	{
		private String myInetAddr	= new String();
		private int myPort;
		
		public boolean	isRun 			= true;
		/**
		 * Connects with a 10-second timeout. Any failure returns 1004, and the streams stay null.
		 */
		private int CreateSocket(String TheInetAddr, int iPort)
		{
			int ireturn = 0;
			try {
				mySocket = new Socket();
				InetSocketAddress sd_addr = new InetSocketAddress(myInetAddr, myPort);
				mySocket.connect(sd_addr,10000);

				if(mySocketNo == 3){
					mySocket.setTcpNoDelay(true);
				}
				
				myInputStream 	= mySocket.getInputStream();
				myOutputStream 	= mySocket.getOutputStream();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ireturn = 1004;
			} catch (SocketException e) {
				e.printStackTrace();
				ireturn = 1004;
			} catch (IOException e) {
				e.printStackTrace();
				ireturn = 1004;
			}

			return ireturn;
		}

		public ReceiveMsgRunnable(String TheInetAddr, int iPort) {
			this.myInetAddr = TheInetAddr;
			this.myPort = iPort;
		}

		@Override
		public void run() {
			int ret = 0;
			short msgid = 0;
			int bytesRead = 0;
			// Holds unprocessed bytes; ret counts how many are buffered at the front.
			byte[] btReadBuf = new byte[1024];
			int ret_i = CreateSocket(myInetAddr, myPort);
            if (ret_i == 0) {
				mNetworkMonitor = new NetworkMonitor();
				// Fills the timeout table and schedules its timer, then returns; it does not
				// block.
				mNetworkMonitor.run();
				Login2TCPSocket();
				
				while (isRun) {
					try {
						// Reads only into the free space after the ret bytes already buffered.
						bytesRead = myInputStream.read(btReadBuf, ret, 1024-ret);
						if (0 == bytesRead) {
				            continue;
				        } else if (-1 != bytesRead) {
			    			ConstNetMsg.DataEncrypt(btReadBuf, ret, bytesRead);
							ret += bytesRead;
				        } else {
				        	Common.LogDebug("socket read -1, index-" + mySocketNo);
				        	break;
				        }

						// In raw mode, whatever arrived is passed on whole and the buffer is
						// emptied.
						if( !isProtocolMsg && mySocketNo == 3 ){
							lastTime = SystemClock.uptimeMillis();
							Common.getBusinessCenter().ProcessData(btReadBuf, ret);
							ret = 0;
							continue;
						}
						int msgBegin = 0;
						
						// Needs more than 4 buffered bytes so the length field can be read. With
						// an 8-byte header plus a 12-byte body, msgSize is 20. If ret is 30, one
						// message is processed, the other 10 bytes move to the front and ret
						// becomes 10.
						while (msgBegin + 4 < ret) {
							// 取报文的头
							int msgSize = ConstDef.byteArray2int(btReadBuf, msgBegin + 0);
							// A length below 8 or of 1024 and above cannot fit in the buffer, so
							// framing is lost.
							if(msgSize < ProtcHeader.PROTOCOL_HEAD_BYTES || msgSize >= 1024){
								// Invalid length: discard everything buffered
								ret = 0;
								break;
							}
							
							// This is a partial message, so it waits for the next read to complete
							// it.
							if( ret < msgSize ){
								break;
							}
							
							msgid = ConstDef.byteArray2short(btReadBuf, msgBegin + ProtcHeader.HEAD_TYPE_OFF);
							setTimeout(msgid);
							Common.getBusinessCenter().ProcessMsg(btReadBuf, msgid);

							
							// 拷贝出未处理的报文
							ConstDef.ArrayMove(btReadBuf, msgSize, msgBegin, ret-msgSize );
							
							ret -= msgSize;
							msgBegin = 0;
						}
			    	} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						break;
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}

				}
				
				// isRun is still true when the peer closed or a read failed rather than close()
				// stopping the loop, so the disconnect is reported.
				if (isRun) {
					Common.LogDebug("socket disconnect, Index-" + mySocketNo);
					Common.getBusinessCenter().socketDisconnect(mySocketNo);
				}
				try {
					
					if (mySocket != null) {
						Log.e("zenverex", "zenverex close in recv loop");
						mySocket.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else {
                // Clearing the socket makes write return 1001 instead of touching a socket that
                // never connected.
                mySocket = null;
				Common.getBusinessCenter().NetworkTimeout(mySocketNo);
			}
		}
	}
	
	private void Login2TCPSocket()
	{
		// Any other socket number sends no login.
		switch(this.mySocketNo)
		{
		case 1:
			Common.getBusinessCenter().Login2Login();
			break;
		case 2:
			Common.getBusinessCenter().Login2Gate();
			break;
		case 3:
			Common.getBusinessCenter().Login2Proxy();
		}
	}

	/**
	 * Counts seconds since the last listed message. A listed message sets the limit from the table
	 * and resets the count. Once the count reaches a nonzero limit, NetworkTimeout fires on every
	 * later tick until another listed message arrives.
	 */
	public class NetworkMonitor{
		private Timer mTimer = null;
		private int maxTimeout = 0;
		private int secCounter = 0;
		
		/**
		 * 172 has no table entry, and maxTimeout starts at 0, so nothing is counted until a listed
		 * message is seen.
		 */
		private int curMsg = 172;
		private SparseIntArray mTimeoutList = new SparseIntArray();
		
		/**
		 * Guards curMsg, maxTimeout and secCounter, which the timer thread, write callers and the
		 * receive thread all touch.
		 */
		private byte[] lock = new byte[0];
		
		public void run(){
			init();
			mTimer = new Timer();
			mTimer.schedule(new TimeCounter() , 0, 1000);
		}
		
		public void setTimeout(int msg){
			synchronized(lock){
			  // Other ids leave the current limit and count as they are.
			  if( 101 == msg || 102 == msg 
					  ||  105 == msg || 106 == msg 
					  || 107 == msg || 108 == msg
				  	  || 130 == msg || 131 == msg ){
				  curMsg = msg;
				  maxTimeout = mTimeoutList.get(curMsg);
				  secCounter = 0;
		        }
			}
 		}

		public void close(){
			if( mTimer != null ){
			    mTimer.cancel();
			    mTimer = null;
			}
		}
		
		private class TimeCounter extends TimerTask {

			@Override
			public void run() {
				synchronized(lock){
					if( maxTimeout != 0 ){
					    secCounter += 1;

	    			    if( secCounter >= maxTimeout ){
	    				    Common.getBusinessCenter().NetworkTimeout(mySocketNo);
	    			    }
					}
				}
			}
		}
		/**
		 * Ids mapped to 20 start a 20-second limit. Ids mapped to 0 stop counting.
		 */
		private void init(){			
			mTimeoutList.put(101, 20);
			mTimeoutList.put(102, 0);
			mTimeoutList.put(105, 20);
			mTimeoutList.put(106, 0);
			mTimeoutList.put(107, 20);
			mTimeoutList.put(108, 0);
			mTimeoutList.put(130, 20);
			mTimeoutList.put(131, 0);
		}
	}
	
	/**
	 * Runs every 10 seconds, but only in raw mode. It reports both a disconnect and a timeout once
	 * 60000 ms pass without a raw read or a setDataType(false) call.
	 */
	private class CheckProxyTask extends TimerTask{
        @Override
        public void run(){
	    	if( isProtocolMsg ) return;
	    	long curTime = SystemClock.uptimeMillis();
	    	if( curTime - lastTime >= 60000 ){
	    		Log.e("zenverex", "check proxy task timeout disconnect lastTime:"+lastTime+" curTime:"+curTime);
	    		Common.getBusinessCenter().socketDisconnect(mySocketNo);
	    		Common.getBusinessCenter().NetworkTimeout(mySocketNo);
	    	}
        }
	}
}
