package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.List;
import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;

/**
 * Activity that draws cursor lines over lineChart by adding views to chartContainer2, at
 * frequencies derived from the speed typed into bearingSpeedEdit.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";
    private PrefManager adapter;
    private LineChart lineChart;
    private float frequency;
    private float firstBearingFrequency;
    private float secondBearingFrequency;
    private AutoRelativeLayout chartContainer2;
    /**
     * Also takes 4 to 7, set by the bearing methods below; locateChartViews branches on this
     * value, so each show method sets it first.
     */
    private int chartMode2;// 1:单线模式;2:双线模式;3:十线模式;
    private EditText bearingSpeedEdit;
    private TextView coordinateText, firstValueText, secondValueText;
    private float downX2 = 0, deltaHigh = 0;
    private int[] modeSelectorIcons = {R.drawable.selector_sigle_selected,
            R.drawable.selector_double_selected,
            R.drawable.selector_times_selected,
            R.drawable.selector_side_selected};
    private List<String> itemTexts = new ArrayList<>();
    private List<Integer> itemValues = new ArrayList<>();
    private List<Integer> itemIndexes = new ArrayList<>();
    private int currentIndex = 0;

    /**
     * 设置单线模式
     */
    private void showSingleLine() {
        // Clearing the container first makes child 0 the first line added by this call, which
        // locateChartViews relies on.
        chartMode2 = 1;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            // Speed is divided by 60 to get the shaft frequency, e.g. 1500 entered gives 25. Text
            // that Float.parseFloat cannot read throws NumberFormatException.
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            addHighlightRedLine(frequency);
            coordinateText.setText("x:" + roundToTwo(frequency));
            locateChartViews();
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    /**
     * 设置双线模式
     */
    private void showDoubleLines() {
        chartMode2 = 2;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            // Draws the shaft frequency and its double, e.g. 25 and 50.
            for (int i = 1; i < 3; i++) {
                addHighlightRedLine(frequency * i);
            }
            coordinateText.setText("x:" + roundToTwo(frequency));
            locateChartViews();
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    /**
     * Every branch reads children by fixed index, so the matching show method must already have
     * added at least that many views to chartContainer2.
     */
    private void locateChartViews() {
        if (chartMode2 == 1) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] coordinateLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    coordinateLocation);

        } else if (chartMode2 == 2) {

            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);

        } else if (chartMode2 == 3) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);

        } else if (chartMode2 == 4) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);

        } else if (chartMode2 == 5) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);

            int[] thirdCursorLocation = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(
                    thirdCursorLocation);

            int[] sevenCursorLocation = new int[2];
            chartContainer2.getChildAt(7).getLocationOnScreen(
                    sevenCursorLocation);

        } else if (chartMode2 == 6) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);

            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);

            int[] thirdCursorLocation = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(
                    thirdCursorLocation);

            int[] sevenCursorLocation = new int[2];
            chartContainer2.getChildAt(7).getLocationOnScreen(
                    sevenCursorLocation);

        } else if (chartMode2 == 7) {
            int[] chartLocation = new int[2];
            lineChart.getLocationOnScreen(chartLocation);
            int[] firstCursorLocation = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(
                    firstCursorLocation);

            int[] secondCursorLocation = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(
                    secondCursorLocation);
        }
    }

    /**
     * 设置十线模式
     */
    private void showTenLines() {
        chartMode2 = 3;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            // Draws ten harmonics, e.g. 25, 50, … 250 for 25. Only the first uses
            // addHighlightLine, which sets it apart from the rest.
            for (int i = 0; i < 10; i++) {
                if (i == 0) {
                    addHighlightLine(frequency * (i + 1));
                } else {
                    addHighlightRedLine(frequency * (i + 1));
                }
            }
            coordinateText.setText("x:" + roundToTwo(frequency));
            locateChartViews();
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    /**
     * Numbers kept as text. Index 0 and 3 are multipliers of the shaft frequency, and index 1 and
     * 2 are centre multipliers. Index 3 is also the sideband spacing in the dual mode.
     */
    private ArrayList<String> firstValues = new ArrayList<>();

    /**
     * 设置特征倍频模式
     */
    private void showBearingLines() {
        chartMode2 = 4;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(0))) {
                    // For example, 3.5 with a 25 shaft frequency gives lines at 87.5, 175, 262.5,
                    // 350 and 437.5.
                    firstBearingFrequency = Float.parseFloat(firstValues.get(0));
                    for (int i = 0; i < 5; i++) {
                        if (i == 0) {
                            addHighlightLine(firstBearingFrequency * (i + 1)
                                    * frequency);
                        } else {
                            addHighlightRedLine(firstBearingFrequency * (i + 1)
                                    * frequency);
                        }
                    }
                    // Child 0 is the first of these lines because the container was cleared above.
                    // Its x is shifted by the chart's content left edge so both use the same
                    // reference.
                    Entry e = lineChart.getEntryByTouchPoint(
                            chartContainer2.getChildAt(0).getX()
                                    + lineChart.getContentRect().left, 0);
                    if (e != null) {
                        coordinateText.setText("x:"
                                + roundToTwo(firstBearingFrequency * frequency)
                                + " y:" + roundToTwo(e.getY()));
                    }
                    locateChartViews();
                }

            } else {
                ToastUtils.showToastRes(this, R.string.select_bearing_first, 0);
            }

        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    private void showBearingDeltaLines() {
        chartMode2 = 5;
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                // Reads index 1, so firstValues must hold at least two entries here.
                if (!TextUtils.isEmpty(firstValues.get(1))) {
                    // For each of five harmonics, draws the centre line and two lines on each side
                    // at one and two shaft frequencies away. For example, 4 with 25 gives 50, 75,
                    // 100, 125 and 150 for the first harmonic.
                    for (int i = 1; i < 6; i++) {
                        addHalfHalfLine(
                                Float.valueOf(firstValues.get(1)) * i * frequency - frequency * 2);
                        addHalfLine(
                                Float.valueOf(firstValues.get(1)) * i * frequency - frequency);
                        addHighlightLine(
                                Float.valueOf(firstValues.get(1)) * i * frequency);
                        addHalfLine(
                                Float.valueOf(firstValues.get(1)) * i * frequency + frequency);
                        addHalfHalfLine(
                                Float.valueOf(firstValues.get(1)) * i * frequency + frequency * 2);
                        // Written on every pass, but the text does not depend on i, so the final
                        // text is the same as after the first pass.
                        coordinateText.setText("x:"
                                + roundToTwo(Float.parseFloat(firstValues.get(1)) * frequency)
                                + " Δx:" + roundToTwo(frequency));
                    }
                    locateChartViews();
                }

            } else {
                ToastUtils.showToastRes(this, R.string.select_bearing_first, 0);
            }
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    private void showSecondBearingLines() {
        chartMode2 = 7;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                // Reads index 3, so firstValues must hold at least four entries here.
                if (!TextUtils.isEmpty(firstValues.get(3))) {
                    // Same five-line layout as showBearingLines, but based on the value at index
                    // 3.
                    secondBearingFrequency = Float.parseFloat(firstValues.get(3));
                    for (int i = 0; i < 5; i++) {
                        if (i == 0) {
                            addHighlightLine(secondBearingFrequency * (i + 1) * frequency);
                        } else {
                            addHighlightRedLine(secondBearingFrequency * (i + 1) * frequency);
                        }
                    }
                    // Child 0 is the base line, because the container was cleared above.
                    Entry e = lineChart.getEntryByTouchPoint(
                            chartContainer2.getChildAt(0).getX()
                                    + lineChart.getContentRect().left, 0);
                    if (e != null) {
                        coordinateText.setText("x:"
                                + roundToTwo(secondBearingFrequency * frequency)
                                + " y:" + roundToTwo(e.getY()));
                        locateChartViews();
                    }
                }

            } else {
                ToastUtils.showToastRes(this, R.string.select_bearing_first, 0);
            }

        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }

    private void showDualBearingLines() {
        chartMode2 = 6;
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(0))) {
                    frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                            / 60;
                    // Centre lines are the harmonics of index 2. The sidebands are spaced by index
                    // 3 times the shaft frequency. For example, 3 and 0.4 with 25 give 55, 65, 75,
                    // 85 and 95 for the first harmonic.
                    for (int i = 1; i < 6; i++) {
                        // Reads indexes 2 and 3, so firstValues must hold at least four entries.
                        addHalfHalfLine(
                                Float.valueOf(firstValues.get(2)) * i * frequency
                                        - Float.valueOf(firstValues.get(3)) * 2 * frequency);
                        addHalfLine(
                                Float.valueOf(firstValues.get(2)) * i * frequency
                                        - Float.valueOf(firstValues.get(3)) * frequency);
                        addHighlightRedLine(
                                Float.valueOf(firstValues.get(2)) * i * frequency);
                        addHalfLine(
                                Float.valueOf(firstValues.get(2)) * i * frequency
                                        + Float.valueOf(firstValues.get(3)) * frequency);
                        addHalfHalfLine(
                                Float.valueOf(firstValues.get(2)) * i * frequency
                                        + Float.valueOf(firstValues.get(3)) * 2 * frequency);
                        // The x part shows the first centre, and the Δx part shows the sideband
                        // spacing.
                        coordinateText.setText("x:"
                                + roundToTwo(Float.parseFloat(firstValues.get(2)) * frequency)
                                + " Δx:" + roundToTwo(Float.parseFloat(firstValues.get(3)) * frequency));
                    }
                    locateChartViews();
                }
            } else {
                ToastUtils.showToastRes(this, R.string.select_bearing_first, 0);
            }
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }
}
