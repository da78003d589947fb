package com.telvovia.stbemu.stbapi;

import java.util.Locale;

/**
 * A key event that the web view dispatches to the portal page as a keydown.
 */
public class STBKeyEvent {
    private final int charCode;
    private final int keyCode;
    private final int which;
    private final boolean shift;
    private final boolean alt;
    private final boolean ctrl;

    public STBKeyEvent(int keyCode, int which) {
        this(keyCode, which, false, false, false);
    }

    public STBKeyEvent(int keyCode, int which, boolean ctrl, boolean alt, boolean shift) {
        this(0, 0, keyCode, which, shift, alt, ctrl);
    }

    /**
     * @param charCode the character that the key types
     * @param unmodifiedCode the code of the key without its modifiers, which the keydown does not carry
     */
    public STBKeyEvent(int charCode, int unmodifiedCode, int keyCode, int which, boolean shift, boolean alt, boolean ctrl) {
        this.charCode = charCode;
        this.keyCode = keyCode;
        this.which = which;
        this.shift = shift;
        this.alt = alt;
        this.ctrl = ctrl;
    }

    /**
     * The event's fields as a JSON object, as they are set on the keydown event.
     */
    @Override
    public String toString() {
        return String.format(Locale.US,
                "{\"keyCode\":%d,\"which\":%d,\"charCode\":%d,\"shiftKey\":%b,\"altKey\":%b,\"ctrlKey\":%b}",
                keyCode, which, charCode, shift, alt, ctrl);
    }
}
