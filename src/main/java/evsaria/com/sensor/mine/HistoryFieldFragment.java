/*
 * Shows the user's field measurement history as an expandable list, grouped first by year-month
 * and then by month-day. Records come from the local LitePal tables when mode is 0, or from the
 * remote conflist endpoint for any other mode. Loading starts once the view exists and the page is
 * visible: refresh picks the source, a query or HTTP call supplies raw records, an AsyncTask
 * groups them off the main thread, and its onPostExecute builds a fresh HistoryExpandableAdapter.
 * In edit mode the user ticks records into selectedIds, a set the adapter shares, and can delete
 * them locally across four tables or in one batch request to the server. Callbacks report back
 * through messageHandler.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.graphics.Color;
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

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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
import evsaria.com.sensor.listener.NoticeListener;
import evsaria.com.sensor.bean.ConfigLocalBean;
import evsaria.com.sensor.bean.GeneralNetBean;
import evsaria.com.sensor.bean.HistoryListBean;
import evsaria.com.sensor.bean.HistoryLists;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.guide.ResultListener;
import evsaria.com.sensor.util.SnackbarUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * Loading waits on two flags: viewCreated, set here, and userVisible, inherited from LazyFragment.
 */
public class HistoryFieldFragment extends LazyFragment {
    /**
     * Filter header titles. Clicking one only recolours it; nothing in this class reloads or
     * filters data in response.
     */
    private TextView highVibrationTitle,
            highHighVibrationTitle,
            haveConclusionsTitle;
    private ExpandableListView fieldList;
    private IRefreshLayout refreshLayout;
    /**
     * Passed into each HistoryExpandableAdapter when it is built, so a change affects only
     * adapters created after it.
     */
    public boolean canSelect;
    public boolean canDelete;
    private LinearLayout bottomLayout;
    private TextView selectAllView, cancelView, deleteView;
    /**
     * Static, so every instance reads whatever the most recent newInstance call stored. 0 selects
     * local storage and local deletion; any other value selects the server.
     */
    private static int mode;
    private List<String> yearMonths = new ArrayList<>();
    private Map<String, List<GeneralNetBean.DataBean>> dataByMonth = new HashMap<>();
    private List<GeneralNetBean.DataBean> netDataList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Rebuilt for every load because an AsyncTask instance can be executed only once.
     */
    private NetHistoryTask netTask;
    private LocalHistoryTask localTask;
    /**
     * Refreshed from PrefManager at the start of each load and reused later by deleteOnServer as
     * the uid parameter.
     */
    private String userId;
    private boolean conclusionsFilter;
    /**
     * Raw database rows from the latest local query, newest first. parseLocalData reads this field
     * rather than its argument.
     */
    private List<HistoryLists> historyLists = new ArrayList<>();
    private HistoryExpandableAdapter adapter;
    /**
     * Holds the open confirm dialog so the button listeners, built before create(), can dismiss
     * it.
     */
    private AlertDialog dialog;
    /**
     * Measure ids currently ticked. The same Set object is handed to every adapter as checkedIds,
     * so changes made here, such as select-all, show up in the adapter without copying.
     */
    private Set<String> selectedIds = new HashSet<>();
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.high_vibration_title:
                    // The two vibration titles behave as exclusive tabs: the clicked one turns
                    // blue and the other grey.
                    highVibrationTitle.setTextColor(Color.parseColor("#4a9df7"));
                    highHighVibrationTitle.setTextColor(Color.parseColor("#666666"));
                    break;
                case R.id.high_high_vibration_title:
                    highHighVibrationTitle.setTextColor(Color.parseColor("#4a9df7"));
                    highVibrationTitle.setTextColor(Color.parseColor("#666666"));
                    break;
                case R.id.have_conclusions:
                    // Flips conclusionsFilter and shows its state by colour (blue when on, grey
                    // when off).
                    if (conclusionsFilter) {
                        conclusionsFilter = false;
                        haveConclusionsTitle.setTextColor(Color.parseColor("#666666"));
                    } else {
                        conclusionsFilter = true;
                        haveConclusionsTitle.setTextColor(Color.parseColor("#4a9df7"));
                    }
                    break;
                case R.id.tv_all_chose:
                    // Tells the adapter to draw every row as checked, then fills selectedIds so
                    // the set agrees with what is drawn.
                    adapter.selectAll = true;
                    adapter.notifyDataSetChanged();

                    // Walks every year-month group, every month-day inside it and every record
                    // inside that, so all loaded records are selected, not just the visible ones.
                    // Example: one month with days holding 2 and 3 records adds 5 ids and the
                    // label reads "(5)".
                    for (int i = 0; i < historyList.size(); i++) {
                        for (int j = 0; j < historyList.get(i).monthDays.size(); j++) {
                            for (int l = 0; l < historyList.get(i).monthDays.get(j).days.size(); l++) {
                                Log.e("HistoryFieldFragment", "tv_all_chose: " + historyList.get(i).monthDays.get(j).days.get(l).measureId);
                                selectedIds.add(historyList.get(i).monthDays.get(j).days.get(l).measureId);
                            }
                        }
                    }
                    selectAllView.setText(getString(R.string.select_all) + "(" + selectedIds.size() + ")");
                    break;
                case R.id.tv_cacel:
                    // With nothing selected there is nothing to cancel, and the adapter's
                    // selectAll flag is left as it is.
                    if (selectedIds.size() == 0) {
                        return;
                    }
                    adapter.selectAll = false;
                    adapter.notifyDataSetChanged();
                    selectedIds.clear();
                    selectAllView.setText(getString(R.string.select_all));
                    break;
                case R.id.tv_delete:

                    // Deletion needs at least one id. The same mode value that chose the data
                    // source decides whether the local or the cloud confirm dialog is shown.
                    if (selectedIds.size() > 0) {
                        if (mode == 0) {
                            showLocalDeleteDialog();
                        } else {
                            showCloudDeleteDialog();
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), getString(R.string.measure_delete_toast));
                    }
                    break;
            }
        }
    };


    /**
     * The mode is written to the static field rather than to fragment arguments, so it is not tied
     * to this particular instance.
     */
    public static Fragment newInstance(int mode) {
        HistoryFieldFragment fragment = new HistoryFieldFragment();
        HistoryFieldFragment.mode = mode;
        return fragment;
    }

    /**
     * @param datetime Unix 时间戳（秒）
     * @return 2014年03月
     */
    public static String formatYearMonth(String datetime) {
        // Uses the device's default locale and time zone, so the same timestamp can fall into a
        // different month on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        long time = Long.valueOf(datetime).longValue();
        // The string must be decimal seconds that fit in an int, or parseInt throws
        // NumberFormatException. Multiplying by 1000L widens to long, so converting to
        // milliseconds cannot overflow.
        int ttt = Integer.parseInt(datetime);
        return sdf.format(new Date(ttt * 1000L));
    }

    /**
     * @param datetime Unix 时间戳（秒）
     * @return 04月21日
     */
    public static String formatMonthDay(String datetime) {
        // Same conversion as formatYearMonth. This month-day text becomes the inner group key and
        // the title of each MonthDay.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        long time = Long.valueOf(datetime).longValue();
        int ttt = Integer.parseInt(datetime);
        return sdf.format(new Date(ttt * 1000L));
    }

    /**
     * @param datetime Unix 时间戳（秒）
     * @return 22:25:04 时间
     */
    public static String formatTime(String datetime) {
        // Time of day in 24-hour form. It is stored on each Day and is not used for grouping.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        long time = Long.valueOf(datetime).longValue();
        int ttt = Integer.parseInt(datetime);
        return sdf.format(new Date(ttt * 1000L));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cached across view recreation. The inflated layout is reused, but bindViews still runs every
     * time so listeners are attached again.
     */
    private View rootView;
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_field, container, false);
        }
        // Must be set before lazyLoadData, which loads nothing until the view exists.
        viewCreated = true;
        bindViews(rootView);

        lazyLoadData();

        return rootView;
    }

    /**
     * Dispatch point for both loaders. The server request passes an empty min_id, so it asks from
     * the start every time.
     */
    public void refresh() {
        if (mode == 0) {
            loadLocalHistory();
        } else {
            loadNetHistory("");
        }
    }

    private void bindViews(View rootView) {
        highVibrationTitle = (TextView) rootView.findViewById(R.id.high_vibration_title);
        highVibrationTitle.setOnClickListener(actionClickListener);
        highHighVibrationTitle = (TextView) rootView.findViewById(R.id.high_high_vibration_title);
        highHighVibrationTitle.setOnClickListener(actionClickListener);
        haveConclusionsTitle = (TextView) rootView.findViewById(R.id.have_conclusions);
        haveConclusionsTitle.setOnClickListener(actionClickListener);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.lay_buttom);
        // The delete/select bar stays hidden until edit mode is switched on through the adapter's
        // onNotice.
        bottomLayout.setVisibility(View.GONE);
        selectAllView = (TextView) rootView.findViewById(R.id.tv_all_chose);
        selectAllView.setOnClickListener(actionClickListener);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cacel);
        cancelView.setOnClickListener(actionClickListener);
        deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(actionClickListener);

        fieldList = (ExpandableListView) rootView.findViewById(R.id.field_list);
        refreshLayout = (IRefreshLayout) rootView.findViewById(R.id.history_field_refreshlayout);
        fieldList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long id) {
                Intent showHistory = new Intent(getActivity(), ShowFieldHistoryActivity.class);
                // Opens the first record of the clicked month-day only, not the one under the
                // finger. The lookup uses the current historyList, which must match what the
                // adapter shows.
                HistoryListBean.MonthDay.Day day = historyList.get(group).monthDays.get(child).days.get(0);
                showHistory.putExtra("measureId", day.measureId);
                showHistory.putExtra("name", day.title);
                showHistory.putExtra("history", "yes");
                // Request code 1001 goes out here, but onActivityResult reacts to result code
                // 1001.
                startActivityForResult(showHistory, 1001);
                return false;
            }
        });
        initRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1001 from the opened screen triggers a reload, through
        // autoRefresh, which runs the onRefresh listener.
        switch (resultCode) {
            case 1001:
                refreshLayout.autoRefresh();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadLocalHistory() {
        // Without a context or a stored user id there is nothing to query, so the spinner is
        // stopped and the list is left unchanged.
        if (getContext() != null && PrefManager.getUserId(getContext()) != null) {
            userId = PrefManager.getUserId(getContext());
            // Message 0 hides the bottom bar before new data arrives, because the adapter about to
            // be built starts outside edit mode.
            messageHandler.sendEmptyMessage(0);

            // Runs on the calling thread. Descending time order matters because the grouping below
            // keeps first-seen order, so the newest month and day come first.
            historyLists = DataSupport.where("type = ? and userId = ?", getResources().getString(R.string.ugan_measure), userId)
                    .order("time desc").find(HistoryLists.class);
            localTask = new LocalHistoryTask();
            localTask.execute(new List[]{historyLists});
        } else {
            refreshLayout.finishRefreshAndLoad();
        }


    }

    private void initRefresh() {
        // Only pull-to-refresh is used. Load-more is off, and if it fires anyway it just stops the
        // spinner.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshLayout.finishRefreshAndLoad();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Finishes the refresh right away instead of waiting. The async loaders also call
                // finishRefreshAndLoad when they complete.
                lazyLoadData();
                refreshLayout.finishRefreshAndLoad();
            }
        });
    }

    private void loadNetHistory(String lastId) {

        // Same precondition as loadLocalHistory: a context and a stored user id, otherwise the
        // spinner is just stopped.
        if (getContext() != null && PrefManager.getUserId(getContext()) != null) {
            userId = PrefManager.getUserId(getContext());
            messageHandler.sendEmptyMessage(0);
            // POST carrying uid, the fixed type "xcjc" and min_id. The callback runs the response
            // through a NetHistoryTask.
            com.zhy.http.okhttp.OkHttpUtils.post()
                    .url("https://api.vendor.example/v1/measure/conflist")
                    .addParams("uid", userId)
                    .addParams("type", "xcjc")
                    .addParams("min_id", lastId)
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure, an empty string makes parseNetData return an
                            // empty list, so the list is cleared rather than left stale, and a
                            // toast reports the error.
                            netTask = new NetHistoryTask();
                            netTask.execute(new String[]{""});
                            refreshLayout.finishRefreshAndLoad();
                            ToastUtils.showToastRes(getActivity(), R.string.network_error_text, 0);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("xc", "response::" + response);
                            // The spinner stops before parsing, so it also stops when the body is
                            // not valid JSON.
                            refreshLayout.finishRefreshAndLoad();
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");
                                switch (code) {
                                    // Code 0 is the success path. Other codes still parse the
                                    // body, then also disable load-more and toast the server's msg
                                    // text.
                                    case 0:
                                        netTask = new NetHistoryTask();
                                        netTask.execute(new String[]{response});
                                        break;
                                    default:
                                        netTask = new NetHistoryTask();
                                        netTask.execute(new String[]{response});
                                        refreshLayout.setEnableLoadMore(false);
                                        Log.e("xc", "else::" + code);
                                        ToastUtils.showToast(getContext(), object.optString("msg"), 0);
                                        break;
                                }
                            } catch (JSONException e) {
                                // On a malformed body no task runs, so the previous list stays on
                                // screen.
                                e.printStackTrace();
                                ToastUtils.showToastRes(getActivity(), R.string.network_error_text, 0);
                            }

                        }
                    });
        } else {
            refreshLayout.finishRefreshAndLoad();
        }

    }

    @Override
    protected void lazyLoadData() {
        // Called from onCreateView, from pull-to-refresh and, by its override, by LazyFragment. It
        // loads only once both the view and the user-visible flag are set.
        if (viewCreated && userVisible) {
            refresh();
        }
    }

    /**
     * Grouped data currently bound to the adapter. Select-all and child clicks index into it by
     * group and child position.
     */
    private List<HistoryListBean> historyList = new ArrayList<>();


    /**
     * Raw AsyncTask: the JSON string goes in as params[0], and onPostExecute receives the grouped
     * list on the main thread.
     */
    private class NetHistoryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return parseNetData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showNetResult((List<HistoryListBean>) o);
        }

        protected List<HistoryListBean> parseNetData(String... strings) {

            List<HistoryListBean> data = new ArrayList<>();
            // netDataList is cleared on every run, so it holds only the latest response's records.
            netDataList.clear();

            // The empty-string marker from the error path skips Gson and yields an empty result.
            if (strings[0].equals("")) {
                return data;
            }
            // If Gson finds no data array, netDataList stays empty and the empty list is returned.
            GeneralNetBean generalData = gson.fromJson(strings[0], GeneralNetBean.class);
            if (generalData != null && generalData.getData() != null) {
                netDataList.addAll(generalData.getData());
            }

            // 按年月、月日分组
            String year_month, month_day, time;
            // Two-level LinkedHashMap: year-month, then month-day, then the list of records.
            // Insertion order is kept, so groups come out in the order the server sent the
            // records.
            Map<String, Map<String, List<HistoryListBean.MonthDay.Day>>> monthDaytem = new LinkedHashMap<>();
            if (netDataList.size() > 0) {
                for (GeneralNetBean.DataBean dataBean : netDataList) {
                    year_month = formatYearMonth(dataBean.getCreated_at());
                    month_day = formatMonthDay(dataBean.getCreated_at());
                    time = formatTime(dataBean.getCreated_at());
                    String measureId = dataBean.getId();
                    String title = dataBean.getName();
                    String hasConclusion = dataBean.getConclusion_id();

                    // Three cases: a known month and known day appends to that day's list; a known
                    // month with a new day adds a day entry; a new month creates both levels.
                    // Example: records on the 1st and 3rd of one month plus one in the next month
                    // give two year-month groups, the first holding two day entries.
                    if (monthDaytem.containsKey(year_month)) {
                        Map<String, List<HistoryListBean.MonthDay.Day>> allmonthsday = monthDaytem.get(year_month);
                        if (allmonthsday.containsKey(month_day)) {
                            // The parent beans are created only to reach the inner classes'
                            // constructors. Only the Day is kept.
                            HistoryListBean.MonthDay.Day md = new HistoryListBean().new MonthDay().new Day();
                            md.measureId = measureId;
                            md.time = time;
                            md.title = title;
                            md.hasConclusion = hasConclusion;
                            allmonthsday.get(month_day).add(md);
                        } else {
                            Log.i("CESHUIIND", "月不包含" + month_day);
                            // The new day's list is the MonthDay's own days list, so it must be
                            // the same list type the cast at the end expects.
                            HistoryListBean.MonthDay monthDay = new HistoryListBean().new MonthDay();
                            monthDay.title = month_day;
                            HistoryListBean.MonthDay.Day day = monthDay.new Day();
                            day.measureId = measureId;
                            day.time = time;
                            day.title = title;
                            day.hasConclusion = hasConclusion;
                            Log.i("JDOASD", time);
                            monthDay.days.add(day);
                            allmonthsday.put(month_day, monthDay.days);
                        }
                    } else {
                        // First record of a new year-month. It starts that month's day map with a
                        // single-element list.
                        Log.i("CESHUIIND", "不包含");
                        List<HistoryListBean.MonthDay.Day> mds = new ArrayList<>();

                        HistoryListBean.MonthDay monthDay = new HistoryListBean().new MonthDay();
                        HistoryListBean.MonthDay.Day day = monthDay.new Day();
                        day.measureId = measureId;
                        day.time = time;
                        day.title = title;
                        day.hasConclusion = hasConclusion;
                        mds.add(day);
                        Map<String, List<HistoryListBean.MonthDay.Day>> monthdm = new LinkedHashMap<>();
                        monthdm.put(month_day, mds);
                        monthDaytem.put(year_month, monthdm);
                    }
                }

                // Flattens the map into beans: one HistoryListBean per year-month, with one
                // MonthDay per month-day in the same order.
                for (Map.Entry<String, Map<String, List<HistoryListBean.MonthDay.Day>>> monthDays : monthDaytem.entrySet()) {
                    HistoryListBean historyListBean = new HistoryListBean();
                    historyListBean.YearMonth = monthDays.getKey();
                    for (Map.Entry<String, List<HistoryListBean.MonthDay.Day>> md : monthDays.getValue().entrySet()) {
                        HistoryListBean.MonthDay tmpdata = historyListBean.new MonthDay();
                        Log.i("SDJFISHDUFS", "添加月日" + md.getKey());
                        tmpdata.title = md.getKey();
                        // The cast needs the stored list to be an ArrayList. The lists built above
                        // are either ArrayList instances or a MonthDay's own days list.
                        tmpdata.days = (ArrayList<HistoryListBean.MonthDay.Day>) md.getValue();
                        historyListBean.monthDays.add(tmpdata);
                    }
                    data.add(historyListBean);
                }
            }

            return data;
        }


        protected void showNetResult(List<HistoryListBean> historyLists) {

            // The adapter is rebuilt on every load, so edit mode starts over after each reload. The
            // checks follow selectedIds.
            historyList.clear();
            // clear() empties the list object bound until now, then the field is pointed at the
            // new result. From here on, historyList and the adapter share that new list.
            historyList = historyLists;
            // Unlike the local variant, the detail screen opens with startActivity here, so
            // returning from it never triggers the result-code refresh.
            adapter = new HistoryExpandableAdapter(getContext(), historyLists, new NoticeListener() {
                @Override
                public void onNoticePair(String key, String value) {
                    Intent showHistory = new Intent(getActivity(), ShowFieldHistoryActivity.class);
                    showHistory.putExtra("measureId", key);
                    showHistory.putExtra("name", value);
                    startActivity(showHistory);
                }

                @Override
                public void onNotice(String value) {
                    // Each toggle of edit mode drops the current selection. The bottom bar shows
                    // only while editing.
                    selectedIds.clear();
                    adapter.editable = !adapter.editable;
                    if (adapter.editable) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }, canSelect, canDelete);
            // Shares the fragment's set, so ids selected before a reload are still checked in the
            // new adapter.
            adapter.checkedIds = selectedIds;
            adapter.setCheckedListener(new ResultListener() {
                @Override
                public void onResult(boolean result, String args) {
                    if (result) {
                        // Each checkbox change adds or removes one id. The new count is posted as
                        // message 1 so the select-all label reads, for example, "(3)".
                        selectedIds.add(args);
                    } else {
                        selectedIds.remove(args);
                    }
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = selectedIds.size();
                    messageHandler.sendMessage(message);
                }
            });
            // Setting a new adapter collapses any expanded groups, so each load shows the list
            // freshly collapsed.
            fieldList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefreshAndLoad();
        }

    }


    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment. Messages: 0 hides the bottom bar, 1 updates the select-all count from arg1, 2
     * shows a toast, 3 shows a toast and then reloads from the server.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    // A count of zero shows the bare label without "(0)".
                    if (msg.arg1 > 0) {
                        selectAllView.setText(getString(R.string.select_all) + "(" + msg.arg1 + ")");
                    } else {
                        selectAllView.setText(getString(R.string.select_all));
                    }
                    break;
                case 2:
                    ToastUtils.showShortToast(getActivity(), msg.obj.toString());
                    break;
                case 3:
                    ToastUtils.showShortToast(getActivity(), msg.obj.toString());
                    // After a cloud delete succeeds, the list is reloaded from the server from the
                    // start so the deleted records disappear.
                    loadNetHistory("");
                    break;
            }
        }
    };

    /**
     * ids is a comma-separated list built by deleteSelectedOnCloud. userId must already be set by
     * an earlier load, and type matches the "xcjc" used for listing.
     */
    public void deleteOnServer(String ids) {
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .url("https://api.vendor.example/v1/measure/deletebatch")
                .addParams("uid", userId)
                .addParams("mid", ids)
                .addParams("type", "xcjc")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = messageHandler.obtainMessage();
                        message.what = 2;
                        message.obj = getString(R.string.delete_fail);
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            // Both 0 and 999 count as success. The server's msg is shown and a
                            // reload follows. Any other code, a network error or an unparsable
                            // body shows the same delete_fail toast.
                            if (code == 0 || code == 999) {
                                Message message = messageHandler.obtainMessage();
                                message.what = 3;
                                message.obj = object.optString("msg");
                                messageHandler.sendMessage(message);
                            } else {
                                Message message = messageHandler.obtainMessage();
                                message.what = 2;
                                message.obj = getString(R.string.delete_fail);
                                messageHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            Message message = messageHandler.obtainMessage();
                            message.what = 2;
                            message.obj = getString(R.string.delete_fail);
                            messageHandler.sendMessage(message);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Joins the ids with commas and no trailing comma: {a, b, c} becomes "a,b,c". The order
     * follows HashSet iteration, which is unspecified. An empty set gives "", but callers reach
     * this only when at least one id is selected.
     */
    public void deleteSelectedOnCloud() {
        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (String id : selectedIds) {

            // index counts the ids already written, so the comma is left off only after the last
            // id.
            if (index != selectedIds.size() - 1) {
                sb.append(id);
                sb.append(",");
            } else {
                sb.append(id);
            }
            index++;

        }
        Log.e("HistoryFieldFragment", "field service delete id: " + sb.toString());
        deleteOnServer(sb.toString());
    }

    /**
     * Runs on the main thread and removes each selected measure from four LitePal tables.
     */
    public void deleteLocal() {
        int successCount = 0;
        for (String measureId : selectedIds) {
            int paramCount = DataSupport.deleteAll(ParamBean.class, "measureId = ?", measureId);
            int historyCount = DataSupport.deleteAll(HistoryLists.class, "measureId = ?", measureId);
            int resultCount = DataSupport.deleteAll(MeasureResult.class, "measureId = ?", measureId);
            int configCount = DataSupport.deleteAll(ConfigLocalBean.class, "measureId = ?", measureId);
            // An id counts as deleted if at least one row went from any of the four tables.
            if (paramCount > 0 || historyCount > 0 || resultCount > 0 || configCount > 0) {
                successCount++;
            }
        }
        // The selection is cleared, and the list reloaded below, only when every id matched
        // something. Example: 3 selected with 2 matched gives 2 ≠ 3, so the ids stay selected and
        // no reload happens.
        if (successCount == selectedIds.size()) {
            selectedIds.clear();
        }

        SnackbarUtils.show(getActivity(), deleteView, getString(R.string.delete_success), "", -1);
        if (selectedIds.size() == 0) {
            loadLocalHistory();
        }
    }

    /**
     * Custom-layout confirm dialog. It can't be dismissed by back or outside touch, so the user
     * must choose a button.
     */
    public void showLocalDeleteDialog() {
        //自定义dialog
        final AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.mydialog, null);
        builder3.setView(view);

        TextView okbtn = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView nobtn = (TextView) view.findViewById(R.id.button_back_mydialog);
        TextView title = (TextView) view.findViewById(R.id.dialog_title_id);
        TextView tv_tip = (TextView) view.findViewById(R.id.dialog_message_id);
        tv_tip.setText(R.string.tips_local_delete);
        title.setText(R.string.tips_title_delete);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then deletes synchronously, which can end in loadLocalHistory
                // rebuilding the list.
                dialog.dismiss();
                deleteLocal();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Assigned before show(), and before either button can be clicked, so the listeners never
        // see a stale or null dialog.
        dialog = builder3.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog as the local one with the cloud message. Confirming sends the batch delete
     * request, and the result comes back through messageHandler.
     */
    private void showCloudDeleteDialog() {
        //自定义dialog
        final AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.mydialog, null);
        builder3.setView(view);

        TextView okbtn = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView nobtn = (TextView) view.findViewById(R.id.button_back_mydialog);
        TextView title = (TextView) view.findViewById(R.id.dialog_title_id);
        TextView tv_tip = (TextView) view.findViewById(R.id.dialog_message_id);
        tv_tip.setText(R.string.tips_cloud_delete);
        title.setText(R.string.tips_title_delete);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedOnCloud();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder3.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Local counterpart of NetHistoryTask. It groups the database rows in the background and binds
     * them on the main thread.
     */
    private class LocalHistoryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // The passed array is cast, but parseLocalData works from the historyLists field,
            // which loadLocalHistory assigned to the same list just before execute.
            return parseLocalData((List[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {

            showLocalResult((List<HistoryListBean>) o);

        }

        protected List<HistoryListBean> parseLocalData(List... lists) {

            List<HistoryListBean> data = new ArrayList<>();
            // 按年月、月日分组
            String year_month, month_day, time;
            Map<String, Map<String, List<HistoryListBean.MonthDay.Day>>> monthDaytem = new LinkedHashMap<>();
            // The same grouping as parseNetData, fed by the time, measure id, name and conclusion
            // of each database row. Because the rows arrive newest first, the groups come out
            // newest first.
            if (historyLists.size() > 0) {
                for (HistoryLists dataBean : historyLists) {
                    year_month = formatYearMonth(dataBean.getTime());
                    month_day = formatMonthDay(dataBean.getTime());
                    time = formatTime(dataBean.getTime());
                    String measureId = dataBean.getMeasureId();
                    String title = dataBean.getMeasureName();
                    String hasConclusion = dataBean.getHasConclusion();

                    if (monthDaytem.containsKey(year_month)) {
                        Map<String, List<HistoryListBean.MonthDay.Day>> allmonthsday = monthDaytem.get(year_month);
                        if (allmonthsday.containsKey(month_day)) {
                            HistoryListBean.MonthDay.Day md = new HistoryListBean().new MonthDay().new Day();
                            md.measureId = measureId;
                            md.title = title;
                            md.hasConclusion = hasConclusion;
                            md.time = time;
                            allmonthsday.get(month_day).add(md);
                        } else {
                            // A new month-day within a known month. As in the net path, its list
                            // is the MonthDay's own days list.
                            HistoryListBean.MonthDay md = new HistoryListBean().new MonthDay();
                            md.title = month_day;
                            HistoryListBean.MonthDay.Day day = md.new Day();
                            day.measureId = measureId;
                            day.title = title;
                            day.time = time;
                            day.hasConclusion = hasConclusion;
                            md.days.add(day);
                            allmonthsday.put(month_day, md.days);
                        }
                    } else {
                        List<HistoryListBean.MonthDay.Day> mds = new ArrayList<>();

                        HistoryListBean.MonthDay md = new HistoryListBean().new MonthDay();
                        HistoryListBean.MonthDay.Day day = md.new Day();
                        day.measureId = measureId;
                        day.title = title;
                        day.hasConclusion = hasConclusion;
                        day.time = time;
                        mds.add(day);
                        Map<String, List<HistoryListBean.MonthDay.Day>> monthdm = new LinkedHashMap<>();
                        monthdm.put(month_day, mds);
                        monthDaytem.put(year_month, monthdm);
                    }
                }

                // Builds one HistoryListBean per year-month, with MonthDays in insertion order,
                // exactly as the net path does.
                for (Map.Entry<String, Map<String, List<HistoryListBean.MonthDay.Day>>> monthDays : monthDaytem.entrySet()) {
                    HistoryListBean historyListBean = new HistoryListBean();
                    historyListBean.YearMonth = monthDays.getKey();
                    for (Map.Entry<String, List<HistoryListBean.MonthDay.Day>> md : monthDays.getValue().entrySet()) {
                        HistoryListBean.MonthDay tmpdata = historyListBean.new MonthDay();
                        tmpdata.title = md.getKey();
                        tmpdata.days = (ArrayList<HistoryListBean.MonthDay.Day>) md.getValue();
                        historyListBean.monthDays.add(tmpdata);
                    }
                    data.add(historyListBean);
                }
            }

            return data;

        }

        /**
         * Replaces the bound list and adapter the same way showNetResult does.
         */
        protected void showLocalResult(List<HistoryListBean> historyLists) {
            historyList.clear();
            historyList = historyLists;
            adapter = new HistoryExpandableAdapter(getContext(), historyLists, new NoticeListener() {
                @Override
                public void onNoticePair(String key, String value) {
                    Intent showHistory = new Intent(getActivity(), ShowFieldHistoryActivity.class);
                    showHistory.putExtra("measureId", key);
                    showHistory.putExtra("name", value);
                    // Here the detail screen opens for a result, so a result code of 1001 on
                    // return triggers autoRefresh.
                    startActivityForResult(showHistory, 1001);
                }

                @Override
                public void onNotice(String value) {
                    selectedIds.clear();
                    adapter.editable = !adapter.editable;
                    if (adapter.editable) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }, canSelect, canDelete);
            // Shares selectedIds with the new adapter, so checks survive the rebuild just as in
            // the net path.
            adapter.checkedIds = selectedIds;
            adapter.setCheckedListener(new ResultListener() {
                @Override
                public void onResult(boolean result, String args) {
                    if (result) {
                        selectedIds.add(args);
                    } else {
                        selectedIds.remove(args);
                    }
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = selectedIds.size();
                    messageHandler.sendMessage(message);
                }
            });
            // Binding a new adapter resets expansion. The spinner is stopped here as well in case
            // the refresh listener has not already done so.
            fieldList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefreshAndLoad();
        }
    }

}
