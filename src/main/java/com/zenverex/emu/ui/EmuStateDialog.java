/*
 * Shows a list dialog of up to five state slots for the current emulator type and ROM, for saving
 * when mode is true and for loading when it is false. findStates asks EmuStates for each slot and
 * builds one row map per slot it returns, holding the slot's name, path, file time and a scaled
 * thumbnail. It also records in hasState which of those slot files exist. showStateDlg binds the
 * rows through a SimpleAdapter, whose MyViewBinder places Bitmap values into ImageViews. A click
 * reports mode, position and state path to the listener, and a cancel reports onCancelState.
 */
package com.zenverex.emu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zenverex.device2.StateSlot;
import com.zenverex.emu.emuutils.R;
import com.zenverex.emu.utils.EmuStates;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EmuStateDialog{
	private Context mContext;
	private AlertDialog mydlg;
	String emuType;
	String romPath;
	onStateDialogListener stateListener;
	/**
	 * Bounds both the slot loop in findStates and the hasState array, so slot indices run from 0
	 * to 4.
	 */
	final int MAX_STATE_NUMS = 5;
	boolean[] hasState = new boolean[MAX_STATE_NUMS];
	/**
	 * Every thumbnail is scaled to exactly 240x135 whatever the cover's size, so the source aspect
	 * ratio is not kept.
	 */
	final int thumbnailWidth = 240;
	final int thumbnailHeight = 135;
	
    /**
     * Rebuilt on each findStates call; its keys StateImage, StateName, StateInfo and StatePath
     * must match the from array given to the SimpleAdapter.
     */
    ArrayList<HashMap<String, Object>> listItem;//存放文字、图片信息
    
    public EmuStateDialog(Context context, String emu, String rom, onStateDialogListener listener){
    	mContext = context;
    	emuType = emu;
    	romPath = rom;
    	stateListener = listener;
    }

    public interface onStateDialogListener{	
	    public void onSelectState(boolean mode, int state, String ext);
	    public void onCancelState();
    }
    
    public class MyViewBinder implements SimpleAdapter.ViewBinder{
        /**
         * Returning false lets SimpleAdapter apply its default binding, so text values still reach
         * TextViews; only a Bitmap going into an ImageView is handled here.
         */
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            boolean bSet = false;
            if (view instanceof ImageView & data instanceof Bitmap) {//如果view是ImageView并且data是Bitmap类型
            	ImageView iv = (ImageView) view;
            	//从Object对象（data）转换为Bitmap
                iv.setImageBitmap((Bitmap)data);
                bSet = true;
            }
            return bSet;
        }
    }
    
    /**
     * Returns null when the file cannot be opened; otherwise it returns whatever BitmapFactory
     * decodes, which is null for data it cannot read.
     */
    private Bitmap readPngFile(String filePath)
    {
	    Bitmap bmp = null;
	    InputStream is = null;
	    BufferedInputStream bis = null;
	    
	    try {
	    	is = new FileInputStream(filePath);
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    }
	    
	    if(is != null) {
	        bis = new BufferedInputStream(is);
	    }else {
	    	return null;
	    }
	    
	    bmp = BitmapFactory.decodeStream(bis);
	    try {
	    	bis.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return bmp;
    }
    
    //find saved states
    private int findStates() {
    	// Slots for which getSlotState returns null add no row, so the returned count is the
    	// number of rows, from 0 to MAX_STATE_NUMS.
    	listItem = new ArrayList<HashMap<String, Object>>();//存放显示条目
    	
    	String name =  (String) mContext.getText(R.string.state_name);
    	String stateName = "";
    	String stateTime = "";
    	String path = "";
    	String cover = "";
    	String nullName = (String) mContext.getText(R.string.state_null_name);
    	
    	for(int i = 0; i < MAX_STATE_NUMS; i++){
    		StateSlot slot = EmuStates.getSlotState(mContext, emuType, romPath, i);
    		if(slot != null){
    			path = slot.statePath;
    			cover = slot.pngPath;
    		}else {
    			continue;
    		}
    		
    		HashMap<String, Object> map = new HashMap<String, Object>();//map存放图标和文本
    		
    		File stateFile = new File(path);
    		
    		if(stateFile.exists()){
        		// Slot names are 1-based: index 2 shows the state_name text followed by 3.
        		stateName = name + (i + 1);
        		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        		
        		// The time shown is the state file's last-modified time, formatted as
        		// year-month-day and 24-hour time.
        		stateTime = df.format(new Date(stateFile.lastModified()));
        		
        		Bitmap bmp = null;
        		// A missing or undecodable cover leaves StateImage out of the map, so that row's
        		// ImageView gets no bitmap.
        		bmp = readPngFile(cover);
    			if(bmp != null) {
    				bmp = Bitmap.createScaledBitmap(bmp, thumbnailWidth, thumbnailHeight, false);
    				map.put("StateImage", bmp);//put方法用key名存放对象
    			}
    			
        		map.put("StateName", stateName);
        		map.put("StatePath", path);
        		map.put("StateInfo", stateTime);
        		hasState[i] = true;
    		}else {
    			// The slot is known to EmuStates but has no file yet; the row still shows with the
    			// placeholder name and empty info, so it can be picked, for example as a save
    			// target.
    			stateName = nullName;
        		map.put("StateName", stateName);
        		map.put("StatePath", path);
        		map.put("StateInfo", "");
        		hasState[i] = false;
    		}
    		
    		listItem.add(map);//将map存到显示列表中
    	}
    	
    	return listItem.size();
    }
    
    public void showStateDlg(boolean mode) {
    	showStateDlg(mode, emuType, romPath);
    }
    
    /**
     * Overwrites the stored emuType and romPath, so a later showStateDlg(mode) reuses these
     * values.
     */
    public void showStateDlg(final boolean mode, String emu, String rom) {
    	emuType = emu;
    	romPath = rom;
    	
    	// When no slot rows exist, no dialog appears and neither listener method is called.
    	if(findStates() == 0) return;//no state slot

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if(mode == true) builder.setTitle(R.string.state_save);//state save
		else builder.setTitle(R.string.state_load);
		
		SimpleAdapter adapter = new SimpleAdapter(mContext, listItem, R.layout.emu_state_row,
				//与条目对象中的"StateName" StateInfo StatePath StateImage对应
				new String[] {"StateImage", "StateName", "StateInfo", "StatePath"},  
				//定义了参考了条目布局中id
		        new int[] {R.id.StateImage, R.id.StateName, R.id.StateInfo, R.id.StatePath});
		
		adapter.setViewBinder(new MyViewBinder());
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	    		// which is the clicked row's position and is passed to getSlotState as the slot
	    		// index.
	    		StateSlot state = EmuStates.getSlotState(null, emuType, romPath, which);
	    		if(state != null){
    				Intent intent = new Intent();
    				if(mode == true){
    					// Command 9 means save and 8 means load, the same codes GamePopupMenu maps
    					// to its save and load items.
    					intent.putExtra("EmuCmd", 9);			
    				}else {
    					intent.putExtra("EmuCmd", 8);
    				}
    				// Every type, saving or loading, carries the slot's state file path.
    				if(emuType.equals("PSP")){
  					
    				if(mode == true){
    					intent.putExtra("EmuData", state.statePath);	
    				}else {
    					intent.putExtra("EmuData", state.statePath);
    				}
	          	    					
    				}else if(emuType.equals("FC") || emuType.equals("SFC") || emuType.equals("GBC") ||
    						emuType.equals("GBA") || emuType.equals("MD") || emuType.equals("NGP") ||
    						emuType.equals("PS")){
    					intent.putExtra("EmuData", state.statePath);
    				}else{
    					intent.putExtra("EmuData", state.statePath);
    				}
          	    					
    				// The listener receives the slot's state path as ext.
    				if(stateListener != null) stateListener.onSelectState(mode, which, state.statePath);		          	    					
    				return;
	    		}
			}
		});
		
		  mydlg = builder.create();
		  // Back or a touch outside cancels the dialog and fires onCancelState; picking a row
		  // closes it without a cancel, so only onSelectState is reported then.
		  mydlg.setCancelable(true);
		  mydlg.setCanceledOnTouchOutside(true);
		  mydlg.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface arg0) {
					if(stateListener != null) stateListener.onCancelState();
				}
			
		    });

		  mydlg.show();
    }

	/**
	 * Does nothing before a dialog has been shown.
	 */
	public void dismiss() {
		if(mydlg != null) mydlg.dismiss();
	}

}
