/*
 * Checks the MAG device API that the launched main activity exposes. The tests cover the display
 * resolutions and the window size each one yields, the user agent picked from the settings, the
 * version pair parsed from the image description, and the JSON key events. Each test changes a
 * setting through AppConfig and then reads the result back through the API.
 */
package com.telvovia.stbemu.stbapi.mag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvovia.stbemu.LaunchedAppTest;
import com.telvovia.stbemu.libcommon.AppConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The MAG250 device API as the main activity created it.
 */
public class MagApiTest extends LaunchedAppTest {
    /**
     * Every test writes settings through this single shared instance, which is what the API reads
     * on its next call.
     */
    private static AppConfig config() {
        return AppConfig.getInstance();
    }

    @Test
    public void displayResolutionsAndTheWindowSizeTheySet() {
        launch();
        MagApiBase api = api();
        assertEquals(Arrays.asList("tvsystem_res", "720x576", "1280x720", "1920x1080"),
                new ArrayList<>(api.getDisplayResolutions().keySet()));
        assertEquals("Auto", api.getDisplayResolutions().get("tvsystem_res"));
        // Each row holds a setting and the width and height it should give. "640x480" is not among
        // the listed keys, and like "tvsystem_res" it yields 720 by 576.
        String[][] cases = {{"1280x720", "1280", "720"}, {"tvsystem_res", "720", "576"}, {"640x480", "720", "576"}};
        for (String[] c : cases) {
            config().set("display_resolution", c[0]);
            // Recomputes the window size from the new setting before the size is read.
            api.updateScreenConfig();
            assertEquals(c[0], Integer.valueOf(c[1]), api.getWindowWidth());
            assertEquals(c[0], Integer.valueOf(c[2]), api.getWindowHeight());
        }
    }

    @Test
    public void userAgentIsTheCustomOneOrTheNamedOneOrTheFirst() {
        launch();
        String mag250 = api().getStbUserAgentList().get("MAG250");
        assertTrue(mag250.contains("ver: 2 rev: r14"));
        // An unknown model name falls back to the MAG250 agent and rewrites the stored setting to
        // "MAG250".
        config().set("user_agent", "MAG999");
        assertEquals(mag250, api().getUserAgentString());
        assertEquals("MAG250", config().get("user_agent"));
        // A custom agent string alone changes nothing; it takes effect once the profile flag
        // use_custom_user_agent is true.
        config().set("custom_user_agent", "My agent");
        assertEquals(mag250, api().getUserAgentString());
        config().getProfile().edit().putBoolean("use_custom_user_agent", true).commit();
        assertEquals("My agent", api().getUserAgentString());
    }

    @Test
    public void versionComesFromTheImageDescription() {
        launch();
        // "0.5.2-r20" gives 5 and r20, while "1.7-r5" and "0.3.1" both give 2 as the first item.
        // Without a "-r" part, the second item is 250.
        String[][] cases = {{"0.5.2-r20", "5", "r20"}, {"1.7-r5", "2", "r5"}, {"0.3.1", "2", "250"}};
        for (String[] c : cases) {
            config().set("image_description", c[0]);
            assertArrayEquals(c[0], new String[]{c[1], c[2]}, api().getVersionData());
        }
    }

    @Test
    public void keyEventsCarryTheirCodesAndModifiers() throws Exception {
        assertKey(MagApiBase.BTN_LEFT, 37, false, false, false);
        assertKey(MagApiBase.BTN_RED, 112, false, true, false);
        assertKey(MagApiBase.BTN_CHANNEL_MINUS, 9, true, false, false);
        assertKey(MagApiBase.BTN_VIDEO_FORWARD, 70, true, false, false);
        assertKey(MagApiBase.BTN_MUTE, 96, false, true, true);
        assertEquals(43, new JSONObject(MagApiBase.BTN_VOLUME_UP).getInt("charCode"));
    }

    /**
     * Each event must carry its code twice, as keyCode and as which, along with the three modifier
     * flags.
     */
    private static void assertKey(String event, int keyCode, boolean shift, boolean alt, boolean ctrl) throws Exception {
        JSONObject json = new JSONObject(event);
        assertEquals(keyCode, json.getInt("keyCode"));
        assertEquals(keyCode, json.getInt("which"));
        assertEquals(shift, json.getBoolean("shiftKey"));
        assertEquals(alt, json.getBoolean("altKey"));
        assertEquals(ctrl, json.getBoolean("ctrlKey"));
    }
}
