/* Stand-in for the emulator engines that the app carries and starts by class name: FC, MD and SFC
 * (com.imagine.*), PS (com.epsxe.ePSXe.ePSXe), N64 and DC (com.zenverex.emu.n64.Main,
 * com.zenverex.emu.dc.Main), each a named subclass of this one. There is no engine here: the
 * screen shows the game it was given (the intent's data, or its RomPath extra) and the intent's
 * extras, one a line. */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;
import java.util.TreeSet;

public class EngineScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView screen = new TextView(this);
		screen.setText(describe(getIntent()));
		setContentView(screen);
	}

	private static String describe(Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		StringBuilder text = new StringBuilder(intent.getData() != null ? intent.getData().getPath() : extras.getString("RomPath", ""));
		for (String key : new TreeSet<String>(extras.keySet())) {
			Object value = extras.get(key);
			text.append('\n').append(key).append(": ").append(value instanceof int[] ? Arrays.toString((int[]) value) : value);
		}
		return text.toString();
	}
}
