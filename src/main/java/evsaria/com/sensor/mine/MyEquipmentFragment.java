/*
 * Shows the current user's equipment in a grid, with pull-to-refresh and load-more, using LitePal
 * rows and a paged server list. On the first visible load and on each refresh, the stored rows are
 * shown first and then a page is requested. Each page with code 0 is added to netEquipments, and a
 * background task stores entries whose template id is not stored yet, downloads their preview
 * images into the cache folder and reloads the grid. Tapping a cell rebuilds its parameter and
 * alarm lists from the row's JSON, records it as recent and opens FieldMeasureActivity; the last
 * cell opens EquipmentsMangerActivity instead. A long press asks for confirmation, then deletes
 * the equipment on the server and locally.
 */
package evsaria.com.sensor.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.LocalMouldAdapter;
import evsaria.com.sensor.bean.AlarmThreshold;
import evsaria.com.sensor.bean.LocalEquipmentBean;
import evsaria.com.sensor.bean.MyEquipmentNetBean;
import evsaria.com.sensor.bean.NetEquipmentAlarm;
import evsaria.com.sensor.bean.NetEquipmentParam;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.bean.RecentEquipment;
import evsaria.com.sensor.bean.TemplatesBean;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * The adapter reads localEquipments directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
public class MyEquipmentFragment extends LazyFragment {

    private GridView gridView;
    private List<TemplatesBean> templates = new ArrayList<>();
    /**
     * Grid positions from clicks and long presses index this list directly, so its order must
     * match what the adapter shows.
     */
    private List<LocalEquipmentBean> localEquipments = new ArrayList<>();
    private LocalMouldAdapter equipmentAdapter;
    private String userId;
    private IRefreshLayout refreshLayout;
    private boolean isViewCreated;
    /**
     * Overwritten by each finished image download; only the latest bitmap is kept.
     */
    private Bitmap downloadedBitmap;
    private String savedImagePath;
    /**
     * Overwritten for each new row in saveNewEquipments; the download callbacks use their own
     * parameter copy instead.
     */
    private String imageFileName;
    private Gson gson = new Gson();
    /**
     * Collects every page with code 0 since the fragment was created; a refresh does not clear it.
     */
    private List<MyEquipmentNetBean.DataBean.EquipmentBean> netEquipments = new ArrayList<>();
    /**
     * The lists from here to netPumpAlarms are scratch space for openFieldMeasure, which fills
     * them and empties them again.
     */
    private List<ParamBean> elecParams = new ArrayList<>();
    private List<ParamBean> pumpParams = new ArrayList<>();
    private List<AlarmThreshold> elecAlarms = new ArrayList<>();
    private List<AlarmThreshold> pumpAlarms = new ArrayList<>();
    private List<NetEquipmentParam.FirstBean> netElecParams = new ArrayList<>();
    private List<NetEquipmentParam.SecondBean> netPumpParams = new ArrayList<>();
    private List<NetEquipmentAlarm.FirstBean> netElecAlarms = new ArrayList<>();
    private List<NetEquipmentAlarm.SecondBean> netPumpAlarms = new ArrayList<>();
    private ParamBean currentParam;
    private AlarmThreshold currentAlarm;
    /**
     * Last page asked for. It is raised before a load-more request, reset to 1 on refresh and
     * lowered again when a request fails, so the next load-more asks for the same page.
     */
    private int page = 1;
    private View rootView;
    // 1 after the server answered with an error code
    private int netFailed = 0;
    private int selectedPosition;
    private AlertDialog deleteDialog;
    private PopupWindow popupWindow;
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_delete) {
                showDeleteDialog(selectedPosition);
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance and reused afterwards, so setup and the
        // first load do not run again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_equipment, container, false);
            initViews(rootView);
            initItemLongClick();
            // lazyLoadData returns early unless this flag is set, so it must be set before that
            // call.
            isViewCreated = true;
            lazyLoadData();
        }

        return rootView;
    }

    private void loadUserId() {
        // With no context, userId keeps whatever value it had before.
        if (getContext() == null) {
            Log.e("MyEquipmentFragment", "getUserId fail");
            return;
        }
        userId = PrefManager.getUserId(getContext());
    }

    /**
     * The current user's rows are listed first, then the rows stored under "000". The server is
     * asked by requestEquipmentPage alone, so showing the rows never starts another request.
     */
    private void loadLocalEquipments() {
        List<LocalEquipmentBean> userMoulds = DataSupport.where("userId = ?", userId).find(LocalEquipmentBean.class);
        List<LocalEquipmentBean> commonMoulds = DataSupport.where("userId = ?", "000").find(LocalEquipmentBean.class);
        localEquipments.clear();
        localEquipments.addAll(userMoulds);
        localEquipments.addAll(commonMoulds);
        equipmentAdapter.notifyDataSetChanged();
        // This ends the refresh animation even when only the stored rows were reloaded.
        refreshLayout.closeHeaderOrFooter();
    }

    private void initItemLongClick() {
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.e("longpress", "parent::" + parent.getCount() + ":::position::" + position);
                // The last cell opens the manager screen on a tap, so it has no delete action.
                // Returning true in both branches consumes the press, so no tap is reported after
                // it.
                if (position < parent.getCount() - 1) {
                    showDeleteDialog(position);
                    selectedPosition = position;
                    return true;
                } else {
                    //长按添加
                    return true;
                }
            }
        });
    }

    private void requestEquipmentPage(int pageNo) {
        if (getContext() == null) {
            Log.e("MyEquipmentFragment", "requestMoulds() fail");
            return;
        }
        // The id is read again for every request, so the current stored id is always the one sent.
        userId = PrefManager.getUserId(getContext());

        if (userId != null) {
            OkHttpUtils
                    .post()
                    .addParams("page", "" + pageNo)
                    .addParams("user_id", userId)
                    .url("https://api.equipment-service.example/v1/equipment/index")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    refreshLayout.closeHeaderOrFooter();
                    page--;
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("myequipment", "response" + response);
                    refreshLayout.closeHeaderOrFooter();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only code 0 counts as success. Any other code disables load-more and
                        // marks the failure, as the branch below shows.
                        if (json.optInt("code") == 0) {
                            MyEquipmentNetBean myEquipmentNetBean = gson.fromJson(response, MyEquipmentNetBean.class);
                            netEquipments.addAll(myEquipmentNetBean.getData().getEquipment());
                            // The task receives a copy, so pages appended to the field later on
                            // the main thread do not change the list the background loop is
                            // walking.
                            new EquipmentSyncTask().execute(new List[]{new ArrayList<MyEquipmentNetBean.DataBean.EquipmentBean>(netEquipments)});
                            netFailed = 0;

                        } else {
                            // After an error code, the local rows are shown.
                            refreshLayout.setEnableLoadMore(false);
                            page--;
                            netFailed = 1;
                            loadLocalEquipments();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        page--;
                    }
                }
            });
        } else {
            // Without a user id no request is made; only the refresh spinner is stopped.
            refreshLayout.closeHeaderOrFooter();
        }

    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gview);
        refreshLayout = (IRefreshLayout) rootView.findViewById(R.id.my_equipment_refreshlayout);
        equipmentAdapter = new LocalMouldAdapter(getContext(), localEquipments);
        gridView.setAdapter(equipmentAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ++page;
                requestEquipmentPage(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Load-more is switched on again because an error code switches it off.
                MyEquipmentFragment.this.refreshLayout.setEnableLoadMore(true);
                page = 1;
                // Stored rows appear at once while page 1 is being fetched.
                loadLocalEquipments();
                requestEquipmentPage(page);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position != parent.getCount() - 1) {
                    saveRecentEquipment(position);
                    openFieldMeasure(position);
                } else {
                    Intent intent = new Intent(getActivity(), EquipmentsMangerActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = View.inflate(getContext(), R.layout.mydialog, null);
        builder.setView(dialogView);
        // The view with id button_sure_mydialog runs the delete, and the one with id
        // button_back_mydialog only closes the dialog.
        TextView dialogBack = (TextView) dialogView.findViewById(R.id.button_sure_mydialog);
        TextView dialogSure = (TextView) dialogView.findViewById(R.id.button_back_mydialog);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title_id);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialog_message_id);
        dialogMessage.setText(R.string.delete_tips);
        dialogTitle.setText(R.string.delete_device);

        dialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteEquipment(position);
            }
        });
        dialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = builder.create();
        // The dialog can only be closed with its two buttons, not by back or by touching outside
        // it.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    private void deleteEquipment(int position) {

        // The server delete is sent first and not waited for; the local row is removed whatever
        // the server answers.
        deleteCloudEquipment(localEquipments.get(position).getEquipId());

        // The row is read at this position before remove shifts the later rows down.
        if (localEquipments.get(position).getUserId().equals(userId)) {
            DataSupport.deleteAll(LocalEquipmentBean.class, "userId = ? and equipId = ?", localEquipments.get(position).getUserId(), localEquipments.get(position).getEquipId());
            localEquipments.remove(position);
            equipmentAdapter.notifyDataSetChanged();
        } else {
            // A row not owned by the current user, such as a "000" row, is deleted by equipId
            // alone, which removes every stored row with that id whatever its owner.
            DataSupport.deleteAll(LocalEquipmentBean.class, "equipId = ?", localEquipments.get(position).getEquipId());
            localEquipments.remove(position);
            equipmentAdapter.notifyDataSetChanged();
        }

    }

    private void deleteCloudEquipment(String tid) {
        OkHttpUtils.post()
                .addParams("eid", tid)
                .url("https://api.equipment-service.example/v1/equipment/delete")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a network failure is shown to the user; an error code in the reply
                        // is just logged below.
                        ToastUtils.showToastRes(getContext(), R.string.request_server_error, 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") != 0) {
                                Log.e("MyEquipmentFragment", "deleteCloudEquipment result = "+json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void lazyLoadData() {
        // userVisible comes from LazyFragment; loading waits until the view exists and the
        // fragment is visible.
        if (isViewCreated && userVisible) {
            loadUserId();
            loadLocalEquipments();

            requestEquipmentPage(1);

        }
    }


    /**
     * Uses the external cache folder when external storage is mounted or built in, otherwise the
     * internal cache. Only the File object is built here; the folder is created later by
     * saveBitmap.
     */
    public File getCacheFile(Context context, String dir) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + dir);
    }

    private void openFieldMeasure(int position) {
        Gson gson = new Gson();
        // measureParam holds the JSON for both parameter groups: first becomes the elec list and
        // second the pump list.
        NetEquipmentParam netEquipmentParam = gson.fromJson(localEquipments.get(position).getMeasureParam(), NetEquipmentParam.class);
        netElecParams.addAll(netEquipmentParam.getFirst());
        netPumpParams.addAll(netEquipmentParam.getSecond());
        for (int i = 0; i < netElecParams.size(); i++) {
            currentParam = new ParamBean();
            currentParam.setAname(netElecParams.get(i).getAname());
            currentParam.setTezhengzhi(netElecParams.get(i).getTezhengzhi());
            currentParam.setShangxianpinlv(netElecParams.get(i).getShangxianpinlv());
            currentParam.setXiaxianpinlv(netElecParams.get(i).getXiaxianpinlv());
            currentParam.setBochang(netElecParams.get(i).getBochang());
            currentParam.setType(netElecParams.get(i).getType());
            currentParam.setGaobao(netElecParams.get(i).getGaobao());
            currentParam.setGaogaobao(netElecParams.get(i).getGaogaobao());
            elecParams.add(currentParam);
        }
        // The scratch lists are fields kept between taps, so they are emptied here to keep the
        // next tap from adding to this equipment's entries.
        netElecParams.clear();
        for (int i = 0; i < netPumpParams.size(); i++) {
            currentParam = new ParamBean();
            currentParam.setAname(netPumpParams.get(i).getAname());
            currentParam.setTezhengzhi(netPumpParams.get(i).getTezhengzhi());
            currentParam.setShangxianpinlv(netPumpParams.get(i).getShangxianpinlv());
            currentParam.setXiaxianpinlv(netPumpParams.get(i).getXiaxianpinlv());
            currentParam.setBochang(netPumpParams.get(i).getBochang());
            currentParam.setType(netPumpParams.get(i).getType());
            currentParam.setGaobao(netPumpParams.get(i).getGaobao());
            currentParam.setGaogaobao(netPumpParams.get(i).getGaogaobao());
            pumpParams.add(currentParam);
        }
        netPumpParams.clear();
        // The alarm JSON is split the same way: first gives the elec thresholds and second the
        // pump thresholds.
        NetEquipmentAlarm netEquipmentAlarm = gson.fromJson(localEquipments.get(position).getAlamThreshold(), NetEquipmentAlarm.class);
        netElecAlarms.addAll(netEquipmentAlarm.getFirst());
        netPumpAlarms.addAll(netEquipmentAlarm.getSecond());
        for (int i = 0; i < netElecAlarms.size(); i++) {
            currentAlarm = new AlarmThreshold();
            currentAlarm.setAlarmName(netElecAlarms.get(i).getAlarmName());
            currentAlarm.setFirstThreshold(netElecAlarms.get(i).getFirstThreshold());
            currentAlarm.setSecondThreshold(netElecAlarms.get(i).getSecondThreshold());
            elecAlarms.add(currentAlarm);
        }
        for (int i = 0; i < netPumpAlarms.size(); i++) {
            currentAlarm = new AlarmThreshold();
            currentAlarm.setAlarmName(netPumpAlarms.get(i).getAlarmName());
            currentAlarm.setFirstThreshold(netPumpAlarms.get(i).getFirstThreshold());
            currentAlarm.setSecondThreshold(netPumpAlarms.get(i).getSecondThreshold());
            pumpAlarms.add(currentAlarm);
        }
        netElecAlarms.clear();
        netPumpAlarms.clear();

        Intent intent = new Intent(getActivity(), FieldMeasureActivity.class);
        intent.putExtra("mouldId", localEquipments.get(position).getMouldId());
        intent.putExtra("equipName", localEquipments.get(position).getTemplate_name());
        // The four lists are passed as Serializable extras under fixed keys that the receiving
        // activity reads.
        intent.putExtra("elecParam", (Serializable) elecParams);
        intent.putExtra("pumpParam", (Serializable) pumpParams);
        intent.putExtra("elecAlarm", (Serializable) elecAlarms);
        intent.putExtra("pumpAlarm", (Serializable) pumpAlarms);
        intent.putExtra("mouldName", localEquipments.get(position).getManager_name());
        startActivity(intent);
        // The lists are emptied after the start for the same reason as the scratch lists above:
        // the next tap must begin from empty lists.
        elecAlarms.clear();
        elecParams.clear();
        pumpParams.clear();
        pumpAlarms.clear();
    }

    class EquipmentSyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return saveNewEquipments((List<MyEquipmentNetBean.DataBean.EquipmentBean>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the grid can be reloaded from here.
            onSyncDone((Boolean) o);
        }

        /**
         * Loops over the passed copy of the netEquipments field, which holds every page fetched so
         * far. New rows are matched by template id against the mould ids stored under
         * the current userId. A server entry whose template id is already stored is skipped even
         * if its equipment id differs.
         */
        protected Boolean saveNewEquipments(List<MyEquipmentNetBean.DataBean.EquipmentBean>... lists) {
            List<MyEquipmentNetBean.DataBean.EquipmentBean> netEquipments = lists[0];
            // If the fragment is detached, nothing is saved and false is returned.
            final Context context = getContext();
            if (context == null) {
                return false;
            }
            List<String> mouldIdList = new ArrayList<>();
            List<LocalEquipmentBean> equipmentFromDb = DataSupport.where("userId = ?", userId).find(LocalEquipmentBean.class);
            for (int j = 0; j < equipmentFromDb.size(); j++) {
                mouldIdList.add(equipmentFromDb.get(j).getMouldId());
            }
            for (int i = 0; i < netEquipments.size(); i++) {
                if (!mouldIdList.contains(netEquipments.get(i).getTemplate_id())) {
                    // The sum is computed before the text is joined: a time of 1000 and i = 2 give
                    // "1002.png", so entries in one pass get different names.
                    imageFileName = System.currentTimeMillis() + i + ".png";
                    LocalEquipmentBean equipment = new LocalEquipmentBean();
                    equipment.setMeasureParam(netEquipments.get(i).getEquipinfo());
                    // The download runs on its own; the row is saved now with the path where the
                    // file will be written.
                    loadRemoteImage(netEquipments.get(i).getPreview(), imageFileName);
                    equipment.setAddedTime(System.currentTimeMillis());
                    equipment.setAlamThreshold(netEquipments.get(i).getAlarm());
                    // The folder and file name match what saveBitmap writes, folderPath + "/" +
                    // name, so the row points to the downloaded file.
                    equipment.setLocalPath(getCacheFile(context, "mouldsImages").getAbsolutePath() + "/" + imageFileName);
                    equipment.setEquipId(netEquipments.get(i).getId());
                    equipment.setMouldId(netEquipments.get(i).getTemplate_id());
                    equipment.setPreview(netEquipments.get(i).getPreview());
                    // The owner comes from the server's user_id, not from the current userId.
                    equipment.setUserId(netEquipments.get(i).getUser_id());
                    equipment.setTemplate_name(netEquipments.get(i).getDefinition());
                    equipment.setWorkshopId(netEquipments.get(i).getWorkshop_id());
                    equipment.setManager_name(netEquipments.get(i).getDefinition());
                    equipment.save();
                    // Adding the new id here stops later entries in the same batch from matching
                    // it: two entries with template id 7 store only the first.
                    mouldIdList.add(equipment.getMouldId());
                    Log.d("MyEquipmentFragment", "设备保存:" + equipment.isSaved());
                }
            }
            return true;
        }

        protected void onSyncDone(Boolean result) {
            // The result is not used; the grid is reloaded in every case.
            loadLocalEquipments();
        }

    }

    /**
     * Set to 1 by saveRecentEquipment when the tapped equipment already has a recent row.
     */
    private int recentExists = 0;

    private void saveRecentEquipment(int position) {
        recentExists = 0;
        // All recent rows are read, whatever user they belong to.
        List<RecentEquipment> recent = DataSupport.findAll(RecentEquipment.class);
        if (recent.size() != 0) {
            for (int i = 0; i < recent.size(); i++) {
                if (recent.get(i).getEquipId().equals(localEquipments.get(position).getEquipId())) {
                    // A fresh object with only the time set is used, so updateAll writes just the
                    // time to every row with this equipId.
                    RecentEquipment updateEquipment = new RecentEquipment();
                    updateEquipment.setRecentUserTime(System.currentTimeMillis());
                    updateEquipment.updateAll("equipId = ?", localEquipments.get(position).getEquipId());
                    recentExists = 1;
                }
            }
        }
        // The size check runs on the list read before any insert. With 10 rows stored and a new
        // row to add, the rows sharing the first returned row's equipId are deleted before the new
        // row is added, which keeps the list near 10.
        if (recent.size() > 9 && recentExists == 0) {
            DataSupport.deleteAll(RecentEquipment.class, "equipId = ?", recent.get(0).getEquipId());
        }
        // Only equipment without a recent row gets one; a copy of the tapped row's fields is
        // stored with the current time.
        if (recentExists == 0) {
            RecentEquipment equipment = new RecentEquipment();
            equipment.setMeasureParam(localEquipments.get(position).getMeasureParam());
            equipment.setAddedTime(localEquipments.get(position).getAddedTime());
            equipment.setManager_name(localEquipments.get(position).getManager_name());
            equipment.setAlamThreshold(localEquipments.get(position).getAlamThreshold());
            equipment.setLocalPath(localEquipments.get(position).getLocalPath());
            equipment.setMouldId(localEquipments.get(position).getMouldId());
            equipment.setPreview(localEquipments.get(position).getPreview());
            equipment.setUserId(localEquipments.get(position).getUserId());
            equipment.setEquipId(localEquipments.get(position).getEquipId());
            equipment.setWorkshopId(localEquipments.get(position).getWorkshopId());
            equipment.setMeasurePoints(localEquipments.get(position).getMeasurePoints());
            equipment.setRecentUserTime(System.currentTimeMillis());
            equipment.save();
            if (equipment.isSaved()) {
                Log.e("recent", "保存成功");
            }
        }
    }

    private void loadRemoteImage(String remoteImagePath, final String imageFileName) {
        OkHttpUtils
                .get()
                .url(remoteImagePath)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getContext(), e.getMessage(), 0);
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        // The bitmap is kept in the field before the context check, so it is
                        // stored even when saving is skipped.
                        downloadedBitmap = response;
                        if (getContext() == null) {
                            Log.e("MyEquipmentFragment", "loadRemoteImage onResponse error : getContext() = null.");
                            return;
                        }
                        String path = getCacheFile(getContext(), "mouldsImages").getAbsolutePath();
                        // imageFileName here is the final parameter, so each callback writes the
                        // name chosen for its own row, even after the field has moved on.
                        savedImagePath = saveBitmap(downloadedBitmap, path, imageFileName);
                        Log.d("MyEquipmentFragment", "loadRemoteImage save image patch = " + savedImagePath);
                    }
                });
    }

    public String saveBitmap(Bitmap bitmap, String folderPath, String imagename) {
        File f = new File(folderPath);
        // mkdir creates only the last folder on the path.
        if (!f.exists()) {
            f.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(folderPath + "/" + imagename);
            // The file is written as a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The grid is redrawn once the file exists, so a cell saved before its image now finds
            // the file.
            equipmentAdapter.notifyDataSetChanged();
            return f.getPath() + "/" + imagename;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to write the file returns null, and that null is then stored in
            // savedImagePath.
            return null;
        }
    }
}
