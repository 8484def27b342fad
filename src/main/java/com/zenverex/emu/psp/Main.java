package com.zenverex.emu.psp;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;

import com.henrikrydgard.libnative.NativeActivity;
import com.nikhaldimann.inieditor.IniEditor;
import com.zenverex.psp.input.HeadsetPlugReceiver;
import com.zenverex.psp.sharesetting.PSPSharedSetting;

import java.io.File;

/**
 * The in-app PSP screen. The game is the intent's data; an online game also brings ServerIP,
 * ServerPort and session, a saved one StatePath; a game started with its own settings brings
 * GameId, UseIndividualConfig 1 and the shared settings (SharedSettingCustomStr).
 */
public class Main extends NativeActivity {
	/** The ini section and key of each shared setting, as PSPShare reads them. */
	private static final String[][] KEYS = { { "General", "Enable Logging" }, { "General", "NumWorkerThreads" },
			{ "CPU", "Jit" }, { "CPU", "SeparateCPUThread" }, { "CPU", "SeparateIOThread" }, { "CPU", "FastMemoryAccess" },
			{ "CPU", "CPUSpeed" }, { "Graphics", "RenderingMode" }, { "Graphics", "HardwareTransform" },
			{ "Graphics", "SoftwareSkinning" }, { "Graphics", "FrameSkip" }, { "Graphics", "AutoFrameSkip" },
			{ "Graphics", "TextureBackoffCache" }, { "Graphics", "TextureSecondaryCache" }, { "Sound", "AudioLatency" },
			{ "SystemParam", "PSPModel" }, { "Graphics", "MemBlockTransferGPU" } };

	private HeadsetPlugReceiver headsetPlug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applySharedSetting();
		super.onCreate(savedInstanceState);
		String server = getIntent().getStringExtra("ServerIP");
		if (server != null)
			screen.append("\nonline " + server + ":" + getIntent().getIntExtra("ServerPort", 0));
		String state = getIntent().getStringExtra("StatePath");
		if (state != null && !state.isEmpty())
			screen.append("\nstate " + state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(headsetPlug = new HeadsetPlugReceiver(this), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(headsetPlug);
		super.onPause();
	}

	/**
	 * The engine takes a game's own settings from PSP/SYSTEM/ppsspp<GameId>.ini (the file
	 * PSPShare reads): the shared settings are written into it before the engine starts.
	 */
	private void applySharedSetting() {
		String gameId = getIntent().getStringExtra("GameId");
		PSPSharedSetting setting = PSPSharedSetting.getObjectFromCustomStr(getIntent().getStringExtra("SharedSettingCustomStr"));
		if (getIntent().getIntExtra("UseIndividualConfig", 0) != 1 || gameId == null || setting == null)
			return;
		File ini = new File(Environment.getExternalStorageDirectory(), "PSP/SYSTEM/ppsspp" + gameId + ".ini");
		try {
			IniEditor editor = new IniEditor(true);
			if (ini.exists())
				editor.load(ini);
			for (String[] key : KEYS) {
				Object value = PSPSharedSetting.class.getMethod("get" + key[1].replace(" ", "")).invoke(setting);
				// toCustomString writes an unset value as "null".
				if (value != null && !"".equals(value) && !"null".equals(value)) {
					editor.addSection(key[0]);
					editor.set(key[0], key[1], value.toString());
				}
			}
			ini.getParentFile().mkdirs();
			editor.save(ini);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
