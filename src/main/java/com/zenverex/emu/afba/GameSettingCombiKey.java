/*
 * Edits the six virtual keys A to F: which combination each key sends, whether it auto-repeats,
 * whether it is shown, and the shared turbo speed. onCreate loads current values from GameConfig
 * into spinners, check boxes and a seek bar. Spinner choices reach the akeyVal..fkeyVal fields
 * through onItemSelected, while check boxes and the seek bar are read only when saving. Both save
 * buttons copy everything into AppConfig.keyMapValue and GameConfig, persist it, broadcast
 * MSG_CMD_VIRTUAL_KEY_CONFIG on GameMenuAct's action and close. Save-all writes through AppConfig;
 * save-game writes a per-ROM ini file. A touch starting outside the window closes it without
 * saving.
 */
package com.zenverex.emu.afba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

public class GameSettingCombiKey extends Activity implements AdapterView.OnItemSelectedListener {

  Spinner spinAkey;
  Spinner spinBkey;
  Spinner spinCkey;
  Spinner spinDkey;
  Spinner spinEkey;
  Spinner spinFkey;
  
  SeekBar sbTurboSpeed;

  Button btnConfigGame;
  Button btnConfigAll;
  Button btnConfigClear;
  
  CheckBox cbAkeyAuto;
  CheckBox cbBkeyAuto;
  CheckBox cbCkeyAuto;
  CheckBox cbDkeyAuto;
  CheckBox cbEkeyAuto;
  CheckBox cbFkeyAuto;

  CheckBox cbAkeyShow;
  CheckBox cbBkeyShow;
  CheckBox cbCkeyShow;
  CheckBox cbDkeyShow;
  CheckBox cbEkeyShow;
  CheckBox cbFkeyShow;
  
  /**
   * Working copies of the chosen combination masks; GameConfig only receives them when a save
   * button is pressed.
   */
  int akeyVal;
  int bkeyVal;
  int ckeyVal;
  int dkeyVal;
  int ekeyVal;
  int fkeyVal;
  /**
   * Show flags as they were when the screen opened; the clear button restores these instead of
   * forcing a fixed display state.
   */
  boolean[] bakShow; 

  /**
   * Spinner labels; position i pairs with combiKeyValues[i], so both arrays must keep the same
   * length and order.
   */
  static final String[] combiKeys = {"E", "F", "A","B", "C", "D", "A+B", "A+C", "A+D", "B+C", "B+D",
                                    "B+E", "C+D","C+F", "A+B+C", "A+C+D", "B+C+D", "D+E+F", "A+B+C+D" };
  /**
   * Each combination is the OR of its single-key masks, e.g. A+B = 0x0040 | 0x0080 = 0x00C0 and
   * D+E+F = 0x0200 | 0x0400 | 0x0800 = 0x0E00.
   */
  static final int[]  combiKeyValues = { 0x0400, 0x0800, 0x0040, 0x0080, 0x0100, 0x0200,
                                        0x00C0, 0x0140, 0x0240, 0x0180, 0x0280, 
                                        0x0480, 0x0300, 0x0900, 0x01C0, 0x0340, 0x0380, 0x0E00, 0x03C0 };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
            
      AgentApp.getInstance().addActivity(this);

      // Must come before setContentView, since Android rejects window features requested after
      // content is set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.game_setting_combikey);

      akeyVal = GameConfig.akey  ;
      bkeyVal = GameConfig.bkey ;
      ckeyVal = GameConfig.ckey ;
      dkeyVal = GameConfig.dkey ;
      ekeyVal = GameConfig.ekey ;
      fkeyVal = GameConfig.fkey ;

      
		// One adapter is shared by all six spinners because they offer the same list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, 
				android.R.layout.simple_spinner_item, combiKeys);
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

	
      spinAkey = (Spinner) findViewById(R.id.spinAkey);
      spinAkey.setAdapter(adapter);
      // Maps the stored mask back to its list position; a mask not found in combiKeyValues selects
      // position 0, labelled E.
      spinAkey.setSelection(getKeyIndex(akeyVal));
      spinAkey.setOnItemSelectedListener(this);
      
      spinBkey = (Spinner) findViewById(R.id.spinBkey);
      spinBkey.setAdapter(adapter);
      spinBkey.setSelection(getKeyIndex(bkeyVal));
      spinBkey.setOnItemSelectedListener(this);

      spinCkey = (Spinner) findViewById(R.id.spinCkey);
      spinCkey.setAdapter(adapter);
      spinCkey.setSelection(getKeyIndex(ckeyVal));
      spinCkey.setOnItemSelectedListener(this);
      
      spinDkey = (Spinner) findViewById(R.id.spinDkey);
      spinDkey.setAdapter(adapter);
      spinDkey.setSelection(getKeyIndex(dkeyVal));
      spinDkey.setOnItemSelectedListener(this);
      
      spinEkey = (Spinner) findViewById(R.id.spinEkey);
      spinEkey.setAdapter(adapter);
      spinEkey.setSelection(getKeyIndex(ekeyVal));
      spinEkey.setOnItemSelectedListener(this);
      
      spinFkey = (Spinner) findViewById(R.id.spinFkey);
      spinFkey.setAdapter(adapter);
      spinFkey.setSelection(getKeyIndex(fkeyVal));
      spinFkey.setOnItemSelectedListener(this);
   
      cbEkeyAuto = (CheckBox) findViewById(R.id.cbEkeyTurbo);
      cbEkeyAuto.setChecked(GameConfig.ekeyTurbo);
      
      cbFkeyAuto = (CheckBox) findViewById(R.id.cbFkeyTurbo);
      cbFkeyAuto.setChecked(GameConfig.fkeyTurbo);
      
      cbAkeyAuto = (CheckBox) findViewById(R.id.cbAkeyTurbo);
      cbAkeyAuto.setChecked(GameConfig.akeyTurbo);
      
      cbBkeyAuto = (CheckBox) findViewById(R.id.cbBkeyTurbo);
      cbBkeyAuto.setChecked(GameConfig.bkeyTurbo);
      
      cbCkeyAuto = (CheckBox) findViewById(R.id.cbCkeyTurbo);
      cbCkeyAuto.setChecked(GameConfig.ckeyTurbo);
      
      cbDkeyAuto = (CheckBox) findViewById(R.id.cbDkeyTurbo);
      cbDkeyAuto.setChecked(GameConfig.dkeyTurbo);

      cbAkeyShow = (CheckBox) findViewById(R.id.cbAkeyDisplay);
      cbAkeyShow.setChecked(GameConfig.akeyShow);

      cbBkeyShow = (CheckBox) findViewById(R.id.cbBkeyDisplay);
      cbBkeyShow.setChecked(GameConfig.bkeyShow);
      
      cbCkeyShow = (CheckBox) findViewById(R.id.cbCkeyDisplay);
      cbCkeyShow.setChecked(GameConfig.ckeyShow );
      
      cbDkeyShow = (CheckBox) findViewById(R.id.cbDkeyDisplay);
      cbDkeyShow.setChecked(GameConfig.dkeyShow);
      
      cbEkeyShow = (CheckBox) findViewById(R.id.cbEkeyDisplay);
      cbEkeyShow.setChecked(GameConfig.ekeyShow);

      cbFkeyShow = (CheckBox) findViewById(R.id.cbFkeyDisplay);
      cbFkeyShow.setChecked(GameConfig.fkeyShow);
      
      bakShow = new boolean[]{GameConfig.akeyShow, GameConfig.bkeyShow, GameConfig.ckeyShow,
    		  					GameConfig.dkeyShow, GameConfig.ekeyShow, GameConfig.fkeyShow};
      
	  sbTurboSpeed = (SeekBar) findViewById(R.id.seekBar);
	  // Progress runs from 0 to 16 and is stored as turboSpeed unchanged.
	  sbTurboSpeed.setMax(16);
	  sbTurboSpeed.setProgress( GameConfig.turboSpeed );

      
      btnConfigClear = (Button) findViewById(R.id.btnCombiKeyClear);
      btnConfigClear.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Positions 2, 3, 4, 5, 0, 1 are A, B, C, D, E, F in combiKeys, so each spinner
			// returns to its own single key. The akeyVal..fkeyVal fields follow through
			// onItemSelected when a selection changes. Nothing is persisted until a save button is
			// pressed.
			spinAkey.setSelection(2);
			spinBkey.setSelection(3);
			spinCkey.setSelection(4);
			spinDkey.setSelection(5);
			spinEkey.setSelection(0);
			spinFkey.setSelection(1);

			cbEkeyAuto.setChecked(false);
			cbFkeyAuto.setChecked(false);
			cbAkeyAuto.setChecked(false);
			cbBkeyAuto.setChecked(false);
			cbCkeyAuto.setChecked(false);
			cbDkeyAuto.setChecked(false);
			
			cbAkeyShow.setChecked(bakShow[0]);
			cbBkeyShow.setChecked(bakShow[1]);
			cbCkeyShow.setChecked(bakShow[2]);
			cbDkeyShow.setChecked(bakShow[3]);
			cbEkeyShow.setChecked(bakShow[4]);
			cbFkeyShow.setChecked(bakShow[5]);

			
			// Resets turbo speed to 8, the middle of the 0 to 16 range.
			sbTurboSpeed.setProgress(8);
		}
		
      });
      
      btnConfigAll = (Button) findViewById(R.id.btnCombiKeySaveAll);
      btnConfigAll.setOnClickListener(new View.OnClickListener(){
  		@Override
  		public void onClick(View v) {  			
      		// Masks go into slots 6 to 11 of keyMapValue in A to F order.
      		AppConfig.keyMapValue[6] = akeyVal;
       		AppConfig.keyMapValue[7] = bkeyVal;
       		AppConfig.keyMapValue[8] = ckeyVal;
       		AppConfig.keyMapValue[9] = dkeyVal;
       		AppConfig.keyMapValue[10] = ekeyVal;
       		AppConfig.keyMapValue[11] = fkeyVal;
       		
       		// All three arrays use the same A to F order, one entry per key, as saveKeyMapConfig
       		// receives them.
       		int[] cburst = {akeyVal, bkeyVal, ckeyVal, dkeyVal, ekeyVal, fkeyVal};
       		boolean[] cback = {cbAkeyAuto.isChecked(),cbBkeyAuto.isChecked(),cbCkeyAuto.isChecked(),
       				cbDkeyAuto.isChecked(),cbEkeyAuto.isChecked(),cbFkeyAuto.isChecked()};
       		boolean[] cbshow = {cbAkeyShow.isChecked(),cbBkeyShow.isChecked(),cbCkeyShow.isChecked(),
       				cbDkeyShow.isChecked(),cbEkeyShow.isChecked(),cbFkeyShow.isChecked()};

       		AppConfig.saveKeyMapConfig(GameSettingCombiKey.this,cburst,cback,cbshow);
       		AppConfig.saveTurboSpeed(GameSettingCombiKey.this,sbTurboSpeed.getProgress());

      
          	// GameConfig is set after persisting so the in-memory settings match what was saved.
          	GameConfig.akey = akeyVal;
  			GameConfig.bkey = bkeyVal;
  			GameConfig.ckey = ckeyVal;
  			GameConfig.dkey = dkeyVal;
  			GameConfig.ekey = ekeyVal;
  			GameConfig.fkey = fkeyVal;
  			GameConfig.ekeyTurbo = cbEkeyAuto.isChecked();
              GameConfig.fkeyTurbo = cbFkeyAuto.isChecked();
              GameConfig.akeyTurbo = cbAkeyAuto.isChecked();
              GameConfig.bkeyTurbo = cbBkeyAuto.isChecked();
              GameConfig.ckeyTurbo = cbCkeyAuto.isChecked();
              GameConfig.dkeyTurbo = cbDkeyAuto.isChecked();
              
              GameConfig.ekeyShow = cbEkeyShow.isChecked();
              GameConfig.fkeyShow = cbFkeyShow.isChecked();
              GameConfig.akeyShow = cbAkeyShow.isChecked();
              GameConfig.bkeyShow = cbBkeyShow.isChecked();
              GameConfig.ckeyShow = cbCkeyShow.isChecked();
              GameConfig.dkeyShow = cbDkeyShow.isChecked();  			
    		  GameConfig.turboSpeed = sbTurboSpeed.getProgress();
  			
  			// announce the changed virtual key config
            Intent intent = new Intent();
            intent.setAction(GameMenuAct.INTENT_ACTION);
            intent.putExtra(GameMenuAct.MSG_NAME, GameMenuAct.MSG_CMD_VIRTUAL_KEY_CONFIG);
            sendBroadcast(intent);
             
            // Saving closes the screen; the clear button does not.
            finish(); 		  		
  		} 
      });
      
      btnConfigGame = (Button) findViewById(R.id.btnCombiKeySaveGame);
      btnConfigGame.setOnClickListener(new View.OnClickListener(){

  		@Override
  		public void onClick(View v) {  
  	      		// Same in-memory updates as save-all, but saveKeyMapConfig and saveTurboSpeed are
  	      		// not called; only the per-ROM file below is written.
  	      		AppConfig.keyMapValue[6] = akeyVal;
  	      		AppConfig.keyMapValue[7] = bkeyVal;
  	      		AppConfig.keyMapValue[8] = ckeyVal;
  	      		AppConfig.keyMapValue[9] = dkeyVal;
  	      		AppConfig.keyMapValue[10] = ekeyVal;
  	      		AppConfig.keyMapValue[11] = fkeyVal;
  	      		

              	GameConfig.akey = akeyVal;
      			GameConfig.bkey = bkeyVal;
      			GameConfig.ckey = ckeyVal;
      			GameConfig.dkey = dkeyVal;
      			GameConfig.ekey = ekeyVal;
      			GameConfig.fkey = fkeyVal;
      			
      		    GameConfig.akeyTurbo = cbAkeyAuto.isChecked();
      		    GameConfig.bkeyTurbo = cbBkeyAuto.isChecked();
      		    GameConfig.ckeyTurbo = cbCkeyAuto.isChecked();
      		    GameConfig.dkeyTurbo = cbDkeyAuto.isChecked();
      		    GameConfig.ekeyTurbo = cbEkeyAuto.isChecked();
      		    GameConfig.fkeyTurbo = cbFkeyAuto.isChecked();
      		    
              GameConfig.ekeyShow = cbEkeyShow.isChecked();
              GameConfig.fkeyShow = cbFkeyShow.isChecked();
              GameConfig.akeyShow = cbAkeyShow.isChecked();
              GameConfig.bkeyShow = cbBkeyShow.isChecked();
              GameConfig.ckeyShow = cbCkeyShow.isChecked();
              GameConfig.dkeyShow = cbDkeyShow.isChecked();  			
      		  GameConfig.turboSpeed = sbTurboSpeed.getProgress();
  			
  			// per-game settings go to <rom name>.ini
  			GameConfig.saveGameConfig(GameSettingCombiKey.this, AppConfig.CONFIG_PATH+AppConfig.getNameNoExt(AppConfig.lastRomPath)+".ini", 1 );
  			
            Intent intent = new Intent();
            intent.setAction(GameMenuAct.INTENT_ACTION);
            intent.putExtra(GameMenuAct.MSG_NAME, GameMenuAct.MSG_CMD_VIRTUAL_KEY_CONFIG);
            sendBroadcast(intent);
             
            finish(); 
              
  		}
      });
      
      getWindowManager();
      Window w = getWindow();
      // Centers the window on screen.
      w.setGravity( Gravity.CENTER);
  }

  /**
   * Linear search over the 19 masks that returns the first match, or 0 when none matches.
   */
  int getKeyIndex(int key)
  {
	  for(int i=0;i<combiKeyValues.length;i++)
		  if(key == combiKeyValues[i])
			  return i;
	  return 0;
  }
  
  /**
   * Same test as in GameMenuAct: the touch lies outside the decor view after its edges are widened
   * by the touch slop.
   */
  private boolean isOutOfBounds(Activity context, MotionEvent event) {
      final int x = (int) event.getX();
      final int y = (int) event.getY();
      final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
      final View decorView = context.getWindow().getDecorView();
      return (x < -slop) || (y < -slop)
              || (x > (decorView.getWidth()+slop))
              || (y > (decorView.getHeight()+slop));
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
       // A press outside the window discards unsaved edits and closes it.
       if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
           finish();
      }
 
    return super.onTouchEvent(event);
}
  
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes combiKeyValues directly, which is valid because every spinner uses the
		// adapter built on combiKeys. The spinner is matched by identity to choose which field to
		// set.
		if(parent == spinAkey)
			akeyVal = combiKeyValues[pos];
		else if(parent == spinBkey)
			bkeyVal = combiKeyValues[pos];
		else if(parent == spinCkey)
			ckeyVal = combiKeyValues[pos];
		else if(parent == spinDkey)
			dkeyVal = combiKeyValues[pos];
		else if(parent == spinEkey)
			ekeyVal = combiKeyValues[pos];
		else if(parent == spinFkey)
		    fkeyVal = combiKeyValues[pos];
	}

	/**
	 * No deselection case to handle; the fields keep their last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
