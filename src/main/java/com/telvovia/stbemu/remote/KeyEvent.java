/*
 * Maps an Android key code to a portal key string. Remote, media, colour and digit keys give fixed
 * MagApiBase constants, and any other code gives a JSON key event for the character it types.
 * Several Android codes share one constant, and the meta state counts only in that fallback.
 */
package com.telvovia.stbemu.remote;

import com.telvovia.stbemu.stbapi.STBKeyEvent;
import com.telvovia.stbemu.stbapi.mag.MagApiBase;

/**
 * Turns the Android key codes that the remote control app sends into the MAG key events.
 */
public class KeyEvent {
    /**
     * No state is kept; shift with KEYCODE_7 still returns BTN_KEYPAD_7, while shift with
     * KEYCODE_A returns an event whose charCode is 65.
     */
    public static String ToMagKey(int keycode, int metaState) {
        switch (keycode) {
            case android.view.KeyEvent.KEYCODE_DPAD_LEFT: return MagApiBase.BTN_LEFT;
            case android.view.KeyEvent.KEYCODE_DPAD_UP: return MagApiBase.BTN_UP;
            case android.view.KeyEvent.KEYCODE_DPAD_RIGHT: return MagApiBase.BTN_RIGHT;
            case android.view.KeyEvent.KEYCODE_DPAD_DOWN: return MagApiBase.BTN_DOWN;
            // The D-pad centre and Enter both give OK, so a keyboard and a D-pad reach it alike.
            case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
            case android.view.KeyEvent.KEYCODE_ENTER: return MagApiBase.BTN_OK;
            // Back and Delete, the Backspace key, both give BACK; Escape gives EXIT instead.
            case android.view.KeyEvent.KEYCODE_BACK:
            case android.view.KeyEvent.KEYCODE_DEL: return MagApiBase.BTN_BACK;
            case android.view.KeyEvent.KEYCODE_ESCAPE: return MagApiBase.BTN_EXIT;
            case android.view.KeyEvent.KEYCODE_MENU: return MagApiBase.BTN_MENU;
            case android.view.KeyEvent.KEYCODE_PAGE_UP: return MagApiBase.BTN_PG_UP;
            case android.view.KeyEvent.KEYCODE_PAGE_DOWN: return MagApiBase.BTN_PG_DOWN;
            case android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: return MagApiBase.BTN_VIDEO_FORWARD;
            case android.view.KeyEvent.KEYCODE_MEDIA_REWIND: return MagApiBase.BTN_VIDEO_REWIND;
            case android.view.KeyEvent.KEYCODE_MEDIA_STOP: return MagApiBase.BTN_VIDEO_STOP;
            // Three Android media codes collapse into the one play/pause constant.
            case android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case android.view.KeyEvent.KEYCODE_MEDIA_PLAY:
            case android.view.KeyEvent.KEYCODE_MEDIA_PAUSE: return MagApiBase.BTN_VIDEO_PLAY_PAUSE;
            case android.view.KeyEvent.KEYCODE_MEDIA_NEXT: return MagApiBase.BTN_VIDEO_NEXT;
            case android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS: return MagApiBase.BTN_VIDEO_PREVIOUS;
            case android.view.KeyEvent.KEYCODE_CHANNEL_UP: return MagApiBase.BTN_CHANNEL_PLUS;
            case android.view.KeyEvent.KEYCODE_CHANNEL_DOWN: return MagApiBase.BTN_CHANNEL_MINUS;
            case android.view.KeyEvent.KEYCODE_PROG_RED: return MagApiBase.BTN_RED;
            case android.view.KeyEvent.KEYCODE_PROG_GREEN: return MagApiBase.BTN_GREEN;
            case android.view.KeyEvent.KEYCODE_PROG_YELLOW: return MagApiBase.BTN_YELLOW;
            case android.view.KeyEvent.KEYCODE_PROG_BLUE: return MagApiBase.BTN_BLUE;
            case android.view.KeyEvent.KEYCODE_INFO: return MagApiBase.BTN_INFO;
            case android.view.KeyEvent.KEYCODE_GUIDE: return MagApiBase.BTN_EPG;
            case android.view.KeyEvent.KEYCODE_VOLUME_UP: return MagApiBase.BTN_VOLUME_UP;
            case android.view.KeyEvent.KEYCODE_VOLUME_DOWN: return MagApiBase.BTN_VOLUME_DOWN;
            case android.view.KeyEvent.KEYCODE_VOLUME_MUTE: return MagApiBase.BTN_MUTE;
            // Digits give keypad constants, not the character event that the default branch would
            // build.
            case android.view.KeyEvent.KEYCODE_0: return MagApiBase.BTN_KEYPAD_0;
            case android.view.KeyEvent.KEYCODE_1: return MagApiBase.BTN_KEYPAD_1;
            case android.view.KeyEvent.KEYCODE_2: return MagApiBase.BTN_KEYPAD_2;
            case android.view.KeyEvent.KEYCODE_3: return MagApiBase.BTN_KEYPAD_3;
            case android.view.KeyEvent.KEYCODE_4: return MagApiBase.BTN_KEYPAD_4;
            case android.view.KeyEvent.KEYCODE_5: return MagApiBase.BTN_KEYPAD_5;
            case android.view.KeyEvent.KEYCODE_6: return MagApiBase.BTN_KEYPAD_6;
            case android.view.KeyEvent.KEYCODE_7: return MagApiBase.BTN_KEYPAD_7;
            case android.view.KeyEvent.KEYCODE_8: return MagApiBase.BTN_KEYPAD_8;
            case android.view.KeyEvent.KEYCODE_9: return MagApiBase.BTN_KEYPAD_9;
            // The made-up event, with zero times and no repeat, exists only so that getUnicodeChar
            // can look up the character for this code and meta state; a key that types nothing
            // gives 0.
            default:
                // Any other key gives the character that it types with the meta state.
                int ch = new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, keycode, 0, metaState)
                        .getUnicodeChar(metaState);
                // The character fills charCode, keyCode and which alike, with every modifier flag
                // false, so a shifted A gives 65 in all three.
                return new STBKeyEvent(ch, ch, ch, ch, false, false, false).toString();
        }
    }
}
