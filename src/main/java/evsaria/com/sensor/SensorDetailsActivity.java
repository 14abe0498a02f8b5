/*
 * Shows one sensor from the shared SensorManager client's list, chosen by the "position" extra,
 * and lets the user rename it, open its Wi-Fi setup and upgrade its firmware. onCreate builds the
 * toolbar and views, then initSensor picks the sensor, enables the buttons only when the "connect"
 * extra is 1, registers an event listener and asks the sensor for its info. Listener callbacks
 * hand their UI work to view.post so it runs on the UI thread. The upgrade runs
 * checkFirmwareUpdate, showUpdateDialog, startFirmwareDownload and downloadFirmware, then
 * prepareUpdate and sendFirmwareUpdate, and UPDATE_RESULT events drive the progress dialog after
 * that. Custom names are stored as LitePal SNBean rows keyed by serial and user id, and the
 * toolbar and back paths return result code 2 with a "remove" extra.
 */
package evsaria.com.sensor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import network.NetTimeouts;

import exception.NotConnectException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import sensor.Sensor;
import sensor.SensorEvent;

import evsaria.com.sensor.listener.SensorEventListener;
import evsaria.com.sensor.bean.SNBean;
import evsaria.com.sensor.bean.SensorUpdateBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.connection.SensorManager;
import evsaria.com.sensor.listener2.EventStateListener;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

public class SensorDetailsActivity extends AppCompatActivity implements EventStateListener{
    private final String tag = SensorDetailsActivity.class.getSimpleName();
    private TextView nameView, snView, powerView, firmwareView;
    private ImageView renameView, signalView;
    private SensorManager repository;
    private int rssi; //信号强度
    /**
     * Index into repository.client.getSensors(), taken from the "position" extra and passed on
     * unchanged to the Wi-Fi setting screen.
     */
    private int position = 0;
    private Sensor sensor;
    private Button wifiButton, updateButton;
    private Gson gson = new Gson();
    private AlertDialog updateDialog = null;
    /**
     * Name of the downloaded image inside downloadDir; the file is deleted before each download
     * and again after a successful upgrade.
     */
    private String fileName = "youganSensor.bin";
    private byte[] firmwareData;
    private ProgressDialog progressDialog;
    /**
     * Counts PROGRESS events during an upgrade and feeds the progress dialog; reset to 0 on
     * SUCCESS and DES_ERROR.
     */
    private int updateProgress = 0;
    /**
     * Pack total reported by READY_TO_UPDATE, used as the progress dialog's maximum.
     */
    private int totalPackCount;
    private String firmwareUrl;
    /**
     * The four version numbers joined without separators, e.g. {1,2,0,3} gives "1203"; compared as
     * a string with the server's version.
     */
    private String firmwareVersion;
    private String downloadDir;
    /**
     * 1 means connected and 0 not connected; starts from the "connect" extra and is then updated
     * by CONNECT and DISCONNECT events.
     */
    private int connectState = 0;
    private String newName;
    /**
     * 500 means nothing was removed; any other value comes back from the Wi-Fi setting screen and
     * is handed to this screen's caller.
     */
    private int removeValue = 500;
    private String userId;
    /**
     * Used both to start the Wi-Fi setting screen and to match its result in onActivityResult.
     */
    private int requestCode = 2;
    private AlertDialog renameDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_details);
        initToolbar();
        initViews();
        // Runs after initViews because it toggles the buttons and fills the text views that
        // initViews looks up.
        initSensor();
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

    /**
     * Puts sensorTimeout back to 10000 because sendFirmwareUpdate raises it to 80000. Both
     * branches end up sending the current removeValue, so the caller gets 500 unless the Wi-Fi
     * screen reported something else.
     */
    private void finishWithResult() {
        NetTimeouts.sensorTimeout = 10000;
        Intent intent = new Intent();
        if (removeValue != 500) {
            intent.putExtra("remove", removeValue);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (requestCode == this.requestCode) {
                removeValue = data.getIntExtra("remove", 0);
                Log.e("remove", "remove:::"+removeValue);
                if (removeValue != 500) {
                    setButtonsEnabled(false);
                    finishWithResult();
                }
            }
        }
    }

    /**
     * Takes the first SNBean row for this serial and the current user; a non-empty name replaces
     * the label. refreshSensorInfo runs either way, so the serial, battery, signal and version
     * appear even when no name is stored.
     */
    private void loadSensorName() {
        List<SNBean> data = DataSupport.where("SensorSn = ? and UserId = ?", sensor.getSNString(), userId).find(SNBean.class);
        if (data.size() > 0) {
            Log.e("sensorInfor", "name::"+data.get(0).getName()+":::sensorSN:::"+data.get(0).getSensorSn());
            if (!TextUtils.isEmpty(data.get(0).getName())) {
                nameView.setText(data.get(0).getName());
            }
        }
        refreshSensorInfo();
    }

    private void initSensor() {
        Bundle extras = getIntent().getExtras();
        // getExtras() is read without a null check, so this screen expects both "position" and
        // "connect" in its intent.
        position = extras.getInt("position");
        connectState = extras.getInt("connect");
        repository = SensorManager.getInstance();
        sensor = repository.client.getSensors().get(position);
        // Events are only listened to when the screen opens connected; otherwise buttons stay
        // dimmed and later CONNECT events are not received here.
        if (connectState == 1) {
            setButtonsEnabled(true);
            listenToSensor();
        } else {
            setButtonsEnabled(false);
            ToastUtils.showShortToast(this, getString(R.string.sensor_unconnect));
        }
        loadSensorName();
    }

    /**
     * The reply does not come back from this call; it arrives as a READ_RESPONSE event, which
     * refreshes the views. A NotConnectException only shows a toast.
     */
    private void requestSensorInfo() {
        try {
            sensor.readSensorInfo();
        } catch (NotConnectException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(this, getString(R.string.sensor_unconnected));
        }
    }

    //显示固件版本
    private void showFirmwareVersion() {
        int[] version = sensor.getFirmwareVersion();
        if (version.length > 0) {
            firmwareVersion = ""+version[0]+version[1]+version[2]+version[3];
            final String showVersion = version[0]+"."+version[1]+"."+version[2]+"."+version[3];
            // Posting keeps setText on the view's thread whichever caller reaches this method.
            firmwareView.post(new Runnable() {
                @Override
                public void run() {
                    firmwareView.setText(showVersion);
                }
            });
            Log.e("firmVer", "length::"+version.length);
        }
    }

    private void listenToSensor() {
        repository.setEventListener(new SensorEventListener() {
            @Override
            public void onSensorEvent(SensorEvent event) {
                //连接
                if (event.getEventType() == SensorEvent.EventType.CONNECT) {
                    Log.e("connect", "connec");
                    // The state is stored right away, but the buttons only change when the posted
                    // updateConnectionState runs.
                    connectState = 1;
                    renameView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectionState();
                        }
                    });

                }
                //断开
                if (event.getEventType() == SensorEvent.EventType.DISCONNECT) {
                    Log.e("connect", "disconnec");
                    connectState = 0;
                    renameView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectionState();
                        }
                    });

                }
                //读取传感器信息
                if (event.getEventType() == SensorEvent.EventType.READ_RESPONSE) {
                    Log.d(tag, "READ_RESPONSE === "+(sensor == event.getSensor()));
                    // Refreshes from the shared sensor object; the log line only checks whether
                    // the event's sensor is that same instance.
                    renameView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshSensorInfo();
                        }
                    });
                }
                //固件升级
                if (event.getEventType() == SensorEvent.EventType.UPDATE_RESULT) {
                    Log.d(tag, "update");
                    switch (event.getUpdateResult()) {
                        case SUCCESS:
                            // On success the dialog closes, the new version is shown, the counter
                            // resets, the downloaded image is deleted and the screen finishes.
                            updateButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToastRes(SensorDetailsActivity.this, R.string.update_success, Toast.LENGTH_SHORT);
                                    showFirmwareVersion();
                                    updateProgress = 0;
                                    File file = new File(downloadDir + File.separator + fileName);
                                    if (file.exists()) {
                                        file.delete();
                                        Log.d(tag, "更新成功 " + file.getAbsolutePath() + " 已删除");
                                    }
                                    finish();
                                }
                            });
                            break;
                        case PROGRESS:
                            // Each PROGRESS event counts one pack. Once the counter passes
                            // totalPackCount, later events no longer change it.
                            if (updateProgress <= totalPackCount) {
                                updateProgress ++;
                                updateButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(updateProgress);
                                    }
                                });

                            }
                            break;
                        case READY_TO_UPDATE:
                            // Must arrive before PROGRESS events so the counter maps onto the bar,
                            // e.g. 40 packs then 10 events shows a quarter.
                            totalPackCount = event.getUpdateTotalPackCount();
                            progressDialog.setMax(totalPackCount);
                            break;
                        // Closes the dialog and resets the counter without telling the user
                        // anything.
                        case DES_ERROR:
                            Log.e("update", "update  des error");
                            updateButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    updateProgress = 0;
                                }
                            });
                            break;
                        // The sensor rejected the image, so the user is told the firmware is not
                        // valid.
                        case MAGIC_ERROR:
                            updateButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showShortToast(SensorDetailsActivity.this, getResources().getString(R.string.illegal_firmware));

                                }
                            });
                            break;
                        // The sensor reported the same version, so the user sees the upgrade tip
                        // message.
                        case SAME_VER:
                            updateButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showShortToast(SensorDetailsActivity.this, getResources().getString(R.string.upgrade_tips));

                                }
                            });
                            break;
                    }
                }
            }
        });
        // Requested after the listener is set so the READ_RESPONSE event reaches it.
        requestSensorInfo();
    }

    /**
     * rssi 1–33 shows the low icon, 34–66 middle, 67–100 high, e.g. 50 shows middle. Values of 0
     * or less, or above 100, keep whatever icon was there before.
     */
    private void refreshSensorInfo() {
        snView.setText(sensor.getSNString());
        powerView.setText(sensor.getVoltage()+"%");
        rssi = sensor.getRssi();
        if (rssi > 0 && rssi <= 33) {
            signalView.setImageResource(R.drawable.signal_low);
        } else if (rssi > 33 && rssi <= 66) {
            signalView.setImageResource(R.drawable.signal_middle);
        } else if (rssi > 66 && rssi <= 100) {
            signalView.setImageResource(R.drawable.signal_high);
        }
        showFirmwareVersion();
    }

    /**
     * Only states 0 and 1 change the buttons; any other value leaves them as they are.
     */
    private void updateConnectionState() {
        if (connectState == 0) {
            setButtonsEnabled(false);
        } else if (connectState == 1) {
            setButtonsEnabled(true);
        }
    }

    //初始化控件
    private void initViews() {
        // Loaded before any name lookup because loadSensorName and saveSensorName filter rows by
        // this user id.
        userId = PrefManager.getUserId(SensorDetailsActivity.this);
        nameView = (TextView) findViewById(R.id.sensor_name);
        snView = (TextView) findViewById(R.id.sensor_sn);
        powerView = (TextView) findViewById(R.id.sensor_power);
        firmwareView = (TextView) findViewById(R.id.sensor_firmware_version_name);
        renameView = (ImageView) findViewById(R.id.sensor_rename);
        renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        signalView = (ImageView) findViewById(R.id.sensor_signal);

        //设置WIFI
        wifiButton = (Button) findViewById(R.id.set_wifi_param);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SensorDetailsActivity.this, SensorWifiSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                // Started for a result so a removal reported by that screen can be passed back
                // from here.
                startActivityForResult(intent, requestCode);
            }
        });

        updateButton = (Button) findViewById(R.id.update_sensor_version);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFirmwareUpdate();
            }
        });
    }

    //检查固件升级
    private void checkFirmwareUpdate() {
        // Asks the server for the newest firmware. A non-zero code does nothing, and JSON errors
        // are only logged.
        OkHttpUtils.get().url("https://api.vendor.example/v1/firmware/getnew").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(SensorDetailsActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
            }



            @Override
            public void onResponse(String response, int id) {
                Log.e("sensorupdate", "response::"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 0) {
                        SensorUpdateBean updateBean = gson.fromJson(response, SensorUpdateBean.class);
                        // Only the first entry is checked, against the joined form of the version.
                        // If firmwareVersion was never set it is null, so any server version
                        // counts as new.
                        if (!updateBean.getData().get(0).getVersion().equals(firmwareVersion)) {
                            firmwareUrl = updateBean.getData().get(0).getUrl();
                            showUpdateDialog();
                        } else {
                            ToastUtils.showToastRes(SensorDetailsActivity.this, R.string.no_need_upgrade, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //显示升级对话框
    private void showUpdateDialog() {
        // show() comes first because showing installs the dialog's default content; setting the
        // layout afterwards replaces it, and the buttons are then found in that layout.
        updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.show();
        updateDialog.getWindow().setContentView(R.layout.app_update_dialog);
        updateDialog.getWindow().findViewById(R.id.button_cancel_mydialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.getWindow().findViewById(R.id.button_update_mydialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                startFirmwareDownload();
            }
        });
    }

    //开始下载固件
    private void startFirmwareDownload() {
        // Each phase builds a new ProgressDialog; its default range of 0 to 100 matches the
        // download percentage set in downloadFirmware.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.wait_download_firmware);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        downloadFirmware();
    }
    //准备升级
    private void prepareUpdate() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.wait_update_firmware);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        sendFirmwareUpdate();
    }

    //下载固件
    private void downloadFirmware() {
        // Files go into a "sensor" folder under the app's external files directory, in a subfolder
        // named after the package.
        downloadDir = this.getExternalFilesDir(getPackageName()).getAbsolutePath()
                + File.separator
                + "sensor";
        File file = new File(downloadDir + File.separator + fileName);
        // Any earlier copy is removed so the download writes a fresh file.
        if (file.exists()) {
            file.delete();
            Log.d(tag, "file = " + file.getAbsolutePath() + " 存在，已删除");
        }
        progressDialog.show();
        OkHttpUtils
                .get()
                .url(firmwareUrl)
                .build()
                .execute(new FileCallBack(downloadDir, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction, e.g. 0.37 sets the bar to 37 of 100.
                        progressDialog.setProgress((int) (100*progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToastRes(SensorDetailsActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // The whole image is read into memory before the upgrade dialog replaces
                        // the download dialog. If reading fails, firmwareData is null.
                        firmwareData = readFileBytes(file+"");
                        progressDialog.dismiss();
                        prepareUpdate();

                    }
                });
    }

    /**
     * Copies the file into memory in 1000-byte chunks. Returns null if the file is missing or a
     * read fails.
     */
    private byte[] readFileBytes(String fileName)  {
        try {

            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            inputStream.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //发送固件升级指令
    private void sendFirmwareUpdate() {
        // Raised to 80000 while the upgrade runs; put back to 10000 on NotConnectException here
        // and in finishWithResult.
        NetTimeouts.sensorTimeout = 80000;
        progressDialog.show();
        try {
            // Upgrade progress and outcome arrive later as UPDATE_RESULT events, not from this
            // call.
            sensor.update(firmwareData);
        } catch (NotConnectException e) {
            e.printStackTrace();
            NetTimeouts.sensorTimeout = 10000;
            progressDialog.dismiss();
            ToastUtils.showShortToast(this, getString(R.string.sensor_unconnected));
        }
    }

    //显示重命名对话框
    public void showRenameDialog(){
        // Input is limited to eleven characters. An empty entry is ignored, and text with special
        // characters only shows a toast. Otherwise the name is saved under the serial shown in
        // snView and the label is updated.
        final View view = LayoutInflater.from(this).inflate(R.layout.rename_layout, null);
        final EditText input = (EditText)view.findViewById(R.id.rename_edit);
        InputValidator.limitElevenChars(input);
        renameDialog = new AlertDialog.Builder(this).setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!input.getText().toString().equals("")) {
                            newName = input.getText().toString();
                            if (InputValidator.containsSpecialChars(newName)) {
                                ToastUtils.showToast(SensorDetailsActivity.this, getResources()
                                        .getString(R.string.password_limit), Toast.LENGTH_SHORT);
                            } else {
                                saveSensorName(newName, snView.getText().toString());
                                nameView.setText(newName);
                            }
                        }

                    }
                }).show();
        // getButton only returns the buttons once the dialog is shown, so they are styled after
        // show().
        renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1cb6f8"));
        renameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1cb6f8"));
        renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(14);
        renameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(14);
    }

    //保存传感器名字
    private void saveSensorName(String name, String sn) {
        // The lookup uses the sensor's own serial; the insert or update uses the sn argument. Both
        // match because refreshSensorInfo fills snView from the same serial.
        List<SNBean> data = DataSupport.where("SensorSn = ? and UserId = ?", sensor.getSNString(), userId).find(SNBean.class);
        if (data.size() == 0) {
            SNBean sn1 = new SNBean();
            sn1.setName(name);
            sn1.setSensorSn(sn);
            sn1.setUserId(userId);
            sn1.save();
        } else {
            // Only the name set on this object is written, to every row matching the serial and
            // user.
            SNBean sn2 = new SNBean();
            sn2.setName(name);
            sn2.updateAll("SensorSn = ? and UserId = ?", sn, userId);
        }
    }

    /**
     * Disabled buttons are dimmed to 0.2 alpha so the state can be seen as well as enforced.
     */
    private void setButtonsEnabled(boolean enabled) {
        wifiButton.setEnabled(enabled);
        updateButton.setEnabled(enabled);
        if (enabled) {
            wifiButton.setAlpha(1.0f);
            updateButton.setAlpha(1.0f);
        } else {
            wifiButton.setAlpha(0.2f);
            updateButton.setAlpha(0.2f);
        }
    }


    /**
     * Callbacks from EventStateListener; start and stop events need no work on this screen.
     */
    @Override
    public void onEventStart(SensorEvent event) {

    }

    @Override
    public void onEventStop(SensorEvent event) {

    }
}
