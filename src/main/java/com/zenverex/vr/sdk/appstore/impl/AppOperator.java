/*
 * Drives game downloads, archive unpacking and game launching on top of a content-provider
 * download table and a MyGameDao list of installed games. A game's state comes from MyGameDao
 * first and otherwise from the provider row matched by gameid. translateStatus folds that row's
 * raw status into small app codes, which getStatusImgResId and getStatusStringId turn into icons
 * and strings. A download runs getDownLoadUrl, then startDownload to get the server file address,
 * then either MD5 and size checks on a local archive or startDownloadByGameId, which checks free
 * space and enqueues a request. Unzip progress is written back into the same row as status 198,
 * and onUnZipFileComplete moves the row into MyGameDao; setWorkPath and SDPathsAdapter let the
 * user pick a storage root and share the mSharedPreferences field.
 */
package com.zenverex.vr.sdk.appstore.impl;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.zenverex.d.metadata.AppPaths;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.d.metadata.EmulatorLauncher;
import com.zenverex.vr.util.MD5Util;
import com.zenverex.d.metadata.StringUtils;
import com.zenverex.d.metadata.WorkPathStore;
import com.zenverex.vr.R;
import com.zenverex.vr.dao.MyGameDao;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.entity.Appstore_GameInfo;
import com.zenverex.vr.entity.DownFilePath;
import com.zenverex.vr.entity.FightGame;
import com.zenverex.vr.entity.Game;
import com.zenverex.vr.entity.MyGame;
import com.zenverex.vr.entity.Verify;
import com.zenverex.vr.providers.DownloadManager;
import com.zenverex.vr.providers.downloads.Downloads;
import com.zenverex.vr.providers.downloads.InstallService;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.account.AccountOperator;
import com.zenverex.vr.sdk.appstore.DEResponse;
import com.zenverex.vr.sdk.appstore.IAppOperator;
import com.zenverex.vr.sdk.appstore.node.DldItem;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.PopupWindowHelper;
import com.zenverex.vr.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AppOperator implements IAppOperator{
	ArrayList<Game> list= new ArrayList<Game>();
	private boolean isVerifyMD5 = false;

	DownloadManager.Query baseQuery;
	MyGameDao myGameDao;
	Context context;
	private DownloadManager downloadManager;
	PopupWindowHelper popupWindowHelper;

	/**
	 * Everything is built from the given context: the download manager, the base query and
	 * MyGameDao all reach the provider through it, so the context must stay usable for as long as
	 * this operator is.
	 */
	public AppOperator(Context context){
		this.context = context;
		this.downloadManager = new DownloadManager(context,context.getContentResolver(),context.getPackageName());
		this.downloadManager.setAccessAllDownloads(true);
		baseQuery =  new DownloadManager.Query().setFilterByStatus(12);
		myGameDao =  new MyGameDao(context);
		
		popupWindowHelper = new PopupWindowHelper(context);
	}

	@Override
	public void operateGame(Game game, String operatorContent) {
	}



	/**
	 * Ignores the game and always returns 16, the default code that getStatusStringId shows as
	 * download_downloadable.
	 */
	@Override
	public int getOperatingState(Game game) {
		return 16;
	}
	/**
	 * Returns the _id of the first provider row whose gameid matches, or -1 when no row matches;
	 * the restart, pause, delete and resume methods pass this value on unchanged.
	 */
	public int getDownloadIdByGameId(String gameid){
		Cursor cursor = context.getContentResolver().query(Downloads.CONTENT_URI,
                null, "gameid = ?", new String[] { gameid }, null);
		int downLoadId = -1;
		if(null != cursor && cursor.getCount() > 0){
			cursor.moveToFirst();
			downLoadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			cursor.close();
		}else{
			cursor.close();
		}
		return downLoadId;
	}
	
	@Override
	public int getStatusByGameId(Game game) {
		String gameid = game.getGameid();
		int status = 16;
		if(myGameDao.isMyGame(gameid)){
			status = 14;
			return status;
		}
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Downloads.CONTENT_URI,
	                null, "gameid=?", new String[] { gameid }, null);
		}catch(Exception e){					
		}
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				int intStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				cursor.close();
				status =  translateStatus(intStatus);
			}else{
				status =  16;
				cursor.close();		
			}
		}
		return status;
	}
	
	@Override
	public int getStatusByFightGameId(FightGame game) {
		String gameid = game.getGameid();
		int status = 16;
		if(myGameDao.isMyGame(gameid)){
			status = 14;
			return status;
		}
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Downloads.CONTENT_URI,
	                null, "gameid=?", new String[] { gameid }, null);
		}catch(Exception e){					
		}
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				int intStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				cursor.close();
				status =  translateStatus(intStatus);
			}else{
				status =  16;
				cursor.close();		
			}
		}
		return status;
	}
	
	@Override
	public HashMap<Integer, Integer> getStatusProcessByGameId(Game game) {
		HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
		String gameid = game.getGameid();
		int status = 16;
		int process = 0;
		Long currentBytes;
		Long totalBytes;
		if(myGameDao.isMyGame(gameid)){
			status = 14;
			hashMap.put(status,process);
			return hashMap;
		}
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Downloads.CONTENT_URI,
	                null, "gameid=?", new String[] { gameid }, null);
		}catch(Exception e){					
		}
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				status = translateStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));	
				totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));	
				cursor.close();
				// Percent is current*100/total in long arithmetic before the int cast, e.g. 30 of
				// 120 bytes gives 25. A total of 0 counts as complete and a negative total as 0,
				// so the division only runs on a positive total.
				if (totalBytes == 0){
					process = 100;
				}else if (totalBytes < 0){
					process = 0;
				}else{
					process = (int) (currentBytes * 100 / totalBytes);
				}
				hashMap.put(status,process);
			}else{
				status =  16;
				hashMap.put(status,process);
				cursor.close();		
			}
		}else{
			hashMap.put(status,process);
		}
		
		return hashMap;
	}

	/**
	 * Totals the space still owed to downloads matched by baseQuery. Then, only for status 16, it
	 * picks the target folder, checks free space and enqueues a request. Each failed check shows
	 * the storage dialog, re-enables view and returns early.
	 */
	public void startDownloadByGameId(Game game,String url,String title,String onzipsize,String filelist,View view){
		int  status = getStatusByGameId(game);
		
		// Needs the onzipsize, total_size, bytes_so_far and status columns; the cursor is read and
		// closed before any path or space work starts.
		Cursor cursor = downloadManager.query(baseQuery.orderBy("_id",2),false);
		
		int onZipSizeIndex = cursor.getColumnIndexOrThrow("onzipsize");
		int totalSizeIndex = cursor.getColumnIndexOrThrow("total_size");
		int currentSizeIndex = cursor.getColumnIndexOrThrow("bytes_so_far");
		int statusSizeIndex = cursor.getColumnIndexOrThrow("status");
		
		long totalNeedSize = 0; 
		if (cursor.getCount() > 0) {
			DebugLog.logInfo("appdownload", "mDownLoadingCursor.getCount() = "+cursor.getCount());
			// moveToNext from the cursor's start position visits every row, the first included.
			while(cursor.moveToNext()) {
				long onZipSize = cursor.getLong(onZipSizeIndex);
				long totalSize = cursor.getLong(totalSizeIndex);
				long currentSize = cursor.getLong(currentSizeIndex);
				int statusTmp = cursor.getInt(statusSizeIndex);
				DebugLog.logInfo("appdownload", "onzipSize = "+onZipSize);
				DebugLog.logInfo("appdownload", "totalSize = "+totalSize);
				DebugLog.logInfo("appdownload", "currentSize = "+currentSize);
				
				// 18: already downloaded, only the unzip size is still needed
				if(18 == statusTmp){
					totalNeedSize += totalSize - currentSize;
				}else{
					// Otherwise both the unfinished download and its unpacked size are owed:
					// onzipsize 300 MB, total 100 MB and 40 MB fetched adds 360 MB, against 60 MB
					// for the same row at status 18.
					totalNeedSize += onZipSize + totalSize - currentSize;
				}
				
				DebugLog.logInfo("appdownload", "single needSize = "+(onZipSize + totalSize - currentSize));
				DebugLog.logInfo("appdownload", "\n\n");
			}
			DebugLog.logInfo("appdownload", "Total needSize = "+totalNeedSize);
			
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			cursor.close();
		}
		
		// Only a game that is not in MyGameDao and has no provider row reaches the download steps
		// below.
		if(status == 16){

			Uri uri = Uri.parse(url);
			String gamePath;
			String destDir = Environment.DIRECTORY_DOWNLOADS;
			// If the stored work folder is missing, SDCardUtil.autoSetWorkPath is asked to set
			// one, and the path is read again from WorkPathStore below rather than from workpath.
			String workpath = WorkPathStore.getWorkPath(context);

			File workDir = new File(workpath);
			if(workDir == null || !workDir.exists()){
				// workpath not exists
				SDCardUtil.autoSetWorkPath(context);
			}
			// Folder by emulator: MAME games share <work>/Roms/MAME4all/roms, ARCADE games share
			// <work>/Roms/ARCADE, and others get a folder per game, e.g. emulator PSP and gameid
			// 123 give <work>/Roms/PSP/123.
			if(game.getEmulatorshortname().equals(DldItem.EmulatorType.MAME.name())){
				gamePath  =  WorkPathStore.getWorkPath(context) + File.separator + "Roms" + File.separator + "MAME4all"+File.separator
						+"roms";

			}else if(game.getEmulatorshortname().equals(DldItem.EmulatorType.ARCADE.name())){
				gamePath  =  WorkPathStore.getWorkPath(context) + File.separator + "Roms" + File.separator + game.getEmulatorshortname();

			}else{
				gamePath =  WorkPathStore.getWorkPath(context) + File.separator + "Roms" + File.separator + game.getEmulatorshortname()
						+File.separator+game.getGameid();					
			}
			File destFile= new File(gamePath);
			// A needsize that is not numeric counts as 0.
			long gameNeedSize = 0;
			try {
				gameNeedSize = Long.parseLong(game.getNeedsize());
			} catch (NumberFormatException e) {
			}
			//验证空间够不够下载带解压
			if(gamePath.indexOf(context.getFilesDir().getAbsolutePath()) != -1){
                //如果下载到内部分区做一个容错判断，内部空间外存离剩余1G
                StatFs statfs = new StatFs(context.getFilesDir().getAbsolutePath());
                long blockSize = statfs.getBlockSize();
                long blocks = statfs.getAvailableBlocks();
                long availableSize = blockSize * blocks;
                // Internal storage must keep 1 GiB free beyond what is owed. With 5 GiB available,
                // 1 GiB owed by other rows and a 2 GiB game, capacity is 1 GiB and the download
                // goes ahead; with 3.5 GiB available it is negative and the dialog appears.
                long capacity = availableSize - totalNeedSize - gameNeedSize - 1024*1024*1024;
                if(capacity<0){
                	showSDCardDlg(context.getResources().getString(R.string.storage_insufficient_tip));
        			view.setEnabled(true);
                    return;
                }
                Formatter.formatShortFileSize(context, availableSize);

			}
			// A missing folder is created with mkdirs, and failure tells the user the storage does
			// not exist. When the folder exists, a leftover file named after the URL's last
			// segment is removed first: url .../dl/123.zip removes gamePath + "/123.zip", since
			// the substring keeps the slash.
			if(!destFile.exists()){
				boolean isok = destFile.mkdirs();
				if(!isok){
					showSDCardDlg(context.getResources().getString(R.string.storage_not_exist_tip));
        			view.setEnabled(true);
					return;
				}
				DebugLog.logDebug("dltrace", "isok"+isok);
			}else{
				String filename = url.substring(url.lastIndexOf("/"));
				File f = new File(gamePath+filename);
				if(f.exists()){
					f.delete();
				}
			}
			// This check runs on the filesystem holding gamePath and needs strictly more free
			// bytes than the owed total plus this game's needsize; equality also fails.
			long needSize = totalNeedSize+gameNeedSize;
			StatFs stat = new StatFs(gamePath);
			long blockSize = stat.getBlockSize();
			long blocks = stat.getAvailableBlocks();
			long capacity = blockSize*blocks;
			if(capacity<=needSize){
				showSDCardDlg(context.getString(R.string.storage_insufficient_tip));
    			view.setEnabled(true);
				return;
			}
			// When the path contains ZenveRex, the toast shows the part before its last
			// occurrence, e.g. /storage/sdcard1/ZenveRex/Roms/PSP/123 shows /storage/sdcard1/.
			if(gamePath.lastIndexOf("ZenveRex")!= -1){
				DownloadPathPreferences.showToast(context,context.getResources().getString(R.string.game_download_path)+gamePath.substring(0,gamePath.lastIndexOf("ZenveRex")));
			}
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setGameid(game.getGameid());
			request.setGamename(game.getGamename());
			request.setTitle(title);
			// A non-empty tv_icon is stored with the suffix tv appended; otherwise the plain icon
			// is stored.
			if(!StringUtils.isEmpty(game.getTv_icon())){
				request.setIcon(game.getTv_icon()+"tv");
			}else{
				request.setIcon(game.getIcon());
			}
			request.setPackagename(game.getPackage_name());
			request.setEmulatorType(game.getEmulatorshortname());
			request.setDestinationUri(Uri.parse(""+destFile.toURI()));
			request.setOnZipSize(onzipsize);
			request.setFilelist(filelist.trim());
			DebugLog.logDebug("dltrace", "filelist:"+filelist);
			
			// The gameid set on the request is the key that every other method here uses to find
			// the download row.
			downloadManager.enqueue(request);
			view.setEnabled(true);

		}
	}
	
	/**
	 * Shows a popup with the message. Its switch button closes it and opens setWorkPath so the
	 * user can choose another storage root; cancel only dismisses it.
	 */
	private void showSDCardDlg(final String message) {
		View selectLayout = popupWindowHelper.showPopupWindow(R.layout.alert_dialog,R.id.parent,(int)context.getResources().getDimension(R.dimen.dp_430), (int)context.getResources().getDimension(R.dimen.dp_200));
		popupWindowHelper.setMsg(selectLayout,message);
		popupWindowHelper.initOkBtn(selectLayout, R.string.storage_switch, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setWorkPath();
			}
		});
		popupWindowHelper.initCancelBtn(selectLayout, R.string.cancle, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowHelper.dismiss();
			}
		});
	        
	}
	
	/**
	 * Assigned only in the SDPathsAdapter constructor. setWorkPath builds the adapter before it
	 * installs the click listener that writes here, so the field is set whenever that listener
	 * runs.
	 */
	SharedPreferences mSharedPreferences;

	/**
	 * Toasts storage_switch_tip when SDCardUtil finds no roots; otherwise lists them. Picking a
	 * root first tries <root>/ZenveRex, which must accept a test file. If that folder cannot be
	 * created, it falls back to <root>/Android/data/<package>/files/ZenveRex/. Each success stores
	 * the work path, starts EmulatorLauncher's background task, sets workpathSetted and closes the
	 * popup. A failure toasts device_unuseless and leaves the work path unchanged.
	 */
	final void setWorkPath() {
		// 此处要求缓存路径在SDCard上，路径名为XiaoJi
		popupWindowHelper.dismiss();

		final ArrayList<String> sdcardPaths = (ArrayList<String>) SDCardUtil.getSDCardPaths();
		if (sdcardPaths.size() <= 0) {
			DownloadPathPreferences.showToast(context, R.string.storage_switch_tip);
		} else {
			View mView = popupWindowHelper.showPopupWindow(R.layout.alertdialog_setting,R.id.parent);
			ListView mListView = (ListView) mView.findViewById(R.id.listview_sdpaths);
			mListView.setAdapter(new SDPathsAdapter(context, sdcardPaths));
			HandleSetUtil.setHandle_A_B(mListView,true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long rowid) {
					// The trailing slash is dropped by File's path normalisation, so exists and
					// mkdir act on the folder itself.
					File zenverexDir = new File(sdcardPaths.get(position) + File.separator + "ZenveRex/");
					if(!zenverexDir.exists()){
						if(zenverexDir.mkdir()){
							// 创建XiaoJi文件夹成功，尝试创建测试文件
							if(!createTestFile(sdcardPaths,position)){
								// 创建测试文件失败
								DownloadPathPreferences.showToast(context, R.string.device_unuseless);
								return ;
							}
						}else{
							zenverexDir = new File(sdcardPaths.get(position) + File.separator + "Android/data/"
									+ context.getPackageName() + "/files/ZenveRex/");
							// 创建XiaoJi文件夹失败，尝试扩展的目录
							if(!zenverexDir.exists()){
								// 不存在XiaoJi目录
								// 不存在就创建目录并创建成功
								Context ctx = context.getApplicationContext();
								File scopeStorage = ctx.getExternalFilesDir("ZenveRex");
								if(zenverexDir.mkdirs()){
									WorkPathStore.setWorkPath(context, sdcardPaths.get(position) + File.separator + "Android/data/"
											+ context.getPackageName() + "/files/ZenveRex/");
									new EmulatorLauncher(context).startBackgroundTask();
									// Only the fallback routes also record the root itself as
									// true; SDPathsAdapter reads that flag to add the red
									// uninstall_game_tip to the row.
									SharedPreferences.Editor editor = mSharedPreferences.edit();
									editor.putBoolean("workpathSetted", true);
									editor.putBoolean(sdcardPaths.get(position),true);//可以建立文件夹的SDCARD路径存起来
									editor.commit();
									DownloadPathPreferences.showToast(context, context.getResources().getString(R.string.setting_success));
									if(popupWindowHelper != null){
										popupWindowHelper.dismiss();
									}
								}else{
									// 不存在就创建目录，创建失败
									DownloadPathPreferences.showToast(context, R.string.device_unuseless);
								}
								return;
							}else{
								// 扩展目录已存在，直接设为工作路径
								WorkPathStore.setWorkPath(context, sdcardPaths.get(position) + File.separator + "Android/data/"
										+ context.getPackageName() + "/files/ZenveRex/");
								// An existing fallback folder is used without a test file, with
								// the same launcher start and preference flags as the branch
								// above.
								new EmulatorLauncher(context).startBackgroundTask();
								SharedPreferences.Editor editor = mSharedPreferences.edit();
								editor.putBoolean("workpathSetted", true);
								editor.putBoolean(sdcardPaths.get(position),true);
								editor.commit();
								DownloadPathPreferences.showToast(context, context.getResources().getString(R.string.setting_success));
								if(popupWindowHelper != null){
									popupWindowHelper.dismiss();
								}
								return;
							}
						}
					}else{
						// An existing root ZenveRex folder must still accept a test file before it
						// becomes the work path.
						if(!createTestFile(sdcardPaths,position)){
							DownloadPathPreferences.showToast(context, R.string.device_unuseless);
							return ;
						}
					}
					// 创建测试文件成功
					WorkPathStore.setWorkPath(context, sdcardPaths.get(position) + File.separator + "ZenveRex"); 
					new EmulatorLauncher(context).startBackgroundTask();
					// This root route sets workpathSetted but not the per-root flag, so the
					// adapter shows no uninstall tip for the root.
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("workpathSetted", true);
					editor.commit();
					DownloadPathPreferences.showToast(context, context.getResources().getString(R.string.setting_success));
					if(popupWindowHelper != null){
						popupWindowHelper.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when test.bin under <root>/ZenveRex is newly created and then deleted. A
	 * test.bin already present makes createNewFile return false, and an IOException is printed and
	 * also gives false.
	 */
	final boolean createTestFile(final ArrayList<String> sdcardPaths,int position){
		File jmFile = new File(sdcardPaths.get(position) + File.separator + "ZenveRex" + File.separator + "test.bin");
		boolean isOk = false;
		try {
			isOk = jmFile.createNewFile();
			if (isOk) {
				// 创建文件成功
				jmFile.delete();
				return  true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void reStartDownloadByGameId(String gameid){
		// This method and the pause, delete and resume methods below each look up the first row id
		// for the gameid and hand it to the download manager.
		int  downLoadId = getDownloadIdByGameId(gameid);
		downloadManager.restartDownload(downLoadId);
	}
	@Override
	public void pauseDownloadByGameId(String gameid){
		int  downLoadId = getDownloadIdByGameId(gameid);
		DebugLog.logDebug("downloadId", "pauseDownloadByGameId"+downLoadId);
		downloadManager.pauseDownload(downLoadId);
	}
	@Override
	public void deleteDownloadByGameId(String gameid){
		int  downLoadId = getDownloadIdByGameId(gameid);
		downloadManager.remove(downLoadId);
	}
	@Override
	public void resumeDownloadByGameId(String gameid) {
		int downLoadId = getDownloadIdByGameId(gameid);
		downloadManager.resumeDownload(downLoadId);
	}

	@Override
	public ArrayList<MyGame> getRecentGames() {
		return myGameDao.queryRecentList();
	}

	@Override
	public void startUnZipFile(String gameId) {
		// Reads the game's download row and starts InstallService with the archive at
		// <work>/Roms/<emulatortype>/<gameid>/<gameid>.zip; with no matching row nothing starts.
		// Example: type nds and gameid 77 give source <work>/Roms/nds/77/77.zip.
		Cursor fileCursor = context.getContentResolver().query(Downloads.CONTENT_URI,
		        null, "gameid = ?", new String[] { gameId }, null);
		if(fileCursor != null){
			if(fileCursor.getCount() > 0){
				fileCursor.moveToFirst();
				
				String type = fileCursor.getString(fileCursor
						.getColumnIndexOrThrow("emulatortype"));					
				Long filesize = fileCursor.getLong(fileCursor
						.getColumnIndexOrThrow("total_bytes"));					
				Long onZipSize = fileCursor.getLong(fileCursor
						.getColumnIndexOrThrow("onzipsize"));					
				String fileName = fileCursor.getString(fileCursor
						.getColumnIndexOrThrow("title"));				
				String gamename = fileCursor.getString(fileCursor
						.getColumnIndexOrThrow("gamename"));
				
				String path = WorkPathStore.getWorkPath(context)+File.separator+"Roms"+File.separator+type+File.separator+gameId;
				
				Intent it = new Intent(context, InstallService.class);		
				// Android games whose title contains .zip unpack into AppPaths.apkDir, where
				// launcher(MyGame) later looks for <gameid>.apk; every other game unpacks into its
				// own game folder beside the archive.
				if(type.equalsIgnoreCase("android")&&fileName.contains(".zip")){
					it.putExtra("targetPath", AppPaths.apkDir);
				}else{
					it.putExtra("targetPath", path);			
				}
				it.putExtra("sourcePath", path+File.separator+gameId+".zip");	
				
				it.putExtra("gameId", gameId);
				it.putExtra("gameName", gamename);
				// fileSize and onZipSize are the row's total_bytes and onzipsize, passed as Long
				// extras.
				it.putExtra("fileSize", filesize);
				it.putExtra("onZipSize", onZipSize);
				context.startService(it);
				
				fileCursor.close();
			}
			
			fileCursor.close();
		}
	}

	@Override
	public void stopUnZipFile() {
		// Stops InstallService as a whole; no game id is involved.
		Intent it = new Intent(context, InstallService.class);		
		context.stopService(it);
	}
	
	@Override
	public void launcher(Game game) {
		// Looks up the installed record in MyGameDao by gameid and delegates to launcher(MyGame).
		MyGame mygame = myGameDao.getMyGame(game.getGameid());
		launcher(mygame);
	}

	/**
	 * Starts the package's launch activity in a new task; a package with no launch intent is
	 * skipped without a message.
	 */
	private void launcherApp(String pkg){
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent it = packageManager.getLaunchIntentForPackage(pkg);
			if (it != null) {
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launcher(MyGame game) {
		// An installed package is started directly. Otherwise the package installer is opened on
		// an APK file: <apkDir>/<gameid>.apk for file names containing .zip, matching where
		// startUnZipFile unpacks android archives, and filePath/fileName for any other file name.
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(game.getPackage_name(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(pi == null){
			if (game.getFileName().contains(".zip")) {
				String apkPath = AppPaths.apkDir + java.io.File.separator + game.getGameid()+".apk";
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				String apkPath = game.getFilePath() + java.io.File.separator
						+ game.getFileName();
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}else{
			launcherApp(game.getPackage_name());
		}
	}
	
	/**
	 * Mapping: 190 gives 11, 191 and 192 give 12, 193 to 196 give 13, 197 gives 17, 198 gives 18,
	 * 200 gives 14, and anything else gives 15. getStatusStringId shows these as queued, running,
	 * paused, install, installing, delete and error.
	 */
	public static int translateStatus(int status) {
        // provider status codes to the app's own status codes
        switch (status) {
        case 190:
            return 11;

        case 191:
        case 192:
            return 12;

        case 193:
        case 194:
        case 195:
        case 196:
            return 13;

        case 197:
            return 17;

        case 198:
            return 18;

        case 200:
            return 14;
            
        default:
            assert Downloads.isStatusError(status);
            return 15;
        }
    }

	@Override
	public void onUnZipFileChange(String gameId,Long onZipSize,Long currentSize) {
		ContentValues values = new ContentValues();

		values.put("current_bytes",currentSize);
		values.put("total_bytes",onZipSize);
		values.put("status", 198);
		
		context.getContentResolver().update(Downloads.CONTENT_URI, values,
				"gameid = ?",new String[]{gameId});
	}

	@Override
	public boolean isUnZip() {
		Cursor data = context.getContentResolver().query(
				Downloads.CONTENT_URI, null,
				"status = ?",
				new String[] { "198" }, null);
		
		boolean flag = false;
		if(data!=null&&data.moveToFirst()){
			flag = true;
		}
		data.close();
		return flag;
	}

	@Override
	public void onUnZipFileComplete(final String gameId,Long filesize) {
		Cursor data = context.getContentResolver().query(
				Downloads.CONTENT_URI, null,
                "gameid = ?", new String[] { gameId }, null);

		String filepath = "";
		if(data != null){
			if(data.getCount() > 0){
				data.moveToFirst();
				
				final MyGame game = new MyGame();
				game.setEmulatorType(data.getString(data
						.getColumnIndexOrThrow("emulatortype")));
				game.setDownloadId(data.getLong(data
						.getColumnIndexOrThrow("_id")));
				game.setFileName(data.getString(data
						.getColumnIndexOrThrow("title")));
				filepath = data.getString(data
						.getColumnIndexOrThrow("_data"));
				// filePath is _data up to its last slash: /x/Roms/nds/77/77.zip gives
				// /x/Roms/nds/77.
				game.setFilePath(filepath.substring(0,filepath.lastIndexOf("/")));
				game.setGameid(gameId);
				game.setGamename(data.getString(data
						.getColumnIndexOrThrow("gamename")));
				game.setIcon(data.getString(data
						.getColumnIndexOrThrow("icon")));
				game.setPackage_name(data.getString(data
						.getColumnIndexOrThrow("packagename")));
				game.setSize(filesize+"");
				game.setPlaytime(System.currentTimeMillis());
				game.setIsplay(0);
				
				InfoSource.getInstance(context).getGameInfo(
						gameId, new DEResponse<Appstore_GameInfo, Exception>() {
							@Override
							public void onSuccessful(Appstore_GameInfo data) {
								game.setIs_pk(Integer.valueOf(data.getGameinfo().getIs_pk()));
								myGameDao.saveMyGame(game);
								context.getContentResolver().delete(Downloads.CONTENT_URI,
				                        "gameid = ?", new String[]{gameId});
							}

							@Override
							public void onFailed(Exception e) {								
								myGameDao.saveMyGame(game);
					
								context.getContentResolver().delete(Downloads.CONTENT_URI,
				                        "gameid = ?", new String[]{gameId});

							}
						});
				data.close();
			}
			data.close();
		}
		File file = new File(filepath);
		if(file.exists()){
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			file.delete();
		}
	}
	
	@Override
	public void setAllInstallState() {
		ContentValues values = new ContentValues();

		values.put("current_bytes",0);
		values.put("status", 197);
		
		context.getContentResolver().update(Downloads.ALL_DOWNLOADS_CONTENT_URI, 
				values, "status = ?",new String[]{"198"});

	}
	@Override
	public int getGameInfoStatusImgResId(int status) {
		return 0;
	}
	
	@Override
	public int getStatusImgResId(int status) {
		int resId = R.drawable.app_status_downloadable;
		switch (status) {
			case 11:
			case 12:
				resId = R.drawable.app_status_downloading;
				break;
			case 13:
				resId = R.drawable.app_status_pause;
				break;
			case 14:
				resId = R.drawable.umeng_update_close_bg_normal;
				break;
			case 18:
				resId = R.drawable.app_status_installing;
				break;
			case 17:
				resId = R.drawable.app_status_installable;
				break;
		}
		return resId;
	}
	
	@Override
	public int getStatusStringId(int status) {
		int resId = R.string.download_downloadable;
		switch (status) {
			case 12:
				resId = R.string.download_running;
				break;
			case 13:
				resId = R.string.download_paused;
				break;
			case 14:
				resId = R.string.download_delete;
				break;
			case 18:
				resId = R.string.status_installing;
				break;
			case 17:
				resId = R.string.status_install;
				break;
			case 11:
				resId = R.string.download_queued;
				break;
			case 15:
				resId = R.string.download_error;
			break;
		}
		return resId;
	}
	@Override
	public int  getDownloadNum() {
		// Both counters lock on this, so they run one at a time with each other; no other method
		// here takes that lock.
		synchronized (this) {
			int size = 0;
			Cursor cursor = context.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				size = cursor.getCount();
				cursor.close();
			}
			return size;
		}
	}
	@Override
	public int getDownloadingNum() {
		synchronized (this) {
			int size = 0;
			// Counts rows in raw status 192, one of the two raw statuses that translateStatus
			// reports as 12.
			Cursor cursor = context.getContentResolver().query(Downloads.CONTENT_URI, null, 
					"status= ?", new String[] {"192"}, null);
			if (cursor != null) {
				size = cursor.getCount();
				cursor.close();
			}
			return size;
		}
	}
	
	@Override
	public void PauseDownloadingTask() {
		Cursor cursor = context.getContentResolver().query(Downloads.CONTENT_URI, null,
				"(status = ? OR status = ?)", 
				new String[] { "192","190"}, null);
		if(null != cursor){
			while (cursor.moveToNext()) {
				downloadManager.pauseDownload(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("control", 1);
		context.getContentResolver().update(Downloads.CONTENT_URI, values, null, null);
	}
	
	@Override
	public String getDownLoadUrl(final AccountData accountData,final Game mGame, final View view) {
		view.setEnabled(false);
		if (!accountData.isRegist()) {
			// 注册
			AccountOperator.getInstance(context).accountLoginRegister(
					"", getInterval(10000000, 99999999), "", "",
					"",
					new DEResponse<AccountRegister, Exception>() {
						@Override
						public void onSuccessful(AccountRegister data) {
							// The new account is built from the registration response and used
							// straight away for startDownload.
							final AccountData mAccountData = new AccountData(
									context);
							mAccountData.setUID(Long.valueOf(data.getUid()));
							mAccountData.setIsFirstModifyPassword(true);
							mAccountData.setTicket(data.getTicket());
							mAccountData.setName(data.getUsername());
							startDownload(mAccountData,mGame,view);
						}
						@Override
						public void onFailed(Exception e) {
							view.setEnabled(true);
							if (e instanceof NoConnectionError) {
								DownloadPathPreferences.showToast(context,R.string.no_network);
							} else {
								DownloadPathPreferences.showToast(context,R.string.net_error);
							}
						}
					});
		}else {
			startDownload(accountData,mGame,view);
		}
		return "";
	}
	/**
	 * Asks the server for the game's file. Status 1 leads to a download or local checks; -1, -2
	 * and -9 show their toasts; -8 only re-enables view; any other non-empty status shows the
	 * server's msg in a dialog.
	 */
	final void startDownload(final AccountData accountData,final Game mGame, final View view){
		AccountOperator.getInstance(context).getDownFilePath(accountData.getUID() + "",
				accountData.getTicket(), mGame.getGameid(), 
				new DEResponse<DownFilePath, Exception>() {

					@Override
					public void onSuccessful(DownFilePath responseData) {
						if ("1".equals(responseData.getStatus())){
							// 正确获取下载地址
							final boolean isFileVerify;
							if (StringUtils.isEmpty(responseData.getFilemd5())) {//不验证MD5直接下载
								startDownloadByGameId(mGame,responseData.getFileurl(),responseData.getFilename(),responseData.getFilesize(),responseData.getFilelist(),view);
								return;
							}
							// Only psp, ps, nds, dc and ons games, in any case, have their
							// unpacked files checked by fileVerify; every other game goes on to
							// the MD5 path.
							isFileVerify = mGame.getEmulatorshortname().equalsIgnoreCase("psp") 
									|| mGame.getEmulatorshortname().equalsIgnoreCase("ps") 
									|| mGame.getEmulatorshortname().equalsIgnoreCase("nds") 
									|| mGame.getEmulatorshortname().equalsIgnoreCase("dc") 
									|| mGame.getEmulatorshortname().equalsIgnoreCase("ons") ? 								 
										fileVerify(responseData.getVerify(), mGame) : false;	
							
							// desPath upper-cases the emulator name: emulator psp with gameid 9
							// gives <work>/Roms/PSP/9/9.zip.
							final String desPath = WorkPathStore.getWorkPath(context)+File.separator+
									"Roms"+File.separator+mGame.getEmulatorshortname().toUpperCase()+File.separator+
									mGame.getGameid()+File.separator+mGame.getGameid()+".zip";
							final File desFile = new File(desPath);
							if (!isFileVerify) {
								gameMd5Verify(responseData, mGame, desFile, desPath, view);
							} else {
								// The game's size is read as megabytes and stored as bytes: 1.5
								// becomes 1572864. view must be a LinearLayout whose first child
								// is a TextView.
								int mMb = (int) (Double.valueOf(
										Double.parseDouble(mGame.getSize())) * 1024 * 1024);
								mGame.setSize(mMb + "");
								insertDB(mGame, desFile, desPath);
								LinearLayout appDownLoadLayout = (LinearLayout) view;
								TextView mTextView = (TextView) appDownLoadLayout.getChildAt(0);
								mTextView.setText(R.string.download_success);
								view.setEnabled(true);
							}	
						}else if(("-1").equals(responseData.getStatus())){
							view.setEnabled(true);
			    			DownloadPathPreferences.showToast(context, R.string.dialog_title_lack_of_integration ,
			    					Toast.LENGTH_SHORT);
			    		}else if(("-2").equals(responseData.getStatus())){
			    			view.setEnabled(true);
			    			DownloadPathPreferences.showToast(context, R.string.download_gameurl_notuseful ,
			    					Toast.LENGTH_SHORT);
			    		}else if(("-9").equals(responseData.getStatus())){
			    			view.setEnabled(true);
			    			DownloadPathPreferences.showToast(context, R.string.more_account_verify_fail ,
			    					Toast.LENGTH_SHORT);
			    		}else if(("-8").equals(responseData.getStatus())){
			    			view.setEnabled(true);		    			
			    		}else {
			    			view.setEnabled(true);
			    			if(!StringUtils.isEmpty(responseData.getStatus())){
				    			AlertDialog.Builder builder =  new AlertDialog.Builder(context);
				    			builder.setMessage(responseData.getMsg());
				    			builder.setNegativeButton(context.getResources().getString(R.string.ok), null);
				    			builder.show();
			    			}
			    		}
					}
					
					@Override
					public void onFailed(Exception exception) {
						view.setEnabled(true);
						if (exception instanceof NoConnectionError) {
							DownloadPathPreferences.showToast(context,R.string.no_network);
						} else {
							DownloadPathPreferences.showToast(context,R.string.net_error);
						}
					}
		});
	}
	//文件验证
		final boolean fileVerify(List<Verify> list,Game mGame) {
			// True only when the list is non-empty and each listed path under
			// <work>/Roms/<EMU>/<gameid>/ exists with exactly the listed length; the first missing
			// or mismatched file returns false.
			if (list == null || list.size()==0) {
				return false;
			}
			final String rootPath = WorkPathStore.getWorkPath(context)+File.separator+
					"Roms"+File.separator+mGame.getEmulatorshortname().toUpperCase()+File.separator+
					mGame.getGameid()+File.separator;
			for (Verify verify : list) {
				File file = new File(rootPath + verify.getPath());
				if (!file.exists()) {
					return false;
				}
				// 判断文件大小
				if ((verify.getSize() - file.length()) != 0) {
					return false;
				}
			}
			return true;
		}
		// 不验证文件，验证md5码
		final void gameMd5Verify(final DownFilePath responseData, final Game mGame,
				final File desFile, final String desPath, final View view) {
			// With no local archive it downloads straight away. With one, the MD5 is computed off
			// the main thread and compared case-insensitively with the server's value; a mismatch
			// falls back to a fresh download.
			if (desFile.exists()) {//本地已经有文件了
				DownloadPathPreferences.showToast(context,R.string.toast_hasfile_check, Toast.LENGTH_SHORT);
				new AsyncTask<Object, Object, String>(){
					@Override
					protected String doInBackground(Object... params) {
						String currentMD5 = MD5Util.getFileMd5(desFile);
						DebugLog.logDebug("Dltrace", "web-md5:"+responseData.getFilemd5()+"phone-md5:"+currentMD5);
						return currentMD5;
					}
					@Override
					protected void onPostExecute(String result) {
						if (responseData.getFilemd5().equalsIgnoreCase(result)) {
							DownloadPathPreferences.showToast(context,R.string.toast_hasfile_needzip, Toast.LENGTH_SHORT);
					    	// A matching archive for psp, ps, nds, android, dc or ons gets a
					    	// provider row in status 198 and is unpacked. Every other emulator is
					    	// recorded as installed at once through insertDB.
					    	if(!(mGame.getEmulatorshortname().equalsIgnoreCase("psp") || mGame.getEmulatorshortname().equalsIgnoreCase("ps")
					    			|| mGame.getEmulatorshortname().equalsIgnoreCase("nds") || mGame.getEmulatorshortname().equalsIgnoreCase("android") 
					    			|| mGame.getEmulatorshortname().equalsIgnoreCase("dc") || mGame.getEmulatorshortname().equalsIgnoreCase("ons"))){
					    		insertDB(mGame,desFile,desPath);
					    		view.setEnabled(true);
					    	}else{
					    		ContentValues values = new ContentValues();
						    	values.put("status",198);
						    	values.put("emulatortype", mGame.getEmulatorshortname());
						    	values.put("title",desFile.getName());
						    	values.put("gameid", mGame.getGameid());
						    	values.put("gamename", mGame.getGamename());
						    	values.put("packagename", mGame.getPackage_name());
						    	values.put("onzipsize", responseData.getFilesize());
						    	values.put("total_bytes", mGame.getSize());
						    	values.put("icon", mGame.getIcon());
						    	values.put("_data", desPath);
						    	// The row must exist before startUnZipFile, which reads
						    	// emulatortype, total_bytes, onzipsize, title and gamename back
						    	// from it.
						    	context.getContentResolver().insert(Downloads.CONTENT_URI, values);
						    	startUnZipFile(mGame.getGameid());//已经有文件，开始解压
						    	view.setEnabled(true);
					    	}
						} else {
							DownloadPathPreferences.showToast(context,R.string.toast_hasfile_ischange, Toast.LENGTH_SHORT);
					    	startDownloadByGameId(mGame,responseData.getFileurl(),responseData.getFilename(),responseData.getFilesize(),responseData.getFilelist(),view);
						}
					}
				}.execute("");
			}else {
		    	startDownloadByGameId(mGame,responseData.getFileurl(),responseData.getFilename(),responseData.getFilesize(),responseData.getFilelist(),view);
			}
		}

		/**
		 * Records the game in MyGameDao as installed, with downloadId 0 and filePath set to the
		 * directory of desPath, using a new MyGameDao rather than the field.
		 */
		final void insertDB(Game mGame,File desFile,String desPath) {
			DownloadPathPreferences.showToast(context,R.string.toast_hasfile_isok, Toast.LENGTH_SHORT);
			MyGame myGame = new MyGame();
			myGame.setEmulatorType(mGame.getEmulatorshortname());
			myGame.setDownloadId(0);
			myGame.setFileName(desFile.getName());
			myGame.setFilePath(desPath.substring(0, desPath.lastIndexOf("/")));
			myGame.setGameid(mGame.getGameid());
			myGame.setGamename(mGame.getGamename());
			myGame.setIcon(mGame.getIcon());
			myGame.setPackage_name(mGame.getPackage_name());
			myGame.setSize(mGame.getSize());
			myGame.setPlaytime(System.currentTimeMillis());
			myGame.setIsplay(0);
			//写入数据库
			new MyGameDao(context).saveMyGame(myGame);
		}

	/**
	 * Returns a random integer in [min, max) as a string; 10000000 and 99999999 give 10000000 to
	 * 99999998. max must exceed min, or nextInt throws.
	 */
	private String getInterval(int min, int max) {
		Random random = new Random();
		int s = random.nextInt(max - min) + min;
		return String.valueOf(s);
	}
	@Override
	public void setInstalling(String gameid) {
		ContentValues values = new ContentValues();

		values.put("current_bytes",0);
		values.put("status", 198);
		
		context.getContentResolver().update(Downloads.ALL_DOWNLOADS_CONTENT_URI, 
				values, "gameid = ?",new String[]{gameid});
		
	}

	@Override
	public void setInstall(String gameid) {
		ContentValues values = new ContentValues();

		values.put("current_bytes",0);
		values.put("status", 197);
		
		context.getContentResolver().update(Downloads.ALL_DOWNLOADS_CONTENT_URI, 
				values, "gameid = ?",new String[]{gameid});
		
	}

	/**
	 * Lists the storage roots with their free space. Its constructor also opens the sdsize
	 * preferences into the outer mSharedPreferences, which setWorkPath later writes to.
	 */
	class SDPathsAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<String> sdcardPaths = new ArrayList<String>();
		
		public SDPathsAdapter(Context mContext, ArrayList<String> sdcardPaths)
		{
			this.mContext = mContext;
			this.sdcardPaths = sdcardPaths;
			// MODE_MULTI_PROCESS is used above SDK 8 and MODE_PRIVATE otherwise.
			if (Build.VERSION.SDK_INT>8){
				mSharedPreferences = context.getSharedPreferences("sdsize",
						Context.MODE_MULTI_PROCESS);
			} else {
				mSharedPreferences = context.getSharedPreferences("sdsize",
						Context.MODE_PRIVATE);
			}
		}

		@Override
		public int getCount()
		{
			return sdcardPaths.size();
		}

		@Override
		public Object getItem(int position)
		{
			return sdcardPaths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paret)
		{
			// Rows are reused through the ViewHolder tag, so each field set below must be reset
			// for every position; for that reason the check icon is hidden first.
			ViewHolder holder;
			if (null == convertView)
			{
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_sdcardpaths,
						null);

				holder.sdcard_on = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.sdcard_choice_icon = (ImageView) convertView
						.findViewById(R.id.sdcard_choice_icon);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.sdcard_choice_icon.setVisibility(View.INVISIBLE);			
			// A root is marked as chosen when its path string appears anywhere in the current work
			// path.
			if (WorkPathStore.getWorkPath(context).indexOf(sdcardPaths.get(position))!=-1) {
				holder.sdcard_choice_icon.setVisibility(View.VISIBLE);				
			}
			StatFs statfs = new StatFs(sdcardPaths.get(position));
			// 获取当前路径下总块数
			long blocks = statfs.getBlockCount();
			// 获取可用块个数
			long availableblocks = statfs.getAvailableBlocks();
			// 获取块的大小
			long blockSize = statfs.getBlockSize();
			holder.name.setText(sdcardPaths.get(position));

			// Roots flagged true by setWorkPath's fallback routes show the red uninstall_game_tip
			// after their free space, rendered through Html.fromHtml.
			if(mSharedPreferences.getBoolean(sdcardPaths.get(position),false)) {//有应用安装，卸载的情况
				holder.size.setText(Html.fromHtml(context.getResources().getString(R.string.usable)+Formatter.formatShortFileSize(mContext, availableblocks*blockSize)+" <font color='red'>("+mContext.getString(R.string.uninstall_game_tip)+")</font>"));
				
			} else {
				holder.size.setText(context.getResources().getString(R.string.usable)+Formatter.formatShortFileSize(mContext, availableblocks*blockSize));
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView looks them up once per inflated row.
	 */
	class ViewHolder
	{
		ImageView sdcard_on;
		TextView name;
		TextView size;
		ImageView sdcard_choice_icon;
	}
}
