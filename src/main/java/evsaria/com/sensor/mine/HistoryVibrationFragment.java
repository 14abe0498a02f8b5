/*
 * Shows the user's shock-pen measurement history as an expandable list grouped by year-month and
 * then month-day, loaded from the local LitePal database or from a cloud endpoint depending on the
 * static measureType. Both sources end as a list of MeasureResult objects: network responses are
 * parsed into them by NetResultTask, and GroupTask then groups them off the main thread and
 * installs a fresh HistoryVibAdapter. Rows picked for deletion collect in the shared selectedMids
 * set, filled by the adapter's checkbox callback or by select-all, and are consumed by either the
 * local database delete or the remote batch delete. uiHandler carries the UI updates between these
 * steps: hiding the action bar at each load, selected counts, toasts, and a reload after a remote
 * delete.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.adapter.HistoryVibAdapter;
import evsaria.com.sensor.listener.NoticeListener;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.HistoryVibLisstBean;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.bean.VibrationNetBean;
import evsaria.com.sensor.bean.VibrationNetResult;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.guide.ResultListener;
import evsaria.com.sensor.util.SnackbarUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * Lazy loading depends on the inherited userVisible flag together with isViewCreated; lazyLoadData
 * is overridden here and is also called directly from onCreateView and from pull-to-refresh.
 */
public class HistoryVibrationFragment extends  LazyFragment implements View.OnClickListener {

    /**
     * Holds whichever confirmation dialog was shown last; both dialogs' button listeners dismiss
     * through this field, so it has to be assigned before show is called, as both builders do.
     */
    private AlertDialog deleteDialog;
    private static final String TAG = HistoryVibrationFragment.class.getName();


    /**
     * Both flags are read only when applyAdapter builds a new adapter, so changing them takes
     * effect on the next load.
     */
    public boolean canRemark;
    public boolean canDelete;


    private ExpandableListView listView;
    private HistoryVibAdapter adapter;


    private IRefreshLayout refreshLayout;

    private LinearLayout bottomLayout;
    private TextView selectAllView;
    private TextView cancelView;
    private TextView deleteView;

    private String timeErrorText = "";
    /**
     * Static, so every instance reads the value passed to the most recent newInstance call;
     * lazyLoadData and the delete button both branch on it.
     */
    private static int measureType; // 0 local, otherwise cloud


    private Set<String> seenIds = new HashSet<>();
    private List<String> itemKeys = new ArrayList<>();
    private Map<String, List<VibrationNetBean.DataBeanX.DataBean>> dayGroups = new HashMap<>();


    /**
     * Read from preferences in onCreateView; while it is null both loaders only close the refresh
     * header, and showResults skips grouping.
     */
    private String userId = null;
    private List<HistoryVibLisstBean> cachedBeans = new ArrayList<>();
    private NetResultTask netResultTask;
    private GroupTask groupTask;
    private View rootView;
    private Gson gson = new Gson();

    /**
     * Stores the type in the static measureType rather than in the fragment's arguments bundle.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HistoryVibrationFragment();
        measureType = type;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*在首次创建View时,
     * 才进行网络数据的请求，
     * 不创建View时可以不去请求网络，避免浪费资源。
     * 懒加载的核心代码
     * */
    private boolean isViewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and handed back on later calls, so inflation and
        // the error-text lookup happen once, while the view lookups and the load below run on
        // every call.
        if (rootView == null) {

            if (getActivity() != null) {
                // timeErrorText is what both date formatters return for an empty time.
                // groupByMonth skips rows by comparing against this same value.
                timeErrorText = getActivity().getResources().getString(R.string.time_error);
            }

            rootView = inflater.inflate(R.layout.fragment_history_vibration, container, false);
        }
        // Must be set before lazyLoadData, which returns early while it is false.
        isViewCreated = true;
        // userId has to be loaded before lazyLoadData, since both loaders do nothing but close the
        // header while it is null.
        loadUserId();
        bindViews(rootView);
        lazyLoadData();
        return rootView;
    }

    /**
     * Leaves userId unchanged when there is no context, so an id loaded earlier stays in use.
     */
    private void loadUserId() {
        if (getContext() != null) {
            userId = PrefManager.getUserId(getContext());
        } else {
            Log.e(TAG, "The context is null,get user id fail");
        }
    }



    /**
     * Re-finds every view and re-attaches the click listeners each time onCreateView runs; the
     * bottom action bar starts hidden until the adapter's onNotice turns checkbox mode on.
     */
    private void bindViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.vibration_list);
        refreshLayout = (IRefreshLayout) view.findViewById(R.id.history_vibration_refreshlayout);

        bottomLayout = (LinearLayout) view.findViewById(R.id.lay_buttom);
        bottomLayout.setVisibility(View.GONE);
        selectAllView = (TextView) view.findViewById(R.id.tv_all_chose);
        selectAllView.setOnClickListener(this);
        cancelView = (TextView) view.findViewById(R.id.tv_cacel);
        cancelView.setOnClickListener(this);
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        initRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks every row checked and adds one key per day row of the form mid-label, where
            // label is the resource string of the first non-empty signal in the order
            // acceleration, speed, envelope, shift, bearing. Rows built by groupByMonth carry at
            // most one non-empty signal, so this picks that row's own signal, and a row with none
            // adds nothing. selectedMids is a set, so pressing again adds no duplicates.
            case R.id.tv_all_chose: {
                adapter.checked = true;
                adapter.notifyDataSetChanged();
                for (int i = 0; i < historyBeans.size(); i++) {
                    for (int j = 0; j < historyBeans.get(i).monthDays.size(); j++) {
                        for (int k = 0; k < historyBeans.get(i).monthDays.get(j).days.size(); k++) {
                            Log.e(TAG, "tv_all_chose: " + historyBeans.get(i).monthDays.get(j).days.get(k).getMid());
                            if (!historyBeans.get(i).monthDays.get(j).days.get(k).getAcceleration().isEmpty()) {
                                selectedMids.add(historyBeans.get(i).monthDays.get(j).days.get(k).getMid() + "-" + this.getResources().getString(R.string.acc));
                            } else if (!historyBeans.get(i).monthDays.get(j).days.get(k).getSpeed().isEmpty()) {
                                selectedMids.add(historyBeans.get(i).monthDays.get(j).days.get(k).getMid() + "-" + this.getResources().getString(R.string.speed));
                            } else if (!historyBeans.get(i).monthDays.get(j).days.get(k).getEnvelope().isEmpty()){
                                selectedMids.add(historyBeans.get(i).monthDays.get(j).days.get(k).getMid() + "-" + this.getResources().getString(R.string.envelope));
                            } else if (!historyBeans.get(i).monthDays.get(j).days.get(k).getShift().isEmpty()){
                                selectedMids.add(historyBeans.get(i).monthDays.get(j).days.get(k).getMid() + "-" + this.getResources().getString(R.string.displacement));
                            } else if (!historyBeans.get(i).monthDays.get(j).days.get(k).getBearing().isEmpty()){
                                selectedMids.add(historyBeans.get(i).monthDays.get(j).days.get(k).getMid() + "-" + this.getResources().getString(R.string.bearing_state));
                            }

                        }
                    }
                }
                // The count is the set size, which also includes keys already ticked one by one,
                // because the adapter callback writes into the same set.
                selectAllView.setText(getString(R.string.select_all) + "(" + selectedMids.size() + ")");
                break;
            }

            case R.id.tv_cacel:
                // With nothing selected there is nothing to undo, so the button returns early and
                // leaves the adapter's checked state as it is.
                if (selectedMids.size() == 0) return;
                adapter.checked = false;
                adapter.notifyDataSetChanged();
                selectedMids.clear();
                selectAllView.setText(getString(R.string.select_all));
                break;

            case R.id.tv_delete: {
                // Local mode deletes database rows per key, cloud mode sends only the distinct
                // measure ids to the server; either path starts from a confirmation dialog.
                if (selectedMids.size() > 0) {
                    if (measureType == 0) {
                        showLocalDeleteDialog();
                    } else {
                        showCloudDeleteDialog();
                    }

                } else {
                    ToastUtils.showShortToast(getActivity(), getString(R.string.measure_delete_toast));
                }
            }
            break;

            default: {
                break;
            }
        }


    }

    /**
     * Runs the LitePal query on the calling thread and hands the rows, newest first, to GroupTask,
     * which groups them in the background and installs the adapter. Empty message 0 first hides
     * the bottom action bar. Rows are matched on measureParam equal to the shock-pen resource
     * string and on userId.
     */
    private void loadLocalData() {
        if (userId != null) {
            uiHandler.sendEmptyMessage(0);
            List<MeasureResult> localList = DataSupport.where("measureParam = ? and userId = ?",getResources().getString(R.string.shock_pen),userId)
                    .order("time desc")
                    .find(MeasureResult.class);
            groupTask = new GroupTask();
            // Passed as a one-element array because groupByMonth reads only its first argument.
            groupTask.execute(new List[]{localList});

            // No shock-pen results remain for this user: this user's shock-pen HistoryLists rows
            // and the 测振笔 ParamBean rows left without results are deleted too.
            if (localList.size() == 0) {
                // HistoryList 删除测振笔内容
                String[] where11 = new String[]{"type = ? and userId = ?", getResources().getString(R.string.shock_pen), userId};
                DataSupport.deleteAll(HistoryLists.class, where11);
                // ParamBean 删除测振笔内容
                String[] where12 = new String[]{"type = ? and measureId not in (select measureId from measureresult)", "测振笔"};
                // The subquery carries no user filter, so ParamBean rows of this type with no
                // matching measureresult row are removed whoever they belong to.
                DataSupport.deleteAll(ParamBean.class, where12);
            }
        } else {
            // Without a user there is nothing to query, so only the pull-to-refresh header is
            // closed.
            refreshLayout.closeHeaderOrFooter();
        }
    }

    /**
     * Load-more is switched off here and again when the server returns a nonzero code, so
     * onLoadMore only closes the footer. onRefresh starts an asynchronous load and closes the
     * header straight away instead of waiting for GroupTask.
     */
    private void initRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                lazyLoadData();
                refreshLayout.closeHeaderOrFooter();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                refreshLayout.closeHeaderOrFooter();
            }
        });
    }

    /**
     * Posts uid, the fixed type value czb and minId to the list endpoint; every caller passes an
     * empty minId. A network error or a nonzero code feeds NetResultTask an empty string, which
     * yields an empty list and so clears the shown history, while code 0 passes the whole body on
     * for parsing.
     */
    private void loadNetworkData(final String minId) {
        if (userId != null) {
            uiHandler.sendEmptyMessage(0);
            com.zhy.http.okhttp.OkHttpUtils.post()
                    .url("https://api.sensor.example/v1/measure/conflist")
                    .addParams("uid", userId)
                    .addParams("type", "czb")
                    .addParams("min_id", minId)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            netResultTask = new NetResultTask();
                            netResultTask.execute(new String[]{""});
                            refreshLayout.closeHeaderOrFooter();
                            ToastUtils.showToastRes(getActivity(), R.string.network_error_text, 0);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("vibration", "response::" + response);
                            refreshLayout.closeHeaderOrFooter();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response);
                                int code = obj.optInt("code");
                                if (code == 0) {
                                    netResultTask = new NetResultTask();
                                    netResultTask.execute(new String[]{response});
                                } else {
                                    netResultTask = new NetResultTask();
                                    netResultTask.execute(new String[]{""});
                                    // Nonzero code: load-more is turned off and the server's msg
                                    // text is shown as a toast.
                                    refreshLayout.setEnableLoadMore(false);
                                    String msg = obj.optString("msg");
                                    ToastUtils.showToast(getContext(), msg, 0);
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON is only logged; no task is started, so
                                // the previous list stays on screen.
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            refreshLayout.closeHeaderOrFooter();
        }
    }



    /**
     * Sends the comma-separated ids to the batch-delete endpoint and reports through uiHandler.
     * Codes 0 and 999 both count as success and post message 3, which toasts the server's msg and
     * reloads from the network; any other code, a network error or an unparseable body posts
     * message 2 with the generic failure text.
     */
    public void deleteRemote(String ids) {
        com.zhy.http.okhttp.OkHttpUtils.post()
                .url("https://api.sensor.example/v1/measure/deletebatch")
                .addParams("uid", userId)
                .addParams("mid", ids)
                .addParams("type", "czb")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = uiHandler.obtainMessage();
                        message.what = 2;
                        message.obj = getString(R.string.delete_fail);
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 0 || code == 999) {
                                Message message = uiHandler.obtainMessage();
                                message.what = 3;
                                message.obj = jsonObject.optString("msg");
                                uiHandler.sendMessage(message);
                            } else {
                                Message message = uiHandler.obtainMessage();
                                message.what = 2;
                                message.obj = getString(R.string.delete_fail);
                                uiHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Message message = uiHandler.obtainMessage();
                            message.what = 2;
                            message.obj = getString(R.string.delete_fail);
                            uiHandler.sendMessage(message);
                            e.printStackTrace();
                        }
                    }
                });
    }


    //获取年月
    public String formatYearMonth(String time) {
        // Treats time as Unix seconds that must parse as an int, so a value above 2147483647 or
        // with a fraction throws NumberFormatException, which is not caught here and ends up in
        // GroupTask's background work. The factor is a long, so the product cannot overflow; for
        // example "90" becomes 90000 ms. Output uses the default time zone and the pattern of a
        // four-digit year, 年, a two-digit month and 月.
        if (TextUtils.isEmpty(time)) {
            return timeErrorText;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        long s = Long.valueOf(time);
        int i = Integer.parseInt(time);
        long l = i * 1000L;
        Date date = new Date(l);
        return sdf.format(date);
    }

    //获取月日
    public String formatMonthDay(String time) {
        // Parses exactly like formatYearMonth but formats month, 月, day and 日 with no year, so
        // groupByMonth uses it only as a key inside one year-month group, where equal day keys
        // from different years cannot meet.
        if (TextUtils.isEmpty(time)) {
            return timeErrorText;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        long s = Long.valueOf(time);
        int i = Integer.parseInt(time);
        long l = i * 1000L;
        Date date = new Date(l);
        return sdf.format(date);
    }


    /**
     * For each mid-label key, removes every HistoryLists row with that measure id, plus the
     * ParamBean and MeasureResult rows that match both the id and the signal label, so the other
     * signals of the same measurement keep their ParamBean and MeasureResult rows. The key is
     * split on every hyphen, so split[0] and split[1] are the id and the label only when neither
     * contains a hyphen. All deletes run on the main thread before the reload.
     */
    public void deleteLocalSelected(){
        Iterator<String> i = selectedMids.iterator();

        while(i.hasNext()) {
            String o = i.next();
            String[] split = o.split("-");
            Log.e(TAG, "------------: 删除测振笔  MeasureId为：" + split[0] + "  ---------类型为：" + split[1]);
            // HistoryList 删除测振笔
            String[] where = new String[]{"measureId = ?", split[0]};
            int numberA = DataSupport.deleteAll(HistoryLists.class, where);

            // ParamBean 删除测振笔
            String[] where1 = new String[]{"measureId = ? and aname = ?", split[0], split[1]};
            int numberB = DataSupport.deleteAll(ParamBean.class, where1);

            // MeasureResult 删除测振笔
            String[] where2 = new String[]{"measureParam = ? and measureId = ? and signalType = ?",getResources().getString(R.string.shock_pen),split[0], split[1]};
            int numberC = DataSupport.deleteAll(MeasureResult.class, where2);

        }
        // The selection is cleared once every key has been processed, so the list is reloaded
        // below.
        selectedMids.clear();

        // The snackbar reports success whatever the three delete counts were.
        SnackbarUtils.show(getActivity(), deleteView, this.getResources().getString(R.string.delete_success),"", -1);
        if (selectedMids.size() == 0){
            loadLocalData();
        }

    }
    /**
     * Builds a dialog from the shared mydialog layout that neither back nor an outside tap can
     * close, so one of the two buttons must be pressed; only confirm goes on, dismissing first and
     * then running the database deletes.
     */
    public void showLocalDeleteDialog() {



        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(view);

        TextView buttonSure = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView buttonBack = (TextView) view.findViewById(R.id.button_back_mydialog);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_id);
        TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message_id);

        dialogMessage.setText(R.string.tips_local_delete);
        dialogTitle.setText(R.string.tips_title_delete);


        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteLocalSelected();
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = builder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }
    /**
     * Reduces the mid-label keys to distinct measure ids, since the request carries only ids, and
     * joins them with commas. For keys 12-X, 12-Y and 15-X the set holds 12 and 15 and the request
     * sends "12,15" or "15,12", because HashSet order is not defined.
     */
    public void deleteRemoteSelected() {
        Set<String> newlist = new HashSet<>();

        Iterator<String> i = selectedMids.iterator();
        while (i.hasNext()) {
            String o = i.next();
            String[] split = o.split("-");
            newlist.add(split[0]);
        }
        Log.e(TAG, "newlist: " + newlist.toString());

        // Api远程 删除测振笔
        StringBuffer uri = new StringBuffer();
        int itemIndex = 0;
        for (Iterator<String> b = newlist.iterator(); b.hasNext();){
            String next = b.next();
            // The comma is left off after the last id by comparing the running index with the set
            // size minus one.
            if (itemIndex != newlist.size() - 1) {
                uri.append(next);
                uri.append(",");
            }else
            {
                uri.append(next);
            }
            itemIndex++;
        }
        Log.e(TAG, "vibration service delete id: " + uri.toString());
        deleteRemote(uri.toString());
    }


    /**
     * Same dialog as the local one with the cloud message text; confirming sends the batch delete,
     * and the list reloads only when the server answers with code 0 or 999.
     */
    private void showCloudDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(view);

        TextView buttonSure = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView buttonBack = (TextView) view.findViewById(R.id.button_back_mydialog);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_id);
        TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message_id);

        dialogMessage.setText(R.string.tips_cloud_delete);
        dialogTitle.setText(R.string.tips_title_delete);


        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteRemoteSelected();
            }
        });
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = builder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }


    /**
     * Both isViewCreated and the inherited userVisible flag have to be true, otherwise the call
     * does nothing, and that holds for pull-to-refresh as well. Network loads start from an empty
     * min_id every time.
     */
    @Override
    protected void lazyLoadData() {

        //这里进行二次标志判断是否需要，可以有效的避免滑动过程中重复加载数据
        if (!isViewCreated || !userVisible) {
            return;
        }
        if (measureType == 0) {
           loadLocalData();
        } else {
            loadNetworkData("");
        }
    }




    /**
     * Raw AsyncTask: doInBackground parses the response on a worker thread, and onPostExecute on
     * the main thread starts GroupTask, so a network load passes through two background steps
     * before the adapter changes.
     */
    private class NetResultTask extends  AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            return parseNetResults((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object arrayList) {
            showResults((List<MeasureResult>) arrayList);
        }

        /**
         * Only responses[0] is read. The top-level data list holds groups whose own data lists
         * hold the records, and these are flattened into resultList first. Each record stores up
         * to five signals as JSON strings, and every non-empty one becomes a separate
         * MeasureResult stamped with the shock-pen param and this userId, in the order
         * acceleration, speed, shift, envelope, bearing; a record with acceleration and speed
         * gives two results.
         */
        protected List<MeasureResult> parseNetResults(String... responses) {
            List<MeasureResult> allNetResult = new ArrayList<>();
            List<VibrationNetBean.DataBeanX> allTempList = new ArrayList<>();
            // 重新定义一个集合
            List<VibrationNetBean.DataBeanX.DataBean> resultList = new ArrayList<VibrationNetBean.DataBeanX.DataBean>();
            // The empty string marks a network error or a nonzero code and yields an empty list,
            // which later replaces the shown history with nothing.
            if (responses[0].equals("")) {

                return allNetResult;
            }

            // Gson maps the body onto VibrationNetBean; each signal field inside is itself a JSON
            // string, parsed a second time below into VibrationNetResult.
            VibrationNetBean vibrationNetBean = gson.fromJson(responses[0], VibrationNetBean.class);
            allTempList.addAll(vibrationNetBean.getData());

            for (VibrationNetBean.DataBeanX list : allTempList) {
                resultList.addAll(list.getData());
            }

            for (int i = 0; i < resultList.size(); i++) {
                //Acceleration
                if (!TextUtils.isEmpty(resultList.get(i).getAcceleration())) {
                    VibrationNetResult vibrationNetResult = gson.fromJson(resultList.get(i).getAcceleration(), VibrationNetResult.class);
                    MeasureResult measureResult = new MeasureResult();
                    measureResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                    measureResult.setSignalType(vibrationNetResult.getSignalType());
                    measureResult.setMeasureId(vibrationNetResult.getMeasureId());
                    measureResult.setTime(vibrationNetResult.getTime());
                    measureResult.setCharacterKey(vibrationNetResult.getCharacterKey());
                    measureResult.setCharacterValue((float) vibrationNetResult.getCharacterValue());
                    measureResult.setUserId(userId);
                    measureResult.setIsRemark(vibrationNetResult.getIsRemark());
                    allNetResult.add(measureResult);
                }
                //Speed
                if (!TextUtils.isEmpty(resultList.get(i).getSpeed())) {
                    VibrationNetResult vibrationNetResultSpeed = gson.fromJson(resultList.get(i).getSpeed(), VibrationNetResult.class);
                    MeasureResult measureResult = new MeasureResult();
                    measureResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                    measureResult.setSignalType(vibrationNetResultSpeed.getSignalType());
                    measureResult.setMeasureId(vibrationNetResultSpeed.getMeasureId());
                    measureResult.setTime(vibrationNetResultSpeed.getTime());
                    measureResult.setCharacterKey(vibrationNetResultSpeed.getCharacterKey());
                    measureResult.setCharacterValue((float) vibrationNetResultSpeed.getCharacterValue());
                    measureResult.setUserId(userId);
                    measureResult.setIsRemark(vibrationNetResultSpeed.getIsRemark());
                    allNetResult.add(measureResult);
                }
                if (!TextUtils.isEmpty(resultList.get(i).getShift())) {
                    VibrationNetResult vibrationNetResultShift = gson.fromJson(resultList.get(i).getShift(), VibrationNetResult.class);
                    MeasureResult measureResult = new MeasureResult();
                    measureResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                    measureResult.setSignalType(vibrationNetResultShift.getSignalType());
                    measureResult.setMeasureId(vibrationNetResultShift.getMeasureId());
                    measureResult.setTime(vibrationNetResultShift.getTime());
                    measureResult.setCharacterKey(vibrationNetResultShift.getCharacterKey());
                    measureResult.setCharacterValue((float) vibrationNetResultShift.getCharacterValue());
                    measureResult.setUserId(userId);
                    measureResult.setIsRemark(vibrationNetResultShift.getIsRemark());
                    allNetResult.add(measureResult);
                }
                if (!TextUtils.isEmpty(resultList.get(i).getEnvelope())) {
                    VibrationNetResult vibrationNetResultEnvelope = gson.fromJson(resultList.get(i).getEnvelope(), VibrationNetResult.class);
                    MeasureResult measureResult = new MeasureResult();
                    measureResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                    measureResult.setSignalType(vibrationNetResultEnvelope.getSignalType());
                    measureResult.setMeasureId(vibrationNetResultEnvelope.getMeasureId());
                    measureResult.setTime(vibrationNetResultEnvelope.getTime());
                    measureResult.setCharacterKey(vibrationNetResultEnvelope.getCharacterKey());
                    measureResult.setCharacterValue((float) vibrationNetResultEnvelope.getCharacterValue());
                    measureResult.setUserId(userId);
                    measureResult.setIsRemark(vibrationNetResultEnvelope.getIsRemark());
                    allNetResult.add(measureResult);
                }
                if (!TextUtils.isEmpty(resultList.get(i).getBearing())) {
                    VibrationNetResult vibrationNetResultBearing= gson.fromJson(resultList.get(i).getBearing(), VibrationNetResult.class);
                    MeasureResult measureResult = new MeasureResult();
                    measureResult.setMeasureParam(getResources().getString(R.string.shock_pen));
                    measureResult.setSignalType(vibrationNetResultBearing.getSignalType());
                    measureResult.setMeasureId(vibrationNetResultBearing.getMeasureId());
                    measureResult.setTime(vibrationNetResultBearing.getTime());
                    measureResult.setCharacterKey(vibrationNetResultBearing.getCharacterKey());
                    measureResult.setCharacterValue((float) vibrationNetResultBearing.getCharacterValue());
                    measureResult.setUserId(userId);
                    measureResult.setIsRemark(vibrationNetResultBearing.getIsRemark());
                    allNetResult.add(measureResult);
                }
            }
            Log.e(TAG, "allNetResultSize::" + allNetResult.size());
            return allNetResult;
        }

        /**
         * Runs on the main thread from onPostExecute; with no userId no grouping starts and the
         * list stays as it was.
         */
        protected void showResults(List<MeasureResult> allNetResult) {
            if (userId != null) {
                groupTask = new GroupTask();
                groupTask.execute(new List[]{allNetResult});
            }
        }
    }

    /**
     * Raw AsyncTask that groups results off the main thread and installs the adapter in
     * onPostExecute; each load creates a new instance, and groupTask holds the latest one.
     */
    private class GroupTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            return groupByMonth((List<MeasureResult>[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyAdapter((List<HistoryVibLisstBean>) o);
        }


        /**
         * Builds a two-level LinkedHashMap, year-month to month-day to rows, keeping first-seen
         * order at both levels, so local input sorted newest first shows the newest months and
         * days first, while network input keeps the server's order. Each MeasureResult becomes its
         * own DataBean with only its signal filled, so two signals of one measurement appear as
         * two rows under the same day. For rows r1 and r2 on day D1 and r3 in an earlier month,
         * the map becomes {M1: {D1: [r1, r2]}, M3: {D3: [r3]}}.
         */
        protected List<HistoryVibLisstBean> groupByMonth(List<MeasureResult>... localList) {
            List<HistoryVibLisstBean> threeList = new ArrayList<>();
            LinkedHashMap<String, LinkedHashMap<String, ArrayList<VibrationNetBean.DataBeanX.DataBean>>> map = new LinkedHashMap<>();
            if (localList.length > 0) {
                // Only localList[0] is read.
                for (MeasureResult item1 : localList[0]) {

                    //Year Month format
                    String YMKey = formatYearMonth(item1.getTime());
                    if (YMKey.equals(timeErrorText)) {
                        continue;
                    }
                    //Month Day format
                    String MDKey = formatMonthDay(item1.getTime());
                    // All five strings start empty and at most one is filled, chosen by comparing
                    // signalType with the label resources; a type that matches none leaves the row
                    // with no signal, and select-all then skips it.
                    String speedString = "";
                    String accString = "";
                    String envelopeString ="";
                    String shiftString = "";
                    String bearingString = "";

                    if (!TextUtils.isEmpty(item1.getSignalType())){
                        if (item1.getSignalType().equals(getResources().getString(R.string.speed))){
                            speedString = "{"+"characterKey:"
                                    +item1.getCharacterKey()+",characterValue:"
                                    +item1.getCharacterValue()+",measureId:"
                                    +item1.getMeasureId()+",measureParam:"
                                    +item1.getMeasureParam()+",measureParam:"
                                    +getResources().getString(R.string.shock_pen)+",time:"
                                    +item1.getTime()+",isRemark:"
                                    +item1.getIsRemark()+"}";
                        }else if (item1.getSignalType().equals(getResources().getString(R.string.acc))){
                            accString = "{"+"characterKey:"
                                    +item1.getCharacterKey()+",characterValue:"
                                    +item1.getCharacterValue()+",measureId:"
                                    +item1.getMeasureId()+",measureParam:"
                                    +item1.getMeasureParam()+",measureParam:"
                                    +getResources().getString(R.string.shock_pen)+",time:"
                                    +item1.getTime()+",isRemark:"
                                    +item1.getIsRemark()+"}";
                        }else if (item1.getSignalType().equals(getResources().getString(R.string.envelope))){
                            envelopeString = "{"+"characterKey:"
                                    +item1.getCharacterKey()+",characterValue:"
                                    +item1.getCharacterValue()+",measureId:"
                                    +item1.getMeasureId()+",measureParam:"
                                    +item1.getMeasureParam()+",measureParam:"
                                    +getResources().getString(R.string.shock_pen)+",time:"
                                    +item1.getTime()+",isRemark:"
                                    +item1.getIsRemark()+"}";
                        }else if (item1.getSignalType().equals(getResources().getString(R.string.displacement))){
                            shiftString = "{"+"characterKey:"
                                    +item1.getCharacterKey()+",characterValue:"
                                    +item1.getCharacterValue()+",measureId:"
                                    +item1.getMeasureId()+",measureParam:"
                                    +item1.getMeasureParam()+",measureParam:"
                                    +getResources().getString(R.string.shock_pen)+",time:"
                                    +item1.getTime()+",isRemark:"
                                    +item1.getIsRemark()+"}";
                        }else if (item1.getSignalType().equals(getResources().getString(R.string.bearing_state))){
                            bearingString = "{"+"characterKey:"
                                    +item1.getCharacterKey()+",characterValue:"
                                    +item1.getCharacterValue()+",measureId:"
                                    +item1.getMeasureId()+",measureParam:"
                                    +item1.getMeasureParam()+",signalType:"
                                    +getResources().getString(R.string.shock_pen)+",time:"
                                    +item1.getTime()+",isRemark:"
                                    +item1.getIsRemark()+"}";
                        }

                    }

                    String time = item1.getTime();
                    String measureID = item1.getMeasureId();
                    String measureName = item1.getMeasureName();


                    // Known month: append to the day's list when the day is known, otherwise start
                    // a new day list.
                    if (map.containsKey(YMKey)) {

                        LinkedHashMap<String, ArrayList<VibrationNetBean.DataBeanX.DataBean>> monthDay = map.get(YMKey);

                        if (monthDay.containsKey(MDKey)) {
                            VibrationNetBean vb = new VibrationNetBean();
                            VibrationNetBean.DataBeanX dataBeanX = vb.new DataBeanX();
                            VibrationNetBean.DataBeanX.DataBean b = dataBeanX.new DataBean();

                            b.setMid(measureID);
                            b.created_at = time;
                            b.speed = speedString;
                            b.acceleration = accString;
                            b.envelope = envelopeString;
                            b.shift = shiftString;
                            b.bearing = bearingString;

                            monthDay.get(MDKey).add(b);
                        } else {

                            // A MonthDay is created here only for its days list, which then
                            // becomes the new day's list inside the map.
                            HistoryVibLisstBean.MonthDay monthDayBean = new HistoryVibLisstBean().new MonthDay();
                            monthDayBean.title = MDKey;

                            VibrationNetBean vb = new VibrationNetBean();
                            VibrationNetBean.DataBeanX dataBeanX = vb.new DataBeanX();
                            VibrationNetBean.DataBeanX.DataBean b = dataBeanX.new DataBean();

                            b.setMid(measureID);
                            b.created_at = time;
                            b.speed = speedString;
                            b.acceleration = accString;
                            b.envelope = envelopeString;
                            b.shift = shiftString;
                            b.bearing = bearingString;
                            monthDayBean.days.add(b);

                            monthDay.put(MDKey, monthDayBean.days);
                        }


                    } else {

                        // The first row of a new month creates both the month's day map and its
                        // first day list.
                        ArrayList<VibrationNetBean.DataBeanX.DataBean> items = new ArrayList<>();

                        VibrationNetBean vb = new VibrationNetBean();
                        VibrationNetBean.DataBeanX dataBeanX = vb.new DataBeanX();
                        VibrationNetBean.DataBeanX.DataBean b = dataBeanX.new DataBean();

                        b.setMid(measureID);
                        b.created_at = time;
                        b.speed = speedString;
                        b.acceleration = accString;
                        b.envelope = envelopeString;
                        b.shift = shiftString;
                        b.bearing = bearingString;
                        items.add(b);

                        LinkedHashMap<String, ArrayList<VibrationNetBean.DataBeanX.DataBean>> monthDay = new LinkedHashMap<>();
                        monthDay.put(MDKey, items);

                        map.put(YMKey, monthDay);
                    }

                }




                if(threeList.size() > 0){
                    threeList.clear();
                }
                // name 这里面的年月
                for (Map.Entry<String, LinkedHashMap<String, ArrayList<VibrationNetBean.DataBeanX.DataBean>>> item : map.entrySet()) {
                    // Turns the maps into beans: one HistoryVibLisstBean per month with one
                    // MonthDay per day, each reusing the day list built above rather than a copy.
                    HistoryVibLisstBean beanItem = new HistoryVibLisstBean();
                    beanItem.YearMonth = item.getKey();

                    //name 这里面问月日天数
                    for (Map.Entry<String, ArrayList<VibrationNetBean.DataBeanX.DataBean>> ds : item.getValue().entrySet()) {
                        HistoryVibLisstBean.MonthDay monthDayBean = beanItem.new MonthDay();
                        monthDayBean.title = ds.getKey();
                        monthDayBean.days = ds.getValue();

                        // 这里面是 月日和年
                        beanItem.monthDays.add(monthDayBean);
                    }

                    // 这里面是 列表里面的年月
                    threeList.add(beanItem);
                }


                Log.e("vibrationsss", "thredList::" + threeList.size());
            }

            return threeList;
        }

        /**
         * Clears the old historyBeans, which empties the list the previous adapter held, then
         * points the field at the new grouping. A new adapter is built on every load with the
         * current canRemark and canDelete, and receives selectedMids through checkedIds, so ticks
         * in the adapter and select-all land in the same set.
         */
        protected void applyAdapter(final List<HistoryVibLisstBean> threeList) {

            historyBeans.clear();
            historyBeans = threeList;
            //设置适配器
            adapter = new HistoryVibAdapter(getContext(), threeList, new NoticeListener() {
                @Override
                public void onNoticePair(String id, String type) {
                    // Opens RemarksActivity with the measure id under the extra key measureId.
                    Intent intent = new Intent(getActivity(), RemarksActivity.class);
                    intent.putExtra("measureId", id);
                    startActivity(intent);

                }

                @Override
                public void onNotice(String tag) {
                    // Every toggle of checkbox mode drops the current selection, and the bottom
                    // action bar is shown only while the checkboxes are visible.
                    selectedMids.clear();
                    adapter.showCheckBox = !adapter.showCheckBox;
                    if(adapter.showCheckBox == true) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            },canRemark,canDelete);


            adapter.checkedIds = selectedMids;
            // Called by the adapter on each checkbox change, with the id in the adapter's own
            // format; the new count is posted as message 1 so the select-all label updates through
            // uiHandler.
            adapter.setListener(new ResultListener() {
                @Override
                public void onResult(boolean isSelect, String id) {
                    if (isSelect) {
                        selectedMids.add(id);
                    } else {
                        selectedMids.remove(id);
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = selectedMids.size();
                    uiHandler.sendMessage(message);
                }
            });
            adapter.notifyDataSetChanged();

            //设置适配器
            listView.setAdapter(adapter);
            // Closes any open refresh header once the new list is on screen.
            refreshLayout.closeHeaderOrFooter();
        }
    }










    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Message codes: 0 hides the bottom bar at the start of each
     * load, 1 carries the selected count in arg1, 2 toasts a failure text from obj, 3 toasts the
     * server's message from obj and reloads from the network.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00:
                    // hide the bottom action bar
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 0x01:
                    //传过来的数据
                    //默认显示全选 这里显示选中value
                    int count = msg.arg1;
                    // A count of zero shows the plain label; a count of 3 shows the label followed
                    // by (3).
                    if (count > 0) {
                        //更新选中个数
                        selectAllView.setText(HistoryVibrationFragment.this.getString(R.string.select_all) + "(" + count + ")");
                    } else {
                        selectAllView.setText(HistoryVibrationFragment.this.getString(R.string.select_all));
                    }

                    break;

                case 0x02:
                    //传过来的数据
                    ToastUtils.showShortToast(getActivity(), msg.obj.toString());

                    break;
                case 0x03:
                    //传过来的数据
                    ToastUtils.showShortToast(getActivity(), msg.obj.toString());
                    // Reload after a successful remote delete; selectedMids is not cleared here,
                    // so it keeps the deleted keys until checkbox mode is toggled or cancel is
                    // pressed.
                    loadNetworkData("");
                    break;
            }
        }
    };
    /**
     * Current grouped data: select-all walks it, and applyAdapter clears it and replaces it on
     * every load.
     */
    private List<HistoryVibLisstBean> historyBeans = new ArrayList<>();
    // 定义需要删除的id
    private Set<String> selectedMids = new HashSet<>();
}
