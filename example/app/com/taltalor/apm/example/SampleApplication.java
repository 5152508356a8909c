/*
 * Application whose attachBaseContext and onCreate start timing wraps in traceBegin and traceEnd
 * under category application.
 */
package com.taltalor.apm.example;

import android.app.Application;

public class SampleApplication extends Application {
    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
