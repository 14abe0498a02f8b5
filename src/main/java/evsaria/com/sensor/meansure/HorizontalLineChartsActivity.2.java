package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.GeneralNetData;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.NetParamBean;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;

/**
 * Shows waveform or spectrum charts for one measureId, loading results and params from the local
 * store first and from the network when those are empty.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";

    /**
     * Both arrays stay null until a result row matching dataType is parsed.
     */
    private float[] spectrumData;
    private float[] waveData;
    private float deltaHigh = 0f;
    private float baseValue = 0f;
    private float avgValue = 0f;
    private int counterH = 0;
    private int pageIndex = 0;
    private int counterK = 0;
    private int counterR = 0;

    private List<MeasureResult> measureResults = new ArrayList<>();
    private Map<String, List<MeasureResult>> measureMap = new HashMap<>();
    private List<String> pointNames = new ArrayList<>();


    private String selectedTitle = "";
    private int chartMode = 0; // 0 => waveform , 1 => spectrum
    private String uid;
    private String measureId;
    private String defaultTitle;
    private String bearingModel;
    private List<GeneralNetData.DataBeanX.DataBean> dataBeans = new ArrayList<>();
    private List<ParamBean> paramBeans = new ArrayList<>();
    private int dataType;
    private int chartCount = 0;
    private float sampleRate;
    private String firstPoint;
    private int counterV;
    private PrefManager adapter;
    private float characterValue;
    private Entry currentEntry;
    private Entry cursorEntryL;
    private TextView titleText;
    private TextView labelText;
    private TextView statusText;
    private TextView firstValueText;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;

    /**
     * Results are appended, not replaced. With no stored general-diagnosis rows for measureId, the
     * data is fetched from the network instead.
     */
    private void loadLocalGeneralData() {
        Log.e(TAG, "getLocalGenneralData");
        List<MeasureResult> measureResultList = DataSupport.where("measureId = ? and measureParam = ?",
                measureId, getResources().getString(R.string.general_diagnosis)).find(MeasureResult.class);
        if (measureResultList.size() > 0) {
            measureResults.addAll(measureResultList);
            // measureResults already holds the local rows here. If params are missing, the network
            // callback appends its own results to them.
            loadLocalParams();
        } else {
            getGeneralDataFromNet();
        }
    }

    private void loadLocalParams() {
        List<ParamBean> paramBeanList = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
        if (paramBeanList.size() > 0) {
            // Every load path sets up the charts before calling showGeneralData or showFieldData.
            setupCharts();
            // paramBeans must be filled before showGeneralData, because updateFrequencyLimit
            // searches it.
            paramBeans.addAll(paramBeanList);
            showGeneralData();
        } else {
            getGeneralDataFromNet();
        }
        Log.e(TAG, "getLocalGenneralData: " + measureResults.size());
    }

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
                    int code = object.optInt("code");
                    // Only code 0 is treated as success; any other code shows the server's msg and
                    // draws nothing.
                    if (code == 0) {
                        GeneralNetData netData = gson.fromJson(response, GeneralNetData.class);
                        // the configuration holds concatenated objects; wrap them into a JSON array
                        String str = "{\"params\":[" + netData.getData().getConfiguration().getConfiguration().replace("}{", "},{") + "]}";
                        // Example: a configuration of {"a":1}{"a":2} becomes
                        // {"params":[{"a":1},{"a":2}]}, which Gson can read as a list of
                        // ParamBean.
                        NetParamBean netParamBean = gson.fromJson(str, NetParamBean.class);
                        for (int i = 0; i < netParamBean.getParams().size(); i++) {
                            paramBeans.add(netParamBean.getParams().get(i));
                        }
                        dataBeans.addAll(netData.getData().getData());
                        // This walks the whole dataBeans list, not only the beans added by this
                        // response. Each bean yields at most one result, checked in the order
                        // speed, acceleration, envelope, shift; a bean with none of these adds
                        // nothing.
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
                }
            }
        });
    }

    /**
     * Appends stored params for measureId. An empty result is not fetched from the network here.
     */
    private void loadLocalParamBeans() {
        Log.e(TAG, "获取本地当前测量ID的优感测量参数");
        List<ParamBean> paramBeanList = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
        if (paramBeanList.size() > 0) {
            paramBeans.addAll(paramBeanList);
        }
    }

    /**
     * Groups stored field-detection results by point name, keeping query order within each name.
     * With no stored rows, the data is fetched from the network.
     */
    private void loadLocalMeasureData() {
        Log.e(TAG, "获取本地当前测量ID的优感测量数据");
        List<MeasureResult> measureResultList = DataSupport.where("measureId = ? and measureParam = ?",
                measureId, getResources().getString(R.string.scene_detect)).find(MeasureResult.class);

        if (measureResultList.size() != 0) {
            setupCharts();
            for (int i = 0; i < measureResultList.size(); i++) {
                String pointName = measureResultList.get(i).getPointName();
                if (!measureMap.containsKey(pointName)) {
                    measureMap.put(pointName, new ArrayList<MeasureResult>());
                    measureMap.get(pointName).add(measureResultList.get(i));
                } else {
                    measureMap.get(pointName).add(measureResultList.get(i));
                }
            }
            // HashMap iteration order is unspecified, so pointNames need not follow the order of
            // the query results. Keys are appended, so a second call repeats them.
            for (String key : measureMap.keySet()) {
                pointNames.add(key);
            }
            showFieldData();
        } else {
            getNetMeasureData();
        }
    }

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
                        // The priority here is speed, envelope, shift, bearing. A bean that
                        // carries only acceleration adds nothing on this path.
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
                        // pointNames is appended to rather than rebuilt, and it follows HashMap
                        // order.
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
     * Precondition: measureResults is not empty, because get(0) is read first. dataType picks the
     * signal type: 0 acceleration, 1 speed, 2 displacement, 3 envelope. When several rows match,
     * the last one wins.
     */
    private void showGeneralData() {
        Log.e(TAG, "showGeneralFirstData");
        titleText.setText(defaultTitle);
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
                // Every '[' and ']' is stripped, not just the outer pair, so "[1.0,2.5]" reaches
                // parseFloatArray as "1.0,2.5".
                spectrumData = parseFloatArray(measureResults.get(i).getSpectrumDic().replace("[", "").replace("]", ""));
                waveData = parseFloatArray(measureResults.get(i).getWavaDic().replace("[", "").replace("]", ""));
                // chartCount records the index of the matched row. The acceleration branch leaves
                // it unchanged.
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
        // If no row matched dataType, waveData and spectrumData keep their earlier values, which
        // are null on the first call.
        if (chartMode == 0) {
            updateChart(waveData, 1f);
        } else {
            updateChart(spectrumData, 1f);
        }
    }

    /**
     * Sets sampleRate from the param bean whose aname equals bearingModel; if several match, the
     * last one wins. With no match, a null bearingModel, or a counterV other than 0, 1 or 2,
     * sampleRate keeps its previous value.
     */
    private void updateFrequencyLimit(String bearingModel) {
        Log.e(TAG, "数据类型 = " + bearingModel + ",设备类型 = " + counterV);
        Log.e(TAG, "计算前上限频率 = " + sampleRate + "");
        // counterV is still 0 on the general-diagnosis path, because only showFieldData sets it to
        // 1 or 2. In that mode, envelope reads getXiaxianpinlv and every other type reads
        // getShangxianpinlv.
        if (counterV == 0) {
            for (int j = 0; j < paramBeans.size(); j++) {
                if (paramBeans.get(j).getAname().equals(bearingModel)) {
                    if (paramBeans.get(j).getAname().equals(getResources().getString(R.string.envelope))) {
                        // If extractDigits yields a string Float.valueOf cannot parse, a
                        // NumberFormatException leaves this method uncaught.
                        sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getXiaxianpinlv()));
                    } else {
                        sampleRate = Float.valueOf(extractDigits(paramBeans.get(j).getShangxianpinlv()));
                    }
                }
            }
        } else {
            // Modes 1 and 2 both read getShangxianpinlv, so the point location does not change
            // which field is used here.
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

    private void showFieldData() {
        Log.e(TAG, "showFieldFirstData,显示优感测量的第一条数据");

        // The three slots fix the order acceleration, speed, envelope. A type missing from this
        // point leaves an empty MeasureResult in its slot, and rows of any other signal type are
        // not carried past this reordering.
        List<MeasureResult> measureResults1 = new ArrayList<>();
        measureResults1.add(new MeasureResult());
        measureResults1.add(new MeasureResult());
        measureResults1.add(new MeasureResult());
        titleText.setText(firstPoint);

        if (measureResults.size() > 0) {
            measureResults.clear();
        }
        // Precondition: firstPoint must be a key of measureMap. Otherwise get returns null and
        // addAll throws a NullPointerException.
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

        // From here on, measureResults holds exactly three entries in slot order.
        measureResults.clear();
        measureResults.addAll(measureResults1);

        // addAll copied the references, so clearing the temporary list leaves measureResults with
        // its three entries.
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
                // The constant is the receiver, so a null point location yields counterV 2 instead
                // of throwing. counterV then selects the branch in updateFrequencyLimit.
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
        // This must run after the loop, because the loop sets both bearingModel and counterV.
        updateFrequencyLimit(bearingModel);
        drawChart();
        // The watcher is added after the title is set above, so that first setText does not
        // trigger it. Each call adds one more watcher.
        titleText.addTextChangedListener(new TitleTextWatcher());


    }

}
