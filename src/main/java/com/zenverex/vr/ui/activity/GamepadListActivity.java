/*
 * Shows the gamepads listed in a stored BaseInfo as a grid, and opens a code screen for the one
 * the user clicks. initUI reads the BaseInfo JSON from shared preferences once and caches it in
 * baseInfo. It then either fills the grid or shows a no-data layout, and tapping that layout calls
 * initUI again to retry. Key events go first to HandleSetUtil.setHandle_A_B and reach the normal
 * dispatch only when it declines them.
 */
package com.zenverex.vr.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.d.metadata.DebugLog;
import com.zenverex.d.metadata.DownloadPathPreferences;
import com.zenverex.vr.R;
import com.zenverex.vr.entity.BaseInfo;
import com.zenverex.vr.entity.GamePadInfo;
import com.zenverex.vr.ui.adapter.GamePadAdapter;
import com.zenverex.vr.util.HandleSetUtil;
import com.zenverex.vr.util.JsonUtil;
import com.zenverex.vr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GamepadListActivity extends Activity {

	/**
	 * Set after the first successful parse in initUI and reused by later retries and by item
	 * clicks; stays null while no usable config is stored.
	 */
	BaseInfo baseInfo;
	private GridView grid;
	private LinearLayout noneDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Screen size and density are only logged; none of these values affect the layout.
		DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenWidth = dm.widthPixels ;
		 int screenHeight =  dm.heightPixels ;
		 float density = dm.density ;   
		 int densityDPI = dm.densityDpi ;
		 DebugLog.log("xt debug", "width = "+screenWidth);
		 DebugLog.log("xt debug", "height = "+screenHeight);
		 DebugLog.log("xt debug", "density = "+density);
		 DebugLog.log("xt debug", "densityDpi = "+densityDPI);
		 
		setContentView(R.layout.gamepadlist_activity);
		grid = (GridView)findViewById(R.id.gamepadgridview);
		// The no-data layout doubles as a retry button through the click listener set below.
		noneDataLayout = (LinearLayout)findViewById(R.id.nonetwork_layout);
		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLog.log("xt debug", "onItemSelected pos = "+position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				DebugLog.log("xt debug", "onNothingSelected");
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DebugLog.log("xt debug", "onItemClick pos = "+position);
				// position indexes the gamepad list handed to the adapter in initUI, so baseInfo
				// is non-null whenever a click arrives; an empty code string shows a message
				// instead of opening the next screen.
				if(baseInfo.getGamePadInfo().get(position).getDimensionalcode().isEmpty()){
					DownloadPathPreferences.showMessage(GamepadListActivity.this,R.string.buy_info_empty);
				}else{
					Intent intent = new Intent(GamepadListActivity.this,DimensionalcodeActivity.class);
					intent.putExtra("Dimensionalcode", baseInfo.getGamePadInfo().get(position).getDimensionalcode());
					startActivity(intent);
				}
			}
		});
		
		noneDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initUI();
			}
		});
		initUI();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
    @SuppressWarnings("deprecation")
	final void initUI(){
    	
    	// Preferences are read only while nothing is cached, so a retry tap after a successful
    	// load neither re-reads nor re-parses.
    	if(baseInfo == null){
            SharedPreferences sharepreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            String config = sharepreferences.getString("baseinfo", "");
            // An empty or missing "baseinfo" entry leaves baseInfo null, which selects the no-data
            // branch below.
            if(!StringUtil.isNullOrEmpty(config)){
    			baseInfo = JsonUtil.jsonToObj(config, BaseInfo.class);
    		}
		}
    	
    	if(      baseInfo == null
    		  ){
    		grid.setVisibility(View.GONE);
    		noneDataLayout.setVisibility(View.VISIBLE);
    	}else{
    		// When BaseInfo parsed but holds no gamepad list, neither view's visibility is
    		// changed, so the layout's defaults stay in effect.
    		if(baseInfo.getGamePadInfo() != null
    		  ){
    			grid.setVisibility(View.VISIBLE);
        		noneDataLayout.setVisibility(View.GONE);
        		List<GamePadInfo> gamepadlist = new ArrayList<GamePadInfo>();
        		GamePadAdapter garidAdapter = new GamePadAdapter(GamepadListActivity.this,baseInfo.getGamePadInfo());
        		grid.setAdapter(garidAdapter);
        	}
    	}
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
    	// A true result means the helper handled the key and the event goes no further.
    	if(HandleSetUtil.setHandle_A_B(keyCode,event,this)){
    		return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
}
