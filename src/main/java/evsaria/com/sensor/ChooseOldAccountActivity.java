/*
 * Links a third-party sign-in to an existing phone account, then loads that user's profile and
 * avatar. A button click checks the phone and password, and signUp posts them with the third-party
 * type and open_id read from the launching intent. On server code 0, signUp saves uid and token
 * through PrefManager, sets the JPush alias and calls requestUserInfo, which reads the uid back
 * from PrefManager. requestUserInfo then replaces the stored UserDatasBean row and starts
 * downloadHeader. The activity closes itself only after the avatar bitmap has been downloaded and
 * passed to saveBitmap.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.bean.UserBean;
import evsaria.com.sensor.bean.UserDatasBean;
import evsaria.com.sensor.bean.UserInforBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

public class ChooseOldAccountActivity extends AppCompatActivity {
    private static final String TAG = "evsaria.com.sensor.ChooseOldAccountActivity";

    private EditText accountInput;
    private EditText pwdInput;
    private String account;
    private String password;
    private Button aboutButton;
    /**
     * Never reassigned in this class, so setResult after a successful link always sends 0 to the
     * caller.
     */
    private int resultCode = 0;

    /**
     * Index 0 is sent as "type" and index 1 as "open_id", so the launching intent must supply at
     * least two entries under "third".
     */
    private ArrayList<String> thirdPartyInfo;

    /*for user header*/
    private Bitmap headerBitmap;
    /**
     * Holds the path saveBitmap returned, or null when writing the file failed.
     */
    private String headerPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_old_account);

        initToolbar();

        initViews();

        readThirdPartyInfo();

    }

    private void readThirdPartyInfo() {

        Intent intent = getIntent();
        // getStringArrayListExtra gives null when the intent has no "third" extra.
        thirdPartyInfo = intent.getStringArrayListExtra("third");
    }

    private void initViews() {

        accountInput = (EditText) findViewById(R.id.login_account);
        pwdInput = (EditText) findViewById(R.id.login_pwd);
        aboutButton = (Button) findViewById(R.id.about_button);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = accountInput.getText().toString();
                password = pwdInput.getText().toString();
                // Both the length and the validator must pass; for example a 10-digit number is
                // rejected by the length test before InputValidator is consulted.
                if (account.length() != 11 || !InputValidator.isValidPhone(account)) {
                    ToastUtils.showToast(ChooseOldAccountActivity.this, getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
                    return;
                }

                //判断密码的长度
                if (!InputValidator.isValidLength(password)) {
                    ToastUtils.showToast(ChooseOldAccountActivity.this, getResources().getString(R.string.password_length), Toast.LENGTH_SHORT);
                    return;
                }
                //判断密码是否含有特殊字符
                if (InputValidator.containsSpecialChars(password)) {
                    ToastUtils.showToast(ChooseOldAccountActivity.this, getResources().getString(R.string.password_limit), Toast.LENGTH_SHORT);
                    return;
                }

                // Reached only when the phone and all password checks have passed.
                signUp();
            }
        });

    }

    /**
     * 关联老账号，提交服务器的是：type、account、password、mode=old、open_id
     */
    private void signUp() {
        // Form POST whose "mode" value "old" marks this as linking to an existing account rather
        // than creating one.
        OkHttpUtils.post()
                .url("https://api.sensor.example/v1/users/signup")
                .addParams("type", thirdPartyInfo.get(0))
                .addParams("account", account)
                .addParams("password", password)
                .addParams("mode", "old")
                .addParams("open_id", thirdPartyInfo.get(1))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToastRes(ChooseOldAccountActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                Log.e("login", "errror" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("login", "success");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Codes other than 0, 999 and 500 fall through without any message to the
                    // user.
                    switch (code) {
                        case 0:
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            UserBean userBean = new UserBean();
                            userBean.setID(dataObject.optString("uid"));
                            userBean.setToken(dataObject.optString("token"));

                            // The same uid becomes both the stored user ID and the push alias.
                            setJPushAlias(dataObject.optString("uid"));
                            // Must run before requestUserInfo, which takes the user ID from
                            // PrefManager and returns early when none is stored.
                            PrefManager.saveUser(ChooseOldAccountActivity.this, userBean);
                            // Only the result is set here; the activity finishes later, once the
                            // avatar download succeeds.
                            setResult(resultCode);

                            requestUserInfo();

                            break;
                        case 999:
                            ToastUtils.showToast(ChooseOldAccountActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                            break;
                        case 500:
                            ToastUtils.showToast(ChooseOldAccountActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
                            break;
                    }

                    jsonObject.optJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ChooseOldAccountActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void setJPushAlias(String lid) {

        // The callback only logs the result code and alias, so a failed alias registration does
        // not block the login flow.
        JPushInterface.setAlias(this, lid, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("dsdsd", "result:" + i + ":::s：" + s);
            }
        });
    }


    /**
     * 请求用户信息 /users/{uid}
     */
    private void requestUserInfo() {

        // A null ID skips the profile request, and with it the avatar download that would finish
        // this activity.
        String userId = PrefManager.getUserId(ChooseOldAccountActivity.this);
        if (userId == null) {
            Log.e(TAG, "The user id is null in requestUserInfor");
            return;
        }
        OkHttpUtils.get()
                .url("https://api.sensor.example/v1/users/" + userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ChooseOldAccountActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("sdjsdhjshdj", "infor::" + response);
                        Gson gson = new Gson();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Any non-zero code is ignored without a toast.
                            if (code == 0) {
                                // The same response is parsed a second time, with Gson, to get
                                // typed access to the data fields.
                                UserInforBean userInforBean = gson.fromJson(response, UserInforBean.class);

                                // The avatar download runs asynchronously and does not wait for
                                // the database write below.
                                downloadHeader(userInforBean.getData().getProfile());

                                // The profile fields are copied from the response into the LitePal
                                // entity that is stored locally.
                                UserDatasBean userDatasBean = new UserDatasBean();
                                userDatasBean.setAccount(userInforBean.getData().getAccount());
                                userDatasBean.setUser_name(userInforBean.getData().getUser_name());
                                userDatasBean.setProfile(userInforBean.getData().getProfile());
                                userDatasBean.setIndustry(userInforBean.getData().getIndustry());
                                userDatasBean.setPosition(userInforBean.getData().getPosition());
                                userDatasBean.setFactory(userInforBean.getData().getFactory());
                                userDatasBean.setReal_name(userInforBean.getData().getReal_name());
                                DataSupport.deleteAll(UserDatasBean.class); // one user's row: a switch replaces the previous one
                                userDatasBean.save();
                                if (userDatasBean.isSaved()) {
                                    Log.e("userinfor", "success");
                                } else {
                                    Log.e("userinfor", "failed");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void downloadHeader(String headerUrl) {
        OkHttpUtils.get()
                .url(headerUrl)
                .build()
                .execute(new BitmapCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a download error the exception message is shown and the activity
                        // stays open, although the user data is already saved.
                        ToastUtils.showToast(ChooseOldAccountActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        headerBitmap = response;
                        // Writes into the "appdata" folder UserInforActivity reads. finish runs even
                        // when saveBitmap returns null.
                        headerPath = saveBitmap(headerBitmap, Environment.getExternalStorageDirectory().getPath() + "/appdata");
                        finish();
                    }
                });
    }

    /**
     * Creates only the last directory level with mkdir and writes a fixed file name, so each call
     * overwrites the previous avatar. It returns the full file path, or null if any exception
     * occurs while opening, compressing or closing the stream.
     */
    public String saveBitmap(Bitmap bitmap, String saveFilePath) {
        File dir = new File(saveFilePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileOutputStream out;
        try {
            String name = "header.png";
            out = new FileOutputStream(saveFilePath + "/" + name);
            // Quality 100 keeps the maximum JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Log.e("file", "filename:::success" + dir.getPath() + "lN::");
            return dir.getPath() + "/" + name;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("file", "filename:::error" + e.getMessage());
        }
        return null;
    }

    /**
     * The back arrow finishes without calling setResult, so the caller only gets a result from a
     * completed link.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.small_tool_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
