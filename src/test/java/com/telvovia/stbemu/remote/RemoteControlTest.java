/*
 * Plays the remote control app over UDP against a launched app: discovery requests go to the
 * group, and commands and pings go to the listener. Answers are read as JSON, or as the script
 * last dispatched to the portal. Each test binds its own socket first and closes it afterwards.
 */
package com.telvovia.stbemu.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lannoren.R;
import com.telvovia.stbemu.LaunchedAppTest;
import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.stbapi.mag.MagApiBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The test plays the remote control app, from 198.51.100.1 in the tests' network namespace.
 */
public class RemoteControlTest extends LaunchedAppTest {
    /**
     * Discovery requests go to this group, and the answer comes back to the port named in the
     * request.
     */
    private static final InetSocketAddress GROUP = new InetSocketAddress("224.0.0.255", 6000);
    private static final InetSocketAddress LISTENER = new InetSocketAddress("198.51.100.1", 9999);
    private static final String PING = "{\"msgType\":\"pingRequest\"}";
    private DatagramSocket remote;

    @Before
    public void openRemote() throws Exception {
        // An ephemeral port on the test's own address; the 200 ms timeout is how long each try in
        // exchange waits.
        remote = new DatagramSocket(0, InetAddress.getByName("198.51.100.1"));
        remote.setSoTimeout(200);
    }

    @After
    public void closeRemote() {
        remote.close();
    }

    /**
     * Sends the datagram until an answer comes; null when none came after the given tries.
     */
    private byte[] exchange(byte[] data, InetSocketAddress to, int tries) throws Exception {
        byte[] buf = new byte[2048];
        // Resending on each try covers a lost datagram or a listener not yet bound after launch.
        // Fifty tries wait about 10 s at most, and 3 tries about 0.6 s where no answer may come.
        for (int i = 0; i < tries; i++) {
            remote.send(new DatagramPacket(data, data.length, to));
            try {
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                remote.receive(answer);
                // The buffer is reused, so only the received length is copied; answers over 2048
                // bytes arrive cut.
                return Arrays.copyOf(answer.getData(), answer.getLength());
            } catch (SocketTimeoutException e) {
                // no answer yet
            }
        }
        return null;
    }

    private String ping() throws Exception {
        // A null from exchange makes the String constructor throw, so a missing answer fails the
        // test here.
        return new JSONObject(new String(exchange(PING.getBytes(UTF_8), LISTENER, 50), UTF_8)).getString("msgType");
    }

    /**
     * Presses the key, then pings, so that the listener has handled the key when the answer comes.
     */
    private String press(int keycode, int metaState) throws Exception {
        String key = "{\"msgType\":\"keyboardKey\",\"action\":\"press\",\"keycode\":" + keycode + ",\"metaState\":" + metaState + "}";
        // Sent once without waiting; the String length equals the byte count only because this
        // JSON is ASCII.
        remote.send(new DatagramPacket(key.getBytes(UTF_8), key.length(), LISTENER));
        ping();
        return lastScriptSentToPortal();
    }

    private static byte[] aes(int mode, String password, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the password's UTF-8 bytes, cut or zero-padded to 32, giving AES-256; a
        // 6-byte password gets 26 zero bytes appended.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(password.getBytes(UTF_8), 32), "AES"),
                new IvParameterSpec("erghnlhbnmbnkghy".getBytes(UTF_8)));
        return cipher.doFinal(data);
    }

    @Test
    public void discoveryIsAnsweredWithTheDeviceInfo() throws Exception {
        // Set in the profile before launch so that the discovery answer carries it.
        AppConfig.getInstance().set("serial_number", "SN0042");
        launch();
        byte[] request = ("{\"protocol\":\"rc\",\"port\":" + remote.getLocalPort() + "}").getBytes(UTF_8);
        JSONObject info = new JSONObject(new String(exchange(request, GROUP, 50), UTF_8));
        assertEquals("info", info.getString("msgType"));
        assertEquals("STB Emulator", info.getString("name"));
        assertEquals("MAG250", info.getString("type"));
        assertEquals(9999, info.getInt("port"));
        assertEquals("SN0042", info.getString("serialNumber"));
        assertEquals(1280, info.getInt("screenWidth"));
        assertEquals(720, info.getInt("screenHeight"));
    }

    @Test
    public void commandsArePingedAndPressedAndWorkAgainAfterARestart() throws Exception {
        launch();
        assertEquals("pingResponse", ping());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT, 0).contains(MagApiBase.BTN_LEFT));
        assertTrue(press(KeyEvent.KEYCODE_7, 0).contains(MagApiBase.BTN_KEYPAD_7));
        // KEYCODE_A has no mapping, so the shifted character A, 65, comes from KeyEvent's default
        // branch.
        assertTrue(press(KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON).contains("\"charCode\":65"));

        // stop joins the old service, so the second launch's listener must answer again on the
        // same port.
        stop();
        launch();
        assertEquals("pingResponse", ping());
    }

    @Test
    public void withAPasswordPacketsAreEncryptedAndOthersDropped() throws Exception {
        setPreference("rc_password", "secret");
        launch();
        byte[] answer = exchange(aes(Cipher.ENCRYPT_MODE, "secret", PING.getBytes(UTF_8)), LISTENER, 50);
        assertEquals("pingResponse", new JSONObject(new String(aes(Cipher.DECRYPT_MODE, "secret", answer), UTF_8)).getString("msgType"));
        // Traffic under another password, and plain traffic, get no answer; 3 tries keep these
        // waits short.
        assertNull(exchange(aes(Cipher.ENCRYPT_MODE, "other", PING.getBytes(UTF_8)), LISTENER, 3));
        assertNull(exchange(PING.getBytes(UTF_8), LISTENER, 3));
    }

    @Test
    public void messagesWithoutTheirFieldsAreIgnored() throws Exception {
        launch();
        assertEquals("pingResponse", ping());
        // Neither a group request lacking protocol nor a listener message lacking msgType is
        // answered; the latter is logged as unrecognized.
        assertNull(exchange(("{\"port\":" + remote.getLocalPort() + "}").getBytes(UTF_8), GROUP, 3));
        assertNull(exchange("{\"keycode\":21}".getBytes(UTF_8), LISTENER, 3));
        assertTrue(ShadowLog.getLogsForTag("RemoteControlListener").stream()
                .anyMatch(log -> log.msg.startsWith("Unrecognized remote command")));
        String release = "{\"msgType\":\"keyboardKey\",\"action\":\"release\",\"keycode\":21,\"metaState\":0}";
        remote.send(new DatagramPacket(release.getBytes(UTF_8), release.length(), LISTENER));
        // The ping makes sure the release was handled before checking that it dispatched no
        // script.
        assertEquals("pingResponse", ping());
        assertNull(lastScriptSentToPortal());
    }

    @Test
    public void withoutAnIPv4AddressTheServiceShowsTheToastAndEnds() throws Exception {
        // The test's address is removed before launch and put back in finally, since later tests
        // bind their socket to it.
        ip("del");
        try {
            launch();
            remoteControlService().join(5000);
            assertFalse(remoteControlService().isAlive());
            // Idling the main looper runs anything posted there before the toast text is read.
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.rc_service_address_not_found), ShadowToast.getTextOfLatestToast());
        } finally {
            ip("add");
        }
    }

    private static void ip(String action) throws Exception {
        // Runs the system ip tool on device v0 and waits for it; its exit status is not checked.
        new ProcessBuilder("ip", "addr", action, "198.51.100.1/24", "dev", "v0").inheritIO().start().waitFor();
    }
}
