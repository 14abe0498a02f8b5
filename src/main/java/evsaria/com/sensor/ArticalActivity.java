/*
 * Shows a paged list of articles for a category passed in the launching intent. onCreate sets up
 * the toolbar, reads the "kind" and "type" extras, binds the list to a shared articles list
 * through the adapter, and starts an automatic refresh. Refresh resets the page counter to 1 and
 * clears the list, while load-more increments it. Each load posts the type and page to the
 * articles endpoint and appends what comes back. Tapping a row opens the detail screen with that
 * item's id.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import evsaria.com.sensor.adapter.ArticleAdapter;
import evsaria.com.sensor.bean.ArticalBean;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

public class ArticalActivity extends AppCompatActivity {


    private TextView title;
    private String kind;
    private String type;
    private ListView listView;
    private ArticleAdapter adapter;
    private IRefreshLayout refreshLayout;
    /**
     * Number of the last page requested: 1 after a refresh, incremented before each load-more, and
     * decremented when a load fails.
     */
    private int page=1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private  List<ArticalBean.DataBean> articles=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical);
        initToolbar();
        readExtras();
        initViews();
        setupRefresh();
        // Must run last, because the refresh callback it fires uses the adapter and refresh layout
        // built in initViews and setupRefresh.
        refreshLayout.autoRefresh(100);
    }
    private void loadPage(int  page){
        OkHttpUtils.post().url("https://api.backend.example/v1/articles/index")
                .addParams("type", type)
                .addParams("page",""+page).build().execute(new Callback<ArticalBean>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Undoes the increment from onLoadMore, e.g. a failed page 3 puts the counter back
                // to 2, so the next load-more asks for page 3 again.
                ArticalActivity.this.page-=1;
                refreshLayout.finishRefreshAndLoad();
            }

            @Override
            public void onResponse(ArticalBean response, int i) {
                // Stops both spinners on every response; a null response leaves the list and the
                // page counter unchanged.
                refreshLayout.finishRefreshAndLoad();
                if(response!=null){
                    if(response.getCode()==0){
                        // Appends rather than replaces, because a refresh has already cleared the
                        // list before page 1 is requested.
                        articles.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        // A non-zero code turns load-more off until the next refresh turns it back
                        // on.
                        refreshLayout.setEnableLoadMore(false);
                        ToastUtils.showToast(ArticalActivity.this,response.getMsg(),0);
                        ArticalActivity.this.page-=1;
                    }

                }
            }

            @Override
            public ArticalBean parseNetworkResponse(Response response, int id) throws Exception {
               // Gson parses the body on the network side, and onResponse then receives the parsed
               // ArticalBean.
               return new Gson().fromJson(response.body().string(), ArticalBean.class);
            }
        });
    }
    private void readExtras() {
        kind=getIntent().getStringExtra("kind");
        type=getIntent().getStringExtra("type");
    }

    private void initViews() {
        title= ((TextView) findViewById(R.id.artical_list_title));
        title.setText(kind);
        listView= ((ListView) findViewById(R.id.artical_listview));
        refreshLayout= ((IRefreshLayout) findViewById(R.id.artical_refresh_layout));
        adapter=new ArticleAdapter(this,articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ArticalActivity.this,ArticalDetailActivity.class);
                // Takes the item from the adapter at the tapped position, so the id matches the
                // row shown.
                intent.putExtra("articalId",((ArticalBean.DataBean)parent.getAdapter().getItem(position)).getId());
                startActivity(intent);

            }
        });
    }

    // onRefresh reloads from the first page, onLoadMore loads the next page
    private void setupRefresh(){
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
               refreshLayout.setEnableLoadMore(true);
               page=1;
               // Clearing and notifying before the request empties the screen at once, so old rows
               // do not stay visible while page 1 loads.
               articles.clear();
               adapter.notifyDataSetChanged();
               loadPage(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                   // Pre-increment keeps the requested page and the stored counter equal.
                   loadPage(++page);
            }
        });
    }
    private void initToolbar() {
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
    }
}
