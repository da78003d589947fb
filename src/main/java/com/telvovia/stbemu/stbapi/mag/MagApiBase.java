/*
 * Defines the shared behaviour of the emulated MAG set-top-box API: key-event strings sent to the
 * portal page, the table mapping JavaScript object names to the classes that back them, and
 * lookups driven by the app configuration. The constructor fills the inherited screenSize map.
 * getDisplayResolutions returns that map, and updateScreenConfig reads it to set windowWidth and
 * windowHeight. USB mount and unmount callbacks are turned into synthetic key events for the page.
 * User agent and version data come from appConfig, with fallbacks when a stored value is missing
 * or malformed.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.interfaces.MemoryCardEventHandler;
import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.libcommon.CommonUtils;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.stbapi.STBApiBase;
import com.telvovia.stbemu.stbapi.STBKeyEvent;
import com.lannoren.BuildConfig;
import com.lannoren.R;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("JavaDoc")
abstract public class MagApiBase extends STBApiBase implements MemoryCardEventHandler {
    /**
     * Video mode identifiers, used by getVideoResolutions as keys that map to display labels.
     */
    public static final String VIDEO_MODE_480i = "480i";
    public static final String VIDEO_MODE_576i = "576i";
    public static final String VIDEO_MODE_576p = "576p";
    public static final String VIDEO_MODE_720p = "720p";
    public static final String VIDEO_MODE_1080i = "1080i";
    public static final String VIDEO_MODE_1080p = "1080p";
    public static final String VIDEO_MODE_720p60 = "720p60";
    public static final String VIDEO_MODE_1080i60 = "1080i60";
    public static final String VIDEO_MODE_1080p60 = "1080p60";
    public static final String ApiModelName = "General MAG Device";
    /**
     * Each button constant is the string form of an STBKeyEvent, built once when the class loads;
     * these strings are what sendKeyEventToPortal takes, as the USB callbacks below show.
     */
    public static final String BTN_LEFT = new STBKeyEvent(37, 37).toString();
    public static final String BTN_UP = new STBKeyEvent(38, 38).toString();
    public static final String BTN_RIGHT = new STBKeyEvent(39, 39).toString();
    public static final String BTN_DOWN = new STBKeyEvent(40, 40).toString();
    public static final String BTN_OK = new STBKeyEvent(13, 13).toString();
    public static final String BTN_BACK = new STBKeyEvent(8, 8).toString();
    public static final String BTN_PG_UP = new STBKeyEvent(33, 33).toString();
    public static final String BTN_PG_DOWN = new STBKeyEvent(34, 34).toString();
    public static final String BTN_VIDEO_FORWARD = new STBKeyEvent(70, 102, 70, 70, true, false, false).toString();
    public static final String BTN_VIDEO_REWIND = new STBKeyEvent(66, 98, 66, 66, true, false, false).toString();
    public static final String BTN_VIDEO_STOP = new STBKeyEvent(83, 83, 83, 83, true, false, false).toString();
    public static final String BTN_VIDEO_PLAY_PAUSE = new STBKeyEvent(82, 82, 82, 82, true, false, false).toString();
    public static final String BTN_EXIT = new STBKeyEvent(27, 27).toString();
    public static final String BTN_MENU = new STBKeyEvent(122, 122, 122, 122, false, true, false).toString();
    public static final String BTN_REFRESH = new STBKeyEvent(116, 116, 116, 116, false, true, false).toString();
    public static final String BTN_CHANNEL_PLUS = new STBKeyEvent(9, 9).toString();
    public static final String BTN_CHANNEL_MINUS = new STBKeyEvent(9, 9, false, false, true).toString();
    public static final String BTN_SERVICE = new STBKeyEvent(120, 120, false, true, false).toString();
    public static final String BTN_TV = new STBKeyEvent(121, 121, false, true, false).toString();
    public static final String BTN_EPG = new STBKeyEvent(119, 119, false, true, false).toString();
    public static final String BTN_PHONE = new STBKeyEvent(119, 119, false, true, false).toString();
    public static final String BTN_FRAME = new STBKeyEvent(117, 117, false, true, false).toString();
    public static final String BTN_INFO = new STBKeyEvent(89, 89, false, true, false).toString();
    public static final String BTN_VOLUME_UP = new STBKeyEvent(43, 107, 107, 107, false, false, false).toString();
    public static final String BTN_VOLUME_DOWN = new STBKeyEvent(45, 109, 109, 109, false, false, false).toString();
    public static final String BTN_RED = new STBKeyEvent(112, 112, false, true, false).toString();
    public static final String BTN_GREEN = new STBKeyEvent(113, 113, false, true, false).toString();
    public static final String BTN_YELLOW = new STBKeyEvent(114, 114, false, true, false).toString();
    public static final String BTN_BLUE = new STBKeyEvent(115, 115, false, true, false).toString();
    public static final String BTN_WEB = new STBKeyEvent(123, 123, false, true, false).toString();
    public static final String BTN_APP = new STBKeyEvent(123, 123, false, true, false).toString();
    public static final String BTN_MUTE = new STBKeyEvent(96, 96, true, true, false).toString();
    public static final String BTN_VIDEO_PREVIOUS = new STBKeyEvent(66, 98, 66, 66, true, false, false).toString();
    public static final String BTN_VIDEO_NEXT = new STBKeyEvent(70, 102, 70, 70, true, false, false).toString();
    //code 48 - 57
    public static final String BTN_KEYPAD_0 = new STBKeyEvent(48, 48).toString();
    public static final String BTN_KEYPAD_1 = new STBKeyEvent(49, 49).toString();
    public static final String BTN_KEYPAD_2 = new STBKeyEvent(50, 50).toString();
    public static final String BTN_KEYPAD_3 = new STBKeyEvent(51, 51).toString();
    public static final String BTN_KEYPAD_4 = new STBKeyEvent(52, 52).toString();
    public static final String BTN_KEYPAD_5 = new STBKeyEvent(53, 53).toString();
    public static final String BTN_KEYPAD_6 = new STBKeyEvent(54, 54).toString();
    public static final String BTN_KEYPAD_7 = new STBKeyEvent(55, 55).toString();
    public static final String BTN_KEYPAD_8 = new STBKeyEvent(56, 56).toString();
    public static final String BTN_KEYPAD_9 = new STBKeyEvent(57, 57).toString();
    public static final String AutoUpdateURL = "-- autoupdate-url-stub --";
    // TODO: move events to other key events
    public static final String USB_DEVICE_CONNECTED = new STBKeyEvent(112, 112, true, false, false).toString();
    public static final String USB_DEVICE_DISCONNECTED = new STBKeyEvent(113, 113, true, false, false).toString();
    private static final AbstractLogger logger = AbstractLogger.createLogger(STBApiBase.class);

    /**
     * screenSize is keyed by the value stored under display_resolution, and each value is a "WxH"
     * string, except the auto entry, whose value is a localized label.
     */
    public MagApiBase() {
        screenInfo = new Screen(this);

        screenSize.put("tvsystem_res", CommonUtils.getString(R.string.auto_select));

        // mygica does not support SD resolution for ui
        if (!BuildConfig.FLAVOR.startsWith("mygica")) {
            screenSize.put("720x576", "720x576");
        }

        screenSize.put("1280x720", "1280x720");

        // mygica does not support FullHD resolution for ui
        if (!BuildConfig.FLAVOR.startsWith("mygica")) {
            screenSize.put("1920x1080", "1920x1080");
        }
    }

    /**
     * Registers each JavaScript object name with the class that backs it; "stb", "gSTB" and the
     * temporary "gSTB_TMP_OBJECT" all resolve to mag250gSTB and so share one implementation.
     */
    @Override
    public void onInit() {

        apiList.put("gSTB_TMP_OBJECT", mag250gSTB.class.getName());
        apiList.put("$$__screen", Screen.class.getName());

        // mag250
        apiList.put("stb", mag250gSTB.class.getName());
        apiList.put("gSTB", mag250gSTB.class.getName());
        apiList.put("stbWindowMgr", StbWindowMgr.class.getName());
        apiList.put("pvrManager", PvrManager.class.getName());
        apiList.put("stbWebWindow", StbWebWindow.class.getName());
        apiList.put("stbDownloadManager", StbDownloadManager.class.getName());
        apiList.put("stbEvent", StbEvent.class.getName());
        apiList.put("stbUpdate", StbUpdate.class.getName());
        apiList.put("timeShift", TimeShift.class.getName());
        apiList.put("stbStorage", StbStorage.class.getName());
        apiList.put("dvbManager", DvbManager.class.getName());
    }

    /**
     * Page-load and teardown hooks do nothing here, and subclasses can override them.
     */
    public void onUrlStarted(String URL) {
    }

    public void onUrlFinished(String URL) {
    }

    public void onDestroy() {
    }

    /**
     * Any exception, including one from a missing web view, is printed and swallowed so this
     * callback never fails; the mount path is not passed on to the page.
     */
    @Override
    public void onDeviceConnected(String mountPath) {
        try {
            CommonUtils.getWebView().sendKeyEventToPortal(USB_DEVICE_CONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceDisconnected(String mountPath) {
        try {
            CommonUtils.getWebView().sendKeyEventToPortal(USB_DEVICE_DISCONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config value is a key into screenSize, with "720x576" as the default. For example,
     * "1280x720" maps to "1280x720", which splits into ["1280","720"] and sets 1280 by 720. A key
     * absent from the map (such as "720x576" on a mygica flavor), a value equal to "tvsystem_res",
     * or a value without exactly one "x" all fall back to 720 by 576. A part that is not an
     * integer makes Integer.parseInt throw NumberFormatException out of this method.
     */
    public void updateScreenConfig() {
        String resolution = screenSize.get(appConfig.get("display_resolution", "720x576"));
        logger.debug("Resolution: " + resolution);
        if (resolution == null || resolution.equals("tvsystem_res")) {
            windowWidth = 720;
            windowHeight = 576;
        } else {
            String[] res = resolution.split("x");
            if (res.length == 2) {
                windowWidth = Integer.parseInt(res[0]);
                windowHeight = Integer.parseInt(res[1]);
                logger.debug("Got resolution " + windowWidth + "x" + windowHeight);
            } else {
                logger.debug("Resolution format is invalid: " + resolution);
                windowWidth = 720;
                windowHeight = 576;
            }
        }

        logger.debug("Config resolution: " + windowWidth + "x" + windowHeight);
    }

    /**
     * Returns the same map object that updateScreenConfig reads, not a copy.
     */
    public Map<String, String> getDisplayResolutions() {
        return screenSize;
    }

    /**
     * Builds a fresh HashMap on every call, so callers may change it freely; its iteration order
     * is not guaranteed to follow the insertion order below.
     */
    public Map<String, String> getVideoResolutions() {
        HashMap<String, String> vmodeList = new HashMap<>();

        vmodeList.put(VIDEO_MODE_576i, "PAL (576i)");
        vmodeList.put(VIDEO_MODE_576p, "576p");
        vmodeList.put(VIDEO_MODE_720p, "720p@50");
        vmodeList.put(VIDEO_MODE_1080i, "1080i@50");
        vmodeList.put(VIDEO_MODE_1080p, "1080p@50");
        vmodeList.put(VIDEO_MODE_480i, "NTSC (480i)");
        vmodeList.put(VIDEO_MODE_720p60, "720p@60");
        vmodeList.put(VIDEO_MODE_1080i60, "1080i@60");
        vmodeList.put(VIDEO_MODE_1080p60, "1080p@60");

        return vmodeList;
    }

    /**
     * Returns the inherited userAgentList itself, the same map that getUserAgentString reads.
     */
    public Map<String, String> getStbUserAgentList() {
        return userAgentList;
    }

    /**
     * Answers null for every key; subclasses may override it.
     */
    public @Nullable
    String getConfig(String key) {
        return null;
    }

    public Integer getWindowWidth() {
        return windowWidth;
    }

    public Integer getWindowHeight() {
        return windowHeight;
    }

    /**
     * A custom agent string wins when use_custom_user_agent is true, giving "" if none is stored.
     * Otherwise the stored profile name selects an entry of userAgentList. If that name has no
     * entry, the first entry in the map's iteration order is used and its key is written back to
     * the config, so later calls find it directly. An empty list yields "".
     */
    public String getUserAgentString() {
        if (appConfig.get("use_custom_user_agent", false)) {
            return appConfig.get("custom_user_agent", "");
        }

        String prof_name = appConfig.get("user_agent");
        String ua = userAgentList.get(prof_name);
        if (ua == null) { // selected user agent can't be found, so use the first one
            for (Map.Entry<String, String> userAgent : userAgentList.entrySet()) {
                AppConfig.getInstance().set("user_agent", userAgent.getKey());
                return userAgent.getValue();
            }
        }

        return ua != null ? ua : "";
    }

    /**
     * Returns a new empty map on every call.
     */
    public HashMap<String, VersionInfo> getVersions() {
        return new HashMap<>();
    }


    /**
     * Derives a version number and revision from image_description by splitting it on "-". For
     * "1.3.5-212" the parts are "1.3.5" and "212"; the first splits on dots into three pieces, and
     * the result is {"3", "212"}. Without exactly two dash parts, both defaults "2" and "250" are
     * kept. With two parts but not exactly three dotted pieces, only the revision changes.
     */
    public String[] getVersionData() {
        String versionNumber = "2";
        String revision = "250";

        String[] versionData = appConfig.get("image_description", CommonUtils.getString(R.string.mag_profile_default_image_description)).split("-");

        if (versionData.length == 2) {
            String[] ver = versionData[0].split("\\.");
            if (ver.length == 3) {
                versionNumber = ver[1];
            }
            revision = versionData[1];
        }

        return new String[]{versionNumber, revision};
    }

    /**
     * Plain holder for one version entry; its fields are package-private and set only by the
     * constructor.
     */
    public static class VersionInfo {
        String name;
        String url;
        String type;
        String date;
        String descr;

        public VersionInfo(String name, String url, String type, String date, String descr) {
            this.name = name;
            this.url = url;
            this.type = type;
            this.date = date;
            this.descr = descr;
        }
    }
}
