/*
 * Acts as the central hub of the game client: it owns the local player's account and room state,
 * three TCP connections (login, gate and proxy) and a fixed array of business objects, and most
 * public methods forward to the business object in a known array slot. Incoming messages reach
 * ProcessMsg, which looks up the handler by operation code in a sparse map filled once at
 * construction. Game data is read, sent and parsed by the Package object in slot 7, and reads only
 * go ahead while a proxy socket exists. Teardown runs in a fixed order: close the game, clear and
 * close each business, close the sockets, then notify the host and drop its callback. Connection
 * errors are typed 1, 2 and 3 for login, gate and proxy, and they either close sockets and post a
 * message to the platform handler or fire a one-shot disconnect callback on a new thread.
 */
package com.CG.WlanGame.business;

import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;

import com.CG.WlanGame.Activity.GameHallActivity;
import com.CG.WlanGame.Activity.MainActivity;
import com.CG.WlanGame.Activity.RoomActivity;
import com.CG.WlanGame.Const.ConstDef;
import com.CG.WlanGame.Net.MyTCP;
import com.CG.WlanGame.Net.ProtcPlayerInfo;
import com.CG.WlanGame.WlanGameCallBack;
import com.CG.WlanGame.business.base.Business;
import com.CG.WlanGame.common.Common;

public class BusinessCenter {

	/**
	 * Host callback. GameInit sets it and exitSDK sets it back to null, so onGameRun and the scene
	 * threads skip any callback after exit.
	 */
	private WlanGameCallBack mSDKCallBack = null;//回调接口

	public Handler pubHandler = null;//平台消息处理
	/**
	 * Keeps CallGameDisconnect from firing onDisconnect more than once; GameInit and
	 * onLoadGameScense set it back to false.
	 */
	private boolean bGameDisconnectCall = false;//游戏掉线回调标志
    /**
     * Each socket is created on first use by its connect method and set back to null by its close
     * method; getConnectState counts a non-null proxy socket as connected.
     */
    public MyTCP myLoginSocket = null;//登录连接对象
    public MyTCP myGateSocket = null;//登录-游戏连接对象
    public MyTCP myProxySocket = null;//游戏连接对象
    
	/**
	 * setDataType sets this to the inverse of its argument and closeGame clears it; while it is
	 * true, NetworkTimeout posts no platform message for a proxy timeout.
	 */
	public boolean isPlayingGame=false;//游戏运行中
	/**
	 * Lets only the first call to quickStart or enterHall start an activity; GameInit and exitSDK
	 * reset it.
	 */
	private boolean haveEnter=false;//已经进入

	/**
	 * 是否为快速进入
	 */
	public boolean isQuickEnter=false;

	/**
	 * 游戏账号信息
	 * @column GameID				游戏ID
	 * @column LoginName			登陆名
	 * @column LoginPWD				登陆密码
	 * @column GameName				游戏名
	 * @column bRoomType			房间类型
	 * @column RoomID				房间号
	 * @column dwAccountID			账户ID
	 * @column i64SessionKey		登录session
	 * @column ConnectID			登录连接ID
	 * @column PlayerID				登录角色ID
	 * @column stOnlineCount		在线人数
	 * @column stSeatCount			座位个数
	 * @column stSeatIndex			座位号
	 * @column isVIP				是否VIP
	 * @column ProxyConnectID		分配代理连接ID
	 * @column ping					分配代理网络状况
	 */
	class PlayerInfo extends ProtcPlayerInfo {
		public int		GameID;
		public String	LoginName;
		public String	LoginPWD;
		public String	GameName;
		public int		dwAccountID;
		public long		i64SessionKey;
		public short	ConnectID;
		public short	PlayerID;
		public short	stOnlineCount;
		public short	stSeatCount;
		public short	stSeatIndex;
		public int		RoomID;
		public short	ProxyConnectID;
		public int		ping;
		public byte    isVIP;
		public byte    bRoomType;//房间类型
		/**
		 * Calling clear here makes a new record start from the same values as a reset one.
		 */
		public PlayerInfo() {
			clear();
		}
		/**
		 * After the base reset, this zeroes the session, room, seat and connection fields and
		 * nulls the login name and password; GameID and GameName are not touched, so they survive
		 * a clear.
		 */
		@Override
		public void clear(){
			super.clear();
			this.dwAccountID	= 0;
			this.i64SessionKey	= 0;
			this.ConnectID		= 0;
			this.PlayerID		= 0;
			this.stOnlineCount	= 0;
			this.stSeatCount	= 0;
			this.stSeatIndex	= 0;
			this.RoomID			= 0;
			this.ProxyConnectID	= 0;
			this.ping			= 0;
			this.isVIP		    = 0;
			this.bRoomType		= 0;
			
			this.LoginName		= null;
			this.LoginPWD		= null;
		}
	}
	
    /**
     * Single record for the local player, shared by all the setters and getters below and passed
     * to the host in onGameRun and the scene thread.
     */
    public PlayerInfo myPlayerInfo = new PlayerInfo();//游戏账号信息

    /**
     * Proxy线程消息分发
     */
    public SparseArray<Business> mySparseArray = new SparseArray<Business>();
    /**
     * 消息索引
     * 0 - 		查询区列表
     * 1 - 		授权校验
     * 2 - 		心跳协议
     * 3 - 		游戏大厅
     * 4 - 		未使用
     * 5 - 		房间
     * 6 - 		登录代理服务器
     * 7 - 		消息解析
     */
    public Business myServiceArray[] = new Business[8];//游戏业务对象

    //游戏业务对象-初始化
    public BusinessCenter() {
		// Filling the array here means every slot cast by the methods below exists from
		// construction on, except slot 4, which stays null.
		initService();
	}

    /**
     * 接收数据包(阻塞模式)
     * @param pack		存放缓冲区
     * @param iRecvLen	数据长度
     * @return			-1为异常
     */
    public int ReadGameData(byte [] pack, int iRecvLen){
    	int nRet;
    	// Only the proxy socket counts here; without it the read returns -1 and Package is not
    	// called.
    	if (!getConnectState()){
    		nRet = -1;
    		Common.LogDebug("错误 - Read len=-1");
    	}else{
			Package pakObj = (Package)myServiceArray[7];
			nRet = pakObj.BlockReadMsg(pack, 0, iRecvLen);
    	}
        return nRet;
    }
    
    /**
     * 接收数据包(阻塞模式)
     * @param pack		存放缓冲区
     * @param iRecvLen	数据长度
     * @return			-1为异常
     */
    public int ReadGameData(byte [] pack, int iRecvLen, int iTimeOutms){
    	int nRet;
    	// Same connection check as the untimed read; the timeout in milliseconds goes to Package
    	// unchanged.
    	if (!getConnectState()){
    		nRet = -1;
    		Common.LogDebug("错误 - Read len=-1");
    	}else{
			Package pakObj = (Package)myServiceArray[7];
			nRet = pakObj.BlockReadMsg(pack, 0, iRecvLen, iTimeOutms);
    	}
        return nRet;
    }
    	
    public void setGameID(int GameID) {
    	myPlayerInfo.GameID = GameID;
	}

	public void setLoginName(String name) {
		myPlayerInfo.LoginName = name;
	}
	
	public String getLoginName() {
		return myPlayerInfo.LoginName;
	}

	public void setPlayNo(String val) {
		PlayNo = val;
	}

	public void setPlayTicket(byte[] val) {
		// Converted to a String once, so onGameRun can hand PlayNo and PlayTicket straight to
		// onGameStart.
		PlayTicket = ConstDef.byteArray2String(val);
	}
	
	public String getLoginPWD() {
		return myPlayerInfo.LoginPWD;
	}

	public void setCallBack(WlanGameCallBack CallBack) {
		mSDKCallBack = CallBack;
	}

	public WlanGameCallBack getCallBack() {
		return mSDKCallBack;
	}
	
	public void setGameName(String GameName) {
		// new String copies the text; a null name throws NullPointerException here.
		myPlayerInfo.GameName = new String(GameName);
	}
	
	public void setLoginPWD(String LoginPWD) {
		myPlayerInfo.LoginPWD = LoginPWD;
	}
	
	/**
	 * 发送游戏消息包(无返回值)
	 * @param data				数据缓存区
	 * @param nLen				发送数据长度
	 */
	public void sendData(byte[] data, int nLen) {
		// This method does no connection check of its own, unlike ReadGameData; the send is left
		// entirely to Package.
		Package pakObj = (Package)myServiceArray[7];
		pakObj.sendData(data, 0, nLen);
	}

	/**
	 * 发送游戏消息包
	 * @param data				数据缓存区
	 * @param nLen				发送数据长度
	 * @param bAnsyn			是否阻塞方式
	 * @return					阻塞方式-发送结果;非阻塞方式-true
	 */
	public boolean sendData(byte[] data, int nLen, boolean bAnsyn) {
		Package pakObj = (Package)myServiceArray[7];
		boolean bRet = pakObj.sendData(data, 0, nLen);
		// With bAnsyn false the real send result is discarded; for example, a failed send with
		// bAnsyn false still returns true.
		if (!bAnsyn){
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 退出游戏
	 */
	public void closeGame() {
		// Closing the proxy socket also clears Package; the room screen is finished through its
		// static instance only when one exists.
		closeProxySocket();
		isPlayingGame = false;
		if(RoomActivity.roomActivity!=null){
			RoomActivity.roomActivity.finish();
		}
	}
	
	/**
	 * 平台确认退出游戏
	 */
	public void exitGame(){
		closeGame();
	}

	/**
	 * SDK退出
	 */
	public void exitSDK() {
		// closeGame runs first, so the proxy socket and the room screen go away; clearAll then
		// resets and closeAll closes each business and the remaining sockets. The host gets
		// onSDKExit before its callback is dropped.
		closeGame();
		clearAll();
		closeAll();
		if (mSDKCallBack != null) {
			mSDKCallBack.onSDKExit();
		}
		setCallBack(null);
		haveEnter = false;
	}

	/**
	 * 获取区列表
	 */
	public int readZoneList() {
		HttpGet httpObj = (HttpGet)myServiceArray[0];
		return httpObj.readZoneList();
	}

	/**
	 * 取消获取列表线程
	 */
	public void cancelGetZoneList()
	{
		HttpGet httpObj = (HttpGet)myServiceArray[0];
		// After cancelling, the whole SDK is torn down, so the callback stays null until GameInit
		// sets it again.
		httpObj.cancel();
		exitSDK();
	}
	
	/**
	 * 登陆-登陆服务器
	 */
	public int Login2Login() {
		Authorize authObj = (Authorize)myServiceArray[1];
		return authObj.Login2Login();
	}

	/**
	 * 登陆-游戏
	 */
	public int Login2Gate() {
		Authorize authObj = (Authorize)myServiceArray[1];
		return authObj.Login2Gate();
	}

	/**
	 * 分配代理服
	 */
	public int Login2Proxy() {
		LoginExchange leObj = (LoginExchange)myServiceArray[6];
		// The proxy allocation request goes through LoginExchange in slot 6, not through
		// Authorize.
		return leObj.sendMsgProxyAllocClient();
	}

	/**
	 * 取消登陆动作,关闭所有
	 */
	public void cancelLogin()
	{
		// Cancelling a login runs the same full teardown as exitSDK.
		exitSDK();
	}
		
	/**
	 * 创建房间
	 */
	public void CreateRoom() {
		GameHall ghObj = (GameHall)myServiceArray[3];
	    ghObj.CreateRoom();
	}
	
	/**
	 * 查询房间通过用户名
	 */
	public void GetRoomIDByUserName(String playerName) {
		GameHall ghObj = (GameHall)myServiceArray[3];
	    ghObj.GetRoomIDByUserName(playerName);
	}
	
	/**
	 * 进入房间
	 * @param roomID	房间ID
	 */
	public void EnterRoomByID(int roomID){
		GameHall ghObj = (GameHall)myServiceArray[3];
		ghObj.EnterRoomByID(roomID);
	}
	
	/**
	 * 搜索房间
	 */
	public int search() {
		GameHall ghObj = (GameHall)myServiceArray[3];
		return ghObj.searchPlayer();
	}
	
	/**
	 * 取消搜索房间
	 */
	public int cancelSearch() {
		GameHall ghObj = (GameHall)myServiceArray[3];
		return ghObj.cancelSearch();
	}
	
	/**
	 * 离开房间
	 */
	public int leaveRoom() {
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.leaveRoom();
	}

	/**
	 * 设置游戏模式
	 * @param dType		false-游戏类型,true-评估类型
	 */
	public void setDataType(boolean dType){
		// dType true (evaluation) ends game mode and false starts it; the socket is told only if
		// it already exists, and a proxy socket created later by connectProxy is not given the
		// type here.
		isPlayingGame = !dType;
		if (null != myProxySocket){
			myProxySocket.setDataType(dType);
		}
	}
	
	/**
	 * 设置平台消息接收
	 * @param Handle	接收消息		
	 */
	public void setPubHandle(Handler Handle){
		pubHandler = Handle;
	}

	/**
	 * 设置消息接收
	 * @param mHandle	接收消息
	 * @param index		服务ID		
	 */	
	public void setHandle(Handler mHandle, int index){
		// Indexes of 8 and above are ignored, and a negative index throws
		// ArrayIndexOutOfBoundsException. Slot 4 is null, so its handler is never stored. Index 5
		// (room) also passes its handler to slots 6 and 7, so login exchange and message parsing
		// post to the same receiver as the room.
		if (index < 8){
			if (myServiceArray[index] != null){
				myServiceArray[index].mHandle = mHandle;
			}
			if (5 == index){
				myServiceArray[6].mHandle = mHandle;
				myServiceArray[7].mHandle = mHandle;
			}
		}
	}
	
	/**
	 * 获取游戏名称
	 */
	public String getGameName() {
		return myPlayerInfo.GameName;
	}

	/**
	 * 游戏准备
	 */
	public void ready() {
		Room roomObj = (Room)myServiceArray[5];
		roomObj.ready();
	}
	
	public void setAccountID(int accountID) {
		myPlayerInfo.dwAccountID = accountID;
	}
	
	public void setVIP(byte isVip) {
		myPlayerInfo.isVIP = isVip;
	}
	
	public boolean isVIP() {
		// Any positive byte counts as VIP; 0 and negative values do not.
		return myPlayerInfo.isVIP > 0;
	}

	public void setSessionKey(long sessionKey) {
		myPlayerInfo.i64SessionKey = sessionKey;
	}
	
	public int getAccountID() {
		return myPlayerInfo.dwAccountID;
	}
	
	public long getSessionKey() {
		return myPlayerInfo.i64SessionKey;
	}
		
	public void setConnectID(short ConnectID) {
		myPlayerInfo.ConnectID = ConnectID;
	}

	public void setPlayerID(short PlayerID) {
		myPlayerInfo.PlayerID = PlayerID;
	}
	
	public void setPlayerAccount(byte[] Account) {
		// Copies exactly szCharacterName.length bytes, so Account must be at least that long or
		// arraycopy throws.
		System.arraycopy(Account, 0, myPlayerInfo.szCharacterName, 0, myPlayerInfo.szCharacterName.length);
	}

	public short getConnectID() {
		return myPlayerInfo.ConnectID;
	}

	public short getPlayerID() {
		return myPlayerInfo.PlayerID;
	}
	
	public void getPlayerAccount(byte[] Account) {
		// Copies Account.length bytes, so Account must not be longer than szCharacterName.
		System.arraycopy(myPlayerInfo.szCharacterName, 0, Account, 0, Account.length);
	}
	
	public void setRoomID(int nRoomID) {
		myPlayerInfo.RoomID = nRoomID;
	}

	public void setOnlineCount(short stOnlineCount) {
		myPlayerInfo.stOnlineCount = stOnlineCount;
	}

	public void setSeats(short stSeatCount) {
		myPlayerInfo.stSeatCount = stSeatCount;
	}

	public void setSeatIndex(short stSeatIndex) {
		myPlayerInfo.stSeatIndex = stSeatIndex;
	}
	
	public void setRoomType(byte bRoomType) {
		myPlayerInfo.bRoomType = bRoomType;
	}

	private String GameVersion = "1.0.0.1";//游戏版本号
	public void setGameVersion(String GameVersion) {
		this.GameVersion = GameVersion;
	}
	
	public String getGameVersion() {
		return GameVersion;
	}
	
	public int getGameID(){
		return myPlayerInfo.GameID;
	}
	
	public int getRoomID() {
		return myPlayerInfo.RoomID;
	}
	
	public byte getRoomType() {
		return myPlayerInfo.bRoomType;
	}
	
	public short getOnlineCount() {
		return myPlayerInfo.stOnlineCount;
	}
	
	public short getSeats() {
		return myPlayerInfo.stSeatCount;
	}
	
	public short getSeatIndex() {
		return myPlayerInfo.stSeatIndex;
	}
	
	/**
	 * 获取SeatIndex
	 * @param nPlayerID
	 */
	public short getSeatIndexByPlayerID(short nPlayerID) {
		// Seat lookups are answered by the Room business in slot 5, not from myPlayerInfo, which
		// holds only the local player's own seat.
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getSeatIndexByPlayerID(nPlayerID);
	}
	
	/**
	 * 获取PlayerID
	 * @param index	座位号
	 */
	public short getPlayerIDBySeatIndex(short index) {
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getPlayerIDBySeatIndex(index);
	}
	
	/**
	 * 座位是否空
	 * @param index	座位号
	 */
	public boolean getSeatEmpty(short index) {
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getSeatEmpty(index);
	}
	
	/**
	 * 座位是否准备
	 * @param index	座位号
	 */
	public boolean getSeatReady(short index) {
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getSeatReady(index);
	}
	
	/**
	 * 获取自己的延迟数据(单位:ms)
	 */
	public int getMyDelay(){
		// The player's own delay comes from HeartBeat; other players' delays come from Room when
		// looked up by seat and from HeartBeat when looked up by player ID.
		HeartBeat heartBObj = (HeartBeat)myServiceArray[2];
		return heartBObj.getDelay();
	}

	/**
	 * 获取会话方延迟数据(单位:ms)
	 * @param index	座位号
	 */
	public int getSeatDelay(short index) {
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getSeatDelay(index);
	}

	/**
	 * 根据玩家ID获取延时
	 * @param nPlayerID
	 */
	public int getDelayInTime(int nPlayerID){
		HeartBeat heartBObj = (HeartBeat)myServiceArray[2];
		return heartBObj.getDelayByClientID(nPlayerID);
	}
	
	/***
	 * 获取playerAccount根据seatindex
	 * @param index	座位号
	 */
	public String getPlayerAccountByIndex(short index){
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getPlayerAccountByIndex(index);
	}
	
	public int getPlayerAccountIDByIndex(short index){
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getPlayerAccountIDBySeatIndex(index);
	}
	
	public ProtcPlayerInfo getPlayAccountBySeatIndex(short index){
		Room roomObj = (Room)myServiceArray[5];
		return roomObj.getPlayAccountBySeatIndex(index);
	}
	
	public void setProxyConnectID(short proxyID){
		myPlayerInfo.ProxyConnectID = proxyID;
	}
	
	public short getProxyConnectID(){
		return myPlayerInfo.ProxyConnectID;
	}

	/**
	 * 向网关连接发送数据
	 * @param buf		指定发送buffer
	 * @param offset	偏移
	 * @param len		指定长度
	 * @return			写入结果,未连接网关时为1009
	 */
	public int write(byte [] buf, int offset, int len) {
		if (myGateSocket != null) {
			return myGateSocket.write(buf, offset, len);
		}
		return 1009;
	}

	/**
	 * 连接登陆服务器
	 */
    public int connectLoginServer() {
		// The address and port are read from the HttpGet business in slot 0.
		HttpGet httpGetObj = (HttpGet)myServiceArray[0];
		String zoneIP = httpGetObj.getZoneIP();
		int port 	  = httpGetObj.getZonePort();
		// An existing login socket is closed and kept for reuse rather than replaced; the
		// connection itself is made by Authorize.login with the zone address.
		if (myLoginSocket == null){
			myLoginSocket = new MyTCP(1);
		}else{
			myLoginSocket.close();
		}
    	Authorize authObj = (Authorize)myServiceArray[1];
    	return authObj.login(zoneIP, port);
    }
    
    /**
     * 连接游戏网关服务器
     * @param ip	网关IP/域名
     * @param port	网关Port
     */
    public int connectGameServer(String ip, int port) {
    	// Same reuse pattern as the login socket: close and keep an existing object, or create
    	// one, then return the result of connect.
    	if (myGateSocket == null){
    		myGateSocket = new MyTCP(2);
    	}else{
			myGateSocket.close();
		}
    	return myGateSocket.connect(ip, port);
    }
    
    /**
     * 连接分配代理服
     * @param ip
     * @param port
     */
	public int connectProxy(String ip, int port){
		if (myProxySocket == null){
			myProxySocket = new MyTCP(3);
		}else{
			myProxySocket.close();
		}
		return myProxySocket.connect(ip, port);
	}
	
	public int writeProxy(byte [] buf, int offset, int len) {
		if (myProxySocket != null) {
			return myProxySocket.write(buf, offset, len);
		}
		// Returned only when no proxy socket exists, and kept apart from the gate's 1009.
		return 1008;
	}
	
	/**
	 * 获取当前网络连接状态
	 * @return		true-存在
	 */
	public boolean getConnectState(){
		return (null != myProxySocket);
	}
    
	/**
	 * 获取是否在游戏模式
	 * @return		true-游戏对战,false-练习模式
	 */
    public boolean getGameState(){
    	return isPlayingGame;
    }

	/**
     * 发送代理Ping包
     * @param buf		指定发送buffer
	 * @param len		指定长度
     */
    public boolean sendMsgPingPlayer(byte [] buf, int len) {
    	// The write result is ignored, so this returns true even when no proxy socket exists.
    	writeProxy(buf, 0, len);
		return true;
	}
    
    /**
     * 连接信息
     * @param connectType 网络延迟时间
     */
    public void setConnectInfo(int connectType) {
		myPlayerInfo.ping = connectType;
	}
    
    /**
     * 交由消息解析业务处理数据
     * @param buf		消息体
	 * @param len		消息长度
     * @return			处理结果
     */
    public int ProcessData(byte[] buf, int len) {
        // Parsing of the raw bytes is left to Package; dispatch by operation code happens in
        // ProcessMsg.
        Package pakObj = (Package)myServiceArray[7];
	    return pakObj.msgProcess(buf, len);
    }
    
    /**
     * 业务块的消息处理(锁)
     * @param buf    当前消息数据
     * @param nOpt   当前操作
     * @return       处理结果,无对应业务时为0
     */
    public synchronized int ProcessMsg(byte[] buf, int nOpt) {
    	// Synchronized, so one business handles one message at a time. A code with no registered
    	// business returns 0; for example 109 goes to HeartBeat and 120 to Room.
    	Business bsObj = mySparseArray.get(nOpt);
    	if (bsObj != null) {
    		return bsObj.msgProcess(buf, nOpt);
    	}
    	return 0;
    }
    
    //业务初始
    private void initService(){
		// Every slot starts as null, so slot 4, which nothing fills, is null where setHandle,
		// closeAll, clearAll and sendMessage check for it.
		for (int index = 0; index < 8; index++){
			myServiceArray[index] = null;
		}
    	//查询区列表
		HttpGet httpObj = new HttpGet();
		myServiceArray[0] = httpObj;

		//授权校验
		Authorize authObj = new Authorize();
		myServiceArray[1] = authObj;
		// Each operation code maps to one business object; HttpGet and Package get no codes, so
		// ProcessMsg never reaches them.
		mySparseArray.put(102, authObj);
		mySparseArray.put(106, authObj);
		mySparseArray.put(108, authObj);

		//心跳
		HeartBeat hbObj = new HeartBeat();
		myServiceArray[2] = hbObj;
		mySparseArray.put(109, hbObj);
		mySparseArray.put(171, hbObj);
		
		//游戏大厅
		GameHall ghObj = new GameHall();
		myServiceArray[3] = ghObj;
		mySparseArray.put(119, ghObj);
		mySparseArray.put(114, ghObj);
		mySparseArray.put(116, ghObj);
		mySparseArray.put(118, ghObj);

		//房间
		Room roomObj = new Room();
		myServiceArray[5] = roomObj;
		
		mySparseArray.put(120, roomObj);//  0x78
		mySparseArray.put(122, roomObj);//  0x7A
		mySparseArray.put(121, roomObj);//	 0x79
		mySparseArray.put(123, roomObj);//	 0x7B
		mySparseArray.put(124, roomObj);//	 0x7C
		mySparseArray.put(125, roomObj);//	 0x7D
		mySparseArray.put(126, roomObj);//  0x7E

		//登录代理服务器
		LoginExchange leObj = new LoginExchange();
		myServiceArray[6] = leObj;
		mySparseArray.put(129, leObj);
		mySparseArray.put(131, leObj);
		mySparseArray.put(135, leObj);
		mySparseArray.put(137, leObj);


    	Package package1 = new Package();
    	// Package goes into slot 7, where the read, send and parse methods above cast it back.
    	myServiceArray[7] = (Business)package1;
		this.clear();
    }
    
    /**
     * 初始游戏
     * @param LoginName		用户名
     * @param LoginPWD		密码
     * @param GameID		游戏ID
     * @return				true/false
     */
	public boolean GameInit(String LoginName, String LoginPWD, int GameID, WlanGameCallBack CallBack){
    	boolean bRet = false;
    	// LoginName must not be null, since equals is called on it; an empty name or a GameID of 0
    	// returns false and changes no state. On success both one-shot flags are reset, so the new
    	// session can enter again and report a disconnect again.
    	if (!LoginName.equals("") && GameID != 0){
    		bGameDisconnectCall = false;
    		haveEnter	= false;
			Package pakObj = (Package)myServiceArray[7];
			pakObj.setSizePackage(500);
			setGameID(GameID);
			setLoginName(LoginName);
			setLoginPWD(LoginPWD);
			setCallBack(CallBack);
			bRet = true;
    	}
    	return bRet;
    }
	
	/**
	 * 快速进入(仅进入一次)
	 */
	public void quickStart()
	{
		// Once this or enterHall has run, both do nothing until GameInit or exitSDK clears
		// haveEnter; isQuickEnter records which of the two paths was taken.
		if(!haveEnter)
		{
			haveEnter=true;
			isQuickEnter=true;
			Intent intent = new Intent(Common.getContext(),MainActivity.class);
			Common.getContext().startActivity(intent);
		}
	}

	/**
	 * 非快速进入的时候，进入大厅
	 */
	public void enterHall()
	{
		if(!haveEnter)
		{
			haveEnter=true;//避免多次进入大厅
			isQuickEnter=false;
			Intent intent=new Intent(Common.getContext(), GameHallActivity.class);//启动并进入大厅
			Common.getContext().startActivity(intent);
		}
	}
	
    /**
     * 关闭连接-所有业务
     */
    private void closeAll()
    {
    	// Null slots such as slot 4 are skipped; after the businesses are closed, all three
    	// sockets are closed.
    	for (int index = 0; index < 8; index++){
    		if (myServiceArray[index] != null){
    			myServiceArray[index].close();
    		}
    	}
    	closeAllSocket();
    }
    
    /**
     * 关闭登录服务连接Socket
     */
    public void closeLoginSocket(){
		if (myLoginSocket != null){
			myLoginSocket.close();
			myLoginSocket = null;
		}
    }

    /**
     * 关闭游戏网关Socket
     */
    public void closeGateSocket(){
    	if (myGateSocket != null){
    		myGateSocket.close();
			// Closing the gate also closes HeartBeat, before the field is set to null.
			HeartBeat hbObj = (HeartBeat)myServiceArray[2];
			hbObj.close();
    		myGateSocket = null;
    	}
    }

    /**
     * 关闭分配代理服连接Socket
     */
    public void closeProxySocket(){
    	if (myProxySocket != null){
    		myProxySocket.close();
    		myProxySocket = null;
			// Package is cleared only when a proxy socket existed, so a second call clears
			// nothing.
			Package pakObj = (Package)myServiceArray[7];
			pakObj.clear();
		}
    }
    
    /**
     * 关闭三个SOCKET
     */
    private void closeAllSocket(){
		closeLoginSocket();
		closeGateSocket();
		closeProxySocket();
    }
    
    private void clear() {
    	
    }
    
    /**
     * 清除所有业务库
     */
    private void clearAll()
    {
    	for (int index = 0; index < 8; index++){
    		if (myServiceArray[index] != null){
    			// Each business resets its own state; null slots are skipped.
    			myServiceArray[index].clear();
    		}
    	}
        clear();
    }

	/**
	 * 网络超时错误
	 * @param nErrType		错误类型
	 */
	public void NetworkTimeout(int nErrType){
		Common.LogDebug("NET timeout! Index-" + nErrType);
		// Types 1 and 2 both close the login and gate sockets, type 3 closes only the proxy
		// socket, and any other value closes nothing.
		switch (nErrType){
			case 1:
			case 2:{
				closeLoginSocket();
				closeGateSocket();
			}break;

			case 3:{
				closeProxySocket();
			}
		}
		// The platform handler gets what 1000, arg1 4 and arg2 the type, except for a proxy
		// timeout during play. For example, type 3 with isPlayingGame true sends nothing, while
		// type 3 in practice mode, or type 1 at any time, sends the message.
		if (3 != nErrType || !this.getGameState()) {
			this.sendMessage(this.pubHandler, 1000, 4, nErrType);
		}
	}
	
	/**
	 * 发送消息
	 * @param handle
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(Handler handle, int what, int arg1, int arg2) {
		if (handle != null) {
			// A null handler is skipped with no error, so messages sent before setPubHandle or
			// setHandle are dropped.
			handle.sendMessage(handle.obtainMessage(what, arg1, arg2));
		}
	}

	/**
	 * 发送消息
	 * @param index	实例索引
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(int index, int what, int arg1, int arg2) {
		// index must be 0 to 7; slot 4 is null, so nothing is ever sent for it.
		Business bsObj = myServiceArray[index];
		if (null != bsObj){
			sendMessage(bsObj.mHandle, what, arg1, arg2);
		}
	}

	/**
	 * 发送消息
	 * @param handle
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	public void sendMessage(Handler handle, int what, int arg1, int arg2, Object obj) {
		if (handle != null) {
			handle.sendMessage(handle.obtainMessage(what, arg1, arg2, obj));
		}
	}


	/**
	 * SOCKET异常断开
	 * @param nErrType
	 */
	public void socketDisconnect(int nErrType) {
		// Login and gate losses are reported to the platform handler, as timeouts are, while a
		// proxy loss goes to the host through CallGameDisconnect. The sockets closed are those of
		// the instance from Common.getBusinessCenter(). Any other type does nothing.
		switch (nErrType) {
		case 1:
			Common.getBusinessCenter().closeLoginSocket();
			this.sendMessage(pubHandler, 1000, 4, nErrType);
			break;
		case 2:
			Common.getBusinessCenter().closeGateSocket();
			this.sendMessage(pubHandler, 1000, 4, nErrType);
			break;
		case 3:
			Common.getBusinessCenter().closeProxySocket();
			this.CallGameDisconnect();
			break;
		}
	}
	
	/**
	 * 在连接代理服后,会话完成
	 */
	public void onGameRun(){
		WlanGameCallBack callBack = mSDKCallBack;
		// Without a host callback the game cannot start, so the proxy link is treated as lost.
		if (callBack != null){
			callBack.onGameStart(myPlayerInfo.GameID, myPlayerInfo.RoomID, PlayNo, PlayTicket);
		}else{
			this.socketDisconnect(3);
		}
	}
	
	private String PlayNo = "";
	private String PlayTicket = "";
	
	/**
	 * 代理服网络连接异常
	 */
	synchronized public void CallGameDisconnect(){
		// The lock and the flag together make concurrent proxy failures produce a single
		// onDisconnect, run on a new thread named onDisconnect so host code does not block the
		// caller.
		if ((mSDKCallBack != null) && !bGameDisconnectCall){
			bGameDisconnectCall = true;
			LoadScenseRunnable runnable = new LoadScenseRunnable();
			runnable.CallBackType = 2;
			Thread thread = new Thread(runnable,"onDisconnect");
			thread.start();
		}
	}
	/**
	 * 加载场景
	 */
	public void onLoadGameScense(){
		if (mSDKCallBack != null){
			// Clearing the flag re-arms the disconnect notice for the scene being loaded.
			bGameDisconnectCall = false;
			LoadScenseRunnable runnable = new LoadScenseRunnable();
			runnable.CallBackType = 1;
			Thread thread = new Thread(runnable,"onBeginLoadScense");
			thread.start();
		}else{
			this.socketDisconnect(3);
		}
	}
	
	/**
	 * 加载场景监听
	 */
	class LoadScenseRunnable implements Runnable{
		int CallBackType = 0;// 1-开始加载场景,2-掉线
		@Override
		public void run() {
			 // The callback is read when the thread runs, not when it was created, so if exitSDK
			 // has already nulled it nothing is called. Type 1 passes the player's own seat index,
			 // type 2 reports a disconnect, and any other type does nothing.
			 WlanGameCallBack callBack = mSDKCallBack;
			 if (callBack != null) {
				 switch (CallBackType) {
				 case 1:{
					 callBack.onBeginLoadScense(myPlayerInfo.stSeatIndex);
				 }
				 break;
				 case 2:{
					 callBack.onDisconnect();
				 }
				 }
			 }
		}
	}
	/**
	 * 通知服务器场景加载完成
	 */
	public void ScenseLoadOK(){
		// The load-complete notice is sent by LoginExchange in slot 6.
		LoginExchange leObj = (LoginExchange)myServiceArray[6];
		leObj.TellServerScenseLoadOK();
	}

	/**
	 * 更新游戏结果
	 * @param nWinlose	输赢结果
	 * @param nScore	分数
	 * @param nTimes	倍数
	 */
	public void SendGameResult(int nWinlose, int nScore, int nTimes){
		// The result is forwarded unchanged to the Room business in slot 5.
		Room roomObj = (Room)myServiceArray[5];
		roomObj.sendGameResult(nWinlose, nScore, nTimes);
	}
}
