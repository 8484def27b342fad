/*
 * Drives the game lobby: it sends search, cancel-search, create-room, room-ID-lookup and
 * enter-room-by-ID requests, and decodes the server's replies. Each outgoing message is an 8-byte
 * header plus an optional payload. The header ID is filled from the business center's current
 * connect ID only when getMsg builds the bytes. msgProcess routes each reply by type. A reply
 * whose first int differs from its expected length yields 1011 and is not parsed. Otherwise its
 * result is stored on the business center or posted as a handler message. searchPlayer also starts
 * a timer thread that posts a timeout notice unless it is stopped or replaced by a newer search.
 */
package com.CG.WlanGame.business;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcHeader;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

public class GameHall extends Business
{

	public GameHall()
	{
	}

	/**
	 * Returns the result of writing the 8-byte search request. The timer thread starts whatever
	 * that result is.
	 */
	public int searchPlayer()
	{
		MsgSearchPlayer myMsgSearchPlayer=new MsgSearchPlayer();
		byte[] bytes=myMsgSearchPlayer.getMsg();
		int iRet = 0;
		iRet = Common.getBusinessCenter().write(bytes, 0, bytes.length);
		// Every call starts a new thread on the same SearchPlayerStopTimer instance; only the
		// most recently started thread may send the timeout notice.
		Thread timerThread = new Thread(searchrunable);
		searchTimerThread = timerThread;
		timerThread.start();
		return iRet;
	}
	/**
	 * Volatile, so each running timer thread sees the newest thread assigned by searchPlayer and
	 * can tell whether it has been replaced.
	 */
	private volatile Thread searchTimerThread = null;
	/**
	 * This class only reads this flag. While it is 1, every timer thread returns silently, so it
	 * must be 0 for a timeout to be reported.
	 */
	public static int searchPlayerStopTimerFlag = 0;
	//轮循，超时处理
	private class SearchPlayerStopTimer implements Runnable
	{
		public SearchPlayerStopTimer()
		{
		}
		/**
		 * Counts 20000 one-millisecond sleeps, so the wait is at least about 20 seconds and longer
		 * if sleeps overrun. The flag and the replacement check run before every sleep. An
		 * interrupt is only printed and the count goes on. If neither exit fires, it posts (3, 10,
		 * 0) to mHandle.
		 */
		public void run()
		{
			int time = 0;
			while(time < 20000)
			{
				if(searchPlayerStopTimerFlag == 1 || Thread.currentThread() != searchTimerThread)
					return;
				
				try 
				{
					Thread.sleep(1);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				time++;
			}
			Common.getBusinessCenter().sendMessage(mHandle, 3, 10, 0);
		}
	}
	SearchPlayerStopTimer searchrunable = new SearchPlayerStopTimer();

	/**
	 * Only writes the 8-byte cancel request. It does not touch the flag or the timer thread, so a
	 * search timer already running can still fire.
	 */
	public int cancelSearch()
	{
		MsgCancelSearch myMsgCancelSearch=new MsgCancelSearch();
		byte[] bytes=myMsgCancelSearch.getMsg();
		int iRet = 0;
		iRet = Common.getBusinessCenter().write(bytes, 0, bytes.length);
		return iRet;
	}

	public static boolean createRoomFalg  = false;
	public void CreateRoom()
	{
		MsgCreateRoom myMsgCreateRoom=new MsgCreateRoom();
		byte[] bytes=myMsgCreateRoom.getMsg();
		Common.getBusinessCenter().write(bytes,0,bytes.length);
	}
	
	public void GetRoomIDByUserName(String UserName)
	{
		MsgGetRoomID myMsgGetRoomID=new MsgGetRoomID(UserName);
		byte[] bytes=myMsgGetRoomID.getMsg();
		Common.getBusinessCenter().write(bytes,0,bytes.length);
	}

	public void EnterRoomByID(int iID)
	{
		MsgEnterRoomByID myMsgEnterRoomByID=new MsgEnterRoomByID(iID);
		byte[] bytes=myMsgEnterRoomByID.getMsg();
		Common.getBusinessCenter().write(bytes,0,bytes.length);
	}


	/**
	 * Maps 0x77, 0x72, 0x74 and 0x76 to their handlers. Any other ID returns 0 with no action.
	 */
	public int msgProcess(byte[] aValue,int msgID)
	{
		int iRet=0;
		switch(msgID)
		{
			case 0x77:
				iRet = ProcessMsgEnterRoom(aValue);
				break;

			case 0x72:		
				iRet = ProcessMsgCreateRoomAck(aValue);
				break;
				
			case 0x74:
				iRet = ProcessMsgGetRoomIDAck(aValue);
				break;
				
			case 0x76:		
				iRet = ProcessMsgEnterRoomByIDAck(aValue);
				break;
				
			default:
				break;
		}
		return iRet;
	}

	//进入房间
	private MsgEnterRoom myMsgEnterRoom=new MsgEnterRoom();
	/**
	 * Reuses the single MsgEnterRoom instance, whose expected length is 19. Room ID, seat index
	 * and room type are stored on the business center before the seat list is built on service
	 * slot 5. Only after both steps is (3, 0, 0) posted to mHandle.
	 */
	private int ProcessMsgEnterRoom(byte[] aValue)
	{
		int iRet=0;
		ProtcHeader myProtcHeader = myMsgEnterRoom.Head;
		if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
			iRet=1011;
		
		else
		{
			myMsgEnterRoom.set(aValue, 0);
			Common.getBusinessCenter().setRoomID(myMsgEnterRoom.RoomID);//房间ID
			Common.getBusinessCenter().setSeatIndex(myMsgEnterRoom.stSeatIndex);//座位信息
			Common.getBusinessCenter().setRoomType(myMsgEnterRoom.RoomType);//房间类型
			//创建空位
			Room myRoom = (Room)Common.getBusinessCenter().myServiceArray[5];
			myRoom.createSeatList();
			
			Common.getBusinessCenter().sendMessage(mHandle, 3, 0, 0);
		}
		return iRet;
	}
	
	//新建房间
	private int ProcessMsgCreateRoomAck(byte[] aValue)
	{
		int iRet=0;
		MsgCreateRoomAck myMsgCreateRoomAck=new MsgCreateRoomAck();
		ProtcHeader myProtcHeader = myMsgCreateRoomAck.Head;
		if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
			iRet=1011;
		else
		{
			myMsgCreateRoomAck.set(aValue, 0);
			// Only a nonzero error code is reported, as message 1001 carrying the code. A zero
			// code sends nothing from here.
			if(myMsgCreateRoomAck.stErrorCode != 0)
			{
				Common.getBusinessCenter().sendMessage(3, 1001, myMsgCreateRoomAck.stErrorCode, 0);
			}
		}
		return iRet;
	}
	//根据用户名得到房间ID
	private int ProcessMsgGetRoomIDAck(byte[] aValue)
	{
		int iRet=0;
		MsgGetRoomIDAck myMsgGetRoomIDAck=new MsgGetRoomIDAck();
		ProtcHeader myProtcHeader = myMsgGetRoomIDAck.Head;
		if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
			iRet=1011;
		else
		{
			myMsgGetRoomIDAck.set(aValue, 0);
			// GameID and RoomID travel as the two arguments of message 1002, with no check of
			// their values.
			Common.getBusinessCenter().sendMessage(3, 1002, myMsgGetRoomIDAck.GameID, myMsgGetRoomIDAck.RoomID);
		}
		return iRet;
	}
	//根据房间ID加入房间
	private int ProcessMsgEnterRoomByIDAck(byte[] aValue)
	{
		int iRet=0;
		MsgEnterRoomByIDAck myMsgEnterRoomByIDAck=new MsgEnterRoomByIDAck();
		ProtcHeader myProtcHeader = myMsgEnterRoomByIDAck.Head;
		if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
			iRet=1011;
		else
		{
			myMsgEnterRoomByIDAck.set(aValue, 0);
			if(myMsgEnterRoomByIDAck.stErrorCode != 0)
			{
				// Mirrors the create-room ack: a nonzero code is posted as 1003 and success is
				// silent.
				Common.getBusinessCenter().sendMessage(3, 1003, myMsgEnterRoomByIDAck.stErrorCode, 0);
			}
		}
		return iRet;
	}
	
	private class MsgSearchPlayer extends ProtcBase
	{
		public MsgSearchPlayer()
		{
			super();
			Head.stType=(short)0x6f;
			Head.stLength=8;
		}

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			return bytes;
		}
	}
	
	private class MsgCancelSearch extends ProtcBase
	{
		public MsgCancelSearch()
		{
			super();
			Head.stType=(short)0x70;
			Head.stLength=8;
		}

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			return bytes;
		}
	}
	
	private class MsgCreateRoom extends ProtcBase
	{
		public MsgCreateRoom()
		{
			super();
			Head.stType=(short)0x71;
			Head.stLength=8;
		}

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			return bytes;
		}
	}
	private class MsgCreateRoomAck extends ProtcBase
	{
		public MsgCreateRoomAck()
		{
			super();
			Head.stType=(short)0x72;
			Head.stLength=10;
		}

		public short stErrorCode;

		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			stErrorCode = ConstDef.byteArray2short(aValue, index);
			index += 2;
		}
	}
	private class MsgGetRoomID extends ProtcBase
	{
		public MsgGetRoomID(String UserName)
		{
			super();
			Head.stType=(short)0x73;
			// Field initializers run after super() and before the rest of this body, so UserName
			// is already 17 bytes and the length is 8 + 17 = 25.
			Head.stLength=(short) (8 + this.UserName.length);
			// getBytes uses the platform default charset. For example, "alice" fills 5 bytes and
			// leaves 12 zeros, while a name of 17 or more bytes is cut to 17 with no zero byte
			// left.
			byte[] tempbytes = UserName.getBytes();
			// Copies the encoded bytes, at most 17 of them; unused bytes stay zero.
			System.arraycopy(tempbytes, 0, this.UserName, 0, Math.min(tempbytes.length, this.UserName.length));
		}
		
		public byte[] UserName = new byte[17];

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			// The name occupies bytes 8 to 24 of the 25-byte message.
			System.arraycopy(UserName, 0, bytes, 8, UserName.length);
			return bytes;
		}
	}
	private class MsgGetRoomIDAck extends ProtcBase
	{
		public MsgGetRoomIDAck()
		{
			super();
			Head.stType=(short)0x74;
			Head.stLength=16;
		}

		public int GameID;
		public int RoomID;

		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			GameID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			RoomID = ConstDef.byteArray2int(aValue, index);
			index += 4;
		}
	}
	
	private class MsgEnterRoomByID extends ProtcBase
	{
		public MsgEnterRoomByID(int iID)
		{
			super();
			Head.stType=(short)0x75;
			Head.stLength=12;
			this.iID = iID;
		}
		
		public int iID=0;

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
			Head.stID=Common.getBusinessCenter().getConnectID();
			Head.get(bytes, 0);
			int iOffset=8;
			// The room ID fills bytes 8 to 11, which is why stLength is 12.
			ConstDef.int2byteArray(iID, bytes, iOffset);
			iOffset+=4;
			return bytes;
		}
	}
	private class MsgEnterRoomByIDAck extends ProtcBase
	{
		public MsgEnterRoomByIDAck()
		{
			super();
			Head.stType=(short)0x76;
			Head.stLength=10;
		}

		public short stErrorCode;

		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			stErrorCode = ConstDef.byteArray2short(aValue, index);
			index += 2;
		}
	}
	private class MsgEnterRoom extends ProtcBase
	{
		public MsgEnterRoom()
		{
			super();
			Head.stType=(short)0x77;
			// 19 = 8-byte header + 4 GameID + 4 RoomID + 2 seat index + 1 room type, matching the
			// reads in set.
			Head.stLength=19;
		}

		public int GameID;
		public int RoomID;
		public short stSeatIndex;
		public byte RoomType;
		
		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			GameID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			RoomID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			stSeatIndex = ConstDef.byteArray2short(aValue, index);
			index += 2;
			RoomType = aValue[index];
			index += 1;
		}
	}
	
}
