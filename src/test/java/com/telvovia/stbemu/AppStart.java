package com.telvovia.stbemu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.services.OnlineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the README's start. Starts the app as Android would (the manifest's application, the
 * main activity, then the service that it started) and keeps it running until it is stopped.
 * -Dportal=URL sets the profile's portal address first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws InterruptedException {
        String portal = System.getProperty("portal");
        if (portal != null) {
            AppConfig.getInstance().set(MainActivity.PORTAL_URL, portal);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(OnlineService.class, service).create().startCommand(0, 1);
        while (true) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
