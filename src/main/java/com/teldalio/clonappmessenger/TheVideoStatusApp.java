/*
 * Application that stores itself in a static field when created, so getInstance returns null until
 * onCreate has run.
 */
package com.teldalio.clonappmessenger;

import android.app.Application;

public class TheVideoStatusApp extends Application {

    private static TheVideoStatusApp instance;

    public static TheVideoStatusApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
