package evsaria.com.sensor.meansure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.bean.GeneralNetData;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.view.ObservableScrollView;

/**
 * 横屏---曲线图表类
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String TAG = "HorizontalLineChartsActivity";
    private TextView bearingVersionValue;
    private TextView coordinateText;
    private String[] axisNames;
    private TextView statusText;
    private TextView firstValueText;
    private TextView secondValueText;
    private TextView valueText;
    private ImageView ivSignalType;
    private ImageView ivChartType;
    private ImageView ivCursorType;
    private ImageView centerIcon;
    private TextView titleText;
    private float baseWidth;
    private float[] waveData;
    private float[] spectrumData;
    private float characterValue;
    private String characterKey;
    private String measureId;
    private String defaultTitle;
    private ImageView morePointsIcon;
    private com.bigkoo.pickerview.OptionsPickerView optionsPicker;
    private String uid;
    private float sampleRate;
    private String waveDataKey;
    private String spectrumDataKey;
    private String bearingModel;
    private ObservableScrollView scrollSpectrum;
    private ObservableScrollView scrollCompare;
    private ObservableScrollView firstScrollView;
    private ObservableScrollView fourthScrollView;
    private int screenHeight;
    private LinearLayout rowLayout1;
    private LinearLayout displacementContainer;
    private LinearLayout cursorContainer;
    private LinearLayout chartContainer;
    private LinearLayout firstLayout;
    private LinearLayout fourthLayout;
    private LinearLayout layoutChartType;
    private LinearLayout layoutCursor;
    private LayoutInflater inflater;
    private TextView statusText2;
    private TextView firstValueText2;
    private TextView secondValueText2;
    private TextView valueText2;
    private View currentItemView;
    private TextView statItemLabel2;
    private TextView statItemLabel3;
    private TextView statItemLabel4;
    private float chartRightX;
    private float chartLeftX;
    private int displayMode;
    private int chartMode2;
    private float pointX1;
    private float pointX2;
    private float pointX3;
    private float pointX4;
    private float frequency;
    private float firstBearingFrequency;
    private float secondBearingFrequency;
    private float pixelSpacing;
    private float dragOriginX;
    private float downX;
    private float moveX;
    private float firstXValue;
    private float scaleFactor;
    private AutoRelativeLayout chartContainer2;
    private TextView labelView;
    private TextView mapTypeValueText;
    private double elapsedSeconds;
    private View cursorBottomView;
    private View compareBottomView;
    private View displacementBottomView;
    private int dataType;
    private String firstPoint;
    private int childLeft0;
    private int childLeft1;
    private int childLeft2;
    private int childLeft3;
    private int childLeft4;
    private int contentTop;
    private int bottomHeight;
    private PrefManager adapter;
    private Entry currentEntry;
    private Entry selectedEntry;
    private Entry firstEntry;
    private Entry secondEntry;
    private Entry thirdEntry;
    private LineChart lineChart;
    private AutoLinearLayout chartContainer3;
    private TextView singalTypeValueText;
    private TextView labelCursor;
    private EditText bearingSpeedEdit;
    private TextView unitText;
    private float baseValue = 0;
    private float avgValue = 0;
    private float maxValue = 0;
    private float minValue = 0;
    private int pageIndex = 0;
    private int itemIndex = 0;
    private int selectedIndex = 0;
    private int cursorIndex = 0;
    private boolean hasSecondBearing = false;
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private ArrayList<CardBean> cardBeans = new ArrayList<>();
    private String[] chartTypeNames = null;
    private String[] chartLabels = null;
    private String[] cursorNames = null;

    /**
     * Same order as axisNames: acceleration, velocity, displacement, envelope.
     */
    private int[] selectedIcons = new int[]{
            R.drawable.hor_acceleration_selected,
            R.drawable.hor_velocity_selected,
            R.drawable.hor_displacements_selelcted,
            R.drawable.hor_envelop_selected
    };
    /**
     * Index 0 is wave and 1 is spectrum, matching chartTypeNames and chartMode.
     * chartTypeIconsSelected pairs with this array index by index.
     */
    private int[] chartTypeIcons = new int[]{
            R.drawable.selector_wave, R.drawable.selector_spectrum
    };
    /**
     * Same order as chartLabels in onCreate, with seven entries. faultSelectedDrawables must keep
     * this order so that index i matches in all three arrays.
     */
    private int[] faultDrawables = new int[]{
            R.drawable.selector_sigle, R.drawable.selector_not_center, R.drawable.selector_flexible,
            R.drawable.selector_rolling_outer, R.drawable.selector_rolling_inner, R.drawable.selector_rolling_element,
            R.drawable.selector_retainer
    };
    /**
     * Four entries in the order of cursorNames. cursorIconsSelected pairs with this array index by
     * index.
     */
    private int[] compareIcons = new int[]{
            R.drawable.selector_sigle, R.drawable.selector_double, R.drawable.selector_times,
            R.drawable.selector_side,
    };
    private int[] chartIcons = new int[]{
            R.drawable.hor_velocity, R.drawable.hor_acceleration, R.drawable.hor_envelop,
            R.drawable.hor_displacements
    };
    private int[] chartTypeIconsSelected = new int[]{
            R.drawable.selector_wave_selected, R.drawable.selector_spectrum_selected
    };
    private int[] faultSelectedDrawables = new int[]{
            R.drawable.selector_sigle_selected, R.drawable.selector_not_center_selected, R.drawable.selector_flexible_selected,
            R.drawable.selector_rolling_outer_selected, R.drawable.selector_rolling_inner_selected, R.drawable.selector_rolling_element_selected,
            R.drawable.selector_retainer_selected
    };

    private int[] cursorIconsSelected = new int[]{
            R.drawable.selector_sigle_selected, R.drawable.selector_double_selected, R.drawable.selector_times_selected,
            R.drawable.selector_side_selected,
    };
    private List<String> fourthLabels = new ArrayList<String>();
    private List<Integer> cursorIconList = new ArrayList<Integer>();
    private List<Integer> entryValues = new ArrayList<>();
    private int previousSelection = 0;
    private List<View> firstItemViews = new ArrayList<>();
    private List<View> displacementItems = new ArrayList<>();
    private List<View> cursorItems = new ArrayList<>();
    private List<View> chartViews = new ArrayList<>();
    private ArrayList<String> firstValues = new ArrayList<>();
    private ArrayList<String> secondValues = new ArrayList<>();
    private List<MeasureResult> measureResults = new ArrayList<>();
    private Map<String, List<MeasureResult>> measureMap = new HashMap<>();
    private List<String> pointNames = new ArrayList<>();
    private String selectedTitle = "";
    private int chartMode = 0;
    private List<GeneralNetData.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private int chartType = 0;  //0:普通诊断 1：模版
    private List<ParamBean> paramBeans = new ArrayList<>();
    private JsonParser gson = new JsonParser();
    private int selectedPosition = 0;
    private int scrollOffset = 0;
    private int chartCount = 0;
    private int chartModeFlag = 0;
    private int cursorCount = 0;
    private int compareIndex = 0;
    private int signalType = 0;
    private int maxLength = 25;
    private int bottomHeightBase = 228;
    private int chartTypeChanged = 0;
    private int compareMode = 0;
    private int compareLimit = 5;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshChart();
            if (chartMode == 0) {
                // Wave mode: the x-axis span in seconds is the sample count divided by sampleRate
                // × 2.56. With sampleRate 1000 and 2560 samples, 1 / 2560 × 2560 = 1.0. waveData
                // must be set before this message arrives. A sampleRate of 0 gives Infinity or NaN
                // here rather than an exception.
                baseWidth = (float) (1.0 / (sampleRate * 2.56) * waveData.length);
            } else {
                // Spectrum mode: the x-axis span in Hz is half of sampleRate × 2.56, so sampleRate
                // 1000 gives 1280.
                baseWidth = (float) (sampleRate * 2.56 / 2);
            }
            int[] parentLocations = new int[2];
            lineChart.getLocationOnScreen(parentLocations);
            // Adding the chart's on-screen x puts both edges in screen coordinates, so they can be
            // compared with other screen-space x values.
            chartRightX = lineChart.getViewPortHandler().getContentRect().right + parentLocations[0];
            chartLeftX = lineChart.getViewPortHandler().getContentRect().left + parentLocations[0];
            // The guide is shown only once. The flag is cleared right after showing it, so later
            // messages skip it.
            if (adapter.getBoolean("IsFirstHorizontal")) {
                showGuideOnChart(lineChart);
                adapter.saveBoolean("IsFirstHorizontal", false);
            }
        }
    };
    private ContentObserver navBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (android.provider.Settings.System.getInt(getContentResolver(), "navigationbar_is_min", 0) == 1) {
                //虚拟键隐藏
                chartContainer2.getViewTreeObserver().addOnGlobalLayoutListener(HorizontalLineChartsActivity.this);
            } else {
                //虚拟键显示
                chartContainer2.getViewTreeObserver().addOnGlobalLayoutListener(HorizontalLineChartsActivity.this);
            }
        }
    };
    private int activeChildIndex = -1;

    /**
     * The four tool buttons act as a toggle group. compareMode is set to the button's number (0
     * signal type, 1 chart type, 2 compare, 3 cursor) and then compared with previousSelection. A
     * different button opens its panel. The same button again closes all panels through
     * selectIndex(-1) and sets previousSelection to -1. compareMode keeps the new number in both
     * cases.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.bearing_version_value:
                Intent intent = new Intent(HorizontalLineChartsActivity.this, ChooseBearingVersionActivity.class);
                // The flag is passed as the string "yes" or "no", not as a boolean. The result
                // comes back with request code 0.
                if (hasSecondBearing) {
                    intent.putExtra("hasSecond", "yes");
                } else {
                    intent.putExtra("hasSecond", "no");
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.choose_type_left:
                compareMode = 1;
                if (compareMode != previousSelection) {
                    selectIndex(1);
                    previousSelection = 1;
                    lineChart.highlightValue((Highlight) null);
                    // Opening a panel empties chartContainer2 and resets displayMode and
                    // chartMode2 to 0, so nothing added for the previous panel stays behind.
                    chartContainer2.removeAllViews();
                    coordinateText.setVisibility(View.GONE);
                    displayMode = 0;
                    chartMode2 = 0;
                    compareMode = 1;
                } else {
                    selectIndex(-1);
                    previousSelection = -1;
                }
                break;
            case R.id.choose_compare_left:
                // compareLimit is set before refreshChart so the refresh sees the new value. This
                // happens even when the tap closes the panel.
                compareLimit = 0;
                refreshChart();
                compareMode = 2;
                if (compareMode != previousSelection) {
                    selectIndex(2);
                    previousSelection = 2;
                    lineChart.highlightValue((Highlight) null);
                    chartContainer2.removeAllViews();
                    coordinateText.setVisibility(View.VISIBLE);
                    displayMode = 0;
                    chartMode2 = 0;
                    compareMode = 2;
                } else {
                    selectIndex(-1);
                    previousSelection = -1;
                }
                break;
            case R.id.choose_cursor_left:
                compareLimit = 5;
                refreshChart();
                compareMode = 3;
                if (compareMode != previousSelection) {
                    selectIndex(3);
                    previousSelection = 3;
                    lineChart.highlightValue((Highlight) null);
                    chartContainer2.removeAllViews();
                    coordinateText.setVisibility(View.VISIBLE);
                    // The coordinate readout restarts at zero each time the cursor panel opens.
                    coordinateText.setText("x:0" + " y:0");
                    chartMode2 = 0;
                    displayMode = 0;
                    compareMode = 3;
                } else {
                    selectIndex(-1);
                    previousSelection = -1;
                }
                break;
            case R.id.signal_type_left:
                compareMode = 0;
                if (compareMode != previousSelection) {
                    selectIndex(0);
                    previousSelection = 0;
                    lineChart.highlightValue((Highlight) null);
                    chartContainer2.removeAllViews();
                    coordinateText.setVisibility(View.GONE);
                    displayMode = 0;
                    chartMode2 = 0;
                    compareMode = 0;
                } else {
                    selectIndex(-1);
                    previousSelection = -1;
                }
                break;
            case R.id.title_top:
                // The list is rebuilt from pointNames on every tap. Clearing it first avoids
                // duplicates, and each CardBean id is its index in pointNames.
                cardBeans.clear();
                for (int j = 0; j < pointNames.size(); j++) {
                    cardBeans.add(new CardBean(j, pointNames.get(j)));
                }
                showPicker(titleText);
                optionsPicker.show();
                break;
            default:
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_line_charts);
        // The observer is registered here and unregistered in onDestroy. Keep the two calls paired
        // or the observer outlives the activity.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, navBarObserver);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        adapter = new PrefManager(this);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        currentItemView = inflater.inflate(R.layout.sc_item, null);

        chartTypeNames = new String[]{
                getResources().getString(R.string.analysis_wave), getResources().getString(R.string.analysis_spectrum)
        };
        chartLabels = new String[]{
                getResources().getString(R.string.analysis_unbalanced), getResources().getString(R.string.analysis_misaligned),
                getResources().getString(R.string.analysis_loose), getResources().getString(R.string.analysis_bearing_outer),
                getResources().getString(R.string.analysis_bearing_inner), getResources().getString(R.string.analysis_bearing_scroll),
                getResources().getString(R.string.analysis_cage)
        };
        cursorNames = new String[]{
                getResources().getString(R.string.analysis_cursor_one),
                getResources().getString(R.string.analysis_cursor_double),
                getResources().getString(R.string.analysis_cursor_more),
                getResources().getString(R.string.analysis_cursor_side)
        };
        axisNames = new String[]{
                getResources().getString(R.string.acc), getResources().getString(R.string.speed),
                getResources().getString(R.string.displacement), getResources().getString(R.string.envelope)
        };
        // Order matters: bindViews must run before initData, which writes into titleText,
        // unitText, labelView and chartContainer3.
        getData();
        bindViews();
        initLineChart();
        initData();
        initToolbar();
        initTouchListener();
    }

    //获取数据
    private void getData()

    {
        uid = PrefManager.getUserId(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(navBarObserver);
    }

    private void initData() {
        // getExtras returns null when the intent carries none, so this activity must be started
        // with extras.
        Bundle extras = getIntent().getExtras();
        measureId = extras.getString("measureId");
        defaultTitle = extras.getString("title");
        titleText.setText(defaultTitle);
        // "from" picks one of four modes. Any other value, including a missing one, falls through
        // to the template wave branch at the end. Wave modes use chartMode 0, unit "s" and a
        // hidden chartContainer3. Spectrum modes use chartMode 1, unit "Hz" and a visible
        // chartContainer3.
        if ("general_up_wave".equals(extras.getString("from"))) {
            Log.e(TAG, "自定义测量，波形");
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
            chartModeFlag = 0;
            chartType = 0;
            unitText.setText("s");
            // waveDataKey receives the parameter list JSON and spectrumDataKey the result list
            // JSON. parseMeasureData decodes them as arrays of ParamBean and MeasureResult.
            waveDataKey = GeneralDiagnosisDataActivity.paramListJson;
            spectrumDataKey = GeneralDiagnosisDataActivity.resultListJson;
            // dataType and signalType both come from "signalType" and are 0 when it is absent. A
            // value of 3 also sets compareIndex to 3.
            dataType = extras.getInt("signalType");
            String formType = extras.getString("formType");
            signalType = extras.getInt("signalType");
            if (dataType == 3) {
                compareIndex = 3;
            }
            // The static JSON is parsed only when both strings are non-empty and formType names
            // GeneralDiagnosisDataActivity. Otherwise the local copy is loaded. In either case the
            // title picker stays disabled.
            if (!TextUtils.isEmpty(waveDataKey) && !TextUtils.isEmpty(spectrumDataKey) && "GeneralDiagnosisDataActivity".equals(formType)) {
                parseMeasureData();
                titleText.setEnabled(false);
                morePointsIcon.setVisibility(View.GONE);
            } else {
                loadLocalGeneralData();
                titleText.setEnabled(false);
                morePointsIcon.setVisibility(View.GONE);
            }
        } else if ("general_down_spectrum".equals(extras.getString("from"))) {
            Log.e(TAG, "自定义测量，频谱");
            chartContainer3.setVisibility(View.VISIBLE);
            chartMode = 1;
            chartModeFlag = 1;
            unitText.setText("Hz");
            chartType = 0;
            waveDataKey = GeneralDiagnosisDataActivity.paramListJson;
            spectrumDataKey = GeneralDiagnosisDataActivity.resultListJson;
            dataType = extras.getInt("signalType");
            String formType = extras.getString("formType");
            signalType = extras.getInt("signalType");
            if (dataType == 3) {
                compareIndex = 3;
            }
            if (!TextUtils.isEmpty(waveDataKey) && !TextUtils.isEmpty(spectrumDataKey) && "GeneralDiagnosisDataActivity".equals(formType)) {
                parseMeasureData();
                titleText.setEnabled(false);
                morePointsIcon.setVisibility(View.GONE);
            } else {
                loadLocalGeneralData();
                titleText.setEnabled(false);
                morePointsIcon.setVisibility(View.GONE);
            }
        } else if ("field_down_spectrum".equals(extras.getString("from"))) {
            Log.e(TAG, "模板测量--频谱");
            chartContainer3.setVisibility(View.VISIBLE);
            chartModeFlag = 1;
            chartMode = 1;
            unitText.setText("Hz");
            chartType = 1;
            dataType = extras.getInt("signalType");
            signalType = extras.getInt("signalType");
            // chartCount follows signalType but is capped for 3: a value of 1 gives 1, 2 gives 2,
            // and 3 gives 2.
            chartCount = dataType;
            if (dataType == 3) {
                compareIndex = 3;
                chartCount = 2;
            }
            firstPoint = extras.getString("firstPoint");
            loadLocalParamBeans();
            loadLocalMeasureData();
            // Only the template modes let the title open the point picker.
            titleText.setEnabled(true);
            morePointsIcon.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "模板测量--波形");
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
            chartModeFlag = 0;
            unitText.setText("s");
            chartType = 1;
            dataType = extras.getInt("signalType");
            chartCount = dataType;
            signalType = extras.getInt("signalType");
            if (dataType == 3) {
                compareIndex = 3;
                chartCount = 2;
            }
            Log.e(TAG, "first::" + dataType);
            firstPoint = extras.getString("firstPoint");
            loadLocalParamBeans();
            loadLocalMeasureData();
            titleText.setEnabled(true);
            morePointsIcon.setVisibility(View.VISIBLE);
        }

        labelView.setText(bearingModel);
        // Only modes 0 and 1 set a title. Any other value leaves the current text.
        setChartTitle(chartMode);
    }

    private void setChartTitle(int mode) {
        switch (mode) {
            case 0:
                mapTypeValueText.setText(R.string.analysis_wave);
                break;
            case 1:
                mapTypeValueText.setText(R.string.analysis_spectrum);
                break;
            default:
                break;
        }
    }

    /**
     * Appends to paramBeans and measureResults without clearing them, so a second call duplicates
     * entries. Malformed JSON, or a top level that is not an array, throws here. Both lists are
     * complete before setupCharts and showGeneralData run.
     */
    private void parseMeasureData() {
        Gson converter = new Gson();
        for (JsonElement je : gson.parse(waveDataKey).getAsJsonArray()) {
            ParamBean object = converter.fromJson(je, ParamBean.class);
            paramBeans.add(object);
        }
        for (JsonElement je : gson.parse(spectrumDataKey).getAsJsonArray()) {
            MeasureResult object = converter.fromJson(je, MeasureResult.class);
            measureResults.add(object);
        }
        Log.e(TAG, "getfromjSon: " + measureResults.size());
        setupCharts();
        showGeneralData();
    }
}
