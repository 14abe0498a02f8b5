// Stand-in for Umeng share's UMShareAPI: sign-in answers a fixed identity per platform; no platform app hands results back.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Answers onComplete with {uid, name, iconurl}; the icon is an image the stand-in server serves. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", "standin-" + platform.name().toLowerCase());
        data.put("name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        data.put("iconurl", "https://oss.service.example/avatars/standin.png");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
