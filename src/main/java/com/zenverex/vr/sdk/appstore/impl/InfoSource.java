/*
 * Client for the app-store HTTP API. Each public method builds a POST request to the same client
 * API endpoint, pairs it with a success listener that parses the JSON reply and an error listener,
 * and queues it on one shared Volley RequestQueue. Results come back asynchronously through the
 * caller's DEResponse, via onSuccessful or onFailed. The single instance, the queue and the
 * Context used for client parameters are static and are set once by getInstance, which must run
 * before any request class reads mContext. Request bodies are form-encoded by the static getBody,
 * which the request classes' getBody overrides call.
 */
package com.zenverex.vr.sdk.appstore.impl;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IInfoSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The private constructor means instances come only from getInstance.
 */
public class InfoSource implements IInfoSource {

    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees mContext and
     * requestQueue as they were written before it.
     */
    private static volatile InfoSource infoSource = null;
    /**
     * Created once from the first Context. Every request method adds to it, so all calls share its
     * worker threads, and Volley delivers their responses on the main thread.
     */
    private static RequestQueue requestQueue;
    /**
     * Package-visible so the request classes can pass it to ClientParamsUtils.getClientParams when
     * they build their parameters.
     */
    static Context mContext;
    private InfoSource() {
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two threads that both saw null from creating two queues. Context
     * arguments after the first successful call are ignored.
     */
    public static InfoSource getInstance(Context context) {
        if (infoSource == null) {
            synchronized (InfoSource.class) {
                if (infoSource == null) {
                    mContext=context;
                    requestQueue = Volley.newRequestQueue(context);
                    // Assigned last, so the volatile write publishes mContext and requestQueue
                    // together with the instance.
                    infoSource = new InfoSource();
                }
            }
        }
        return infoSource;
    }


    @Override
    public void getGameList(String key, DEResponse<ArrayList<Game>, Exception> response, int page, int pageSize) {
        // Method 1 is Volley's POST. The _t query value is the current time in milliseconds, so
        // each call's URL differs. InfoSource$1 handles success and hands back only the game list.
        InfoSource$3 stringRequest = new InfoSource$3(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$1(this, response), new InfoSource$2(this, response), page, key, pageSize);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getBaseInfo(Context context, DEResponse<BaseInfo, Exception> response) {
        StringRequest stringRequest = new InfoSource$6(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$4(this, context, response), new InfoSource$5(this, response));
        // The policy gives a 5000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        // Volley adds timeout times multiplier on the retry, so the second attempt waits 10000 ms,
        // about 15 s of waiting in all before onFailed. The other calls keep Volley's default
        // policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    public void getCategoryAndEmulator(DEResponse<Appstore_Category, Exception> response) {
        InfoSource$9 stringRequest = new InfoSource$9(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$7(this, response), new InfoSource$8(this, response));
        requestQueue.add(stringRequest);
    }

    @Override
    public void getSpecialList(DEResponse<Appstore_Special, Exception> response, int page, int pageSize) {
        // InfoSource$10 parses the reply into Appstore_Special, InfoSource$11 reports errors, and
        // InfoSource$12 supplies model appstore, action special and the page fields.
        InfoSource$12 stringRequest = new InfoSource$12(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$10(this, response), new InfoSource$11(this, response), page, pageSize);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getspecials(String id, DEResponse<SpecialInfo, Exception> response, int page, int pageSize) {
        // id, page and pageSize reach InfoSource$15's parameters as id, page and pagesize.
        // InfoSource$13 parses the reply into SpecialInfo.
        InfoSource$15 stringRequest = new InfoSource$15(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$13(this, response), new InfoSource$14(this, response), id, page, pageSize);
        requestQueue.add(stringRequest);
    }

    @Override
    public void gameQuery(String categoryId, String emulatorId, String keyword, String ucPinyin, String orderBy, String specialId, DEResponse<GameResultData, Exception> response, int page, int pageSize) {
        // The arguments after the two listeners are positional: page, pageSize, then categoryId,
        // emulatorId, keyword, ucPinyin, orderBy, specialId, the order in which InfoSource$18
        // stores them. Empty filters are dropped from the body there.
        InfoSource$18 stringRequest = new InfoSource$18(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$16(this, response), new InfoSource$17(this, response), page, pageSize,
                categoryId, emulatorId, keyword, ucPinyin, orderBy, specialId);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getGameInfo(String gameId, DEResponse<Appstore_GameInfo, Exception> response) {
        InfoSource$21 stringRequest = new InfoSource$21(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$19(this, response), new InfoSource$20(this, response), gameId);
        requestQueue.add(stringRequest);
    }

    @Override
    public void hotWordSearch(String keyword, int type, DEResponse<Appstore_HotKeyword, Exception> response) {
        InfoSource$24 stringRequest = new InfoSource$24(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$22(this, response), new InfoSource$23(this, response), keyword, type);
        requestQueue.add(stringRequest);
    }

    @Override
    public void relateHotWordSearch(String keyword, DEResponse<Appstore_HotKeyword, Exception> response) {
        InfoSource$27 stringRequest = new InfoSource$27(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$25(this, response), new InfoSource$26(this, response), keyword);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getDigg(String gameId, DEResponse<Digg, Exception> response) {
        InfoSource$30 stringRequest = new InfoSource$30(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$28(this, response), new InfoSource$29(this, response), gameId);
        requestQueue.add(stringRequest);
    }

    @Override
    public void diggMotion(String gameId, String type, String typename, String gameName, DEResponse<Digg, Exception> response) {
        InfoSource$33 stringRequest = new InfoSource$33(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$31(this, response), new InfoSource$32(this, response), gameId, type, typename, gameName);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getAppointComment(String gameId, String nowScore, DEResponse<Comment_ListComment, Exception> response, int page, int pageSize, String order) {
        InfoSource$36 stringRequest = new InfoSource$36(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$34(this, response), new InfoSource$35(this, response), page, pageSize, gameId, nowScore, order);
        requestQueue.add(stringRequest);
    }

    @Override
    public void publishConmment(String gameId, String nowScore, String userName, String content, String commentId, String gameName, DEResponse<Comment_SubmitComment, Exception> response) {
        InfoSource$39 stringRequest = new InfoSource$39(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$37(this, response), new InfoSource$38(this, response), gameId, nowScore, userName, commentId, content, gameName);
        requestQueue.add(stringRequest);
    }

    @Override
    public void replyConmmentList(String gameId, String score, String replycmtId, DEResponse<Comment_Listreply, Exception> response, int page, int pageSize, String id) {
        InfoSource$42 stringRequest = new InfoSource$42(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$40(this, response), new InfoSource$41(this, response), gameId, score, replycmtId, page, pageSize, id);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getHomePageSlide(DEResponse<Appstore_Slide, Exception> response) {
        InfoSource$45 stringRequest = new InfoSource$45(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$43(this, response), new InfoSource$44(this, response));
        requestQueue.add(stringRequest);
    }

    @Override
    public void gameFavoriteCheck(String userId, String token, String gameId, DEResponse<User_Favorite, Exception> response) {
        InfoSource$48 stringRequest = new InfoSource$48(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$46(this, response), new InfoSource$47(this, response), userId, token, gameId);
        requestQueue.add(stringRequest);
    }

    @Override
    public void gameFavorite(String userId, String token, String gameId, DEResponse<User_Favorite, Exception> response) {
        InfoSource$51 stringRequest = new InfoSource$51(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$49(this, response), new InfoSource$50(this, response), userId, token, gameId);
        requestQueue.add(stringRequest);
    }

    @Override
    public void gameFavoriteList(String userId, String token, String categoryId, String sort, DEResponse<User_FavoriteList, Exception> response, int page, int pageSize) {
        InfoSource$54 stringRequest = new InfoSource$54(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$52(this, response), new InfoSource$53(this, response), userId, token, categoryId, page, pageSize, sort);
        requestQueue.add(stringRequest);
    }

    @Override
    public void preparedQuery(long preparedId, String userId, String token, String type, String keyword, String status, DEResponse<PreparedList, Exception> response, int page, int pageSize) {
        InfoSource$57 stringRequest = new InfoSource$57(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$55(this, response), new InfoSource$56(this, response), preparedId, userId, token, type, page, pageSize);
        requestQueue.add(stringRequest);
    }

    @Override
    public void preparedShare(long preparedId, String userId, String token, String channel, String ip, String message, DEResponse<PreparedShare, Exception> response) {
        InfoSource$60 stringRequest = new InfoSource$60(this, 1, "http://api.store.example/clientapi/?_t=" + System.currentTimeMillis(),
                new InfoSource$58(this, response), new InfoSource$59(this, response), preparedId, userId, token, channel, ip, message);
        requestQueue.add(stringRequest);
    }

    @Override
    public void getHandlePrompt(String userId, String token, String target, DEResponse<HandlePrompt, Exception> response) {
        // Unlike the other calls, this URL carries no _t time value.
        InfoSource$63 request = new InfoSource$63(this, 1, "http://api.store.example/clientapi/",
                new InfoSource$61(this, response), new InfoSource$62(this, response), userId, token, target);
        requestQueue.add(request);
    }

    /**
     * 封装请求body信息
     */
    public static byte[] getBody(Map<String, String> params) throws AuthFailureError {
        // Stays null when params is null or empty, and Volley then sends the request with no body.
        byte[] body = null;
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys and values are URL-encoded as UTF-8, so a space becomes "+" and "&"
                    // becomes "%26". For example, {page=1, keyword=a b} yields
                    // "page=1&keyword=a+b&", with pairs in HashMap iteration order.
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    builder.append('=');
                    // The clientparams value, matched without regard to case, is appended as is,
                    // so it must already be in a form that fits an x-www-form-urlencoded body.
                    if (entry.getKey().equalsIgnoreCase("clientparams")) {
                        builder.append(entry.getValue());
                    } else {
                        // URLEncoder.encode throws NullPointerException on a null value, so
                        // callers must leave null values out of the map.
                        builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    // Every pair, the last one included, ends with '&'; nothing trims the final
                    // one.
                    builder.append('&');
                }
                // After encoding, only the raw clientparams value can hold characters outside
                // ASCII, and those are written as UTF-8 bytes.
                body = builder.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 is a charset every Java platform must support, so this branch only
                // satisfies the checked exception.
                throw new RuntimeException("Encoding not supported: UTF-8", uee);
            }
        }
        return body;
    }
}
