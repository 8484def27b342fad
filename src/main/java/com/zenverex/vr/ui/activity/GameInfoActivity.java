/*
 * Shows a detail screen for one game, whose id arrives as the "gameid" intent extra. The screen
 * has a four-page pager, download, favorite and vote buttons, and a title bar showing network,
 * storage and controller state. onCreate opens a download cursor for that id. Then initUI binds
 * the views, initData loads cached promotional data and requests the game from InfoSource, and the
 * success callback fills the header through loadData and builds the pager fragments. While the
 * activity is resumed, a downloads content observer and a DOWNLOAD_COMPLETE receiver keep the
 * progress bar and button label current; refresh and the receiver do nothing until a successful
 * request has set gameInfo.
 */
package com.zenverex.vr.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.JsonUtil2;
import com.zenverex.support.metadata.NetworkMonitor;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.emu.utils.DeviceCap;
import com.zenverex.emu.utils.EmuKeyUtils;
import com.zenverex.vr.R;
import com.zenverex.vr.common.DefaultApplicationContext;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.Digg;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.HandlePrompt;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.entity.User_Favorite;
import com.zenverex.vr.providers.DownloadManager;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.AppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.ViewPagerAdapter;
import com.zenverex.vr.ui.fragment.GameInfoCommentFragment;
import com.zenverex.vr.ui.fragment.GameInfoCorrelationFragment;
import com.zenverex.vr.ui.fragment.GameInfoIntroduceFragment;
import com.zenverex.vr.ui.fragment.GameInfoPrintScreenFragment;
import com.zenverex.vr.ui.view.TVViewPager;
import com.zenverex.vr.util.DownUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.SDCardUtil;
import com.zenverex.vr.util.StringUtil;
import com.zenverex.vr.util.UIStatusUtil;
import com.zenverex.vr.util.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click and focus listener, so onClick and onFocusChange dispatch on view
 * ids for every button that initUI registers.
 */
public class GameInfoActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener{
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private BaseInfo baseInfo;
	/**
	 * The one view currently marked selected; selectView clears it before marking the next, so at
	 * most one button or tab looks highlighted.
	 */
	private View selectView;
	private LinearLayout advertisement;
	private ImageView home_title_phone, home_title_handle;
	TVViewPager gameinfo_viewpage;
	String gameid;
 	LinearLayout content,gameinfo_download,gameinfo_collect,gameinfo_assist,gameinfo_game_introduce,gameinfo_game_printscreen,gameinfo_game_correlation,gameinfo_game_comment;
    private TextView gameinfo_gamename,gameinfo_gameattribute1,gameinfo_gameattribute2,gameinfo_gameattribute3;
    private ImageView gameinfo_icon,cap_status,handle_img;
    private TextView handle_txt;
    private EmulatorLauncher mEmulatorUtils;
	private ProgressBar progressBar;
	private TextView progressBarTv;
	/**
	 * Game returned by the detail request; it stays null until that request succeeds, and the
	 * download, favorite and vote handlers read it.
	 */
	Game gameInfo;
	GameInfoIntroduceFragment fragmentIntroduce;
	GameInfoPrintScreenFragment fragmentPrintScreen;
	GameInfoCorrelationFragment fragmentCorrelation;
	GameInfoCommentFragment fragmentComment;
	/**
	 * Download rows matching gameid; the first row supplies the byte counts. refresh replaces it
	 * with a fresh query and onDestroy closes it.
	 */
	private Cursor mSizeSortedCursor ;
	DownloadManager.Query baseQuery;
	// 已下载字节数列索引
	private int mCurrentBytesColumnId;

	// 总字节数列索引
	private int mTotalBytesColumnId;
	/**
	 * Drives the loading, no-data and no-network placeholders; onKeyDown also reads its state to
	 * decide whether to retry loading.
	 */
	UIStatusUtil gamelistStatus;
	private IAppOperator appOperator;		
	private DownloadManager mDownloadManager;
	private ImageView home_title_sdcard_img;
	ImageView home_title_wifi;
	private TextView home_title_sdcard_size;
	private NetworkMonitor mNetWork;
	private NetworkMonitor.NetworkListener networkListener;
	private SharedPreferences mSharedPreferences;
	private AccountData accountData;
    private IntentFilter filter;
    private BootReceiver bootReceiver;
    private RatingBar gameinfo_level;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameinfoactivity);

		// The game id must come in as an extra, because the cursor query and every network request
		// below are keyed on it.
		final Intent 		i 		= getIntent();
		mEmulatorUtils = new EmulatorLauncher(this);
		gameid 						= i.getStringExtra("gameid");	
		mDownloadManager = new DownloadManager(this,getContentResolver(),
                getPackageName());
        // Access to all downloads lets the query below see rows whatever process or package
        // created them.
        mDownloadManager.setAccessAllDownloads(true);
        // Build the complete query.
        DownloadManager.Query baseQuery = new DownloadManager.Query();
        // The cursor is opened before initUI, and onResume reads it right away, so it must exist
        // by the time the activity resumes.
        mSizeSortedCursor =  baseQuery.getByGameID(getContentResolver(),new String[] { gameid },Downloads.ALL_DOWNLOADS_CONTENT_URI);
		// initUI must run before initData and initTitle, since both write into views it looks up.
		initUI();
		initData();
		initTitle();
	}
	
	/**
	 * Multiplies before dividing so integer math keeps precision: total 200 and current 50 give
	 * 5000/200 = 25, whereas dividing first would give 0. A total of -1 (size not yet known) is
	 * reported as 0 percent.
	 */
	public int getProgressValue(long total, long current) {	
		if(total==-1) {
			return 0;
		}
		
		return (int)(current*100/total);
	}
	
	//恢复被打断时保存的数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Views and data are bound again and loaded for the restored id, which replaces the id
		// taken from the intent in onCreate.
		initUI();
		gameid=savedInstanceState.getString("gameid");	
		initData();
		
	}
	
	//保存当前游戏id
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the id is saved; everything else is fetched again on restore.
		outState.putString("gameid",gameid);
		super.onSaveInstanceState(outState);
	}

	private void initData() {
		// The same options serve the advertisement, the game icon and any later display, using the
		// default game drawable for loading, empty and failed images.
		imageLoader = ImageLoader.getInstance();
		options 	= new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_game)
				.showImageForEmptyUri(R.drawable.default_game)
				.showImageOnFail(R.drawable.default_game)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE)
				.build();
		// Promotional data is read from shared preferences only when the field is still empty; a
		// blank string leaves baseInfo null and the advertisement is hidden.
		if (this.baseInfo==null) {
			SharedPreferences sp = this.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			
			String baseinfo = sp.getString("baseinfo", "");
			if(!StringUtil.isNullOrEmpty(baseinfo)) {
				this.baseInfo = JsonUtil2.fromJson(baseinfo, BaseInfo.class); 
			}
		} 
		
		// Only the first game detail entry is shown; it is stored as the view's tag so the floor
		// click handler can act on it.
		if(baseInfo!=null&&baseInfo.getGamedetail().size()>0&&baseInfo.getGamedetail().get(0)!=null) {
			imageLoader.displayImage("http://img.gamestore.example" + baseInfo.getGamedetail().get(0).getIcon(), (ImageView)advertisement.getChildAt(0), options);
			advertisement.setTag(baseInfo.getGamedetail().get(0));
			advertisement.setVisibility(View.VISIBLE);
		} else {
			advertisement.setVisibility(View.INVISIBLE);
		}
	

		appOperator = new AppOperator(this);
		accountData = new AccountData(this);
		// Content stays hidden behind the loading state until the request returns, so the user
		// never sees empty views.
		content.setVisibility(View.INVISIBLE);
		gamelistStatus.loading();
		// Results arrive through the callback. A null reply counts as no network, a reply without
		// game info counts as no data, and a failure counts as no network.
		InfoSource.getInstance(this).getGameInfo(gameid, new DEResponse<Appstore_GameInfo, Exception>() {
			
			@Override
			public void onSuccessful(Appstore_GameInfo args) {
				if (args!=null) {
					if (args.getGameinfo() != null) {
						gameInfo = args.getGameinfo();
						loadData(gameInfo);
						// Fragment order fixes the page index: 0 introduce, 1 screenshots, 2
						// related games, 3 comments. onPageSelected and onClick rely on this
						// mapping.
						fragmentIntroduce = new GameInfoIntroduceFragment(args.getGameinfo());
						fragmentPrintScreen = new GameInfoPrintScreenFragment(args.getGameinfo().getScreens());
						fragmentCorrelation = new GameInfoCorrelationFragment(args.getRelates(),gameinfo_viewpage);
						fragmentComment = new GameInfoCommentFragment(gameid,"game");
						List<Fragment> list = new ArrayList<Fragment>();
						list.add(fragmentIntroduce);
						list.add(fragmentPrintScreen);
						list.add(fragmentCorrelation);
						list.add(fragmentComment);
						ViewPagerAdapter adapter = new ViewPagerAdapter(list,getSupportFragmentManager());
						gameinfo_viewpage.setAdapter(adapter);
						// The CHINESE locale stringifies to its language code, so a device with
						// Chinese as its default language opens on the introduction page and any
						// other language opens on the screenshots page.
						if(Locale.CHINESE.toString().equals(Locale.getDefault().getLanguage())){
							gameinfo_viewpage.setCurrentItem(0);
						}else{
							gameinfo_viewpage.setCurrentItem(1);
						}
						gameinfo_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							
							@Override
							public void onPageSelected(int index) {
								switch (index) {
								case 0:
									GameInfoActivity.this.selectView(gameinfo_game_introduce);
									break;
								case 1:
									GameInfoActivity.this.selectView(gameinfo_game_printscreen);
									break;
								case 2:
									GameInfoActivity.this.selectView(gameinfo_game_correlation);
									break;
								case 3:
									GameInfoActivity.this.selectView(gameinfo_game_comment);
									break;
								default:
									break;
								}
							}
							
							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
								
							}
							
							@Override
							public void onPageScrollStateChanged(int state) {
								
							}
						});
						
						// Content is shown only after the pager has its adapter, so the tabs never
						// point at an empty pager.
						content.setVisibility(View.VISIBLE);
						gamelistStatus.hidde();
					} else {
						gamelistStatus.nodata();
					}					
				} else {
					gamelistStatus.nonetwork();
				}
			}
			
			@Override
			public void onFailed(Exception e) {
				gamelistStatus.nonetwork();
			}
		});
		
		// The prompt cache holds "timestamp,url". Any parse or split error on it lands in the
		// catch below, which skips the request without failing the screen.
		try {
		 if (!"".equals(WorkPathStore.getPromptCache(this, gameid))) {
             // Fetches again only when the cached entry is older than 24 hours (86,400,000 ms). An
             // entry saved at T is refreshed at T + 90,000,000 ms but kept at T + 3,600,000 ms.
             if (System.currentTimeMillis()-Long.parseLong(WorkPathStore.getPromptCache(this, gameid).split(",")[0]) > 24*60*60*1000) {
 				InfoSource.getInstance(this).getHandlePrompt(String.valueOf(accountData.getUID()), accountData.getTicket(), gameid, new DEResponse<HandlePrompt, Exception>() {
 					
 					@Override
 					public void onSuccessful(HandlePrompt args) {
 						// Empty tips, and the literal text "null" in any case, are treated as
 						// having no prompt, and the cache is left as it was.
 						if (args != null  && args.getTips() != null && !"null".equalsIgnoreCase(args.getTips()) && !"".equals(args.getTips())) {
 							WorkPathStore.savePromptCache(GameInfoActivity.this, gameid, System.currentTimeMillis()+","+"http://img.gamestore.example"+args.getTips());
							// Loading with a null listener only warms the image cache, so the
							// prompt image is ready when something later displays it.
							ImageLoader.getInstance().loadImage("http://img.gamestore.example"+args.getTips(), null);
						}
 					}
 					
 					@Override
 					public void onFailed(Exception e) {
 						
 					}
 				});
             }
		}else {
			// With no cache entry, the prompt is requested at once, using the same acceptance
			// rules as the stale-cache branch.
			InfoSource.getInstance(this).getHandlePrompt(String.valueOf(accountData.getUID()), accountData.getTicket(), gameid, new DEResponse<HandlePrompt, Exception>() {
				
				@Override
				public void onSuccessful(HandlePrompt args) {
					if (args != null  && args.getTips() != null && !"null".equalsIgnoreCase(args.getTips()) && !"".equals(args.getTips())) {
						WorkPathStore.savePromptCache(GameInfoActivity.this, gameid, System.currentTimeMillis()+","+"http://img.gamestore.example"+args.getTips());
						ImageLoader.getInstance().loadImage("http://img.gamestore.example"+args.getTips(), null);
					}
				}
				
				@Override
				public void onFailed(Exception e) {
					
				}
			});
}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header from a loaded game and starts an asynchronous favorite check that sets the
	 * heart icon. It needs appOperator and accountData, which initData creates before starting the
	 * request.
	 */
	final void loadData(Game gameInfo) {
		// Capability levels 1, 2 and 3 each map to their own badge, and any other value shows the
		// level-2 badge.
		switch (DeviceCap.getDeviceCap(gameInfo.getEmulatorshortname())) {
		case 1:
			cap_status.setImageResource(R.drawable.cap_1);
			break;
		case 3:
			cap_status.setImageResource(R.drawable.cap_3);
			break;
		case 2:
			cap_status.setImageResource(R.drawable.cap_2);
			break;
		default:
			cap_status.setImageResource(R.drawable.cap_2);
			break;
		}
		gameinfo_gamename.setText(gameInfo.getGamename());
		String s1 = getResources().getString(R.string.info_type);
		// Attribute lines are built by appending values to localized prefixes, using fixed runs of
		// spaces as separators.
		s1 = s1+ gameInfo.getCategoryshortname()+"     ";
		s1 = s1 + gameInfo.getEmulatorshortname()+"     ";
		s1 = s1 + StringUtil.formateAppSize(gameInfo.getSize());
		String gameAttributet2=getResources().getString(R.string.game_source);;
		gameAttributet2=gameAttributet2+gameInfo.getUsername()+"     ";
		gameAttributet2+=gameInfo.getLanguage();
		// needsize is in bytes and is turned into megabytes before formatting. Example: "52428800"
		// becomes 50.0. A value that is not numeric leaves it 0.
		float needsize = 0;
		try {
			// This reads the field instead of the parameter; both hold the same game when loadData
			// is called from initData's callback.
			needsize = Float.parseFloat(this.gameInfo.getNeedsize())/(1024*1024);
		} catch (NumberFormatException e) {
			// 格式错误时保持为0
		}
		String gameAttributet3=getString(R.string.game_needsize_tip);
		gameAttributet3+=StringUtil.formateAppSize(Float.toString(needsize));
		gameinfo_gameattribute1.setText(s1);
		gameinfo_gameattribute2.setText(gameAttributet2);
		gameinfo_gameattribute3.setText(gameAttributet3);
		// The TV icon is preferred when present, and otherwise the regular icon is used.
		String icon = StringUtil.isNullOrEmpty(gameInfo.getTv_icon()) ? gameInfo.getIcon() : gameInfo.getTv_icon();
		if(StringUtil.isNullOrEmpty(gameInfo.getTv_icon())) {
			DebugLog.debug("tvicon",gameInfo.getIcon());
		} else {
			DebugLog.debug("tvicon", "TV_ICON---"+gameInfo.getTv_icon());
		}
		imageLoader.displayImage("http://img.gamestore.example" + icon, gameinfo_icon, options);
		int status = appOperator.getStatusByGameId(gameInfo);
		// Status 11 is shown with the label for status 12; refresh and the receiver apply the same
		// mapping so the label stays consistent.
		if(11 == status) {
			status = 12;
		}
		((TextView)gameinfo_download.getChildAt(0)).setText(appOperator.getStatusStringId(status));
		String assists = getResources().getString(R.string.assist, gameInfo.getGood());
		((TextView)gameinfo_assist.getChildAt(0)).setText(assists);
		
		float l = 0;
		try {
			l = Float.parseFloat(gameInfo.getRating());
		} catch (NumberFormatException e) {
			// 评分格式错误时保持为0
		}
		// Only ratings within 0 to 5 are applied. "4.5" sets 4.5, unparsable text falls back to 0
		// and sets 0, and "7" leaves the bar unchanged.
		if (l >= 0 && l <= 5)
			gameinfo_level.setRating(l);
		
		InfoSource.getInstance(this).gameFavoriteCheck(accountData.getUID()+"", accountData.getTicket(), gameInfo.getGameid(), new DEResponse<User_Favorite, Exception>() {
			
			@Override
			public void onSuccessful(User_Favorite args) {
				String favoriteStatus = args.getStatus();
				// Status "1" shows the filled heart and "2" the plain heart; any other status
				// leaves the icon unchanged.
				if ("1".equals(favoriteStatus)) {
					setDrawableDir(((TextView)gameinfo_collect.getChildAt(0)), R.drawable.heart1);
				} else if ("2".equals(favoriteStatus)) {
					setDrawableDir(((TextView)gameinfo_collect.getChildAt(0)), R.drawable.heart);
				}
			}
			
			@Override
			public void onFailed(Exception e) {
				
			}
		});
	}

	/**
	 * Called from onCreate and again from onRestoreInstanceState, so each call creates a new
	 * status helper and rebinds every view reference.
	 */
	private void initUI() {
		gamelistStatus = new UIStatusUtil(this,null);
		content = (LinearLayout) findViewById(R.id.content);
		gameinfo_viewpage = (TVViewPager) findViewById(R.id.gameinfo_viewpager);
		gameinfo_download = (LinearLayout) findViewById(R.id.gameinfo_download);
		gameinfo_collect = (LinearLayout) findViewById(R.id.gameinfo_collect);
		gameinfo_assist = (LinearLayout) findViewById(R.id.gameinfo_assist);
		gameinfo_game_introduce = (LinearLayout) findViewById(R.id.gameinfo_game_introduce);
		gameinfo_game_printscreen = (LinearLayout) findViewById(R.id.gameinfo_game_printscreen);
		gameinfo_game_correlation = (LinearLayout) findViewById(R.id.gameinfo_game_correlation);
		gameinfo_game_comment = (LinearLayout) findViewById(R.id.gameinfo_game_comment);
		gameinfo_icon = (ImageView) findViewById(R.id.gameinfo_icon);
		progressBar = (ProgressBar) findViewById(R.id.game_download_progress);
		progressBarTv = (TextView) findViewById(R.id.game_download_progress_tv);
		cap_status=(ImageView)findViewById(R.id.cap_status);
		home_title_handle = (ImageView) findViewById(R.id.home_title_handle);
		home_title_phone = (ImageView) findViewById(R.id.home_title_phone);
		gameinfo_gamename = (TextView) findViewById(R.id.gameinfo_gamename);
		// Only on device models whose name contains "magicbox" are the controller hint image and
		// text swapped; elsewhere handle_img and handle_txt stay unbound.
		if(Build.MODEL.toLowerCase().contains("magicbox")){
			handle_img = (ImageView) findViewById(R.id.handle_img);
			handle_txt = (TextView) findViewById(R.id.handle_txt);
			handle_img.setImageDrawable(getResources().getDrawable(R.drawable.handle_qrcode_magic));
			handle_txt.setText(R.string.download_handle_magic);
		}
		gameinfo_gameattribute1 = (TextView) findViewById(R.id.gameinfo_gameattribute1);
		gameinfo_gameattribute2 = (TextView) findViewById(R.id.gameinfo_gameattribute2);
		gameinfo_gameattribute3 = (TextView) findViewById(R.id.gameinfo_gameattribute3);
		advertisement = (LinearLayout) findViewById(R.id.floor);
		home_title_sdcard_size = (TextView) findViewById(R.id.home_title_sdcard_size);
		home_title_wifi = (ImageView) this.findViewById(R.id.home_title_wifi);
		home_title_sdcard_img = (ImageView) this.findViewById(R.id.home_title_sdcard_img);
		gameinfo_level = (RatingBar) findViewById(R.id.gameinfo_level);
		
		gameinfo_download.setOnClickListener(this);
		gameinfo_collect.setOnClickListener(this);
		gameinfo_assist.setOnClickListener(this);
		gameinfo_game_introduce.setOnClickListener(this);
		gameinfo_game_printscreen.setOnClickListener(this);
		gameinfo_game_correlation.setOnClickListener(this);
		gameinfo_game_comment.setOnClickListener(this);
		// The advertisement gets a click listener but no focus listener, so focusing it does not
		// change the selection.
		advertisement.setOnClickListener(this);
		gameinfo_download.setOnFocusChangeListener(this);
		gameinfo_collect.setOnFocusChangeListener(this);
		gameinfo_assist.setOnFocusChangeListener(this);
		gameinfo_game_introduce.setOnFocusChangeListener(this);
		gameinfo_game_printscreen.setOnFocusChangeListener(this);
		gameinfo_game_correlation.setOnFocusChangeListener(this);
		gameinfo_game_comment.setOnFocusChangeListener(this);
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Action buttons are only highlighted on focus. Tabs are also clicked, so moving D-pad
		// focus onto a tab switches the pager page without pressing a key.
		if(hasFocus){
			switch(v.getId()){
			case R.id.gameinfo_download:
			case R.id.gameinfo_collect:
			case R.id.gameinfo_assist:
				selectView(v);
				break;
			case R.id.gameinfo_game_introduce:
			case R.id.gameinfo_game_printscreen:
			case R.id.gameinfo_game_correlation:
			case R.id.gameinfo_game_comment:
				selectView(v);
				onClick(v);
			}
		}
	}
	
	/**
	 * Deselects the previous view before selecting v, which also covers the first call, when there
	 * is nothing to clear.
	 */
	final void selectView(View v){
		if(selectView != null){
			selectView.setSelected(false);
		}
		selectView = v;
		selectView.setSelected(true);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.gameinfo_download:
			// For status 14, the stored game record is checked first. If the emulator launcher
			// cannot start it, a dialog offers a new download instead of running the normal
			// download path.
			if(14==appOperator.getStatusByGameId(gameInfo)){
				final MyGameDao dao=new MyGameDao(this);
				final MyGame myGame=dao.getMyGame(gameInfo.getGameid());
				if(!mEmulatorUtils.canLaunchGame(myGame)){
					DebugLog.debug("mydownload", getString(R.string.game_file_empty));
					final PopupWindowHelper helper = new PopupWindowHelper(
							this);
					View view = helper.showPopupWindow(
							R.layout.alert_dialog, R.id.parent);
					helper.setMsg(view,getString(R.string.game_file_empty));
					Button btn_ok=(Button)view.findViewById(R.id.alert_btn_ok);
					btn_ok.setText(R.string.restart_download);
					btn_ok.requestFocus();
					HandleSetUtil.setHandle_A_B(btn_ok, true);
					Button btn_cancel=(Button)view.findViewById(R.id.alert_btn_cancel);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							helper.dismiss();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View clickedView) {
							// The stale record is deleted by path and file name before the
							// download restarts, so the new download does not collide with the old
							// entry.
							DebugLog.debug("mydownload", "delete status"+dao.deleteMyGameByPath(myGame.getFilePath(), myGame.getFileName()));
							((TextView)gameinfo_download.getChildAt(0)).setText(R.string.downloading);
							// v is the outer download button captured from onClick, not the dialog
							// button, so DownUtil updates the right view.
							v.setTag(gameInfo);
							DownUtil down = new DownUtil(GameInfoActivity.this);
							down.setDownView(v);
							down.downGame(gameInfo);
							helper.dismiss();
						}
					});
					helper.initCancelBtn(view);
					DebugLog.debug("mydownload", "break");
					// This break leaves the whole switch, so the normal download below runs only
					// when no dialog was shown.
					break;
				}
			}
			DebugLog.debug("mydownload", "正常下载");
			// DownUtil reads the game from the view's tag and reports progress through that view.
			v.setTag(gameInfo);
			DownUtil down = new DownUtil(this);
			down.setDownView(v);
			down.downGame(gameInfo);
			break;
		case R.id.gameinfo_collect:
			// The same call toggles the favorite; the reply's status tells which way it went,
			// matching the icons chosen in loadData's favorite check.
			InfoSource.getInstance(this).gameFavorite(accountData.getUID()+"", accountData.getTicket(), gameInfo.getGameid(), new DEResponse<User_Favorite, Exception>() {
				
				@Override
				public void onSuccessful(User_Favorite args) {
					String status = args.getStatus();
					if ("1".equals(status)) {
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.appinfo_favorite_success));
						setDrawableDir(((TextView)gameinfo_collect.getChildAt(0)), R.drawable.heart1);
					} else if ("2".equals(status)) {
						setDrawableDir(((TextView)gameinfo_collect.getChildAt(0)), R.drawable.heart);
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.appinfo_unfavorite_success));
					} else {
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.change_account_operate_fail));
					}
				}
				
				@Override
				public void onFailed(Exception e) {
					DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.change_account_operate_fail));
				}
			});
			break;
		case R.id.gameinfo_assist:
			InfoSource.getInstance(this).diggMotion(accountData.getUID()+"", accountData.getTicket(), gameInfo.getGameid(), "good", new DEResponse<Digg, Exception>() {
				
				@Override
				public void onSuccessful(Digg args) {
					String status = args.getStatus();
					// Status "1" means the vote counted and updates the count from the reply; "-3"
					// means a vote already exists; any other status is reported as a failure.
					if ("1".equals(status)) {
						((TextView)gameinfo_assist.getChildAt(0)).setText(getResources().getString(R.string.assist, args.getGood()));
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.appinfo_vote_success_thanks));
					} else if ("-3".equals(status)) {
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.appinfo_voted));
					} else {
						DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.change_account_operate_fail));
					}
				}
				
				@Override
				public void onFailed(Exception e) {
					DownloadPathPreferences.showToast(GameInfoActivity.this, getString(R.string.change_account_operate_fail));
				}
			});
			break;
		case R.id.gameinfo_game_introduce:
			// Changing the page fires onPageSelected, which then highlights the matching tab.
			gameinfo_viewpage.setCurrentItem(0);
			break;
		case R.id.gameinfo_game_printscreen:
			gameinfo_viewpage.setCurrentItem(1);
			break;
		case R.id.gameinfo_game_correlation:
			gameinfo_viewpage.setCurrentItem(2);
			break;
		case R.id.gameinfo_game_comment:
			gameinfo_viewpage.setCurrentItem(3);
			break;
		case R.id.floor:
			// The floor view carries the first game detail entry as its tag, set in initData.
			ViewUtils.setAction(v, this);
			break;
		default:
			break;
		}
	}

	private void setUnusableSize() {
		// Shows a formatted zero, a dim text color and the "off" storage icon when no work path
		// can be read.
		String sizeText = Formatter.formatShortFileSize(this, 0);
		home_title_sdcard_size.setText(sizeText);
		home_title_sdcard_size.setTextColor(Color.parseColor("#6A6D70"));
		home_title_sdcard_img
				.setImageResource(R.drawable.home_title_sdcard_off);
	}

	/**
	 * Free space is block size times available blocks. The network listener is also attached here,
	 * so it is registered only when a usable work path was found; onPause removes it.
	 */
	private void setUsableSize(String path) {
		StatFs statfsz = new StatFs(path);
		long size = statfsz.getBlockSize();
		long blocks = statfsz.getAvailableBlocks();
		mNetWork.addListener(networkListener);
		String sizeText = Formatter.formatShortFileSize(this, blocks
				* size);
		home_title_sdcard_size.setText(sizeText);
		home_title_sdcard_size.setTextColor(Color.parseColor("#FCFCFC"));
		home_title_sdcard_img.setImageResource(R.drawable.home_title_sdcard);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Observes the downloads content URI and its descendants; each change triggers refresh
		// through MyContentObserver.
		Uri contentUri = Uri.parse(Downloads.CONTENT_URI + "");
		getContentResolver().registerContentObserver(contentUri, true,
				mContentObserver);

		// Only the first matching row is used. The bar is hidden at exactly 0 or 100 percent and
		// shown for anything in between.
		if (mSizeSortedCursor.getCount() > 0) {

			mSizeSortedCursor.moveToFirst();
			mTotalBytesColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("total_bytes");
			mCurrentBytesColumnId = mSizeSortedCursor
					.getColumnIndexOrThrow("current_bytes");
			long TotalSize = mSizeSortedCursor.getLong(mTotalBytesColumnId);
			long CurrentSize = mSizeSortedCursor.getLong(mCurrentBytesColumnId);
			if (getProgressValue(TotalSize, CurrentSize) != 100
					&& getProgressValue(TotalSize, CurrentSize) != 0) {
				progressBar.setVisibility(View.VISIBLE);
				progressBarTv.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				progressBarTv.setVisibility(View.INVISIBLE);
			}
			progressBar.setProgress(getProgressValue(TotalSize, CurrentSize));
			progressBarTv.setText(getProgressValue(TotalSize, CurrentSize)
					+ "%");
		}
		// A new receiver is registered on every resume and unregistered in onPause, so
		// registrations are always paired.
		bootReceiver = new BootReceiver();
        filter = new IntentFilter(
                "android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(bootReceiver, filter);
        boolean isUseble = false;
		String path = WorkPathStore.getWorkPath(this);
		try {
			// Building a StatFs is used only as a probe: it throws when the path cannot be read,
			// which marks storage as unusable.
			StatFs statfsz = new StatFs(path);
			isUseble = true;
		} catch (Exception e) {
			// No SD card
			e.printStackTrace();
		}
		if (isUseble) {
			setUsableSize(path);
		} else {
			
			// When the saved work path fails, a work path is chosen again and probed once more; if
			// that also fails, zero free space is shown.
			SDCardUtil.autoSetWorkPath(this);
			path = WorkPathStore.getWorkPath(this);
			try {
				StatFs statfsz = new StatFs(path);
				isUseble = true;
			} catch (Exception e) {
				// No SD card
				e.printStackTrace();
			}
			if (isUseble) {
				setUsableSize(path);
			} else {
				setUnusableSize();
			}
		}
		// Controller and phone indicators are re-read on every resume, because devices may connect
		// or disconnect while the screen is away.
		lightenHandShank(isHandConnect());
        MobclickAgent.onResume(this);
        if(((DefaultApplicationContext)getApplication()).isVirtualHandsetLinded()){
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_on);
		}else{
			home_title_phone.setBackgroundResource(R.drawable.home_title_phone_off);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Undoes what onResume registered: the observer, the network listener and the receiver.
		// Clearing the image memory cache frees bitmaps while the screen is not shown.
		if(mContentObserver!=null) getContentResolver().unregisterContentObserver(mContentObserver); 
		
		if(mNetWork!=null&&networkListener!=null){
			mNetWork.removeListener(networkListener);
		}
		 ImageLoader.getInstance().clearMemoryCache();
		 MobclickAgent.onPause(this);
		 unregisterReceiver(bootReceiver);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events that come from the virtual joystick are consumed so they don't move
		// focus; all others go to the default handling.
		if (EmuKeyUtils.isVirtualJoyStickEvent(event))
			return true;
		else
			return super.onTrackballEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is kept open across pause and resume and is only closed here.
		if (mSizeSortedCursor != null && !mSizeSortedCursor.isClosed()) {
			mSizeSortedCursor.close();
		}
	}
	
	/**
	 * Created as a field so onResume and onPause register and unregister the same instance.
	 */
	private MyContentObserver mContentObserver = new MyContentObserver();

	private class MyContentObserver extends ContentObserver {
		public MyContentObserver() {
			// The Handler binds to the looper of the thread that constructs the activity, so
			// onChange is delivered there.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// 延迟200毫秒后刷新
			try {
				new Thread();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Rebuilds the progress display and button label from a new query each time the
			// downloads provider reports a change.
			refresh();
		}
	}
	
	/**
	 * Does nothing until gameInfo is loaded, because the status lookups need the game.
	 */
	public void refresh() {
		if (gameInfo != null) {
			// 下载
			DownloadManager.Query baseQuery = new DownloadManager.Query();
			// The old cursor is closed before the field is replaced, so each refresh holds only
			// one open cursor.
			if (mSizeSortedCursor != null && !mSizeSortedCursor.isClosed()) {
				mSizeSortedCursor.close();
			}
			mSizeSortedCursor = baseQuery.getByGameID(
					getContentResolver(), new String[] { gameid },
					Downloads.ALL_DOWNLOADS_CONTENT_URI);
			if (mSizeSortedCursor.getCount() > 0) {
				mSizeSortedCursor.moveToFirst();
				mTotalBytesColumnId = mSizeSortedCursor
						.getColumnIndexOrThrow("total_bytes");
				mCurrentBytesColumnId = mSizeSortedCursor
						.getColumnIndexOrThrow("current_bytes");
				long TotalSize = mSizeSortedCursor.getLong(mTotalBytesColumnId);
				long CurrentSize = mSizeSortedCursor
						.getLong(mCurrentBytesColumnId);
				// Progress is set as a definite percentage from the same first-row byte counts
				// that onResume uses.
				progressBar.setIndeterminate(false);
				if (getProgressValue(TotalSize, CurrentSize) != 100
						&& getProgressValue(TotalSize, CurrentSize) != 0) {
					progressBar.setVisibility(View.VISIBLE);
					progressBarTv.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
					progressBarTv.setVisibility(View.INVISIBLE);
				}
				progressBar.setProgress(getProgressValue(TotalSize,
						CurrentSize));
				progressBarTv.setText(getProgressValue(TotalSize, CurrentSize)
						+ "%");
			}
			if (gameinfo_download == null) {
				gameinfo_download = (LinearLayout) this
						.findViewById(R.id.gameinfo_download);
			}
			String textView = ((TextView) gameinfo_download.getChildAt(0))
					.getText().toString().trim();
			// A label already showing the download-success text is left alone; otherwise it is
			// recomputed from the operator status with the 11-to-12 mapping.
			if (!textView.equals(getResources()
					.getString(R.string.download_success))) {
				int status = appOperator.getStatusByGameId(gameInfo);
				if(11 == status) {
					status = 12;
				}
				((TextView)gameinfo_download.getChildAt(0)).setText(appOperator.getStatusStringId(status));
			}
			// Status 14 always hides the progress views, whatever percentage the cursor reported.
			if(14==appOperator.getStatusByGameId(gameInfo)){						
				progressBar.setVisibility(View.INVISIBLE);
				progressBarTv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Sets the initial Wi-Fi icon and builds the listener that flips it. The listener takes effect
	 * only once setUsableSize adds it to the monitor.
	 */
	private void initTitle() {
		mNetWork = new NetworkMonitor(this);
		if (mNetWork.isConnected()) {
			home_title_wifi.setImageResource(R.drawable.home_title_wifi_on);
		} else {
			home_title_wifi.setImageResource(R.drawable.home_title_wifi_off);
		}
		networkListener = new NetworkMonitor.NetworkListener() {
			@Override
			public void onNetworkDisconnected() {
				home_title_wifi.setImageResource(R.drawable.home_title_wifi_off);
			}

			@Override
			public void onNetworkConnected() {
				home_title_wifi.setImageResource(R.drawable.home_title_wifi_on);
			}
		};
		mSharedPreferences = this.getSharedPreferences("sdsize",
				Context.MODE_PRIVATE);
	}

	

	/**
	 * Updates only the download button label when any download completes. It re-creates
	 * appOperator or re-finds the button if either is missing.
	 */
	public class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because this receiver gets only the one filtered action,
            // but onReceive may still be called with any intent.
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            	if (gameInfo != null) {
        			if (appOperator == null) {
        				appOperator = new AppOperator(GameInfoActivity.this);
        			}
        			if (gameinfo_download == null) {
        				gameinfo_download = (LinearLayout) findViewById(R.id.gameinfo_download);
        			}
        			int status = appOperator.getStatusByGameId(gameInfo);
        			if(11 == status) {
        				status = 12;
        			}
        			((TextView) gameinfo_download.getChildAt(0)).setText(appOperator
        					.getStatusStringId(status));
        		}

            }
        }
	}
	/**
	 * The drawable becomes the left compound drawable, and the top, right and bottom drawables are
	 * cleared.
	 */
	final void setDrawableDir(TextView v, Integer id) {
		Drawable drawable = getResources().getDrawable(id);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()以指定边界
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		v.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * Picks the on or off background for the controller icon in the title bar.
	 */
	public void lightenHandShank(boolean isHandConnect) {
		boolean isConnect = isHandConnect;
		if (isConnect) {
			home_title_handle.setBackgroundResource(R.drawable.home_title_handle_on);
		} else {
			home_title_handle.setBackgroundResource(R.drawable.home_title_handle_off);
		}
	}

	public boolean isHandConnect() {
		boolean isConnect = false;
		// Scans every input device, returning true as soon as any one of them passes checkHand.
		int[] deviceIds = InputDevice.getDeviceIds();
		for (int i = 0; i < deviceIds.length; i++) {
			// 获取id为deviceId的输入设备设备
			InputDevice device = InputDevice.getDevice(deviceIds[i]);
			if (checkHand(device)) {
				isConnect = true;
			}
		}
		return isConnect;
	}
	
	/**
	 * A device counts as a controller when it is external and reports joystick, gamepad or
	 * keyboard input. Null devices are rejected.
	 */
	private boolean checkHand(InputDevice device) {
		if (device == null) return false;
		boolean isHandle = false;
		int sources = device.getSources();
		
		Class[] params = {};
		
		try {
			// isExternal is looked up by reflection, since it is not callable directly here; if
			// the lookup or call fails, the device is assumed external.
			Method method = InputDevice.class.getMethod("isExternal", params);
			isHandle = (Boolean)method.invoke(device, new Object[]{});
		} catch (Exception e) {
			isHandle = true;
			e.printStackTrace();
		}
		
		// Each test compares the masked bits with the whole source constant, so every bit of that
		// source, including its class bits, must be present.
		isHandle &= ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK || 
				
				(sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || 
				
				(sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD);
		
		return isHandle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Center or Enter retries both the data load and the title setup while the status helper
		// is in state 2 or 3; in any other state the key is handled normally.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& (gamelistStatus.getState() == 3 || gamelistStatus.getState() == 2)) {
			initData();
			initTitle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// HandleSetUtil gets every key first, so controller A/B mappings can consume a key before
		// normal dispatch sees it.
		if (HandleSetUtil.setHandle_A_B(event.getKeyCode(), event, this)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	

}
