/*
 * A screen for entering a new name that hands the result back to the calling activity. As the user
 * types, the text is rewritten through filterText so only letters, digits and CJK characters
 * remain, and the submit label turns red while there is text. Submitting finishes at once with
 * result code 100 and the name under "change01". Tapping the backdrop, pressing the back key, or
 * the edit text's back-key callback instead fades the backdrop out, hides the keyboard, and
 * finishes with code 100 and no data.
 */
package evsaria.com.sensor.meansure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.bitmap.KeyboardUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.MyEditText;

public class RenameCommitActivity extends AppCompatActivity implements View.OnClickListener {
    private View backgroundView;
    private MyEditText editText;
    private TextView submitView;

    /**
     * -1 means the submit label has the normal colour and 0 means red. The label is only
     * recoloured when this state changes, not on every keystroke.
     */
    private int textColorState = -1;

    /**
     * Holds this activity so the animation listener can cast it to Activity for hideSoftInput.
     */
    private Context context;

    /**
     * 去除特殊字符,除汉字、数字、字母
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String filterText(String str) throws PatternSyntaxException {
        // The negated class matches any character that is not an ASCII letter, a digit, or in
        // U+4E00 to U+9FA5, and each match is removed. For example, "ab c!1" becomes "abc1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename_commit);
        context = this;
        initViews();
    }

    private void initViews() {
        backgroundView = findViewById(R.id
                .at_send_comment_view);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAnimation();
            }
        });
        // The backdrop starts fully transparent.
        backgroundView.getBackground().setAlpha(0);
        submitView = (TextView) findViewById(R.id.at_comment_tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitName();
            }
        });
        editText = (MyEditText) findViewById(R.id.at_comment_et);
        editText.setIMyEditText(new MyEditText.OnBackKeyListener() {
            @Override
            public void onBackKey() {
                closeWithAnimation();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves editor actions to the default handling.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    // Red is applied only on the change from empty to non-empty; clearing the text
                    // resets the state to -1 and the normal colour.
                    if (textColorState != 0) {
                        submitView.setTextColor(Color.parseColor("#ff0000"));
                        textColorState = 0;
                    }
                } else {
                    textColorState = -1;
                    submitView.setTextColor(getResources().getColor(R.color.normal_tag_color));
                }
                String textStr = editText.getText().toString();
                String filterStr = RenameCommitActivity.filterText(textStr.toString());

                // setText fires onTextChanged again. On that second pass the text already equals
                // its filtered form, so the recursion stops there. setSelection puts the cursor
                // back at the end of the cleaned text.
                if (!textStr.equals(filterStr)) {
                    editText.setText(filterStr);
                    editText.setSelection(filterStr.length());
                    ToastUtils.showToastRes(RenameCommitActivity.this, R.string.rename_check, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    private void submitName() {
        String name = editText.getText().toString();
        Intent data = new Intent();
        data.putExtra("change01", name);
        // Result code 100 with the name under "change01" is what the caller reads as a submitted
        // rename.
        setResult(100, data);
        finish();
    }


    private void closeWithAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The keyboard is hidden as the fade starts, so it is gone before the screen
                // closes.
                KeyboardUtils.hideSoftInput((Activity) context);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the same code 100 as submitting but with no Intent, so a caller can only
                // tell a cancel apart by the missing "change01" data.
                setResult(100);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        backgroundView.startAnimation(anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closeWithAnimation();
            // Returning true consumes the back key, so the default immediate finish is replaced by
            // the fade-out close.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
