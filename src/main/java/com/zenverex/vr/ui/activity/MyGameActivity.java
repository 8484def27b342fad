/*
 * Shows the games stored in the local game database in a Gallery and mirrors that screen's layout
 * onto a SurfaceView frame by frame. A background thread, started when the surface is created,
 * asks the main-thread handler to snapshot the layout's drawing cache. It waits on a shared lock
 * until the snapshot is ready, then paints it onto the surface, and the isRunning flag ends that
 * loop. Touches on the right half of the screen become injected input: horizontal drags turn into
 * D-pad key presses and plain taps are replayed at the matching point of the left half. A content
 * observer, registered between onResume and onPause, refreshes the gallery when download records
 * change, and tapping a gallery item launches the stored game or drops its record.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.GameResultData;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.providers.DownloadManager;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.ui.adapter.MainVRAdapter;
import com.zenverex.vr.util.DownUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends Activity{

	public MainVRAdapter adapter;
	Context mContext;
	MyGameDao dao;
	Instrumentation instrumentation;
	float screenWidth;
	EmulatorLauncher emulatorUtils;
	Bitmap leftBitmap;
	RelativeLayout leftLayout;

	Cursor mSizeSortedCursor;//下载任务列表
	private Gallery gallery;
	private SurfaceHolder holder;
	/**
	 * Lock shared by the render thread and the main-thread handler; refreshOK is the condition it
	 * guards, and the handler sets it true once a new snapshot is in leftBitmap.
	 */
	Object sync = new Object();
	boolean refreshOK = false;
	/**
	 * Set once a drag in the current gesture has fired a key press, so the following ACTION_UP is
	 * not also replayed as a tap; cleared on every ACTION_UP.
	 */
	boolean haveSlide = false;
	/**
	 * Keeps the render thread looping; cleared in surfaceDestroyed and onDestroy, set again in
	 * surfaceCreated and surfaceChanged.
	 */
	boolean isRunning = true;

	DownUtil downUtil;//文件下载类

	List<MyGame> gamesList = new ArrayList<MyGame>();

	private static final int PAGE_SIZE = 20;// 每页允许的最大数据量
	private boolean isloading = false;
	public String tabKeyString = "hot";// 默认从hot标签开始加载
	GameResultData gameResultData;
	private LinearLayout loadingLayout;
	private LinearLayout nodataLayout;
	private LinearLayout nonetworkLayout;

	private TextView nonetworkTips;
	private String languageId = "";
	public ImageLoader imageLoader = ImageLoader.getInstance();

	private String tabKey = "";

	/**
	 * Built while the activity is constructed on the main thread, so the Handler it passes up
	 * binds to the main looper and onChange runs where the adapter may be touched.
	 */
	private MyContentObserver mContentObserver = new MyContentObserver();
	
	private boolean mPressDownBack;
	private long mTimeLastReleaseBack;
	private static final long INTERVAL_CAN_EXITE = 2000L;

	Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainvr);

		mContext = this;

		gallery = (Gallery) findViewById(R.id.gallery);
		leftLayout = (RelativeLayout) findViewById(R.id.parent);
		// The drawing cache must be enabled for getDrawingCache in the handler to return a bitmap
		// of this layout, which is what the surface shows.
		leftLayout.setDrawingCacheEnabled(true);
		leftLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO); 

		holder = ((SurfaceView)findViewById(R.id.show)).getHolder();
		

		screenWidth = getResources().getDisplayMetrics().widthPixels;

		instrumentation = new Instrumentation();

		downUtil = new DownUtil(mContext);
		dao = new MyGameDao(mContext);

		emulatorUtils=new EmulatorLauncher(mContext);

		 // Message 1 comes from the render thread; the work runs here because views may only be
		 // read on the main thread. The snapshot is taken and the thread woken under the same lock
		 // it waits on.
		 mHandler = new Handler() {
	            //接收消息并且去更新UI线程上的控件内容
	            @Override
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 1:
	                	synchronized (sync) {
		                	leftLayout.invalidate();
		                	leftBitmap = leftLayout.getDrawingCache(); 
		                	refreshOK = true;
							sync.notify();
						}
	                    break;
	                }
	            }

	        };
		
		//下载列表的数据
		mSizeSortedCursor = new DownloadManager(this, this.getContentResolver(),
				mContext.getPackageName())
				.query(new DownloadManager.Query(), false);

		try {
			DebugLog.e("fragment", tabKeyString + " onViewCreated");
			// Fills the gallery from the database before the listeners below are attached; a
			// failure is only printed, leaving adapter null.
			fillData(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                            int height) {

            	Log.d("threadrunning", "surfaceChanged");
            	isRunning = true;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            	Log.d("threadrunning", "surfaceCreated");
            	isRunning = true;
            	
            	// Each frame takes a full round trip: request a snapshot, block until it exists,
            	// then draw it. The thread runs until isRunning is cleared.
            	new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	
                    	while (isRunning) {
                    		
                    		// Reset before sending the request so the wait below blocks for this
                    		// frame's snapshot rather than passing on a flag left from the
                    		// previous one.
                    		refreshOK = false;
                    		mHandler.sendEmptyMessage(1);
                    		
                    		synchronized (sync) {
                    			// The loop re-checks the flag after every wakeup; an interrupt is
                    			// only printed and the wait resumes.
                    			while (!refreshOK) {
									try {
										sync.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
                    		
                            // lockCanvas can return null when the surface is not ready; that frame
                            // is skipped and the loop requests the next snapshot.
                            Canvas canvas = holder.lockCanvas();

                            if (canvas != null) {

                                // Opaque white first, so any area the snapshot does not cover
                                // shows white instead of the previous frame.
                                canvas.drawARGB(255, 255, 255, 255);
            	                  
            	                if (leftBitmap != null) {
            	                	canvas.drawBitmap(leftBitmap, 0, 0, null);
								}
            	                
                               holder.unlockCanvasAndPost(canvas);
                            }
                    	}
                    }
                }).start();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            	isRunning = false;
            	
            	Log.d("threadrunning", "surfaceDestroyed");
            }
    	});

		DebugLog.e("fragment", tabKeyString + " onCreate");

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes gamesList and the record is re-read by game id; a null result
				// means the game is no longer stored and the click does nothing.
				MyGame mg=dao.getMyGame(gamesList.get(position).getGameid());

				if(mg!=null){
					// A game the launcher rejects has its record removed by file path and name, so
					// it will not be offered again once the list is reloaded.
					if(!emulatorUtils.canLaunchGame(mg)){
						dao.deleteMyGameByPath(mg.getFilePath(), mg.getFileName());
						DownloadPathPreferences.showToast(mContext, R.string.toast_hasfile_ischange);
					}else{
						emulatorUtils.playGame(mg,"","");
					}
				}

			}

		});
		homeUpdates();
	}

	@Override
	public void onDestroy() {
		// Stops the render loop even if surfaceDestroyed has not run, and releases the download
		// cursor.
		isRunning = false;
		if (mSizeSortedCursor != null) {
			mSizeSortedCursor.close();
		}
		DebugLog.e("fragment", tabKeyString + " onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		DebugLog.e("fragment", tabKeyString + " onPause");
		super.onPause();

		MobclickAgent.onPause(this);

		// Pairs with the registration in onResume, so no change notifications arrive while the
		// activity is paused.
		if (mContentObserver != null)
			getContentResolver().unregisterContentObserver(mContentObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		MobclickAgent.onResume(this); // 统计时长
		Uri uri = Uri.parse(Downloads.CONTENT_URI + "");
		// true also reports changes to any URI beneath the downloads content URI, not only the URI
		// itself.
		this.getContentResolver().registerContentObserver(uri, true, mContentObserver);
	}

	//自动更新
	private void homeUpdates(){

		// Checks run on any network and never pop a dialog automatically; the listener below
		// decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {

				// Yes and NoneWifi both show the update dialog, Timeout shows a no-network toast,
				// and every other status is ignored.
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
				case UpdateStatus.NoneWifi: // none wifi
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case UpdateStatus.Timeout: // time out
					DownloadPathPreferences.showToast(mContext, getString(R.string.no_network));
					break;
					}
			}
		});
		UmengUpdateAgent.update(mContext);//友盟自动更新
	}

	@Override
	public void onStart() {
		DebugLog.e("fragment", tabKeyString + " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		DebugLog.e("fragment", tabKeyString + " onStop");
		super.onStop();
	}

	/**
	 * 加载数据
	 */
	public void fillData(int isLoadMore) {
		fillOrderbyData(isLoadMore);
	}

	/**
	 * 加载横排游戏列表
	 */
	private void fillOrderbyData(int isLoadMore) {
		//从本地数据库从查询数据
		gamesList = dao.queryMyGameList();

		// The adapter is built only on the first load and keeps the list it was given then.
		if(adapter==null){
		adapter = new MainVRAdapter(imageLoader, mContext, gamesList, tabKeyString);
		gallery.setAdapter(adapter);
		}

	}

	/**
	 * Drag threshold in pixels that separates a slide from a tap.
	 */
	private static float distance = 30;

	float xDown;
	float xUp;

	float yDown;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the right half is handled here; with a 1080-pixel width that means x at or above
		// 540. The left half goes to the default handling.
		if (event.getX() >= screenWidth / 2) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				xDown = event.getX();
				yDown = event.getY();
				Log.v("OnTouchListener", "Down  xDown = " + xDown);

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float tempX = event.getX();

				// xDown moves to the current point after each press, so a long drag repeats: down
				// at 600, move to 635 (35 > 30) sends DPAD_LEFT, then 670 sends another. A
				// rightward drag sends the left key and a leftward one the right key.
				if (tempX - xDown > distance) {
					Log.v("OnTouchListener", "right  tempX = " + tempX);
					xDown = tempX;
					// A new thread is needed because Instrumentation's synchronous send methods
					// cannot be called from the main thread.
					new Thread(leftRunnable).start();
					haveSlide = true;
				} else if (xDown - tempX > distance) {
					Log.v("OnTouchListener", "left");
					xDown = tempX;
					new Thread(rightRunnable).start();
					haveSlide = true;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.v("OnTouchListener", "Up");

				// A release less than 30 pixels right of the last xDown with no slide counts as a
				// tap. It is shifted by half the width onto the left half: a tap at x = 800 on a
				// 1080-pixel screen is replayed at x = 260.
				if (event.getX() - xDown < distance && !haveSlide) {
					final float tapX = event.getX() - screenWidth / 2;
					final float tapY = event.getY();
					
					new Thread(new Runnable(){

						@Override
						public void run() {
							// Down and up are sent back to back at the same point to form a
							// complete tap.
							instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
									MotionEvent.ACTION_DOWN, tapX, tapY, 9));

							instrumentation.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
									MotionEvent.ACTION_UP, tapX, tapY, 9));
						}
						
					}).start();
					
			        

				}
				haveSlide = false;

			}
		} else {
			return super.onTouchEvent(event);
		}
		// Right-half events are always consumed, even when no action fired.
		return true;
	}

	/**
	 * Runs on its own thread for each drag step, pressing and releasing DPAD_LEFT.
	 */
	Runnable leftRunnable = new Runnable() {
		@Override
		public void run() {
			instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));

		}
	};

	Runnable rightRunnable = new Runnable() {
		@Override
		public void run() {
			instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));

		}
	};

	/**
	 * Any change to download records only redraws the gallery with the adapter's current data;
	 * nothing is re-queried here.
	 */
	private class MyContentObserver extends ContentObserver {

		public MyContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			DebugLog.log("gamequeryadapter", "onChange ");
			// adapter is null if the initial load in onCreate failed.
			if(adapter!=null){
			adapter.notifyDataSetChanged();
			}

		}
	}


}
