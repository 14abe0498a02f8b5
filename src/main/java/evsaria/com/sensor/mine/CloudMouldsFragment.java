/*
 * Lists cloud mould templates in a paged grid, filtered by equipment kind, industry and a typed
 * search name, and lets the user store any template locally. onCreateView builds the view once,
 * loads the two filter category lists and starts an auto-refresh that requests page 1. Each filter
 * or search change resets page to 1, clears templates and calls requestMoulds, which appends the
 * results to the templates list the adapter reads. Tapping an unsaved template records the
 * download, saves its preview image to a cache folder, stores a LocalMouldsBean row, then chains
 * three requests that store a MouldPoint row. savedMouldIds is shared with the adapter and kept
 * current through local broadcasts for saves and deletions.
 */
package evsaria.com.sensor.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.TemplateGridAdapter;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.bean.EquipmentKindsBean;
import evsaria.com.sensor.bean.EquipmentKindsBean.DataBean.EquipmentBean;
import evsaria.com.sensor.bean.EquipmentKindsBean.DataBean.IndustryBean;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.bean.MouldPoint;
import evsaria.com.sensor.bean.MouldsBean;
import evsaria.com.sensor.bean.TemplatesBean;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * lazyLoadData is empty, so all loading starts from onCreateView rather than from the lazy-load
 * hook.
 */
public class CloudMouldsFragment extends LazyFragment {
    private View rootView;

    private AutoLinearLayout mouldKindsLayout;
    private AutoLinearLayout professionKindsLayout;
    private TextView equipKindsText;
    private TextView professionKindText;
    private EditText searchEditText;
    private GridView mouldsGridView;
    private IRefreshLayout refreshLayout;
    private TemplateGridAdapter mouldsAdapter;
    private ProgressBar progressBar;

    /**
     * Page numbers are 1-based; load-more increments this before the request and the failure paths
     * roll it back, so a failed page is asked for again next time.
     */
    private int page = 1;
    /**
     * Filter values are sent as POST parameters; an empty string means no filter, and the two id
     * fields hold the numeric id as text, "0" for the "all" entry.
     */
    private String searchName = "";
    private String industryId = "";
    private String equipmentId = "";
    /**
     * The adapter holds this same list instance, so it must be cleared or filled in place and
     * followed by notifyDataSetChanged.
     */
    private List<TemplatesBean> templates = new ArrayList<>();
    private boolean loaded = false;
    private Gson gson = new Gson();
    private List<String> equipmentNames = new ArrayList<>();
    private List<String> industryNames = new ArrayList<>();
    private List<EquipmentBean> equipmentList = new ArrayList<>();
    private List<IndustryBean> industryList = new ArrayList<>();
    /**
     * Shared by the tap handler, downloadPreview and saveBitmap; it is set to "<current
     * millis>.png" before each preview download.
     */
    private String imageFileName;
    private Bitmap previewBitmap;
    private String savedImagePath;
    private String cachePath;
    /**
     * Ids of templates already stored locally; the adapter holds the same instance.
     */
    private List<String> savedMouldIds = new ArrayList<>();
    /**
     * The picker is rebuilt on every open; pickerCards index i always matches index i of
     * equipmentList or industryList, and pickerMode tells the select callback which list that is.
     */
    private OptionsPickerView optionsPicker;
    private ArrayList<CardBean> pickerCards = new ArrayList<>();
    private int pickerMode = 0;  //0:equip picker ; 1:profession-kind picker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void lazyLoadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is re-created the same tree is returned
        // and the requests and receiver registration below are not repeated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_cloud_moulds, container, false);
            lazyLoadData();
            initViews(rootView);
            // initViews must run before autoRefresh because refreshLayout is assigned there;
            // autoRefresh reaches onRefresh, which loads the saved ids and page 1.
            initCachePath();
            requestMouldKinds();
            refreshLayout.autoRefresh();
            registerDeleteReceiver();
        }
        return rootView;
    }

    /**
     * Clears and refills in place instead of replacing the list, because the adapter keeps a
     * reference to this exact list.
     */
    private void loadSavedMouldIds() {
        if (savedMouldIds.size() > 0)
            savedMouldIds.clear();
        List<LocalMouldsBean> localMoulds = DataSupport.findAll(LocalMouldsBean.class);
        if (localMoulds != null && localMoulds.size() > 0) {
            for (LocalMouldsBean bean : localMoulds)
                savedMouldIds.add(bean.getMouldId());
        }
    }

    /**
     * Left null when the fragment has no context yet.
     */
    private void initCachePath() {
        if (getContext() != null)
            cachePath = PrefManager.getUserId(getContext());
    }

    /**
     * On code 0 it adds an "All" entry with id 0 to each list, then appends the equipment and
     * industry lists of the first data element. The lists are appended to, not cleared, so index 0
     * is "All" only for the first call per view.
     */
    private void requestMouldKinds() {
        OkHttpUtils.get().url("https://api.mouldcloud.example/v1/templates/catelistforandroid").build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                ToastUtils.showToastRes(getContext(), R.string.request_server_error, 0);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("CloudMouldsFragment", "requestKinds onResponse");
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-zero code or unparseable JSON leaves both lists as they were, so the
                    // pickers open with whatever they already hold.
                    if (object.optInt("code") == 0) {
                        EquipmentKindsBean kindsBean = gson.fromJson(response, EquipmentKindsBean.class);
                        EquipmentBean equipmentAll = new EquipmentBean();
                        equipmentAll.setId(0);
                        equipmentAll.setName(rootView.getResources().getString(R.string.all));
                        equipmentList.add(equipmentAll);
                        IndustryBean industryAll = new IndustryBean();
                        industryAll.setName(rootView.getResources().getString(R.string.all));
                        industryAll.setId(0);
                        industryList.add(industryAll);
                        equipmentList.addAll(kindsBean.getData().get(0).getEquipment());
                        industryList.addAll(kindsBean.getData().get(0).getIndustry());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The page argument is what gets sent; the log prints the field, which callers keep equal to
     * it.
     */
    private void requestMoulds(int page) {
        Log.e("CloudMouldsFragment", "initRequestMoulds : page = " + this.page + ",industry=" + industryId + ",equipid=" + equipmentId);
        OkHttpUtils.post().addParams("page", page + "").addParams("name", searchName).
                addParams("industry_id", industryId).
                addParams("equipment_id", equipmentId).
                url("https://api.mouldcloud.example/v1/templates/index").build().
                execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // The header or footer is closed on both paths so the refresh spinner
                        // stops even when the request fails.
                        refreshLayout.closeHeaderOrFooter();
                        ToastUtils.showToastRes(getActivity(), R.string.network_error_text, 0);
                        // Example: a load-more for page 3 that fails sets page back to 2, so the
                        // next load-more asks for 3 again.
                        if (CloudMouldsFragment.this.page > 1)
                            CloudMouldsFragment.this.page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.closeHeaderOrFooter();
                        try {
                            Log.e("CloudMouldsFragment", "initRequestMoulds onResponse");
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 0) {
                                Gson mouldsGson = new Gson();
                                MouldsBean bean = mouldsGson.fromJson(response, MouldsBean.class);
                                // Results are appended, so any caller that starts over must clear
                                // templates before calling.
                                templates.addAll(bean.getData().getTemplates());
                                mouldsAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(getContext(), object.optString("msg"), 0);
                                if (CloudMouldsFragment.this.page > 1)
                                    CloudMouldsFragment.this.page--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.could_moulds_refreshlayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        mouldKindsLayout = rootView.findViewById(R.id.mould_kinds_layout);
        mouldKindsLayout.setOnClickListener(kindsClickListener);
        searchEditText = rootView.findViewById(R.id.all_search);
        // Enter on key-down hides the keyboard and restarts the listing at page 1 with the typed
        // name; returning false lets the key event continue to the field's default handling.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    page = 1;
                    searchName = searchEditText.getText().toString();
                    templates.clear();
                    requestMoulds(page);
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field only resets searchName; no reload happens until the next
                // request.
                if (s.toString().equals(""))
                    searchName = "";
            }
        });
        professionKindsLayout = rootView.findViewById(R.id.profession_kinds_layout);
        professionKindsLayout.setOnClickListener(kindsClickListener);
        equipKindsText = rootView.findViewById(R.id.equip_kinds);
        professionKindText = rootView.findViewById(R.id.profession_kind);
        mouldsGridView = rootView.findViewById(R.id.moulds_gridview);
        mouldsAdapter = new TemplateGridAdapter(getContext(), templates,savedMouldIds);
        mouldsGridView.setAdapter(mouldsAdapter);
        mouldsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at a position equal to templates.size() is handled as a request for the
                // next page rather than as a template.
                if (position == templates.size()) {
                    page++;
                    requestMoulds(page);
                } else {
                    TemplatesBean bean = templates.get(position);
                    // The id is a String, so contains compares by equals.
                    if (savedMouldIds.contains(bean.getId())) {
                        ToastUtils.showToastRes(getContext(), R.string.model_save_local, 0);
                    } else {
                        // The file name is chosen before downloadPreview because that method
                        // captures it, and the row's localPath below is built from the same name.
                        // The image is written asynchronously, so the row can be saved before the
                        // file exists.
                        reportDownload(bean.getId());
                        imageFileName = System.currentTimeMillis() + ".png";
                        downloadPreview(bean.getPreview());
                        LocalMouldsBean localBean = new LocalMouldsBean();
                        localBean.setAddedTime(System.currentTimeMillis());
                        localBean.setRecentUseTime(System.currentTimeMillis());
                        localBean.setMouldId(bean.getId());
                        localBean.setCategory_id(bean.getCategory_id());
                        localBean.setTemplate_name(bean.getTemplate_name());
                        localBean.setPreview(bean.getPreview());
                        localBean.setStatus(bean.getStatus());
                        localBean.setDownload(bean.getDownload());
                        localBean.setManager_name(bean.getManager_name());
                        localBean.setCreated_at(bean.getCreated_at());
                        localBean.setUpdated_at(bean.getUpdated_at());
                        localBean.setLocalPath(getCacheDirectory(getContext(), "mouldsImages").getAbsolutePath() + "/" + imageFileName);
                        localBean.save();
                        // Only after the row is saved does it start the point request chain, mark
                        // the id as saved for the grid and broadcast
                        // "mould_download_finish_action" with the id.
                        if (localBean.isSaved()) {
                            ToastUtils.showToastRes(getContext(), R.string.model_download_success, 0);
                            requestMouldPoints(bean.getId());
                            savedMouldIds.add(bean.getId());
                            mouldsAdapter.notifyDataSetChanged();
                            Intent intent = new Intent("mould_download_finish_action");
                            intent.putExtra("id", bean.getId());
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else
                            ToastUtils.showToastRes(getContext(), R.string.model_download_fail, 0);
                    }
                }
            }
        });
        // Refresh restarts from page 1 and reloads the saved ids from the database; load-more
        // moves to the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                requestMoulds(page);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                templates.clear();
                mouldsAdapter.notifyDataSetChanged();
                page = 1;
                loadSavedMouldIds();
                requestMoulds(page);
            }
        });
        // Pull-up load-more is disabled, so further pages are reached only through the grid's
        // trailing position.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Posts the template id as "tid"; the reply is only logged, and a failure shows a toast
     * without affecting the local save.
     */
    private void reportDownload(String id) {
        OkHttpUtils.post().url("https://api.mouldcloud.example/v1/templates/download").addParams("tid", id).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int requestId) {
                ToastUtils.showToastRes(getActivity(), R.string.network_error_text, 0);
            }

            @Override
            public void onResponse(String response, int requestId) {
                Log.e("CloudMouldsFragment", "mouldDownLoadCounts onResponse.");
            }
        });
    }

    /**
     * The name is copied into a final local because another tap can overwrite imageFileName before
     * this reply arrives; it is written back before saveBitmap, which reads the field.
     */
    private void downloadPreview(String url) {
        final String fileName = imageFileName;
        OkHttpUtils.get().url(url).build().execute(new com.zhy.http.okhttp.callback.BitmapCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                ToastUtils.showToast(getContext(), e.getMessage(), 0);
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                imageFileName = fileName;
                previewBitmap = response;
                savedImagePath = saveBitmap(previewBitmap, getCacheDirectory(getContext(), "mouldsImages").getAbsolutePath());
            }
        });
    }


    /**
     * Uses the internal cache dir only when external storage is both not mounted and removable,
     * otherwise the external cache dir. The returned subdirectory is not created here, and any
     * exception makes the method return null.
     */
    public File getCacheDirectory(Context context, String directory) {
        try {
            String cacheDirPath = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable() ? context.getCacheDir().getPath()
                    : context.getExternalCacheDir().getPath();
            return new File(cacheDirPath + File.separator + directory);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * mkdir creates only the last folder level; the PNG is written to path plus imageFileName, and
     * null is returned if opening, compressing or closing the stream throws.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        String filePath = null;
        File file = new File(path);
        if (!file.exists())//如果不存在
            file.mkdir();//创建文件夹
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path + "/" + imageFileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            filePath = file.getPath() + "/" + imageFileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * For either layout it fills pickerCards from the matching list with the index as id, builds a
     * picker bound to that layout's label, shows it and records the mode. The mode is set after
     * show, which is enough because selection only happens once the user confirms.
     */
    private View.OnClickListener kindsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mould_kinds_layout:
                    pickerCards.clear();
                    for (int i = 0; i < equipmentList.size(); i++)
                        pickerCards.add(new CardBean(i, equipmentList.get(i).getName()));
                    showPicker(equipKindsText);
                    optionsPicker.show();
                    pickerMode = 0;
                    break;
                case R.id.profession_kinds_layout:
                    pickerCards.clear();
                    for (int i = 0; i < industryList.size(); i++)
                        pickerCards.add(new CardBean(i, industryList.get(i).getName()));
                    showPicker(professionKindText);
                    optionsPicker.show();
                    pickerMode = 1;
                    break;
            }
        }
    };

    /**
     * The select callback ignores an index past pickerCards, shows the chosen name on the label
     * and stores the id of that index for the current mode. Example: choosing "All" at index 0
     * sends id "0". It then restarts the listing at page 1.
     */
    private void showPicker(final TextView textView) {
        optionsPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 >= pickerCards.size()) {
                    return;
                }
                String text = pickerCards.get(options1).getPickerViewText();
                textView.setText(text);
                if (pickerMode == 0) {
                    equipmentId = equipmentList.get(options1).getId() + "";
                    templates.clear();
                    page = 1;
                    templates.clear();
                    requestMoulds(page);
                } else {
                    industryId = industryList.get(options1).getId() + "";
                    page = 1;
                    templates.clear();
                    requestMoulds(page);
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPicker.returnData();
                        optionsPicker.dismiss();

                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPicker.dismiss();
                    }
                });
            }
        }).isDialog(false).build();
        // The picker gets the pickerCards list filled just before this call.
        optionsPicker.setPicker(pickerCards);//条件选择器设置选项
    }

    /**
     * Removes the deleted id so the grid shows that template as downloadable again; remove(Object)
     * drops the first match and does nothing if the id is absent.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "local_mould_delete_action".equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                Log.v("CloudMouldsFragment", "delete ----> id=" + id);
                if (savedMouldIds != null && savedMouldIds.size() > 0) {
                    savedMouldIds.remove(id);
                    mouldsAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Registered once per view creation, inside the rootView check, and unregistered in onDestroy,
     * so the receiver lives as long as the fragment.
     */
    private void registerDeleteReceiver() {
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction("local_mould_delete_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deleteReceiver, deleteFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteReceiver);
    }

    /**
     * Runs three requests in sequence, each storing its raw response string in one field of the
     * same MouldPoint. The row is saved only after the third reply, and an error at any step is
     * logged and ends the chain with nothing saved.
     */
    private void requestMouldPoints(final String id){
        OkHttpUtils.post().url("https://api.mouldcloud.example/v1/templates/points").addParams("tid",id).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int requestId) {
                Log.e("CloudMouldsFragment","requestMouldPoints on error!");
            }

            @Override
            public void onResponse(String response, int requestId) {
                // The template id is kept with the point so the row can be matched to its
                // LocalMouldsBean.
                MouldPoint point = new MouldPoint();
                point.setMouldId(id);
                point.setPointResponse(response);
                requestMouldDetail(point,id);
            }
        });
    }

    private void requestMouldDetail(final MouldPoint point, final String id){
        OkHttpUtils.post().url("https://api.mouldcloud.example/v1/templates/tempdes").addParams("tid",id).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int requestId) {
                Log.e("CloudMouldsFragment","requestMouldDetail error!");
            }

            @Override
            public void onResponse(String response, int requestId) {
                // The whole response string is stored as the title field, unparsed.
                point.setMouldTitle(response);
                requestMouldPointsDesc(point,id);
            }
        });
    }

    /**
     * Last step of the chain; it posts the same "tid" parameter as the earlier steps.
     */
    private void requestMouldPointsDesc(final MouldPoint point,final String id){
        OkHttpUtils.post().url("https://api.mouldcloud.example/v1/templates/points").addParams("tid",id).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int requestId) {
                Log.e("CloudMouldsFragment","requestMouldPointsDesc error");
            }

            @Override
            public void onResponse(String response, int requestId) {
                point.setMouldDesc(response);
                // clearSavedState marks the object unsaved in LitePal, so a later save() on it
                // would insert a new row instead of updating this one.
                boolean isSaved = point.save();
                point.clearSavedState();
                Log.e("CloudMouldsFragment","requestMouldPointsDesc save Result is : " + isSaved + " .");
            }
        });
    }
}
