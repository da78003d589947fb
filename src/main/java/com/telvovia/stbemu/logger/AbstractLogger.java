package com.telvovia.stbemu.logger;

import android.util.Log;

/**
 * Writes to Android's log under the name the logger was created with.
 */
public class AbstractLogger {
    private final String tag;

    private AbstractLogger(String tag) {
        this.tag = tag;
    }

    public static AbstractLogger createLogger(Class<?> cls) {
        return createLogger(cls.getSimpleName());
    }

    public static AbstractLogger createLogger(String name) {
        return new AbstractLogger(name);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warning(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    /**
     * A call that the emulated device accepts but does not carry out.
     */
    public void stub(String message) {
        Log.d(tag, "STUB: " + message);
    }
}
