/*
 * Resets a forgotten password with a phone number, an SMS code and a new password. The get-code
 * button checks the phone, starts a 60-second PinCountDownTimer that locks the button, and posts
 * the number to the verify endpoint. Any server rejection or unreadable reply cancels the timer
 * and calls onFinish directly to unlock the button. The reset button checks the phone, a
 * 6-character code and the new password, then PUTs a findpwd form to the user path named by the
 * phone. Only a successful reset closes the screen.
 */
package evsaria.com.sensor;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText accountInput;
    private EditText pinInput;
    private EditText newPwdInput;
    private String phone;
    private String pin;
    private String newPassword;

    private Button registerButton;
    private TextView getPinButton;
    /**
     * Created in initViews and cancelled in onDestroy, so it must exist before the activity is
     * destroyed.
     */
    private PinCountDownTimer countDownTimer;

    private TextView titleText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initTitleBar();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so they do not touch views of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.forgetPassword);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.register_account);
        pinInput = (EditText) findViewById(R.id.pin_text);
        newPwdInput = (EditText) findViewById(R.id.pwd_text);

        //限制输入的字符数
        InputValidator.limitLength(newPwdInput, 12);


        // 60000 ms total with 1000 ms ticks, so the label counts down in whole seconds from about
        // 60 before onFinish restores it.
        countDownTimer = new PinCountDownTimer(60000, 1000);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        // Puts a default OkHttpClient into OkHttpUtils; the post and put calls below go through
        // it.
        OkHttpUtils.initClient(okHttpClient);

        getPinButton = (TextView) findViewById(R.id.get_pin_btn);
        getPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = accountInput.getText().toString();
                // The empty check comes first so an empty field gets its own message rather than
                // the wrong-number one.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.phone_number_not_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (phone.length() != 11 || !InputValidator.isValidPhone(phone)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
                    return;
                }
                // The timer starts before the request is sent, so the button is locked while the
                // request is in flight; the callback unlocks it on failure.
                countDownTimer.start();
                sendVerifyCode();
            }
        });

        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone = accountInput.getText().toString();
                pin = pinInput.getText().toString();
                newPassword = newPwdInput.getText().toString();


                // Phone rules are checked again here because the field may have changed since a
                // code was requested.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.phone_number_not_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (phone.length() != 11 || !InputValidator.isValidPhone(phone)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(pin)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.verCode_not_null), Toast.LENGTH_SHORT);
                    return;
                }
                // Only the length is checked; the code's characters are left for the server to
                // judge.
                if (pin.length() != 6) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.enter_right_verCode), Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.password_not_null), Toast.LENGTH_SHORT);
                    return;
                }
                //判断密码的长度
                if (!InputValidator.isValidLength(newPassword)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.password_length), Toast.LENGTH_SHORT);
                    return;
                }
                //判断密码是否含有特殊字符
                if (InputValidator.containsSpecialChars(newPassword)) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.password_limit), Toast.LENGTH_SHORT);
                    return;
                }
                // Reached only when every check passes, using the phone, pin and newPassword
                // fields just read.
                resetPassword();
            }
        });
    }

    private void sendVerifyCode() {
        Log.e("ForgetPasswordActivity", "sendVerifycode : " + phone);
        OkHttpUtils.post()
                .url("https://api.sensor.example/v1/verify")
                .addParams("account", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ForgetPasswordActivity", "zhanghao:::" + id + "\n-----" + e.toString());
                        ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("ForgetPasswordActivity", "register:::" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.vercode_send_success_text, Toast.LENGTH_SHORT);
                            } else if (code == 999) {
                                ToastUtils.showToast(ForgetPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                                // cancel alone does not run onFinish, so it is called explicitly
                                // to restore the label and make the button clickable again.
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            } else {
                                // Any code other than 0 and 999 is shown as a network error and
                                // also unlocks the button.
                                ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                    }
                });


    }

    private void resetPassword() {

        // The reset travels as a form body because the request is a PUT; "type" selects the
        // forgotten-password operation on the server.
        FormBody formBody = new FormBody.Builder()
                .add("type", "findpwd") //findpwd忘记密码
                .add("verifycode", pin)
                .add("newpassword", newPassword)
                .build();

        OkHttpUtils.put()
                .url("https://api.sensor.example/v1/users/" + phone)
                .requestBody(formBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            switch (code) {
                                case 0:

                                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.update_password_success), Toast.LENGTH_SHORT);
                                    // The screen closes only after the server confirms the change.
                                    finish();
                                    break;

                                case 999:

                                    String errorMsg = jsonObject.optString("msg");
                                    // This exact server text is replaced by the local
                                    // password_length string; any other 999 message is shown as
                                    // the server sent it.
                                    if (errorMsg.equals("新密码应由6-12位任意字符组成")) {
                                        ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.password_length, Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.showToast(ForgetPasswordActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
                                    }
                                    break;

                                case 500:
                                    ToastUtils.showToast(ForgetPasswordActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastRes(ForgetPasswordActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Drives the get-code button: each tick shows the whole seconds left and keeps the button
     * unclickable, and onFinish restores the label and clickability.
     */
    class PinCountDownTimer extends CountDownTimer {

        public PinCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            getPinButton.setClickable(false);
            // Integer division drops the remainder, so for example 45300 ms left shows "45s".
            getPinButton.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            getPinButton.setText(R.string.get_verCode);
            getPinButton.setClickable(true);
        }
    }
}
