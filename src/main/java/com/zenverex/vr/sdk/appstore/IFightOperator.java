/*
 * Asynchronous contract for the online battle features: game lists, server info, ranking and
 * history pages, rooms, delay reports, result submission and event notices. Every method returns
 * void, so results reach the caller only through the DEResponse listener, via onSuccessful with
 * the typed entity or onFailed with an Exception. Nine of the eleven methods take a userId and
 * token; submitFightResult and the two-argument submitUserInfo take no token.
 */
package com.zenverex.vr.sdk.appstore;

import com.zenverex.vr.entity.FightGameList;
import com.zenverex.vr.entity.GameRanking;
import com.zenverex.vr.entity.GetFightGame;
import com.zenverex.vr.entity.MyHistory;
import com.zenverex.vr.entity.NoticeList;
import com.zenverex.vr.entity.Record;
import com.zenverex.vr.entity.RoomInfo;
import com.zenverex.vr.entity.RoomList;
import com.zenverex.vr.entity.SerialNumber;
import com.zenverex.vr.entity.ServerInfo;
import com.zenverex.vr.entity.UploadDelay;

/**
 * submitUserInfo is overloaded: the two-argument form answers with a NoticeList and the
 * four-argument form with a SerialNumber, so the argument count decides which call is made. Paged
 * calls take pageIndex and count after the listener.
 */
public interface IFightOperator {

    /**
     * 查询联网对战游戏列表
     * @param pageIndex 页码
     * @param count 数量
     * @param words 搜索词
     */
    void getGameList(String userId, String token, String gameId, String words, DEResponse<FightGameList, Exception> listener, int pageIndex, int count);

    /**
     * 获取联网对战游戏信息
     *
     * @param gameId      游戏id
     * @param listener    监听
     */
    void getFightGame(String userId, String token, DEResponse<GetFightGame, Exception> listener,
                      String gameId);

    /**
     * 获取服务器信息
     * @param listener 监听
     */
    void getServerInfo(String userId, String token, DEResponse<ServerInfo, Exception> listener,
                       String status);


    /**
     * 查询 联网对战排位赛记录
     */
    void getHistory(String userId, String token, DEResponse<MyHistory, Exception> listener,
                    int pageIndex, int count);

    /**
     * 查询 联网对战排行榜
     */
    void getGameRanking(String userId, String token, DEResponse<GameRanking, Exception> listener,
                        int pageIndex, int count);


    /**
     * 获取联网对战房间信息
     */
    void getBattleRoom(String userId, String token, DEResponse<RoomInfo, Exception> listener,
                       String id);


    /**
     * 获取联网对战房间列表
     */
    void battleRoomList(String userId, String token, DEResponse<RoomList, Exception> listener,
                        String gameId);


    /**
     * 上报延时
     */
    void uploadDelay(String userId, String token, DEResponse<UploadDelay, Exception> listener,
                     String ping, String key, String value);

    /**
     * 提交联网对战游戏结果
     */
    void submitFightResult(String roomId, String myId, String userId, String gameId, String gameResult,
                           DEResponse<Record, Exception> listener);


    /**
     * 查询赛事信息
     *
     * @param listener    监听
     */
    void submitUserInfo(String userId, DEResponse<NoticeList, Exception> listener);


    /**
     * 注册赛事
     */
    void submitUserInfo(String userId, String token, String id, DEResponse<SerialNumber, Exception> listener);

}
