// Stand-in for the analytics service's logger, which no registry serves: it logs nothing.
package com.google.android.gms.analytics;

public class Logger {
    public void setLogLevel(int level) {
    }
}
