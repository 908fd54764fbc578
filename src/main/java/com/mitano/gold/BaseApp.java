/*
 * Application class that records itself as the process-wide instance in onCreate and then
 * initialises AliUtil with itself, so getInstance returns null until onCreate has run.
 */
package com.mitano.gold;

import android.app.Application;

import com.mitano.gold.utils.AliUtil;

public class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AliUtil.init(this);
    }
}
