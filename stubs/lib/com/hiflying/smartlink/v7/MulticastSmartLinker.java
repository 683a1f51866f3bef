/*
 * Stand-in for the HiFlying SmartLink SDK (no registry serves it). It sends the SSID and password
 * once a second as a UDP datagram "SMARTLINK\n<ssid>\n<password>" to TARGET_HOST:PORT, where
 * modules waiting for set-up listen; each module answers with its MAC as 12 hex digits and is
 * reported once by onLinked. onCompleted follows when no new module has answered for a
 * QUIET_MS; onTimeOut when none answered within TIMEOUT_MS. stop() ends the run.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class MulticastSmartLinker implements ISmartLinker {
    /** Where the modules listen; runs and tests point it at 127.0.0.1. */
    public static String TARGET_HOST = "255.255.255.255";
    public static final int PORT = 49999;
    static final long TIMEOUT_MS = 60000;
    static final long QUIET_MS = 3000;

    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    private OnSmartLinkListener mListener;
    private volatile DatagramSocket mSocket;

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) throws Exception {
        stop();
        final DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout(1000);
        mSocket = socket;
        final byte[] request = ("SMARTLINK\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        final OnSmartLinkListener listener = mListener;
        new Thread("smartlink") {
            @Override
            public void run() {
                Set<String> linked = new HashSet<>();
                long start = System.currentTimeMillis();
                long lastLink = 0;
                byte[] buffer = new byte[64];
                try {
                    InetAddress target = InetAddress.getByName(TARGET_HOST);
                    while (mSocket == socket) {
                        long now = System.currentTimeMillis();
                        if (lastLink > 0 && now - lastLink >= QUIET_MS) {
                            listener.onCompleted();
                            break;
                        }
                        if (lastLink == 0 && now - start >= TIMEOUT_MS) {
                            listener.onTimeOut();
                            break;
                        }
                        socket.send(new DatagramPacket(request, request.length, target, PORT));
                        try {
                            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                            socket.receive(answer);
                            String mac = new String(answer.getData(), 0, answer.getLength(),
                                    StandardCharsets.US_ASCII).trim().toUpperCase();
                            if (mac.matches("[0-9A-F]{12}") && linked.add(mac)) {
                                lastLink = System.currentTimeMillis();
                                listener.onLinked(new SmartLinkedModule(mac));
                            }
                        } catch (SocketTimeoutException ignored) {
                            // nobody answered this round
                        }
                    }
                } catch (Exception e) {
                    // socket closed by stop()
                } finally {
                    socket.close();
                }
            }
        }.start();
    }

    @Override
    public void stop() {
        DatagramSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            socket.close();
        }
    }
}
