/*
 * Checks for an active network and records a measurement-usage session. The session is first saved
 * as a local LitePal row, then posted as form fields to a statistics server. The local row is
 * deleted only after a reply with code 0, so it remains whenever the request fails, the reply is
 * not JSON, or the code is anything else.
 */
package evsaria.com.sensor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import okhttp3.Call;
import evsaria.com.sensor.bean.MeasureStatistics;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;

        // A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                isNetworkAvailable = activeNetwork.isAvailable();
            }
        }

        return isNetworkAvailable;
    }

    public static void uploadMeasureStatistics(String enter,
                                               int main_code, int sub_code, int use_freq, String account) {
        // The session's quit time is the current time at this call.
        String quit = TimeUtils.getCurrentTime();
        if (isStatisticsInvalid(enter, quit, account)) {
            Log.e("NetUtils", "InsertUserData enter = " + enter + ",quit = " + quit
                    + ",account = " + account + ",return!!!");
            return;
        }
        // The device serial is read from the AppConfig field at call time.
        final String device_sn = AppConfig.deviceSn;
        // Saving before the post gives the row an id for the success callback to delete. The post
        // is asynchronous, so this method returns before any reply arrives.
        int result = saveMeasureStatistics(account, enter, quit, main_code, sub_code, use_freq, device_sn);
        Log.d("NetUtils", "InsertUserData saveMeasureStatistics result = " + result);
        final int id = result;
        final int mainCode = main_code;
        /**
         * 将用户的操作记录上传到统计服务器
         */
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:60/api/measure/insertMeasure")
                .addParams("account", account)
                .addParams("enter_time", enter)
                .addParams("quit_time", quit)
                .addParams("main_code", "" + main_code)
                .addParams("sub_code", "" + sub_code)
                .addParams("use_freq", "" + use_freq)
                .addParams("device_sn", device_sn)
                .build()
                .connTimeOut(3000L)
                .execute(new StringCallback() {
                    // Network failures only log, and the saved row stays in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("NetUtils", "Upload data error!");
                    }

                    // The parameter is named id1 so that id still refers to the local row captured
                    // above; naming it id would shadow that row's id.
                    @Override
                    public void onResponse(String response, int id1) {
                        Log.e("NetUtils", "onResponse: " + response);
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            if (code == 0) {
                                Log.d("tongji", "code = 0 submit success");
                                // mainCode only chooses the log message, and the deletion below
                                // runs for every code-0 reply.
                                if (mainCode == 1) {
                                    Log.e("tongji", "登录退出");
                                } else if (mainCode == 2) {
                                    Log.e("tongji", "测振笔");
                                } else if (mainCode == 3) {
                                    Log.e("tongji", "优感测");
                                } else if (mainCode == 4) {
                                    Log.e("tongji", "自定义测");
                                }
                                //将所记录的当前条目在本地删掉
                                DataSupport.delete(MeasureStatistics.class, id);
                                Log.e("tongji", "onResponse:SUCCESS~DELETE " + id);
                            } else if (code == 999) {
                                Log.e("tongji", "code=999:submit faild");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static boolean isStatisticsInvalid(String enter, String quit, String account) {
        // A null enter, quit or account, or an empty account, makes the session invalid. Empty
        // enter or quit strings still pass.
        if (enter == null || quit == null || account == null) {
            return true;
        }
        if (TextUtils.isEmpty(account)) {
            return true;
        }
        return false;
    }

    private static int saveMeasureStatistics(String account, String enter,
                                             String quit, int main_code, int sub_code, int use_freq, String device_sn) {
        MeasureStatistics measureStatistics = new MeasureStatistics();
        measureStatistics.setAccount(account);
        measureStatistics.setEnter_time(enter);
        measureStatistics.setQuit_time(quit);
        measureStatistics.setMain_code(main_code);
        measureStatistics.setSub_code(sub_code);
        measureStatistics.setUse_freq(use_freq);
        measureStatistics.setDevice_sn(device_sn);
        measureStatistics.save();
        // LitePal assigns the id during save(), so it is read afterwards.
        return measureStatistics.getId();
    }
}
