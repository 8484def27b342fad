/*
 * Lazily creates one process-wide AppStore from the application context and hands out the
 * AppOperator it builds as IAppOperator.
 */
package com.zenverex.vr.sdk.appstore;

import android.content.Context;

import com.zenverex.vr.sdk.appstore.impl.AppOperator;

public class AppStore {
    private static volatile AppStore sAppStore;
    
    private Context mContext;
    
    private IAppOperator appOperator;
    
    /**
     * AppStore类的构造函数
     * @param appContext Application的context
     */
    private AppStore(Context appContext) {
        mContext = appContext;
        appOperator = new AppOperator(appContext);
    }
    
    public static AppStore instance(Context context) {
        if (sAppStore == null) {
            synchronized (AppStore.class) {
                if (sAppStore == null) {
                    // Only the first call's context is used; volatile plus the inner null check
                    // stop two threads from building two instances.
                    sAppStore = new AppStore(context.getApplicationContext());
                }
            }
        }
        
        return sAppStore;
    }

    public IAppOperator appOperator() {
        return appOperator;
    }
}
