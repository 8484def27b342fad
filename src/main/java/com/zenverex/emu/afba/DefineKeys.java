/*
 * Lists four player labels; tapping one opens KeyMapAct with the tapped position as the
 * "playerIndex" extra, and the list is rebuilt once that activity returns.
 */
package com.zenverex.emu.afba;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DefineKeys extends ListActivity 
{
	/**
	 * Last tapped row, 0 to 3, in the order of playerLabels.
	 */
	protected int playerIndex = 0;
	public final static String[] playerLabels = new String[] { "Player 1", "Player 2", "Player 3", "Player 4"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//模糊窗口背后的内容
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		drawListAdapter();
	}
	
	private void drawListAdapter()
	{
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, playerLabels){  
		    @Override  
		    public View getView(int position, View convertView, ViewGroup parent) {  
		        // A fresh 25-size TextView is made for every row, so convertView is never reused
		        // and simple_list_item_1 is not what gets displayed.
		        TextView view =new TextView(DefineKeys.this);
		        view.setTextSize(25);
		        view.setText(getItem(position));  
		        return view;  
		    }  
		}); 
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		playerIndex = position;
		Intent defPlr = new Intent(this, KeyMapAct.class).putExtra("playerIndex", playerIndex);
		
		startActivityForResult(defPlr, 0);	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the adapter on any return, whatever the request or result code.
		drawListAdapter();	
	}
}
