/*
 * Builds one toggle button per cheat that FbaEmu reports, lets the user pick an option for each
 * through one shared spinner, and sends the checked cheats with their options to FbaEmu when Apply
 * is pressed. checkStatus, checkOption and btnChecks share one index, the cheat number, and
 * curCheatIndex ties the spinner to the button tapped last. onCreate loads the check icons before
 * generateView makes the buttons that use them. Default only resets this screen, and a press
 * outside the window closes it without applying.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenverex.emu.fba.FbaEmu;

public class GameCheat extends Activity implements View.OnClickListener
{
	//声明需要用到的对象
	Button btnChecks[];
	/**
	 * Chosen option index per cheat, written by the spinner listener and read by applyCheats.
	 */
	int checkOption[];
	boolean checkStatus[];
	int cheatNumb;
	/**
	 * Cheat the spinner currently edits; set by a button tap and reset to 0 by clearCheats.
	 */
	int curCheatIndex;
	Button btnDefault;
	Button btnApply;
	Spinner spinOptions;
	int curOption;
	BitmapDrawable drawCheckedOn;
	BitmapDrawable drawCheckedOff;
	BitmapDrawable drawCheckedOnLight;
	String[] options;
	
	@Override
	public void onClick(View v) 
	{
		// The tapped view is found by identity in btnChecks; if none matches, cheat 0 is toggled.
		curCheatIndex = 0;
		for(int i = 0; i < cheatNumb; i++)
		{
			if( btnChecks[i] == v )
			{
				curCheatIndex = i;
				break;
			}
		}
		
		checkStatus[curCheatIndex] = !checkStatus[curCheatIndex];
		if( checkStatus[curCheatIndex] )
		{
			// The tapped cheat gets the highlighted on icon, while the loop below repaints every
			// other cheat with the plain on or off icon, so only one button looks selected.
			btnChecks[curCheatIndex].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOnLight, null, null, null);
		}else
		{
			btnChecks[curCheatIndex].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
		}
		for(int i = 0; i < cheatNumb; i++)
		{
			if( btnChecks[i] != btnChecks[curCheatIndex] )
			{
				if( checkStatus[i] )
					btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOn, null, null, null);
				else
					btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
			}
		}
		
		//构造选项数组
		int optCount = FbaEmu.getCheatOptionCount(curCheatIndex);
		// Option names are rebuilt from FbaEmu for the tapped cheat on each tap, and the spinner
		// listener indexes this array by position.
		options = new String[optCount];
		for( int i = 0; i < optCount; i++ )
			options[i] = FbaEmu.getCheatOptionName(curCheatIndex, i);
		
		//绑定到Spinner对象
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
		spinOptions.setAdapter(adapter);
		//设置下拉菜单的樣式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// With no options nothing is selected. A checked cheat preselects option 1 when it has
		// one, else option 0, and an unchecked one option 0.
		if( optCount > 0 )
		{
			if( checkStatus[curCheatIndex] )
				spinOptions.setSelection(optCount > 1 ? 1 : 0);
			else
				spinOptions.setSelection(0);
		}
	}
	
	void clearCheats()
	{
		curCheatIndex = 0;
		curOption = 0;
		for(int i = 0; i < cheatNumb; i++)
		{
			checkOption[i] = 0;
			checkStatus[i] = false;
			// Restores the plain cheat name, dropping any ": option" suffix added by the spinner
			// listener; nothing is sent to FbaEmu here.
			btnChecks[i].setText(FbaEmu.getRomText("", 1, i));
			btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
		}
		spinOptions.setSelection(0);
	}
	void applyCheats()
	{
		// Only checked cheats reach FbaEmu, each with its stored option: cheat 2 checked with
		// option 1 picked calls cheatEnable(2, 1), and unchecked cheats are not sent at all.
		for(int i = 0; i < cheatNumb; i++)
		{
			if( checkStatus[i] )
				FbaEmu.cheatEnable(i, checkOption[i]);
		}		
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        //调用父类方法
        super.onCreate(savedInstanceState);
        
        AgentApp.getInstance().addActivity(this);
		
		//去除标题显示
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // The icons must be loaded before generateView, because each new button gets
	    // drawCheckedOff when it is created.
	    drawCheckedOn = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_on);
		drawCheckedOff = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_off);
		drawCheckedOnLight = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_check_on_selected);
        //加载视图到当前Activity
        setContentView(R.layout.game_cheat);
        setTitleColor(0xff000000);
        generateView();
    }
	
	void generateView()
	{
		LinearLayout linear = (LinearLayout)findViewById(R.id.linearChecks);
		
		// This count sizes all three per-cheat arrays; with 0 no buttons are made.
		cheatNumb = FbaEmu.getRomInfo("",2);
		//生成状态成员和按钮成员
		checkStatus = new boolean[cheatNumb];
		checkOption = new int[cheatNumb];
		btnChecks = new Button[cheatNumb];
		for(int i = 0; i < cheatNumb; i++)
		{
			//设置选择状态和选项数组
			checkStatus[i] = false;
			checkOption[i] = 0;
			//生成按钮
			btnChecks[i] = new Button(this);
			btnChecks[i].setText(FbaEmu.getRomText("", 1, i));
			btnChecks[i].setTextColor(0xff000000);
			btnChecks[i].setPadding(10, 0, 0, 0);
			btnChecks[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			btnChecks[i].setOnClickListener(this);
			//设置checkbox图片
			btnChecks[i].setCompoundDrawablesWithIntrinsicBounds(drawCheckedOff, null, null, null);
			linear.addView(btnChecks[i]);
		}
		
		btnDefault = (Button)findViewById(R.id.btnCheatDefault);
		btnDefault.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				clearCheats();
			}
		});
		btnApply = (Button)findViewById(R.id.btnCheatApply);
		btnApply.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				applyCheats();
				finish();
			}
		});
		
		spinOptions = (Spinner)findViewById(R.id.cheatOption);
		spinOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view,  
                    int position, long id) {  
                // Records the pick for the cheat tapped last and relabels its button as "name:
                // option"; options must already hold that cheat's names, which onClick builds
                // before setting the adapter.
                curOption = position;
                String txt = FbaEmu.getRomText("", 1, curCheatIndex);
                btnChecks[curCheatIndex].setText(txt + ": " + options[position]);
                checkOption[curCheatIndex] = curOption;
            }  
  
            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
  
            }  
        });
	}
	
	// 判断是否超出边界
		private boolean isOutOfBounds(Activity context, MotionEvent event) {
			// Slop是判断Touch事件是否有滑动的一个阀值
			final int x = (int) event.getX();
			// Event coordinates are relative to this window, so negatives or values past the decor
			// view size lie outside it.
			final int y = (int) event.getY();
			final int slop = ViewConfiguration.get(context)
					.getScaledWindowTouchSlop();
			final View decorView = context.getWindow().getDecorView();
			// The window touch slop widens the bounds, so a press just past the edge still counts
			// as inside.
			return (x < -slop) || (y < -slop)
					|| (x > (decorView.getWidth() + slop))
					|| (y > (decorView.getHeight() + slop));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only a press that starts outside closes the screen, and no cheats are applied.
			if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
				finish();
			}
			return super.onTouchEvent(event);
		}
}
