/*
 * Shows a discovery screen: a ListView whose header holds four category buttons and an
 * auto-playing two-image banner, above a paged list of hot articles fetched from the server. The
 * view is inflated once and cached in rootView, so returning to the fragment reuses the same list
 * and banner. loadArticles posts a page number, parses the JSON with Gson into ArticalBean, and
 * either replaces the list (page 1) or appends to it. The page field is advanced by load-more and
 * rolled back on failure. Taps on the banner, the header buttons or a row open a web, category or
 * detail activity.
 */
package evsaria.com.sensor.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import evsaria.com.sensor.ArticalActivity;
import evsaria.com.sensor.ArticalDetailActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.WebActivity;
import evsaria.com.sensor.adapter.ArticleAdapter;
import evsaria.com.sensor.bean.ArticalBean;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.util.DisplayOptions;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * @Description: 发现的界面
 */
public class FindingFragment extends LazyFragment implements View.OnClickListener{
    private IRefreshLayout refreshLayout;
    private ListView listView;
    private ArticleAdapter adapter;
    /**
     * Shared with ArticleAdapter, so rows added or cleared here appear only after
     * notifyDataSetChanged is called.
     */
    private List<ArticalBean.DataBean> articles = new ArrayList<>();
    /**
     * Set only after the views exist; lazyLoadData checks it so no request runs before
     * refreshLayout and adapter are assigned.
     */
    private boolean initialized;
    /**
     * Current page: starts at 1, is incremented by load-more before its request, is decremented
     * when a request fails or returns a nonzero code, and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    private View rootView;
    Banner banner;
    /**
     * Parallel lists given to the banner: one caption per image URL, with every caption left
     * empty.
     */
    List<String> imageUrls = new ArrayList<>();
    List<String> imageTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call, so the URLs and titles are never added twice and the
        // loaded articles survive view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finding, container, false);
            imageUrls.add("https://img.vendor.example/portal/article/thumb/b7cb0ae1f55dea1fd21da04278be5bb6.png");
            imageUrls.add("https://img.vendor.example/portal/article/thumb/939e6b86accc28bdca448b66be01af92.png");

            imageTitles.add("");
            imageTitles.add("");
            // initViews must come before initialized and lazyLoadData, because the request
            // callbacks use refreshLayout and adapter.
            initViews(rootView);
            initialized = true;
            lazyLoadData();
        }
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.finding_frag_listview);
        // Inflated without a parent and added as a list header, so it scrolls together with the
        // articles.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.finding_header_layout,null);
        if(view!=null){
            view.findViewById(R.id.finding_equipment_base).setOnClickListener(this);
            view.findViewById(R.id.finding_diagnosis_basic).setOnClickListener(this);
            view.findViewById(R.id.finding_diagnosis_example).setOnClickListener(this);
            view.findViewById(R.id.finding_training_course).setOnClickListener(this);
            banner = (Banner) view.findViewById(R.id.banner);
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(imageUrls);
            banner.setBannerAnimation(Transformer.Default);
            banner.setBannerTitles(imageTitles);
            //设置是否让banner轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(7);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.title_diagnostic));
                    intent.putExtra("path", "https://mp.weixin.qq.com/s/52SnLeBoWo16Ps8hzKxGsw");
                    startActivity(intent);
                }
            });
            // start() is called last so that the loader, images, titles and delay set above are
            // all applied.
            banner.start();
            // The header is added before setAdapter below, the order that older ListView versions
            // require.
            listView.addHeaderView(view);
        }
        refreshLayout = (IRefreshLayout) rootView.findViewById(R.id.finding_frag_refresh_layout);
        adapter = new ArticleAdapter(getActivity(),articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(), ArticalDetailActivity.class);
                    // The row id is used as the index into articles; a tap on the header gives id
                    // -1, so get throws and the catch ignores it.
                    intent.putExtra("articalId", articles.get((int)id).getId());
                    startActivityForResult(intent,10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initRefresh();
    }


    private void initRefresh(){
        //下拉刷新跟加载更多的回调方
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // ++page moves the field before the call, e.g. from 1 to request page 2; the
                // failure paths undo it.
                loadArticles(++page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load-more is turned back on here because a nonzero response code disables it.
                refreshLayout.setEnableLoadMore(true);
                page = 1;
                loadArticles(page);
            }
        });


    }

    /**
     * The parameter shadows the field: the callbacks compare the requested page but roll back the
     * field through FindingFragment.this.page.
     */
    private void loadArticles(final int page){
        OkHttpUtils.post()
                .addParams("page", page+"")
                .url("https://api.vendor.example/v1/articles/hot")
                .build()
                .execute(new Callback<ArticalBean>() {
                    @Override
                    public ArticalBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Converts the body to ArticalBean; an exception thrown here reaches
                        // onError instead of onResponse.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        ArticalBean articalBean = gson.fromJson(json,ArticalBean.class);
                        return articalBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops both indicators, since either a refresh or a load-more may have
                        // started this request.
                        refreshLayout.finishRefreshAndLoad();
                        // Rolls back the increment so the next load-more asks for the same page
                        // again.
                        FindingFragment.this.page--;
                    }

                    @Override
                    public void onResponse(final ArticalBean response, int id) {
                        refreshLayout.finishRefreshAndLoad();
                        if(response != null){
                            if(response.getCode() == 0){
                                // Page 1 comes from the first load or from a refresh, so the old
                                // rows are replaced; later pages are appended.
                                if(page == 1){
                                    articles.clear();
                                }
                                articles.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }else {
                                // Any nonzero code disables load-more until the next
                                // pull-to-refresh, rolls back the page and shows the server's
                                // message.
                                refreshLayout.setEnableLoadMore(false);
                                FindingFragment.this.page--;
                                ToastUtils.showToast(getContext(),response.getMsg(),Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

    }

    @Override
    protected void lazyLoadData() {
        // userVisible comes from LazyFragment; a load starts only when the views are ready and the
        // fragment is visible.
        if(initialized&&userVisible){
            loadArticles(page);
        }
    }

    /**
     * Adapts the banner's ImageLoader to the Universal Image Loader singleton, using the cached
     * RGB_565 loadingOptions with a placeholder.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path.toString(),imageView, DisplayOptions.loadingOptions);
        }

    }

    @Override
    public void onClick(View v) {

        // One intent serves all four header buttons; kind carries the localized title and type "1"
        // to "4" selects the category in ArticalActivity.
        Intent intent = new Intent(getActivity(),ArticalActivity.class);
        switch (v.getId()){
            case R.id.finding_equipment_base:
                intent.putExtra("kind",getResources().getString(R.string.equipment_foundation));
                intent.putExtra("type","1");
                break;
            case R.id.finding_diagnosis_basic:
                intent.putExtra("kind",getResources().getString(R.string.diagnostic_basis));
                intent.putExtra("type","2");
                break;

            case R.id.finding_diagnosis_example:
                intent.putExtra("kind",getResources().getString(R.string.diagnostic_case));
                intent.putExtra("type","3");
                break;

            case R.id.finding_training_course:
                intent.putExtra("kind",getResources().getString(R.string.curriculum));
                intent.putExtra("type","4");
                break;


        }
        startActivity(intent);
    }
}
