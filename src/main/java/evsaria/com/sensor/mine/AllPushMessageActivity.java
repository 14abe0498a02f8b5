/*
 * Shows the current user's help messages in a paged, pull-to-refresh list and opens the detail
 * screen for a tapped message. onCreate builds the toolbar and the views, creating the adapter
 * over messages, then installs the refresh listener and triggers an auto refresh, so the first
 * page arrives through the same onRefresh path as a pull. loadMessages posts uid and page, appends
 * the returned items to messages and notifies the adapter, while failures roll page back. A
 * separate button opens the article screen.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.ArticalActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.HelpMessageAdapter;
import evsaria.com.sensor.bean.HelpMessageBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

public class AllPushMessageActivity extends AppCompatActivity {
    private static final String TAG = AllPushMessageActivity.class.getName();

    private ListView messageList;
    private HelpMessageAdapter adapter;

    private IRefreshLayout refreshLayout;
    private AutoRelativeLayout pushButton;

    private String uid;
    private List<HelpMessageBean.DataBean> messages = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Last page requested; it stays at 1 or more because rollbacks only decrement above 1.
     */
    private int page =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_push_message);
        initToolbar();
        initViews();
        // Must follow initViews, since onRefresh uses refreshLayout and adapter, and autoRefresh
        // then runs onRefresh for the first load.
        setupRefresh();
        refreshLayout.autoRefresh();

    }
    private void loadMessages(int page){
        // uid is re-read on every load; when it is null no request is sent and only a log line is
        // written.
        uid = PrefManager.getUserId(this);
        if(uid!=null) {
            OkHttpUtils.post()
                    .url("https://api.sensor-cloud.example/v1/measure/msglist")
                    .addParams("uid",uid)
                    .addParams("page",""+page)
                    .build()
                    .execute(new StringCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Undo the increment from onLoadMore so the same page is requested
                            // next time: a failure loading page 3 leaves page at 2.
                            if(AllPushMessageActivity.this.page>1){
                                AllPushMessageActivity.this.page--;
                            }
                            refreshLayout.closeHeaderOrFooter();
                            ToastUtils.showToastRes(AllPushMessageActivity.this,R.string.network_error_text,Toast.LENGTH_SHORT);
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            refreshLayout.closeHeaderOrFooter();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if(code==0){
                                    HelpMessageBean messageBean =
                                            gson.fromJson(response, HelpMessageBean.class);
                                    // Items are appended; onRefresh empties messages first, so a
                                    // page-1 load starts a new list.
                                    messages.addAll(messageBean.getData());
                                    adapter.notifyDataSetChanged();
                                }else{
                                    if(AllPushMessageActivity.this.page>1){
                                        AllPushMessageActivity.this.page--;
                                    }
                                    // Any non-zero code is treated as the end of the data and
                                    // turns load more off until the next refresh turns it back on.
                                    refreshLayout.setEnableLoadMore(false);
                                    ToastUtils.showToast(AllPushMessageActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }else{
            Log.e(TAG, "The user id is null in requestRepeats");
        }
    }
    private void setupRefresh(){
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is incremented before the request and rolled back by loadMessages if
                // the request fails.
                loadMessages(++page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.setEnableLoadMore(true);
                messages.clear();
                adapter.notifyDataSetChanged();

                page = 1;
                loadMessages(page);
            }
        });
    }

    private void initViews(){
        pushButton = (AutoRelativeLayout) findViewById(R.id.all_article_push);
        refreshLayout = (IRefreshLayout) findViewById(R.id.all_push_message_refreshlayout);

        pushButton.setOnClickListener(clickListener);
        messageList = (ListView) findViewById(R.id.help_messages);
        adapter = new HelpMessageAdapter(this,messages);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(AllPushMessageActivity.this,HelpRepeatDetailActivity.class);
                // The item comes from the adapter at the tapped position, and its id is sent as
                // repeatId.
                intent.putExtra("repeatId",((HelpMessageBean.DataBean)parent.getAdapter().getItem(position)).getId());
                startActivity(intent);

            }
        });
    }
    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.push_message_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPushMessageActivity.this.finish();
            }
        });
    }

    /**
     * Only the all-article button is handled; it opens the article screen with the push-article
     * label as kind and type "5".
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.all_article_push:
                    Intent intent = new Intent(AllPushMessageActivity.this,ArticalActivity.class);
                    intent.putExtra("kind",getResources().getString(R.string.push_article));
                    intent.putExtra("type","5");
                    startActivity(intent);
                    break;
            }
        }
    };
}
