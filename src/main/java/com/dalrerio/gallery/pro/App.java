/*
 * Stores the Application in a static field in onCreate, so helpers such as Preferences can reach a
 * context without any screen.
 */
package com.dalrerio.gallery.pro;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that outlives a screen.
 */
public class App extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
