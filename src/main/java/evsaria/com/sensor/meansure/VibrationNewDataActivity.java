/*
 * Runs a live vibration-measurement screen for a connected sensor, with one tab and one pager page
 * for each vibration type enabled in the stored "VibrationType" setting; each page shows the
 * latest reading for its type. onCreate builds the result list, tabs and parameter descriptions
 * from that setting, then picks the first connected sensor, registers an event listener, sends a
 * five-channel configuration and starts acquisition after one second. Each reading for the
 * selected type updates its result, cancels a ten-second restart watchdog and requests the next
 * acquisition, so measuring loops until measureEnabled is cleared. Saving passes through a confirm
 * dialog, an optional remark screen and onActivityResult into saveResults, which writes parameter,
 * result and history rows under one measure id.
 */
package evsaria.com.sensor.meansure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.wifi.WiFiSensorManager;

import data.CharacterData;
import data.WavesOfCharacter;

import exception.NotConnectException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import parm.MDF;
import parm.MeasurementParam;
import parm.StartAcqParamEx;

import sensor.Sensor;
import sensor.SensorEvent;

import state.BitUtils;

import evsaria.com.sensor.MainActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.adapter.VibrantionStatusAdapter;
import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.connection.SensorConnector;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.mine.FieldTestActivity;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.NetworkUtils;
import evsaria.com.sensor.util.TimeUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.ShadleScrollView.ClipViewPager;
import evsaria.com.sensor.view.ShadleScrollView.ScalePageTransformer;
import evsaria.com.sensor.widget.VibrationPopupWindow;

public class VibrationNewDataActivity extends AppCompatActivity {

    private static String TAG = "VibrationNewDataActivity";
    private Sensor sensor;
    private SensorManager sensorEventBus;
    /**
     * Millisecond timestamp string that links the results, parameter beans and history row of one
     * save. It is set in initViews and replaced after every successful saveResults, so the next
     * batch gets a new id.
     */
    private String measureId;//标注id
    private String userId;
    /**
     * Pixel width of one tab: the screen width divided by the number of visible tabs. It is also
     * the step for the indicator line's left margin in onTabSelected.
     */
    private int tabWidth;
    Context context;
    PrefManager settingsStore;
    VibrationPopupWindow vibrationTypePopup;
    ImageButton settingButton;
    Handler handler;

    /**
     * Comma-separated indices into typeNames, read from preferences in initViews, e.g. "0,2,4". It
     * fixes which tabs exist for the life of this screen.
     */
    String vibrationTypeSetting;
    AutoLinearLayout tabLayout;


    private ClipViewPager viewPager;
    private VibrantionStatusAdapter statusAdapter;
    private TextView tabAcc;
    private TextView tabSpeed;
    private TextView tabDisplacement;
    private TextView tabEnvelope;
    private TextView tabBearing;
    private ImageView indicatorLine;

    private ImageView produceButton;
    private ImageView fieldTestButton;
    private ImageView saveButton;
    private ImageView backButton;//返回键
    private ImageView moreButton;

    /**
     * Display names of the visible types, in the order of the stored setting. Position i here is
     * tab i, pager page i and results index i. It is also paramBeans index i, but only while the
     * setting is ascending, which updateVibrationTypes keeps by sorting.
     */
    List<String> tabNames = new ArrayList<>();

    AutoRelativeLayout.LayoutParams indicatorParams;

    private String accName = "";
    private String speedName = "";
    private String displacementName = "";
    private String envelopeName = "";
    private String bearingName = "";


    /**
     * Type code (0 acceleration to 4 bearing) of the selected page, taken from results rather than
     * from the page position. startMeasure, the event handler and showProduceDialog all branch on
     * it.
     */
    private int currentType = 0;

    /**
     * Starts true and is cleared only by connectSensor once a sensor is chosen. While it is true,
     * startMeasure sends nothing and onBackPressed skips stopAcquisition.
     */
    private boolean measureStopped = true;
    /**
     * Pauses the acquisition loop without stopping the sensor. It is cleared when the field test
     * screen opens, on back and on destroy, and set again when the field test returns.
     */
    private boolean measureEnabled = true;
    /**
     * Set by any accepted reading and cleared after a successful save. The save button and back
     * press show the save dialog only while it is true.
     */
    private boolean hasMeasuredData;//数据是否已测完
    /**
     * Set only in onBackPressed. The dialogs and onActivityResult close the screen after saving or
     * declining only when saving was reached through back.
     */
    private boolean exitAfterSave;//数据保存后是否关闭页面

    /**
     * Watchdog posted ten seconds after each acquisition request. Every reading and COLLECT_ERROR
     * removes it before restarting, so it runs only when the sensor stays silent. It then re-sends
     * the acquisition if measuring is still on and enabled.
     */
    Runnable restartMeasureTask = new Runnable() {
        @Override
        public void run() {
            if (!measureStopped) {
                if (measureEnabled) {
                    startMeasure();
                    Log.e(TAG, "run: restart Measure");
                }
            }
        }
    };
    /**
     * One parameter description per visible type, in fixed type order. saveResults saves
     * paramBeans.get(i) alongside results.get(i).
     */
    private List<ParamBean> paramBeans = new ArrayList<>();
    /**
     * One MeasureResult per visible tab, handed to the pager adapter as the same list object. The
     * typed fields below point to the same objects, and the fields for hidden types stay null.
     */
    private List<MeasureResult> results = new ArrayList<>();
    private MeasureResult accResult;
    private MeasureResult velocityResult;

    private MeasureResult displacementResult;

    private MeasureResult bearingResult;

    private MeasureResult envelopeResult;
    /**
     * Holds whichever confirm dialog is currently open, so the button listeners, which run later,
     * dismiss that one.
     */
    private AlertDialog dialog = null;
    /**
     * Localized names indexed by type code 0 to 4. The stored setting holds these indices, and
     * updateVibrationTypes and showPop map names back to them.
     */
    private String[] typeNames = null;


    /**
     * The calls must run in this order. typeNames comes before initViews, which indexes it.
     * initViews comes before the pager, tabs and parameter beans, which read results, tabNames and
     * indicatorParams. connectSensor runs last, because readings update those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vibration_status);
        context = this;
        accName = getResources().getString(R.string.acc);
        speedName = getResources().getString(R.string.speed);
        displacementName = getResources().getString(R.string.displacement);
        envelopeName = getResources().getString(R.string.envelope);
        bearingName = getResources().getString(R.string.bearing_state);

        // Array position is the type code used throughout: 0 acceleration, 1 speed, 2
        // displacement, 3 envelope, 4 bearing state. These match the setType values given in
        // initViews.
        typeNames = new String[]{accName, speedName, displacementName, envelopeName, bearingName};
        settingsStore = new PrefManager(context);

        handler = new Handler();
        initViews();
        initViewPager();
        initTabs();
        initParamBeans();
        connectSensor();


    }

    /**
     * Adds one weighted TextView per visible type to tabLayout, labelled from tabNames. The five
     * fields name positions, not types, so tabAcc holds whatever type comes first. Views for
     * unused positions are created but never added, which lets onTabSelected style all five
     * without checks.
     */
    public void initTabs() {

        // Example: a 1080 px wide screen with three visible tabs gives 360 px per tab, and the
        // indicator line is sized to that width.
        tabWidth = (getResources().getDisplayMetrics().widthPixels) / tabNames.size();

        indicatorParams.width = tabWidth;
        indicatorLine.setLayoutParams(indicatorParams);

        tabAcc = new TextView(context);
        tabSpeed = new TextView(context);
        tabDisplacement = new TextView(context);
        tabEnvelope = new TextView(context);
        tabBearing = new TextView(context);

        // Zero width with weight 1 shares the row equally among the added tabs, so each tab lines
        // up with the indicator offsets, which are multiples of tabWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);


        for (int i = 0; i < tabNames.size(); i++) {
            // Only the first tab starts highlighted, matching setCurrentItem(0) in initViewPager.
            // Each click listener jumps, without animation, to the page at the same position.
            if (i == 0) {
                tabAcc.setLayoutParams(params);
                tabAcc.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabAcc.setTextSize(16);
                tabAcc.setText(tabNames.get(i));
                tabAcc.setGravity(Gravity.CENTER);
                tabAcc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(0, false);
                    }
                });
                tabLayout.addView(tabAcc);

            } else if (i == 1) {
                tabSpeed.setLayoutParams(params);
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabSpeed.setTextSize(16);
                tabSpeed.setText(tabNames.get(i));
                tabSpeed.setGravity(Gravity.CENTER);
                tabSpeed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(1, false);
                    }
                });
                tabLayout.addView(tabSpeed);

            } else if (i == 2) {

                tabDisplacement.setLayoutParams(params);
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabDisplacement.setTextSize(16);
                tabDisplacement.setText(tabNames.get(i));
                tabDisplacement.setGravity(Gravity.CENTER);
                tabDisplacement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(2, false);
                    }
                });
                tabLayout.addView(tabDisplacement);

            } else if (i == 3) {
                tabEnvelope.setLayoutParams(params);
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabEnvelope.setTextSize(16);
                tabEnvelope.setText(tabNames.get(i));
                tabEnvelope.setGravity(Gravity.CENTER);
                tabEnvelope.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(3, false);
                    }
                });
                tabLayout.addView(tabEnvelope);


            } else if (i == 4) {

                tabBearing.setLayoutParams(params);
                tabBearing.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabBearing.setTextSize(16);
                tabBearing.setText(tabNames.get(i));
                tabBearing.setGravity(Gravity.CENTER);
                tabBearing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(4, false);
                    }
                });
                tabLayout.addView(tabBearing);


            }
        }

    }

    /**
     * Finds the views, creates the session and measure ids, and builds tabNames and results from
     * the stored type setting. Example: a setting of "0,2" gives tabNames [acceleration,
     * displacement] and results [accResult, displacementResult]. velocityResult, envelopeResult
     * and bearingResult then stay null.
     */
    private void initViews() {
        // The session id set here is the one onBackPressed later reports through
        // NetworkUtils.uploadMeasureStatistics.
        AppConfig.sessionId = TimeUtils.getSessionTime();
        measureId = String.valueOf(System.currentTimeMillis());
        if (context != null) {
            userId = PrefManager.getUserId(context);
        }


        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(clickListener);
        moreButton = (ImageView) findViewById(R.id.title_more);
        moreButton.setOnClickListener(clickListener);

        tabLayout = (AutoLinearLayout) findViewById(R.id.linear_btn);

        settingButton = (ImageButton) findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(clickListener);
        fieldTestButton = (ImageView) findViewById(R.id.vibration_yougan_id);//优感测量
        fieldTestButton.setOnClickListener(clickListener);
        viewPager = ((ClipViewPager) findViewById(R.id.vibViewPager));
        indicatorLine = (ImageView) findViewById(R.id.line);
        saveButton = (ImageView) findViewById(R.id.vibration_save_id);
        saveButton.setOnClickListener(clickListener);
        produceButton = (ImageView) findViewById(R.id.vibration_produce);
        produceButton.setOnClickListener(clickListener);

        // Kept so that onTabSelected can move the indicator by changing its left margin and
        // reapplying the same params object.
        indicatorParams = (AutoRelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
        // Nothing else seeds the setting: all five types until the user picks.
        if (settingsStore.getString2("VibrationType").isEmpty()) settingsStore.saveString("VibrationType", "0,1,2,3,4");
        vibrationTypeSetting = settingsStore.getString2("VibrationType");

        String[] vibrationTypes = vibrationTypeSetting.split(",");


        for (int i = 0; i < vibrationTypes.length; i++) {
            // Each entry is parsed as an index into typeNames. The result created for it gets the
            // matching type code, value 0 and remark flag "0", so saveResults skips it until a
            // reading arrives.
            tabNames.add(typeNames[Integer.parseInt(vibrationTypes[i])]);
          //加速度
            if (tabNames.get(i).equals(accName)) {
                accResult = new MeasureResult();
                accResult.setSignalType(accName);
                accResult.setType(0);
                accResult.setIsRemark("0");
                accResult.setMeasureName(getResources().getString(R.string.shock_pen)+getNowTime());
                accResult.setCharacterValue(0);
                accResult.setWavaDic("1");
                // Index i equals the current size of results here, so add(i, …) appends and keeps
                // results aligned with tabNames.
                results.add(i, accResult);

            } else if (tabNames.get(i).equals(speedName)) {
                velocityResult = new MeasureResult();
                velocityResult.setSignalType(speedName);
                velocityResult.setType(1);
                velocityResult.setIsRemark("0");
                velocityResult.setMeasureName(getResources().getString(R.string.shock_pen)+getNowTime());
                velocityResult.setCharacterValue(0);
                velocityResult.setWavaDic("1");
                results.add(i, velocityResult);

            } else if (tabNames.get(i).equals(displacementName)) {
                displacementResult = new MeasureResult();
                displacementResult.setSignalType(displacementName);
                displacementResult.setType(2);
                displacementResult.setIsRemark("0");
                displacementResult.setMeasureName(getResources().getString(R.string.shock_pen)+getNowTime());
                displacementResult.setCharacterValue(0);
                displacementResult.setWavaDic("1");
                results.add(i, displacementResult);

            } else if (tabNames.get(i).equals(envelopeName)) {
                envelopeResult = new MeasureResult();
                envelopeResult.setSignalType(envelopeName);
                envelopeResult.setType(3);
                envelopeResult.setIsRemark("0");
                envelopeResult.setMeasureName(getResources().getString(R.string.shock_pen)+getNowTime());
                envelopeResult.setCharacterValue(0);
                envelopeResult.setWavaDic("1");
                results.add(i, envelopeResult);
            } else if (tabNames.get(i).equals(bearingName)) {
                bearingResult = new MeasureResult();
                bearingResult.setSignalType(bearingName);
                bearingResult.setType(4);
                bearingResult.setIsRemark("0");
                bearingResult.setMeasureName(getResources().getString(R.string.shock_pen)+getNowTime());
                bearingResult.setCharacterValue(0);
                bearingResult.setWavaDic("1");
                results.add(i, bearingResult);
            }



        }

       // The first visible type is the page the pager shows first, and so it is what the first
       // acquisition measures.
       currentType = results.get(0).getType();

    }
//更新设置的参数
    public void updateVibrationTypes(String type, boolean isShow) {
        // Adds or removes one type code in the stored setting and rewrites the setting sorted.
        // Only the preference changes; the tabs and results of this screen stay as built in
        // onCreate. Example: "0,2" with "1" shown becomes "0,1,2". Removing the only remaining
        // code leaves an empty list, which is not saved: the popup closes and a tip is shown, so
        // the setting never becomes empty here.
        String typeSetting = settingsStore.getString2("VibrationType");
        String[] vibrationTypes = typeSetting.split(",");
        List<String> list = Arrays.asList(vibrationTypes);
        // Arrays.asList gives a fixed-size list, so it is copied before add or remove.
        List<String> types = new ArrayList<>(list);
        if (isShow) {
            if (!types.contains(type)){
                types.add(type);
            }
        } else {
            types.remove(type);
        }

        if (types.size() > 0) {
            // The codes are the single characters "0" to "4", so string sorting matches numeric
            // order and keeps the setting ascending. The index pairing of paramBeans and results
            // in saveResults depends on that.
            Collections.sort(types);
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < types.size(); i++) {
                temp.append(types.get(i));
                if (i + 1 != types.size()) {
                    temp.append(",");
                }
            }
            settingsStore.saveString("VibrationType", temp.toString());
        } else {
            vibrationTypePopup.dismiss();
            ToastUtils.showShortToast(context, getResources().getString(R.string.model_gather_tips));
        }

    }

    /**
     * The adapter gets the same results list object that readings later update. Each page
     * selection is forwarded to onTabSelected, which also restarts acquisition for the newly shown
     * type.
     */
    private void initViewPager() {

        // The true argument reverses the drawing order of the pages while ScalePageTransformer
        // scales them during scrolling.
        viewPager.setPageTransformer(true, new ScalePageTransformer());//对视图做滑动实现
        statusAdapter = new VibrantionStatusAdapter(context, results);
        viewPager.setAdapter(statusAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of four pages on each side keeps all of at most five pages alive, so pages are
        // not recreated as the user moves between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);


    }

    /**
     * Builds the stored parameter descriptions in fixed type order, skipping types that are not
     * visible. The frequency limits and lengths written here as text mirror the values sent to the
     * sensor in configMeasurement; for acceleration, 5000 Hz, 2 Hz and 4096 samples appear as
     * "5000Hz", "2Hz" and "4k". They are not derived from that configuration, so the two are kept
     * in step by hand.
     */
    private void initParamBeans() {

        if (tabNames.contains(accName)) {
            ParamBean paramBean = new ParamBean();
            paramBean.setShangxianpinlv("5000Hz");
            paramBean.setXiaxianpinlv("2Hz");
            paramBean.setTezhengzhi(getResources().getString(R.string.peak));
            paramBean.setBochang("4k");
            paramBean.setAname(accName);
            paramBeans.add(paramBean);

        }
        if (tabNames.contains(speedName)) {
            ParamBean paramBean = new ParamBean();
            paramBean.setShangxianpinlv("1000Hz");
            paramBean.setXiaxianpinlv("10Hz");
            paramBean.setTezhengzhi(getResources().getString(R.string.valid_values_def));
            paramBean.setBochang("1k");
            paramBean.setAname(speedName);
            paramBeans.add(paramBean);

        }

        if (tabNames.contains(displacementName)) {
            ParamBean paramBean = new ParamBean();
            paramBean.setShangxianpinlv("1000Hz");
            paramBean.setXiaxianpinlv("10Hz");
            paramBean.setTezhengzhi(getResources().getString(R.string.peak_to_peak));//峰峰值
            paramBean.setBochang("4k");
            paramBean.setAname(displacementName);
            paramBeans.add(paramBean);

        }

        if (tabNames.contains(envelopeName)) {
            ParamBean paramBean = new ParamBean();
            paramBean.setShangxianpinlv("1000Hz");
            paramBean.setXiaxianpinlv("1000Hz");
            paramBean.setTezhengzhi(getResources().getString(R.string.peak));
            paramBean.setBochang("1k");
            paramBean.setAname(envelopeName);
            paramBeans.add(paramBean);

        }

        if (tabNames.contains(bearingName)) {
            ParamBean paramBean = new ParamBean();
            paramBean.setAname(bearingName);
            paramBean.setShangxianpinlv("10000Hz");
            paramBean.setXiaxianpinlv("600Hz");
            paramBean.setTezhengzhi(getResources().getString(R.string.valid_values_def));
            paramBean.setBochang("4k");
            paramBeans.add(paramBean);
        }

    }

    /**
     * First step of saving. The back button only closes the dialog, and also the screen when it
     * was reached from onBackPressed; the confirm button moves on to showRemarkDialog. The dialog
     * cannot be cancelled, so one of its two buttons must be pressed.
     */
    private void showSaveDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        // The custom layout is set on the dialog's window after show(), and the title, message and
        // buttons are then looked up in that window.
        dialog.getWindow().setContentView(R.layout.mydialog);
        TextView textView1 = (TextView) dialog.getWindow().findViewById(R.id.dialog_title_id);
        textView1.setText(R.string.dialog_title_tips);
        TextView textView2 = (TextView) dialog.getWindow().findViewById(R.id.dialog_message_id);
        textView2.setText(R.string.dialog_message_save);
        View backButton = dialog.getWindow().findViewById(R.id.button_back_mydialog);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitAfterSave)
                    finish();
            }
        });
        View sureButton = dialog.getWindow().findViewById(R.id.button_sure_mydialog);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRemarkDialog();
            }
        });

    }

    /**
     * Second step of saving. Declining saves all results at once with remark flag "0". Confirming
     * opens RemarksActivity for the current measureId with request code 0, and the save then
     * happens in onActivityResult according to that screen's result code. Title and message are
     * left as the layout defines them.
     */
    private void showRemarkDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.mydialog);
        View backButton = dialog.getWindow().findViewById(R.id.button_back_mydialog);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i) != null) {
                        results.get(i).setIsRemark("0");
                    }
                }
                saveResults();
                if (exitAfterSave)
                    finish();
            }
        });
        View sureButton = dialog.getWindow().findViewById(R.id.button_sure_mydialog);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, RemarksActivity.class);
                intent.putExtra("measureId", measureId);
                startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Highlights the tab at the given position with larger text and the highlight colour, and
     * moves the indicator to position × tabWidth. It takes currentType from the result at that
     * position and restarts acquisition so the sensor measures the newly shown type. Example: with
     * tabs [acceleration, envelope] and tabWidth 540, position 1 gives leftMargin 540 and
     * currentType 3.
     */
    private void onTabSelected(int position) {

        switch (position) {
            case 0:
                tabAcc.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabBearing.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabAcc.setTextSize(18);
                tabSpeed.setTextSize(16);
                tabDisplacement.setTextSize(16);
                tabEnvelope.setTextSize(16);
                tabBearing.setTextSize(16);
                indicatorParams.leftMargin = 0;
                indicatorLine.setLayoutParams(indicatorParams);
                // The type is read from results rather than from the position because, when types
                // are hidden, page 1 is not always speed.
                currentType = results.get(position).getType();
                Log.d(TAG, "tabSwitch: currentParamCharacter----" + currentType);
                if (!measureStopped)
                    startMeasure();
                break;
            case 1:
                tabAcc.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabBearing.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabAcc.setTextSize(16);
                tabSpeed.setTextSize(18);
                tabDisplacement.setTextSize(16);
                tabEnvelope.setTextSize(16);
                tabBearing.setTextSize(16);
                indicatorParams.leftMargin = tabWidth * 1;
                indicatorLine.setLayoutParams(indicatorParams);
                currentType = results.get(position).getType();
                Log.d(TAG, "tabSwitch: currentParamCharacter----" + currentType);
                if (!measureStopped)
                    startMeasure();
                break;
            case 2:
                tabAcc.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabBearing.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabAcc.setTextSize(16);
                tabSpeed.setTextSize(16);
                tabDisplacement.setTextSize(18);
                tabEnvelope.setTextSize(16);
                tabBearing.setTextSize(16);
                indicatorParams.leftMargin = tabWidth * 2;
                indicatorLine.setLayoutParams(indicatorParams);
                currentType = results.get(position).getType();
                Log.d(TAG, "tabSwitch: currentParamCharacter----" + currentType);
                if (!measureStopped)
                    startMeasure();
                break;
            case 3:
                tabAcc.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabBearing.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabAcc.setTextSize(16);
                tabSpeed.setTextSize(16);
                tabDisplacement.setTextSize(16);
                tabEnvelope.setTextSize(18);
                tabBearing.setTextSize(16);
                indicatorParams.leftMargin = tabWidth * 3;
                indicatorLine.setLayoutParams(indicatorParams);
                currentType = results.get(position).getType();
                Log.d(TAG, "tabSwitch: currentParamCharacter----" + currentType);
                if (!measureStopped)
                    startMeasure();
                break;
            case 4:
                tabAcc.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabSpeed.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabDisplacement.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabEnvelope.setTextColor(getResources().getColor(R.color.measure_main_text_color));
                tabBearing.setTextColor(getResources().getColor(R.color.measure_vibration_color));
                tabAcc.setTextSize(16);
                tabSpeed.setTextSize(16);
                tabDisplacement.setTextSize(16);
                tabEnvelope.setTextSize(16);
                tabBearing.setTextSize(18);
                indicatorParams.leftMargin = tabWidth * 4;
                indicatorLine.setLayoutParams(indicatorParams);
                currentType = results.get(position).getType();
                Log.d(TAG, "tabSwitch: currentParamCharacter----" + currentType);
                if (!measureStopped)
                    startMeasure();
                break;
        }
    }


    /**
     * Takes the first sensor that the Wi-Fi manager reports as connected and records its serial
     * number in AppConfig. It then installs the event listener, sends the measurement
     * configuration and starts acquisition after one second on a background thread. Any exception
     * in this sequence is caught and printed.
     */
    private void connectSensor() {
        sensorEventBus = SensorManager.getInstance();
        WiFiSensorManager wiFiSensorManager = WiFiSensorManager.getInstance();
        try {
            if (wiFiSensorManager.getSensors() != null && wiFiSensorManager.getSensors().size() > 0) {
                for (int i = 0; i < wiFiSensorManager.getSensors().size(); i++) {
                    if (((Sensor) wiFiSensorManager.getSensors().get(i)).isConnected()) {
                        sensor = SensorConnector.getConnectedSensor(wiFiSensorManager, i);
                        break;
                    }

                }
                AppConfig.deviceSn = sensor.getSNString();
                // Must be cleared before any startMeasure call, because both startMeasure and the
                // delayed thread check it. The listener is installed before configuration so that
                // the CONF_RESPONSE and first readings reach it.
                measureStopped = false;
                registerSensorListener();
                configMeasurement();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The first acquisition is requested one second after the
                            // configuration call, and only if measuring has not been stopped in
                            // the meantime.
                            Thread.sleep(1000);
                            if (!measureStopped) {
                                startMeasure();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Whole seconds since the epoch as a string, with milliseconds dropped: 12345 ms gives "12".
     * It timestamps results and the history row.
     */
    public String getTimeStamp() {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timeStamp;
    }


    /**
     * Requests one acquisition for currentType and arms the ten-second restart watchdog. Only the
     * character type for the current waveform is set. For acceleration and envelope (1), velocity
     * (8) and shift (4), it is the same value the event handler later looks up as its map key.
     * Nothing is sent while measuring is stopped or disabled.
     */
    private void startMeasure() {
        StartAcqParamEx startAcqParamEx = StartAcqParamEx.createStartParam();
        if (currentType == 0) {
            Log.d(TAG, "startMeasure: Acc");
            startAcqParamEx.setAccelerateCharacterType(1);
        } else if (currentType == 1) {
            Log.d(TAG, "startMeasure: Vel");
            startAcqParamEx.setVelocityCharacterType(8);
        } else if (currentType == 2) {
            Log.d(TAG, "startMeasure: Sh");
            startAcqParamEx.setShiftCharacterType(4);
        } else if (currentType == 3) {
            Log.d(TAG, "startMeasure: En");
            startAcqParamEx.setEnvelopeCharacterType(1);
        } else if (currentType == 4) {
            Log.d(TAG, "startMeasure: Lq");
            startAcqParamEx.setLqCharacterType(255);
        }
        // A NotConnectException is printed and swallowed. In that case no new watchdog is posted,
        // so the loop waits until another event or tab change calls startMeasure.
        try {
            if (!measureStopped) {
                if (measureEnabled) {
                    sensor.startAcquisitionEx(startAcqParamEx);
                    handler.postDelayed(restartMeasureTask, 10 * 1000);
                }
            }
        } catch (NotConnectException e) {
            e.printStackTrace();
        }
    }



    //注册监听
    private void registerSensorListener() {
        // Installs the listener on the shared SensorManager, and onDestroy sets it back to null.
        // Readings of the selected type update that type's result, and each reading also triggers
        // the next acquisition, so measuring runs as a continuous request-and-reply loop.
        sensorEventBus.setEventListener(new SensorEventListener() {
            @Override
            public void onSensorEvent(SensorEvent event) {
                SensorEvent.EventType eventType = event.getEventType();
                int code = event.getResponseCode();
                Log.d(TAG, "SensorEvent.EventType : " + eventType + "," + "responseCode" + code + " .");
                // Events without a type cannot be dispatched and are dropped after logging.
                if (eventType == null) {
                    Log.e(TAG, "eventType is null, return!");
                    return;
                }

                switch (eventType) {
                    case CONF_RESPONSE:
                        Log.e(TAG, "CONF_RESPONSE");
                        break;
                    case CHARACTER_VALUE://这里采集测量的数据
                        CharacterData characterData = (CharacterData) event.getData();
                        characterData.getWavesOfCharacter();
                        WavesOfCharacter[] wavesOfCharacters = characterData.getWavesOfCharacter();

                        // 只获取当前测量值
                        for (int i = 0; i < wavesOfCharacters.length; i++) {
                            WavesOfCharacter wc = wavesOfCharacters[i];
                            // The map built from the character-type bits and parameters is read by
                            // key in each branch below; a branch skips the reading when its key is
                            // absent.
                            Map<Integer, Float> m = BitUtils.mapBitsToValues(wc.getCharacterType(), wc.getCharacterParams());

                            // A waveform is used only when its type matches the selected tab: 256
                            // with type 0, 512 with 1, 768 with 2, 1024 with 3 and 1280 with 4,
                            // the same waveform types set in configMeasurement. Readings for other
                            // types, such as ones still arriving after a tab switch, are ignored.
                            if (wavesOfCharacters[i].getWaveformType() == 256 && currentType == 0) {
                                if (m.get(1) != null) {
                                    float acc = m.get(1);
                                    BigDecimal accDecimal = new BigDecimal(acc);
                                    // new BigDecimal(float) keeps the float's exact binary value
                                    // before rounding half-up to two places. So 3.14159f becomes
                                    // 3.14, while 2.675f, stored as 2.67499995…, becomes 2.67.
                                    final float accDouble = accDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    // The update is posted to run on the UI thread, so results,
                                    // the adapter and the handler are all touched there.
                                    indicatorLine.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            accResult.setMeasureId(measureId);
                                            accResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                                            accResult.setMeasureName(getResources().getString(R.string.shock_pen)+ getNowTime());
                                            accResult.setSignalType(accName);
                                            accResult.setTime(getTimeStamp());
                                            accResult.setType(0);
                                            accResult.setCharacterKey(getResources().getString(R.string.peak));
                                            accResult.setCharacterValue(accDouble);
                                            accResult.setUserId(userId);
                                            // The same object already sits at this index; setting
                                            // it and passing the list to the adapter again makes
                                            // the page show the new value.
                                            int index = tabNames.indexOf(accName);
                                            results.set(index, accResult);
                                            statusAdapter.setValues(results);
                                            Log.d(TAG, "加速度采集完成---" + accDouble);
                                            hasMeasuredData = true;
                                            // The pending watchdog is removed before startMeasure
                                            // posts a new one, so the old ten-second timer does
                                            // not also fire.
                                            handler.removeCallbacks(restartMeasureTask);
                                            if (!measureStopped) {
                                                if (measureEnabled)
                                                    startMeasure();
                                            }

                                        }
                                    });

                                }
                            } else if (wavesOfCharacters[i].getWaveformType() == 512 && currentType == 1) {
                                // Same steps as acceleration, but with key 8 and the valid-value
                                // label. The name and time are refreshed on every reading.
                                if (m.get(8) != null) {
                                    float velocity = m.get(8);
                                    BigDecimal velocityDecimal = new BigDecimal(velocity);
                                    final float velocityDouble = velocityDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    indicatorLine.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            velocityResult.setMeasureId(measureId);
                                            velocityResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                                            velocityResult.setMeasureName(getResources().getString(R.string.shock_pen)+ getNowTime());
                                            velocityResult.setSignalType(speedName);
                                            velocityResult.setType(1);
                                            velocityResult.setTime(getTimeStamp());
                                            velocityResult.setCharacterKey(getResources().getString(R.string.valid_values_def));
                                            velocityResult.setCharacterValue(velocityDouble);
                                            velocityResult.setUserId(userId);
                                            int index = tabNames.indexOf(speedName);
                                            results.set(index, velocityResult);
                                            statusAdapter.setValues(results);
                                            Log.d(TAG, "速度采集完成---" + velocityDouble);
                                            hasMeasuredData = true;
                                            handler.removeCallbacks(restartMeasureTask);
                                            if (!measureStopped) {
                                                if (measureEnabled)
                                                    startMeasure();
                                            }
                                        }
                                    });


                                }

                            } else if (wavesOfCharacters[i].getWaveformType() == 768 && currentType == 2) {
                                // Same steps, with key 4 and the peak-to-peak label.
                                if (m.get(4) != null) {
                                    float displacement = m.get(4);
                                    BigDecimal displacementDecimal = new BigDecimal(displacement);
                                    final float displacementDouble = displacementDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    indicatorLine.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            displacementResult.setMeasureId(measureId);
                                            displacementResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                                            displacementResult.setMeasureName(getResources().getString(R.string.shock_pen)+ getNowTime());
                                            displacementResult.setSignalType(displacementName);
                                            displacementResult.setType(2);
                                            displacementResult.setTime(getTimeStamp());
                                            displacementResult.setCharacterKey(getResources().getString(R.string.peak_to_peak));
                                            displacementResult.setCharacterValue(displacementDouble);
                                            displacementResult.setUserId(userId);
                                            int index = tabNames.indexOf(displacementName);
                                            results.set(index, displacementResult);
                                            statusAdapter.setValues(results);
                                            Log.d(TAG, "位移采集完成---" + displacementDouble);
                                            hasMeasuredData = true;
                                            handler.removeCallbacks(restartMeasureTask);
                                            if (!measureStopped) {
                                                if (measureEnabled)
                                                    startMeasure();
                                            }
                                        }
                                    });

                                }

                            } else if (wavesOfCharacters[i].getWaveformType() == 1024 && currentType == 3) {
                                // Envelope reuses key 1, like acceleration, but it is told apart
                                // by waveform type 1024 and stored with the carpet_value label.
                                if (m.get(1) != null) {
                                    float envelope = m.get(1);
                                    BigDecimal envelopeDecimal = new BigDecimal(envelope);
                                    final float envelopeDouble = envelopeDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    indicatorLine.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            envelopeResult.setMeasureId(measureId);
                                            envelopeResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                                            envelopeResult.setMeasureName(getResources().getString(R.string.shock_pen)+ getNowTime());
                                            envelopeResult.setSignalType(envelopeName);
                                            envelopeResult.setTime(getTimeStamp());
                                            envelopeResult.setType(3);
                                            envelopeResult.setCharacterKey(getResources().getString(R.string.carpet_value));
                                            envelopeResult.setCharacterValue(envelopeDouble);
                                            envelopeResult.setUserId(userId);
                                            int index = tabNames.indexOf(envelopeName);
                                            results.set(index, envelopeResult);
                                            statusAdapter.setValues(results);
                                            Log.d(TAG, "包络采集完成---" + envelopeDouble);
                                            hasMeasuredData = true;

                                            handler.removeCallbacks(restartMeasureTask);
                                            if (!measureStopped) {
                                                if (measureEnabled)
                                                    startMeasure();
                                            }
                                        }
                                    });

                                }
                            } else if (wavesOfCharacters[i].getWaveformType() == 1280 && currentType == 4) {
                                // Bearing state reads key 8, the same key as velocity, and is told
                                // apart by waveform type 1280.
                                if (m.get(8) != null) {
                                    float Lq = m.get(8);


                                    BigDecimal LqDecimal = new BigDecimal(Lq);
                                    final float LqDouble = LqDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    indicatorLine.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bearingResult.setMeasureId(measureId);
                                            bearingResult.setSignalType(bearingName);
                                            bearingResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                                            bearingResult.setMeasureName(getResources().getString(R.string.shock_pen)+ getNowTime());
                                            bearingResult.setCharacterKey(getResources().getString(R.string.valid_values_def));
                                            bearingResult.setTime(getTimeStamp());
                                            bearingResult.setType(4);
                                            bearingResult.setCharacterValue(LqDouble);
                                            bearingResult.setUserId(userId);
                                            int index = tabNames.indexOf(bearingName);
                                            results.set(index, bearingResult);
                                            statusAdapter.setValues(results);
                                            hasMeasuredData = true;
                                            Log.d(TAG, "轴承状态采集完成---" + LqDouble);
                                            handler.removeCallbacks(restartMeasureTask);
                                            if (!measureStopped) {
                                                if (measureEnabled)
                                                    startMeasure();
                                            }
                                        }
                                    });
                                }

                            }

                        }

                        break;

                    // A collection failure re-sends the acquisition at once. The watchdog is
                    // dropped first so that the restart is not doubled.
                    case COLLECT_ERROR:
                        Log.e(TAG, "获取丢包超过三次，采集失败，重新下发采集");
                        if (!measureStopped) {
                            if (measureEnabled) {
                                handler.removeCallbacks(restartMeasureTask);
                                startMeasure();
                            }
                        }
                        break;

                    // Loss of the sensor ends the screen. A toast is shown, then MainActivity is
                    // started with FLAG_ACTIVITY_CLEAR_TOP so that activities above an existing
                    // MainActivity are cleared, and this screen finishes. Unsaved readings are not
                    // saved.
                    case DISCONNECT:
                        saveButton.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.showToastRes(context, R.string.disconnect_as_sensor, Toast.LENGTH_SHORT);
                                Intent intentB = new Intent(context, MainActivity.class);
                                intentB.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentB);
                                finish();
                            }
                        });

                        break;
                    case CONNECT:
                        Log.e(TAG, "connect");
                        break;
                }

            }
        });

    }

//配置参数
    private void configMeasurement() {
        // Sends one MDF per type, all five regardless of which tabs are visible, in type order.
        // The waveform types set here are the ones the event handler matches against currentType,
        // and all five sample at 25600. Which type is actually measured is chosen per request by
        // startMeasure.
        MDF[] mdfArray = new MDF[5];

        MDF accModel = new MDF();
        accModel.setWaveformType(256);                              // 波形类型
        accModel.setUpLimitFrequency(5000);                         // 上限频率（HZ）
        accModel.setDownLimitFrequency(2);                        // 下限频率（HZ）
        accModel.setDataLength(4096);// 波长（B）
        accModel.setSampleFrequency(25600L);//取样率

        accModel.setCharacterValueType(13);
        mdfArray[0] = accModel;

        MDF velModel = new MDF();
        velModel.setWaveformType(512);
        velModel.setUpLimitFrequency(1000);
        velModel.setDownLimitFrequency(10);
        velModel.setDataLength(1024);
        velModel.setSampleFrequency(25600L);
        velModel.setCharacterValueType(13);
        mdfArray[1] = velModel;

        MDF shModel = new MDF();
        shModel.setWaveformType(768);
        shModel.setUpLimitFrequency(1000);
        shModel.setDownLimitFrequency(10);
        shModel.setDataLength(4096);
        shModel.setSampleFrequency(25600L);
        shModel.setCharacterValueType(13);
        mdfArray[2] = shModel;

        MDF enModel = new MDF();
        enModel.setWaveformType(1024);
        enModel.setUpLimitFrequency(1000);
        // Envelope uses the same value for its upper and lower limits and a character value type
        // different from the first three. This matches the "1000Hz"/"1000Hz" pair in
        // initParamBeans.
        enModel.setDownLimitFrequency(1000);
        enModel.setDataLength(1024);
        enModel.setSampleFrequency(25600L);
        enModel.setCharacterValueType(129);
        mdfArray[3] = enModel;

        MDF lqModel = new MDF();
        lqModel.setWaveformType(1280);
        lqModel.setUpLimitFrequency(10000);
        lqModel.setDownLimitFrequency(600);
        lqModel.setDataLength(4096);
        lqModel.setSampleFrequency(25600L);
        lqModel.setCharacterValueType(8);
        mdfArray[4] = lqModel;
        MeasurementParam measurementParam = new MeasurementParam();
        measurementParam.setMdfArray(mdfArray);

        measurementParam.setDataAcquisitionType(66);
        try {
            // A NotConnectException is only printed, and connectSensor still schedules
            // startMeasure afterwards.
            sensor.confMeasurementParam(measurementParam);
        } catch (NotConnectException ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Opens the type popup under the given view, passing the names of the stored types and the raw
     * setting string. Each check or uncheck is mapped from display name back to its code and
     * handed to updateVibrationTypes. Example: unchecking the displacement name calls
     * updateVibrationTypes("2", false).
     */
    public void showPop(View view) {
        String type = settingsStore.getString2("VibrationType");
        String[] types = type.split(",");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            list.add(typeNames[Integer.parseInt(types[i])]);
        }

        vibrationTypePopup = new VibrationPopupWindow(context, list, type);
        vibrationTypePopup.setListener(new VibrationPopupWindow.OnItemCheckedListener() {
            @Override
            public void onItemChecked(String typeName, boolean isShow) {
                if (typeName.equals(accName)) {
                    updateVibrationTypes("0", isShow);
                } else if (typeName.equals(speedName)) {
                    updateVibrationTypes("1", isShow);
                } else if (typeName.equals(displacementName)) {
                    updateVibrationTypes("2", isShow);
                } else if (typeName.equals(envelopeName)) {
                    updateVibrationTypes("3", isShow);
                } else if (typeName.equals(bearingName)) {
                    updateVibrationTypes("4", isShow);
                }
            }
        });
        // The x offset of -180 moves the popup left of the anchor's left edge.
        vibrationTypePopup.showAsDropDown(view, -180, 0);

    }

    /**
     * One listener serves all title and bottom buttons and dispatches by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    onBackPressed();
                    break;
                case R.id.title_more:
                    showPop(moreButton);
                    break;
                case R.id.vibration_produce:
                    showProduceDialog();
                    break;
                case R.id.vibration_save_id:

                    // Saving is offered only after at least one reading since the last save;
                    // otherwise the tap does nothing.
                    if (results.get(0) != null) {
                        if (hasMeasuredData) {
                            Log.d(TAG, "显示数据保存");
                            showSaveDialog();
                        }
                    }


                    break;
                case R.id.vibration_yougan_id:
                    // Acquisition is paused, not stopped. With measureEnabled false, any pending
                    // watchdog or reading skips startMeasure, and onActivityResult with request 2
                    // resumes it.
                    measureEnabled = false;
                    Log.d(TAG, "跳转优感测量");
                    Intent intentYG = new Intent(context, FieldTestActivity.class);
                    startActivityForResult(intentYG, 2);
                    break;
            }
        }
    };

    /**
     * From the remark screen, result code 0 (also the value of RESULT_CANCELED) saves every result
     * with remark flag "0", and code 1 saves with flag "1". Any other result code from that screen
     * matches no case. The field test's return runs connectSensor again before measuring resumes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the remark screen's result (request 0) saves; the field test screen returns as 2.
        switch (requestCode == 0 ? resultCode : requestCode) {
            case 0:
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i) != null) {
                        results.get(i).setIsRemark("0");
                    }
                }
                saveResults();
                if (exitAfterSave) {
                    finish();
                }
                break;
            case 1:
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i) != null) {
                        results.get(i).setIsRemark("1");
                    }
                }

                saveResults();
                if (exitAfterSave) {
                    finish();
                }
                break;
            case 2:

                Log.d(TAG, "优感测量返回");
                measureEnabled = true;
                if (!measureStopped) {
                    Log.d(TAG, "优感测量返回后开始测震笔采集");
                    // connectSensor runs again in full: it picks the sensor, registers the
                    // listener again, resends the configuration and starts acquisition after one
                    // second.
                    connectSensor();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records an analytics event named "vibration" every time the screen comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "vibration");
    }

    /**
     * Removes every queued callback, including the watchdog, and detaches the listener, so no
     * later reading or restart is handled by this screen after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        measureEnabled = false;
        handler.removeCallbacksAndMessages(null);
        if (sensorEventBus != null) {
            sensorEventBus.setEventListener(null);
        }
    }

    /**
     * Saves each result that has a measure id and a value above 0, together with the parameter
     * bean at the same index. If any pair was saved, it then writes one history row. A result is
     * saved only after its parameters, and the parameters are deleted if the result fails. After a
     * successful round the measure id is renewed and hasMeasuredData is cleared, so the next save
     * starts a new batch.
     */
    private void saveResults() {
        Log.d(TAG, "SaveMeasuringResult...");
        boolean saved = false;
        for (int i = 0; i < results.size(); i++) {
            // A result gets its measure id only when a reading arrives. The initial entries from
            // initViews carry value 0, and 0 is written back after each save, so untouched types
            // and already saved readings are both skipped.
            if (results.get(i).getMeasureId() != null && results.get(i).getCharacterValue() > 0) {
                Log.e(TAG, "The measureID = " + measureId + " before save begin.");

                // Index i is shared with results, which holds only while both lists follow the
                // same type order.
                paramBeans.get(i).setMeasureId(measureId);
                paramBeans.get(i).setType("测振笔");
                paramBeans.get(i).clearSavedState();
                boolean isParamSave = paramBeans.get(i).save();
                Log.e(TAG, "测振笔-参数保存结果：" + isParamSave + ".");
                if (isParamSave) {
                    results.get(i).clearSavedState();
                    results.get(i).setMeasureId(measureId);

                    boolean isSuccess = results.get(i).save();
                    Log.e(TAG, "测振笔-数据保存结果：" + isSuccess + ".");
                    // On failure the parameter row just saved is deleted, so no parameters remain
                    // without a result. On success the value is zeroed, which keeps this reading
                    // out of the next save unless a new reading arrives.
                    if (!isSuccess) {
                        paramBeans.get(i).delete();
                    } else {
                        // 保存成功
                        results.get(i).setCharacterValue(0);
                        saved = true;
                    }

                } else {
                    Log.e(TAG, "param save fail");

                }

            } else {
                Log.e(TAG, "measureId is null or data value less than 0");

            }

        }
        if (saved) {
            HistoryLists historyLists = new HistoryLists();
            historyLists.setMeasureId(measureId);
            historyLists.setUserId(userId);
            historyLists.setTime(getTimeStamp());
            historyLists.setType(getResources().getString(R.string.shock_pen));
            historyLists.setMeasureName(getResources().getString(R.string.shock_pen));
            historyLists.setHasUpload(1);
            historyLists.save();


            // A new id is taken only after a success. If nothing was saved the id stays, so a
            // retry reuses it.
            measureId = String.valueOf(System.currentTimeMillis());
            hasMeasuredData = false;
            Log.e(TAG, "The measureID = " + measureId + " after save success.");
            ToastUtils.showToastRes(context, R.string.result_save_success, Toast.LENGTH_SHORT);
        }

    }


    /**
     * Leaving first pauses measuring, marks exitAfterSave, reports session statistics, and stops
     * acquisition if it was running. It then finishes at once, or, when unsaved readings exist,
     * shows the save dialog. Because exitAfterSave is now set, the outcomes of that dialog close
     * the screen.
     */
    @Override
    public void onBackPressed() {

        measureEnabled = false;
        exitAfterSave = true;
        // Reported on every back press, before any save dialog appears.
        NetworkUtils.uploadMeasureStatistics(AppConfig.sessionId, 2, 0, 0, userId);
        // 如果还未停止测量则先停止
        try {
            if (!measureStopped) {
                Log.d(TAG, "Stop measure!");
                sensor.stopAcquisition();
                // The watchdog is removed as well, so it cannot request a new acquisition ten
                // seconds after the stop.
                handler.removeCallbacks(restartMeasureTask);
            }
        } catch (NotConnectException e) {
            Log.e(TAG, "onBackPressed stop measure error : + " + e.toString());
        }

        if (results.get(0) != null) {

            if (hasMeasuredData) {
                Log.d(TAG, "显示数据保存");
                showSaveDialog();
            } else {
                finish();
            }

        } else {
            finish();
        }


    }

    /**
     * Shows a borderless dialog with the introduction text for the selected type. It is sized to
     * 60% of the display width and 35% of its height: on a 1080 × 1920 display, that is 648 × 672
     * pixels.
     */
    private void showProduceDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.produce_backgroud);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.produce_dialog_layout, null);
        dialog.setContentView(layout, new ViewPager.LayoutParams());

        TextView textView = (TextView) layout.findViewById(R.id.produce_content);
        if (currentType == 0) {
            textView.setText(R.string.vibration_acc_intriduce);
        } else if (currentType == 1) {
            textView.setText(R.string.vibration_ve_intriduce);
        } else if (currentType == 2) {
            textView.setText(R.string.vibration_sh_intriduce);
        } else if (currentType == 3) {
            textView.setText(R.string.vibration_en_intriduce);
        } else if (currentType == 4) {
            textView.setText(R.string.bearing_indroduce_text);
        }


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // This WRAP_CONTENT height is replaced by the 35% height set below before the attributes
        // are applied.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 获取屏幕尺寸,0.35和0.6为屏幕尺寸的百分比
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.35); // 高度设置为屏幕的0.35
        p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
        dialogWindow.setAttributes(p);
        dialog.show();

    }

    /**
     * Formats the current local time as year-month-day, a hyphen, then hours:minutes:seconds. It
     * is appended to the measure name, so each reading's name records when it was taken.
     */
    private String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


}
