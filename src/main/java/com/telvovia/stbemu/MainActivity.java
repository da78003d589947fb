/*
 * Builds the emulator's screen from a Mag250 API: a web view with that API's user agent and
 * JavaScript objects, loading the profile's portal address. onCreate also starts OnlineService, a
 * remote control service when its option is on, and a media receiver that feeds the API. onDestroy
 * stops the last two before the API itself.
 */
package com.telvovia.stbemu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.remote.RemoteControlService;
import com.telvovia.stbemu.services.OnlineService;
import com.telvovia.stbemu.stbapi.STBApiBase;
import com.telvovia.stbemu.stbapi.mag.Mag250;
import com.telvovia.stbemu.stbapi.mag.MagApiBase;
import com.telvovia.stbemu.web.STBWebView;

import java.util.Map;

/**
 * Shows the portal page with the device's JavaScript objects and starts the app's services.
 */
public class MainActivity extends AppCompatActivity {
    private static final AbstractLogger logger = AbstractLogger.createLogger(MainActivity.class);
    /**
     * The profile setting that holds the portal's address.
     */
    public static final String PORTAL_URL = "portal_url";

    public STBWebView webView;
    MagApiBase api;
    RemoteControlService remoteControlService;

    /**
     * Registered only for MOUNTED and UNMOUNTED, so anything that is not MOUNTED counts as an
     * unmount; an intent without data passes a null path.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mountPath = intent.getData() == null ? null : intent.getData().getPath();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                api.onDeviceConnected(mountPath);
            } else {
                api.onDeviceDisconnected(mountPath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, since CommonUtils.getWebView reaches the web view through the app's
        // main activity.
        STBEmulator app = STBEmulator.getAppInstance();
        app.setMainActivity(this);
        STBEmulator.setupDebugOptions();
        app.updateLocale();

        // Built before the web view, which takes its user agent and its JavaScript object list
        // from it.
        api = new Mag250();
        api.onInit();
        api.updateScreenConfig();

        webView = new STBWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(api.getUserAgentString());
        setContentView(webView);
        // Each entry maps a JavaScript name to a class that needs a public STBApiBase constructor;
        // one that fails is logged and skipped, and the page loads without it.
        for (Map.Entry<String, String> entry : api.apiList.entrySet()) {
            try {
                Object jsObject = Class.forName(entry.getValue()).getConstructor(STBApiBase.class).newInstance(api);
                webView.addJavascriptInterface(jsObject, entry.getKey());
            } catch (ReflectiveOperationException e) {
                logger.error("Cannot create " + entry.getKey() + ": " + e);
            }
        }
        // Objects are added before loading because an added object is only visible to pages loaded
        // afterwards.
        webView.loadUrl(AppConfig.getInstance().get(PORTAL_URL));

        startService(new Intent(this, OnlineService.class));
        if (STBEmulator.Options.REMOTE_CONTROL_APP_ENABLED) {
            remoteControlService = new RemoteControlService(this);
            remoteControlService.start();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, and a filter without a scheme matches only intents
        // that have no data.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (remoteControlService != null) {
            remoteControlService.interrupt();
        }
        // Unregistered before api.onDestroy so that no media event reaches an API already torn
        // down.
        unregisterReceiver(mediaReceiver);
        api.onDestroy();
        super.onDestroy();
    }
}
