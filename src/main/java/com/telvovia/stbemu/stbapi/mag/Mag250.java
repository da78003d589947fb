package com.telvovia.stbemu.stbapi.mag;

/**
 * The MAG250, the model that the emulator runs.
 */
public class Mag250 extends MagApiBase {
    public Mag250() {
        String[] versionData = getVersionData();
        userAgentList.put("MAG250", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) "
                + "MAG200 stbapp ver: " + versionData[0] + " rev: " + versionData[1] + " Safari/533.3");
    }
}
