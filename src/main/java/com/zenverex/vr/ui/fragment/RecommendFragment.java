/*
 * Lays out a home grid of ten tiles (hot, new and search entries, four ad slots and three special
 * slots) at absolute positions inside a frame, using the width, height, padding and space given to
 * the constructor. onViewCreated runs initUI to find and place the tiles, then init to fill ad and
 * special icons from BaseInfo and attach listeners. Data can arrive in the constructor or later
 * through loadData, which applies it only once. A focused tile is brought to the front, enlarged
 * and given a white background; clicks open list or search screens or hand the tile to
 * ViewUtils.setAction.
 */
package com.zenverex.vr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.Generalize;
import com.zenverex.vr.ui.activity.GameListActivity;
import com.zenverex.vr.ui.activity.SearchActivity;
import com.zenverex.vr.util.ViewUtils;

@SuppressLint("ValidFragment")
public class RecommendFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Tile views found by initUI; every one is used by init, so initUI has to run first.
     */
    private LinearLayout game_search;
    private LinearLayout game_hot, game_new;
    /**
     * Grid size and spacing in pixels; only these four ints are saved in state, so a recreated
     * fragment gets the same geometry but no BaseInfo.
     */
    private int width;
    private int height;
    private int padding;
    private int space;

    private LinearLayout advertisement1, advertisement2, advertisement3,
            advertisement4;
    private LinearLayout special1, special2, special3;

    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * The tile that last gained focus, or null after it lost focus; onResume restores its
     * enlarged, highlighted look.
     */
    private View currentView;
    private View parentView;
    /**
     * Fixed order relied on by initData and initFocus: 0 to 2 are the game tiles, 3 to 6 the ads,
     * 7 to 9 the specials.
     */
    LinearLayout[] views = new LinearLayout[10];
    private BaseInfo baseinfo;
    /**
     * True once BaseInfo with non-empty ad and special lists has been taken, which stops loadData
     * from applying data twice.
     */
    private boolean isAddData;

    /**
     * One width unit and one row height; see initUI.
     */
    private int itemW, itemH;

    /**
     * Data only counts as added when both the ad and the special lists are non-null and non-empty;
     * otherwise loadData may still supply it later.
     */
    public RecommendFragment(int width, int height, int padding, int space,
                             BaseInfo baseinfo) {
        this.width = width;
        this.height = height;
        this.baseinfo = baseinfo;
        this.padding = padding;
        this.space = space;
        if (baseinfo != null && baseinfo.getIndexads() != null
                && baseinfo.getIndexads().size() > 0
                && baseinfo.getSpecials() != null
                && baseinfo.getSpecials().size() > 0) {
            isAddData = true;
        }
    }

    /**
     * Built this way the sizes stay zero unless saved state restores them, and baseinfo stays null
     * until loadData.
     */
    public RecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("width")) {
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            padding = savedInstanceState.getInt("padding");
            space = savedInstanceState.getInt("space");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putInt("padding", padding);
        outState.putInt("space", space);
    }

    /**
     * Posted to the UI thread so it can be called from other threads; each bringToFront puts a
     * tile above its neighbours, so the last tile brought forward is drawn over the overlaps.
     */
    public void initFocus() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stops at the first empty slot, so before initUI has filled the array nothing is
                // reordered.
                for (int i = 0; views != null && i < views.length && views[i] != null; i++) {
                    views[i].bringToFront();
                }
                // 将专享提升到最上层
                if (views[views.length - 3] != null) {
                    views[views.length - 3].bringToFront();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //如果有聚焦view，则修改但前view
        if (currentView != null) {
            currentView.bringToFront();
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.magnifier);
            currentView.startAnimation(animation);
            // The white background goes on the parent of the icon view, the same inner view
            // onFocusChange highlights for ad and special tiles.
            View v = (View) currentView.findViewById(R.id.icon).getParent();
            v.setBackgroundColor(0xffffffff);
        }
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared loader's memory cache, which also drops bitmaps cached for any other
        // screen, then reports the pause to MobclickAgent.
        ImageLoader.getInstance().clearMemoryCache();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentView = view;
        imageLoader = ImageLoader.getInstance();
        initUI();
        init();
    }

    /**
     * Also called from loadData, which rebuilds the image options and sets the same listeners
     * again.
     */
    public void init() {
        initData();
        initLisetener();
    }

    private void initData() {
        // Built here, not at field creation, so displayImage below must come after this;
        // placeholders, caching and RGB_565 decoding match the other tile screens.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_game)
                .showImageForEmptyUri(R.drawable.default_game)
                .showImageOnFail(R.drawable.default_game).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        if (baseinfo != null) {
            int adLen = 4;
            // Runs for i 0 to 6: i below 4 puts ad i into views[i + 3], and larger i puts special
            // i - 4 there, e.g. i = 5 fills views[8] (special2) from special 1.
            for (int i = 0; i < views.length - 3; i++) {
                if (i < adLen && baseinfo.getIndexads() != null
                        && i < baseinfo.getIndexads().size()) {
                    // The tag carries the data item, and onClick passes the tile to
                    // ViewUtils.setAction, which gets it from there.
                    views[i + 3].setTag(baseinfo.getIndexads().get(i));
                    String url = "http://img.vgabc.com" + ((Generalize) baseinfo.getIndexads().get(i)).getIcon();
                    imageLoader.displayImage(url,
                            (ImageView) views[i + 3].findViewById(R.id.icon), options);
                } else if (i >= adLen && baseinfo.getSpecials() != null
                        && i - adLen < baseinfo.getSpecials().size()) {
                    views[i + 3].setTag(baseinfo.getSpecials().get(i - adLen));
                    String url = "http://img.vgabc.com" + ((Generalize) baseinfo.getSpecials().get(i - adLen)).getIcon();
                    imageLoader.displayImage(url,
                            ((ImageView) views[i + 3].findViewById(R.id.icon)), options);
                }
            }
        }
    }

    private void initLisetener() {
        game_hot.setOnClickListener(this);
        game_new.setOnClickListener(this);
        game_search.setOnClickListener(this);
        advertisement1.setOnClickListener(this);
        advertisement2.setOnClickListener(this);
        advertisement3.setOnClickListener(this);
        advertisement4.setOnClickListener(this);
        special1.setOnClickListener(this);
        special2.setOnClickListener(this);
        special3.setOnClickListener(this);
        game_hot.setOnFocusChangeListener(this);
        game_new.setOnFocusChangeListener(this);
        game_search.setOnFocusChangeListener(this);
        advertisement1.setOnFocusChangeListener(this);
        advertisement2.setOnFocusChangeListener(this);
        advertisement3.setOnFocusChangeListener(this);
        advertisement4.setOnFocusChangeListener(this);
        special1.setOnFocusChangeListener(this);
        special2.setOnFocusChangeListener(this);
        special3.setOnFocusChangeListener(this);
    }

    /**
     * itemW splits the width into seven units (one for the game column and two each for two ad
     * columns and the special column) and itemH into three rows, with padding and space folded in;
     * for width 1400, height 600, padding 10, space 0 this gives itemW 1520 / 7 = 217 and itemH
     * 640 / 3 = 213 after integer division.
     */
    public void initUI() {
        itemW = (width + padding * 12 - space * 5) / 7;
        itemH = (height + (padding - space) * 4) / 3;

        game_hot = (LinearLayout) parentView.findViewById(R.id.game_hot);
        game_new = (LinearLayout) parentView.findViewById(R.id.game_new);
        game_search = (LinearLayout) parentView.findViewById(R.id.game_search);
        advertisement1 = (LinearLayout) parentView
                .findViewById(R.id.advertisement1);
        advertisement2 = (LinearLayout) parentView
                .findViewById(R.id.advertisement2);
        advertisement3 = (LinearLayout) parentView
                .findViewById(R.id.advertisement3);
        advertisement4 = (LinearLayout) parentView
                .findViewById(R.id.advertisement4);
        special1 = (LinearLayout) parentView.findViewById(R.id.special1);
        special2 = (LinearLayout) parentView.findViewById(R.id.special2);
        special3 = (LinearLayout) parentView.findViewById(R.id.special3);
        // 游戏栏宽
        FrameLayout.LayoutParams lp_game_hot = new FrameLayout.LayoutParams(
                itemW, itemH);
        FrameLayout.LayoutParams lp_game_new = new FrameLayout.LayoutParams(
                itemW, itemH);
        FrameLayout.LayoutParams lp_game_search = new FrameLayout.LayoutParams(
                itemW, itemH);
        // 广告栏宽
        FrameLayout.LayoutParams lp_advertisement1 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, (itemH + space - padding) * 2);

        FrameLayout.LayoutParams lp_advertisement2 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, itemH);

        FrameLayout.LayoutParams lp_advertisement3 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, itemH);

        FrameLayout.LayoutParams lp_advertisement4 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, (itemH + space - padding) * 2);
        // 专享栏宽
        FrameLayout.LayoutParams lp_special1 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, itemH);

        FrameLayout.LayoutParams lp_special2 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, itemH);

        FrameLayout.LayoutParams lp_special3 = new FrameLayout.LayoutParams(
                (itemW - padding) * 2, itemH);

        // 上外边距
        lp_special1.topMargin = padding;
        lp_advertisement3.topMargin = padding;
        lp_advertisement1.topMargin = padding;
        lp_game_hot.topMargin = padding;

        // Each row starts itemH - 2 * (padding - space) below the last, so rows overlap by 2 *
        // (padding - space); with the numbers above the rows start at 10, 203 and 396.
        lp_special2.topMargin = itemH - (padding - space) * 2 + padding;
        lp_advertisement4.topMargin = itemH - (padding - space) * 2 + padding;
        lp_game_new.topMargin = itemH - (padding - space) * 2 + padding;

        lp_special3.topMargin = itemH * 2 - padding * 4 + space * 4 + padding;
        lp_advertisement2.topMargin = itemH * 2 - padding * 4 + space * 4
                + padding;
        lp_game_search.topMargin = itemH * 2 - padding * 4 + space * 4 + padding;
        // 左外边距
        lp_game_search.leftMargin = padding * 4;
        lp_game_new.leftMargin = padding * 4;
        lp_game_hot.leftMargin = padding * 4;

        lp_advertisement1.leftMargin = itemW - (padding - space) * 2 + padding
                * 4;
        lp_advertisement2.leftMargin = itemW - (padding - space) * 2 + padding
                * 4;

        lp_advertisement3.leftMargin = itemW * 3 - padding * 6 + space * 4
                + padding * 4;
        lp_advertisement4.leftMargin = itemW * 3 - padding * 6 + space * 4
                + padding * 4;

        lp_special3.leftMargin = itemW * 5 - padding * 10 + space * 6 + padding
                * 4;
        lp_special2.leftMargin = itemW * 5 - padding * 10 + space * 6 + padding
                * 4;
        lp_special1.leftMargin = itemW * 5 - padding * 10 + space * 6 + padding
                * 4;

        game_hot.setLayoutParams(lp_game_hot);
        game_new.setLayoutParams(lp_game_new);
        game_search.setLayoutParams(lp_game_search);
        advertisement1.setLayoutParams(lp_advertisement1);
        advertisement2.setLayoutParams(lp_advertisement2);
        advertisement3.setLayoutParams(lp_advertisement3);
        advertisement4.setLayoutParams(lp_advertisement4);
        special1.setLayoutParams(lp_special1);
        special2.setLayoutParams(lp_special2);
        special3.setLayoutParams(lp_special3);

        // The array is filled only here, so initFocus does nothing before initUI has run.
        views[0] = game_hot;
        views[1] = game_new;
        views[2] = game_search;
        views[3] = advertisement1;
        views[4] = advertisement2;
        views[5] = advertisement3;
        views[6] = advertisement4;
        views[7] = special1;
        views[8] = special2;
        views[9] = special3;

        // 解锯齿
        TextPaint paint = ((TextView) views[0].findViewById(R.id.title))
                .getPaint();
        paint.setAntiAlias(true);
        paint = ((TextView) views[1].findViewById(R.id.title)).getPaint();
        paint.setAntiAlias(true);
        paint = ((TextView) views[2].findViewById(R.id.title)).getPaint();
        paint.setAntiAlias(true);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A local view, separate from the fragment's root field of the same name, pointing at the
        // inner view whose background marks focus.
        View parentView;
        if (hasFocus) {
            currentView = v;
            currentView.bringToFront();
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.magnifier);
            currentView.startAnimation(animation);
            // Game tiles highlight their first child, while ad and special tiles highlight the
            // first child of their first child, matching their different layouts.
            switch (currentView.getId()) {
                case R.id.game_hot:
                case R.id.game_new:
                case R.id.game_search:
                    parentView = (RelativeLayout) ((LinearLayout) currentView)
                            .getChildAt(0);
                    parentView.setBackgroundColor(0xffffffff);
                    break;
                default:
                    parentView = ((LinearLayout) ((LinearLayout) currentView)
                            .getChildAt(0)).getChildAt(0);
                    parentView.setBackgroundColor(0xffffffff);
            }
        } else {
            // The focus-lost branch works on currentView, the tile stored when focus arrived,
            // resets its background to transparent and then clears it so onResume has nothing to
            // restore.
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.shrink);
            currentView.startAnimation(animation);
            switch (currentView.getId()) {
                case R.id.game_hot:
                case R.id.game_new:
                case R.id.game_search:
                    parentView = (RelativeLayout) ((LinearLayout) currentView)
                            .getChildAt(0);
                    parentView.setBackgroundColor(0);
                    break;
                default:
                    parentView = (((LinearLayout) ((LinearLayout) currentView)
                            .getChildAt(0)).getChildAt(0));
                    parentView.setBackgroundColor(0);
            }
            currentView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Hot and new open the same list screen with a different orderby value and title; search
        // opens its own screen with no extras.
        switch (view.getId()) {
            case R.id.game_hot:
                Intent gamelist = new Intent(getActivity(), GameListActivity.class);
                gamelist.putExtra("orderby", "hot");
                gamelist.putExtra("gamelisttype", getResources().getString(R.string.top_ranking));
                getActivity().startActivity(gamelist);
                break;
            case R.id.game_new:
                Intent gamelistNew = new Intent(getActivity(),
                        GameListActivity.class);
                gamelistNew.putExtra("orderby", "new");
                gamelistNew.putExtra("gamelisttype", getResources().getString(R.string.latest_online));
                getActivity().startActivity(gamelistNew);
                break;
            case R.id.game_search:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(search);
                break;
            case R.id.advertisement1:// 广告位一至四、专享位一至三
            case R.id.advertisement2:
            case R.id.advertisement3:
            case R.id.advertisement4:
            case R.id.special1:
            case R.id.special2:
            case R.id.special3:
                // All seven data tiles share one action path, driven by the tag initData placed on
                // the view.
                ViewUtils.setAction(view, getActivity());
                break;
        }
    }

    /**
     * Needs the views from initUI, since init touches them; data missing either list is ignored,
     * and after one success further calls do nothing.
     */
    public void loadData(BaseInfo baseinfo) {
        if (!isAddData) {
            if (baseinfo != null
                    && baseinfo.getIndexads() != null
                    && baseinfo.getIndexads().size() > 0
                    && baseinfo.getSpecials() != null
                    && baseinfo.getSpecials().size() > 0) {
                this.baseinfo = baseinfo;
                isAddData = true;
                init();
            }
        }
    }
}
