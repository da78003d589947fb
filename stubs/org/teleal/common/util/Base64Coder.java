// Stand-in for the Base64 coder of a utility library that no registry serves: hands on to the JDK's Base64.
package org.teleal.common.util;

import java.util.Base64;

public class Base64Coder {
    public static char[] encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).toCharArray();
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
