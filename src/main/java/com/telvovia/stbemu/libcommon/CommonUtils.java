package com.telvovia.stbemu.libcommon;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.STBEmulator;
import com.telvovia.stbemu.web.STBWebView;

public class CommonUtils {
    /**
     * The portal web view that the main activity shows.
     */
    public static STBWebView getWebView() {
        return ((MainActivity) STBEmulator.getAppInstance().getMainActivity()).webView;
    }

    public static String getString(int id) {
        return MainApplication.getContext().getString(id);
    }

    /**
     * Shows the text on the UI thread, whichever thread calls it.
     */
    public static void createToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
