/*
 * Shows one stored vibration measurement, loaded from the local LitePal database by the measureId
 * passed in the launching Intent, as a time-wave chart and a spectrum chart per measuring point.
 * loadLocalData groups the stored results by point name and sets the title view. The title's
 * TextWatcher parses that point's arrays into fields and clicks the acceleration tab. The tab
 * handler in onClick copies that signal's thresholds, sample rate and data length into fields
 * before drawChartData reads them to build the axes. The share menu asks the server whether the
 * record exists; depending on the answer it uploads parameters and results before opening the
 * share dialog with a link built from userId and measureId.
 */
package evsaria.com.sensor.mine;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.TimeUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.meansure.HorizontalLineChartsActivity;
import evsaria.com.sensor.view.PointView;

/**
 * 显示历史测量
 *
 * */
public class ShowHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = ShowHistoryActivity.class.getSimpleName();
    private OptionsPickerView pickerView;
    private AlertDialog shareDialog;
    private LineChart waveChart;
    private LineChart spectrumChart;
    private TextView yUnitUpView;
    private TextView xyValueUpView;
    private TextView yUnitDownView;
    private TextView xyValueDownView;
    private PointView pointView;
    private TextView titleView;
    private TextView velocityTab;
    private TextView accelerationTab;
    private TextView envelopeTab;
    private TextView measureKeyView;

    private TextView measureValueView;
    private TextView timeView;
    private AutoRelativeLayout positionLayout;

    /**
     * Set by the tabs in onClick to 0 (acceleration), 1 (velocity) or 3 (envelope); the double-tap
     * handlers read it to choose which arrays to pass to the landscape chart screen.
     */
    private int signalType;
    /**
     * Point count used by the spectrum x-axis formula; onClick sets it to the first number in
     * getBochang times 1024, so "2K" gives 2048.
     */
    private int dataLength;
    /**
     * warnLevel and dangerLevel come from getGaobao and getGaogaobao of the active tab's ParamBean
     * and go to PointView together with currentValue.
     */
    private float warnLevel;
    private float dangerLevel;
    private String title;
    private String accName="";
    private String speedName="";
    private String envelopeName="";
    private String bearingName="";
    /**
     * The six arrays hold the selected point's data, one spectrum and one wave per signal kind;
     * they are overwritten only when that point has a result of that kind, so a point lacking one
     * keeps the arrays of the point shown before.
     */
    private float[] accSpectrum;
    private float[] speedSpectrum;
    private float[] envelopeSpectrum;
    private float[] accWave;
    private float[] speedWave;
    private float[] envelopeWave;

    private float yMax=100;
    private float currentValue=60;
    /**
     * Read by drawChartData for both x-axes, so onClick assigns it before drawing.
     */
    private float sampleRate;
    private float accPeak;
    private float speedValue;
    private float envelopeValue;
    private float bearingValue;

    /**
     * Starts as the Intent extra and is replaced by the server's id after uploadLocalData
     * succeeds, so the share link uses the new value.
     */
    private String measureId;
    private String userId;
    private LineData emptyLineData;
    /**
     * Results keyed by point name; each list holds one point's rows, normally one per signal kind.
     */
    private Map<String,List<MeasureResult>> resultsByPoint=new HashMap<>();
    /**
     * Rebuilt from pointNames every time the title is clicked, so the picker's index maps straight
     * back into this list.
     */
    private ArrayList<CardBean> cardBeans = new ArrayList<>();
    private List<String> pointNames = new ArrayList<>();
    /**
     * ParamBean per signal kind under fixed integer keys; loadLocalData writes the keys and
     * onClick and uploadLocalData read them, so the numbers must match in both places.
     */
    private  Map<Integer, ParamBean> paramsByKey=new HashMap<>();
    private Gson gson=new Gson();

    /**
     * Stays true unless the extra "from" equals "FieldMeasureActivity".
     */
    private boolean fromFieldMeasure=true;
    /**
     * Reused buffer for the current point's results; cleared before each refill so results from
     * two points never mix.
     */
    private List<MeasureResult> tempResults=new ArrayList<>();

    /**
     * Reads the localized signal names first, because loadLocalData and the watcher match stored
     * rows against them. initViews must run before loadLocalData, since loading writes to timeView
     * and titleView, and the title change fires the watcher, which draws into the charts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history);
        accName=getResources().getString(R.string.acc);
        speedName=getResources().getString(R.string.speed);
        envelopeName=getResources().getString(R.string.envelope);
        bearingName=getResources().getString(R.string.bearing_state);

        Bundle extras = getIntent().getExtras();
        measureId = extras.getString("measureId");
        title = extras.getString("title");
        String fromPage = extras.getString("from");
        if("FieldMeasureActivity".equals(fromPage)){
            fromFieldMeasure=false;
        }

        userId= PrefManager.getUserId(this);
        Log.d(TAG,"from "  + fromPage + " , measureId == " + measureId + " , userId = "+ userId);

        initViews();
        initToolbar();
        loadLocalData();
    }

    /**
     * Builds paramsByKey and resultsByPoint for the current measureId, then fills the time and
     * title views. A ParamBean whose getAname matches none of the four names is dropped. If no
     * parameters exist, results are not loaded at all and the screen stays empty.
     */
    protected void loadLocalData() {
        List<ParamBean> paramList= DataSupport.where("measureId = ? ",measureId).find(ParamBean.class);
        Log.d(TAG,"requsetLocalData   paramsSize:"+paramList.size());
        Log.d(TAG, Arrays.toString(paramList.toArray()));
        if(paramList.size() > 0){
            for(ParamBean com:paramList){
                if(com.getAname().equals(accName)){
                    paramsByKey.put(257,com);
                }else if(com.getAname().equals(speedName)){
                    paramsByKey.put(513,com);
                }else if(com.getAname().equals(envelopeName)){
                    paramsByKey.put(1025,com);
                }else if(com.getAname().equals(bearingName)){
                    paramsByKey.put(1280,com);
                }
            }
            List<MeasureResult> measureResultList= DataSupport.where("measureId = ? ",measureId).find(MeasureResult.class);
            Log.d(TAG,"requsetLocalData  measureResultList == " + measureResultList.size());
            if(measureResultList.size()!= 0){
                for (int i = 0; i < measureResultList.size(); i++) {
                    String pointName = measureResultList.get(i).getPointName();
                    // Creates the list on the first row for a point name; later rows with the same
                    // name are appended, so each point ends up with all of its signal rows.
                    if (!resultsByPoint.containsKey(pointName)) {
                        resultsByPoint.put(pointName,new ArrayList<MeasureResult>());
                        resultsByPoint.get(pointName).add(measureResultList.get(i));
                    }else{
                        resultsByPoint.get(pointName).add(measureResultList.get(i));
                    }
                }
                // The order comes from HashMap, not from the database, so the picker order and the
                // fallback pointNames.get(0) follow hash order of the names.
                for(String key: resultsByPoint.keySet()){
                    pointNames.add(key);
                }
                // The first row's time stands for the whole measurement; getTime must hold whole
                // seconds that fit in an int, as formatTimestamp parses it.
                String tiemstamp = measureResultList.get(0).getTime();
                timeView.setText(formatTimestamp(tiemstamp));
                // Setting the text fires TitleTextWatcher, which loads and draws that point; the
                // passed title is used only if it names a stored point.
                titleView.setText(resultsByPoint.containsKey(title) ? title : pointNames.get(0));
            }
        }else{
            Log.e(TAG,"本地未查询到数据");
        }
    }

    /**
     * Turns epoch seconds into an HH:mm:ss string in the device's default time zone. The value is
     * parsed as an int and multiplied by 1000L, so the millisecond product is computed as a long
     * and does not overflow. Example: "3600" is one hour after the epoch, giving "01:00:00" where
     * the zone is UTC.
     */
    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Long aLong = Long.valueOf(timestamp);
        int i = Integer.parseInt(timestamp);
        return sdf.format(new Date(i * 1000L));
    }

    /**
     * 从包含数字的字符串提取数字
     */

    public String extractFirstNumber(String str) {
        Pattern pattern = Pattern.compile("\\d+"); // 匹配一个或多个数字
        Matcher matcher = pattern.matcher(str);

        // Only the first run of digits is kept, so "12.8 kHz" yields "12" and a string with no
        // digit yields "", which Integer.valueOf and Float.parseFloat in onClick reject with
        // NumberFormatException.
        if (matcher.find()) {
            return matcher.group(0); // 返回第一个匹配到的数字
        }

        return ""; // 如果未找到数字，返回空字符串
    }

    /**
     * Bridges point selection to drawing: any change to the title text, from loadLocalData or from
     * the picker, reloads that point's data.
     */
    private class TitleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The new text must be a key of resultsByPoint. Each result's spectrum and wave strings
         * are stripped of brackets and split into floats, so "[1.5,2,3]" becomes {1.5, 2.0, 3.0}.
         * The bearing value is written to measureValueView, but the acceleration click at the end
         * rewrites that view when acceleration data exist.
         */
        @Override
        public void afterTextChanged(Editable s) {
            tempResults.clear();
            tempResults.addAll(resultsByPoint.get(s.toString()));
            for(int i=0;i< tempResults.size();i++){
                if(tempResults.get(i).getSignalType().equals(accName)){
                    accSpectrum=parseFloatArray( tempResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    accWave=parseFloatArray( tempResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    accPeak= tempResults.get(i).getCharacterValue();

                }else if(tempResults.get(i).getSignalType().equals(speedName)){
                    speedSpectrum=parseFloatArray( tempResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    speedWave=parseFloatArray( tempResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    speedValue= tempResults.get(i).getCharacterValue();

                }else if(tempResults.get(i).getSignalType().equals(envelopeName)){
                    envelopeSpectrum=parseFloatArray( tempResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    envelopeWave=parseFloatArray( tempResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    envelopeValue= tempResults.get(i).getCharacterValue();

                }else if(tempResults.get(i).getSignalType().equals(bearingName)){
                    bearingValue =  tempResults.get(i).getCharacterValue();
                    measureValueView.setText(String.valueOf(roundToTwoDecimals(bearingValue)));
                }
            }
            // Clicking acceleration resets the tab styling and redraws both charts with the
            // freshly parsed arrays.
            accelerationTab.performClick();

        }
    }

    /**
     * Pushes the active signal's value and its two thresholds into PointView; onClick updates all
     * three fields before calling it.
     */
    private void updatePointView() {
        pointView.setSize(currentValue,warnLevel,dangerLevel);
    }

    /**
     * 对齐Y轴单位
     */

    private void alignYAxisLabels() {
        // 获取左侧坐标轴原点的像素位置
        MPPointD dp = spectrumChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        // 设置Y轴单位文本的位置
        AutoRelativeLayout.LayoutParams params3 = (AutoRelativeLayout.LayoutParams) yUnitDownView.getLayoutParams();
        // The left margin is half the pixel x of the chart's origin, so an origin at 120 px places
        // the unit label 60 px from the left. It is only meaningful after the chart has laid out,
        // which is why drawChartData calls it from a posted Runnable.
        params3.setMargins((int) dp.x/2, 0, 0, 0);
        yUnitDownView.setLayoutParams(params3);
        MPPointD dp2 = waveChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        AutoRelativeLayout.LayoutParams params1 = (AutoRelativeLayout.LayoutParams) yUnitUpView.getLayoutParams();
        params1.setMargins((int) dp2.x/2, 0, 0, 0);
        yUnitUpView.setLayoutParams(params1);
    }

    /**
     * Parses a comma-separated list of floats. Empty input or the literal "null" gives the
     * one-element array {0.0}, so the charts and findMin still get one point. Any part that is not
     * a number makes Float.valueOf throw NumberFormatException.
     */
    public float[] parseFloatArray(String input) {
        if (TextUtils.isEmpty(input) || "null".equals(input)) {
            // 或者根据实际情况处理空值情况
            return new float[]{0.0F};
        }
        String[] parts = input.split(",");
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
                result[i] =  Float.valueOf(parts[i]);
            }
        return result;
    }



    /**
     * Builds a fresh picker over cardBeans every time; the caller must fill cardBeans first and
     * call show() afterwards. The Finish button calls returnData, which triggers onOptionsSelect
     * and writes the chosen name into the given TextView, firing TitleTextWatcher; Cancel only
     * dismisses.
     */
    private void showPickerView(TextView textView) {
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override

            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                //返回的分别是三个级别的选中位置

                String tx = cardBeans.get(options1).getPickerViewText();
                textView.setText(tx);
            }

        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

            @Override

            public void customLayout(View v) {

                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView  ivCancel = (TextView) v.findViewById(R.id.iv_cancel);


                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        pickerView.dismiss();

                    }

                });
            }

        }).isDialog(false).build();
        pickerView.setPicker(cardBeans);
    }

    /**
     * Builds one line data set for either chart; the chart is identified by reference. Spectrum x
     * is sampleRate * 2.56 / dataLength * i, so with sampleRate 1000 and dataLength 2048 point 10
     * lies at 12.5. Wave x is i / (2.56 * sampleRate), so point 256 at sampleRate 1000 lies at
     * 0.1. Both use the fields as they are now, so the caller must set sampleRate and dataLength
     * first. The left-axis minimum is the data minimum, so negative samples are not clipped at
     * zero.
     */
    private void drawChartData(float[] velocityFreqFeatureYAxis,String label,LineChart lineChart) {
        List<Entry> entries = new ArrayList<Entry>();
        if(lineChart==spectrumChart){
            // 频率 = 2.56 * 数据中的点号（横坐标)  *  采样频率 / 数据长度
            for (int i = 0; i < velocityFreqFeatureYAxis.length; i++) {
                spectrumChart.getAxisLeft().setAxisMinimum(findMin(velocityFreqFeatureYAxis));
                entries.add(new Entry((float) ((double) sampleRate * 2.56 / dataLength * i),velocityFreqFeatureYAxis[i]));
            }
        }else{
            //时域： 时间 = 1/(2.56 * 采样率)  *   数据的点号（横坐标)；
            waveChart.getAxisLeft().setAxisMinimum(findMin(velocityFreqFeatureYAxis));
            for (int i = 0; i < velocityFreqFeatureYAxis.length; i++) {
                entries.add(new Entry(  (float) ( 1d/(2.56d*sampleRate)*i ), velocityFreqFeatureYAxis[i]));
            }
        }
        // The label is stored on the set, but both charts disable their legend, so it does not
        // appear on screen.
        LineDataSet set1 = new LineDataSet(entries,  label);
        set1.setDrawValues(false);
        set1.enableDashedLine(10f,0,0);
        set1.enableDashedHighlightLine(10f,0,0);
        set1.setColor(Color.parseColor("#1cb6f8"));
        set1.setDrawCircles(false);
        set1.setLineWidth(0.5f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(0f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{ 10, 5},0));
        set1.setFormSize(15f);
        set1.setDrawHorizontalHighlightIndicator(true);
        set1.setDrawVerticalHighlightIndicator(true);
        set1.setHighLightColor(Color.parseColor("#ff0000"));
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Replaces the chart's data instead of appending, so switching tabs or points never leaves
        // an old line behind.
        lineChart.setData(new LineData(dataSets));
        lineChart.notifyDataSetChanged();
        // Posting runs the redraw and the unit-label alignment after the current layout pass, when
        // getPixelForValues returns real pixel positions.
        accelerationTab.post(new Runnable() {
            @Override
            public void run() {
                lineChart.invalidate();
                alignYAxisLabels();
            }
        });
    }

    /**
     * Linear scan for the smallest value; data[0] seeds the minimum, so the array needs at least
     * one element. Example: {2, -0.3, 5} gives -0.3.
     */
    private float findMin(float[] data) {
        float min = data[0];  // 将第一个元素作为初始最小值
        for (float d : data) {
            if (d < min) {
                min = d;  // 如果当前元素小于最小值，更新最小值
            }
        }
        return min;
    }

    /**
     * Configures the lower chart: no description or legend, no right axis, grey left and bottom
     * axes, and zoom only along x, since y scaling is off. Double-tap zoom is disabled so that a
     * double tap reaches the gesture listener, which opens the landscape view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSpectrumChart() {
        spectrumChart = (LineChart) findViewById(R.id.field_show_spectrum_chart);
        spectrumChart.getDescription().setEnabled(false);
        spectrumChart.animateX(1500);
        spectrumChart.setDoubleTapToZoomEnabled(false);
        // 设置空数据
        spectrumChart.setData(new LineData());

        // 立即刷新图表
        spectrumChart.invalidate();

        spectrumChart.setScaleYEnabled(false);

        spectrumChart.setTouchEnabled(true);

        Legend legend = spectrumChart.getLegend();
        legend.setEnabled(false);


        XAxis xAxis = spectrumChart.getXAxis();
        xAxis.enableGridDashedLine(10, 10, 0);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#666666"));

        YAxis leftAxis = spectrumChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        YAxis rightAxis = spectrumChart.getAxisRight();
        rightAxis.setEnabled(false);
        spectrumChart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On touch-down near an existing highlight (within 100 px horizontally) dragging
                // the view is turned off and highlight-per-drag on, so a move drags the highlight
                // along the line; further away, dragging pans the chart again. Returning false
                // lets the chart still process the event itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Highlight[] highlighted = spectrumChart.getHighlighted();
                    if (highlighted != null) {
                        float deltaX =  Math.abs(highlighted[0].getXPx()- event.getX());
                        if (deltaX < 100.0f){
                            spectrumChart.setDragEnabled(false);
                            spectrumChart.setHighlightPerDragEnabled(true);
                        }else{
                            spectrumChart.setDragEnabled(true);

                        }
                    }
                }
                // 返回 false 表示没有消耗触摸事件
                return false;
            }
        });
        spectrumChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            // Passes the spectrum of the active signal to HorizontalLineChartsActivity; signalType
            // chooses both the array and characterKind, and for any value other than 0, 1 or 3 no
            // array is put into the bundle.
            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // 跳转到横屏图表页面
                Intent intent = new Intent(ShowHistoryActivity.this, HorizontalLineChartsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from","field_down_spectrum");
                bundle.putString("title",titleView.getText().toString());
                bundle.putString("measureId",measureId);
                bundle.putInt("signalType",signalType);
                bundle.putString("firstPoint",titleView.getText().toString());
                if(signalType==0){
                    bundle.putInt("characterKind",1);
                    bundle.putFloat("characterValue",accPeak);
                    bundle.putFloatArray("veSpec",accSpectrum);
                }else  if(signalType==1){
                    bundle.putInt("characterKind",8);
                    bundle.putFloat("characterValue",speedValue);
                    bundle.putFloatArray("veSpec",speedSpectrum);
                }else if(signalType==3){
                    bundle.putInt("characterKind",1);
                    bundle.putFloat("characterValue",envelopeValue);
                    bundle.putFloatArray("veSpec",envelopeSpectrum);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }


            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float valueX, float valueY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float valueX, float valueY) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }
        });
        spectrumChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Shows the selected point's coordinates rounded to two decimals, for example
                // x:12.5 y:0.37.
                xyValueDownView.setText("x:" + roundToTwoDecimals(e.getX()) + "   y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Rounds half up to two places via BigDecimal. new BigDecimal(float) takes the float's exact
     * binary value, so 3.14159 gives 3.14, but 1.005f, stored just below 1.005, gives 1.0.
     */
    private float roundToTwoDecimals(float a) {
        BigDecimal bd = new BigDecimal(a);
        BigDecimal rounded = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }

    /**
     * Same setup as the spectrum chart for the upper, time-domain chart, with its own touch,
     * double-tap and selection listeners writing to the upper coordinate view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupWaveChart() {
        waveChart = (LineChart) findViewById(R.id.field_show_wave_chart);
        waveChart.setDrawGridBackground(false);
        waveChart.setDoubleTapToZoomEnabled(false);
        waveChart.getDescription().setEnabled(false);
        // 设置空数据
        waveChart.setData(new LineData());
        // 立即刷新图表
        waveChart.invalidate();
        waveChart.setTouchEnabled(true);
        waveChart.getEntryByTouchPoint(500f, 0);
        waveChart.animateX(1500);

        waveChart.setScaleYEnabled(false);

        Legend legend = waveChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = waveChart.getXAxis();
        xAxis.enableGridDashedLine(10, 10, 0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#666666"));

        YAxis leftAxis = waveChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        YAxis rightAxis = waveChart.getAxisRight();
        rightAxis.setEnabled(false);
        waveChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same highlight-or-pan choice as on the spectrum chart: a touch within 100 px of
                // the current highlight drags the highlight, otherwise the chart pans.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Highlight[] highlighted = waveChart.getHighlighted();
                    if (highlighted != null) {
                        float deltaX =  Math.abs(highlighted[0].getXPx()- event.getX());
                        if (deltaX < 100.0f) {
                            waveChart.setDragEnabled(false);
                            waveChart.setHighlightPerDragEnabled(true);
                        }else{
                            waveChart.setDragEnabled(true);

                        }
                    }
                }
                // 返回 false 表示没有消耗触摸事件
                return false;
            }
        });
        waveChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            // Same launch as for the spectrum chart, but sends the wave array under "veData" and
            // the source tag "field_up_wave".
            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // 跳转到横屏图表页面
                Intent intent = new Intent(ShowHistoryActivity.this, HorizontalLineChartsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from","field_up_wave");
                bundle.putString("measureId",measureId);
                bundle.putString("title",titleView.getText().toString());
                bundle.putInt("signalType",signalType);
                bundle.putString("firstPoint",titleView.getText().toString());
                if(signalType==0){
                    bundle.putInt("characterKind",1);
                    bundle.putFloat("characterValue",accPeak);
                    bundle.putFloatArray("veData",accWave);
                }else  if(signalType==1){
                    bundle.putInt("characterKind",8);
                    bundle.putFloat("characterValue",speedValue);
                    bundle.putFloatArray("veData",speedWave);
                }else if(signalType==3){
                    bundle.putInt("characterKind",1);
                    bundle.putFloat("characterValue",envelopeValue);
                    bundle.putFloatArray("veData",envelopeWave);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float valueX, float valueY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float valueX, float valueY) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }
        });
        waveChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xyValueUpView.setText("x:" + roundToTwoDecimals(e.getX()) + "   y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }


    /**
     * The share item starts the server check; its answer decides between uploading first and
     * sharing directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_share) {
            checkServerData();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The title is both a click target that opens the point picker and the source of
        // TitleTextWatcher events, so the listener must be attached before loadLocalData sets the
        // text.
        titleView = (TextView) findViewById(R.id.field_linechart_title);

        titleView.setOnClickListener(this);
        titleView.addTextChangedListener(new TitleTextWatcher());

        velocityTab = (TextView) findViewById(R.id.show_velocity);
        velocityTab.setOnClickListener(this);
        accelerationTab = (TextView) findViewById(R.id.show_acceleration);
        accelerationTab.setOnClickListener(this);
        envelopeTab = (TextView) findViewById(R.id.show_envelope);
        envelopeTab.setOnClickListener(this);


        timeView = (TextView) findViewById(R.id.field_linechart_time);
        measureKeyView= (TextView) findViewById(R.id.measure_key);
        measureValueView= (TextView) findViewById(R.id.measure_value);
        yUnitUpView=(TextView)findViewById(R.id.y_unit_up);
        xyValueUpView=(TextView)findViewById(R.id.xy_value_up);
        yUnitDownView=(TextView)findViewById(R.id.y_unit_down);
        xyValueDownView=(TextView)findViewById(R.id.xy_value_down);

        yUnitUpView.setText("mm/s");
        yUnitDownView.setText("mm/s");

        // Both charts must exist before any title change, since the watcher's tab click draws into
        // them.
        setupWaveChart();
        setupSpectrumChart();

        positionLayout = (AutoRelativeLayout) findViewById(R.id.current_potion_layout);
        pointView = (PointView) findViewById(R.id.current_value_position);

    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        // Clears the toolbar title so only the layout's own views show text; the navigation icon
        // closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.field_linechart_toolbar);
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
     * Each signal tab styles itself as selected and greys the other two. When both arrays for that
     * signal exist it sets units, signalType, thresholds, dataLength and sampleRate from the
     * matching ParamBean, which must be present in paramsByKey, and only then draws both charts
     * and updates PointView. Otherwise both charts get one shared empty LineData. Clicking the
     * title rebuilds the picker options from pointNames.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.show_velocity:
                velocityTab.setTextColor(Color.parseColor("#1cb6f8"));
                velocityTab.setBackgroundResource(R.drawable.textview_squar_blue);
                accelerationTab.setTextColor(Color.parseColor("#666666"));
                accelerationTab.setBackgroundResource(R.drawable.tv_squar_grey);
                envelopeTab.setTextColor(Color.parseColor("#666666"));
                envelopeTab.setBackgroundResource(R.drawable.tv_squar_grey);

                if( speedSpectrum!=null && speedWave!=null){
                    measureKeyView.setText(getResources().getString(R.string.valid_values_def)+"(mm/s):");
                    measureValueView.setText(""+roundToTwoDecimals(speedValue));
                    yUnitUpView.setText("mm/s");
                    yUnitDownView.setText("mm/s");
                    signalType=1;

                    ParamBean com=paramsByKey.get(513);
                    warnLevel= com.getGaobao();
                    dangerLevel=com.getGaogaobao();
                    // yMax is half again the danger level, so a getGaogaobao value of 10 gives 15.
                    yMax=3*com.getGaogaobao()/2;
                    // getBochang must contain digits; its first number times 1024 is the point
                    // count, for example "4" gives 4096.
                    dataLength=Integer.valueOf(extractFirstNumber(com.getBochang()))*1024;
                    sampleRate= Float.parseFloat(extractFirstNumber( com.getShangxianpinlv()));
                    // The spectrum and wave are drawn after sampleRate and dataLength are assigned
                    // because drawChartData reads both fields.
                    drawChartData(speedSpectrum,"(mm/s):",spectrumChart);
                    drawChartData(speedWave,"(mm/s):",waveChart);
                    currentValue=speedValue;
                    updatePointView();
                }else {
                    emptyLineData = new LineData();
                    spectrumChart.setData(emptyLineData);
                    waveChart.setData(emptyLineData);
                    // 清空图表
                    spectrumChart.invalidate();
                    waveChart.invalidate();
                }
                break;
            case R.id.show_acceleration:
                accelerationTab.setTextColor(Color.parseColor("#1cb6f8"));
                accelerationTab.setBackgroundResource(R.drawable.textview_squar_blue);
                velocityTab.setTextColor(Color.parseColor("#666666"));
                velocityTab.setBackgroundResource(R.drawable.tv_squar_grey);
                envelopeTab.setTextColor(Color.parseColor("#666666"));
                envelopeTab.setBackgroundResource(R.drawable.tv_squar_grey);
                if(accSpectrum!=null && accWave!=null){
                    signalType=0;
                    measureKeyView.setText(getResources().getString(R.string.peak)+"(m/s²):");
                    measureValueView.setText(""+roundToTwoDecimals(accPeak));
                    yUnitUpView.setText("m/s²");
                    yUnitDownView.setText("m/s²");

                    ParamBean com=paramsByKey.get(257);
                    warnLevel= com.getGaobao();
                    dangerLevel=com.getGaogaobao();
                    yMax=3*com.getGaogaobao()/2;
                    dataLength=Integer.valueOf(extractFirstNumber(com.getBochang())) *1024;
                    sampleRate= Float.parseFloat(extractFirstNumber( com.getShangxianpinlv()));
                    drawChartData(accSpectrum,"(m/s²):",spectrumChart);
                    drawChartData(accWave,"(m/s²):",waveChart);
                    currentValue=accPeak;
                    updatePointView();
                }else {
                    emptyLineData = new LineData();
                    spectrumChart.setData(emptyLineData);
                    waveChart.setData(emptyLineData);
                    // 清空图表
                    spectrumChart.invalidate();
                    waveChart.invalidate();
                }
                break;
            case R.id.show_envelope:
                envelopeTab.setTextColor(Color.parseColor("#1cb6f8"));
                envelopeTab.setBackgroundResource(R.drawable.textview_squar_blue);
                velocityTab.setTextColor(Color.parseColor("#666666"));
                velocityTab.setBackgroundResource(R.drawable.tv_squar_grey);
                accelerationTab.setTextColor(Color.parseColor("#666666"));
                accelerationTab.setBackgroundResource(R.drawable.tv_squar_grey);
                if(envelopeSpectrum !=null && envelopeWave!=null){
                    signalType=3;
                    measureKeyView.setText(getResources().getString(R.string.peak)+"(m/s²):");
                    measureValueView.setText(String.valueOf(roundToTwoDecimals(envelopeValue)));
                    yUnitUpView.setText("m/s²");
                    yUnitDownView.setText("m/s²");

                    ParamBean com=paramsByKey.get(1025);
                    warnLevel= com.getGaobao();
                    dangerLevel=com.getGaogaobao();
                    yMax=3*com.getGaogaobao()/2;
                    dataLength=Integer.valueOf(extractFirstNumber(com.getBochang()))*1024;
                    sampleRate= Float.parseFloat(extractFirstNumber( com.getShangxianpinlv()));

                    drawChartData(envelopeSpectrum,"(m/s²):",spectrumChart);
                    drawChartData(envelopeWave,"(m/s²):",waveChart);
                    currentValue=envelopeValue;
                    updatePointView();
                }else {
                    emptyLineData = new LineData();
                    spectrumChart.setData(emptyLineData);
                    waveChart.setData(emptyLineData);
                    // 清空图表
                    spectrumChart.invalidate();
                    waveChart.invalidate();
                }
                break;
            case R.id.field_linechart_title:
                cardBeans.clear();
                for (int i = 0; i < pointNames.size(); i++) {
                    // The CardBean index equals the position in pointNames, so the picker's
                    // selected index maps straight back to a name.
                    cardBeans.add(new CardBean(i,pointNames.get(i)));
                }
                showPickerView(titleView);
                pickerView.show();
                break;
        }
    }

    /**
     * 检查服务器上的测量数据状态，按结果上传或分享
     */
    private void checkServerData(){
        Log.d(TAG,"checkData called !!! measureId::"+measureId );

        // Response handling: code 0 with data 3 uploads parameters and then results, data 1
        // uploads results only, data 2 opens the share dialog. Code 999 is only logged, and any
        // other code or data value does nothing; malformed JSON is caught and printed.
        OkHttpUtils.post().url("https://api.sensor-app.example/v1/measure/checkrealid").addParams("mid",measureId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.check_net,Toast.LENGTH_SHORT);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG,"checkData response::" + response);

                try {
                    JSONObject json=new JSONObject(response);
                    int code= json.optInt("code");

                    if(code==0){
                        int data= json.optInt("data");
                        if(data==3){
                            Log.d(TAG,"无测量id，无数据, 需要提交测量参数与数据");
                            uploadLocalData(measureId);

                        }else if(data==1){
                            Log.d(TAG,"有测量id，无数据, 需要把本地数据上传");
                            uploadResults(measureId);

                        }else if(data==2){
                            Log.d(TAG,"有测量id，有数据， 可直接分享");
                            showShareDialog();

                        }
                    }else if(code==999){
                        Log.e(TAG,"Get server data error!");
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上传本地测量参数到服务器，uid@type@content@time
     *
     */
    private void uploadLocalData(String measureId){
        // Runs only when parameters were loaded. Each ParamBean's JSON is appended without any
        // separator, in HashMap order, so content looks like "{...}{...}".
        if(paramsByKey.size() > 0){
            StringBuilder content=new StringBuilder();
            for(Map.Entry<Integer, ParamBean> entry: paramsByKey.entrySet()){
                content.append(gson.toJson(entry.getValue()));
            }

            OkHttpUtils.post().url("https://api.sensor-app.example/v1/measure").addParams("uid",userId)
                    .addParams("type", "xcjc")
                    .addParams("content",content.toString())
                    .addParams("time",TimeUtils.currentTimestamp()).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.network_error_text,Toast.LENGTH_SHORT);

                        }
                        // The record's local rows move to the server's id, then its results follow.
                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject data = null;
                            try {
                                data = new JSONObject(response).optJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (data == null) {
                                return;
                            }
                            String newId = data.optString("measure_id");
                            // All three updates use the old id in their WHERE clause, so
                            // this.measureId is reassigned only after them. hasUpload is added to
                            // values after the first two updates, so only the HistoryLists rows
                            // receive it.
                            ContentValues values = new ContentValues();
                            values.put("measureId", newId);
                            DataSupport.updateAll(ParamBean.class, values, "measureId = ?", ShowHistoryActivity.this.measureId);
                            DataSupport.updateAll(MeasureResult.class, values, "measureId = ?", ShowHistoryActivity.this.measureId);
                            values.put("hasUpload", 0);
                            DataSupport.updateAll(HistoryLists.class, values, "measureId = ?", ShowHistoryActivity.this.measureId);
                            ShowHistoryActivity.this.measureId = newId;
                            uploadResults(newId);
                        }
                    });

        }

    }

    // Posts each point's results under mid, then opens the share dialog once every post has succeeded.
    private void uploadResults(String mid) {
        // One-element arrays hold the counters because the anonymous callbacks can capture only
        // effectively final variables. pending starts at the number of points and counts down once
        // per successful reply.
        final int[] pending = {resultsByPoint.size()};
        final boolean[] failed = {false};
        for (List<MeasureResult> point : resultsByPoint.values()) {
            PostFormBuilder builder = OkHttpUtils.post().url("https://api.sensor-app.example/v1/measure/add").addParams("uid", userId)
                    .addParams("mid", mid).addParams("type", "xcjc").addParams("name", point.get(0).getMeasureName());
            for (MeasureResult result : point) {
                String signal = result.getSignalType();
                // The new id is set on the in-memory result before it is serialized, so the posted
                // JSON carries mid; the database row is not saved here.
                result.setMeasureId(mid);
                // Speed, acceleration and envelope results use their own parameter names and every
                // other signal is sent as "bearing"; two results of the same kind would add the
                // same key twice.
                builder.addParams(signal.equals(speedName) ? "speed" : signal.equals(accName) ? "acceleration"
                        : signal.equals(envelopeName) ? "envelope" : "bearing", gson.toJson(result));
            }
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only the first failure shows a toast. A failed post never decrements
                    // pending, so the share dialog stays closed for the rest of this round.
                    if (!failed[0]) {
                        failed[0] = true;
                        ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.network_error_text,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    pending[0]--;
                    if (pending[0] == 0 && !failed[0]) {
                        showShareDialog();
                    }
                }
            });
        }
        // With no points the loop posts nothing and pending is already 0, so the dialog opens at
        // once.
        if (pending[0] == 0) {
            showShareDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the share item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.general_diagnosis_data_activity, menu);
        return true;
    }

    /**
     * The link is built from the current userId and measureId, so after uploadLocalData it carries
     * the server's id. setContentView is applied after show(), so the custom share layout replaces
     * the content the dialog sets up when shown. Each of the three buttons shares the same web
     * page to its platform (WEIXIN, WEIXIN_CIRCLE or QQ) and closes the dialog.
     */
    private void showShareDialog() {
        UMWeb  web = new UMWeb("https://wap.sensor-app.example/measure/detail/xcjc/" + userId + "/"+ measureId);

        UMImage image=new UMImage(this, R.mipmap.ic_launcher);
        web.setTitle(getResources().getString(R.string.ugan_measure));
        web.setThumb(image);
        web.setDescription(getResources().getString(R.string.measure_data));
        shareDialog = new AlertDialog.Builder(this).create();
        shareDialog.show();
        shareDialog.getWindow().setContentView(R.layout.share_alert_layout);
        shareDialog.getWindow().findViewById(R.id.share_to_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(ShowHistoryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
                shareDialog.dismiss();
            }
        });
        shareDialog.getWindow().findViewById(R.id.share_to_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(ShowHistoryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
                shareDialog.dismiss();
            }
        });
        shareDialog.getWindow().findViewById(R.id.share_to_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(ShowHistoryActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(shareListener).share();
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Shared by all three share buttons; each outcome only logs and shows a toast, and nothing on
     * this screen changes after a share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(TAG,"share onResult from : " + platform + ".");
            ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.share_success,Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e(TAG,"share onError from : " + platform + "." );
            ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.share_fail,Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG,"share onCancel from : " + platform + ".");
            ToastUtils.showToastRes(ShowHistoryActivity.this, R.string.cancel_share,Toast.LENGTH_SHORT);
        }
    };

}
