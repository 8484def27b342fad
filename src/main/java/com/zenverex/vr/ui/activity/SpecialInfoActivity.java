/*
 * Lists the games of one special, whose id and name arrive as intent extras, across a ViewPager of
 * nine-game pages. The first pre-draw pass with a non-zero size calls loadData(1). Later server
 * pages of 54 games are fetched one at a time from onPageSelected as the user nears the end of
 * what is loaded, guarded by isLoad and counted by pageIndex. Each response is appended to
 * gamelist, regrouped into nines and pushed into one TVViewPageAdapter built on the first
 * response. A download-complete receiver, registered in onCreate and removed in onDestroy, calls
 * refresh on the selected page view as onResume does.
 */
package com.zenverex.vr.ui.activity;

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
import com.zenverex.vr.entity.SpecialInfo;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialInfoActivity extends FragmentActivity {
	// 数据列表
	List<Game> gamelist = new ArrayList<Game>();
	ViewPager viewpager;
	public ImageLoader imageLoader;
	AppOperator appOperator;

	// 页码
	TextView pageNumber;
	TextView specialName;

	boolean isMeasured;
	int viewH;
	int viewW;

	UIStatusUtil gamelistStatus;

	/**
	 * Total page count from the server's count field, shown after the slash in the page label; it
	 * is not the current page.
	 */
	int pageNum = 1;
	List<List<Object>> games = new ArrayList<List<Object>>();

	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_game).showImageForEmptyUri(R.drawable.default_game).showImageOnFail(R.drawable.default_game).cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	private String specialsId;

	// 第一页下载完成 页码开始
	int pageIndex = 2;

	List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();
	/**
	 * Created on the first response and reused; later responses only replace its data.
	 */
	TVViewPageAdapter adapter;

	/**
	 * Each item view carries its Game as a tag, and the click opens GameInfoActivity with that
	 * game's id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Game game = (Game) view.getTag();
			Intent intent = new Intent(SpecialInfoActivity.this, GameInfoActivity.class);
			intent.putExtra("gameid", game.getGameid());
			startActivity(intent);
		}
	};
	private BootReceiver bootReceiver;
	 /**
	  * Index of the page whose view last took focus; it starts at 0, the first page shown.
	  */
	 int currentSelectedPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialinfoactivity);
		Intent intent = getIntent();
		// Set by SpecialActivity.onClick and used as the key for every getspecials request.
		specialsId = intent.getStringExtra("specialid");
		String specialName = intent.getStringExtra("specialName");
		gamelistStatus = new UIStatusUtil(SpecialInfoActivity.this, null);
		imageLoader = ImageLoader.getInstance();
		appOperator = new AppOperator(this);
		viewpager = (ViewPager) findViewById(R.id.specialinfo_viewpager);
		pageNumber = (TextView) findViewById(R.id.special_pageNum);
		this.specialName = (TextView) findViewById(R.id.special_name);
		this.specialName.setText(specialName);
		viewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!isMeasured) {
					viewW = viewpager.getWidth();
					viewH = viewpager.getHeight();
					// loadData(1) needs a measured size, since the page views are built with it.
					if(viewW > 0 && viewH > 0){
						loadData(1);
					}
					isMeasured = true;
				}

				return true;
			}
		});
		bootReceiver = new BootReceiver();
		IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		registerReceiver(bootReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guarded because views stays empty until the first response builds the page views.
		if (views.size() > 0)
			views.get(currentSelectedPageIndex).refresh();
		MobclickAgent.onResume(this);
	}

	/**
	 * viewpager的滑动监听
	 */
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Prefetch test compares the loaded page count, gamelist.size()/9, with
				// position+2. With 54 games loaded, 54/9 = 6, so selecting index 4 or later
				// fetches page 2. isLoad is cleared first so further swipes start no duplicate
				// request before the response, and pageIndex is advanced straight after.
				if (gamelist.size() / 9 <= (position + 2) && isLoad) {
					isLoad = false;
					loadData(pageIndex);
					pageIndex++;
				}
				// Shows the current page against the server's total, not against the pages loaded
				// so far.
				pageNumber.setText(position + 1 + "/" + pageNum);
				if (currentSelectedPageIndex != position && views.size() > position && views.get(position) != null) {
					views.get(position).initFocus();
					currentSelectedPageIndex = position;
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
	 * Set true when the server count exceeds the games loaded, or after any failure so a later
	 * swipe retries; it is false while a fetch runs and once everything is loaded.
	 */
	boolean isLoad;

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bootReceiver);
		super.onDestroy();
	}

	final void loadData(final int pagenum) {
		// Page 1 means a fresh load: the loading state, a cleared list, a pager hidden until data
		// arrives, and pageIndex back at 2.
		if (pagenum == 1) {
			gamelistStatus.loading();
			gamelist.clear();
			viewpager.setVisibility(View.INVISIBLE);
			pageIndex = 2;
		}

		// Requests the given server page at 54 games per page; the callback uses the captured
		// pagenum to tell the first page from later ones.
		InfoSource.getInstance(SpecialInfoActivity.this).getspecials(specialsId, new DEResponse<SpecialInfo, Exception>() {

			@Override
			public void onSuccessful(SpecialInfo t) {
				if (t != null) {
					specialName.setText(t.getName());
					if (t.getGamelist().size() > 0) {
						viewpager.setVisibility(View.VISIBLE);

						// count is the special's total, not this response's size; 100 games give
						// 100/9 = 11 with remainder 1, so 12 pages.
						int num = Integer.parseInt(t.getCount());
						pageNum = (num % 9 == 0) ? (num / 9) : (num / 9 + 1);
						gamelist.addAll(t.getGamelist());
						// Regroups the whole accumulated list each time, so every page is rebuilt
						// from index 0 on each response.
						games = DataUtil.listPackaging(gamelist, 9);
						
						gamelistStatus.hidde();
						// For example, count 100 with 54 loaded keeps isLoad true, and with all
						// 100 loaded it becomes false.
						if (num > gamelist.size()) {
							isLoad = true;
						} else {
							isLoad = false;
						}

						if (pagenum == 1) {
							// Later pages leave the label alone, and onPageSelected updates it.
							pageNumber.setText("1/" + pageNum);
						}
					} else if (t.getGamelist().size() == 0) {
						// An empty first page shows the no-data state, while an empty later page
						// only shows a toast.
						if (pagenum == 1) {
							pageNumber.setText("0/0");
							gamelistStatus.nodata();
						} else {
							DownloadPathPreferences.showToast(SpecialInfoActivity.this, R.string.no_data);
						}
					}
				}
				// Runs on every success, a null response included, so the adapter exists after the
				// first reply; it is built once with four page views and afterwards only given the
				// new grouping.
				if (adapter == null) {
					adapter = new TVViewPageAdapter(initItem(viewW, viewH), games);
					viewpager.setAdapter(adapter);
					viewpager.setOnPageChangeListener(listener);
					viewpager.setCurrentItem(0);
				} else {
					adapter.setMygame(games);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(Exception e) {
				if (pagenum == 1) {
					pageNumber.setText("0/0");
					gamelistStatus.nonetwork();
				} else {
					DownloadPathPreferences.showToast(SpecialInfoActivity.this, R.string.net_error);
					// pageIndex was advanced when this request started, so it is stepped back to
					// the failed page.
					if (pageIndex == pagenum + 1) {
						pageIndex = pagenum;
					}
				}
				isLoad = true;
			}
		}, pagenum, 54);

	}

	/**
	 * 初始化view和数据
	 */
	final List<ViewPagerItem> initItem(int width, int height) {
		// Cleared so a repeated call does not grow the list past four page views.
		views.clear();

		for (int i = 0; i < 4; i++) {
			ViewPagerItem ii = new ViewPagerItem(width, height, new ArrayList<Object>(), this);

			ii.setInitItemListener(new ViewPagerItem.InitItemListener() {

				@Override
				public View getItem(Object obj, int... position) {
					final Game game = (Game) obj;
					View view = View.inflate(SpecialInfoActivity.this, R.layout.gamelist_item2, null);
					// 分类和模拟器简称
					TextView item_platform = (TextView) view.findViewById(R.id.gamelist_item_platform);
					// 安装包大小
					TextView item_size = (TextView) view.findViewById(R.id.gamelist_item_size);
					// 游戏名字
					TextView item_name = (TextView) view.findViewById(R.id.gamelist_item_name);
					// 图标
					ImageView item_image = (ImageView) view.findViewById(R.id.gamelist_item_image);
					ImageView item_downloadstatus = (ImageView) view.findViewById(R.id.gamelist_item_downloadstatus);

					item_name.setText(game.getGamename());
					String url = "";
					// Prefers the TV icon and falls back to the ordinary icon when it is null or
					// empty.
					if (StringUtil.isNullOrEmpty(game.getTv_icon())) {
						url = game.getIcon();
					} else {
						url = game.getTv_icon();
					}
					imageLoader.displayImage("http://img.gamestore.example" + url, item_image, options);
					// Label reads the info_type string, then the category short name, four spaces
					// and the emulator short name.
					item_platform.setText(getResources().getString(R.string.info_type) + game.getCategoryshortname() + "    " + game.getEmulatorshortname());
					item_size.setText(StringUtil.formateAppSize(game.getSize()));
					view.setTag(game);
					view.setOnClickListener(onclick);
					// The AppOperator status code picks the badge: 14 shows installed, 13 pausing,
					// 18 installing, 16 a device-capability image, and anything else downloading.
					int status = appOperator.getStatusByGameId(game);
					if (status == 14) {
						item_downloadstatus.setImageResource(R.drawable.installed);
						item_downloadstatus.setVisibility(View.VISIBLE);
					} else if (status == 13) {
						item_downloadstatus.setImageResource(R.drawable.pausing);
						item_downloadstatus.setVisibility(View.VISIBLE);
					} else if (status == 18) {
						item_downloadstatus.setImageResource(R.drawable.installing);
						item_downloadstatus.setVisibility(View.VISIBLE);
					} else if (status == 16 || status == 14) {
						if (status == 16) {
							item_downloadstatus.setVisibility(View.VISIBLE);
							// DeviceCap values 1 to 3 pick cap_1 to cap_3, and any other value
							// falls back to cap_2.
							switch (DeviceCap.getDeviceCap(game.getEmulatorshortname())) {
							case 1:
								item_downloadstatus.setImageResource(R.drawable.cap_1);
								break;
							case 2:
								item_downloadstatus.setImageResource(R.drawable.cap_2);
								break;
							case 3:
								item_downloadstatus.setImageResource(R.drawable.cap_3);
								break;
							default:
								item_downloadstatus.setImageResource(R.drawable.cap_2);
								break;
							}
						} else {
							item_downloadstatus.setImageResource(R.drawable.cap_1);
						}

					} else {
						item_downloadstatus.setImageResource(R.drawable.downloading);
						item_downloadstatus.setVisibility(View.VISIBLE);
					}
					return view;
				}
			});
			views.add(ii);
		}
		return views;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Enter or D-pad center reloads from page 1 while the status helper reports state 3; a
			// key reaches this method only after dispatchKeyEvent hands it to the default
			// dispatch.
			if (gamelistStatus.getState() == 3) {
				loadData(1);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// HandleSetUtil may consume the key first; only keys it declines go through normal
		// dispatch, and from there to onKeyDown.
		if (!HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, SpecialInfoActivity.this))
			return super.dispatchKeyEvent(event);
		return true;
	}
	public class BootReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// views is empty until the first response, so broadcasts that arrive before then are
			// ignored.
			if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE") && views.size() > 0) {
				views.get(currentSelectedPageIndex).refresh();
			}
		}

	}

}
