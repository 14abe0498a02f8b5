/*
 * Drives the measuring screens end to end. Each test signs a user in through signInForMeasuring
 * and links the sensor with MeasureSteps.connectSensor when it needs live values. It then walks
 * the screens by clicking views and dialogs, and checks what was kept: LitePal rows, toasts and
 * view state, and requests recorded by Hosts.server(). rowOf and posted read back the template
 * list and the statistics posted for one user.
 */
package evsaria.com.sensor.meansure;

import static evsaria.com.sensor.meansure.MeasureSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.wifi.WiFiSensorManager;
import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.MeasureStatistics;
import evsaria.com.sensor.bean.MyCustomMouldBean;
import evsaria.com.sensor.bean.MyCustomMouldBeanIndex;
import evsaria.com.sensor.comment.prefs.PrefManager;
import sensor.Sensor;

/**
 * start, click, next, waitFor, idle, text, toast and signIn are inherited from AppTestBase; the
 * MeasureSteps helpers chain the same calls.
 */
public class MeasuringJobsTest extends AppTestBase {

    @Test
    public void vibrationPenSavesTwoTypesIntoOneHistoryRow() throws Exception {
        String user = signInForMeasuring();
        connectSensor();
        Activity main = start();
        click(main, R.id.lay_open);
        final Activity pen = next(main);
        final ViewGroup pager = pen.findViewById(R.id.vibViewPager);
        waitFor("acceleration value", () -> measuredGauges(pager) >= 1);
        ((ViewGroup) pen.findViewById(R.id.linear_btn)).getChildAt(1).performClick();
        waitFor("speed value", () -> measuredGauges(pager) >= 2);
        click(pen, R.id.vibration_save_id);
        // The save is confirmed in the first dialog, and the dialog after it is closed with its
        // back button; the toast is read only after both.
        dialogButton(R.id.button_sure_mydialog);
        dialogButton(R.id.button_back_mydialog);
        assertEquals("结果保存成功", toast());

        List<HistoryLists> rows = DataSupport.where("userId = ? and type = ?", user, "振动笔").find(HistoryLists.class);
        assertEquals(1, rows.size());
        // The row's time is a string of seconds since the epoch and must lie within 600 s of now.
        assertTrue(Math.abs(Long.parseLong(rows.get(0).getTime()) - System.currentTimeMillis() / 1000) < 600);
        List<MeasureResult> results = DataSupport.where("measureId = ?", rows.get(0).getMeasureId()).find(MeasureResult.class);
        assertEquals(2, results.size());
        // The two type codes must sum to 1, as 0 + 1 does; two rows of type 0 would give 0 and two
        // of type 1 would give 2, so one row of each is required.
        assertEquals(1, results.get(0).getType() + results.get(1).getType());
    }

    @Test
    public void generalDiagnosisOfTwoTypesFindsTheSensorsFrequencyRenamedAndSaved() throws Exception {
        String user = signInForMeasuring();
        connectSensor();
        Activity free = freeMeasure();
        // A spinner id of -1 ticks acceleration without touching a spinner; speed below also picks
        // option 2 of spinner_data.
        chooseType(free, R.id.layout_jiasudu, -1, 0);
        chooseType(free, R.id.layout_sudu, R.id.spinner_data, 2);
        click(free, R.id.Button_send);
        final Activity gd = next(free);
        // Each measure call clicks start_measure twice, to start and to stop; show_velocity
        // switches the shown type between the two runs.
        measure(gd);
        click(gd, R.id.show_velocity);
        measure(gd);

        rename(gd, "泵房1号");
        assertEquals("泵房1号", text(gd, R.id.second_title));
        click(gd, R.id.save_data_id);
        dialogButton(R.id.button_sure_mydialog);
        dialogButton(R.id.button_back_mydialog);

        List<MeasureResult> results = DataSupport.where("measureName = ? and userId = ?", "泵房1号", user).find(MeasureResult.class);
        assertEquals(2, results.size());
        for (MeasureResult r : results) {
            float[] spectrum = new Gson().fromJson(r.getSpectrumDic(), float[].class);
            int peak = 0;
            // The strict comparison keeps the first bin on ties.
            for (int i = 1; i < spectrum.length; i++) if (spectrum[i] > spectrum[peak]) peak = i;
            // Bin width: upper frequency x 2.56 / data length (acceleration 5000 Hz, 8k; speed 1000 Hz, 2k).
            double df = r.getSignalType().equals("加速度") ? 5000 * 2.56 / 8192 : 1000 * 2.56 / 2048;
            // The peak must land within one bin of Hosts.FREQUENCY. Acceleration bins are 5000 x
            // 2.56 / 8192 = 1.5625 Hz and speed bins 1000 x 2.56 / 2048 = 1.25 Hz, so acceleration
            // bin 10 stands for 15.625 Hz.
            assertEquals(r.getSignalType(), Hosts.FREQUENCY, peak * df, df);
            // acceleration shows the peak, speed the effective value (RMS) of the stand-in's amplitude 5
            assertEquals(r.getSignalType().equals("加速度") ? 5 : 5 / Math.sqrt(2), r.getCharacterValue(), 0.01);
        }
        assertEquals(1, DataSupport.where("measureName = ?", "泵房1号").find(HistoryLists.class).size());
    }

    @Test
    public void freeMeasureSendsTheChosenParameters() throws Exception {
        signInForMeasuring();
        Activity free = freeMeasure();
        // Only speed is ticked, with option 1 of spinner_limit; the diagnosis screen must then
        // hide acceleration, and its parameter dialog must show a lower limit ending in "2Hz".
        chooseType(free, R.id.layout_sudu, R.id.spinner_limit, 1);
        click(free, R.id.Button_send);
        Activity gd = next(free);
        assertEquals(View.GONE, gd.findViewById(R.id.show_acceleration_linear).getVisibility());
        click(gd, R.id.show_params);
        View params = ShadowDialog.getLatestDialog().findViewById(R.id.params_lower);
        assertTrue(((TextView) params).getText().toString().endsWith("2Hz"));
    }

    @Test
    public void customTemplateIsSavedRenamedSentAndDeleted() throws Exception {
        signInForMeasuring();
        Activity free = freeMeasure();
        chooseType(free, R.id.layout_baoluo, -1, 0);
        click(free, R.id.Button_mymoudle_save);
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.editText)).setText("风机模板");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The index row's mouldListID keys the MyCustomMouldBean rows through mouldID; one type
        // ticked gives one row.
        String id = DataSupport.where("mouldName = ?", "风机模板").find(MyCustomMouldBeanIndex.class).get(0).getMouldListID();
        assertEquals(1, DataSupport.where("mouldID = ?", id).find(MyCustomMouldBean.class).size());

        click(free, R.id.Button_mymoudle_id);
        Activity moulds = next(free);
        ListView list = moulds.findViewById(R.id.custom_listview_id);
        int row = rowOf(list, "风机模板");
        // The long-press listener is called directly with no view, using the row as both position
        // and id; dialog_update in the menu that follows opens the rename dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update).performClick();
        idle();
        AlertDialog renaming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) renaming.findViewById(R.id.editText)).setText("风机二号");
        renaming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, DataSupport.where("mouldListID = ? and mouldName = ?", id, "风机二号").find(MyCustomMouldBeanIndex.class).size());
        assertTrue(texts(list).contains("风机二号"));

        list.performItemClick(null, row, row);
        Activity show = next(moulds);
        click(show, R.id.Button_send);
        Activity gd = next(show);
        assertEquals(View.VISIBLE, gd.findViewById(R.id.show_envelope_linear).getVisibility());
        assertEquals(View.GONE, gd.findViewById(R.id.show_velocity_linear).getVisibility());

        // The row found before the rename is reused, so the renamed template must keep its place
        // in the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure_mydialog).performClick();
        idle();
        // Deleting must remove both the index row and its MyCustomMouldBean rows by the same id.
        assertEquals(0, DataSupport.where("mouldListID = ?", id).find(MyCustomMouldBeanIndex.class).size());
        assertEquals(0, DataSupport.where("mouldID = ?", id).find(MyCustomMouldBean.class).size());
        assertEquals(-1, rowOf(list, "风机二号"));
    }

    @Test
    public void leavingAMeasurementPostsItsStatisticsRowAndRemovesIt() throws Exception {
        final String user = signInForMeasuring();
        connectSensor();
        Activity main = start();
        click(main, R.id.lay_open);
        Activity pen = next(main);
        pen.onBackPressed();
        idle();
        assertTrue(pen.isFinishing());
        // The post and the removal of the local MeasureStatistics row come after the screen
        // finishes, so both are waited for.
        waitFor("statistics posted", () -> posted(user) != null);
        Map<String, String> row = posted(user);
        assertEquals("2", row.get("main_code"));
        assertEquals(Hosts.SENSOR_SN, row.get("device_sn"));
        waitFor("local row removed", () -> DataSupport.where("account = ?", user).find(MeasureStatistics.class).size() == 0);
    }

    @Test
    public void checksRefuseNoTypeABadTemplateNameAndNoSensor() throws Exception {
        signInForMeasuring();
        Activity free = freeMeasure();
        click(free, R.id.Button_send);
        assertEquals("请选择测量类型", toast());
        click(free, R.id.Button_mymoudle_save);
        assertEquals("请先选择测量类型", toast());

        chooseType(free, R.id.layout_weiyi, -1, 0);
        click(free, R.id.Button_mymoudle_save);
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView name = naming.findViewById(R.id.editText);
        name.setText("");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("模板名称不能为空", toast());
        assertTrue(naming.isShowing());
        // A 20-character name must leave the field empty rather than truncated, with the dialog
        // still open; it is then dismissed by hand.
        name.setText("一二三四五六七八九十一二三四五六七八九十");
        assertEquals("", name.getText().toString());
        assertTrue(naming.isShowing());
        naming.dismiss();

        // The sensor's link is taken as lost: general diagnosis only tells the user.
        List<Sensor> connected = new ArrayList<>();
        // Sensors marked disconnected are remembered so the finally block marks them connected
        // again, even when an assertion fails.
        for (Sensor s : WiFiSensorManager.getInstance().getSensors()) {
            if (s.isConnected()) { connected.add(s); s.setConnected(false); }
        }
        try {
            click(free, R.id.Button_send);
            Activity gd = next(free);
            click(gd, R.id.start_measure);
            assertEquals("请先连接传感器", toast());
        } finally {
            for (Sensor s : connected) s.setConnected(true);
        }
    }

    /**
     * Scans the adapter, casting each item to MyCustomMouldBeanIndex; returns the first position
     * with the name, or -1 when none has it.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MyCustomMouldBeanIndex) list.getAdapter().getItem(i)).getMouldName())) return i;
        }
        return -1;
    }

    /**
     * Returns the first payload on /api/measure/insertMeasure whose account is the user, or null
     * while none has arrived, which the wait above polls on.
     */
    private static Map<String, String> posted(String user) throws Exception {
        for (Map<String, String> p : Hosts.server().received("/api/measure/insertMeasure")) {
            if (user.equals(p.get("account"))) return p;
        }
        return null;
    }

    /** A new user signed in through the app; returns the user id. */
    static String signInForMeasuring() throws Exception {
        // The id is read from the app's preferences, so it matches the userId the app stores rows
        // under.
        signIn();
        return PrefManager.getUserId(RuntimeEnvironment.getApplication());
    }
}
