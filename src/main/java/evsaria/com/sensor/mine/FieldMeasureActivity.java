/*
 * Runs a field measure over a template's points. loadPoints builds the point list from the stored
 * template or a server reply, and grid taps select a point. startPoint binds the first connected
 * sensor, registers a listener and configures three channels, then acquire steps through the
 * signals in WAVES order. onValues keeps each signal's rounded value, and onWave stores its wave
 * and spectrum JSON before starting the next signal or marking the point measured. The signal
 * field is the shared state: selecting, starting and saving are refused while it is not -1.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.wifi.WiFiSensorManager;
import data.CharacterData;
import data.WaveData;
import data.WavesOfCharacter;
import okhttp3.Call;
import parm.MDF;
import parm.MeasurementParam;
import parm.StartAcqParamEx;
import sensor.Sensor;
import sensor.SensorEvent;
import state.BitUtils;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.ConfigLocalBean;
import evsaria.com.sensor.bean.FieldMeasurePointBean;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.MouldPoint;
import evsaria.com.sensor.bean.MouldPoints;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.connection.SensorConnector;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.util.AlarmThresholds;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.FieldMeasureSwitchView;

/**
 * Measures each point of a template with the connected sensor (acceleration, velocity, envelope
 * one after another), shows the values on the point grid and saves them as a field measure.
 */
public class FieldMeasureActivity extends AppCompatActivity {
    // wave codes of the three signals, the characteristic bit read for each and their bands (Hz)
    private static final int[] WAVES = {256, 512, 1024};
    /**
     * Entry i belongs to WAVES[i]: it is the key looked up in that signal's characteristic map and
     * the value acquire passes to the matching character type setter.
     */
    private static final int[] KEYS = {1, 8, 1};
    /**
     * UP and DOWN go into the MDFs and, with an Hz suffix, into the saved ParamBeans, so stored
     * bands match the configured ones; for example, velocity is 10 to 1000 Hz.
     */
    private static final int[] UP = {5000, 1000, 5000};
    private static final int[] DOWN = {2, 10, 2};

    private String mouldId;
    private String mouldName;
    /**
     * Copied onto every point and used in save to pick the thresholds and the power label; a
     * missing extra gives 0, as for speedType.
     */
    private int powerType;
    private int speedType;
    private List<FieldMeasurePointBean> points = new ArrayList<>();
    private FieldMeasureSwitchView switchView;
    private TextView positionView;
    private Sensor sensor;
    /**
     * Index into points of the selected point, -1 until one is selected; startPoint does nothing
     * while it is -1.
     */
    private int current = -1;
    /**
     * -1 when idle, otherwise the signal being acquired (0 to 2), used as an index into WAVES,
     * KEYS and values.
     */
    private int signal = -1;
    private float[] values = new float[3];
    // wave and spectrum (JSON) of each signal, per point
    private Map<FieldMeasurePointBean, String[]> charts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_measure);
        mouldId = getIntent().getStringExtra("mouldId");
        mouldName = getIntent().getStringExtra("mouldName");
        powerType = getIntent().getIntExtra("powerType", 0);
        speedType = getIntent().getIntExtra("speedType", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.field_measure_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.field_measur_title)).setText(getIntent().getStringExtra("equipName"));
        positionView = (TextView) findViewById(R.id.field_measure_position);
        switchView = (FieldMeasureSwitchView) findViewById(R.id.field_measure_switch);
        switchView.setOnSwitcherClickListener(new FieldMeasureSwitchView.OnSwitchListener() {
            @Override
            public void onItemClick(int currentPage, int position) {
                // Four points fill a page, so page 1, position 2 is point 6.
                selectPoint(currentPage * 4 + position);
            }

            @Override
            public void onPageChanged(int currentPage) {
            }
        });
        findViewById(R.id.field_measure_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPoint();
            }
        });
        findViewById(R.id.field_measure_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadPoints();
    }

    /** The points stored with the downloaded template, else the server's. */
    private void loadPoints() {
        // The first stored match for this template id wins. The server is asked only when none is
        // stored, and its reply goes through the same showPoints parsing.
        List<MouldPoint> stored = DataSupport.where("mouldid = ?", mouldId).find(MouldPoint.class);
        if (stored.size() > 0) {
            showPoints(stored.get(0).getMouldDesc());
            return;
        }
        OkHttpUtils.post().url("https://api.sensor.example/v1/templates/points").addParams("tid", mouldId).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(FieldMeasureActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showPoints(response);
                    }
                });
    }

    private void showPoints(String response) {
        try {
            MouldPoints mouldPoints = new Gson().fromJson(response, MouldPoints.class);
            // Only the first data entry is read. Its points field is itself a JSON string, parsed
            // again into an object keyed by drive number.
            JSONObject json = new JSONObject(mouldPoints.getData().get(0).getPoints());
            // Drive 1 points are added before drive 2, and a missing group is skipped. Order
            // numbers continue across both groups: two drive-1 points and one drive-2 point get 1,
            // 2 and 3.
            for (int drive = 1; drive <= 2; drive++) {
                JSONObject group = json.optJSONObject(String.valueOf(drive));
                for (Iterator<String> it = group == null ? null : group.keys(); it != null && it.hasNext(); ) {
                    FieldMeasurePointBean point = new FieldMeasurePointBean();
                    point.setName(it.next());
                    point.setDrive(drive);
                    point.setOrder(String.valueOf(points.size() + 1));
                    point.setPowerType(powerType);
                    point.setSpeedType(speedType);
                    points.add(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastRes(this, R.string.network_error_text, 0);
        }
        switchView.setPoints(points);
        if (points.size() > 0) {
            selectPoint(0);
        }
    }

    private void selectPoint(int index) {
        // Selection is locked while a signal is running, so current can't change under the
        // acquisition; indexes past the end are ignored.
        if (signal >= 0 || index >= points.size()) {
            return;
        }
        current = index;
        positionView.setText(points.get(index).getName());
    }

    /** Measures the selected point: needs a connected sensor. */
    private void startPoint() {
        if (current < 0 || signal >= 0) {
            return;
        }
        sensor = null;
        WiFiSensorManager manager = WiFiSensorManager.getInstance();
        // The first connected sensor in the manager's list is used.
        for (int i = 0; i < manager.getSensors().size(); i++) {
            if (manager.getSensors().get(i).isConnected()) {
                sensor = SensorConnector.getConnectedSensor(manager, i);
                break;
            }
        }
        if (sensor == null) {
            ToastUtils.showToastRes(this, R.string.sensor_unconnected, 0);
            return;
        }
        // Posting to positionView runs onValues and onWave on the UI thread, where signal, current
        // and the views also change.
        SensorManager.getInstance().setEventListener(new SensorEventListener() {
            @Override
            public void onSensorEvent(final SensorEvent event) {
                if (event.getEventType() == SensorEvent.EventType.CHARACTER_VALUE) {
                    positionView.post(new Runnable() {
                        @Override
                        public void run() {
                            onValues((CharacterData) event.getData());
                        }
                    });
                } else if (event.getEventType() == SensorEvent.EventType.WAVE_DATA) {
                    positionView.post(new Runnable() {
                        @Override
                        public void run() {
                            onWave((WaveData) event.getData());
                        }
                    });
                }
            }
        });
        // One MDF per signal, in WAVES order. Each takes 1024 samples at 25600 Hz, which is 0.04 s
        // of data with 25 Hz between spectrum lines.
        MDF[] mdfs = new MDF[3];
        for (int i = 0; i < 3; i++) {
            mdfs[i] = new MDF();
            mdfs[i].setWaveformType(WAVES[i]);
            mdfs[i].setUpLimitFrequency(UP[i]);
            mdfs[i].setDownLimitFrequency(DOWN[i]);
            mdfs[i].setDataLength(1024);
            mdfs[i].setSampleFrequency(25600L);
            mdfs[i].setCharacterValueType(13);
        }
        MeasurementParam param = new MeasurementParam();
        param.setMdfArray(mdfs);
        param.setDataAcquisitionType(0x4e);
        try {
            sensor.confMeasurementParam(param);
            // acquire sets signal to 0 before starting, so the catch below must reset it to -1, or
            // the screen would stay locked.
            acquire(0);
        } catch (Exception e) {
            e.printStackTrace();
            signal = -1;
            ToastUtils.showToastRes(this, R.string.sensor_unconnected, 0);
            return;
        }
        // These lines run only after a successful start. Slots 2i and 2i+1 of the six-slot array
        // take signal i's wave and spectrum, and measuring a point again replaces its array.
        points.get(current).setMeasureState(FieldMeasurePointBean.MEASUREING);
        charts.put(points.get(current), new String[6]);
        switchView.refreshPage(current / 4);
    }

    private void acquire(int next) throws Exception {
        signal = next;
        StartAcqParamEx start = StartAcqParamEx.createStartParam();
        // One character type is set per start, so each acquisition yields one signal's values.
        if (next == 0) {
            start.setAccelerateCharacterType(KEYS[0]);
        } else if (next == 1) {
            start.setVelocityCharacterType(KEYS[1]);
        } else {
            start.setEnvelopeCharacterType(KEYS[2]);
        }
        sensor.startAcquisitionEx(start);
    }

    private void onValues(CharacterData data) {
        if (signal < 0) {
            return;
        }
        // The first wave whose waveform type equals the current signal's code, and whose map holds
        // the signal's key, supplies the value. If none matches, values[signal] keeps what it had.
        for (WavesOfCharacter wave : data.getWavesOfCharacter()) {
            Map<Integer, Float> map = BitUtils.mapBitsToValues(wave.getCharacterType(), wave.getCharacterParams());
            if (wave.getWaveformType() != WAVES[signal] || map.get(KEYS[signal]) == null) {
                continue;
            }
            // Rounds to two decimals: 3.14159 × 100 = 314.159, which rounds to 314 and then gives
            // 3.14.
            values[signal] = Math.round(map.get(KEYS[signal]) * 100) / 100f;
            return;
        }
    }

    /** The signal's wave (after its values) completes it: the next signal, or the point is measured. */
    private void onWave(WaveData data) {
        // The wave event carries the signal's code with its lowest bit set, for example 512 | 1 =
        // 513 for velocity. Other waves, and events after the point ends, are dropped.
        if (signal < 0 || data.getMdf().getWaveformType() != (WAVES[signal] | 1)) {
            return;
        }
        // startPoint puts this array after acquire(0), but posted events run only once that
        // UI-thread method has returned, so the array is present here.
        String[] chart = charts.get(points.get(current));
        chart[2 * signal] = new Gson().toJson(data.getWaveformData());
        chart[2 * signal + 1] = new Gson().toJson(data.getSpectrumData());
        try {
            // Signals 0 and 1 chain to the next; after signal 2 the sensor is stopped.
            if (signal < 2) {
                acquire(signal + 1);
                return;
            }
            sensor.stopAcquisition();
        } catch (Exception e) {
            e.printStackTrace();
            // chart[5], the envelope spectrum, is set only once signal 2 completes. If it is still
            // null, starting the next signal failed and the point goes back to unmeasured.
            // Otherwise only the stop failed, and the point still counts as measured.
            if (chart[5] == null) {
                try {
                    sensor.stopAcquisition();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                signal = -1;
                points.get(current).setMeasureState(FieldMeasurePointBean.UN_MEASURE);
                switchView.refreshPage(current / 4);
                ToastUtils.showToastRes(this, R.string.sensor_unconnected, 0);
                return;
            }
        }
        // signal must be -1 before selectPoint below, which returns early while a signal is
        // running.
        signal = -1;
        FieldMeasurePointBean point = points.get(current);
        point.setMeasureState(FieldMeasurePointBean.MEASURED);
        point.setAccePeak(values[0]);
        point.setVelRms(values[1]);
        point.setEnvePeak(values[2]);
        switchView.refreshPage(current / 4);
        // Moves to the next point but stays on the last; with 5 points, index 4 stays 4.
        selectPoint(Math.min(current + 1, points.size() - 1));
    }

    /** Saves the measured points as one field measure and opens its record. */
    private void save() {
        if (signal >= 0) {
            ToastUtils.showToastRes(this, R.string.stop_first, 0);
            return;
        }
        String userId = PrefManager.getUserId(this);
        String[] names = {getString(R.string.acc), getString(R.string.speed), getString(R.string.envelope)};
        String[] keys = {getString(R.string.peak), getString(R.string.valid_values_def), getString(R.string.peak)};
        // measureId is milliseconds and time is seconds since the epoch, each from its own clock
        // read; 12345 ms would give time 12. measureId ties together every row saved below.
        String measureId = String.valueOf(System.currentTimeMillis());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        int measured = 0;
        // Only MEASURED points are written, three rows each, so four measured points give twelve
        // MeasureResult rows.
        for (FieldMeasurePointBean point : points) {
            if (point.getMeasureState() != FieldMeasurePointBean.MEASURED) {
                continue;
            }
            measured++;
            float[] pointValues = {point.getAccePeak(), point.getVelRms(), point.getEnvPeak()};
            String[] chart = charts.get(point);
            for (int i = 0; i < 3; i++) {
                MeasureResult result = new MeasureResult();
                result.setMeasureId(measureId);
                result.setUserId(userId);
                result.setMeasureName(mouldName);
                result.setMeasureParam(getString(R.string.ugan_measure));
                result.setSignalType(names[i]);
                result.setCharacterKey(keys[i]);
                result.setCharacterValue(pointValues[i]);
                result.setWavaDic(chart[2 * i]);
                result.setSpectrumDic(chart[2 * i + 1]);
                result.setPointName(point.getName());
                result.setPointLocation(String.valueOf(point.getDrive()));
                result.setMouldId(mouldId);
                result.setTime(time);
                result.save();
            }
        }
        // The check follows the loop, which saved nothing in this case, so the screen stays open
        // with no rows written.
        if (measured == 0) {
            ToastUtils.showToastRes(this, R.string.measure_first, 0);
            return;
        }
        // the parameters the points were measured with (startPoint's MDFs)
        Float[][] limits = {AlarmThresholds.accThresholds(powerType), AlarmThresholds.speedThresholds(powerType),
                AlarmThresholds.envelopeThresholds(powerType)};
        // One ParamBean per signal; gaobao and gaogaobao take entries 0 and 1 of that signal's
        // thresholds for powerType.
        for (int i = 0; i < 3; i++) {
            ParamBean param = new ParamBean();
            param.setAname(names[i]);
            param.setTezhengzhi(keys[i]);
            param.setShangxianpinlv(UP[i] + "Hz");
            param.setXiaxianpinlv(DOWN[i] + "Hz");
            param.setBochang("1k");
            param.setGaobao(limits[i][0]);
            param.setGaogaobao(limits[i][1]);
            param.setMeasureId(measureId);
            param.save();
        }
        for (int drive = 1; drive <= 2; drive++) {
            ConfigLocalBean config = new ConfigLocalBean();
            config.setWhichMechine(String.valueOf(drive));
            // the arrays list the labels in another order than MoulsSettingActivity's codes
            config.setPower(getResources().getStringArray(R.array.measure_point_power)[powerType < 2 ? 1 - powerType : 2]);
            // The power index above maps powerType 0 to entry 1, 1 to 0, and 2 or more to 2. The
            // speed index is 1 - speedType, so speedType must be 0 or 1.
            config.setSpeed(getResources().getStringArray(R.array.measure_point_speed)[1 - speedType]);
            config.setMeasureId(measureId);
            config.save();
        }
        HistoryLists history = new HistoryLists();
        history.setMeasureId(measureId);
        history.setUserId(userId);
        history.setTime(time);
        history.setType(getString(R.string.ugan_measure));
        history.setMeasureName(mouldName);
        history.setHasUpload(1);
        history.save();
        ToastUtils.showToastRes(this, R.string.save_success, 0);
        Intent intent = new Intent(this, ShowHistoryActivity.class);
        intent.putExtra("measureId", measureId);
        intent.putExtra("title", mouldName);
        intent.putExtra("from", "FieldMeasureActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener keeps events from reaching this finished activity. Acquisition is
        // stopped only while a signal runs, and sensor is non-null then, because signal is set
        // only after a sensor is found.
        SensorManager.getInstance().setEventListener(null);
        if (signal >= 0) {
            try {
                sensor.stopAcquisition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
