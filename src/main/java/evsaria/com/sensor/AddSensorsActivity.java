/*
 * Scans for sensors reachable over the phone's Wi-Fi hotspot, shows up to ten of them as icon and
 * SN slots, and lets the user connect or disconnect one. onCreate binds the views and registers a
 * receiver for hotspot state broadcasts. onResume and that receiver call startSensorListening once
 * the hotspot state is 13; any other state leads to a prompt to open the tethering settings.
 * startSensorListening connects the SensorManager singleton, keeps its client as sensorRegistry
 * and installs an event listener; the listener hands view updates to the main thread through view
 * posts and the handler. Taps on a slot either toggle the sensor directly or open a bottom dialog,
 * depending on the "mine" extra.
 */
package evsaria.com.sensor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Guide;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import sensor.Sensor;
import sensor.SensorEvent;

import tools.LogUtil;

import app.wifi.WiFiSensorManager;
import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.bean.SNBean;
import evsaria.com.sensor.connection.SensorConnector;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.connection.WifiHelper;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.guide.ToastGuide;
import evsaria.com.sensor.meansure.VibrationNewDataActivity;
import evsaria.com.sensor.mine.FieldTestActivity;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.PrefsHelper;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.DiffuseView;
import evsaria.com.sensor.widget.LoadingDialog;

/**
 * Slot index i in positionImages and snViews always shows the sensor at index i of
 * sensorRegistry.getSensors(), so every click handler passes a fixed index from 0 to 9.
 */
public class AddSensorsActivity extends AppCompatActivity{

    // 水波纹
    private DiffuseView diffuseView;
    // 搜索按钮
    private Button startScanButton;
    // 扫描动画
    private Animation scanAnimation;
    // position
    private ImageView firstPosition, secondPosition, thirdPosition, fourthPosition, fifthPosition, sixthPosition, seventhPosition, eighthPosition, ninthPosition, tenthPosition;
    // SN号
    private TextView firstSn, secondSn, thirdSn, fourthSn, fifthSn, sixthSn, seventhSn, eighthSn, ninthSn, tenthSn;

    private LayoutInflater inflater;

    private PrefManager prefs;
    /**
     * Read from PrefManager in initViews and used only to scope the local name lookup in
     * lookupSensorName to the current user.
     */
    private String userId;

    private WifiReceiver wifiReceiver;

    // 设备列表
    private WiFiSensorManager sensorRegistry;
    /**
     * The hotspot prompt; it is kept so a second prompt is not stacked on a showing one, and so
     * the receiver can close it once the hotspot comes up.
     */
    private AlertDialog alertDialog;

    /**
     * The prompt is built with setCancelable(false), so Back would not close it; this listener
     * closes the prompt and finishes the activity on a Back key-down while it is showing.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 返回
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    finish();
                }
            }

            // Returning false leaves the key event unconsumed, so the dialog's default key
            // handling still runs after the dismiss.
            return false;
        }
    };

    // 第一次扫描指引图
    private Guide guideView;
    /**
     * Guards the first-scan guide within this activity instance, alongside the persisted
     * "IsFirstScanSensor" flag, so repeated refreshes do not show it again.
     */
    private boolean isFirstScan = true;
    private Context context;

    // 入口类型 2：现场测试进入，3：振动测量进入
    private int sourceType = 0;

    /**
     * Filled in initViews in slot order, first to tenth, so list index equals sensor index.
     */
    private List<ImageView> positionImages = new ArrayList<>();
    private List<TextView> snViews = new ArrayList<>();
    /**
     * The sensor last picked for connect or disconnect; connectSensor sets it from SensorConnector
     * and disconnectSensor from the list.
     */
    private Sensor selectedSensor;
    /**
     * Last known hotspot state, starting at 0; onResume and WifiReceiver update it, and the scan
     * button and the sensor dialog compare it with 13 before acting.
     */
    private int wifiState = 0;
    /**
     * Kept so onDestroy can remove the same listener instance from the SensorManager singleton.
     */
    private SensorEventListener sensorListener;
    /**
     * Created once on first use and reused; only the connect and detail button listeners are
     * rebound on each show.
     */
    private Dialog connectDialog;

    /**
     * Null when the intent has no "mine" extra; that case makes slot taps connect or disconnect at
     * once instead of opening the dialog.
     */
    private String mineExtra = null;
    /**
     * Request code for SensorDetailsActivity; onActivityResult only handles results carrying this
     * code.
     */
    private int requestCode = 1;

    /**
     * The "remove" extra returned by the details screen; 500 skips both clearing a slot and
     * restarting the scan.
     */
    private int removeResult;
    /**
     * Shown while a connection is attempted and dismissed by the CONNECT or CONNECT_FAILED events,
     * so the event callbacks check it for null.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Local IP from WifiHelper, passed to SensorManager.connect as the address to connect on.
     */
    private String wifiKey;

    /**
     * Created on the main thread with the activity, so messages with what 0 run refreshSensors
     * there; the sensor callbacks send these messages instead of touching views themselves.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshSensors();
            }
        }
    };

    /**
     * Does nothing while the list is empty. Otherwise a connected sensor is disconnected, or an
     * unconnected one connected, directly when mineExtra is null; with mineExtra set the bottom
     * dialog is opened, told whether the sensor is connected.
     */
    public void selectPosition(ImageView view, int position) {
        if (sensorRegistry.getSensors().size() > 0) {
            if (((Sensor) sensorRegistry.getSensors().get(position)).isConnected()) {
                if (mineExtra == null) {
                    disconnectSensor(position);
                } else {
                    showSensorDialog(view, position, true);
                }
            } else if (mineExtra == null) {
                connectSensor(position);
            } else {
                showSensorDialog(firstPosition, position, false);
            }
        }
    }

    /**
     * registerWifiReceiver runs after initViews because the receiver touches diffuseView and
     * startScanButton, which must already be bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sensors);

        context = this;

        inflater = getLayoutInflater();

        prefs = new PrefManager(this);

        initToolbar();

        readIntent();

        initViews();

        registerWifiReceiver();
    }

    /**
     * Uses the toolbar as the action bar with an empty title; its back icon just finishes the
     * activity.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.sensor_list_toolbar);
        // 设置Toolbar标题
        toolbar.setTitle("");
        // 绑定Toolbar 将其当作ActionBar
        setSupportActionBar(toolbar);
        // 设置返回图标
        toolbar.setNavigationIcon(R.drawable.back);
        // 设置导航栏的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 退出当前Activity
                finish();
            }
        });
    }

    /**
     * "fromType" defaults to 0 when absent, which matches neither 2 nor 3, so after a connection
     * the screen stays open.
     */
    private void readIntent() {
        mineExtra = getIntent().getStringExtra("mine");
        sourceType = getIntent().getIntExtra("fromType", 0);
        Log.e("AddSensorsActivity", "initIntent: " + mineExtra);
    }

    /**
     * Binds the ripple view, the ten slot icons, the scan button and the ten SN labels, and routes
     * every click to positionClickListener.
     */
    private void initViews() {
        userId = PrefManager.getUserId(this);
        diffuseView = findViewById(R.id.circle);
        // add ImageView
        firstPosition = findViewById(R.id.first_position);
        secondPosition = findViewById(R.id.second_position);
        thirdPosition = findViewById(R.id.third_position);
        fourthPosition = findViewById(R.id.fourth_position);
        fifthPosition = findViewById(R.id.fifth_position);
        sixthPosition = findViewById(R.id.sixth_position);
        seventhPosition = findViewById(R.id.seventh_position);
        eighthPosition = findViewById(R.id.eighth_position);
        ninthPosition = findViewById(R.id.ninth_position);
        tenthPosition = findViewById(R.id.tenth_position);

        firstPosition.setOnClickListener(positionClickListener);
        secondPosition.setOnClickListener(positionClickListener);
        thirdPosition.setOnClickListener(positionClickListener);
        fourthPosition.setOnClickListener(positionClickListener);
        fifthPosition.setOnClickListener(positionClickListener);
        sixthPosition.setOnClickListener(positionClickListener);
        seventhPosition.setOnClickListener(positionClickListener);
        eighthPosition.setOnClickListener(positionClickListener);
        ninthPosition.setOnClickListener(positionClickListener);
        tenthPosition.setOnClickListener(positionClickListener);

        positionImages.add(firstPosition);
        positionImages.add(secondPosition);
        positionImages.add(thirdPosition);
        positionImages.add(fourthPosition);
        positionImages.add(fifthPosition);
        positionImages.add(sixthPosition);
        positionImages.add(seventhPosition);
        positionImages.add(eighthPosition);
        positionImages.add(ninthPosition);
        positionImages.add(tenthPosition);

        // The scan animation is set to a linear interpolator so each cycle turns at an even speed.
        startScanButton = (Button) findViewById(R.id.start_scan);
        // 加载动画
        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_sensor);
        LinearInterpolator lin = new LinearInterpolator();
        scanAnimation.setInterpolator(lin);
        // The scan button and the ripple view share one click path that starts listening or asks
        // for the hotspot.
        startScanButton.setOnClickListener(positionClickListener);
        diffuseView.setOnClickListener(positionClickListener);

        // add SN
        firstSn = (TextView) findViewById(R.id.first_sn);
        secondSn = (TextView) findViewById(R.id.second_sn);
        thirdSn = (TextView) findViewById(R.id.third_sn);
        fourthSn = (TextView) findViewById(R.id.fourth_sn);
        fifthSn = (TextView) findViewById(R.id.fifth_sn);
        sixthSn = (TextView) findViewById(R.id.sixth_sn);
        seventhSn = (TextView) findViewById(R.id.seventh_sn);
        eighthSn = (TextView) findViewById(R.id.eighth_sn);
        ninthSn = (TextView) findViewById(R.id.ninth_sn);
        tenthSn = (TextView) findViewById(R.id.tenth_sn);

        // Added in slot order so snViews.get(i) labels the same sensor as positionImages.get(i).
        snViews.add(firstSn);
        snViews.add(secondSn);
        snViews.add(thirdSn);
        snViews.add(fourthSn);
        snViews.add(fifthSn);
        snViews.add(sixthSn);
        snViews.add(seventhSn);
        snViews.add(eighthSn);
        snViews.add(ninthSn);
        snViews.add(tenthSn);
    }

    /**
     * 注册WIFI广播
     */
    public void registerWifiReceiver() {
        // 创建广播对象
        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        // Only hotspot state changes are received; WifiReceiver reads the "wifi_state" extra from
        // these broadcasts.
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        wifiReceiver = new WifiReceiver();
        this.registerReceiver(wifiReceiver, filter);
    }

    /**
     * Stops the ripple, unregisters the receiver, detaches the sensor listener and stops the scan;
     * sensorRegistry is null if listening never started, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        diffuseView.stop();
        unregisterReceiver(wifiReceiver);
        SensorManager.getInstance().removeEventListener(sensorListener);
        if (sensorRegistry != null) {
            sensorRegistry.stopScan();
        }
    }

    /**
     * Counts connected sensors first; if one or more is connected it only shows a toast asking to
     * disconnect the current sensor, so at most one connection is started from here at a time.
     */
    private void connectSensor(int position) {
        int sum = 0;
        for (int i = 0; i < sensorRegistry.getSensors().size(); i++) {
            if (((Sensor) sensorRegistry.getSensors().get(i)).isConnected()) {
                sum++;
            }
        }
        Log.e("AddSensorsActivity", "connectSensor" + sum);
        if (sum > 0) {
            ToastUtils.showToast(this, getResources().getString(R.string.disconnect_current_sensor), Toast.LENGTH_SHORT);
        } else {
            // SensorConnector picks the sensor for this index; the connecting dialog then waits
            // for a CONNECT or CONNECT_FAILED event.
            selectedSensor = SensorConnector.getConnectedSensor(sensorRegistry, position);
            showConnectingDialog();
        }
    }

    /**
     * Marks the sensor as unused and closes its client thread when it has one; the listener's
     * DISCONNECT event then refreshes the slots.
     */
    private void disconnectSensor(int position) {
        selectedSensor = (Sensor) sensorRegistry.getSensors().get(position);
        // Set before closing the client thread so the used flag is already cleared when the
        // disconnect is reported.
        selectedSensor.setUsed(false);
        if (selectedSensor.getClientThread() != null) {
            selectedSensor.getClientThread().close();
        }
    }

    /**
     * Closes the first-scan guide first so it does not sit above the loading dialog; the loading
     * dialog gets a timeout value of 12 * 1000, that is 12000.
     */
    private void showConnectingDialog() {
        if (guideView != null) {
            guideView.dismiss();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.sensor_connecting));
        progressDialog.setTimeout(12 * 1000);
        progressDialog.show();
    }

    /**
     * Handles the result of SensorDetailsActivity, which is launched from the sensor dialog with
     * requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 with this activity's request code is handled; data is read without a
        // null check, so that result must carry an intent.
        if (resultCode == 2 && requestCode == this.requestCode) {
            removeResult = data.getIntExtra("remove", 0);
            Log.e("remove", "addsensor:::" + removeResult);
            // For example, remove 3 makes slot 3 invisible before the list is rescanned, while 500
            // leaves the slots as they are.
            if (removeResult != 500) {
                clearSensorView(removeResult);
            }
            resetSensorList();
        }
    }

    /**
     * Restarts sensing on the current registry, hides the slots for every sensor it lists, then
     * runs startSensorListening again, which reconnects and reinstalls the listener.
     */
    private void resetSensorList() {
        if (removeResult != 500) {
            // 刷新列表
            sensorRegistry.startSensing();
            Log.e("AddSensorsActivity", "resetSensorList : " + sensorRegistry.getSensors().size() + ",imagesize : " + positionImages.size());
            // With three sensors listed, slots 0 to 2 become GONE; they are shown again when the
            // next refresh runs updateSensorViews.
            for (int i = 0; i < sensorRegistry.getSensors().size(); i++) {
                positionImages.get(i).setVisibility(View.GONE);
                snViews.get(i).setVisibility(View.GONE);
            }
            startSensorListening();
        }
    }

    /**
     * Starts the ripple and the scan animation, connects the SensorManager singleton on the local
     * IP, and takes its client as the registry every other method reads.
     */
    private void startSensorListening() {
        diffuseView.start();
        startScanButton.startAnimation(scanAnimation);
        wifiKey = WifiHelper.getLocalIp(this);

        SensorManager.getInstance().connect(wifiKey, false);
        // sensorRegistry is replaced here on each call, so it must not be read before this method
        // has run at least once.
        sensorRegistry = SensorManager.getInstance().client;

        // Without a "mine" value the registry starts sensing; with one it stops sensing and the
        // current list is drawn at once.
        if (TextUtils.isEmpty(mineExtra)) {
            sensorRegistry.startSensing();
        } else {
            sensorRegistry.stopSensing();
            refreshSensors();
        }

        // The listener is stored in sensorListener as it is set, so onDestroy can remove it.
        SensorManager.getInstance().setEventListener(sensorListener = new SensorEventListener() {
            @Override
            public void onSensorEvent(SensorEvent event) {
                SensorEvent.EventType eventType = event.getEventType();

                // Events without a type are ignored.
                if (eventType == null) {
                    return;
                }
                switch (eventType) {
                    case CONNECT:
                        // 传感器连接上
                        for (int i = 0; i < sensorRegistry.getSensors().size(); i++) {
                            // For each listed sensor a connected one gets the used background and
                            // an unconnected one the plain background, posted to the main thread
                            // through firstPosition.
                            if (((Sensor) sensorRegistry.getSensors().get(i)).isConnected()) {
                                // Copied into a local for each loop pass because the Runnable can
                                // only capture a local that is not reassigned.
                                int tempPositon = i;
                                firstPosition.post(new Runnable() {
                                    public void run() {
                                        positionImages.get(tempPositon).setBackgroundResource(R.drawable.sensor_used_selector);
                                        // A connection also dismisses the connecting dialog. Entry
                                        // types 2 and 3 then move straight on to their screen and
                                        // close this one. None shows here if the link began on a
                                        // sensor screen left while connecting.
                                        if (progressDialog != null) progressDialog.dismiss();

                                        // With sourceType 2 a connection opens FieldTestActivity
                                        // and with 3 VibrationNewDataActivity, closing this screen
                                        // in both cases.
                                        if (sourceType == 2) {
                                            Intent fieldTestIntent = new Intent(AddSensorsActivity.this, FieldTestActivity.class);
                                            startActivity(fieldTestIntent);
                                            finish();
                                        } else if (sourceType == 3) {
                                            Intent vibrationIntent = new Intent(AddSensorsActivity.this, VibrationNewDataActivity.class);
                                            startActivity(vibrationIntent);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                int tempPositon = i;
                                firstPosition.post(new Runnable() {
                                    public void run() {
                                        positionImages.get(tempPositon).setBackgroundResource(R.drawable.sensor_selected);
                                    }
                                });
                            }
                        }
                        break;
                    // A disconnect queues one refresh message for each listed sensor, then
                    // recolours each slot; every sensor that is no longer connected also shows the
                    // disconnected toast.
                    case DISCONNECT:
                        // 传感器断开了
                        Log.e("AddSensorsActivity", "sensor disconnection");
                        for (int i = 0; i < sensorRegistry.getSensors().size(); i++) {
                            handler.obtainMessage(0).sendToTarget();
                            if (((Sensor) sensorRegistry.getSensors().get(i)).isConnected()) {
                                int tempPositon = i;
                                firstPosition.post(new Runnable() {
                                    public void run() {
                                        positionImages.get(tempPositon).setBackgroundResource(R.drawable.sensor_used_selector);
                                    }
                                });
                            } else {
                                int tempPositon = i;
                                firstPosition.post(new Runnable() {
                                    public void run() {
                                        ToastUtils.showToastRes(AddSensorsActivity.this, R.string.disconnect_as_sensor, Toast.LENGTH_SHORT);
                                        positionImages.get(tempPositon).setBackgroundResource(R.drawable.sensor_selected);
                                    }
                                });
                            }
                        }
                        break;
                    // A response code of 0 triggers a refresh of the slots through the handler;
                    // any other code is only logged.
                    case QUERY_RESPONSE:
                        int responseCode = event.getResponseCode();
                        if (responseCode == 0) {
                            handler.obtainMessage(0).sendToTarget();
                        } else {
                            Log.e("AddSensorsActivity", "The response code is't 0 in initWifiManager.");
                        }
                        break;
                    case ERROR:
                        Log.e("AddSensorsActivity", "notificationListener on error");
                        break;
                    // Label order does not matter in a Java switch, so CONNECT_FAILED below is
                    // still matched after default.
                    default:
                        break;
                    // Shows the failure toast and closes the connecting dialog on the main thread
                    // so the user can pick again.
                    case CONNECT_FAILED:
                        firstPosition.post(new Runnable() {
                            public void run() {
                                ToastUtils.showShortToast(AddSensorsActivity.this, getResources().getString(R.string.sensor_connect_failed));
                                if (progressDialog != null) progressDialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 显示首次扫描引导图
     */
    public void showGuide(ImageView target) {
        // Builds the first-scan guide around the given view with a semi-transparent overlay and a
        // rounded highlight, with a ToastGuide component; touches outside are allowed.
        com.blog.www.guideview.GuideBuilder guideBuilder = new com.blog.www.guideview.GuideBuilder();
        guideBuilder.setTargetView(target).setAlpha(150).setHighTargetCorner(20).setHighTargetPadding(15)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)
                .setOutsideTouchable(true);

        guideBuilder.setOnVisibilityChangedListener(new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        guideBuilder.addComponent(new ToastGuide());

        // Kept in guideView so showConnectingDialog can close the guide when a connection starts.
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Redraws the slots only while the registry lists at least one sensor; with an empty list the
     * slots keep their current state.
     */
    private void refreshSensors() {
        LogUtil.log("AddSensorsActivity", " mWiFiSensorManager list size is : " + sensorRegistry.getSensors().size());
        if (sensorRegistry.getSensors().size() > 0) {
            updateSensorViews();
        }
    }

    /**
     * Hides one slot, for example index 3 after the details screen returns remove 3.
     */
    public void clearSensorView(int i) {
        try {
            positionImages.get(i).setVisibility(View.INVISIBLE);
            snViews.get(i).setVisibility(View.INVISIBLE);
        } catch (IndexOutOfBoundsException e) {
            Log.e("AddSensorsActivity", "clearShow: 下标越界");
        }
    }

    /**
     * Hides all ten slots, then shows one slot per listed sensor with its display name and a
     * background that reflects whether it is connected.
     */
    private void updateSensorViews() {
        for (int i = 0; i < positionImages.size(); i++) {
            positionImages.get(i).setVisibility(View.INVISIBLE);
            snViews.get(i).setVisibility(View.INVISIBLE);
        }
        // Slot i takes sensor i; the name comes from the local user-scoped record when one exists,
        // otherwise the raw SN.
        for (int i = 0; i < sensorRegistry.getSensors().size(); i++) {
            positionImages.get(i).setVisibility(View.VISIBLE);
            snViews.get(i).setVisibility(View.VISIBLE);
            String sn = lookupSensorName(((Sensor) sensorRegistry.getSensors().get(i)).getSNString());

            if (((Sensor) sensorRegistry.getSensors().get(i)).isConnected()) {
                positionImages.get(i).setBackgroundResource(R.drawable.sensor_used_selector);
                // The connected sensor's full display name is stored in AppConfig.deviceSn before
                // the label is shortened below.
                AppConfig.deviceSn = sn;
            } else {
                positionImages.get(i).setBackgroundResource(R.drawable.sensor_selected);
            }

            // Names of 15 or more characters are cut to the first four, "..." and the characters
            // at indexes 11 to 14; for example "ABCDEFGHIJKLMNOPQ" becomes "ABCD...LMNO".
            if (sn.length() >= 15) {
                sn = sn.substring(0, 4) + "..." + sn.substring(11, 15);
            }
            snViews.get(i).setText(sn);
        }

        // The guide is shown on slot 0 only while the stored flag is still true and this instance
        // has not shown it; both flags are then cleared.
        if (prefs.getBoolean("IsFirstScanSensor") && isFirstScan) {
            showGuide(positionImages.get(0));
            prefs.saveBoolean("IsFirstScanSensor", false);
            isFirstScan = false;
        }
    }

    /**
     * Maps each view id to its slot index; the scan button and ripple view share one branch.
     */
    private View.OnClickListener positionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_scan:
                case R.id.circle:
                    // Uses the last state stored by onResume or the receiver rather than querying
                    // the hotspot again.
                    if (wifiState != 13) {
                        checkWifiState();
                    } else {
                        startSensorListening();
                    }
                    break;
                case R.id.first_position:
                    selectPosition(firstPosition, 0);
                    break;
                case R.id.second_position:
                    selectPosition(secondPosition, 1);
                    break;
                case R.id.third_position:
                    selectPosition(thirdPosition, 2);
                    break;
                case R.id.fourth_position:
                    selectPosition(fourthPosition, 3);
                    break;
                case R.id.fifth_position:
                    selectPosition(fifthPosition, 4);
                    break;
                case R.id.sixth_position:
                    selectPosition(sixthPosition, 5);
                    break;
                case R.id.seventh_position:
                    selectPosition(seventhPosition, 6);
                    break;
                case R.id.eighth_position:
                    selectPosition(eighthPosition, 7);
                    break;
                case R.id.ninth_position:
                    selectPosition(ninthPosition, 8);
                    break;
                case R.id.tenth_position:
                    selectPosition(tenthPosition, 9);
                    break;
            }
        }

    };

    /**
     * Looks up the SNBean record for this SN and user; the first match's name is returned when it
     * is non-empty, otherwise the SN itself, so a sensor with no record still gets a label.
     */
    private String lookupSensorName(String sensorSN) {
        List<SNBean> SAns = DataSupport.where("SensorSn = ? and UserId = ?", sensorSN, userId).find(SNBean.class);
        if (SAns.size() != 0) {
            if (!TextUtils.isEmpty(SAns.get(0).getName())) {
                return SAns.get(0).getName();
            } else {
                return sensorSN;
            }
        } else {
            return sensorSN;
        }
    }

    /**
     * Reads the hotspot state on each resume, so returning from the tethering settings with the
     * hotspot on starts listening straight away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wifiState = WifiHelper.getWifiApState(this);
        if (wifiState != 13) {
            checkWifiState();
        } else {
            startSensorListening();
        }
    }

    /**
     * On the first scan and Android API level 25 or lower this shows a long "opening" toast and
     * stores a fixed string under "yougan"; in any other case it opens the hotspot prompt.
     */
    private void checkWifiState() {
        if (prefs.getBoolean("IsFirstScanSensor") && Build.VERSION.SDK_INT <= 25) {
            ToastUtils.showToastRes(this, R.string.opening_wifi, Toast.LENGTH_LONG);
            PrefsHelper.getInstance().saveString("yougan", "00000000");

        } else {
            showWifiSettingsDialog();
        }
    }

    /**
     * Returns early while the prompt is showing, so repeated resumes or taps do not stack dialogs.
     */
    private void showWifiSettingsDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        alertDialog = new AlertDialog.Builder(this).
                setTitle(R.string.tips).setMessage(R.string.setting_and_open).setCancelable(false).setOnKeyListener(keyListener).
                setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Targets the system Settings tethering screen by explicit component so
                        // the user can turn on the hotspot; returning triggers onResume, which
                        // checks the state again.
                        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                        intent.setComponent(cm);
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel closes the prompt and also finishes the activity, since the screen
                    // cannot scan without the hotspot.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        // 显示Dialog
        alertDialog.show();
    }

    /**
     * 广播接收者
     */
    public class WifiReceiver extends BroadcastReceiver {

        /**
         * Reacts only to hotspot state broadcasts; the local wifiState shadows the field, so the
         * field is written through AddSensorsActivity.this.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {

                int wifiState = intent.getIntExtra("wifi_state", 0);
                Log.d("AddSensorsActivity", "wifi state is : " + wifiState + ".");
                // State 13 shows the opened toast, stores the state, closes a showing prompt and
                // starts listening.
                if (wifiState == 13) {
                    ToastUtils.showToastRes(AddSensorsActivity.this, R.string.wifi_state_opened, Toast.LENGTH_LONG);
                    AddSensorsActivity.this.wifiState = wifiState;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    startSensorListening();
                } else if (wifiState == 11) {
                    // State 11 is stored and the ripple and scan animation are stopped if they are
                    // running; other states change nothing.
                    AddSensorsActivity.this.wifiState = wifiState;
                    if (diffuseView.isRunning()) {
                        diffuseView.stop();
                        startScanButton.clearAnimation();
                    }
                }
            }
        }
    }

    /**
     * Shows the bottom sheet for one sensor; its connect button acts on the connected flag
     * captured here, and its detail button opens SensorDetailsActivity for this position.
     */
    private void showSensorDialog(final View view, final int position, final boolean connected) {
        // The dialog window is set to the bottom and full width only once, when the dialog is
        // first created.
        if (connectDialog == null) {
            connectDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            // 填充对话框的布局
            connectDialog.setContentView(R.layout.connect_dialog_layout);
            Window dialogWindow = connectDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 宽度全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);

            // 取消按钮
            connectDialog.findViewById(R.id.connect_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        }

        // 连接按钮
        Button connectBtn = (Button) connectDialog.findViewById(R.id.connect_dialog_consensor_btn);
        // Reads the sensor at this position to label the button, for example the disconnect text
        // followed by the SN when connected.
        Sensor sn = (Sensor) sensorRegistry.getSensors().get(position);
        connectBtn.setText(connected ? getResources().getString(R.string.disconnect) + " " + sn.getSNString() : getResources().getString(R.string.connect) + " " + sn.getSNString());
        // Rebound on every show so the click uses this call's position and connected flag rather
        // than those of an earlier show.
        connectDialog.findViewById(R.id.connect_dialog_consensor_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the hotspot state not 13 the click only shows the closed toast; the dialog
                // is closed either way.
                if (wifiState != 13) {
                    ToastUtils.showToastRes(AddSensorsActivity.this, R.string.wifi_state_closed, Toast.LENGTH_SHORT);
                } else {
                    if (!connected) {
                        // 未连接 -> 去连接
                        connectSensor(position);
                    } else {
                        // 已连接 -> 去断开
                        disconnectSensor(position);
                    }
                }
                connectDialog.dismiss();
            }
        });

        // 详情按钮
        connectDialog.findViewById(R.id.connect_dialog_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and a connect flag; the result comes back through
                // onActivityResult with requestCode.
                Intent intent = new Intent(AddSensorsActivity.this, SensorDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // A connect value of 0 means not usable: either the sensor is not connected or the
                // hotspot is off. Otherwise it is 1, as SensorDetailsActivity reads it.
                if (!((Sensor) sensorRegistry.getSensors().get(position)).isConnected() || (wifiState != 13)) {
                    //未连接
                    bundle.putInt("connect", 0);

                } else {
                    bundle.putInt("connect", 1);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                connectDialog.dismiss();
            }
        });

        // 显示对话框
        connectDialog.show();
    }
}
