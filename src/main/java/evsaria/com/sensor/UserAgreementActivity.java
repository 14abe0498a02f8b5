/*
 * Shows the user agreement by loading a bundled HTML asset into a WebView, under a toolbar whose
 * back icon closes the screen.
 */
package evsaria.com.sensor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

public class UserAgreementActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initToolbar();
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.user_agreement_webview);
        // The page is read from the app's assets, so showing it needs no network.
        webView.loadUrl("file:///android_asset/user_agreement.html");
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
}
