package com.zenverex.vr.sdk.appstore;

import android.view.View;

import com.zenverex.vr.entity.FightGame;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.account.AccountData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Operations on local and downloadable games: mapping a status to a resource, launching, download
 * control, progress and unzip state. Download operations take a game id as a String, while the
 * status and progress queries take the whole Game object.
 */
public interface IAppOperator {
    
    /**
     * Map a status code to an Android drawable or string resource id for display.
     */
    int getStatusImgResId(int status);
    int getStatusStringId(int status);
    int getGameInfoStatusImgResId(int status);

    /**
     * 设置app为安装状态
     * @param pkgName 包名
     */
    void setInstall(String pkgName);
    
    
    /**
     * 设置所有app的安装状态
     */
    void setAllInstallState();
    
    /**
     * 设置app为正在安装状态
     * @param pkgName App包名
     */
    void setInstalling(String pkgName);
    
    /**
     * 开启本地应用或模拟器游戏
     */
    void launcher(Game game);
    /**
     * Overload for MyGame entries, the type returned by getRecentGames.
     */
    void launcher(MyGame game);

    /**
     * 获取安装-下载的状态
     * @param game 游戏数据
     */
    int getOperatingState(Game game);
    
    /**
     * 操作游戏信息（安装、下载操作）
     * @param game 游戏数据
     * @param currentState 当前状态
     */
    void operateGame(Game game, String currentState);

    /**
     * 获取最近开启过的游戏
     * @return List ArrayList<MyGame> list
     */
    ArrayList<MyGame> getRecentGames();


    /**
     * 查询下载apk包的状态
     *
     * @param fightGame 对战游戏对象
     */
    int getStatusByFightGameId(FightGame fightGame);

    /**
     * 查询下载apk包的下载状态
     * @param gameId 游戏
     */
    int getStatusByGameId(Game gameId);

    /**
     * 操作游戏信息（重新开始下载操作）
     * @param gameId gameId
     */
    void reStartDownloadByGameId(String gameId);
    /**
     * 操作游戏信息（取消下载操作）
     * @param gameId gameId
     */
    void deleteDownloadByGameId(String gameId);
    /**
     * 操作游戏信息（恢复下载操作）
     * @param gameId gameId
     */
    void resumeDownloadByGameId(String gameId);
    /**
     * 操作游戏信息（暂停下载操作）
     * @param gameId gameId
     */
    void pauseDownloadByGameId(String gameId);

    /**
     * 获取下载id
     * @param gameId 游戏id
     * @return int 下载id
     */
    int getDownloadIdByGameId(String gameId);

    /**
     * 获取游戏下载进度
     * @param gameId 游戏
     */
    HashMap<Integer, Integer> getStatusProcessByGameId(Game gameId) ;


    /**
     * 下载地址获取
     * @param userInfo 用户信息
     * @param game 游戏
     * @param v view
     * @return 下载地址
     */
    String getDownLoadUrl(AccountData userInfo, Game game, View v);

    /**
     * 获取下载任务数量
     * @return int
     */
    int getDownloadNum();

    /**
     * 暂停 全部下载 任务
     */
    void PauseDownloadingTask();

    /**
     * 获取正在进行任务的正在下载的任务数量
     * @return int
     */
    int getDownloadingNum();

    /**
     * 微端 解压后状态change
     * @param path 路径
     */
    void onUnZipFileChange(String path, Long size, Long total);

    /**
     * 微端 解压后状态 完成
     * @param path 路径
     */
    void onUnZipFileComplete(String path, Long total);

    /**
     * Declared alongside onUnZipFileChange, onUnZipFileComplete, stopUnZipFile and isUnZip;
     * implementations decide how these calls interact.
     */
    void startUnZipFile(String path);

    void stopUnZipFile();

    boolean isUnZip();
    
}
