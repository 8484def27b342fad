/*
 * Runs the client's sign-in handshake across a login server and a gate server. login opens the
 * login socket, and Login2Login sends the credentials. msgProcess sends each reply type to a
 * parser. A login reply stores the account ID, session key and VIP flag, closes the login socket
 * and connects to the gate. Login2Gate sends those stored values, so it only works after a
 * successful login reply; the lobby reply stores player identity and sends the enter-game request,
 * whose reply stores game data and posts the result to mHandle. The inner message classes lay out
 * fixed-size packets: an 8-byte header followed by fields at fixed offsets.
 */
package com.CG.WlanGame.business;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcHeader;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

//验证用户相关内容
public class Authorize extends Business
{
	
	/***
	 * 连接登录服务器
	 * 
	 * @return
	 */
	public int login(String ip, int port)
	{
		// 客户端登录
		if (ip == null)
		{
			// A null address returns 4 without touching the socket; otherwise the connect result
			// is returned as is.
			return 4;
		} else
		{
			return Common.getBusinessCenter().myLoginSocket
					.connect(ip, port);
		}
	}
	
	/**
	 * 登录到认证服务器
	 * 
	 * @return
	 */
	public int Login2Login()
	{
		
		// The credentials are read from the business center, so they must be set there before this
		// call.
		String textUserName = Common.getBusinessCenter().getLoginName();
		String textPwd = Common.getBusinessCenter().getLoginPWD();
		
		// ISP and city are always sent as 0 from here.
		MsgLogin login = new MsgLogin(textUserName, textPwd, 0, 0);
		byte[] sendData = login.getMsg();
		return Common.getBusinessCenter().myLoginSocket.write(sendData, 0,
				sendData.length);
	}
	
	@Override
	public int msgProcess(byte[] dataBuffer, int iMessageType)
	{
		// Message types other than 102, 106 and 108 are ignored and return 0.
		int iRet = 0;
		switch (iMessageType)
		{
		case 102: // 登录应答
			iRet = ProcessMsgAckLogin(dataBuffer);
			break;
		case 106: // 进入大厅应答
			iRet = ProcessMsgAckEnterGameWorld(dataBuffer);
			break;
		case 108: // 进入游戏应答
			iRet = ProcessMsgAckEnterGame(dataBuffer);
			break;
		default:
			break;
		}
		return iRet;
	}
	
	/**
	 * 登录到游戏服务器
	 * 
	 * @return
	 */
	public int Login2Gate()
	{
		MsgEnterGameWorld enterWorld = new MsgEnterGameWorld();
		
		// These values come from the login reply; before it, whatever the business center holds is
		// sent.
		enterWorld.dwAccountID = Common.getBusinessCenter().getAccountID();
		enterWorld.i64SessionKey = Common.getBusinessCenter().getSessionKey();
		
		byte[] packetBytes = enterWorld.getMsg();
		return Common.getBusinessCenter().myGateSocket.write(packetBytes, 0,
				packetBytes.length);
	}
	
	// ///////////////////////////////////////////////////////////////////////////////
	// 解析对应的消息
	private int ProcessMsgAckLogin(byte[] dataBuffer)
	{
		int iRet = 0;
		MsgAckLogin ack = new MsgAckLogin();
		
		ProtcHeader head = ack.Head;
		// The do/while(false) lets each failed check break straight to the single return.
		do
		{
			// The int at offset 0 must equal the fixed length this reply type declares; on a
			// mismatch the method returns 1011 without parsing.
			if (ConstDef.byteArray2int(dataBuffer, 0) != head.stLength)
			{
				iRet = 1011;
				break;
			}
			ack.set(dataBuffer, 0);
			if (ack.stErrorCode != 0)
			{
				iRet = ack.stErrorCode;
				// A server error code is returned and also posted to mHandle; the success path
				// posts nothing here.
				Common.getBusinessCenter()
						.sendMessage(mHandle, 1, iRet, 0);
				break;
			}
			// 取得自己的ID号
			Common.getBusinessCenter().setAccountID(ack.dwAccountID);
			// 将会话的 Key  记录下来
			Common.getBusinessCenter().setSessionKey(ack.i64SessionKey);
			Common.getBusinessCenter().setVIP(ack.isVIP);
			// The gate IP arrives as a zero-padded 24-byte field, so only the text before the
			// first zero byte is kept.
			String szIP = new String(ack.szGateIP);
			// 去除\0
			szIP = szIP.substring(0, szIP.indexOf(0));
			// The port is read as a signed short, so ports above 32767 come back negative; masking
			// restores them, e.g. -1 becomes 65535, while 8080 is unchanged.
			int tcpPort = ack.uGatePort & 0xffff; // the port is unsigned
			// 关闭登录服务器连接
			Common.getBusinessCenter().closeLoginSocket();
			// 连接游戏服务器。
			iRet = Common.getBusinessCenter().connectGameServer(szIP, tcpPort);
		} while (false);
		return iRet;
	}
	
	private int ProcessMsgAckEnterGameWorld(byte[] dataBuffer)
	{
		int iRet = 0;
		MsgAckEnterGameWorld ack = new MsgAckEnterGameWorld();
		
		ProtcHeader head = ack.Head;
		do
		{
			if (ConstDef.byteArray2int(dataBuffer, 0) != head.stLength)
			{
				iRet = 1011;
				break;
			}
			ack.set(dataBuffer, 0);
			// 没有通过验证，提前结束。
			if (-1 == head.stID)
			{
				// A header ID of -1 marks a rejected entry, and the method returns 1013 before any
				// state is stored.
				iRet = 1013;
				break;
			}
			// The header ID becomes the connect ID that MsgEnterGame.getMsg later puts into its
			// own header.
			Common.getBusinessCenter().setConnectID(head.stID);
			// 在大厅中的玩家编号（PlayerID）
			Common.getBusinessCenter().setPlayerID(ack.stPlayerID);
			// 用户账号
			Common.getBusinessCenter().setPlayerAccount(ack.szAccount);
			/***
			 * 进入游戏，这个话，与游戏的GameID 有关，
			 */
			iRet = enterGame();
		} while (false);
		return iRet;
		
	}
	
	public int ProcessMsgAckEnterGame(byte[] dataBuffer)
	{
		int iRet = 0;
		MsgAckEnterGame ack = new MsgAckEnterGame();
		ProtcHeader head = ack.Head;
		do
		{
			if (ConstDef.byteArray2int(dataBuffer, 0) != head.stLength)
			{
				iRet = 1011;
				break;
			}
			ack.set(dataBuffer, 0);
			// A nonzero error code is both the return value and the value posted to mHandle below.
			if ((iRet = ack.stErrorCode) != 0)
			{
				// 进入游戏服务器有错，error on entering budo.
				break;
			}
			Common.getBusinessCenter().setOnlineCount(ack.stOnlineCount);
			Common.getBusinessCenter().setSeats(ack.stSeatCount);
			// 服务器下发当前游戏名称
			String gameName = ConstDef.byteArray2String(ack.GameName,
					"GBK");
			Common.getBusinessCenter().setGameName(gameName);
			// On success, the result comes from running service slot 2.
			iRet = Common.getBusinessCenter().myServiceArray[2].run();
		} while (false);
		// This post runs on every path, including the 1011 length mismatch, so the handler always
		// gets an outcome.
		Common.getBusinessCenter().sendMessage(mHandle, 1, iRet, 0);
		return iRet;
	}
	
	private int enterGame()
	{
		MsgEnterGame msgAckEnter = new MsgEnterGame();
		
		byte[] packetBytes = msgAckEnter.getMsg();
		// This request goes through the business center's own write, not through a named socket.
		return Common.getBusinessCenter().write(packetBytes, 0,
				packetBytes.length);
	}
	
	// //////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 进入游戏
	 */
	private class MsgEnterGame extends ProtcBase
	{
		// 游戏编码 4
		private int GameID = 0;
		// 当前客户端版本 4*4
		private int dwGameVerSion[] = new int[4];
		
		public MsgEnterGame()
		{
			// 进入游戏
			Head.stType = 107;
			// 8 header + 4 GameID + 16 version bytes = 28.
			Head.stLength = (short) (8 + 4 // GameID大小
					+ (4 * dwGameVerSion.length)); // 客户端版本号
			// 游戏编码
			GameID = Common.getBusinessCenter().getGameID();
			
			int len = dwGameVerSion.length;
			for (int i = 0; i < dwGameVerSion.length; i++)
			{
				dwGameVerSion[i] = 0;
			}
			String csSrdVer = Common.getBusinessCenter().getGameVersion();
			
			// A version such as "2.1.3" fills {2,1,3,0}. Parts past the fourth are ignored, and a
			// part that is not a number throws NumberFormatException.
			String[] strArray = csSrdVer.split("\\.");
			for (int i = 0; i < strArray.length && i < len; i++)
			{
				
				dwGameVerSion[i] = Integer.parseInt(strArray[i]);
			}
		}
		
		public byte[] getMsg()
		{
			byte[] data = new byte[Head.stLength];
			// The ID is read when the message is built for sending, so it reflects the connect ID
			// stored by the lobby reply.
			Head.stID = Common.getBusinessCenter().getConnectID();
			Head.get(data, 0);
			int pos = 8;
			
			ConstDef.int2byteArray(GameID, data, pos);
			pos += 4;
			
			for (int i = 0; i < dwGameVerSion.length; i++)
			{
				ConstDef.int2byteArray(dwGameVerSion[i], data, pos);
				pos += 4;
			}
			return data;
		}
	}
	
	/***
	 * 进入游戏的应答
	 * 
	 */
	private class MsgAckEnterGame extends ProtcBase
	{
		// 错误码 2
		public short stErrorCode;
		// 游戏编码 4
		public int GameID;
		// 当前在线玩家总数 2
		public short stOnlineCount;
		// 当前游戏桌子座位总数 2
		public short stSeatCount;
		// 游戏名称 50
		public byte GameName[] = new byte[50];
		// 是否快速游戏.1
		private byte isFast;
		// 是否是PK场 .1
		private byte isPK;
		
		public MsgAckEnterGame()
		{
			Head.stType = 108;
			// 8+2+4+2+2+50+1+1 = 70 bytes.
			Head.stLength = (short) (8 + 2 + 4 + 2 + 2
					+ GameName.length + 1 + 1);
		}
		
		@Override
		public void set(byte[] dataBuff, int pos)
		{
			Head.set(dataBuff, pos);
			pos += 8;
			stErrorCode = ConstDef.byteArray2short(dataBuff, pos);
			pos += 2;
			GameID = ConstDef.byteArray2int(dataBuff, pos);
			pos += 4;
			stOnlineCount = ConstDef.byteArray2short(dataBuff, pos);
			pos += 2;
			stSeatCount = ConstDef.byteArray2short(dataBuff, pos);
			pos += 2;
			// The name bytes are copied raw; the caller decodes them as GBK.
			System.arraycopy(dataBuff, pos, GameName, 0, GameName.length);
			pos += GameName.length;
			// 是否快速游戏.1
			isFast = dataBuff[pos++];
			// 是否是PK场 .1
			isPK = dataBuff[pos++];
			
		}
	}
	
	// 客户端登录请求
	private class MsgLogin extends ProtcBase
	{
		// 登录账号
		public byte[] UserID = new byte[17];
		// 登陆密码
		public byte[] UserPasswd = new byte[256];
		// 登陆设备, 2-ANDROID
		public short stPhoneType = 2;
		// SDK版本号
		public int[] dwSDKVerSion = new int[4];
		// ISP ID 运营商ID
		public int iISP = 0;
		// 城市编码
		public int iCITY = 0;
		
		public MsgLogin(String username, String userpwd, int iISP, int iCITY)
		{
			
			Head.stType = 101;
			// 8+17+256+2+16+8 = 307 bytes.
			Head.stLength = (short) (8
					+ this.UserID.length
					+ this.UserPasswd.length
					+ 2
					+ (4 * dwSDKVerSion.length) + (4 * 2));
			// 用户名称
			byte[] nameBytes = username.getBytes();
			// The username is cut to 17 bytes and the rest stays zero. getBytes uses the platform
			// default charset.
			System.arraycopy(nameBytes, 0, UserID, 0,
					Math.min(nameBytes.length, UserID.length));
			// 用户密码
			System.arraycopy(userpwd.getBytes(), 0, UserPasswd, 0,
					userpwd.length());
			// SDK版本号
			
			int len = dwSDKVerSion.length;
			// The SDK version is fixed and yields {1,0,0,1}.
			String csSrdVer = "1.0.0.1";
			
			String[] strArray = csSrdVer.split("\\.");
			for (int i = 0; i < strArray.length && i < len; i++)
			{
				dwSDKVerSion[i] = Integer.parseInt(strArray[i]);
			}
			this.iISP = iISP;
			this.iCITY = iCITY;
		}
		
		public byte[] getMsg()
		{
			// The header goes at offset 0 and the fields start at 8, in the order of stLength's
			// sum.
			byte[] data = new byte[Head.stLength];
			
			Head.get(data, 0);
			int pos = 8;
			
			System.arraycopy(UserID, 0, data, pos, UserID.length);
			pos += UserID.length;
			
			System.arraycopy(UserPasswd, 0, data, pos, UserPasswd.length);
			pos += UserPasswd.length;
			
			ConstDef.short2byteArray(stPhoneType, data, pos);
			pos += 2;
			
			for (int i = 0; i < dwSDKVerSion.length; i++)
			{
				ConstDef.int2byteArray(dwSDKVerSion[i], data, pos);
				pos += 4;
			}
			
			ConstDef.int2byteArray(iISP, data, pos);
			pos += 4;
			ConstDef.int2byteArray(iCITY, data, pos);
			pos += 4;
			return data;
		}
	}
	
	// 返回登录信息
	private class MsgAckLogin extends ProtcBase
	{
		// 错误代码
		public short stErrorCode = (short) 0x01; // 2
		// 账号 ID 4
		public int dwAccountID = 0;
		// 是否 VIP 用户 1
		public byte isVIP = 0;
		// 会话 Key 8
		public long i64SessionKey = 0;
		// 网关 IP 地址 24
		public byte szGateIP[] = new byte[24];
		// TCP 的监听端口号 2
		public short uGatePort;
		
		public MsgAckLogin()
		{
			Head.stType = 102;
			// 8+2+4+1+8+24+2 = 49 bytes.
			Head.stLength = (short) (8 + 2 + 4 + 1 + 8 + 24 + 2);
		}
		
		@Override
		public void set(byte[] dataBuff, int pos)
		{
			Head.set(dataBuff, pos);
			pos += 8;
			stErrorCode = ConstDef.byteArray2short(dataBuff, pos);
			pos += 2;
			dwAccountID = ConstDef.byteArray2int(dataBuff, pos);
			pos += 4;
			isVIP = dataBuff[pos++];
			i64SessionKey = ConstDef.byteArray2long(dataBuff, pos);
			pos += 8;
			System.arraycopy(dataBuff, pos, szGateIP, 0, szGateIP.length);
			pos += szGateIP.length;
			// The port is stored signed; ProcessMsgAckLogin masks it to an unsigned value.
			uGatePort = ConstDef.byteArray2short(dataBuff, pos);
		}
	}
	
	// 用户在大厅服务器的标识
	private class MsgAckEnterGameWorld extends ProtcBase
	{
		// 账号
		public byte[] szAccount = new byte[17];
		// 玩家编号
		// Player ID in world
		public short stPlayerID;
		
		public MsgAckEnterGameWorld()
		{
			Head.stType = 106;
			// 8 + 17 account bytes + 2 = 27 bytes.
			Head.stLength = (short) (8 + szAccount.length + 2);
		}
		
		@Override
		public void set(byte[] dataBuff, int pos)
		{
			Head.set(dataBuff, pos);
			pos += 8;
			System.arraycopy(dataBuff, pos, szAccount, 0, szAccount.length);
			pos += szAccount.length;
			stPlayerID = ConstDef.byteArray2short(dataBuff, pos);
		}
	}
	
	/***
	 * 进入游戏大厅请求
	 * 
	 */
	
	private class MsgEnterGameWorld extends ProtcBase
	{
		// 账号的唯一编号 4
		public int dwAccountID;
		// 此Key 是服务器端产生，在登陆时返回给客户端 8
		public long i64SessionKey;
		
		public MsgEnterGameWorld()
		{
			Head.stType = 105;
			// 8 header + 4 account ID + 8 session key = 20 bytes.
			Head.stLength = (short) (8 + 4 + 8);
		}
		
		public byte[] getMsg()
		{
			byte[] data = new byte[Head.stLength];
			Head.get(data, 0);
			int pos = 8;
			
			ConstDef.int2byteArray(dwAccountID, data, pos);
			pos += 4;
			// The session key fills bytes 12 to 19, the end of the 20-byte buffer.
			ConstDef.long2byteArray(i64SessionKey, data, pos);
			
			return data;
		}
	}
}
