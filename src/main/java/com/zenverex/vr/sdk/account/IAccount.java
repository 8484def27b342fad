package com.zenverex.vr.sdk.account;

import com.zenverex.vr.entity.AccountHeadPicture;
import com.zenverex.vr.entity.AccountLogin;
import com.zenverex.vr.entity.AccountModifyInfo;
import com.zenverex.vr.entity.AccountModifyPassword;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.CreditQuery;
import com.zenverex.vr.entity.DownFilePath;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.LikeEvent;
import com.zenverex.vr.entity.OpenPlatformBind;
import com.zenverex.vr.entity.OpenPlatformBindQuery;
import com.zenverex.vr.entity.OpenPlatformLogin;
import com.zenverex.vr.entity.OpenPlatformUnBind;
import com.zenverex.vr.entity.ShareSuccessEvent;
import com.zenverex.vr.entity.SysPushNotification;
import com.zenverex.vr.sdk.appstore.DEResponse;

public interface IAccount {

    /**
     * 获取下载游戏路径
     *
     * @param uid
     * @param ticket
     * @param gameid
     * @param listener
     */
    void getDownFilePath(String uid, String ticket, String gameid, DEResponse<DownFilePath, Exception> listener);

    /**
     * 账户登录
     * @param username
     * @param password
     * @param listener
     */
    void accountLogin(String username, String password, DEResponse<AccountLogin, Exception> listener);

    /**
     * 账户登录注册
     * @param mobile
     * @param password
     * @param sex
     * @param birthday
     * @param extinfo
     * @param listener
     */
    void accountLoginRegister(String mobile, String password, String sex, String birthday, String extinfo, DEResponse<AccountRegister,Exception> listener);

    /**
     * 修改账户信息
     * @param uid
     * @param ticket
     * @param nickname
     * @param sex
     * @param birthday
     * @param mobile
     * @param extinfo
     * @param listener
     */
    void accountModifyInfo(String uid, String ticket, String nickname, String sex, String birthday, String mobile, String extinfo, DEResponse<AccountModifyInfo, Exception> listener);

    /**
     * 修改账户密码
     * @param uid
     * @param ticket
     * @param oldpassword
     * @param newpassword
     * @param listener
     */
    void accountModifyPassword(String uid, String ticket, String oldpassword, String newpassword, DEResponse<AccountModifyPassword,Exception> listener);

    /**
     * 绑定第三方帐号。uid,ticket可选，如果存在则为绑定账号
     * @param uid
     * @param ticket
     * @param openPlatform
     * @param openId
     * @param openKey
     * @param secretKey
     * @param extInfos
     * @param listener
     */
    void bindOpenPlatform(String uid, String ticket,String openPlatform, String openId, String openKey, String secretKey, String extInfos, DEResponse<OpenPlatformBind, Exception> listener);

    /**
     * 查询第三方登录是否已开通
     * @param uid
     * @param ticket
     * @param listener
     */
    void bindOpenPlatformQuery(String uid, String ticket, DEResponse<OpenPlatformBindQuery,Exception> listener);

    /**
     * 查询积分
     * @param uid
     * @param ticket
     * @param listener
     */
    void creditQuery( String uid, String ticket,DEResponse<CreditQuery,Exception> listener);

    /**
     * 点赞事件
     * @param uid
     * @param ticket
     * @param gameid
     * @param listener
     */
    void likeEvent(String uid, String ticket, String gameid, DEResponse<LikeEvent,Exception> listener);

    /**
     * 分享成功事件
     * @param uid
     * @param ticket
     * @param gameid
     * @param sharetype
     * @param listener
     */
    void shareSuccessEvent(String uid, String ticket, String gameid, String sharetype, DEResponse<ShareSuccessEvent, Exception> listener);

    /**
     * 获取上传游戏列表
     * @param uid
     * @param ticket
     * @param listener
     */
    void getUploadGameList(String uid, String ticket, DEResponse<GameResultData, Exception> listener);

    /**
     * 获取系统推送消息
     * @param listener
     */
    void getSysPushNotification(DEResponse<SysPushNotification,Exception> listener);

    /**
     * 上传头像
     * @param uid
     * @param ticket
     * @param bmp
     * @param listener
     */
    void UploadHeadPicture(String uid, String ticket, String bmp, DEResponse<AccountHeadPicture,Exception> listener);

    /**
     * 解绑第三方登录
     * @param uid
     * @param ticket
     * @param platform
     * @param listener
     */
    void unBindOpenPlatform(String uid, String ticket, String platform,DEResponse<OpenPlatformUnBind, Exception> listener);

    /**
     * 登录论坛
     * @param uid
     * @param ticket
     */
    void loginBBS(String uid, String ticket);

    /**
     * 提交问题反馈
     * @param uid
     * @param ticket
     */
    void submitFeedback(String uid, String ticket);

    /**
     * 我的问题反馈
     * @param uid
     * @param ticket
     */
    void myFeedback(String uid, String ticket);

    /**
     * 通过第三方登录
     * @param openPlatform
     * @param openId
     * @param openKey
     * @param secretKey
     * @param listener
     */
    void loginOpenPlatform(String openPlatform, String openId, String openKey, String secretKey,DEResponse<OpenPlatformLogin, Exception> listener);

}
