/* Stand-in for the PSP engine's Java layer (com.henrikrydgard.libnative): the engine's screen.
 * There is no engine here: the screen shows the game it was given (the intent's data) and the
 * input that reached NativeApp, and whether the gamepad window is shown. */
package com.henrikrydgard.libnative;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class NativeActivity extends Activity {
	/** The key codes the engine maps, in the launcher's order (see EmuKeyUtils). */
	public int[] KeyMap;
	protected TextView screen;
	private boolean controllerWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] keymap = getIntent().getIntArrayExtra("keymap");
		if (keymap != null)
			KeyMap = keymap;
		screen = new TextView(this);
		setContentView(screen);
		refresh();
	}

	/** The game being played: the intent's data. */
	public String getGamePath() {
		Uri data = getIntent().getData();
		return data == null ? "" : data.getPath() != null ? data.getPath() : data.toString();
	}

	public void updateControllerWindow(boolean show) {
		controllerWindow = show;
		refresh();
	}

	/** Takes KeyMap as the engine's key map; mode 1 is a gamepad's. */
	public void updateDefalutKeymap(int mode) {
		refresh();
	}

	/** Input arrives on other threads too (the audio-jack pad's), so the screen is drawn on the UI thread. */
	protected void refresh() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (screen != null)
					screen.setText(getGamePath() + "\n" + NativeApp.describe()
							+ (controllerWindow ? "\ngamepad window" : ""));
			}
		});
	}
}
