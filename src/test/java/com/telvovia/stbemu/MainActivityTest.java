package com.telvovia.stbemu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvovia.stbemu.services.OnlineService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void appStartsWithTheMainActivityAndTheDeviceObjects() {
        STBEmulator app = STBEmulator.getAppInstance();
        assertTrue(STBEmulator.Options.REMOTE_CONTROL_APP_ENABLED);
        assertTrue(STBEmulator.Options.CHECK_MAC_FORMAT);
        assertTrue(STBEmulator.Options.IS_NFPS_BASED);
        assertFalse(STBEmulator.Options.USER_CAN_ADD_PROFILES);
        assertEquals("0.6.13", app.getAppVersionName());
        assertEquals(10061302, app.getAppVersionCode());
        assertNotNull(app.getTracker(STBEmulator.TrackerName.APP_TRACKER));
        assertNull(app.getTracker(STBEmulator.TrackerName.GLOBAL_TRACKER));
        assertNotNull(STBEmulator.APP_CACHE_DIR);

        MainActivity activity = launch();
        assertSame(activity, app.getMainActivity());
        ShadowWebView webView = shadowOf(activity.webView);
        for (String name : new String[]{"pvrManager", "dvbManager", "$$__screen", "gSTB", "stb",
                "gSTB_TMP_OBJECT", "stbWindowMgr", "stbWebWindow", "stbDownloadManager", "stbEvent",
                "stbUpdate", "timeShift", "stbStorage"}) {
            assertNotNull(name, webView.getJavascriptInterface(name));
        }
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
    }
}
