/*
 * Creates FloatWindowSrv and takes the first view it adds to the window manager. It checks that
 * view's background colour as a bound client sends messages 1 and 2, then checks that destroying
 * the service removes the view.
 */
package com.zenverex.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowSrvTest {

	private int iconColour(View button) {
		// getColor returns a ColorStateList, and its default colour is the one shown without a
		// state.
		return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void boundClientsSwitchTheFloatingIcon() throws Exception {
		ServiceController<FloatWindowSrv> service = Robolectric.buildService(FloatWindowSrv.class).create();
		IBinder binder = service.get().onBind(null);
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The floating icon is expected to be the first view the service added.
		View button = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
		assertEquals(0xFF777777, iconColour(button));

		Messenger client = new Messenger(binder);
		client.send(Message.obtain(null, 1));
		// The main looper is idled so the message is handled before the colour is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF33AA33, iconColour(button));
		client.send(Message.obtain(null, 2));
		shadowOf(Looper.getMainLooper()).idle();
		// Message 2 restores the starting colour.
		assertEquals(0xFF777777, iconColour(button));

		service.destroy();
		assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
	}
}
