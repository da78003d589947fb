/*
 * Two callbacks, each given a mount path: device connected and device disconnected.
 */
package com.telvovia.stbemu.interfaces;

public interface MemoryCardEventHandler {
    void onDeviceConnected(String mountPath);

    void onDeviceDisconnected(String mountPath);
}
