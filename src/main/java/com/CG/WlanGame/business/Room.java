/*
 * Tracks up to two seats of a game room and exchanges room messages with the server through the
 * business center. Outgoing requests (ready, cancel, leave and game result) are built by the inner
 * message classes, each writing an 8-byte header through Head.get followed by its fields. Local
 * seat state changes only when the write returns 0. Incoming messages reach msgProcess by type;
 * each is length-checked, decoded by set into a reused message object, applied to the seat list
 * and reported through sendMessage on mHandle. createSeatList must run before any seat accessor,
 * because the slots stay null until then.
 */
package com.CG.WlanGame.business;

import android.util.Log;

import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.ProtcBase;
import com.CG.WlanGame.Net.ProtcPlayerInfo;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

public class Room extends Business {

	/**
	 * After the 8-byte header the decoder reads game ID, room ID, enter flag, seat index, player
	 * ID, ready flag and delay, 26 bytes in all. info.set reads whatever follows.
	 */
	private class MsgRoomChange extends ProtcBase {
		public int GameID;
		public int RoomID;
		public byte IsEnter;
		public short stSeatIndex;
		public short stID;
		public boolean isReady;
		public int iNetDelay;
		public ProtcPlayerInfo info;

		public MsgRoomChange() {
			info = new ProtcPlayerInfo();
			Head.stType = 120;
			Head.stLength = 49;
		}

		@Override
		public void set(byte[] buf, int nOff) {
			int nowPos = nOff;
			Head.set(buf, nowPos);
			nowPos += 8;
			GameID = (ConstDef.byteArray2int(buf, nowPos));
			nowPos += 4;
			RoomID = (ConstDef.byteArray2int(buf, nowPos));
			nowPos += 4;
			IsEnter = buf[nowPos];
			nowPos += 1;
			stSeatIndex = ConstDef.byteArray2short(buf, nowPos);
			nowPos += 2;
			stID = ConstDef.byteArray2short(buf, nowPos);
			nowPos += 2;
			isReady = ConstDef.byte2boolean(buf[nowPos]);
			nowPos += 1;
			iNetDelay = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			info.set(buf, nowPos);
		}
	}

	/**
	 * Builds a 9-byte request, the header followed by one ready flag. Head.stID is stamped with
	 * the connection ID each time the request is built.
	 */
	private class MsgReadyPlay extends ProtcBase {
		public boolean bIsReady;

		public MsgReadyPlay() {
			bIsReady = true;
			Head.stType = 122;
			Head.stLength = 9;
		}

		public byte[] getMsg() {
			byte[] buf = new byte[Head.stLength];
			Head.stID = (Common.getBusinessCenter().getConnectID());
			Head.get(buf, 0);
			int nowPos = 8;
			buf[nowPos] = ConstDef.boolean2byte(bIsReady);

			return buf;
		}
	}

	/**
	 * Decodes a 19-byte notice: header, game ID, room ID, a 2-byte player ID and a 1-byte ready
	 * flag.
	 */
	private class MsgPlayerReady extends ProtcBase {
		public int GameID;
		public int RoomID;
		public short stID;
		public boolean bIsReady;

		public MsgPlayerReady() {
			Head.stType = 123;
			Head.stLength = 19;
		}

		@Override
		public void set(byte[] buf, int nOff) {
			int nowPos = nOff;
			Head.set(buf, nowPos);
			nowPos += 8;
			GameID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			RoomID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			stID = ConstDef.byteArray2short(buf, nowPos);
			nowPos += 2;
			bIsReady = ConstDef.byte2boolean(buf[nowPos]);
		}
	}

	private class MsgLeaveRoom extends ProtcBase {
		public byte IsResearch;

		public MsgLeaveRoom() {
			Head.stType = 121;
			Head.stLength = 9;
		}

		public byte[] getMsg() {
			byte[] buf = new byte[Head.stLength];
			Head.stID = (Common.getBusinessCenter().getConnectID());
			Head.get(buf, 0);
			int nowPos = 8;
			buf[nowPos] = IsResearch;

			return buf;
		}
	}

	/**
	 * The 14 bytes are 8 of header, 1 win flag, 4 of score and 1 level byte.
	 */
	private class MsgGameResult extends ProtcBase {
		public byte isWin;
		public int iScores;
		public byte bLevel;

		public MsgGameResult() {
			Head.stType = 126;
			Head.stLength = 14;
		}

		public byte[] getMsg() {
			byte[] buf = new byte[Head.stLength];
			Head.stID = (Common.getBusinessCenter().getConnectID());
			Head.get(buf, 0);
			int nowPos = 8;
			buf[nowPos] = isWin;
			nowPos += 1;
			ConstDef.int2byteArray(iScores, buf, nowPos);
			nowPos += 4;
			buf[nowPos] = bLevel;

			return buf;
		}
	}

	/**
	 * Decodes 17 bytes: header, game ID, room ID and one reason byte.
	 */
	private class MsgGameStop extends ProtcBase {
		public int GameID;
		public int RoomID;
		public byte bReason;

		public MsgGameStop() {
			Head.stType = 125;
			Head.stLength = 17;
		}

		@Override
		public void set(byte[] buf, int nOff) {
			int nowPos = nOff;
			Head.set(buf, nowPos);
			nowPos += 8;
			GameID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			RoomID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			bReason = buf[nowPos];
		}
	}

	private class MsgGameStart extends ProtcBase {
		public int GameID;
		public int RoomID;

		public MsgGameStart() {
			Head.stType = 124;
			Head.stLength = 16;
		}

		@Override
		public void set(byte[] buf, int nOff) {
			int nowPos = nOff;
			Head.set(buf, nowPos);
			nowPos += 8;
			GameID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
			RoomID = ConstDef.byteArray2int(buf, nowPos);
			nowPos += 4;
		}
	}

	/**
	 * A seat is free while isEmpty is true. clear returns a seat to that state and keeps the same
	 * info object.
	 */
	class GameSeat {
		public short PlayerID;
		public boolean isReady;
		public boolean isEmpty;
		public ProtcPlayerInfo info;
		public int iNetDelay;

		public GameSeat() {
			isReady = false;
			isEmpty = true;
			info = new ProtcPlayerInfo();
			iNetDelay = 0;
		}

		public void clear() {
			PlayerID = 0;
			isReady = false;
			isEmpty = true;
			iNetDelay = 0;
			info.clear();
		}
	}

	/**
	 * Only two slots exist, which is why createSeatList cuts any larger seat count to 2.
	 */
	private GameSeat[] myGameSeatList = new GameSeat[2];
	private short mySeatCount = 0;
	private MsgGameResult myMsgGameResult = new MsgGameResult();
	private MsgRoomChange myMsgRoomChange = new MsgRoomChange();
	private MsgPlayerReady myMsgPlayerReady = new MsgPlayerReady();
	private MsgGameStart myMsgGameStart = new MsgGameStart();
	private MsgGameStop myMsgGameStop = new MsgGameStop();

	@Override
	public int run() {
		return readyPlay(false);
	}

	/**
	 * On a successful write, the seat whose PlayerID matches the local player ID takes the new
	 * ready flag. Nothing changes if the write fails.
	 */
	private int readyPlay(boolean isReady) {
		int ret = 0;
		MsgReadyPlay myMsgReadyPlay = new MsgReadyPlay();
		myMsgReadyPlay.bIsReady = isReady;
		byte[] buf = myMsgReadyPlay.getMsg();
		ret = Common.getBusinessCenter().write(buf, 0, buf.length);
		if (ret == 0) {
			setSeat(myMsgReadyPlay.bIsReady);
			PrintSeatInfo("[ Room ] send \"MsgReadyPlay\"");
		}
		return ret;
	}

	/**
	 * Clears every seat locally, but only after a successful write. IsResearch is sent as its
	 * default of 0.
	 */
	public int leaveRoom() {
		int ret = 0;
		Log.e("fba", "call leaveRoom");
		MsgLeaveRoom myMsgLeaveRoom = new MsgLeaveRoom();
		byte[] buf = myMsgLeaveRoom.getMsg();
		ret = Common.getBusinessCenter().write(buf, 0, buf.length);
		if (ret == 0) {
			freeAllSeat();
		}
		return ret;
	}

	public void ready() {
		readyPlay(true);
	}

	public void cancelReady() {
		readyPlay(false);
	}

	/**
	 * iWin and iLevel are cast to byte, so only their low 8 bits are sent; for example, 300
	 * becomes 44.
	 */
	public int sendGameResult(int iWin, int iScores, int iLevel) {
		int ret = 0;
		myMsgGameResult.isWin = (byte) iWin;
		myMsgGameResult.bLevel = (byte) iLevel;
		myMsgGameResult.iScores = iScores;
		byte[] buf = myMsgGameResult.getMsg();
		ret = Common.getBusinessCenter().write(buf, 0, buf.length);
		if (ret == 0) {
			return 0;
		} else {
			return ret;
		}
	}

	/**
	 * Fills the local player's own seat from the business center. Other seats stay empty until
	 * room-change notices arrive, and slots at or above mySeatCount are left null.
	 */
	public void createSeatList() {
		mySeatCount = Common.getBusinessCenter().getSeats();
		if (mySeatCount > 2) {
			mySeatCount = 2;
		}
		for (short i = 0; i < mySeatCount; i++) {
			myGameSeatList[i] = new GameSeat();
		}
		short seatIndex = Common.getBusinessCenter().getSeatIndex();
		if (seatIndex >= 0 && seatIndex < mySeatCount) {
			BusinessCenter.PlayerInfo myPlayerInfo = Common.getBusinessCenter().myPlayerInfo;
			Common.getBusinessCenter().getPlayerAccount(myGameSeatList[seatIndex].info.szCharacterName);
			((ProtcPlayerInfo) (myGameSeatList[seatIndex].info)).dwAccountID = myPlayerInfo.dwAccountID;
			myGameSeatList[seatIndex].PlayerID = Common.getBusinessCenter().getPlayerID();
			myGameSeatList[seatIndex].isEmpty = false;
		}
	}

	/**
	 * Returns mySeatCount when no seat matches, for example 2 with two seats, so callers must
	 * check the result before using it as an index.
	 */
	public short getSeatIndexByPlayerID(short stID) {
		short i = 0;
		for (i = 0; i < mySeatCount; i++) {
			if (myGameSeatList[i].PlayerID == stID) {
				break;
			}
		}
		return i;
	}

	public short getPlayerIDBySeatIndex(short index) {
		return myGameSeatList[index].PlayerID;
	}

	public int getPlayerAccountIDBySeatIndex(short index) {
		return ((ProtcPlayerInfo) myGameSeatList[index].info).dwAccountID;
	}

	public ProtcPlayerInfo getPlayAccountBySeatIndex(short index) {
		return myGameSeatList[index].info;
	}

	public boolean getSeatEmpty(short index) {
		return myGameSeatList[index].isEmpty;
	}

	/**
	 * Returns false when the slot was never created. An index outside 0..1 still throws.
	 */
	public boolean getSeatReady(short index) {
		boolean b = false;
		try {
			b = myGameSeatList[index].isReady;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return b;
	}

	public int getSeatDelay(short index) {
		int i = 0;
		try {
			i = myGameSeatList[index].iNetDelay;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return i;
	}

	public String getPlayerAccountByIndex(short index) {
		return ConstDef.byteArray2String(myGameSeatList[index].info.szCharacterName, "GBK");
	}

	private void PrintSeatInfo(String reason) {
	}

	/**
	 * Ignores notices for another game or room. An IsEnter of 0 frees the seat held by stID; any
	 * other value fills the seat at stSeatIndex.
	 */
	private void setSeat(MsgRoomChange msg) {
		if (msg.GameID == Common.getBusinessCenter().getGameID() && msg.RoomID == Common.getBusinessCenter().getRoomID()) {
			if (msg.IsEnter == 0) {
				freeSeat(msg.stID);
			} else {

				setSeat(msg.stSeatIndex, msg);
			}
		}
	}

	private void setSeat(MsgPlayerReady msg) {
		if (msg.GameID == Common.getBusinessCenter().getGameID() && msg.RoomID == Common.getBusinessCenter().getRoomID()) {
			setSeat(msg.stID, msg.bIsReady);
		}
	}

	private void setSeat(short stID, boolean isReady) {
		for (short i = 0; i < mySeatCount; i++) {
			if (myGameSeatList[i].PlayerID == stID) {
				myGameSeatList[i].isReady = isReady;
				break;
			}
		}
	}

	/**
	 * A seat index outside 0..mySeatCount-1 is ignored without any report.
	 */
	private void setSeat(short stSeatIndex, MsgRoomChange msg) {
		if (stSeatIndex >= 0 && stSeatIndex < mySeatCount) {
			myGameSeatList[stSeatIndex].PlayerID = msg.stID;
			myGameSeatList[stSeatIndex].info.set(msg.info);
			myGameSeatList[stSeatIndex].isEmpty = false;
			myGameSeatList[stSeatIndex].isReady = msg.isReady;
			myGameSeatList[stSeatIndex].iNetDelay = msg.iNetDelay;
		}
	}

	private void setSeat(boolean isReady) {
		setSeat(Common.getBusinessCenter().getPlayerID(), isReady);
	}

	private void freeAllSeat() {
		for (short i = 0; i < mySeatCount; i++) {
			myGameSeatList[i].clear();
		}
	}

	private void freeSeat(short stID) {
		for (short i = 0; i < mySeatCount; i++) {
			if (myGameSeatList[i].PlayerID == stID) {
				myGameSeatList[i].clear();
				break;
			}
		}
	}

	/**
	 * The first 4 bytes of msg must equal the expected total length of the message type. On a
	 * mismatch the method returns 1011 and leaves the state unchanged. Types not listed return 0
	 * and are ignored.
	 */
	@Override
	public int msgProcess(byte[] msg, int msgType) {
		int ret = 0;
		switch (msgType) {
		case 124:
			if (ConstDef.byteArray2int(msg, 0) == myMsgGameStart.Head.stLength) {
				myMsgGameStart.set(msg, 0);
				Common.getBusinessCenter().sendMessage(mHandle, 5, 0, 4);
			} else {
				ret = 1011;
			}
			break;
		case 120:
			if (ConstDef.byteArray2int(msg, 0) == myMsgRoomChange.Head.stLength) {
				myMsgRoomChange.set(msg, 0);
				setSeat(myMsgRoomChange);
				PrintSeatInfo("R-UserEnterOrLeave");
				Common.getBusinessCenter().sendMessage(mHandle, 5, 0, 1);
			} else {
				ret = 1011;
			}
			break;
		case 123:
			if (ConstDef.byteArray2int(msg, 0) == myMsgPlayerReady.Head.stLength) {
				myMsgPlayerReady.set(msg, 0);
				setSeat(myMsgPlayerReady);
				PrintSeatInfo("R-OK");
				Common.getBusinessCenter().sendMessage(mHandle, 5, 0, 2);
			} else {
				ret = 1011;
			}
			break;
		case 125:
			if (ConstDef.byteArray2int(msg, 0) == myMsgGameStop.Head.stLength) {
				myMsgGameStop.set(msg, 0);
				// Disconnects the socket and closes the game before posting events. A reason of 2
				// posts one extra event ahead of the common one.
				Common.getBusinessCenter().socketDisconnect(3);
				Common.getBusinessCenter().closeGame();
				if (myMsgGameStop.bReason == 2) {
					Common.getBusinessCenter().sendMessage(mHandle, 5, 0, 9);
				}
				Common.getBusinessCenter().sendMessage(mHandle, 5, 0, 5);
			} else {
				ret = 1011;
			}
			break;
		}
		return ret;
	}

}
