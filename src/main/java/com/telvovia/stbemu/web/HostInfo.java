/*
 * Holds a host name and port pair; toURI joins them as "host:port" with no scheme, e.g.
 * "localhost" and 8080 give "localhost:8080".
 */
package com.telvovia.stbemu.web;

public class HostInfo {
    String mHostName;
    int mPort;

    public HostInfo(String hostName, int port) {
        mHostName = hostName;
        mPort = port;
    }

    public String getHostName() {
        return mHostName;
    }

    public int getPort() {
        return mPort;
    }

    public String toURI() {
        return mHostName + ":" + mPort;
    }
}
