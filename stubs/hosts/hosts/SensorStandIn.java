// Stand-in for the WiFi vibration sensor (a device, not rebuilt): speaks its wire protocol on loopback.
package hosts;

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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the phone's search (UDP 9113) from its own loopback address, serves TCP 8899 there,
 * heartbeats, answers reads and configuration with code 0, streams characteristic values and a
 * sine wave while acquiring, takes a firmware update and remembers a WiFi setting.
 */
public class SensorStandIn {
    public static final int SEARCH_PORT = 9113;
    public static final int TCP_PORT = 8899;
    /** Only one socket bound to 127.0.0.255:9113 gets a datagram, so each answers for all. */
    private static final List<SensorStandIn> RUNNING = new CopyOnWriteArrayList<>();

    private final String address;
    private final String sn;
    private final double frequency;
    private final double amplitude;
    private final byte[] mac;
    private final int[] firmwareVersion = {1, 0, 0, 3};
    private static final int HEARTBEAT_MILLIS = 3000;
    private static final int STREAM_MILLIS = 3000;
    private volatile byte[] wifi = new byte[162];
    private volatile byte[] measurement = new byte[142];
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private DatagramSocket searchSocket;
    private DatagramSocket replySocket;
    private ServerSocket server;
    private volatile boolean running;
    private int session;

    /**
     * @param address   own loopback address, e.g. 127.0.0.2
     * @param sn        15 digits
     * @param frequency Hz of the sine it measures
     * @param amplitude peak of that sine
     */
    public SensorStandIn(String address, String sn, double frequency, double amplitude) throws IOException {
        this.address = address;
        this.sn = sn;
        this.frequency = frequency;
        this.amplitude = amplitude;
        long ip = ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).getInt() & 0xFFFFFFFFL;
        this.mac = String.format("02%010X", ip).getBytes("US-ASCII");
    }

    public static void main(String[] args) throws Exception {
        SensorStandIn s = new SensorStandIn(args.length > 0 ? args[0] : "127.0.0.2",
                args.length > 1 ? args[1] : "201811220000001",
                args.length > 2 ? Double.parseDouble(args[2]) : 160,
                args.length > 3 ? Double.parseDouble(args[3]) : 5);
        s.start();
        System.out.println("Sensor stand-in " + s.sn + " on " + s.address + ":" + TCP_PORT
                + ", " + s.frequency + " Hz; search on 127.0.0.255:" + SEARCH_PORT);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        searchSocket = new DatagramSocket(null);
        searchSocket.setReuseAddress(true);
        searchSocket.bind(new InetSocketAddress("127.0.0.255", SEARCH_PORT));
        replySocket = new DatagramSocket(new InetSocketAddress(address, 0));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, TCP_PORT));
        running = true;
        RUNNING.add(this);
        daemon(this::searchLoop);
        daemon(this::acceptLoop);
    }

    public void stop() {
        running = false;
        RUNNING.remove(this);
        closeLinks();
        closeQuietly(searchSocket);
        closeQuietly(replySocket);
        closeQuietly(server);
    }

    /** Closes every open TCP link from the sensor's side, as when it goes away. */
    public void closeLinks() {
        for (Link link : links) {
            link.close();
        }
    }

    public String getSn() {
        return sn;
    }

    public int[] getFirmwareVersion() {
        return firmwareVersion.clone();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "sensor-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void searchLoop() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                searchSocket.receive(p);
                if (p.getLength() >= 9 && buf[0] == 0x10 && buf[1] == 0x53 && buf[2] == 4) {
                    for (SensorStandIn s : RUNNING) {
                        s.answerSearch(p.getAddress());
                    }
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** The 64-byte search reply, to the phone's port 9113 from this sensor's address. */
    private void answerSearch(InetAddress phone) throws IOException {
        ByteBuffer b = le(53).put((byte) 1).put(bytes(firmwareVersion)).put(digits(sn))
                .putShort((short) 1).put(mac).putInt(0).putFloat(3.9f).put((byte) 4)
                .putShort((short) 60).put(InetAddress.getByName(address).getAddress());
        byte[] f = reply(0x10, 0x53, 0, b.array());
        replySocket.send(new DatagramPacket(f, f.length, phone, SEARCH_PORT));
    }

    private void acceptLoop() {
        while (running) {
            try {
                Link link = new Link(server.accept());
                links.add(link);
                daemon(link::read);
                daemon(link::heartbeat);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    static int crc(byte[] d, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= d[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /** Header (main, sub, type, session u16, length u16), payload, CRC-16/MODBUS low byte first. */
    synchronized byte[] frame(int main, int sub, int type, byte[] payload) {
        ByteBuffer b = le(9 + payload.length).put((byte) main).put((byte) sub).put((byte) type)
                .putShort((short) session++).putShort((short) payload.length).put(payload);
        b.putShort((short) crc(b.array(), 7 + payload.length));
        return b.array();
    }

    byte[] reply(int main, int sub, int code, byte[] data) {
        return frame(main, sub, 8, le(2 + data.length).putShort((short) code).put(data).array());
    }

    private static byte[] digits(String s) {
        byte[] d = new byte[15];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) (s.charAt(i) - '0');
        }
        return d;
    }

    private static byte[] bytes(int[] v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    private static byte[] time() {
        Calendar c = Calendar.getInstance();
        return le(7).putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
                .put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) c.get(Calendar.HOUR_OF_DAY))
                .put((byte) c.get(Calendar.MINUTE)).put((byte) c.get(Calendar.SECOND)).array();
    }

    /** Payload of a read reply (48/sub) after the code. */
    private byte[] readReply(int sub) {
        switch (sub) {
            case 0x10: // sensor info: type, function, protocol, comm, company, boot loader, firmware, status, SN
                return le(38).putInt(2).putInt(1).put((byte) 1).put((byte) 1).putInt(1)
                        .put(new byte[]{1, 0, 0, 0}).put(bytes(firmwareVersion)).put((byte) 0)
                        .put(digits(sn)).array();
            case 0x11: // measurement as set, with the 2 bytes the reply carries after the DAQ type
                byte[] m = measurement;
                return le(144).put(m, 0, 8).put(new byte[2]).put(m, 8, 134).array();
            case 0x12:
                return digits(sn);
            case 0x14: // mode, STA SSID and password, AP SSID and password, as set
                byte[] w = wifi;
                return le(129).put(w, 0, 65).put(w, 98, 64).array();
            default:
                int[] sizes = {0, 0, 0, 27, 0, 69, 8, 0, 9};
                return new byte[sub < 0x10 || sub > 0x18 ? 0 : sizes[sub - 0x10]];
        }
    }

    /** {data length, upper frequency} set for a wave type by 32/17; 1024 and 1000 Hz otherwise. */
    private int[] mdf(int waveCode) {
        ByteBuffer m = ByteBuffer.wrap(measurement).order(ByteOrder.LITTLE_ENDIAN);
        for (int pos = 16; pos + 14 <= m.capacity(); pos += 14) {
            int n = m.getShort(pos + 4) & 0xFFFF;
            if (((m.getShort(pos) & 0xFFFF) | 1) == (waveCode | 1) && n > 0) {
                return new int[]{n, m.getShort(pos + 12) & 0xFFFF};
            }
        }
        return new int[]{1024, 1000};
    }

    /** One TCP link from the phone. */
    private class Link {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private volatile boolean open = true;
        private volatile boolean measuring;
        private volatile int waveCode = 0x0100;
        private volatile int charBits;
        private volatile int generation;
        private final Map<Integer, byte[]> waveFrames = new ConcurrentHashMap<>();
        private final Set<Integer> blocks = ConcurrentHashMap.newKeySet();
        private int firmwareBlocks;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void send(byte[] f) throws IOException {
            synchronized (out) {
                out.write(f);
                out.flush();
            }
        }

        void close() {
            open = false;
            measuring = false;
            links.remove(this);
            closeQuietly(socket);
        }

        void heartbeat() {
            try {
                while (open) {
                    ByteBuffer b = le(34).put(digits(sn)).put(mac).put((byte) 1).put((byte) 60)
                            .put((byte) 1).putFloat(3.9f);
                    send(frame(0x10, 0x51, 4, b.array()));
                    Thread.sleep(HEARTBEAT_MILLIS);
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void read() {
            try {
                while (open) {
                    byte[] h = new byte[7];
                    in.readFully(h);
                    int len = (h[5] & 0xFF) | (h[6] & 0xFF) << 8;
                    byte[] whole = Arrays.copyOf(h, 9 + len);
                    in.readFully(whole, 7, len + 2);
                    if (crc(whole, 7 + len) == ((whole[7 + len] & 0xFF) | (whole[8 + len] & 0xFF) << 8)) {
                        handle(h[0] & 0xFF, h[1] & 0xFF, h[2] & 0xFF,
                                ByteBuffer.wrap(Arrays.copyOfRange(whole, 7, 7 + len)).order(ByteOrder.LITTLE_ENDIAN));
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        private void handle(int main, int sub, int type, ByteBuffer p) throws IOException {
            if (type == 8) {
                return; // the phone's acknowledgements
            }
            if (main == 0x30) {
                send(reply(0x30, sub, 0, readReply(sub)));
            } else if (main == 0x20) {
                if (sub == 0x11 && p.capacity() == 142) {
                    measurement = p.array();
                } else if (sub == 0x14 && p.capacity() == 162) {
                    wifi = p.array();
                } else if (sub == 0x20) {
                    measuring = false; // stop: no values follow the reply
                }
                send(reply(0x20, sub, 0, new byte[0]));
                if (sub == 0x19) {
                    startAcquisition(p);
                }
            } else if (main == 0x10 && sub == 3) {
                p.getShort(); // the phone's missing-frame reply: wave type, count, frame numbers
                for (int count = p.getShort() & 0xFFFF; count > 0; count--) {
                    byte[] f = waveFrames.get(p.getShort() & 0xFFFF);
                    if (f != null) {
                        send(f);
                    }
                }
            } else if (main == 0x40) {
                firmware(sub, p);
            }
        }

        /** 32/25: bStart, then 5 x {wave code, characteristic bits}; the first group with a wave is measured. */
        private void startAcquisition(ByteBuffer p) {
            if (p.capacity() < 21 || p.get(0) == 0) {
                measuring = false;
                return;
            }
            for (int g = 0; g < 5; g++) {
                if (p.getShort(1 + 4 * g) != 0) {
                    waveCode = p.getShort(1 + 4 * g) & 0xFFFF;
                    charBits = p.getShort(3 + 4 * g) & 0xFFFF;
                    break;
                }
            }
            if (!measuring) {
                measuring = true;
                final int current = ++generation;
                daemon(() -> stream(current));
            }
        }

        private void stream(int current) {
            try {
                while (measuring && current == generation) {
                    synchronized (out) {
                        if (!measuring || current != generation) {
                            return;
                        }
                        sendCharacterValues();
                        sendWave();
                    }
                    Thread.sleep(STREAM_MILLIS);
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        /** 16/4: time, temperature, DAQ type, 5 x {wave, characteristic bits, 9 values}. */
        private void sendCharacterValues() throws IOException {
            ByteBuffer b = le(212).put(time()).putFloat(25.5f).put((byte) 0x04);
            for (int g = 1; g <= 5; g++) {
                boolean on = g == waveCode >> 8;
                b.putShort((short) (on ? waveCode : 0)).putShort((short) (on ? charBits : 0));
                float[] v = characteristics();
                for (int i = 0; i < 9; i++) {
                    b.putFloat(on && i < 4 ? v[i] : 0);
                }
            }
            send(frame(0x10, 4, 4, b.array()));
        }

        /** Peak, RMS, peak-to-peak, and the RMS again at 0x08, where the screens read the effective value. */
        private float[] characteristics() {
            return new float[] {(float) amplitude, (float) (amplitude / Math.sqrt(2)), (float) (2 * amplitude), (float) (amplitude / Math.sqrt(2))};
        }

        /** 16/1 describes the wave, then 16/2 frames carry up to 500 int16 samples each. */
        private void sendWave() throws IOException {
            int[] m = mdf(waveCode);
            int n = m[0];
            double fs = 2.56 * m[1]; // the phone reads the sample rate as 2.56 x upper frequency
            float scale = (float) (30000 / amplitude);
            ByteBuffer s = le(78).put(time()).put((byte) 0x04).putShort((short) waveCode)
                    .putShort((short) charBits).putShort((short) n).putInt((int) Math.round(fs))
                    .putShort((short) 0).putShort((short) m[1]).putFloat(scale).putFloat(1f);
            for (float v : characteristics()) {
                s.putFloat(v);
            }
            s.putShort(68, (short) 500);
            send(frame(0x10, 1, 4, s.array()));
            waveFrames.clear();
            for (int k = 1; (k - 1) * 500 < n; k++) {
                int first = (k - 1) * 500;
                int count = Math.min(500, n - first);
                ByteBuffer f = le(8 + 2 * count).putShort((short) waveCode).putShort((short) 0)
                        .putShort((short) k).putShort((short) (2 * count));
                for (int i = first; i < first + count; i++) {
                    f.putShort((short) Math.round(scale * amplitude * Math.sin(2 * Math.PI * frequency * i / fs)));
                }
                byte[] frame = frame(0x10, 2, 4, f.array());
                waveFrames.put(k, frame);
                send(frame);
            }
        }

        /** 64/48 info (magic, version, size, block count, block size, entry), 64/49 blocks, 64/50 result. */
        private void firmware(int sub, ByteBuffer p) throws IOException {
            if (sub == 0x30) {
                firmwareBlocks = p.getShort(12) & 0xFFFF;
                blocks.clear();
                send(reply(0x40, 0x30, 0, new byte[0]));
            } else if (sub == 0x31) {
                int k = p.getShort(0) & 0xFFFF;
                blocks.add(k);
                if (blocks.size() >= firmwareBlocks) {
                    send(frame(0x40, 0x32, 4, le(4).putShort((short) 0).putShort((short) 0xFFFF).array()));
                } else if (k == firmwareBlocks) {
                    ByteBuffer missing = le(2 + 2 * (firmwareBlocks - blocks.size()));
                    missing.putShort((short) (firmwareBlocks - blocks.size()));
                    for (int i = 1; i <= firmwareBlocks; i++) {
                        if (!blocks.contains(i)) {
                            missing.putShort((short) i);
                        }
                    }
                    send(frame(0x40, 0x32, 4, missing.array()));
                }
            }
        }
    }
}
