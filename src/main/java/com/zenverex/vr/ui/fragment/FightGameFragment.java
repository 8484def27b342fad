/*
 * Shows the server's game list as a paged grid of nine games per page. Once the ViewPager has a
 * measured size, loadData fetches the list from FightOperator, splits it into nine-item chunks and
 * pairs them with four ViewPagerItem pages from initItem in a TVViewPageAdapter. Each cell is
 * filled by the page's InitItemListener with text, an icon, D-pad focus targets and a status badge
 * drawn from AppOperator and MyGameDao. A click opens either a start-game screen or the game's
 * detail screen. When gameCount is nonzero, later loadData calls from onResume and from
 * download-complete broadcasts rebuild the adapter from the cached fightgames without a new
 * request.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.device.DeviceUtils;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.FightGame;
import com.zenverex.vr.entity.FightGameList;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.FightOperator;
import com.zenverex.vr.startgame.StartGameALIActivity;
import com.zenverex.vr.startgame.StartGameActivity;
import com.zenverex.vr.ui.activity.GameInfoActivity;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.ui.view.ViewPagerItem.InitItemListener;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FightGameFragment extends Fragment {

    Context mContext;
    EmulatorLauncher mEmulatorUtils;
    /**
     * Set once the pre-draw listener has seen a positive pager size and started the first load;
     * init clears it while gameCount is 0.
     */
    boolean isMeasured = false;
    int viewW;
    int viewH;
    AppOperator appOperator;
    ViewPager gamelistViewpager;

    TextView home_fightgame_pagesize;
    MyGameDao dao;
    /**
     * Page whose ViewPagerItem last received initFocus; initFocus() on this fragment reuses it.
     */
    int currentSelectedPageIndex;
    TVViewPageAdapter adapter;
    UIStatusUtil gamelistStatus;
    /**
     * Game list chunked into pages of nine by DataUtil.listPackaging; the cached branch of
     * loadData rebuilds the adapter from it.
     */
    List<List<Object>> fightgames = new ArrayList<>();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView fightgame_empty;
    DisplayImageOptions options = new DisplayImageOptions.Builder().
            showImageOnLoading(R.drawable.default_game).
            showImageForEmptyUri(R.drawable.default_game).
            showImageOnFail(R.drawable.default_game).
            cacheInMemory(true).
            cacheOnDisc(true).
            considerExifParams(false).

            bitmapConfig(Bitmap.Config.RGB_565).
            imageScaleType(ImageScaleType.EXACTLY).
            build();
    /**
     * The four pages built by initItem; they are rebuilt on every loadData that reaches the
     * adapter.
     */
    List<ViewPagerItem> views = new ArrayList<>();
    /**
     * Page count shown after the slash in the page label.
     */
    int pageNum;
    /**
     * Time of the last click that was acted on, used to drop repeats within 500 ms.
     */
    long lastClick = 0;
    public boolean isloading = false;
    private BootReceiver bootReceiver;
    private IntentFilter filter;

    /**
     * Number of games in the last successful response; while it is 0, loadData performs a network
     * request.
     */
    public int gameCount = 0;

    private View parentView;

    /**
     * Builds the launcher, DAO and AppOperator that the cell binder and the click handler read
     * game status from.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mEmulatorUtils = new EmulatorLauncher(activity);
        dao = new MyGameDao(activity);
        appOperator = new AppOperator(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fight_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentView = view;
        // init runs before the receiver and filter exist, but onResume only registers them after
        // onViewCreated has created both.
        init();
        bootReceiver = new BootReceiver();
        filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(bootReceiver);
        MobclickAgent.onPause(getActivity());
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext.registerReceiver(bootReceiver, filter);
        // Reloads the page the pager is on, so badges reflect downloads that finished while the
        // fragment was paused; with gameCount still 0 this also requests the list.
        loadData(gamelistViewpager.getCurrentItem());
        MobclickAgent.onResume(getActivity());
    }

    public void init(){
        if(parentView == null){
            return;
        }
        gamelistStatus = new UIStatusUtil(parentView, null);
        // With no games loaded, clearing the flag lets the pre-draw listener below load page 0
        // again.
        if (gameCount == 0) {
            isMeasured = false;
        }

        home_fightgame_pagesize = (TextView) parentView.findViewById(R.id.fightgame_size);
        fightgame_empty = (TextView) parentView.findViewById(R.id.fightgame_empty);
        gamelistViewpager = (ViewPager) parentView.findViewById(R.id.fightgame_viewPager);

        // The pager's parent must be a LinearLayout for this cast to succeed.
        int margin = (int) getResources().getDimension(R.dimen.dp_14);
        LinearLayout layout = (LinearLayout) (gamelistViewpager.getParent());
        layout.setPadding(margin, margin, margin, margin);
        // Load the first page once the pager has a measured size
        gamelistViewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!isMeasured){
                    viewW= gamelistViewpager.getWidth();
                    viewH= gamelistViewpager.getHeight();
                    // Returning true lets the frame draw and retries on the next pass until both
                    // sizes are positive.
                    if(viewW <=0 || viewH <=0){
                        return true;
                    }
                    loadData(0);
                    isMeasured =true;
                }
                return true;
            }
        });
    }

    /**
     * Always builds four pages, each sized from the viewW and viewH fields.
     */
    final List<ViewPagerItem> initItem(final int w,final int h) {
        views.clear();
        for (int i = 0; i < 4; i++) {
            final ViewPagerItem item = new ViewPagerItem(viewW, viewH,new ArrayList<Object>(), mContext);
            item.setInitItemListener(new InitItemListener() {

                @Override
                public View getItem(Object object, int... position) {
                    FightGame fg = (FightGame) object;
                    View view = View.inflate(mContext, R.layout.mygamelist_item, null);

                    TextView txt_name = (TextView) view.findViewById(R.id.gamelist_item_name);
                    txt_name.setText(fg.getGamename());

                    TextView txt_platform = (TextView) view.findViewById(R.id.gamelist_item_platform);
                    txt_platform.setText(getResources().getString(R.string.info_type) + fg.getEmulatorshortname());

                    TextView txt_size = (TextView) view.findViewById(R.id.gamelist_item_size);
                    String sizeStr = getResources().getString(R.string.info_size) + StringUtil.formateAppSize(fg.getSize());
                    txt_size.setText(sizeStr);

                    ImageView download = (ImageView) view.findViewById(R.id.gamelist_item_downloadstatus);

                    ImageView img_thumb = (ImageView) view.findViewById(R.id.gamelist_item_image);
                    String iconUrl = fg.getIcon();
                    // Drops a trailing "tv" before the path is appended to the image host, e.g.
                    // "/i/a.pngtv" becomes "/i/a.png".
                    if (iconUrl.endsWith("tv")) {
                        iconUrl = iconUrl.substring(0, iconUrl.length() - 2);
                    }
                    imageLoader.displayImage("http://img.gamesite.example" + iconUrl, img_thumb, options);
                    view.setTag(fg);
                    view.setOnClickListener(onclick);
                    // The page's view tag holds the FightGame list for that page; the index of fg
                    // in it decides the focus targets below.
                    List<FightGame> games = (List<FightGame>) item.getView().getTag();
                    // Items on the bottom row move focus down to the tab
                    for (int i = 0; i < games.size(); i++) {
                        if(games.get(i).getGameid().equals(fg.getGameid())) {
                            // Traced with seven games, indices 2, 5 and 6 send focus down to the
                            // tab.
                            if((i + 1) % 3 == 0 || i == games.size() - 1) {
                                view.setNextFocusDownId(R.id.home_fight_tv);
                            }
                            break;
                        }
                    }
                    // Items in the last three move focus right to the tab
                    for (int i = games.size() - 1; i >= 0 && i >= games.size() - 3; i--) {
                        if(games.get(i).getGameid().equals(fg.getGameid())) {
                            view.setNextFocusRightId(R.id.home_fight_tv);
                            break;
                        }
                    }
                    // Badge choice: status 14 with a launchable MyGame shows installed, 13
                    // pausing, 18 installing, any status other than 14 and 16 downloading. Status
                    // 16 shows a cap icon chosen by DeviceCap for the emulator, with unknown
                    // levels shown as cap_2. The remaining case, 14 without a launchable game,
                    // shows cap_1.
                    int downloadStatus = appOperator.getStatusByFightGameId(fg);
                    MyGame myGame = dao.getMyGame(fg.getGameid());
                    if(downloadStatus == 14 &&
                            mEmulatorUtils.canLaunchGame(myGame)) {
                        download.setImageResource(R.drawable.installed);
                        download.setVisibility(View.VISIBLE);
                    }else if(downloadStatus == 13){
                        download.setImageResource(R.drawable.pausing);
                        download.setVisibility(View.VISIBLE);
                    }else if(downloadStatus == 18){
                        download.setImageResource(R.drawable.installing);
                        download.setVisibility(View.VISIBLE);
                    }else if (downloadStatus != 16 && downloadStatus != 14) {
                        download.setImageResource(R.drawable.downloading);
                        download.setVisibility(View.VISIBLE);
                    }else {
                        if (downloadStatus == 16) {
                            download.setVisibility(View.VISIBLE);
                            switch (DeviceCap.getDeviceCap(fg.getEmulatorshortname())) {
                                case 1:
                                    download.setImageResource(R.drawable.cap_1);
                                    break;
                                case 2:
                                    download.setImageResource(R.drawable.cap_2);
                                    break;
                                case 3:
                                    download.setImageResource(R.drawable.cap_3);
                                    break;
                                default:
                                    download.setImageResource(R.drawable.cap_2);
                                    break;
                            }
                        } else {
                            download.setVisibility(View.VISIBLE);
                            download.setImageResource(R.drawable.cap_1);
                        }
                    }
                    return view;
                }
            });
            this.views.add(item);
        }
        return views;
    }

    /**
     * Fetches the list while gameCount is 0. Otherwise it rebuilds the adapter from cached data
     * and moves the pager to position.
     */
    public void loadData(final int position){
        if (gameCount == 0) {
            if(gamelistStatus == null){
                gamelistStatus = new UIStatusUtil(parentView, null);
            }
            gamelistViewpager.setVisibility(View.INVISIBLE);
            gamelistStatus.loading();
            FightOperator.getInstance(mContext).getGameList("1.2.6", "", "", "", new DEResponse<FightGameList, Exception>() {

                @Override
                public void onSuccessful(FightGameList result) {
                    if(result != null){
                        gameCount = result.getGamelist().size();
                        // Rounds up to whole pages: 20 games give 20 / 9 + 1 = 3 pages, and 18
                        // give 2.
                        pageNum = (gameCount % 9 == 0) ? gameCount / 9 : (gameCount / 9) + 1;
                        if(gameCount > 0){
                            fightgames = DataUtil.listPackaging(result.getGamelist(),9);
                            gamelistStatus.hidde();
                            gamelistViewpager.setVisibility(View.VISIBLE);
                            home_fightgame_pagesize.setText("1/" + pageNum);

                            adapter = new TVViewPageAdapter(initItem(viewW,viewH),fightgames);
                            gamelistViewpager.setAdapter(adapter);
                            gamelistViewpager.setOnPageChangeListener(listener);
                            // Restores the page that was showing before the reload.
                            gamelistViewpager.setCurrentItem(position);
                            adapter.notifyDataSetChanged();
                        }else if(gameCount == 0){
                            // Only the first page replaces the grid with the empty state. Other
                            // positions pass no_data to DownloadPathPreferences.showMessage and
                            // leave the pager as it is.
                            if(position == 0){
                                home_fightgame_pagesize.setText("0/0");
                                gamelistStatus.nodata();
                            }else{
                                DownloadPathPreferences.showMessage(mContext,
                                        R.string.no_data);
                            }
                        }
                    }else{
                        if(position == 0){
                            home_fightgame_pagesize.setText("0/0");
                            gamelistStatus.nodata();
                            gamelistViewpager.setVisibility(View.INVISIBLE);
                        }else{
                            DownloadPathPreferences.showMessage(mContext,
                                    R.string.no_data);
                        }
                    }
                }

                @Override
                public void onFailed(Exception error) {
                    // Page 0 shows the no-network state. Other positions pass net_error to
                    // DownloadPathPreferences.showMessage.
                    if(position == 0){
                        home_fightgame_pagesize.setText("0/0");
                        gamelistStatus.nonetwork();
                    }else{
                        DownloadPathPreferences.showMessage(mContext,
                                R.string.net_error);
                    }
                }
            }, position, 54);
        } else {
            // A fresh adapter makes every cell bind again, so status badges are re-read without a
            // network request.
            adapter = new TVViewPageAdapter(initItem(viewW,viewH),fightgames);
            adapter.notifyDataSetChanged();
            gamelistStatus.hidde();
            gamelistViewpager.setVisibility(View.VISIBLE);
            gamelistViewpager.setAdapter(adapter);
            gamelistViewpager.setOnPageChangeListener(listener);
            gamelistViewpager.setCurrentItem(position);
        }
    }



    OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks within 500 ms of the last handled click are ignored.
            if((System.currentTimeMillis() - lastClick) < 500){
                return;
            }
            FightGame game = (FightGame) v.getTag();
            // Lazily recreated here in case the click arrives before onAttach has set these.
            if (appOperator == null)
                appOperator = new AppOperator(mContext);
            int state = appOperator.getStatusByFightGameId(game);
            if (dao == null)
                dao = new MyGameDao(mContext);
            MyGame myGame = dao.getMyGame(game.getGameid());
            // Uses the same test as the installed badge, so a cell marked installed opens the game
            // and every other cell opens GameInfoActivity.
            if (state == 14 && mEmulatorUtils.canLaunchGame(myGame)) {
                Intent intent = new Intent(mContext, StartGameActivity.class);
                // Ali devices get StartGameALIActivity instead.
                if(DeviceUtils.isAliDevice()){
                    intent = new Intent(mContext, StartGameALIActivity.class);
                }
                intent.putExtra("myGame", myGame);
                intent.putExtra("fightGame", game);
                intent.putExtra("comeFrom","fightGameFragment");
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, GameInfoActivity.class);
                intent.putExtra("gameid", game.getGameid());
                mContext.startActivity(intent);
            }
            lastClick = System.currentTimeMillis();
        }
    };

    OnPageChangeListener listener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Page label is 1-based: index 0 of 3 pages reads "1/3".
            String status =  (arg0+1)+"/"+pageNum;
            home_fightgame_pagesize.setText(status);
            // The size check skips focus for indices with no entry in views.
            if(currentSelectedPageIndex != arg0 && views.size() > arg0 && views.get(arg0) != null){
                views.get(arg0).initFocus();
                currentSelectedPageIndex = arg0;
            }
        }

        @Override
        public void onPageScrolled(int flag, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * On a completed download, reloads the current page if pages have been built, which takes
     * loadData's cached branch and refreshes the badges.
     */
    public class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))  {
                if(views.size() > 0){
                    // Cleared so icons are loaded again when the cells are rebuilt.
                    ImageLoader.getInstance().clearMemoryCache();
                    int currentPage = gamelistViewpager.getCurrentItem();
                    loadData(currentPage);
                }
            }
        }
    }

    /**
     * Lets the host move focus into the last selected page, if that page exists.
     */
    public void initFocus() {
        if (views != null && views.size() > currentSelectedPageIndex
                && views.get(currentSelectedPageIndex) != null) {
            views.get(currentSelectedPageIndex).initFocus();
        }
    }
}
