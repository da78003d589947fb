/*
 * Exposes DVB scan, channel and EPG calls to WebView JavaScript as stubs: each method only logs
 * its call and arguments through logger.stub and returns a fixed value. List queries return "[]",
 * an empty JSON array, and GetEPGBrief returns "- N/A -". The void methods have no effect beyond
 * the log line.
 */
package com.telvovia.stbemu.stbapi.mag;

import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.annotations.ProguardKeep;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.stbapi.STBApiBase;

import org.jetbrains.annotations.Nullable;

public class DvbManager extends STBJSInterface {
    private static final AbstractLogger logger = AbstractLogger.createLogger(DvbManager.class);

    /**
     * The temporary name below is built from this value by prefixing "$$__".
     */
    @ProguardKeep
    public static final String JS_OBJECT_NAME = "StbUpdate";

    @ProguardKeep
    public static final String JS_OBJECT_TEMP_NAME = "$$__" + JS_OBJECT_NAME;


    public DvbManager(@Nullable STBApiBase stbObject) {
        super(stbObject);
    }

    @JavascriptInterface
    public String GetEPGBrief(String id) {
        logger.stub("GetEPGBrief(" + id + ")");
        return "- N/A -";
    }



    @JavascriptInterface
    public String GetSupportedScanTypes(){
        logger.stub("GetSupportedScanTypes()");
        return "[]";
    }

    @JavascriptInterface
    public String GetCurrentScanTypes() {
        logger.stub("GetCurrentScanTypes()");
        return "[]";
    }

    @JavascriptInterface
    public void StartChannelScan(String dvbType) {
        logger.stub("StartChannelScan(" + dvbType + ")");
    }

    /**
     * The arguments are only logged, and no range or consistency check is made on the frequencies.
     */
    @JavascriptInterface
    public void StartChannelScanManual(int minFrequency, int maxFrequency, String dvbType, String bandwidth, String someParam) {
        logger.stub("StartChannelScanManual(" + minFrequency + ", " + maxFrequency + ", " + dvbType + ", " + bandwidth + ", " + someParam + ")");
    }

    @JavascriptInterface
    public void StopChannelScan() {
        logger.stub("StopChannelScan()");
    }

    @JavascriptInterface
    public String GetChannelList() {
        logger.stub("GetChannelList()");
        return "[]";
    }

    @JavascriptInterface
    public void ClearChannelList() {
        logger.stub("ClearChannelList()");
    }

    @JavascriptInterface
    public String GetEPGSchedule(String dvbChId) {
        logger.stub("GetEPGSchedule(" + dvbChId + ")");
        return "[]";
    }

    @JavascriptInterface
    public void SetAntennaPower(String power) {
        logger.stub("SetAntennaPower(" + power + ")");
    }
}
