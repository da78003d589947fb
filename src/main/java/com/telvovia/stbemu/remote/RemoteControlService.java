package com.telvovia.stbemu.remote;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;

import com.telvovia.stbemu.libcommon.AppConfig;
import com.telvovia.stbemu.libcommon.CommonUtils;
import com.telvovia.stbemu.libcommon.NetworkUtils;
import com.telvovia.stbemu.logger.AbstractLogger;
import com.lannoren.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlService extends Thread {
    MulticastSocket multicastSocket;
    AppCompatActivity activity;
    private static final AbstractLogger logger = AbstractLogger.createLogger(RemoteControlService.class);
    /**
     * Created in the constructor, started only after an address is found, and interrupted in the
     * finally block of run.
     */
    RemoteControlListener rcListener;
    int mMulticastPort = 6000;
    DeviceInfo mDeviceInfo = new DeviceInfo();
    JSONObject mDeviceInfoJson;
    InetSocketAddress mAddressToJoin;

    /**
     * Holds the fields announced to discovery requests; loadData must run before toJSON or the
     * strings are still null.
     */
    class DeviceInfo {
        String mDeviceName;
        String mType;
        int mPort;
        String mSerialNumber;
        int mScreenWidth;
        int mScreenHeight;
        String mDeviceFamily;
        String mModes;

        public DeviceInfo() {
        }

        /**
         * Reads the device name and serial number from preferences with fallbacks; the other
         * values are fixed, and port points clients at the listener's UDP port.
         */
        public void loadData() {
            SharedPreferences magProfile = AppConfig.getInstance().getProfile();
            mDeviceName = AppConfig.getInstance().getPreferences().getString("rc_device_name", "STB Emulator");
            mType = "MAG250";
            mPort = RemoteControlListener.DATAGRAM_PORT;
            mSerialNumber = magProfile.getString("serial_number", "-- SN --");
            mScreenWidth = 1280;
            mScreenHeight = 720;
            mDeviceFamily = "unknown";
            mModes = "KEYBOARD";
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("msgType", "info");
                json.put("name", mDeviceName);
                json.put("type", mType);
                json.put("port", mPort);
                json.put("serialNumber", mSerialNumber);
                json.put("screenWidth", mScreenWidth);
                json.put("screenHeight", mScreenHeight);
                json.put("deviceFamily", mDeviceFamily);
                json.put("modes", mModes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public RemoteControlService(AppCompatActivity activity) {
        this.activity = activity;
        rcListener = new RemoteControlListener(activity);
        // The listener reads its password from preferences here, at construction time.
        mAddressToJoin = new InetSocketAddress("224.0.0.255", mMulticastPort);
    }

    @Override
    public void run() {
        logger.debug("Starting remote control service");
        // Device info is built once per run, so later changes to the name or serial are not
        // announced until the service is started again.
        mDeviceInfo.loadData();
        mDeviceInfoJson = mDeviceInfo.toJSON();


        WifiManager wm = (WifiManager) activity.getSystemService(android.content.Context.WIFI_SERVICE);
        WifiManager.MulticastLock multicastLock = wm.createMulticastLock("ptclock");
        try {
            multicastLock.acquire();
            multicastSocket = new MulticastSocket(mMulticastPort);
            NetworkInterface ni = NetworkUtils.getNetworkInterface();
            List<InetAddress> interfaceAddrList;
            //get address
            InetAddress address = null;

            if(ni!=null) {
                interfaceAddrList = Collections.list(ni.getInetAddresses());
                // The loop does not stop at a match, so the last non-loopback, non-multicast IPv4
                // address of the interface is used; IPv6 addresses are skipped.
                for (InetAddress addr : interfaceAddrList) {
                    logger.debug("Address " +addr +","+addr.isMulticastAddress());
                    if (!addr.isLoopbackAddress() && !addr.isMulticastAddress() && addr instanceof Inet4Address) {
                        address = addr;
                    }
                }
            }
            multicastSocket.setReuseAddress(true);
            // The one-second timeout lets the receive loop recheck the interrupt flag.
            multicastSocket.setSoTimeout(1000);

            if (address != null) {
                // The group is joined only when an address was found; otherwise the listener is
                // never started and the service ends after the toast.
                multicastSocket.joinGroup(mAddressToJoin, ni);
                rcListener.setAddress(address);
                rcListener.start();
                while (!isInterrupted()) {
                    try {
                        byte[] buf = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        multicastSocket.receive(packet);
                        parsePacket(packet);
                    } catch (SocketTimeoutException e) {
                        // expected
                    } catch (Exception e) {
                        // A failed request is printed and the loop continues.
                        e.printStackTrace();
                    }
                }
                logger.debug("Got interrupt signal");
            } else {
                logger.debug("Address not found!. Closing listener");
                CommonUtils.createToast(activity.getString(R.string.rc_service_address_not_found));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try block, including when the listener was never
            // started; then no notify arrives and the wait simply times out after 100 ms.
            rcListener.interrupt();
            // wait needs the listener's monitor; the listener calls notify on itself after closing
            // its socket, which ends this wait early.
            synchronized (rcListener) {
                try {
                    rcListener.wait(100);
                } catch (InterruptedException e) {

                }
            }
            if (multicastLock != null)
                multicastLock.release();

            if (multicastSocket != null) {
                try {
                    // If leaveGroup fails, for instance because the group was never joined, the
                    // error is printed and the socket is still closed.
                    multicastSocket.leaveGroup(mAddressToJoin.getAddress());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                multicastSocket.close();
            }
            synchronized (RemoteControlService.this) {
                notify();
            }
        }
    }

    void parsePacket(DatagramPacket packet) {
        // Decoded with the platform default charset; malformed JSON is printed and the request
        // ignored.
        String data = new String(packet.getData(), packet.getOffset(), packet.getLength());
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            if (jsonObject.has("protocol") && jsonObject.has("port")) {
                sendDeviceInfo(packet.getAddress(), jsonObject.getString("protocol"), jsonObject.getInt("port"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void sendDeviceInfo(InetAddress requesterAddr, String protocol, int port) {
        try {
            String data = mDeviceInfoJson.toString();
            // mDeviceInfoJson is set in run before the receive loop, so it is filled in by the
            // time requests arrive; the text is encoded with the default charset.
            byte[] bytes = data.getBytes();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
            packet.setAddress(requesterAddr);
            packet.setPort(port);
            // Sent through the multicast socket, so the reply's source port is 6000.
            multicastSocket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
