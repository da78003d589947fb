package com.telvovia.stbemu.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * The web view that shows the portal page.
 */
public class STBWebView extends WebView {
    /**
     * The loaded portal's scheme, host and port, to which a path beginning with '/' is appended.
     */
    public String baseURL = "";

    public STBWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        baseURL = url.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*://[^/?#]*).*$", "$1");
        super.loadUrl(url);
    }

    /**
     * Dispatches the event, an STBKeyEvent's text, to the portal page as a keydown, on the UI thread.
     */
    public void sendKeyEventToPortal(String event) {
        final String script = "(function(){var e=document.createEvent('Event');e.initEvent('keydown',true,true);"
                + "var p=" + event + ";for(var k in p)e[k]=p[k];(document.activeElement||document).dispatchEvent(e);})()";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
