/*
 * Shows the signed-in user's collected articles in a swipeable list that loads from the server a
 * page at a time, and lets a swipe action uncollect a row. onCreate builds the toolbar and views,
 * registers the refresh listener, then starts the first load through the refresh header. Every
 * load appends into the single articles list behind the adapter. The shared page counter is moved
 * forward by load-more and moved back when a load fails. Returning from the detail screen with
 * result code 10 reloads from page 1, and a swipe sends a toggle request that drops the row once
 * the reply reports it uncollected.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.adapter.ArticleAdapter;
import evsaria.com.sensor.bean.ArticalBean;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ClickGuard;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

public class ArticalFavActivity extends AppCompatActivity {
    private static final String logTag = ArticalFavActivity.class.getName();

    /**
     * Backing rows for the adapter; it is only mutated in place (clear, addAll, remove) and never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<ArticalBean.DataBean> articles = new ArrayList<>();
    private IRefreshLayout refreshLayout;
    private SwipeMenuListView favList;
    private ArticleAdapter adapter;
    private String userId;
    /**
     * 1-based number of the last requested page. onLoadMore raises it before the request and a
     * failed reply lowers it again, so the next load-more asks for the same page: loaded 2, load
     * more asks 3, error returns it to 2.
     */
    private int page = 1;
    /**
     * Outcome of the latest toggle reply: 0 after an uncollect, 1 after a collect; reset to 0
     * before each toggle request.
     */
    int favStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_fav);
        setupToolbar();
        // Must run before setupRefresh, because refreshLayout is only assigned inside initViews.
        initViews();
        setupRefresh();
        // The first load goes through the refresh header rather than a direct loadFavorites call,
        // so it gets onRefresh's reset of page and list.
        refreshLayout.autoRefresh();
    }

    /**
     * Reads the user id afresh on each call. The response is parsed with Gson in
     * parseNetworkResponse and handed to onResponse. With no user id, nothing is requested; the
     * indicator is only closed so the header or footer stops spinning.
     */
    private void loadFavorites(int pageNum) {
        userId = PrefManager.getUserId(this);

        if (userId != null) {
            com.zhy.http.okhttp.OkHttpUtils.post()
                    .url("https://api.app.example/v1/articles/getcollections")
                    .addParams("uid", userId)
                    .addParams("page",pageNum + "")
                    .build()
                    .execute(new Callback<ArticalBean>() {
                        @Override
                        public void onResponse(ArticalBean response, int id) {
                            // Closes whichever indicator, header or footer, started this request,
                            // in every outcome.
                            refreshLayout.closeHeaderOrFooter();
                            if (response.getCode() == 0) {
                                articles.addAll(response.getData());
                            } else {
                                // A non-zero code is treated as the end of the data: the counter
                                // is rolled back, and load-more stays disabled until onRefresh
                                // re-enables it.
                                page--;
                                refreshLayout.setEnableLoadMore(false);
                                ToastUtils.showToast(ArticalFavActivity.this, response.getMsg(), 0);
                            }

                            // Runs for both branches, so the list redraws even when nothing was
                            // appended.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public ArticalBean parseNetworkResponse(Response response, int id) throws Exception {
                            // The body string can be read only once, so it is passed straight to
                            // Gson.
                            return (ArticalBean) new com.google.gson.Gson().fromJson(response.body().string(), ArticalBean.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Unlike a non-zero code, a network error leaves load-more enabled, so
                            // pulling up again retries the same page.
                            page--;
                            refreshLayout.closeHeaderOrFooter();
                        }
                    });
        } else {
            refreshLayout.closeHeaderOrFooter();
            Log.e(logTag, "The user id is null in getData(),need to reLogin");
        }
    }

    private void setupRefresh() {
        // Pull-down resets to page 1 and load-more appends the next page; both share the page
        // counter and the articles list.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Undoes the disable set when an earlier load hit the end of the data.
                refreshLayout.setEnableLoadMore(true);

                page = 1;
                articles.clear();
                loadFavorites(page);
                // Runs before the reply arrives, so the cleared, empty list is shown until the
                // first page is appended.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Without a saved user the counter is not advanced; the footer is only closed.
                if (PrefManager.loadUser(ArticalFavActivity.this) != null) {
                    page++;
                    loadFavorites(page);
                } else {
                    refreshLayout.closeHeaderOrFooter();
                }
            }
        });
    }

    private void initViews() {
        favList = findViewById(R.id.fav_list);
        // Each row gets a single swipe action (index 0) whose click is handled below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                com.baoyz.swipemenulistview.SwipeMenuItem deleteItem = new com.baoyz.swipemenulistview.SwipeMenuItem(ArticalFavActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                deleteItem.setWidth(ClickGuard.dpToPx(90, ArticalFavActivity.this));
                deleteItem.setTitle(R.string.cancel_collection);
                deleteItem.setIcon(R.drawable.had_fav);
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        favList.setMenuCreator(creator);
        favList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                // The position indexes the articles list directly; only the id is taken here, and
                // toggleCollection reads the item itself.
                String artId = articles.get(position).getId();

                // The row goes when the reply says the article is uncollected.
                toggleCollection(artId, position);

                return true;
            }
        });

        refreshLayout = findViewById(R.id.artical_fav_refreshlayout);
        adapter = new ArticleAdapter(this, articles);
        favList.setAdapter(adapter);
        favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ArticalFavActivity.this, ArticalDetailActivity.class);
                // Reads the row from the adapter rather than from articles, then passes only its
                // id to the detail screen.
                ArticalBean.DataBean bean = (ArticalBean.DataBean) parent.getAdapter().getItem(position);

                String articalId = bean.getId();
                intent.putExtra("articalId", articalId);

                // onActivityResult below checks only the result code, so a reload happens whenever
                // the detail screen returns 10, whatever request code was used.
                ArticalFavActivity.this.startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeats onRefresh's reset (page 1, clear, load, redraw) without calling
        // setEnableLoadMore.
        if (resultCode == 10) {
            page = 1;
            articles.clear();
            loadFavorites(page);
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.small_tool_toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticalFavActivity.this.finish();
            }
        });
    }

    /**
     * Posts the article id to the toggle endpoint; the reply's data.status says the new state,
     * with 0 meaning uncollected. The item is captured before the request and later removed as an
     * object rather than by index.
     */
    private void toggleCollection(String articalId, final int position) {
        final ArticalBean.DataBean item = articles.get(position);
        // Cleared before the request so the field only ever reflects the reply to this call.
        favStatus = 0;
        userId = PrefManager.getUserId(this);
        if (userId != null) {
            com.zhy.http.okhttp.OkHttpUtils.post()
                    .url("https://api.app.example/v1/articles/docollection")
                    .addParams("uid",userId)
                    .addParams("aid",articalId)
                    .build()

                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToastRes(ArticalFavActivity.this, R.string.network_error_text, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(logTag, "response:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                // Only code 0 carries a status; any other code is reported as a
                                // failed cancel.
                                if (code == 0) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    int status = data.optInt("status");
                                    if (status == 0) {
                                        favStatus = 0;
                                        ToastUtils.showToastRes(ArticalFavActivity.this, R.string.cancel_success, Toast.LENGTH_SHORT);
                                        // Removes the captured object, not the swiped position,
                                        // because the list may have changed while the request was
                                        // pending.
                                        articles.remove(item);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        favStatus = 1;
                                        ToastUtils.showToastRes(ArticalFavActivity.this, R.string.collection_success, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    ToastUtils.showToastRes(ArticalFavActivity.this, R.string.cancel_fail, Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; the user sees no toast and the
                                // row stays.
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            // With no user id no request is sent, so the row stays and no toast is shown.
            Log.e(logTag, "The user id is null in fav()");
        }
    }
}
