package com.telvovia.stbemu.stbapi;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.libcommon.AppConfig;

import java.util.LinkedHashMap;

/**
 * A device API: the JavaScript objects that the portal page gets and the device's settings.
 */
public abstract class STBApiBase {
    protected STBJSInterface screenInfo;
    /**
     * Display resolution setting values and their labels.
     */
    protected final LinkedHashMap<String, String> screenSize = new LinkedHashMap<>();
    /**
     * JavaScript object names and the classes that answer them.
     */
    public final LinkedHashMap<String, String> apiList = new LinkedHashMap<>();
    /**
     * User agent names and the user agents.
     */
    protected final LinkedHashMap<String, String> userAgentList = new LinkedHashMap<>();
    protected final AppConfig appConfig = AppConfig.getInstance();
    protected int windowWidth;
    protected int windowHeight;

    public abstract void onInit();
}
