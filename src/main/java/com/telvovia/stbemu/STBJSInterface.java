package com.telvovia.stbemu;

import com.telvovia.stbemu.stbapi.STBApiBase;

/**
 * The base of every object that the portal page reaches from JavaScript.
 */
public class STBJSInterface {
    protected final STBApiBase stbObject;

    public STBJSInterface(STBApiBase stbObject) {
        this.stbObject = stbObject;
    }
}
