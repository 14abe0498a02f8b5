/*
 * Shows one locally stored mould: its name, a description, and an HTML diagram from the app assets
 * in a WebView. A picker lets the user choose which measuring point the diagram highlights. The
 * mould id and name come from the launching intent, and loadPoints parses the stored MouldPoint
 * rows, which hold JSON, into ordered lists of point names. When the page finishes loading, the
 * first point is labelled and highlighted; each later pick updates the position label and calls
 * the page's Template.toggle with the chosen name. The WebView consumes all touches, so the picker
 * is the only way to change the highlighted point.
 */
package evsaria.com.sensor.mine;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.bean.MouldIntroduceBean;
import evsaria.com.sensor.bean.MouldPoint;
import evsaria.com.sensor.bean.MouldPoints;

public class MouldDetailActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView positionView;
    private TextView canBeUsedView;
    private WebView webView;

    private String mouldId;
    private String mouldName;

    private OptionsPickerView pickerView;
    /**
     * Point names from group "1" followed by those from group "2". Its indexes match the option
     * indexes in the picker, and index 0 is highlighted when the page loads.
     */
    private List<String> allPoints = new ArrayList<>();
    private List<String> points1 = new ArrayList<>();
    private List<String> points2 = new ArrayList<>();
    /**
     * Picker options, rebuilt from allPoints each time the picker opens; each CardBean holds an
     * index and a point name.
     */
    private ArrayList<CardBean> cards = new ArrayList<>();
    /**
     * Handler created on the UI thread, used to queue the WebView script call made from the picker
     * callback.
     */
    private Handler handler = new Handler();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mould_detail);
        // The order matters. readIntent must run before showTitle and loadPoints, which use
        // mouldName and mouldId. bindViews must run before any view is filled. loadPoints must run
        // before setupWebView so the point list is ready when the page finishes loading.
        setupToolbar();
        readIntent();
        bindViews();
        showTitle();
        loadPoints();
        setupWebView();
    }

    private void showTitle() {
        titleView.setText(mouldName);
    }

    private void loadPoints() {
        // All point rows stored for this mould id. If there are none, the description and point
        // lists stay empty and the method only logs.
        List<MouldPoint> points = DataSupport.where("mouldid = ?", mouldId).find(MouldPoint.class);
        if (points.size() > 0) {
            String mouldPoints = "";
            String mouldIntroduce = "";
            for (int i = 0; i < points.size(); i++) {
                // Both the introduction JSON and the points JSON are taken from the first row's
                // title and description fields.
                mouldIntroduce = points.get(0).getMouldTitle();
                mouldPoints = points.get(0).getMouldDesc();
            }
            try {
                // The title field holds MouldIntroduceBean JSON. Its template_des is shown only
                // when non-empty; otherwise the layout's own text remains.
                MouldIntroduceBean introduceBean = gson.fromJson(mouldIntroduce, MouldIntroduceBean.class);
                if (!TextUtils.isEmpty(introduceBean.getData().getTemplate_des())) {
                    canBeUsedView.setText(introduceBean.getData().getTemplate_des());
                }
                if (!TextUtils.isEmpty(mouldPoints)) {
                    MouldPoints pointsBean = gson.fromJson(mouldPoints, MouldPoints.class);
                    // The first data entry's points string is itself JSON: an object whose "1" and
                    // "2" members are objects keyed by point name. For example,
                    // {"1":{"A":0,"B":0},"2":{"C":0}} gives points1 [A, B], points2 [C] and
                    // allPoints [A, B, C].
                    String json = pointsBean.getData().get(0).getPoints();
                    JSONObject jsonObject = new JSONObject(json);
                    // optJSONObject returns null for a missing or non-object member, so either
                    // group may be absent without an exception.
                    if (jsonObject.optJSONObject("1") != null) {
                        Iterator<String> iterator = jsonObject.optJSONObject("1").keys();
                        while (iterator.hasNext()) {
                            String pointName = iterator.next() + "";
                            points1.add(pointName);
                        }
                        allPoints.addAll(points1);
                    }
                    if (jsonObject.optJSONObject("2") != null) {
                        Iterator<String> iterator = jsonObject.optJSONObject("2").keys();
                        while (iterator.hasNext()) {
                            String pointName = iterator.next() + "";
                            points2.add(pointName);
                        }
                        allPoints.addAll(points2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("MouldDetailActivity", "initLocalMouldDetail NO data!");
        }


    }

    private void setupWebView() {
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Returning true consumes every touch, so the page cannot be scrolled or tapped.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // The mould id reaches the asset page as the URL fragment after '#'.
        webView.loadUrl("file:///android_asset/moulds/index.html#" + mouldId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
                // Any SSL error cancels the request rather than letting it proceed.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after each page load. With at least one point it labels and highlights the
                // first; with none it leaves the page untouched.
                if (allPoints.size() > 0) {
                    positionView.setText(allPoints.get(0));
                    // The point name is placed between single quotes inside the script string.
                    webView.loadUrl("javascript:Template.toggle('" + allPoints.get(0) + "')");
                }
            }
        });
    }

    /**
     * Both extras come from the list screen; either is null if the caller leaves it out.
     */
    private void readIntent() {
        mouldId = getIntent().getStringExtra("mouldId");
        mouldName = getIntent().getStringExtra("mouldName");
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.field_measur_title);
        positionView = (TextView) findViewById(R.id.field_measure_position);
        canBeUsedView = (TextView) findViewById(R.id.can_be_used);

        webView = (WebView) findViewById(R.id.mould_detail_image_webview);


        RelativeLayout chooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
        chooseLayout.setOnClickListener(chooseClickListener);
    }

    private View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rebuilds the options from the current allPoints each time, so the picker reflects
            // the parsed points.
            switch (view.getId()) {
                case R.id.choose_layout:
                    cards.clear();
                    for (int i = 0; i < allPoints.size(); i++) {
                        cards.add(new CardBean(i, allPoints.get(i)));
                    }
                    // A new picker is built on every open and then shown.
                    showPicker(positionView);
                    pickerView.show();
                    break;
            }
        }
    };

    private void showPicker(final TextView pickerTarget) {
        pickerView = new OptionsPickerView.Builder(MouldDetailActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Ignores any index outside the options, for example when cards is empty.
                if (options1 < 0 || options1 >= cards.size()) {
                    return;
                }
                final String text = cards.get(options1).getPickerViewText();
                pickerTarget.setText(text);
                // The script call is queued on the handler instead of being run inside the
                // picker's callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:Template.toggle('" + text + "')");
                    }
                });
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current selection to the select listener
                                // above before the picker closes. Cancel only dismisses, keeping
                                // the previous point.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        // cards must already be filled before this call, which the click listener does.
        pickerView.setPicker(cards);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.field_measure_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
