/*
 * Scans the emulator work directory for local game files, merges them into the game table through
 * MyGameDao, and shows the stored games as pages in a ViewPager. init waits for the pager's first
 * pre-draw to record its size and then calls loadData; onResume and each download-complete
 * broadcast call loadData too. loadData starts a LoadMyGame task: fillFilterData and listDir scan
 * the disk off the main thread, and onPostExecute re-queries the dao, builds the pages and
 * restores the selected page. Tapping a tile either starts the launch activity or offers to delete
 * the entry and download the game again.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.device.DeviceUtils;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;
import com.zenverex.vr.startgame.StartGameALIActivity;
import com.zenverex.vr.startgame.StartGameActivity;
import com.zenverex.vr.ui.adapter.TVViewPageAdapter;
import com.zenverex.vr.ui.view.ViewPagerItem;
import com.zenverex.vr.util.DataUtil;
import com.zenverex.vr.util.DownUtil;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MyGameFragment extends Fragment {
	
	Context mContext;
	/**
	 * Rows returned by dao.queryMyGameList, replaced on every onPostExecute.
	 */
	private List<MyGame> mygamelist = new ArrayList<MyGame>();
	/**
	 * mygamelist split by DataUtil.listPackaging into groups of 9, handed to the adapter together
	 * with the page views.
	 */
	private List<List<Object>> mygames = new ArrayList<List<Object>>();
	private View parentView;
    public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default_game drawable covers loading, empty URIs and failures; RGB_565 stores two bytes
	 * per pixel, half of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_game)
		.showImageForEmptyUri(R.drawable.default_game)
		.showImageOnFail(R.drawable.default_game).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY).build();
	TextView home_mygame_pagesize;	
	private TextView mygame_empty;
	private TextView mygame_local_path;
	/**
	 * Page views rebuilt by initItem on every load; always four entries once a load has finished.
	 */
	List<ViewPagerItem> views = new ArrayList<ViewPagerItem>();
	MyGameDao dao;
	ViewPager gamelistViewpager;
	/**
	 * Pager size recorded at the first pre-draw; zero until then.
	 */
	int viewW;
	int viewH;
	/**
	 * 总页数
	 */
	int pageNum;

	private TVViewPageAdapter adapter;
	/**
	 * Reset in init so the pre-draw listener records the size and loads only once per init.
	 */
	boolean isMeasured;
	
	/**
	 * Page to restore after a reload; clamped into range in onPostExecute.
	 */
	int currentSelectedPageIndex;
	  private BootReceiver bootReceiver;
	    private IntentFilter filter;
		 private LoadMyGame loadMyGame;
	   
	private GameFilter gameFilter;
	EmulatorLauncher mEmulatorUtils;
	/**
	 * Directory names from resources; listDir descends only into subdirectories whose names are in
	 * this array.
	 */
	private String[] emulatorList;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mEmulatorUtils = new EmulatorLauncher(activity);
		dao = new MyGameDao(activity);
		gameFilter = new GameFilter();
		emulatorList =getActivity().getResources().getStringArray(R.array.emulator_name);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mygame_fragment, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.parentView = view;
		init();
	  // Created after init and before onResume runs, so registerReceiver never receives a null
	  // receiver or filter.
	  bootReceiver = new BootReceiver();
      filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	}

	 @Override     
		 public void onPause() {
	     super.onPause();
	     // Pairs with registerReceiver in onResume; clearing the memory cache drops icon bitmaps
	     // while the fragment is hidden.
	     mContext.unregisterReceiver(bootReceiver);
	     MobclickAgent.onPause(getActivity());  
	     ImageLoader.getInstance().clearMemoryCache();
	    }
	    @Override     
	    public void onResume() {

	        super.onResume();
	        mContext.registerReceiver(bootReceiver, filter);
	        // Rescans on every resume so files added meanwhile appear; on first display this load
	        // and the one from the pre-draw listener can both run.
	        loadData(gamelistViewpager.getCurrentItem());
	        MobclickAgent.onResume(getActivity());  
	    } 


	public void init() {
		if (parentView == null) {
			return;
		}
		isMeasured = false;

		home_mygame_pagesize = (TextView) parentView
				.findViewById(R.id.mygame_size);
		mygame_empty=(TextView) parentView.findViewById(R.id.empty);
		mygame_local_path=(TextView) parentView.findViewById(R.id.mygame_local_path);
		gamelistViewpager = (ViewPager) parentView
				.findViewById(R.id.mygame_viewPager);
		// The cast requires the pager's parent to be a LinearLayout.
		int padding = (int) getResources().getDimension(R.dimen.dp_14);
		LinearLayout parentVg = (LinearLayout) gamelistViewpager.getParent();
		parentVg.setPadding(padding, padding, padding, padding);
		
		gamelistViewpager.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					/**
					 * 当view第一次显示时通过getWidth()、getHeight()
					 * 方法得到ViewPager实际的长度和宽度。
					 */
					public boolean onPreDraw() {
						// The listener is never removed, so it runs before every frame, but only
						// the first call does any work.
						if (isMeasured == false) {
							viewW = gamelistViewpager.getWidth();
							viewH = gamelistViewpager.getHeight();
							// 保证加载数据只执行一次
							if (viewW > 0 && viewH > 0) {
								loadData(0);
							}
							isMeasured = true;
						}
						
						return true;
					}
				});
        
		

	}
	
	/**
	 * Builds four empty pages sized from the viewW and viewH fields; the listener below inflates
	 * one tile per game when a page fills itself.
	 */
	private List<ViewPagerItem> initItem(final int w, final int h){
		views.clear();
		
		for (int i = 0; i < 4; i++) {
			final ViewPagerItem item = new ViewPagerItem(viewW, viewH,new ArrayList<Object>(), mContext);
			item.setInitItemListener(new ViewPagerItem.InitItemListener() {

				@Override
				public View getItem(Object obj,int... num) {
					final MyGame tag = (MyGame) obj;
					View view = View.inflate(mContext,
							R.layout.mygamelist_item, null);
					TextView gamelist_item_name = (TextView) view
							.findViewById(R.id.gamelist_item_name);
					gamelist_item_name.setText(tag.getGamename());
					TextView gamelist_item_platform = (TextView) view
							.findViewById(R.id.gamelist_item_platform);
					gamelist_item_platform
							.setText((getResources().getString(R.string.info_type))
									+ tag.getEmulatorType());
					TextView gamelist_item_size = (TextView) view
							.findViewById(R.id.gamelist_item_size);
					// A blank or "-1" size means unknown: it is read from the file and saved, or
					// set to "0" without saving, so parseLong below never sees a blank. Example:
					// "" with a 2048-byte file becomes "2048".
					if("".equals(tag.getSize().trim())||"-1".equals(tag.getSize().trim())){
						
						File file=new File(tag.getFilePath()+File.separator+tag.getFileName());
						if(file.exists()&&file.isFile()){
							tag.setSize(file.length()+"");
							dao.updateMyGame(tag);
							
						}else{
							tag.setSize("0");
						}
					
				}
					gamelist_item_size.setText((getResources().getString(R.string.info_size))
									+ Formatter.formatShortFileSize(mContext,Long.parseLong(tag.getSize())));
					final ImageView gamelist_item_image = (ImageView) view
							.findViewById(R.id.gamelist_item_image);
					String iconUrl = tag.getIcon();
					// Strips a trailing "tv" before appending the path to the image host, e.g.
					// "/i/a.pngtv" becomes "/i/a.png".
					if(iconUrl.endsWith("tv")){
						iconUrl = iconUrl.substring(0,iconUrl.length()-2);
					}
					// Game id "-1" marks entries created by listDir; they get a platform drawable
					// by emulator type, and an unlisted type leaves the image unset.
					if("-1".equals(tag.getGameid())){
						if("N64".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.n64);
						}else if("SFC".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.sfc);
						}else if("FC".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.fc);
						}else if("MD".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.md);
						}else if("ARCADE".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.arcade);
						}else if("MAME".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.mame);
						}else if("PSP".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.psp);
						}else if("PS".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.ps);
						}else if("DC".equals(tag.getEmulatorType())){
							gamelist_item_image.setBackgroundResource(R.drawable.dc);
						}
					}else{
						imageLoader.displayImage("http://img.gamecdn.example"
								+ iconUrl, gamelist_item_image, options
								  );
					}
					
					view.setTag(tag);
					view.setOnClickListener(onclick);
					// The page view's tag holds that page's games; the first entry with an equal
					// game id gives the index t, and indices 2, 5, 8 or the last one send
					// down-focus to home_mygame.
					List<Object> list =(List<Object>) item.getView().getTag();
					for(int t = 0;t < list.size();t++){
						MyGame entry = (MyGame) list.get(t);
						if(entry.getGameid().equals(tag.getGameid())){
							if(((t+1)%3 ==0)||t==(list.size()-1)){
								view.setNextFocusDownId(R.id.home_mygame);
							}
							break;
						}
					}
					
					// Checks only the last three indices, from size-1 down to size-3; e.g. with 7
					// games, indices 6, 5 and 4 get right-focus to home_mygame.
					for(int t = list.size()-1;t>=0;t--){
						if(t < (list.size()-3)){
							break;
						}
						MyGame entry = (MyGame) list.get(t);
						if(entry.getGameid().equals(tag.getGameid())){
							view.setNextFocusRightId(R.id.home_mygame);
							break;
						}
					}
					
					
					return view;
				}
			});
			views.add(item);
		}
		return views;
	}

	public   void loadData(final int currentSelectedPageIndex) {
		if (dao == null) {
			dao = new MyGameDao(
					mContext);
		}
		this.currentSelectedPageIndex = currentSelectedPageIndex;
	
	   refereshLcoalGame();
		
	}
	

	 public class BootReceiver extends BroadcastReceiver{

	
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        
	         if (intent.getAction().equals(
	         DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
	        	 // Reloads only after a first load has built the pages.
	        	 if (views.size()>0) {
	        		ImageLoader.getInstance().clearMemoryCache();
	     			int selectedIndex = gamelistViewpager.getCurrentItem();
	     			loadData(selectedIndex);

						}

	        	}
	    	        }  
	    }
	
	 

	 
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks less than 500 ms after the previous handled click are ignored; lastClick is
			// updated after either branch.
			if(System.currentTimeMillis() - lastClick >= 500){
				final MyGame tag = (MyGame) v.getTag();
			
				// When the launcher rejects the game, a popup offers a new download instead of
				// launching.
				if(!mEmulatorUtils.canLaunchGame(tag)){
					final PopupWindowHelper helper = new PopupWindowHelper(mContext);
					final View helperView = helper.showPopupWindow(R.layout.alert_dialog,R.id.parent);
					helper.setMsg(helperView, getString(R.string.game_file_empty));
					Button send = (Button) helperView.findViewById(R.id.alert_btn_ok);
					send.setText(R.string.restart_download);
					send.requestFocus();
					HandleSetUtil.setHandle_A_B(send, true);
					Button cancel = (Button) helperView.findViewById(R.id.alert_btn_cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							helper.dismiss();
						}
					});
					send.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(final View v) {
							// Removes the row and reloads the pages before fetching store info for
							// the download; onFailed does nothing, so a failed lookup leaves the
							// game removed.
							dao.deleteMyGameByPath(tag.getFilePath(),tag.getFileName());
							loadData(gamelistViewpager.getCurrentItem());
							InfoSource.getInstance(mContext).getGameInfo(tag.getGameid(), new DEResponse<Appstore_GameInfo, Exception>() {

								@Override
								public void onSuccessful(Appstore_GameInfo arg0) {
									Appstore_GameInfo info = arg0;
									if(null!=info&&info.getGameinfo()!=null){
										DownUtil downLoadUtil = new DownUtil(mContext);
										// The button's tag is replaced with the store game info,
										// which DownUtil reads through setDownView.
										v.setTag(info.getGameinfo());
										downLoadUtil.setDownView(v);
										downLoadUtil.downGame(info.getGameinfo());
									}
								}

								@Override
								public void onFailed(Exception arg0) {
								}
							});
							helper.dismiss();
						}
					});
					helper.initCancelBtn(helperView);

				}else{
					Intent intent = new Intent(mContext,
							StartGameActivity.class);
					// Ali devices use a different launch activity; either way the MyGame travels
					// in the "myGame" extra.
					if(DeviceUtils.isAliDevice()){
						intent = new Intent(mContext,
								StartGameALIActivity.class);
					}
					intent.putExtra("myGame",
							(MyGame) v.getTag());
					mContext.startActivity(intent);
				}
			lastClick = System.currentTimeMillis();
		}
		}
	};
	long lastClick = 0;

	

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The label is 1-based, e.g. page index 1 of 3 shows "2/3".
			String str = (arg0 + 1) + "/" + pageNum;
			home_mygame_pagesize.setText(str);
			// Only pages that exist in views get focus, so with four views an index of 4 or more
			// is skipped and the saved index stays unchanged.
			if (currentSelectedPageIndex != arg0
					&& views.size() > arg0
					&& views.get(arg0) != null) {
				ViewPagerItem pagerItem = views.get(arg0);
				pagerItem.initFocus();
				currentSelectedPageIndex = arg0;
			}

		}
	};
	/**
	 * Gives focus to the current page when it exists in views.
	 */
	public void initFocus(){
		if(views!=null){
			if(views.size()>currentSelectedPageIndex&&views.get(currentSelectedPageIndex)!=null){
				views.get(currentSelectedPageIndex).initFocus();
			}
		}
	}
	/**
	 * Last name component of the work path, set by fillFilterData; listDir lists that folder
	 * unfiltered and skips files directly inside it.
	 */
	private String parentDir="";

	/**
	 * A new task is needed each time because an AsyncTask instance can execute only once.
	 */
	private void refereshLcoalGame() {
		loadMyGame = new LoadMyGame();
		loadMyGame.execute("");

	}
	
	/**
	 * Filled by listDir during a scan and saved by fillFilterData.
	 */
	private List<MyGame> localGameDatas = new ArrayList<MyGame>();
	private List<MyGame> myGameDatas = new ArrayList<MyGame>();
	/**
	 * 填充过滤数据
	 */
	private void fillFilterData(String fileUrl) throws Exception {
		// Cleared first because listDir only appends.
		localGameDatas.clear();
		// With fileUrl "" this is the work path itself; mkdir creates only the last level, mkdirs
		// below creates the full path.
		File file = new File(WorkPathStore.getWorkPath(mContext)+fileUrl);
		if (!file.exists()) {
			file.mkdir();
		}

        
		try {
		    parentDir=WorkPathStore.getWorkPath(getActivity());
			File parent=new File(parentDir);
			if(!parent.exists()){
				parent.mkdirs();
			}
			// If anything above throws, parentDir keeps the full path or "" and the scan still
			// runs.
			parentDir=parent.getName();
		} catch (Exception e) {
		}
		
		listDir(file);
		
			 // Playtime from getMyGameErr rows carries over to scanned files with the same path
			 // plus name, which are marked played; those rows are then deleted and the scan is
			 // saved.
			 myGameDatas = dao.getMyGameErr();
			 Map<String,MyGame> myGameMap=new HashMap<String, MyGame>();
			 for(MyGame e:myGameDatas){
				 // The key joins path and name with no separator, e.g. "/w/FC" + "a.nes" gives
				 // "/w/FCa.nes".
				 myGameMap.put(e.getFilePath()+e.getFileName(), e);
			 }
			 for(MyGame e:localGameDatas){
				 if(myGameMap.get(e.getFilePath()+e.getFileName())!=null){
				  e.setPlaytime(myGameMap.get(e.getFilePath()+e.getFileName()).getPlaytime());
				  e.setIsplay(1);
				 }
			 }   
			 dao.deleteErrMyGamg();
			 dao.saveMyGameLocal(localGameDatas);
	
	}




	/**
	 * A MAME folder is scanned through its roms subfolder; an ONS folder yields one game per
	 * subdirectory; any other folder yields its files and recurses into subdirectories named in
	 * emulatorList.
	 */
	public  void listDir(File file) {
	
		if("MAME".equals(file.getName())){
			File romsFile=new File(file.getPath()+File.separator+"roms");
			if(!romsFile.exists()){
				romsFile.mkdir();
			}
			File[] files = romsFile.listFiles(gameFilter);
			// listFiles returns null for an unreadable folder; the loop then throws, which
			// doInBackground catches, so the scan stops and nothing is saved.
			for (File f : files) {
			if(!f.isDirectory()){
			String name=f.getName();
			// Files with these three names are never listed.
			if("neogeo.zip".equals(name)||"pgm.zip".equals(name)||"SCPH1001.BIN".equals(name)){
				continue;
			}
		    if(f.getParentFile().getName().equals(parentDir))
		    	continue;
			MyGame table = new MyGame();
			table.setGameid("-1");
			table.setGamename(name);
			table.setSize(f.length()+"");
			table.setFilePath(f.getParentFile().getPath());
			table.setFileName(f.getName());
			// The grandparent of a file in roms is the MAME folder, so the type is "MAME".
			table.setEmulatorType(f.getParentFile().getParentFile().getName());
			table.setIsplay(0);
		    table.setPlaytime(System.currentTimeMillis());
			localGameDatas.add(table);
			}else{
				// GameFilter matches names by extension, so only subdirectories whose names end in
				// an accepted extension reach this recursion.
				listDir(f);
			}
		}
			}else if("ONS".equals(file.getName())){
				File romsFile=new File(file.getPath());
				if(!romsFile.exists()){
					romsFile.mkdir();
				}
				File[] files = romsFile.listFiles();
				for (File f : files) {
				if(f.isDirectory()){
				String name=f.getName();
				MyGame table = new MyGame();
				table.setGameid("-1");
				table.setGamename(name);
				// The size is the recursive total of the folder's contents.
				table.setSize((getFileSizes(f))+"");
				table.setFilePath(f.getPath());
				table.setFileName(f.getName());
				// The type is the ONS folder's name.
				table.setEmulatorType(f.getParentFile().getName());
				table.setIsplay(0);
			    table.setPlaytime(System.currentTimeMillis());
				localGameDatas.add(table);
				}
			}
		}else{
		File[] files;
		// The root is listed unfiltered so emulator folders, which have no extension, can reach
		// the recursion below.
		if(file.getName().equals(parentDir)){
			files = file.listFiles();
		}else{
			files = file.listFiles(gameFilter);
		}
		for (File f : files) {
			if(!f.isDirectory()){
				String name=f.getName();
				if("neogeo.zip".equals(name)||"pgm.zip".equals(name)||"SCPH1001.BIN".equals(name)){
					continue;
				}
			    if(f.getParentFile().getName().equals(parentDir))
			    	continue;
				MyGame table = new MyGame();
				table.setGameid("-1");
				table.setGamename(name);
				table.setSize(f.length()+"");
				table.setFilePath(f.getParentFile().getPath());
				table.setFileName(f.getName());
				table.setEmulatorType(f.getParentFile().getName());
				table.setIsplay(0);
			    table.setPlaytime(System.currentTimeMillis());
				localGameDatas.add(table);
				}else{
				for(String s:emulatorList){
					if(s.equals(f.getName())){
							listDir(f);
					}
				}
				

			}
		}
	}
	}
	 /**
	  * Returns available() from a stream as the size, creates an empty file when the path is
	  * missing, and returns 0 after an exception.
	  */
	 private static long getFileSize(File f)
	 {
	  long size = 0;
	  FileInputStream fis = null;
	  try {
	 
	   if (f.exists()){
	    fis = new FileInputStream(f);
	    size = fis.available(); 
	   }
	   else
	   {
	    f.createNewFile();
	   }
	  } catch (Exception e) {
	   e.printStackTrace();
	  } finally {
	   if (fis != null) {
	    try {
	     fis.close();
	    } catch (IOException e) {
	    }
	   }
	  }
	  
	  return size;
	 }
	 /**
	  * 取得文件夹大小
	  */
	 private static long getFileSizes(File f){
	  long size = 0;
	  File flist[] = f.listFiles();
	  for (int i = 0; i < flist.length; i++){
	   if (flist[i].isDirectory()){
	    size = size + getFileSizes(flist[i]);
	   }else{
	    size = size + getFileSize(flist[i]);
	   }
	  }
	  return size;
	 }
	 /**
	  * Matches file and directory names by extension, ignoring case.
	  */
	 public class GameFilter implements FileFilter {

			@Override
			public boolean accept(File pathname) {
				String name = pathname.getName().toLowerCase();
				return name.endsWith(".zip") || name.endsWith(".gba")
						|| name.endsWith(".gbc") || name.endsWith(".fc")
						|| name.endsWith(".nes") || name.endsWith(".sfc")
						|| name.endsWith(".smc") || name.endsWith(".snes")
						|| name.endsWith(".md") || name.endsWith(".nds")
						|| name.endsWith(".ws") || name.endsWith(".wsc")
						|| name.endsWith(".dc")|| name.endsWith(".gen")
						|| name.endsWith(".v64")|| name.endsWith(".n64")
						|| name.endsWith(".bin")|| name.endsWith(".iso")
						|| name.endsWith(".img")|| name.endsWith(".ccd")
						|| name.endsWith(".cso")|| name.endsWith(".apk")
						|| name.endsWith(".pbp")|| name.endsWith(".ids")	
						|| name.endsWith(".cdi")|| name.endsWith(".gdi")
						|| name.endsWith(".chd")|| name.endsWith(".cue")
						|| name.endsWith(".mds")|| name.endsWith(".gb")
						|| name.endsWith(".ecm")|| name.endsWith(".ngc")
						|| name.endsWith(".ngp");
			}
		}
	 
	  /**
	   * doInBackground scans and saves; its result ("-1" after an exception) is ignored, since
	   * onPostExecute always re-queries.
	   */
	  class LoadMyGame extends AsyncTask<String, Void, String> {
		  
			protected void onPreExecute() {
				
			}
			@Override
			protected String doInBackground(String... data) {
				try{
			 fillFilterData("");
			return null;
				}catch(Exception e){
				e.printStackTrace();
				return "-1";
				}
			}
			protected void onPostExecute(String result) {
				// Runs on the main thread, so the table is read after the scan's writes.
				mygamelist = dao.queryMyGameList();
				mygames = DataUtil.listPackaging(mygamelist, 9);

				final int size = mygamelist.size();
				// Ceiling division: 10 games give 2 pages, 9 give 1, 0 give 0.
				pageNum = size % 9 == 0 ? size / 9
						: size / 9 + 1;
					adapter = new TVViewPageAdapter(
							initItem(viewW, viewH), mygames);

					// Keeps the index within 0 to pageNum-1; with 0 pages it becomes 0, and index
					// 3 with 2 pages becomes 1.
					currentSelectedPageIndex = Math.max(0, Math.min(currentSelectedPageIndex, pageNum - 1));
					if (size > 0) {
						home_mygame_pagesize.setText((currentSelectedPageIndex + 1) + "/"
								+ pageNum);
						mygame_empty.setVisibility(View.INVISIBLE);

					} else {
						home_mygame_pagesize.setText("0/0");
						mygame_empty.setVisibility(View.VISIBLE);

					}
					mygame_local_path.setText(mContext.getResources().getString(R.string.local_game_path)+WorkPathStore.getWorkPath(mContext));
					// A new adapter replaces the old one each load, and the page listener is
					// attached again before the saved page is restored without animation.
					gamelistViewpager.setAdapter(adapter);
					gamelistViewpager
							.setOnPageChangeListener(listener);
					gamelistViewpager.setCurrentItem(currentSelectedPageIndex, false);
			}

		}
}
