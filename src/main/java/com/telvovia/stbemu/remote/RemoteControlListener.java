/*
 * Receives remote-control commands as JSON over UDP on port 9999 and forwards key presses to the
 * portal web view. The thread binds to the address given through setAddress, which must be called
 * before start. It then loops receiving datagrams, optionally AES-decrypting each one with a key
 * derived from the stored password, parsing it and dispatching it by its msgType. Ping requests
 * are answered on the same socket, encrypted the same way. When the loop ends on interrupt, the
 * thread frees its multicast lock and socket and wakes any thread waiting on this object.
 */
package com.telvovia.stbemu.remote;

import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.libcommon.CommonUtils;
import com.telvovia.stbemu.logger.AbstractLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.channels.DatagramChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs its receive loop on its own thread; mSocket is created inside run and is also used by
 * sendPingResponse, which is called from that same loop.
 */
public class RemoteControlListener extends Thread {
    AppCompatActivity activity;
    DatagramSocket mSocket;
    private static final AbstractLogger logger = AbstractLogger.createLogger(RemoteControlListener.class);
    public static final int DATAGRAM_PORT = 9999;
    private InetAddress address;
    /**
     * Used as the CBC IV for both decryption and encryption, so a client must use the same bytes;
     * AES needs exactly 16 of them.
     */
    final String iv = "erghnlhbnmbnkghy";
    /**
     * Empty means plaintext mode; otherwise it holds the 32-character key string built by
     * setPassword.
     */
    String password;

    public RemoteControlListener(AppCompatActivity activity) {
        this.activity = activity;
        // The password is read once here; later preference changes take effect only through
        // another setPassword call.
        setPassword(AppConfig.getInstance().getPreferences().getString("rc_password", ""));
    }

    public void setPassword(String pass) {
        try {
            byte[] passwordBytes = pass.getBytes("UTF-8");
            // A fresh array is all zeros, so a short password is right-padded with zero bytes to a
            // 32-byte AES-256 key, for example "abc" becomes 'a','b','c' followed by 29 zero
            // bytes, and a longer one is cut to its first 32 bytes.
            byte[] keyBytes = new byte[32];
            int len = 32;
            if (pass.length() < len)
                len = pass.length();
            System.arraycopy(passwordBytes, 0, keyBytes, 0, len);
            // The empty case is kept as "" rather than 32 zero characters because the other
            // methods test isEmpty to choose plaintext.
            password = pass.isEmpty() ? "" : new String(keyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setAddress(InetAddress address) {
        this.address = address;
    }

    @Override
    public void run() {
        WifiManager wm = (WifiManager) activity.getSystemService(android.content.Context.WIFI_SERVICE);
        WifiManager.MulticastLock multicastLock = wm.createMulticastLock("ptclock1");

        try {
            multicastLock.acquire();
            // setAddress must have run before start; with a null address this line throws, and the
            // finally block still releases the lock and notifies waiters.
            logger.debug("Starting remote control listener on " + address.toString());
            DatagramChannel channel = DatagramChannel.open();
            mSocket = channel.socket();
            mSocket.bind(new InetSocketAddress(address, DATAGRAM_PORT));
            mSocket.setReuseAddress(true);
            // The 100 ms timeout makes receive return regularly so the loop can notice an
            // interrupt; the resulting SocketTimeoutException is ignored below.
            mSocket.setSoTimeout(100);

            logger.debug("Listening on " + mSocket.getLocalAddress() + ":" + mSocket.getLocalPort());

            while (!isInterrupted()) {
                try {
                    // A new buffer per datagram; anything beyond 1024 bytes in one datagram is
                    // discarded by the socket.
                    byte[] buf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    mSocket.receive(packet);
                    parsePacket(packet);
                } catch (SocketTimeoutException e) {
                    // expected, do nothing
                } catch (Exception e) {
                    // Any failure for one packet, such as a wrong key, bad padding or malformed
                    // JSON, is printed and the loop moves on to the next datagram.
                    e.printStackTrace();
                }
            }
            logger.debug("Got interrupt signal");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (multicastLock != null) {
                multicastLock.release();
            }

            if (mSocket != null) {
                mSocket.close();
            }
            // Pairs with the timed wait in the service's shutdown so it can continue as soon as
            // this thread has closed its socket.
            synchronized (RemoteControlListener.this) {
                notify();
            }
        }
    }

    void parsePacket(DatagramPacket packet) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, IOException, InvalidKeyException, JSONException {
        String data;
        if (password.isEmpty()) {
            // Only the first getLength bytes of the 1024-byte buffer belong to this datagram.
            data = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
        } else {
            // The ciphertext is trimmed to the datagram length before decrypting, since trailing
            // buffer bytes would break the padding check; the plaintext is then decoded with the
            // platform default charset.
            data = new String(decryptAES(Arrays.copyOf(packet.getData(), packet.getLength())));
        }
        JSONObject json = new JSONObject(data);
        // Messages without msgType are logged and dropped.
        if (json.has("msgType")) {
            execRemoteAction(packet, json);
        } else {
            logger.warning("Unrecognized remote command: " + data);
        }
    }

    byte[] decryptAES(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the UTF-8 bytes of the padded password, 32 bytes for an ASCII password.
        SecretKeySpec skey = new SecretKeySpec(password.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }

    byte[] encryptAES(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skey = new SecretKeySpec(password.getBytes("UTF-8"), "AES");
        // Uses the same key and IV as decryptAES so a client holding the password can read the
        // reply.
        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher.doFinal(data);
    }

    void execRemoteAction(DatagramPacket packet, JSONObject json) throws JSONException, IOException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String msgType = json.getString("msgType");
        // Only "press" actions are forwarded; other keyboardKey actions fall through to the last
        // branch and are only logged.
        if (msgType.equals("keyboardKey") && json.getString("action").equals("press")) {
            // The keycode and metaState fields are required; without them getInt throws and the
            // run loop drops the packet.
            CommonUtils.getWebView().sendKeyEventToPortal(KeyEvent.ToMagKey(json.getInt("keycode"), json.getInt("metaState")));
            logger.debug(json.toString());
        } else if (msgType.equals("pingRequest")) {
            sendPingResponse(packet);
        } else {
            logger.debug(json.toString());
        }
    }

    private void sendPingResponse(DatagramPacket packet) throws JSONException, IOException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        JSONObject json = new JSONObject();
        json.put("msgType", "pingResponse");

        // The reply is just {"msgType":"pingResponse"}, encrypted below when a password is set.
        byte[] result = json.toString().getBytes("UTF-8");
        if (!password.isEmpty())
            result = encryptAES(result);

        DatagramPacket respPacket = new DatagramPacket(result, result.length);

        // Addressed back to the sender's address and source port, and sent from the bound socket,
        // so it leaves from port 9999.
        respPacket.setAddress(packet.getAddress());

        respPacket.setPort(packet.getPort());

        mSocket.send(respPacket);
    }

    /**
     * Formats each byte as two uppercase hex digits plus a space, for example bytes 0x0A and 0xFF
     * give "0A FF ".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        return sb.toString();
    }
}
