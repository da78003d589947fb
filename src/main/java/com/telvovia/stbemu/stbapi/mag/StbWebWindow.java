/*
 * An STBJSInterface with no members of its own besides the STBApiBase constructor.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class StbWebWindow extends STBJSInterface {
    public StbWebWindow(STBApiBase stbObject) {
        super(stbObject);
    }
}
