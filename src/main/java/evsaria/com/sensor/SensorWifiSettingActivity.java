/*
 * Lets the user send a station Wi-Fi name and password to one sensor, chosen by the "position"
 * extra from WiFiSensorManager's list, and reports back whether it was configured. onCreate must
 * run its steps in order: position is read before the sensor is looked up, and the views exist
 * before their listeners are attached. Submission flows from validateAndSubmit to sendWifiConfig
 * to sensor.confWiFiParam, after which a dialog shows the entered credentials and offers the
 * system tethering settings. Sensor events, hotspot broadcasts and the UI share the configured
 * flag and the rename dialog. Each exit path goes through finishWithResult, which turns that flag
 * into the result extra.
 */
package evsaria.com.sensor;

import app.wifi.WiFiSensorManager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import exception.NotConnectException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import parm.WiFiParam;

import sensor.Sensor;
import sensor.SensorEvent;

import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.widget.LoadingDialog;

public class SensorWifiSettingActivity extends AppCompatActivity {
    private static final String TAG = SensorWifiSettingActivity.class.getName();
    /**
     * Index into WiFiSensorManager's sensor list, read from the launching intent; it is also
     * returned as the "remove" extra once the sensor is configured.
     */
    private int position;
    private WifiReceiver wifiReceiver;
    AlertDialog renameDialog;
    private Sensor sensor;
    private SensorManager sensorEventDispatcher;
    private WiFiSensorManager sensorRegistry;
    LoadingDialog waitDialog;
    private EditText wifiSsidInput;
    private EditText wifiPasswordInput;
    private Button sendButton;
    private WiFiParam wifiParam;
    /**
     * Created together with the activity on the main thread, so messages posted from the sensor
     * listener do their UI work there. What 1 shows the disconnect toast and returns to
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP; what 0 shows the wait dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showToastRes(SensorWifiSettingActivity.this, R.string.disconnect_as_sensor, 0);
                    Intent i = new Intent(SensorWifiSettingActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
                case 0:
                    showWaitDialog(getResources().getString(R.string.update_wifi_wait));
                    break;
            }

        }

    };

    private List<Sensor> sensors = new ArrayList<Sensor>();
    /**
     * Stays 0 until a configuration is sent without error or the sensor reports CONF_RESPONSE or
     * DISCONNECT; any nonzero value makes finishWithResult return position instead of 500.
     */
    private int configured = 0;
    /**
     * Set in onDestroy so that sensor events arriving afterwards are ignored.
     */
    private boolean destroyed = false;

    // 只保留字母、数字、下划线和汉字
    public static String stripInvalidChars(String strIN) throws PatternSyntaxException {
        return Pattern.compile("[^a-zA-Z0-9_\u4E00-\u9FA5]").matcher(strIN).replaceAll("").trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_wifi_setting);
        initToolbar();
        // readPosition must run before initSensor, which indexes the sensor list with position.
        readPosition();
        initSensor();
        initViews();
        registerWifiReceiver();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.general_show_toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        final Intent intent = new Intent();
        // The result code is 2 in every case. "remove" carries position (for example 3) when
        // configured is nonzero, and 500 otherwise. This is called from back, the toolbar, both
        // dialog buttons and the hotspot receiver.
        if (configured != 0) {
            intent.putExtra("remove", position);
        } else {
            intent.putExtra("remove", 500);
        }
        setResult(2, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    private void readPosition() {
        // Requires the launching intent to carry extras; a missing "position" key reads as 0.
        position = getIntent().getExtras().getInt("position");
    }

    private void initSensor() {
        this.sensorEventDispatcher = SensorManager.getInstance();
        this.sensorRegistry = WiFiSensorManager.getInstance();
        // Throws if position is outside the registry's list.
        this.sensor = (Sensor) this.sensorRegistry.getSensors().get(position);
        this.sensorEventDispatcher.setEventListener(new SensorEventListener() {
            @Override
            public void onSensorEvent(final SensorEvent event) {
                final SensorEvent.EventType eventType = event.getEventType();
                Log.e(SensorWifiSettingActivity.TAG, "eventType::" + eventType);
                // Events with a null type, and any event after onDestroy, are dropped.
                if (eventType == null || SensorWifiSettingActivity.this.destroyed) {
                    return;
                }
                switch (eventType) {
                    case CONF_RESPONSE:
                        Log.e(SensorWifiSettingActivity.TAG, "wifi config success");
                        // A confirmed configuration starts sensing and marks the sensor as
                        // configured.
                        SensorWifiSettingActivity.this.sensorRegistry.startSensing();
                        SensorWifiSettingActivity.this.configured = 1;
                        break;
                    case DISCONNECT:
                        SensorWifiSettingActivity.this.configured = 1;
                        // The UI reaction to a disconnect is posted through handler rather than
                        // done here, and onDestroy removes any pending what-1 message.
                        SensorWifiSettingActivity.this.handler.sendEmptyMessage(1);
                        Log.e(SensorWifiSettingActivity.TAG, "DISCONNECT");
                        break;
                    case QUERY_RESPONSE:
                        Log.e(SensorWifiSettingActivity.TAG, "QUERY_RESPONSE");
                }
            }
        });

    }

    public void showWaitDialog(String msg) {
        this.waitDialog = new LoadingDialog(this);
        this.waitDialog.setMessage(msg);
        // 12000 is handed to LoadingDialog as its timeout.
        this.waitDialog.setTimeout(12000L);
        this.waitDialog.show();
    }

    private void showRenameDialog(String wifiName, String wifiSsid) {
        // Keeps a second dialog from stacking on one that is already showing.
        if (renameDialog != null && renameDialog.isShowing()) {
            return;
        }
        // The message shows the name and the second argument, which sendWifiConfig fills with the
        // password. The dialog can't be cancelled, so only its two buttons close it. Both buttons
        // end in finishWithResult, and because configured is already 1 the result carries
        // position.
        renameDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.rename_wifi_info)
                .setMessage("\n" + getResources().getString(R.string.wifi_name)
                        + wifiName + "\n" + getResources()
                        .getString(R.string.wifi_password) + wifiSsid)
                .setCancelable(false)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Explicit component for the system tethering settings screen; if the
                        // device has no such activity, startActivity throws
                        // ActivityNotFoundException.
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                        dialog.dismiss();
                        finishWithResult();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithResult();
                    }
                })
                .create();

        renameDialog.show();
    }

    private void showConfigSuccess(String wifiName, String wifiSsid) {
        // Set before the dialog appears so that either button returns position.
        configured = 1;
        showRenameDialog(wifiName, wifiSsid);
    }

    private void initViews() {
        wifiSsidInput = (EditText) findViewById(R.id.wifi_ssid);
        wifiPasswordInput = (EditText) findViewById(R.id.wifi_password);
        sendButton = (Button) findViewById(R.id.send_wifi_setting);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        wifiSsidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing the text re-enters this watcher, but stripped text strips to itself,
                // so the second pass makes no further change. Example: typing "a-" leaves "a" with
                // the cursor at its end and shows the input_limit toast.
                String str = wifiSsidInput.getText().toString();
                if (!str.equals(stripInvalidChars(str))) {
                    wifiSsidInput.setText(stripInvalidChars(str));
                    wifiSsidInput.setSelection(stripInvalidChars(str).length());
                    ToastUtils.showToastRes(SensorWifiSettingActivity.this, R.string.input_limit, 0);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        wifiPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String wifiPasswordStr = wifiPasswordInput.getText().toString();
                // Same filtering as the name, so the password too can hold only letters, digits,
                // underscore and that ideograph range.
                if (!wifiPasswordStr.equals(stripInvalidChars(wifiPasswordStr))) {
                    wifiPasswordInput.setText(stripInvalidChars(wifiPasswordStr));
                    wifiPasswordInput.setSelection(stripInvalidChars(wifiPasswordStr).length());
                    ToastUtils.showToastRes(SensorWifiSettingActivity.this, R.string.input_limit, 0);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void validateAndSubmit() {
        String wifiName = wifiSsidInput.getText().toString();
        String wifiPassword = wifiPasswordInput.getText().toString();

        // Checks run in order and stop at the first failure: empty name, empty password, then a
        // trimmed password shorter than 8 characters. For example "abc1234" (7 characters) is
        // rejected.
        if (wifiName.isEmpty()) {
            ToastUtils.showToastRes(this, R.string.input_wifi_name, 0);
            return;
        }

        if (wifiPassword.isEmpty()) {
            ToastUtils.showToastRes(this, R.string.input_wifi_password, 0);
            return;
        }

        if (wifiPassword.trim().length() < 8) {
            ToastUtils.showToastRes(this, R.string.less_than_eight, 0);
            return;
        }

        this.sendWifiConfig(wifiName, wifiPassword);

    }

    private void sendWifiConfig(String wifiName, String wifiPassword) {
        // wifiParam is created once and reused, so every field below is overwritten on each send.
        if (this.wifiParam == null) {
            this.wifiParam = new WiFiParam();
        }
        // Station credentials come from the input, the monitor AP SSID mirrors the name, and the
        // AP fields are set to empty.
        this.wifiParam.setMode(2);
        this.wifiParam.setSTA_SSID(wifiName);
        this.wifiParam.setSTA_Password(wifiPassword);
        if (wifiName.equals("")) {
            this.wifiParam.setMonitorEnable(false);
        } else {
            this.wifiParam.setMonitorEnable(true);
        }
        this.wifiParam.setMonitorAPSSID(wifiName);
        this.wifiParam.setAP_SSID("");
        this.wifiParam.setAP_Password("");
        // On NotConnectException the disconnect toast appears and configured stays 0. Otherwise
        // the credentials dialog opens as soon as the call returns, without waiting for
        // CONF_RESPONSE.
        try {
            this.sensor.confWiFiParam(this.wifiParam);
        } catch (NotConnectException e) {
            e.printStackTrace();
            ToastUtils.showToastRes(this, R.string.disconnect_as_sensor, 0);
            return;
        }
        showConfigSuccess(wifiName, wifiPassword);
    }

    /**
     * 监听系统wifi广播
     */
    public void registerWifiReceiver() {
        // Only the hotspot state action is registered; this registration pairs with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        this.wifiReceiver = new WifiReceiver();
        registerReceiver(this.wifiReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops a queued disconnect message so it cannot start MainActivity after this screen is
        // gone.
        handler.removeMessages(1);
        unregisterReceiver(wifiReceiver);
    }

    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Any other action returns here, after at most logging a Wi-Fi enabled or disabled
            // state.
            if (!"android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                    int i = intent.getIntExtra("wifi_state", 1);
                    if (i == WifiManager.WIFI_STATE_DISABLED) {
                        Log.d(TAG, "系统关闭wifi");
                    } else if (i == WifiManager.WIFI_STATE_ENABLED) {
                        Log.d(TAG, "系统开启wifi");
                    }
                }
                return;
            }
            // The state extra defaults to 0 when absent. 13 closes the credentials dialog if it is
            // open, 11 finishes with the current result, and other values are ignored.
            final int i = intent.getIntExtra("wifi_state", 0);
            if (i == 13) {
                if (renameDialog != null && renameDialog.isShowing()) {
                    renameDialog.dismiss();
                }
                return;
            }
            if (i == 11) {
                finishWithResult();
            }

        }
    }
}
