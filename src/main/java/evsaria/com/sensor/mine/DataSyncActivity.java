/*
 * Lets the user manage syncing of recorded history: two stored toggles, auto sync and wifi only,
 * are loaded from the first SettingToggles row into switches, and each switch change is written
 * back to the database and to static AppConfig flags. Tapping the sync-now row starts
 * UploadService when the network is up, the user has HistoryLists rows with hasUpload "1" and
 * AppConfig.uploadFinished is true, and shows a loading dialog meanwhile. A local
 * "data_backup_finish" broadcast closes that dialog and shows a completion toast; onDestroy closes
 * it and unregisters the receiver.
 */
package evsaria.com.sensor.mine;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.UploadService;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.SettingToggles;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.NetworkUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.widget.LoadingDialog;

public class DataSyncActivity extends AppCompatActivity {
    private RelativeLayout syncNowLayout;//立即同步layout
    private SwitchButton syncSwitch;
    private SwitchButton wifiSwitch;
    private TextView lastSyncText;
    private RelativeLayout netSwitchLayout;
    private String userId;
    /**
     * Null until the first upload start from this screen; each showBackupDialog call replaces it
     * with a new dialog.
     */
    private LoadingDialog backupDialog = null;
    /**
     * Stored toggle values as "on" or "off"; set by loadSettings and read once by initViews, while
     * later switch changes go straight to the database instead.
     */
    private String wifiSetting;
    private String autoSetting;
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadcastReceiver backupReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sync);
        initToolbar();
        // loadSettings must come before initViews, which calls equals on autoSetting and
        // wifiSetting and would throw on a null field.
        loadSettings();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data_backup_finish");

        // LocalBroadcastManager only delivers broadcasts sent through it within this app's
        // process, so this receiver hears only the app's own "data_backup_finish" broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(backupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissBackupDialog();
                // dismissBackupDialog does nothing when no dialog is showing, so the toast still
                // appears if the user already cancelled the dialog.
                ToastUtils.showShortToast(DataSyncActivity.this, DataSyncActivity.this.getResources().
                        getString(R.string.sync_completed));
            }
        }, intentFilter);
    }

    /**
     * Only the first SettingToggles row is read; an empty table gets one with both toggles off.
     */
    private void loadSettings() {
        List<SettingToggles> settingToggles = DataSupport.findAll(SettingToggles.class);
        if (settingToggles.isEmpty()) {
            SettingToggles toggles = new SettingToggles();
            toggles.setAuto("off");
            toggles.setWifi("off");
            toggles.save();
            // Adding the new row to the returned list lets the get(0) reads below work for both
            // the empty and the stored case.
            settingToggles.add(toggles);
        }
        wifiSetting = settingToggles.get(0).getWifi();
        autoSetting = settingToggles.get(0).getAuto();
    }

    private void initViews() {
        userId = PrefManager.getUserId(this);
        // Without a stored user id the login screen opens and finish() is called; finish() does
        // not return, so the view setup below still runs.
        if (userId == null) {
            ToastUtils.showToastRes(this, R.string.log_in_first, Toast.LENGTH_SHORT);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        lastSyncText = (TextView) findViewById(R.id.last_sync_time);
        syncSwitch = (SwitchButton) findViewById(R.id.sync_toggle);
        syncNowLayout = (RelativeLayout) findViewById(R.id.immediately_sync);
        wifiSwitch = (SwitchButton) findViewById(R.id.wifi_toggle);
        PrefManager prefManager = new PrefManager(DataSyncActivity.this);
        // Shows the update time text exactly as PrefManager stores it.
        lastSyncText.setText(prefManager.getUpdateTime());
        netSwitchLayout = (RelativeLayout) findViewById(R.id.net_switch_id);
        // Any value other than "on" counts as off. The wifi switch is set from storage in both
        // cases; its row is hidden while auto sync is off.
        if (autoSetting.equals("on")) {
            syncSwitch.setChecked(true);
            netSwitchLayout.setVisibility(View.VISIBLE);
            if (wifiSetting.equals("on")) {
                wifiSwitch.setChecked(true);
            } else {
                wifiSwitch.setChecked(false);
            }
        } else {
            syncSwitch.setChecked(false);
            netSwitchLayout.setVisibility(View.GONE);
            wifiSwitch.setChecked(wifiSetting.equals("on"));
        }
        syncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the switch rather than the b argument, which hold the same state here.
                // Only rows still holding "off" are updated, so a row already "on" is left as is;
                // AppConfig.autoSyncEnabled carries the value to code running in this process.
                if (syncSwitch.isChecked()) {
                    ContentValues values = new ContentValues();
                    values.put("auto", "on");
                    DataSupport.updateAll(SettingToggles.class, values, "auto = ?", "off");
                    netSwitchLayout.setVisibility(View.VISIBLE);
                    AppConfig.autoSyncEnabled = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("auto", "off");
                    DataSupport.updateAll(SettingToggles.class, values, "auto = ?", "on");
                    netSwitchLayout.setVisibility(View.GONE);
                    AppConfig.autoSyncEnabled = false;
                }
            }
        });

        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as the auto switch: rows holding the opposite value are flipped and
                // AppConfig.wifiOnlySync mirrors the new state.
                if (wifiSwitch.isChecked()) {
                    ContentValues values = new ContentValues();
                    values.put("wifi", "on");
                    DataSupport.updateAll(SettingToggles.class, values, "wifi = ?", "off");
                    AppConfig.wifiOnlySync = true;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("wifi", "off");
                    DataSupport.updateAll(SettingToggles.class, values, "wifi = ?", "on");
                    AppConfig.wifiOnlySync = false;
                }
            }
        });

        syncNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No network: only a toast, nothing is queried or started.
                if (!NetworkUtils.isNetworkAvailable(DataSyncActivity.this)) {
                    ToastUtils.showShortToast(DataSyncActivity.this, getString(R.string.check_net));
                } else {
                    // Counts this user's HistoryLists rows whose hasUpload column equals "1"; a
                    // count of 0 shows the sync_no_data toast instead of uploading.
                    int unUploadSize = DataSupport.where("userId = ? and hasUpload = ?", userId, "1").find(HistoryLists.class).size();
                    if (unUploadSize > 0) {
                        // only start a new upload when the upload service is idle
                        if (AppConfig.uploadFinished) {
                            Log.d( "DataSyncActivity", "开始备份" );
                            showBackupDialog();
                            // The service is started only while AppConfig.uploadFinished is
                            // true. A click during a running upload is only logged.
                            Intent intent1 = new Intent(DataSyncActivity.this, UploadService.class);
                            // The boolean "from" extra is set to true for UploadService to read.
                            intent1.putExtra("from", true);
                            startService(intent1);//开启上传
                        } else {
                            Log.e("DataSyncActivity", "onClick : service is running");
                        }
                    } else {
                        ToastUtils.showShortToast(DataSyncActivity.this, getString(R.string.sync_no_data));
                    }
                }

            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.small_tool_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissBackupDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backupReceiver);
        super.onDestroy();
    }

    private void showBackupDialog() {
        backupDialog = new LoadingDialog(this);
        backupDialog.setMessage(getString(R.string.in_backup));
        // Cancelable, so back can close it before the finish broadcast; the broadcast then finds
        // it not showing and only toasts.
        backupDialog.setCancelable(true);
        backupDialog.show();
    }

    private void dismissBackupDialog() {
        // The null check covers a broadcast or onDestroy arriving before any upload was started
        // from this screen.
        if (backupDialog != null && backupDialog.isShowing()) {
            backupDialog.dismiss();
        }
    }

}
