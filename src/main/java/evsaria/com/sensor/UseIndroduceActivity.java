/*
 * Fetches introduction pages from the server and shows the first page's HTML in a WebView, with
 * pull-to-refresh to fetch again. onCreate sets up the toolbar and views before the first request,
 * because the request callbacks use both the refresh layout and the web view. Each successful
 * reply replaces the introductions list and redraws the page.
 */
package evsaria.com.sensor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.bean.UseIndroduceBean;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

public class UseIndroduceActivity extends AppCompatActivity {

    private WebView webView;
    private IRefreshLayout refreshLayout;
    /**
     * Replaced in full on each successful reply. Only its first entry is shown.
     */
    private List<UseIndroduceBean.DataBean> introductions = new ArrayList<>();

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_indroduce);
        initToolbar();
        initViews();
        loadIntroduction();
    }
    private void loadIntroduction() {
        OkHttpUtils.get()
                .url("https://api.sensor.example/v1/introductions/viewintroduction")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefresh();
                        ToastUtils.showToastRes(UseIndroduceActivity.this,R.string.network_error_text, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("introuduce", "intro:" + response);
                        // The refresh indicator is stopped before parsing, so a bad reply does not
                        // leave it spinning.
                        refreshLayout.finishRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // A non-zero code is ignored silently: the page keeps its previous
                            // content and no toast appears.
                            if (code == 0) {
                                // The reply is parsed twice: org.json only reads the code, and
                                // Gson builds the full bean.
                                UseIndroduceBean introduceBean = gson.fromJson(response, UseIndroduceBean.class);
                                introductions.clear();
                                introductions.addAll(introduceBean.getData());
                                showIntroduction();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastRes(UseIndroduceActivity.this,R.string.network_error_text, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void showIntroduction() {
        // An empty data list leaves the WebView as it was.
        if (introductions.isEmpty()) {
            return;
        }
        // The HTML is loaded inline with no base URL, as UTF-8 text.
        webView.loadDataWithBaseURL(null, introductions.get(0).getPage_content(), "text/html", "utf-8", null);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.indrouce_webview);

        refreshLayout = (IRefreshLayout) findViewById(R.id.use_indroduce_refreshlayout);
        // Only pull-to-refresh is used. Load-more is off because a single page is shown.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadIntroduction();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.push_message_toolbar);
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
