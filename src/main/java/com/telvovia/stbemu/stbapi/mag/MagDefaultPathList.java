/*
 * Path prefixes for storage locations, built from the /media/ root; for example,
 * String.format(USB_STORAGE_FORMAT, "a", 1) gives "USB-a-1/".
 */
package com.telvovia.stbemu.stbapi.mag;

@SuppressWarnings("JavaDoc")
public final class MagDefaultPathList {
    public static final String MEDIA_STORAGE_PATH = "/media/";
    public static final String MEDIA_STORAGE = "/storage/"; //android storage
    public static final String RAM_STORAGE_PATH = "/ram/mnt";
    /**
     * PvrManager accepts recording file names that start with this prefix.
     */
    public static final String USB_STORAGE_PATH = MEDIA_STORAGE_PATH + "USB-";
    public static final String USB_STORAGE_FORMAT = "USB-%s-%d/";
    public static final String SAMBA_FOLDER = MEDIA_STORAGE_PATH + "SAMBA/";
    public static final String UPNP_FOLDER = MEDIA_STORAGE_PATH + "UPnP/";
}
