/*
 * Shows the signed-in account's favorited games as pages of nine tiles in a ViewPager, and lets
 * each tile be unfavorited or opened in GameInfoActivity. Loading waits until the pager has been
 * measured. loadData(1) then fetches the first batch, and its callback cuts the accumulated list
 * into nine-game pages and builds or refreshes a TVViewPageAdapter backed by four ViewPagerItem
 * views from initItem. Swiping near the end of the loaded data fetches the next page through the
 * page-change listener, gated by isLoad and numbered by pageIndex. A confirmed unfavorite sets
 * isOK and reloads from page one, and a download-complete broadcast refreshes the current page
 * view.
 */
package com.zenverex.vr.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.User_Favorite;
import com.zenverex.vr.entity.User_FavoriteList;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectGameListActivity extends FragmentActivity {
    /**
     * Every game fetched so far, in request order; a page-one load clears it and later pages
     * append to it.
     */
    List<Game> gamelist = new ArrayList<Game>();
    /**
     * gamelist cut into chunks of nine by DataUtil.listPackaging, one chunk per pager page; it is
     * replaced after each successful fetch and handed to the adapter.
     */
    List<List<Object>> games = new ArrayList<List<Object>>();
    AppOperator appOperator;
    /**
     * 全部页数
     */
    int pageNum;
    /**
     * 当前页面
     */
    int pageIndex = 2;
    /**
     * 显示状态
     */
    UIStatusUtil gamelistStatus;
    ViewPager gamelistViewpager;
    TextView pageNumber;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Pager index that last received focus; it is only set to values below views.size(), so
     * BootReceiver can index views with it.
     */
    int currentSelectedPageIndex;
    /**
     * 游戏列表的适配器
     */
    TVViewPageAdapter adapter;
    /**
     * 页面列表
     */
    List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();
    /**
     * Hosts the per-game action popup; its own buttons and the loadData callbacks dismiss it.
     */
    PopupWindowHelper popupWindowHelper;
    AccountData accountData;
    /**
     * 测量的宽度
     */
    int viewW;
    /**
     * 测量的高度
     */
    int viewH;
    /**
     * 是否测量过
     */
    boolean isMeasured;
    /**
     * 是否可以加载更多
     */
    boolean isLoad;
    private TextView gametype;
    private TextView gameinfo_title;
    /**
     * Kept as a field because the loadData callbacks re-enable it after an unfavorite started from
     * the popup.
     */
    TextView collect_about;
    /**
     * 界面广播
     */
    private BroadcastReceiver bootReceiver;
    private IntentFilter filter;
    /**
     * Set only after the server confirms an unfavorite. The page-one reload it triggers then skips
     * the loading indicator and builds a fresh adapter. Either callback of that reload clears the
     * flag, re-enables collect_about, closes the popup and shows the unfavorite toast.
     */
    boolean isOK;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics session follows the activity's time
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelistactivity);
        accountData = new AccountData(this);
        appOperator = new AppOperator(this);
        imageLoader = ImageLoader.getInstance();
        // Shared options for every tile icon: default_game covers loading, empty and failed URIs,
        // and RGB_565 bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_game)
                .showImageForEmptyUri(R.drawable.default_game)
                .showImageOnFail(R.drawable.default_game).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        popupWindowHelper = new PopupWindowHelper(this);
        pageNumber = (TextView) findViewById(R.id.gamelistactivity_pageindex);
        gametype = (TextView) findViewById(R.id.gametype);
        gameinfo_title = (TextView) findViewById(R.id.gameinfo_title);
        gamelistViewpager = (ViewPager) findViewById(R.id.gamelist_viewpager);
        gametype.setText(getResources().getString(R.string.my_collect));
        gameinfo_title.setText(getResources().getString(R.string.collect_title));
        // Registered for DownloadManager's completion broadcast here and unregistered in
        // onDestroy.
        bootReceiver = new BootReceiver();
        filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(bootReceiver, filter);
        // 获取界面的宽度和高度，以便创建viewpagerItem
        gamelistViewpager.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Only the first pre-draw pass reads the size. loadData(1) needs a
                        // non-zero width and height because initItem builds the page views with
                        // them. isMeasured is set either way, so this listener starts a load at
                        // most once.
                        if (!isMeasured) {
                            viewW = gamelistViewpager.getWidth();// 获取宽度
                            viewH = gamelistViewpager.getHeight();// 获取高度
                            if (viewW > 0 && viewH > 0) {
                                loadData(1);
                            }
                            isMeasured = true;
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
        // 列表为空修改显示方式
        gamelistStatus = new UIStatusUtil(this, null);
    }

    @Override
    protected void onStop() {
        // Frees the in-memory bitmap cache while the activity is not visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Virtual joystick events are consumed so they never reach the default trackball handling.
        if (EmuKeyUtils.isVirtualJoyStickEvent(event))
            return true;
        return super.onTrackballEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(bootReceiver);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events that HandleSetUtil handles are consumed here, before the views or onKeyDown
        // see them.
        if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 游戏点击事件
     */
    long lastClick = 0;
    /**
     * Shared click handler for every tile; initItem attaches it, and each tile view carries its
     * Game in the tag. Clicks within 500 ms of the last popup opening are ignored, and lastClick
     * only advances when a popup is actually shown.
     */
    android.view.View.OnClickListener onclick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ((System.currentTimeMillis() - lastClick) >= 500) {
                final Game game = (Game) v.getTag();
                // Opens the action popup on gamelist_parent at dp_430 by dp_300 and wires its
                // three buttons for this game.
                View view = popupWindowHelper.showPopupWindow(
                        R.layout.alertdialog_collect, R.id.gamelist_parent,
                        (int) getResources().getDimension(R.dimen.dp_430),
                        (int) getResources().getDimension(R.dimen.dp_300));
                TextView collect_not = (TextView) view
                        .findViewById(R.id.collect_not);
                HandleSetUtil.setHandle_A_B(collect_not, true);
                collect_about = (TextView) view
                        .findViewById(R.id.collect_about);
                HandleSetUtil.setHandle_A_B(collect_about, true);
                TextView collect_cancel = (TextView) view
                        .findViewById(R.id.collect_cancel);
                HandleSetUtil.setHandle_A_B(collect_cancel, true);
                collect_not.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Blocks the info button while the unfavorite request is pending.
                        collect_about.setEnabled(false);
                        // The request carries the UID, ticket and game id; the returned status
                        // decides the outcome.
                        InfoSource
                                .getInstance(CollectGameListActivity.this)
                                .gameFavorite(
                                        accountData.getUID() + "",
                                        accountData.getTicket(),
                                        game.getGameid(),
                                        new DEResponse<User_Favorite, Exception>() {

                                            @Override
                                            public void onSuccessful(
                                                    User_Favorite t) {
                                                // Status "2" counts as removed: isOK is set and the
                                                // list reloads from page one, and the reload's
                                                // callback closes the popup and shows the toast. Any
                                                // other status closes the popup with a failure
                                                // toast.
                                                if ("2".equals(t.getStatus())) {
                                                    // 取消收藏成功
                                                    isOK = true;
                                                    loadData(1);
                                                } else {
                                                    popupWindowHelper.dismiss();
                                                    DownloadPathPreferences
                                                            .showToast(
                                                                    CollectGameListActivity.this,
                                                                    getString(R.string.change_account_operate_fail));
                                                }
                                            }

                                            @Override
                                            public void onFailed(Exception e) {
                                                popupWindowHelper.dismiss();
                                                DownloadPathPreferences
                                                        .showToast(
                                                                CollectGameListActivity.this,
                                                                getString(R.string.change_account_operate_fail));
                                            }
                                        });
                    }
                });
                collect_about.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // GameInfoActivity receives the game id under the "gameid" extra.
                        Intent intent = new Intent(CollectGameListActivity.this, GameInfoActivity.class);
                        intent.putExtra("gameid", game.getGameid());
                        startActivity(intent);
                        popupWindowHelper.dismiss();
                    }
                });
                collect_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindowHelper.dismiss();
                    }
                });
                lastClick = System.currentTimeMillis();
            }

        }
    };

    /**
     * 初始化相应的游戏列表布局
     */
    final List<ViewPagerItem> initItem(int width, int height) {
        // initItem runs each time a new adapter is built, so the list is emptied first and always
        // ends with exactly four page views.
        views.clear();
        // The four pages start with empty lists; the games go to TVViewPageAdapter separately.
        // onPageSelected and BootReceiver index these views.
        for (int i = 0; i < 4; i++) {
            ViewPagerItem item = new ViewPagerItem(width, height,
                    new ArrayList<Object>(), this);
            item.setInitItemListener(new ViewPagerItem.InitItemListener() {

                // Builds one tile per Game with name, platform and size labels, an icon, the
                // shared click handler and a status badge.
                @Override
                public View getItem(Object t, int... position) {
                    Game game = (Game) t;
                    View item = View.inflate(CollectGameListActivity.this,
                            R.layout.gamelist_item2, null);
                    TextView name = (TextView) item
                            .findViewById(R.id.gamelist_item_name);
                    final ImageView downloadstatus = (ImageView) item
                            .findViewById(R.id.gamelist_item_downloadstatus);

                    name.setText(game.getGamename());
                    TextView emuType = ((TextView) item
                            .findViewById(R.id.gamelist_item_platform));
                    emuType.setText(getResources().getString(
                            R.string.info_type)
                            + game.getEmulatorshortname());
                    TextView size = ((TextView) item
                            .findViewById(R.id.gamelist_item_size));
                    size.setText(getResources().getString(R.string.info_size)
                            + StringUtil.formateAppSize(game.getSize()));
                    ImageView icon = (ImageView) item
                            .findViewById(R.id.gamelist_item_image);
                    String iconUrl = "";
                    // tv_icon is preferred, and icon is used only when tv_icon is null or empty;
                    // either value is a path appended to the image host.
                    if (StringUtil.isNullOrEmpty(game.getTv_icon())) {
                        iconUrl = game.getIcon();
                    } else {
                        iconUrl = game.getTv_icon();
                    }
                    imageLoader.displayImage("http://img.cdn.example" + iconUrl, icon,
                            options);
                    item.setTag(game);
                    item.setOnClickListener(onclick);

                    // 按下载状态显示角标
                    int gamestatus = appOperator.getStatusByGameId(game);
                    // The badge follows the appOperator status. 14 shows installed, 13 pausing and
                    // 18 installing. Any other code except 16 shows downloading. 16 shows a
                    // capability badge chosen by DeviceCap from the emulator short name: 1, 2 or
                    // 3, with cap_2 as the default. For example, status 16 with getDeviceCap
                    // returning 3 shows cap_3.
                    if (gamestatus == 14) {
                        downloadstatus.setImageResource(R.drawable.installed);
                        downloadstatus.setVisibility(View.VISIBLE);
                    } else if (gamestatus == 13) {
                        downloadstatus.setImageResource(R.drawable.pausing);
                        downloadstatus.setVisibility(View.VISIBLE);
                    } else if (gamestatus == 18) {
                        downloadstatus.setImageResource(R.drawable.installing);
                        downloadstatus.setVisibility(View.VISIBLE);
                    } else if (gamestatus != 16 && gamestatus != 14) {
                        downloadstatus.setImageResource(R.drawable.downloading);
                        downloadstatus.setVisibility(View.VISIBLE);
                    } else if (gamestatus == 16) {
                        downloadstatus.setVisibility(View.VISIBLE);
                        switch (DeviceCap.getDeviceCap(game
                                .getEmulatorshortname())) {
                        case 1:
                            downloadstatus.setImageResource(R.drawable.cap_1);
                            break;
                        case 2:
                            downloadstatus.setImageResource(R.drawable.cap_2);
                            break;
                        case 3:
                            downloadstatus.setImageResource(R.drawable.cap_3);
                            break;
                        default:
                            downloadstatus.setImageResource(R.drawable.cap_2);
                            break;
                        }
                    } else {
                        downloadstatus.setImageResource(R.drawable.cap_1);
                    }
                    return item;
                }
            });
            views.add(item);
        }

        return views;
    }

    /**
     * 加载收藏数据
     * 
     * @param page
     */
    final void loadData(final int page) {
        // A page-one load restarts: the accumulated list is cleared and the next page to request
        // is reset to 2.
        if (page == 1) {
            gamelist.clear();
            pageIndex = 2;
            if (!isOK) {
                gamelistStatus.loading();
            } else {
                // After an unfavorite the adapter is dropped, so the callback builds a fresh one
                // with new page views and moves the pager back to the first page.
                adapter = null;
            }
        }
        InfoSource.getInstance(this).gameFavoriteList(
                accountData.getUID() + "", accountData.getTicket(), "", "1",
                new DEResponse<User_FavoriteList, Exception>() {

                    @Override
                    public void onSuccessful(User_FavoriteList t) {
                        // 获取到数据的情况 刷新列表显示的状态
                        if (isOK) {
                            isOK = false;
                            collect_about.setEnabled(true);
                            popupWindowHelper.dismiss();
                            DownloadPathPreferences.showToast(
                                    CollectGameListActivity.this,
                                    getString(R.string.appinfo_unfavorite_success));
                        }
                        if (t != null) {
                            if (t.getGamelist().size() > 0) {
                                // count is the server's total, and pageNum is its ceiling over
                                // nine. For example, count 20 gives 20 % 9 = 2, so 20 / 9 + 1 = 3
                                // pages, while count 18 gives exactly 2. Integer.parseInt throws
                                // on a non-numeric count.
                                int count = Integer.parseInt(t.getCount());
                                pageNum = count % 9 == 0 ? count / 9 : count
                                        / 9 + 1;
                                gamelistStatus.hidde();
                                gamelist.addAll(t.getGamelist());
                                games = DataUtil
                                        .listPackaging(gamelist, 9);
                                // The next fetch is allowed only while the server reports more
                                // games than have been loaded; otherwise isLoad is left as it was.
                                if (count > gamelist.size()) {
                                    isLoad = true;
                                }
                            } else if (t.getGamelist().size() == 0) {
                                // An empty first page shows the no-data state with a page count of
                                // 0; an empty later page only shows a toast.
                                if (page == 1) {
                                    pageNum = 0;
                                    gamelistStatus.nodata();
                                } else {
                                    DownloadPathPreferences.showToast(
                                            CollectGameListActivity.this,
                                            R.string.no_data);
                                }
                            }
                            // The first success, or the first one after an unfavorite, builds the
                            // adapter and resets the counter label, e.g. "1/3". Later pages only
                            // swap in the repackaged chunks.
                            if (adapter == null) {
                                adapter = new TVViewPageAdapter(
                                        initItem(viewW, viewH), games);
                                if (pageNum > 0) {
                                    pageNumber.setText("1/" + pageNum);
                                } else {
                                    // Reached only when pageNum is 0, so the label reads "0/0".
                                    pageNumber.setText("0/" + pageNum);
                                }
                                gamelistViewpager.setAdapter(adapter);
                                // 添加切换页卡图层
                                gamelistViewpager
                                        .setOnPageChangeListener(listener);
                                gamelistViewpager.setCurrentItem(0);
                            } else {
                                adapter.setMygame(games);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            gamelistStatus.nodata();
                            DownloadPathPreferences.showToast(
                                    CollectGameListActivity.this,
                                    R.string.no_data);
                        }
                        // Pager visibility follows whether any game is loaded, which covers the
                        // null-response and empty cases.
                        if (gamelist.size() > 0) {
                            gamelistViewpager.setVisibility(View.VISIBLE);
                        } else {
                            gamelistViewpager.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failed reload after an unfavorite still clears isOK, restores the info
                        // button and closes the popup with the same toast as a success.
                        if (isOK) {
                            isOK = false;
                            collect_about.setEnabled(true);
                            popupWindowHelper.dismiss();
                            DownloadPathPreferences.showToast(
                                    CollectGameListActivity.this,
                                    getString(R.string.appinfo_unfavorite_success));
                        }
                        // A failed first page shows the no-network state and hides the pager.
                        if (page == 1) {
                            gamelistStatus.nonetwork();
                            gamelistViewpager.setVisibility(View.GONE);
                        } else {
                            // The failed page is requested again on the next retry.
                            pageIndex = page;
                            DownloadPathPreferences.showToast(
                                    CollectGameListActivity.this,
                                    R.string.net_error);
                        }
                        // isLoad is reopened so that a later page change can retry.
                        isLoad = true;
                    }

                }, page, 54);
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // 接近已加载数据末尾时加载下一页
            if (gamelist.size() / 9 <= arg0 + 2 && isLoad) {
                isLoad = false;
                loadData(pageIndex);
                pageIndex++;
            }
            // The label is the one-based position over the server's page count.
            String tempNum = (arg0 + 1) + "/" + pageNum;
            pageNumber.setText(tempNum);
            // initFocus runs only on a change of page, and only for indices that have a view among
            // the four built by initItem.
            if (currentSelectedPageIndex != arg0 && views.size() > arg0
                    && views.get(arg0) != null) {
                views.get(arg0).initFocus();
                currentSelectedPageIndex = arg0;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 网络错误时按确认键重新加载
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter or D-pad center reloads from page one and is consumed when the status helper
        // reports state 3; any other key or state goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (gamelistStatus.getState() == 3) {
                loadData(1);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 内部类，接收广播
     * 
     */
    public class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a completed download the icon memory cache is cleared and the selected page view
            // is refreshed. views is empty until the first adapter is built, hence the size check.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                if (views.size() > 0) {
                    ImageLoader.getInstance().clearMemoryCache();
                    views.get(currentSelectedPageIndex).refresh();
                }
            }
        }
    }
}
