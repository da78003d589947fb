/*
 * Walks the system's network interfaces in enumeration order and returns the first that is up, not
 * loopback, and has at least one IPv4 address. A SocketException while listing is printed and
 * gives null, just as finding no match does.
 */
package com.telvovia.stbemu.libcommon;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {
    /**
     * The interface that the device is on: up, not loopback, with an IPv4 address; null if none.
     */
    public static NetworkInterface getNetworkInterface() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Interfaces with only IPv6 addresses are passed over.
                    if (address instanceof Inet4Address) {
                        return ni;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
