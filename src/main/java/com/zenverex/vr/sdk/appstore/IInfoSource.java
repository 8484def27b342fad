package com.zenverex.vr.sdk.appstore;

import android.content.Context;

import com.zenverex.vr.entity.Appstore_Category;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.Appstore_HotKeyword;
import com.zenverex.vr.entity.Appstore_Slide;
import com.zenverex.vr.entity.Appstore_Special;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.Comment_ListComment;
import com.zenverex.vr.entity.Comment_Listreply;
import com.zenverex.vr.entity.Comment_SubmitComment;
import com.zenverex.vr.entity.Digg;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.HandlePrompt;
import com.zenverex.vr.entity.PreparedList;
import com.zenverex.vr.entity.PreparedShare;
import com.zenverex.vr.entity.SpecialInfo;
import com.zenverex.vr.entity.User_Favorite;
import com.zenverex.vr.entity.User_FavoriteList;

import java.util.ArrayList;

/**
 * Store catalog, comment, like and favorite requests. Every method returns void and delivers its
 * result or failure through the DEResponse listener. Argument order is not uniform. Paged queries
 * usually put the listener just before pageIndex and count, but getAppointComment and
 * replyConmmentList add stime after count. publishConmment, diggMotion, getHandlePrompt and the
 * favorite calls put the listener last. userId is a String everywhere except preparedQuery and
 * preparedShare, which take a long. gameFavorite and gameFavoriteCheck return the same
 * User_Favorite type, so the method called decides its meaning. getBaseInfo is the only method
 * that takes a Context. Because several parameters are adjacent Strings, swapped arguments still
 * compile, so check the order when calling.
 */
public interface IInfoSource {
    /**
     * 获取网络基本信息
     * @param context
     * @param listener
     */
    void getBaseInfo(Context context, DEResponse<BaseInfo, Exception> listener);

    /**
     * 分类列表查询
     * @param listener
     */
    void getCategoryAndEmulator(DEResponse<Appstore_Category, Exception> listener);

    /**
     * 热门查询
     * @param listener
     */
    void hotWordSearch(String keyword, int releaseStatus, DEResponse<Appstore_HotKeyword, Exception> listener);

    /**
     * 相关热门查询
     * @param listener
     */
    void relateHotWordSearch(String keyword, DEResponse<Appstore_HotKeyword, Exception> listener);

    /**
     * 游戏动态首页轮播查询
     * @param listener
     */
    void getHomePageSlide(DEResponse<Appstore_Slide, Exception> listener);

    /**
     * 获取专辑列表
     * @param listener
     */
    void getSpecialList(DEResponse<Appstore_Special, Exception> listener, int pageIndex, int count);


    /**
     * 获取游戏列表
     * @param categoryId
     * @param pageIndex
     * @param count
     */
    void getGameList(String categoryId, DEResponse<ArrayList<Game>, Exception> listener, int pageIndex, int count);

    /**
     * 查询专辑内容
     * @param specialId
     * @param pageIndex
     * @param count
     * @param listener
     */
    void getspecials(String specialId, DEResponse<SpecialInfo, Exception> listener, int pageIndex, int count);

    /**
     * 查询游戏商店游戏信息
     * @param gameId
     * @param listener
     */
    void getGameInfo(String gameId, DEResponse<Appstore_GameInfo, Exception> listener);

    /**
     * 游戏点赞
     * @param gameId
     * @param listener
     */
    void diggMotion(String userId, String token, String gameId, String digg, DEResponse<Digg, Exception> listener);

    /**
     * 游戏赞查询
     * @param gameId
     * @param listener
     */
    void getDigg(String gameId, DEResponse<Digg, Exception> listener);

    /**
     * 游戏评论提交
     * @param gameId
     * @param comment
     * @param rank
     * @param listener
     */
    void publishConmment(String userId, String token, String gameId, String comment, String rank, String reply, DEResponse<Comment_SubmitComment, Exception> listener);

    /**
     * 游戏评论列表查询
     * @param userId
     * @param gameId
     * @param listener
     */
    void getAppointComment(String userId, String gameId, DEResponse<Comment_ListComment, Exception> listener, int pageIndex, int count, String stime);

    /**
     * 评论回复查询
     * @param comentId
     * @param gameId
     * @param listener
     */
    void replyConmmentList(String comentId, String gameId, String userId, DEResponse<Comment_Listreply, Exception> listener, int pageIndex, int count, String stime);

    /**
     * 游戏提示
     * @param gameId
     * @param listener
     */
    void getHandlePrompt(String userId,String token, String gameId, DEResponse<HandlePrompt, Exception> listener);

    /**
     * 游戏搜索查询
     * @param keyWord
     * @param category
     * @param emulator
     * @param orderBy
     * @param language
     * @param area
     * @param pageIndex
     * @param count
     * @param listener
     */
    void gameQuery(String keyWord, String category, String emulator, String orderBy, String language, String area, DEResponse<GameResultData, Exception> listener, int pageIndex, int count);

    /**
     * 获取即将上线的游戏信息
     */
    void preparedQuery(long userId ,String keyWord, String category, String emulator, String orderBy, String language, DEResponse<PreparedList, Exception> listener, int pageIndex, int count);

    /**
     * 即将上线游戏的分享
     * @param userId
     * @param gameId
     * @param listener
     */
    void preparedShare(long userId, String gameId, String title, String userFrom, String gameIndex, String url, DEResponse<PreparedShare, Exception> listener);

    /**
     * 游戏收藏
     * @param userId
     * @param token
     * @param gameId
     * @param listener
     */
    void gameFavorite(String userId, String token, String gameId, DEResponse<User_Favorite, Exception> listener);

    /**
     * 获取游戏收藏列表
     * @param userId
     * @param token
     * @param pageIndex
     * @param count
     * @param listener
     */
    void gameFavoriteList(String userId, String token, String type, String keyword, DEResponse<User_FavoriteList, Exception> listener, int pageIndex, int count);

    /**
     * 游戏是否收藏查询
     * @param userId
     * @param token
     * @param gameId
     * @param listener
     */
    void gameFavoriteCheck(String userId, String token, String gameId, DEResponse<User_Favorite, Exception> listener);
}
