/*
 * Shows the user's measurement history as an expandable list grouped by year-month and then by
 * month-day, read either from the local LitePal database or from a cloud endpoint, as chosen by
 * the static historyType. Both load paths end in the historyLists field. The local query fills it
 * directly; for the cloud, ParseGeneralTask turns the response into HistoryLists records.
 * GroupByMonthTask then builds the HistoryListBean tree off the main thread, and showMonthList
 * installs a new adapter for it. When the adapter toggles edit mode, a bottom bar appears for
 * select-all, cancel and delete, using selectedIds, which is shared with the adapter. Network
 * callbacks reach the UI through uiHandler: message 0 hides the bar, 1 updates the selection
 * count, 2 shows a failure toast, and 3 shows the server message and reloads the cloud list.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.HistoryExpandableAdapter;
import evsaria.com.sensor.bean.GeneralNetBean;
import evsaria.com.sensor.bean.HistoryListBean;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.listener.NoticeListener;
import evsaria.com.sensor.guide.ResultListener;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.SnackbarUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * 一般问题结果显示
 *
 */
public class HistoryGeneralFragment extends LazyFragment  implements View.OnClickListener{
    /**
     * Kept across onCreateView calls so the layout is inflated once; later calls bind listeners to
     * the same views again.
     */
    private View rootView;

    // Log Tag
    private static final String TAG = "HistoryGeneralFragment";

    // 数据上下文
    private ParseGeneralTask parseTask;
    /**
     * Each load creates a new task, because an AsyncTask instance can be executed only once.
     */
    private GroupByMonthTask groupTask;

    // 子视图控件
    private ExpandableListView listView;
    private HistoryExpandableAdapter adapter;
    /**
     * Pull-to-refresh reloads the list; load-more is switched off in initRefresh.
     */
    private IRefreshLayout refreshLayout;

    // 底部控件
    private LinearLayout bottomLayout;
    private TextView selectAllView,cancelView,deleteView;

    // 是否在视图创建后加载数据
    boolean viewCreated = false;

    /**
     * While null, both load paths skip loading and only finish the refresh indicator.
     */
    private String userId = null; // 用户ID
    //设置显示或隐藏选择框
    private boolean showCheckbox;
    //显示或隐藏时间
    private boolean showTime;

    /**
     * Static, so the value from the most recent newInstance call applies to every instance of this
     * class; 0 selects the local database and any other value selects the cloud.
     */
    private static int historyType; // 0--Local ,1--Cloud 加载历史数据类型
    private Map<String, List<GeneralNetBean.DataBean>> dataCache = new HashMap<>();
    /**
     * Items from the latest parsed cloud response; cleared at the start of each parse.
     */
    private List<GeneralNetBean.DataBean> generalDataBeans = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * The flat record list that GroupByMonthTask groups; replaced by the local query, or cleared
     * and refilled by cloud parsing.
     */
    private List<HistoryLists> historyLists = new ArrayList<>();
    /**
     * Measure ids the user has checked. Every new adapter gets this same Set as checkedIds, so the
     * adapter and the fragment see one selection, and being a set keeps select-all from counting
     * an id twice.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * The delete confirmation currently built; its button listeners dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * The type History fragment.
     * 0 local ,1 cloud
     * 默认是本地 0
     * @return the history fragment
     */
    public static Fragment newInstance(int historyfragment) {
        HistoryGeneralFragment fragment = new HistoryGeneralFragment();
        // The type is written to the static field rather than to the fragment's arguments.
        historyType = historyfragment;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the already inflated view when the fragment's view is created again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_history_general, container, false);
        }
        // Must be set before lazyLoadData, which loads only once the view exists and the fragment
        // is visible to the user.
        viewCreated = true;
        // The user id must be read before loading, since both loaders stop when it is null.
        initUserId();
        bindViews(rootView);
        lazyLoadData();
        return rootView;
    }

    /**
     * Init user id.
     * 初始化fragment所用数据user id
     */
    private void initUserId() {
        // getContext returns null while the fragment is not attached; userId then stays null and
        // no data is loaded.
        if(getContext() != null){
            userId = PrefManager.getUserId(getContext());
        } else {
            Log.e(TAG, "The context is null ,init user id fail");
        }
    }


    /**
     * Bind views.
     *
     * @param root the root
     */
    private void bindViews(View root){
        refreshLayout = (IRefreshLayout) root.findViewById(R.id.history_general_refreshlayout);
        listView = (ExpandableListView) root.findViewById(R.id.general_list);

        bottomLayout= (LinearLayout) root.findViewById(R.id.lay_buttom);
        // Hidden until the adapter's onNotice callback switches edit mode on.
        bottomLayout.setVisibility(View.GONE);
        selectAllView= (TextView) root.findViewById(R.id.tv_all_chose);
        selectAllView.setOnClickListener(this);
        cancelView= (TextView) root.findViewById(R.id.tv_cacel);
        cancelView.setOnClickListener(this);
        deleteView= (TextView) root.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);

        initRefresh();
    }
    @Override
    public void onClick(View v) {
        // Select-all sets the adapter flag and walks the month, day and record levels of
        // monthList, adding every measureId. For example, two months holding days with 2, 1 and 4
        // records give a label count of 7. Delete chooses the local or the cloud dialog from
        // historyType.
        switch (v.getId()) {
            case R.id.tv_all_chose:
                adapter.selectAll=true;
                adapter.notifyDataSetChanged();
                // monthList is the tree most recently installed by showMonthList, so only records
                // currently displayed are selected.
                for (int a=0;a<monthList.size();a++){
                    for (int b=0;b<monthList.get(a).monthDays.size();b++){
                        for (int c=0;c<monthList.get(a).monthDays.get(b).days.size();c++){

                            Log.e(TAG, "tv_all_chose: "+monthList.get(a).monthDays.get(b).days.get(c).measureId );
                            selectedIds.add(monthList.get(a).monthDays.get(b).days.get(c).measureId);
                        }
                    }

                }
                selectAllView.setText(getString(R.string.select_all)+"("+selectedIds.size()+")");
                break;
            case R.id.tv_cacel:
                // With an empty selection, cancel changes nothing, and adapter.selectAll keeps its
                // value.
                if (selectedIds.size()!=0){

                    adapter.selectAll=false;
                    adapter.notifyDataSetChanged();
                    selectedIds.clear();
                    selectAllView.setText(getString(R.string.select_all));
                }
                break;
            case R.id.tv_delete:
                // An empty selection only shows a toast; no dialog opens.
                if(selectedIds.size()>0){
                    if(historyType==0){
                        showLocalDeleteDialog();
                    }else{
                        showCloudDeleteDialog();
                    }
                }else{
                    ToastUtils.showShortToast(getActivity(),getString(R.string.measure_delete_toast));
                }

                break;

        }
    }
    /**
     * Lazy load loadData.
     * 懒加载数据
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Init refresh.
     * 初始化刷新控件
     */
    private void initRefresh(){
        // Only pull-to-refresh is active, so onLoadMore merely closes the indicator.
        refreshLayout.setEnableLoadMore(false); // 关闭加载功能
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshLayout.finishRefreshAndLoad();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // lazyLoadData starts asynchronous work, so the indicator is closed right away;
                // showMonthList closes it again once the grouped list is installed.
                lazyLoadData();
                refreshLayout.finishRefreshAndLoad();
            }
        });
    }

    /**
     * Load local history.
     *加载本地数据
     */
    private void loadLocalHistory(){
        // Queries this user's rows whose type equals the expert_measure string, newest first,
        // replacing historyLists before grouping them off the main thread.
        if(userId != null){
            // Message 0 hides the bottom bar so that no edit-mode controls stay visible while the
            // list is rebuilt.
            uiHandler.sendEmptyMessage(0);
            historyLists = DataSupport.where("type = ? and userId = ?", getResources().getString(R.string.expert_measure),
                    userId).order("time desc").find(HistoryLists.class);
            groupTask=new GroupByMonthTask();
            groupTask.execute(historyLists);

        }else{
            refreshLayout.finishRefreshAndLoad();
        }
    }


    /**
     * Load cloud history.
     * 加载云端数据
     */
    private void loadCloudHistory(final String minId){
        // Posts uid, a fixed type and min_id; every caller in this class passes an empty min_id.
        if (userId != null) {
            uiHandler.sendEmptyMessage(0);
            com.zhy.http.okhttp.OkHttpUtils.post().url("https://api.vendor.example/v1/measure/conflist").addParams("uid", userId)
                    .addParams("type", "ybzd").addParams("min_id", minId).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Parsing an empty string clears historyLists and returns early, so the
                    // regrouped list is empty and the display is cleared after a network error.
                    parseTask = new ParseGeneralTask();
                    parseTask.execute("");
                    refreshLayout.finishRefreshAndLoad();
                    ToastUtils.showToastRes(getActivity(), R.string.network_error_text, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("vibration","response::"+ response);
                    refreshLayout.finishRefreshAndLoad();
                    try {
                        JSONObject cloudObj = new JSONObject(response);
                        int code=cloudObj.optInt("code");
                        // Both branches parse the response the same way; a non-zero code also
                        // disables load-more and shows the server's msg. A body that is not JSON
                        // is only logged, and the list is not reloaded.
                        if (code==0) {
                            parseTask = new ParseGeneralTask();
                            parseTask.execute(response);
                        }else{
                            parseTask = new ParseGeneralTask();
                            parseTask.execute(response);
                            refreshLayout.setEnableLoadMore(false); // 关闭加载功能
                            ToastUtils.showToast(getContext(), cloudObj .optString("msg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            refreshLayout.finishRefreshAndLoad();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen is started with request code 1002, but this checks resultCode;
        // autoRefresh triggers onRefresh, which reloads the list.
        if(resultCode==1002){
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 删除云端数据
     */
    public void deleteCloudMeasure(String mIds) {
        Log.e(TAG, "delete cloud data measure id = " +mIds);
         // Sends the comma-joined ids to the batch-delete endpoint. Codes 0 and 999 count as
         // success and post message 3, which shows the server msg and reloads the cloud list. Any
         // other code, a network error or invalid JSON posts message 2 with the delete_fail text.
         com.zhy.http.okhttp.OkHttpUtils.post().url("https://api.vendor.example/v1/measure/deletebatch")
                .addParams("uid", userId)
                .addParams("mid",mIds)
                .addParams("type", "ybzd")
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message message=uiHandler.obtainMessage();
                message.what=2;
                message.obj=getString(R.string.delete_fail);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject cloudObj = new JSONObject(response);
                    int code= cloudObj.optInt("code");
                    if(code==0||code==999){
                        Message message=uiHandler.obtainMessage();
                        message.what=3;
                        message.obj=cloudObj.optString("msg");
                        uiHandler.sendMessage(message);

                    }else{
                        Message message=uiHandler.obtainMessage();
                        message.what=2;
                        message.obj=getString(R.string.delete_fail);
                        uiHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message=uiHandler.obtainMessage();
                    message.what=2;
                    message.obj=getString(R.string.delete_fail);
                    uiHandler.sendMessage(message);
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * The argument is a decimal count of seconds since the epoch; it is multiplied by 1000L into
     * milliseconds and formatted in the default time zone. Integer.parseInt throws
     * NumberFormatException for text that is not an int, so values beyond the int range fail here.
     */
    public static String formatYearMonth(String data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Long timestamp = Long.valueOf(data);
        int te = Integer.parseInt(data);
        String d = formatter.format(new Date(te * 1000L));
        return d;
    }
    /**
     * Same seconds-to-date conversion as formatYearMonth, producing the month-day key that groups
     * records inside a month.
     */
    public static String formatMonthDay(String data) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Long timestamp = Long.valueOf(data);
        int te = Integer.parseInt(data);
        String d = formatter.format(new Date(te * 1000L));
        return d;
    }
    /**
     * Same conversion again, giving the time of day shown for each record.
     */
    public static String formatTime(String data) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Long timestamp = Long.valueOf(data);
        int te = Integer.parseInt(data);
        String d = formatter.format(new Date(te * 1000L));
        return d;
    }
    /**
     * 删除本地选中记录
     */
    public void deleteLocalSelected() {
       // For each id, deletes matching rows from three tables and counts the ids for which any
       // table lost a row. For example, with three ids selected and one matching nothing,
       // deleCount is 2, so the selection is kept and no reload happens; the success snackbar
       // shows in either case.
       int deleCount=0;
        for(String id:selectedIds){
            int length=DataSupport.deleteAll(ParamBean.class, "measureId = ?", id);
            int alberdelengTH=DataSupport.deleteAll(HistoryLists.class, "measureId = ?", id);
            int number=DataSupport.deleteAll(MeasureResult.class, "measureId = ?", id);
            if(length>0||alberdelengTH>0||number>0){
                deleCount++;
            }

        }
        if(deleCount==selectedIds.size()){
            selectedIds.clear();

        }
        SnackbarUtils.show(getActivity(), deleteView, getString(R.string.delete_success), "", -1);
        if(selectedIds.size()==0){
            loadLocalHistory();
        }
    }
// dialog 本地,云端删除弹窗

    /**
     * 本地删除弹窗*/
    public void showLocalDeleteDialog() {
        // The dialog cannot be cancelled by the back key or an outside tap, so only its two
        // buttons close it; confirming dismisses it before deleting.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialogView = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(dialogView);
        TextView timeSave = (TextView) dialogView.findViewById(R.id.button_sure_mydialog);
        TextView timeReset = (TextView) dialogView.findViewById(R.id.button_back_mydialog);
        TextView dialog_title=(TextView) dialogView.findViewById(R.id.dialog_title_id);
        TextView dialog_message=(TextView) dialogView.findViewById(R.id.dialog_message_id);
        dialog_message.setText(R.string.tips_local_delete);
        dialog_title.setText(R.string.tips_title_delete);

        timeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteLocalSelected();
            }
        });
        timeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Must be assigned before show, because the button listeners read the dialog field when
        // clicked.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * 删除选中云端记录
     */
    public void deleteSelectedCloud() {
        // Joins the ids with commas and no trailing comma by comparing index with size-1; for
        // example {a, b, c} gives "a,b,c", in the set's iteration order. The selection itself is
        // not cleared here.
        int index=0;
        StringBuffer stringBuffer=new StringBuffer();
        for(String id:selectedIds){
            if(index!=selectedIds.size()-1){
                stringBuffer.append(id);
                stringBuffer.append(",");
            }else {
                stringBuffer.append(id);
            }
            index++;

        }
        Log.e(TAG, "general service delete id: " + stringBuffer.toString());
        deleteCloudMeasure(stringBuffer.toString());

    }
    /**
     * 云端删除弹窗*/
    private void showCloudDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialogView = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(dialogView);
        TextView timeSave = (TextView) dialogView.findViewById(R.id.button_sure_mydialog);
        TextView timeReset = (TextView) dialogView.findViewById(R.id.button_back_mydialog);
        TextView dialog_title=(TextView) dialogView.findViewById(R.id.dialog_title_id);
        TextView dialog_message=(TextView) dialogView.findViewById(R.id.dialog_message_id);
        dialog_message.setText(R.string.tips_cloud_delete);
        dialog_title.setText(R.string.tips_title_delete);

        timeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedCloud();
            }
        });
        timeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * The default Handler constructor binds to the Looper of the thread that builds the fragment,
     * so network callbacks pass their UI work through it.
     */
    Handler uiHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 清楚之前显示
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    // arg1 holds the selection size after the latest check or uncheck.
                    if(msg.arg1>0){
                        selectAllView.setText(getString(R.string.select_all)+"("+msg.arg1+")");
                    }else{
                        selectAllView.setText(getString(R.string.select_all));
                    }
                    break;
                case 2:
                    ToastUtils.showShortToast(getActivity(),msg.obj.toString());
                    break;
                case 3:
                    ToastUtils.showShortToast(getActivity(),msg.obj.toString());
                    loadCloudHistory("");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void lazyLoadData() {
        // Called from onCreateView and from pull-to-refresh; both flags must be true before
        // anything loads.
        if (viewCreated && userVisible) {
            Log.d(TAG, "lazyLoad loadData");
            if(historyType==0){
                loadLocalHistory();
            }else{
                loadCloudHistory("");
            }
        }
    }

    /**
     * The grouped tree currently shown; replaced by showMonthList and read by select-all.
     */
    private List<HistoryListBean> monthList = new ArrayList<>();
    /**
     * Turns a cloud response body into HistoryLists records in the historyLists field; its own
     * result value carries no data.
     */
    private class ParseGeneralTask extends AsyncTask<String,Void,List<HistoryListBean>> {

        @Override
        protected List<HistoryListBean> doInBackground(String... params) {
            return parseResponse(params);
        }

        @Override
        protected void onPostExecute(List<HistoryListBean> formattedlist ) {
            onDataReady (formattedlist);
        }

        protected List<HistoryListBean> parseResponse(String... params) {
            // Both shared lists are cleared on the background thread before any parsing, so an
            // empty or failed response leaves them empty.
            generalDataBeans.clear();
            historyLists.clear();
            if(params[0].equals("")){

                return null;
            }
            // A response with no data field leaves generalDataBeans empty and produces no records.
            GeneralNetBean cloudBean = gson.fromJson(params[0], GeneralNetBean.class);
          //已经拿到数据列表
            if (cloudBean != null && cloudBean.getData() != null) {
                generalDataBeans.addAll(cloudBean.getData());
            }
            if(generalDataBeans.size()>0){
                for(int i=0;i<generalDataBeans.size();i++){

                    // Each cloud item becomes a record with the same fields as a local row
                    // (current user, expert_measure type), so GroupByMonthTask handles both
                    // sources alike; no save call is made here.
                    HistoryLists historyLists1=new HistoryLists();
                    historyLists1.setMeasureId(generalDataBeans.get(i).getId());
                    historyLists1.setUserId(userId);
                    historyLists1.setTime(generalDataBeans.get(i).getCreated_at());
                    historyLists1.setType(getResources().getString(R.string.expert_measure));
                    historyLists1.setMeasureName(generalDataBeans.get(i).getName());
                    historyLists1.setHasConclusion("0");
                    historyLists.add(historyLists1);
                }
            }
           // The result is the refilled historyLists field; onDataReady ignores the returned list.
           return null;
        }


        protected void onDataReady(List<HistoryListBean> formattedlist) {
            // Grouping runs after parsing finishes, back on the main thread, and only when a user
            // id is known.
            if(userId != null){
               groupTask=new GroupByMonthTask();
                groupTask.execute(historyLists);
            }
        }
    }


    /**
     * @功能:分组数据
     */

    private class GroupByMonthTask extends AsyncTask<List, Integer, List<HistoryListBean>> {
        @Override
        protected List<HistoryListBean> doInBackground(List... params) {
            return groupByMonth(params);
        }

        @Override
        protected void onPostExecute(List<HistoryListBean> formattedlist ) {
            showMonthList (formattedlist);
        }

        /**
         * Ignores its parameters and reads the historyLists field. LinkedHashMap keeps groups in
         * record order, newest first for local data. For example, records from 5 March at 10:00
         * and 08:00 and one from 20 February give a March group with one day holding two records,
         * followed by a February group. If a ConcurrentModificationException hits while reading
         * historyLists, the list returned is empty.
         */
        protected List<HistoryListBean> groupByMonth(List... params) {

            List<HistoryListBean> monthList = new ArrayList<>();
            Map<String, Map<String, List<HistoryListBean.MonthDay.Day>>> itemMaps = new LinkedHashMap<>();
            if(historyLists.size()>0){
                try{
                    synchronized (historyLists) {
                        for (HistoryLists mic : historyLists) {
                            String year_month = formatYearMonth(mic.getTime());
                            String month_date = formatMonthDay(mic.getTime());
                            String time = formatTime(mic.getTime());
                            String measureId = mic.getMeasureId();
                            String measureName=mic.getMeasureName();
                            if (itemMaps.containsKey(year_month)) {
                                Map<String, List<HistoryListBean.MonthDay.Day>> monthMap = itemMaps.get(year_month);
                                if (monthMap.containsKey(month_date)) {
                                    // In this branch a MonthDay is built only so that a Day inner
                                    // instance can be created; the record joins the existing day
                                    // list.
                                    HistoryListBean.MonthDay bean = new HistoryListBean().new MonthDay();
                                    HistoryListBean.MonthDay.Day c = bean.new Day();
                                    c.measureId = measureId;
                                    c.title = measureName;
                                    c.hasConclusion = "";
                                    c.time = time;
                                    monthMap.get(month_date).add(c);
                                } else {
                                    // The new day's list is stored in the month map, so later
                                    // records of the same day are appended to it.
                                    HistoryListBean.MonthDay bean = new HistoryListBean().new MonthDay();
                                    bean.title = month_date;
                                    HistoryListBean.MonthDay.Day c = bean.new Day();
                                    c.measureId = measureId;
                                    c.title = measureName;
                                    c.time = time;
                                    c.hasConclusion = "";
                                    bean.days.add(c);
                                    monthMap.put(month_date, bean.days);
                                }
                            } else {
                                List<HistoryListBean.MonthDay.Day> otherList = new ArrayList();
                                HistoryListBean.MonthDay bean = new HistoryListBean().new MonthDay();
                                HistoryListBean.MonthDay.Day c = bean.new Day();
                                c.measureId = measureId;
                                c.title = measureName;
                                c.hasConclusion = "";
                                c.time = time;
                                otherList.add(c);
                                Map<String, List<HistoryListBean.MonthDay.Day>> monthMap = new LinkedHashMap<>();
                                monthMap.put(month_date, otherList);
                                itemMaps.put(year_month, monthMap);
                            }
                        }
                    }

                    // Second pass: turns the nested maps into beans, one HistoryListBean per
                    // year-month holding one MonthDay per day.
                    Iterator<Map.Entry<String, Map<String, List<HistoryListBean.MonthDay.Day>>>> it = itemMaps.entrySet().iterator();

                    while (it.hasNext()) {
                        HistoryListBean itemBean=new HistoryListBean();
                        Map.Entry<String, Map<String, List<HistoryListBean.MonthDay.Day>>> item = it.next();
                        itemBean.YearMonth = item.getKey(); //获取key值
                        Iterator<Map.Entry<String, List<HistoryListBean.MonthDay.Day>>> it2 = item.getValue().entrySet().iterator();
                        while (it2.hasNext()) {
                            HistoryListBean.MonthDay bean = itemBean.new MonthDay();
                            Map.Entry<String, List<HistoryListBean.MonthDay.Day>> item2 = it2.next();
                            bean.title = item2.getKey();
                            bean.days = (ArrayList<HistoryListBean.MonthDay.Day>) item2.getValue();
                            itemBean.monthDays.add(bean);
                        }
                        monthList.add(itemBean);
                    }
                }catch (ConcurrentModificationException e) {
                    Log.e(TAG, "doInBackground: "+e.toString() );
                    e.printStackTrace();
                }

            }
            return monthList;


        }

        /**
         * Installs a new adapter for the result each time. A tapped record opens the detail screen
         * with request code 1002. onNotice toggles edit mode and the bottom bar. Each checkbox
         * change updates selectedIds and posts the new count as message 1.
         */
        protected void showMonthList(List<HistoryListBean> result) {
            // Clears the previous list, then points the field at the new result.
            monthList.clear();
            monthList = result;
            adapter = new HistoryExpandableAdapter(getContext(),result,
                    new NoticeListener() {
                        @Override
                        public void onNoticePair(String s,String name) {
                            Intent measureIntent = new Intent(getActivity(), ShowGeneralHistoryActivity.class);
                            measureIntent.putExtra("measureId",s);
                            startActivityForResult(measureIntent,1002);
                        }

                        @Override
                        public void onNotice(String  mTime) {
                            selectedIds.clear();
                            // Every switch into or out of edit mode starts with an empty
                            // selection.
                            adapter.editable = !adapter.editable;
                            if (adapter.editable) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }


                    },showCheckbox,showTime);
            adapter.checkedIds = selectedIds;
            adapter.setCheckedListener(new ResultListener() {

                @Override
                public void onResult(boolean success, String  mid) {
                    if(success){
                        selectedIds.add(mid);
                    }else{
                        selectedIds.remove(mid);
                    }
                    // The label is updated through uiHandler with the current set size.
                    Message message=uiHandler.obtainMessage();
                    message.what=1;
                    message.arg1=selectedIds.size();
                    uiHandler.sendMessage(message);
                }

            });
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Closes the refresh indicator once the new list is shown.
            refreshLayout.finishRefreshAndLoad();
        }
    }


}
