package evsaria.com.sensor.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.wifi.WiFiSensorManager;
import checksum.Frame;
import checksum.Packet;
import data.CharacterData;
import data.WaveData;
import evsaria.com.sensor.Hosts;
import hosts.SensorStandIn;
import parm.MDF;
import parm.MeasurementParam;
import parm.StartAcqParamEx;
import parm.WiFiParam;
import sensor.Sensor;
import sensor.SensorEvent;
import sensor.SensorEvent.EventType;
import sensor.SensorEvent.UpdateResult;

/** The sensor jobs the screens ask for, against the stand-in sensor on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class SensorLinkTest {
    private static final String SN = Hosts.SENSOR_SN;
    private static final double FREQUENCY = Hosts.FREQUENCY;
    /**
     * Deadline in milliseconds for both connectedSensor and await; running past it fails the test
     * with an AssertionError rather than hanging.
     */
    private static final long WAIT_MILLIS = 20000;
    /**
     * Static because the listener is registered only once and keeps adding to this queue across
     * tests; setUp clears it so a test never reads an earlier test's events.
     */
    private static final BlockingQueue<SensorEvent> events = new LinkedBlockingQueue<>();
    /**
     * Null until the first setUp; once it is set, later setUps neither start a second sensor nor
     * connect again.
     */
    private static SensorStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // The phone is 127.0.0.1, as WifiHelper reads it from WifiManager.
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed connection info is set on every setUp, not only before the first connect,
        // so getLocalIp keeps reading 127.0.0.1.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        if (standIn == null) {
            standIn = Hosts.sensor();
            // The listener is registered before connect, so events raised while connecting also
            // reach the queue.
            SensorManager.getInstance().setEventListener(events::add);
            SensorManager.getInstance().connect(WifiHelper.getLocalIp(app), false);
        }
        events.clear();
    }

    /** Picks the stand-in from the discovered sensors as AddSensorsActivity does and waits for the link. */
    private static Sensor connectedSensor() throws InterruptedException {
        WiFiSensorManager client = SensorManager.getInstance().client;
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        // Starting at 0 lets the first matching sensor be tapped at once; after each tap it
        // becomes now plus 3 s.
        long tapAgain = 0;
        while (System.currentTimeMillis() < end) {
            // get(i) re-reads the list on each step, and the index i is what
            // SensorConnector.getConnectedSensor is passed.
            for (int i = 0; i < client.getSensors().size(); i++) {
                Sensor sensor = client.getSensors().get(i);
                // A match needs the serial, the connected flag and a client thread; without the
                // thread check, a sensor already marked connected could be returned before
                // messages can be queued on it.
                if (SN.equals(sensor.getSNString()) && sensor.isConnected() && sensor.getClientThread() != null) {
                    return sensor;
                }
                // TcpServer hears a tap only while it waits, so an unanswered one is repeated.
                if (SN.equals(sensor.getSNString()) && (!sensor.isUsed() || System.currentTimeMillis() > tapAgain)) {
                    // The used flag is cleared before every repeated tap, so an unanswered earlier
                    // tap does not block the next one.
                    sensor.setUsed(false);
                    SensorConnector.getConnectedSensor(client, i);
                    tapAgain = System.currentTimeMillis() + 3000;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the stand-in sensor was not connected");
    }

    /** The next event of this type (and sub command, unless -1). */
    private static SensorEvent await(EventType type, int subCmd) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        SensorEvent event;
        // Each poll waits only for the time left until the deadline; past the deadline the timeout
        // is zero or negative, so poll returns a queued event at once or null, which ends the
        // loop.
        while ((event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // A negative subCmd matches any sub command; events that don't match are removed from
            // the queue and not put back.
            if (event.getEventType() == type && (subCmd < 0 || event.getSubCmd() == subCmd)) {
                return event;
            }
        }
        throw new AssertionError("no " + type + " " + subCmd);
    }

    @Test
    public void discoversAndConnectsTheSensor() throws Exception {
        Sensor sensor = connectedSensor();
        assertEquals("127.0.0.2", sensor.getIp());
        assertEquals(SN, sensor.getSNString());
        assertArrayEquals(standIn.getFirmwareVersion(), sensor.getFirmwareVersion());
    }

    @Test
    public void readsSensorInfo() throws Exception {
        Sensor sensor = connectedSensor();
        sensor.readSensorInfo();
        // The info read must be answered by READ_RESPONSE sub command 0x10 with response code 0
        // before the fields it filled are checked.
        assertEquals(0, await(EventType.READ_RESPONSE, 0x10).getResponseCode());
        assertEquals(SN, sensor.getSNString());
        assertEquals(2, sensor.getSensorType());
        assertArrayEquals(standIn.getFirmwareVersion(), sensor.getFirmwareVersion());
    }

    @Test
    public void measuresCharacterValuesAndWaveThenStops() throws Exception {
        Sensor sensor = connectedSensor();
        MDF acc = new MDF();
        acc.setWaveformType(0x0101);
        acc.setCharacterValueType(0xC001);
        acc.setUpLimitFrequency(1000);
        acc.setDataLength(1024);
        acc.setSampleFrequency(2560);
        MeasurementParam param = new MeasurementParam();
        param.setMdfArray(new MDF[]{acc});
        param.setDataAcquisitionType(0x4e);
        sensor.confMeasurementParam(param);
        // 17 is the sub command of the confirmation that the measurement parameters were set.
        assertEquals(0, await(EventType.CONF_RESPONSE, 17).getResponseCode());

        sensor.startAcquisitionEx(StartAcqParamEx.createStartParam().setAccelerateCharacterType(0xC0FF));
        // Only the first CHARACTER_VALUE event is read; its first wave must report type 0x0100 and
        // a first parameter of 5, within 0.01.
        CharacterData values = (CharacterData) await(EventType.CHARACTER_VALUE, -1).getData();
        assertEquals(0x0100, values.getWavesOfCharacter()[0].getWaveformType());
        assertEquals(5f, values.getWavesOfCharacter()[0].getCharacterParams()[0], 0.01f);

        WaveData wave = (WaveData) await(EventType.WAVE_DATA, -1).getData();
        float[] spectrum = wave.getSpectrumData();
        // Starting at 1 keeps bin 0, frequency zero when index times spacing gives the frequency,
        // from being chosen as the peak.
        int peak = 1;
        for (int i = 1; i < spectrum.length; i++) {
            // Strict > keeps the lowest index among equal maxima.
            peak = spectrum[i] > spectrum[peak] ? i : peak;
        }
        // Peak index times line spacing must be within one line of FREQUENCY; e.g. bin 40 at 2.5
        // spacing gives 100, which passes for any FREQUENCY from 97.5 to 102.5.
        assertEquals(FREQUENCY, peak * wave.getSpectrumInterval(), wave.getSpectrumInterval());

        sensor.stopAcquisition();
        // 32 is the sub command of the stop confirmation.
        assertEquals(0, await(EventType.CONF_RESPONSE, 32).getResponseCode());
        // Events queued before the confirmation are dropped; then, for 4 s, any CHARACTER_VALUE
        // fails the test, while other event types are allowed.
        events.clear();
        SensorEvent later;
        long end = System.currentTimeMillis() + 4000;
        while ((later = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            assertFalse("values after stop", later.getEventType() == EventType.CHARACTER_VALUE);
        }
    }

    @Test
    public void setsTheSensorsWifi() throws Exception {
        Sensor sensor = connectedSensor();
        WiFiParam wifi = new WiFiParam();
        wifi.setMode(2);
        wifi.setSTA_SSID("workshop-3");
        wifi.setSTA_Password("pump-4711");
        wifi.setMonitorEnable(true);
        wifi.setMonitorAPSSID("workshop-3");
        wifi.setAP_SSID("");
        wifi.setAP_Password("");
        sensor.confWiFiParam(wifi);
        // 20 is the sub command of the Wi-Fi configuration confirmation.
        assertEquals(0, await(EventType.CONF_RESPONSE, 20).getResponseCode());

        // Read back as WiFiSensor.readWifiParam does.
        sensor.getClientThread().enqueueMessage(new Packet(sensor, Frame.create(0x30, 0x14, 4, 0, 0)));
        await(EventType.READ_RESPONSE, 0x14);
        assertEquals("workshop-3", sensor.getWifiParam().getSTA_SSID());
        assertEquals("pump-4711", sensor.getWifiParam().getSTA_Password());
    }

    @Test
    public void updatesFirmwareWithProgress() throws Exception {
        Sensor sensor = connectedSensor();
        // Firmware file: big-endian magic, version, size, 4 spare, entry point, then the image.
        ByteBuffer file = ByteBuffer.allocate(20 + 2500).putInt(0x20161219).put(new byte[]{1, 0, 0, 4})
                .putInt(2500).putInt(0).putInt(0x08004000);
        assertTrue(sensor.update(file.array()));
        // One PROGRESS per block sent; the last may come after SUCCESS (sender and receiver race).
        int progress = 0;
        boolean success = false;
        // Loops until SUCCESS has been seen and at least three PROGRESS events, in any order; any
        // UPDATE_ERROR fails at once, and a missing event fails inside await.
        while (!success || progress < 3) {
            UpdateResult result = await(EventType.UPDATE_RESULT, -1).getUpdateResult();
            assertNotEquals(UpdateResult.UPDATE_ERROR, result);
            success |= result == UpdateResult.SUCCESS;
            progress += result == UpdateResult.PROGRESS ? 1 : 0;
        }
    }

    @Test
    public void sensorClosingTheLinkGivesDisconnect() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread, including the link's own threads, are collected, so
        // a crash while the link closes fails the test instead of going unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Sensor sensor = connectedSensor();
            standIn.closeLinks();
            // DISCONNECT must name the same Sensor object, and that sensor must then be marked
            // disconnected with no client thread left.
            assertEquals(sensor, await(EventType.DISCONNECT, -1).getSensor());
            assertFalse(sensor.isConnected());
            assertNull(sensor.getClientThread());

            // connectedSensor taps again and must get a working link, showing the sensor can be
            // reconnected after the close.
            assertNotNull(connectedSensor());
            Thread.sleep(500); // lets the closed link's threads finish
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // Restored in finally so the collecting handler does not outlive this test, even when
            // an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
