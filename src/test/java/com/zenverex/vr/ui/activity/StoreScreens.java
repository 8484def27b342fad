package com.zenverex.vr.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.vr.AppStart;
import com.zenverex.vr.entity.AccountRegister;
import com.zenverex.vr.sdk.Answer;
import com.zenverex.vr.sdk.account.AccountData;
import com.zenverex.vr.sdk.account.AccountOperator;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GameServers;

/** What the store screens' tests share: the servers' stand-in and a TV-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class StoreScreens {
    protected GameServers servers;
    protected Application app;

    @Before
    public void startStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = GameServers.start(0).useAsProxy();
    }

    @After
    public void stopStore() throws Exception {
        if (servers != null) {
            servers.stop();
        }
    }

    /** No server answers: the stand-in is stopped. */
    protected void offline() {
        servers.stop();
        servers = null;
    }

    /** The base info as the app keeps it in its preferences (the base-info request stores it). */
    protected void storeBaseInfo() throws InterruptedException {
        Answer<Object> base = new Answer<Object>();
        InfoSource.getInstance(app).getBaseInfo(app, (Answer) base);
        base.result();
    }

    /** An account of the user server, kept as the app's start keeps the one it registers. */
    protected AccountData account() throws InterruptedException {
        Answer<AccountRegister> registered = new Answer<AccountRegister>();
        AccountOperator.getInstance(app).accountLoginRegister("", "20481024", "", "", "", registered);
        AccountData account = new AccountData(app);
        account.setUID(Long.valueOf(registered.result().getUid()));
        account.setTicket(registered.result().getTicket());
        return account;
    }

    /** Opens the screen an intent names, as the app starts it, and lets it load. */
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        T activity = (T) AppStart.open(intent);
        AppStart.settle(activity);
        return activity;
    }

    /** The next activity the screen started (after its loads came in), or null. */
    protected static Intent started(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : AppStart.settle(activity);
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    protected View popup() {
        PopupWindow latest = shadowOf(app).getLatestPopupWindow();
        return latest != null && latest.isShowing() ? latest.getContentView() : null;
    }

    /** Presses the view that shows a text: the nearest one up from it that takes clicks. */
    protected static void press(View root, String shown) {
        View view = find(root, shown);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static View find(View root, String shown) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && shown.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void itemClick(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The text of a view, or of its first child (the app's buttons are layouts around a text). */
    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }
}
