/*
 * Walks the field test jobs from the start: downloading a cloud template, linking the sensor from
 * the sensor screen, measuring and saving the template's first point, uploading it, and then
 * reopening the record or grouping its equipment into workshops. The private helpers are called in
 * that order because each needs the data the one before left: downloadTemplate stores the points
 * the field test grid lists, measureFirstPoint saves the record that upload sends, and equipment
 * then shows the uploaded equipment. noSensor runs before each test, and once mid-test, to drop
 * the link flag. Checks read LitePal tables, view text and the requests Hosts.server() received.
 */
package evsaria.com.sensor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.wifi.WiFiSensorManager;
import evsaria.com.sensor.AddSensorsActivity;
import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.UploadService;
import evsaria.com.sensor.bean.ConfigLocalBean;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.MouldPoint;
import evsaria.com.sensor.util.AppConfig;
import sensor.Sensor;

/** Field test jobs from the start: templates (moulds), field measurement by points, equipment and workshops. */
public class FieldTestJobsTest extends AppTestBase {
    /**
     * fieldTest picks a slot by the sensor's index in WiFiSensorManager's list, so that index must
     * be below 10.
     */
    private static final int[] SLOTS = {R.id.first_position, R.id.second_position, R.id.third_position,
            R.id.fourth_position, R.id.fifth_position, R.id.sixth_position, R.id.seventh_position,
            R.id.eighth_position, R.id.ninth_position, R.id.tenth_position};

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** No sensor known or linked, as after the sensor was switched off (the link layer lives on between tests). */
    @Before
    public void noSensor() throws Exception {
        Hosts.sensor();
        WiFiSensorManager.getInstance().startSensing();
        AppConfig.sensorConnected = false;
    }

    private static void tap(GridView grid, int position) {
        // The item view is built from the adapter with no recycled view, so the grid's listener
        // gets a real view; the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** A tap on the view opens its picker; a tap on the option, then 完成. */
    private static void pick(Activity activity, int id, String option) {
        // The picker's list is the first child of optionspicker. Every item equal to the option is
        // clicked, and when none matches, tv_finish is still clicked with nothing chosen.
        click(activity, id);
        ListView options = (ListView) ((ViewGroup) activity.findViewById(R.id.optionspicker)).getChildAt(0);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
            }
        }
        click(activity, R.id.tv_finish);
    }

    /** The x (frequency) of the chart's highest point. */
    private static float peak(LineChart chart) {
        // Keeps the first entry of data set 0 with the greatest y, because a later entry must be
        // strictly higher to replace it; the chart needs at least one entry.
        ILineDataSet line = chart.getData().getDataSetByIndex(0);
        Entry top = line.getEntryForIndex(0);
        for (int i = 1; i < line.getEntryCount(); i++) {
            top = line.getEntryForIndex(i).getY() > top.getY() ? line.getEntryForIndex(i) : top;
        }
        return top.getX();
    }

    /** Mine, 模板管理, the cloud tab: downloads the first cloud template (卧式电机). */
    private static Activity downloadTemplate() throws Exception {
        Activity main = start();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_moulds);
        Activity manager = next(main);
        click(manager, R.id.my_clould_title);
        GridView cloud = manager.findViewById(R.id.moulds_gridview);
        // The cloud grid must list exactly four templates before its first cell is tapped; the
        // download counts as done once points for mould id "1" are stored.
        waitFor("cloud templates", () -> cloud.getAdapter() != null && cloud.getAdapter().getCount() == 4);
        tap(cloud, 0);
        waitFor("template points stored", () -> !DataSupport.where("mouldid = ?", "1").find(MouldPoint.class).isEmpty());
        return manager;
    }

    /** The home card 现场检测: the sensor screen, a tap on the stand-in sensor connects it, then the field test. */
    private static Activity fieldTest() throws Exception {
        Activity main = start();
        click(main, R.id.lay_measure);
        Activity sensors = next(main);
        assertTrue(sensors instanceof AddSensorsActivity);
        // An array, so the lambda can store the index; the last matching sensor wins, and its slot
        // must also be shown before it is clicked.
        int[] slot = {-1};
        waitFor("the stand-in sensor in the list", () -> {
            List<Sensor> found = WiFiSensorManager.getInstance().getSensors();
            for (int i = 0; i < found.size(); i++) {
                if (Hosts.SENSOR_SN.equals(found.get(i).getSNString())) {
                    slot[0] = i;
                }
            }
            return slot[0] >= 0 && sensors.findViewById(SLOTS[slot[0]]).isShown();
        });
        click(sensors, SLOTS[slot[0]]);
        // the started screens are a stack; the template manager's permission request lies below
        waitFor("the field test screen", () -> String.valueOf(shadowOf(sensors).peekNextStartedActivity()).contains("FieldTestActivity"));
        return next(sensors);
    }

    /** The field test's template: its settings (power, speed), then the first point measured and saved. */
    private static Activity measureFirstPoint(Activity fieldTest) throws Exception {
        GridView moulds = fieldTest.findViewById(R.id.my_moulds_grid);
        waitFor("the local template", () -> moulds.getAdapter().getCount() == 2);
        tap(moulds, 0);
        Activity setting = next(fieldTest);
        // The power and speed picked here come back in the saved ConfigLocalBean as "<15kw
        // ≤600rpm".
        pick(setting, R.id.rel_gonglv, "<15kw");
        pick(setting, R.id.rel_szhuansu, "≤600rpm");
        click(setting, R.id.sure);
        Activity measure = next(setting);
        assertEquals("驱动端水平", text(measure, R.id.field_measure_position));
        click(measure, R.id.field_measure_start);
        // The label moving from the first point to the second shows that the first point has a
        // value; the save then starts the record screen.
        waitFor("the first point measured", () -> text(measure, R.id.field_measure_position).equals("驱动端垂直"));
        click(measure, R.id.field_measure_save);
        return measure;
    }

    private static void upload() throws Exception {
        // Counting before the service runs means only a new post to /v1/measure/add ends the wait;
        // startCommand gets flags 0 and start id 1.
        int before = Hosts.server().received("/v1/measure/add").size();
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // and the app has the reply: a test ending mid-upload leaves uploadFinished false and later syncs refused
        waitFor("the measure uploaded", () -> Hosts.server().received("/v1/measure/add").size() > before && AppConfig.uploadFinished);
    }

    /** The field test's equipment tab, with this many cells (the last one opens the manager). */
    private static GridView equipment(Activity fieldTest, int cells) throws Exception {
        click(fieldTest, R.id.my_equipment_title);
        GridView grid = fieldTest.findViewById(R.id.gview);
        // Both the adapter count and the laid-out child count must match, so getChildAt on the
        // returned grid finds the cell views.
        waitFor(cells + " equipment cells", () -> grid.getAdapter().getCount() == cells && grid.getChildCount() == cells);
        return grid;
    }

    @Test
    public void downloadsCloudTemplateAndShowsItLocallyWithItsPoints() throws Exception {
        signIn();
        Activity manager = downloadTemplate();
        click(manager, R.id.my_local_title);
        GridView local = manager.findViewById(R.id.local_gridview);
        waitFor("the local template", () -> local.getAdapter().getCount() == 2);
        tap(local, 0);
        Activity detail = next(manager);
        assertEquals("卧式电机", text(detail, R.id.field_measur_title));
        assertEquals("适用于功率在15kW以上的卧式异步电机。", text(detail, R.id.can_be_used));
        WebView page = detail.findViewById(R.id.mould_detail_image_webview);
        // Robolectric loads no page, so the finished load is sent by hand to the shadow's
        // WebViewClient; after it, the first point's name shows.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/moulds/index.html#1");
        assertEquals("驱动端水平", text(detail, R.id.field_measure_position));
        pick(detail, R.id.choose_layout, "非驱动端水平");
        assertEquals("非驱动端水平", text(detail, R.id.field_measure_position));
        // Picking a point updates the label and loads a javascript URL that toggles that point on
        // the page.
        assertEquals("javascript:Template.toggle('非驱动端水平')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void measuresTemplatePointsSavesAndOpensTheRecord() throws Exception {
        signIn();
        downloadTemplate();
        Activity fieldTest = fieldTest();
        Activity measure = measureFirstPoint(fieldTest);
        // Peeking reads the intent the save started without taking it, so next(measure) below
        // still opens the record.
        Intent record = shadowOf(measure).peekNextStartedActivity();
        assertEquals("FieldMeasureActivity", record.getStringExtra("from"));
        String measureId = record.getStringExtra("measureId");
        assertEquals(app().getString(R.string.ugan_measure),
                DataSupport.where("measureId = ?", measureId).find(HistoryLists.class).get(0).getType());
        List<MeasureResult> results = DataSupport.where("measureId = ?", measureId).find(MeasureResult.class);
        assertEquals(3, results.size());
        assertEquals("驱动端水平", results.get(0).getPointName());
        ConfigLocalBean config = DataSupport.where("measureId = ?", measureId).find(ConfigLocalBean.class).get(0);
        assertEquals("<15kw ≤600rpm", config.getPower() + " " + config.getSpeed());

        // the record opens with the point's value; its spectrum peaks at the sensor's frequency (bin 5000 Hz x 2.56 / 1024)
        Activity shown = next(measure);
        assertEquals("驱动端水平", text(shown, R.id.field_linechart_title));
        assertEquals("5.0", text(shown, R.id.measure_value));
        // The tolerance is one bin: 5000 x 2.56 / 1024 = 12.5 Hz, so a peak x within 12.5 Hz of
        // Hosts.FREQUENCY passes.
        assertEquals(Hosts.FREQUENCY, peak(shown.findViewById(R.id.field_show_spectrum_chart)), 12.5);

        // the upload carries the equipment to the server; my equipment lists it
        upload();
        // Two cells: the uploaded equipment first, then the last cell, which opens the manager.
        GridView equipment = equipment(fieldTest, 2);
        assertTrue(texts(equipment.getChildAt(0)).contains("卧式电机"));
    }

    @Test
    public void opensASyncedRecordDeletedLocallyFromTheCloudList() throws Exception {
        signIn();
        downloadTemplate();
        measureFirstPoint(fieldTest());
        upload();
        Activity history = HistoryTest.history(start());
        click(history, R.id.history_field);
        waitFor("the local record", () -> HistoryTest.shows(history, "卧式电机"));
        HistoryTest.deleteAll(history, "卧式电机");
        waitFor("the local record deleted", () -> !HistoryTest.shows(history, "卧式电机"));

        // Only the local copy was deleted; the uploaded record must still appear once
        // tv_server_data switches to the server's records and history_field is chosen again.
        click(history, R.id.tv_server_data);
        click(history, R.id.history_field);
        waitFor("the cloud record", () -> HistoryTest.shows(history, "卧式电机"));
        HistoryTest.row(history, "卧式电机").performClick();
        idle();
        Activity shown = next(history);
        // The value shows only once it has come from the server, so it is waited for before the
        // title is checked.
        waitFor("the values from the server", () -> "5.0".equals(text(shown, R.id.measure_value)));
        assertEquals("驱动端水平", text(shown, R.id.field_linechart_title));
    }

    private static List<String> groups(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A null adapter gives an empty list instead of throwing, so waits can poll before the
        // list is loaded.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            names.add((String) adapter.getGroup(i));
        }
        return names;
    }

    /** Workshop names with their equipment counts; null while the list reloads. */
    private static String shown(ExpandableListView list) {
        // Gives each group name followed by its child count, joined by spaces: groups "A" with 0
        // children and "B" with 1 give "A0 B1".
        try {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
                out.append(list.getExpandableListAdapter().getGroup(i)).append(list.getExpandableListAdapter().getChildrenCount(i)).append(' ');
            }
            return out.toString().trim();
        } catch (NullPointerException reloading) {
            return null;
        }
    }

    private static void addWorkshop(Activity manager, String name) {
        // Types the name and presses the positive button without waiting on the list, so callers
        // wait themselves; an empty or repeated name is answered with a toast.
        click(manager, R.id.add_new_workshop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long-presses the first equipment row of one workshop and lets it go over another. */
    private static void drag(ExpandableListView list, String from, String to) {
        list.expandGroup(groups(list).indexOf(from));
        // Laying the list out on 1080 x 1600 gives the expanded rows child views at their flat
        // positions.
        list.layout(0, 0, 1080, 1600);
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groups(list).indexOf(from), 0));
        // The long press on the first child starts the drag. Only a single ACTION_UP 5 px below
        // the target group's top follows, with no move events, and that drop is what must move the
        // equipment.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        View target = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groups(list).indexOf(to))));
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, target.getTop() + 5, 0));
        idle();
    }

    @Test
    public void addsListsMovesAndDeletesWorkshops() throws Exception {
        signIn();
        downloadTemplate();
        Activity fieldTest = fieldTest();
        measureFirstPoint(fieldTest);
        upload();
        tap(equipment(fieldTest, 2), 1);
        Activity manager = next(fieldTest);
        ExpandableListView list = manager.findViewById(R.id.list_view_customizer);
        waitFor("equipment in no workshop", () -> groups(list).contains("未分组设备"));
        addWorkshop(manager, "一车间");
        waitFor("the first workshop", () -> groups(list).contains("一车间"));
        addWorkshop(manager, "二车间");
        waitFor("the second workshop", () -> groups(list).contains("二车间"));

        drag(list, "未分组设备", "一车间");
        // Names come with their counts, with 二车间 listed first; 未分组设备 must no longer be listed once
        // its only equipment has moved.
        waitFor("the equipment in the first workshop", () -> "二车间0 一车间1".equals(shown(list)));
        drag(list, "一车间", "二车间");
        waitFor("the equipment moved", () -> "二车间1 一车间0".equals(shown(list)));

        // Group 1 is 一车间 in the order checked above; its view is built from the adapter, and the
        // delete is confirmed with the dialog's positive button.
        View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        group.findViewById(R.id.delete_workshops).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the first workshop deleted", () -> "二车间1".equals(shown(list)));
    }

    @Test
    public void checksWorkshopNamesAndTheSensor() throws Exception {
        signIn();
        downloadTemplate();
        Activity fieldTest = fieldTest();
        // With no point saved in this test, the only cell is the one that opens the manager.
        tap(equipment(fieldTest, 1), 0);
        Activity manager = next(fieldTest);
        ExpandableListView list = manager.findViewById(R.id.list_view_customizer);
        addWorkshop(manager, "");
        assertEquals(app().getString(R.string.shop_name_not_null), toast());
        addWorkshop(manager, "三车间");
        waitFor("the workshop", () -> groups(list).contains("三车间"));
        addWorkshop(manager, "三车间");
        assertEquals(app().getString(R.string.duplicate_shop_name), toast());

        // the sensor goes away before the template is measured
        noSensor();
        click(fieldTest, R.id.my_mould_title);
        tap(fieldTest.findViewById(R.id.my_moulds_grid), 0);
        Activity setting = next(fieldTest);
        click(setting, R.id.sure);
        Activity measure = next(setting);
        click(measure, R.id.field_measure_start);
        // Starting without a sensor is refused, and saving then finds no measurement to store.
        assertEquals(app().getString(R.string.sensor_unconnected), toast());
        click(measure, R.id.field_measure_save);
        assertEquals(app().getString(R.string.measure_first), toast());
    }
}
