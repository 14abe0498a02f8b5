package evsaria.com.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.wifi.WiFiSensorManager;
import evsaria.com.sensor.meansure.VibrationNewDataActivity;
import evsaria.com.sensor.mine.FieldTestActivity;
import evsaria.com.sensor.util.AppConfig;
import sensor.Sensor;

/** The sensor screens against the two stand-in sensors: find, connect, details, rename, firmware, WiFi. */
public class SensorScreensTest extends AppTestBase {
    /**
     * Row views of the list, index for index with SNS: SLOTS[i] is tapped when SNS[i] shows the
     * wanted name. Both hold ten entries, so these tests find a sensor only among the first ten
     * rows.
     */
    private static final int[] SLOTS = {R.id.first_position, R.id.second_position, R.id.third_position,
            R.id.fourth_position, R.id.fifth_position, R.id.sixth_position, R.id.seventh_position,
            R.id.eighth_position, R.id.ninth_position, R.id.tenth_position};
    private static final int[] SNS = {R.id.first_sn, R.id.second_sn, R.id.third_sn, R.id.fourth_sn,
            R.id.fifth_sn, R.id.sixth_sn, R.id.seventh_sn, R.id.eighth_sn, R.id.ninth_sn, R.id.tenth_sn};

    /**
     * The list opened last by list(); a second call replaces it, so pause, resume and destroy act
     * on the most recent list.
     */
    private ActivityController<AddSensorsActivity> sensors;

    @Before
    public void setUp() throws Exception {
        Hosts.sensor();
        Hosts.secondSensor();
        // Each test starts with no sensor known or linked, as a fresh app does (the link layer's
        // statics live on between tests in one JVM).
        WiFiSensorManager.getInstance().startSensing();
        AppConfig.sensorConnected = false;
        // A signed-in user is needed: signed out, the sensors entry opens the login screen
        // instead, as AccountTest checks.
        signIn();
    }

    /** From the start, "我的传感器" on the "mine" tab opens the sensor screen with the "mine" extra. */
    private AddSensorsActivity mySensors() throws Exception {
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_sensors);
        return list(main);
    }

    /** The sensor screen the given screen started, kept under a controller to pause and resume it. */
    private AddSensorsActivity list(Activity from) throws Exception {
        // Builds the list from the intent the given screen started, rather than through next(), so
        // its controller stays at hand; idle() runs what its start posted to the main looper.
        sensors = Robolectric.buildActivity(AddSensorsActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return sensors.get();
    }

    /** The slot showing this name (an SN shows as its first four and last four digits). */
    private static int slot(final Activity a, String name) throws Exception {
        // An SN of 15 characters is shortened, so "201811220000001" is looked for as
        // "2018...0001". Any other name, such as a rename, is matched exactly.
        final String text = name.length() == 15 ? name.substring(0, 4) + "..." + name.substring(11) : name;
        // The one-element array lets the lambda hand back the index. If the name never shows,
        // waitFor fails the test, so -1 is never returned.
        final int[] found = {-1};
        waitFor(text + " in the list", () -> {
            for (int i = 0; i < SNS.length; i++) {
                TextView v = a.findViewById(SNS[i]);
                // isShown() keeps hidden slots out of the match.
                if (v.isShown() && text.equals(v.getText().toString())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Looks the sensor up by SN in the link layer; null until that layer has seen it, which
     * waitConnected tolerates by polling.
     */
    private static Sensor sensor(String sn) {
        for (Sensor s : WiFiSensorManager.getInstance().getSensors()) {
            if (sn.equals(s.getSNString())) {
                return s;
            }
        }
        return null;
    }

    private static void waitConnected(final String sn, final boolean connected) throws Exception {
        // Waits on the link layer's state rather than the screen, so it also confirms a disconnect
        // started from a dialog.
        waitFor(sn + (connected ? " connected" : " disconnected"),
                () -> sensor(sn) != null && sensor(sn).isConnected() == connected);
    }

    private static void clickInDialog(Dialog dialog, int id) {
        // Dialog views are not in the activity's view tree, so they are looked up on the dialog,
        // and the looper is run after the tap.
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void connectFromSheet(AddSensorsActivity list) throws Exception {
        // From "my sensors" a tap opens an action sheet instead of connecting at once as the cards
        // do; the sheet's consensor button connects.
        click(list, SLOTS[slot(list, Hosts.SENSOR_SN)]);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.connect_dialog_consensor_btn);
        waitConnected(Hosts.SENSOR_SN, true);
    }

    /** From "my sensors" (the action sheet): connects the first stand-in and opens its details. */
    private Activity details() throws Exception {
        AddSensorsActivity list = mySensors();
        connectFromSheet(list);
        // A second tap on the now linked sensor reopens the sheet, this time for its details.
        click(list, SLOTS[slot(list, Hosts.SENSOR_SN)]);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.connect_dialog_detail_btn);
        // Pauses the list as Android does when the details screen covers it; the rename test later
        // resumes it through the same controller.
        sensors.pause();
        final Activity details = next(list);
        // The firmware text fills in after the screen opens, so it is polled, and callers start
        // from a screen that already shows it.
        waitFor("firmware version", () -> "1.0.0.3".equals(text(details, R.id.sensor_firmware_version_name)));
        return details;
    }

    @Test
    public void findsTwoSensorsAndConnectsOneFromTheMeasureCard() throws Exception {
        Activity main = start();
        click(main, R.id.lay_measure);
        AddSensorsActivity a = list(main);
        int first = slot(a, Hosts.SENSOR_SN);
        slot(a, Hosts.SECOND_SN);
        click(a, SLOTS[first]);
        // From the measure card a single tap connects, with no action sheet.
        waitConnected(Hosts.SENSOR_SN, true);
        // Connected from the measure card, the screen goes on to the field test.
        waitFor("the field test", () -> a.isFinishing());
        // The finishing list's last started screen must be the field test.
        assertEquals(FieldTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Linking one sensor leaves the other unlinked.
        assertFalse(sensor(Hosts.SECOND_SN).isConnected());
    }

    @Test
    public void penCardConnectsFromTheListAndThePenMeasures() throws Exception {
        Activity main = start();
        click(main, R.id.lay_open);
        AddSensorsActivity a = list(main);
        click(a, SLOTS[slot(a, Hosts.SENSOR_SN)]);
        waitConnected(Hosts.SENSOR_SN, true);
        waitFor("the vibration pen", () -> a.isFinishing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VibrationNewDataActivity.class.getName(), intent.getComponent().getClassName());
        Activity pen = Robolectric.buildActivity(VibrationNewDataActivity.class, intent).setup().get();
        // The list goes through pause, stop and destroy once the pen screen exists, and the pen
        // must still get a reading afterwards.
        sensors.pause().stop().destroy();
        // measuredGauges counts pager gauges whose progress is above zero, so one is enough to
        // show a value arrived.
        waitFor("a measured value", () -> measuredGauges(pen.findViewById(R.id.vibViewPager)) >= 1);
    }

    @Test
    public void disconnectsTheSensorFromTheActionSheet() throws Exception {
        AddSensorsActivity a = mySensors();
        connectFromSheet(a);
        click(a, SLOTS[slot(a, Hosts.SENSOR_SN)]);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Once linked, the sheet's connect button reads the disconnect label, a space and the full
        // SN.
        assertEquals(a.getString(R.string.disconnect) + " " + Hosts.SENSOR_SN,
                ((TextView) sheet.findViewById(R.id.connect_dialog_consensor_btn)).getText().toString());
        clickInDialog(sheet, R.id.connect_dialog_consensor_btn);
        // The same button then drops the link.
        waitConnected(Hosts.SENSOR_SN, false);
    }

    @Test
    public void detailsShowSnAndFirmwareAndTheNewNameShowsInTheList() throws Exception {
        Activity details = details();
        // Details show the full SN, not the shortened list form.
        assertEquals(Hosts.SENSOR_SN, text(details, R.id.sensor_sn));
        // The update button is enabled here with the sensor linked; the hotspot test sees it
        // disabled for an unlinked one.
        assertTrue(details.findViewById(R.id.update_sensor_version).isEnabled());

        click(details, R.id.sensor_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_edit)).setText("泵房一号");
        ((android.support.v7.app.AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename dialog is a support AlertDialog, so its positive button comes from that class
        // and the looper is run by hand.
        idle();
        assertEquals("泵房一号", text(details, R.id.sensor_name));

        details.onBackPressed();
        // Back finishes the details screen with a result. returnResult finds the details request
        // among the list's for-result starts and delivers it.
        returnResult(details, sensors.get());
        // Resumes the list paused in details(), as Android would on return. slot() then waits for
        // the new name, matched as typed because it is not 15 characters long.
        sensors.resume();
        idle();
        slot(sensors.get(), "泵房一号");
    }

    @Test
    public void updatesTheFirmwareFromTheServer() throws Exception {
        final Activity details = details();
        click(details, R.id.update_sensor_version);
        // The update offer shows later as a dialog, so the latest dialog is polled until it holds
        // the update button.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.button_update_mydialog) != null);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.button_update_mydialog);
        final String success = details.getString(R.string.update_success);
        // Success is judged by the toast, compared with the app's own string.
        waitFor("update success", () -> success.equals(toast()));
        // By then the latest dialog is the progress dialog. Its max of 4 and a progress of at
        // least 3 are what the update reached, and the details screen is finishing.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, progress.getMax());
        assertTrue(progress.getProgress() >= 3);
        assertTrue(details.isFinishing());
    }

    @Test
    public void setsTheSensorWifi() throws Exception {
        Activity details = details();
        click(details, R.id.set_wifi_param);
        Activity wifi = next(details);

        click(wifi, R.id.send_wifi_setting);
        // Sending with an empty SSID only shows the input_wifi_name toast.
        assertEquals(wifi.getString(R.string.input_wifi_name), toast());

        type(wifi, R.id.wifi_ssid, "Workshop5");
        type(wifi, R.id.wifi_password, "12345678");
        click(wifi, R.id.send_wifi_setting);
        // The confirmation alert must quote both the typed SSID and password.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("WiFi名称：Workshop5") && message.contains("WiFi密码：12345678"));
        // The sensor takes the setting and restarts: the link drops and the app goes home.
        final String dropped = wifi.getString(R.string.disconnect_as_sensor);
        // The dropped link shows as the disconnect_as_sensor toast, polled because it comes later.
        waitFor("the sensor leaving", () -> dropped.equals(toast()));
    }

    @Test
    public void hotspotOffAsksToOpenTheSettingsAndUnlinkedDetailsAreReadOnly() throws Exception {
        // With the shadow reporting 11 instead of the enabled 13, opening "my sensors" prompts to
        // open the settings.
        HotspotWifiManager.apState = 11;
        AddSensorsActivity a = mySensors();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.setting_and_open), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The prompt's positive button starts the system tethering settings screen.
        assertEquals("com.android.settings.TetherSettings", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back to 13, so the second visit lists the sensors.
        HotspotWifiManager.apState = 13;
        AddSensorsActivity list = mySensors();
        click(list, SLOTS[slot(list, Hosts.SECOND_SN)]);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.connect_dialog_detail_btn);
        Activity details = next(list);
        assertFalse(details.findViewById(R.id.update_sensor_version).isEnabled());
        assertEquals(details.getString(R.string.sensor_unconnect), toast());

        // switched off while the list is open: connecting is refused
        list.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        // The broadcast tells the already open list that the hotspot went off. Connecting must
        // then be refused with the wifi_state_closed toast and leave the sensor unlinked.
        idle();
        click(list, SLOTS[slot(list, Hosts.SENSOR_SN)]);
        clickInDialog(ShadowDialog.getLatestDialog(), R.id.connect_dialog_consensor_btn);
        assertEquals(list.getString(R.string.wifi_state_closed), toast());
        assertFalse(sensor(Hosts.SENSOR_SN).isConnected());
    }
}
