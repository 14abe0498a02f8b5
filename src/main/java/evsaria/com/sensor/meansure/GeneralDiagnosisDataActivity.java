/*
 * Runs a measurement screen for one connected WiFi sensor. The intent decides which of four signal
 * types (acceleration, velocity, displacement, envelope) get tabs and ParamBean settings, and
 * onCreate sends those settings to the sensor. While measuring, each WAVE_DATA event stores the
 * selected type's waveform, spectrum and chosen value, draws them on the two line charts and
 * schedules the next acquisition 3 s later; a 90 s watchdog restarts a request that gets no reply.
 * The per-type arrays are shared by the tab handlers, the full-screen preview opened by double
 * tap, and the save path, which writes MeasureResult, ParamBean and HistoryLists rows through
 * LitePal after an optional remark screen. Leaving by back, the toolbar arrow or a sensor
 * disconnect first offers or performs a save when unsaved data exists.
 */
package evsaria.com.sensor.meansure;

import app.wifi.WiFiSensorManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import data.WaveData;

import exception.NotConnectException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.NetTimeouts;

import org.litepal.crud.DataSupport;

import parm.MDF;
import parm.MeasurementParam;
import parm.StartAcqParamEx;

import sensor.Sensor;
import sensor.SensorEvent;

import evsaria.com.sensor.MainActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.connection.SensorConnector;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.guide.MeasureToastGuide;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.NetworkUtils;
import evsaria.com.sensor.util.TimeUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.widget.LoadingDialog;

public class GeneralDiagnosisDataActivity extends AppCompatActivity {
    /**
     * exitAfterSave makes the save dialog, the remark dialog and onActivityResult close the screen
     * after the user's choice; back and the toolbar arrow set it. dataSaved becomes true in
     * saveData and false again on each newly stored frame, so the save button and the exit paths
     * skip saving the same data twice.
     */
    private boolean exitAfterSave, dataSaved;
    /** "1" after the remark screen returned remarks; kept across the rebuild in saveMeasureResults. */
    private String remarkFlag = "0";
    private PrefManager prefManager;
    /**
     * The four tab labels are also the click targets handled by clickListener. The selected tab
     * gets the blue square drawable and blue text, and the others get grey.
     */
    private TextView velocityTab, accelerationTab, envelopeTab, displacementTab, titleText, timeText,
            parameterTitleText, parameterUnitText, parameterValueText, upperYUnitText, upperXyValueText,
            lowerYUnitText, lowerXyValueText, upperXUnitText, lowerXUnitText;
    /**
     * Parent rows of the tabs. initIntent sets a row to GONE when its type's extra is missing, so
     * only configured types can be tapped.
     */
    private AutoLinearLayout velocityLayout, accelerationLayout, envelopeLayout, displacementLayout;
    public static String TAG = "GeneralDiagnosisDataActivity";
    private LineChart waveChart;
    private LineChart spectrumChart;
    private ImageView renameButton, startMeasureButton, showParamsButton, saveDataButton;
    /**
     * Localized names filled by initStrings. A branch in configMeasurementParams or the WAVE_DATA
     * handler is taken only when getAname() or getTezhengzhi() of a ParamBean equals one of these
     * strings exactly.
     */
    private String accName = "", speedName = "", displacementName = "", envelopeName = "",
            generalDiagnosisName = "", validValueName = "", peakName = "", peakToPeakName = "", carpetValueName = "";
    /**
     * True from pressing start until stop or leaving. The timed restarts, the watchdog and
     * incoming frames all check it, so clearing it lets the current cycle end without sending
     * another request.
     */
    private boolean measuring = false;
    /**
     * Holds the last getTezhengzhi() value read, either by a tab click or, after initIntent, from
     * the last configured type.
     */
    private String characterName;
    /**
     * Per-type settings from the intent extras; a type missing from the intent leaves its field
     * null.
     */
    private ParamBean accParam, velocityParam, displacementParam, envelopeParam;

    /**
     * Tabs of the types present in the intent, in acceleration, velocity, displacement, envelope
     * order; initIntent highlights element 0.
     */
    private List<TextView> visibleTabs = new ArrayList<>();
    /**
     * getTezhengzhi() values in the same order. Its size tells initIntent whether the type being
     * read is the first one present.
     */
    private List<String> characterNames = new ArrayList<>();

    /**
     * Configured ParamBeans in intent order. configMeasurementParams builds one MDF per entry in
     * this order, and saveParams stores every entry under the current measureId.
     */
    private List<ParamBean> paramList = new ArrayList<>();

    /**
     * The first connected sensor found by initSensor; all configuration and acquisition requests
     * are sent to it.
     */
    private Sensor connectedSensor;

    private SensorManager sensorManager;
    private WiFiSensorManager wifiSensorManager;

    /**
     * Rebuilt on each startMeasure call, so it carries the character type of the selected signal
     * type only.
     */
    private StartAcqParamEx startParam;

    /**
     * Last waveform and spectrum per type. A type's arrays are written only while its tab is
     * selected and stay non-null afterwards. A non-null wave array is what hasData and both result
     * builders test.
     */
    private float[] velocityWave, accWave, envelopeWave, displacementWave,
            velocitySpectrum, accSpectrum, envelopeSpectrum, displacementSpectrum;
    /**
     * Value taken from the character params of the latest frame per type. The tab handlers treat 0
     * as no data, so a reading of exactly 0 shows as "--" and blanks the charts.
     */
    private float velocityValue, accValue, envelopeValue, displacementValue;

    /**
     * Selected type: 0 acceleration, 1 velocity, 2 displacement, 3 envelope. It decides what
     * startMeasure requests, which incoming frames are kept, and which frequency and length
     * showChartData uses for scaling.
     */
    private int signalType = 0;
    /**
     * Stays true unless initSensor reaches registering the listener. While it is true, the start
     * button only shows a toast and startMeasure sends nothing.
     */
    private boolean noSensor = true;
    /**
     * measureId is set from the current millisecond time in onCreate and again after each save, so
     * each save gets its own id. previewMeasureId is a separate id used only for the chart
     * preview.
     */
    private String measureId,//测量ID
            previewMeasureId,  //测量ID
            userId;//用户ID
    /**
     * Scratch list rebuilt by buildPreviewResults and by saveMeasureResults. The preview path
     * clears it again after serializing it.
     */
    private List<MeasureResult> measureResults = new ArrayList<>();
    private MeasureResult velocityResult, envelopeResult, accResult, displacementResult;
    /**
     * Parsed in configMeasurementParams. envelopeBandwidth comes from getXiaxianpinlv(), while the
     * other three come from getShangxianpinlv(). showChartData divides by these values and by the
     * data lengths to place points on the x axis.
     */
    private float velocityUpperFrequency, accUpperFrequency, envelopeBandwidth, displacementUpperFrequency;
    /**
     * Points requested per type: the number found in getBochang() times 1024, so 8 becomes 8192.
     */
    private int velocityDataLength, accDataLength, envelopeDataLength, displacementDataLength;
    /**
     * Placeholder with no data sets, used to blank both charts when the velocity tab has no value.
     */
    private LineData emptyLineData;
    /**
     * The chart containers that the two first-run guides highlight.
     */
    AutoRelativeLayout topChartLayout, bottomChartLayout;
    private AutoRelativeLayout upperUnitLayout, lowerUnitLayout;

    /**
     * Type whose ParamBean the parameter dialog shows. The tab handlers and initIntent keep it
     * equal to signalType.
     */
    private int currentParamType;

    /**
     * 1 when the start button may send a request, 0 once startMeasure has sent one. WAVE_DATA, the
     * save dialog, the spectrum preview and onActivityResult set it back to 1. The timed restarts
     * call startMeasure directly and ignore it.
     */
    private int measureReady = 1;
    /**
     * Delay of the restart watchdog, in milliseconds (90 s).
     */
    private int restartDelay = 90000;
    /**
     * Main-thread handler created at the end of onCreate. Message 0 shows the top guide and
     * message 1 the bottom one; it also runs restartRunnable.
     */
    Handler handler;
    /**
     * Kept so that onDestroy can remove the same listener instance it registered.
     */
    private SensorEventListener sensorListener;

    /**
     * Static hand-off used by the double-tap handlers. Both fields get JSON just before
     * HorizontalLineChartsActivity starts, because the bundle carries only ids, the title and
     * flags.
     */
    public static String paramListJson, measureResultsJson;
    LoadingDialog loadingDialog;
    /**
     * Watchdog that startMeasure posts 90 s ahead, and that WAVE_DATA or COLLECT_ERROR removes. If
     * it fires, no reply came in time, so while measuring is still on it schedules another
     * attempt.
     */
    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!noSensor && measuring) {
                scheduleMeasure();
                Log.e(TAG, "run: restart Measure");
            }
        }
    };
    /**
     * Holds whichever save or remark dialog is open, so that its button listeners can dismiss it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Shared by the tabs and the four buttons. Each tab case sets signalType first, because
     * showChartData scales by signalType. It then restyles the tabs, sets the unit labels,
     * realigns them and redraws from the stored arrays.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.show_velocity://速度
                    signalType = 1;
                    updateTabAnimation();
                    velocityTab.setTextColor(Color.parseColor("#1cb6f8"));
                    velocityTab.setBackgroundResource(R.drawable.textview_squar_blue);
                    accelerationTab.setTextColor(Color.parseColor("#666666"));
                    accelerationTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    envelopeTab.setTextColor(Color.parseColor("#666666"));
                    envelopeTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    displacementTab.setTextColor(Color.parseColor("#666666"));
                    displacementTab.setBackgroundResource(R.drawable.tv_squar_grey);

                    characterName = velocityParam.getTezhengzhi();
                    parameterTitleText.setText(characterName);
                    parameterUnitText.setText("(mm/s):");
                    upperYUnitText.setText("mm/s");
                    lowerYUnitText.setText("mm/s");
                    // Realigned against the current axes here; showChartData posts another
                    // alignment after the new data is drawn.
                    updateUnitMargins();
                    // A stored value of 0 means this type has no frame yet, or the reading was
                    // exactly 0. In that case both charts are cleared instead of redrawn.
                    if (velocityValue != 0) {
                        showChartData(velocitySpectrum, "(mm/s)", spectrumChart);
                        showChartData(velocityWave, "(mm/s)", waveChart);
                        parameterValueText.setText("" + roundToTwoDecimals(velocityValue));
                    } else {
                        emptyLineData = new LineData();
                        spectrumChart.setData(emptyLineData);
                        waveChart.setData(emptyLineData);
                        spectrumChart.invalidate();
                        waveChart.invalidate();
                        parameterValueText.setText("--");
                    }
                    currentParamType = 1;
                    Log.e(TAG, "ve which::" + signalType + "::current:" + currentParamType);
                    break;

                case R.id.show_acceleration://加速度
                    // Same steps as the velocity case, for acceleration (signalType 0), with m/s²
                    // units.
                    signalType = 0;
                    updateTabAnimation();
                    velocityTab.setTextColor(Color.parseColor("#666666"));
                    velocityTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    accelerationTab.setTextColor(Color.parseColor("#1cb6f8"));
                    accelerationTab.setBackgroundResource(R.drawable.textview_squar_blue);
                    envelopeTab.setTextColor(Color.parseColor("#666666"));
                    envelopeTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    displacementTab.setTextColor(Color.parseColor("#666666"));
                    displacementTab.setBackgroundResource(R.drawable.tv_squar_grey);

                    characterName = accParam.getTezhengzhi();

                    parameterTitleText.setText(characterName);
                    parameterUnitText.setText("(m/s\u00B2)");
                    upperYUnitText.setText("m/s\u00B2");
                    lowerYUnitText.setText("m/s\u00B2");
                    updateUnitMargins();
                    if (accValue != 0) {
                        showChartData(accSpectrum, "(m/s\u00B2)", spectrumChart);
                        showChartData(accWave, "(m/s\u00B2)", waveChart);
                        parameterValueText.setText("" + roundToTwoDecimals(accValue));
                    } else {
                        Log.e(TAG, "qingkong");
                        spectrumChart.setData(new LineData());
                        waveChart.setData(new LineData());
                        spectrumChart.invalidate();
                        waveChart.invalidate();

                        parameterValueText.setText("--");
                    }

                    currentParamType = 0;
                    Log.e(TAG, "acc which::" + signalType + "::current:" + currentParamType);
                    break;

                case R.id.show_envelope://包络
                    // Envelope is signalType 3. Its charts are scaled by envelopeBandwidth rather
                    // than by an upper frequency.
                    signalType = 3;
                    updateTabAnimation();
                    velocityTab.setTextColor(Color.parseColor("#666666"));
                    velocityTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    accelerationTab.setTextColor(Color.parseColor("#666666"));
                    accelerationTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    envelopeTab.setTextColor(Color.parseColor("#1cb6f8"));
                    envelopeTab.setBackgroundResource(R.drawable.textview_squar_blue);
                    displacementTab.setTextColor(Color.parseColor("#666666"));
                    displacementTab.setBackgroundResource(R.drawable.tv_squar_grey);

                    characterName = envelopeParam.getTezhengzhi();
                    parameterTitleText.setText(characterName);
                    parameterUnitText.setText("(m/s\u00B2):");
                    upperYUnitText.setText("m/s\u00B2");
                    lowerYUnitText.setText("m/s\u00B2");
                    updateUnitMargins();
                    if (envelopeValue != 0) {
                        showChartData(envelopeSpectrum, "(m/s\u00B2)", spectrumChart);
                        showChartData(envelopeWave, "(m/s\u00B2)", waveChart);
                        parameterValueText.setText("" + roundToTwoDecimals(envelopeValue));
                    } else {
                        Log.e(TAG, "qingkong");
                        spectrumChart.setData(new LineData());
                        waveChart.setData(new LineData());
                        spectrumChart.invalidate();
                        waveChart.invalidate();
                        parameterValueText.setText("--");

                    }
                    currentParamType = 3;
                    Log.e(TAG, "en which::" + signalType + "::current:" + currentParamType);
                    break;

                case R.id.show_displacements://位移
                    // Displacement is signalType 2; the parameter and axis labels use micrometres.
                    signalType = 2;
                    updateTabAnimation();
                    velocityTab.setTextColor(Color.parseColor("#666666"));
                    velocityTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    accelerationTab.setTextColor(Color.parseColor("#666666"));
                    accelerationTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    envelopeTab.setTextColor(Color.parseColor("#666666"));
                    envelopeTab.setBackgroundResource(R.drawable.tv_squar_grey);
                    displacementTab.setTextColor(Color.parseColor("#1cb6f8"));
                    displacementTab.setBackgroundResource(R.drawable.textview_squar_blue);
                    characterName = displacementParam.getTezhengzhi();
                    parameterTitleText.setText(characterName);
                    parameterUnitText.setText("(\u03BCm):");
                    upperYUnitText.setText("\u03BCm");
                    lowerYUnitText.setText("\u03BCm");
                    updateUnitMargins();
                    if (displacementValue != 0) {
                        showChartData(displacementSpectrum, "(m/s\u00B2)", spectrumChart);
                        showChartData(displacementWave, "(m/s\u00B2)", waveChart);
                        parameterValueText.setText("" + roundToTwoDecimals(displacementValue));
                    } else {
                        spectrumChart.setData(new LineData());
                        waveChart.setData(new LineData());
                        spectrumChart.invalidate();
                        waveChart.invalidate();
                        parameterValueText.setText("--");
                    }
                    currentParamType = 2;
                    Log.e(TAG, "show_displacements which = " + signalType + " ,current:" + currentParamType);
                    break;

                case R.id.start_measure://开始测量
                    // Starting stamps the date, starts the blinking tab and sends a request only
                    // if measureReady is 1. Stopping only clears measuring, so a pending timed
                    // restart or reply ends without another request.
                    if (!noSensor) {
                        if (!measuring) {//开始测量
                            startMeasureButton.setImageResource(R.drawable.free_stop_measure_selector);
                            measuring = true;
                            timeText.setText(getCurrentDate());
                            updateTabAnimation();
                            // If an earlier request is still unanswered (measureReady 0), nothing
                            // is sent now. The reply or the watchdog of that request restarts the
                            // loop because measuring is true again.
                            startMeasureIfReady();
                        } else {//停止测量
                            startMeasureButton.setImageResource(R.drawable.free_start_measure_selector);
                            measuring = false;
                            updateTabAnimation();
                        }
                    } else {
                        ToastUtils.showShortToast(GeneralDiagnosisDataActivity.this, getString(R.string.sensor_unconnected));
                    }

                    break;

                // Request code 100; onActivityResult reads the new title from the "change01"
                // extra.
                case R.id.rename_button://重命名
                    Intent intent1 = new Intent(GeneralDiagnosisDataActivity.this, RenameCommitActivity.class);
                    startActivityForResult(intent1, 100);
                    break;

                case R.id.show_params://参数信息
                    showParamsDialog();
                    break;

                case R.id.save_data_id://保存数据
                    // Saving needs at least one started acquisition (measureState 1), a stopped
                    // loop, a stored waveform and no save since the last new frame. Any other case
                    // only shows a toast.
                    if (measureState == 1) {
                        if (measuring) {
                            ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.no_data, 0);
                        } else {
                            if (hasData()) {
                                if (dataSaved) {
                                    ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.data_saved, 0);
                                } else {
                                    showSaveDialog();
                                }
                            } else {
                                ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.no_data, 0);
                            }
                        }
                    } else {
                        ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.no_data, 0);
                    }
                    break;

            }
        }
    };
    /**
     * 0 until the first startMeasure call, then 1 for the rest of the screen's life. The save and
     * exit paths use it to tell "never measured" from "measured".
     */
    private int measureState = 0;

    /**
     * Shows the selected type's ParamBean fields in a centered dialog. Each value is appended to
     * the label text from the layout, except that for envelope the first two lines use the filter
     * and bandwidth labels.
     */
    @SuppressLint("SetTextI18n")
    private void showParamsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.produce_backgroud);
        View view = getLayoutInflater().inflate(R.layout.param_dialog_layout, null);
        dialog.setContentView(view, new ViewPager.LayoutParams());
        TextView params_title = (TextView) view.findViewById(R.id.params_title);
        TextView params_up = (TextView) view.findViewById(R.id.params_up);
        TextView params_lower = (TextView) view.findViewById(R.id.params_lower);
        TextView params_length = (TextView) view.findViewById(R.id.params_length);
        TextView params_value = (TextView) view.findViewById(R.id.params_value);

        switch (currentParamType) {
            case 0://加速度
                params_title.setText(R.string.acc_param);
                params_up.setText(params_up.getText() + accParam.getShangxianpinlv());
                params_lower.setText(params_lower.getText() + accParam.getXiaxianpinlv());
                params_length.setText(params_length.getText() + accParam.getBochang());
                params_value.setText(params_value.getText() + accParam.getTezhengzhi());
                break;

            case 1://速度
                params_title.setText(R.string.speed_param);
                params_up.setText(params_up.getText() + velocityParam.getShangxianpinlv());
                params_lower.setText(params_lower.getText() + velocityParam.getXiaxianpinlv());
                params_length.setText(params_length.getText() + velocityParam.getBochang());
                params_value.setText(params_value.getText() + velocityParam.getTezhengzhi());
                break;

            case 2://位移
                params_title.setText(R.string.displacement_param);
                params_up.setText(params_up.getText() + displacementParam.getShangxianpinlv());
                params_lower.setText(params_lower.getText() + displacementParam.getXiaxianpinlv());
                params_length.setText(params_length.getText() + displacementParam.getBochang());
                params_value.setText(params_value.getText() + displacementParam.getTezhengzhi());
                break;
            case 3://包络
                params_title.setText(R.string.envelope_param);
                // For envelope, getShangxianpinlv() is shown under the filter label and
                // getXiaxianpinlv() under the bandwidth label, matching configMeasurementParams,
                // which reads envelopeBandwidth from getXiaxianpinlv().
                params_up.setText(getResources().getString(R.string.wave_filter_mark) + envelopeParam.getShangxianpinlv());
                params_lower.setText(getResources().getString(R.string.bandwidth_mark) + envelopeParam.getXiaxianpinlv());
                params_length.setText(params_length.getText() + envelopeParam.getBochang());
                params_value.setText(params_value.getText() + envelopeParam.getTezhengzhi());
                break;
        }
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = (int) (d.getHeight() * 0.35); // 高度设置为屏幕的0.35
        lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6

        // On a 1080x1920 display the dialog becomes 648 px wide (0.6 × 1080) and 672 px high (0.35
        // × 1920). This height replaces the WRAP_CONTENT set above because both names point to the
        // same attributes object.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * First step of saving: a confirm dialog built on the shared mydialog layout. Cancel only
     * closes it, and leaves the screen when exitAfterSave is set; confirm moves on to the remark
     * question. measureReady is reset so that a later start can send at once.
     */
    private void showSaveDialog() {
        measureReady = 1;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setContentView(R.layout.mydialog);
        TextView textView = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_title_id);
        textView.setText(R.string.dialog_title_tips);
        TextView textView2 = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_message_id);
        textView2.setText(R.string.dialog_message_save);
        View view = alertDialog.getWindow().findViewById(R.id.button_back_mydialog);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (exitAfterSave) {
                    exitMeasure();
                }
            }
        });
        View view2 = alertDialog.getWindow().findViewById(R.id.button_sure_mydialog);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showRemarkDialog();
            }
        });
    }


    /**
     * Second step: asks whether to add remarks, using the mydialog layout's default texts, and
     * cannot be dismissed by back or an outside touch. Its back button saves at once without
     * remarks. Its confirm button opens RemarksActivity with request code 0, and the save then
     * happens in onActivityResult.
     */
    private void showRemarkDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setContentView(R.layout.mydialog);
        View view = alertDialog.getWindow().findViewById(R.id.button_back_mydialog);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                saveData();
                if (exitAfterSave) {
                    exitMeasure();
                }

            }
        });
        View view2 = alertDialog.getWindow().findViewById(R.id.button_sure_mydialog);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(GeneralDiagnosisDataActivity.this, RemarksActivity.class);
                // RemarksActivity gets the id that the coming save will use, since saveData renews
                // measureId only after writing.
                intent.putExtra("measureId", measureId);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Builds the screen in a fixed order. Views are bound before initIntent writes to them.
     * initStrings and initIntent run before initSensor, because configMeasurementParams compares
     * the loaded strings and walks paramList. measureId and the session id used by exitMeasure's
     * statistics are set here.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_diagnosis_data);
        initToolbar();
        measureId = String.valueOf(System.currentTimeMillis());
        AppConfig.sessionId = TimeUtils.getSessionTime();
        prefManager = new PrefManager(GeneralDiagnosisDataActivity.this);
        initStrings();
        initViews();
        initIntent();
        initSensor();
        initWaveChart();
        initSpectrumChart();
        initUserId();
        // Message 0 comes from the first qualifying WAVE_DATA event and message 1 from the top
        // guide's dismissal, so the two guides appear one after the other.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        showTopGuide(topChartLayout);
                        break;
                    case 1:
                        showBottomGuide(bottomChartLayout);
                        break;
                }
            }

        };
    }

    /**
     * Each string loaded here must equal the text held in the ParamBean fields for the matching
     * branches elsewhere in this class to be taken.
     */
    private void initStrings() {
        accName = getResources().getString(R.string.acc);
        speedName = getResources().getString(R.string.speed);
        displacementName = getResources().getString(R.string.displacement);
        envelopeName = getResources().getString(R.string.envelope);
        generalDiagnosisName = getResources().getString(R.string.general_diagnosis);
        validValueName = getResources().getString(R.string.valid_values_def);
        peakName = getResources().getString(R.string.peak);

        peakToPeakName = getResources().getString(R.string.peak_to_peak);

        carpetValueName = getResources().getString(R.string.carpet_value);

    }


    /**
     * Shows the first guide over the top chart. Its listener's onDismiss() sends message 1, which makes
     * the bottom guide follow.
     */
    public void showTopGuide(AutoRelativeLayout view) {

        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20).setHighTargetPadding(15).setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                handler.sendEmptyMessage(1);
            }
        });
        guideBuilder.addComponent(new MeasureToastGuide());

        // The guide field is overwritten by each show, so it always refers to the most recent
        // guide.
        guide = guideBuilder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(GeneralDiagnosisDataActivity.this);
    }

    /**
     * Highlights the lower chart in the same way as showTopGuide. Its dismiss callback is empty,
     * which ends the guide sequence.
     */
    public void showBottomGuide(AutoRelativeLayout view) {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20).setHighTargetPadding(15).setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        guideBuilder.addComponent(new MeasureToastGuide());
        guide = guideBuilder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(GeneralDiagnosisDataActivity.this);
    }


    /**
     * Read once in onCreate. The value is stamped into saved rows, history rows and the exit
     * statistics.
     */
    private void initUserId() {
        userId = PrefManager.getUserId(this);
    }

    Guide guide;

    /**
     * Packs each stored type into a MeasureResult for the full-screen preview, under
     * previewMeasureId and without a user id; nothing is written to the database. A type is
     * included only when its wave array is non-null, and its spectrum array is serialized as it
     * stands.
     */
    private void buildPreviewResults() {
        velocityResult = new MeasureResult();
        accResult = new MeasureResult();
        envelopeResult = new MeasureResult();
        displacementResult = new MeasureResult();
        // Cleared first so that repeated double taps never append duplicates.
        measureResults.clear();
        if (null != accWave) {
            Gson gson = new Gson();
            accResult.setMeasureId(previewMeasureId);
            accResult.setMeasureName(titleText.getText().toString());
            accResult.setSignalType(accName);
            accResult.setMeasureParam(generalDiagnosisName);
            // Each result calls getTimestamp itself, so the entries can differ by one second if
            // the build crosses a second boundary.
            accResult.setTime(getTimestamp());
            accResult.setWavaDic(gson.toJson(accWave));
            accResult.setSpectrumDic(gson.toJson(accSpectrum));
            accResult.setCharacterKey(accParam.getTezhengzhi());
            accResult.setCharacterValue(accValue);
            measureResults.add(accResult);
        }
        if (null != velocityWave) {
            velocityResult.setMeasureId(previewMeasureId);
            velocityResult.setMeasureName(titleText.getText().toString());
            velocityResult.setSignalType(speedName);
            velocityResult.setMeasureParam(generalDiagnosisName);
            velocityResult.setTime(getTimestamp());
            velocityResult.setWavaDic(new Gson().toJson(velocityWave));
            velocityResult.setSpectrumDic(new Gson().toJson(velocitySpectrum));
            velocityResult.setCharacterKey(velocityParam.getTezhengzhi());
            velocityResult.setCharacterValue(velocityValue);
            measureResults.add(velocityResult);
        }
        if (null != displacementWave) {
            displacementResult.setMeasureId(previewMeasureId);
            displacementResult.setMeasureName(titleText.getText().toString());
            displacementResult.setMeasureParam(generalDiagnosisName);
            displacementResult.setSignalType(displacementName);
            displacementResult.setTime(getTimestamp());
            displacementResult.setWavaDic(new Gson().toJson(displacementWave));
            displacementResult.setSpectrumDic(new Gson().toJson(displacementSpectrum));
            displacementResult.setCharacterKey(displacementParam.getTezhengzhi());
            displacementResult.setCharacterValue(displacementValue);
            measureResults.add(displacementResult);
        }
        if (null != envelopeWave) {
            envelopeResult.setMeasureId(previewMeasureId);
            envelopeResult.setMeasureName(titleText.getText().toString());
            envelopeResult.setMeasureParam(generalDiagnosisName);
            envelopeResult.setSignalType(envelopeName);
            envelopeResult.setTime(getTimestamp());
            envelopeResult.setWavaDic(new Gson().toJson(envelopeWave));
            envelopeResult.setSpectrumDic(new Gson().toJson(envelopeSpectrum));
            envelopeResult.setCharacterKey(envelopeParam.getTezhengzhi());
            envelopeResult.setCharacterValue(envelopeValue);
            measureResults.add(envelopeResult);
        }
    }

    /**
     * Takes the first connected sensor from the WiFi manager and records its serial in AppConfig.
     * Only after that does it clear noSensor, register the listener and send the measurement
     * settings.
     */
    private void initSensor() {
        sensorManager = SensorManager.getInstance();
        wifiSensorManager = WiFiSensorManager.getInstance();
        try {
            // An empty or null sensor list leaves connectedSensor unset and noSensor true.
            if (wifiSensorManager.getSensors() == null || wifiSensorManager.getSensors().size() <= 0) {
            } else {
                for (int i = 0; i < wifiSensorManager.getSensors().size(); i++) {
                    if (wifiSensorManager.getSensors().get(i).isConnected()) {
                        connectedSensor = SensorConnector.getConnectedSensor(wifiSensorManager, i);
                        break;
                    }
                }
                // If no entry reported isConnected(), connectedSensor is still null here. The call
                // then throws, and the catch below leaves noSensor true with no listener
                // registered.
                AppConfig.deviceSn = connectedSensor.getSNString();
                noSensor = false;
                registerSensorListener();
                configMeasurementParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends one MDF per configured type, in paramList order. The waveform-type code chosen for
     * each aname is the same code the WAVE_DATA handler switches on, so the pairs in both places
     * must match. The parsed frequency and length are also kept in fields for chart scaling.
     */
    private void configMeasurementParams() {
        MDF[] mdfs = new MDF[paramList.size()];
        for (int i = 0; i < paramList.size(); i++) {
            MDF mdf = new MDF();

            if (paramList.get(i).getAname().equals(speedName)) {
                mdf.setWaveformType(0x0201);
                velocityUpperFrequency = Float.parseFloat(extractNumber(paramList.get(i).getShangxianpinlv()));
                // With getShangxianpinlv() holding "1000" and getBochang() holding "4", velocity
                // gets upper frequency 1000 and data length 4 × 1024 = 4096.
                velocityDataLength = Integer.valueOf(extractNumber(paramList.get(i).getBochang())) * 1024;
            } else if (paramList.get(i).getAname().equals(accName)) {
                accUpperFrequency = Float.parseFloat(extractNumber(paramList.get(i).getShangxianpinlv()));
                accDataLength = Integer.valueOf(extractNumber(paramList.get(i).getBochang())) * 1024;
                mdf.setWaveformType(0x0101);
            } else if (paramList.get(i).getAname().equals(envelopeName)) {
                envelopeBandwidth = Float.parseFloat(extractNumber(paramList.get(i).getXiaxianpinlv()));
                envelopeDataLength = Integer.valueOf(extractNumber(paramList.get(i).getBochang())) * 1024;
                mdf.setWaveformType(0x0401);
            } else if (paramList.get(i).getAname().equals(displacementName)) {
                displacementUpperFrequency = Float.parseFloat(extractNumber(paramList.get(i).getShangxianpinlv()));
                displacementDataLength = Integer.valueOf(extractNumber(paramList.get(i).getBochang())) * 1024;
                mdf.setWaveformType(0x0301);
            }

            // These parses run for every entry. A field without digits makes extractNumber return
            // "", Integer.valueOf throws NumberFormatException, and initSensor's catch ends the
            // configuration with noSensor already false.
            mdf.setUpLimitFrequency(Integer.valueOf(extractNumber(paramList.get(i).getShangxianpinlv())));
            mdf.setDownLimitFrequency(Integer.valueOf(extractNumber(paramList.get(i).getXiaxianpinlv())));
            mdf.setDataLength(Integer.valueOf(extractNumber(paramList.get(i).getBochang())) * 1024);
            mdf.setSampleFrequency(25600);

            Log.e(TAG, "特征值::" + paramList.get(i).getTezhengzhi());
            // The character value type is chosen by matching getTezhengzhi() against the loaded
            // names; a name that matches none leaves this method without setting it.
            if (paramList.get(i).getTezhengzhi().equals(validValueName)) {
                mdf.setCharacterValueType(0xC008);
            } else if (paramList.get(i).getTezhengzhi().equals(peakName)) {
                mdf.setCharacterValueType(0xC001);
            } else if (paramList.get(i).getTezhengzhi().equals(peakToPeakName)) {
                mdf.setCharacterValueType(0xC004);
            } else if (paramList.get(i).getTezhengzhi().equals(carpetValueName)) {
                mdf.setCharacterValueType(0xC080);
            }
            mdfs[i] = mdf;
        }
        MeasurementParam param = new MeasurementParam();
        param.setMdfArray(mdfs);
        param.setDataAcquisitionType(0x4e);
        try {
            // A NotConnectException is only logged; the screen keeps behaving as connected.
            connectedSensor.confMeasurementParam(param);
        } catch (NotConnectException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first run of ASCII digits in str: "2560Hz" gives "2560" and "12.8" gives "12".
     * With no digits it returns "", which both the integer and the float parse in
     * configMeasurementParams reject.
     */
    public String extractNumber(String str) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }


    /**
     * Installs the single listener that drives the measurement loop. Text changes inside it are
     * posted to views, and the disconnect handling runs in a posted Runnable, so UI changes happen
     * on the UI thread.
     */
    private void registerSensorListener() {
        sensorManager.setEventListener(sensorListener = new SensorEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSensorEvent(SensorEvent event) {
                Log.e(TAG, "event name -->" + event.getEventType().name() + ",response code-->" + event.getResponseCode());
                SensorEvent.EventType eventType = event.getEventType();
                // An event without a type is dropped here, because a switch on a null enum would
                // throw.
                if (null == eventType) {
                    Log.e(TAG, "eventType is null, return.");
                    return;
                }
                switch (eventType) {
                    case CONNECT:

                        Log.d(TAG, "NotificationListener event type CONNECT");
                        break;
                    case DISCONNECT:
                        Log.d(TAG, "NotificationListener event type DISCONNECT");
                        // Before any acquisition (measureState 0) the screen just closes. After
                        // one, unsaved data is saved without remarks, then the toast shows,
                        // MainActivity opens and this screen finishes.
                        parameterUnitText.post(new Runnable() {
                            public void run() {
                                if (measureState == 0) {
                                    exitMeasure();
                                    measuring = false;
                                } else {
                                    if (!dataSaved) {
                                        if (hasData()) {
                                            saveData();
                                        }
                                    }
                                    measuring = false;
                                }
                                ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.disconnect_as_sensor, Toast.LENGTH_SHORT);
                                Intent intent = new Intent(GeneralDiagnosisDataActivity.this, MainActivity.class);
                                startActivity(intent);
                                exitMeasure();
                            }
                        });
                        break;

                    case CONF_RESPONSE:
                        Log.d(TAG, "NotificationListener event type DISCONNECT");
                        break;
                    case COLLECT_ERROR:
                        // The sensor reported a failed collection. The watchdog is dropped and a
                        // new request goes out after the usual 3 s delay.
                        if (measuring) {
                            Log.e(TAG, "获取丢包超过三次，采集失败，重新下发采集");
                            handler.removeCallbacks(restartRunnable);
                            scheduleMeasure();
                        }
                        break;
                    case WAVE_DATA:
                        // Any frame, even one arriving after stop, marks the sensor as ready, so
                        // the start button can send at once.
                        measureReady = 1;
                        if (measuring) {
                            // The next cycle is scheduled before this frame is processed, and the
                            // watchdog of the answered request is removed.
                            scheduleMeasure();
                            Log.e(TAG, "cancel: run Measure");
                            handler.removeCallbacks(restartRunnable);
                            WaveData wd = (WaveData) event.getData();
                            if (wd.isHaveWave()) {

                                Log.e(TAG, "boxing::" + wd.getMdf().getWaveformType());
                                // A frame is matched by waveform type and kept only when that type
                                // is the selected tab. Frames of other types are dropped, which
                                // keeps showChartData's signalType-based scaling consistent with
                                // the data it draws.
                                switch (wd.getMdf().getWaveformType()) {
                                    case 0x0201:
                                        if (signalType == 1) {
                                            velocityWave = wd.getWaveformData();
                                            // The index follows the configured getTezhengzhi(): 0
                                            // for the peak name, 3 for the valid-value name, 2 for
                                            // peak-to-peak. Any other name keeps the previous
                                            // velocityValue.
                                            float[] params = wd.getCharacterParams();
                                            if (velocityParam.getTezhengzhi().equals(peakName)) {
                                                velocityValue = params[0];
                                            } else if (velocityParam.getTezhengzhi().equals(validValueName)) {
                                                velocityValue = params[3];
                                            } else if (velocityParam.getTezhengzhi().equals(peakToPeakName)) {
                                                velocityValue = params[2];
                                            }
                                            float value = velocityValue;
                                            // Wrapping the float in BigDecimal and converting back
                                            // returns the same float; the actual rounding happens
                                            // in roundToTwoDecimals.
                                            BigDecimal decimal = new BigDecimal(value);
                                            final float rounded = roundToTwoDecimals(decimal.floatValue());
                                            parameterValueText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    parameterValueText.setText("" + rounded);
                                                }
                                            });

                                            showChartData(velocityWave, "(mm/s):", waveChart);

                                            // A new frame makes the data unsaved again, which
                                            // re-enables the save button and the save prompt on
                                            // exit.
                                            dataSaved = false;
                                        }
                                        break;

                                    case 0x0101:
                                        if (signalType == 0) {
                                            accWave = wd.getWaveformData();
                                            float[] params = wd.getCharacterParams();
                                            if (accParam.getTezhengzhi().equals(peakName)) {
                                                // The same index rules as for velocity, applied to
                                                // the acceleration parameters.
                                                accValue = params[0];
                                            } else if (accParam.getTezhengzhi().equals(validValueName)) {
                                                accValue = params[3];
                                            } else if (accParam.getTezhengzhi().equals(peakToPeakName)) {
                                                accValue = params[2];
                                            }
                                            float value = accValue;
                                            BigDecimal decimal = new BigDecimal(value);
                                            final float rounded = roundToTwoDecimals(decimal.floatValue());
                                            parameterValueText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    parameterValueText.setText("" + rounded);
                                                }
                                            });

                                            showChartData(accWave, "(m/s\u00B2):", waveChart);

                                            dataSaved = false;
                                        }
                                        break;
                                    case 0x0301:
                                        if (signalType == 2) {
                                            displacementWave = wd.getWaveformData();
                                            float[] params = wd.getCharacterParams();
                                            if (displacementParam.getTezhengzhi().equals(peakName)) {
                                                // The same index rules as for velocity, applied to
                                                // the displacement parameters.
                                                displacementValue = params[0];
                                            } else if (displacementParam.getTezhengzhi().equals(validValueName)) {
                                                displacementValue = params[3];
                                            } else if (displacementParam.getTezhengzhi().equals(peakToPeakName)) {
                                                displacementValue = params[2];
                                            }
                                            float f = displacementValue;
                                            BigDecimal decimal = new BigDecimal(f);
                                            final float rounded = roundToTwoDecimals(decimal.floatValue());
                                            parameterValueText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    parameterValueText.setText("" + rounded);
                                                }
                                            });
                                            showChartData(displacementWave, "(\u03BCm):", waveChart);

                                            dataSaved = false;
                                        }
                                        break;
                                    case 0x0401:
                                        if (signalType == 3) {
                                            envelopeWave = wd.getWaveformData();
                                            float[] params = wd.getCharacterParams();
                                            if (envelopeParam.getTezhengzhi().equals(peakName)) {
                                                // Envelope uses index 0 for the peak name and 7 for
                                                // the carpet-value name; other names keep the
                                                // previous envelopeValue.
                                                envelopeValue = params[0];
                                            } else if (envelopeParam.getTezhengzhi().equals(carpetValueName)) {
                                                envelopeValue = params[7];
                                            }
                                            float f = envelopeValue;
                                            BigDecimal decimal = new BigDecimal(f);
                                            final float rounded = roundToTwoDecimals(decimal.floatValue());
                                            parameterValueText.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    parameterValueText.setText("" + rounded);
                                                }
                                            });
                                            showChartData(envelopeWave, "(m/s\u00B2):", waveChart);

                                            dataSaved = false;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The spectrum goes to the lower chart under the same type-and-tab
                            // check as the waveform.
                            if (wd.isHaveSpectrum()) {//频谱

                                switch (wd.getMdf().getWaveformType()) {
                                    case 0x0201:
                                        if (signalType == 1) {
                                            velocitySpectrum = wd.getSpectrumData();
                                            showChartData(velocitySpectrum, "(mm/s):", spectrumChart);
                                        }
                                        break;
                                    case 0x0101:
                                        if (signalType == 0) {
                                            accSpectrum = wd.getSpectrumData();
                                            showChartData(accSpectrum, "(m/s\u00B2):", spectrumChart);

                                        }
                                        break;
                                    case 0x0301:
                                        if (signalType == 2) {
                                            displacementSpectrum = wd.getSpectrumData();
                                            showChartData(displacementSpectrum, "(\u03BCm):", spectrumChart);

                                        }

                                        break;

                                    case 0x0401:
                                        if (signalType == 3) {
                                            envelopeSpectrum = wd.getSpectrumData();
                                            showChartData(envelopeSpectrum, "( m/s\u00B2)", spectrumChart);
                                        }
                                        break;

                                    default:
                                        break;

                                }
                            }
                        }
                        // The first-run guide is triggered by any WAVE_DATA event. showGuide
                        // limits it to once per activity, and setting the IsFirstMeasure
                        // preference to false stops it on later launches.
                        if (prefManager.getBoolean("IsFirstMeasure") && showGuide) {
                            handler.sendEmptyMessage(0);
                            showGuide = false;
                            prefManager.saveBoolean("IsFirstMeasure", false);
                        }
                        break;
                }
            }
        });
    }


    boolean showGuide = true;


    /**
     * Runs startMeasure once after 3000 ms on a new Timer thread. startMeasure therefore runs off
     * the UI thread and relies on its own measuring check to send nothing after stop.
     */
    private void scheduleMeasure() {
        TimerTask task = new TimerTask() {
            public void run() {
                startMeasure();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 3000);
    }

    /**
     * The back arrow follows onBackPressed, but sets exitAfterSave only when it opens the save
     * dialog. With no acquisition yet, no data, or data already saved, it leaves at once.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.general_show_toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (measureState == 0) {
                    measuring = false;
                    exitMeasure();
                } else {
                    measuring = false;
                    if (hasData()) {
                        if (!dataSaved) {
                            exitAfterSave = true;
                            showSaveDialog();
                        } else {
                            exitMeasure();
                        }
                    } else {
                        exitMeasure();
                    }
                }
            }
        });
    }

    /**
     * Binds the views and attaches clickListener to the four tabs and the rename, start, parameter
     * and save buttons. It must run before initIntent, which writes to these views.
     */
    private void initViews() {

        topChartLayout = (AutoRelativeLayout) findViewById(R.id.rel_top_chart);
        bottomChartLayout = (AutoRelativeLayout) findViewById(R.id.rel_bottom_chart);


        velocityTab = (TextView) findViewById(R.id.show_velocity);
        velocityTab.setOnClickListener(clickListener);
        accelerationTab = (TextView) findViewById(R.id.show_acceleration);
        accelerationTab.setOnClickListener(clickListener);
        envelopeTab = (TextView) findViewById(R.id.show_envelope);
        envelopeTab.setOnClickListener(clickListener);
        displacementTab = (TextView) findViewById(R.id.show_displacements);
        displacementTab.setOnClickListener(clickListener);
        velocityLayout = (AutoLinearLayout) findViewById(R.id.show_velocity_linear);
        accelerationLayout = (AutoLinearLayout) findViewById(R.id.show_acceleration_linear);
        envelopeLayout = (AutoLinearLayout) findViewById(R.id.show_envelope_linear);
        displacementLayout = (AutoLinearLayout) findViewById(R.id.show_displacements_linear);
        renameButton = (ImageView) findViewById(R.id.rename_button);
        renameButton.setOnClickListener(clickListener);
        timeText = (TextView) findViewById(R.id.current_time);
        titleText = (TextView) findViewById(R.id.second_title);
        startMeasureButton = (ImageView) findViewById(R.id.start_measure);
        startMeasureButton.setOnClickListener(clickListener);

        showParamsButton = (ImageView) findViewById(R.id.show_params);
        showParamsButton.setOnClickListener(clickListener);
        saveDataButton = (ImageView) findViewById(R.id.save_data_id);
        saveDataButton.setOnClickListener(clickListener);
        parameterTitleText = (TextView) findViewById(R.id.parameter_title);
        parameterUnitText = (TextView) findViewById(R.id.parameter_unit);
        parameterValueText = (TextView) findViewById(R.id.parameter_value);
        upperYUnitText = (TextView) findViewById(R.id.y_unit_up);
        upperXyValueText = (TextView) findViewById(R.id.xy_value_up);
        lowerYUnitText = (TextView) findViewById(R.id.y_unit);
        lowerXyValueText = (TextView) findViewById(R.id.xy_value);
        upperXUnitText = (TextView) findViewById(R.id.x_unit_up);
        lowerXUnitText = (TextView) findViewById(R.id.x_unit_down);
        upperUnitLayout = (AutoRelativeLayout) findViewById(R.id.up_unit_layout);
        lowerUnitLayout = (AutoRelativeLayout) findViewById(R.id.down_unit_layout);

    }

    /**
     * Guard used only by the start button; the timed restarts call startMeasure directly.
     */
    private void startMeasureIfReady() {
        if (measureReady == 1) {
            startMeasure();
        }
    }

    /**
     * Sends one acquisition request for the selected type. Each call sets measureState to 1, and
     * that value is what later enables saving and the save prompts.
     */
    private void startMeasure() {
        Log.e(TAG, "开始测量which==" + signalType);
        measureState = 1;
        // A fresh parameter object on each call, so only the selected type's character type is
        // set, with 0xc0ff.
        startParam = StartAcqParamEx.createStartParam();

        switch (signalType) {
            case 0:
                Log.e(TAG, "测量加速度");
                startParam.setAccelerateCharacterType(0xc0ff);
                break;
            case 1:
                Log.e(TAG, "测量速度");
                startParam.setVelocityCharacterType(0xc0ff);
                break;
            case 2:
                Log.e(TAG, "测量位移");
                startParam.setShiftCharacterType(0xc0ff);
                break;
            case 3:
                Log.e(TAG, "测量包络::daikuan::" + envelopeBandwidth + ":::bochang:::" + envelopeDataLength);
                // Only the envelope combination of bandwidth 100 and 16 × 1024 points raises the
                // shared NetTimeouts.sensorTimeout to 114000; nothing in this class lowers it
                // again.
                if (envelopeBandwidth == 100.0f && envelopeDataLength == 16 * 1024) {
                    NetTimeouts.sensorTimeout = 114000;
                }
                startParam.setEnvelopeCharacterType(0xc0ff);
                break;
        }

        try {
            Log.e(TAG, "startACQParam: !noSensor = " + !noSensor + " measuring = " + measuring);
            // startMeasure can run from a Timer after the user has pressed stop. In that case
            // nothing is sent, and only measureState has been changed above.
            if (!noSensor && measuring) {
                // measureReady drops to 0 and the watchdog is armed before the request goes out. A
                // reply that arrives immediately therefore still finds a watchdog to cancel.
                measureReady = 0;
                handler.postDelayed(restartRunnable, restartDelay);
                connectedSensor.startAcquisitionEx(startParam);
            }
        } catch (NotConnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blinks only the selected tab while measuring: alpha runs from 1 to 0 over 500 ms and back,
     * repeating, which gives one full blink per second. When not measuring, the animation is
     * cleared on all four tabs.
     */
    private void updateTabAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        if (measuring) {
            switch (signalType) {
                case 0:
                    accelerationTab.startAnimation(animation);
                    envelopeTab.clearAnimation();
                    displacementTab.clearAnimation();
                    velocityTab.clearAnimation();
                    break;

                case 1:

                    velocityTab.startAnimation(animation);
                    accelerationTab.clearAnimation();
                    envelopeTab.clearAnimation();
                    displacementTab.clearAnimation();
                    break;


                case 2:

                    displacementTab.startAnimation(animation);
                    envelopeTab.clearAnimation();
                    velocityTab.clearAnimation();
                    accelerationTab.clearAnimation();

                    break;

                case 3:

                    envelopeTab.startAnimation(animation);
                    displacementTab.clearAnimation();
                    velocityTab.clearAnimation();
                    accelerationTab.clearAnimation();
                    break;

            }
        } else {
            envelopeTab.clearAnimation();
            velocityTab.clearAnimation();
            accelerationTab.clearAnimation();
            displacementTab.clearAnimation();
        }
    }

    /**
     * Rounds half up to two decimals, starting from the float's exact binary value. 2.346f gives
     * 2.35, but 1.005f, stored as about 1.00499999, gives 1.0.
     */
    private float roundToTwoDecimals(float number) {
        BigDecimal decimal = new BigDecimal(number);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * Date only, in yyyy-MM-dd form and the device's default time zone; shown in timeText when
     * measuring starts.
     */
    private String getCurrentDate() {
        String currentDateAndTime;
        long currentTimeMillis = System.currentTimeMillis();
        Date currentDate = new Date(currentTimeMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDateAndTime = dateFormat.format(currentDate);
        return currentDateAndTime;
    }

    /**
     * Sets up the lower chart for spectra. Y starts at 0 and only horizontal zoom is allowed. The
     * listeners below add a draggable crosshair, a full-screen preview on double tap and the x/y
     * readout in upperXyValueText.
     */
    private void initSpectrumChart() {
        spectrumChart = (LineChart) findViewById(R.id.general_lineCarts_spectrum);
        spectrumChart.getDescription().setEnabled(false);
        spectrumChart.animateX(1500);
        spectrumChart.setData(new LineData());
        spectrumChart.setDoubleTapToZoomEnabled(false);
        spectrumChart.invalidate();
        spectrumChart.setScaleYEnabled(false);
        Legend legend = spectrumChart.getLegend();
        legend.setEnabled(false);
        XAxis xAxis = spectrumChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //设置x坐标轴位置
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#666666"));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#666666"));
        YAxis leftAxis = spectrumChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f); //设置y到数轴的起始值
        leftAxis.setAxisLineColor(Color.parseColor("#666666"));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setTextColor(Color.parseColor("#666666"));
        YAxis rightAxis = spectrumChart.getAxisRight();
        rightAxis.setEnabled(false);


        spectrumChart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down within 100 px horizontally of the current highlight, dragging
                // moves the highlight instead of panning; farther away, dragging pans. With no
                // highlight the previous drag setting stays. Returning false lets the chart still
                // handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Highlight[] highlighted = spectrumChart.getHighlighted();
                    if (highlighted != null) {
                        float x = highlighted[0].getXPx();

                        if (Math.abs(x - event.getX()) < 100) {
                            spectrumChart.setDragEnabled(false);
                            spectrumChart.setHighlightPerDragEnabled(true);
                        } else {
                            spectrumChart.setDragEnabled(true);
                        }
                    }

                }
                return false;
            }
        });
        spectrumChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // Each double tap gets a new preview id. The preview opens only when measuring is
                // stopped, at least one type has a stored waveform and this chart has entries.
                previewMeasureId = String.valueOf(System.currentTimeMillis());
                Gson gson = new Gson();
                if (!measuring) {
                    buildPreviewResults();
                    if (measureResults.size() > 0) {
                        if (spectrumChart.getLineData().getEntryCount() > 0) {
                            // Unlike the wave chart's preview, this path also resets measureReady,
                            // so a start after returning can send at once.
                            measureReady = 1;
                            Intent intent = new Intent(GeneralDiagnosisDataActivity.this, HorizontalLineChartsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "general_down_spectrum");
                            bundle.putString("measureId", previewMeasureId);
                            bundle.putString("title", titleText.getText().toString());
                            bundle.putInt("signalType", signalType);
                            bundle.putString("formType", "GeneralDiagnosisDataActivity");
                            paramListJson = gson.toJson(paramList);
                            measureResultsJson = gson.toJson(measureResults);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Cleared whether or not the preview opened, leaving the list empty until
                        // the save path rebuilds it.
                        measureResults.clear();
                    } else {
                        ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.measure_first, 0);
                    }
                } else {
                    ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.stop_first, 0);
                }

            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartScale(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }
        });

        spectrumChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // A selected spectrum point is shown in the upper readout, with both coordinates
                // rounded to two decimals.
                upperXyValueText.setText("x:" + roundToTwoDecimals(e.getX()) + "  y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Sets up the upper chart for waveforms, configured like the spectrum chart except that
     * showChartData sets the Y minimum for each frame.
     */
    private void initWaveChart() {
        waveChart = (LineChart) findViewById(R.id.general_lineCarts_wave);
        waveChart.setDrawGridBackground(false);
        waveChart.setDoubleTapToZoomEnabled(false);
        waveChart.getDescription().setEnabled(false);
        waveChart.setData(new LineData());
        waveChart.invalidate();
        waveChart.setTouchEnabled(true);
        waveChart.getEntryByTouchPoint(500f, 0f);
        waveChart.animateX(1500);
        waveChart.setScaleYEnabled(false);
        Legend legend = waveChart.getLegend();
        legend.setEnabled(false);
        XAxis xAxis = waveChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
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
        // The same crosshair-drag rule as on the spectrum chart, with the same 100 px reach.
        waveChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Highlight[] highlighted2 = waveChart.getHighlighted();
                    if (highlighted2 != null) {
                        float v1 = highlighted2[0].getXPx();
                        if (Math.abs(v1 - event.getX()) < 100) {
                            waveChart.setDragEnabled(false);
                            waveChart.setHighlightPerDragEnabled(true);
                        } else {
                            waveChart.setDragEnabled(true);
                        }
                    }
                }
                return false;
            }
        });
        waveChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // The same preview rules as the spectrum double tap, with "from" set to
                // general_up_wave; measureReady is left unchanged on this path.
                previewMeasureId = String.valueOf(System.currentTimeMillis());
                Gson gson = new Gson();
                if (!measuring) {
                    buildPreviewResults();
                    if (measureResults.size() > 0) {
                        if (waveChart.getLineData().getEntryCount() > 0) {
                            Intent intent = new Intent(GeneralDiagnosisDataActivity.this, HorizontalLineChartsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "general_up_wave");
                            bundle.putString("measureId", previewMeasureId);
                            bundle.putString("title", titleText.getText().toString());
                            bundle.putString("formType", "GeneralDiagnosisDataActivity");
                            paramListJson = gson.toJson(paramList);
                            measureResultsJson = gson.toJson(measureResults);
                            bundle.putInt("signalType", signalType);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        measureResults.clear();
                    } else {
                        ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.measure_first, 0);
                    }
                } else {
                    ToastUtils.showToastRes(GeneralDiagnosisDataActivity.this, R.string.stop_first, 0);
                }
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartScale(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }
        });

        waveChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // A selected waveform point is shown in the lower readout, rounded to two
                // decimals.
                lowerXyValueText.setText("x:" + roundToTwoDecimals(e.getX()) + "   y:" + roundToTwoDecimals(e.getY()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Places each Y-unit label at half the pixel x of its chart's (0,0) point: an origin 120 px
     * from the left gives a 60 px left margin. upperYUnitText follows the wave chart and
     * lowerYUnitText the spectrum chart.
     */
    private void updateUnitMargins() {

        MPPointD E_XY = waveChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        AutoRelativeLayout.LayoutParams EParams = (AutoRelativeLayout.LayoutParams) upperYUnitText.getLayoutParams();
        int leftUnitsX = (int) E_XY.x;
        EParams.setMargins(leftUnitsX / 2, 0, 0, 0);
        upperYUnitText.setLayoutParams(EParams);

        MPPointD F_XY = spectrumChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
        AutoRelativeLayout.LayoutParams FParams = (AutoRelativeLayout.LayoutParams) lowerYUnitText.getLayoutParams();
        int leftUnitsX_2 = (int) F_XY.x;
        FParams.setMargins(leftUnitsX_2 / 2, 0, 0, 0);
        lowerYUnitText.setLayoutParams(FParams);


    }

    /**
     * Turns one array into a single line data set on the given chart. X positions depend on
     * signalType, not on the chart's contents, so callers must pass the array of the selected
     * type.
     */
    private void showChartData(float[] data, String label, LineChart lineChart) {
        List<Entry> entries = new ArrayList<>();
        // Spectrum points are spaced upper frequency × 2.56 / data length apart: 1000 × 2.56 /
        // 4096 = 0.625, so point 8 sits at x = 5.
        if (lineChart == spectrumChart) {
            switch (signalType) {
                case 0:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) (accUpperFrequency * 2.56 / accDataLength * i), data[i]));
                    }
                    break;
                case 1:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) (velocityUpperFrequency * 2.56 / velocityDataLength * i), data[i]));
                    }
                    break;
                case 2:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) (displacementUpperFrequency * 2.56 / displacementDataLength * i), data[i]));
                    }
                    break;
                case 3:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) (envelopeBandwidth * 2.56 / envelopeDataLength * i), data[i]));
                    }
                    break;
            }
        } else {
            // The wave chart's Y axis starts at the frame's minimum so that negative samples stay
            // visible; this needs a non-empty array.
            waveChart.getAxisLeft().setAxisMinimum(findMinimum(data));
            switch (signalType) {
                case 0:
                    for (int i = 0; i < data.length; i++) {
                        // Wave points are spaced 1 / (upper frequency × 2.56) apart: with 1000
                        // that is 1/2560, about 0.00039, so 4096 points span 1.6 on the x axis.
                        entries.add(new Entry((float) ((float) 1 / (accUpperFrequency*2.56)*i), data[i]));
                    }
                    break;
                case 1:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) ((float) 1 / (velocityUpperFrequency*2.56)*i), data[i]));
                    }
                    break;
                case 2:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) ((float) 1 / (displacementUpperFrequency*2.56)*i), data[i]));
                    }
                    break;
                case 3:
                    for (int i = 0; i < data.length; i++) {
                        entries.add(new Entry((float) ((float) 1 / (envelopeBandwidth*2.56)*i), data[i]));
                    }
                    break;
            }

        }


        // A thin blue line with no circles or value labels; the red horizontal and vertical
        // highlight lines form the draggable crosshair.
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setDrawValues(false);
        dataSet.enableDashedLine(10f, 0f, 0f);
        dataSet.enableDashedHighlightLine(10f, 0f, 0f);
        dataSet.setColor(Color.parseColor("#1cb6f8"));
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(0.5f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(0f);
        dataSet.setDrawFilled(false);
        dataSet.setFormLineWidth(1f);
        dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));
        dataSet.setFormSize(15f);
        dataSet.setDrawHorizontalHighlightIndicator(true);
        dataSet.setDrawVerticalHighlightIndicator(true);
        dataSet.setHighLightColor(Color.parseColor("#ff0000"));
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
        lineChart.notifyDataSetChanged();  //刷新数据
        // Posting through a view runs the redraw and the unit-label alignment on the UI thread,
        // whichever thread called this method. The alignment comes after setData so it measures
        // the new axes.
        envelopeTab.post(new Runnable() {
            @Override
            public void run() {
                lineChart.invalidate();  //更新图表，界面展示数据
                updateUnitMargins();
            }
        });

    }


    /**
     * Handles the remark screen (request 0) and the rename screen (request 100), forwarding every
     * result to UMShareAPI first. measureReady is reset for any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        String newName = "";
        if (data != null) {
            // Only the rename screen's "change01" extra is read. With no result intent, newName
            // stays "" and the title is kept.
            newName = data.getStringExtra("change01");
        }
        measureReady = 1;
        // Results 0 and 1 count only from the remark screen (request 0); rename is request 100.
        switch (requestCode == 0 ? resultCode : requestCode) {
            // Result 0 is also Activity.RESULT_CANCELED, so backing out of the remark screen saves
            // without remarks. The stored flag comes from remarkFlag, which is still "0" on this
            // path.
            case 0:
                Log.d(TAG, "onActivityResult no remark");
                for (int i = 0; i < measureResults.size(); i++) {
                    if (measureResults.get(i) != null) {
                        measureResults.get(i).setIsRemark("0");
                    }
                }
                saveData();
                if (exitAfterSave) {
                    // finish() is used here instead of exitMeasure, so no statistics upload
                    // happens when leaving through the remark screen.
                    finish();
                }
                break;
            case 1:
                Log.d(TAG, "onActivityResult is remark");
                remarkFlag = "1";
                for (int i = 0; i < measureResults.size(); i++) {
                    if (measureResults.get(i) != null) {
                        measureResults.get(i).setIsRemark("1");
                    }
                }
                saveData();
                if (exitAfterSave) {
                    finish();
                }

                break;
            case 100:
                // An empty or blank name keeps the current title.
                if (!newName.trim().isEmpty()) {

                    titleText.setText(newName);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Uploads the session statistics with the session id set in onCreate, then closes the screen.
     * Every exit except the remark-screen one goes through here.
     */
    public void exitMeasure() {
        NetworkUtils.uploadMeasureStatistics(AppConfig.sessionId, 4, 0, 0, userId);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The loop is stopped and exitAfterSave is set before deciding, so either button of the
        // save dialog ends with the screen closed. super is not called; the screen closes only
        // through exitMeasure or the dialogs.
        measuring = false;
        exitAfterSave = true;
        if (measureState == 0) {
            exitMeasure();
        } else {
            if (!dataSaved) {
                if (hasData()) {
                    showSaveDialog();
                } else {
                    exitMeasure();
                }
            } else {
                exitMeasure();
            }
        }
    }

    private boolean hasData() {
        // True when any type has a stored waveform; spectra and values are not checked.
        return null != envelopeWave || null != velocityWave || null != accWave || null != displacementWave;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records an analytics event named generalMeasure on every resume.
        MobclickAgent.onEvent(this, "generalMeasure");
    }

    /**
     * Uses reflection on the support MenuBuilder so that overflow menu items show their icons. Any
     * failure is logged and the default panel is kept.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.e(TAG, "onPrepareOptionsPanel error " + e.toString());
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);

    }


    /**
     * Writes one MeasureResult per stored type under measureId, all with one shared timestamp in
     * seconds and the userId. Rows already saved under this id are deleted first, so a second save
     * with the same id replaces rows instead of duplicating them. Returns the number of results
     * written.
     */
    private int saveMeasureResults() {
        String time = getTimestamp();
        accResult = new MeasureResult();
        velocityResult = new MeasureResult();
        displacementResult = new MeasureResult();
        envelopeResult = new MeasureResult();
        measureResults.clear();
        if (null != accWave) {
            Gson gson = new Gson();
            accResult.setMeasureId(measureId);
            accResult.setMeasureName(titleText.getText().toString());
            accResult.setSignalType(accName);
            accResult.setMeasureParam(generalDiagnosisName);
            accResult.setTime(time);
            accResult.setUserId(userId);
            accResult.setWavaDic(gson.toJson(accWave));
            accResult.setSpectrumDic(gson.toJson(accSpectrum));
            accResult.setCharacterKey(accParam.getTezhengzhi());
            accResult.setCharacterValue(accValue);
            measureResults.add(accResult);
        }
        if (null != velocityWave) {
            Gson gson = new Gson();
            velocityResult.setMeasureId(measureId);
            velocityResult.setMeasureName(titleText.getText().toString());
            velocityResult.setSignalType(speedName);
            velocityResult.setMeasureParam(generalDiagnosisName);
            velocityResult.setTime(time);
            velocityResult.setUserId(userId);
            velocityResult.setWavaDic(gson.toJson(velocityWave));
            velocityResult.setSpectrumDic(gson.toJson(velocitySpectrum));
            velocityResult.setCharacterKey(velocityParam.getTezhengzhi());
            velocityResult.setCharacterValue(velocityValue);
            measureResults.add(velocityResult);
        }
        if (null != displacementWave) {
            Gson gson = new Gson();
            displacementResult.setMeasureId(measureId);
            displacementResult.setMeasureName(titleText.getText().toString());
            displacementResult.setMeasureParam(generalDiagnosisName);
            displacementResult.setSignalType(displacementName);
            displacementResult.setTime(time);
            displacementResult.setUserId(userId);
            displacementResult.setWavaDic(gson.toJson(displacementWave));
            displacementResult.setSpectrumDic(gson.toJson(displacementSpectrum));
            displacementResult.setCharacterKey(displacementParam.getTezhengzhi());
            displacementResult.setCharacterValue(displacementValue);
            measureResults.add(displacementResult);
        }
        if (null != envelopeWave) {
            Gson gson = new Gson();
            envelopeResult.setMeasureId(measureId);
            envelopeResult.setMeasureName(titleText.getText().toString());
            envelopeResult.setMeasureParam(generalDiagnosisName);
            envelopeResult.setSignalType(envelopeName);
            envelopeResult.setTime(time);
            envelopeResult.setUserId(userId);
            envelopeResult.setWavaDic(gson.toJson(envelopeWave));
            envelopeResult.setSpectrumDic(gson.toJson(envelopeSpectrum));
            envelopeResult.setCharacterKey(envelopeParam.getTezhengzhi());
            envelopeResult.setCharacterValue(envelopeValue);
            measureResults.add(envelopeResult);
        }
        int deleteNum = DataSupport.deleteAll(MeasureResult.class, "measureId = ?", measureId);
        Log.e(TAG, "setMeasuResult: 已删除本地重复数据" + deleteNum + "条");
        for (int i = 0; i < measureResults.size(); i++) {

            // remarkFlag sets isRemark on every row of this save.
            measureResults.get(i).setIsRemark(remarkFlag);
            measureResults.get(i).save();
            Log.e(TAG, "一般诊断保存结果为：" + measureResults.get(i).isSaved());
        }
        // A HistoryLists row is added only when at least one result was written. It is marked with
        // no conclusion and hasUpload 1, and its type text is the expert_measure string.
        if (measureResults.size() > 0) {
            HistoryLists historyLists = new HistoryLists();
            historyLists.setMeasureId(measureId);
            historyLists.setUserId(userId);
            historyLists.setTime(time);
            historyLists.setType(getResources().getString(R.string.expert_measure));
            historyLists.setMeasureName(titleText.getText().toString());
            historyLists.setHasConclusion("0");
            historyLists.setHasUpload(1);
            historyLists.save();
        }
        return measureResults.size();
    }

    /**
     * Saves the results and then the parameters under the same measureId. It then resets
     * remarkFlag and takes a new millisecond id, so the next save starts a separate record.
     * dataSaved stays true until the next stored frame.
     */
    private void saveData() {
        saveMeasureResults();
        saveParams();
        remarkFlag = "0";
        measureId = String.valueOf(System.currentTimeMillis());

        dataSaved = true;
        ToastUtils.showShortToast(GeneralDiagnosisDataActivity.this, getString(R.string.result_save_success));
    }

    private void saveParams() {
        for (int i = 0; i < paramList.size(); i++) {
            paramList.get(i).setMeasureId(measureId);
            paramList.get(i).setType("一般诊断");
            // clearSavedState makes LitePal treat the bean as new, so save() inserts a fresh row
            // for each measureId instead of updating the row from the previous save.
            paramList.get(i).clearSavedState();
            paramList.get(i).save();
        }
    }


    /**
     * Whole seconds since the epoch, as text: 12345678 ms gives "12345".
     */
    public String getTimestamp() {
        long timeStr = System.currentTimeMillis() / 1000;
        return String.valueOf(timeStr);
    }


    /**
     * Reads which types the caller enabled. A non-null "a", "v", "d" or "e" extra shows that tab
     * and loads its ParamBean from the matching "Value" extra. The first type found in that fixed
     * order becomes the selected one, so v and e together select velocity (signalType 1). With
     * none present, signalType stays 0 and no tab is highlighted.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra("a") == null) {
            accelerationLayout.setVisibility(View.GONE);
        } else {
            visibleTabs.add(accelerationTab);
            accParam = (ParamBean) intent.getSerializableExtra("aValue");
            paramList.add(accParam);
            Log.e(TAG, "initIntent acc" + accParam);
            characterName = accParam.getTezhengzhi();
            characterNames.add(characterName);
            // True only for the first type present, because characterNames grows by one entry for
            // each type present.
            if (characterNames.size() < 2) {
                parameterUnitText.setText("(m/s\u00B2):");
                upperYUnitText.setText("m/s\u00B2");
                lowerYUnitText.setText("m/s\u00B2");
                signalType = 0;
                currentParamType = 0;
            }
        }

        if (intent.getStringExtra("v") == null) {
            velocityLayout.setVisibility(View.GONE);
        } else {
            visibleTabs.add(velocityTab);
            velocityParam = (ParamBean) intent.getSerializableExtra("vValue");
            paramList.add(velocityParam);
            Log.e(TAG, "initIntent ve" + velocityParam);
            characterName = velocityParam.getTezhengzhi();
            characterNames.add(characterName);
            if (characterNames.size() < 2) {
                Log.e(TAG, "initIntent <22");
                parameterUnitText.setText("(mm/s):");
                upperYUnitText.setText("mm/s");
                lowerYUnitText.setText("mm/s");
                signalType = 1;
                currentParamType = 1;
            }
        }

        if (intent.getStringExtra("d") == null) {
            displacementLayout.setVisibility(View.GONE);
        } else {
            visibleTabs.add(displacementTab);
            displacementParam = (ParamBean) intent.getSerializableExtra("dValue");
            paramList.add(displacementParam);
            characterName = displacementParam.getTezhengzhi();
            characterNames.add(characterName);
            if (characterNames.size() < 2) {
                Log.e(TAG, "initIntent 位移 <22");
                parameterUnitText.setText("(\u03BCm):");
                upperYUnitText.setText("\u03BCm");
                lowerYUnitText.setText("\u03BCm");
                signalType = 2;
                currentParamType = 2;
            }
        }
        if (intent.getStringExtra("e") == null) {
            envelopeLayout.setVisibility(View.GONE);
        } else {
            visibleTabs.add(envelopeTab);
            envelopeParam = (ParamBean) intent.getSerializableExtra("eValue");
            paramList.add(envelopeParam);
            characterName = envelopeParam.getTezhengzhi();
            characterNames.add(characterName);
            if (characterNames.size() < 2) {
                Log.e(TAG, "包络 <22");
                parameterUnitText.setText("(m/s\u00B2):");
                upperYUnitText.setText("m/s\u00B2");
                lowerYUnitText.setText("m/s\u00B2");
                signalType = 3;
                currentParamType = 3;
            }
        }

        if (visibleTabs.size() > 0) {
            visibleTabs.get(0).setBackgroundResource(R.drawable.textview_squar_blue);
            visibleTabs.get(0).setTextColor(Color.parseColor("#1cb6f8"));
        }

        // The title shows the first type's name, while characterName now holds the last one read.
        if (characterNames.size() > 0) {
            parameterTitleText.setText(characterNames.get(0));
        }
    }

    /**
     * Linear scan for the smallest value. It reads array[0] first, so an empty array throws.
     */
    private float findMinimum(float[] array) {
        float min = array[0];
        for (int i = 0; i < array.length; i++) {
            if (array[i] < min)
                min = array[i];
        }
        return min;
    }

    @Override
    protected void onDestroy() {

        loadingDialog = null;
        Log.e(TAG, "onDestroy loadingDialog is null");
        // Drops pending handler work, including the restart watchdog and guide messages, then
        // removes the listener instance installed by registerSensorListener.
        handler.removeCallbacksAndMessages(null);
        sensorManager.removeEventListener(sensorListener);

        super.onDestroy();
    }
}
