/*
 * Shows plain-text menus for saving and loading a ROM's state slots and passes the chosen slot
 * file path to an ILoadSaveState handler. checkStates adds to each menu label either a marker or
 * the slot file's modification time. The labels come from resource arrays, and their order gives
 * the slot numbers.
 */
package com.zenverex.emu.afba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.sql.Date;

public class StateOperation {
	Context context;
	String romName;
	ILoadSaveState iStateOp = null;

	public StateOperation(Context context,String romPath) {
		this.context = context;
		romName = AppConfig.getNameNoExt(romPath);
	}
	public void setHandler(ILoadSaveState handler) {
		this.iStateOp = handler;
	}
	/**
	 * Label i is checked against the file ending "." + i; the array is changed in place and the
	 * same array is returned.
	 */
	String[] checkStates(String[] sDatas) {
		// 为每个档位追加状态文件的修改时间或空标记
    	for (int i = 0; i < sDatas.length; i++) {	
    		File f = new File(AppConfig.STATE_PATH + romName + "." + i);
    		if(!f.exists()) {
    			sDatas[i]+=" (\ufffd\ufffd)";
    		}
    		else {
    			Date date = new Date(f.lastModified());
    			sDatas[i]+=": "+date.toLocaleString();
    		}
    	}
		return sDatas;
	}
	public void showStateSaveDlg() {
		// Without a ROM name the save dialog is not shown at all.
		if(romName != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String[] DATAS = context.getResources().getStringArray(R.array.StateSaveOp);
			builder.setTitle(R.string.RomOptTitile);
	    	builder.setItems(checkStates(DATAS),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppConfig.log("you select:"+which);
					// Only positions 0 to 3 trigger a save; for example, which = 2 saves to
					// STATE_PATH + romName + ".2", and any other position is only logged.
					if(iStateOp != null &&  which >= 0 && which <= 3) {
						iStateOp.GameSaveState(AppConfig.STATE_PATH + romName + "." + which );	
					}			
				}
			});

			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}
	public void showStateLoadDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String[] DATAS = context.getResources().getStringArray(R.array.StateLoadOp);
		builder.setTitle(R.string.RomOptTitile);
    	builder.setItems(checkStates(DATAS),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppConfig.log("you select:"+which);
				// The same 0 to 3 limit applies to loading, and a slot is loaded whether or not
				// its file exists.
				if(iStateOp != null && which >= 0 && which <= 3) {
					iStateOp.GameLoadState(AppConfig.STATE_PATH + romName + "." + which);
				}			
			}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
}
