/*
 * Lets the signed-in user pick a workshop from a paged, pull-to-refresh list and returns the
 * picked id to the calling screen, and lets them add a new one. On start it reads the user id and
 * sends the user to login if none is stored; otherwise an automatic refresh loads page one.
 * loadWorkshops appends each page to the list the adapter shows, then re-sorts the whole list
 * newest first by creation time. Tapping a row stores its id and finishes, and finish always
 * reports the result. A new workshop is checked in a dialog, posted to the server, and the list is
 * then rebuilt from page one.
 */
package evsaria.com.sensor.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.WorkshopAdapter;
import evsaria.com.sensor.bean.Workshop;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.IRefreshLayout;

/**
 * 功能描述：选择工坊
 */

public class ChooseWorkshopActivity extends AppCompatActivity {
    /**
     * The refresh layout drives loading: refresh reloads from page one and load-more fetches the
     * next page.
     */
    private IRefreshLayout refreshLayout;
    /**
     * Last page requested; it is decremented when a load fails or the server rejects it, so the
     * next load-more asks for the same page again.
     */
    private int page =1;
    private ListView workshopList;
    private WorkshopAdapter adapter;
    private Button addButton;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<Workshop.DataBean> workshops =new ArrayList<>();
    /**
     * Used only by the add dialog for its duplicate check; it holds the names of the most recent
     * non-empty page received.
     */
    private List<String> workshopNames=new ArrayList<>();
    /**
     * Stays null unless a row is tapped, so leaving by the back arrow still returns a result with
     * a null id.
     */
    private String selectedId=null;
    /**
     * Set in bindViews; a null value means no user is signed in.
     */
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_workshop);
        setupToolbar();
        bindViews();
        setupList();
        // bindViews may already have called finish for a missing user, so no request is sent
        // without a uid.
        if (userId != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void setupList() {
        adapter=new WorkshopAdapter(this, workshops);
        workshopList.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout j) {
                // A server error turns load-more off, so a manual refresh turns it back on.
                refreshLayout.setEnableLoadMore(true);
                // The list is emptied before the reload because responses are appended, not
                // swapped in.
                workshops.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadWorkshops(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError or a non-zero code winds it
                // back.
                page++;
                loadWorkshops(page);
            }
        });
        workshopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the row as currently sorted, not the
                // order the server sent.
                Object o = parent.getAdapter().getItem(position);
                Workshop.DataBean tmpBean = (Workshop.DataBean) o;
                selectedId=tmpBean.getId();
                finish();
            }
        });
    }
    @Override
    public void finish(){
        Intent intent=new Intent();
        intent.putExtra("workshop",selectedId);
        setResult(101,intent);
        super.finish();
    }
    /**
     * The parameter shadows the page field, so the callbacks use ChooseWorkshopActivity.this.page
     * to roll the field back.
     */
    private void loadWorkshops(int page){
        OkHttpUtils.post().url("https://api.sensor.example/v1/workshops/index")
                .addParams("uid",userId)
                .addParams("page",page+"")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ChooseWorkshopActivity.this.page--;
                        refreshLayout.closeHeaderOrFooter();
                        ToastUtils.showToastRes(ChooseWorkshopActivity.this,R.string.network_error_text,0);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("choose","workshop:"+response);
                        // The header or footer is closed before parsing, so the spinner also stops
                        // when the JSON cannot be read.
                        refreshLayout.closeHeaderOrFooter();
                        try {
                            JSONObject object=new JSONObject(response);
                            int code=object.optInt("code");
                            if(code==0){
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                //解析json串到自定义的实体类；
                                final Workshop result = gson.fromJson(response, Workshop.class);
                                // An empty page leaves the earlier names untouched, so the
                                // duplicate check keeps the last non-empty page.
                                if(result.getData().size()>0){
                                    workshopNames.clear();
                                    for (int i=0;i<result.getData().size();i++){
                                        workshopNames.add(result.getData().get(i).getWorkshop_name());
                                    }
                                }
                                // New rows are appended and the full list is sorted again, so rows
                                // from earlier pages can move between pages.
                                workshops.addAll(result.getData());
                                Collections.sort(workshops, new Comparator() {
                                    @Override
                                    public int compare(Object lhs, Object rhs) {
                                        return compareByCreated((Workshop.DataBean)lhs,(Workshop.DataBean)rhs);
                                    }

                                    // 数据的降序排序
                                    public  int compareByCreated(Workshop.DataBean lhs, Workshop.DataBean rhs) {
                                        // Arguments are swapped (rhs first) to get descending
                                        // order; a date that fails to parse counts as 0 and sorts
                                        // to the end.
                                        return Long.compare(parseTimeMillis(rhs.getCreated_at()),parseTimeMillis(lhs.getCreated_at()));
                                    }

                                });
                                adapter.notifyDataSetChanged();
                            }else{
                                // Any non-zero code is treated as the end of the data, and
                                // load-more stays off until the next refresh.
                                refreshLayout.setEnableLoadMore(false);
                                ToastUtils.showToast(ChooseWorkshopActivity.this,object.optString("msg"),0);
                                ChooseWorkshopActivity.this.page--;
                            }
                        } catch (JSONException e) {
                            // A malformed body only prints a trace; the list and page number stay
                            // as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * The switch handles only the add button; other views fall through to default and do nothing.
     */
    private View.OnClickListener addClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.add_workshop:
                    showAddDialog(getResources().getString(R.string.add_works));
                    break;
                default:
                    break;
            }
        }
    };

    private void bindViews() {
        refreshLayout=(IRefreshLayout)findViewById(R.id.choose_workshop_refreshlayout);
        addButton=(Button)findViewById(R.id.add_workshop);
        addButton.setOnClickListener(addClickListener);
        workshopList=(ListView)findViewById(R.id.workshop_list);
        userId= PrefManager.getUserId(this);
        // The method still returns normally, so onCreate goes on to set up the list even while the
        // activity is finishing.
        if(userId==null){
            Intent intent =new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * The title is blanked and the navigation icon acts as back through the overridden finish.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.free_measure_toolbar);
        //设置无标题
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);//设置导航栏图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//设置导航栏图标的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void showAddDialog(String title) {
        Log.e("reset","set");
        final LayoutInflater factory = LayoutInflater.from(this);//提示框
        final View view = factory.inflate(R.layout.rename_linear_layout, null);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        // The input limit is applied before the dialog is built, so it holds from the first
        // keystroke.
        InputValidator.limitElevenChars(editText);

        // The positive button gets a null listener here so the default click does not dismiss the
        // dialog; the real handler is attached after show().
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.enter, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // getButton only returns the button once the dialog has been shown, which is why show()
        // comes before the listener is set.
        dialog.show();//显示
        // 确定按钮自行处理点击，校验不通过时对话框保持显示
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                // Checks run in order: special characters, then the trimmed name against known
                // names, then emptiness; only when all pass does the dialog close.
                if(InputValidator.containsSpecialChars(name)){
                    ToastUtils.showShortToast(ChooseWorkshopActivity.this,getResources().getString(R.string.password_limit));
                } else if(workshopNames.contains(name.trim())){
                    ToastUtils.showToastRes(ChooseWorkshopActivity.this,R.string.duplicate_shop_name,0);
                }else if(TextUtils.isEmpty(name)){
                    ToastUtils.showShortToast(ChooseWorkshopActivity.this,getResources().getString(R.string.shop_name_not_null));
                } else{
                    dialog.dismiss();//关闭对话框
                    // The name is sent as typed, untrimmed, even though the duplicate check
                    // compared the trimmed form.
                    createWorkshop(name);
                }
            }
        });
    }
    /**
     * On success the list is rebuilt from page one so the new workshop appears in its sorted
     * place; unlike onRefresh, this does not turn load-more back on.
     */
    private void createWorkshop(String name){
     OkHttpUtils.post().url("https://api.sensor.example/v1/workshops")
                .addParams("uid",userId)
                .addParams("name",name)
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
         @Override
         public void onError(Call call, Exception e, int id) {

             ToastUtils.showToastRes(ChooseWorkshopActivity.this,R.string.request_server_error,0);

         }

         @Override
         public void onResponse(String response, int id) {
             try {
                 JSONObject object=new JSONObject(response);
                 int code=object.optInt("code");
                 // Code 0 means the workshop was created; 505 is shown as a duplicate name, and
                 // any other code shows the server's msg text.
                 if (code==0){
                     workshops.clear();
                     adapter.notifyDataSetChanged();
                     page = 1;
                     loadWorkshops(1);
                 }else if(code==505){
                     ToastUtils.showShortToast(ChooseWorkshopActivity.this,getResources().getString(R.string.duplicate_shop_name));
                 }else {
                         ToastUtils.showToast(ChooseWorkshopActivity.this,object.optString("msg"),0);

                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     });
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds, or 0 when the text does not match.
     */
    @SuppressLint("SimpleDateFormat")
    public  long parseTimeMillis(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A Calendar is filled from the parsed Date, and the same milliseconds are read back
            // out of it.
            calendar.setTime(sdf.parse(date));
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            // Returning 0 instead of throwing keeps the sort comparator from failing on a bad
            // value.
            return 0;
        }
    }
}
