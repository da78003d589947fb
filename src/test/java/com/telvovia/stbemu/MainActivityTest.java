/*
 * Launches the app through LaunchedAppTest and checks what MainActivity.onCreate sets up. That
 * covers the bound JavaScript objects, the started OnlineService, the locale and debug options
 * read from preferences, and media broadcasts turned into portal scripts.
 */
package com.telvovia.stbemu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telvovia.stbemu.services.OnlineService;
import com.telvovia.stbemu.stbapi.mag.MagApiBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

public class MainActivityTest extends LaunchedAppTest {
    @Test
    public void appStartsWithTheMainActivityAndTheDeviceObjects() {
        STBEmulator app = STBEmulator.getAppInstance();
        // App flags and version data are checked before launch, so they hold without MainActivity
        // having run.
        assertTrue(STBEmulator.Options.REMOTE_CONTROL_APP_ENABLED);
        assertTrue(STBEmulator.Options.CHECK_MAC_FORMAT);
        assertTrue(STBEmulator.Options.IS_NFPS_BASED);
        assertFalse(STBEmulator.Options.USER_CAN_ADD_PROFILES);
        assertEquals("0.6.13", app.getAppVersionName());
        assertEquals(10061302, app.getAppVersionCode());
        assertNotNull(app.getTracker(STBEmulator.TrackerName.APP_TRACKER));
        assertNull(app.getTracker(STBEmulator.TrackerName.GLOBAL_TRACKER));
        assertNotNull(STBEmulator.APP_CACHE_DIR);

        launch();
        assertSame(activity, app.getMainActivity());
        ShadowWebView webView = shadowOf(activity.webView);
        // A class that failed to construct reflectively leaves its name unbound, and the name
        // becomes the failure message.
        for (String name : activity.api.apiList.keySet()) {
            assertNotNull(name, webView.getJavascriptInterface(name));
        }
        assertEquals(13, activity.api.apiList.size());
        assertNotNull(webView.getJavascriptInterface("pvrManager"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void languagePreferenceSetsTheLocale() throws InterruptedException {
        // Each pair is a lang preference and the default locale it must yield; the first element
        // doubles as the failure message.
        String[][] cases = {{"de-AT", "de"}, {"zh-TW", Locale.TRADITIONAL_CHINESE.toString()}, {"pt-BR", "pt_BR"}};
        for (String[] c : cases) {
            setPreference("lang", c[0]);
            launch();
            assertEquals(c[0], c[1], Locale.getDefault().toString());
            // stop destroys the activity and clears the controller, so the next launch builds a
            // fresh one that rereads the preference.
            stop();
        }
        // An empty preference leaves the locale that the previous launch set, hence pt_BR.
        setPreference("lang", "");
        launch();
        assertEquals("pt_BR", Locale.getDefault().toString());
    }

    @Test
    public void debugOptionsComeFromPreferencesAndMissingKeysReadFalse() {
        // Set true before launch to show that launch overwrites every debug option, with keys
        // absent from preferences reading false.
        STBEmulator.Options.DEBUG_STUB = true;
        setPreference("debug_threads", true);
        setPreference("debug_resources", true);
        launch();
        assertTrue(STBEmulator.Options.DEBUG_THREADS);
        assertTrue(STBEmulator.Options.DEBUG_RESOURCES);
        assertFalse(STBEmulator.Options.DEBUG_STUB);
        assertFalse(STBEmulator.Options.DEBUG_INJECTIONS);
    }

    @Test
    public void usbStorageEventsReachThePortal() {
        launch();
        // The file: URI lets the broadcast match the receiver's scheme filter;
        // lastScriptSentToPortal idles the main looper so that the posted script has run.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb")));
        assertTrue(lastScriptSentToPortal().contains(MagApiBase.USB_DEVICE_CONNECTED));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/usb")));
        assertTrue(lastScriptSentToPortal().contains(MagApiBase.USB_DEVICE_DISCONNECTED));
    }
}
