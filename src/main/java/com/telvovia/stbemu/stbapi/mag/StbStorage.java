/*
 * Only a constructor: STBJSInterface stores the given API object, nothing more.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbStorage extends STBJSInterface {
    public StbStorage(STBApiBase stbObject) {
        super(stbObject);
    }
}
