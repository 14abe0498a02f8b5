/*
 * Shows one piece of equipment and its measuring points. The intent supplies the template id,
 * name, creation time and optional config settings; an HTTP request for the template's points
 * fills pointNames, and on success messageHandler sets up a WebView that loads a bundled template
 * page. When the page has loaded, the first point is written to positionView and selected in the
 * page through a Template.toggle script; the options picker does the same for a chosen point. Each
 * change of positionView refills speed and power from the first config entry. pointNames is shared
 * by the HTTP callback, the page hook and the picker.
 */
package evsaria.com.sensor.mine;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.bean.ConfigBean;
import evsaria.com.sensor.bean.MouldPoints;
import evsaria.com.sensor.bean.MouldSettingBean;
import evsaria.com.sensor.util.ToastUtils;

public class EquipmentDetailActivity extends AppCompatActivity {
    private TextView fieldMeasureTitle;
    private TextView createTimeView;//设备测量 创建日期
    private TextView nameView;//设备测量 设备名字
    private TextView positionView;//设备测量  测点位置
    private TextView speedView;//速度
    private TextView bearingKindView;//轴承型号
    private TextView powerView;//功率
    private TextView strutKindView;//支撑型号
    private TextView bearingVersionView;//轴承版本
    private RelativeLayout chooseLayout;//选择layout
    private OptionsPickerView pickerView;
    /**
     * Group "1" key names followed by group "2" key names, filled once by loadPoints.
     */
    private List<String> pointNames = new ArrayList<>();//合成的测量点 点名
    /**
     * Per-group key names collected before being appended to pointNames.
     */
    private List<String> firstPointNames = new ArrayList<>();
    private List<String> secondPointNames = new ArrayList<>();
    /**
     * Rebuilt from pointNames on each chooseLayout click, so a picker index maps to the same index
     * in pointNames.
     */
    private ArrayList<CardBean> cardBeans = new ArrayList<>();//测量点所需的bean
    private WebView equipmentWebView;//模版
    private String mouldId;//模版id
    private String equipName;
    private String equipCreate;
    /**
     * Created on the main thread during construction, so posted runnables run on the main looper.
     */
    private Handler uiHandler = new Handler();
    private String configJson;
    /**
     * Entries parsed from the confinfos extra; stays empty when that extra is missing or empty.
     */
    private List<MouldSettingBean> mouldSettings = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_equipment_detail );
        initToolbar();
        // readIntent must run first: initViews shows equipName and equipCreate, and loadPoints
        // sends mouldId as the tid parameter.
        readIntent();
        initViews();
        loadPoints();
    }

    /**
     * Only the first entry of data is used. Its points string is a JSON object whose group "1" and
     * group "2" key names are appended to pointNames, group 1 first. A missing group is skipped,
     * and an empty or missing data list is ignored.
     */
    private void loadPoints() {
        // The template id goes out as the tid query parameter; a failed request only shows the
        // network error toast and leaves the WebView hidden.
        OkHttpUtils.get().url( "https://api.sensor.example/v1/templates/points" )
                .addParams( "tid", mouldId )
                .build()
                .execute( new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes( EquipmentDetailActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT );
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which the check below treats like
                        // an empty data list.
                        MouldPoints mouldPoints = gson.fromJson( response, MouldPoints.class );
                        if (mouldPoints == null || mouldPoints.getData() == null || mouldPoints.getData().isEmpty()) {
                            return;
                        }
                        String points = mouldPoints.getData().get( 0 ).getPoints();
                        try {
                            // Only the key names of each group become point names; the values
                            // under those keys are not read. A non-null points string that is not
                            // a JSON object ends in the catch, and no message is sent.
                            JSONObject json1 = new JSONObject( points );
                            if (json1.optJSONObject( "1" ) != null) {
                                Iterator it = json1.optJSONObject( "1" ).keys();
                                while (it.hasNext()) {
                                    String str = (String) it.next();
                                    String tempStr = str + "";
                                    firstPointNames.add( tempStr );
                                }
                                // Each group is appended as a whole after its loop, so e.g. group
                                // 1 with keys a, b and group 2 with key c give pointNames a, b, c.
                                pointNames.addAll( firstPointNames );
                            }
                            if (json1.optJSONObject( "2" ) != null) {
                                Iterator it = json1.optJSONObject( "2" ).keys();
                                while (it.hasNext()) {
                                    String str = (String) it.next();
                                    String tempStr = str + "";
                                    secondPointNames.add( tempStr );
                                }
                                pointNames.addAll( secondPointNames );
                            }
                            // Sent whenever parsing succeeds, even if both groups were missing;
                            // onPageFinished then returns early on the empty list.
                            messageHandler.sendEmptyMessage( 0 );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } );
    }


    private void readIntent() {
        mouldId = getIntent().getStringExtra( "mouldId" );
        equipName = getIntent().getStringExtra( "equipName" );
        equipCreate = getIntent().getStringExtra( "equipCreate" );
        // TextUtils.isEmpty treats both a missing and an empty extra as absent, leaving
        // mouldSettings empty.
        if (!TextUtils.isEmpty( getIntent().getStringExtra( "confinfos" ) )) {
            // The raw extra is wrapped as {confi:<extra>} so Gson can fill ConfigBean's confi
            // list; e.g. an extra [{...}] becomes {confi:[{...}]}. Gson's lenient reading accepts
            // the unquoted key.
            configJson = "{confi:" + getIntent().getStringExtra( "confinfos" ) + "}";
            ConfigBean configBean = gson.fromJson( configJson, ConfigBean.class );
            mouldSettings.addAll( configBean.getConfi() );
        }
    }

    /**
     * Bound to the main looper because it is created with the activity; only message 0 is acted
     * on, once per successful points load.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setupWebView();
                equipmentWebView.setVisibility( View.VISIBLE );
            }
        }
    };

    private void setupWebView() {
        // Color 0 has zero alpha, so the layout behind the page shows through.
        equipmentWebView.setBackgroundColor( 0 );
        // the template view is display-only, so all touches are consumed
        equipmentWebView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        } );
        WebSettings webSettings = equipmentWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        // JavaScript must be on for the javascript: URLs built by toggleScript to run.
        webSettings.setJavaScriptEnabled( true );
        webSettings.setLoadWithOverviewMode( true );
        equipmentWebView.setWebViewClient( new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError( view, request, error );
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of continuing.
                handler.cancel();
            }

            // The first point can be toggled only once the page script has loaded. Setting
            // positionView also triggers MouldSettingWatcher. Nothing is toggled when pointNames
            // is empty.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pointNames.isEmpty()) {
                    return;
                }
                positionView.setText( pointNames.get( 0 ) );
                equipmentWebView.loadUrl( toggleScript( pointNames.get( 0 ) ) );
            }
        } );
        // The template id is passed as the URL fragment of the bundled page.
        equipmentWebView.loadUrl( "file:///android_asset/moulds/index.html#" + mouldId );
    }

    private static String toggleScript(String pointName) {
        // JSONObject.quote turns the name into a quoted, escaped JavaScript string literal, so a
        // name such as a"b is passed as "a\"b" and cannot break the call.
        return "javascript:Template.toggle(" + JSONObject.quote( pointName ) + ")";
    }

    private void initViews() {
        fieldMeasureTitle = (TextView) findViewById( R.id.field_measur_title );
        createTimeView = (TextView) findViewById( R.id.equipment_create_time );
        nameView = (TextView) findViewById( R.id.equipment_name );
        positionView = (TextView) findViewById( R.id.field_measure_position );
        speedView = (TextView) findViewById( R.id.speed_value );
        bearingKindView = (TextView) findViewById( R.id.bearing_kinds );
        powerView = (TextView) findViewById( R.id.power_value );
        strutKindView = (TextView) findViewById( R.id.strut_kinds );
        bearingVersionView = (TextView) findViewById( R.id.bearing_version );
        chooseLayout = (RelativeLayout) findViewById( R.id.choose_layout );
        chooseLayout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing first keeps the picker from showing stale or repeated entries across
                // clicks.
                cardBeans.clear();
                for (int i = 0; i < pointNames.size(); i++) {
                    cardBeans.add( new CardBean( i, pointNames.get( i ) ) );
                }
                // showPicker builds a new picker on every click, bound to the freshly filled
                // cardBeans.
                showPicker( positionView );
                pickerView.show();
            }
        } );
        equipmentWebView = (WebView) findViewById( R.id.equipment_show );
        // Both onPageFinished and the picker change positionView, so this watcher runs for the
        // initial point and for every choice.
        positionView.addTextChangedListener( new MouldSettingWatcher() );
        fieldMeasureTitle.setText( equipName );
        createTimeView.setText( equipCreate );
        nameView.setText( equipName );
    }

    /**
     * Only afterTextChanged does work; the new text itself is not read.
     */
    private class MouldSettingWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Always reads the first mouldSettings entry, whatever point is selected. Without
            // confinfos the list is empty and nothing is shown.
            if (mouldSettings.isEmpty()) {
                return;
            }
            speedView.setText( mouldSettings.get( 0 ).getSpeed() );
            powerView.setText( mouldSettings.get( 0 ).getPower() );
        }

    }

    private void showPicker(final TextView textView) {
        pickerView = new OptionsPickerView.Builder( EquipmentDetailActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards the index against cardBeans, e.g. an empty list when pointNames never
                // loaded.
                if (options1 >= cardBeans.size()) {
                    return;
                }
                // The selected label is shown in the passed TextView and sent to the page as the
                // point to toggle.
                String text = cardBeans.get( options1 ).getPickerViewText();
                textView.setText( text );
                uiHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        equipmentWebView.loadUrl( toggleScript( text ) );
                    }
                } );

            }
        } )
                .setLayoutRes( R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById( R.id.tv_finish );
                        TextView ivCancel = (TextView) v.findViewById( R.id.iv_cancel );
                        tvSubmit.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData hands the current wheel selection to onOptionsSelect;
                                // cancel only dismisses, so nothing changes.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        } );
                        ivCancel.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pickerView.dismiss();
                            }
                        } );
                    }
                } )
                .isDialog( false )
                .build();

        // Single-level list: only options1 is meaningful in onOptionsSelect.
        pickerView.setPicker( cardBeans );
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.field_measure_toolbar );
        toolbar.setTitle( "" );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( R.drawable.back );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );
    }

}
