/*
 * Seeds the local LitePal database with the rows a saved measurement consists of, and talks to the
 * server from Hosts.server() directly over HTTP. general and vibration each write result rows,
 * matching parameter rows and one history list entry, all under one measureId, and return that id
 * for later lookups. The id is the time in milliseconds plus a fixed last digit per kind. For
 * example, seconds 100 gives 100007 for a general record and 100009 for a vibration record, so two
 * general records saved in the same second share an id. Texts the app keeps as string resources
 * are read through the application, so they match whatever locale the tests run in.
 */
package evsaria.com.sensor.mine;

import android.content.Context;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import evsaria.com.sensor.AppTestBase;
import evsaria.com.sensor.Hosts;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test helper: a user registered on the stand-in server, and local records saved the way the
 * measuring screens save them.
 */
public class HistoryTestRecords {
    /**
     * One client is shared by every post.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Posts the alternating name and value arguments as a URL-encoded form and returns the body
     * text whatever the status; with an odd number of arguments the last name has no value and the
     * loop throws.
     */
    static String post(String path, String... kv) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            body.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(Hosts.server().url() + path).post(body.build()).build();
        return HTTP.newCall(request).execute().body().string();
    }

    /** Signs a new user in through the app (AppTestBase.signIn) and returns the user id. */
    static String signIn() throws Exception {
        AppTestBase.signIn();
        // The user id is read back from the preferences that the sign-in stored it in.
        return PrefManager.getUserId(RuntimeEnvironment.getApplication());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static MeasureResult result(String userId, String measureId, String name, String param, int signal, String time, float value) {
        Gson gson = new Gson();
        MeasureResult result = new MeasureResult();
        result.setUserId(userId);
        result.setMeasureId(measureId);
        result.setMeasureName(name);
        result.setMeasureParam(param);
        result.setSignalType(text(signal));
        result.setTime(time);
        // Wave and spectrum are stored as JSON arrays written by Gson, four points each.
        result.setWavaDic(gson.toJson(new float[]{0.5f, 1.5f, -1f, 2f}));
        result.setSpectrumDic(gson.toJson(new float[]{0.1f, 3f, 0.2f, 0.1f}));
        result.setCharacterKey(text(R.string.valid_values_def));
        result.setCharacterValue(value);
        result.setIsRemark("0");
        result.save();
        return result;
    }

    private static void param(String measureId, int signal, String type) {
        ParamBean param = new ParamBean();
        param.setMeasureId(measureId);
        param.setAname(text(signal));
        param.setTezhengzhi(text(R.string.valid_values_def));
        param.setShangxianpinlv("1000Hz");
        param.setXiaxianpinlv("10Hz");
        param.setBochang("1k");
        param.setGaobao(4.5f);
        param.setGaogaobao(7.1f);
        param.setType(type);
        param.save();
    }

    private static void history(String userId, String measureId, String name, int type, String time) {
        HistoryLists history = new HistoryLists();
        history.setMeasureId(measureId);
        history.setUserId(userId);
        history.setTime(time);
        history.setType(text(type));
        history.setMeasureName(name);
        history.setHasConclusion("0");
        // hasUpload 1 is the state the sync test expects a sync to clear, so entries saved here
        // count as not yet sent.
        history.setHasUpload(1);
        history.save();
    }

    /** A general diagnosis record (speed and acceleration), as GeneralDiagnosisDataActivity saves it. */
    static String general(String userId, String name, long seconds) {
        String measureId = String.valueOf(seconds * 1000 + 7);
        String time = String.valueOf(seconds);
        // Both results share measureId, name and time and differ only in signal type and value:
        // 3.25 for speed and 1.5 for acceleration.
        result(userId, measureId, name, text(R.string.general_diagnosis), R.string.speed, time, 3.25f);
        result(userId, measureId, name, text(R.string.general_diagnosis), R.string.acc, time, 1.5f);
        param(measureId, R.string.speed, "一般诊断");
        param(measureId, R.string.acc, "一般诊断");
        history(userId, measureId, name, R.string.expert_measure, time);
        return measureId;
    }

    /** A vibration pen value (speed), as VibrationNewDataActivity saves it. */
    static String vibration(String userId, long seconds, float value) {
        String measureId = String.valueOf(seconds * 1000 + 9);
        String time = String.valueOf(seconds);
        // The shock_pen text serves as both the record's name and its measured parameter.
        result(userId, measureId, text(R.string.shock_pen), text(R.string.shock_pen), R.string.speed, time, value);
        param(measureId, R.string.speed, "测振笔");
        history(userId, measureId, text(R.string.shock_pen), R.string.shock_pen, time);
        return measureId;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
