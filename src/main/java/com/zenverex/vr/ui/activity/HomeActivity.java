/*
 * Runs the home screen: a six-page pager with a row of tab views, plus status icons for free
 * storage, network, physical controller and phone controller. onCreate fixes baseInfo from the
 * intent, then SharedPreferences, then the network, and registers receivers. The pages and their
 * fragments are only built once the pager's first layout has measured it. Tab clicks, tab focus
 * and page swipes all go through setSelectView and the page listener, so the highlighted tab
 * follows the shown page. A media-mount receiver, live between onResume and onPause, offers to
 * import a saved game database found on a newly mounted volume.
 */
package com.zenverex.vr.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zenverex.d.metadata.AppMetaData;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.base.metadata.NetWork;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.gamepad.server.VirtualHandService;
import com.zenverex.gamepad.server.VirtualHandsetReceiver;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.dao.DbUtil;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.startgame.InputDeviceReceiver;
import com.zenverex.vr.ui.adapter.ViewPagerAdapter;
import com.zenverex.vr.ui.fragment.ClassifyFragment;
import com.zenverex.vr.ui.fragment.FightGameFragment;
import com.zenverex.vr.ui.fragment.ManageFragment;
import com.zenverex.vr.ui.fragment.MyGameFragment;
import com.zenverex.vr.ui.fragment.RecommendFragment;
import com.zenverex.vr.ui.fragment.SpecialFragment;
import com.zenverex.vr.ui.view.TVViewPager;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.SDCardUtil;
import com.zenverex.vr.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is also the click and focus listener for all six tab views, so moving remote focus
 * onto a tab switches the page exactly as a click does.
 */
@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * The tab now drawn as selected; setSelectView clears it before marking the next one, so only
	 * one tab is highlighted at a time.
	 */
	private LinearLayout mView;
	LinearLayout home_recommend, home_classify, home_special, home_manage, home_mygame, home_fight;
	/**
	 * Page indices used throughout: 0 recommend, 1 special, 2 classify, 3 fight, 4 manage, 5 my
	 * games. This matches the order fragments are added in initData.
	 */
	TVViewPager viewPager;
	RecommendFragment recommend;
	SpecialFragment special;
	ClassifyFragment classify;
	ManageFragment manage;
	MyGameFragment mygame;
	FightGameFragment fightgame;

	private ViewPagerAdapter adapter; // 适配器
	private DefaultApplicationContext application;

	ImageView home_title_wifi;
	private boolean is_check = true;
	
	private List<Fragment> fragments= new ArrayList<Fragment>();
	/**
	 * Filled from the intent extra "baseinfo", else from the saved JSON in initGeneralizes, else
	 * by loadData once the network connects; it can stay null, and each page handles that.
	 */
	BaseInfo baseInfo = null;
	boolean flagaBroadcast = true;
	boolean flagaServer = true;
	File fileToRead = new File("config.txt");

	private SharedPreferences mSharedPreferences;
	/**
	 * Time in milliseconds at which the exit popup was last shown, used to ignore repeated back
	 * presses.
	 */
	private long lastClick = 0;
	PopupWindowHelper popupWindowHelper;
	private ImageView home_title_handle, home_title_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The phone-controller service is started on every model except the one whose name
		// contains the checked marker; the same test guards each later start and stop.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (!Build.MODEL.toLowerCase().contains("magicbox")) {
			startService(new Intent(this, VirtualHandService.class));
		}
		// Both receivers live from onCreate to onDestroy, where they are unregistered.
		registerHandReceiver();
		registerVirtualHandsetReceiver();
		viewPager = (TVViewPager) findViewById(R.id.viewpager);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			baseInfo  = (BaseInfo) bundle.get("baseinfo");
		}

		// Has to run before initUI and the page build, because the fragments in initData are
		// created with whatever baseInfo holds then.
		initGeneralizes();
		
		initUI();
		// Only queues the page build; the fragments do not exist until the pager's first global
		// layout.
		getControlMeasure();
		initTitle();
		homeUpdates();
		
		
		// Copies the controller key list to the application object again, since initGeneralizes
		// does so only when it loaded baseInfo from preferences.
		DefaultApplicationContext application = (DefaultApplicationContext) this.getApplication();
		if(baseInfo != null)
		{
			application.handKeyList = (ArrayList) (baseInfo.getKeypads());
		}
		
		//恢复我的游戏数据库
		myGameRecover(this,WorkPathStore.getWorkPath(this));
	}
	
	/**
	 * Reads the JSON saved under "baseinfo" in the preferences file "SharedPreferences". An empty
	 * or missing string leaves baseInfo null. A non-null value also publishes its keypads to the
	 * application.
	 */
	final void initGeneralizes() {
		if (baseInfo == null) {// 如果从闪屏页面传递过来为空，再从sharepreferences里读数据
			SharedPreferences sharedPreferences = getSharedPreferences(
					"SharedPreferences", Context.MODE_PRIVATE);
			String str = sharedPreferences.getString("baseinfo", "");
			if (!StringUtil.isNullOrEmpty(str)) {
				baseInfo = JsonUtil2.fromJson(str, BaseInfo.class);
			}

			DefaultApplicationContext application = (DefaultApplicationContext) this.getApplication();
			if(baseInfo != null)
			{
				application.handKeyList = (ArrayList) (baseInfo.getKeypads());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-highlights the tab for the current page when the screen returns; skipped while
		// baseInfo is null.
		if (viewPager != null && baseInfo != null) {

			switch (viewPager.getCurrentItem()) {
			case 0:
				setSelectView(home_recommend);
				break;
			case 1:
				setSelectView(home_special);
				break;
			case 2:
				setSelectView(home_classify);
				break;
			case 3:
				setSelectView(home_fight);
				break;
			case 4:
				setSelectView(home_manage);
				break;
			case 5:
				setSelectView(home_mygame);
				break;
			default:
				setSelectView(home_recommend);
				break;

			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The image memory cache is cleared here and in onPause, so each visit reloads images.
		ImageLoader.getInstance().clearMemoryCache();
		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		registerUSBReceiver();
		String sdPath = WorkPathStore.getWorkPath(this);
		
		
	    boolean isError = false;
	    // Constructing StatFs fails on a path that is not a mounted filesystem; the exception is
	    // the probe that tells whether the work directory can be used.
	    try {
	        new StatFs(sdPath);
	    } catch (Exception e) {
	        isError = true;
	        e.printStackTrace();
	    }
	    if (!isError) {// 工作目录可用
	    	setUsableSize(sdPath);
	    } else {// 工作目录不可用
				// 调用自动设置工作目录
	    	SDCardUtil.autoSetWorkPath(this);
	    	isError = false;
	    	sdPath = WorkPathStore.getWorkPath(this);
	    	try {
	    		new StatFs(sdPath);
	    	} catch (Exception e) {
	    		isError = true;
	    		e.printStackTrace();
	    	}
	    	if (!isError) {// 工作目录可用
	    		setUsableSize(sdPath);
	    	}else{
	    		setUnusableSize();
	    	}
	    	
		}
		// The physical-controller icon is recomputed by scanning all input devices, while the
		// phone icon is restored from the flag kept on the application object.
		lightenHandShank(isHandConnect());

		application = (DefaultApplicationContext) HomeActivity.this.getApplication();
		if (application.isVirtualHandsetLinded()) {
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_on);
		} else {
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_off);
		}

	}
	
	/**
	 * Formats zero bytes so the grey title still shows a size string in the usual format.
	 */
	private void setUnusableSize() {
		String usableSize = Formatter.formatShortFileSize(HomeActivity.this, 0);
		home_title_sdcard_size.setText(usableSize);
		home_title_sdcard_size.setTextColor(Color.parseColor("#6A6D70"));
		home_title_sdcard_img.setImageResource(R.drawable.home_title_sdcard_off);
	}

	/**
	 * Free space is available blocks times block size, both long, so large volumes do not
	 * overflow. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes.
	 */
	private void setUsableSize(String sdPath) {
		StatFs sdFreeMemory = new StatFs(sdPath);
		long blockSize = sdFreeMemory.getBlockSize();// 获取块大小
		long unusedBlocks = sdFreeMemory.getAvailableBlocks();// 获取可用块数

		// The network listener is added only on this path, so the wifi icon and service updates
		// run only while the work directory is usable; onPause removes it.
		mNetWork.addNetworkListener(networkListener);
		String usableSize = Formatter.formatShortFileSize(HomeActivity.this, unusedBlocks * blockSize);
		home_title_sdcard_size.setText(usableSize);
		home_title_sdcard_size.setTextColor(Color.parseColor("#FCFCFC"));
		home_title_sdcard_img.setImageResource(R.drawable.home_title_sdcard);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消监听
		
		unregisterReceiver(mUsbBroadcastReceiver);

		if (mNetWork != null && networkListener != null)
			mNetWork.removeNetworkListener(networkListener);
		ImageLoader.getInstance().clearMemoryCache();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(inputDeviceReceiver);
		unregisterReceiver(virtualHandsetReceiver);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// 处理摇杆数据
		if (EmuKeyUtils.isVirtualJoyStickEvent(event)) {
			return true;
		}
		return super.onTrackballEvent(event);
	}

	/**
	 * Set in initData: space is the dp_2 dimension and padding the dp_20 dimension, both in
	 * pixels; the page fragments receive them.
	 */
	protected int padding, space;

	private void initUI() {
		popupWindowHelper = new PopupWindowHelper(this);

		// On the C022 channel the title logo is swapped and resized to 200 by 25 dp, vertically
		// centered with a 25 dp top margin.
		if (AppMetaData.isC022Channel(this)) {
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.dp_200),
					(int) getResources().getDimension(R.dimen.dp_25));
			params.topMargin = (int) getResources().getDimension(R.dimen.dp_25);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.home_title_logo_geek);
		}

		home_recommend = (LinearLayout) findViewById(R.id.home_recommend);
		home_classify = (LinearLayout) findViewById(R.id.home_classify);
		home_fight = (LinearLayout) findViewById(R.id.home_fight_tv);
		home_special = (LinearLayout) findViewById(R.id.home_special);
		home_manage = (LinearLayout) findViewById(R.id.home_manage_tv);
		home_mygame = (LinearLayout) findViewById(R.id.home_mygame);

		home_title_handle = (ImageView) findViewById(R.id.home_title_handle);
		home_title_phone = (ImageView) findViewById(R.id.home_title_phone);
		home_title_sdcard_img = (ImageView) findViewById(R.id.home_title_sdcard_img);
		home_title_sdcard_size = (TextView) findViewById(R.id.home_title_sdcard_size);
		
		device_cap = (TextView) findViewById(R.id.device_cap);
		// Shows the device-grade label followed by the score from DeviceCap.
		device_cap.setText(new StringBuilder(this.getString(R.string.device_grade)).append(DeviceCap.getDeviceScore()).toString());

		home_title_wifi = (ImageView) findViewById(R.id.home_title_wifi);
		home_recommend.setOnClickListener(this);
		home_classify.setOnClickListener(this);
		home_special.setOnClickListener(this);
		home_manage.setOnClickListener(this);
		home_mygame.setOnClickListener(this);
		home_fight.setOnClickListener(this);

		home_recommend.setOnFocusChangeListener(this);
		home_classify.setOnFocusChangeListener(this);
		home_special.setOnFocusChangeListener(this);
		home_manage.setOnFocusChangeListener(this);
		home_mygame.setOnFocusChangeListener(this);
		home_fight.setOnFocusChangeListener(this);

		LinearLayout.LayoutParams recommend_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams classify_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams special_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams manage_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mygame_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fight_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		home_recommend.setLayoutParams(recommend_params);
		home_classify.setLayoutParams(classify_params);
		home_special.setLayoutParams(special_params);
		home_manage.setLayoutParams(manage_params);
		home_mygame.setLayoutParams(mygame_params);
		home_fight.setLayoutParams(fight_params);
		// Pointing the first tab's left neighbour and the last tab's right neighbour at themselves
		// stops remote focus from leaving the tab row at either end.
		home_recommend.setNextFocusLeftId(R.id.home_recommend);
		home_mygame.setNextFocusRightId(R.id.home_mygame);

	}

	private int viewW, viewH;

	private void getControlMeasure() {
		// Keeps three pages on each side of the current one alive, so switching between
		// neighbouring pages does not destroy their views.
		viewPager.setOffscreenPageLimit(3);
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so initData runs for the first layout
						// only; isMeasured also guards against a second run.
						viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						initData();

					}
				});
	}

	float density;

	private boolean isMeasured;

	/**
	 * Measures the pager, then shrinks the area by 8 paddings across and 2 paddings down. It fits
	 * the largest box of the fixed ratio inside and centers it with pager padding. Pages are built
	 * only when both sides are positive.
	 */
	final void initData() {
		if (!isMeasured) {
			viewW = viewPager.getMeasuredWidth();
			viewH = viewPager.getHeight();
			DebugLog.log("MeasuredControl", "viewW  = " + viewW);
			DebugLog.log("MeasuredControl", "viewH  = " + viewH);
			space = (int) getResources().getDimension(R.dimen.dp_2);
			padding = (int) getResources().getDimension(R.dimen.dp_20);
			DebugLog.log("MeasuredControl", "space  = " + space);
			DebugLog.log("MeasuredControl", "padding  = " + padding);
			viewW -= padding * 8;
			viewH -= padding * 2;
			DebugLog.log("MeasuredControl", "viewW  = " + viewW);
			DebugLog.log("MeasuredControl", "viewH  = " + viewH);
			int w = viewW, h =  viewH;
			double currentRatio = (double) viewW / viewH;
			double ratio = 2.382113821138211;
			// Example: 1000 by 300 gives a ratio of about 3.33, which is above the target, so the
			// width becomes (int)(300 * 2.3821...) = 714. Each side then gets (1000 - 714) / 2 =
			// 143 pixels of padding.
			if (currentRatio > ratio) {
				viewW = (int) ((double) viewH * ratio);
			} else {
				viewH = (int) ((double) viewW / ratio);
			}
			DebugLog.log("MeasuredControl", "viewW  = " + viewW);
			DebugLog.log("MeasuredControl", "viewH  = " + viewH);
			viewPager.setPadding((w - viewW) / 2, (h - viewH) / 2,
					(w - viewW) / 2, (h - viewH) / 2);
			DebugLog.log("MeasuredControl", "(w - viewW) / 2 = " + (w - viewW) / 2);
			DebugLog.log("MeasuredControl", "(h - viewH) / 2 = " + (h - viewH) / 2);
			// If the space left after padding is zero or negative, no fragments or adapter are
			// created and the pager stays empty.
			if (viewW > 0&& viewH > 0) {
					recommend = new RecommendFragment(viewW, viewH,
							padding, space, baseInfo);
					
					// The special page gets the specials list from baseInfo, or null when baseInfo
					// is missing.
					if(baseInfo != null){
						special = new SpecialFragment(viewW, viewH,
								padding, space, baseInfo.getSpecials());
					} else {
						special = new SpecialFragment(viewW, viewH,
								padding, space, null);
					}
					classify = new ClassifyFragment(viewW, viewH,
							padding, space);
					manage = new ManageFragment(viewW, viewH, padding, space);
					mygame = new MyGameFragment();
					fightgame = new FightGameFragment();
					// The add order defines the page indices that onClick, onStart and the page
					// listener all assume.
					fragments.add(recommend);
					fragments.add(special);
					fragments.add(classify);
					fragments.add(fightgame);
					fragments.add(manage);
					fragments.add(mygame);
					adapter = new ViewPagerAdapter(fragments, getSupportFragmentManager());
					viewPager.setAdapter(adapter);
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrolled(
									int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageSelected(int position) {
								switch (position) {
								case 0:
									setSelectView(home_recommend);
									break;
								case 1:
									setSelectView(home_special);
									break;
								case 2:
									setSelectView(home_classify);
									break;
								case 3:
									setSelectView(home_fight);
									break;
								case 4:
									setSelectView(home_manage);
									break;
								case 5:
									setSelectView(home_mygame);
									break;
								default:
									setSelectView(home_recommend);
									break;
								}

								switch (position) {
								case 0:
										recommend.loadData(baseInfo);
									break;
								case 1:
									if(baseInfo == null){
										special.loadData(null);
									} else {
										special
												.loadData(baseInfo.getSpecials());
									}
									break;
								case 2:
									classify.init();
									break;
								case 3:
									fightgame.init();
									break;
								case 4:
									manage.init();
									break;
								case 5:
									mygame.init();
									break;
								default:
									recommend.loadData(baseInfo);
									break;
								}
								// pageindex starts at 0, so the first switch away from the
								// recommend page resets its focus.
								if(pageindex!=position){
									switch(pageindex){
									case 0:
										recommend.initFocus();
										break;
									case 1:
										special.initFocus();
										break;
									case 2:
										classify.initFocus();
										break;
									case 3:
										fightgame.initFocus();
										break;
									case 4:
										manage.initFocus();
										break;
									case 5:
										mygame.initFocus();
										break; 
									default:
										recommend.initFocus();
										break;
									}
									pageindex = position;
									
								}
								
							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});
				// Offline startup opens on page 5, my games, which needs no network; otherwise it
				// opens on recommend.
				mNetWork = new NetWork(HomeActivity.this);
				if (!mNetWork.isConnected()) {
					viewPager.setCurrentItem(5);
				} else {
					viewPager.setCurrentItem(0);
				}

			}

			// Set even when the measured size was too small, so the build is never retried.
			isMeasured = true;
		}
	}

	/**
	 * Assumes the tab's first child is a TextView; the selected tab gets fake bold text and the
	 * previous one loses it.
	 */
	final void setSelectView(LinearLayout view) {
		if (mView != null) {
			mView.setSelected(false);
			((TextView) mView.getChildAt(0)).getPaint().setFakeBoldText(false);
		}

		mView = view;
		mView.setSelected(true);
		((TextView) mView.getChildAt(0)).getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the six tabs fall back to page 0. The view is still cast to LinearLayout
		// afterwards, so only LinearLayout views should reach here.
		switch (v.getId()) {
		case R.id.home_recommend:
			viewPager.setCurrentItem(0);
			break;
		case R.id.home_special:
			viewPager.setCurrentItem(1);
			break;
		case R.id.home_classify:
			viewPager.setCurrentItem(2);
			break;
		case R.id.home_fight_tv:
			viewPager.setCurrentItem(3);
			break;
		case R.id.home_manage_tv:
			viewPager.setCurrentItem(4);
			break;
		case R.id.home_mygame:
			viewPager.setCurrentItem(5);
			break;
		default:
			viewPager.setCurrentItem(0);
			break;
		}

		setSelectView((LinearLayout) v);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing; the tab stays highlighted until another tab takes focus or
		// the page changes.
		if (hasFocus) {
			onClick(v);
		}
	}
	int pageindex;
	/**
	 * Created on the activity's thread, so refresh can be called from any thread and the
	 * invalidate still runs there. The fragment must already have a view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Fragment fragment = (Fragment) msg.obj;
			fragment.getView().invalidate();
		}
	};

	public void refresh(Fragment fragemnt) {

		Message msg = new Message();
		msg.obj = fragemnt;
		handler.sendMessage(msg);

	}

	private NetWork mNetWork;
	private NetWork.NetworkListener networkListener;
	private ImageView home_title_sdcard_img;
	private TextView home_title_sdcard_size;
	private TextView device_cap;

	/**
	 * Sets the wifi icon from the current connection and builds a listener that is attached later,
	 * in setUsableSize. On connect the listener restarts the phone-controller service and fetches
	 * baseInfo if it is still missing; on disconnect it stops the service.
	 */
	private void initTitle() {
        mNetWork = new NetWork(HomeActivity.this);
        if (mNetWork.isConnected()) {
        	 home_title_wifi.setImageResource(R.drawable.home_title_wifi_on);
        } else {
        	 home_title_wifi.setImageResource(R.drawable.home_title_wifi_off);
        }
        networkListener = new NetWork.NetworkListener() {
            @Override
            public void onNetworkDisconnected() {
                home_title_wifi
                        .setImageResource(R.drawable.home_title_wifi_off);
                if (!Build.MODEL.toLowerCase().contains("magicbox")) {
        			stopService(new Intent(HomeActivity.this, VirtualHandService.class));
        		}
            }

            @Override
            public void onNetworkConnected() {
                home_title_wifi
                        .setImageResource(R.drawable.home_title_wifi_on);
                if (!Build.MODEL.toLowerCase().contains("magicbox")) {
        			startService(new Intent(HomeActivity.this, VirtualHandService.class));
        		}
                loadData();
            }
        };
        mSharedPreferences = getSharedPreferences("sdsize", 0);

    }

    /**
     * Fetches baseInfo only while it is null. On success it stores it, publishes the keypads, and
     * reloads the recommend or special page if one of them is showing. A failure leaves baseInfo
     * null, so the next reconnect tries again.
     */
    final void loadData() {
    	if (baseInfo == null) {
			InfoSource.getInstance(this).getBaseInfo(
					HomeActivity.this, new DEResponse<BaseInfo, Exception>() {
						@Override
						public void onSuccessful(BaseInfo d) {
							if (d != null) {
								baseInfo = d;
								DefaultApplicationContext application = ((DefaultApplicationContext) HomeActivity.this.getApplication());
								application.handKeyList = (ArrayList) (d.getKeypads());
								initGeneralizes();
								int currentItem = viewPager.getCurrentItem();
								if (currentItem == 0){
									recommend.loadData(baseInfo);
								} else if (currentItem == 1){
									special.loadData(d.getSpecials());
								}
							}
						}

						@Override
						public void onFailed(Exception t) {
						}
					});
		}
	}
	
	private void homeUpdates() {
		// is_check allows a single update check per activity instance.
		if (is_check) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {

					// Status codes 0 and 2 show the library's update dialog, 3 shows the
					// no-network toast, and any other status is ignored.
					switch (updateStatus) {

					case 0:
					case 2:
						UmengUpdateAgent.showUpdateDialog(HomeActivity.this, updateInfo);
						break;

                    case 3:
						DownloadPathPreferences.showToast(HomeActivity.this, HomeActivity.this.getString(R.string.no_network));
						break;

					default:
						break;
					}

				}
			});

			UmengUpdateAgent.update(this);
			is_check = false;
		}
	}
	InputDeviceReceiver inputDeviceReceiver;
	private void registerHandReceiver() {
		inputDeviceReceiver = new InputDeviceReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Headset, USB attach and detach, and Bluetooth link changes are all sent to
		// InputDeviceReceiver.
		filter.addAction(AudioManager.ACTION_HEADSET_PLUG);// headset
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");// USB
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(inputDeviceReceiver, filter);

	}
	private USBBroadCastReceiver mUsbBroadcastReceiver;
	private void registerUSBReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

		// Media broadcasts carry file: URIs, so without a data scheme this filter would match none
		// of them.
		filter.addDataScheme("file");
		mUsbBroadcastReceiver = new USBBroadCastReceiver();
		registerReceiver(mUsbBroadcastReceiver, filter);
	}
    private VirtualHandsetReceiver virtualHandsetReceiver;
    private void registerVirtualHandsetReceiver() {
        virtualHandsetReceiver = new VirtualHandsetReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Broadcasts with this custom action are sent to VirtualHandsetReceiver.
        filter.addAction("com.zenverex.virtual.handset");
        registerReceiver(virtualHandsetReceiver, filter);
    }
	public void lightenHandShank(boolean isHandConnected) {
		if (isHandConnected) {
			DebugLog.log("handle", "setBackgroundResource(home_title_handle_on)");
			home_title_handle.setBackgroundResource(R.drawable.home_title_handle_on);
		} else {
			DebugLog.log("handle", "setBackgroundResource(home_title_handle_off)");
			home_title_handle.setBackgroundResource(R.drawable.home_title_handle_off);
		}
	}
	public void lightenPhoneShank(boolean isPhoneConnected) {
		DefaultApplicationContext application = (DefaultApplicationContext) HomeActivity.this
				.getApplication();
		// The flag is stored on the application so onResume can restore the phone icon after the
		// screen is recreated.
		application.setVirtualHandsetLinded(isPhoneConnected);
		if (isPhoneConnected) {
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_on);
		} else {
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_off);
		}

	}
	/**
	 * A device counts as a controller when it is external and reports joystick, gamepad or
	 * keyboard among its sources, so an external keyboard also lights the icon. isExternal is read
	 * by reflection; if that call fails, the device is assumed external.
	 */
	private boolean checkHand(InputDevice dev) {
		if (dev == null) return false;
		boolean flag = false;
		int phoneContain = dev.getSources();
		boolean isExternal = false;
		try {
			Method _m = InputDevice.class.getMethod("isExternal",
					new Class[] {});
			isExternal = (Boolean) _m.invoke(dev, new Object[] {});
		} catch (Exception e) {
			// 报错...
			e.printStackTrace();
			isExternal = true;
		}
		if (isExternal) {
			if (((phoneContain & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
					|| ((phoneContain & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
					|| ((phoneContain & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)) {
				flag = true;
			}
		}
		return flag;
	}
	public boolean isHandConnect() {
		boolean returnFlag = false;
		int[] ids = InputDevice.getDeviceIds();
		// Checks every device id with no early exit; the result is true if any one passes
		// checkHand.
		for (int i = 0; i < ids.length; i++) {
			InputDevice dev = InputDevice.getDevice(ids[i]);
			if (checkHand(dev)) {
				returnFlag = true;
			}
		}
		return returnFlag;
	}
	private View backPopView = null;
	class USBBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				if(WorkPathStore.getWorkPath(HomeActivity.this).contains(intent.getData().toString().substring(7))){
					SDCardUtil.autoSetWorkPath(HomeActivity.this);
				}
			} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				// The saved game database is looked for in two places on the new volume: a ZenveRex
				// folder at the volume root, and the same folder inside this app's Android/data
				// files directory.
				final File dbFile = new File(
						new StringBuilder(
								intent.getData().toString().substring(7))
								.append(File.separator).append("ZenveRex")
								.append(AppPaths.dirName)
								.append(File.separator).append("mygame_tv.db")
								.toString());
				final File appDbFile = new File(
						new StringBuilder(
								intent.getData().toString().substring(7))
								.append(File.separator)
								.append("Android/data/")
								.append(HomeActivity.this.getPackageName())
								.append("/files/").append("ZenveRex")
								.append(AppPaths.dirName)
								.append(File.separator).append("mygame_tv.db")
								.toString());
				// Any open popup is dismissed, then the games are counted from the root location,
				// or else from the app-data location. The dialog is shown only when that count is
				// non-zero.
				if(dbFile.exists() || appDbFile.exists()){
					int count = 0;
						if(popupWindowHelper.isShowing()){
							popupWindowHelper.dismiss();
						}
						if (dbFile.exists()){
							count = DbUtil
									.recoverJsonToMyGames(
											context,
											new StringBuilder(intent.getData()
													.toString()
													.substring(7))
													.append(File.separator)
													.append("ZenveRex").toString())
									.size();
						} else if (appDbFile.exists()){
							count = DbUtil
									.recoverJsonToMyGames(
											context,
											new StringBuilder(intent.getData()
													.toString().substring(7))
													.append(File.separator)
													.append("Android/data/")
													.append(HomeActivity.this
															.getPackageName())
													.append("/files/")
													.append("ZenveRex").toString())
									.size();
						}
						
					if(count!=0){
						// Reset for each new dialog, so the OK button starts in its import state.
						clicked = false;
						final View view = popupWindowHelper.showPopupWindow(R.layout.alert_dialog, R.id.parent,(int)getResources().getDimension(R.dimen.dp_500),(int)getResources().getDimension(R.dimen.dp_200));
						final Button okButton = (Button) view.findViewById(R.id.alert_btn_ok);
						final Button cancelButton = (Button) view.findViewById(R.id.alert_btn_cancel);
						
						popupWindowHelper.setMsg(view, new StringBuilder(getString(R.string.find_new_device)).append(intent.getData().toString().substring(7)).append(getString(R.string.count_game)).append(count).toString());
						popupWindowHelper.initOkBtn(view,getString(R.string.import_game), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The first OK press imports the games, relabels the button as
								// confirm and hides cancel. The second press closes the dialog and
								// reloads the my-games page. count[1] is the number reported as
								// imported.
								if(!clicked){
									okButton.setText(R.string.confirm);
									cancelButton.setVisibility(View.GONE);
									clicked=!clicked;
									if (dbFile.exists()){
										//恢复我的游戏数据库
										int[] count = myGameRecover(HomeActivity.this,
												new StringBuilder(intent.getData()
														.toString()
														.substring(7))
														.append(File.separator)
														.append("ZenveRex").toString());
										popupWindowHelper.setMsg(view, new StringBuilder(getString(R.string.import_game_succeed)).append(count[1]).toString());
									} else if (appDbFile.exists()){
										//恢复我的游戏数据库
										int[] count = myGameRecover(HomeActivity.this,
												new StringBuilder(intent.getData()
														.toString()
														.substring(7))
														.append(File.separator)
														.append("Android/data/")
														.append(HomeActivity.this
																.getPackageName())
														.append("/files/")
														.append("ZenveRex").toString());
										popupWindowHelper.setMsg(view, new StringBuilder(getString(R.string.import_game_succeed)).append(count[1]).toString());
									}
								} else {//点击确定
									popupWindowHelper.dismiss();
									mygame.init();
								}
							}

							
						});
						popupWindowHelper.initCancelBtn(view, R.string.cancle, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popupWindowHelper.dismiss();
							}
						});
					}
					
				}
			} 
		}
		/**
		 * Shared by the OK handler across its two presses; one receiver instance serves one dialog
		 * at a time.
		 */
		boolean clicked=false;

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Within 500 ms of the last popup, back presses are swallowed. For example, a press at
			// t=1000 shows the popup; a second one at t=1300 gives 300 < 500 and is ignored.
			if (System.currentTimeMillis() - lastClick < 500) {
				return true;
			}
			backPopView = popupWindowHelper.showPopupWindow(R.layout.alert_dialog_exit, R.id.parent);
			
			TextView exitTips1 = (TextView) backPopView.findViewById(R.id.exit_tips_1);
			TextView exitTips2 = (TextView) backPopView.findViewById(R.id.exit_tips_2);
			if(AppMetaData.isC022Channel(this)){
				((ImageView)backPopView.findViewById(R.id.logo_channel)).setVisibility(View.GONE);
				((TextView)backPopView.findViewById(R.id.alert_message)).setText(R.string.exit_procedure_geek);
			}
			ImageView exitImg = (ImageView) backPopView.findViewById(R.id.exit_tips_img);
			if(!AppMetaData.isC022Channel(this)){
				// Outside the C022 channel, the exit popup picks one of two tip and image sets at
				// random, each about half the time.
				if(getInterval() == 0){
					exitTips1.setText(R.string.zenverex_mobile_tip);
					exitTips2.setText(R.string.scan_code_download);
					exitImg.setImageResource(R.drawable.phone_zenverex_qrcode);
				} else {
					exitTips1.setText(R.string.zenverex_public_number);
					exitTips2.setText(R.string.scan_code_follow);
					exitImg.setImageResource(R.drawable.weixin_xj);
				}
			} else {
				exitTips1.setText(R.string.zenverex_mobile_tip_geek);
				exitTips2.setText(R.string.scan_code_download);
				exitImg.setImageResource(R.drawable.phone_zenverex_qrcode_geek);
			} 
			int resid = !AppMetaData.isC022Channel(this)?R.string.exit_emulator:R.string.exit_emulator_geek;
			popupWindowHelper.initOkBtn(backPopView,resid,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindowHelper.dismiss();
					if (!Build.MODEL.toLowerCase().contains("magicbox")) {
						stopService(new Intent(HomeActivity.this, VirtualHandService.class));
					}
					// Stops the controller service first, on the same models as at start, then
					// ends the process.
					System.exit(1);
				}

				
			});
			popupWindowHelper.initCancelBtn(backPopView,R.string.continue_game,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindowHelper.dismiss();

				}
			});
			lastClick = System.currentTimeMillis();
			return true;
		} 
		// Back is handled first. Any key the controller-mapping helper consumes goes no further.
		if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)){
			return true;
		} 
		// On the fight page with no games, Enter or D-pad center re-runs the page's init. The
		// event still goes on to the framework.
		if (fightgame.gameCount == 0
				&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event
						.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& viewPager.getCurrentItem() == 3) {
			fightgame.init();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 随机返回 0 或 1
	 */
	private int getInterval() {
		return new Random().nextInt(2);
	}
	
	/**
	 * Delegates to MyGameDao with srcDir as the source folder; callers read index 1 of the
	 * returned array as the imported count.
	 */
	final int[] myGameRecover(final Context context, final String srcDir) {
		return new MyGameDao(this).recoverMyGameToDB(context, srcDir);
	}
}
