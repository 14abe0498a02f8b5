/*
 * Opens a field measurement record, reusing ShowHistoryActivity's display and adding a server
 * fallback. The "name" extra is copied to "title" before the parent's onCreate reads it. If
 * MeasureResult rows with this measureId already exist, nothing more happens. Otherwise the record
 * is requested with the user id, the measure id and type "xcjc", stored through store, and shown
 * again by loadLocalData.
 */
package evsaria.com.sensor.mine;

import android.os.Bundle;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.GeneralNetData;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;

/**
 * A field record from the field history ("measureId", "name"): shown by ShowHistoryActivity,
 * which reads the name as "title". A record not on the phone is fetched from the server and
 * stored first.
 */
public class ShowFieldHistoryActivity extends ShowHistoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which reads "title" from the intent.
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
        final String measureId = getIntent().getStringExtra("measureId");
        // Any stored result for this measure means the record is already local, so no request is
        // made.
        if (!DataSupport.where("measureId = ?", measureId).find(MeasureResult.class).isEmpty()) {
            return;
        }
        OkHttpUtils.post().url("https://api.sensor.example/v1/measure/get").addParams("uid", PrefManager.getUserId(this))
                .addParams("mid", measureId).addParams("type", "xcjc").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ShowFieldHistoryActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GeneralNetData.DataBeanX record = new Gson().fromJson(response, GeneralNetData.class).getData();
                        // A response without a data object is ignored, leaving the screen as the
                        // parent loaded it.
                        if (record != null) {
                            store(measureId, record);
                            loadLocalData();
                        }
                    }
                });
    }

    /** Stores the server's record as the field measure saves it: its parameters and each point's results. */
    private void store(String measureId, GeneralNetData.DataBeanX record) {
        Gson gson = new Gson();
        String content = record.getConfiguration().getConfiguration();
        // The configuration is a run of JSON objects written back to back. Inserting commas and
        // brackets turns it into an array: "{a}{b}" becomes "[{a},{b}]".
        for (ParamBean param : gson.fromJson("[" + content.replace("}{", "},{") + "]", ParamBean[].class)) {
            if (param.getAname().equals(getString(R.string.envelope))) {
                // UploadService sends the envelope's band swapped
                String up = param.getXiaxianpinlv();
                param.setXiaxianpinlv(param.getShangxianpinlv());
                param.setShangxianpinlv(up);
            }
            // Resets LitePal's saved state so save() stores a new row tagged with this measure.
            param.clearSavedState();
            param.setMeasureId(measureId);
            param.save();
        }
        for (GeneralNetData.DataBeanX.DataBean point : record.getData()) {
            // Each point yields three results (acceleration, speed and envelope), so n points give
            // 3n rows.
            for (String json : new String[]{point.getAcceleration(), point.getSpeed(), point.getEnvelope()}) {
                MeasureResult result = gson.fromJson(json, MeasureResult.class);
                result.clearSavedState();
                result.setMeasureId(measureId);
                result.save();
            }
        }
    }
}
