/*
 * Shows a paged list of games for the "recommend" tab, loads more rows as the user scrolls, tracks
 * a connected Bluetooth handheld device and checks for app updates. onCreate requests page 1
 * through InfoSource. When the list comes to rest on its last row, MyScroll sends the next page
 * number to mHandler, which calls fillData and advances pageIndex. The response callbacks either
 * feed the shared adapter or switch to the loading, no-data or no-network layouts, and they share
 * isloading, pageIndex and gameResultData with the scroll listener. onResume registers the
 * download observer and Bluetooth receiver and looks up connected devices, and onPause undoes both
 * registrations.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.support.metadata.NetworkMonitor;
import com.zenverex.input.BluetoothDeviceFinder;
import com.zenverex.vr.R;
import com.zenverex.vr.bluetooth.GamesirService;
import com.zenverex.vr.bluetooth.VRBluetoothReceiver;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.Special;
import com.zenverex.vr.entity.User_FavoriteList;
import com.zenverex.vr.providers.downloads.DownloadService;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.providers.downloads.InstallService;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.ui.adapter.RecommendListAdapter;
import com.zenverex.vr.ui.view.GameListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	/**
	 * Holds only the most recent page returned by a query, not the whole list; earlier pages live
	 * in the adapter, which appends each new page.
	 */
	List<Game> gamesList = new ArrayList<Game>();
	/**
	 * Set from the first non-empty response and then kept; its count is the total that MyScroll
	 * compares against to stop paging.
	 */
	GameResultData gameResultData;
	// 需要定义一个Adapter
	public RecommendListAdapter adapter;
	GameListView listView;
	Activity mContext;
	public List<Special> specials = new ArrayList<Special>();
	/**
	 * Next page to request; it starts at 2 because onCreate already requests page 1.
	 */
	public int pageIndex = 2;

	/**
	 * True while a query is in flight and cleared in every callback path; MyScroll will not
	 * request another page while it is set, so reaching the bottom again during a load adds no
	 * duplicate request.
	 */
	boolean isloading = false;
	private MyContentObserver mContentObserver = new MyContentObserver();
	public String tabKeyString = "recommend";
	float xDown;
	float xUp;
	float yDown;
	
	private String languageId = "";
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Window in milliseconds within which a second release of the back key closes the activity.
	 */
	private static final long INTERVAL_CAN_EXITE = 2000;
	private static final int PAGE_SIZE = 20;
	private boolean mPressDownBack;
	/** 上次松开返回键的时间*/
	private long mTimeLastReleaseBack;
	float screenWidth;
	/** 更新阀值 */
	private int maxCount = 100;

	Cursor mSizeSortedCursor;
	Bitmap leftBitmap;
	LinearLayout loadingLayout;// 统一的加载动画
	LinearLayout nodataLayout;// 无数据
	LinearLayout nonetworkLayout;// 无网络
	private SpecialActivity specialActivity;
	private boolean isload = false;
	private BluetoothDeviceFinder mHidConncetUtil;
	private boolean isUpdate = true;
	TextView nonetworkTips;
	User_FavoriteList user_FavoriteList;
	VRBluetoothReceiver vrBluetoothReceiver;
	private Button handle_connect;
	private IAppOperator appOperator;
	/**
	 * Created during activity construction, so it runs on the main thread; msg.what carries the
	 * page number to load. pageIndex is advanced right after the request starts, so while that
	 * page is loading it already names the following page, and onFailed rewinds it on error.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Shows the list's loader row only when rows already exist, i.e. for follow-up pages.
			if (null != adapter) {
				if(adapter.getCount()>0){
					listView.showLoaderView();
				}
			}

			fillData(msg.what);
			pageIndex++;
		}
	};

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainact);

		listView = (GameListView) findViewById(R.id.gameList);
		// The two true flags pause image loading during both touch scrolling and flings; scroll
		// events are still forwarded to MyScroll for paging.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader,true, true,new MyScroll()));
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		nonetworkLayout = (LinearLayout) findViewById(R.id.nonetwork_layout);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		nonetworkTips = (TextView) findViewById(R.id.nonetwork_tips);

		// Tapping the no-network view hides it and retries the first page.
		nonetworkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nonetworkLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				fillData(1);
			}
		});

		mContext = this;
		handle_connect = (Button) findViewById(R.id.handle_connect);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
        appOperator = AppStore.instance(mContext).appOperator();

		mHidConncetUtil = new BluetoothDeviceFinder(mContext.getApplicationContext());
		vrBluetoothReceiver = new VRBluetoothReceiver(MainActivity.this,BluetoothAdapter.getDefaultAdapter(),handle_connect);
		handle_connect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until onResume's device lookup has found a matching device;
				// otherwise each tap toggles the SPP connection to that device.
				if(mConnectedDevice!=null){
				    if(!vrBluetoothReceiver.isConneced()){
				        vrBluetoothReceiver.connectToSpp(mConnectedDevice);
                    }else{
				        vrBluetoothReceiver.disconnectToSpp();
                    }
				}
			}
		});
		// First page; later pages come only through mHandler, starting from pageIndex 2.
		fillData(1);

		homeUpdates();

	}

	public void enterVR(View v) {
		startActivity(new Intent(mContext, MyGameActivity.class));
	}

	@Override
	public void onDestroy() {
		DebugLog.info("fragment", tabKeyString + " onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		DebugLog.info("fragment", tabKeyString + " onPause");
		super.onPause();
		MobclickAgent.onPause(this);

		// Unregistering here pairs with the registration in onResume, so download changes are not
		// observed while the activity is paused.
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
		}
		vrBluetoothReceiver.cleanReceiver();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		Uri uri = Uri.parse("" + Downloads.CONTENT_URI);

		// With notifyForDescendants set to true, a change to any row under the downloads URI
		// triggers the observer and thus an adapter refresh.
		getContentResolver().registerContentObserver(uri, true,	mContentObserver);
        vrBluetoothReceiver.registerReceiver();

        mHidConncetUtil.loadConnectedDevices(new BluetoothDeviceFinder.DeviceListCallback() {
			
			@Override
			public void getSuccess(ArrayList<BluetoothDevice> list) {
	            // Stops at the first device whose name contains the marker string; each
	            // non-matching device before it resets mConnectedDevice to null, so the field ends
	            // as the match or null. The debug log runs only for devices checked before the
	            // match.
	            for (BluetoothDevice device : list) {
	                if (device.getName() != null && device.getName().contains("Mojing") ){
	                		mConnectedDevice = device;
	                		break;
	                }else{
	                	mConnectedDevice = null;
	                }
	               DebugLog.debug("mybluetooth","已经连接手柄"+device.getName()+device.getAddress());
	            }
	       
			}
		});
    
   
	}
	
	private void homeUpdates() {
		// Allows the update check on any network and suppresses the library's own prompt, so the
		// listener below decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
										 UpdateResponse updateInfo) {
				// Both an available update and the non-Wi-Fi case show the update dialog, a
				// timeout shows the no-network toast, and "no update" does nothing.
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case UpdateStatus.No: // has no update
					break;
				case UpdateStatus.NoneWifi: // none wifi
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case UpdateStatus.Timeout: // time out
					DownloadPathPreferences.showToast(mContext,
							getString(R.string.no_network));
					break;
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}

	@Override
	public void onStart() {
		DebugLog.info("fragment", tabKeyString + " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		DebugLog.info("fragment", tabKeyString + " onStop");
		super.onStop();
	}

	public void fillData(int page) {
		DebugLog.info("fillData", page + " page");
		fillOrderbyData(page);
	}


	
	/**
	 * Queries one page of PAGE_SIZE games for tabKeyString with the current languageId and other
	 * filters left empty; isloading is raised first so scrolling cannot start a second request
	 * meanwhile.
	 */
	private void fillOrderbyData(final int page) {
		isloading = true;
		InfoSource.getInstance(mContext).gameQuery("", "", "", languageId, tabKeyString, "",new DEResponse<GameResultData, Exception>() {
            @Override
            public void onSuccessful(GameResultData data) {
                // A null response or an empty game list goes to the else branch.
                if (null != data && data.getGamelist().size() > 0) {
                    if(gameResultData==null){
                        gameResultData=data;
                    }
                    gamesList = data.getGamelist();
                    // The first non-empty page creates the adapter; each later page is appended,
                    // so two full pages give 40 rows.
                    if (adapter == null) {
                        adapter = new RecommendListAdapter(imageLoader,mContext, gamesList, tabKeyString);

                        listView.setAdapter(adapter);
                    } else {
                        adapter.addGames(gamesList);
                        adapter.notifyDataSetChanged();
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    listView.removeFooterView();

                    isloading = false;
                } else {
                    isloading = false;
                    // An empty response still ensures an adapter exists, ends loading, and swaps
                    // the list for the no-data layout.
                    if (adapter == null) {
                        adapter = new RecommendListAdapter(imageLoader,mContext, gamesList,
                                tabKeyString);
                        listView.setAdapter(adapter);
                    }
                    // 到底部
                    listView.removeFooterView();

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (nodataLayout != null) {
                        listView.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(Exception error) {
                // Skips all view work once the activity is finishing; the updates are posted
                // through mHandler so they run on the main thread.
                if (mContext != null && !mContext.isFinishing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                            if (adapter == null) {
                                adapter = new RecommendListAdapter(imageLoader, mContext, gamesList, tabKeyString);
                                listView.setAdapter(adapter);
                            }
                            // 到底部
                            listView.removeFooterView();

                            isloading = false;
                            // Rewinds paging to the failed page: if page 2 fails after mHandler
                            // advanced pageIndex to 3, it becomes 2 again and the next bottom
                            // reach retries page 2.
                            if (page > 1) {
                                pageIndex = page;
                            }
                            if (nonetworkLayout != null) {
                                // A failed first page replaces the list with the tappable
                                // no-network view; a failed later page keeps the list and only
                                // shows a toast.
                                if (page == 1) {
                                    listView.setVisibility(View.GONE);
                                    nonetworkLayout.setVisibility(View.VISIBLE);
                                    if (!(new NetworkMonitor(mContext)
                                            .isConnected())) {
                                        nonetworkTips
                                                .setText(getString(R.string.no_network));
                                    }
                                } else {
                                    if (!(new NetworkMonitor(mContext)
                                            .isConnected())) {
                                        DownloadPathPreferences.showToast(
                                                mContext, R.string.no_network);
                                    } else {
                                        DownloadPathPreferences.showToast(
                                                mContext, R.string.no_network);
                                    }
                                }
                            }
                        }
                    });

                }
            }
        },page,PAGE_SIZE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Exit needs two full presses: an ACTION_UP counts only after this activity saw the
		// matching ACTION_DOWN.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mPressDownBack = true;
			}
			if (KeyEvent.ACTION_UP == event.getAction() && mPressDownBack) {
				mPressDownBack = false;
				// Example: a release at t=0 shows the exit hint (the initial last-release time is
				// 0, so the first release always does), and a release at t=1500 ms, within 2000,
				// exits; each counted release resets the timer.
				if (System.currentTimeMillis() - mTimeLastReleaseBack >= INTERVAL_CAN_EXITE) {
					DownloadPathPreferences.showToast(mContext, R.string.return_exit);
				} else {
					// Before finishing, the controller, download and install services are stopped
					// and running downloads are paused.
					stopService(new Intent(MainActivity.this,
									GamesirService.class));
					stopService(new Intent(this, DownloadService.class));
					stopService(new Intent(this, InstallService.class));
					appOperator.PauseDownloadingTask();
					finish();
				}
				mTimeLastReleaseBack = System.currentTimeMillis();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}

		// Every back event is consumed here, so the default back handling never runs.
		return true;
	}
	
	private class MyContentObserver extends ContentObserver {
		public MyContentObserver() {
			// The Handler created here binds onChange delivery to the main thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Pauses the current thread about 10 ms before refreshing the adapter.
			try {
				Thread T = new Thread();
				T.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			refresh();
		}
	}

	class MyScroll implements AbsListView.OnScrollListener {
		private int start;
		private int end;

		/**
		 * 滚动状态改变时调用
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Requests more only when scrolling has stopped on the last adapter row, no load is
			// running and fewer rows than the total are shown; e.g. 40 rows with a total of 100
			// sends pageIndex.
			if (scrollState == SCROLL_STATE_IDLE) {
				// 判断滚动到底部
				int lastVisiblePosition = view.getLastVisiblePosition();
				if (adapter != null && lastVisiblePosition == (adapter.getCount() - 1)
						&& !isloading) {
					// The total is read from the first successful response on every check,
					// replacing the default of 100.
					maxCount = Integer.parseInt(gameResultData
							.getCount());
					if (adapter.getCount() < maxCount) {
						mHandler.sendEmptyMessage(pageIndex);
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Records the visible row range with an exclusive end: first row 5 with 4 visible
			// gives 5 to 9.
			this.start = firstVisibleItem;
			this.end = firstVisibleItem + visibleItemCount;
		}
	}

    /**
     * Set by the device lookup in onResume and read by the connect button; null means no matching
     * device is connected.
     */
    BluetoothDevice mConnectedDevice = null;
}
