/*
 * Builds the save-state slot dialogs for one ROM. The constructor takes the ROM file's base name,
 * and each dialog rescans eight slot files named STATE_PATH + name + "." + index, each with a
 * ".png" screenshot beside it. The scan fills listItem and hasState, which a SimpleAdapter then
 * shows. A tap forwards the slot path to the IEmuControl given through setHandler and resumes
 * emulation with emuSetPause(false), and cancelling the dialog also resumes it. The load dialog
 * acts only on slots whose file exists, while the save dialog accepts any slot.
 */
package com.zenverex.emu.afba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zenverex.emu.fba.IEmuControl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

public class StateManager {
	Context context;
	ArrayList<HashMap<String, Object>> listItem;
	IEmuControl iStateOp = null;
	String romName;
	/**
	 * Indexed by slot number 0 to 7; findStates writes it and the load handler reads it.
	 */
	boolean hasState[] = new boolean[8];

	public StateManager(Context context,String romPath) {
		this.context = context;
		romName = AppConfig.getNameNoExt(romPath);
		AppConfig.log("romName:"+romName);
	}

	public void setHandler(IEmuControl handler) {
		this.iStateOp = handler;
	}

	/**
	 * Returns null when the file cannot be opened or cannot be decoded; the stream is closed in
	 * the finally block either way.
	 */
	public Bitmap readPngFile(String path) {
		Bitmap bmp = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (fis != null) {
			try {
				bmp = BitmapFactory.decodeStream(new BufferedInputStream(fis));
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	/**
	 * Rebuilds listItem from scratch on each call, in slot order, so a list position equals the
	 * slot index used in the file name.
	 */
	private void findStates() {
		listItem = new ArrayList<HashMap<String, Object>>();
		String state_name = (String) context.getResources().getText(
				R.string.state_name);
		String state_noname = (String) context.getResources().getText(
				R.string.state_null_name);
		String SNP = AppConfig.STATE_PATH + romName + ".";

		// Slot i is labelled with i + 1, so the file ending ".0" shows as the first state.
		for (int i = 0; i < 8; i++) {
			String SPath = SNP + i;
			String pngSPath = SNP + i + ".png";

			HashMap<String, Object> map = new HashMap<String, Object>();
			File f = new File(SPath);
			if (f.exists()) {
				Date date = new Date(f.lastModified());
				Bitmap img = readPngFile(pngSPath);
				if (img != null)
					img = Bitmap.createScaledBitmap(img, 160, 90, false);
				map.put("StateName", state_name + (i + 1));
				map.put("StatePath", SPath);
				map.put("StateImage", img);
				map.put("StateInfo", date.toGMTString());
				hasState[i] = true;
			} else {
				map.put("StateName", state_noname);
				map.put("StatePath", SPath);
				// An empty slot gets a drawable resource id instead of a Bitmap; MyViewBinder
				// returns false for it, so SimpleAdapter binds the id with its own default
				// handling.
				map.put("StateImage", R.drawable.blank_state);
				map.put("StateInfo", "");
				hasState[i] = false;
			}
			listItem.add(map);
			Log.v("FBA","statepath:"+SPath);
		}

	}

	// 自定义一个ViewBinder

	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		/**
		 * Binds Bitmap data into an ImageView itself; returning false for any other data leaves
		 * binding to SimpleAdapter's default.
		 */
		@Override
		public boolean setViewValue(View view, Object data,

		String textRepresentation) {

			boolean bool = false;

			if (view instanceof ImageView & data instanceof Bitmap) {

				ImageView imageView = (ImageView) view;

				Bitmap bmp = (Bitmap) data;

				imageView.setImageBitmap(bmp);

				bool = true;

			}

			return bool;

		}

	}

	public void showLoadStateDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.state_title1);
		// The scan runs before the adapter is built, so the rows and hasState match the files as
		// they are now.
		findStates();
		SimpleAdapter adapter = new SimpleAdapter(context, listItem,
				R.layout.state_row, new String[] { "StateImage", "StateName",
						"StateInfo", "StatePath" }, new int[] {
						R.id.StateImage, R.id.StateName, R.id.StateInfo,
						R.id.StatePath });
		adapter.setViewBinder(new MyViewBinder());

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item is the list position, which equals the slot index, so it indexes hasState
				// and listItem directly.
				if (iStateOp != null && hasState[item]==true) {
					HashMap<String, Object> items = listItem.get(item);
					iStateOp.GameLoadState((String) items.get("StatePath"));

				} else {
					AppConfig.log("state_" + item + " not exists!");
				}
				iStateOp.emuSetPause(false);
			}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				iStateOp.emuSetPause(false);		
			}		
		});
		alert.show();
	}

	public void showSaveStateDlg() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.state_title2);
		findStates();
		SimpleAdapter adapter = new SimpleAdapter(context, listItem,
				R.layout.state_row, new String[] { "StateImage", "StateName",
						"StateInfo", "StatePath" }, new int[] {
						R.id.StateImage, R.id.StateName, R.id.StateInfo,
						R.id.StatePath });
		adapter.setViewBinder(new MyViewBinder());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Saving is allowed for every slot, so an empty slot is filled and an existing one
				// is overwritten.
				HashMap<String, Object> items = listItem.get(item);

				if (iStateOp != null) {
					iStateOp.GameSaveState((String) items.get("StatePath"));
					iStateOp.emuSetPause(false);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				iStateOp.emuSetPause(false);		
			}		
		});
		alert.show();
	}
}
