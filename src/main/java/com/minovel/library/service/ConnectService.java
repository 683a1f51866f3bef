/*
 * Keeps a TCP connection to the configured server open for as long as the service runs. The first
 * onStartCommand registers a receiver for the network-close broadcast and starts one channel
 * thread. That thread connects, starts a reader thread for incoming frames, then runs the write
 * loop itself until the socket closes, waits and connects again. The reader passes each
 * length-prefixed frame as hex to TcpResponseHandler. The write loop sends and resends the packets
 * cached in PacketManager and triggers the heartbeat. Closing the shared socket ends the current
 * connection and makes the channel reconnect; this happens on a read error, on the close broadcast
 * or in onDestroy.
 */
package com.minovel.library.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.config.Config;
import com.minovel.library.data.PacketManager;
import com.minovel.library.data.RetainPacket;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.Log4j;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;

/**
 * The TCP channel to the cloud server: sends every packet PacketManager holds, resends those that
 * get no answer every Config.TCP_REPEAT_DURATION, Config.TCP_REPEAT_MAX_COUNT times, then drops
 * them and tells their observer; hands each frame that arrives to TcpResponseHandler; keeps the
 * heartbeat; reconnects when the connection drops or "network.close" is broadcast.
 */
public class ConnectService extends Service {
    /**
     * Connect timeout in milliseconds for each attempt.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Pause in milliseconds between passes of the write loop; it bounds how often resends and
     * heartbeats are checked.
     */
    private static final long POLL_INTERVAL = 100;
    /**
     * Wait in milliseconds after a connection ends or fails, before the next attempt.
     */
    private static final long RECONNECT_DELAY = 2000;

    /**
     * Volatile because onDestroy clears it on the main thread while the channel thread reads it.
     */
    private volatile boolean mRunning;
    /**
     * The live connection, read by closeSocket from several threads; null between connections.
     */
    private volatile Socket mSocket;
    /**
     * Set on the first start; its null check keeps later start commands from spawning a second
     * channel.
     */
    private Thread mChannelThread;

    /**
     * Closing the socket makes the write loop's isClosed check or its next write fail, so
     * runChannel opens a new connection.
     */
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log4j.w("network.close: reconnecting");
            closeSocket();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command registers the receiver and starts the channel; later ones
        // just return.
        if (mChannelThread == null) {
            mRunning = true;
            IntentFilter filter = new IntentFilter(Config.BROADCAST_NETWORK_CLOSE);
            // Android 13 added the exported flag for runtime receivers; RECEIVER_NOT_EXPORTED
            // accepts only broadcasts from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mCloseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mCloseReceiver, filter);
            }
            mChannelThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runChannel();
                }
            }, "tcp-channel");
            mChannelThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the channel loop stops instead of reconnecting once the socket is
        // closed below.
        mRunning = false;
        unregisterReceiver(mCloseReceiver);
        closeSocket();
        super.onDestroy();
    }

    private void closeSocket() {
        // Copied to a local once because another thread can set the field to null between the
        // check and the close.
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Connects again and again while the service runs; from the second connection on it restarts the app's start sequence. */
    private void runChannel() {
        boolean reconnect = false;
        while (mRunning) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(Config.TCP_SERVER_IP, Config.TCP_SERVER_PORT), CONNECT_TIMEOUT);
                mSocket = socket;
                Log4j.i("TCP channel connected to " + Config.TCP_SERVER_IP + ":" + Config.TCP_SERVER_PORT);
                if (reconnect) {
                    SdkApplication.getInstance(getApplicationContext()).initSmartApp();
                }
                reconnect = true;
                // The reader runs on its own thread, while writeLoop blocks this thread until the
                // socket closes or the service stops.
                startReader(socket);
                writeLoop(socket);
            } catch (IOException e) {
                Log4j.w("TCP channel: " + e);
            } finally {
                // Cleared before closing, so closeSocket calls from other threads no longer reach
                // this socket.
                mSocket = null;
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            // Also runs after a failed connect, so attempts are spaced by at least
            // RECONNECT_DELAY.
            sleep(RECONNECT_DELAY);
        }
    }

    private void startReader(final Socket socket) throws IOException {
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each frame starts with a two-byte big-endian length that counts the
                        // whole frame, those two bytes included.
                        int length = in.readUnsignedShort();
                        // Below 2 the frame could not hold its own length, and readFully would get
                        // a negative count.
                        if (length < 2) {
                            throw new IOException("bad frame length " + length);
                        }
                        byte[] frame = new byte[length];
                        // The length bytes are put back so the handler gets the whole frame;
                        // length 0x0006 gives 00 06 followed by four read bytes.
                        frame[0] = (byte) (length >> 8);
                        frame[1] = (byte) length;
                        in.readFully(frame, 2, length - 2);
                        try {
                            TcpResponseHandler.handleTcpResponse(getApplicationContext(),
                                    HexHelper.bytesToHexString(frame));
                        } catch (ClassNotFoundException | RuntimeException e) {
                            Log4j.e("frame not handled: " + e);
                        }
                    }
                } catch (IOException e) {
                    Log4j.w("TCP channel closed: " + e);
                    // Closing the socket also ends the write loop, so the channel reconnects.
                    closeSocket();
                }
            }
        }, "tcp-reader").start();
    }

    private void writeLoop(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        SdkApplication application = SdkApplication.getInstance();
        // isClosed turns true as soon as any thread calls closeSocket.
        while (mRunning && !socket.isClosed()) {
            // One timestamp per pass, shared by every resend check and the heartbeat check.
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<String, RetainPacket>> packets =
                    PacketManager.getAllCachedPacket().entrySet().iterator();
            while (packets.hasNext()) {
                RetainPacket packet = packets.next().getValue();
                // A packet already sent waits until TCP_REPEAT_DURATION has passed since its last
                // send; a packet not yet sent goes out on this pass.
                if (packet.getCountSent() > 0 && now - packet.getPrevSendTime() < Config.TCP_REPEAT_DURATION) {
                    continue;
                }
                // Checked only after the wait, so a packet is written while its count is at most
                // TCP_REPEAT_MAX_COUNT and dropped on the next due pass.
                if (packet.getCountSent() > Config.TCP_REPEAT_MAX_COUNT) {
                    // Removed through the iterator, the way a map may be changed while it is being
                    // walked.
                    packets.remove();
                    if (packet.getPackObserver() != null) {
                        packet.getPackObserver().notifyTcpPacketFailed(AbstractSmartDevice.DeviceStatus.FAIL);
                    }
                    continue;
                }
                out.write(packet.getHexPacket());
                out.flush();
                // Count and time change only after the write succeeds; a failed write throws out
                // of the loop and leaves the packet cached for the next connection.
                packet.setCountSent(packet.getCountSent() + 1);
                packet.setPrevSendTime(now);
            }
            // The heartbeat goes out only once the app reports READY and TCP_BEAT_DURATION has
            // passed since mLastBeatTime.
            if (application.getAppStatus() == SdkApplication.AppStatus.READY
                    && now - application.mLastBeatTime >= SdkApplication.TCP_BEAT_DURATION) {
                application.heartBeat();
            }
            sleep(POLL_INTERVAL);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
