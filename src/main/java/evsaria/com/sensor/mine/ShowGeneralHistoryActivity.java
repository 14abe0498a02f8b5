/*
 * Shows one stored general-diagnosis measurement as a wave chart and a spectrum chart for each
 * signal type, and uploads it to the server before sharing a link to it. onCreate wires the views,
 * reads the measure id from the intent and sets up both charts, then calls loadData. loadData
 * reads MeasureResult and ParamBean rows from the local LitePal database or, when there are none,
 * fetches the record over HTTP, parses it and saves it locally. Either path fills the per-signal
 * arrays, character values and frequency limits kept in fields, builds the tab list and selects
 * its first entry, and updateSignalView then plots the selected signal through plotSeries. The
 * share menu item asks the server about the id and, depending on the answer, uploads results,
 * creates a new server id and moves local rows to it, or opens the share dialog directly.
 */
package evsaria.com.sensor.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.bean.DsdMessage;
import evsaria.com.sensor.bean.GeneralNetData;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.NetParamBeanTwo;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.bean.ParamNetBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.AppInstallChecker;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.util.RemarkUploader;
import evsaria.com.sensor.meansure.HorizontalLineChartsActivity;

/**
 * Activity that holds all state for one measurement. The selectedType field (1 speed, 0
 * acceleration, 2 displacement, 3 envelope) decides which arrays, units and frequency limit every
 * drawing path and chart-launch path uses.
 */
public class ShowGeneralHistoryActivity extends AppCompatActivity {
    public static final String TAG = ShowGeneralHistoryActivity.class.getName();

    private AlertDialog shareDialog;
    /**
     * Character keys are shown as the header title for each signal. measureId comes from the
     * intent extra "measureId" and is replaced by the server-issued id at the end of
     * migrateMeasureData, so later shares, remarks and chart launches use the new id.
     */
    private String speedCharacterKey, accCharacterKey, envelopeCharacterKey, displacementCharacterKey, measureId, userId;
    /**
     * newMeasureId is the id returned by the measure-creation request in uploadLocalParams;
     * paramsJson is the concatenated JSON of the local parameter rows, sent there as "content".
     */
    private String newMeasureId, paramsJson;
    /**
     * Created by showLoadingDialog; each branch of loadData that finishes normally dismisses it
     * through this reference.
     */
    private ProgressDialog progressDialog;
    private TextView secondTitle;
    private String fileName = "";
    /**
     * Every data entry of the fetched record; loadData walks it from the end back to the start.
     */
    private List<GeneralNetData.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private List<GeneralNetData.DataBeanX.ConfigurationBean> configurationBeans = new ArrayList<>();
    /**
     * Code of the signal on screen: 1 speed, 0 acceleration, 2 displacement, 3 envelope. It must
     * be set before updateSignalView or plotSeries runs, because both branch on it.
     */
    private int selectedType;
    private boolean dataLoaded = false;
    /**
     * Tabs in the order their signals were found; entry 0 becomes the initially selected tab, so
     * the first signal read decides what is drawn first.
     */
    private List<TextView> tabs = new ArrayList<>();
    private TextView tv_velocity, tv_acceleration, tv_envelope, tv_displacement; //速度;加速;包络;位移
    /**
     * The upper chart draws the time wave of the selected signal and the lower chart draws its
     * spectrum.
     */
    private LineChart mc_up_up_chart_id, mc_up_down_chart_id;
    private AutoLinearLayout show_velocity_linear, show_acceleration_linear, show_envelope_linear, show_displacements_linear;
    private TextView currentTime;
    /**
     * Header, axis-unit and x/y readout labels, written by updateSignalView and by the chart
     * selection listeners.
     */
    private TextView parameter_title, parameter_unit, parameter_value, y_unit_up, xy_value_up, y_unit_value, xy_value_value, x_unit_up, x_unit_down;
    private ImageView rename_button, startNewMeasure, historyDataBtn, save_data_id;
    private String displayKey;
    /**
     * Character value for each signal, shown in the header rounded to two decimals.
     */
    private float speedValue, accValue, envelopeValue, displacementValue;

    /**
     * Wave and spectrum samples for each signal. Each array stays null until loadData finds that
     * signal, and plotSeries reads its length, so only signals that were found can be drawn.
     */
    private float[] accWave, speedWave, envelopeWave, displacementWave, accSpectrum, speedSpectrum, envelopeSpectrum, displacementSpectrum;
    /**
     * Frequency limits used to compute chart x values. These defaults apply when no parameter row
     * supplies a limit. For the envelope signal the lower-limit parameter fills this field instead
     * of the upper one.
     */
    private float speedMaxFrequency = 1000, accMaxFrequency = 5000, envelopeMinFrequency = 1000, displacementMaxFrequency = 1000;
    /**
     * Results rebuilt from a fetched record and saved by saveLocalRecords; later replaced by the
     * rows loaded for upload or migration.
     */
    private List<MeasureResult> results = new ArrayList<>();
    private MeasureResult speedResult, accResult, envelopeResult, displacementResult;
    /**
     * params collects ParamBean copies for saving, netParams holds parameters parsed from a
     * fetched configuration, and localParams holds rows read for upload or for logging after a
     * relink.
     */
    private List<ParamBean> params = new ArrayList<>();
    private List<ParamNetBean> netParams = new ArrayList<>();
    private List<ParamBean> localParams = new ArrayList<>();

    /**
     * Set when a share dialog is shown; finish then returns result code 1002.
     */
    private boolean shared;
    /**
     * Working copy of the fetch response, on which the string rewrites in loadData operate.
     */
    private String responseJson;

    /**
     * Order matters here. The views and both charts must exist, and measureId must be read, before
     * loadData runs. Its local branch calls updateSignalView and plotSeries synchronously, and
     * both compare against the chart fields and draw into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_general_history);

        setupToolbar();
        initViews();
        getMeasureId();
        initSmallChart();
        initBigChart();
        loadData();
    }

    /**
     * Splits a comma-separated list and parses each part with Float.valueOf, which ignores
     * surrounding spaces, so "1.5, 2" gives {1.5, 2.0}. Callers strip the square brackets first.
     * An empty or non-numeric part throws NumberFormatException, and so does the single empty part
     * produced from an empty string.
     */
    public float[] parseFloatArray(String str) {
        String[] dataArray = str.split(",");
        float[] floatArray = new float[dataArray.length];

        for (int i = 0; i < dataArray.length; i++) {
            floatArray[i] = Float.valueOf(dataArray[i]);
        }

        return floatArray;
    }

    /**
     * Moves each chart's y-unit label near the chart's plotting edge. getPixelForValues(0, 0)
     * gives the pixel of the data origin on the left axis, and two thirds of its x becomes the
     * label's left margin; for example, an origin at x = 90 px gives a 60 px margin. This needs
     * the chart laid out with its current data, which is why plotSeries calls it from a posted
     * runnable.
     */
    private void alignVertical() {
        //左上角坐标单位
        MPPointD valsLeft = mc_up_up_chart_id.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) y_unit_up.getLayoutParams();
        layoutParams.setMargins((int) (valsLeft.x /1.5), 0, 0, 0);
        y_unit_up.setLayoutParams(layoutParams);

        //左下角坐标单位
        MPPointD valsLeft1 = mc_up_down_chart_id.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        AutoRelativeLayout.LayoutParams layoutParams1 = (AutoRelativeLayout.LayoutParams) y_unit_value.getLayoutParams();
        layoutParams1.setMargins((int) (valsLeft1.x /1.5), 0, 0, 0);
        y_unit_value.setLayoutParams(layoutParams1);
    }
    /**
     * Fills the display state from local storage if rows for this measure exist, and otherwise
     * from the server; both branches end by selecting the first tab and drawing it. userId is read
     * here because the request, and the results built from its reply, carry it.
     */
    private void loadData(){
        userId = PrefManager.getUserId(this);
        showLoadingDialog(getResources().getString(R.string.data_loading));
        final Gson gson = new Gson();
        // Only rows whose measureParam equals the general-diagnosis string are taken, so results
        // stored under the same id for another kind of measurement are ignored.
        List<MeasureResult> measureResults = DataSupport.where("measureId = ? and measureParam = ?", measureId,getResources().getString(R.string.general_diagnosis)).find(MeasureResult.class);
        if (measureResults.size() > 0){
            // The title comes from the first matching row.
            secondTitle.setText(measureResults.get(0).getMeasureName());
            // Each row is matched to one of four signal types by its localized signalType, and a
            // row that matches none is skipped. Tabs are added in row order. Stored arrays are
            // text such as "[1.0,2.0]", so the brackets are stripped before parseFloatArray.
            for (int i = 0;i < measureResults.size();i++){
                if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                    show_velocity_linear.setVisibility(View.VISIBLE);
                    tabs.add(tv_velocity);
                    speedSpectrum = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    speedWave = parseFloatArray(measureResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    speedValue = measureResults.get(i).getCharacterValue();
                    speedCharacterKey = measureResults.get(i).getCharacterKey();
                }else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                    show_acceleration_linear.setVisibility(View.VISIBLE);
                    tabs.add(tv_acceleration);
                    accSpectrum = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    accWave = parseFloatArray(measureResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    accValue = measureResults.get(i).getCharacterValue();
                    accCharacterKey = measureResults.get(i).getCharacterKey();
                }else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                    show_envelope_linear.setVisibility(View.VISIBLE);
                    tabs.add(tv_envelope);
                    envelopeSpectrum = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    envelopeWave = parseFloatArray(measureResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    envelopeValue = measureResults.get(i).getCharacterValue();
                    envelopeCharacterKey = measureResults.get(i).getCharacterKey();
                }else if (measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                    show_displacements_linear.setVisibility(View.VISIBLE);
                    tabs.add(tv_displacement);
                    displacementSpectrum = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[","").replace("]",""));
                    displacementWave = parseFloatArray(measureResults.get(i).getWavaDic().replace("[","").replace("]",""));
                    displacementValue = measureResults.get(i).getCharacterValue();
                    displacementCharacterKey = measureResults.get(i).getCharacterKey();
                }
            }
            // Parameter rows for the measure override the default frequency limits. extractDigits
            // keeps only the first run of digits, so a stored value such as "10-1000Hz" yields 10.
            // Text with no digits yields an empty string, on which Float.parseFloat throws.
            List<ParamBean> paramList = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
            for (int i = 0;i < paramList.size();i++){
                if (paramList.get(i).getAname().equals(getResources().getString(R.string.speed))){
                    speedMaxFrequency = Float.parseFloat(extractDigits(paramList.get(i).getShangxianpinlv()));
                }else if (paramList.get(i).getAname().equals(getResources().getString(R.string.acc))){
                    accMaxFrequency = Float.parseFloat(extractDigits(paramList.get(i).getShangxianpinlv()));
                }else if (paramList.get(i).getAname().equals(getResources().getString(R.string.envelope))){
                    envelopeMinFrequency = Float.parseFloat(extractDigits(paramList.get(i).getXiaxianpinlv()));
                }else if (paramList.get(i).getAname().equals(getResources().getString(R.string.displacement))){
                    displacementMaxFrequency = Float.parseFloat(extractDigits(paramList.get(i).getShangxianpinlv()));
                }
            }
            // Highlights the first tab and maps it to its selectedType code before drawing. If no
            // rows were recognised, nothing is drawn and both charts keep their empty initial
            // data.
            if (tabs.size() > 0){
                tabs.get(0).setBackgroundResource(R.drawable.textview_squar_blue);
                tabs.get(0).setTextColor(Color.parseColor("#1cb6f8"));
                // Same tab-to-code mapping as tabClickListener: velocity 1, acceleration 0,
                // envelope 3, displacement 2.
                if (tabs.get(0) == tv_velocity){
                    selectedType = 1;
                } else if (tabs.get(0) == tv_acceleration){
                    selectedType = 0;
                } else if (tabs.get(0) == tv_envelope){
                    selectedType = 3;
                } else if (tabs.get(0) == tv_displacement){
                    selectedType = 2;
                }
                updateSignalView();
            }

            // This branch runs synchronously, so the dialog closes as soon as the first signal has
            // been drawn.
            progressDialog.dismiss();
        } else {
            // No local rows exist, so the record is fetched with uid, mid and type "ybzd". On a
            // network failure the dialog is closed and an error toast is shown.
            OkHttpUtils
                    .post()
                    .url("https://api.sensorcloud.example/v1/measure/get")
                    .addParams("uid", userId)
                    .addParams("mid", measureId)
                    .addParams("type", "ybzd")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            progressDialog.dismiss();
                            ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.network_error_text,Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(final String response, int id) {
                            // The rewrites below work on this copy, while the contains test still
                            // looks at the untouched response.
                            responseJson = response;
                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                // Only code 0 counts as success; any other code closes the dialog
                                // and shows the server's "msg" text as a toast.
                                if (code == 0) {
                                    // Each signal's record is a JSON string inside the outer JSON,
                                    // so its quotes and newlines appear escaped as backslash-quote
                                    // and backslash-n. When wavaDic arrives as a pretty-printed
                                    // array of quoted numbers, these rewrites turn both arrays
                                    // into single string values: the opening bracket gains a
                                    // leading quote, the quotes around each element are dropped,
                                    // and the closing bracket gains a trailing quote. The result
                                    // fits MeasureResult's string fields. The step that adds the
                                    // closing quote must run before the step that drops the last
                                    // element's quote, because the latter consumes the same text.
                                    if (response.contains("wavaDic\\\" : [")){
                                        responseJson = responseJson.replace("wavaDic\\\" : [", "wavaDic\\\":\\\"[");
                                        responseJson = responseJson.replace("\\\"\\n  ]", "\\\"\\n  ]\\\"");
                                        responseJson = responseJson.replace("spectrumDic\\\" : [", "spectrumDic\\\":\\\"[");
                                        responseJson = responseJson.replace("[\\n    \\\"", "[\\n    ");
                                        responseJson = responseJson.replace("\\\",\\n    \\\"", ",\\n    ");
                                        responseJson = responseJson.replace("\\\"\\n  ]", "\\n  ]");
                                    }

                                    // Gson maps the rewritten text onto GeneralNetData; the list
                                    // of data entries and the configuration string both come from
                                    // its data object.
                                    GeneralNetData diagnosisResult = gson.fromJson(responseJson, GeneralNetData.class);
                                    dataBeans.addAll(diagnosisResult.getData().getData());
                                    // The configuration arrives as JSON objects written back to
                                    // back. Inserting commas and wrapping the result makes a
                                    // parseable list: {"aname":"a"}{"aname":"b"} becomes
                                    // {"params":[{"aname":"a"},{"aname":"b"}]}. uploadLocalParams
                                    // produces the same back-to-back shape when it sends
                                    // parameters.
                                    String parameter = diagnosisResult.getData().getConfiguration().getConfiguration();
                                    String param = parameter.replace("}{", "},{");
                                    String netParameter = "{\"params\":[" + param + "]}";
                                    NetParamBeanTwo netParamBean = gson.fromJson(netParameter, NetParamBeanTwo.class);
                                    netParams.addAll(netParamBean.getParams());
                                    // Same frequency override as the local branch, taken from the
                                    // fetched parameters.
                                    for (int j = 0;j < netParams.size();j++){
                                        if (netParams.get(j).getAname().equals(getResources().getString(R.string.speed))){
                                            speedMaxFrequency = Float.parseFloat(extractDigits(netParams.get(j).getShangxianpinlv()));
                                        }else if (netParams.get(j).getAname().equals(getResources().getString(R.string.acc))){
                                            accMaxFrequency = Float.parseFloat(extractDigits(netParams.get(j).getShangxianpinlv()));
                                        }else if (netParams.get(j).getAname().equals(getResources().getString(R.string.envelope))){
                                            envelopeMinFrequency = Float.parseFloat(extractDigits(netParams.get(j).getXiaxianpinlv()));
                                        }else if (netParams.get(j).getAname().equals(getResources().getString(R.string.displacement))){
                                            displacementMaxFrequency = Float.parseFloat(extractDigits(netParams.get(j).getShangxianpinlv()));
                                        }
                                    }
                                    // Walks the data entries from last to first, so when several
                                    // entries carry the same signal, the first entry's arrays and
                                    // title are what remain in the fields. Within an entry,
                                    // signals are checked in the order acceleration, speed,
                                    // displacement, envelope. Tabs are added in this walk order,
                                    // so the first tab comes from the last entry. A signal found
                                    // in several entries adds its tab again each time.
                                    for (int j = dataBeans.size() - 1;j >= 0;j--){
                                        GeneralNetData.DataBeanX.DataBean dataBean = dataBeans.get(j);
                                        if (!TextUtils.isEmpty(dataBean.getAcceleration())){
                                            show_acceleration_linear.setVisibility(View.VISIBLE);
                                            // The entry field holds the signal record as JSON
                                            // text; after the rewrite above, its arrays are plain
                                            // bracketed strings.
                                            MeasureResult measureResult = gson.fromJson(dataBean.getAcceleration(), MeasureResult.class);
                                            secondTitle.setText(measureResult.getMeasureName());
                                            accSpectrum = parseFloatArray(measureResult.getSpectrumDic().replace("[","").replace("]",""));
                                            accWave = parseFloatArray(measureResult.getWavaDic().replace("[","").replace("]",""));
                                            accValue = measureResult.getCharacterValue();
                                            accCharacterKey = measureResult.getCharacterKey();
                                            tabs.add(tv_acceleration);

                                            // A MeasureResult is rebuilt from the parsed values,
                                            // with the arrays serialized back by Gson as "[..]"
                                            // text. That is the form the local branch strips and
                                            // parses, so the saved row can be read on the next
                                            // opening without a network call. The other three
                                            // signals follow the same pattern below.
                                            accResult = new MeasureResult();
                                            accResult.setMeasureParam(getResources().getString(R.string.general_diagnosis));
                                            accResult.setSignalType(getResources().getString(R.string.acc));
                                            accResult.setUserId(userId);
                                            accResult.setMeasureId(measureId);
                                            accResult.setWavaDic(gson.toJson(accWave));
                                            accResult.setSpectrumDic(gson.toJson(accSpectrum));
                                            accResult.setCharacterKey(accCharacterKey);
                                            accResult.setCharacterValue(accValue);
                                            // Takes the title that was just set, so each result
                                            // carries the measure name of the record it came from.
                                            accResult.setMeasureName(secondTitle.getText().toString());
                                            results.add(accResult);
                                        }
                                        if (!TextUtils.isEmpty(dataBean.getSpeed())){
                                            show_velocity_linear.setVisibility(View.VISIBLE);
                                            tabs.add(tv_velocity);
                                            MeasureResult measureResult = gson.fromJson(dataBean.getSpeed(), MeasureResult.class);
                                            secondTitle.setText(measureResult.getMeasureName());
                                            speedSpectrum = parseFloatArray(measureResult.getSpectrumDic().replace("[","").replace("]",""));
                                            speedWave = parseFloatArray(measureResult.getWavaDic().replace("[","").replace("]",""));
                                            speedValue = measureResult.getCharacterValue();
                                            speedCharacterKey = measureResult.getCharacterKey();

                                            speedResult = new MeasureResult();
                                            speedResult.setMeasureParam(getResources().getString(R.string.general_diagnosis));
                                            speedResult.setSignalType(getResources().getString(R.string.speed));
                                            speedResult.setUserId(userId);
                                            speedResult.setMeasureId(measureId);
                                            speedResult.setWavaDic(gson.toJson(speedWave));
                                            speedResult.setSpectrumDic(gson.toJson(speedSpectrum));
                                            speedResult.setCharacterKey(speedCharacterKey);
                                            speedResult.setCharacterValue(speedValue);
                                            speedResult.setMeasureName(secondTitle.getText().toString());
                                            results.add(speedResult);
                                        }
                                        if (!TextUtils.isEmpty(dataBean.getShift())){
                                            show_displacements_linear.setVisibility(View.VISIBLE);
                                            MeasureResult measureResult = gson.fromJson(dataBean.getShift(), MeasureResult.class);
                                            secondTitle.setText(measureResult.getMeasureName());
                                            displacementSpectrum = parseFloatArray(measureResult.getSpectrumDic().replace("[","").replace("]",""));
                                            displacementWave = parseFloatArray(measureResult.getWavaDic().replace("[","").replace("]",""));
                                            displacementValue = measureResult.getCharacterValue();
                                            displacementCharacterKey = measureResult.getCharacterKey();
                                            tabs.add(tv_displacement);

                                            displacementResult = new MeasureResult();
                                            displacementResult.setMeasureParam(getResources().getString(R.string.general_diagnosis));
                                            displacementResult.setSignalType(getResources().getString(R.string.displacement));
                                            displacementResult.setUserId(userId);
                                            displacementResult.setMeasureId(measureId);
                                            displacementResult.setWavaDic(gson.toJson(displacementWave));
                                            displacementResult.setSpectrumDic(gson.toJson(displacementSpectrum));
                                            displacementResult.setCharacterKey(displacementCharacterKey);
                                            displacementResult.setCharacterValue(displacementValue);
                                            displacementResult.setMeasureName(secondTitle.getText().toString());
                                            results.add(displacementResult);
                                        }
                                        if (!TextUtils.isEmpty(dataBean.getEnvelope())){
                                            show_envelope_linear.setVisibility(View.VISIBLE);
                                            MeasureResult measureResult = gson.fromJson(dataBean.getEnvelope(), MeasureResult.class);
                                            secondTitle.setText(measureResult.getMeasureName());
                                            envelopeSpectrum = parseFloatArray(measureResult.getSpectrumDic().replace("[","").replace("]",""));
                                            envelopeWave = parseFloatArray(measureResult.getWavaDic().replace("[","").replace("]",""));
                                            envelopeValue = measureResult.getCharacterValue();
                                            envelopeCharacterKey = measureResult.getCharacterKey();
                                            tabs.add(tv_envelope);

                                            envelopeResult = new MeasureResult();
                                            envelopeResult.setMeasureParam(getResources().getString(R.string.general_diagnosis));
                                            envelopeResult.setSignalType(getResources().getString(R.string.envelope));
                                            envelopeResult.setUserId(userId);
                                            envelopeResult.setMeasureId(measureId);
                                            envelopeResult.setWavaDic(gson.toJson(envelopeWave));
                                            envelopeResult.setSpectrumDic(gson.toJson(envelopeSpectrum));
                                            envelopeResult.setCharacterKey(envelopeCharacterKey);
                                            envelopeResult.setCharacterValue(envelopeValue);
                                            envelopeResult.setMeasureName(secondTitle.getText().toString());
                                            results.add(envelopeResult);
                                        }
                                    }

                                    // Saves the parameters and results before drawing; after this,
                                    // reopening the same measure takes the local branch.
                                    saveLocalRecords();

                                    // Same first-tab selection as the local branch, applied once
                                    // all entries have been read.
                                    if (tabs.size() > 0) {
                                        tabs.get(0).setBackgroundResource(R.drawable.textview_squar_blue);
                                        tabs.get(0).setTextColor(Color.parseColor("#1cb6f8"));
                                        if (tabs.get(0) == tv_velocity){
                                            selectedType = 1;
                                        } else if (tabs.get(0) == tv_acceleration){
                                            selectedType = 0;
                                        } else if (tabs.get(0) == tv_envelope){
                                            selectedType = 3;
                                        } else if (tabs.get(0) == tv_displacement){
                                            selectedType = 2;
                                        }
                                        updateSignalView();
                                    }

                                    progressDialog.dismiss();
                                }else {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast(ShowGeneralHistoryActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                                }

                            }catch (JSONException e){
                                // A reply that is not valid JSON is only printed as a stack trace;
                                // no toast is shown.
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Copies every fetched parameter into a ParamBean tied to the current measureId and appends it
     * to params. It then saves every entry of params and results through LitePal.
     */
    private void saveLocalRecords(){
        for (int i = 0;i < netParams.size();i++){
            ParamBean paramBean = new ParamBean();
            paramBean.setAname(netParams.get(i).getAname());
            paramBean.setBochang(netParams.get(i).getBochang());
            paramBean.setGaobao(netParams.get(i).getGaobao());
            paramBean.setGaogaobao(netParams.get(i).getGaogaobao());
            paramBean.setMeasureId(measureId);
            paramBean.setShangxianpinlv(netParams.get(i).getShangxianpinlv());
            paramBean.setTezhengzhi(netParams.get(i).getTezhengzhi());
            paramBean.setType(netParams.get(i).getType());
            paramBean.setXiaxianpinlv(netParams.get(i).getXiaxianpinlv());
            params.add(paramBean);
        }
        for (int i = 0;i < params.size();i++){
            params.get(i).save();
        }
        for (int i = 0;i < results.size();i++){
            results.get(i).save();
        }
    }

    /**
     * Returns the first unbroken run of the digits 0-9 in input, or an empty string when there is
     * none. A decimal value is cut at the point, so "2.5k" gives "2", while "5000Hz" gives "5000".
     * A null input makes Pattern.matcher throw.
     */
    public String extractDigits(String input) {
        // 使用正则表达式匹配数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);

        // 提取匹配到的数字部分
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

    /**
     * Applies selectedType to the screen. The chosen tab turns blue and the other three grey. The
     * header shows that signal's character key, its unit and its value rounded to two decimals,
     * and both y-unit labels are set. The wave is then plotted on the upper chart and the spectrum
     * on the lower one. plotSeries reads selectedType again to pick the frequency limit. A code
     * other than 0 to 3 changes nothing.
     */
    private void updateSignalView() {
        if (selectedType == 1) {
            tv_velocity.setTextColor(Color.parseColor("#1cb6f8"));
            tv_velocity.setBackgroundResource(R.drawable.textview_squar_blue);
            tv_acceleration.setTextColor(Color.parseColor("#666666"));
            tv_acceleration.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_envelope.setTextColor(Color.parseColor("#666666"));
            tv_envelope.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_displacement.setTextColor(Color.parseColor("#666666"));
            tv_displacement.setBackgroundResource(R.drawable.tv_squar_grey);

            displayKey = speedCharacterKey;
            parameter_title.setText(displayKey);
            parameter_unit.setText("(mm/s):");
            // Concatenating with "" turns the rounded float into text; for example, 3.14159 is
            // shown as 3.14.
            parameter_value.setText("" + roundToTwoDecimals(speedValue));

            y_unit_up.setText("mm/s");
            y_unit_value.setText("mm/s");
            plotSeries(speedWave, "(mm/s):", mc_up_up_chart_id);
            plotSeries(speedSpectrum, "(mm/s):", mc_up_down_chart_id);
        } else if (selectedType == 0) {
            tv_velocity.setTextColor(Color.parseColor("#666666"));
            tv_velocity.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_acceleration.setTextColor(Color.parseColor("#1cb6f8"));
            tv_acceleration.setBackgroundResource(R.drawable.textview_squar_blue);
            tv_envelope.setTextColor(Color.parseColor("#666666"));
            tv_envelope.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_displacement.setTextColor(Color.parseColor("#666666"));
            tv_displacement.setBackgroundResource(R.drawable.tv_squar_grey);

            displayKey = accCharacterKey;
            parameter_title.setText(displayKey);
            parameter_unit.setText("(m/s²):");
            parameter_value.setText("" + roundToTwoDecimals(accValue));

            y_unit_up.setText("m/s²");
            y_unit_value.setText("m/s²");
            plotSeries(accWave, "mm/s", mc_up_up_chart_id);
            plotSeries(accSpectrum, "mm/s", mc_up_down_chart_id);
        } else if (selectedType == 3) {
            tv_velocity.setTextColor(Color.parseColor("#666666"));
            tv_velocity.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_acceleration.setTextColor(Color.parseColor("#666666"));
            tv_acceleration.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_envelope.setTextColor(Color.parseColor("#1cb6f8"));
            tv_envelope.setBackgroundResource(R.drawable.textview_squar_blue);
            tv_displacement.setTextColor(Color.parseColor("#666666"));
            tv_displacement.setBackgroundResource(R.drawable.tv_squar_grey);

            displayKey = envelopeCharacterKey;
            parameter_title.setText(displayKey);
            parameter_value.setText("" + roundToTwoDecimals(envelopeValue));
            parameter_unit.setText("(m/s²):");
            y_unit_up.setText("m/s²");
            y_unit_value.setText("m/s²");
            plotSeries(envelopeWave, "mm/s", mc_up_up_chart_id);
            plotSeries(envelopeSpectrum, "mm/s", mc_up_down_chart_id);
        } else if (selectedType == 2) {
            //位移
            tv_velocity.setTextColor(Color.parseColor("#666666"));
            tv_velocity.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_acceleration.setTextColor(Color.parseColor("#666666"));
            tv_acceleration.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_envelope.setTextColor(Color.parseColor("#666666"));
            tv_envelope.setBackgroundResource(R.drawable.tv_squar_grey);
            tv_displacement.setTextColor(Color.parseColor("#1cb6f8"));
            tv_displacement.setBackgroundResource(R.drawable.textview_squar_blue);

            displayKey = displacementCharacterKey;
            parameter_title.setText(displayKey);
            parameter_unit.setText("(μm):");
            parameter_value.setText("" + roundToTwoDecimals(displacementValue));
            y_unit_up.setText("μm");
            y_unit_value.setText("μm");
            plotSeries(displacementWave, "(mm/s):", mc_up_up_chart_id);
            plotSeries(displacementSpectrum, "(mm/s):", mc_up_down_chart_id);
        }
    }

    /**
     * Reads the "measureId" extra, which is null if the launching intent lacks it.
     */
    private void getMeasureId() {
        Intent intent = getIntent();
        measureId = intent.getStringExtra("measureId");
    }

    /**
     * Looks up the views and attaches the shared click listener. The four per-signal tab layouts
     * are made visible later by loadData, and only for signals that exist.
     */
    private void initViews() {
        tv_velocity = (TextView) findViewById(R.id.show_velocity);
        tv_velocity.setOnClickListener(tabClickListener);
        tv_acceleration = (TextView) findViewById(R.id.show_acceleration);
        tv_acceleration.setOnClickListener(tabClickListener);
        tv_envelope = (TextView) findViewById(R.id.show_envelope);
        tv_envelope.setOnClickListener(tabClickListener);
        tv_displacement = (TextView) findViewById(R.id.show_displacements);
        tv_displacement.setOnClickListener(tabClickListener);


        show_velocity_linear = (AutoLinearLayout) findViewById(R.id.show_velocity_linear);
        show_acceleration_linear = (AutoLinearLayout) findViewById(R.id.show_acceleration_linear);
        show_envelope_linear = (AutoLinearLayout) findViewById(R.id.show_envelope_linear);
        show_displacements_linear = (AutoLinearLayout) findViewById(R.id.show_displacements_linear);

        rename_button = (ImageView) findViewById(R.id.rename_button);
        rename_button.setOnClickListener(tabClickListener);
        currentTime = (TextView) findViewById(R.id.current_time);
        secondTitle = (TextView) findViewById(R.id.second_title);
        startNewMeasure = (ImageView) findViewById(R.id.start_measure);
        startNewMeasure.setOnClickListener(tabClickListener);
        historyDataBtn = (ImageView) findViewById(R.id.history_data);
        historyDataBtn.setOnClickListener(tabClickListener);
        save_data_id = (ImageView) findViewById(R.id.save_data_id);
        save_data_id.setOnClickListener(tabClickListener);

        parameter_title = (TextView) findViewById(R.id.parameter_title);
        parameter_unit = (TextView) findViewById(R.id.parameter_unit);
        parameter_value = (TextView) findViewById(R.id.parameter_value);

        y_unit_up = (TextView) findViewById(R.id.y_unit_up);
        xy_value_up = (TextView) findViewById(R.id.xy_value_up);
        y_unit_value = (TextView) findViewById(R.id.y_unit);
        xy_value_value = (TextView) findViewById(R.id.xy_value);
        x_unit_up = (TextView) findViewById(R.id.x_unit_up);
        x_unit_down = (TextView) findViewById(R.id.x_unit_down);
    }

    /**
     * Each signal tab sets its code and redraws both charts and the header through
     * updateSignalView.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show_velocity:
                    selectedType = 1;
                    updateSignalView();
                    break;
                case R.id.show_acceleration:
                    selectedType = 0;
                    updateSignalView();
                    break;
                case R.id.show_envelope:
                    selectedType = 3;
                    updateSignalView();
                    break;
                case R.id.show_displacements:
                    //位移
                    selectedType = 2;
                    updateSignalView();
                    break;
                // Opens the remarks screen for the current measureId, which is the server-issued
                // id once a migration has run.
                case R.id.save_data_id:
                    Intent intent = new Intent(ShowGeneralHistoryActivity.this, RemarksActivity.class);
                    intent.putExtra("measureId", measureId);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The share item starts the server check in checkMeasureState; the event is still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_share:
                checkMeasureState();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remark rows (DsdMessage) for a measure, reloaded during migration and by reassignMeasureId.
     */
    private List<DsdMessage> messages = new ArrayList<>();

    /**
     * Marks the activity as shared, builds a web link from userId and the given id with a title,
     * the launcher-icon thumbnail and a description, and shows a dialog offering three share
     * targets. The dialog's layout is replaced after show(), because AlertDialog installs its own
     * content when first shown and would overwrite an earlier setContentView.
     */
    private void showShareDialog(final String reuploadMeasureId){
        shared = true;
        String url = "https://wap.sensorcloud.example/measure/detail/ybzd/" + userId + "/" + reuploadMeasureId;
        final UMWeb web = new UMWeb(url);
        Log.e("devlog","分享地址："+url);
        UMImage umImage = new UMImage(ShowGeneralHistoryActivity.this, R.mipmap.ic_launcher);//资源文件
        web.setTitle(getResources().getString(R.string.custom_measurement));//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(getResources().getString(R.string.measure_data));//描述
        shareDialog = new AlertDialog.Builder(ShowGeneralHistoryActivity.this).create();
        shareDialog.show();
        shareDialog.getWindow().setContentView(R.layout.share_alert_layout);
        Window window = shareDialog.getWindow();
        // Each target first checks by package name that the app it needs is installed, and shows a
        // toast if it is not; the dialog is dismissed in both cases. Share results come back
        // through shareListener.
        window.findViewById(R.id.share_to_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppInstallChecker.isAppInstalled(ShowGeneralHistoryActivity.this,"com.tencent.mm")) {
                    new ShareAction(ShowGeneralHistoryActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.not_install_weixin,Toast.LENGTH_SHORT);
                }
                shareDialog.dismiss();
            }
        });

        // Same flow as above, for the second platform constant with the same package check.
        window.findViewById(R.id.share_to_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppInstallChecker.isAppInstalled(ShowGeneralHistoryActivity.this,"com.tencent.mm")) {
                    new ShareAction(ShowGeneralHistoryActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.not_install_weixin,Toast.LENGTH_SHORT);
                }
                shareDialog.dismiss();
            }
        });

        // Same flow again, for the third platform, with its own package check and not-installed
        // message.
        window.findViewById(R.id.share_to_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppInstallChecker.isAppInstalled(ShowGeneralHistoryActivity.this,"com.tencent.mobileqq")) {
                    new ShareAction(ShowGeneralHistoryActivity.this)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(shareListener)
                            .share();
                } else {
                    ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.not_install_qq,Toast.LENGTH_SHORT);
                }
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server about this measure id and picks the share route from the integer "data" of a
     * code-0 reply. A value of 1 uploads the local results under the same id and then shares; 2
     * shares at once; 3 first creates the measure on the server through uploadLocalParams. Any
     * other data value or code opens no dialog, and of those only code 999 is logged. A network
     * failure shows a check-network toast.
     */
    private void checkMeasureState(){
        OkHttpUtils
                .post()
                .url("https://api.sensorcloud.example/v1/measure/checkrealid")
                .addParams("mid",measureId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.check_net, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0){
                                // optInt yields 0 when "data" is missing or not numeric, and 0
                                // matches no case.
                                int checkLoaded = jsonObject.optInt("data");
                                switch (checkLoaded){
                                    case 1 :
                                        uploadMeasureResults(measureId);
                                        Log.e("devlog","有测量id，没有数据--"+measureId);
                                        break;
                                    case 2 :
                                        Log.e("devlog","有测量id，有数据--"+measureId);
                                        showShareDialog(measureId);
                                        break;
                                    case 3 :
                                        uploadLocalParams(measureId);
                                        Log.e("devlog","无测量id，无数据--"+measureId);
                                        break;
                                }
                            }else if (code == 999){
                                Log.e(TAG,"获取后台的数据失败 -- 999");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sends this measure's local parameter rows to create a server measure, then moves the local
     * data to the id the server returns. With no local rows, nothing is sent and no share dialog
     * follows.
     */
    private void uploadLocalParams(final String reuploadMeasureId) {
        localParams = DataSupport.where("measureId = ?", reuploadMeasureId).find(ParamBean.class);
        if (localParams.size() > 0) {
            Log.e("notUpLOAD", "PARAMLIST SIZE:" + localParams.size());
            Gson gson = new Gson();
            StringBuilder stringBuilder = new StringBuilder();
            // Rows are serialized one after another with no separator, giving the {..}{..} shape
            // that loadData later splits on "}{". For envelope rows the two frequency fields are
            // swapped before serializing; the swap changes only these in-memory objects, which
            // this method does not save.
            for (int i = 0;i < localParams.size();i++){
                if (localParams.get(i).getAname().equals(getResources().getString(R.string.envelope))){
                    String shangxianpinlv = localParams.get(i).getShangxianpinlv();
                    String xiaxianpinlv = localParams.get(i).getXiaxianpinlv();

                    localParams.get(i).setShangxianpinlv(xiaxianpinlv);
                    localParams.get(i).setXiaxianpinlv(shangxianpinlv);
                    stringBuilder.append(gson.toJson(localParams.get(i)));
                    paramsJson = stringBuilder.toString();
                }else {
                    stringBuilder.append(gson.toJson(localParams.get(i)));
                    paramsJson = stringBuilder.toString();
                }
            }

            Log.e("notUpLOAD", "PARAMLIST toString:" + paramsJson);
            // The time parameter is whole seconds since the epoch, from currentTimeSeconds.
            OkHttpUtils
                    .post()
                    .url("https://api.sensorcloud.example/v1/measure")
                    .addParams("uid", userId)
                    .addParams("type", "ybzd")
                    .addParams("content", paramsJson)
                    .addParams("time", currentTimeSeconds())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("notUpLOAD", "response::" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On code 0 the new id is read from data.measure_id and the relink
                                // starts; any other code ends the flow here.
                                if (jsonObject.optInt("code") == 0) {
                                    final JSONObject dataObject = jsonObject.optJSONObject("data");

                                    newMeasureId = dataObject.optString("measure_id");

                                    relinkMeasure(reuploadMeasureId, newMeasureId);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * If any remark rows still carry the old id, every MeasureResult row with the old id is
     * switched to the new one; with no remark rows, nothing changes.
     */
    private void reassignMeasureId(final String originMeasureId, final String newMeasureId){
        messages = DataSupport.where("measureId = ?", originMeasureId).find(DsdMessage.class);
        if (messages.size() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("measureId", newMeasureId);
            DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ? ", originMeasureId);
        }
    }

    //把旧的measureID重新连接参数bean;
    private void relinkMeasure(final String originMeasureId, final String newMeasureId) {
        //检查参数是否已经保存;

        localParams = DataSupport.where("measureId = ?", newMeasureId).find(ParamBean.class);
        // The parameter rows under the new id are looked up only to be logged; migrateMeasureData,
        // called next, does the work.
        for (int i = 0; i < localParams.size(); i++) {
            Log.e("notUpLOAD", "new MeasureId:" + localParams.get(i).getMeasureId());
        }
        migrateMeasureData(originMeasureId, newMeasureId);
    }

    //测量结果转移
    private void migrateMeasureData(final String originMeasureId, final String newMeasureId) {
        // Loads every result stored under the old id and posts each one under the new id. The
        // signal record goes as JSON in a field named after its type: speed, envelope, shift or
        // acceleration. A result with any other signalType is not posted.
        results = DataSupport.where("measureId = ? ", originMeasureId).find(MeasureResult.class);
        final Gson gson = new Gson();
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", newMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("speed", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // On success, only this signal type's local rows move to the new
                                // id, so a failed request leaves that signal's rows under the old
                                // id. The response body is not inspected.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("measureId", newMeasureId);
                                DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ? and signalType = ?", originMeasureId, getResources().getString(R.string.speed));
                            }
                        });
            } else if (results.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", newMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("envelope", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("measureId", newMeasureId);
                                DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ? and signalType = ?", originMeasureId, getResources().getString(R.string.envelope));
                            }
                        });
            } else if (results.get(i).getSignalType().equals(getResources().getString(R.string.displacement))) {
                //位移
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", newMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("shift", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("measureId", newMeasureId);
                                DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ? and signalType = ?", originMeasureId, getResources().getString(R.string.displacement));
                            }
                        });
            } else if (results.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", newMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("acceleration", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("measureId", newMeasureId);
                                DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ? and signalType = ?", originMeasureId, getResources().getString(R.string.acc));
                            }
                        });
            }
            // The rest of the relink runs on the last loop pass, right after the last request is
            // queued and without waiting for any response. History rows get the new id with
            // hasUpload 0, parameter rows get the new id, remarks are re-sent, measureId switches
            // and the share dialog opens. With no results the loop never runs, so none of this
            // happens and measureId keeps its old value.
            if (i == results.size() - 1) {
                //测量结果
                ContentValues contentValues = new ContentValues();
                contentValues.put("measureId", newMeasureId);
                contentValues.put("hasUpload", 0);
                DataSupport.updateAll(HistoryLists.class, contentValues, "measureId = ? ", originMeasureId);
                // All history rows are reloaded only to log their ids.
                List<HistoryLists> mHistoryLists = DataSupport.findAll(HistoryLists.class);
                for (int j = 0; j < mHistoryLists.size(); j++) {
                    Log.e("notUpLOAD", "newID::" + mHistoryLists.get(j).getMeasureId());
                }

                //参数
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("measureId", newMeasureId);
                // Parameter rows follow the measure to the new id.
                DataSupport.updateAll(ParamBean.class, contentValues1, "measureId = ? ", originMeasureId);

                //备注图片音频
                messages = DataSupport.where("measureId = ?", originMeasureId).find(DsdMessage.class);
                // Text remarks are sent as content directly, and every other type goes through
                // requestUpload with its content and type; both are bound to the new id.
                // reassignMeasureId runs only when remark rows exist.
                if (messages.size() > 0) {
                    for (int j = 0; j < messages.size(); j++) {
                        if (messages.get(j).getType().equals("text")) {
                            RemarkUploader remarkUploader = new RemarkUploader(userId, newMeasureId);
                            remarkUploader.sendRemark(messages.get(j).getContent(), "text");
                        } else {
                            RemarkUploader remarkUploader = new RemarkUploader(userId, newMeasureId);
                            remarkUploader.requestUpload(messages.get(j).getContent(), messages.get(j).getType());
                        }
                    }
                    reassignMeasureId(originMeasureId,newMeasureId);
                }

                // From here on the activity uses the new id, both for the share link and for any
                // chart opened later.
                measureId = newMeasureId;
                Log.e("devlog  上传完数据赋值后 ","newMid = " + newMeasureId + ", measureId = " + measureId);
                showShareDialog(measureId);
            }
        }
    }

    /**
     * For a measure the server already knows but holds no data for, this posts each local result
     * under the existing id. It sends one request per result, with the same per-type field names
     * as migrateMeasureData. The share dialog is shown right after the requests are queued, not
     * after they finish. Each failure shows a toast, and only a speed success is logged.
     */
    private void uploadMeasureResults(final String reuploadMeasureId){
        results = DataSupport.where("measureId = ? ",reuploadMeasureId).find(MeasureResult.class);
        Gson gson = new Gson();
        for (int i = 0; i < results.size(); i++){
            if (results.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", reuploadMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("speed", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("notUpLOAD", "测量结果上传成功");
                            }
                        });
            }else if (results.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", reuploadMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("envelope", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
            }else if(results.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", reuploadMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("shift", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
            }else if (results.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                OkHttpUtils
                        .post()
                        .url("https://api.sensorcloud.example/v1/measure/add")
                        .addParams("uid", results.get(i).getUserId())
                        .addParams("mid", reuploadMeasureId)
                        .addParams("type", "ybzd")
                        .addParams("acceleration", gson.toJson(results.get(i)))
                        .addParams("name", results.get(i).getMeasureName())
                        .addParams("msec", currentTimeMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                            }
                        });
            }
        }
        showShareDialog(reuploadMeasureId);
    }

    /**
     * Creates a new spinner dialog on each call and keeps it in progressDialog, the reference
     * every dismiss in loadData uses.
     */
    private void showLoadingDialog(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Builds one line data set from wave and installs it on chart, choosing the x scale by which
     * chart was passed and by selectedType. The lower chart gets frequency-domain x values and the
     * upper chart time-domain ones. The ykey label is never displayed, because value drawing and
     * the legend are both off.
     */
    private void plotSeries(float[] wave, String ykey, final LineChart chart) {
        int dataLength = wave.length;
        ArrayList<Entry> waveData = new ArrayList<>();
        // The spectrum x step is limit × 2.56 / (2 × length). With a limit of 1000 and 1280
        // points, 2560 / 2560 = 1, so point i sits at x = i and the last point at 1279. The
        // envelope uses its lower-limit field here.
        if (chart == mc_up_down_chart_id) {
            if (selectedType == 1) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((speedMaxFrequency * 2.56 / (dataLength * 2d)) * i), wave[i]));
                }
            } else if (selectedType == 0) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((accMaxFrequency * 2.56 / (dataLength * 2d)) * i), wave[i]));
                }
            } else if (selectedType == 3) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((envelopeMinFrequency * 2.56 / (dataLength * 2d)) * i), wave[i]));
                }
            } else if (selectedType == 2){
                //位移频谱图
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((displacementMaxFrequency * 2.56 / (dataLength * 2d)) * i), wave[i]));
                }
            }
        }  else {
            // The upper chart's y axis starts at the wave's minimum rather than at zero, so
            // negative samples stay visible; findMinimum needs a non-empty array.
            mc_up_up_chart_id.getAxisLeft().setAxisMinimum(findMinimum(wave));
            // The wave x step is 1 / (limit × 2.56). With a limit of 1000, each sample adds 1/2560
            // ≈ 0.00039, so 2560 samples span just under 1.
            if (selectedType == 1) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((1d / (speedMaxFrequency * 2.56)) * i), wave[i]));
                }
            } else if (selectedType == 0) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((1d / (accMaxFrequency * 2.56)) * i), wave[i]));
                }
            } else if (selectedType == 3) {
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((1d / (envelopeMinFrequency * 2.56)) * i), wave[i]));
                }
            } else if (selectedType == 2){
                //位移波形图
                for (int i = 0; i < dataLength; i++) {
                    waveData.add(new Entry((float) ((1d / (displacementMaxFrequency * 2.56)) * i), wave[i]));
                }
            }
        }
        // A dash of 10 with a zero gap draws a continuous line. Circles and values are off so only
        // the curve shows, and a selected point gets red horizontal and vertical highlight lines.
        LineDataSet set1 = new LineDataSet(waveData, ykey);
        set1.setDrawValues(false);
        set1.enableDashedLine(10f, 0f, 0f);
        set1.enableDashedHighlightLine(10f, 0f, 0f);

        set1.setColor(Color.parseColor("#1cb6f8"));
        set1.setDrawCircles(false);
        set1.setLineWidth(0.50f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(0f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0));
        set1.setFormSize(15f);
        set1.setDrawHorizontalHighlightIndicator(true);
        set1.setDrawVerticalHighlightIndicator(true);
        set1.setHighLightColor(Color.parseColor("#ff0000"));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        LineData data = new LineData(dataSets);
        // setData replaces the chart's previous data set, so switching tabs leaves a single curve.
        chart.setData(data);
        chart.notifyDataSetChanged();
        // The redraw and label alignment are posted through a view's message queue, so they run on
        // a later main-thread pass after the chart has taken the new data and axis ranges.
        // alignVertical reads pixel positions that depend on both.
        tv_envelope.post(new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
                alignVertical();
            }
        });
    }

    /**
     * Linear scan starting from wave[0], so {2, -1.5, 3} gives -1.5; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private float findMinimum(float[] wave) {
        float minimum = wave[0];
        for (float f : wave) {
            if (f < minimum) {
                minimum = f;
            }
        }
        return minimum;
    }

    /**
     * Sets up the lower (spectrum) chart. It starts with empty data until plotSeries runs;
     * description, legend and right axis are hidden; y scaling and double-tap zoom are off; and
     * the left axis floor is fixed at 0. The lint suppression covers the touch listener below,
     * which never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBigChart() {
        mc_up_down_chart_id = (LineChart) findViewById(R.id.general_history_spectrum_chart);
        mc_up_down_chart_id.getDescription().setEnabled(false);
        mc_up_down_chart_id.animateX(1500);
        LineData data = new LineData();
        mc_up_down_chart_id.setData(data);
        mc_up_down_chart_id.setDoubleTapToZoomEnabled(false);
        mc_up_down_chart_id.invalidate();
        mc_up_down_chart_id.setScaleYEnabled(false);
        mc_up_down_chart_id.setHighlightPerDragEnabled(false);
        Legend legend = mc_up_down_chart_id.getLegend();
        legend.setEnabled(false);
        XAxis xAxis = mc_up_down_chart_id.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#666666"));

        YAxis leftAxis = mc_up_down_chart_id.getAxisLeft();

        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        YAxis rightAxis = mc_up_down_chart_id.getAxisRight();
        rightAxis.setEnabled(false);

        // Returning false lets the chart's own touch handling still process every event; this
        // listener only switches drag and highlight modes before that handling runs.
        mc_up_down_chart_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    Highlight[] highlighted = mc_up_down_chart_id.getHighlighted();
                    if (highlighted != null) {
                        // On touch-down near an existing highlight (within 100 of
                        // highlighted[0].getXPx() horizontally), dragging is turned off so the
                        // highlight can follow the finger. Further away, dragging is turned back
                        // on. Highlight-per-drag is never switched back off here.
                        double abs = Math.abs(highlighted[0].getXPx() - event.getX());
                        if (abs < 100){
                            mc_up_down_chart_id.setDragEnabled(false);
                            mc_up_down_chart_id.setHighlightPerDragEnabled(true);
                        }else {
                            mc_up_down_chart_id.setDragEnabled(true);
                        }
                    }
                }
                return false;
            }
        });

        // Only the double tap is handled; the remaining gesture callbacks are empty.
        mc_up_down_chart_id.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent event) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent event) {
                // Opens the full-screen chart only when getLineData().getEntryCount() is positive; otherwise
                // shows a loading tip. The wave and the spectrum are both sent, and "from" tells
                // the target which chart was tapped.
                if (mc_up_down_chart_id.getLineData().getEntryCount() >0 ){

                    Intent intent = new Intent(ShowGeneralHistoryActivity.this,HorizontalLineChartsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from","general_down_spectrum");
                    bundle.putString("measureId",measureId);
                    bundle.putString("title",secondTitle.getText().toString());
                    bundle.putInt("signalType",selectedType);
                    bundle.putString("formType","ShowGeneralHistoryActivity");
                    // "which" and "signalType" both carry selectedType, and the arrays, key and
                    // value follow the same code mapping as updateSignalView. For a code other
                    // than 0 to 3, the bundle is sent without signal data.
                    if (selectedType == 1) {
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata", speedWave);
                        bundle.putFloatArray("specdata", speedSpectrum);
                        bundle.putString("characterKind", speedCharacterKey);
                        bundle.putFloat("character", speedValue);
                    }else if (selectedType == 0){
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata",accWave);
                        bundle.putFloatArray("specdata",accSpectrum);
                        bundle.putString("characterKind",accCharacterKey);
                        bundle.putFloat("character",accValue);
                    }else if (selectedType == 3){
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata",envelopeWave);
                        bundle.putFloatArray("specdata",envelopeSpectrum);
                        bundle.putString("characterKind",envelopeCharacterKey);
                        bundle.putFloat("character",envelopeValue);
                    } else if (selectedType == 2){
                        //位移
                        bundle.putInt("which",selectedType);
                        bundle.putFloatArray("wavedata",displacementWave);
                        bundle.putFloatArray("specdata", displacementSpectrum);
                        bundle.putString("characterKind",displacementCharacterKey);
                        bundle.putFloat("character",displacementValue);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.loading_tips, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent event) {

            }

            @Override
            public void onChartFling( MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale( MotionEvent event, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate( MotionEvent event, float dX, float dY) {

            }
        });

        // A picked spectrum point is written to xy_value_up as x and y rounded to two decimals;
        // for example, x = 12.3456 becomes 12.35.
        mc_up_down_chart_id.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xy_value_up.setText("x:" + roundToTwoDecimals(e.getX()) + "   y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * new BigDecimal(float) takes the float's exact binary value, and HALF_UP rounding applies to
     * that value. So 3.14159 gives 3.14, but 2.675f, stored as 2.67499995…, gives 2.67. The result
     * is converted back to float.
     */
    private float roundToTwoDecimals(float value) {
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Sets up the upper (wave) chart with the same touch and double-tap handling as the spectrum
     * chart. Unlike that chart, its left-axis floor is not fixed here, because plotSeries sets it
     * to the wave's minimum each time.
     */
    private void initSmallChart() {
        mc_up_up_chart_id = (LineChart) findViewById(R.id.general_history_wave_chart);
        mc_up_up_chart_id.setDrawGridBackground(false);
        mc_up_up_chart_id.setDoubleTapToZoomEnabled(false);
        mc_up_up_chart_id.getDescription().setEnabled(false);

        LineData data = new LineData();
        mc_up_up_chart_id.setData(data);
        mc_up_up_chart_id.invalidate();
        mc_up_up_chart_id.setTouchEnabled(true);
        mc_up_up_chart_id.getEntryByTouchPoint(500, 0f);
        mc_up_up_chart_id.animateX(1500);
        mc_up_up_chart_id.setScaleYEnabled(false);

        Legend legend = mc_up_up_chart_id.getLegend();
        legend.setEnabled(false);
        XAxis xAxis = mc_up_up_chart_id.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0.0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#666666"));

        YAxis leftAxis = mc_up_up_chart_id.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextColor(Color.parseColor("#666666"));

        YAxis rightAxis = mc_up_up_chart_id.getAxisRight();
        rightAxis.setEnabled(false);

        // Same drag and highlight switch as on the spectrum chart: a touch-down within 100 px of
        // the current highlight turns dragging off and highlight-per-drag on.
        mc_up_up_chart_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    Highlight[] highlighted = mc_up_up_chart_id.getHighlighted();
                    if (highlighted != null) {
                        double abs = Math.abs(highlighted[0].getXPx() - event.getX());
                        if (abs < 100){
                            mc_up_up_chart_id.setDragEnabled(false);
                            mc_up_up_chart_id.setHighlightPerDragEnabled(true);
                        }else {
                            mc_up_up_chart_id.setDragEnabled(true);
                        }
                    }
                }
                return false;
            }
        });


        mc_up_up_chart_id.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed( MotionEvent event) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent event) {
                // Opens the same full-screen activity with the same bundle keys as the spectrum
                // chart; only the "from" value differs, marking the wave chart.
                if (mc_up_up_chart_id.getLineData().getEntryCount() > 0){
                    Intent intent = new Intent(ShowGeneralHistoryActivity.this,HorizontalLineChartsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from","general_up_wave");
                    bundle.putString("measureId",measureId);
                    bundle.putInt("signalType", selectedType);
                    bundle.putString("title",secondTitle.getText().toString());
                    bundle.putString("formType","ShowGeneralHistoryActivity");
                    if (selectedType == 1) {
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata", speedWave);
                        bundle.putFloatArray("specdata", speedSpectrum);
                        bundle.putString("characterKind", speedCharacterKey);
                        bundle.putFloat("character", speedValue);
                    }else if (selectedType == 0){
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata",accWave);
                        bundle.putFloatArray("specdata",accSpectrum);
                        bundle.putString("characterKind",accCharacterKey);
                        bundle.putFloat("character",accValue);

                    }else if(selectedType == 3){
                        bundle.putInt("which", selectedType);
                        bundle.putFloatArray("wavedata",envelopeWave);
                        bundle.putFloatArray("specdata",envelopeSpectrum);
                        bundle.putString("characterKind",envelopeCharacterKey);
                        bundle.putFloat("character",envelopeValue);
                    } else if (selectedType == 2){
                        //位移
                        bundle.putInt("which",selectedType);
                        bundle.putFloatArray("wavedata",displacementWave);
                        bundle.putFloatArray("specdata", displacementSpectrum);
                        bundle.putString("characterKind",displacementCharacterKey);
                        bundle.putFloat("character",displacementValue);
                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    ToastUtils.showToastRes(ShowGeneralHistoryActivity.this, R.string.loading_tips, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onChartSingleTapped(MotionEvent event) {

            }

            @Override
            public void onChartFling( MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent event, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate( MotionEvent event, float dX, float dY) {

            }
        });

        // A picked wave point is written to xy_value_value, rounded the same way.
        mc_up_up_chart_id.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                xy_value_value.setText("x:" + roundToTwoDecimals(e.getX()) + "   y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }


    /**
     * Installs the toolbar as the action bar with an empty title; the back icon calls finish,
     * which reports whether a share happened.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.general_show_toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        //设置标题栏左侧按钮的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Any exit that goes through finish returns result 1002 once a share dialog has been shown;
     * without a share, no result is set here.
     */
    @Override
    public void finish() {
        if (shared){
            setResult(1002);
        }
        super.finish();
    }

    /**
     * Returning true shows the menu that holds the share item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_diagnosis_data_activity, menu);
        return true;
    }

    /**
     * Turns the share library's result, error and cancel callbacks into toasts; the start callback
     * does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.share_success,Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.share_fail,Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToastRes(ShowGeneralHistoryActivity.this,R.string.cancel_share,Toast.LENGTH_SHORT);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Whole seconds since the epoch as decimal text, truncated by integer division; for example,
     * 12345678 ms gives "12345".
     */
    public String currentTimeSeconds() {
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        String str = String.valueOf(time);
        return str;
    }
    /**
     * Milliseconds since the epoch as text, used as the msec field of every result upload.
     */
    public String currentTimeMillis() {
        long time = System.currentTimeMillis();//获取系统时间的13位的时间戳

        String str = String.valueOf(time);
        return str;
    }
}
