/*
 * Measures round-trip delay with ping messages that carry the send time from
 * SystemClock.uptimeMillis, which the server echoes back. Echo delays are summed in groups of
 * five, and the average is stored and sent upstream in an update-delay message. run sends five
 * pings at once and then starts a daemon timer that pings every 20 seconds. If three timer pings
 * in a row go unanswered, the timer reports a network timeout and stops itself. Separately,
 * delay-result messages fill a per-account delay map that getDelayByClientID reads.
 */
package com.CG.WlanGame.business;

import android.os.SystemClock;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcHeader;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat extends Business
{

	int delayTestTimes=5;
	int delayTestDelay=0;
	private int lastDelay=-1;
	private Timer myTimer=null;
	
	
	
	public int getDelay()
	{
		return lastDelay;
	}
	
	public HeartBeat()
	{
	}

	/**
	 * The five pings reuse one message object, re-stamping the time before each write. They are
	 * meant to produce the first five samples counted by delayTestTimes.
	 */
	@Override
	public int run()
	{

		for(int i=0;i<delayTestTimes;i++)
		{
			myMsgPingMsg.dwTime=(int) SystemClock.uptimeMillis();
				byte[] theMsg=myMsgPingMsg.getMsg();
				Common.getBusinessCenter().write(theMsg,0, theMsg.length);
		}
		myTimer=new Timer(true);
		MyTask t=new MyTask();
		// The first tick runs at once. Any echo that has already arrived sets ReceivePingMsg,
		// which resets the miss count.
		myTimer.schedule(t,0,20000);
		return 0;
	}

	@Override
	public int msgProcess(byte[] aValue,int msgID)
	{
		if(msgID==0x6D)
		{
			ProtcHeader myProtcHeader = myMsgPingMsg.Head;
			// A wrongly sized echo clears ReceivePingMsg, so it counts as a missed reply on the
			// next tick.
			if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
				ReceivePingMsg=false;
			else
			{
				MsgPingMsg theEchoMsg=new MsgPingMsg();
				theEchoMsg.set(aValue, 0);
				ReceivePingMsg=true;
				if(theEchoMsg.dwTime>0)
				{
					int iCurTime=(int) (SystemClock.uptimeMillis());
					// Both times are uptime milliseconds cast to int, so the difference is the
					// round trip in milliseconds.
					int iDiffTime=(int)(iCurTime-theEchoMsg.dwTime);
					// While the counter is above zero, each echo adds its delay and counts down.
					// The echo that finds it at zero only averages and resets, and its own delay
					// is dropped. For example, delays of 10, 12, 8, 11 and 9 sum to 50, and the
					// sixth echo sets lastDelay to 50 / 5 = 10 by integer division.
					if(delayTestTimes>0)
					{
						delayTestDelay+=iDiffTime;
						delayTestTimes--;
					}
					else if(delayTestTimes==0)
					{
						lastDelay=(int)(delayTestDelay/5);
						delayTestDelay=0;
						SendUpdateDelay(lastDelay);
						delayTestTimes=5;
					}
				}
			}
		}
		else if(msgID==0xab)
		{
			MsgDelayResult myMsgDelayResult = new MsgDelayResult();
			myMsgDelayResult.set(aValue, 0);
			Common.LogDebug("usGameID:"+myMsgDelayResult.usGameID+" usRoomID:"+myMsgDelayResult.usRoomID+"stUserNum:"+myMsgDelayResult.stUserNum);
			Common.LogDebug("stUserNum:"+myMsgDelayResult.stUserNum);
			// Entries are added or overwritten, never removed, so an account that stops reporting
			// keeps its last delay.
			if(myMsgDelayResult.stUserNum>0&&myMsgDelayResult.delays.size()>0)
			{
				for(int i=0;i<myMsgDelayResult.delays.size();i++)
				{
					clientdelaymap.put(myMsgDelayResult.delays.get(i).accountID, myMsgDelayResult.delays.get(i).delay);
				}
			}
		}
		return 0;
	}
	
	private boolean ReceivePingMsg=false;

	private MsgPingMsg myMsgPingMsg=new MsgPingMsg();
	
	private Map<Integer,Integer> clientdelaymap = new HashMap<Integer,Integer>();

	/**
	 * Returns -1 for an unknown account and for a stored delay of zero or less.
	 */
	public int getDelayByClientID(int accountID)
	{
		if(clientdelaymap.get(accountID) !=null && clientdelaymap.get(accountID)>0)
		{
			return clientdelaymap.get(accountID);
		}
		else
			return -1;
	}

	private void SendUpdateDelay(int dwDelay)
	{
		MsgUpdateDelay myMsgUpdateDelay=new MsgUpdateDelay();
		myMsgUpdateDelay.dwDelay=dwDelay;
		byte[] theMsg=myMsgUpdateDelay.getMsg();
		Common.getBusinessCenter().write(theMsg,0, theMsg.length);
	}

	/**
	 * Also called from the timer task itself after a timeout, so the heartbeat stops until run is
	 * called again.
	 */
	public void close()
	{
		if(myTimer!=null)
		{
			myTimer.cancel();
			myTimer=null;
		}
	}

	private class MyTask extends TimerTask
	{
		private int myTimes=0;

		public void run()
		{
			// A reply since the last tick resets the miss count. Otherwise myTimes counts pings
			// still unanswered, and the tick after the third such ping, about 60 seconds later,
			// declares the timeout.
			if(ReceivePingMsg==true)
			{
				myTimes=0;
				ReceivePingMsg=false;
			}
			else if(myTimes>=3)
			{
				Common.LogDebug("HeartBeat timeout");
				myTimes=0;
				Common.getBusinessCenter().NetworkTimeout(2);
				close();
				return;
			}
			myMsgPingMsg.dwTime=(int) SystemClock.uptimeMillis();
				byte[] theMsg=myMsgPingMsg.getMsg();
				Common.getBusinessCenter().write(theMsg,0, theMsg.length);
			myTimes++;
		}
	}

	private class MsgPingMsg extends ProtcBase
	{
		public MsgPingMsg()
		{
			super();
			Head.stType=(short)0x6d;
			Head.stLength=12;
		}
		public int dwTime;

		public byte[] getMsg()
		{
			byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			int iOffset=8;
			ConstDef.int2byteArray(dwTime, bytes, iOffset);
			iOffset+=4;
			return bytes;
		}
		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			dwTime = ConstDef.byteArray2int(aValue, index);
			index += 4;
		}
	}
	private class MsgUpdateDelay extends ProtcBase
	{
		public MsgUpdateDelay()
		{
			super();
			Head.stType=(short)0x6e;
			Head.stLength=12;
		}
		public int dwDelay;

		public byte[] getMsg()
		{
			byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			int iOffset=8;
			ConstDef.int2byteArray(dwDelay, bytes, iOffset);
			iOffset+=4;
			return bytes;
		}
	}
	private class MsgDelayResult extends ProtcBase
	{
		public MsgDelayResult()
		{
			super();
			Head.stType=(short)0xab;
			Head.stLength=12;
		}

		public int usGameID;
		public int usRoomID;
		public short stUserNum;

		public class DelayInfo
		{
			public short stPlayerID;
			public int accountID;
			public int delay;
		}

		public List<DelayInfo> delays = new ArrayList<DelayInfo>();

		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			// Fewer than 10 bytes after the header means the fixed game, room and count fields are
			// missing. The count is then set to 0 and nothing else is read.
			if (aValue.length - index < 10)
			{
				stUserNum = 0;
				return;
			}
			usGameID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			usRoomID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			stUserNum = ConstDef.byteArray2short(aValue, index);
			index += 2;

			if (stUserNum > 0)
			{
				// Each entry takes 10 bytes (2 + 4 + 4). The loop also stops when fewer than 10
				// bytes remain, so a short buffer yields fewer entries than stUserNum. For
				// example, a count of 3 with 28 bytes left gives 2 entries.
				for (int i = 0; i < stUserNum && aValue.length - index >= 10; i++)
				{
					DelayInfo info = new DelayInfo();
					info.stPlayerID = ConstDef.byteArray2short(aValue, index);
					index += 2;
					info.accountID = ConstDef.byteArray2int(aValue, index);
					index += 4;
					info.delay = ConstDef.byteArray2int(aValue, index);
					index += 4;
					delays.add(info);
				}
			}
		}
	}
}
