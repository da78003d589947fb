/*
 * Gives page JavaScript fixed screen dimensions of 1280 by 720 through two pairs of getters,
 * whatever object it was built with; the constructor only passes that object to STBJSInterface.
 */
package com.telvovia.stbemu.stbapi.mag;

import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.telvovia.stbemu.stbapi.STBApiBase;

import org.jetbrains.annotations.Nullable;

public class Screen extends STBJSInterface {
    private static final AbstractLogger logger = AbstractLogger.createLogger(Screen.class.getSimpleName());

    public Screen(@Nullable STBApiBase stbObject) {
        super(stbObject);
    }

    @JavascriptInterface
    public int width() {
        logger.error("width: 1280");
        return 1280;
    }

    /**
     * height and getHeight both return 720, paired with 1280 from width and getWidth.
     */
    @JavascriptInterface
    public int height() {
        logger.error("height: 1280");
        return 720;
    }

    @JavascriptInterface
    public int getWidth() {
        logger.error("width: 1280");
        return 1280;
    }

    @JavascriptInterface
    public int getHeight() {
        logger.error("height: 1280");
        return 720;
    }
}
