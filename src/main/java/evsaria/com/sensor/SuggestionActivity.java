/*
 * Collects free-text feedback of up to 140 characters and posts it with the stored user id.
 * initViews wires up a live counter with truncation, a filter that rejects typed spaces, and a
 * commit button. The button requires non-empty text and a stored user before submitSuggestion
 * sends the text; without a stored user it opens LoginActivity instead. The JSON reply from the
 * server decides whether the screen closes.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;

public class SuggestionActivity extends AppCompatActivity {
    private EditText inputEdit;
    private Button commitButton;
    private String content;
    /**
     * Filled from PrefManager just before each submit.
     */
    private String userId;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initToolbar();
        initViews();

    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.can_input_count);
        inputEdit = (EditText) findViewById(R.id.suggestion_edittext);
        inputEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are reported as handled; null events and other keys are
                // reported as unhandled.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw length first. Pasting up to 150 characters shows
                // 150/140; setText then cuts the text to 140 and re-enters this watcher, which
                // shows 140/140 and stops because the length no longer exceeds 140.
                int strLength = s.length();
                countView.setText(strLength + "/140");
                if (s.length() > 140) {
                    inputEdit.setText(s.toString().substring(0, 140));
                    inputEdit.setSelection(140);
                    ToastUtils.showToastRes(SuggestionActivity.this, R.string.content_length_limit, 0);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setFilters replaces any input filters the EditText already had.
        blockSpaces(inputEdit);

        commitButton = (Button) findViewById(R.id.commit_suggestion);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked untrimmed, and content keeps it for submitSuggestion.
                // Without a stored user the login screen opens and the text stays in the field.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    content = inputEdit.getText().toString();
                    if (PrefManager.loadUser(SuggestionActivity.this) != null) {
                        userId = PrefManager.getUserId(SuggestionActivity.this);
                        submitSuggestion(content);
                    } else {
                        Intent i = new Intent(SuggestionActivity.this, LoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    ToastUtils.showToastRes(SuggestionActivity.this, R.string.content_not_empty, 0);
                }

            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.general_show_toolBar);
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

    /**
     * Any EditText passed in ends up with this single filter.
     */
    public static void blockSpaces(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // Only a source that is exactly one space is dropped; returning null
                        // accepts the source unchanged.
                        if (source.equals(" ")) {// 防止输入空格
                            return "";
                        }
                        return null;
                    }
                }
        });
    }

    private void submitSuggestion(String content) {
        // Posts uid and content as form parameters to the feedback endpoint.
        OkHttpUtils.post()
                .url("https://api.sensorapp.example/v1/feedback")
                .addParams("uid", userId)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(SuggestionActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when "code" is missing or not numeric, so such a
                            // reply counts as success, which shows a toast and closes the screen.
                            // Any other code shows the server's msg and keeps the screen open.
                            if (jsonObject.optInt("code") == 0) {
                                ToastUtils.showToastRes(SuggestionActivity.this, R.string.commit_success, 0);
                                finish();
                            } else {
                                ToastUtils.showToast(SuggestionActivity.this, jsonObject.optString("msg"), 0);
                                return;
                            }
                        } catch (JSONException e2) {
                            // An unparseable reply is logged and reported as an error; the screen stays open.
                            e2.printStackTrace();
                            ToastUtils.showToastRes(SuggestionActivity.this, R.string.network_error_text, 0);
                        }
                    }
                });
    }

}
