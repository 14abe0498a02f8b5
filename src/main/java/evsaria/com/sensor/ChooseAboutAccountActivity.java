/*
 * Lets a user coming from a third-party login choose between registering a new account and linking
 * an existing one. It reads the "third" string list from its intent and forwards that list
 * unchanged to the chosen screen. It then finishes, so Back from that screen does not return here.
 * The back arrow instead reports a failed login and closes.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import evsaria.com.sensor.util.ToastUtils;

public class ChooseAboutAccountActivity extends AppCompatActivity {
    private TextView newAccountView,oldAccountView;
    /**
     * Must be present in the intent under "third": readThirdInfo calls size() on it, and both
     * buttons forward it as is.
     */
    private ArrayList<String> thirdInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_about_account);
        setupToolbar();
        setupButtons();

        // Runs after the listeners are set, which is fine because they read thirdInfo only when
        // clicked.
        readThirdInfo();
    }

    private void readThirdInfo() {
        Intent intent = getIntent();
        thirdInfo = intent.getStringArrayListExtra("third");

        // Only logs each entry; the list is not checked or changed.
        for (int i =0;i < thirdInfo.size();i++){
            Log.e("third","infor::" + thirdInfo.get(i));
        }
    }

    // set below current view buttons
    private void setupButtons() {
        //register new account
        newAccountView = (TextView) findViewById(R.id.about_new_account);
        newAccountView.setOnClickListener(new View.OnClickListener(){
            //跳转提交third信息到新注册页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAboutAccountActivity.this,ChooseAboutNewActivity.class);
                intent.putStringArrayListExtra("third",thirdInfo);

                startActivity(intent);
                // Finishing removes this chooser from the back stack once a path is chosen.
                ChooseAboutAccountActivity.this.finish();
            }
        });

        //use old account
        oldAccountView = (TextView) findViewById(R.id.about_old_account);
        oldAccountView.setOnClickListener(new View.OnClickListener() {
            //传参数到old account页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAboutAccountActivity.this,ChooseOldAccountActivity.class);
                intent.putStringArrayListExtra("third",thirdInfo);
                startActivity(intent);
                ChooseAboutAccountActivity.this.finish();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.small_tool_toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here counts as abandoning the third-party login, so a failure toast is
                // shown before closing.
                ToastUtils.showToast(ChooseAboutAccountActivity.this,
                        ChooseAboutAccountActivity.this.getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT);
                ChooseAboutAccountActivity.this.finish();
            }
        });
    }
}
