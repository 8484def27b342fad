/*
 * Shows a paged grid of specials fetched from InfoSource, nine per page, and opens
 * SpecialInfoActivity for the one clicked. Nothing loads until the first pre-draw pass, which fits
 * the pager to a fixed aspect ratio and then calls loadData with the fitted size. The response is
 * grouped into pages and handed, along with four ViewPagerItem views, to a TVViewPageAdapter. The
 * page-change listener keeps the "page/total" label and item focus in step.
 */
package com.zenverex.vr.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.Appstore_Special;
import com.zenverex.vr.entity.Special;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.UIStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends FragmentActivity implements View.OnClickListener {

	// 存储view的list
	List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();
	// 当前页码
	int pageNum = 1;
	// 当前选中的页索引
	int currentSelectedPageIndex;
	// 最新专题数据
	List<Special> speciallist = new ArrayList<Special>();
	// 按页分组的专题列表
	List<List<Object>> specials = new ArrayList<List<Object>>();

	ViewPager viewpager;
	TextView pageindex;
	/**
	 * Fitted page size in pixels, smaller than the pager when padding centres it; set once in
	 * onPreDraw and passed to every page view.
	 */
	int viewH;
	int viewW;
	/**
	 * Guards the pre-draw setup so that measuring, padding and loading happen on the first pass
	 * only.
	 */
	boolean isMeasured;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	UIStatusUtil listStatus;
	/**
	 * Total page count for the label, computed from the response size in groups of nine.
	 */
	int pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialactivity);

		listStatus = new UIStatusUtil(SpecialActivity.this, null);
		imageLoader = ImageLoader.getInstance();
		// Every placeholder state uses default_game; RGB_565 stores two bytes per pixel instead of
		// four, which cuts bitmap memory for the banners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_game).showImageForEmptyUri(R.drawable.default_game).showImageOnFail(R.drawable.default_game).cacheInMemory(true).cacheOnDisc(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		viewpager = (ViewPager) findViewById(R.id.specialactivity_viewpager);
		pageindex = (TextView) findViewById(R.id.specialactivity_pageindex);
		// Width and height read zero before layout, so sizing waits for the first pre-draw, when
		// the pager has been measured.
		viewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!isMeasured) {
					viewW = viewpager.getWidth();
					viewH = viewpager.getHeight();
					// 按固定宽高比缩放并居中
					if (viewW * 1.0 / viewH > 1.980952380952381) {
						viewW = (int) (viewH * 1.980952380952381);
					} else {
						viewH = (int) (viewW / 1.980952380952381);
					}
					// Splits the leftover space evenly; in the 1920x1080 case the top and bottom
					// padding are (1080-969)/2 = 55 and the sides are 0.
					viewpager.setPadding((viewpager.getWidth() - viewW) / 2, (viewpager.getHeight() - viewH) / 2, (viewpager.getWidth() - viewW) / 2, (viewpager.getHeight() - viewH) / 2);
					// Page views are built with these sizes, so no load starts while either one is
					// zero.
					if(viewW > 0 && viewH > 0){
						loadData();
					}
					isMeasured = true;
				}
				return true;
			}
		});
	}

	final void loadData() {
		listStatus.loading();

		// Requests page 1 with a page size of 100; this screen asks for no further pages.
		InfoSource.getInstance(SpecialActivity.this).getSpecialList(new DEResponse<Appstore_Special, Exception>() {

			@Override
			public void onSuccessful(Appstore_Special t) {
				if (t != null && t.getSpecials().size() > 0) {
					speciallist.addAll(t.getSpecials());
					specials = DataUtil.listPackaging(speciallist, 9);
					// Ceiling division: 20 specials give 20/9 = 2 with remainder 2, so 3 pages.
					pageSize = t.getSpecials().size() % 9 == 0 ? t.getSpecials().size() / 9 : t.getSpecials().size() / 9 + 1 ;
					pageindex.setText(pageNum + "/" + pageSize);
					TVViewPageAdapter adapter = new TVViewPageAdapter(initItem(viewW, viewH), specials);
					viewpager.setAdapter(adapter);
					viewpager.setOnPageChangeListener(listener);
					viewpager.setCurrentItem(0);
					listStatus.hidde();
				} else {
					listStatus.nodata();
				}
			}

			@Override
			public void onFailed(Exception e) {
				listStatus.nonetwork();
			}
		}, 1, 100);

	}

	/**
	 * viewpager的滑动监听
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageNum = position+1;
			pageindex.setText(pageNum+"/"+pageSize);
			// Focus is re-initialised only when the page really changes and a view exists at that
			// index; the index is then remembered so the same page is not focused again.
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

	// 初始化页面
	final List<ViewPagerItem> initItem(int width, int height) {

		// Four page views are created; each turns a data object into an item view through the
		// listener below.
		for (int i = 0; i < 4; i++) {
			ViewPagerItem ii = new ViewPagerItem(width, height, new ArrayList<Object>(), this);
			ii.setInitItemListener(new ViewPagerItem.InitItemListener() {

				@Override
				public View getItem(Object gr, int... position) {
					final Special special = (Special) gr;
					LinearLayout view = (LinearLayout) View.inflate(SpecialActivity.this, R.layout.specialactivity_item, null);
					TextView spname = (TextView) view.findViewById(R.id.special_name);
					ImageView imageview = (ImageView) view.findViewById(R.id.special_icon);
					spname.setText(special.getName());
					spname.setVisibility(View.VISIBLE);
					imageLoader.displayImage("http://img.gamestore.example" + special.getBanner(), imageview, options);
					// The tagged Special is what onClick reads to pass its id and name on.
					view.setOnClickListener(SpecialActivity.this);
					view.setTag(special);
					return view;
				}
			});
			views.add(ii);
		}
		return views;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(SpecialActivity.this, SpecialInfoActivity.class);
		Special special = (Special) arg0.getTag();
		intent.putExtra("specialid", special.getId());
		intent.putExtra("specialName", special.getName());
		startActivity(intent);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Events the emulator helper marks as virtual joystick input are consumed here, so they
		// never reach the default trackball handling.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	@Override
	protected void onResume() {
		// The shared image cache is emptied on both resume and pause, so banners are decoded again
		// rather than kept in memory.
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// HandleSetUtil sees the key first, and a true result means the key is consumed. Otherwise
		// Enter or D-pad center retries loadData while the status helper reports state 3; other
		// keys, and those keys in other states, go to the default dispatch.
		if (!HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, SpecialActivity.this)) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (listStatus.getState() == 3) {
					loadData();
					return true;
				}
			}

			return super.dispatchKeyEvent(event);
		}
		return true;
	}

}
