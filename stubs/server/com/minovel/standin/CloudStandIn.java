/*
 * Stand-in for the cloud server and the thermostats behind it, which are not rebuilt here. It
 * speaks the app's protocol on 127.0.0.1: TCP on Config.TCP_SERVER_PORT for the app's packets
 * (as DataPacketFactory builds them, answered as TcpResponseHandler reads them), and UDP for the
 * set-up exchanges of devices waiting to be added (SmartLink, one-key and AP packets). It keeps
 * each simulated device's state, so what the app writes is what it reads back; it answers
 * "offline" (0x10) for a MAC it does not hold and "validation failed" (0x13) for a wrong
 * validate code. Devices come from a data file (stubs/server/devices.txt).
 */
package com.minovel.standin;

import com.minovel.library.config.Config;
import com.minovel.library.util.CRCTools;
import com.minovel.library.util.HexHelper;
import com.minovel.library.util.TmpUtils;
import com.minovel.library.util.VerifyTools;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudStandIn implements Closeable {
    public static final String SERVER_MAC = "5E5E5E000001";
    public static final int ONE_KEY_PORT = 10000;
    public static final int AP_PORT = 44444;
    public static final int SMARTLINK_PORT = 49999;

    /** A simulated thermostat or gateway; slave is "0000" for a device of its own. */
    public static class Device {
        public final String mac;
        public final String slave;
        public final String type;
        public final String vcode;
        public final boolean setup;
        public volatile String data01;
        public volatile String data02;
        public volatile String data03;
        public volatile String zone;
        /** A muted device takes packets but never answers. */
        public volatile boolean muted;
        public final Map<String, Device> slaves = new ConcurrentSkipListMap<>();

        Device(String mac, String slave, String type, String vcode, float room, String program,
               String zone, boolean setup) {
            this.mac = mac;
            this.slave = slave;
            this.type = type;
            this.vcode = vcode;
            this.zone = zone;
            this.setup = setup;
            // room, outside, heating, alarm, Wi-Fi 3, RF 2, battery 100, current, voltage, power
            // FFFF, on, set-point 20, mode 01, comfort 21, eco 18, party 23, away 10, program 20,
            // protection 5..35, unlocked, LAN, smart mode, reserved
            data01 = TmpUtils.tptToData(room) + "280100030264000AFFFF000000" + "01" + "50" + "01"
                    + "524C563C50" + "326E" + "00" + "00" + "00" + "0000";
            // calibration 0, max 35, min 5, sensor 01
            data02 = "286E3201";
            data03 = program.equals("0204") ? program0204() : program0506();
        }

        public float roomTemp() {
            return TmpUtils.DataToTpt(data01.substring(0, 2));
        }

        public float setPoint() {
            return TmpUtils.DataToTpt(data01.substring(30, 32));
        }

        public String mode() {
            return data01.substring(32, 34);
        }

        public boolean powerOn() {
            return data01.substring(28, 30).equals("01");
        }

        /** Mode temperatures: comfort, eco, party, away. */
        public float modeTemp(int index) {
            return TmpUtils.DataToTpt(data01.substring(34 + 2 * index, 36 + 2 * index));
        }

        private static String program0506() {
            StringBuilder times = new StringBuilder();
            StringBuilder temps = new StringBuilder();
            int[] hours = {6, 8, 12, 14, 18, 22};
            float[] degrees = {21, 17, 21, 17, 21, 16};
            for (int section = 0; section < 3; section++) {
                for (int i = 0; i < 6; i++) {
                    times.append(HexHelper.DecConvertHex(hours[i])).append("00");
                    temps.append(TmpUtils.tptToData(degrees[i]));
                }
            }
            return "0506" + times + temps;
        }

        private static String program0204() {
            StringBuilder times = new StringBuilder();
            StringBuilder temps = new StringBuilder();
            int[] quarters = {24, 34, 68, 88};
            float[] degrees = {21, 17, 21, 16};
            for (int section = 0; section < 3; section++) {
                for (int i = 0; i < 4; i++) {
                    times.append(HexHelper.DecConvertHex(quarters[i]));
                    temps.append(TmpUtils.tptToData(degrees[i]));
                }
            }
            return "0204" + times + temps;
        }
    }

    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Closeable> sockets = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile boolean open = true;
    private volatile String lastSetupCredentials;
    private int tokenCounter = 0x3C;

    public CloudStandIn(List<String> deviceLines) throws IOException {
        for (String line : deviceLines) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            String[] id = f[0].toUpperCase().split("/");
            Device device = new Device(id[0], id.length > 1 ? id[1] : "0000", f[1], f[2],
                    Float.parseFloat(f[3]), f[4], f[5], f[6].equals("yes"));
            if (id.length > 1) {
                devices.get(id[0]).slaves.put(id[1], device);
            } else {
                devices.put(id[0], device);
            }
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, Config.TCP_SERVER_PORT));
        sockets.add(server);
        thread("stand-in-accept", this::acceptLoop);
        udp(loopback, SMARTLINK_PORT, this::answerSmartLink);
        udp(loopback, ONE_KEY_PORT, this::answerOneKey);
        udp(loopback, AP_PORT, this::answerAp);
    }

    public static CloudStandIn fromFile(Path file) throws IOException {
        return new CloudStandIn(Files.readAllLines(file));
    }

    public Device device(String id) {
        String[] parts = id.toUpperCase().split("/");
        Device master = devices.get(parts[0]);
        return parts.length == 1 || master == null ? master : master.slaves.get(parts[1]);
    }

    public List<Device> devices() {
        return new ArrayList<>(devices.values());
    }

    /** Device frames received, each "MAC CMD SLAVE SUB R|W" (SLAVE and SUB for data frames). */
    public List<String> requests() {
        return requests;
    }

    /** "ssid\npassword" of the last SmartLink set-up a waiting device took. */
    public String lastSetupCredentials() {
        return lastSetupCredentials;
    }

    @Override
    public void close() {
        open = false;
        for (Closeable socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (open) {
            try {
                Socket client = server.accept();
                sockets.add(client);
                thread("stand-in-client", () -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized String newToken() {
        tokenCounter += 0x11;
        return HexHelper.bytesToHexString(new byte[]{(byte) (0x20 + tokenCounter % 0x50), 0x5A, (byte) tokenCounter, 0x13});
    }

    private void serve(Socket client) {
        String token = "00000000";
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (open) {
                int length = in.readUnsignedShort();
                byte[] frame = new byte[length];
                frame[0] = (byte) (length >> 8);
                frame[1] = (byte) length;
                in.readFully(frame, 2, length - 2);
                String plain = decrypt(HexHelper.bytesToHexString(frame));
                if (plain == null) {
                    continue;
                }
                String cmd = plain.substring(46, 48);
                String answer;
                switch (cmd) {
                    case "01": // init
                    case "03": // new token
                        token = newToken();
                        answer = frame(token, SERVER_MAC, cmd, "00", "");
                        break;
                    case "00": // register
                    case "02": // heartbeat
                        answer = frame(token, SERVER_MAC, cmd, "00", "");
                        break;
                    case "04": // forwarded to a device
                        answer = forward(token, plain.substring(52));
                        break;
                    default:
                        answer = null;
                        break;
                }
                if (answer != null) {
                    out.write(HexHelper.hexStringToBytes(answer));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the channel
        }
    }

    /** The packet with its body in clear, or null when neither key gives a body whose CRC checks. */
    static String decrypt(String hex) {
        String header = hex.substring(0, 16);
        byte[] body = HexHelper.hexStringToBytes(hex.substring(16));
        for (byte[] clear : new byte[][]{
                VerifyTools.tokensDecrypt(HexHelper.hexStringToBytes(hex.substring(4, 12)), body),
                VerifyTools.specificDecrypt(body)}) {
            if (HexHelper.bytesToHexString(CRCTools.CRC16(clear)).equals(hex.substring(12, 16))) {
                return header + HexHelper.bytesToHexString(clear);
            }
        }
        return null;
    }

    /** An answer as TcpResponseHandler reads it, its body encrypted with the session token. */
    public static String frame(String token, String mac, String cmd, String ack, String payload) {
        return seal(token, "02" + mac + SERVER_MAC + "00" + "00" + cmd + ack + "00" + payload);
    }

    /** Length, token and CRC in clear, then the body encrypted with the token. */
    static String seal(String token, String body) {
        String crc = HexHelper.bytesToHexString(CRCTools.CRC16(HexHelper.hexStringToBytes(body)));
        String length = String.format("%04X", 8 + body.length() / 2);
        return length + token + crc + HexHelper.bytesToHexString(
                VerifyTools.tokensEncrypt(HexHelper.hexStringToBytes(token), HexHelper.hexStringToBytes(body)));
    }

    private String forward(String token, String inner) {
        String mac = inner.substring(2, 14);
        String phone = inner.substring(14, 26);
        String cmd = inner.substring(30, 32);
        boolean write = inner.substring(34, 36).equals("01");
        String payload = inner.substring(36);
        Device device = devices.get(mac);
        boolean data = cmd.equals("30") && payload.length() >= 6;
        requests.add(mac + " " + cmd + (data ? " " + payload.substring(0, 4) + " " + payload.substring(4, 6) : "")
                + (write ? " W" : " R"));
        if (device == null) {
            return frame(token, mac, "04", "10", inner);
        }
        if (device.muted) {
            return null;
        }
        String ack = "00";
        String reply = "";
        switch (cmd) {
            case "32": // connect: product type and validate code
                if (!payload.substring(8).equalsIgnoreCase(device.vcode)) {
                    ack = "13";
                } else {
                    reply = "0001000100020003";
                }
                break;
            case "33": // query of a device being added
                reply = device.type + device.vcode;
                break;
            case "30":
                String slave = payload.substring(0, 4);
                String sub = payload.substring(4, 6);
                Device target = slave.equals("0000") ? device : device.slaves.get(slave);
                if (target == null) { // no such slave
                    return frame(token, mac, "04", "00", answer(phone, mac, cmd, "40", payload));
                }
                if (target.muted) {
                    return null;
                }
                reply = slave + sub + readWrite(device, target, sub, write ? payload.substring(6) : null);
                break;
            case "35": // time zone: the new zone, then the old one
                if (write && payload.length() >= 2) {
                    device.zone = payload.substring(0, 2);
                }
                reply = device.zone;
                break;
            case "61": // delete a slave
                if (device.slaves.remove(payload.substring(0, 4)) == null) {
                    ack = "40";
                }
                reply = payload;
                break;
            default:
                ack = "04";
                break;
        }
        return frame(token, mac, "04", "00", answer(phone, mac, cmd, ack, reply));
    }

    public static String answer(String phone, String mac, String cmd, String ack, String data) {
        return "02" + phone + mac + "00" + "00" + cmd + ack + "00" + data;
    }

    private static String readWrite(Device gateway, Device target, String sub, String written) {
        switch (sub) {
            case "01":
                if (written != null) {
                    target.data01 = written;
                }
                return target.data01;
            case "02":
                return target.data02;
            case "03":
                if (written != null) {
                    target.data03 = written;
                }
                return target.data03;
            case "07":
                StringBuilder list = new StringBuilder(HexHelper.DecConvertHex(gateway.slaves.size()));
                for (Device slave : gateway.slaves.values()) {
                    list.append(slave.slave).append(slave.type).append("0000000000000000");
                }
                return list.toString();
            default:
                return "";
        }
    }

    private interface DatagramHandler {
        void handle(DatagramSocket socket, DatagramPacket packet) throws IOException;
    }

    private void udp(InetAddress address, int port, DatagramHandler handler) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        sockets.add(socket);
        thread("stand-in-udp-" + port, () -> {
            byte[] buffer = new byte[512];
            while (open) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    handler.handle(socket, packet);
                } catch (IOException | RuntimeException e) {
                    if (socket.isClosed()) {
                        return;
                    }
                }
            }
        });
    }

    private List<Device> waitingDevices() {
        List<Device> waiting = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.setup) {
                waiting.add(device);
            }
        }
        return waiting;
    }

    private static void reply(DatagramSocket socket, DatagramPacket to, byte[] data) throws IOException {
        socket.send(new DatagramPacket(data, data.length, to.getSocketAddress()));
    }

    /** "SMARTLINK\nssid\npassword": each waiting device takes it and answers its MAC. */
    private void answerSmartLink(DatagramSocket socket, DatagramPacket packet) throws IOException {
        String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        if (!text.startsWith("SMARTLINK\n")) {
            return;
        }
        lastSetupCredentials = text.substring("SMARTLINK\n".length());
        for (Device device : waitingDevices()) {
            reply(socket, packet, device.mac.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** The one-key packet: each waiting device answers its MAC, type and validate code. */
    private void answerOneKey(DatagramSocket socket, DatagramPacket packet) throws IOException {
        String hex = HexHelper.bytesToHexString(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
        String plain = decrypt(hex);
        if (plain == null || !plain.startsWith("000133", 42)) {
            return;
        }
        String token = hex.substring(4, 12);
        for (Device device : waitingDevices()) {
            String body = "02" + "000000000000" + device.mac + "000133" + "0000" + device.type + device.vcode;
            String answer = seal(token, body);
            reply(socket, packet, HexHelper.hexStringToBytes(answer));
        }
    }

    /** The AP account packet ("2026APCG", phone MAC, ...): answered "2026APOK", MAC, phone MAC. */
    private void answerAp(DatagramSocket socket, DatagramPacket packet) throws IOException {
        String hex = HexHelper.bytesToHexString(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
        if (!hex.startsWith("3230323641504347")) {
            return;
        }
        for (Device device : waitingDevices()) {
            reply(socket, packet, HexHelper.hexStringToBytes("3230323641504F4B" + device.mac + hex.substring(16, 28)));
        }
    }
}
