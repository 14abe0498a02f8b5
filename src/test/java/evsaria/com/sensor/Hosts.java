package evsaria.com.sensor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import hosts.BackendServer;
import hosts.SensorStandIn;

/**
 * The stand-ins every test and the start share, started once per test JVM: the backend server
 * (the app's HTTP is pointed at it through the "server" setting) and two stand-in sensors.
 */
public final class Hosts {
    public static final String SENSOR_SN = "201811220000001";
    public static final String SECOND_SN = "201811220000002";
    public static final double FREQUENCY = 160;

    private static BackendServer server;
    private static SensorStandIn sensor;
    private static SensorStandIn second;
    /** Held while this JVM lives: a lock that is garbage-collected is released. */
    private static FileLock sensorLock;

    private Hosts() {
    }

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("server", server.url());
        }
        return server;
    }

    public static synchronized SensorStandIn sensor() throws IOException {
        if (sensor == null) {
            // One test JVM at a time on this machine owns the sensor addresses and ports.
            sensorLock = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "sensor-standin.lock"), "rw").getChannel().lock();
            sensor = new SensorStandIn("127.0.0.2", SENSOR_SN, FREQUENCY, 5);
            sensor.start();
        }
        return sensor;
    }

    public static synchronized SensorStandIn secondSensor() throws IOException {
        if (second == null) {
            second = new SensorStandIn("127.0.0.3", SECOND_SN, FREQUENCY, 5);
            second.start();
        }
        return second;
    }
}
