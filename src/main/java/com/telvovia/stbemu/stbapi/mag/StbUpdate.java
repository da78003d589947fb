/*
 * Has the public STBApiBase constructor that MainActivity's reflective lookup needs, and nothing
 * else.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbUpdate extends STBJSInterface {
    public StbUpdate(STBApiBase stbObject) {
        super(stbObject);
    }
}
