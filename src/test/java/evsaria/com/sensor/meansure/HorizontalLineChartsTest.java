/*
 * Tests the full-size chart screen that a double tap on a general diagnosis chart opens, using the
 * sensor and server from Hosts and the steps from MeasureSteps. measured signs in, connects,
 * chooses velocity (after acceleration when asked) and measures, and doubleTap opens the chart
 * screen from the result. pick swipes a tool panel's list, drag moves a cursor, and readout parses
 * the value text, all through synthetic touch events and main-looper idling. The tests check axis
 * units, entry counts, cursor values and deltas, harmonic and bearing lines, the speed limit, and
 * opening from a saved record.
 */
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
import evsaria.com.sensor.mine.HistoryTest;

import static evsaria.com.sensor.meansure.MeasureSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HorizontalLineChartsTest extends AppTestBase {

    /** From the start: signs in and measures velocity (after acceleration if asked) in a general diagnosis. */
    static Activity measured(boolean acceleration) throws Exception {
        signIn();
        connectSensor();
        Activity free = freeMeasure();
        if (acceleration) {
            chooseType(free, R.id.layout_jiasudu, -1, 0);
        }
        chooseType(free, R.id.layout_sudu, R.id.spinner_data, 1); // 1k samples: 2.5 Hz lines, wider than a pixel
        click(free, R.id.Button_send);
        Activity gd = next(free);
        // With acceleration, acceleration is measured first and show_velocity switches over before
        // the velocity measurement below.
        if (acceleration) {
            measure(gd);
            click(gd, R.id.show_velocity);
        }
        measure(gd);
        return gd;
    }

    /** Double-taps the chart and opens the chart screen it starts. */
    static Activity doubleTap(Activity screen, int chart) throws Exception {
        View view = screen.findViewById(chart);
        long t = SystemClock.uptimeMillis();
        // Four events 60 ms apart, alternating DOWN and UP at (100, 100) and sharing downTime t,
        // make up the double tap.
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
        }
        idle();
        Activity a = next(screen);
        Thread.sleep(300); // the screen measures the chart 100 ms after drawing it
        // later() then moves the main looper 500 ms on, so delayed work posted there after the
        // chart is drawn also runs.
        later();
        return a;
    }

    static Activity charts(int chart, boolean acceleration) throws Exception {
        return doubleTap(measured(acceleration), chart);
    }

    static Activity openSpectrum() throws Exception {
        return charts(R.id.general_lineCarts_spectrum, false);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void later() {
        // Runs posted and delayed main-looper work due within the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens a tool panel and swipes up on the chart by the given number of rows of its list. */
    static void pick(Activity a, int tool, int rows) {
        click(a, tool);
        View chart = a.findViewById(R.id.horizontal_linechart);
        // A row is 40 dp in pixels; e.g. at density 2, a swipe of 2 rows goes from y 300 to 300 -
        // 30 - 160 = 110.
        float row = 40 * a.getResources().getDisplayMetrics().density;
        float y = 300, to = y - 30 - rows * row;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        later();
        // MOVE goes twice to the same end point, with the looper idled after each.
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

    /** Drags a cursor (child of draw_lines; its left edge marks the value) to the given x. */
    static void drag(Activity a, int child, double x) {
        ViewGroup lines = a.findViewById(R.id.draw_lines);
        LineChart chart = a.findViewById(R.id.horizontal_linechart);
        View cursor = lines.getChildAt(child);
        int[] at = new int[2];
        cursor.getLocationOnScreen(at);
        // 5 px inside the cursor's left edge on screen, so the touch lands on the cursor.
        float from = at[0] + 5;
        // The move is x's chart pixel relative to the content area's left edge, minus the cursor's
        // current x in draw_lines, rounded; e.g. pixel 420, content left 60 and cursor x 100 give
        // a move of 260.
        float to = from + Math.round(chart.getPixelForValues((float) x, 0, YAxis.AxisDependency.LEFT).x - chart.getContentRect().left - cursor.getX());
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
        idle();
    }

    static float[] readout(Activity a) {
        // Splitting on runs of anything but digits, '.' and '-' turns "X: 25.0 Y: 3.1" into "",
        // "25.0", "3.1" and so {25.0, 3.1}; the first part is always skipped, so the text must not
        // start with a number.
        String[] parts = text(a, R.id.horizontal_xy_value).split("[^0-9.-]+");
        float[] out = new float[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            out[i - 1] = Float.parseFloat(parts[i]);
        }
        return out;
    }

    @Test
    public void waveSwitchedToSpectrumShowsThePeakUnderACursor() throws Exception {
        Activity a = charts(R.id.general_lineCarts_wave, false);
        assertEquals("s", text(a, R.id.horizontal_xUnit));
        LineChart chart = a.findViewById(R.id.horizontal_linechart);
        // The wave screen opens with time in seconds and all 1024 points.
        assertEquals(1024, chart.getLineData().getEntryCount());
        pick(a, R.id.choose_type_left, 1);
        assertEquals(str(R.string.analysis_spectrum), text(a, R.id.map_type_value));
        assertEquals("Hz", text(a, R.id.horizontal_xUnit));
        pick(a, R.id.choose_cursor_left, 0);
        // A cursor dragged to FREQUENCY must read that frequency and the chart's highest value.
        drag(a, 0, Hosts.FREQUENCY);
        float[] xy = readout(a);
        assertEquals(Hosts.FREQUENCY, xy[0], 0.01);
        assertEquals(chart.getLineData().getYMax(), xy[1], 0.01);
    }

    @Test
    public void twoCursorsGiveTheDelta() throws Exception {
        Activity a = openSpectrum();
        pick(a, R.id.choose_cursor_left, 1);
        ViewGroup lines = a.findViewById(R.id.draw_lines);
        assertEquals(2, lines.getChildCount());
        // The cursor layer must be as tall as the chart's content area, within 1 px.
        assertEquals(((LineChart) a.findViewById(R.id.horizontal_linechart)).getContentRect().height(), lines.getHeight(), 1);
        drag(a, 0, 100);
        drag(a, 1, 300);
        // The first number read is the difference, 300 - 100 = 200, within one 2.5 line width.
        assertEquals(200, readout(a)[0], 2.5);
    }

    @Test
    public void faultLinesAtTheSpeedsHarmonics() throws Exception {
        Activity a = openSpectrum();
        // Choosing row 2 of the compare list before a speed is entered only yields a toast asking
        // for the speed.
        pick(a, R.id.choose_compare_left, 2);
        assertEquals(str(R.string.select_speed_first), toast());
        type(a, R.id.bearing_speed_edit, "1500");
        pick(a, R.id.choose_compare_left, 0); // the list stays on the ten harmonics
        ViewGroup lines = a.findViewById(R.id.draw_lines);
        assertEquals(10, lines.getChildCount());
        // A speed of 1500 read as per minute is 1500 / 60 = 25, so the first line reads 25 and the
        // tenth sits at 250.
        assertEquals(25, readout(a)[0], 0.01);
        LineChart chart = a.findViewById(R.id.horizontal_linechart);
        double origin = chart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
        double tenth = chart.getPixelForValues(250, 0, YAxis.AxisDependency.LEFT).x;
        // The tenth line's x in draw_lines must equal the pixel distance from 0 to 250, within 1
        // px.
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
        // returnResult hands the chosen bearing back to the chart screen, which must then show
        // 6205 as its model.
        returnResult(choose, a);
        String model = text(a, R.id.bearing_version_value);
        assertEquals("6205", model);
        pick(a, R.id.choose_compare_left, 3); // outer race
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.draw_lines)).getChildCount());
        // Dividing the first line's value by the 25 shaft frequency gives the factor, which must
        // be 3.585 or its two-place rounding 3.59.
        float bpfo = readout(a)[0] / 25;
        assertTrue(bpfo + "", Math.abs(bpfo - 3.585) < 0.01 || Math.abs(bpfo - 3.59) < 0.01);
    }

    @Test
    public void switchesBetweenTheMeasuredSignalTypes() throws Exception {
        Activity a = charts(R.id.general_lineCarts_spectrum, true);
        assertEquals("mm/s", text(a, R.id.horizontal_yUnit));
        // Row 0 of the signal type list switches to acceleration, so the unit becomes m/s².
        pick(a, R.id.signal_type_left, 0);
        assertEquals("m/s²", text(a, R.id.horizontal_yUnit));

        // a swipe past the two types measured keeps the last
        pick(a, R.id.signal_type_left, 3);
        assertEquals("m/s²", text(a, R.id.horizontal_yUnit));
    }

    @Test
    public void outOfRangeSpeedIsRefused() throws Exception {
        Activity a = openSpectrum();
        // 70000 is clamped to 60000 with a toast; 100000 is clamped as well; 0 leaves the field
        // empty.
        type(a, R.id.bearing_speed_edit, "70000");
        assertEquals(str(R.string.bearing_input_limit), toast());
        assertEquals("60000", text(a, R.id.bearing_speed_edit));
        type(a, R.id.bearing_speed_edit, "100000");
        assertEquals("60000", text(a, R.id.bearing_speed_edit));
        type(a, R.id.bearing_speed_edit, "0");
        assertEquals("", text(a, R.id.bearing_speed_edit));
    }

    @Test
    public void opensFromASavedGeneralDiagnosisInHistory() throws Exception {
        Activity gd = measured(false);
        // Renames and saves the record, then leaves through the dialog's confirm and back buttons,
        // so the history screen can find it by that name.
        rename(gd, "风机3号");
        click(gd, R.id.save_data_id);
        dialogButton(R.id.button_sure_mydialog);
        dialogButton(R.id.button_back_mydialog);
        Activity a = doubleTap(HistoryTest.openRecord("风机3号"), R.id.general_history_spectrum_chart);
        assertEquals("Hz", text(a, R.id.horizontal_xUnit));
        // The spectrum reopened from history must have 512 entries.
        assertEquals(512, ((LineChart) a.findViewById(R.id.horizontal_linechart)).getLineData().getEntryCount());
    }
}
