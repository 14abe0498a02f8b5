/*
 * Shows one vibration measurement in landscape as a waveform or spectrum line chart and overlays
 * movable cursor and reference-line views on it. initData reads JSON held by
 * GeneralDiagnosisDataActivity, LitePal rows keyed by measureId, or a POST response when no rows
 * exist, parses the chosen result into waveData and spectrumData, and updateChart plots one of
 * them before uiHandler measures the laid-out chart. Four hidden selector columns are scrolled
 * only by vertical swipes on the chart, and lifting the finger applies the row in view. In the
 * overlay chartContainer2, displayMode governs cursors and chartMode2 governs reference lines,
 * which the gesture listener realigns on zoom and pan.
 */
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
import android.widget.Toast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import evsaria.com.sensor.bean.NetParamBean;
import evsaria.com.sensor.util.ToastUtils;
import android.text.Editable;
import android.text.TextWatcher;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import evsaria.com.sensor.guide.HorizontalToastGuide;
import android.graphics.Rect;
import android.view.Window;
import evsaria.com.sensor.listener.ScrollListener;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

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
    /**
     * Width of the plotted x range in chart units. For a waveform it is n/(sampleRate*2.56)
     * seconds, and for a spectrum it is sampleRate*2.56/2 hertz. The cursor modes place their
     * first views at fractions of it, for example baseWidth/20, so a wrong value puts cursors
     * outside the data.
     */
    private float baseWidth;
    /**
     * Waveform samples parsed from the chosen result's getWavaDic text. updateChart plots them
     * when chartMode is 0, and uiHandler and updateCursorView use their count to work out
     * baseWidth.
     */
    private float[] waveData;
    /**
     * Spectrum amplitudes parsed from the chosen result's getSpectrumDic text. They are plotted
     * when chartMode is 1 and spread evenly over sampleRate*2.56/2 hertz on the x axis.
     */
    private float[] spectrumData;
    /**
     * Characteristic value of the selected result; refreshDisplay and the show methods write it,
     * rounded to two places, into infoText3.
     */
    private float characterValue;
    private String characterKey;
    /**
     * Measurement id from the intent. It keys every LitePal query here and is sent as the "mid"
     * parameter of both network requests.
     */
    private String measureId;
    private String defaultTitle;
    private ImageView morePointsIcon;
    private com.bigkoo.pickerview.OptionsPickerView optionsPicker;
    /**
     * User id read from PrefManager in getData, sent as the "uid" parameter of both network
     * requests.
     */
    private String uid;
    /**
     * Frequency figure taken by updateFrequencyLimit from the digits of a ParamBean string. Every
     * x-axis formula multiplies it by 2.56, so a stale value stretches the chart and every cursor
     * position together.
     */
    private float sampleRate;
    /**
     * This field and spectrumDataKey hold JSON arrays of ParamBean and MeasureResult objects
     * respectively, copied from GeneralDiagnosisDataActivity; parseMeasureData reads them.
     */
    private String waveDataKey;
    private String spectrumDataKey;
    /**
     * Signal type name of the displayed result. updateFrequencyLimit compares it with
     * ParamBean.getAname to find which parameter row supplies sampleRate.
     */
    private String bearingModel;
    /**
     * The four selector columns: firstScrollView lists chart types, scrollSpectrum comparison
     * tools, scrollCompare cursor types and fourthScrollView signal types. The chart's touch
     * listener scrolls the one matching compareMode 1, 2, 3 and 0 respectively.
     */
    private ObservableScrollView scrollSpectrum;
    private ObservableScrollView scrollCompare;
    private ObservableScrollView firstScrollView;
    private ObservableScrollView fourthScrollView;
    /**
     * Display height in pixels captured in onCreate; it sizes the selection bands, the header
     * labels and the bottom spacers of the columns.
     */
    private int screenHeight;
    /**
     * rowLayout1, layoutChartType, layoutCursor and fourthLayout are the selection bands over the
     * four columns, in the same order as the scroll views. Each scroll listener reads its band's
     * height as the row pitch.
     */
    private LinearLayout rowLayout1;
    /**
     * Item containers inside the columns: displacementContainer holds comparison rows,
     * cursorContainer cursor rows, chartContainer signal-type rows and firstLayout chart-type
     * rows.
     */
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
    /**
     * Last view inflated for any column. initLayoutParams measures it to size the selection bands,
     * so onCreate inflates one before any row exists.
     */
    private View currentItemView;
    private TextView statItemLabel2;
    private TextView statItemLabel3;
    private TextView statItemLabel4;
    /**
     * Screen x of the right edge of the chart content area, set by uiHandler after layout.
     * dragChildren stops moving a cursor to the right once its screen x reaches this value.
     */
    private float chartRightX;
    /**
     * Screen x of the left edge of the chart content area; dragChildren stops moving a cursor to
     * the left once its screen x reaches it.
     */
    private float chartLeftX;
    /**
     * Cursor layout in the overlay: 0 none, 1 a single cursor, 2 two cursors, 3 five cursors at
     * one to five times a base index, 4 five cursors evenly spaced around a centre one. The
     * overlay touch listener, the gesture listener and selectHighlightAt all branch on it.
     */
    private int displayMode;
    /**
     * Reference line set in the overlay, 0 for none: 1 one line, 2 two, 3 ten, 4 five multiples of
     * firstBearingFrequency, 5 twenty-five lines around multiples of firstValues[1], 6 twenty-five
     * around multiples of firstValues[2], 7 five multiples of secondBearingFrequency.
     * layoutLabelsByMode recomputes positions from it.
     */
    private int chartMode2;
    /**
     * X values, in chart units, of cursors 1 to 4; firstXValue holds cursor 0. The gesture
     * listener turns these back into pixels on every zoom or pan, so each method that moves a
     * cursor must also update its value here.
     */
    private float pointX1;
    private float pointX2;
    private float pointX3;
    private float pointX4;
    /**
     * Rotation frequency in hertz: the rpm in bearingSpeedEdit divided by 60, so 1500 rpm gives
     * 25. Every reference line is a multiple of it or an offset from such a multiple.
     */
    private float frequency;
    /**
     * Multiplier parsed from firstValues[0] by showBearingLines; layoutLabelsByMode mode 4 reuses
     * it to realign the five lines.
     */
    private float firstBearingFrequency;
    /**
     * Multiplier parsed from firstValues[3] by showSecondBearingLines; layoutLabelsByMode mode 7
     * reuses it.
     */
    private float secondBearingFrequency;
    /**
     * Screen distance between two reference cursors measured in layoutLabelsSpread, used to place
     * the remaining ones symmetrically.
     */
    private float pixelSpacing;
    /**
     * Raw screen x at ACTION_DOWN on the overlay; dragChildren receives the current raw x minus
     * this value.
     */
    private float dragOriginX;
    /**
     * Raw screen x at ACTION_DOWN; the move and up handlers compare against it to tell whether the
     * finger moved at all.
     */
    private float downX;
    private float moveX;
    /**
     * X value of cursor 0 in chart units, kept in step with the view so zoom and pan can
     * reposition it.
     */
    private float firstXValue;
    /**
     * Raw screen x at ACTION_UP on the overlay, compared with downX to decide whether to snap
     * cursors to data.
     */
    private float scaleFactor;
    private AutoRelativeLayout chartContainer2;
    private TextView labelView;
    private TextView mapTypeValueText;
    /**
     * Pixel distance from the chart's x=0 position to the overlay view being added; each add
     * method computes it and passes it to setX.
     */
    private double elapsedSeconds;
    private View cursorBottomView;
    private View compareBottomView;
    private View displacementBottomView;
    /**
     * Signal type from the "signalType" extra. showGeneralData pairs 0 with acceleration, 1 with
     * speed, 2 with displacement and 3 with envelope, and setupCharts builds the comparison rows
     * from it.
     */
    private int dataType;
    /**
     * Point name from the intent; showFieldData looks it up in measureMap, so it must be one of
     * the stored point names.
     */
    private String firstPoint;
    /**
     * Left edges of overlay children 0 to 4, recorded when a chart gesture ends or a finger lifts.
     * dragChildren lays a child out at this left plus the finger delta, so a stale value makes the
     * child jump; every cursor builder resets them to 0.
     */
    private int childLeft0;
    private int childLeft1;
    private int childLeft2;
    private int childLeft3;
    private int childLeft4;
    /**
     * Top of the window content area, read in setupCharts; initLayoutParams subtracts it from
     * screenHeight before halving for the bands.
     */
    private int contentTop;
    private int bottomHeight;
    /**
     * Preference store; its "IsFirstHorizontal" flag makes uiHandler show the guide once and then
     * clear the flag.
     */
    private PrefManager adapter;
    /**
     * Entries under the five cursors in modes 3 and 4: cursorEntryL is cursor 0, currentEntry
     * cursor 1, cursorEntryN cursor 2, cursorEntryO cursor 3 and selectedEntry cursor 4, as seekTo
     * and moveCursorTo assign them.
     */
    private Entry currentEntry;
    private Entry selectedEntry;
    private Entry firstEntry;
    private Entry secondEntry;
    private Entry thirdEntry;
    private LineChart lineChart;
    /**
     * Comparison menu entry (choose_compare_left). initData and refreshCursorMode show it only for
     * spectra.
     */
    private AutoLinearLayout chartContainer3;
    private TextView singalTypeValueText;
    private TextView labelCursor;
    /**
     * Rotation speed in rpm typed by the user, kept between 1 and 60000 by its watcher. Every
     * reference-line method reads it and shows a toast when it is empty.
     */
    private EditText bearingSpeedEdit;
    /**
     * Y of ACTION_DOWN on the chart; avgValue holds the Y of the latest move, and their difference
     * decides the swipe direction and scroll distance.
     */
    private float baseValue = 0;
    private float avgValue = 0;
    private float maxValue = 0;
    private float minValue = 0;
    /**
     * Scroll Y of scrollCompare captured at chart touch down, the start point for the cursor
     * column's scroll.
     */
    private int pageIndex = 0;
    private int itemIndex = 0;
    private int selectedIndex = 0;
    private int cursorIndex = 0;
    /**
     * Sent to ChooseBearingVersionActivity as the "hasSecond" extra, "yes" when true and "no"
     * otherwise.
     */
    private boolean hasSecondBearing = false;
    /**
     * Indicator icons of the left menu entries at 0 signal type, 1 chart type, 2 comparison and 3
     * cursor, the same numbers compareMode uses, so selectIndex(compareMode) lights the open menu.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Labels of the left menu entries, indexed like imageViews.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Picker options, rebuilt from pointNames each time the title or the more-points icon is
     * tapped.
     */
    private ArrayList<CardBean> cardBeans = new ArrayList<>();
    /**
     * Chart type row names; the index equals chartModeFlag.
     */
    private String[] chartTypeNames = null;
    /**
     * Comparison tool names; the index equals compareIndex. Rows 0 to 2 are offered for
     * displacement, 3 to 6 for envelope, and all seven for speed and acceleration.
     */
    private String[] chartLabels = null;
    /**
     * Cursor type names; the index equals cursorCount. refreshCursorMode shortens the array to two
     * entries for waveforms, which also bounds the cursor column's scroll listener.
     */
    private String[] cursorNames = null;

    /**
     * Highlighted signal icons in axisNames order: acceleration, speed, displacement, envelope.
     */
    private int[] selectedIcons = new int[]{
            R.drawable.hor_acceleration_selected,
            R.drawable.hor_velocity_selected,
            R.drawable.hor_displacements_selelcted,
            R.drawable.hor_envelop_selected
    };
    /**
     * Row icons of the chart type column, parallel to chartTypeNames.
     */
    private int[] chartTypeIcons = new int[]{
            R.drawable.selector_wave, R.drawable.selector_spectrum
    };
    /**
     * Row icons of the comparison column, one per chartLabels entry.
     */
    private int[] faultDrawables = new int[]{
            R.drawable.selector_sigle, R.drawable.selector_not_center, R.drawable.selector_flexible,
            R.drawable.selector_rolling_outer, R.drawable.selector_rolling_inner, R.drawable.selector_rolling_element,
            R.drawable.selector_retainer
    };
    /**
     * Row icons of the cursor column, parallel to cursorNames.
     */
    private int[] compareIcons = new int[]{
            R.drawable.selector_sigle, R.drawable.selector_double, R.drawable.selector_times,
            R.drawable.selector_side,
    };
    private int[] chartIcons = new int[]{
            R.drawable.hor_velocity, R.drawable.hor_acceleration, R.drawable.hor_envelop,
            R.drawable.hor_displacements
    };
    /**
     * Header icons for the chosen chart type, indexed by chartModeFlag.
     */
    private int[] chartTypeIconsSelected = new int[]{
            R.drawable.selector_wave_selected, R.drawable.selector_spectrum_selected
    };
    /**
     * Header icons for the chosen comparison tool, indexed by compareIndex.
     */
    private int[] faultSelectedDrawables = new int[]{
            R.drawable.selector_sigle_selected, R.drawable.selector_not_center_selected, R.drawable.selector_flexible_selected,
            R.drawable.selector_rolling_outer_selected, R.drawable.selector_rolling_inner_selected, R.drawable.selector_rolling_element_selected,
            R.drawable.selector_retainer_selected
    };

    /**
     * Header icons for the chosen cursor type, indexed by cursorCount.
     */
    private int[] cursorIconsSelected = new int[]{
            R.drawable.selector_sigle_selected, R.drawable.selector_double_selected, R.drawable.selector_times_selected,
            R.drawable.selector_side_selected,
    };
    /**
     * Signal type names of the signal column rows in the order setupCharts added them;
     * cursorIconList holds the matching selected icons and entryValues the unselected ones.
     * updateSignalType indexes these by chartCount.
     */
    private List<String> fourthLabels = new ArrayList<String>();
    private List<Integer> cursorIconList = new ArrayList<Integer>();
    private List<Integer> entryValues = new ArrayList<>();
    /**
     * Left menu index opened last. A tap on the same entry again finds it equal and closes the
     * menu by setting it to -1.
     */
    private int previousSelection = 0;
    /**
     * Rows of the chart type column; the index equals chartModeFlag, so the scroll listener can
     * reset the old row's text.
     */
    private List<View> firstItemViews = new ArrayList<>();
    /**
     * Rows of the comparison column. For envelope only tools 3 to 6 exist, so row k shows
     * chartLabels[k+3].
     */
    private List<View> displacementItems = new ArrayList<>();
    /**
     * Rows of the cursor column, indexed by cursorCount.
     */
    private List<View> cursorItems = new ArrayList<>();
    /**
     * Rows of the signal column, indexed by chartCount.
     */
    private List<View> chartViews = new ArrayList<>();
    /**
     * List returned as "first" by the bearing chooser. Indices 0 to 3 are multipliers for the
     * bearing reference lines and index 4 is shown in bearingVersionValue.
     */
    private ArrayList<String> firstValues = new ArrayList<>();
    private ArrayList<String> secondValues = new ArrayList<>();
    /**
     * Results this screen can show. The template paths reduce them to three slots, acceleration,
     * speed and envelope, and changeSignalType reads the slot at chartCount.
     */
    private List<MeasureResult> measureResults = new ArrayList<>();
    /**
     * Results grouped by point name, filled from LitePal or the network in the template paths.
     */
    private Map<String, List<MeasureResult>> measureMap = new HashMap<>();
    /**
     * Keys of measureMap in its keySet order; the point picker lists them.
     */
    private List<String> pointNames = new ArrayList<>();
    /**
     * Unit in parentheses, such as "(mm/s)"; refreshDisplay also shows it without the parentheses
     * as the y unit.
     */
    private String selectedTitle = "";
    /**
     * What is plotted: 0 a waveform in seconds, 1 a spectrum in hertz. updateChart and
     * updateCursorView choose their x formulas from it.
     */
    private int chartMode = 0;
    private List<GeneralNetData.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private int chartType = 0;  //0:普通诊断 1：模版
    private List<ParamBean> paramBeans = new ArrayList<>();
    /**
     * JsonParser used to split JSON arrays into elements in parseMeasureData.
     */
    private JsonParser gson = new JsonParser();
    private int selectedPosition = 0;
    private int scrollOffset = 0;
    /**
     * Selected signal row, also the index into measureResults that changeSignalType reads. The
     * signal column's scroll listener and FilterTextWatcher set it.
     */
    private int chartCount = 0;
    /**
     * Row chosen in the chart type column. refreshCursorMode copies it into chartMode on finger
     * up, and refreshDisplay picks wave or spectrum data from it directly.
     */
    private int chartModeFlag = 0;
    /**
     * Selected cursor type, an index into cursorNames and cursorIconsSelected.
     */
    private int cursorCount = 0;
    /**
     * Chosen comparison tool, an index into chartLabels and faultSelectedDrawables;
     * updateChartView maps it to a reference line set.
     */
    private int compareIndex = 0;
    /**
     * Same extra as dataType; the comparison column's scroll listener uses it to shift rows by 3
     * when it is 3.
     */
    private int signalType = 0;
    /**
     * Pixels a vertical swipe must exceed before a column scrolls; the same amount is subtracted
     * from, or added to, the scroll target.
     */
    private int maxLength = 25;
    /**
     * Spacer height for a 1080-pixel screen, scaled by screenHeight/1080 in addBottomSpacers.
     */
    private int bottomHeightBase = 228;
    /**
     * Set to 1 by switchChartType; refreshCursorMode rebuilds the cursor column only while it is
     * 1.
     */
    private int chartTypeChanged = 0;
    /**
     * Open left menu: 0 signal type, 1 chart type, 2 comparison, 3 cursor, -1 none. The chart's
     * touch listener scrolls and applies the column for this value.
     */
    private int compareMode = 0;
    /**
     * Pixels subtracted from the overlay's left margin in updateHighlightLayout: 5 in cursor mode
     * and 0 for the comparison tool.
     */
    private int compareLimit = 5;

    /**
     * X of the latest move on the chart, compared with downX2 to see whether the swipe is mostly
     * vertical.
     */
    private float deltaHigh = 0f;

    /**
     * Scroll Y of firstScrollView captured at chart touch down.
     */
    private int counterH = 0;

    /**
     * Scroll Y of fourthScrollView captured at chart touch down.
     */
    private int counterK = 0;

    private int counterR = 0;

    /**
     * Source of the frequency limit: 0 until a result's point location is read, 1 when that
     * location equals R.string.motor, 2 otherwise. updateFrequencyLimit branches on it.
     */
    private int counterV;

    /**
     * Entry under cursor 0 in the five-cursor modes.
     */
    private Entry cursorEntryL;

    private TextView labelText;

    private TextView infoText1;

    private TextView infoText2;

    private TextView infoText3;

    private float currentValue = 0.0F;

    /**
     * Signal type of the displayed result as set by changeSignalType: 0 acceleration, 1 speed, 2
     * displacement, 3 envelope. updateChartView only accepts compareIndex values offered for that
     * type.
     */
    private int flagBp = 0;

    private TextView contentView;

    private TextView bearingVersionValueSecond;

    private TextView titleView;

    /**
     * X of ACTION_DOWN on the chart, the reference for deciding whether a move is mostly vertical.
     */
    private float downX2=0;

    private int currentIndex=0;

    private TextView textView;

    private EditText inputEditText;

    private boolean is_run = false;

    // 横线的上、下边界位置
    private int lineTop = 0;

    /**
     * With lineTop, gives the row pitch of the columns. The pair is cached from whichever column
     * scrolls first and then shared by all four; while both are still zero the listeners read them
     * again.
     */
    private int lineBottom = 0;

    private TextView statItemLabel1;

    /**
     * Scroll Y of scrollSpectrum captured at chart touch down.
     */
    private int counterI = 0;

//计数器H
	private int counterJ = 0;



	/**
	 * Point picker, rebuilt by each showPicker call; its custom buttons call returnData and
	 * dismiss on it.
	 */
	private OptionsPickerView pvOptions;


	/**
	 * When true, onActivityResult also shows index 4 of the "second" list in
	 * bearingVersionValueSecond.
	 */
	private boolean isExist2 = false;


	private String[] itemNames;
 //定义的一个空的ArryList 用来保存第一次间传递的数值

	private ArrayList<String> nameListD = new ArrayList<>();


	private int pendingIndex = 0;

    private Entry cursorEntryN;

    private Entry cursorEntryO;

    private float markerOffset = 0.0F;

    private int markerIndex = 0;

    private int modeIndex = 0;

    private int[] modeSelectorIcons = {R.drawable.selector_sigle, R.drawable.selector_double,
            R.drawable.selector_times, R.drawable.selector_side};

    private List<String> itemTexts = new ArrayList<>();

    private List<Integer> itemValues = new ArrayList<>();

    private List<Integer> itemIndexes = new ArrayList<>();

    /**
     * Values of displayMode compared in the overlay touch handling and in dragChildren.
     */
    private static final int DISPLAY_SINGLE = 1;

    private static final int DISPLAY_DOUBLE = 2;

    private static final int DISPLAY_QUINTUPLE = 3;

    private static final int DISPLAY_COMPLEX = 4;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The chart is not laid out yet: measure it again a little later.
            if (lineChart.getWidth() == 0) {
                sendEmptyMessageDelayed(1, 100);
                return;
            }
            // Sizes the overlay to the chart's content area first, so cursor offsets computed
            // later share its origin.
            updateHighlightLayout();
            if (chartMode == 0) {
                // Waveform width in seconds: with sampleRate 1000 and 2560 samples,
                // 1/(1000*2.56)*2560 gives 1.0.
                baseWidth = (float) (1.0 / (sampleRate * 2.56) * waveData.length);
            } else {
                // Spectrum width in hertz: sampleRate 1000 gives 1000*2.56/2 = 1280.
                baseWidth = (float) (sampleRate * 2.56 / 2);
            }
            // The content edges plus the chart's screen x give screen coordinates that
            // dragChildren compares with cursor screen positions.
            int[] parentLocations = new int[2];
            lineChart.getLocationOnScreen(parentLocations);
            chartRightX = lineChart.getViewPortHandler().getContentRect().right + parentLocations[0];
            chartLeftX = lineChart.getViewPortHandler().getContentRect().left + parentLocations[0];
            // The guide is shown on the first plot only; saving false keeps it from showing again.
            if (adapter.getBoolean("IsFirstHorizontal")) {
                showGuideOnChart(lineChart);
                adapter.saveBoolean("IsFirstHorizontal", false);
            }
        }
    };
    /**
     * When the navigation bar setting changes, both branches register the activity as a global
     * layout listener on the overlay, so onGlobalLayout refits the overlay after the next layout
     * and then removes itself.
     */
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
    /**
     * Overlay child grabbed at ACTION_DOWN, -1 for none. The overlay touch listener consumes
     * events only while it is not -1, so other touches reach the chart.
     */
    private int activeChildIndex = -1;

    /**
     * Each left menu tap sets compareMode and compares it with previousSelection: a new entry is
     * opened (highlighted, chart highlight and overlay cleared, displayMode and chartMode2 reset),
     * while a repeat tap closes it with -1. The columns themselves appear only during a vertical
     * swipe on the chart.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.bearing_version_value:
                // Request code 0 marks the bearing chooser; onActivityResult reads its lists when
                // the result code is 2.
                Intent intent = new Intent(HorizontalLineChartsActivity.this, ChooseBearingVersionActivity.class);
                if (hasSecondBearing) {
                    intent.putExtra("hasSecond", "yes");
                } else {
                    intent.putExtra("hasSecond", "no");
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.choose_type_left:
                // Chart type menu; coordinateText is hidden because no cursor is active here.
                compareMode = 1;
                if (compareMode != previousSelection) {
                    selectIndex(1);
                    previousSelection = 1;
                    lineChart.highlightValue((Highlight) null);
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
                // compareLimit is set before updateHighlightLayout so the refresh sees the new value. This
                // happens even when the tap closes the panel.
                compareLimit = 0;
                updateHighlightLayout();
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
                // Restores the 5-pixel margin used by cursor mode and shows zeroed coordinates
                // until a cursor is drawn.
                compareLimit = 5;
                updateHighlightLayout();
                compareMode = 3;
                if (compareMode != previousSelection) {
                    selectIndex(3);
                    previousSelection = 3;
                    lineChart.highlightValue((Highlight) null);
                    chartContainer2.removeAllViews();
                    coordinateText.setVisibility(View.VISIBLE);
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
                // Signal type menu, value 0, which the chart swipe maps to fourthScrollView.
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
            case R.id.horize_more_points:
            case R.id.title_top:
                // Options are rebuilt from pointNames so they follow the loaded data; picking one
                // sets titleText, which FilterTextWatcher turns into a point switch once
                // showFieldData has attached it.
                cardBeans.clear();
                for (int j = 0; j < pointNames.size(); j++) {
                    cardBeans.add(new CardBean(j, pointNames.get(j)));
                }
                showPicker(titleText);
                pvOptions.show();
                break;
            default:
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_line_charts);
        // Observed for the whole activity life and unregistered in onDestroy.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, navBarObserver);
        // Height of the default display, the base for the column band and spacer sizes.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        adapter = new PrefManager(this);
        inflater = LayoutInflater.from(this);
        // initLayoutParams measures currentItemView before any column row exists, so this first
        // inflate supplies the row size.
        currentItemView = inflater.inflate(R.layout.sc_item, null);

        // Indices of these arrays are the selection values used across the class: chartTypeNames
        // by chartModeFlag, chartLabels by compareIndex, cursorNames by cursorCount.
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
        // Signal names in the order acceleration, speed, displacement, envelope, matching
        // selectedIcons.
        axisNames = new String[]{
                getResources().getString(R.string.acc), getResources().getString(R.string.speed),
                getResources().getString(R.string.displacement), getResources().getString(R.string.envelope)
        };
        // Order matters: bindViews must run before initData, which writes into titleText,
        // labelView, singalTypeValueText and chartContainer3.
        getData();
        bindViews();
        // The chart must exist before initData, because the JSON and local paths plot data
        // immediately.
        initLineChart();
        initData();
        initToolbar();
        // Installed last, once lineChart and the columns it scrolls are bound.
        initTouchListener();
    }

    //获取数据
    private void getData()

    {
        // Read before any network request so the "uid" parameter is set.
        uid = PrefManager.getUserId(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer does not outlive the activity.
        getContentResolver().unregisterContentObserver(navBarObserver);
    }

    /**
     * Four sources chosen by the "from" extra: general waveform, general spectrum, template
     * spectrum, and anything else as template waveform. General branches also set units through
     * showGeneralData; template branches load parameters first so updateFrequencyLimit can find
     * them when the results are shown.
     */
    private void initData() {
        // Assumes the intent carries extras; getString on a null bundle would throw.
        Bundle extras = getIntent().getExtras();
        measureId = extras.getString("measureId");
        defaultTitle = extras.getString("title");
        titleText.setText(defaultTitle);
        if ("general_up_wave".equals(extras.getString("from"))) {
            Log.e(TAG, "自定义测量，波形");
            // The comparison menu only applies to spectra, so it is hidden for the waveform.
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
            chartModeFlag = 0;
            chartType = 0;
            labelView.setText("s");
            // Static JSON strings left by GeneralDiagnosisDataActivity; used only when both are
            // non-empty and formType names that activity.
            waveDataKey = GeneralDiagnosisDataActivity.paramListJson;
            spectrumDataKey = GeneralDiagnosisDataActivity.measureResultsJson;
            dataType = extras.getInt("signalType");
            String formType = extras.getString("formType");
            signalType = extras.getInt("signalType");
            // Envelope data only offers comparison tools 3 to 6, so selection starts at 3.
            if (dataType == 3) {
                compareIndex = 3;
            }
            if (!TextUtils.isEmpty(waveDataKey) && !TextUtils.isEmpty(spectrumDataKey) && "GeneralDiagnosisDataActivity".equals(formType)) {
                parseMeasureData();
                // General measurements have a single point, so the point picker is disabled and
                // its icon hidden.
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
            labelView.setText("Hz");
            chartType = 0;
            waveDataKey = GeneralDiagnosisDataActivity.paramListJson;
            spectrumDataKey = GeneralDiagnosisDataActivity.measureResultsJson;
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
            // Template spectrum: titleText stays enabled so a tap opens the point picker.
            Log.e(TAG, "模板测量--频谱");
            chartContainer3.setVisibility(View.VISIBLE);
            chartModeFlag = 1;
            chartMode = 1;
            labelView.setText("Hz");
            chartType = 1;
            dataType = extras.getInt("signalType");
            signalType = extras.getInt("signalType");
            // chartCount starts at the signal type so the signal column opens on it. Envelope maps
            // to 2 because showFieldData orders the template results as acceleration, speed,
            // envelope.
            chartCount = dataType;
            if (dataType == 3) {
                compareIndex = 3;
                chartCount = 2;
            }
            // Point shown first; showFieldData uses it as the measureMap key.
            firstPoint = extras.getString("firstPoint");
            // Parameters must be loaded before the results, since showFieldData calls
            // updateFrequencyLimit synchronously on the local path.
            loadLocalParamBeans();
            loadLocalMeasureData();
            titleText.setEnabled(true);
            morePointsIcon.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "模板测量--波形");
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
            chartModeFlag = 0;
            labelView.setText("s");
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

        // When data is still being fetched over the network, bearingModel has not been set yet at
        // this point.
        singalTypeValueText.setText(bearingModel);
        setChartTitle(chartMode);
    }

    /**
     * Only 0 and 1 change the label; any other value leaves the previous text.
     */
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
     * Parses both JSON arrays element by element with Gson, appending to paramBeans and
     * measureResults, then posts the column build and shows the matching result right away.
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


    /**
     * LitePal rows whose measureParam equals the general_diagnosis string; with none, everything
     * is fetched from the network instead.
     */
    private void loadLocalGeneralData() {
        Log.e(TAG, "getLocalGenneralData");
        List<MeasureResult> measureResultList = DataSupport.where("measureId = ? and measureParam = ?",
                measureId, getResources().getString(R.string.general_diagnosis)).find(MeasureResult.class);
        if (measureResultList.size() > 0) {
            measureResults.addAll(measureResultList);
            loadLocalParams();
        } else {
            getGeneralDataFromNet();
        }
    }


    /**
     * setupCharts only posts its work, so the columns are built after paramBeans is filled here;
     * showGeneralData runs after the add so updateFrequencyLimit sees the parameters. Without
     * parameter rows, the network fetch adds results again on top of the ones already loaded.
     */
    private void loadLocalParams() {
        List<ParamBean> paramBeanList = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
        if (paramBeanList.size() > 0) {
            setupCharts();
            paramBeans.addAll(paramBeanList);
            showGeneralData();
        } else {
            getGeneralDataFromNet();
        }
        Log.e(TAG, "getLocalGenneralData: " + measureResults.size());
    }


    /**
     * POSTs uid, mid and type "ybzd"; on code 0 it fills paramBeans from the configuration text
     * and measureResults from the data beans, then builds the columns and shows the result.
     * Failures only show a toast.
     */
    private void getGeneralDataFromNet() {
        final Gson gson = new Gson();
        OkHttpUtils.post().url("https://api.sensor.example/v1/measure/get")
                .addParams("uid", uid)
                .addParams("mid", measureId)
                .addParams("type", "ybzd").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any code other than 0 shows the server's "msg" text instead.
                    int code = object.optInt("code");
                    if (code == 0) {
                        GeneralNetData netData = gson.fromJson(response, GeneralNetData.class);
                        // the configuration holds concatenated objects; wrap them into a JSON array
                        String str = "{\"params\":[" + netData.getData().getConfiguration().getConfiguration().replace("}{", "},{") + "]}";
                        NetParamBean netParamBean = gson.fromJson(str, NetParamBean.class);
                        for (int i = 0; i < netParamBean.getParams().size(); i++) {
                            paramBeans.add(netParamBean.getParams().get(i));
                        }
                        dataBeans.addAll(netData.getData().getData());
                        // Each data bean adds at most one result: the first non-empty of speed,
                        // acceleration, envelope and shift, in that order.
                        for (GeneralNetData.DataBeanX.DataBean dataBean : dataBeans) {
                            if (!TextUtils.isEmpty(dataBean.getSpeed())) {
                                MeasureResult result = gson.fromJson(dataBean.getSpeed(), MeasureResult.class);
                                measureResults.add(result);
                            } else if (!TextUtils.isEmpty(dataBean.getAcceleration())) {
                                MeasureResult result = gson.fromJson(dataBean.getAcceleration(), MeasureResult.class);
                                measureResults.add(result);
                            } else if (!TextUtils.isEmpty(dataBean.getEnvelope())) {
                                MeasureResult result = gson.fromJson(dataBean.getEnvelope(), MeasureResult.class);
                                measureResults.add(result);
                            } else if (!TextUtils.isEmpty(dataBean.getShift())) {
                                MeasureResult result = gson.fromJson(dataBean.getShift(), MeasureResult.class);
                                measureResults.add(result);
                            }
                        }
                        setupCharts();
                        showGeneralData();
                    } else {
                        ToastUtils.showToast(HorizontalLineChartsActivity.this, object.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Adds nothing when no rows exist; there is no network fallback for parameters on this path.
     */
    private void loadLocalParamBeans() {
        Log.e(TAG, "获取本地当前测量ID的优感测量参数");
        List<ParamBean> paramBeanList = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
        if (paramBeanList.size() > 0) {
            paramBeans.addAll(paramBeanList);
        }
    }


    /**
     * Template results are rows whose measureParam equals the scene_detect string. With rows, they
     * are grouped by point name and the first point is shown; without, the network fetch runs.
     */
    private void loadLocalMeasureData() {
        Log.e(TAG, "获取本地当前测量ID的优感测量数据");
        List<MeasureResult> measureResultList = DataSupport.where("measureId = ? and measureParam = ?",
                measureId, getResources().getString(R.string.scene_detect)).find(MeasureResult.class);

        if (measureResultList.size() != 0) {
            setupCharts();
            for (int i = 0; i < measureResultList.size(); i++) {
                String pointName = measureResultList.get(i).getPointName();
                // Groups rows by point name, creating the list on first sight of a name.
                if (!measureMap.containsKey(pointName)) {
                    measureMap.put(pointName, new ArrayList<MeasureResult>());
                    measureMap.get(pointName).add(measureResultList.get(i));
                } else {
                    measureMap.get(pointName).add(measureResultList.get(i));
                }
            }
            // pointNames follows the HashMap's key order, not the order the rows came in.
            for (String key : measureMap.keySet()) {
                pointNames.add(key);
            }
            showFieldData();
        } else {
            getNetMeasureData();
        }
    }


    /**
     * POSTs uid, mid and type "xcjc" and groups the returned results by point name, then builds
     * the columns and shows firstPoint. Each data bean adds the first non-empty of speed,
     * envelope, shift and bearing; acceleration is not read on this path.
     */
    private void getNetMeasureData() {
        Log.e(TAG, "获取网络优感测量的数据");
        final Gson gson = new Gson();
        OkHttpUtils.post().url("https://api.sensor.example/v1/measure/get")
                .addParams("uid", uid)
                .addParams("mid", measureId)
                .addParams("type", "xcjc").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 0) {
                        GeneralNetData netData = gson.fromJson(response, GeneralNetData.class);
                        dataBeans.addAll(netData.getData().getData());
                        for (GeneralNetData.DataBeanX.DataBean dataBean : dataBeans) {
                            if (!TextUtils.isEmpty(dataBean.getSpeed())) {
                                MeasureResult result = gson.fromJson(dataBean.getSpeed(), MeasureResult.class);
                                String key = result.getPointName();
                                if (!measureMap.containsKey(key)) {
                                    measureMap.put(key, new ArrayList<MeasureResult>());
                                    measureMap.get(key).add(result);
                                } else {
                                    measureMap.get(key).add(result);
                                }
                            } else if (!TextUtils.isEmpty(dataBean.getEnvelope())) {
                                MeasureResult result = gson.fromJson(dataBean.getEnvelope(), MeasureResult.class);
                                String key = result.getPointName();
                                if (!measureMap.containsKey(key)) {
                                    measureMap.put(key, new ArrayList<MeasureResult>());
                                    measureMap.get(key).add(result);
                                } else {
                                    measureMap.get(key).add(result);
                                }
                            } else if (!TextUtils.isEmpty(dataBean.getShift())) {
                                MeasureResult result = gson.fromJson(dataBean.getShift(), MeasureResult.class);
                                String key = result.getPointName();
                                if (!measureMap.containsKey(key)) {
                                    measureMap.put(key, new ArrayList<MeasureResult>());
                                    measureMap.get(key).add(result);
                                } else {
                                    measureMap.get(key).add(result);
                                }
                            } else if (!TextUtils.isEmpty(dataBean.getBearing())) {
                                MeasureResult result = gson.fromJson(dataBean.getBearing(), MeasureResult.class);
                                String key = result.getPointName();
                                if (!measureMap.containsKey(key)) {
                                    measureMap.put(key, new ArrayList<MeasureResult>());
                                    measureMap.get(key).add(result);
                                } else {
                                    measureMap.get(key).add(result);
                                }
                            }
                        }
                        for (String key : measureMap.keySet()) {
                            pointNames.add(key);
                        }

                        setupCharts();
                        showFieldData();
                    } else {
                        ToastUtils.showToast(HorizontalLineChartsActivity.this, object.optString("msg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Scans every result and keeps the last one whose signal type matches dataType, setting its
     * units, key, value and parsed arrays, then derives sampleRate and plots by chartMode.
     */
    private void showGeneralData() {
        Log.e(TAG, "showGeneralFirstData");
        titleText.setText(defaultTitle);
        // The signal header starts with the first result's type, whatever dataType selects.
        String n = measureResults.get(0).getSignalType();
        firstValueText.setText(n);
        for (int i = 0; i < measureResults.size(); i++) {
            if (dataType == 1 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                Log.e(TAG, "showGeneralFirstData speed first");
                infoText1.setText(measureResults.get(i).getCharacterKey());
                bearingModel = getResources().getString(R.string.speed);
                titleText.setText(getResources().getString(R.string.speed));
                infoText2.setText("(mm/s):");
                statusText.setText("mm/s");
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
                // Brackets are stripped before splitting, so "[1.5,2]" becomes {1.5f, 2f}.
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                chartCount = i;
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
            } else if (dataType == 0 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {
                Log.e(TAG, "showGeneralFirstData acc first");
                infoText1.setText(measureResults.get(i).getCharacterKey());
                bearingModel = getResources().getString(R.string.acc);
                titleText.setText(getResources().getString(R.string.acc));
                statusText.setText("m/s²");
                infoText2.setText("(m/s²):");
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
            } else if (dataType == 3 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                Log.e(TAG, "showGeneralFirstData envelope first");
                infoText1.setText(measureResults.get(i).getCharacterKey());
                bearingModel = getResources().getString(R.string.envelope);
                titleText.setText(getResources().getString(R.string.envelope));
                statusText.setText("m/s²");
                infoText2.setText("(m/s²):");
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                chartCount = i;
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
            } else if (dataType == 2 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))) {
                Log.e(TAG, "showGeneralFirstData displacement first");
                infoText1.setText(measureResults.get(i).getCharacterKey());
                bearingModel = getResources().getString(R.string.displacement);
                titleText.setText(getResources().getString(R.string.displacement));
                infoText2.setText("(μm):");
                statusText.setText("μm");
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                chartCount = i;
                infoText3.setText(String.valueOf(roundToTwo(measureResults.get(i).getCharacterValue())));
            }
        }
        //设置上限频率
        updateFrequencyLimit(bearingModel);
        // chartMode comes from the "from" extra, so the general path opens directly on a waveform
        // or a spectrum.
        if (chartMode == 0) {
            updateChart(waveData, 1f);
        } else {
            updateChart(spectrumData, 1f);
        }
    }


    /**
     * Scans all parameters and keeps the last whose getAname equals bearingModel. With counterV 0,
     * envelope reads getXiaxianpinlv and other types getShangxianpinlv; with counterV 1 or 2 every
     * type reads getShangxianpinlv. With no match sampleRate keeps its old value.
     */
    private void updateFrequencyLimit(String bearingModel) {
        Log.e(TAG, "数据类型 = " + bearingModel + ",设备类型 = " + counterV);
        Log.e(TAG, "计算前上限频率 = " + sampleRate + "");
        if (counterV == 0) {
            for (int j = 0; j < paramBeans.size(); j++) {
                if (paramBeans.get(j).getAname().equals(bearingModel)) {
                    if (paramBeans.get(j).getAname().equals(getResources().getString(R.string.envelope))) {
                        // extractDigits keeps the first run of digits, so "2000Hz" yields 2000;
                        // text with no digits yields "" and Float.valueOf throws
                        // NumberFormatException.
                        sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getXiaxianpinlv()));
                    } else {
                        sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getShangxianpinlv()));
                    }
                }
            }
        } else {
            for (int j = 0; j < paramBeans.size(); j++) {
                if (counterV == 1 && paramBeans.get(j).getAname().equals(bearingModel)) {
                    sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getShangxianpinlv()));
                } else if (counterV == 2 && paramBeans.get(j).getAname().equals(bearingModel)) {
                    sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getShangxianpinlv()));
                }
            }
        }
        Log.e(TAG, "计算后上限频率 = " + sampleRate + "");
    }


    /**
     * Loads firstPoint's results, puts them in three slots (acceleration, speed, envelope), shows
     * the one matching dataType with its units, sets counterV from its point location, derives
     * sampleRate and posts the plot. Finally attaches the title watcher so later picker choices
     * reload.
     */
    private void showFieldData() {
        Log.e(TAG, "showFieldFirstData,显示优感测量的第一条数据");

        List<MeasureResult> measureResults1 = new ArrayList<>();
        measureResults1.add(new MeasureResult());
        measureResults1.add(new MeasureResult());
        measureResults1.add(new MeasureResult());
        titleText.setText(firstPoint);

        if (measureResults.size() > 0) {
            measureResults.clear();
        }
        // firstPoint must be a measureMap key; a missing key returns null and addAll throws.
        measureResults.addAll(measureMap.get(firstPoint));

        // order the results as acceleration, speed, envelope
        for (int i = 0; i < measureResults.size(); i++) {
            if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {
                measureResults1.set(0, measureResults.get(i));
            } else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                measureResults1.set(1, measureResults.get(i));
            } else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                measureResults1.set(2, measureResults.get(i));
            }
        }

        // Results of other types are dropped here, and a slot with no match stays as an empty
        // MeasureResult.
        measureResults.clear();
        measureResults.addAll(measureResults1);

        measureResults1.clear();

        String n = measureResults.get(0).getSignalType();
        firstValueText.setText(n);
        for (int i = 0; i < measureResults.size(); i++) {
            if (dataType == 1 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                infoText1.setText(getResources().getString(R.string.valid_values_def));
                infoText2.setText("(mm/s):");
                statusText.setText("mm/s");
                bearingModel = getResources().getString(R.string.speed);
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(i).getCharacterValue();
                infoText3.setText(String.valueOf(roundToTwo(characterValue)));
                // A point located on the motor uses counterV 1, any other location 2.
                if (getResources().getString(R.string.motor).equals(measureResults.get(i).getPointLocation())) {
                    counterV = 1;
                } else {
                    counterV = 2;
                }
            } else if (dataType == 3 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                infoText1.setText(getResources().getString(R.string.peak));
                infoText2.setText("(m/s²):");
                bearingModel = getResources().getString(R.string.envelope);
                selectedTitle = "(m/s²)";
                statusText.setText("m/s²");
                characterValue = measureResults.get(i).getCharacterValue();
                infoText3.setText(String.valueOf(roundToTwo(characterValue)));
                if (getResources().getString(R.string.motor).equals(measureResults.get(i).getPointLocation())) {
                    counterV = 1;
                } else {
                    counterV = 2;
                }
            } else if (dataType == 2 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))) {
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                characterValue = measureResults.get(i).getCharacterValue();
                infoText1.setText(getResources().getString(R.string.valid_values_def));
                infoText2.setText("(μm):");
                selectedTitle = "(μm)";
                statusText.setText("μm");
                bearingModel = getResources().getString(R.string.displacement);
                infoText3.setText(String.valueOf(roundToTwo(characterValue)));
                if (getResources().getString(R.string.motor).equals(measureResults.get(i).getPointLocation())) {
                    counterV = 1;
                } else {
                    counterV = 2;
                }
            } else if (dataType == 0 && measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {

                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                characterValue = measureResults.get(i).getCharacterValue();
                infoText1.setText(getResources().getString(R.string.peak));
                infoText2.setText("(m/s²):");
                bearingModel = getResources().getString(R.string.acc);
                selectedTitle = "(m/s²)";
                statusText.setText("m/s²");
                infoText3.setText(String.valueOf(roundToTwo(characterValue)));
                if (getResources().getString(R.string.motor).equals(measureResults.get(i).getPointLocation())) {
                    counterV = 1;
                } else {
                    counterV = 2;
                }
            } else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.bearing_state))) {
                characterValue = measureResults.get(i).getCharacterValue();
                infoText3.setText(String.valueOf(roundToTwo(characterValue)));
            }
        }
        // Needs bearingModel from the loop above to pick the matching parameter.
        updateFrequencyLimit(bearingModel);
        drawChart();
        // Added after the first display, so the initial setText on titleText does not trigger a
        // reload.
        titleText.addTextChangedListener(new FilterTextWatcher());


    }


    /**
     * Plotting is posted to titleText's queue, so it runs after the current call chain and reads
     * waveData or spectrumData as they are at that moment.
     */
    private void drawChart() {
        if (chartMode == 0) {
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    updateChart(waveData, 1.0F);
                }
            });
        } else {
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    updateChart(spectrumData, 1.0F);
                }
            });//频谱
        }


    }



    /**
     * Applies the signal row chosen by chartCount: reads that result's type, sets counterV from
     * the point location of result 0, derives sampleRate, parses its arrays, rebuilds the
     * comparison column and records flagBp, then replots through refreshDisplay. A chartCount
     * outside 0 to 3 only replots.
     */
    private void changeSignalType() {
        Log.e(TAG, "changSignalType 切换信号类型时执行的方法 signalTypeSelect = " + chartCount);
        if (chartCount == 0) {
            if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }
                // sampleRate has to be updated before the replot, since updateChart's x formulas
                // read it.
                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(0).getCharacterValue();

                // The comparison column is rebuilt for the new type so only its tools are offered.
                refreshDisplacementItems(getResources().getString(R.string.speed));

                // General measurements title the chart with the signal type; template measurements
                // keep the point name.
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }


                // flagBp records the type so updateChartView can accept or reject compareIndex
                // values.
                flagBp = 1;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(0).getCharacterValue();
                refreshDisplacementItems(getResources().getString(R.string.acc));

                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(0).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(0).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(0).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(0).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(0).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(0).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 1) {
            // From here on the location check still reads result 0, so counterV follows the first
            // result for every slot.
            if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));

                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(1).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(1).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(1).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(1).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(1).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 2) {
            if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));

                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));

                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(2).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(2).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(2).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(2).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(2).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        } else if (chartCount == 3) {
            if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.speed))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.speed));
                singalTypeValueText.setText(getResources().getString(R.string.speed));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(mm/s)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.speed));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.speed));
                }

                flagBp = 1;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.acc))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.acc));
                singalTypeValueText.setText(getResources().getString(R.string.acc));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.acc));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.acc));
                }

                flagBp = 0;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.envelope))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.envelope));
                singalTypeValueText.setText(getResources().getString(R.string.envelope));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(m/s\u00B2)";
                characterValue = measureResults.get(3).getCharacterValue();


                refreshDisplacementItems(getResources().getString(R.string.envelope));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.envelope));
                }

                flagBp = 3;
            } else if (measureResults.get(3).getSignalType().equals(getResources().getString(R.string.displacement))) {
                if (!TextUtils.isEmpty(measureResults.get(0).getPointLocation())) {
                    if (getResources().getString(R.string.motor).equals(measureResults.get(0).getPointLocation())) {
                        counterV = 1;
                    } else {
                        counterV = 2;
                    }
                }

                updateFrequencyLimit(getResources().getString(R.string.displacement));
                singalTypeValueText.setText(getResources().getString(R.string.displacement));


                waveData = parseFloatArray(measureResults.get(3).getWavaDic().replace("[", "").replace("]", ""));
                spectrumData = parseFloatArray(measureResults.get(3).getSpectrumDic().replace("[", "").replace("]", ""));
                characterKey = measureResults.get(3).getCharacterKey();
                selectedTitle = "(μm)";
                characterValue = measureResults.get(3).getCharacterValue();

                refreshDisplacementItems(getResources().getString(R.string.displacement));
                if (chartType == 0) {
                    titleText.setText(getResources().getString(R.string.displacement));
                }

                flagBp = 2;
            }
        }

        // Shared last step for every branch, including the case where no type matched.
        refreshDisplay();
    }



    /**
     * Plots waveform or spectrum by chartModeFlag and refreshes the value panel; the unit drops
     * the parentheses, so "(mm/s)" becomes "mm/s". Any other chartModeFlag leaves chart and text
     * unchanged.
     */
    private void refreshDisplay() {
        if (chartModeFlag == 0) {
            updateChart(waveData, 1.0F);
            infoText1.setText(characterKey);
            infoText2.setText(selectedTitle);
            String statusStr = selectedTitle.replace("(", "").replace(")", "");
            statusText.setText(statusStr);
            infoText3.setText(String.valueOf(roundToTwo(characterValue)));
        } else if (chartModeFlag == 1) {
            updateChart(spectrumData, 1.0F);
            infoText1.setText(characterKey);
            infoText2.setText(selectedTitle);
            String statusStr = selectedTitle.replace("(", "").replace(")", "");
            statusText.setText(statusStr);
            infoText3.setText(String.valueOf(roundToTwo(characterValue)));
        }
    }



    /**
     * Dims the screen (alpha 150) except a padded, rounded cut-out around the chart and shows the
     * HorizontalToastGuide component there; outside touches do not dismiss it.
     */
    public void showGuideOnChart(LineChart chart) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(chart)
                .setAlpha(150)
                .setHighTargetCorner(10)
                .setHighTargetPadding(15)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new HorizontalToastGuide());
        Guide controller = builder.createGuide();
        controller.setShouldCheckLocInWindow(false);
        controller.show(this); // 显示引导
    }


    /**
     * Rebuilds the comparison column for a signal type: displacement gets tools 0 to 2, envelope 3
     * to 6, speed and acceleration all seven. The spacer is removed and added back last so it
     * stays below the rows, and compareIndex is reset to the first offered tool. Other strings
     * change nothing.
     */
    private void refreshDisplacementItems(String txt) {
        if (txt.equals(getResources().getString(R.string.displacement))){
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            compareIndex = 0;
            for (int j = 0; j < 3; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }else if (txt.equals(getResources().getString(R.string.envelope))){
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            compareIndex = 3;
            for (int j = 3 ; j < chartLabels.length; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }else if (txt.equals(getResources().getString(R.string.speed)) || txt.equals(getResources().getString(R.string.acc))){
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            compareIndex = 0;
            for (int j = 0; j < chartLabels.length; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }
    }


    /**
     * Runs when the finger lifts after a swipe in the chart type column. After a type change it
     * replots and rebuilds the cursor column (two cursor types for waveforms, four for spectra);
     * it always syncs chartMode with chartModeFlag and shows the comparison menu only for spectra.
     */
    private void refreshCursorMode() {//频谱图光标
        if (chartTypeChanged == 1) {
            if (chartModeFlag == 0) {
                chartMode = 0;
                updateChart(waveData, 1f);
                labelView.setText("s");
                for (int i = 0; i < cursorItems.size(); i++) {
                    cursorContainer.removeView(cursorItems.get(i));
                }
                cursorContainer.removeView(cursorBottomView);
                cursorItems.clear();
                cursorCount = 0;
                // Replacing cursorNames also limits how far the cursor column's scroll listener
                // can select.
                cursorNames = new String[]{
                        getResources().getString(R.string.analysis_cursor_one),
                        getResources().getString(R.string.analysis_cursor_double),
                };
                for (int j = 0; j < cursorNames.length; j++) {
                    addCursorItem(cursorNames[j], compareIcons[j]);
                }
                cursorContainer.addView(cursorBottomView);
            } else {
                chartMode = 1;
                labelView.setText("Hz");
                updateChart(spectrumData, 1f);
                for (int i = 0; i < cursorItems.size(); i++) {
                    cursorContainer.removeView(cursorItems.get(i));
                }
                cursorContainer.removeView(cursorBottomView);
                cursorItems.clear();
                cursorCount = 0;
                cursorNames = new String[]{
                        getResources().getString(R.string.analysis_cursor_one),
                        getResources().getString(R.string.analysis_cursor_double),
                        getResources().getString(R.string.analysis_cursor_more),
                        getResources().getString(R.string.analysis_cursor_side),
                };
                for (int j = 0; j < cursorNames.length; j++) {
                    addCursorItem(cursorNames[j], compareIcons[j]);
                }
                cursorContainer.addView(cursorBottomView);
            }
        }
        if (chartModeFlag==1){
            chartContainer3.setVisibility(View.VISIBLE);
            chartMode = 1;
        }else if (chartModeFlag == 0){
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
        }
        setChartTitle(chartMode);
    }


    private void bindViews() {
        statItemLabel2 = (TextView) findViewById(R.id.tv_ll_st_top_1);
        statItemLabel3 = (TextView) findViewById(R.id.tv_ll_st_top_2);
        statItemLabel4 = (TextView) findViewById(R.id.tv_ll_st_top_3);
        // This label and the three statItemLabel views are set to half the content height by
        // initLayoutParams.
        contentView = (TextView) findViewById(R.id.tv_ll_st_top);

        firstLayout = (LinearLayout) findViewById(R.id.ll_st);
        displacementContainer = (LinearLayout) findViewById(R.id.ll_st_1);
        cursorContainer = (LinearLayout) findViewById(R.id.ll_st_2);
        chartContainer = (LinearLayout) findViewById(R.id.ll_st_3);
        firstScrollView = (ObservableScrollView) findViewById(R.id.sl_st);
        scrollSpectrum = (ObservableScrollView) findViewById(R.id.sl_st_1);
        scrollCompare = (ObservableScrollView) findViewById(R.id.sl_st_2);
        fourthScrollView = (ObservableScrollView) findViewById(R.id.sl_st_3);

        rowLayout1 = (LinearLayout) findViewById(R.id.ll_st_select);
        layoutChartType = (LinearLayout) findViewById(R.id.ll_st_select_1);
        layoutCursor = (LinearLayout) findViewById(R.id.ll_st_select_2);
        fourthLayout = (LinearLayout) findViewById(R.id.ll_st_select_3);
        firstValueText = (TextView) findViewById(R.id.tv_st_select);
        secondValueText = (TextView) findViewById(R.id.tv_st_select_1);
        valueText = (TextView) findViewById(R.id.tv_st_select_2);
        titleView = (TextView) findViewById(R.id.tv_st_select_3);
        ivChartType = (ImageView) findViewById(R.id.iv_st_select);
        centerIcon = (ImageView) findViewById(R.id.iv_st_select_1);
        ivCursorType = (ImageView) findViewById(R.id.iv_st_select_2);
        ivSignalType = (ImageView) findViewById(R.id.iv_st_select_3);

        // Each left entry shares clickListener, which tells them apart by view id.
        AutoLinearLayout signal_type_left = (AutoLinearLayout) findViewById(R.id.signal_type_left);//信号类型
        signal_type_left.setOnClickListener(clickListener);
        AutoLinearLayout choose_type_left = (AutoLinearLayout) findViewById(R.id.choose_type_left);//图表类型
        choose_type_left.setOnClickListener(clickListener);
        AutoLinearLayout choose_cursor_left = (AutoLinearLayout) findViewById(R.id.choose_cursor_left);//频谱图光标
        choose_cursor_left.setOnClickListener(clickListener);
         // The comparison entry is kept as chartContainer3 so its visibility can follow the chart
         // type.
         chartContainer3 = (AutoLinearLayout) findViewById(R.id.choose_compare_left);
        chartContainer3.setOnClickListener(clickListener);
        ImageView signal_left_img = (ImageView) findViewById(R.id.signal_type_left_img);
        ImageView cursor_left_img = (ImageView) findViewById(R.id.cursor_left_img);
        ImageView type_left_img = (ImageView) findViewById(R.id.type_left_img);
        ImageView compare_left_img = (ImageView) findViewById(R.id.compare_left_img);
        // Indices 0 to 3 must match compareMode's values so selectIndex highlights the right
        // entry.
        imageViews.add(0, signal_left_img);
        imageViews.add(1, type_left_img);
        imageViews.add(2, compare_left_img);
        imageViews.add(3, cursor_left_img);
        TextView signal_left_txt = (TextView) findViewById(R.id.signal_type_left_txt);
        TextView type_left_txt = (TextView) findViewById(R.id.type_left_txt);
        TextView compare_left_txt = (TextView) findViewById(R.id.compare_left_txt);
        TextView cursor_left_txt = (TextView) findViewById(R.id.cursor_left_txt);
        textViews.add(0, signal_left_txt);
        textViews.add(1, type_left_txt);
        textViews.add(2, compare_left_txt);
        textViews.add(3, cursor_left_txt);
        labelView = (TextView) findViewById(R.id.horizontal_xUnit);
        statusText = (TextView) findViewById(R.id.horizontal_yUnit);
        coordinateText = (TextView) findViewById(R.id.horizontal_xy_value);

        bearingVersionValue = (TextView) findViewById(R.id.bearing_version_value);
        bearingVersionValue.setOnClickListener(clickListener);
        bearingVersionValueSecond = (TextView) findViewById(R.id.bearing_version_value_second);
        AutoRelativeLayout bearing_second_layout = (AutoRelativeLayout) findViewById(R.id.bearing_second_layout);
        // The second bearing row starts hidden.
        bearing_second_layout.setVisibility(View.GONE);
        bearingSpeedEdit = (EditText) findViewById(R.id.bearing_speed_edit) ;
        bearingSpeedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 转速限制在 1~60000 之间
                if (!TextUtils.isEmpty(s.toString())) {
                    // Typing 70000 is replaced by "60000" with the caret at the end; that setText
                    // runs this watcher again with 60000, which passes. A value below 1 is
                    // cleared, and the empty text that follows is ignored.
                    if (Integer.valueOf(s.toString()) > 60000){
                        ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.bearing_input_limit, Toast.LENGTH_SHORT);
                        bearingSpeedEdit.setText("60000");
                        bearingSpeedEdit.setSelection(bearingSpeedEdit.getText().length());
                    }else if (Integer.valueOf(s.toString()) < 1){
                        ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.bearing_input_limit, Toast.LENGTH_SHORT);
                        bearingSpeedEdit.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        infoText1 = (TextView) findViewById(R.id.parameter);
        infoText2 = (TextView) findViewById(R.id.parameterUnit);
        infoText3 = (TextView) findViewById(R.id.parameter_value);
        // Tapping the title opens the point picker, the same as the more-points icon.
        titleText = (TextView) findViewById(R.id.title_top);
        titleText.setOnClickListener(clickListener);
        morePointsIcon = (ImageView) findViewById(R.id.horize_more_points);
        morePointsIcon.setOnClickListener(clickListener);
        chartContainer2 = (AutoRelativeLayout) findViewById(R.id.draw_lines);
        singalTypeValueText = (TextView) findViewById(R.id.singal_type_value);
        mapTypeValueText= (TextView) findViewById(R.id.map_type_value);

    }


    /**
     * Each add method inflates one sc_item row, sets its text and icon, records it as
     * currentItemView and appends it to both the list and the column, so list index equals row
     * position.
     */
    public void addTopItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        firstItemViews.add(item);
        firstLayout.addView(item);
    }


    public void addDisplacementItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        displacementItems.add(item);
        displacementContainer.addView(item);
    }



    public void addCursorItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        cursorItems.add(item);
        cursorContainer.addView(item);
    }


    public void addCompareItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        chartViews.add(item);
        chartContainer.addView(item);
    }


    /**
     * Adds one spacer to the bottom of each column, 228*screenHeight/1080 pixels high; a 720-pixel
     * screen gives 152. The three spacers kept in fields are removed and re-added by the rebuild
     * methods so they stay below new rows.
     */
    private void addBottomSpacers() {
        int dynamicHeight;

        View bottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        TextView bottom=(TextView)bottomView.findViewById(R.id.tv_sc_butom);
        // 按 1080 基准高度缩放
        dynamicHeight = bottomHeightBase * screenHeight / 1080;
        bottom.setHeight(dynamicHeight);
        firstLayout.addView(bottomView);


        displacementBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)displacementBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        displacementContainer.addView(displacementBottomView);

        cursorBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)cursorBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        cursorContainer.addView(cursorBottomView);

        compareBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)compareBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        chartContainer.addView(compareBottomView);
    }


    // Builds the menu items once the content view has been laid out.
    public void setupCharts() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // contentTop has to be known before initLayoutParams places the bands.
                Rect rect = new Rect();
                Window window = getWindow();
                contentView.getWindowVisibleDisplayFrame(rect);
                View contentWindow = window.findViewById(Window.ID_ANDROID_CONTENT);
                contentTop = contentWindow.getTop();
                initLayoutParams();
                // Rows are added in array order, so each row's position matches the selection
                // index its scroll listener computes.
                for(int i=0;i<chartTypeNames.length;++i){
                    addTopItem(chartTypeNames[i],chartTypeIcons[i]);
                }
                // Acceleration and speed list all seven tools, envelope tools 3 to 6, displacement
                // 0 to 2.
                if(dataType==0 || dataType==1){
                    for(int i=0;i<chartLabels.length;++i){
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }
                else if(dataType == 3){
                    titleView.setText(chartLabels[3]);
                    for (int i = 3; i < chartLabels.length; i++) {
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }else if(dataType==2){
                    for(int i=0;i<3;++i){
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }
                // Waveforms get only the first two cursor types, since five-cursor modes are
                // spectrum only.
                if(chartMode==0){
                    for(int i=0;i<2;++i){
                        addCursorItem(cursorNames[i],compareIcons[i]);
                    }
                }else{
                    for(int i=0;i<cursorNames.length;++i){
                        addCursorItem(cursorNames[i],compareIcons[i]);
                    }
                }
                if(chartType==0){
                    // One signal row per result in measureResults order, so row k is the result
                    // changeSignalType reads at chartCount k.
                    for(int i=0;i<measureResults.size();++i){
                        if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                            addCompareItem(axisNames[1],selectedIcons[1]);
                            fourthLabels.add(getResources().getString(R.string.speed));
                            cursorIconList.add(R.drawable.hor_velocity_selected);
                            entryValues.add(R.drawable.hor_velocity);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                            addCompareItem(axisNames[0],selectedIcons[0]);
                            fourthLabels.add(getResources().getString(R.string.acc));
                            cursorIconList.add(R.drawable.hor_acceleration_selected);
                            entryValues.add(R.drawable.hor_acceleration);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                            addCompareItem(axisNames[3],selectedIcons[3]);
                            fourthLabels.add(getResources().getString(R.string.envelope));
                            cursorIconList.add(R.drawable.hor_envelop_selected);
                            entryValues.add(R.drawable.hor_envelop);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                            addCompareItem(axisNames[2],selectedIcons[2]);
                            fourthLabels.add(getResources().getString(R.string.displacement));
                            cursorIconList.add(R.drawable.hor_displacements_selelcted);
                            entryValues.add(R.drawable.hor_displacements);
                        }
                    }
                }else{
                    for(int i=0;i<measureResults.size();++i){
                        if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                            addCompareItem(axisNames[1],selectedIcons[1]);
                            fourthLabels.add(getResources().getString(R.string.speed));
                            cursorIconList.add(R.drawable.hor_velocity_selected);
                            entryValues.add(R.drawable.hor_velocity);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                            addCompareItem(axisNames[0],selectedIcons[0]);
                            fourthLabels.add(getResources().getString(R.string.acc));
                            cursorIconList.add(R.drawable.hor_acceleration_selected);
                            entryValues.add(R.drawable.hor_acceleration);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                            addCompareItem(axisNames[3],selectedIcons[3]);
                            fourthLabels.add(getResources().getString(R.string.envelope));
                            cursorIconList.add(R.drawable.hor_envelop_selected);
                            entryValues.add(R.drawable.hor_envelop);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                            addCompareItem(axisNames[2],selectedIcons[2]);
                            fourthLabels.add(getResources().getString(R.string.displacement));
                            cursorIconList.add(R.drawable.hor_displacements_selelcted);
                            entryValues.add(R.drawable.hor_displacements);
                        }
                    }
                }

                // Spacers go in after the rows, and listeners last, once the rows their callbacks
                // index exist.
                addBottomSpacers();
                setupScrollListeners();

            }
        });
    }


    /**
     * Each column turns its scroll offset y into a row: with row height h, the index is y/h, plus
     * one when the remainder is over h/2. For h 60 and y 100 that gives 1, remainder 40 > 30, so
     * row 2. The previous row's text is reset and the header updated.
     */
    private void setupScrollListeners() {
        firstScrollView.setScrollViewListener(new ScrollListener() {

            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    rowLayout1.getLocationInWindow(location);
                    lineTop = rowLayout1.getTop();
                    lineBottom = rowLayout1.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                // y = 0 means the column is at its top and selects row 0.
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        // A row past the end of the list is ignored.
                        if (secondIndex!=chartModeFlag&&secondIndex<chartTypeNames.length){
                            TextView textView = ((TextView) firstItemViews.get(chartModeFlag).findViewById(R.id.tv_sc_item));
                            textView.setText(chartTypeNames[chartModeFlag]);
                            chartModeFlag = secondIndex;
                            switchChartType();
                        }
                    }else{
                        if (firstIndex!=chartModeFlag&&firstIndex<chartTypeNames.length){
                            TextView textView = ((TextView) firstItemViews.get(chartModeFlag).findViewById(R.id.tv_sc_item));
                            textView.setText(chartTypeNames[chartModeFlag]);
                            chartModeFlag = firstIndex;
                            switchChartType();
                        }else{
                            switchChartType();
                        }
                    }
                }else if(y==0){
                    chartModeFlag = 0;
                    switchChartType();
                }
            }
        });
        // For envelope only tools 3 to 6 have rows, so row k maps to compareIndex k+3 and the old
        // row is found at compareIndex-3.
        scrollSpectrum.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    layoutChartType.getLocationInWindow(location);
                    lineTop = layoutChartType.getTop();
                    lineBottom = layoutChartType.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        if (secondIndex!=compareIndex&&secondIndex<chartLabels.length){
                            if (signalType==3){
                                Log.d(TAG, "1--which_signal_selected = \u5305\u7edc");
                                TextView textView = ((TextView) displacementItems.get(compareIndex - 3).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = secondIndex + 3;
                            }else{
                                TextView textView = ((TextView) displacementItems.get(compareIndex).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = secondIndex;
                            }

                            switchCompareType();
                        }
                    }else{
                        if (firstIndex!=compareIndex&&firstIndex<chartLabels.length){
                            if (signalType==3){
                                Log.d(TAG, "2--which_signal_selected = \u5305\u7edc");
                                TextView textView = ((TextView) displacementItems.get(compareIndex-3).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = firstIndex+3;
                            }else{
                                TextView textView = ((TextView) displacementItems.get(compareIndex).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = firstIndex;
                            }
                        }
                        switchCompareType();
                    }
                }else if(y==0){
                    // Reaching the top of this column selects its first comparison row.
                    compareIndex = signalType==3 ? 3 : 0;
                    switchCompareType();
                }
            }
        });
        // Cursor column: the selected row becomes cursorCount and updateCursorView redraws cursors
        // of that type.
        scrollCompare.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    int left = location[0];
                    int top = location[1];
                    layoutCursor.getLocationInWindow(location);
                    lineTop = layoutCursor.getTop();
                    lineBottom = layoutCursor.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        if (secondIndex!=cursorCount&&secondIndex<cursorNames.length){
                            TextView textView = (TextView) cursorItems.get(cursorCount).findViewById(R.id.tv_sc_item);
                            textView.setText(cursorNames[cursorCount]);
                            cursorCount = secondIndex;
                            updateCursorView();
                        }
                    }else{
                        if (firstIndex!=cursorCount&&firstIndex<cursorNames.length){
                            TextView textView = (TextView) cursorItems.get(cursorCount).findViewById(R.id.tv_sc_item);
                            textView.setText(cursorNames[cursorCount]);
                            cursorCount = firstIndex;
                        }
                        updateCursorView();
                    }
                }else if(y==0){
                    // At the top only cursorCount is reset; the next chart move redraws through
                    // updateCursorView.
                    cursorCount = 0;
                }
            }
        });
        // Signal column: the selected row becomes chartCount; updateSignalType only changes the
        // header, and the data switch happens on finger up.
        fourthScrollView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    int left = location[0];
                    int top = location[1];
                    fourthLayout.getLocationInWindow(location);
                    lineTop = fourthLayout.getTop();
                    lineBottom = fourthLayout.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        if (secondIndex!=chartCount&&secondIndex<fourthLabels.size()){
                            TextView textView = (TextView) chartViews.get(chartCount).findViewById(R.id.tv_sc_item);
                            textView.setText(fourthLabels.get(chartCount));
                            chartCount = secondIndex;
                            updateSignalType();
                        }
                    }else{
                        if (firstIndex!=chartCount&&firstIndex<fourthLabels.size()){
                            TextView textView = (TextView) chartViews.get(chartCount).findViewById(R.id.tv_sc_item);
                            textView.setText(fourthLabels.get(chartCount));
                            chartCount = firstIndex;
                        }
                        updateSignalType();
                    }
                }else if(y==0){
                    chartCount = 0;
                    updateSignalType();
                }
            }
        });
    }


    /**
     * Turns vertical swipes on the chart into scrolling of the open column. Down records position
     * and scroll offsets, move disables chart drag and scrolls, up hides the column, applies the
     * choice and closes the menu. Returning false leaves the chart's own gestures working.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        // Vertical swipes on the chart scroll the selector list of the current mode
        lineChart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(TAG, "手势动作--->" + event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX2 = event.getX();
                        baseValue = event.getY();
                        // Scroll offsets are read in a posted runnable, so they are the values
                        // after any pending scroll.
                        try {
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
                        // A mostly vertical move stops the chart from panning while the column
                        // scrolls; drag is enabled again on ACTION_UP.
                        if (Math.abs(avgValue - baseValue) > Math.abs(deltaHigh - downX2)) {
                            lineChart.setDragEnabled(false);
                        }
                        // An upward swipe beyond 25 pixels scrolls by the distance minus 25:
                        // pressing at y 400 and moving to 300 scrolls to the saved offset plus 75.
                        if (baseValue - avgValue > maxLength) {

                            if (compareMode == 1) {
                                firstScrollView.setVisibility(View.VISIBLE);
                                rowLayout1.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        firstScrollView.smoothScrollTo(0, (int) (counterH + baseValue - avgValue - maxLength));
                                    }
                                });

                            } else if (compareMode == 2) {
                                scrollSpectrum.setVisibility(View.VISIBLE);
                                layoutChartType.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollSpectrum.smoothScrollTo(0, (int) (counterI + baseValue - avgValue - maxLength));
                                    }
                                });

                            } else if (compareMode == 3) {
                                scrollCompare.setVisibility(View.VISIBLE);
                                layoutCursor.setVisibility(View.VISIBLE);
                                // In cursor mode every move frame redraws the cursors for the
                                // current cursorCount.
                                updateCursorView();
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollCompare.smoothScrollTo(0, (int) (pageIndex + (baseValue - avgValue) - maxLength));
                                    }
                                });

                            } else if (compareMode == 0) {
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
                            lineChart.setDragEnabled(false);
                            if (compareMode == 1) {
                                firstScrollView.setVisibility(View.VISIBLE);
                                rowLayout1.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        firstScrollView.smoothScrollTo(0, counterH + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (compareMode == 2) {
                                scrollSpectrum.setVisibility(View.VISIBLE);
                                layoutChartType.setVisibility(View.VISIBLE);
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollSpectrum.smoothScrollTo(0, counterI + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (compareMode == 3) {
                                scrollCompare.setVisibility(View.VISIBLE);
                                layoutCursor.setVisibility(View.VISIBLE);
                                updateCursorView();
                                firstScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollCompare.smoothScrollTo(0, pageIndex + (int) Math.abs(baseValue) - (int) Math.abs(avgValue) + maxLength);
                                    }
                                });

                            } else if (compareMode == 0) {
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
                    case MotionEvent.ACTION_UP:
                        lineChart.setDragEnabled(true);
                        // Lifting the finger applies the choice: signal type reloads data, chart
                        // type replots and resets zoom, comparison draws reference lines, and
                        // cursor type needs nothing more because moves already drew the cursors.
                        if (compareMode == 0) {
                            fourthScrollView.setVisibility(View.GONE);
                            fourthLayout.setVisibility(View.GONE);
                            changeSignalType();
                            selectIndex(-1);
                            compareMode = -1;
                        } else if (compareMode == 1) {
                            firstScrollView.setVisibility(View.GONE);
                            rowLayout1.setVisibility(View.GONE);
                            refreshCursorMode();
                            lineChart.fitScreen();
                            selectIndex(-1);
                            compareMode = -1;
                        } else if (compareMode == 2) {
                            scrollSpectrum.setVisibility(View.GONE);
                            layoutChartType.setVisibility(View.GONE);
                            updateChartView();
                            selectIndex(-1);
                            compareMode = -1;

                        } else if (compareMode == 3) {
                            scrollCompare.setVisibility(View.GONE);
                            layoutCursor.setVisibility(View.GONE);
                            selectIndex(-1);
                            compareMode = -1;
                        }


                        break;
                }
                return false;
            }
        });
    }


    /**
     * Updates the chart type header and marks the change so refreshCursorMode rebuilds the cursor
     * column on finger up.
     */
    private void switchChartType() {
        Log.e(TAG, "图谱切换-typeSelect =" + chartModeFlag);
        chartTypeChanged = 1;
        secondValueText.setText(chartTypeNames[this.chartModeFlag]);
        ivChartType.setImageResource(chartTypeIconsSelected[this.chartModeFlag]);
    }


    /**
     * Updates the comparison header text and icon for compareIndex.
     */
    private void switchCompareType() {
        Log.e(TAG, "对比工具切换-compareSlect =" + compareIndex);
        titleView.setText(chartLabels[compareIndex]);
        centerIcon.setImageResource(faultSelectedDrawables[compareIndex]);
    }


    /**
     * Draws reference lines for compareIndex, but only tools offered for flagBp: 0 one line, 1 two
     * lines, 2 ten lines, 3 five multiples of firstValues[0], 4 groups around firstValues[1], 5
     * groups around firstValues[2], 6 five multiples of firstValues[3]. Tools 4 and 5 also clear
     * the chart highlight.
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
                showBearingDeltaLines();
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
                showBearingDeltaLines();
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
     * Recomputes baseWidth from the current data and redraws cursors of the chosen type. Waveforms
     * support one or two cursors; spectra also support five at multiples and five spaced around a
     * centre. With sampleRate 1000 a spectrum is 1280 Hz wide, so a single cursor starts at 64 Hz.
     */
    private void updateCursorView() {
        Log.e(TAG, "显示不同类型游标-cursorSelect=" + cursorCount);
        if (cursorCount >= 0) {
            valueText.setText(cursorNames[cursorCount]);
            ivCursorType.setImageResource(cursorIconsSelected[this.cursorCount]);
            if (chartMode == 0) {
                baseWidth = (float) (1.0 / (sampleRate * 2.56) * waveData.length);
                Log.e(TAG, "计算得到的数据长度" + baseWidth);
                if (cursorCount == 0) {
                    resetHighlight(baseWidth / 20);

                } else if (cursorCount == 1) {
                    initDoublePoints();
                }
            } else {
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
     * Header text and unselected icon for the chosen signal row.
     */
    private void updateSignalType() {
        Log.e(TAG, "信号类型--signalTypeSelect=" + chartCount);
        firstValueText.setText(fourthLabels.get(chartCount));
        ivSignalType.setImageResource(entryValues.get(chartCount));
    }


    /**
     * Places the four selection bands at half the content height, centred: with screenHeight 720
     * and contentTop 50 the margin is 335. All four share one LayoutParams object sized from
     * currentItemView.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initLayoutParams() {

        contentView.setHeight((screenHeight - contentTop) / 2);
        statItemLabel2.setHeight((screenHeight - contentTop) / 2);
        statItemLabel3.setHeight((screenHeight - contentTop) / 2);
        statItemLabel4.setHeight((screenHeight - contentTop) / 2);

        // The chart type header starts on what initData plotted.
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

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        currentItemView.measure(widthSpec, heightSpec);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentItemView.getMeasuredWidth(), currentItemView.getMeasuredHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, (screenHeight - contentTop) / 2, 0, 0);
        rowLayout1.setLayoutParams(params);
        layoutChartType.setLayoutParams(params);
        layoutCursor.setLayoutParams(params);
        fourthLayout.setLayoutParams(params);
        // The columns consume their own touches, so they scroll only when a swipe on the chart
        // drives them.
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


    /**
     * Configures the chart for horizontal zoom and drag only, with no tap or drag highlighting, no
     * double-tap zoom and no fling deceleration, one grey left axis and no legend or description.
     */
    private void initLineChart() {
        lineChart = (LineChart) this.findViewById(R.id.horizontal_linechart);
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

        // Shows the coordinates of a highlighted entry; highlighting is not done by taps here.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                coordinateText.setText("x:" + e.getX() + " y:" + e.getY());
            }

            @Override
            public void onNothingSelected() {

            }


        });
        // Gesture handling keeps the overlay views aligned with chart values.
        setupChartGestures();

    }



	private void initToolbar() {
		//初始化toobar
		Toolbar toolbar = (Toolbar) findViewById(R.id.horizontal_toolbar);
		// An empty title leaves room for the layout's own title view.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}




	/**
	 * Builds the point picker over cardBeans. The custom layout's confirm button calls returnData,
	 * which fires onOptionsSelect and writes the chosen card's text into finalHooks; cancel only
	 * dismisses.
	 */
	private void showPicker(final TextView finalHooks) {


		/**
		 * @description
		 * 注意事项：
		 * 自定义的布局中，确定、取消控件的id必须如下         tv_finish    iv_cancel
		 */
		pvOptions = new OptionsPickerView.Builder(HorizontalLineChartsActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {

				//返回的分别是三个级别的选中位置

				String pickerViewText = cardBeans.get(options1).getPickerViewText();
				finalHooks.setText(pickerViewText);


			}
		})

				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvOptions.returnData();
								pvOptions.dismiss();
							}
						});

						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvOptions.dismiss();
							}
						});

					}
				})

				.isDialog(false)

				.build();

		pvOptions.setPicker(cardBeans);

	}


	/**
	 * Accepts only result code 2 from request 0. The "first" list replaces firstValues, whose
	 * index 4 is shown; "second" goes to nameListD. An empty "first" list leaves the label
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 2 && requestCode == 0) {


			//第一次 绑定
			firstValues = data.getStringArrayListExtra("first"); //获取第一次传递过来的ArrayList<> 用来保存传递的数值
			if (firstValues.size() > 0) {

				for (int i = 0; i < firstValues.size(); i++) {
					Log.e(TAG, firstValues.get(i));
				}

				nameListD = data.getStringArrayListExtra("second"); //获取第二次传递过来的ArrayList<> ， 用来保存传递过来的数值

				bearingVersionValue.setText(firstValues.get(4));
			}

			//第二次绑定
			if (isExist2) {

				String mVersion2 = nameListD.get(4);
				bearingVersionValueSecond.setText(mVersion2);
			}

		}
	}



	/**
	 * Highlights the left entry at index in blue with a full-alpha icon and greys the rest with
	 * hidden icons. A matching index is also written to compareMode; -1 matches nothing, so
	 * callers set compareMode themselves.
	 */
	private void selectIndex(int index) {

		for (int i = 0; i < textViews.size(); i++) {

			if (i == index) {
				textViews.get(i).setTextColor(Color.parseColor("#0696f1"));
				compareMode = index;

			} else {
				textViews.get(i).setTextColor(Color.parseColor("#aaaaaa"));
			}

		}

		for (int i = 0; i < imageViews.size(); i++) {

			if (i == index) {
				imageViews.get(i).setAlpha(1.0f);
			} else {

				imageViews.get(i).setAlpha(0.0f);
			}
		}
	}


	/**
	 * Fits the y axis to the data's minimum and maximum, builds one entry per value and either
	 * replaces the values of the existing dataset or creates a new one. It then starts a thread
	 * that waits 100 ms and messages uiHandler, which measures the chart after layout. datas must
	 * not be empty.
	 */
	private void updateChart(float[] datas, final float sampleRateS) {

		//		图形更新  滑块显示的两个值

		lineChart.getAxisLeft().setAxisMinimum(findMin(datas));

		lineChart.getAxisLeft().setAxisMaximum(findMax(datas));

		ArrayList<Entry> values = new ArrayList<>();


		if (chartType == 1) {
			// Waveform x is i/(sampleRate*2.56): with sampleRate 1000, sample 256 lands at 0.1 s.
			if (chartMode == 0) {
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (1.0 / (sampleRate * 2.56) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			} else {
				// Spectrum x is i*sampleRate*2.56/(2n): with sampleRate 1000 and n 1280 values the
				// step is 1 Hz, so the last value sits near 1279 Hz.
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (sampleRate * 2.56 / (datas.length * 2) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			}
		} else {
			if (chartMode == 0) {
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (1.0 / (sampleRate * 2.56) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			} else {
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (sampleRate * 2.56 / (datas.length * 2) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			}

		}


				/*
					设置数据
		         */
		if (lineChart.getData() != null && ((LineData) lineChart.getData()).getDataSetCount() > 0) {
			// Reusing the dataset keeps its line and highlight colours; fitScreen resets any zoom.
			LineDataSet set1;
			set1 = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
			set1.setValues(values);

			set1.setHighLightColor(Color.parseColor("#ff0000"));
			set1.setColor(Color.parseColor("#1cb6f8"));

			((LineData) lineChart.getData()).notifyDataChanged();

			lineChart.notifyDataSetChanged();
			lineChart.fitScreen();
		}
		
		/*
					创建一个数据集数据源

		         */
		else {
			LineDataSet sets = new LineDataSet(values, "");
			sets.setDrawValues(false);
			sets.enableDashedLine(10, 0, 0);
			sets.setDrawIcons(false);
			sets.setDrawCircles(false);
			sets.setHighLightColor(Color.parseColor("#ff0000"));
			sets.setColor(Color.parseColor("#1cb6f8"));

			Utils.getSDKInt();
			ArrayList<ILineDataSet> data = new ArrayList<ILineDataSet>();
			data.add(sets); // add the datasets
			/*
					图表里的单条数据
		         */
			LineData lineData = new LineData(data);
			// Only the overlay views mark positions, so the dataset draws no vertical highlight
			// line.
			sets.setDrawVerticalHighlightIndicator(false);
			sets.notifyDataSetChanged();
			lineChart.setData(lineData);
			lineChart.fitScreen();

		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				uiHandler.sendEmptyMessage(1);
			}
		}).start();
		//-----------------------------
	}


//--------------------------------------------------------------------------------------------------------

	/**
	 * 计算最小值
	 */
	private float findMin(float[] orginalData) {
		// Starts from the first value, so an empty array throws ArrayIndexOutOfBoundsException.
		float min = orginalData[0];

		for (float i : orginalData) {

			if (i < min) {
				min = i;
			}
		}
		return min;
	}


	/**
	 * 计算最大值
	 */
	private float findMax(float[] orginalData) {
		// Same scan as findMin for the largest value.
		float max = orginalData[0];

		for (float i : orginalData) {
			if (i > max) {
				max = i;
			}

		}
		return max;
	}


	/**
	 * Aligns the overlay with the chart's content area: margins from the content rect, with the
	 * left margin reduced by compareLimit, and width 10 pixels wider. A content left of 60 with
	 * compareLimit 5 gives a margin of 55.
	 */
	private void updateHighlightLayout() {
		AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams)
				chartContainer2.getLayoutParams();

		float right = lineChart.getViewPortHandler().getContentRect().right;

		layoutParams.setMargins((int) lineChart.getViewPortHandler().getContentRect().left - compareLimit, (int) lineChart.getViewPortHandler().getContentRect().top, 0,
				lineChart.getHeight() - (int) lineChart.getViewPortHandler().getContentRect().bottom);


		layoutParams.width = (int) lineChart.getViewPortHandler().getContentRect().width() + 10;
		layoutParams.height = (int) lineChart.getViewPortHandler().getContentRect().height();
		chartContainer2.setLayoutParams(layoutParams);
	}


	/**
	 * Refits the overlay after layout, zeroes the saved child lefts and removes the global layout
	 * listener, so navBarObserver triggers at most one refit per registration.
	 */
	private void finishLayout() {

		chartContainer2.post(new Runnable() {
			@Override
			public void run() {
				updateHighlightLayout();
				childLeft0 = childLeft1 = childLeft2 = childLeft3 = childLeft4 = 0;

				runOnUiThread(new Runnable() {
					@Override
					public void run(){
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							chartContainer2.getViewTreeObserver().removeGlobalOnLayoutListener(HorizontalLineChartsActivity.this);
						else
						chartContainer2.getViewTreeObserver().removeOnGlobalLayoutListener(HorizontalLineChartsActivity.this);
					}
				});
			}
		});
	}


	/**
	 * Called after each layout pass while registered by navBarObserver.
	 */
	@Override
	public void onGlobalLayout() {
		finishLayout();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

//=========================================================================================

	/**
	 * "1，2，3，4" 转化成  float   1,2,3,4
	 */
	public float[] parseFloatArray(String packageNumber) {
		// Splits on commas and parses each part; Float.valueOf ignores surrounding spaces, so "1,
		// 2" gives {1, 2}, while an empty part throws NumberFormatException.
		String[] allFrequence = packageNumber.split(",");
		int i = 0;
		float[] floatOne = new float[allFrequence.length];
		while (i < allFrequence.length) {
			floatOne[i] = Float.valueOf(allFrequence[i]);
			i++;
		}

		return floatOne;
	}


	/**
	 * 双游标添加点
	 *
	 * @param x x轴位置
	 */
	private void addHighlightLine(float x) {

		// The view goes at the pixel distance between x and x=0, with x=0's pixel clamped at 0
		// when it is off to the left: x at pixel 300 and zero at 60 places it at 240. This matches
		// the overlay's own coordinates because the overlay starts at the content area.
		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		double mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (mDot < 0) {
			mDot = 0;
		}
		elapsedSeconds = position.x - mDot;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_highlight_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);
		addView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
	}


	/**
	 * 单滑块添加点
	 *
	 * @param x x轴位置
	 */
	private void addHalfLine(float x) {

		// Same placement as addHighlightLine with another layout, but x=0's pixel is not clamped.
		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);

		MPPointD mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
		elapsedSeconds = position.x - mDot.x;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_half_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);

	}


	/**
	 * Same placement with the third line layout, also unclamped.
	 */
	private void addHalfHalfLine(float x) {

		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		MPPointD mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
		elapsedSeconds = position.x - mDot.x;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_half_half_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);

	}


	/**
	 * 添加红色滑块  双游标
	 *
	 * @param x x轴位置
	 */
	private void addHighlightRedLine(float x) {
		// Same clamped placement as addHighlightLine, using the red line layout.
		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		double mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (mDot < 0) {
			mDot = 0;
		}
		elapsedSeconds = position.x - mDot;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_highlight_red_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);
	}


	/**
	 * Single-cursor mode: clears the overlay, adds one cursor at x, snaps its dot to the data and
	 * installs dragging.
	 */
	private void resetHighlight(float x) {

		childLeft4 = childLeft3 = childLeft2 = childLeft1 = childLeft0 = 0;
		displayMode = 1;
		chartContainer2.removeAllViews();
		addHighlightLine2(x);
		updateLinePoint();
		setupTouch();
	}



	/**
	 * 更新滑块位置
	 */
	private void updateLinePoint() {

		// Converts cursor 0's screen x into chart coordinates, takes the entry there and shows its
		// rounded values. The dot is placed at the entry's y relative to the content top; near the
		// top it hangs down instead of sitting above the point, so it stays inside the overlay.
		final int[] cords = new int[2];
		View childAt = chartContainer2.getChildAt(0);
		childAt.getLocationOnScreen(cords);
		int childX = cords[0];
		int childY = cords[1];
		int[] location = new int[2];
		lineChart.getLocationOnScreen(location);
		Entry selectedC1 = lineChart.getEntryByTouchPoint(childX - location[0], childY);
		coordinateText.setText("x:" + roundToTwo(selectedC1.getX()) + " y:" + roundToTwo(selectedC1.getY()));

		//获取x值
		firstXValue = selectedC1.getX();

		int marker4Height = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
		MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
		if (trans.y < (chartContainer2.getY() + marker4Height)) {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top));
		} else {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top - marker4Height));

		}

	}


	/**
	 * 移动滑块到 指定位置
	 *
	 * @param position 数据点的下标
	 */
	private void moveHighlightTo(double position) {
		// Moves cursor 0 to the entry at index position (cut to an int), showing its values and
		// placing its dot on the line. The horizontal move is skipped at the first and last x.
		LineData lineData = (LineData) lineChart.getData();
		ILineDataSet dataSet = (ILineDataSet) lineData.getDataSets().get(0);
		Entry selectedC1 = dataSet.getEntryForIndex((int) position);
		//获取x值
		firstXValue = selectedC1.getX();
		if (selectedC1.getX() > lineChart.getLineData().getXMin() && selectedC1.getX() <
				lineChart.getLineData().getXMax()) {
			MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(0).setX((float) (trans.x - lineChart.getContentRect().left));
		}
		coordinateText.setText("x:" + roundToTwo(selectedC1.getX()) + " y:" + roundToTwo(selectedC1.getY()));

		int marker4Height = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
		MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
		if (trans.y < (chartContainer2.getY() + marker4Height)) {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top));
		} else {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top - marker4Height));

		}
	}



	/**
	 * Overlay-local x for cursor 0, used by the gesture listener.
	 */
	private void setHighlightX(float x) {
		chartContainer2.getChildAt(0).setX(x);
	}



	/**
	 * Returns the first run of digits or "" when there is none; "12.5kHz" gives "12", so decimals
	 * are cut off.
	 */
	public String extractDigits(String str) {
		String value = "";
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
			value = matcher.group(0);
		return value;
	}



	/**
	 * Rounds half up to two places through BigDecimal, so 12.3456f gives 12.35.
	 */
	private float roundToTwo(float value) {
		Log.e(TAG, "saveTwo:::" + value);
		BigDecimal b = new BigDecimal(value);
		float vs = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return vs;
	}


	//将选择点的像素位置换算为数据索引（限制在 1 ~ 数量-2 之间）
	private void selectHighlightAt(int index) {
		// Works out entry indices from the overlay x of the moved cursor and its partners, clamps
		// them like the single case, and hands them to the mode's placer: two cursors to
		// showPointsAt with child 0's index first, five at multiples to seekTo, five spaced ones
		// to moveCursorTo.
		if(displayMode == 1) {
			double  prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
					0, YAxis.AxisDependency.LEFT).x;
			// The marker's value from prePosition is scaled by getEntryCount()/getXMax() and rounded half up to a
			// whole index. For example, prePosition 2.45 with getXMax() 10 and getEntryCount() 100 gives 24.5, which
			// becomes 25.
			double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
					.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Clamping to 1 .. getEntryCount()-2 keeps the index off the first and last entry. With getEntryCount() 100, a
			// value of 0 becomes 1 and 99 becomes 98.
			if (e < 1){
				e =1;
			}else if(e > lineChart.getLineData().getEntryCount()-2){
				e = lineChart.getLineData().getEntryCount()-2;
			}
			moveHighlightTo(e);
		} else if (displayMode == 2) {
			if (index == 0) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				showPointsAt(e, preE);
			} else if (index == 1) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				showPointsAt(preE, e);
			}
		} else if (displayMode == 3) {
			double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
					0, YAxis.AxisDependency.LEFT).x;
			double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
					.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (e < 1){
				e =1;
			}else if(e > lineChart.getLineData().getEntryCount()-2){
				e = lineChart.getLineData().getEntryCount()-2;
			}
			seekTo(e);
		} else if (displayMode == 4) {
			// Spaced mode: the centre index comes from child 2 and the spacing from child 2 minus
			// child 1, whichever handle moved. Child 1 at 40 and child 2 at 50 give spacing 10 and
			// cursors at 30, 40, 50, 60, 70; a spacing of 0 becomes 1.
			if (index == 0) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 2).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			} else if (index == 2) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			} else if (index == 4) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 3).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 2).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			}
		}
	}


	/**
	 * Adds a cursor view with a line and a movable dot at x, with the same clamped placement as
	 * addHighlightLine.
	 */
	private void addHighlightLine2(float x) {
		com.github.mikephil.charting.utils.MPPointD pixel = lineChart.getPixelForValues(x, 0f, YAxis
				.AxisDependency.LEFT);
		double loc1 = 0;
		loc1 = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (loc1 < 0)   loc1 = 0;
		elapsedSeconds = pixel.x - loc1;
		LayoutInflater inflater = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View line = inflater.inflate(R.layout
				.horizontal_highlight_point_line, null);
		chartContainer2.addView(line);
		line.setX((float) elapsedSeconds);
	}


	/**
	 * Adds the blue point cursor that marks the reference cursor of the five-cursor modes.
	 */
	private void addHighlightPoint(float x) {
		com.github.mikephil.charting.utils.MPPointD nowPixel = lineChart.getPixelForValues(x, 0f, YAxis
				.AxisDependency.LEFT);
		double loc1 = 0;
		loc1 = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (loc1 < 0)   loc1 = 0;
		elapsedSeconds = nowPixel.x - loc1;
		LayoutInflater inflater = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View point = inflater.inflate(R.layout
				.horizontal_highlight_point_blue, null);
		chartContainer2.addView(point);
		point.setX((float) elapsedSeconds);
	}


	/**
	 * Two-cursor mode at baseWidth/20 and baseWidth/10; 20/(i+1) is integer division, giving 20
	 * then 10. A spectrum 1280 Hz wide starts them at 64 and 128 Hz.
	 */
	private void initDoublePoints() {
		childLeft0 = 0;
		childLeft1 = 0;
		childLeft2 = 0;
		childLeft3 = 0;
		childLeft4 = 0;
		displayMode = 2;
		chartContainer2.removeAllViews();
		for (int i = 0; i < 2; i++) {
			addHighlightLine2((float) baseWidth / (20 / (i + 1)));
		}
		refreshDeltaPoints();
		setupTouch();
	}


	/**
	 * Reads the entries under both cursors, shows their difference and places both dots on the
	 * line. For a waveform Δx is shown as 1/Δt in hertz, so 0.02 s apart shows 50 Hz; for a
	 * spectrum it is the frequency gap, and Δy keeps its sign.
	 */
	private void refreshDeltaPoints() {
		//添加完后刷新参数
		final int[] lineChartLocation = new int[2];
		lineChart.getLocationOnScreen(lineChartLocation);
		final int[] pointLocation0 = new int[2];
		chartContainer2.getChildAt(0).getLocationInWindow(pointLocation0);
		Entry entry0 = lineChart.getEntryByTouchPoint(pointLocation0[0] - lineChartLocation[0],
				pointLocation0[1]);
		final int[] pointLocation1 = new int[2];
		chartContainer2.getChildAt(1).getLocationInWindow(pointLocation1);
		Entry entry1 = lineChart.getEntryByTouchPoint(pointLocation1[0] - lineChartLocation[0],
				pointLocation1[1]);
		if (chartMode == 0) {
			float deltaX = (float) Math.abs(entry1.getX() -
					entry0.getX());
			if (deltaX == 0) {
				coordinateText.setText("Δx:" + 0 + "Hz  " + "Δy:" + roundToTwo(Math.abs(entry1.getY() - entry0.getY())));
			} else {
				coordinateText.setText("Δx:" + roundToTwo(1 / deltaX) + "Hz" + "  " + "Δy:" + roundToTwo(Math.abs(entry1.getY() - entry0.getY())));
			}
			firstXValue = entry0.getX();
			pointX1 = entry1.getX();
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry1.getX(),
					entry1.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			// ps is the height of line_point. Normally the dot is raised by ps above pix0.y; when
			// pix0.y is less than the container's Y plus ps, it is placed without that lift so it
			// is not pushed past the top.
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		} else {
			if (entry0 == null || entry1 == null)   return;
			Log.e("en2en", "en2y-eny::" + (entry1.getY() - entry0.getY()));
			coordinateText.setText("Δx:" + roundToTwo((float) Math.abs(entry1.getX() -
					entry0.getX())) + "Hz  " + "Δy:" + roundToTwo(entry1.getY() - entry0.getY()));
			firstXValue = entry0.getX();
			pointX1 = entry1.getX();
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry1.getX(),
					entry1.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		}
	}


	/**
	 * Moves both cursors to the given entry indices (entry_1 from the first, entry0 from the
	 * second), updates the difference text in the same units as refreshDeltaPoints and places both
	 * dots.
	 */
	private void showPointsAt(double entry0Index, double entry1Index) {
		Entry entry_1 = ((ILineDataSet) ((LineData) lineChart
				.getData()).getDataSets().get(0)).getEntryForIndex((int) entry0Index);
		firstXValue = entry_1.getX();
		Entry entry0 = ((ILineDataSet) ((LineData) lineChart
				.getData()).getDataSets().get(0)).getEntryForIndex((int) entry1Index);
		pointX1 = entry0.getX();
		// A marker's X changes only when its entry's getX() lies strictly between getXMin() and getXMax().
		// Otherwise it keeps its old X while the text still updates.
		if (entry_1.getX() > lineChart.getLineData().getXMin() &&
				entry_1.getX() < lineChart.getLineData().getXMax()) {
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(0).setX((float) (pix0.x - lineChart.getContentRect().left));
		}
		if (entry0.getX() > lineChart.getLineData().getXMin() &&
				entry0.getX() < lineChart.getLineData().getXMax()) {
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(1).setX((float) (pix1.x - lineChart.getContentRect().left));
		}
		if (chartMode == 0) {
			float deltaX = (float) Math.abs(entry0.getX() - entry_1.getX());
			if (deltaX == 0) {
				coordinateText.setText("Δx:" + 0 + "Hz  " + "Δy:" + roundToTwo(Math.abs(entry0.getY() - entry_1.getY())));
			} else {
				coordinateText.setText("Δx:" + roundToTwo(1 / deltaX) + "Hz  " + "Δy:" + roundToTwo(Math.abs(entry0.getY() - entry_1.getY())));
			}
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		} else {
			if (entry_1 == null || entry0 == null)   return;
			coordinateText.setText("Δx:" + roundToTwo((float) Math.abs(entry0.getX() -
					entry_1.getX())) + "Hz  " + "Δy:" + roundToTwo(entry0.getY() - entry_1.getY()));
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		}
	}


	/**
	 * Five cursors at 1/20 to 5/20 of baseWidth, the first a blue point: 64, 128, 192, 256 and 320
	 * Hz for a 1280 Hz spectrum. Snapping keeps them at one to five times the first cursor's
	 * index.
	 */
	private void initFivePointMode() {
		childLeft0 = 0;
		childLeft1 = 0;
		childLeft2 = 0;
		childLeft3 = 0;
		childLeft4 = 0;
		displayMode = 3;
		chartContainer2.removeAllViews();
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				addHighlightPoint(baseWidth * (i + 1) / 20f);
			} else {
				addHighlightLine2(baseWidth * (i + 1) / 20f);
			}
		}
		alignMarkersToEntries();
		setupTouch();
	}


    // Reads the chart entries under the five cursor views and moves each cursor's point onto its entry.
    private void alignMarkersToEntries() {
        // Each cursor's window x minus the chart's screen x gives its chart-local x for
        // getEntryByTouchPoint.
        int[] chartScreenLoc = new int[2];
        lineChart.getLocationOnScreen(chartScreenLoc);

        int[] loc0 = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(loc0);
        Entry e0 = lineChart.getEntryByTouchPoint((float) loc0[0] - chartScreenLoc[0], loc0[1]);

        int[] loc1 = new int[2];
        chartContainer2.getChildAt(1).getLocationInWindow(loc1);
        Entry e1 = lineChart.getEntryByTouchPoint((float) loc1[0] - chartScreenLoc[0], loc1[1]);

        int[] loc2 = new int[2];
        chartContainer2.getChildAt(2).getLocationInWindow(loc2);
        Entry e2 = lineChart.getEntryByTouchPoint((float) loc2[0] - chartScreenLoc[0], loc2[1]);

        int[] loc3 = new int[2];
        chartContainer2.getChildAt(3).getLocationInWindow(loc3);
        Entry e3 = lineChart.getEntryByTouchPoint((float) loc3[0] - chartScreenLoc[0], loc3[1]);

        int[] loc4 = new int[2];
        chartContainer2.getChildAt(4).getLocationInWindow(loc4);
        Entry e4 = lineChart.getEntryByTouchPoint((float) loc4[0] - chartScreenLoc[0], loc4[1]);

        // Dot size is read from child 0 and used for all five dots.
        int dotSize = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
        coordinateText.setText("x:" + roundToTwo(e0.getX()) + " y:" + roundToTwo(e0.getY()));
        MPPointD lp0 = lineChart.getPixelForValues(e0.getX(), e0.getY(), YAxis.AxisDependency.LEFT);
        if (lp0.y < chartContainer2.getY() + dotSize) {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top - dotSize));
        }
        if (e0 != null) {
            firstXValue = e0.getX();
        }
        if (e1 != null) {
            pointX1 = e1.getX();
            MPPointD lp1 = lineChart.getPixelForValues(e1.getX(), e1.getY(), YAxis.AxisDependency.LEFT);
            if (lp1.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e2 != null) {
            pointX2 = e2.getX();
            MPPointD lp2 = lineChart.getPixelForValues(e2.getX(), e2.getY(), YAxis.AxisDependency.LEFT);
            if (lp2.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e3 != null) {
            pointX3 = e3.getX();
            MPPointD lp3 = lineChart.getPixelForValues(e3.getX(), e3.getY(), YAxis.AxisDependency.LEFT);
            if (lp3.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (e4 != null) {
            pointX4 = e4.getX();
            MPPointD lp4 = lineChart.getPixelForValues(e4.getX(), e4.getY(), YAxis.AxisDependency.LEFT);
            if (lp4.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top - dotSize));
            }
        }
    }


    // Places the five cursors on the entries at 1x to 5x of the given index, clamped to the data range.
    private void seekTo(double value) {
        // Cursor k takes index k*value: value 25 with 100 entries gives 25, 50 and 75, while 100
        // and 125 clamp to the last entry, with its x set to the data maximum.
        if (value * 1 < 0) {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            firstXValue = lineChart.getLineData().getXMin();
        } else if (value * 1 > lineChart.getLineData().getEntryCount()) {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            firstXValue = lineChart.getLineData().getXMax();
        } else {
            cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 1));
            firstXValue = cursorEntryL.getX();
        }

        if (value * 2 < 0) {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX1 = lineChart.getLineData().getXMin();
        } else if (value * 2 >= lineChart.getLineData().getEntryCount()) {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX1 = lineChart.getLineData().getXMax();
        } else {
            currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 2));
            pointX1 = currentEntry.getX();
        }

        if (value * 3 < 0) {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX2 = lineChart.getLineData().getXMin();
        } else if (value * 3 >= lineChart.getLineData().getEntryCount()) {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX2 = lineChart.getLineData().getXMax();
        } else {
            cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 3));
            pointX2 = cursorEntryN.getX();
        }

        if (value * 4 < 0) {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX3 = lineChart.getLineData().getXMin();
        } else if (value * 4 >= lineChart.getLineData().getEntryCount()) {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX3 = lineChart.getLineData().getXMax();
        } else {
            cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 4));
            pointX3 = cursorEntryO.getX();
        }

        if (value * 5 < 0) {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
            pointX4 = lineChart.getLineData().getXMin();
        } else if (value * 5 >= lineChart.getLineData().getEntryCount()) {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
            pointX4 = lineChart.getLineData().getXMax();
        } else {
            selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (value * 5));
            pointX4 = selectedEntry.getX();
        }

        // A cursor view moves only while its entry lies strictly inside the data's x range, the
        // same rule as the two-cursor placer.
        if (cursorEntryL.getX() > lineChart.getLineData().getXMin() && cursorEntryL.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp0 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(0).setX((float) (lp0.x - lineChart.getContentRect().left));
        }
        if (currentEntry.getX() > lineChart.getLineData().getXMin() && currentEntry.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(1).setX((float) (lp1.x - lineChart.getContentRect().left));
        }
        if (cursorEntryN.getX() > lineChart.getLineData().getXMin() && cursorEntryN.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp2 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(2).setX((float) (lp2.x - lineChart.getContentRect().left));
        }
        if (cursorEntryO.getX() > lineChart.getLineData().getXMin() && cursorEntryO.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp3 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(3).setX((float) (lp3.x - lineChart.getContentRect().left));
        }
        if (selectedEntry.getX() > lineChart.getLineData().getXMin() && selectedEntry.getX() < lineChart.getLineData().getXMax()) {
            MPPointD lp4 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
            chartContainer2.getChildAt(4).setX((float) (lp4.x - lineChart.getContentRect().left));
        }

        // Dots are then placed on the line using child 0's dot size.
        int dotSize = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
        coordinateText.setText("x:" + roundToTwo(cursorEntryL.getX()) + " y:" + roundToTwo(cursorEntryL.getY()));
        MPPointD lp0 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
        if (lp0.y < chartContainer2.getY() + dotSize) {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (lp0.y - lineChart.getContentRect().top - dotSize));
        }
        if (currentEntry != null) {
            MPPointD lp1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
            if (lp1.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (lp1.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (cursorEntryN != null) {
            MPPointD lp2 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
            if (lp2.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (lp2.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (cursorEntryO != null) {
            MPPointD lp3 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
            if (lp3.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (lp3.y - lineChart.getContentRect().top - dotSize));
            }
        }
        if (selectedEntry != null) {
            MPPointD lp4 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
            if (lp4.y < chartContainer2.getY() + dotSize) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (lp4.y - lineChart.getContentRect().top - dotSize));
            }
        }
    }


    /**
     * Five cursors at 3/20 to 7/20 of baseWidth with the blue centre point third: 192, 256, 320,
     * 384 and 448 Hz for a 1280 Hz spectrum, evenly spaced around the centre.
     */
    private void resetMarkers() {
        childLeft0 = 0;
        childLeft1 = 0;
        childLeft2 = 0;
        childLeft3 = 0;
        childLeft4 = 0;
        displayMode = 4;
        chartContainer2.removeAllViews();
        for (int i = 0; i < 5; i++) {
            if (i == 2) {
                addHighlightPoint(baseWidth * ((float) i + 3) / 20f);
            } else {
                addHighlightLine2(baseWidth * ((float) i + 3) / 20f);
            }
        }
        positionPointViews();
        setupTouch();
    }




    /**
     * Reads the entries under the cursor views and places their points vertically on the line.
     */
    private void positionPointViews() {

        // Chart screen x is subtracted from each cursor's window x to get chart-local x.
        int[] screenPosition = new int[2];
        lineChart.getLocationOnScreen(screenPosition);

         /*Update the display coordinates and xVal at the same time.*/
        int[] src2 = new int[2];
        chartContainer2.getChildAt(1).getLocationInWindow(src2);

        int[] src3 = new int[2];
        chartContainer2.getChildAt(2).getLocationInWindow(src3);

        // Children 1 and 2 give the centre and its neighbour; the text shows the centre x and
        // their distance.
        Entry entry2 = lineChart.getEntryByTouchPoint(src2[0] - screenPosition[0], src2[1]);
        Entry entry3 = lineChart.getEntryByTouchPoint(src3[0] - screenPosition[0], src3[1]);

        if (entry3 != null) {
            coordinateText.setText("x:" + roundToTwo(entry3.getX()) + " \u0394x:" + roundToTwo(Math.abs(entry3.getX() - entry2.getX())));
        }

        /*Update the height of the point at the same time.*/
        int[] src1 = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(src1);
        Entry entry1 = lineChart.getEntryByTouchPoint(src1[0] - screenPosition[0], src1[1]);

        int[] src4 = new int[2];
        chartContainer2.getChildAt(3).getLocationInWindow(src4);
        Entry entry4 = lineChart.getEntryByTouchPoint(src4[0] - screenPosition[0], src4[1]);

        int[] src5 = new int[2];
        chartContainer2.getChildAt(4).getLocationInWindow(src5);
        Entry entry5 = lineChart.getEntryByTouchPoint(src5[0] - screenPosition[0], src5[1]);

        // Dot size is read from the centre cursor and used for all five dots.
        int pointHeight = chartContainer2.getChildAt(2).findViewById(R.id.line_point).getHeight();

        MPPointD pixels2 = lineChart.getPixelForValues(entry3.getX(), entry3.getY(), YAxis.AxisDependency.LEFT);
        if (pixels2.y < chartContainer2.getY() + pointHeight) {
            chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels2.y - (double) lineChart.getContentRect().top));
        } else {
            chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels2.y - (double) lineChart.getContentRect().top - (double) pointHeight));
        }

        /*cursor point pixel.*/
        if (entry1 != null) {
            firstXValue = entry1.getX();

            MPPointD pixels1 = lineChart.getPixelForValues(entry1.getX(), entry1.getY(), YAxis.AxisDependency.LEFT);
            if (pixels1.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }

        }

        if (entry2 != null) {
            pointX1 = entry2.getX();
            MPPointD pixels = lineChart.getPixelForValues(entry2.getX(), entry2.getY(), YAxis.AxisDependency.LEFT);
            if (pixels.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

        if (entry3 != null) {
            pointX2 = entry3.getX();
        }

        if (entry4 != null) {
            pointX3 = entry4.getX();
            MPPointD pixels3 = lineChart.getPixelForValues(entry4.getX(), entry4.getY(), YAxis.AxisDependency.LEFT);
            if (pixels3.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels3.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels3.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

        if (entry5 != null) {
            pointX4 = entry5.getX();
            MPPointD pixels4 = lineChart.getPixelForValues(entry5.getX(), entry5.getY(), YAxis.AxisDependency.LEFT);
            if (pixels4.y < chartContainer2.getY() + pointHeight) {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels4.y - (double) lineChart.getContentRect().top));
            } else {
                chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels4.y - (double) lineChart.getContentRect().top - (double) pointHeight));
            }
        }

    }



    /**
     * Move the cursors to the entries around the given index.
     *
     * @param lowerX   Entry index of the center cursor.
     * @param duration Distance in entries between neighbouring cursors.
     */
    private void moveCursorTo(double lowerX, double duration) {
        try {
            // Each of the five cursors reads the index lowerX + k*duration for k = -2, -1, 0, 1,
            // 2. An index below 0 snaps to entry 0, an index at or above getLineData().getEntryCount() snaps to
            // entry j() - 1, and any other index is cut toward zero by the int cast. For example,
            // lowerX 10.6 with duration 3 gives indices 4, 7, 10, 13 and 16.
            if ((lowerX - (2 * duration)) < 0) {
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                firstXValue = cursorEntryL.getX();
            } else if ((lowerX - (2 * duration)) >= lineChart.getLineData().getEntryCount()) {
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                firstXValue = cursorEntryL.getX();
            } else {
                cursorEntryL = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (2 * duration)));
                firstXValue = cursorEntryL.getX();
            }

            if ((lowerX - (duration)) < 0) {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX1 = currentEntry.getX();
            } else if ((lowerX - (duration)) >= lineChart.getLineData().getEntryCount()) {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX1 = currentEntry.getX();
            } else {
                currentEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (duration)));
                pointX1 = currentEntry.getX();
            }

            if ((lowerX - (0 * duration)) < 0) {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX2 = cursorEntryN.getX();
            } else if ((lowerX - (0 * duration)) >= lineChart.getLineData().getEntryCount()) {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX2 = cursorEntryN.getX();
            } else {
                cursorEntryN = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX - (0 * duration)));
                pointX2 = cursorEntryN.getX();
            }

            if ((lowerX + (duration)) < 0) {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX3 = cursorEntryO.getX();
            } else if ((lowerX + (duration)) >= lineChart.getLineData().getEntryCount()) {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX3 = cursorEntryO.getX();
            } else {
                cursorEntryO = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX + (duration)));
                pointX3 = cursorEntryO.getX();
            }

            if ((lowerX + (2 * duration)) < 0) {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(0);
                pointX4 = selectedEntry.getX();
            } else if ((lowerX + (2 * duration)) >= lineChart.getLineData().getEntryCount()) {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex(lineChart.getLineData().getEntryCount() - 1);
                pointX4 = selectedEntry.getX();
            } else {
                selectedEntry = ((ILineDataSet) ((LineData) lineChart.getData()).getDataSets().get(0)).getEntryForIndex((int) (lowerX + (2 * duration)));
                pointX4 = selectedEntry.getX();
            }

            // The text shows the centre cursor's x and its distance to cursor 1, the spacing of
            // the group.
            if (cursorEntryN != null && currentEntry != null) {
                coordinateText.setText("x:" + roundToTwo(cursorEntryN.getX()) + " \u0394x:" + roundToTwo(Math.abs(cursorEntryN.getX() - currentEntry.getX())));
            }

            // A cursor is moved horizontally only while its entry lies strictly inside the data's x range.

            if (cursorEntryL.getX() > lineChart.getLineData().getXMin() && cursorEntryL.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(0).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            if (currentEntry.getX() > lineChart.getLineData().getXMin() && currentEntry.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(1).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }
            if (cursorEntryN.getX() > lineChart.getLineData().getXMin() && cursorEntryN.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(2).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }
            if (cursorEntryO.getX() > lineChart.getLineData().getXMin() && cursorEntryO.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(3).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            if (selectedEntry.getX() > lineChart.getLineData().getXMin() && selectedEntry.getX() < lineChart.getLineData().getXMax()) {
                MPPointD pixels1 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
                chartContainer2.getChildAt(4).setX((float) (pixels1.x - (double) lineChart.getContentRect().left));
            }

            // Dot size is read from the centre cursor and used for all five dots.
            int pointHeight = chartContainer2.getChildAt(2).findViewById(R.id.line_point).getHeight();

            if (cursorEntryL != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryL.getX(), cursorEntryL.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (currentEntry != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(currentEntry.getX(), currentEntry.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }


            if (cursorEntryN != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryN.getX(), cursorEntryN.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(2).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (cursorEntryO != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(cursorEntryO.getX(), cursorEntryO.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(3).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

            if (selectedEntry != null) {
                MPPointD pixels1 = lineChart.getPixelForValues(selectedEntry.getX(), selectedEntry.getY(), YAxis.AxisDependency.LEFT);
                if (pixels1.y < chartContainer2.getY() + pointHeight) {
                    chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top));
                } else {
                    chartContainer2.getChildAt(4).findViewById(R.id.line_point).setY((float) (pixels1.y - (double) lineChart.getContentRect().top - (double) pointHeight));
                }
            }

        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Cursor exception operation");
        }

    }


    // Keeps the cursor views aligned with their chart values while the chart is zoomed or dragged
    private void setupChartGestures() {
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                float right = lineChart.getViewPortHandler().getContentRect().right;
                float left = lineChart.getContentRect().left;
                lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
            }

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
                // Saving each child's left here lets the next cursor drag start from where the
                // gesture left it.
                Log.e("chart_drag", "ended:");
                if (displayMode == 1) {
                    childLeft0 = chartContainer2.getChildAt(0).getLeft();
                } else if (displayMode == 2) {
                    childLeft0 = chartContainer2.getChildAt(0).getLeft();
                    childLeft1 = chartContainer2.getChildAt(1).getLeft();
                } else if (displayMode == 3) {
                    childLeft0 = chartContainer2.getChildAt(0).getLeft();
                    childLeft1 = chartContainer2.getChildAt(1).getLeft();
                    childLeft2 = chartContainer2.getChildAt(2).getLeft();
                    childLeft3 = chartContainer2.getChildAt(3).getLeft();
                    childLeft4 = chartContainer2.getChildAt(4).getLeft();
                } else if (displayMode == 4) {
                    childLeft0 = chartContainer2.getChildAt(0).getLeft();
                    childLeft1 = chartContainer2.getChildAt(1).getLeft();
                    childLeft2 = chartContainer2.getChildAt(2).getLeft();
                    childLeft3 = chartContainer2.getChildAt(3).getLeft();
                    childLeft4 = chartContainer2.getChildAt(4).getLeft();
                }
            }

            @Override
            public void onChartFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                Log.e("chart_drag", "chartFling:");
            }

            @Override
            public void onChartScale(MotionEvent event, float scaleX, float scaleY) {
                if (chartContainer2.getChildCount() > 0
                        && chartContainer2.getChildCount() > 0) {
                    float left = lineChart.getViewPortHandler().getContentRect().left;
                    float right = lineChart.getViewPortHandler().getContentRect().right;
                    if (displayMode == 1) {
                        MPPointD cursor1 = lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMin = lineChart.getPixelForValues(lineChart.getLineData().getXMin(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0) {
                            setHighlightX((float) (cursor1.x - left));
                        } else if (xMin.x > left && xMax.x > right) {
                            setHighlightX((float) (cursor1.x - xMin.x));
                        } else if (xMax.x < right && xMin.x < left) {
                            setHighlightX((float) (right - xMax.x + (cursor1.x - left)));
                        } else if (!(xMax.x < right) || !(xMin.x > left)) {
                            setHighlightX((float) (cursor1.x - left));
                        }
                    } else if (displayMode == 2) {
                        MPPointD cursor1 = lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(pointX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            setFirstTwoLabels((float) (cursor1.x - left), (float) (cursor2.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            setFirstTwoLabels((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            setFirstTwoLabels((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left));
                        } else {
                            setFirstTwoLabels((float) (cursor1.x - left), (float) (cursor2.x - left));
                        }
                    } else if (displayMode == 3) {
                        MPPointD cursor1 = lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(pointX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor3 = lineChart.getPixelForValues(pointX2, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor4 = lineChart.getPixelForValues(pointX3, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor5 = lineChart.getPixelForValues(pointX4, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            layoutLabelsAligned((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            layoutLabelsAligned((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x),
                                    (float) (cursor3.x - origin.x), (float) (cursor4.x - origin.x),
                                    (float) (cursor5.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            layoutLabelsAligned((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left),
                                    (float) (right - xMax.x + cursor3.x - left),
                                    (float) (right - xMax.x + cursor4.x - left),
                                    (float) (right - xMax.x + cursor5.x - left));
                        } else {
                            layoutLabelsAligned((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        }
                    } else if (displayMode == 4) {
                        MPPointD cursor1 = lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor2 = lineChart.getPixelForValues(pointX1, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor3 = lineChart.getPixelForValues(pointX2, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor4 = lineChart.getPixelForValues(pointX3, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD cursor5 = lineChart.getPixelForValues(pointX4, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD origin = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);
                        MPPointD xMax = lineChart.getPixelForValues(lineChart.getLineData().getXMax(), 0.0F,
                                YAxis.AxisDependency.LEFT);
                        if (scaleX >= 1.0F) {
                            layoutLabelsSpread((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (origin.x > left && xMax.x > right) {
                            layoutLabelsSpread((float) (cursor1.x - origin.x), (float) (cursor2.x - origin.x),
                                    (float) (cursor3.x - origin.x), (float) (cursor4.x - origin.x),
                                    (float) (cursor5.x - origin.x));
                        } else if (xMax.x < right && origin.x < left) {
                            layoutLabelsSpread((float) (right - xMax.x + cursor1.x - left),
                                    (float) (right - xMax.x + cursor2.x - left),
                                    (float) (right - xMax.x + cursor3.x - left),
                                    (float) (right - xMax.x + cursor4.x - left),
                                    (float) (right - xMax.x + cursor5.x - left));
                        } else {
                            layoutLabelsSpread((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        }
                    } else if (chartMode2 != 0) {
                        layoutLabelsByMode();
                    }
                }
            }

            @Override
            public void onChartTranslate(MotionEvent event, float dX, float dY) {
                if (chartContainer2.getChildCount() > 0) {
                    MPPointD xMin = lineChart.getPixelForValues(((LineData) lineChart.getData()).getXMin(), 0.0F,
                            YAxis.AxisDependency.LEFT);
                    MPPointD xMax = lineChart.getPixelForValues(((LineData) lineChart.getData()).getXMax(), 0.0F,
                            YAxis.AxisDependency.LEFT);
                    MPPointD cursor1 = lineChart.getPixelForValues(firstXValue, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor2 = lineChart.getPixelForValues(pointX1, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor3 = lineChart.getPixelForValues(pointX2, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor4 = lineChart.getPixelForValues(pointX3, 0.0F, YAxis.AxisDependency.LEFT);
                    MPPointD cursor5 = lineChart.getPixelForValues(pointX4, 0.0F, YAxis.AxisDependency.LEFT);
                    float left = lineChart.getViewPortHandler().getContentRect().left;
                    // dX > 0 means the content moved right, the direction that can bring the data
                    // start into view.
                    if (dX > 0.0F) {
                        if (xMin.x > lineChart.getViewPortHandler().getContentRect().left) {
                            // The chart start has moved inside the viewport: shift the cursors back by that gap
                            float offset = (float) (xMin.x - lineChart.getViewPortHandler().getContentRect().left);
                            if (displayMode == 1) {
                                setHighlightX((float) (cursor1.x - offset - left));
                            } else if (displayMode == 2) {
                                setFirstTwoLabels((float) (cursor1.x - offset - left),
                                        (float) (cursor2.x - offset - left));
                            } else if (displayMode == 3) {
                                layoutLabelsAligned((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                        (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                        (float) (cursor5.x - offset - left));
                            } else if (displayMode == 4) {
                                layoutLabelsSpread((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                        (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                        (float) (cursor5.x - offset - left));
                            } else {
                                // An unknown mode always clears the cursors here, whatever
                                // chartMode2 holds.
                                layoutLabelsByMode();
                            }
                        } else if (displayMode == 1) {
                            setHighlightX((float) (cursor1.x - left));
                        } else if (displayMode == 2) {
                            setFirstTwoLabels((float) (cursor1.x - left), (float) (cursor2.x - left));
                        } else if (displayMode == 3) {
                            layoutLabelsAligned((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else if (displayMode == 4) {
                            layoutLabelsSpread((float) (cursor1.x - left), (float) (cursor2.x - left),
                                    (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                        } else {
                            layoutLabelsByMode();
                        }
                    } else if (xMax.x < lineChart.getViewPortHandler().getContentRect().right) {
                        // The chart end has moved inside the viewport: shift the cursors by that gap
                        float offset = (float) (xMax.x - lineChart.getViewPortHandler().getContentRect().right);
                        if (displayMode == 1) {
                            setHighlightX((float) (cursor1.x - offset - left));
                        } else if (displayMode == 2) {
                            setFirstTwoLabels((float) (cursor1.x - offset - left),
                                    (float) (cursor2.x - offset - left));
                        } else if (displayMode == 3) {
                            layoutLabelsAligned((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                    (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                    (float) (cursor5.x - offset - left));
                        } else if (displayMode == 4) {
                            layoutLabelsSpread((float) (cursor1.x - offset - left), (float) (cursor2.x - offset - left),
                                    (float) (cursor3.x - offset - left), (float) (cursor4.x - offset - left),
                                    (float) (cursor5.x - offset - left));
                        } else {
                            layoutLabelsByMode();
                        }
                    } else if (displayMode == 1) {
                        setHighlightX((float) (cursor1.x - left));
                    } else if (displayMode == 2) {
                        setFirstTwoLabels((float) (cursor1.x - left), (float) (cursor2.x - left));
                    } else if (displayMode == 3) {
                        layoutLabelsAligned((float) (cursor1.x - left), (float) (cursor2.x - left),
                                (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                    } else if (displayMode == 4) {
                        layoutLabelsSpread((float) (cursor1.x - left), (float) (cursor2.x - left),
                                (float) (cursor3.x - left), (float) (cursor4.x - left), (float) (cursor5.x - left));
                    } else {
                        layoutLabelsByMode();
                    }
                }
            }

            @Override
            public void onChartLongPressed(MotionEvent event) {}

            @Override
            public void onChartDoubleTapped(MotionEvent event) {}

            @Override
            public void onChartSingleTapped(MotionEvent event) {}
        });
    }


    /**
     * 设置单线模式
     */
    private void showSingleLine() {
        // One red line at the rotation frequency: 1500 rpm gives 25 Hz. Empty speed text shows a
        // toast and leaves the overlay empty.
        chartMode2 = 1;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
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
        // Red lines at one and two times the rotation frequency, 25 and 50 Hz for 1500 rpm.
        chartMode2 = 2;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            for (int i = 1; i < 3; i++) {
                addHighlightRedLine(frequency * i);
            }
            coordinateText.setText("x:" + roundToTwo(frequency));
            locateChartViews();
        } else {
            ToastUtils.showToastRes(this, R.string.select_speed_first, 0);
        }
    }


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
        // Lines at 1x to 10x the rotation frequency, 25 to 250 Hz for 1500 rpm; the first uses the
        // highlight layout and the rest the red one.
        chartMode2 = 3;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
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
     * 设置特征倍频模式
     */
    private void showBearingLines() {
        // Five lines at 1x to 5x of firstValues[0] times the rotation frequency: factor 3.5 at 25
        // Hz gives 87.5, 175 and so on. Without chooser data a toast asks for a bearing; an empty
        // firstValues[0] draws nothing.
        chartMode2 = 4;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(0))) {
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


    /**
     * For i = 1 to 5, five lines around firstValues[1]*i*frequency at offsets of -2, -1, 0, 1, 2
     * times frequency: factor 5 at 25 Hz gives 75, 100, 125, 150, 175 for i = 1. That makes 25
     * views in groups of five, the order layoutLabelsByMode relies on. The overlay is cleared by
     * updateChartView.
     */
    private void showBearingDeltaLines() {
        chartMode2 = 5;
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(1))) {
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


    /**
     * Five lines at 1x to 5x of firstValues[3] times the rotation frequency, the same layout as
     * showBearingLines.
     */
    private void showSecondBearingLines() {
        chartMode2 = 7;
        chartContainer2.removeAllViews();
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                    / 60;
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(3))) {
                    secondBearingFrequency = Float.parseFloat(firstValues.get(3));
                    for (int i = 0; i < 5; i++) {
                        if (i == 0) {
                            addHighlightLine(secondBearingFrequency * (i + 1) * frequency);
                        } else {
                            addHighlightRedLine(secondBearingFrequency * (i + 1) * frequency);
                        }
                    }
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


    /**
     * For i = 1 to 5, five lines around firstValues[2]*i*frequency, spaced by
     * firstValues[3]*frequency; the centre line uses the red layout and the text shows centre and
     * spacing. Only firstValues[0] is checked for emptiness.
     */
    private void showDualBearingLines() {
        chartMode2 = 6;
        if (!TextUtils.isEmpty(bearingSpeedEdit.getText().toString())) {
            if (firstValues.size() > 0) {
                if (!TextUtils.isEmpty(firstValues.get(0))) {
                    frequency = Float.parseFloat(bearingSpeedEdit.getText().toString())
                            / 60;
                    for (int i = 1; i < 6; i++) {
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


    /**
     * Recomputes every reference line's pixel from the same frequency formula its show method
     * used, so a change to those formulas or to child order must be mirrored here.
     */
    private void layoutLabelsByMode() {
        float minValue = lineChart.getViewPortHandler().getContentRect().left;
        float maxValue = lineChart.getViewPortHandler().getContentRect().right;
        MPPointD leftPoint = lineChart.getPixelForValues(0,0 ,YAxis.AxisDependency.LEFT);
        MPPointD rightPoint = lineChart.getPixelForValues(lineChart.getLineData().getXMax(),0 ,YAxis.AxisDependency.LEFT);
        if(chartMode2 == 1){
            for(int i=0;i<1;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                // Three cases, applied the same way in every mode. If leftPoint.x is right of
                // minValue, offsets are measured from leftPoint.x. Else, if rightPoint.x is left
                // of maxValue, the gap is added back. For example, maxValue 1000, rightPoint.x
                // 900, minValue 40 and pixPoint.x 500 give 100 + 500 - 40 = 560. Otherwise offsets
                // are measured from minValue.
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 2){
            for(int i=0;i<2;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 3){
            for(int i=0;i<10;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 4){
            for(int i=0;i<5;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(firstBearingFrequency * (1+i) * frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 5){
            // Group i holds children 5*(i-1) to 5*(i-1)+4, so i = 3 covers children 10 to 14.
            for(int i=1;i<6;i++){
                MPPointD pixPoint1 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency -2*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint2 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency -frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint3 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint4 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency +frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint5 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency +2*frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)((maxValue -rightPoint.x) +pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)((maxValue -rightPoint.x) +pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)((maxValue -rightPoint.x) +pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)((maxValue -rightPoint.x) +pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)((maxValue -rightPoint.x) +pixPoint5.x -minValue));
                }else {
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -minValue));
                }
            }
        }else if(chartMode2 == 6){
            for(int i=1;i<6;i++){
                MPPointD pixPoint1 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency -Float.valueOf(firstValues.get(3))*2*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint2 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency -Float.valueOf(firstValues.get(3))*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint3 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint4 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency + Float.valueOf(firstValues.get(3))*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint5 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency + Float.valueOf(firstValues.get(3))*2*frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)((maxValue -rightPoint.x) +pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)((maxValue -rightPoint.x) +pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)((maxValue -rightPoint.x) +pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)((maxValue -rightPoint.x) +pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)((maxValue -rightPoint.x) +pixPoint5.x -minValue));
                }else {
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -minValue));
                }
            }
        }else if(chartMode2 == 7) {
            for(int i=0;i<5;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(secondBearingFrequency * (1+i) * frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }
    }


    /**
     * Places the five spaced cursors after zoom or pan. If cursors 3 or 4 are out of the data
     * range, 3 and 4 are mirrored from 0 and 2 about the centre; if cursors 0 or 1 are out, those
     * two are mirrored from 2 and 4; otherwise all five take their given x.
     */
    private void layoutLabelsSpread(float firstPositionX, float secondPositionX, float thirdPositionX, float forthPositionX, float fifthPositionX) {
        float minValue = lineChart.getLineData().getXMin();
        float maxValue = lineChart.getLineData().getXMax();
        int[] chartPos = new int[2];
        lineChart.getLocationOnScreen(chartPos);
        float addLeft = lineChart.getViewPortHandler().getContentRect().left;
        float chartLeft = addLeft+chartPos[0];
        // Labels whose value lies outside the data range are spaced from the middle label instead
        if(pointX3 >=maxValue ||  pointX4 >=maxValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            int[] child1Pos = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            pixelSpacing = child2Pos[0]-child1Pos[0];
            // Child 4 goes one full spacing past the centre and child 3 half a spacing, converted
            // from screen x to overlay x by subtracting chartLeft.
            chartContainer2.getChildAt(4).setX(child2Pos[0]+pixelSpacing-chartLeft);
            chartContainer2.getChildAt(3).setX(child2Pos[0]+pixelSpacing/2-chartLeft);
        }else if(firstXValue >=maxValue || pointX1 >=maxValue || firstXValue <=minValue || pointX1 <=minValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(3).setX(forthPositionX);
            chartContainer2.getChildAt(4).setX(fifthPositionX);
            int[] child1Pos = new int[2];
            chartContainer2.getChildAt(4).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            pixelSpacing = child1Pos[0]-child2Pos[0];
            chartContainer2.getChildAt(0).setX(child2Pos[0]-pixelSpacing-chartLeft);
            chartContainer2.getChildAt(1).setX(child2Pos[0]-pixelSpacing/2-chartLeft);
        }else if(pointX3 <=minValue || pointX4 <=minValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            int[] child1Pos = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            pixelSpacing = child2Pos[0]-child1Pos[0];
            chartContainer2.getChildAt(4).setX(child2Pos[0]+pixelSpacing-chartLeft);
            chartContainer2.getChildAt(3).setX(child2Pos[0]+pixelSpacing/2-chartLeft);
        }else {
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(3).setX(forthPositionX);
            chartContainer2.getChildAt(4).setX(fifthPositionX);
        }
    }


    /**
     * Places the two cursors of two-cursor mode at the given overlay x values.
     */
    private void setFirstTwoLabels(float initPositionX, float initViewX){
        chartContainer2.getChildAt(0).setX(initPositionX);
        chartContainer2.getChildAt(1).setX(initViewX);
        int[] position = new int[2];
        chartContainer2.getChildAt(0).getLocationOnScreen(position);
    }


    /**
     * Places the five cursors of the multiples mode; a cursor whose value is at or beyond the data
     * maximum is instead stepped from cursor 0 by k times its offset from x=0, keeping the
     * one-to-five spacing on screen.
     */
    private void layoutLabelsAligned(float firstPositionX, float secondPositionX, float thirdPositionX, float forthPositionX, float fifthPositionX) {
        int[] chartPosition = new int[2];
        lineChart.getLocationOnScreen(chartPosition);
        int[] position = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(position);
        MPPointD leftPoint = lineChart.getPixelForValues(0,0 ,YAxis.AxisDependency.LEFT);
        chartContainer2.getChildAt(0).setX(firstPositionX);
        // Example: getX 120, leftPoint.x 60 and content rect left 20 give 80, so a stepped child 3
        // lands at 3*80 + 120 = 360.
        float firstPixelPositionX = (float)(chartContainer2.getChildAt(0).getX()-leftPoint.x+lineChart.getContentRect().left);
        if(pointX1 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(1).setX(firstPixelPositionX*1 +firstPositionX);
        }else {
            chartContainer2.getChildAt(1).setX(secondPositionX);
        }
        if(pointX2 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(2).setX(2*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(2).setX(thirdPositionX);
        }
        if(pointX3 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(3).setX(3*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(3).setX(forthPositionX);
        }
        if(pointX4 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(4).setX(4*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(4).setX(fifthPositionX);
        }
    }


    /**
     * 为标线布局设置拖动监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouch() {
        // With cursors present, a finger near a grab handle drags that cursor, and lifting snaps
        // it to data through selectHighlightAt. The listener returns true only while a handle is
        // held, so other touches reach the chart.
        int[] location0 =  new int[2];
        chartContainer2.getLocationOnScreen(location0);
        final int []location1 = new int[2];
        final int []location2 = new int[2];
        final int []location3 = new int[2];
        final int []location4 = new int[2];
        // 单双曲线模式使用第一个布局
        if(chartContainer2.getChildCount() == 1){
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
        }
        else if(chartContainer2.getChildCount() == 2){
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
            chartContainer2.getChildAt(1).getLocationOnScreen(location4);
        }
        else if(chartContainer2.getChildCount() == 5) {
            chartContainer2.getChildAt(0).getLocationOnScreen(location1);
            chartContainer2.getChildAt(2).getLocationOnScreen(location2);
            chartContainer2.getChildAt(4).getLocationOnScreen(location3);
        }
        chartContainer2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Any horizontal movement saves the children's lefts first and then snaps the
                    // moved cursor. In five-cursor mode child 0 is always the reference; in spaced
                    // mode a grab on child 0 also re-reads all five entries.
                    case MotionEvent.ACTION_UP:
                        scaleFactor = event.getRawX();
                        float deltaDistance =scaleFactor-downX;
                        if (Math.abs(deltaDistance) > 0) {
                            if (displayMode == DISPLAY_SINGLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                selectHighlightAt(0);

                            } else  if (displayMode == DISPLAY_DOUBLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                if(activeChildIndex == 0) {
                                    selectHighlightAt(0);
                                }
                                else if(activeChildIndex == 1) {
                                    selectHighlightAt(1);
                                }

                            } else if (displayMode == DISPLAY_QUINTUPLE) {
                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                childLeft2 = chartContainer2.getChildAt(2).getLeft();
                                childLeft3 = chartContainer2.getChildAt(3).getLeft();
                                childLeft4 = chartContainer2.getChildAt(4).getLeft();
                                selectHighlightAt(0);

                            } else if (displayMode == DISPLAY_COMPLEX) {

                                childLeft0 = chartContainer2.getChildAt(0).getLeft();
                                childLeft1 = chartContainer2.getChildAt(1).getLeft();
                                childLeft2 = chartContainer2.getChildAt(2).getLeft();
                                childLeft3 = chartContainer2.getChildAt(3).getLeft();
                                childLeft4 = chartContainer2.getChildAt(4).getLeft();
                                if(activeChildIndex == 0) {
                                    selectHighlightAt(0);
                                    positionPointViews();
                                } else if(activeChildIndex == 2){
                                    selectHighlightAt(2);

                                }else if(activeChildIndex == 4){
                                    selectHighlightAt(4);

                                }

                            }

                        }
                        // Releasing always drops the grab, so the next touch goes to the chart
                        // unless it starts on a handle.
                        activeChildIndex = -1;
                        break;
                    // Hit zones: child 0 within 40 pixels (0x28) in every mode, child 1 within 30
                    // (0x1E) in two-cursor mode, and children 2 and 4 within 30 in spaced mode. A
                    // later match overrides an earlier one, and the child-count checks stop the
                    // scan early.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        dragOriginX = event.getRawX();
                        int childCount = chartContainer2.getChildCount();
                        if (childCount < 1) break;//如果没有布局，end

                        if (displayMode == DISPLAY_SINGLE || displayMode == DISPLAY_DOUBLE || displayMode == DISPLAY_QUINTUPLE || displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x28) && event.getRawX() < (location0[0] + 0x28)) {
                                activeChildIndex = 0;
                            }
                        }
                        if (childCount < 2) break;//如果没有双布局，end
                        if (displayMode == DISPLAY_DOUBLE) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(1).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 1;
                            }
                        }
                        if (childCount < 3) break;//如果没有第3个布局，end
                        if (displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(2).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 2;
                            }
                        }
                        if (childCount < 4) break;//如果没有第4个布局，end
                        if (childCount < 5) break;//如果没有第5个布局，end
                        if (displayMode == DISPLAY_COMPLEX) {
                            int[] location0 =  new int[2];
                            chartContainer2.getChildAt(4).getLocationOnScreen(location0);
                            if (event.getRawX() > (location0[0] - 0x1E) && event.getRawX() < (location0[0] + 0x1E)) {
                                activeChildIndex = 4;
                            }
                        }
                        break;
                    // The drag distance is measured from the press position, so the child is laid
                    // out at its saved left plus that distance.
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        Log.e("moooo", "x1::" + downX+ ":::x2::" + moveX);
                        deltaDistance =moveX -downX;
                        if (Math.abs(deltaDistance) > 0) {
                            if (activeChildIndex == 0) {
                                dragChildren(event.getRawX() - dragOriginX);

                            } else if (activeChildIndex == 1) {
                                dragChildren(event.getRawX() - dragOriginX);

                            }else if(activeChildIndex == 2){
                                dragChildren(event.getRawX() - dragOriginX);

                            }else if(activeChildIndex == 4){
                                dragChildren(event.getRawX() - dragOriginX);

                            }
                        }
                        break;
                }

                return activeChildIndex != -1;
            }
        });

    }


    /**
     * 按当前显示模式拖动被选中的标线布局
     *
     * @param dragDelt 手指相对按下位置的水平偏移
     */
    private void dragChildren(float dragDelt) {
        // Moves the grabbed cursor to its saved left plus the finger offset, across the overlay's
        // full height, but only while its screen x is still inside the chart edges in the drag
        // direction. Then each mode updates partner cursors or readouts.
        int l = (int) dragDelt;
        int r = chartContainer2.getHeight();

        if (activeChildIndex == 0) {

            if (displayMode == DISPLAY_SINGLE) {



                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }

                }
                updateLinePoint();
            } else if (displayMode == DISPLAY_DOUBLE) {

                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    }
                }
                refreshDeltaPoints();
            } else if (displayMode == DISPLAY_QUINTUPLE) {
                // Entries are read before the move, so dots and values lag one frame behind the
                // line.
                alignMarkersToEntries();
                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        //获取当前布局距离屏幕左端距离
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);

                        int[] location2 = new int[2];
                        chartContainer2.getChildAt(1).getLocationOnScreen(location2);
                        com.github.mikephil.charting.utils.MPPointD mpPointF = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);

                        // Spacing is child 0's x plus the x=0 pixel's distance from the content
                        // left, and child k goes k spacings further: with child 0 at 100 and x=0
                        // at the content left, the others land at 200, 300, 400 and 500.
                        double l1 = chartContainer2.getChildAt(0).getX() + Math.abs(mpPointF.x - lineChart.getViewPortHandler().getContentRect().left);
                        float gridX = (float) l1;


                        float xIndex = 1;
                        chartContainer2.getChildAt(1).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex);
                        chartContainer2.getChildAt(2).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 2);
                        chartContainer2.getChildAt(3).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 3);
                        chartContainer2.getChildAt(4).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 4);

                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        //获取当前布局距离屏幕左端距离
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);

                        int[] location2 = new int[2];
                        chartContainer2.getChildAt(1).getLocationOnScreen(location2);
                        com.github.mikephil.charting.utils.MPPointD mpPointF = lineChart.getPixelForValues(0.0F, 0.0F, YAxis.AxisDependency.LEFT);

                        double l1 = chartContainer2.getChildAt(0).getX() + Math.abs(mpPointF.x - lineChart.getViewPortHandler().getContentRect().left);
                        float gridX = (float) l1;

                        float xIndex = 1;
                        chartContainer2.getChildAt(1).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex);
                        chartContainer2.getChildAt(2).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 2);
                        chartContainer2.getChildAt(3).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 3);
                        chartContainer2.getChildAt(4).setX(chartContainer2.getChildAt(0).getX() + gridX * xIndex * 4);

                    }
                }
            } else if (displayMode == DISPLAY_COMPLEX) {
                positionPointViews();
                int[] location0 = new int[2];
                chartContainer2.getChildAt(0).getLocationOnScreen(location0);
                if (dragDelt > 0) {
                    if (location0[0] < chartRightX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);

                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);
                        int[] location3 = new int[2];
                        chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                        // gridX is child 0's screen x minus the centre's, so the others mirror
                        // around the centre: centre at 500 and child 0 at 400 put child 1 at 450,
                        // child 3 at 550 and child 4 at 600, less chartLeftX.
                        int gridX = (location1[0] - location3[0]);

                        chartContainer2.getChildAt(1).setX(location3[0] + (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(3).setX(location3[0] - (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(4).setX(location3[0] - gridX - chartLeftX);

                    }
                } else if (dragDelt < 0) {
                    if (location0[0] > chartLeftX) {
                        chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                        int[] location1 = new int[2];
                        chartContainer2.getChildAt(0).getLocationOnScreen(location1);
                        int[] location3 = new int[2];
                        chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                        int gridX = (location1[0] - location3[0]);
                        //布局距离左端减去偏移量离屏幕左端距离
                        chartContainer2.getChildAt(1).setX(location3[0] + (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(3).setX(location3[0] - (gridX / 2) - chartLeftX);
                        chartContainer2.getChildAt(4).setX(location3[0] - gridX - chartLeftX);
                    }

                }

            }
        }
        if (activeChildIndex == 1 && displayMode == DISPLAY_DOUBLE) {
            int[] location0 = new int[2];
            chartContainer2.getChildAt(1).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                if (location0[0] <= chartRightX) {
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                }
            } else if (dragDelt < 0) {
                if (location0[0] >= chartLeftX) {
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                }
            }
            refreshDeltaPoints();
        }
        // Grabbing the centre in spaced mode shifts all five together by the same offset from
        // their saved lefts.
        if (activeChildIndex == 2 && displayMode == DISPLAY_COMPLEX) {
            positionPointViews();
            int[] location0 = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                if (location0[0] < chartRightX) {
                    chartContainer2.getChildAt(2).layout(childLeft2 + l, 0, childLeft2 + l + chartContainer2.getChildAt(2).getWidth(), r);
                    chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                    chartContainer2.getChildAt(3).layout(childLeft3 + l, 0, childLeft3 + l + chartContainer2.getChildAt(3).getWidth(), r);
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);
                }
            } else if (dragDelt < 0) {
                if (location0[0] > chartLeftX) {
                    chartContainer2.getChildAt(2).layout(childLeft2 + l, 0, childLeft2 + l + chartContainer2.getChildAt(2).getWidth(), r);
                    chartContainer2.getChildAt(0).layout(childLeft0 + l, 0, childLeft0 + l + chartContainer2.getChildAt(0).getWidth(), r);
                    chartContainer2.getChildAt(1).layout(childLeft1 + l, 0, childLeft1 + l + chartContainer2.getChildAt(1).getWidth(), r);
                    chartContainer2.getChildAt(3).layout(childLeft3 + l, 0, childLeft3 + l + chartContainer2.getChildAt(3).getWidth(), r);
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);
                }
            }
        }
        // Grabbing the last cursor mirrors the others around the centre, like grabbing child 0 but
        // from the opposite side.
        if (activeChildIndex == 4 && displayMode == DISPLAY_COMPLEX) {
            positionPointViews();
            int[] location0 = new int[2];
            chartContainer2.getChildAt(4).getLocationOnScreen(location0);
            if (dragDelt > 0) {
                if (location0[0] < chartRightX) {
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);

                    int[] location1 = new int[2];
                    chartContainer2.getChildAt(4).getLocationOnScreen(location1);
                    int[] location3 = new int[2];
                    chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                    int gridX = (location1[0] - location3[0]);

                    chartContainer2.getChildAt(3).setX(location3[0] + (gridX / 2) - chartLeftX);
                    chartContainer2.getChildAt(0).setX(location3[0] - gridX - chartLeftX);
                    chartContainer2.getChildAt(1).setX(location3[0] - (gridX / 2) - chartLeftX);
                }
            } else if (dragDelt < 0) {
                if (location0[0] > chartLeftX) {
                    chartContainer2.getChildAt(4).layout(childLeft4 + l, 0, childLeft4 + l + chartContainer2.getChildAt(4).getWidth(), r);

                    int[] location1 = new int[2];
                    chartContainer2.getChildAt(4).getLocationOnScreen(location1);
                    int[] location3 = new int[2];
                    chartContainer2.getChildAt(2).getLocationOnScreen(location3);

                    int gridX = (location1[0] - location3[0]);

                    chartContainer2.getChildAt(3).setX(location3[0] + (gridX / 2) - chartLeftX);
                    chartContainer2.getChildAt(0).setX(location3[0] - gridX - chartLeftX);
                    chartContainer2.getChildAt(1).setX(location3[0] - (gridX / 2) - chartLeftX);
                }
            }
        }
    }


	/**
	 * Monitor text change by edit text.
	 */
	private class FilterTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		/**
		 * Runs when the title text changes after a picker choice: treats the text as a point name,
		 * orders its results into the acceleration, speed and envelope slots, rebuilds the signal
		 * column from them, clears the speed and bearing labels, and shows slot 0. firstValues
		 * itself is kept.
		 */
		@Override
		public void afterTextChanged(Editable s) {

			// 加号各个信号的位置
			List<MeasureResult> temp = new ArrayList<MeasureResult>();
			temp.add(new MeasureResult());// 加速度
			temp.add(new MeasureResult());// 速度
			temp.add(new MeasureResult());// 包络

			if (measureResults.size() > 0) {
				measureResults.clear();
			}
			// The new title must be a measureMap key; any other text returns null and addAll
			// throws.
			measureResults.addAll(measureMap.get(s.toString()));

			// 4.将不同类型的signalType的结果对号入座
			for (int i = 0; i < measureResults.size(); i++) {
				if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.acc))) {
					temp.set(0, measureResults.get(i));
				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.speed))) {
					temp.set(1, measureResults.get(i));
				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.envelope))) {
					temp.set(2, measureResults.get(i));
				}
			}

			measureResults.clear();
			measureResults.addAll(temp);
			temp.clear();

			// 5.根据measureResults生成新的视图
			for (int i = 0; i < chartViews.size(); i++) {
				chartContainer.removeView(chartViews.get(i));
			}
			chartContainer.removeView(compareBottomView);
			chartViews.clear();

			// The point switch always returns to the first slot.
			chartCount = 0;// 初始化图标数量

			for (int i = 0; i < measureResults.size(); i++) {
				/**
				 * 根据测量结果的SiginType生成对应的视图
				 */

				if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.speed))) {
					addCompareItem(axisNames[1], selectedIcons[1]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.envelope))) {

					addCompareItem(axisNames[3], selectedIcons[3]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.displacement))) {

					addCompareItem(axisNames[2], selectedIcons[3]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.acc))) {

					addCompareItem(axisNames[0], selectedIcons[0]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				}

			}

			// Clearing the speed text triggers its watcher with an empty string, which does
			// nothing.
			bearingSpeedEdit.setText("");
			bearingVersionValue.setText("");
			chartContainer.addView(compareBottomView);

			// drawChart
			drawChart();
			// drawChart only posts its plot, and the runnable reads waveData or spectrumData when
			// it runs; changeSignalType replaces them first, so both plots show the slot at
			// chartCount 0.
			changeSignalType();
		}
	}
}
