/*
 * Lists the folders and game files in a directory and opens a chosen game, or starts the emulator
 * right away when another app passes a ROM path. onCreate loads the title map and, with no ROM
 * path given, calls searchAndFillRoms; that lists the folder, then a worker thread runs fillRoms
 * and searchRoms to build listItem. The worker's message reaches handler on the UI thread, which
 * calls updateListView to bind listItem and close the progress dialog. The listeners, dialogs,
 * RomOpen and GameLoadState all read listItem at rowId, so a click must set rowId before any of
 * them runs. The filter menu changes AppConfig.curListMode and then reloads the list.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.emu.common.FileUtil;
import com.zenverex.emu.common.FileWrapper;
import com.zenverex.emu.fba.FbaActivity;
import com.zenverex.emu.fba.FbaEmu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameListAct extends Activity implements ILoadSaveState {
	private ListView listView;
	private View mainView;

	/**
	 * Directory now shown; it is restored from AppConfig in onCreate and saved on every navigation
	 * and in onPause.
	 */
	String curDir = null;
	ProgressDialog prgDialog = null;
	Exit exit = new Exit();
	/**
	 * One map per row with keys GameThumb, GameTitle, GameName and GamePath; index 0 is always the
	 * up-level row that searchRoms adds first.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	HashMap<String, String> cnNames;
	/**
	 * Index into listItem of the last clicked row; it stays -1 until the first click or long
	 * click.
	 */
	int rowId = -1;
	int lastPosition;
	/**
	 * Asset names matched by index with the file names passed to createResFile, so entry i is
	 * written as filename[i].
	 */
	static private String[] bios_png = {"neogeo.png", "pgm.png", "nmk004.png",};
    private View view;  
    private ListView lv_group;  
    private List<String> groups;  
    PopupWindow popupWindow; 
    Button menuBtn;
    FileWrapper[] listFiles;
	final String[] bios = {
			"neogeo.zip",
			"pgm.zip",
			"nmk004.zip",		
			};

	TextView tvOverlay;
	private WindowManager windowManager;

	/**
	 * Rebuilds cnNames from a GBK-encoded text file with lines like kof97,"Title": the key is the
	 * text before the first comma, and the value is the quoted part without its quotes.
	 */
	void readRomNameFile(String filename) {
		cnNames = new HashMap<String, String>();
		FileInputStream fis;

		try {
			fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis, "GBK");
			BufferedReader br = new BufferedReader(isr);

			String strLine = br.readLine();
			while (strLine != null) {
				strLine = strLine.trim();

				// pos must be above 0 so the key is not empty, and pos + 2 < length - 1 keeps at
				// least one character between the quotes.
				int pos = strLine.indexOf(",");
				if (pos > 0 && pos + 2 < strLine.length() - 1) {
					String name = strLine.substring(0, pos);
					String romTitle = strLine.substring(pos + 2, strLine.length() - 1); // ,",add 2
					cnNames.put(name, romTitle);
				}
				strLine = br.readLine();
			}

			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onCreate calls run() directly and never start(), so this body runs on the UI thread and
	 * cnNames is filled before searchRoms reads it.
	 */
	Thread runCopyResFiles = new Thread() {
		public void run() {
			AppConfig.initialise(GameListAct.this);
			readRomNameFile(AppConfig.INFO_PATH + "listcn.txt");

			// Passes the freshly read name map to FileUtil along with mode 1.
			FileUtil.setMode(GameListAct.this, 1, cnNames);
		}
	};

	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (tvOverlay != null) {
				tvOverlay.setVisibility(View.INVISIBLE);
			}
			
			// SimpleAdapter reports each row's position as its id, so id indexes listItem
			// directly.
			rowId = (int) id;
			lastPosition = position;

			// Row 0 is the up-level entry, so the listing moves to the parent of curDir.
			if (rowId == 0) {
				final String newStr = getParentDir();
				curDir = newStr;
				AppConfig.saveLastDir(GameListAct.this, curDir);
				FileWrapper[] tmp = FileUtil.listSortedFiles(new File(newStr));
				fillRoms(tmp);
			} else {
				HashMap<String, Object> map = listItem.get(rowId);
				String str = (String) map.get("GamePath");
				File ff = new File(str);
				if (ff.isDirectory()) {
					curDir = str;
					AppConfig.saveLastDir(GameListAct.this, curDir);
					FileWrapper[] tmp = FileUtil.listSortedFiles(ff);
					fillRoms(tmp);
				} else {
					// A file row opens the detail screen for listItem at rowId, which was set just
					// above.
					RomOpen();
				}
			}
		}
	};

	AdapterView.OnItemLongClickListener listLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			rowId = (int) id;
			lastPosition = position;

			if (tvOverlay != null) {
				tvOverlay.setVisibility(View.INVISIBLE);
			}

			HashMap<String, Object> map = listItem.get(rowId);
			String path = (String) map.get("GamePath");
			File ff = new File(path);
			// Only existing files get the favourite and delete menu; folders and the up-level row
			// are ignored.
			if (ff.exists() && !ff.isDirectory()) {
				showRomOperationDlg();
			}

			return false;
		}
	};

	public void showAdView() {
		LinearLayout adview = (LinearLayout) findViewById(R.id.AdLinearLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgentApp.getInstance().addActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs the setup on this thread so AppConfig and the title map are ready before anything
		// else uses them.
		runCopyResFiles.run();
		
		mainView = LayoutInflater.from(this).inflate(R.layout.listview, null);
		setContentView(mainView);
		
		initOverlay();

		listView = (ListView) findViewById(R.id.filelist);
		listView.setLongClickable(true);
		listView.setOnItemClickListener(listClickListener);
		listView.setOnItemLongClickListener(listLongClickListener);

		curDir = AppConfig.getLastDir(this);

		menuBtn = (Button) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// try start game from other apps
		String romPath = null;
		// Extras "roms" and "rom" build the path, for example "/sdcard/roms" and "kof97" give
		// "/sdcard/roms/kof97.zip"; the intent data string is used only when they are missing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final String roms = extras.getString("roms");
			final String rom = extras.getString("rom");
			if (roms != null && rom != null) {
				romPath = roms + File.separator + rom + ".zip";
			}
		}
		if (romPath == null && getIntent().getDataString() != null) {
			romPath = getIntent().getDataString();
		}
		
		// The "vrsupport" extra selects render mode 2; without it the mode is 1.
		if (getIntent().hasExtra("vrsupport")) {
			AppConfig.vrMode = true;
			AppConfig.renderMode = 2;
		} else {
			AppConfig.vrMode = false;
			AppConfig.renderMode = 1;
		}
		
		Log.e(">>>>>>>>stargame:", (romPath == null ? "" : romPath));
		// With a ROM path, the BIOS files are placed next to the ROM, the native side is set up,
		// the game starts in FbaActivity, and this list closes without being filled.
		if (romPath != null) {
			try {
				File rom = new File(romPath);
				String romdir = rom.getParent() + File.separator;
				// A failure here is ignored so the game still starts; bForce false keeps any BIOS
				// files already present.
				createResFile(this, romdir, bios, false); 
			} catch (Exception e1) {
			}

			FbaEmu.soInit(0, AppConfig.language,
					AppConfig.getLibDir(this),
					AppConfig.getNameNoExt(romPath),
					this);
			
			FbaEmu.ipsInit(AppConfig.language);

			Intent intent = new Intent();
			intent.setClass(this, FbaActivity.class);
			Bundle bdl = new Bundle();
			bdl.putString("romPath", romPath);
			bdl.putInt("startMode", 0);
			intent.putExtras(bdl);
			startActivityForResult(intent, 0);

			finish();
		} else {
			searchAndFillRoms();
		}
	}

	// copy bios files from assets unless they exist or bForce is set
	static void createResFile(Context context, String filePath, String[] filename, boolean bForce) {
		// Creates the target folder first so the output streams can be opened.
		File BF = new File(filePath);
		if(!BF.exists())BF.mkdirs();

		AssetManager am = context.getAssets();

		for(int i = 0; i < filename.length; i++)
		{
			InputStream is = null;
			OutputStream os = null;
			try{
				// filename[i] pairs with bios_png[i], so filename may hold at most as many entries
				// as bios_png.
				File ff = new File(filePath + filename[i]);
				if(bForce || !ff.exists())
				{
					is = am.open(bios_png[i], AssetManager.ACCESS_BUFFER);
					File file = new File(filePath + filename[i]);
					os = new FileOutputStream(file);

					byte[] data = new byte[1024];
					int len = 0;

					// Copies in 1024-byte chunks until read returns nothing more.
					while ((len = is.read(data)) > 0) {
						os.write(data, 0, len);
					}

					os.flush();
					os.close();
					os = null;
					is.close();
					is = null;
				}
			}catch (IOException e) {
				e.printStackTrace();
				// os is still open only when the copy failed partway, so the partial file is
				// closed and deleted; a file that was never opened is left alone.
				if (os != null) {
					try { os.close(); } catch (IOException e2) { }
					new File(filePath + filename[i]).delete();
				}
			} finally {
				if (is != null) {
					try { is.close(); } catch (IOException e2) { }
				}
			}
		}
	}
	
	/**
	 * Adds a non-focusable, non-touchable text view as a window of its own; onDestroy must remove
	 * it, and both list listeners hide it on touch.
	 */
	private void initOverlay() {
		LayoutInflater inflate = LayoutInflater.from(this);
		tvOverlay = (TextView) inflate.inflate(R.layout.overlay, null);
		windowManager = (WindowManager) getWindowManager();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 
			LayoutParams.WRAP_CONTENT,
			LayoutParams.TYPE_APPLICATION,
			LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
			PixelFormat.TRANSLUCENT);
		
		windowManager.addView(tvOverlay, params);
	}

	/**
	 * Returns the part of curDir before its last slash: "/sdcard/roms" gives "/sdcard", "/sdcard"
	 * and "/" give "/", and a path with no slash comes back unchanged.
	 */
	final String getParentDir() {
		int pos = curDir.lastIndexOf('/');
		if (pos > 0) {
			return curDir.substring(0, pos);
		} else if (pos == 0) {
			return "/";
		}

		return curDir;
	}

	/**
	 * Appends rows to listItem: the up-level row first, then visible folders, then files that
	 * AppConfig accepts as games; other files are skipped.
	 */
	private void searchRoms(FileWrapper[] files) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("GameThumb", R.drawable.updir);
		m.put("GameTitle", (String) getResources().getString(R.string.upLevelDir));
		m.put("GameName", curDir);
		m.put("GamePath", curDir);
		listItem.add(m);

		if (files == null) return;

		for (int i = 0; i < files.length; ++i) {
			FileWrapper fw = files[i];
			if (fw.mfile.isDirectory() && !fw.mfile.isHidden()) {
				String file = fw.mfile.getPath();

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("GameThumb", R.drawable.dir);
				map.put("GameTitle", AppConfig.getNameWithExt(file));
					
				// list() returns null when the folder cannot be read, and then the row shows no
				// file count.
				if (fw.mfile.list() != null) {
					map.put("GameName", "files:" + fw.mfile.list().length);
				}

				map.put("GamePath", file);
				listItem.add(map);
			} else if (fw.mfile.isFile()) {
				String filepath = fw.mfile.getPath();
				long filesize = fw.mfile.length();
				String szByte;
				// Sizes are rounded to one decimal: 2,500,000 bytes gives 2500000 / 1048576 * 10 =
				// 23.8, rounded to 24, shown as "2.4 MB"; exactly 1024 bytes stays "1024 Bytes".
				if (filesize > 1048576) {
					szByte = "  (" + (float)Math.round(filesize / 1048576.0f * 10) / 10 + " MB)";
				} else if (filesize > 1024) {
					szByte = "  (" + (float)Math.round(filesize / 1024.0f * 10) / 10 + " KB)";
				} else {
					szByte = "  (" + filesize + " Bytes)";
				}
				
				if (AppConfig.isGameFile(filepath)) {
					String shortname = AppConfig.getNameNoExt(filepath).toLowerCase();
					HashMap<String, Object> map = new HashMap<String, Object>();

					if (Character.isDigit(shortname.charAt(0))) {
						// R.raw invoker failure in case of digit before , so add a char 'a' before
						shortname = "a" + shortname;
					}
					
					// A raw resource named after the lowercased base name becomes a Bitmap
					// thumbnail; getIdentifier returns 0 when none exists, and the generic icon is
					// used.
					int id = getResources().getIdentifier(shortname, "raw", getPackageName());
					if (id > 0) {
						// thumb
						map.put("GameThumb", BitmapFactory.decodeResource(getResources(), id));
					} else {
						map.put("GameThumb", R.drawable.games);
					}
					
					// title
					String title = cnNames.get(AppConfig.getNameNoExt(filepath).toLowerCase());
					if (title != null) {
						map.put("GameTitle", title);
						map.put("GameName", AppConfig.getNameWithExt(filepath) + szByte);
					} else {
						if (filepath.endsWith(".fba")) {
							map.put("GameTitle", AppConfig.getNameNoExt(filepath));
							map.put("GameName", "fba game" + szByte);
						} else {
							map.put("GameTitle", "NULL");
							map.put("GameName", AppConfig.getNameWithExt(filepath) + szByte);
						}							
					}

					map.put("GamePath", filepath);
					listItem.add(map);
				}
			}
		}
	}

	/**
	 * Starts a new listItem rather than clearing the old one, then asks handler to bind it on the
	 * UI thread; this may run on the worker thread from searchAndFillRoms.
	 */
	final void fillRoms(FileWrapper[] files) {
		listItem = new ArrayList<HashMap<String, Object>>();

		if (files == null) {
			// Empty view
			handler.sendEmptyMessage(0);
		}

		searchRoms(files);
		handler.sendEmptyMessage(0);
	}

	final void searchAndFillRoms() {
		// The folder is listed on the calling thread; only getAllRomInfo and the row building run
		// in the worker below.
		listFiles = FileUtil.listSortedFiles(new File(curDir));

		prgDialog = ProgressDialog.show(this, (String) getResources()
				.getText(R.string.prg_title),
				(String) getResources().getText(R.string.prg_findgame), true);
		
		Thread t = new Thread() {
			public void run() {
				// Loads ROM info before the rows are built, so the rows can follow the current
				// curListMode.
				AppConfig.getAllRomInfo(GameListAct.this);
				fillRoms(listFiles);				
			}
		};
		
		t.start();
	}

	/**
	 * Must run on the UI thread, as handler ensures, because it replaces the ListView adapter.
	 */
	final void updateListView() {
		SimpleAdapter adapter = new SimpleAdapter(GameListAct.this, listItem,
				R.layout.file_row,
				new String[] { "GameThumb", "GameTitle", "GameName", "GamePath" },
				new int[] { R.id.GameThumb, R.id.GameTitle, R.id.GameName, R.id.GamePath });
		adapter.setViewBinder(new MyViewBinder());
		listView.setAdapter(adapter);
		
		// One row or fewer means only the up-level entry exists, so the user is told no game was
		// found.
		if (listItem.size() <= 1) {
			Toast.makeText(this, R.string.nofile_found_msg, Toast.LENGTH_SHORT).show();
		} else {
			// Keeps the clicked row in view after a reload; if that index is past the new list,
			// the last row is selected.
			if (lastPosition >= 0 && lastPosition < listView.getCount()) {
				listView.setSelection(lastPosition);
			} else {
				if (listView.getCount() > 0) {		
					listView.setSelection(listView.getCount() - 1);
				}
			}
		}
	}
	
	/**
	 * Created on the UI thread with the activity, so every message sent from any thread is handled
	 * on the UI thread.
	 */
	private Handler handler = new Handler()	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			updateListView();

			if (prgDialog != null && prgDialog.isShowing()) {
				prgDialog.cancel();
			}
		}
	};
	
	/**
	 * Binds Bitmap thumbnails itself; drawable ids return false so SimpleAdapter's default binding
	 * shows them.
	 */
	public class MyViewBinder implements SimpleAdapter.ViewBinder {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if (view instanceof ImageView & data instanceof Bitmap) {
				ImageView iv = (ImageView) view;
				iv.setImageBitmap((Bitmap) data);
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns false when the file has vanished since the list was built; otherwise it opens
	 * GameDetail with the path and a display title.
	 */
	public boolean RomOpen() {
		HashMap<String, Object> map = listItem.get(rowId);
		String romPath = (String) map.get("GamePath");
		if (!new File(romPath).exists()) {
			return false;
		}
		
		String romTitle = (String) map.get("GameTitle");
		// "NULL" is the placeholder searchRoms stores when no title is known, so the file name
		// line is shown instead.
		if (romTitle.equalsIgnoreCase("NULL")) {
			romTitle = (String) map.get("GameName");
		}

		Intent intent = new Intent();
		intent.setClass(this, GameDetail.class);
		Bundle bdl = new Bundle();
		bdl.putString("romPath", romPath);
		bdl.putString("romTitle", romTitle);
		bdl.putInt("startMode", 0);
		intent.putExtras(bdl);
		startActivityForResult(intent, 0);

		AppConfig.log("RomOpen:" + romPath);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saving is not offered from the list, so this always reports failure.
	 */
	public boolean GameSaveState(String saveName) {
		return false;
	}

	/**
	 * Starts the emulator in mode 1 with the chosen save file, for the ROM at rowId.
	 */
	public boolean GameLoadState(String saveName) {
		HashMap<String, Object> map = listItem.get(rowId);
		String romPath = (String) map.get("GamePath");

		Intent intent = new Intent();
		intent.setClass(this, FbaActivity.class);
		Bundle bdl = new Bundle();
		bdl.putString("romPath", romPath);
		bdl.putInt("startMode", 1);
		bdl.putString("statePath", saveName);
		intent.putExtras(bdl);
		startActivityForResult(intent, 0);

		return true;
	}

	@Override
	protected void onPause() {
		AppConfig.saveLastDir(this, curDir);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (prgDialog != null && prgDialog.isShowing()) {
			prgDialog.cancel();
		}
		
		// Removes the overlay that initOverlay added to the window manager.
		windowManager.removeView(tvOverlay);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, known or not, returns true below, so the menu event is always marked as
		// handled.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.setting:
			Intent intent = new Intent();
			intent.setClass(GameListAct.this, OptionAct.class);
			startActivity(intent);
			break;

		case R.id.about:
			intent = new Intent();
			intent.setClass(GameListAct.this, HelpAct.class);
			startActivity(intent);
			break;

		case R.id.exit:
			AgentApp.getInstance().onTerminate();
			break;
		}

		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * isExit stays true for one second after a first back press so a second press can close the
	 * list.
	 */
	class Exit { // second press exit
		boolean isExit;

		Exit() {
			isExit = false;
		}

		private Runnable task = new Runnable() {
			public void run() {
				isExit = false;
			}
		};

		/**
		 * A HandlerThread runs the reset after 1000 ms; the quit is posted next with the same
		 * delay and runs after the reset, ending the thread.
		 */
		public void doExitInOneSecond() {
			isExit = true;

			final HandlerThread thread;
			thread = new HandlerThread("doTask");
			thread.start();
			Handler handler = new Handler(thread.getLooper());
			handler.postDelayed(task, 1000);
			handler.postDelayed(new Runnable() {
				public void run() {
					thread.quit();
				}
			}, 1000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	/**
	 * First press shows a hint and starts the one-second window; a second press inside it finishes
	 * the activity.
	 */
	private void pressAgainExit() {
		if (exit.isExit()) {
			// finish current Activity
			GameListAct.this.finish();
		} else {
			Toast.makeText(getApplicationContext(), R.string.exit_msg,
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled here on key-up and always consumed, so the default back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();

			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	final void showWindow(View parent) {  
		// The popup and its list are built once on first use and then reused.
		if (popupWindow == null) {  
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
			view = layoutInflater.inflate(R.layout.game_catagory, null);
			lv_group = (ListView) view.findViewById(R.id.lv_list);  
	
			groups = new ArrayList<String>();  
			groups.add((String) getResources().getString(R.string.RomAll));
			groups.add((String) getResources().getString(R.string.RomSupport));
			groups.add((String) getResources().getString(R.string.RomMyFavor));
			groups.add((String) getResources().getString(R.string.RomSystem));
			groups.add((String) getResources().getString(R.string.RomGameType));

			GroupAdapter adapter = new GroupAdapter(this, groups);  
			lv_group.setAdapter(adapter);  
	
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);  
		}  
	
		popupWindow.setFocusable(true);  // make pop window can get clicked  
		popupWindow.setOutsideTouchable(true); // make pop window auto close when touched
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
	
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);  
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;  
		popupWindow.showAsDropDown(parent, 0, 0);  
		
		// The listener is set again each time the popup opens; rows 0 to 2 pick list modes 0 to 2,
		// and 3 and 4 open the board and game-type choosers.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {  	  
			@Override  
				public void onItemClick(AdapterView<?> parent, View view, int character, long id) {  
				if (popupWindow != null) {  
					popupWindow.dismiss();  
				}  			

				switch (character) {  
			        case 0:
			    		menuBtn.setText(R.string.RomAll);
			        	// The list reloads only when the mode really changes, but the button label
			        	// is updated every time.
			        	if(AppConfig.curListMode != 0) {
			        		AppConfig.curListMode = 0;
			        		searchAndFillRoms();
			        	}
		        		break;
			        case 1:
			    		menuBtn.setText(R.string.RomSupport);
			        	if(AppConfig.curListMode != 1) {
			        		AppConfig.curListMode = 1;
			        		searchAndFillRoms();
			        	}
			        	break;
			        case 2:
			    		menuBtn.setText(R.string.RomMyFavor);
			        	if(AppConfig.curListMode != 2) {
			        		AppConfig.curListMode = 2;
			        		searchAndFillRoms();
			        	}
			        	break;
			        case 3:
						showSelectBoardDlg();
			        	break;
			        case 4:
						showSelectGameTypeDlg();
			        	break;
			        default:  
			        	break;  
				}  
			}  
		});
	} 
	
	void showRomOperationDlg() {
    	DialogInterface.OnClickListener operationListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the item index in the order below: 0 adds a favourite, 1 removes one, 2
				// deletes the file.
				if (which == 0) { // add favorite
					HashMap<String, Object> map = listItem.get(rowId);
					String romPath = (String) map.get("GamePath");
					GameConfig.setRomFavor(GameListAct.this, AppConfig.getNameWithExt(romPath), true);
				} else if (which == 1) { // cancel favorite
					HashMap<String, Object> map = listItem.get(rowId);
					String romPath = (String) map.get("GamePath");
					GameConfig.setRomFavor(GameListAct.this, AppConfig.getNameWithExt(romPath), false);
					// When favourites are being shown, the removed game must leave the list, so it
					// is reloaded.
					if (AppConfig.curListMode == 2) {
						// update favorite roms list
						searchAndFillRoms();
					}
				} else if (which == 2) { // delete file
					DialogInterface.OnClickListener deleteFileListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {	
							HashMap<String, Object> map = listItem.get(rowId);
							String romPath = (String) map.get("GamePath");
							// The list reloads only when the delete succeeds; on failure it is
							// left unchanged.
							if (new File(romPath).delete()) {
								// update list view
								searchAndFillRoms();
							}
						}
					};
					
					new AlertDialog.Builder(GameListAct.this).
							setTitle(R.string.DlgTitle).
							setMessage(R.string.DlgMsgDeleteFile)
							.setPositiveButton(R.string.DlgYes, deleteFileListener)
							.setNegativeButton(R.string.DlgNo, null)
							.show();
				}
			}
		};

    	AlertDialog.Builder builder = new AlertDialog.Builder(GameListAct.this);
		builder.setItems(
			new String[]{(String) getResources().getString(R.string.RomAddFavor),
						 (String) getResources().getString(R.string.RomDelFavor),
						 (String) getResources().getString(R.string.RomDelete)},
			operationListener);

		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
    }

	void showSelectBoardDlg() {
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int curBoardType) {
				// Indexed by the chosen item, so this array must keep the order of the dialog
				// items below.
				int[] catagory = { R.string.BoardCPS1, R.string.BoardCPS2, R.string.BoardCPS3,
						R.string.BoardNEOGEO, R.string.BoardPGM, R.string.BoardOthers };
				
				menuBtn.setText(catagory[curBoardType]);

				// Mode 3 filters by board; the choice always triggers a reload, even when the same
				// board is chosen again.
				AppConfig.curListMode = 3;
				AppConfig.curBoardType = curBoardType;
				
				// update list view
				searchAndFillRoms();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{
						(String) getResources().getString(R.string.BoardCPS1),
						(String) getResources().getString(R.string.BoardCPS2),
						(String) getResources().getString(R.string.BoardCPS3),
						(String) getResources().getString(R.string.BoardNEOGEO),
						(String) getResources().getString(R.string.BoardPGM),
						(String) getResources().getString(R.string.BoardOthers)
						}, dialogListener);

		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	void showSelectGameTypeDlg() {
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int curGameType) {
				int[] catagory = { R.string.TypeFight, R.string.TypeAction, R.string.TypeShoot,
						R.string.TypeSports, R.string.TypeCasual, R.string.TypeOthers };
				
				menuBtn.setText(catagory[curGameType]);

				// Mode 4 filters by game type, and curGameType uses the same 0 to 5 order as the
				// dialog items.
				AppConfig.curListMode = 4;
				AppConfig.curGameType = curGameType;
				
				// update list view
				searchAndFillRoms();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{
						(String) getResources().getString(R.string.TypeFight),
						(String) getResources().getString(R.string.TypeAction),
						(String) getResources().getString(R.string.TypeShoot),
						(String) getResources().getString(R.string.TypeSports),
						(String) getResources().getString(R.string.TypeCasual),
						(String) getResources().getString(R.string.TypeOthers)
						}, dialogListener);

		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}
}
