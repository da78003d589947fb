/*
 * Exposes no methods; it keeps the given API object in STBJSInterface's field.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class TimeShift extends STBJSInterface {
    public TimeShift(STBApiBase stbObject) {
        super(stbObject);
    }
}
