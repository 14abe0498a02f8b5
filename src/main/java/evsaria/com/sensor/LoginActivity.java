/*
 * Both platform buttons run the same sign-in with one shared listener. On success the listener
 * packs the platform's reply into a string list, opens the account-choice screen and closes this
 * one. Failure and cancel show the same login-failed toast. The toolbar's back icon and the
 * forgot-password link go through the same click handler.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import evsaria.com.sensor.util.ToastUtils;

/**
 * Signs in through QQ or WeChat, then hands the identity to ChooseAboutAccountActivity as the
 * "third" list: type, open_id, username, profile.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The list has a fixed order: 0 the platform tag, 1 the platform user id ("uid"), 2
            // the display name, 3 the avatar URL ("iconurl").
            ArrayList<String> third = new ArrayList<>();
            // Any platform other than QQ is tagged "weixin"; onClick only ever requests QQ or
            // WEIXIN.
            third.add(platform == SHARE_MEDIA.QQ ? "qq" : "weixin");
            third.add(data.get("uid"));
            third.add(data.get("name"));
            third.add(data.get("iconurl"));
            Intent intent = new Intent(LoginActivity.this, ChooseAboutAccountActivity.class);
            intent.putStringArrayListExtra("third", third);
            startActivity(intent);
            // Finishing here means that pressing back on the next screen does not return to login.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToastRes(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToastRes(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.small_tool_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The navigation icon matches none of the ids in onClick, so its click falls to the
        // default branch and closes the screen.
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qq:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.login_weixin:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.login_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                finish();
                break;
        }
    }
}
