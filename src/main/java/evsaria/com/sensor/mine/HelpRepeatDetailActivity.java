/*
 * Loads one reply's detail from a server and shows its HTML content in a WebView. onCreate runs
 * four steps in order: set up the toolbar, find the WebView, read the id (which also opens a
 * spinner dialog), then send the request. The id is posted as "hid". A zero "code" in the JSON
 * response leads to showContent rendering the parsed content. The progress dialog is shared state
 * across these steps: it is closed on a network error, a non-zero code, a JSON parse failure or
 * once the page finishes loading, and onDestroy closes it if it is still up.
 */
package evsaria.com.sensor.mine;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.RepeateBean;
import evsaria.com.sensor.util.ToastUtils;

public class HelpRepeatDetailActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressDialog progressDialog;
    private String repeatId;
    private String content;
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_repeat_detail);
        initToolbar();
        initWebView();
        readRepeatId();
        requestDetail();
    }

    /**
     * The dialog opens here, before requestDetail is called, so it is visible for the whole
     * network round trip; repeatId may be null if the intent carries no "repeatId" extra.
     */
    private void readRepeatId() {
        repeatId = getIntent().getStringExtra("repeatId");
        showProgressDialog();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.expert_reply_details_loading);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }


    /**
     * The response is first read as a JSONObject only to check "code", then parsed a second time
     * by Gson into RepeateBean to reach data.content, which showContent renders.
     */
    private void requestDetail() {
        OkHttpUtils.post().url("https://api.service.example/v1/measure/msgdetail")
                .addParams("hid", repeatId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request closes the dialog and shows a toast.
                        progressDialog.dismiss();
                        ToastUtils.showToastRes(HelpRepeatDetailActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("repeate","response::"+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt returns 0 when "code" is missing, so a response without that
                            // field also takes the success path.
                            if (object.optInt("code") == 0) {
                                RepeateBean repeate =  gson.fromJson(response, RepeateBean.class);
                                content = repeate.getData().getContent();
                                showContent();
                            } else {
                                // The server's own "msg" text is shown on a non-zero code.
                                progressDialog.dismiss();
                                ToastUtils.showToast(HelpRepeatDetailActivity.this, object.optString("msg"), 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            ToastUtils.showToastRes(HelpRepeatDetailActivity.this, R.string.network_error_text, 0);
                        }
                    }
                });
    }

    private void showContent() {
        // The HTML string is rendered directly with no base URL, as UTF-8.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On success, the dialog is closed here, once the page has finished loading.
                progressDialog.dismiss();
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.repeat_webview);
    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen while the request or page load is still pending, when the
        // dialog would otherwise still be showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initToolbar() {
        // The title is blanked, and the navigation icon closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.push_message_toolbar);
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
