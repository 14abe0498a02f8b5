/*
 * Builds the toolbar and views, then posts the article id and user id to fetch the article. The
 * reply fills the title, an HTML body in the WebView and the button label. The button posts a
 * collect toggle, and the server's answer, not local state, decides the new label. Both requests
 * share Reply, which unwraps the JSON envelope and calls onData only on code 0.
 */
package evsaria.com.sensor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;

/**
 * One article ("articalId" extra) with a button that collects or uncollects it; a change sets
 * result 10 so the favourites list reloads.
 */
public class ArticalDetailActivity extends AppCompatActivity {
    private String articalId;
    private TextView titleText;
    private WebView webView;
    private Button favButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_detail);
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
        // Read once here and sent as "aid" by both the load request and the toggle request.
        articalId = getIntent().getStringExtra("articalId");
        titleText = (TextView) findViewById(R.id.artical_detail_title);
        webView = (WebView) findViewById(R.id.artical_detail_webview);
        favButton = (Button) findViewById(R.id.artical_detail_fav);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollection();
            }
        });
        loadArticle();
    }

    private void loadArticle() {
        // A guest still gets the article, because a null user id is sent as an empty "uid"; the
        // "collected" flag then only drives the label.
        String uid = PrefManager.getUserId(this);
        OkHttpUtils.post().url("https://api.app.example/v1/articles/detail")
                .addParams("aid", articalId)
                .addParams("uid", uid == null ? "" : uid)
                .build()
                .execute(new Reply() {
                    @Override
                    void onData(JSONObject data) {
                        titleText.setText(data.optString("article_title"));
                        // The body arrives as HTML text and is rendered directly as UTF-8 rather
                        // than fetched by URL.
                        webView.loadDataWithBaseURL(null, data.optString("article_content"), "text/html", "utf-8", null);
                        // Only a value of 1 counts as collected; a missing or other value shows
                        // the collect label.
                        showCollected(data.optInt("collected") == 1);
                    }
                });
    }

    private void toggleCollection() {
        String uid = PrefManager.getUserId(this);
        // Guests are stopped here with a toast and no request, unlike loadArticle, which lets them
        // read.
        if (uid == null) {
            ToastUtils.showToastRes(this, R.string.log_in_first, 0);
            return;
        }
        OkHttpUtils.post().url("https://api.app.example/v1/articles/docollection")
                .addParams("uid", uid)
                .addParams("aid", articalId)
                .build()
                .execute(new Reply() {
                    @Override
                    void onData(JSONObject data) {
                        // The server returns the state after the toggle. Status 1 means it is now
                        // collected, any other value means it was removed, and the toast follows
                        // the same choice.
                        boolean collected = data.optInt("status") == 1;
                        showCollected(collected);
                        ToastUtils.showToastRes(ArticalDetailActivity.this,
                                collected ? R.string.collection_success : R.string.cancel_success, 0);
                        // Result 10 is set after every successful toggle, so collecting and then
                        // uncollecting still reports a change to the caller.
                        setResult(10);
                    }
                });
    }

    private void showCollected(boolean collected) {
        favButton.setText(collected ? R.string.cancel_collection : R.string.collection);
    }

    /** Reads the envelope: code 0 hands on data, others show msg. */
    private abstract class Reply extends StringCallback {
        /**
         * Receives the "data" object of a code-0 reply.
         */
        abstract void onData(JSONObject data);

        @Override
        public void onError(Call call, Exception e, int id) {
            // Any transport failure shows the same generic network toast.
            ToastUtils.showToastRes(ArticalDetailActivity.this, R.string.network_error_text, 0);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject json = new JSONObject(response);
                // optInt reads a missing code as 0, so a reply without "code" counts as success.
                if (json.optInt("code") == 0) {
                    onData(json.optJSONObject("data"));
                } else {
                    ToastUtils.showToast(ArticalDetailActivity.this, json.optString("msg"), 0);
                }
            } catch (JSONException e) {
                // A body that is not JSON is only logged; no toast is shown and the views stay as
                // they were.
                e.printStackTrace();
            }
        }
    }
}
