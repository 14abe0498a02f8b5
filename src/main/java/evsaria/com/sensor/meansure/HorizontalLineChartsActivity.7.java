package evsaria.com.sensor.meansure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.List;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.view.ObservableScrollView;

/**
 * Hosts a line chart whose vertical swipes drive one of four hidden selector lists, and listens
 * for global layout.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";
    private TextView statusText;
    private TextView coordinateText;
    private TextView firstValueText;
    private TextView secondValueText;
    private TextView titleView;
    private TextView valueText;
    private ImageView ivSignalType;
    private ImageView ivChartType;
    private ImageView centerIcon;
    private ImageView ivCursorType;
    private float baseWidth;
    private float[] waveData;
    private float sampleRate;
    private ObservableScrollView firstScrollView;
    private ObservableScrollView scrollSpectrum;
    private ObservableScrollView scrollCompare;
    private ObservableScrollView fourthScrollView;
    private int screenHeight;
    private LinearLayout firstLayout;
    private LinearLayout layoutChartType;
    private LinearLayout layoutCursor;
    private LinearLayout fourthLayout;
    private TextView contentView;
    private TextView statItemLabel2;
    private TextView statItemLabel3;
    private TextView statItemLabel4;
    private View currentItemView;
    private AutoRelativeLayout chartContainer2;
    private int contentTop;
    private PrefManager adapter;
    private Entry selectedEntry;
    private LineChart lineChart;
    private TextView labelView;
    private EditText bearingSpeedEdit;
    private TextView statItemLabel1;
    private float downX2 = 0;
    private float deltaHigh = 0;
    private float baseValue = 0;
    private float avgValue = 0;
    /**
     * counterH, counterI, pageIndex and counterK hold the scroll Y of firstScrollView,
     * scrollSpectrum, scrollCompare and fourthScrollView at ACTION_DOWN; move offsets are added to
     * these.
     */
    private int counterH = 0;
    private int counterI = 0;
    private int pageIndex = 0;
    private int counterK = 0;
    private boolean hasSecondBearing = false;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<TextView>();
    private ArrayList<CardBean> cardBeans = new ArrayList<CardBean>();
    private String[] chartTypeNames = null;
    private String[] chartLabels = null;
    private String[] cursorNames = null;
    private int[] chartTypeIcons = {
        R.drawable.selector_wave,
        R.drawable.selector_spectrum
    };
    private int[] compareIcons = {R.drawable.selector_sigle, R.drawable.selector_double, R.drawable.selector_times, R.drawable.selector_side};
    private int[] chartIcons = {R.drawable.hor_velocity, R.drawable.hor_acceleration,
        R.drawable.hor_envelop, R.drawable.hor_displacements};
    private int[] chartTypeIconsSelected = {
        R.drawable.selector_wave_selected, R.drawable.selector_spectrum_selected};
    private int[] cursorIconsSelected = {R.drawable.selector_sigle_selected, R.drawable.selector_double_selected, R.drawable.selector_times_selected, R.drawable.selector_side_selected};
    private List<String> fourthLabels = new ArrayList<String>();
    private List<Integer> cursorIconList = new ArrayList<>();
    private List<Integer> entryValues = new ArrayList<>();
    /**
     * Selects which list a vertical swipe drives: 0 fourthScrollView, 1 firstScrollView, 2
     * scrollSpectrum, 3 scrollCompare. It is set to -1 on release, so later swipes move nothing
     * until it is set again.
     */
    private int scrollMode = 0;
    private int chartMode = 0;
    private int chartCount = 0;
    private int chartModeFlag = 0;
    private int cursorCount = 0;
    private int compareIndex = 0;
    private int flagBp = 0;

    /**
     * Vertical dead zone in pixels; a swipe must travel further than this before any list scrolls.
     */
    private int maxLength = 25;
    private int currentDataMode = 0;

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        // Vertical swipes on the chart scroll the selector list of the current mode
        lineChart.setOnTouchListener(new View.OnTouchListener() {

            // Returning false lets the chart still handle every event itself, so pinch zoom and
            // horizontal drag keep working alongside the list scrolling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "手势动作--->" + event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX2 = event.getX();
                        baseValue = event.getY();
                        try {
                            // Read the scroll positions through the UI queue. Every move runnable
                            // is posted to the same queue, so it runs after this snapshot.
                            firstScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    counterH = firstScrollView.getScrollY();
                                    counterI = scrollSpectrum.getScrollY();
                                    pageIndex = scrollCompare.getScrollY();
                                    counterK = fourthScrollView.getScrollY();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaHigh = event.getX();
                        avgValue = event.getY();
                        // A mostly vertical move turns off chart dragging so the plot does not pan
                        // while a list scrolls. Dragging is turned back on at ACTION_UP.
                        if (Math.abs(avgValue - baseValue) > Math.abs(deltaHigh - downX2)) {
                            lineChart.setDragEnabled(false);
                        }
                        // Finger moved up past the dead zone. Target is start + travel - dead
                        // zone: down at y=300, now y=200, counterH=40 gives 40 + 100 - 25 = 115.
                        if (baseValue - avgValue > maxLength) {

                            if (scrollMode == 1) {
                                firstScrollView.setVisibility(View.VISIBLE);
                                firstLayout.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        firstScrollView.smoothScrollTo(0, (int) (counterH + baseValue - avgValue - maxLength));
                                    }
                                });

                            } else if (scrollMode == 2) {
                                scrollSpectrum.setVisibility(View.VISIBLE);
                                layoutChartType.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollSpectrum.smoothScrollTo(0, (int) (counterI + baseValue - avgValue - maxLength));
                                    }
                                });

                            } else if (scrollMode == 3) {
                                scrollCompare.setVisibility(View.VISIBLE);
                                layoutCursor.setVisibility(View.VISIBLE);
                                // This runs on every move event past the dead zone, so the cursor
                                // is rebuilt many times during one swipe.
                                updateCursorView();
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollCompare.smoothScrollTo(0, (int) (pageIndex + (baseValue - avgValue) - maxLength));
                                    }
                                });

                            } else if (scrollMode == 0) {
                                fourthScrollView.setVisibility(View.VISIBLE);
                                fourthLayout.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fourthScrollView.smoothScrollTo(0, (int) (counterK + baseValue - avgValue - maxLength));
                                    }
                                });

                            }
                        } else if (baseValue - avgValue < -maxLength) {
                            // Drag is disabled here even when the horizontal travel is larger.
                            lineChart.setDragEnabled(false);
                            if (scrollMode == 1) {
                                firstScrollView.setVisibility(View.VISIBLE);
                                firstLayout.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        firstScrollView.smoothScrollTo(0, counterH + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (scrollMode == 2) {
                                scrollSpectrum.setVisibility(View.VISIBLE);
                                layoutChartType.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollSpectrum.smoothScrollTo(0, counterI + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (scrollMode == 3) {
                                scrollCompare.setVisibility(View.VISIBLE);
                                layoutCursor.setVisibility(View.VISIBLE);
                                updateCursorView();
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollCompare.smoothScrollTo(0, pageIndex + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (scrollMode == 0) {
                                fourthScrollView.setVisibility(View.VISIBLE);
                                fourthLayout.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fourthScrollView.smoothScrollTo(0, counterK + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });
                            }
                        }

                        break;
                    // Release hides the active list and applies its choice. Compare mode (3)
                    // applies nothing here because updateCursorView already ran during the move.
                    case MotionEvent.ACTION_UP:
                        lineChart.setDragEnabled(true);
                        if (scrollMode == 0) {
                            fourthScrollView.setVisibility(View.GONE);
                            fourthLayout.setVisibility(View.GONE);
                            changeSignalType();
                            selectIndex(-1);
                            scrollMode = -1;
                        } else if (scrollMode == 1) {
                            firstScrollView.setVisibility(View.GONE);
                            firstLayout.setVisibility(View.GONE);
                            refreshCursorMode();
                            lineChart.fitScreen();
                            selectIndex(-1);
                            scrollMode = -1;
                        } else if (scrollMode == 2) {
                            scrollSpectrum.setVisibility(View.GONE);
                            layoutChartType.setVisibility(View.GONE);
                            updateChartView();
                            selectIndex(-1);
                            scrollMode = -1;

                        } else if (scrollMode == 3) {
                            scrollCompare.setVisibility(View.GONE);
                            layoutCursor.setVisibility(View.GONE);
                            selectIndex(-1);
                            scrollMode = -1;
                        }


                        break;
                }
                return false;
            }
        });
    }

    /**
     * chartModeFlag indexes chartTypeNames and chartTypeIconsSelected. The icon array has two
     * entries, so only 0 and 1 are valid.
     */
    private void switchChartType() {
        Log.e(TAG, "图谱切换-typeSelect =" + chartModeFlag);
        currentDataMode = 1;
        secondValueText.setText(chartTypeNames[this.chartModeFlag]);
        ivChartType.setImageResource(chartTypeIconsSelected[this.chartModeFlag]);
    }

    /**
     * compareIndex must be a valid index into both chartLabels and faultSelectedDrawables.
     */
    private void switchCompareType() {
        Log.e(TAG, "对比工具切换-compareSlect =" + compareIndex);
        titleView.setText(chartLabels[compareIndex]);
        centerIcon.setImageResource(faultSelectedDrawables[compareIndex]);
    }

    /**
     * flagBp limits which compare modes apply: 0 or 1 allow 0-6, 2 allows only 0-2, 3 allows only
     * 3-6. Any other pairing leaves chartContainer2 and the chart unchanged.
     */
    private void updateChartView() {
        if (flagBp == 0 || flagBp == 1) {
            if (compareIndex == 0) {
                chartContainer2.removeAllViews();
                showSingleLine();
            } else if (compareIndex == 1) {
                chartContainer2.removeAllViews();
                showDoubleLines();
            } else if (compareIndex == 2) {
                chartContainer2.removeAllViews();
                showTenLines();
            } else if (compareIndex == 3) {
                chartContainer2.removeAllViews();
                showBearingLines();
            } else if (compareIndex == 4) {
                lineChart.highlightValue((Highlight) null);
                chartContainer2.removeAllViews();
                showPairedLines();
            } else if (compareIndex == 5) {
                lineChart.highlightValue((Highlight) null);
                chartContainer2.removeAllViews();
                showDualBearingLines();
            } else if (compareIndex == 6) {
                chartContainer2.removeAllViews();
                showSecondBearingLines();

            }
        } else if (flagBp == 2) {
            if (compareIndex == 0) {
                chartContainer2.removeAllViews();
                showSingleLine();
            } else if (compareIndex == 1) {
                chartContainer2.removeAllViews();
                showDoubleLines();
            } else if (compareIndex == 2) {
                chartContainer2.removeAllViews();
                showTenLines();
            }

        } else if (flagBp == 3) {
            if (compareIndex == 3) {
                chartContainer2.removeAllViews();
                showBearingLines();
            } else if (compareIndex == 4) {
                lineChart.highlightValue((Highlight) null);
                chartContainer2.removeAllViews();
                showPairedLines();
            } else if (compareIndex == 5) {
                lineChart.highlightValue((Highlight) null);
                chartContainer2.removeAllViews();
                showDualBearingLines();

            } else if (compareIndex == 6) {
                chartContainer2.removeAllViews();
                showSecondBearingLines();
            }

        }

    }

    /**
     * cursorCount indexes cursorNames and cursorIconsSelected (four entries, so 0-3). A negative
     * value skips the whole update.
     */
    private void updateCursorView() {
        Log.e(TAG, "显示不同类型游标-cursorSelect=" + cursorCount);
        if (cursorCount >= 0) {
            valueText.setText(cursorNames[cursorCount]);
            ivCursorType.setImageResource(cursorIconsSelected[this.cursorCount]);
            // In chartMode 0 only cursors 0 and 1 change the chart; 2 and 3 update only the label
            // and icon.
            if (chartMode == 0) {
                // Width is waveData.length / (sampleRate * 2.56). sampleRate 1000 and 2560 samples
                // give 1.0, so resetHighlight gets 0.05. waveData must be non-null and sampleRate
                // nonzero for a finite value.
                baseWidth = (float) (1.0 / (sampleRate * 2.56) * waveData.length);
                Log.e(TAG, "计算得到的数据长度" + baseWidth);
                if (cursorCount == 0) {
                    resetHighlight(baseWidth / 20);

                } else if (cursorCount == 1) {
                    initDoublePoints();
                }
            } else {
                // sampleRate 1000 gives 1280, so resetHighlight gets 64.
                baseWidth = (float) (sampleRate * 2.56 / 2);
                if (cursorCount == 0) {
                    resetHighlight(baseWidth / 20);

                } else if (cursorCount == 1) {
                    initDoublePoints();

                } else if (cursorCount == 2) {
                    initFivePointMode();

                } else if (cursorCount == 3) {
                    resetMarkers();

                }
            }

        }


    }

    /**
     * chartCount indexes both fourthLabels and entryValues, so the two lists must be filled to the
     * same size before this runs.
     */
    private void updateSignalType() {
        Log.e(TAG, "信号类型--signalTypeSelect=" + chartCount);
        firstValueText.setText(fourthLabels.get(chartCount));
        ivSignalType.setImageResource(entryValues.get(chartCount));
    }

    /**
     * screenHeight and contentTop must already be set. Every height and margin here is half the
     * space below contentTop: 1920 and 240 give 840.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initLayoutParams() {

        contentView.setHeight((screenHeight - contentTop) / 2);
        statItemLabel2.setHeight((screenHeight - contentTop) / 2);
        statItemLabel3.setHeight((screenHeight - contentTop) / 2);
        statItemLabel4.setHeight((screenHeight - contentTop) / 2);

        // Any chartMode other than 0 shows the second chart-type icon and name.
        if (this.chartMode == 0) {
            ivChartType.setImageResource(chartTypeIconsSelected[0]);
        } else {
            ivChartType.setImageResource(chartTypeIconsSelected[1]);
        }

        centerIcon.setImageResource(faultSelectedDrawables[0]);

        ivCursorType.setImageResource(cursorIconsSelected[0]);

        ivSignalType.setImageResource(chartIcons[0]);
        if (chartMode == 0) {
            secondValueText.setText(chartTypeNames[0]);
        } else {
            secondValueText.setText(chartTypeNames[1]);
        }

        titleView.setText(chartLabels[0]);

        valueText.setText(cursorNames[0]);

        // UNSPECIFIED specs give currentItemView its natural size, and all four selector layouts
        // are sized to that one item.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        currentItemView.measure(widthSpec, heightSpec);
        // One LayoutParams instance is shared by all four layouts, so changing it later changes
        // all of them.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentItemView.getMeasuredWidth(), currentItemView.getMeasuredHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, (screenHeight - contentTop) / 2, 0, 0);
        firstLayout.setLayoutParams(params);
        layoutChartType.setLayoutParams(params);
        layoutCursor.setLayoutParams(params);
        fourthLayout.setLayoutParams(params);
        // Consuming every touch stops the scroll views from scrolling under the finger. They move
        // only through the chart gesture above.
        firstScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollSpectrum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fourthScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    private void initLineChart() {
        lineChart = (LineChart) this.findViewById(R.id.horizontal_linechart);
        // Only horizontal zoom is allowed; the y range stays fixed.
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        //禁止点击去除多余的点
        lineChart.setHighlightPerTapEnabled(false);
        //是否双击折图
        lineChart.setDoubleTapToZoomEnabled(false);
        //移除标签
        lineChart.getDescription().setEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        // With deceleration off, the chart stops panning as soon as the finger lifts, so no fling
        // is still running when ACTION_UP swaps lists.
        lineChart.setDragDecelerationFrictionCoef(0);
        lineChart.setDragDecelerationEnabled(false);
        //去除图例
        lineChart.getLegend().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1F);
        xAxis.setTextColor(Color.parseColor("#666666"));
        //X轴文字大小
        xAxis.setTextSize(8f);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisLineColor(Color.parseColor("#666666"));
        yAxisLeft.setAxisLineWidth(1f);
        yAxisLeft.setTextColor(Color.parseColor("#666666"));
        yAxisLeft.setTextSize(8f);

        // Tap and drag highlighting are off above, so this fires only for highlights set from
        // code, such as the cursor modes.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                coordinateText.setText("x:" + e.getX() + " y:" + e.getY());
            }

            @Override
            public void onNothingSelected() {

            }


        });
        setupChartGestures();

    }


}
