/*
 * A static context that the constructor sets and getContext returns; it stays null until an
 * instance is built.
 */
package com.telvovia.stbemu.libcommon;

import android.content.Context;

/**
 * Gives libcommon the application's context.
 */
public class MainApplication {
    private static Context context;

    public MainApplication(Context context) {
        MainApplication.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
