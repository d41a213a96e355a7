/*
 * Application subclass whose onCreate only runs the default setup.
 */
package com.melbetec.match3;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
