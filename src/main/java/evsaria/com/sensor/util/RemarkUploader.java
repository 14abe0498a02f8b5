/*
 * Posts remarks, tied to a user id and a target id, to the remarks endpoint. Text is sent directly
 * by sendRemark. A file takes three asynchronous steps: fetch an upload token, upload the file to
 * Qiniu under a key made from its path, then post the returned key as the remark content. Results
 * are only logged, and no callback reaches the caller. Each instance keeps one UploadManager built
 * with the zone from SensorApplication.
 */
package evsaria.com.sensor.util;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.SensorApplication;

import okhttp3.Call;

public class RemarkUploader {
    /**
     * Sent as the mid parameter of every remark.
     */
    private String targetId;
    private String userId;
    private UploadManager uploadManager;

    public RemarkUploader(String userId, String caseId){
        this.targetId = caseId;
        this.userId = userId;
        // Built once per instance and reused for every file upload.
        uploadManager = new UploadManager(new Configuration.Builder().zone(SensorApplication.uploadZone()).build());
    }

    //上传文本
    public void sendRemark(String content, final String type){
        // Posts the text as content, stamped with the current Unix time in seconds.
        OkHttpUtils.post()
                .url("https://api.vendor.example/v1/remarks")
                .addParams("uid", userId)
                .addParams("mid", targetId)
                .addParams("type",type)
                .addParams("content", content)
                .addParams("time", getTimestamp() )
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Log.e("UploadRemarkUtils", "onError:" + e.getMessage());
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 Log.e("UploadRemarkUtils", "onResponse:" + response);
                             }
                         }
                );
    }

    /**
     * Returns at once; the token fetch, upload and final post all finish later on their callbacks.
     */
    public void requestUpload(String filepath, final String type){
        //首先向服务器获取七牛的token
        fetchQiniuToken(filepath, type);
    }

    /**
     * Milliseconds are divided down to whole seconds, e.g. 1234567890123 gives "1234567890".
     */
    public String getTimestamp(){
        return String.valueOf(System.currentTimeMillis()/1000);
    }

    //获取七牛token
    private void fetchQiniuToken(final String filepath, final String type){
        OkHttpUtils.get()
                .url("https://api.vendor.example/v1/qiniu/qiniutoken")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("UploadRemarkUtils", "getToken onError!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // optInt gives 0 when code is absent, so such a response also
                            // continues; any other code ends the chain without a log.
                            if (jobj.optInt("code") == 0){
                                JSONObject jdata = jobj.optJSONObject("data");
                                String token = jdata.optString("token");

                                //获取到token后上传文件
                                uploadToQiniu(token, filepath, type);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //上传到七牛
    private void uploadToQiniu(String token, final String filepath, final String type){
        String fileName = filepath;
        // The key is "android" followed by the full local path, e.g. "/sdcard/a.jpg" becomes
        // "android/sdcard/a.jpg".
        String key = "android" + fileName;
        uploadManager.put(filepath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Only a successful upload posts the remark; a failed one is dropped
                        // silently.
                        if(info.isOK()) {
                            OkHttpUtils.post()
                                    .url("https://api.vendor.example/v1/remarks")
                                    .addParams("uid", userId)
                                    .addParams("mid", targetId)
                                    .addParams("type", type)
                                    .addParams("content", res.optString("key"))
                                    .addParams("time", getTimestamp() )
                                    .build()
                                    .execute(new StringCallback() {
                                                 @Override
                                                 public void onError(Call call, Exception e, int id) {
                                                     Log.e("UploadRemarkUtils", "onError:" + e.getMessage());
                                                 }

                                                 @Override
                                                 public void onResponse(String response, int id) {
                                                     Log.e("UploadRemarkUtils", "onResponse:" + response);
                                                 }

                                             }
                                    );
                        }

                    }
                }, null);

    }

}
