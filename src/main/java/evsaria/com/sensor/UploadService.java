/*
 * Pushes locally stored measurements to a server and then points the local rows at the id the
 * server returns. Each start reads the user id from preferences and then runs two separate flows.
 * The history flow has three stages. It posts a measurement's parameters and takes the server's
 * measure id from the reply. It then sends the measurement's messages and results under that id.
 * Last, it rewrites the local rows from the local id to the server id and clears their pending
 * flag. The statistics flow posts each cached statistics row and deletes it on success. The
 * asynchronous callbacks share userId, lastMeasureId and fromBackup, and AppConfig.uploadFinished
 * is the global flag the history flow uses to report that it has ended.
 */
package evsaria.com.sensor;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.bean.ConfigLocalBean;
import evsaria.com.sensor.bean.DsdMessage;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.MeasureStatistics;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.TimeUtils;
import evsaria.com.sensor.util.RemarkUploader;

public class UploadService extends Service {
    /**
     * Set by startUpload before any history query runs. The pending-history queries filter on it
     * and the parameter request posts it, so it must be read before uploadHistory starts.
     */
    private String userId;
    /**
     * Server measure id from the latest successful parameter reply. Each reply overwrites it, and
     * the callbacks pass the id on as an argument rather than reading this field later.
     */
    private String serverMeasureId;
    /**
     * Local id of the last pending history row whose measure id is not "yougan". When that
     * measurement's results are accepted, uploadFinished is set to true.
     */
    private String lastMeasureId;
    /**
     * Read from the "from" extra of the start intent. When true, emptying the pending list also
     * sends the data_backup_finish local broadcast.
     */
    private boolean fromBackup = false;

    @Override
    public void onCreate() {
        Log.e("UploadService","onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("UploadService","onStartCommand");
        // A service restarted by the system can get a null intent. In that case fromBackup keeps
        // its current value, which is false on a fresh instance.
        if (intent!=null){
            fromBackup = intent.getBooleanExtra("from",false);
        }
        // Each start command runs a full pass. Nothing here checks whether an earlier pass is
        // still waiting on replies.
        startUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e("UploadService","onDestory");
        super.onDestroy();
    }

    /**
     * Reads the user id first, because uploadHistory's queries and the parameter request use the
     * userId field. Statistics are then sent whatever the history flow does, since
     * uploadStatistics does not use its results.
     */
    private void startUpload() {
        userId = PrefManager.getUserId(this);
        uploadHistory();
        uploadStatistics();
    }

    /**
     * Selects this user's history rows with hasUpload = "1", which marks them as pending, and
     * records the last real measure id. It then starts one parameter upload for each row whose
     * type maps to an alias. Rows with an unknown type, and ugan_measure rows whose id is
     * "yougan", get an empty alias and are skipped.
     */
    public void uploadHistory() {
        //上传未上传过的测量
        List<HistoryLists> historyLists = DataSupport.where("userId = ? and hasUpload = ?", userId, "1").find(HistoryLists.class);
        String type;
        // With nothing pending, the else branch marks the upload finished and stops the service at
        // once.
        if (historyLists.size() > 0) {
            // Walks backwards to the last row whose id is not "yougan". For example, ids [a, b,
            // yougan] give lastMeasureId = b. If every row is "yougan", the field keeps its
            // earlier value.
            for (int j = historyLists.size() - 1; j >= 0; j--) {
                if (!historyLists.get(j).getMeasureId().equals("yougan")){
                    lastMeasureId = historyLists.get(j).getMeasureId();
                    break;
                }
            }
            PrefManager prefManager = new PrefManager(getApplicationContext());
            // The update time is stored when a pass with pending rows begins, not when any upload
            // succeeds.
            prefManager.setUpdateTime(TimeUtils.getCurrentTime());
            for (int i = 0; i < historyLists.size(); i++) {
                String alias = "";
                type = historyLists.get(i).getType();
                // The stored type is a localized label, so it is compared with string resources.
                // The chosen alias is what gets posted as the type parameter.
                if (type.equals(getResources().getString(R.string.expert_measure))) {
                    alias = "ybzd";
                } else if (type.equals(getResources().getString(R.string.ugan_measure))) {
                    if (!historyLists.get(i).getMeasureId().equals("yougan")){
                        alias = "xcjc";
                    }
                }else if (type.equals(getResources().getString(R.string.shock_pen))){
                    alias = "czb";
                }
                // Skipped rows are never sent and keep hasUpload = 1, so every later pass selects
                // them again.
                if (alias.isEmpty()) {
                    continue;
                }
                // Cleared before each request so readers of the flag see the pass as running. The
                // callbacks set it back to true on completion or failure.
                AppConfig.uploadFinished = false;
                // Requests are fired without waiting, so several measurements can be in flight at
                // once and their callbacks may arrive in any order.
                uploadParams(historyLists.get(i).getMeasureId(), alias);
            }
        }else{
            AppConfig.uploadFinished = true;
            Log.e("UploadService","No Data");
            stopSelf();
        }
    }

    /**
     * First step for each measurement. It sends all parameter records as one concatenated JSON
     * string, plus the device config rows when the alias is xcjc. A code 0 reply passes the
     * server's measure id to uploadMeasure. No parameter rows, a failed request, a non-zero code
     * or an unparsable reply all end the service through stopUpload.
     */
    private void uploadParams(final String measureId, final String alias) {
        // Stays empty for aliases other than xcjc, so equipdata is then sent as the JSON array
        // "[]".
        List<ConfigLocalBean> paramBeanList = new ArrayList<>();
        List<ParamBean> paramBeans = DataSupport.where("measureId = ?", measureId).find(ParamBean.class);
        if (paramBeans.size() > 0) {
            Gson gson = new Gson();
            // Records are appended back to back with no separator. Two beans give {...}{...}, not
            // a JSON array.
            StringBuilder sb = new StringBuilder();
            String params = "";
            for (int i = 0; i < paramBeans.size(); i++) {
                if (paramBeans.get(i).getAname().equals(getResources().getString(R.string.envelope))) {
                    // envelope parameters are sent with upper and lower frequency swapped
                    String shangxianpinlv = paramBeans.get(i).getShangxianpinlv();
                    // The swap changes only the in-memory bean, and nothing here saves it, so the
                    // stored row keeps its original order.
                    paramBeans.get(i).setShangxianpinlv(paramBeans.get(i).getXiaxianpinlv());
                    paramBeans.get(i).setXiaxianpinlv(shangxianpinlv);
                    String gsonStr = gson.toJson(paramBeans.get(i));
                    sb.append(gsonStr);
                    params = sb.toString();
                } else {
                    String gsonStr = gson.toJson(paramBeans.get(i));
                    sb.append(gsonStr);
                    params = sb.toString();
                }
            }
            if (alias.equals("xcjc")) {
                paramBeanList = DataSupport.where("measureId = ? ", measureId).find(ConfigLocalBean.class);
            }
            // The time parameter is in seconds, while the results request sends milliseconds.
            OkHttpUtils.post()
                    .url("https://api.sensor.example/v1/measure")
                    .addParams("uid", userId)
                    .addParams("type", alias)
                    .addParams("content", params)
                    .addParams("time", timestampSeconds())
                    .addParams("equipdata", gson.toJson(paramBeanList))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("UploadService","upLoadParam");
                    stopUpload();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // Only code 0 counts as success. The measure_id inside data becomes the id
                        // under which messages and results are sent.
                        if (code == 0) {
                            JSONObject object = jsonObject.optJSONObject("data");
                            serverMeasureId = object.optString("measure_id");
                            uploadMeasure(measureId, serverMeasureId, alias);
                        } else {
                            stopUpload();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopUpload();
                    }
                }
            });
        } else {
            stopUpload();
        }
    }

    // A failed request is not retried: the next sync sends what is left.
    private void stopUpload() {
        // Marks the pass finished for code that reads the flag, then stops the service. Any other
        // requests already in flight still deliver their callbacks to this instance.
        AppConfig.uploadFinished = true;
        stopSelf();
    }

    /**
     * Messages are handed to RemarkUploader and relinked before the results request starts. Both
     * steps use the server id.
     */
    private void uploadMeasure(final String measureId, final String serverId, final String types) {
        uploadMessages(measureId, serverId);
        uploadResults(measureId, serverId, types);
    }

    /**
     * Sends the results of one measurement under the server id. For xcjc, it posts one request per
     * distinct point name and rewrites the local rows only after every point has succeeded. For
     * other types, it posts one request with all signal types and rewrites on that single success.
     * After a success it requeries the pending history, and once none is left it stops the
     * service. It also broadcasts data_backup_finish when the service was started from backup.
     */
    private void uploadResults(final String measureId, final String idServer, final String type) {
        String speedInfos = "";
        String envelopeInfos = "";
        String accelerationInfos = "";
        String shiftInfos = "";
        String bearingInfos = "";
        String typeName = type;
        List<MeasureResult> measureResultLists;
        List<MeasureResult> measureResultList;
        Gson gson = new Gson();
        if ("xcjc".equals(typeName)) {
            // on-site measurements are uploaded once per measuring point
            Cursor c = DataSupport.findBySQL("select pointname from measureresult where measureid = ? GROUP BY pointname",
                    measureId);
            // Counts the points still waiting for a successful reply, e.g. 3 points reach 0 on the
            // third success. It is a one-element array because the anonymous callbacks can only
            // capture effectively final variables.
            final int[] pointsLeft = {c.getCount()};
            while (c.moveToNext()) {
                final String pointName = c.getString(c.getColumnIndex("pointname"));
                // Reset for each point, so a point that lacks a signal type sends an empty string
                // rather than the previous point's value.
                speedInfos = envelopeInfos = accelerationInfos = "";
                measureResultLists = DataSupport.where("measureId = ? and pointname = ?", measureId,
                        pointName).find(MeasureResult.class);
                // Both lists hold the same objects, so setMeasureId puts the server id on the
                // beans being serialized. The database is not changed here.
                measureResultList = new ArrayList<>();
                for (MeasureResult result : measureResultLists) {
                    result.setMeasureId(idServer);
                    measureResultList.add(result);
                }
                // If a point has several results of the same signal type, only the last one is
                // sent.
                for (int i = 0; i < measureResultLists.size(); i++) {
                    if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                        speedInfos = gson.toJson(measureResultList.get(i));
                    } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                        envelopeInfos = gson.toJson(measureResultList.get(i));
                    } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {
                        accelerationInfos = gson.toJson(measureResultList.get(i));
                    }
                }
                // The uid comes from the first result row, not the userId field. The point exists
                // because it came from the grouped query, so get(0) has a row.
                OkHttpUtils.post()
                        .url("https://api.sensor.example/v1/measure/add")
                        .addParams("uid", measureResultLists.get(0).getUserId())
                        .addParams("mid", idServer)
                        .addParams("type", typeName)
                        .addParams("speed", speedInfos)
                        .addParams("acceleration", accelerationInfos)
                        .addParams("envelope", envelopeInfos)
                        .addParams("name", measureResultLists.get(0).getMeasureName())
                        .addParams("msec", timestampMillis())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("UploadService", "---" + e.toString());
                                stopUpload();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        Log.e("UploadService", measureId + " 上传成功 ");
                                        // Rows are rewritten only when every point has succeeded.
                                        // If any point fails, stopUpload runs and the history row
                                        // stays pending under its local id, so the next pass sends
                                        // it again.
                                        if (--pointsLeft[0] == 0) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("measureId", idServer);
                                            DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ?", measureId);
                                            // Parameter and config rows are also moved to the
                                            // server id. Together with relinkMessages, this means
                                            // the local id matches no row afterwards.
                                            ContentValues paramsValues = new ContentValues();
                                            paramsValues.put("measureId", idServer);
                                            DataSupport.updateAll(ParamBean.class, paramsValues, "measureId = ? ", measureId);
                                            DataSupport.updateAll(ConfigLocalBean.class, paramsValues, "measureId = ? ", measureId);
                                            ContentValues historyValues = new ContentValues();
                                            historyValues.put("measureId", idServer);
                                            // Setting hasUpload to 0 drops the row from the
                                            // pending query, so this measurement is not sent
                                            // again.
                                            historyValues.put("hasUpload", 0);
                                            DataSupport.updateAll(HistoryLists.class, historyValues, "measureId = ? ", measureId);
                                        }
                                        // Requeried after the update. An empty result means
                                        // nothing is pending for this user, including measurements
                                        // handled by other in-flight requests.
                                        List<HistoryLists> hasUploadHistoryList = DataSupport.where("userId = ? and hasUpload = ?", userId, "1").find(HistoryLists.class);
                                        // The flag turns true when the last-listed measurement is
                                        // accepted, even if other measurements are still pending.
                                        if (measureId.equals(lastMeasureId)){
                                            AppConfig.uploadFinished = true;
                                        }
                                        if (hasUploadHistoryList.size() == 0&&fromBackup) {
                                            Log.d("UploadService","备份完成.");
                                            Intent intent = new Intent("data_backup_finish");
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        }
                                        // On success the service stops only when nothing is
                                        // pending. Otherwise it keeps running for the callbacks
                                        // still to come.
                                        if (hasUploadHistoryList.size() == 0) {
                                            stopUpload();
                                        }
                                    } else {
                                        stopUpload();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    stopUpload();
                                }
                            }
                        });
            }
            // The cursor is closed once all requests are queued; the callbacks use only captured
            // values, never the cursor.
            c.close();
        }else {
            // All results go in one request. Besides speed, envelope and acceleration, this branch
            // also sends displacement as shift and bearing state as bearing.
            measureResultLists = DataSupport.where("measureId = ? ", measureId).find(MeasureResult.class);
            measureResultList = new ArrayList<>();
            for (MeasureResult result : measureResultLists) {
                result.setMeasureId(idServer);
                measureResultList.add(result);
            }
            for (int i = 0; i < measureResultLists.size(); i++) {
                if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.speed))) {
                    speedInfos = gson.toJson(measureResultList.get(i));
                } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.envelope))) {
                    envelopeInfos = gson.toJson(measureResultList.get(i));
                } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.displacement))) {
                    shiftInfos = gson.toJson(measureResultList.get(i));
                } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.acc))) {
                    accelerationInfos = gson.toJson(measureResultList.get(i));
                } else if (measureResultLists.get(i).getSignalType().equals(getResources().getString(R.string.bearing_state))){
                    bearingInfos = gson.toJson(measureResultList.get(i));
                }
            }
            // Checked after the loops, which do nothing on an empty list. Without this check,
            // get(0) below would throw.
            if (measureResultLists.size() == 0) {
                stopUpload();
                return;
            }

            OkHttpUtils.post()
                    .url("https://api.sensor.example/v1/measure/add")
                    .addParams("uid", measureResultLists.get(0).getUserId())
                    .addParams("mid", idServer)
                    .addParams("type", typeName)
                    .addParams("speed", speedInfos)
                    .addParams("acceleration", accelerationInfos)
                    .addParams("envelope", envelopeInfos)
                    .addParams("shift", shiftInfos)
                    .addParams("bearing", bearingInfos)
                    .addParams("name", measureResultLists.get(0).getMeasureName())
                    .addParams("msec", timestampMillis())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("UploadService", "---" + e.toString());
                            stopUpload();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    Log.e("UploadService", measureId + " 上传成功 ");
                                    // Unlike the xcjc branch, there is no counter: the rewrite
                                    // happens on this single success.
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("measureId", idServer);
                                    DataSupport.updateAll(MeasureResult.class, contentValues, "measureId = ?", measureId);
                                    ContentValues paramsValues = new ContentValues();
                                    paramsValues.put("measureId", idServer);
                                    DataSupport.updateAll(ParamBean.class, paramsValues, "measureId = ? ", measureId);
                                    DataSupport.updateAll(ConfigLocalBean.class, paramsValues, "measureId = ? ", measureId);
                                    ContentValues historyValues = new ContentValues();
                                    historyValues.put("measureId", idServer);
                                    historyValues.put("hasUpload", 0);
                                    DataSupport.updateAll(HistoryLists.class, historyValues, "measureId = ? ", measureId);
                                    List<HistoryLists> hasUploadHistoryList = DataSupport.where("userId = ? and hasUpload = ?", userId, "1").find(HistoryLists.class);
                                    if (measureId.equals(lastMeasureId)){
                                        AppConfig.uploadFinished = true;
                                    }
                                    if (hasUploadHistoryList.size() == 0&&fromBackup) {
                                        Log.d("UploadService","备份完成.");
                                        Intent intent = new Intent("data_backup_finish");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                    }
                                    if (hasUploadHistoryList.size() == 0) {
                                        stopUpload();
                                    }
                                } else {
                                    stopUpload();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                stopUpload();
                            }
                        }
                    });
        }
    }

    /**
     * Sends each message stored under the local id. Text messages go through sendRemark, and every
     * other type goes through requestUpload with its type. All messages are then relinked to the
     * server id. With no messages, nothing is sent or changed.
     */
    private void uploadMessages(final String measureId, String idServer) {
        List<DsdMessage> messages = DataSupport.where("measureId = ?", measureId).find(DsdMessage.class);
        if (messages.size() > 0) {
            for (int j = 0; j < messages.size(); j++) {
                if (messages.get(j).getType().equals("text")) {
                    new RemarkUploader(userId, idServer).sendRemark(messages.get(j).getContent(), "text");
                } else {
                    new RemarkUploader(userId, idServer).requestUpload(messages.get(j).getContent(), messages.get(j).getType());
                }
            }
            // Relinking does not depend on any outcome reported by RemarkUploader.
            relinkMessages(measureId, idServer);
        }
    }

    /**
     * Moves all messages from the local id to the server id in one update. An id with no rows
     * changes nothing.
     */
    private void relinkMessages(String measureId, String serverId) {
        ContentValues values = new ContentValues();
        values.put("measureId", serverId);
        DataSupport.updateAll(DsdMessage.class, values, "measureId = ? ", measureId);
    }


    //上传统计信息
    private void uploadStatistics() {
        // Statistics are not filtered by user: every cached row is sent.
        final List<MeasureStatistics> statisticsList = DataSupport.findAll(MeasureStatistics.class);
        Log.e("UploadService", "tongji: " + statisticsList.size());
        if (statisticsList.size() > 0) {
            for (final MeasureStatistics statistics : statisticsList) {
                // One request per row with a 5-second connect timeout. Numeric fields become
                // strings by concatenation with "".
                OkHttpUtils.post()
                        .url("http://203.0.113.10:60/sensor/measure/insertMeasure")
                        .addParams("account", statistics.getAccount())
                        .addParams("enter_time", statistics.getEnter_time())
                        .addParams("quit_time", statistics.getQuit_time())
                        .addParams("main_code", statistics.getMain_code() + "")
                        .addParams("sub_code", statistics.getSub_code() + "")
                        .addParams("use_freq", statistics.getUse_freq() + "")
                        .addParams("device_sn", statistics.getDevice_sn() + "")
                        .build()
                        .connTimeOut(5000L)
                        .execute(new StringCallback() {
                            // A failure only logs. The row stays cached and is sent again on the
                            // next start.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("UploadService", "onError: tongji upload faild");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("UploadService", "tongji onResponse: " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        // Only code 0 deletes the row by its id. Code 999 and any
                                        // other code leave the row for a later try.
                                        DataSupport.delete(MeasureStatistics.class, statistics.getId()); //上传成功，则删除缓存的该条数据
                                        Log.e("UploadService", "tongji onResponse:upload success~delete" + " " + statistics.getId());
                                    } else if (code == 999) {
                                        Log.e("UploadService", "tongji code=999: upload faild" + " " + statistics.getId());
                                    }
                                } catch (JSONException e) {
                                    Log.e("UploadService", "tongji Exception: upload faild");
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        } else {
            Log.e("UploadService", "no data!");
        }
    }

    /**
     * Unix time in whole seconds as a decimal string. For example, 12345 ms becomes "12".
     */
    public String timestampSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Unix time in milliseconds as a decimal string, used for the msec parameter of results
     * requests.
     */
    public String timestampMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returning null means the service cannot be bound; it runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
