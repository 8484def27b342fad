package com.zenverex.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.FightServers;
import standin.GameServers;
import standin.LoginServer;

/**
 * The app's start under Robolectric, its host here:
 * mvn -o -q test -Dtest=AppStart [-Dstart.launcher=tv] [-Dstart.do=ACTION,...]
 * With the stand-ins up, it starts the manifest's launcher activity (with start.launcher=tv its
 * TV launcher, the leanback one), follows each activity the app
 * starts (the next started intent, resolved against the manifest) and prints each screen reached:
 * its activity and the texts of its visible views. It acts for the user only as start.do says,
 * one action per screen print: a key name (ENTER, DPAD_RIGHT ...) pressed on the screen, "@id" a
 * click on the view with that id ("@id:2" on the third such view), "OK" the shown dialog's positive button, "restart" the launcher
 * activity again (a later run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServers servers = GameServers.start(0).useAsProxy();
        LoginServer login = LoginServer.start(0);
        FightServers fight = FightServers.start(0);
        System.setProperty("standin.login.port", String.valueOf(login.port()));
        System.setProperty("standin.wlan.port", String.valueOf(fight.port()));
        try {
            List<String> actions = new ArrayList<String>();
            for (String action : System.getProperty("start.do", "").split(",")) {
                if (!action.trim().isEmpty()) {
                    actions.add(action.trim());
                }
            }
            connectivity();
            Intent next = launcher();
            while (next != null) {
                Activity activity = open(next);
                if (activity == null) {
                    System.out.println("== not in the manifest: " + next);
                    return;
                }
                next = settle(activity);
                System.out.println(screen(activity));
                while (next == null && !actions.isEmpty()) {
                    String action = actions.remove(0);
                    System.out.println("-- " + action);
                    if (action.equals("restart")) {
                        next = launcher();
                        break;
                    }
                    act(activity, action);
                    next = settle(activity);
                    System.out.println(screen(activity));
                }
            }
        } finally {
            servers.stop();
            login.stop();
            fight.stop();
        }
    }

    /**
     * The host's storage: external storage mounted (else the app picks a work path from this
     * machine's /proc/mounts) and 4 GB free on every path (Robolectric's StatFs reports none).
     */
    public static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Android's connectivity broadcast is sticky: a receiver registered for it gets the last one at
     * once. Robolectric keeps none unless one is sent, so the host sends it with the network it reports.
     */
    @SuppressWarnings("deprecation")
    private static void connectivity() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, manager.getActiveNetworkInfo()));
    }

    public static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return "tv".equals(System.getProperty("start.launcher"))
                ? app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName())
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity the intent resolves to in the manifest, as Android would; null if none. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper (its clock and the network threads) until the activity starts another
     * one, whose intent it returns, or until it has been quiet for 6 s of its clock and 2 s real.
     */
    public static Intent settle(Activity activity) throws InterruptedException {
        long clock = SystemClock.uptimeMillis() + 6000;
        long real = System.currentTimeMillis() + 2000;
        while (SystemClock.uptimeMillis() < clock || System.currentTimeMillis() < real) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static void act(Activity activity, String action) {
        if (action.equals("OK")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        } else if (action.startsWith("@")) {
            String[] name = (action.substring(1) + ":0").split(":");
            int id = activity.getResources().getIdentifier(name[0], "id", activity.getPackageName());
            List<View> found = new ArrayList<View>();
            collect(activity.getWindow().getDecorView(), id, found);
            found.get(Integer.parseInt(name[1])).performClick();
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + action);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static String toast;

    /** The activity's name and the texts of its shown views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("\n   ").append(text);
        }
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            out.append("\n   [toast] ").append(toast);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n   [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                out.append("\n   ").append(text);
            }
        }
        return out.toString();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
