package evsaria.com.sensor.meansure;

import static evsaria.com.sensor.AppTestBase.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;

import org.robolectric.shadows.ShadowDialog;

import app.wifi.WiFiSensorManager;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.connection.SensorConnector;
import evsaria.com.sensor.connection.SensorManager;
import sensor.Sensor;

/** A user's steps on the measuring screens, shared by the measuring and chart tests. */
final class MeasureSteps {
    private MeasureSteps() {
    }

    /** From the start to the free measure page. */
    static Activity freeMeasure() throws Exception {
        Activity main = start();
        click(main, R.id.lay_expert);
        return next(main);
    }

    /** Ticks a type on the free measure page, optionally picks another option, and closes the picker. */
    static void chooseType(Activity free, int row, int spinner, int option) {
        ((FragmentActivity) free).findViewById(row).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (spinner != -1) {
            ((Spinner) picker.findViewById(spinner)).setSelection(option);
        }
        picker.findViewById(R.id.tv_finish).performClick();
        idle();
    }

    /** Starts an acquisition of the shown type, waits for its value and stops. */
    static void measure(final Activity gd) throws Exception {
        click(gd, R.id.start_measure);
        final LineChart spectrum = gd.findViewById(R.id.general_lineCarts_spectrum);
        waitFor("a value and its spectrum", () -> !text(gd, R.id.parameter_value).equals("--")
                && spectrum.getData() != null && spectrum.getData().getEntryCount() > 0);
        click(gd, R.id.start_measure);
    }

    /** Renames the measurement shown on general diagnosis. */
    static void rename(Activity gd, String name) throws Exception {
        click(gd, R.id.rename_button);
        Activity rename = next(gd);
        type(rename, R.id.at_comment_et, name);
        click(rename, R.id.at_comment_tv_submit);
        returnResult(rename, gd);
    }

    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Connects the stand-in sensor as AddSensorsActivity does (SensorLinkTest's way). */
    static void connectSensor() throws Exception {
        Hosts.sensor();
        SensorManager manager = SensorManager.getInstance();
        if (manager.client == null) {
            manager.connect("127.0.0.1", false);
        }
        final WiFiSensorManager client = manager.client;
        final long[] tapAgain = {0};
        waitFor("the stand-in sensor connected", () -> {
            for (int i = 0; i < client.getSensors().size(); i++) {
                Sensor sensor = client.getSensors().get(i);
                if (!Hosts.SENSOR_SN.equals(sensor.getSNString())) continue;
                if (sensor.isConnected() && sensor.getClientThread() != null) return true;
                if (!sensor.isUsed() || System.currentTimeMillis() > tapAgain[0]) {
                    sensor.setUsed(false);
                    SensorConnector.getConnectedSensor(client, i);
                    tapAgain[0] = System.currentTimeMillis() + 3000;
                }
            }
            return false;
        });
    }
}
