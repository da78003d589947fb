/*
 * Declares nothing beyond a public STBApiBase constructor that passes the object to
 * STBJSInterface.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbDownloadManager extends STBJSInterface {
    public StbDownloadManager(STBApiBase stbObject) {
        super(stbObject);
    }
}
