/*
 * Reacts to two incoming network message types and sends one reply. Type 137 is parsed into room,
 * play number and ticket, which are stored on the shared BusinessCenter. Type 135 triggers scene
 * loading on that center. TellServerScenseLoadOK writes a header-only type 136 message back
 * through the same center. The inner message classes extend ProtcBase and share the 8-byte
 * ProtcHeader.
 */
package com.CG.WlanGame.business.base;

import android.util.Log;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcHeader;
import com.CG.WlanGame.common.Common;

//业务基类
public class BusinessNet extends Business {
	
	//处理消息
	public int msgProcess(byte[] buffer,int msgType){
		
		// Unknown types fall through and, like the handled ones, return 0.
		switch(msgType)
		{
			case 137:
			{
				//开始同步
				Log.i("MSG_GAME_RUN","recv MSG_GAME_RUN");
				MsgGameRun msg = new MsgGameRun();
				// Parses only when the int decoded at offset 0 equals the expected 29-byte length;
				// a message with any other length value is dropped without a reply.
				if(ConstDef.byteArray2int(buffer, 0) == msg.Head.stLength)
				{
					msg.set(buffer, 0);
					Common.getBusinessCenter().setRoomID(msg.RoomID);
					Common.getBusinessCenter().setPlayNo(String.valueOf(msg.PlayNo));
					Common.getBusinessCenter().setPlayTicket(msg.PlayTicket);
					Common.getBusinessCenter().setDataType(false);
					Common.getBusinessCenter().sendMessage(5,5,0,6);
				}
				break;
			}
			case 135:
			{
				//加载场景
				Common.getBusinessCenter().onLoadGameScense();
				break;
			}
		}
		return 0;
	}
	
	public void TellServerScenseLoadOK()
	{
		MsgGameLoadScenseOK msg = new MsgGameLoadScenseOK();	
		byte[] bs = msg.getMsg();
		Common.getBusinessCenter().write(bs, 0, bs.length);
	}
		
	//协议实体
	private class MsgGameRun extends ProtcBase{
		public int RoomID;
		public int PlayNo;
		public byte[] PlayTicket;
		public int GameID;
		
		MsgGameRun()
		{
			PlayTicket = new byte[9];
			Head = new ProtcHeader();
			Head.stType = 137;
			// Byte layout: header at 0-7, GameID at 8-11, RoomID at 12-15, PlayNo at 16-19 and the
			// 9-byte ticket at 20-28.
			Head.stLength =  8 + 4 + 4 + 4 + 9; //29
		}
		
		@Override
		public void set(byte[] buffer, int index) {
			int length = index;
			//Head
			Head.set(buffer,length);
			length += 8;//Head
			GameID = ConstDef.byteArray2int(buffer, length);
			length += 4;//GameID
			RoomID = ConstDef.byteArray2int(buffer, length);
			length += 4;//RoomID
			PlayNo = ConstDef.byteArray2int(buffer, length);
			length += 4;//PlayNo
			System.arraycopy(buffer, length,PlayTicket, 0,PlayTicket.length);
		}
	}
	
	//协议实体
	private class MsgGameLoadScenseOK extends ProtcBase{
		
		MsgGameLoadScenseOK()
		{
			Head = new ProtcHeader();
			Head.stType = 136;
			Head.stLength =  8; //Head only
		}
		
		byte[] getMsg()
		{
			byte[] buffer = new byte[Head.stLength];
			int length = 0;
			// The connection ID is read when getMsg runs, so the message carries whatever ID the
			// center holds at that moment.
			Head.stID = Common.getBusinessCenter().getConnectID();
			//Head
			Head.get(buffer, length);
			return buffer;
		}
	}
}
