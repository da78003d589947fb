/*
 * Adds no methods of its own; it holds the API object through STBJSInterface.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbEvent extends STBJSInterface {
    public StbEvent(STBApiBase stbObject) {
        super(stbObject);
    }
}
