/*
 * Gathers the app's shared constants in one interface: server base addresses, the parameter and
 * action names sent in requests, preference file names, directory names, paging sizes and image
 * aspect ratios. Every field of an interface is implicitly public, static and final, so the
 * modifiers here add nothing, and any class can read these as AppConfig.NAME or, by implementing
 * the interface, by simple name. Every field except APP_DIR_IMAGE is a compile-time constant that
 * the compiler copies into each class using it, so changing a value requires recompiling those
 * classes too.
 */
package com.zenverex.vr;

import java.io.File;

/**
 * 参数配置
 */
public interface AppConfig {
	public static final String BUILD_TIME="20150421";
	
	public static final String APPSTORE="appstore";
	
	/*-------------特殊说明：服务器地址--------------------*/
	public static final String baseUrl = "http://client.appcatalog.example/clientapi/";
	/**
	 * Like baseUrl, this address ends in a slash, so a relative path is appended to it without a
	 * leading slash of its own.
	 */
	public static final String mihangUrl="http://client.gameportal.example/app/";
	/**
	 * This address has no trailing slash, so any image path joined to it must start with its own
	 * slash to form a valid address.
	 */
	public static final String imgUrl="http://img.appcatalog.example";
	public static final String uploadUrl="http://upload1.gameportal.example/upload";
	/**
	 * This address already carries a query string, so any further parameters must be joined with
	 * an ampersand rather than a question mark.
	 */
	public static final String upload_log_Url = "http://update.appcatalog.example/index.php?a=upload";
	
	/*-------------------常用参数----------------------*/
	public static final String TAG = "xiaojilog";
	
	public static final String STATIC = "static";
	
	public static final String NEWAPI = "newapi";
	
	public static final String ORDERBY = "orderby";
	public static final String ORDERBY_HOT = "hot";
	public static final String ORDERBY_NEW = "new";
	public static final String ORDERBY_RECOMMEND = "recommend";
	/**
	 * Same value as SPECIAL and COMMENTTYPE_SPECIAL, so code that receives the string cannot tell
	 * which constant produced it, and a string switch may list only one of the three as a case.
	 */
	public static final String ORDERBY_SPECIAL = "special";
	
	public static final String ACTION = "action";
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String USERNAME = "username";
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String OLDPASSWORD = "oldpassword";
	
	public static final String DATA = "data";
	/**
	 * The value is "downfile", not the constant's name; what is sent or stored is the value, so
	 * match against the value.
	 */
	public static final String DOWNFILEPATH = "downfile";
	
	public static final String CLASSIFY = "classify";
	public static final String CLASSIFY_NEW = "classify_new";
	public static final String CLASSIFY_HOT = "classify_hot";
	public static final String CLASSIFY_RECOMMEND = "classify_recommend";
	/**
	 * Same value as COMMENTTYPE_GAME, so the same switch limit applies to this pair.
	 */
	public static final String GAME = "game";	
	public static final String GAMEINFO = "gameinfo";
	public static final String GAMELIST = "gamelist";
	public static final String GAMEDESCRIPTION="description";
	public static final String GAMEVERSION="version";
	public static final String GAMELANGUAGE="language";
	public static final String GAMEFILE="gamefile";
	public static final String GAMESIZE="size";
	public static final String GAMESCREEN1="screen1";
	public static final String GAMESCREEN2="screen2";
	public static final String GAMESCREEN3="screen3";
	public static final String GAMESCREEN4="screen4";
	public static final String GAMEICON="icon";
	public static final String VRMODE="vr";
	public static final String SPECIALGAME = "special_game";
	public static final String SPECIALCOMMENT = "special_comment";
	public static final String CERTIFY = "certify";
	public static final String COMMENT = "comment";	
	public static final String COMMENTID = "commentid";
	public static final String SPECIALID = "specialid";
	public static final String CATEGORY = "category";
	public static final String CATEGORYID = "categoryid";
	public static final String GAMEID = "gameid";
	public static final String MOBILE="mobile";
	
	public static final String CREDITQUERY = "creditquery";
	
	/**
	 * This is a count, not a key, unlike PAGESIZE below. Numerically it is six times PAGEITEMSIZE
	 * (54 = 6 × 9).
	 */
	public static final int pageSize = 54;
	public static final String PAGE = "page";
	public static final String PAGESIZE = "pagesize";
	public static final String NUM = "num";
	public static final String URL = "url";
	
	public static final String SETTING="setting";
	public static final String SETTINGID="settingid";
	
	/*-------------------注册登录参数----------------------*/
	public static final String HOTKEYWORD="hotkeyword";
	public static final String REGISTER="register";
	
	public static final String LOGIN="login";	
	public static final String LOGINFOIP="loginfoip";
	public static final String LOGINFOPORT="loginfoport";
	public static final String LOGINFOSESSION="loginfosession";
	public static final String LOGINBBS="loginbbs";
	public static final String SESSIONID="sessionid";
	public static final String TICKET="ticket";
	
	public static final String USER="user";
	public static final String SEX="sex";
	public static final String AVATARFILE="avatarfile";
	/**
	 * As with several keys here, the value "modify" differs from the constant's name. Code that
	 * compares incoming strings must use the value.
	 */
	public static final String MODIFYINFO="modify";
	public static final String MODIFYAVATAR="modifyavatar";
	public static final String MODIFYPASSWORD="modifypassword";
	
	public static final String GETLOGININFO="getlogininfo";
	public static final String LOGININFO="logininfo";	
	public static final String SIGN="sign";	
	public static final String TIME="time";
	public static final String OPENKEY="openkey";
	public static final String OPENID="openid";
	public static final String CLIENTPARAMS="clientparams";
	public static final String PLATFORM="platform";
	public static final String PLATFORM_TENCENT = "tencent";
	public static final String PLATFORM_QZONE = "qzone";
	public static final String PLATFORM_SINA = "sina";
	public static final String OPENPLATFORMLOGIN="bindlogin";
	public static final String OPENPLATFORMBIND="bind";
	public static final String OPENPLATFORMUNBIND="unbind";
	public static final String OPENPLATFORMBINDQUERY="bindquery";
	
	public static final String HOUSEID="houseid";
	public static final String ROOMID="roomid";
	public static final String PLAYNO="playno";
	
	/*-------------------服务器请求参数---------------------*/
		
	public static final String SEARCH = "search";
	public static final String KEYWORD = "keyword";
	public static final String SLIDE = "slide";
	public static final String USERHISTORY = "userhistory";
	public static final String GAMEORGNAME="orgname";//原始文件名
	public static final String RECENTLYGAME="recentlygame";//最近玩过的游戏
	public static final String EMULATORID="emulatorid";//模拟器id
	
	public static final String GAMEUPLOAD="upload";
	public static final String GETPLAYNO="getplayno";//获取局号
	public static final String GETROOMLIST="getroomlist";//获取房间列表
	public static final String GETROOMINFO="getroominfo";//获取房间信息
	public static final String GETGAMESETTING="getgamesetting";//获取游戏设置
	public static final String SUBMITRESULT="submitresult";//提交游戏结果
	public static final String LISTCOMMENT="listcomment";//评论列表
	public static final String LISTREPLY="listreply";//回复列表
	public static final String SUBMITCOMMENT="submitcomment";//提交评论
	public static final String SUBMITDIGG="submitdigg";//可以提交赞
	public static final String GETDIGG="getdigg";//获取赞
	public static final String PARENTID="parentid";
	public static final String COMMENTTYPE_SPECIAL="special";
	public static final String COMMENTTYPE_GAME="game";
	public static final String TYPE="type";
	/**
	 * Holds only the parameter name under which a key is sent, not any key value.
	 */
	public static final String SECRETKEY="secretkey";//通信请求加密密钥
	public static final String LIKEEVENT="likeit";
	public static final String FEEDBACK="feedback";//意见反馈
	public static final String UCPINYIN="ucpinyin";
	public static final String EXTINFO="extinfo";
	
	public static final String GAMEHANDLEPROMPT = "gamehandleprompt"; 
	
	public static final String GET_GAME_TIPS = "get_game_tips";
	public static final String BIRTHDAY="birthday";
	public static final String BASEINFO="baseinfo";
	public static final String GUIDE="guide";
	
	public static final String DELAY="delay";
	public static final String UPLOADDELAY="uploaddelay";
	
	public static final String EMULATOR = "emulator"; 
	public static final String Testshared="Testshared";
	public static final String UPLOADLIST="uploadlist";
	public static final String HOME_MENU="home_menu";
	public static final String SPECIAL="special";
	public static final String NETGAME="netgame";
	
	public static final String IMAGE="image";
	
	
	public static final String CLOUDCONFIGURATION="CloudConfiguration";
	/**
	 * Nine ids in one comma-separated string with no spaces, so split(",") gives nine entries that
	 * parse as int without trimming. The first entry is 121. The order is not ascending (119
	 * follows 126), so code must not assume the ids are sorted.
	 */
	public static final String EMULATORALLID="121,122,123,125,126,119,129,130,133";
	public static final String GameId="GameId";
	
	public static final String SHARE="share";
	public static final String NOTICELIST="noticelist";
	public static final String FEEDBACKLIST="feedbacklist";
	public static final String SYSPUSHNOTIFICATION="pubnotice";
	public static final String DIGG="digg";
	
	public static final String RELATEKEYWORD="relatekeyword";
	public static final String GAMENAME="gamename";
	
	public static final String MYGAME="mygame";
	
	/*--------------------------收藏------------------------------*/ 
	public static final String FAVORITELIST="favoritelist";
	public static final String FAVORITECHECK="favoritecheck";
	public static final String FAVORITEUPDATE="favoriteupdate";
	
	/*--------------------------游戏分类首页标识------------------------------*/ 
	public static final int ID_CLASSIFY=200;
	public static final int ID_SPECIAL=100;
	public static final int ID_GAME=300;
	/*-------------------------- 设备信息--------------------------------------*/
	public final static String MODEL = "model";
	public final static String EQUIPMENT = "equipment";
	/*-------------------------- 请求头User-Agent--------------------------------------*/
	public static final String USERAGENT = "User-Agent";
	public static final String USERAGENT_VALUE = "xjappstore";
	/*--------------  SharedPreferences  文件名--------------------------------------*/
	public static final String SharedPreferences = "SharedPreferences";
	public static final String SharedSettingCustomStr = "SharedSettingCustomStr";
	
	/*--------------  APP文件夹名称 --------------------------------------*/
	public static final String APP_DIR_MAIN="zenverex";	
	/**
	 * Not a compile-time constant, because File.separator is computed at runtime. It yields
	 * "zenverex/imagetemp" where the separator is "/", and stays relative until a root is prefixed.
	 */
	public static final String APP_DIR_IMAGE=APP_DIR_MAIN+File.separator+"imagetemp";	
	
	/*-------------------------- 图片宽高比--------------------------------------*/
	public static final double SPECIALLIST_IMAGES_DIMENSION_SCALE = 1.980952380952381;
	/**
	 * Equals 293/123 to double precision. Read as width over height, as the heading says, a view
	 * 293 pixels wide would be 123 pixels tall.
	 */
	public static final double HOMEACTIVITY_VIEWPAGER_DIMENSION_SCALE = 2.382113821138211;
	/**
	 * Equals 52/21. Under the same reading, a width of 520 gives a height of 210.
	 */
	public static final double SPECIAL_IMAGES_DIMENSION_SCALE = 2.4761904761904763;
	
	/*-------------------------- 首页分类标识--------------------------------------*/
	public static final String SPECIALINFO = "specialinfo";
	
	public static final int HOTSIZE = 12;
	
	public static final String TEST_PSP_SETTING = "test_psp_setting";
	public static final String SEARCH_PSP_SETTING = "search_psp_setting";
	public static final String SHARE_PSP_SETTING = "share_psp_setting";
	public static final String DOWNLOAD_PSP_SETTING = "download_psp_setting";
	
	/**
	 * This is a separate literal from pageSize, so changing it does not change pageSize to match.
	 */
	public static final int PAGEITEMSIZE = 9;
	
	public static final String USERTOPLIST = "usertoplist";
}
