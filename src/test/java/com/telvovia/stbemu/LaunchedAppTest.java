package com.telvovia.stbemu;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.remote.RemoteControlService;
import com.telvovia.stbemu.stbapi.mag.MagApiBase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Tests that start the app as Android does: the manifest's application, then the main activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Destroys the activity and waits until the remote control has freed its sockets.
     */
    @After
    public void stop() throws InterruptedException {
        if (controller != null) {
            controller.destroy();
            if (activity.remoteControlService != null) {
                activity.remoteControlService.join(5000);
            }
            controller = null;
        }
    }

    protected RemoteControlService remoteControlService() {
        return activity.remoteControlService;
    }

    protected MagApiBase api() {
        return activity.api;
    }

    /**
     * A server on 127.0.0.1 that answers the path with the text; the caller starts and stops it.
     */
    protected static HttpServer textServer(String path, String text) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return server;
    }

    protected static void setPreference(String key, Object value) {
        SharedPreferences.Editor editor = AppConfig.getInstance().getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /**
     * The script of the last key event that the web view dispatched to the portal page.
     */
    protected String lastScriptSentToPortal() {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }
}
