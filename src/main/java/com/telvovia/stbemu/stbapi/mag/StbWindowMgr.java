/*
 * Adds nothing to STBJSInterface; its constructor just hands the API object upward.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbWindowMgr extends STBJSInterface {
    public StbWindowMgr(STBApiBase stbObject) {
        super(stbObject);
    }
}
