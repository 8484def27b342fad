/*
 * Shows one ROM's detail screen and launches the emulator for it. onCreate reads romPath and
 * romTitle from the intent, initialises the native FbaEmu library, and scans for screenshots. It
 * then sizes the gallery and calls initViews, which wires up the ROM text, the screenshot gallery
 * and one grid. A radio group switches that grid between the save-state slots and the IPS patches,
 * and bIpsMode decides what its clicks do. FbaActivity is started in mode 0 for a fresh start or
 * mode 1 to load a state, and onResume rescans screenshots and states on return.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.emu.fba.FbaActivity;
import com.zenverex.emu.fba.FbaEmu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDetail extends Activity implements DownloadListener {
	/**
	 * stateGridView is the one grid shown; ipsGridView is not assigned in this class.
	 */
	MyGallery myStateView;
	GridView stateGridView, ipsGridView;
	WebView webView;
	ImageAdapter galleryAdapter;
	Gallery gallery;
	boolean hasScreenShot;
	final boolean showStates = true;
	List <String> screenPaths = new ArrayList <String>();
	/**
	 * picHeight is the gallery image height in pixels, set from the screen height before
	 * initViews. imageSelected is the gallery position the context-menu delete acts on, with -1
	 * until the gallery reports a selection.
	 */
	int picHeight, imageSelected = -1;
	final int MAX_IMG_HEIGHT = 240, MIN_IMG_HEIGHT = 120;
	Button btnStartGame;
	public String romPath;
	String romTitle;
	TextView txtGameText, txtTopbar, txtGameTitle;
	/**
	 * When true, the grid shows IPS patches: item clicks toggle patches, scrolling recycles cached
	 * bitmaps, and long clicks do nothing.
	 */
	boolean bIpsMode = false;
	MyGridViewAdapter stateViewAdapter, ipsViewAdapter;
	CheckBox cbApplyIps;
	public Drawable drawableCheck;
	/**
	 * Slot chosen by the last long click, kept in a field because the dialog listener reads it
	 * after the long-click handler returns.
	 */
	int curStateIndex;
	final int MAX_STATE_CNT = 8;
	List <IWantType> stateList = new ArrayList <IWantType>();
	List <String> statePathList;
	ArrayList <String> ipsPaths;
	private LayoutInflater mInflater;
	RadioGroup radioGroup;
	private String[] stateTitles, ipsTitle;
	/**
	 * Parallel to ipsPaths by index; the start button applies only the patches whose flag is true.
	 */
	boolean ipsCheck[];
	public CheckBox ipsCheckBox[];
	Bitmap blankBmp;
	/**
	 * Shared by all instances and keyed by IPS patch path; this class only removes and recycles
	 * entries, in recycleBitmapCaches and onDestroy.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = 
			new HashMap<String, Bitmap>();
	
    /**
     * Writes INFO_PATH/search.html, a page with a web search form whose word field is prefilled
     * with searchWord, for findGameInfoURL to fall back on.
     */
    void  generateDefaultHtml(String searchWord) {
    	String htmlstr = "<html><p>没有找到关联的ROM信息，您可以联网搜索游戏资料:</p><form action=\"http://www.baidu.com/baidu\"><input type=text name=word size=40 value=\"" +  searchWord + "\"><input type=\"submit\" value=\"百度搜索\"></form></html>";
    	FileOutputStream out = null;
    	try {
    		// Failures are only printed, so a missing or unwritable INFO_PATH leaves no page
    		// behind.
    		File file = new File(AppConfig.INFO_PATH + "search.html"); 
    		out = new FileOutputStream(file);  	  
    		out.write(htmlstr.getBytes());  	  
    		out.flush();  
    		out.close();  
    	}  catch  (FileNotFoundException e)  {  
    		e.printStackTrace();
    	}  catch  (IOException e)  {  
    		e.printStackTrace();  
    	} finally {
    		if (out != null) {
    			try {
    				out.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }

    /**
     * Uses the ROM's own info page if INFO_PATH holds <name>.html. For example, if getNameNoExt
     * gives "sf2", it checks INFO_PATH + "sf2.html". Otherwise it returns the URL of the shared
     * search.html.
     */
    String findGameInfoURL () {
    	String fhtml, fname = AppConfig.getNameNoExt(romPath);   	
    	fhtml = AppConfig.INFO_PATH + fname + ".html";
    	File fhtmlf = new File (fhtml);
    	if (fhtmlf.exists() == false) {
    		fhtml = AppConfig.filePathToURL ( AppConfig.INFO_PATH + "search.html");
    	}
    	else {
    		fhtml = AppConfig.filePathToURL (fhtml);
    	}
    	return fhtml;
    }

	void initViews () {
	    btnStartGame = (Button) findViewById(R.id.btnGameStart);
	    btnStartGame.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// cbApplyIps is assigned further down in initViews, which is fine because this
				// listener runs only on a later click.
				if (cbApplyIps.isChecked()) {
					int count  = ipsPaths.size();
					// Resets the patch list before adding the checked ones, so patches from an
					// earlier start are not carried over.
					FbaEmu.ipsInit(AppConfig.language);
					FbaEmu.enableIpsPatch(1);
					for ( int i = 0; i < count; i++ ) {
						if ( ipsCheck[i] ) {
							FbaEmu.addIpsPatch(ipsPaths.get(i));
						}
					}
				}
				else {
					FbaEmu.enableIpsPatch(0);
				}
	    		Intent i = new Intent();
	    		i.setClass(GameDetail.this, FbaActivity.class);
	    		Bundle bundle = new Bundle();
	    		bundle.putString("romPath", romPath); 
	    		bundle.putInt("startMode", 0);
	    		i.putExtras(bundle);
	    		startActivityForResult(i, 0);
			}
	    });
	    txtGameText = (TextView) findViewById(R.id.tvGameText);
	    String fname = AppConfig.getNameNoExt(romPath);
	    // Joins several FbaEmu ROM text fields, the game type from getRomInfo and the ROM file
	    // name into four lines.
	    String gtext = FbaEmu.getRomText(fname, 0, 1) + " @ " + FbaEmu.getRomText(fname, 0, 5) + "("+ FbaEmu.getRomText(fname, 0, 6) + ")\n" + FbaEmu.getRomText(fname, 0, 2) + "\n"+ AppConfig.getGameType (FbaEmu.getRomInfo(fname, 1)) + "\n" + AppConfig.getNameWithExt(romPath);
        txtGameText.setText(gtext);
        txtTopbar = (TextView) findViewById(R.id.tvTopbar);
        txtGameTitle = (TextView) findViewById(R.id.tvGameTitle);
        txtGameTitle.setText(romTitle);
	    // gallery display
        gallery = (Gallery) findViewById(R.id.gamePics);
        galleryAdapter = new ImageAdapter(this);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View v,
        			int position, long id) {
        		imageSelected = position;
        	}
        	public void onNothingSelected(AdapterView<?> parent) {

        	}
        });

        // Selects the middle screenshot. For example, 5 images select index 2 and 4 images select
        // index 1.
        if (hasScreenShot ){
    	   gallery.setSelection((screenPaths.size() - 1) / 2);
        }
        
        registerForContextMenu(gallery);
	    drawableCheck = getResources().getDrawable(
				R.drawable.image_check);
        stateGridView = (GridView) findViewById(R.id.gridview);
		stateGridView.setNumColumns(2);
		// Both data sets must exist before the adapters below are built on statePathList,
		// stateTitles, ipsPaths, ipsTitle and ipsCheck.
		initStateData ();
		initIpsData ();
		stateViewAdapter = new MyGridViewAdapter (this, statePathList, stateTitles, null, 0);
		stateGridView.setAdapter (stateViewAdapter);
		stateGridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int position, long id) {
						if (bIpsMode == false) {
							curStateIndex = position;
							DialogInterface.OnClickListener dialogListener = 
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Item 0 of the dialog loads the state by starting the
									// emulator in mode 1 with the slot's file path.
									if (which == 0) {
										// 存档读档
			    						Intent i = new Intent();
			    						i.setClass(GameDetail.this, FbaActivity.class);
			    						Bundle bundle = new Bundle();
			    						bundle.putString("romPath", romPath); 
			    						bundle.putInt("startMode", 1);
			    						bundle.putString("statePath", statePathList.get(curStateIndex));
			    						i.putExtras(bundle);
			    						startActivityForResult(i, 0);
									}
									else if (which == 1) {
									    // 删除存档
										File f = new File(statePathList.get(curStateIndex)); 
										// Deletes the state file and its ".png" thumbnail. The
										// success toast appears only when the thumbnail existed.
										// Rebuilding the slot list then turns the slot back into
										// an empty entry.
										if (f.exists())
											f.delete();
										f = new File(statePathList.get(curStateIndex) + ".png"); 
										if (f.exists()) {
											f.delete();
											Toast.makeText(GameDetail.this, R.string.delete_success_msg, 
										    Toast.LENGTH_SHORT).show();
										}
										updateStateInfo ();
										stateViewAdapter.notifyDataSetChanged();
										stateGridView.invalidate();
									}
								}
							};
							// Empty slots hold "" in statePathList, whose File does not exist, so
							// long-clicking them shows no dialog.
							if (statePathList.get(curStateIndex) == null ||
									new File (statePathList.get(curStateIndex)).exists() == false) {
							}
							else {
								AlertDialog.Builder builder = new AlertDialog.Builder(GameDetail.this);
								builder.setItems(new String[] { getResources().getString(
										R.string.MenuLoadState), 
										getResources().getString(
												R.string.MenuGameDelete) },
										dialogListener);
								AlertDialog dlg = builder.create();
								dlg.setCanceledOnTouchOutside(true);
								dlg.show();
							}
						}
						// Returning false does not consume the long press, so the grid still
						// treats it as unhandled.
						return false;

					}
				});
		ipsViewAdapter = new MyGridViewAdapter (this, ipsPaths, ipsTitle, ipsCheck, 1);
		stateGridView.setOnItemClickListener (new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, 
					int position, long id) {
				Log.d("test", "onItemClick:" + position);
				if (bIpsMode) {
					// Flips the patch flag and redraws only this row's check icon rather than
					// notifying the adapter.
					ipsCheck[position] = !ipsCheck[position];
					final MyGridViewHolder holder = (MyGridViewHolder) parent.getTag();
			    	TextView ctrlCheck = (TextView) v.findViewById(R.id.item_check);
					if (ipsCheck[position]) {
						ctrlCheck.setCompoundDrawablesWithIntrinsicBounds(drawableCheck, null, null,
						null);
					} else {
						ctrlCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);						
					}
					ctrlCheck.invalidate();
				}
			}
		});
        stateGridView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recycles the cached IPS bitmaps outside the visible rows. For example, first=3,
				// visible=4 and total=10 recycle indices 0–2 and 7–9.
				if (bIpsMode) {
					recycleBitmapCaches (0, firstVisibleItem);
					recycleBitmapCaches (firstVisibleItem+visibleItemCount, totalItemCount);	
				}
			}
        });
        cbApplyIps = (CheckBox) findViewById (R.id.cbApplyIPS);
        radioGroup = (RadioGroup) findViewById (R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener (new OnCheckedChangeListener () {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Swapping adapters changes what the single grid shows. The apply-IPS box is
				// visible only in patch mode.
				if (checkedId == R.id.radioStates) {
					bIpsMode = false;
					stateGridView.setAdapter (stateViewAdapter);
					stateViewAdapter.notifyDataSetChanged();
					cbApplyIps.setVisibility(View.GONE);
				} else if (checkedId == R.id.radioIPS) {
					bIpsMode = true;
					stateGridView.setAdapter (ipsViewAdapter);
					ipsViewAdapter.notifyDataSetChanged();
					cbApplyIps.setVisibility(View.VISIBLE);
				}
				stateGridView.invalidate();
			}
        });
		// Starts in state mode; the explicit hide below covers the case where the check fires no
		// change event.
		radioGroup.check(R.id.radioStates);
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioStates) {
			cbApplyIps.setVisibility(View.GONE);
        }
	}
	
    class ImageAdapter extends BaseAdapter {
		/**
		 * Background drawable looked up by name; getIdentifier yields 0 when no such resource
		 * exists.
		 */
		int mGalleryItemBackground;
		int count = 0;
		
		public ImageAdapter(Context context) {
			mGalleryItemBackground = context.getResources().getIdentifier("gallery_background", "drawable", "com.zenverex.emu.afba");
		}
		public int getCount() {
			// Reports at least one item so the no_screenshot placeholder still appears when the
			// list is empty.
			return screenPaths.size() > 0 ? screenPaths.size() : 1;
		}

		public Object getItem(int index) {
			return index;
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int index, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call and decodes the full screenshot file each time.
			ImageView iv = new ImageView(GameDetail.this);
			if (hasScreenShot) {
				Options opt = new Options();
				opt.inSampleSize = 2;
				iv.setImageBitmap(BitmapFactory.decodeFile(screenPaths.get(index), null));
			}
			else {
				iv.setImageResource(R.drawable.no_screenshot);
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Keeps a 4:3 frame: a picHeight of 240 gives a 320×240 item.
			iv.setLayoutParams(new Gallery.LayoutParams(picHeight * 4 / 3, picHeight));
			iv.setBackgroundResource(mGalleryItemBackground);
			return iv;
		}
		public void setDynamicCount (int temp) {

		}
	}

	public void onCreateContextMenu(ContextMenu menu, 
			View v, ContextMenuInfo menuInfo) {
		// The delete item is offered only when real screenshots are shown, not for the
		// placeholder.
		if (hasScreenShot)
			menu.add(R.string.MenuDelImage);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		
		AdapterView.AdapterContextMenuInfo menuInfo 
			= (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();

		// Deletes the screenshot last selected in the gallery. On success it rescans the folder so
		// the list and hasScreenShot match the disk.
		if (hasScreenShot && imageSelected != -1)
		{
			String delImagePath = screenPaths.get(imageSelected);
			File f = new File(delImagePath);
			if (f.delete() == true ){
			    initScreenShotData();
			    galleryAdapter.notifyDataSetChanged();
			    gallery.invalidate();
		        Toast.makeText(GameDetail.this, R.string.delete_success_msg, 
					    Toast.LENGTH_SHORT).show();
			}
			else {
		        Toast.makeText(GameDetail.this, R.string.delete_fail_msg, 
					    Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AgentApp, whose onTerminate is called by the exit menu
        // item.
        AgentApp.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_detail);
        Intent intent = getIntent();
        if (intent != null) {
        	romPath = intent.getStringExtra("romPath");
        	romTitle = intent.getStringExtra("romTitle");
        }
        // Needs romPath from the intent, so it must come after the extras are read.
        FbaEmu.soInit (0, AppConfig.language, AppConfig.getLibDir(this), AppConfig.getNameNoExt(romPath), this);
        FbaEmu.ipsInit(AppConfig.language);
        // screenshots list
        initScreenShotData ();
	    // picHeight must be set before initViews builds the gallery adapter.
	    DisplayMetrics metrics = new DisplayMetrics ();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	if (getResources().getConfiguration().orientation == Configuration.
    			ORIENTATION_PORTRAIT) {
    		// Portrait uses a quarter of the screen height and landscape a half. For example, a
    		// 1280-pixel-tall portrait screen gives 320.
    		picHeight = metrics.heightPixels / 4;
    	} else {
    		picHeight = metrics.heightPixels / 2;
    	}
        initViews ();
    }
    
	public void loadurl(final WebView view, final String url){
		new Thread() {
			public void run() {
				view.loadUrl(url);
			}
			}.start();
	}

    /**
     * Collects SNAP_PATH files named <rom>_…png. For a ROM named "sf2", "sf2_01.png" matches but
     * "sf2.png" does not. The order follows File.listFiles, which is unspecified.
     */
    private void initScreenShotData () {
    	String fname = AppConfig.getNameNoExt(romPath), tname;
    	File dir = new File (AppConfig.SNAP_PATH);
    	int count = 0;
    	File[] files = null;
    	if (dir.exists()) {
    		files = dir.listFiles();
    	}
    	// Clears the list even when the folder is missing, so stale paths never remain after a
    	// rescan.
    	screenPaths.clear();
    	if (files != null) {
    		for (File file : files)	{
    			tname = file.getName();
    			if (tname.startsWith(fname + "_") && tname.endsWith(".png") ) {
    				screenPaths.add(file.getPath().toString());
    				count++;
    			}
    		}
    	}
    	if (count > 0)  {
    		hasScreenShot = true;
    	} else {
    		hasScreenShot = false;
    	}
    }

    void updateStateInfo () {
    	initStateData ();
    }
    
    /**
     * Rescans on every return, for example after FbaActivity has added screenshots or save states.
     */
    protected void onResume() {
    	super.onResume();
	    initScreenShotData ();
	    if (hasScreenShot ){
    	   gallery.setSelection((screenPaths.size() - 1) / 2);
        }
 	    galleryAdapter.notifyDataSetChanged();
        gallery.invalidate();
        updateStateInfo ();
		stateViewAdapter.notifyDataSetChanged();
		stateGridView.invalidate();
    }

	/**
	 * Hands any WebView download link to another app through an ACTION_VIEW intent.
	 */
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Recomputes picHeight with the same portrait/landscape rule as onCreate and redraws the
	 * gallery at the new size.
	 */
	public void onConfigurationChanged (Configuration config) {
		super.onConfigurationChanged(config);
	    DisplayMetrics metrics = new DisplayMetrics ();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	if (getResources().getConfiguration().orientation == Configuration.
    			ORIENTATION_PORTRAIT) {
    		picHeight = metrics.heightPixels / 4;
    	} else {
    		picHeight = metrics.heightPixels / 2;
    	}
    	galleryAdapter.notifyDataSetChanged();
    	gallery.invalidate();
	}

	/**
	 * Refills the existing list and array in place rather than replacing them, because
	 * stateViewAdapter was built on these same objects and would otherwise keep showing old data.
	 */
	void initStateData () {
	    String fname = AppConfig.getNameNoExt(romPath), snapPath;
	    if (statePathList == null )
	    	statePathList = new ArrayList <String> ();
	    else
	    	statePathList.clear();
	    if (stateTitles == null)
	    	stateTitles = new String[MAX_STATE_CNT];
	    String tstr = (String) getResources().getText(R.string.state_name);
	    SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
   	    // Always produces MAX_STATE_CNT entries so grid positions match slot numbers. Slot i lives
   	    // at STATE_PATH + <rom> + "." + i, and its title counts from 1. For example, slot 0 shows
   	    // as "<state_name>1:yy/MM/dd HH:mm:ss" when its file exists.
   	    for (int i = 0; i < MAX_STATE_CNT; i++) {
   	    	snapPath = AppConfig.STATE_PATH + fname + "." + i + ".png";
    		snapPath = AppConfig.STATE_PATH + fname + "." + i;
		   	File file = new File (snapPath);
    		if (file.exists()) {
    			statePathList.add (snapPath);
    			Date ldate = new Date (file.lastModified());
    			stateTitles [i] = tstr + (i + 1) + ":" + format.format(ldate);
    		}
    		else {
    			// A missing slot keeps its position with an empty path and a title without a
    			// timestamp.
    			statePathList.add ("");
    			stateTitles[i] = tstr + (i + 1);
    		}
   	    }		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		if (itemId == R.id.setting) {
			Intent intent = new Intent();
			intent.setClass(this, OptionAct.class);
			startActivity(intent);

		} else if (itemId == R.id.about) {
			Intent intent = new Intent();
			intent.setClass(this, HelpAct.class);
			startActivity(intent);

		} else if (itemId == R.id.exit) {
			// Exit delegates to AgentApp.onTerminate.
			AgentApp.getInstance().onTerminate();
		}
		return true;

	}

	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When physical keys are enabled, the key in keyMap[0][1] starts the game. It reacts on
        // key down and swallows the other actions of that key. This path does not touch the IPS
        // patch settings.
        if (AppConfig.enablePhysicalKey && event.getKeyCode() == AppConfig.keyMap[0][1]) {
    		if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
    		Intent i = new Intent();
    		i.setClass(GameDetail.this, FbaActivity.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("romPath", romPath); 
    		bundle.putInt("startMode", 0);
    		i.putExtras(bundle);
    		startActivityForResult(i, 0);
    		
    		return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Loads the ROM's patch list from FbaEmu and sizes the parallel arrays to match. Every patch
     * starts unchecked, and each title is "n:" plus the first line of the patch description.
     */
    void initIpsData () {
		ipsPaths = FbaEmu.getIpsPaths(AppConfig.getNameNoExt(romPath));
		int count  = ipsPaths.size();
		ipsCheck = new boolean[count];
		ipsTitle = new String[count];
		ipsCheckBox = new CheckBox[count];
		for (int i = 0; i < count; i++ ) {
			String strInfo = FbaEmu.getIpsPatchDesc(ipsPaths.get(i));
			String[] descs = strInfo.split("\\n");
			ipsTitle[i] = "" + (i+1) + ":" + descs[0];
		}
    }
    /**
     * Range is [fromPosition, toPosition) over ipsPaths indices. Each entry is removed from the
     * shared cache before recycling so no later lookup returns a recycled bitmap.
     */
    final void recycleBitmapCaches(int fromPosition, int toPosition) {
		Bitmap bmCache;
		for (int i = fromPosition; i < toPosition; i++) {
			bmCache = gridviewBitmapCaches.get(ipsPaths.get(i));
			if (bmCache != null) {
				gridviewBitmapCaches.remove(ipsPaths.get(i));
				bmCache.recycle();
			}
		}
    }

    /**
     * Recycles every cached bitmap belonging to this ROM's patches before the activity is torn
     * down.
     */
    protected void onDestroy() {
    	int maxCount = ipsPaths.size();
    	if (maxCount > 0) {
    		Bitmap bmCache;
    		for (int i = 0; i < maxCount; i++) {
    			bmCache = gridviewBitmapCaches.get(ipsPaths.get(i));
    			if ( bmCache != null) {
    				gridviewBitmapCaches.remove(ipsPaths.get(i));
    				bmCache.recycle();
    			}
    		}
    	}
    	super.onDestroy();
    }
}
