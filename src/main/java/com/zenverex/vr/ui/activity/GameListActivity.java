/*
 * Shows a paged grid of games queried from the app store, nine games per page, using filters taken
 * from the launching intent, and lets a TV remote or gamepad open a popup to change emulator,
 * category or sort order. onCreate reads the query parameters, and the ViewPager's first pre-draw
 * records its size and calls loadData(1). Each successful response is appended to gamelist,
 * regrouped into nine-game pages and pushed to a TVViewPageAdapter built from four ViewPagerItem
 * cells. Paging forward starts further loads through pageIndex and the isLoad gate, so a new
 * paging load waits for the previous one to finish. Filter clicks change the shared query fields
 * and restart from page 1, while download-complete broadcasts and onResume redraw the current
 * cell.
 */
package com.zenverex.vr.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.device.DeviceUtils;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Category;
import com.zenverex.vr.entity.Classify;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.startgame.StartGameALIActivity;
import com.zenverex.vr.startgame.StartGameActivity;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.ClassifyUtil;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends FragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Every game loaded so far for the current query; cleared on each page-1 load and appended to
	 * on each successful response.
	 */
	List<Game> gamelist = new ArrayList<Game>();
	/**
	 * gamelist regrouped into pages of nine, rebuilt after every successful load and handed to the
	 * adapter.
	 */
	List<List<Object>> games = new ArrayList<List<Object>>();
	private String gamelisttype;// 传入的游戏类型
	AppOperator appOperator;
	public ImageLoader imageLoader;

	DisplayImageOptions options;// 显示图片
	private TextView gametype; // 类型显示
	private GridView categorylist;
	TextView pageNumber; // 页码
	private LinearLayout filter_category;
	private LinearLayout filter_emulator;
	private LinearLayout filter_hot;
	private LinearLayout filter_new;
	private LinearLayout filter_recommend;

	// 模拟器
	private LinearLayout game_filter_sfc;
	private LinearLayout game_filter_md;
	private LinearLayout game_filter_arcadeGame;
	private LinearLayout game_filter_psp;
	private LinearLayout game_filter_n64;
	private LinearLayout game_filter_dc;

	String categoryid;
	/**
	 * Emulator filter sent with each query; this full list is also the value that marks "all
	 * emulators" in the menu and in onClick.
	 */
	private String emulatorid = "121,122,123,125,126,119,129,130,133";

	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 关键字的拼音
	 */
	private String ucpinyin;
	/**
	 * 排序方式
	 */
	private String orderby;
	/**
	 * 专题id
	 */
	private String specialid;

	PopupWindowHelper menuPopupWindow;
	MenuAdapter categoryAdapter;

	/**
	 * 游戏启动
	 */
	EmulatorLauncher mEmulatorUtils;

	/**
	 * Index of the ViewPagerItem last given focus, used by onResume and BootReceiver to pick which
	 * cell to refresh.
	 */
	int currentSelectedPageIndex;
	/**
	 * Total page count from the server's count, for the "n/total" label.
	 */
	int pageNum;
	/**
	 * Next server page to request when paging forward; loadData(1) resets it to 2.
	 */
	int pageIndex = 2;
	/**
	 * Gate for paging loads: cleared when a paging load starts, set again once more results exist
	 * or a request fails.
	 */
	boolean isLoad = true;
	private BootReceiver bootReceiver;
	/**
	 * Time in milliseconds of the last handled game click, for the 500 ms debounce.
	 */
	long lastClick = 0L;
	UIStatusUtil gamelistStatus;
	/**
	 * Virtual joystick events are consumed here so they never reach the default trackball
	 * handling.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		} else {
			return super.onTrackballEvent(event);
		}
	}

	/**
	 * Redraws the current cell so status badges reflect anything that changed while the activity
	 * was paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(views.size()>0){
			views.get(currentSelectedPageIndex).refresh();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Pairs with the registerReceiver call in onCreate; the receiver must be removed before the
	 * activity goes away.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(bootReceiver);
		super.onDestroy();
	}

	/**
	 * Empties the shared ImageLoader's memory cache whenever the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}
	ViewPager gamelistViewpager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelistactivity);
		// 接收游戏列表的请求参数
		Intent intent = getIntent();
		categoryid = intent.getStringExtra("categoryid");
		emulatorid = intent.getStringExtra("emulatorid");
		keyword = intent.getStringExtra("keyword");
		ucpinyin = intent.getStringExtra("ucpinyin");
		orderby = intent.getStringExtra("orderby");
		specialid = intent.getStringExtra("specialid");
		gamelisttype = intent.getStringExtra("gamelisttype");

		mEmulatorUtils = new EmulatorLauncher(this);

		// Missing extras get defaults so later equals and isNullOrEmpty checks never see null;
		// orderby falls back to "hot" and emulatorid to the full emulator list.
		emulatorid = emulatorid == null ? "121,122,123,125,126,119,129,130,133" : emulatorid;
		DebugLog.log("DEVLOG", "emulatorid == " + emulatorid);
		categoryid = categoryid == null ? "" : categoryid;
		keyword = keyword == null ? "" : keyword;
		ucpinyin = ucpinyin == null ? "" : ucpinyin;
		orderby = orderby == null ? "hot" : orderby;
		specialid = specialid == null ? "" : specialid;
		gamelisttype = gamelisttype == null ? "" : gamelisttype;

		imageLoader = ImageLoader.getInstance();
		appOperator = new AppOperator(this);
		// One placeholder covers loading, empty URI and failure; RGB_565 and EXACTLY scaling keep
		// decoded icons small, with memory and disc caching on.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_game)
				.showImageForEmptyUri(R.drawable.default_game)
				.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		pageNumber = (TextView) findViewById(R.id.gamelistactivity_pageindex);
		gametype = (TextView) findViewById(R.id.gametype);

		gamelistViewpager = (ViewPager) findViewById(R.id.gamelist_viewpager);
		// The pager's size is unknown until layout, so the first load is deferred to the first
		// pre-draw, where width and height are read and handed to the page cells.
		gamelistViewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!isMeasured){
					viewW = gamelistViewpager.getWidth();
					viewH = gamelistViewpager.getHeight();
					if(viewW>0&&viewH>0){
						loadData(1);
					}
					// The flag is set after the first pre-draw whatever the measured size, so this
					// initial load is attempted only once.
					isMeasured = true;
				}
				return true;
			}
		});
		gametype.setText(gamelisttype);
		
		gamelistStatus = new UIStatusUtil(this, null);

		// Download-complete broadcasts redraw the current cell; unregistered in onDestroy.
		bootReceiver = new BootReceiver();
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(bootReceiver, filter);
	}
	
	boolean isMeasured;
	int viewW;
	int viewH;
	/**
	 * Shared by every game cell: it launches the game directly when it is at status 14 and the
	 * launcher accepts it, and otherwise opens the detail page with the game id.
	 */
	android.view.View.OnClickListener onclick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 防止狂点造成进入两次游戏详情页
			if (System.currentTimeMillis() - lastClick < 500) {
				return;
			}
			// The cell's tag is set to its Game in the item listener below.
			Game data = (Game) v.getTag();
			int gamestatus = appOperator.getStatusByGameId(data);
			MyGame game = new MyGameDao(GameListActivity.this).getMyGame(data.getGameid());
			if (gamestatus == 14 && mEmulatorUtils.canLaunchGame(game)) {
				Intent intent = new Intent(GameListActivity.this,
						StartGameActivity.class);
				// Ali devices get their own start activity in place of StartGameActivity.
				if(DeviceUtils.isAliDevice()){
					intent = new Intent(GameListActivity.this,
							StartGameALIActivity.class);
				}
				intent.putExtra("myGame", game);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GameListActivity.this,
						GameInfoActivity.class);
				intent.putExtra("gameid", data.getGameid());
				startActivity(intent);
			}
			// Set only after a click is handled, so every click within 500 ms of the last handled
			// one is dropped.
			lastClick = System.currentTimeMillis();
		}
	};
	TVViewPageAdapter adapter;
	/**
	 * 初始化ViewPager的四个页面
	 */
	final List<ViewPagerItem> initItem(final int viewW,final int viewH){
		for(int i = 0;i<4;i++){
			ViewPagerItem item = new ViewPagerItem(viewW, viewH, new ArrayList<Object>(), GameListActivity.this);
			item.setInitItemListener(new ViewPagerItem.InitItemListener() {
				
				@Override
				public View getItem(Object data, int... pos) {
					Game tag = (Game) data;
					View view = View.inflate(GameListActivity.this,
							R.layout.gamelist_item2, null);
					TextView platform = (TextView) view
							.findViewById(R.id.gamelist_item_platform);
					TextView size = (TextView) view
							.findViewById(R.id.gamelist_item_size);
					TextView name = (TextView) view
							.findViewById(R.id.gamelist_item_name);
					ImageView icon = (ImageView) view
							.findViewById(R.id.gamelist_item_image);
					ImageView downloading = (ImageView) view
							.findViewById(R.id.gamelist_item_downloadstatus);
					name.setText(tag.getGamename());

					//有tv_icon,就用，没有用默认的icon
					String url = StringUtil.isNullOrEmpty(tag.getTv_icon())? tag.getIcon():tag.getTv_icon();
					imageLoader.displayImage("http://img.appstore.example"+ url, icon,
							options);
					// 分类名称
					platform.setText(GameListActivity.this.getResources()
							.getString(R.string.info_type) + tag.getCategoryshortname()+"    "+tag.getEmulatorshortname());
					size.setText(GameListActivity.this.getResources().getString(R.string.info_size_pre)+ StringUtil.formateAppSize(tag.getSize()));
					view.setTag(data);
					view.setOnClickListener(onclick);
					// 下载状态
					int gamestatus = appOperator.getStatusByGameId(tag);
					MyGame game = new MyGameDao(GameListActivity.this).getMyGame(tag.getGameid());
					if (gamestatus == 14 && mEmulatorUtils.canLaunchGame(game)) {
						downloading.setImageResource(R.drawable.installed);
						downloading.setVisibility(View.VISIBLE);
					} else if (gamestatus == 13) {
						downloading.setImageResource(R.drawable.pausing);
						downloading.setVisibility(View.VISIBLE);
					} else if (gamestatus == 18) {
						downloading.setImageResource(R.drawable.installing);
						downloading.setVisibility(View.VISIBLE);
					} else if (gamestatus == 16
							|| gamestatus == 14) {
						if(gamestatus == 16){
							downloading.setVisibility(View.VISIBLE);
							// DeviceCap values 1, 2 and 3 map to cap_1, cap_2 and cap_3; any other
							// value shows cap_2.
							switch (DeviceCap.getDeviceCap(tag.getEmulatorshortname())) {
							case 1:
								downloading.setImageResource(R.drawable.cap_1);
								break;
							case 2:
								downloading.setImageResource(R.drawable.cap_2);
								break;
							case 3:
								downloading.setImageResource(R.drawable.cap_3);
								break;
							default:
								downloading.setImageResource(R.drawable.cap_2);
								break;
							}
						}else{
							downloading.setVisibility(View.VISIBLE);
							downloading.setImageResource(R.drawable.cap_1);
						}
					} else {
						downloading.setImageResource(R.drawable.downloading);
						downloading.setVisibility(View.VISIBLE);
					}
					return view;
				}
			});
			views.add(item);
		}
		return views;
	}
	List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();
	/**
	 * Drives incremental loading and the page label as the user pages through the pager.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(final int position) {
			// Loads the next server page when the loaded pages come within two of the selected
			// one; with 54 games loaded there are 6 full pages, so selecting position 4 gives 6 <=
			// 6 and loads, while position 3 gives 6 <= 5 and does not. pageIndex is advanced right
			// after the request is started.
			if (gamelist.size() / 9 <= position + 2 && isLoad) {
				isLoad = false;
				loadData(pageIndex);
				pageIndex++;
			}
			// Label is one-based: position 0 with pageNum 3 shows "1/3".
			String index = (position + 1) + "/" + pageNum;
			pageNumber.setText(index);
			// Focus moves to the new cell only when the page actually changed and that cell exists
			// in views.
			if(currentSelectedPageIndex!=position&&views.size()>position&&views.get(position)!=null){
				views.get(position).initFocus();
				currentSelectedPageIndex = position;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	/**
	 * Queries the store for one server page using the current filter fields and applies the result
	 * on callback. Page 1 means a fresh query: it shows the loading state, clears gamelist, hides
	 * the pager and resets pageIndex to 2, so earlier results are dropped. Later pages append to
	 * the list. Empty or failed page-1 responses switch the status view and set the label to
	 * "0/0"; for later pages a toast is shown and the grid is left as it was.
	 */
	final void loadData(final int page) {
		// Any open filter popup is closed before reloading.
		if (menuPopupWindow != null) {
			menuPopupWindow.dismiss();
		}
		if (page == 1) {
			gamelistStatus.loading();
			gamelist.clear();
			gamelistViewpager.setVisibility(View.INVISIBLE);
			// 当重新请求数据时，初始化请求页数，下次请求第二页
			pageIndex = 2;
		}
		InfoSource
				.getInstance(GameListActivity.this)
				.gameQuery(categoryid, emulatorid, keyword, ucpinyin, orderby,
						specialid, new DEResponse<GameResultData, Exception>() {

							@Override
							public void onSuccessful(GameResultData result) {
								if (result != null) {
									DebugLog.log("DEVLOG",
											"getEmulatorgroup == "
													+ result.getEmulatorgroup()
															.toString());
									// count is the server's total for the query, not the size of
									// this response; it must parse as an integer.
									int count = Integer.parseInt(result
											.getCount());
									// Ceiling of count over nine games per page: count 20 gives 2
									// full pages plus a remainder of 2, so 3; count 18 gives
									// exactly 2.
									pageNum = count % 9 == 0 ? count / 9 : (count / 9) + 1;
									if (result.getGamelist().size() > 0) {
										gamelistStatus.hidde();
										gamelistViewpager.setVisibility(View.VISIBLE);
										gamelist.addAll(result.getGamelist());
										// The whole accumulated list is regrouped, so earlier
										// pages keep their positions and new games extend the last
										// pages.
										games = DataUtil.listPackaging(gamelist, 9);
									}else if(result.getGamelist().size()==0){
										if(page == 1){
											pageNumber.setText("0/0");
											gamelistStatus.nodata();
										}else{
											DownloadPathPreferences.showToast(GameListActivity.this, R.string.no_data);
										}
									}
									
									// More paging loads are allowed only while the server reports
									// more games than have been loaded; e.g. count 60 with 54
									// loaded keeps isLoad true.
									if (count > gamelist.size()) {
										isLoad = true;
									} else {
										isLoad = false;
									}
									// A fresh query with results resets the label to page 1 and,
									// if the pager already had an adapter, scrolls back to the
									// first page.
									if(page==1&&result.getGamelist().size()>0){
										pageNumber.setText("1/"+pageNum);
										if(adapter!=null){
											gamelistViewpager.setCurrentItem(0);
										}
									}
									// The adapter and page listener are created on the first
									// successful response only; later responses swap in the new
									// grouping and notify.
									if(adapter==null){
										adapter = new TVViewPageAdapter(initItem(viewW,viewH), games);
										gamelistViewpager.setAdapter(adapter);
										gamelistViewpager.setOnPageChangeListener(listener);
										gamelistViewpager.setCurrentItem(0);
									}else{
										adapter.setMygame(games);
										adapter.notifyDataSetChanged();
									}
								} else {
									if(page == 1){
										pageNumber.setText("0/0");
										gamelistStatus.nodata();
									}else{
										DownloadPathPreferences.showToast(GameListActivity.this, R.string.net_error);
									}
								}
							}

							@Override
							public void onFailed(Exception error) {
								if(page  == 1){
									pageNumber.setText("0/0");
									gamelistStatus.nonetwork();
								}else{
									DownloadPathPreferences.showToast(GameListActivity.this, R.string.net_error);
									// pageIndex was advanced when this request started, so it is
									// stepped back to the failed page.
									if (pageIndex == page + 1) {
										pageIndex = page;
									}
								}
								isLoad = true;
							}
						}, page, 54);
	}

	/**
	 * A placeholder item is added so the framework reports a menu; the filter popup itself is
	 * opened from onKeyDown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the filter popup at three fifths of the pager's size, binds its views to this
	 * activity's click and focus handlers, and paints the active filters white. Sizes use integer
	 * division first: a 1280-wide pager gives 1280 / 5 * 3 = 768.
	 */
	private void initMenu() {
		if (menuPopupWindow == null) {
			menuPopupWindow = new PopupWindowHelper(this);
		}
		View popupWindow = menuPopupWindow.showPopupWindow(
				R.layout.game_filter, R.id.gamelist_parent, viewW / 5 * 3,
				viewH / 5 * 3);

		categorylist = (GridView) popupWindow
				.findViewById(R.id.game_filter_categorylist);
		filter_category = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_category);
		filter_emulator = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_emulator);
		filter_hot = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_hot);
		filter_new = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_new);
		filter_recommend = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_recommend);
		// 模拟器
		game_filter_sfc = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_sfc);
		game_filter_md = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_md);
		game_filter_arcadeGame = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_arcadegame);
		game_filter_psp = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_psp);
		game_filter_n64 = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_n64);
		game_filter_dc = (LinearLayout) popupWindow
				.findViewById(R.id.game_filter_dc);
		// The category grid starts unfocusable so initial focus lands on the PSP item;
		// onFocusChange makes it focusable once one of the four listened items gains focus.
		categorylist.setFocusable(false);

		// 获取焦点
		game_filter_psp.setFocusable(true);
		game_filter_psp.setFocusableInTouchMode(true);
		game_filter_psp.requestFocus();
		game_filter_psp.requestFocusFromTouch();

		game_filter_psp.setOnFocusChangeListener(this);
		game_filter_sfc.setOnFocusChangeListener(this);
		game_filter_md.setOnFocusChangeListener(this);
		game_filter_arcadeGame.setOnFocusChangeListener(this);

		filter_category.setOnClickListener(this);
		filter_emulator.setOnClickListener(this);
		filter_hot.setOnClickListener(this);
		filter_new.setOnClickListener(this);
		filter_recommend.setOnClickListener(this);
		// 模拟器
		game_filter_sfc.setOnClickListener(this);
		game_filter_md.setOnClickListener(this);
		game_filter_arcadeGame.setOnClickListener(this);
		game_filter_psp.setOnClickListener(this);
		game_filter_n64.setOnClickListener(this);
		game_filter_dc.setOnClickListener(this);

		HandleSetUtil.setHandle_A_B(filter_category, true);
		HandleSetUtil.setHandle_A_B(filter_emulator, true);
		HandleSetUtil.setHandle_A_B(filter_hot, true);
		HandleSetUtil.setHandle_A_B(filter_new, true);
		HandleSetUtil.setHandle_A_B(filter_recommend, true);
		// 模拟器
		HandleSetUtil.setHandle_A_B(game_filter_sfc, true);
		HandleSetUtil.setHandle_A_B(game_filter_md, true);
		HandleSetUtil.setHandle_A_B(game_filter_arcadeGame, true);
		HandleSetUtil.setHandle_A_B(game_filter_psp, true);
		HandleSetUtil.setHandle_A_B(game_filter_n64,true);
		HandleSetUtil.setHandle_A_B(game_filter_dc,true);
		// Highlighting mirrors the current query: an empty categoryid marks the all-categories
		// entry.
		if (StringUtil.isNullOrEmpty(categoryid)) {
			((TextView) filter_category.getChildAt(0)).setTextColor(Color.WHITE);
		}
		// The full emulator list or an empty one marks the all-emulators entry; any other value is
		// matched exactly against the id sets each filter item writes in onClick.
		if (StringUtil.isNullOrEmpty(emulatorid) || emulatorid.equals("121,122,123,125,126,119,129,130,133")) {
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.WHITE);
		} else {
			// 模拟器
			if (emulatorid.equalsIgnoreCase("121,125")) {
				((TextView) game_filter_sfc.getChildAt(0))
						.setTextColor(Color.WHITE);
			}else if (emulatorid.equalsIgnoreCase("122")) {
				((TextView) game_filter_md.getChildAt(0))
						.setTextColor(Color.WHITE);
			}else if(emulatorid.equalsIgnoreCase("123,126")){
				((TextView) game_filter_arcadeGame.getChildAt(0))
						.setTextColor(Color.WHITE);
			}else if(emulatorid.equalsIgnoreCase("119,129")){
				((TextView) game_filter_psp.getChildAt(0))
						.setTextColor(Color.WHITE);
			}else if(emulatorid.equalsIgnoreCase("130")){
				((TextView) game_filter_n64.getChildAt(0))
				.setTextColor(Color.WHITE);
			}else if(emulatorid.equalsIgnoreCase("133")){
				((TextView) game_filter_dc.getChildAt(0))
				.setTextColor(Color.WHITE);
			}
		}
		if (!StringUtil.isNullOrEmpty(orderby)) {
			if (orderby.equals("hot")) {
				((TextView) filter_hot.getChildAt(0)).setTextColor(Color.WHITE);
			} else if (orderby.equals("new")) {
				((TextView) filter_new.getChildAt(0)).setTextColor(Color.WHITE);
			} else if (orderby.equals("recommend")) {
				((TextView) filter_recommend.getChildAt(0)).setTextColor(Color.WHITE);
			}
		}
		// Grid entries come from ClassifyUtil; MenuAdapter highlights the one matching categoryid.
		categoryAdapter = new MenuAdapter(ClassifyUtil.getCategory(this));
		categorylist.setAdapter(categoryAdapter);
		categorylist.setOnItemClickListener(onMenuClick);
		HandleSetUtil.setHandle_A_B(categorylist, true);
	}

	/**
	 * Handles every filter item in the popup: the popup is closed, the chosen field is updated,
	 * sibling labels are grayed and the clicked item's label is painted white. A reload from page
	 * 1 happens only when a field actually changed, so choosing the filter already in use just
	 * repaints it.
	 */
	@Override
	public void onClick(View v) {
		boolean needloadData = false;
		menuPopupWindow.dismiss();
		switch (v.getId()) {
		// 模拟器
		case R.id.game_filter_psp:
			// The new emulator set is applied only when emulatorid is non-empty and different from
			// it.
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("119,129")) {
				emulatorid = "119,129";
				needloadData = true;
			}
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_n64.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_dc.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_n64:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("130")) {
				emulatorid = "130";
				needloadData = true;
			}
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_psp.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_dc.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_dc:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("133")) {
				emulatorid = "133";
				needloadData = true;
			}
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_psp.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_n64.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_sfc:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("121,125")) {
				emulatorid = "121,125";
				needloadData = true;
			}
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			((TextView) game_filter_psp.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_n64.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_dc.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_md:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("122")) {
				emulatorid = "122";
				needloadData = true;
			}
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			((TextView) game_filter_psp.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_n64.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_dc.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_arcadegame:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("123,126")) {
				emulatorid = "123,126";
				needloadData = true;
			}
			((TextView) filter_emulator.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_psp.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_n64.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_dc.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_emulator:
			if (!StringUtil.isNullOrEmpty(emulatorid)
					&& !emulatorid.equals("121,122,123,125,126,119,129,130,133")) {
				emulatorid = "121,122,123,125,126,119,129,130,133";
				needloadData = true;
			}
			((TextView) game_filter_sfc.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_md.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) game_filter_arcadeGame.getChildAt(0))
					.setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_category:
			// Clearing the category is the only change here; category entries are repainted by
			// MenuAdapter next time the grid is drawn.
			if (!StringUtil.isNullOrEmpty(categoryid)) {
				categoryid = "";
				needloadData = true;
			}
			break;
		case R.id.game_filter_hot:
			if (!StringUtil.isNullOrEmpty(orderby) && !orderby.equals("hot")) {
				orderby = "hot";
				needloadData = true;
			}
			((TextView) filter_new.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) filter_recommend.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_new:
			if (!StringUtil.isNullOrEmpty(orderby) && !orderby.equals("new")) {
				orderby = "new";
				needloadData = true;
			}
			((TextView) filter_hot.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) filter_recommend.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		case R.id.game_filter_recommend:
			if (!StringUtil.isNullOrEmpty(orderby)
					&& !orderby.equals("recommend")) {
				orderby = "recommend";
				needloadData = true;
			}
			((TextView) filter_hot.getChildAt(0)).setTextColor(Color.GRAY);
			((TextView) filter_new.getChildAt(0)).setTextColor(Color.GRAY);
			break;
		default:
			break;
		}
		((TextView) ((LinearLayout) v).getChildAt(0)).setTextColor(Color.WHITE);
		if (needloadData) {
			loadData(1);
		}
	}

	/**
	 * Any key closes an open filter popup first. MENU opens the filter popup; ENTER or DPAD_CENTER
	 * retries page 1 when the status helper reports state 3; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (menuPopupWindow != null) {
			menuPopupWindow.dismiss();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			initMenu();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& gamelistStatus.getState() == 3) {
			loadData(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * HandleSetUtil sees every key event first; only events it does not consume reach the normal
	 * dispatch and onKeyDown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this) ? true
				: super.dispatchKeyEvent(event);
	}

	/**
	 * Fills the category grid in the filter popup, reusing row views through ViewHolder and
	 * tagging each name label with its Category.
	 */
	class MenuAdapter extends BaseAdapter {

		private List<Category> categorys;

		public MenuAdapter(List<Category> categorys) {
			this.categorys = categorys;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

		@Override
		public Object getItem(int position) {
			return categorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(GameListActivity.this,
						R.layout.game_filter_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.classify_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(categorys.get(position).getName());
			holder.name.setTag(categorys.get(position));
			// When a category matches categoryid, the all-categories label is grayed and this row
			// is painted white; all other rows are gray.
			if (!StringUtil.isNullOrEmpty(categoryid)
					&& categoryid.equals(categorys.get(position).getId())) {
				((TextView) filter_category.getChildAt(0)).setTextColor(Color.GRAY);
				holder.name.setTextColor(Color.WHITE);
			} else {
				holder.name.setTextColor(Color.GRAY);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

	/**
	 * Category picks from the grid: the row's tag is read back from its name label, and only a
	 * different id triggers a repaint of the grid and a page-1 reload.
	 */
	AdapterView.OnItemClickListener onMenuClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			menuPopupWindow.dismiss();
			Classify data = (Classify) view.findViewById(R.id.classify_name)
					.getTag();
			if (!categoryid.equals(data.getId())) {
				categoryid = data.getId();
				categoryAdapter.notifyDataSetChanged();
				loadData(1);
			}
		}
	};

	/**
	 * Registered only on the PSP, SFC, MD and arcade items; any of them gaining focus unlocks
	 * focus on the category grid.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			categorylist.setFocusable(true);
		}
	}

	/**
	 * Redraws the current cell whenever a DownloadManager download completes, so the tiles' status
	 * badges update without reloading the list.
	 */
	public class BootReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				if(views.size()>0){
					views.get(currentSelectedPageIndex).refresh();
				}
			}
		}
	}
}
