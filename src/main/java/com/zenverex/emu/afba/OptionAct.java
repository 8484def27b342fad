/*
 * Settings screen built from R.xml.prefs under a custom title bar, and registered with AgentApp on
 * creation. Every pause calls AppConfig.updateConfig, so the app's configuration is refreshed
 * after the user edits preferences.
 */
package com.zenverex.emu.afba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;

public class OptionAct extends PreferenceActivity {
    
    /**
     * Shows a key-mapping dialog whose buttons only close it. The key listener logs each key code
     * and returns false, so the dialog's normal key handling, such as Back, still runs.
     */
    void showKeyConfigDlg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.KeyMapTitle);
        
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {          
            public void onClick(DialogInterface dialog, int which) {                              
                
            }           
        });      
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {             
            public void onClick(DialogInterface dialog, int which) {
            
            }          
        });
        
        AlertDialog dlg = builder.create();
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                AppConfig.log("keyConfig:"+keyCode);
                return false;
            }
            
        });

        dlg.show(); 
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features have to be requested before any content is added, hence this comes ahead
		// of super.onCreate and the preference layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
        
        AgentApp.getInstance().addActivity(this);
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,   
                R.layout.title_bar_setting);  
		addPreferencesFromResource(R.xml.prefs);
	}
	
	@Override
	protected void onPause()
	{
		AppConfig.updateConfig(this);
		super.onPause();
	}
	
}
