/*
 * Lists the custom moulds saved as MyCustomMouldBeanIndex rows in the LitePal database, and lets
 * the user open, delete or rename each one. mouldIndexList is loaded once in initListView and
 * shared by the adapter and every click handler. ListView positions index straight into it, so
 * each database change is mirrored by editing that list and calling notifyDataSetChanged. A tap
 * starts MyCustomMouldShowActivity with the row's mouldListID. A long press opens an options
 * dialog, which leads to either a delete confirmation or a rename dialog.
 */
package evsaria.com.sensor.meansure;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.MyMouldAdapter;
import evsaria.com.sensor.bean.MyCustomMouldBean;
import evsaria.com.sensor.bean.MyCustomMouldBeanIndex;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.ToastUtils;

/**
 * 用户定制的模板列表
 */

public class MyCustomMouldActivity extends AppCompatActivity{

    /**
     * Built over the same list object as mouldIndexList, so removing or renaming an entry in that
     * list and notifying this adapter is what refreshes the rows.
     */
    MyMouldAdapter adapter;
    ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Log.e("MyCustomMouldActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_custom_mould);
        initToolbar();
        initListView();
    }
    private void initListView(){
        listView = (ListView) findViewById(R.id.custom_listview_id);
        // Loads every index row at once, and the rows keep the order the query returns; nothing
        // reloads this list later, so every later change has to be applied to it by hand.
        mouldIndexList = DataSupport.findAll(MyCustomMouldBeanIndex.class);
        adapter = new MyMouldAdapter(getBaseContext(),mouldIndexList);

        listView.setAdapter(adapter);
        //设置点击时候
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转到指定的列表中
                Intent intent;
                intent = new Intent(MyCustomMouldActivity.this,MyCustomMouldShowActivity.class);

                // The extra under "data_index" carries the mould's mouldListID, not the list
                // position, so it stays valid even if the list is reordered.
                intent.putExtra("data_index",mouldIndexList.get(i).getMouldListID());
                startActivity(intent);
            }
        });
        //设置长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                //弹出选择的选项
                showOptionsDialog(i);
                // Returning true consumes the long press, so the item click listener does not also
                // fire and start the show screen.
                return true;
            }
        });
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.free_measure_toolbar);
        //标题设置为空
        toolbar.setTitle("");
        //把toolbar设置到Activity中
        setSupportActionBar(toolbar);
        //设置返回图标
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Kept in fields because the buttons inside each dialog must dismiss it, and their listeners
     * are created before create() returns the dialog object.
     */
    private AlertDialog optionsDialog;
    private AlertDialog deleteDialog;
    public void showOptionsDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View optionsView = View.inflate(this,R.layout.delete_custom_mould_dialog,null);

        builder.setView(optionsView);

        TextView deleteView = (TextView)optionsView.findViewById(R.id.dialog_delete);
        TextView updateView = (TextView)optionsView.findViewById(R.id.dialog_update);
        //设置事件
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is shown before this one is dismissed, and it receives
                // the same position captured at long-press time.
                showDeleteDialog(position);
                optionsDialog.dismiss();
            }
        });

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog(mouldIndexList.get(position).getMouldName(),position);
                optionsDialog.dismiss();
            }
        });

        // Assigned before show(), so the field is already set when either option's click handler
        // runs.
        optionsDialog = builder.create();
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
    }

    public void showDeleteDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(MyCustomMouldActivity.this, R.layout.mydialog, null);

        builder.setView(view);
        TextView sureBtn = (TextView) view.findViewById(R.id.button_sure_mydialog);
        TextView backBtn = (TextView) view
                .findViewById(R.id.button_back_mydialog);
        TextView titleText = (TextView) view
                .findViewById(R.id.dialog_title_id);
        TextView dialogMessage = (TextView) view
                .findViewById(R.id.dialog_message_id);
        // Only the title line is used for this confirmation, so the message view is hidden.
        dialogMessage.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.dialog_delete_tips));
        //设置事件
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从数据库中删除
                String id = mouldIndexList.get(position).getMouldListID();
                // The same id keys both tables: mouldListID in the index table and mouldID in the
                // bean table. Deleting a mould therefore removes its header row and all of its
                // item rows, and both counts are logged below.
                int res1 = DataSupport.deleteAll(MyCustomMouldBeanIndex.class,"mouldListID = ?",id);
                int res2 = DataSupport.deleteAll(MyCustomMouldBean.class,"mouldID = ?",id);
                Log.e("MyCustomMouldActivity","mouldBeanIndex = "+res1+"---mouldBean = "+res2);
                // Removing the entry after the database deletes keeps the list matched to the
                // stored rows; later rows shift down one position.
                mouldIndexList.remove(position);
                adapter.notifyDataSetChanged();
                deleteDialog.dismiss();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = builder.create();
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    //重命名的操作
    private void showRenameDialog(String shopname,final int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View textEntryView = inflater.inflate(
                R.layout.rename_mymould_layout, null);
        final EditText editText = (EditText) textEntryView
                .findViewById(R.id.editText);
        // A stored name longer than the 12-character limit is cut to its first 12 characters; for
        // example, a 15-character name shows only characters 1 to 12. The cursor is then placed at
        // the end.
        if (shopname.length() > 12) {
            shopname = shopname.substring(0,12);
        }
        editText.setText(shopname);
        editText.setSelection(shopname.length());
        // Uses the same 12 as the truncation above, so the prefilled text already fits.
        InputValidator.limitLength(editText,12);
        // Both buttons get null listeners here; the positive button's behaviour is replaced after
        // show().
        final Dialog exitDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.input_mould_name))
                .setView(textEntryView)
                .setPositiveButton(R.string.enter, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // getButton only returns the button once the dialog is shown. Giving it its own
        // OnClickListener stops the automatic dismiss, so the dialog stays open on invalid input
        // until the explicit dismiss below.
        exitDialog.show();//显示该对话框
        ((AlertDialog) exitDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = editText.getText().toString();
                        // The special-character check runs before the empty check. Either failure
                        // shows a toast and leaves the dialog open.
                        if (InputValidator.containsSpecialChars(name)){
                            ToastUtils.showToast(MyCustomMouldActivity.this,getResources().getString(R.string.password_limit),0);
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils
                                    .showShortToast(MyCustomMouldActivity.this, getResources().getString(R.string.shop_name_not_null));

                        } else {
                            //改变当时的值 然后更新到数据库
                            ContentValues val = new ContentValues();
                            val.put("mouldName",name);
                            // Only the mouldName column of rows with this mouldListID is updated,
                            // and the in-memory entry is then set to the same name so the list
                            // matches the database.
                            DataSupport.updateAll(MyCustomMouldBeanIndex.class,val,"mouldListID = ?",mouldIndexList.get(position).getMouldListID());
                            mouldIndexList.get(position).setMouldName(name);
                            adapter.notifyDataSetChanged();
                            exitDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Declared here but filled in initListView, so it is null until onCreate has run.
     */
    private List<MyCustomMouldBeanIndex> mouldIndexList;

}
