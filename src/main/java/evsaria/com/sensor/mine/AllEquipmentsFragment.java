/*
 * Lists the user's workshops as expandable groups with their equipment as children, and lets the
 * user add or delete workshops, delete equipment and drag equipment into another workshop. Every
 * list load goes through loadWorkshops, which posts the user id and page, merges the result into
 * workshops, sorts it newest first and rebuilds equipmentMap and workshopNames before
 * refreshAdapter installs a new adapter. A successful create, delete or move resets page to 1 and
 * reloads from the server rather than editing the lists in place. The refresh layout drives
 * paging: a pull resets to page 1, load more advances page, and failed loads roll page back.
 * Loading starts only after onCreateView sets initialized and calls lazyLoadData.
 */
package evsaria.com.sensor.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.WorkshopExpandableAdapter;
import evsaria.com.sensor.listener.MessageListener;
import evsaria.com.sensor.listener.PairListener;
import evsaria.com.sensor.listener.TextListener;
import evsaria.com.sensor.bean.LocalEquipmentBean;
import evsaria.com.sensor.bean.Workshop;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.NetworkUtils;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.DragNDropListView;
import evsaria.com.sensor.view.IRefreshLayout;

public class AllEquipmentsFragment extends LazyFragment {

    private IRefreshLayout refreshLayout;
    private Button addButton;

    private DragNDropListView listView;
    /**
     * Replaced by refreshAdapter on every load and null until the first response arrives, which is
     * why onRefresh checks it before notifying.
     */
    WorkshopExpandableAdapter adapter ;
    /**
     * Page most recently requested; a load that fails or returns a non-zero code decrements it,
     * but never below 1, so the next load more asks for the same page again.
     */
    private int page = 1;
    /**
     * Set by onCreateView; lazyLoadData does nothing until it is true, so no request is made
     * before the views exist.
     */
    private boolean initialized =false;
    /**
     * Groups shown by the adapter, in sorted order; group positions from the list and from the
     * adapter callbacks index into this list.
     */
    private List<Workshop.DataBean> workshops = new ArrayList<>();
    /**
     * Equipment per workshop, keyed by workshop name rather than id, so every child lookup goes
     * through workshops.get(group).getWorkshop_name() first.
     */
    private Map<String, List<Workshop.DataBean.EquipmentBean>> equipmentMap = new HashMap<>();
    /**
     * Names used by the add dialog's duplicate check; rebuilt from workshops on each non-empty
     * load, and also added to or removed from around create and delete requests.
     */
    private List<String> workshopNames = new ArrayList<>();

    /**
     * Kept across view re-creation so the layout is inflated and wired only once.
     */
    private View rootView;
    private String uid;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls return the same view but
        // still set initialized and call lazyLoadData, which installs the refresh listener again
        // and starts a new auto refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_equipments, container, false);
            initViews(rootView);
        }
        initialized =true;
        lazyLoadData();
        return rootView;
    }
    private void initViews(final View view) {
        // uid is read once here and reused by the create, load and local delete calls.
        uid = PrefManager.getUserId(getContext());
        refreshLayout = (IRefreshLayout) view.findViewById(R.id.equipment_refreshlayout);
        listView = (DragNDropListView) view.findViewById(R.id.list_view_customizer);
        listView.setDragOnLongPress(true);
        listView.setGroupIndicator(null);
        addButton = (Button) view.findViewById(R.id.add_new_workshop);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWorkshopDialog(getResources().getString(R.string.add_works));
            }
        });
        // A tap on a child opens the equipment detail screen with that equipment's template id,
        // config info, definition and creation time, each found through the group's workshop name.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
                Log.e("AllEquipmentsFragment", "grouPosition::"+groupPosition+":::grouIdid::"+ workshops.get(groupPosition).getWorkshop_name()+
                        ":::childsize::"+equipmentMap.get(workshops.get(groupPosition).getWorkshop_name()).get(childPosition)
                        .getId()+":::childPosition::"+childPosition+":::id::"+id+":::confinfo::"+equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getConfinfo());
                Log.e("AllEquipmentsFragment", "getDefinition:::"+equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getDefinition());
                // Without a network the detail screen is not opened and a toast is shown instead.
                if(!NetworkUtils.isNetworkAvailable(getContext())){
                    ToastUtils.showShortToast(getContext(),getResources().getString(R.string.network_error_text));
                    return false;
                }
                Intent intent = new Intent(getActivity(),EquipmentDetailActivity.class);
                intent.putExtra("mouldId",equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getTemplate_id());
                intent.putExtra("confinfos",equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getConfinfo());
                intent.putExtra("equipName",equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getDefinition());
                intent.putExtra("equipCreate",equipmentMap.get(workshops.get(groupPosition).getWorkshop_name())
                        .get(childPosition).getCreated_at());
                startActivity(intent);
                return false;
            }
        });

    }
    private void setupRefresh(){
        // Pull to refresh clears both collections and notifies the current adapter before
        // requesting page 1, so stale rows disappear at once; load more requests the next page and
        // appends to what is shown.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                workshops.clear();
                equipmentMap.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                loadWorkshops(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadWorkshops(page);
            }
        });
        // autoRefresh triggers onRefresh, so each setup performs a full page-1 load.
        refreshLayout.autoRefresh();
    }
    private void showAddWorkshopDialog(String title){
        //第一步：获取LayoutInflater实例，两种方式，getSystemService和from
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //第二步：获取布局
        View layout = inflater.inflate(R.layout.rename_linear_layout,null);
        final EditText editText = (EditText) layout.findViewById(R.id.editText);
        InputValidator.limitElevenChars(editText);
        final Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.enter, null)
                .setNegativeButton(R.string.cancel,null)
                .create();
        dialog.show();
        //在Builder外部添加listener，避免在点击按钮后dialog自动消失
        ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: special characters, then a duplicate of the trimmed
                // name, then empty input; each failure returns early and leaves the dialog open.
                String workshopName = editText.getText().toString();

                if(InputValidator.containsSpecialChars(workshopName)){
                    ToastUtils.showToast(getContext(),getResources().getString(R.string.password_limit),Toast.LENGTH_SHORT);
                    return;
                }
                // The lookup uses the trimmed text, so " A " is rejected when "A" exists, but the
                // untrimmed text is what gets stored and sent.
                if(workshopNames.contains(workshopName.trim())){
                    ToastUtils.showShortToast(getActivity(),getResources().getString(R.string.duplicate_shop_name));
                    return;
                }
                if(TextUtils.isEmpty(workshopName)){
                    ToastUtils.showShortToast(getActivity(),getResources().getString(R.string.shop_name_not_null));
                    return;
                }
                dialog.dismiss();
                // The name is recorded before the server answers, so a second entry of the same
                // name counts as a duplicate while the request runs. A failed request drops it
                // again, and a successful reload rebuilds the list from the server anyway.
                workshopNames.add(workshopName);
                createWorkshop(workshopName);
            }
        });
    }
    /**
     * Posts the user id and the new name. Code 0 reloads page 1; code 505 shows the duplicate-name
     * message and keeps the name in workshopNames; any other code removes the name and shows the
     * server's message.
     */
    private void createWorkshop(final String workshopName){

        OkHttpUtils.post()
                .url("https://api.sensor-cloud.example/v1/workshops")
                .addParams("uid",uid)
                .addParams("name",workshopName)
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("AllEquipmentsFragment","createWorkshop onError: " + e.toString());
                        // Remove the entry the dialog added early so the same name can be tried
                        // again.
                        workshopNames.remove(workshopName);
                        ToastUtils.showToastRes(getContext(),R.string.add_error_again,Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if(code==0){
                                //刷新列表
                                workshops.clear();
                                equipmentMap.clear();
                                page = 1;
                                loadWorkshops(1);
                            }else if(code==505){
                                ToastUtils.showShortToast(getContext(),getResources().getString(R.string.duplicate_shop_name));
                            }else{
                                workshopNames.remove(workshopName);
                                ToastUtils.showToast(getContext(),jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints the trace, and the name stays in
                            // workshopNames.
                            e.printStackTrace();
                        }
                    }


                });

    }

    /**
     * Ends the refresh or load-more animation, then builds a new adapter over the shared
     * equipmentMap and workshops and installs it on the list.
     */
    private void refreshAdapter(){

        refreshLayout.closeHeaderOrFooter();
        adapter = new WorkshopExpandableAdapter(getActivity(),
                new int[]{R.layout.row_item}, new int[]{R.id.txt__customizer_item}, equipmentMap, workshops,
                new PairListener() {
                    @Override
                    public void onPair(String groupPos, String childPos) {
                        // groupPos is the target group's index as text and childPos carries the
                        // dragged equipment's id, which moveEquipment receives as eid.
                        String wid = workshops.get(Integer.valueOf(groupPos)).getId();
                        Log.e("AllEquipmentsFragment","getData() id:"+wid+"::childId:"+childPos);
                        moveEquipment(childPos,wid);
                    }
                }, new TextListener() {
            @Override
            public void onText(final String text) {//删除设备
                // text is passed on as the id of the equipment to delete.
                showDeleteEquipmentDialog(text);
            }
        }, new MessageListener() {//删除车间
            @Override
            public void onMessage(final String pos) {
                // pos is the group index as text; it is parsed to find the workshop's id and name
                // for the confirmation.
                Workshop.DataBean dataBean = workshops.get(Integer.valueOf(pos));
                final String wid = dataBean.getId();
                final String name = dataBean.getWorkshop_name();
                showDeleteWorkshopDialog(name,wid);
            }
        });

        listView.setAdapter(adapter);
    }
    /**
     * Deletion runs only after the user confirms with the positive button.
     */
    private void showDeleteEquipmentDialog(final String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tips)
                .setMessage(R.string.is_delete_device)
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEquipment(text);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
    /**
     * The prompt text is followed by the workshop name and a question mark.
     */
    private void showDeleteWorkshopDialog(final String name, final String wid){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tips)
                .setMessage(getResources().getString(R.string.is_delete_device)+name+"?")
                .setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name leaves the duplicate check as soon as the user confirms, before
                        // the server answers.
                        workshopNames.remove(name);
                        deleteWorkshop(wid);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
    /**
     * On code 0 the equipment's locally stored rows are deleted as well, then the list reloads
     * from page 1; other codes only show the server's message.
     */
    private void deleteEquipment(final String eid){
        OkHttpUtils.post()
                .addParams("eid",eid)
                .url("https://api.sensor-cloud.example/v1/equipment/delete")
                .build()
                .execute(new StringCallback(){

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(getContext(),R.string.request_server_error,Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if(code==0){
                                deleteLocalData(eid);
                                workshops.clear();
                                equipmentMap.clear();
                                page = 1;
                                loadWorkshops(1);
                            }else{
                                ToastUtils.showToast(getContext(),jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Deletes LitePal rows matching both the current uid and this equipment id and logs how many
     * went; 0 means nothing was stored locally for it.
     */
    public void deleteLocalData(String eid){
        int line = DataSupport.deleteAll(LocalEquipmentBean.class,
                "userId = ? and equipId = ?",uid,eid);
        Log.e("AllEquipmentsFragment", "deleteLocalData: "+line);
    }
    /**
     * Same reload-on-success pattern as the other edits; on failure the name removed from
     * workshopNames by the dialog is not put back.
     */
    private void deleteWorkshop(final String wid){
        OkHttpUtils.post()
                .url("https://api.sensor-cloud.example/v1/workshops/delete")
                .addParams("wid",wid)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(getContext(),R.string.request_server_error,Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("AllEquipmentsFragment", "deleteWorkshop::"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if(code==0){
                                workshops.clear();
                                equipmentMap.clear();
                                page = 1;
                                loadWorkshops(1);
                            }else{
                                ToastUtils.showToast(getContext(),jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Moves equipment eid into workshop wid on the server; the list only changes through the
     * page-1 reload that follows code 0.
     */
    private void moveEquipment(final String eid, final String wid){
        OkHttpUtils.post()
                .url("https://api.sensor-cloud.example/v1/equipment/move")
                .addParams("eid",eid)
                .addParams("wid",wid)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToastRes(getContext(),R.string.request_server_error,Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("AllEquipmentsFragment", "move::"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if(code==0){
                                workshops.clear();
                                equipmentMap.clear();
                                page = 1;
                                loadWorkshops(1);
                            }else {
                                ToastUtils.showToast(getContext(),jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * The parameter page shadows the field: the request and the page == 1 check use the argument,
     * while the error paths adjust the field through AllEquipmentsFragment.this.page. Nothing is
     * sent when the fragment has no context.
     */
    private void loadWorkshops(int page){
        if(getContext()!=null) {
            OkHttpUtils.post()
                    .url("https://api.sensor-cloud.example/v1/workshops/index")
                    .addParams("uid", uid)
                    .addParams("page", "" + page)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Undo the increment made by load more so the same page is retried;
                            // page 1 stays at 1.
                            if (AllEquipmentsFragment.this.page > 1) {
                                AllEquipmentsFragment.this.page--;
                            }
                            ToastUtils.showToastRes(getActivity(),R.string.network_error_text,Toast.LENGTH_SHORT);
                            // The spinner is closed here because refreshAdapter, which normally
                            // closes it, is not called on this path.
                            refreshLayout.closeHeaderOrFooter();
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("AllEquipmentsFragment", "initData onResponse");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 0) {
                                    Workshop workshop = new Gson().fromJson(response, Workshop.class);
                                    Log.e("AllEquipmentsFragment", "onResponse: "+workshop.getData().size() );
                                    //设置不能加载更多
                                    if(workshop.getData().size()<15){
                                        refreshLayout.setEnableLoadMore(false);
                                    }else {
                                        refreshLayout.setEnableLoadMore(true);
                                    }
                                    // A first page replaces the list, so overlapping reloads add no duplicates.
                                    if (page == 1) {
                                        workshops.clear();
                                    }
                                    workshops.addAll(workshop.getData());
                                    // Sorts the whole merged list, not just the new page, with the
                                    // newest created_at first.
                                    Collections.sort(workshops, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareByCreated((Workshop.DataBean) o1,(Workshop.DataBean) o2);
                                        }
                                        //用于升序降序
                                        public int compareByCreated(Workshop.DataBean dataBean1,Workshop.DataBean dataBean2){
                                            // Arguments are swapped for descending order: times
                                            // 1000 and 2000 give Long.compare(2000, 1000) = 1, so
                                            // the older entry goes after the newer one; a time
                                            // that fails to parse counts as 0 and sorts last.
                                            return Long.compare(parseTimeToMillis(dataBean2.getCreated_at()),parseTimeToMillis(dataBean1.getCreated_at()));
                                        }
                                    });
                                    Log.e("AllEquipmentsFragment", "size:::" + workshops.size());
                                    // When the merged list is empty, workshopNames and
                                    // equipmentMap keep their previous contents.
                                    if (workshops.size() > 0) {
                                        workshopNames.clear();
                                        for (int i = 0; i < workshops.size(); i++) {
                                            Log.e("AllEquipmentsFragment", "getWorkshop_name:" + workshops.get(i).getWorkshop_name());
                                            String workshopName = workshops.get(i).getWorkshop_name();
                                            workshopNames.add(workshopName);
                                            // Each group gets a new list, so a workshop returned
                                            // again replaces its equipment rather than doubling
                                            // it; a null equipment list leaves the group empty.
                                            equipmentMap.put(workshopName,new ArrayList<Workshop.DataBean.EquipmentBean>());
                                            if(workshops.get(i).getEquipment()!=null){
                                                equipmentMap.get(workshopName).addAll(workshops.get(i).getEquipment());
                                            }
                                        }
                                    }

                                } else {
                                    ToastUtils.showToast(getActivity(),jsonObject.optString("msg"),Toast.LENGTH_SHORT);
                                    if(AllEquipmentsFragment.this.page>1){
                                        AllEquipmentsFragment.this.page--;
                                    }
                                }
                                // Called for error codes too, so the spinner always closes and the
                                // list shows whatever the collections hold.
                                refreshAdapter();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (AllEquipmentsFragment.this.page > 1) {
                                    AllEquipmentsFragment.this.page--;
                                }
                                // An unparsable body still rebuilds the adapter so the spinner
                                // closes.
                                refreshAdapter();
                            }
                        }
                    });
        }

    }

    @Override
    protected void lazyLoadData() {
        // Runs only after onCreateView has set initialized, since setupRefresh needs refreshLayout
        // to exist.
        if(initialized){
            setupRefresh();
        }
    }
    /**
     * 把时间戳转化为毫秒形式
     */
    @SuppressLint("SimpleDateFormat")
    public long parseTimeToMillis(String timestamp) {
        // Parses the "yyyy-MM-dd HH:mm:ss" text in the device's default time zone and returns
        // epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date;
            date = simpleDateFormat.parse(timestamp);
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            Log.e("AllEquipmentsFragment", "dataParseUtil : " + e.toString());
        }
        // 0 is the fallback for text that does not match the pattern, which places such workshops
        // last when sorting.
        return 0;
    }
}
