/*
 * Declares only a public constructor taking STBApiBase, which it stores in STBJSInterface.
 */
package com.telvovia.stbemu.stbapi.mag;

import com.telvovia.stbemu.STBJSInterface;
import com.telvovia.stbemu.stbapi.STBApiBase;

public class mag250gSTB extends STBJSInterface {
    public mag250gSTB(STBApiBase stbObject) {
        super(stbObject);
    }
}
