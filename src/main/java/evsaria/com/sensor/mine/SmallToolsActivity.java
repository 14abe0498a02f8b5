/*
 * Shows a searchable list of bearings read from the local SQLite file "bearing.db" and opens a
 * detail screen for the one tapped. onCreate sets up the toolbar, then the views, then the item
 * click listener. initViews opens the database and loads every row into the shared bearings list
 * before binding the adapter, so the list is full on first display. Each edit of the search box
 * re-queries the table and refills that same list in place. The click handler reads from that list
 * by position.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.BearingListAdapter;
import evsaria.com.sensor.bean.BearingBean;
import evsaria.com.sensor.connection.DatabaseManager;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

/**
 * 机械小工具
 */
public class SmallToolsActivity extends AppCompatActivity {

    private EditText searchInput;
    private ListView bearingListView;

    private SQLiteDatabase db;
    private BearingListAdapter adapter;
    /**
     * The adapter is given this exact list instance, so it must be changed with clear/addAll and
     * never reassigned, or the adapter would keep showing the old rows.
     */
    private List<BearingBean> bearings = new ArrayList<>();

    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_tools);
        initToolbar();
        initViews();
        // Must run after initViews, which assigns bearingListView.
        setItemClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "BearingTools");
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_bearing);
        bearingListView = (ListView) findViewById(R.id.bearing_list);

        // Must be opened before loadAllBearings and before any search, since both query db
        // directly.
        db = DatabaseManager.getInstance().openDatabase("bearing.db");
        loadAllBearings();

        adapter = new BearingListAdapter(this, bearings);
        bearingListView.setAdapter(adapter);

        //对输入框进行限制，长度不能大于20，不可输入非法字符
        applyInputFilter(searchInput);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Only the text before the first space is searched: "6205 2RS" searches
                    // "6205". A leading space gives an empty first part, which matches every row.
                    // Text made only of spaces splits into an empty array, so no search runs and
                    // the list is left as it was.
                    searchText = searchInput.getText().toString();
                    if (searchText.contains(" ")) { //输入内容含空格时
                        String str[] = searchText.split(" ");
                        if (str.length > 0) {
                            searchBearings(str[0]);//只搜索空格前的输入内容
                        }
                    } else {
                        searchBearings(searchText);//按输入内容进行本地查找
                    }
                }
            }
        });

    }

    //对输入框进行限制，长度不能大于20，不可输入非法字符
    public void applyInputFilter(final EditText editText) {
        InputFilter[] filters = new InputFilter[1];//输入过滤器数组
        filters[0] = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole insertion and null keeps it. The third test
                // computes the resulting length. For example, 19 existing chars plus a 2-char
                // paste replacing nothing gives 19 - 0 + 2 = 21, so the paste is rejected rather
                // than truncated. A single typed space is also refused.
                if (editText.length() > 20 || source.equals(" ") //limit length
                        || dest.length() - (dend - dstart) + (end - start) > 20
                        || dend > 20 || InputValidator.containsSpecialChars(source + "")) { //contains special characters
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the view, including a maxLength set in the
        // layout.
        editText.setFilters(filters);
    }

    //item的点击监听

    private void setItemClickListener() {
        bearingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmallToolsActivity.this, SmallToolDetailActivity.class);

                Bundle bundle = new Bundle();
                // position indexes the same list the adapter was built on, so it points at the row
                // just refreshed by the last search.
                bundle.putDouble("bpfi", bearings.get(position).getBPFI());
                bundle.putDouble("bpfo", bearings.get(position).getBPFO());
                bundle.putDouble("bsf", bearings.get(position).getBSF());
                bundle.putDouble("ftf", bearings.get(position).getFTF());
                // The title is the bearing number and the factory name joined by three spaces.
                bundle.putString("name", bearings.get(position).getBearingNum()
                        + "   " + bearings.get(position).getFactoryName());
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.small_tool_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        //点击左侧返回图标关闭页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 查找轴承信息
     *
     * @param searchTxt 搜索关键字
     */
    private void searchBearings(String searchTxt) {
        List<BearingBean> searchResult = new ArrayList<>();
        // The keyword is a bind argument wrapped in % on both sides, so it matches anywhere in
        // BearingNum. Results are sorted by FactoryName in descending order.
        String sql = "select * from T_SYS_BEARING where BearingNum like ? order by FactoryName desc ";
        Cursor c = db.rawQuery(sql, new String[]{"%" + searchTxt + "%"});

        while (c.moveToNext()) {
            new HashMap<String, Object>();
            BearingBean bearing = new BearingBean();

            bearing.setBearingNum(c.getString(c.getColumnIndex("BearingNum")));

            bearing.setFactoryName(c.getString(c.getColumnIndex("FactoryName")));

            bearing.setBPFI(c.getDouble(c.getColumnIndex("BPFI")));
            bearing.setBPFO(c.getDouble(c.getColumnIndex("BPFO")));
            bearing.setBSF(c.getDouble(c.getColumnIndex("BSF")));
            bearing.setFTF(c.getDouble(c.getColumnIndex("FTF")));

            searchResult.add(bearing);
        }

        // The query is fully read before the shared list is touched, so the list is swapped in one
        // step and then the adapter is notified.
        bearings.clear();
        bearings.addAll(searchResult);

        // An empty result still clears the list, so the screen goes blank and shows the toast.
        if (bearings.size() == 0) {
            ToastUtils.showToastRes(this, R.string.input_right_bearing_type, Toast.LENGTH_SHORT);
        }

        adapter.notifyDataSetChanged();
        c.close();
    }

    /**
     * 加载数据库中所有的轴承信息
     */
    private void loadAllBearings() {
        List<BearingBean> keys = new ArrayList<>();
        // With no ORDER BY, the initial order is whatever SQLite returns, unlike search results.
        Cursor c = db.rawQuery("select * from T_SYS_BEARING", null);
        while (c.moveToNext()) {
            BearingBean bearing = new BearingBean();

            bearing.setBearingNum(c.getString(c.getColumnIndex("BearingNum")));

            bearing.setFactoryName(c.getString(c.getColumnIndex("FactoryName")));

            bearing.setBPFI(c.getDouble(c.getColumnIndex("BPFI")));
            bearing.setBPFO(c.getDouble(c.getColumnIndex("BPFO")));
            bearing.setBSF(c.getDouble(c.getColumnIndex("BSF")));
            bearing.setFTF(c.getDouble(c.getColumnIndex("FTF")));

            keys.add(bearing);
        }
        // Appends without clearing. It is only called once, from initViews, while the list is
        // still empty.
        bearings.addAll(keys);
        c.close();
    }


}
