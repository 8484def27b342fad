package com.zenverex.vr.common;

import com.zenverex.vr.AppStart;
import com.zenverex.vr.dao.DbUtil;
import com.zenverex.vr.sdk.account.AccountOperator;
import com.zenverex.vr.sdk.appstore.AppStore;
import com.zenverex.vr.sdk.appstore.impl.InfoSource;

import java.lang.reflect.Field;

/**
 * The application Robolectric makes for each test (its Test&lt;Application&gt; convention): the
 * host's storage first (AppStart.storage), the addresses the code names kept on this machine, and
 * the app's singletons started afresh, since they keep the Application of the test that made them.
 */
public class TestDefaultApplicationContext extends DefaultApplicationContext {
    @Override
    public void onCreate() {
        AppStart.storage();
        for (String setting : new String[]{"gamepad.broadcast.host", "wlangame.zone.ip"}) {
            System.setProperty(setting, System.getProperty(setting, "127.0.0.1"));
        }
        System.setProperty("netplay.setup.url", System.getProperty("netplay.setup.url", "http://127.0.0.1:1987/"));
        // The earlier test's database is dropped, not closed: a background task of that test may
        // still finish on it after this test has begun.
        try {
            for (Object[] f : new Object[][]{{AppStore.class, "sAppStore"}, {InfoSource.class, "infoSource"},
                    {AccountOperator.class, "accountOperator"}, {DbUtil.class, "db"}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
