// Stand-in for the analytics service's tracker, which no registry serves: it tracks and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    public void setAppName(String appName) {
    }

    public void setAppVersion(String appVersion) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
