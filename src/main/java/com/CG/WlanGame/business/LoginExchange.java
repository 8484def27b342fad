/*
 * Runs the proxy handshake. A 0x81 message supplies game ID, room ID, session key, a zero-padded
 * proxy IP and a port. These fields are kept in myMsgProxyConnect, and the IP and port are used to
 * connect to the proxy. sendMsgProxyAllocClient then builds a 0x82 enter-game request from those
 * stored fields plus the player ID and writes it to the proxy. If it runs before any 0x81 arrives,
 * the stored fields are still zero. The 0x83 reply either stores the proxy connect ID or returns
 * its error code. Other message IDs fall through to BusinessNet.
 */
package com.CG.WlanGame.business;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcHeader;
import com.CG.WlanGame.business.base.BusinessNet;
import com.CG.WlanGame.common.Common;

public class LoginExchange extends BusinessNet
{

	public LoginExchange()
	{
		
	}

	private MsgProxyConnect myMsgProxyConnect=new MsgProxyConnect();
	public int sendMsgProxyAllocClient()
	{
		MsgProxyEnterGame obj = new MsgProxyEnterGame();
		obj.GameID=myMsgProxyConnect.GameID;
		obj.RoomID=myMsgProxyConnect.RoomID;
		obj.i64SessionKey=myMsgProxyConnect.i64SessionKey;
		obj.PlayerID=Common.getBusinessCenter().getPlayerID();
		byte[] aValue=obj.getMsg();
		return Common.getBusinessCenter().writeProxy(aValue, 0, aValue.length);
	}

	public int msgProcess(byte[] aValue,int msgID)
	{
		int iRet=0;
		switch (msgID)
		{
			case 0x81:
				iRet=ProcessMsgProxyConnect(aValue);
				break;
			case 0x83:
				iRet=ProcesssgProxyAckEnterGame(aValue);
				break;
			default:
				iRet = super.msgProcess(aValue,msgID);
				break;
		}
		return iRet;
	}
	public void close()
	{
		super.close();
	}
	//连接代理
	private int ProcessMsgProxyConnect(byte[] aValue)
	{
		int iRet=0;
		ProtcHeader myProtcHeader = myMsgProxyConnect.Head;
		if(ConstDef.byteArray2int(aValue, 0) != myProtcHeader.stLength)
			iRet=1011;
		else
		{
			myMsgProxyConnect.set(aValue, 0);
			// The 24 IP bytes are decoded with the default charset and cut at the first zero
			// character.
			String str = new String(myMsgProxyConnect.szProxyIP);
			int k = str.indexOf(0);
			str= str.substring(0, k);
			iRet=Common.getBusinessCenter().connectProxy(str, myMsgProxyConnect.uProxyPort & 0xffff); // the port is unsigned
		}
		return iRet;
	}
	private int ProcesssgProxyAckEnterGame(byte[] aValue)
	{
		int iRet=0;
		MsgProxyAckEnterGame myMsgProxyAckEnterGame=new MsgProxyAckEnterGame();
		ProtcHeader myProtcHeader = myMsgProxyAckEnterGame.Head;
		if(ConstDef.byteArray2int(aValue, 0)!=myProtcHeader.stLength)
			iRet=1011;
		else
		{
			myMsgProxyAckEnterGame.set(aValue, 0);
			// A nonzero error code becomes the method's return value, and (5, 5, 0, 7) is posted.
			// The proxy connect ID is stored only when the code is zero.
			if(myMsgProxyAckEnterGame.stErrorCode!=0)
			{
				iRet=myMsgProxyAckEnterGame.stErrorCode;
				Common.getBusinessCenter().sendMessage(5, 5, 0, 7);
			}
			else
			{
				Common.getBusinessCenter().setProxyConnectID(myMsgProxyAckEnterGame.stProxyCharID);
			}
		}
		return iRet;
	}
	

	private class MsgProxyConnect extends ProtcBase
	{
		public MsgProxyConnect()
		{
			super();
			Head=new ProtcHeader();
			Head.stType=(short)0x81;
			// The 24-byte IP array is created before this body runs, so the length is 8 + 4 + 4 +
			// 8 fixed bytes plus 24 IP bytes plus 2 port bytes, which is 50.
			Head.stLength= (short) (24 + szProxyIP.length + 2);
		}

		public int GameID;
		public int RoomID;
		public long i64SessionKey;
		public byte[] szProxyIP=new byte[24];
		public short uProxyPort;
		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			GameID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			RoomID = ConstDef.byteArray2int(aValue, index);
			index += 4;
			i64SessionKey = ConstDef.byteArray2long(aValue, index);
			index += 8;
			System.arraycopy(aValue, index, szProxyIP, 0, szProxyIP.length);
			index += szProxyIP.length;
			uProxyPort = ConstDef.byteArray2short(aValue, index);
			index += 2;
		}
	}

	private class MsgProxyEnterGame extends ProtcBase
	{
		public MsgProxyEnterGame()
		{
			super();
			Head=new ProtcHeader();
			Head.stType=(short)0x82;
			// 26 = 8-byte header + 4 GameID + 4 RoomID + 8 session key + 2 PlayerID.
			Head.stLength=26;
		}

		public int GameID;
		public int RoomID;
		public short PlayerID;
		public long i64SessionKey;

		public byte[] getMsg()
		{
	 		byte[] bytes = new byte[Head.stLength];
	 		// The header ID is fixed at 0 here, unlike the lobby messages, which take the current
	 		// connect ID.
	 		Head.stID = (short)0;
			Head.get(bytes, 0);
			int iOffset=8;
			ConstDef.int2byteArray(GameID, bytes, iOffset);
			iOffset+=4;
			ConstDef.int2byteArray(RoomID, bytes, iOffset);
			iOffset+=4;
			ConstDef.long2byteArray(i64SessionKey, bytes, iOffset);
			iOffset+=8;
			ConstDef.short2byteArray(PlayerID, bytes, iOffset);
			iOffset+=2;
			return bytes;
		}
	}

	private class MsgProxyAckEnterGame extends ProtcBase
	{
		public MsgProxyAckEnterGame()
		{
			super();
			Head.stType=(short)0x83;
			// 12 = 8-byte header + 2-byte error code + 2-byte proxy connect ID.
			Head.stLength=12;
		}

		public short stErrorCode;
		public short stProxyCharID;
		@Override
		public void set(byte[] aValue, int startIndex)
		{
			Head.set(aValue, startIndex);
			int index = startIndex + 8;
			stErrorCode = ConstDef.byteArray2short(aValue, index);
			index += 2;
			stProxyCharID = ConstDef.byteArray2short(aValue, index);
			index += 2;
		}
	}
}
