/*
 * Registers a new account for a user arriving from a third-party login, sending the "third" list
 * as type (index 0), open_id (1), username (2) and profile (3). The pin button checks the phone,
 * starts a 60-second lock and asks the server to send a code. The register button checks phone,
 * password length, special characters and confirmation, then posts the signup. On success the uid
 * and token are saved, the push alias is bound and the result set. Then the user profile is
 * fetched and stored in LitePal, and the avatar is written to external storage. The countdown
 * timer is created in onCreate and cancelled in onDestroy.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

public class ChooseAboutNewActivity extends AppCompatActivity {
    private static final String TAG = ChooseAboutNewActivity.class.getName();

    /**
     * Created in onCreate after the listeners are set; the pin button only reaches it on click.
     */
    private VerifyCodeTimer countDownTimer;
    private String phone, password, pinCode, surePassword;
    private EditText accountInput, pinInput, pwdInput,surePwdInput;
    private Button registerButton;
    private TextView getPinButton,userAgreementView;
    private Bitmap avatar;
    private ArrayList<String> thirdInfo;
    /**
     * Passed to setResult when signup succeeds.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_about_new);
        setupToolbar();
        bindViews();

        readThirdInfo();
        // 60 000 ms total with a tick each 1 000 ms; the label and clickability are driven from
        // VerifyCodeTimer.
        countDownTimer = new VerifyCodeTimer(60000,1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish do not update the button after the screen is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void readThirdInfo() {
        Intent intent = getIntent();
        thirdInfo = intent.getStringArrayListExtra("third");
        // Size is read here, so the "third" extra must be present; doRegister later reads indices
        // 0 to 3.
        for (int i =0;i < thirdInfo.size();i++){
            Log.e("new Third","dd:::" + thirdInfo.get(i));
        }  
    }

    private void bindViews() {
        accountInput = findViewById(R.id.register_account);
        pinInput = findViewById(R.id.pin_text);
        pwdInput = findViewById(R.id.pwd_text);
        surePwdInput = findViewById(R.id.sure_pwd_edit);
        InputValidator.limitLength(pwdInput, 12);
        InputValidator.limitLength(surePwdInput, 12);

        getPinButton = findViewById(R.id.get_pin_btn);
        getPinButton.setOnClickListener(new View.OnClickListener() {//获取验证码点击

            @Override
            public void onClick(View v) {
                phone = accountInput.getText().toString();
                // The 11-character length check runs before the format check.
                if (phone.length() == 11 && InputValidator.isValidPhone(phone)) {
                    // The lock starts before the request, so the button stays disabled for 60 s
                    // even if sending the code fails.
                    countDownTimer.start();
                    sendVerifyCode();
                } else {
                    ToastUtils.showToast(ChooseAboutNewActivity.this,
                            ChooseAboutNewActivity.this.getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
                }
            }
        });

        registerButton = findViewById(R.id.register_button); //register click函数
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = accountInput.getText().toString();
                pinCode = pinInput.getText().toString();
                password = pwdInput.getText().toString();
                surePassword =surePwdInput.getText().toString();
                // Checks run in order (phone, password length, special characters in either field,
                // then equality), and doRegister is reached only when all pass.
                if (phone.length() == 11 && InputValidator.isValidPhone(phone)) {
                    if (!InputValidator.isValidLength(password)) {
                        ToastUtils.showToast(ChooseAboutNewActivity.this,
                                ChooseAboutNewActivity.this.getResources().getString(R.string.password_length), Toast.LENGTH_SHORT);
                        return;
                    }

                    if (InputValidator.containsSpecialChars(password) || InputValidator.containsSpecialChars(surePassword)) {
                        ToastUtils.showToast(ChooseAboutNewActivity.this,
                                ChooseAboutNewActivity.this.getResources().getString(R.string.password_limit), Toast.LENGTH_SHORT);
                        return;
                    } else if (!password.equals(surePassword)){
                        ToastUtils.showToast(ChooseAboutNewActivity.this,
                                ChooseAboutNewActivity.this.getResources().getString(R.string.check_password), Toast.LENGTH_SHORT);
                    } else {
                        doRegister();//to register
                        Log.e("register",":::phone" + phone );
                    }
                } else {
                    ToastUtils.showToast(ChooseAboutNewActivity.this,
                            ChooseAboutNewActivity.this.getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
                }
            }
        });


        userAgreementView = (TextView) findViewById(R.id.user_agreement);
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//用户协议点击函数，open view
                Intent intent = new Intent(ChooseAboutNewActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only failures are reported; a successful reply is logged and its body not read.
     */
    private void sendVerifyCode() {
        com.zhy.http.okhttp.OkHttpUtils.post()
                .url("https://api.app.example/v1/verify")
                .addParams("account",phone)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ChooseAboutNewActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                        Log.e(TAG,"sendVerifycode onError : " + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "sendVerifycode success!");

                    }
                });
    }

    /**
     * Sends phone, code and password with the fields taken from the "third" list, so that list
     * must hold at least four entries or get() throws before any request. mode "new" and userfrom
     * "1" are sent as fixed values.
     */
    private void doRegister() {
        com.zhy.http.okhttp.OkHttpUtils.post()
                .url("https://api.app.example/v1/users/signup")
                .addParams("account", phone)
                .addParams("verifycode", pinCode)
                .addParams("password", password)
                .addParams("userfrom","1")
                .addParams("type",thirdInfo.get(0))
                .addParams("mode","new")
                .addParams("profile",thirdInfo.get(3))
                .addParams("username",thirdInfo.get(2))
                .addParams("open_id",thirdInfo.get(1))
                .addParams("location",AppConfig.location)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ChooseAboutNewActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                        Log.e(TAG,"doRegister onError : " + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "doRegister success1");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // 0 logs the user in, 500 and malformed JSON show a server-error
                            // toast, 999 shows the server's msg, and any other code is ignored
                            // silently.
                            switch (code) {
                                case 0: { // 返回登录结果
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    UserBean userBean = new UserBean();
                                    userBean.setID(data.optString("uid"));
                                    userBean.setToken(data.optString("token"));
                                    // The push alias is the server uid, bound before the user is
                                    // saved locally.
                                    bindJPushAlias(data.optString("uid"));
                      
                                    // 此处不做保存其他信息操作

                                    PrefManager.saveUser(ChooseAboutNewActivity.this, userBean);
                                    setResult(resultCode);
                                    // Called after the user is saved, because requestUserInfo
                                    // takes the uid from PrefManager rather than from this reply
                                    // and stops if it is null.
                                    requestUserInfo();
                                    // The screen finishes at once; the profile and avatar requests
                                    // still complete and run their callbacks afterwards.
                                    ChooseAboutNewActivity.this.finish();
                                    break;
                                }
                                case 500:
                                    ToastUtils.showToast(ChooseAboutNewActivity.this,getResources()
                                            .getString(R.string.server_error), Toast.LENGTH_SHORT);
                                    break;
                                case 999: { // 返回信息
                                    String msg = jsonObject.optString("msg");
                                    ToastUtils.showToast(ChooseAboutNewActivity.this, msg, Toast.LENGTH_SHORT);
                                    break;
                                }
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ChooseAboutNewActivity.this,getResources()
                                    .getString(R.string.server_error), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void bindJPushAlias(String uid) {
        JPushInterface.setAlias(this,uid, new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e(TAG, "result:" + i + ":::s：" + s);
            }
        });
    }

    /**
     * Fetches the profile by uid. On code 0 it starts the avatar download, copies seven fields
     * into a UserDatasBean and stores it as the only such row. Other codes and malformed JSON are
     * ignored apart from a stack trace.
     */
    private void requestUserInfo() {
        final String userId;
        userId = PrefManager.getUserId(this);
        if (userId == null) {
            Log.e(TAG, "The user id is null in requestUserInfor(),need to reLogin");
            return;
        }
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url("https://api.app.example/v1/users/" + userId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ChooseAboutNewActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "requestUserInfo success! ");
                        com.google.gson.Gson gson = new com.google.gson.Gson();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int requestCode = jsonObject.optInt("code");

                            if (requestCode == 0) {
                                // The raw response is parsed twice: once as a JSONObject for the
                                // code, then with Gson into the typed bean.
                                UserInforBean userInforBean = gson.fromJson(response, UserInforBean.class);
                                loadAvatar(userInforBean.getData().getProfile());
                                UserDatasBean userDatasBean = new UserDatasBean();
                                userDatasBean.setAccount(userInforBean.getData().getAccount());
                                userDatasBean.setUser_name(userInforBean.getData().getUser_name());
                                userDatasBean.setProfile(userInforBean.getData().getProfile());
                                userDatasBean.setIndustry(userInforBean.getData().getIndustry());
                                userDatasBean.setPosition(userInforBean.getData().getPosition());
                                userDatasBean.setFactory(userInforBean.getData().getFactory());
                                userDatasBean.setReal_name(userInforBean.getData().getReal_name());

                                DataSupport.deleteAll(UserDatasBean.class); // one user's row: a switch replaces the previous one
                                // The save result is only logged; a failed save does not stop the
                                // flow.
                                boolean save = userDatasBean.save();
                                Log.e(TAG, "user info save result = " + save);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Downloads the profile image as a Bitmap and writes it under external storage. A download
     * error shows the exception message as a toast.
     */
    private void loadAvatar(String url) {
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ChooseAboutNewActivity.this,e.getMessage(),Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        avatar = response;
                        // The returned path, or null if writing failed, is only logged.
                        String directory = saveBitmap(avatar, Environment.getExternalStorageDirectory().getPath() + "/appdata");
                        Log.d(TAG, "loadRemoteImage imageLocalPath = " + directory);
                        // Calls finish again on the activity already finished by doRegister.
                        ChooseAboutNewActivity.this.finish();
                    }
                });
    }

    /**
     * bitName is used as a directory: mkdir creates only its last level, and the image goes to
     * header.png inside it, encoded as JPEG at quality 100. For dir "<root>/appdata" it returns
     * "<root>/appdata/header.png"; it returns null if opening or writing the stream throws.
     */
    public String saveBitmap(Bitmap bit, String bitName) {
        File file = new File(bitName);
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            FileOutputStream out = new FileOutputStream(bitName + "/header.png");
            bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            Log.e ("file","filename:::success" + file.getPath() + "lN::");
            return file.getPath() + "/header.png";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e ("file","filename:::error" + e.getMessage());
        }

        return null;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.small_tool_toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseAboutNewActivity.this.finish();
            }
        });
    }

    /**
     * Inner class so its callbacks can reach getPinButton directly.
     */
    class VerifyCodeTimer extends CountDownTimer {
        private VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again after the 60 s.
            getPinButton.setText(R.string.get_verCode);
            getPinButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getPinButton.setClickable(false);
            // Integer division of the remaining milliseconds: 59 999 ms shows "59s" and 999 ms
            // shows "0s".
            getPinButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
