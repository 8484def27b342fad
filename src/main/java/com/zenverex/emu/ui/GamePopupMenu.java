/*
 * Provides a popup window of in-game actions whose layout is chosen by emulator type. A click on
 * an item is turned into a numeric command through cmdMap and passed to the listener's
 * onMenuSelected. The sound, orientation, display and speed toggles keep the menu open and redraw
 * its icons and labels from listener queries, while other items close it. Showing the menu hides
 * the optional floating button and pauses the game through updateMenuState. Dismissing it shows
 * the button again and unpauses, except on ARCADE after the virtual pad command. The floating
 * button is added only when the "is_show_emu_menu" preference is true, which is the default.
 */
package com.zenverex.emu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.emu.emuutils.R;

public class GamePopupMenu extends PopupWindow{
	private View menuView;
	private View restart;
	private View saveState;
	private View loadState;
	private View sound;
	private View orientation;
	private View stretch;
	private View screenshot;
	private View extrakey;
	private View advance;
	private View close;
	private View netplay;
	private View cheat;
	private View virtualpad;
	private View changedisc;
	private View speedup;
	
	private ImageView imvOrient;
	private ImageView imvSound;
	private ImageView imvSpeedup;
	private ImageView imvScreenshot;
	private ImageView imvFullscreen;

	private TextView txtvOrient;
	private TextView txtvSpeedup;
	private TextView txtvStretch;
	
	/**
	 * Set from the current configuration each time the menu opens, then flipped locally by the
	 * orientation command (15) without re-reading the configuration.
	 */
	boolean isLandscape;
	private boolean showFloatBtn;

	private Activity mContext;
	private View parentView;
	
	/**
	 * The floating button; stays null when the preference turns it off.
	 */
	View virtualMenu;
	
	PopupMenuListener menuListener;
	
	String emuType;
	
	public interface PopupMenuListener {
		public void onMenuSelected(int cmd);
		public void pauseGame(boolean bPause);
		public boolean isSpeedUp();
		public boolean isSoundOn();
		public boolean isFullScreen();
	}
	
	public GamePopupMenu(Activity context, View parent, final String emu, PopupMenuListener listener){
		super(context);
		mContext = context;
		parentView = parent;
		menuListener = listener;
		emuType = emu;
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences mySettings = mContext.getSharedPreferences("emu_menu_setting", 0);
		showFloatBtn = mySettings.getBoolean("is_show_emu_menu", true);
		
		// The layout must be inflated and its items wired before it is set as the content view.
		setupMenuView(emuType);
	    setContentView(menuView);
	    
	    initCmdMap();
	    
	    setFocusable(true);
	    setAnimationStyle(android.R.style.Animation_Dialog);
	    setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.game_popwnd_bg));
	    setWidth(LayoutParams.WRAP_CONTENT);
	    setHeight(LayoutParams.WRAP_CONTENT);
	    this.setOutsideTouchable(true);
	    
	    // cmdSelected still holds the last clicked command here, because showMenu resets it to 0
	    // only on the next show. On ARCADE, closing after the virtual pad (20) leaves the game
	    // paused; closing with no click gives 0 and unpauses.
	    this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if(virtualMenu != null) virtualMenu.setVisibility(View.VISIBLE);
				if(menuListener != null) {
					if("ARCADE".equals(emu)) {
						if(cmdSelected == 20) {//virt pad
							menuListener.pauseGame(true);
						}else {
							menuListener.pauseGame(false);
						}
					}else {
						menuListener.pauseGame(false);
					}
				}
			  }
			});
	    
		// The floating button is added only once, here in the constructor.
		if(showFloatBtn == true){
			addFloatMenu(parentView);
		}
	}
	
	/**
	 * Keys are item view ids from the inflated layouts, and values are the commands sent to the
	 * listener.
	 */
	final SparseIntArray cmdMap = new SparseIntArray();
	
	private void initCmdMap(){
	    // Save (9) and load (8) match the EmuCmd values used by EmuStateDialog.
	    cmdMap.put(R.id.ll_restart, 2);
	    cmdMap.put(R.id.ll_save_game, 9);
	    cmdMap.put(R.id.ll_load_game, 8);
		cmdMap.put(R.id.ll_set_sound_state, 14);
		cmdMap.put(R.id.ll_set_orientation, 15);
		cmdMap.put(R.id.ll_set_display, 5);
		cmdMap.put(R.id.ll_screenshot, 21);
		cmdMap.put(R.id.ll_netplay, 24);
		cmdMap.put(R.id.ll_virtualpad, 20);
		cmdMap.put(R.id.ll_cheat, 17);
		cmdMap.put(R.id.ll_advance, 11);
		cmdMap.put(R.id.ll_close_game, 3);
	    cmdMap.put(R.id.ll_change_disc, 16);
	    cmdMap.put(R.id.ll_speedup, 18);
	}
	
	/**
	 * 0 means no item has been chosen since the menu was last shown.
	 */
	int cmdSelected = 0;
	
	//Click Listener for show menu
	private OnClickListener itemsOnClick = new OnClickListener(){
		public void onClick(View v){
			int id = v.getId();
			// An id missing from the map yields 0, which is still passed to the listener.
			cmdSelected = cmdMap.get(id, 0);
			if(menuListener != null) {
				menuListener.onMenuSelected(cmdSelected);
				
				//update menu view icons
				if(cmdSelected == 15 ||
					cmdSelected == 18 ||
					cmdSelected == 5 ||
					cmdSelected == 14){
					
					if(cmdSelected == 15){
						// Flipped here rather than read from the configuration, so the icon right
						// away shows the next orientation to switch to.
						isLandscape = !isLandscape;
					}
					
					if("ARCADE".equals(emuType) && cmdSelected == 5) {
						showMenu(false);
					}else {
						updateMenuState();
					}
					
				}else {
					showMenu(false);
				}
			}else {
				// Without a listener, any click just closes the menu.
				showMenu(false);
			}
	   }
	};

	/**
	 * The method shares its name with the field; this one reads the live configuration, while the
	 * field holds the menu's own copy.
	 */
	private boolean isLandscape(){
 	  return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public void showMenu(boolean show) {
		if (show) {
			showMenu();
		}else {
			dismiss();
		}
	}
	
	/**
	 * Each icon and label shows the action a tap would take next: while sped up, the speed item
	 * offers normal speed. The listener parts also call pauseGame(true) on every refresh,
	 * including after toggles. The orientation and screenshot parts run even without a listener.
	 */
	final void updateMenuState(){
		if(menuListener != null) {
			menuListener.pauseGame(true);
			
			if(imvSound != null){
				if(menuListener.isSoundOn()){
				    imvSound.setImageResource(R.drawable.slt_game_soundon);
				}else {
				    imvSound.setImageResource(R.drawable.slt_game_soundoff);
				}
			}

			if(imvSpeedup != null){
				if(menuListener.isSpeedUp()){
					imvSpeedup.setImageResource(R.drawable.slt_game_speednormal);
				}else {
					imvSpeedup.setImageResource(R.drawable.slt_game_speedup);
				}
			}
			
			if(imvFullscreen != null){
				if(menuListener.isFullScreen()){
					imvFullscreen.setImageResource(R.drawable.game_fullscreen);
				}else {
					imvFullscreen.setImageResource(R.drawable.game_normalscreen);
				}
			}
			
			if(txtvSpeedup != null) {
				if(menuListener.isSpeedUp()) {
					txtvSpeedup.setText(mContext.getText(R.string.gameNormalSpeed));
				}else {
					txtvSpeedup.setText(mContext.getText(R.string.gamespeedup));
				}
			}
			
			if(txtvStretch != null) {
				if(menuListener.isFullScreen()) {
					txtvStretch.setText(mContext.getText(R.string.gameFullscreen));
				}else {
					txtvStretch.setText(mContext.getText(R.string.gameStretchNormal));
				}
			}
		}
		
		// In landscape the item offers portrait, and in portrait it offers landscape.
		if(imvOrient != null){
			if(isLandscape){
				imvOrient.setImageResource(R.drawable.slt_game_portrait);
				txtvOrient.setText(R.string.gamePortrait);
			}else {
				setWidth(LayoutParams.WRAP_CONTENT);
				imvOrient.setImageResource(R.drawable.slt_game_landscape);
				txtvOrient.setText(R.string.gameLandscape);
			}
		}
		
		if(imvScreenshot != null){
			if(isLandscape){
				imvScreenshot.setImageResource(R.drawable.slt_game_screenshot);
			}else {
				imvScreenshot.setImageResource(R.drawable.slt_game_screenshot_port);
			}
		}
	}
	
	/**
	 * cmdSelected is reset and the floating button hidden even when the menu is already showing.
	 */
	public void showMenu(){
		if(virtualMenu != null){
			virtualMenu.setVisibility(View.GONE);
		}
		
		cmdSelected = 0;

		// If the menu is already open, it is neither refreshed nor moved.
		if(!isShowing()){
			// 当前View是否横屏
			isLandscape = isLandscape();
			
			updateMenuState();
				
        	// 位置
        	int xOff = 0;
        	// The menu is anchored at the bottom center of the parent view's window.
        	this.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOff, 0);
		}
	}
	
	void setupMenuView(String emu){
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // emu must be one of the eight types listed; any other leaves menuView null, and the
	    // findViewById call below then throws NullPointerException.
	    if(emu.equals("PS")) {
	    	menuView = inflater.inflate(R.layout.psx_popwind, null);
	    }else if(emu.equals("ARCADE")) {
	    	menuView = inflater.inflate(R.layout.fba_popwind, null);
	    }else if(emu.equals("MAME")) {
	    	menuView = inflater.inflate(R.layout.mame_popwind, null);
	    }else if(emu.equals("MAMEPlus")) {
	    	menuView = inflater.inflate(R.layout.mameadv_popwind, null);
	    }else if(emu.equals("WSC")) {
	    	menuView = inflater.inflate(R.layout.wsc_popwind, null);
	    }else if(emu.equals("DC")) {
	    	menuView = inflater.inflate(R.layout.dc_popwind, null);
	    }else if(emu.equals("FC")) {
	    	menuView = inflater.inflate(R.layout.fc_popwind, null);
	    }else if(emu.equals("N64")) {
	    	menuView = inflater.inflate(R.layout.n64_popwind, null);
	    }
	    View layout = menuView.findViewById(R.id.layout_popwind);
	    // Items absent from the chosen layout come back null and are skipped by
	    // setListenerIfExists, so each layout exposes only its own subset.
	    restart = (View) menuView.findViewById(R.id.ll_restart);
	    saveState = (View) menuView.findViewById(R.id.ll_save_game);
	    loadState = (View) menuView.findViewById(R.id.ll_load_game);
	    sound = (View) menuView.findViewById(R.id.ll_set_sound_state);
	    orientation = (View) menuView.findViewById(R.id.ll_set_orientation);
	    stretch = (View) menuView.findViewById(R.id.ll_set_display);
	    
	    if(emu.equals("MAMEPlus")){
	    	// MAMEPlus forces the save and load items visible whatever visibility its layout gives
	    	// them.
	    	saveState.setVisibility(View.VISIBLE);
	    	loadState.setVisibility(View.VISIBLE);
	    }
	    
	    screenshot = (View) menuView.findViewById(R.id.ll_screenshot);
	    virtualpad = (View) menuView.findViewById(R.id.ll_virtualpad);
	    cheat = (View) menuView.findViewById(R.id.ll_cheat);
	    advance = (View)menuView.findViewById(R.id.ll_advance);
	    close = (View) menuView.findViewById(R.id.ll_close_game);
	    changedisc = (View) menuView.findViewById(R.id.ll_change_disc);
	    speedup = (View) menuView.findViewById(R.id.ll_speedup);
	    netplay = (View)menuView.findViewById(R.id.ll_netplay);
	    
	    imvOrient = (ImageView)menuView.findViewById(R.id.iv_set_orient);
	    imvSound = (ImageView)menuView.findViewById(R.id.iv_set_sound_state);
	    imvSpeedup = (ImageView)menuView.findViewById(R.id.iv_speedup);
	    imvScreenshot = (ImageView)menuView.findViewById(R.id.iv_screenshot);
	    imvFullscreen = (ImageView)menuView.findViewById(R.id.iv_set_display);
	    
	    txtvOrient = (TextView)menuView.findViewById(R.id.tv_set_orient);
	    txtvSpeedup = (TextView)menuView.findViewById(R.id.tv_speedup);
	    txtvStretch = (TextView)menuView.findViewById(R.id.tv_stretch);
	    
	    setListenerIfExists(restart);
	    setListenerIfExists(saveState);
	    setListenerIfExists(loadState);
	    setListenerIfExists(sound);
	    setListenerIfExists(orientation);
	    setListenerIfExists(stretch);
	    setListenerIfExists(screenshot);
	    setListenerIfExists(extrakey);
	    setListenerIfExists(virtualpad);
	    setListenerIfExists(cheat);
	    setListenerIfExists(advance);
	    setListenerIfExists(close);
	    setListenerIfExists(changedisc);
	    setListenerIfExists(speedup);
	    setListenerIfExists(netplay);
	}
	
	//Click Listener for show menu
	private void setListenerIfExists(View view){
	    // Null means the current layout lacks this item; it is then left unwired.
	    if(view != null){
	      view.setBackgroundResource(R.drawable.slt_layout_focus);
	      view.setOnClickListener(itemsOnClick);
	      view.setFocusable(true);
	      view.setClickable(true);
	    }
    }

	/**
	 * The button is laid over the activity's existing content at the bottom center; tapping it
	 * opens the menu.
	 */
	private void addFloatMenu(View ref_view){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		virtualMenu = inflater.inflate(R.layout.emu_float_menu, null); 
		FrameLayout.LayoutParams lytPm = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lytPm.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		mContext.addContentView(virtualMenu, lytPm);
		
		virtualMenu.setOnClickListener(new OnClickListener(){
			public void onClick(final View v){
				showMenu();
			}
		});
}
	
	public void showFloatButton(boolean show){
		// Has no effect when the floating button was never created.
		if(virtualMenu != null) {
			if(show){
				virtualMenu.setVisibility(View.VISIBLE);
			}else {
				virtualMenu.setVisibility(View.GONE);
			}
		}
	}
}
