package evsaria.com.sensor.meansure;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HorizontalLineChartsTest extends AppTestBase {

    /** What general diagnosis hands over: velocity, upper frequency 1000 Hz (1 Hz a line), a peak at Hosts.FREQUENCY. */
    static Activity openSpectrum() throws Exception {
        StringBuilder spectrum = new StringBuilder("[");
        for (int i = 0; i < 1280; i++) {
            spectrum.append(i > 0 ? "," : "").append(Math.max(0.1, 5 - Math.abs(i - Hosts.FREQUENCY)));
        }
        spectrum.append("]");
        GeneralDiagnosisDataActivity.paramListJson = "[{\"Aname\":\"" + str(R.string.speed) + "\",\"shangxianpinlv\":\"1000Hz\"}]";
        GeneralDiagnosisDataActivity.measureResultsJson = "[{\"signalType\":\"" + str(R.string.speed)
                + "\",\"characterKey\":\"RMS\",\"characterValue\":2.5,\"spectrumDic\":\"" + spectrum
                + "\",\"wavaDic\":\"[0.1,0.2,0.3]\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorizontalLineChartsActivity.class)
                .putExtra("from", "general_down_spectrum").putExtra("measureId", "m1").putExtra("title", "P1")
                .putExtra("signalType", 1).putExtra("formType", "GeneralDiagnosisDataActivity");
        Activity a = open(intent);
        Thread.sleep(300); // the screen measures the chart 100 ms after drawing it
        later();
        return a;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens a tool panel and swipes up on the chart by the given number of rows of its list. */
    static void pick(Activity a, int tool, int rows) {
        click(a, tool);
        View chart = a.findViewById(R.id.horizontal_linechart);
        float row = 40 * a.getResources().getDisplayMetrics().density;
        float y = 300, to = y - 30 - rows * row;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        later();
        for (int i = 0; i < 2; i++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
            later();
        }
        // the list scrolls smoothly, frame by frame
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int list : new int[]{R.id.sl_st, R.id.sl_st_1, R.id.sl_st_2, R.id.sl_st_3}) {
                a.findViewById(list).computeScroll();
            }
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
        later();
    }

    /** Drags the middle of a cursor (child of draw_lines) to the given frequency. */
    static void drag(Activity a, int child, double hz) {
        ViewGroup lines = a.findViewById(R.id.draw_lines);
        LineChart chart = a.findViewById(R.id.horizontal_linechart);
        int[] at = new int[2];
        lines.getChildAt(child).getLocationOnScreen(at);
        int[] chartAt = new int[2];
        chart.getLocationOnScreen(chartAt);
        float from = at[0] + lines.getChildAt(child).getWidth() / 2f;
        float to = (float) chart.getPixelForValues((float) hz, 0, YAxis.AxisDependency.LEFT).x + chartAt[0];
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from - 5, 100, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to - 5, 100, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to - 5, 100, 0));
        idle();
    }

    static float[] readout(Activity a) {
        String[] parts = text(a, R.id.horizontal_xy_value).split("[^0-9.-]+");
        float[] out = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            out[i - 1] = Float.parseFloat(parts[i]);
        }
        return out;
    }

    @Test
    public void spectrumPeakUnderCursor() throws Exception {
        Activity a = openSpectrum();
        assertEquals(str(R.string.analysis_spectrum), text(a, R.id.map_type_value));
        pick(a, R.id.choose_cursor_left, 0);
        drag(a, 0, Hosts.FREQUENCY);
        float[] xy = readout(a);
        assertEquals(Hosts.FREQUENCY, xy[0], 2);
        assertTrue(text(a, R.id.horizontal_xy_value), xy[1] >= 3);
    }

    @Test
    public void twoCursorsGiveTheDelta() throws Exception {
        Activity a = openSpectrum();
        pick(a, R.id.choose_cursor_left, 1);
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.draw_lines)).getChildCount());
        drag(a, 1, 300);
        assertEquals(300 - 64, readout(a)[0], 2); // the first cursor starts at a twentieth of 1280 Hz
    }

    @Test
    public void faultLinesAtTheSpeedsHarmonics() throws Exception {
        Activity a = openSpectrum();
        pick(a, R.id.choose_compare_left, 2);
        assertEquals(str(R.string.select_speed_first), toast());
        type(a, R.id.bearing_speed_edit, "1500");
        pick(a, R.id.choose_compare_left, 0); // the list stays on the ten harmonics
        ViewGroup lines = a.findViewById(R.id.draw_lines);
        assertEquals(10, lines.getChildCount());
        assertEquals(25, readout(a)[0], 0.01);
        LineChart chart = a.findViewById(R.id.horizontal_linechart);
        double origin = chart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
        double tenth = chart.getPixelForValues(250, 0, YAxis.AxisDependency.LEFT).x;
        assertEquals(tenth - origin, lines.getChildAt(9).getX(), 1);
    }

    @Test
    public void chosenBearingShowsItsLines() throws Exception {
        Activity a = openSpectrum();
        type(a, R.id.bearing_speed_edit, "1500");
        click(a, R.id.bearing_version_value);
        Activity choose = next(a);
        type(choose, R.id.choose_bearing_search, "6205");
        ListView list = choose.findViewById(R.id.choose_bearing_list);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        returnResult(choose, a);
        String model = text(a, R.id.bearing_version_value);
        assertEquals("6205", model);
        pick(a, R.id.choose_compare_left, 3); // outer race
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.draw_lines)).getChildCount());
        float bpfo = readout(a)[0] / 25;
        assertTrue(bpfo + "", Math.abs(bpfo - 3.585) < 0.01 || Math.abs(bpfo - 3.59) < 0.01);
    }

    @Test
    public void switchToWave() throws Exception {
        Activity a = openSpectrum();
        pick(a, R.id.choose_type_left, 0);
        assertEquals("s", text(a, R.id.horizontal_xUnit));
        assertEquals(3, ((LineChart) a.findViewById(R.id.horizontal_linechart)).getLineData().getEntryCount());
    }

    @Test
    public void outOfRangeSpeedIsRefused() throws Exception {
        Activity a = openSpectrum();
        type(a, R.id.bearing_speed_edit, "70000");
        assertEquals(str(R.string.bearing_input_limit), toast());
        assertEquals("60000", text(a, R.id.bearing_speed_edit));
        type(a, R.id.bearing_speed_edit, "0");
        assertEquals("", text(a, R.id.bearing_speed_edit));
    }
}
