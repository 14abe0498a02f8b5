/*
 * Shows the settings for one mould, chosen by the "mouldId" extra: its stored template name from
 * LitePal, the current clock time and an image picked from the id. The user picks a power band and
 * a speed band through a single-level picker, may rename the mould through a screen that returns a
 * result, and then confirms to open FieldMeasureActivity with the chosen codes. onCreate must run
 * initData before initViews, because the database query and the image choice both need mouldId.
 * cardBeans and pickerView are shared, and they are rebuilt on each picker tap so that a selected
 * index refers to the list just shown.
 */
package evsaria.com.sensor.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.meansure.RenameCommitActivity;
import evsaria.com.sensor.util.DisplayOptions;

public class MoulsSettingActivity extends AppCompatActivity {

    /**
     * Filled from string arrays in initData. The sure handler compares against fixed literals, so
     * these texts must match those literals to yield codes other than 0.
     */
    String[] powerOptions;
    String[] speedOptions = null;
    Button sureButton;
    String powerText;
    String speedText;
    String mouldName;
    private TextView powerView;
    private TextView speedView;
    private ImageView renameView;
    String currentTime;
    private ImageView mouldImage;
    private TextView timeView;
    private TextView nameView;
    private String mouldId;
    String equipName;

    AutoRelativeLayout gonglvLayout;
    AutoRelativeLayout szhuansuLayout;

    /**
     * 选择器
     */
    private OptionsPickerView pickerView;
    //下拉框待选list
    private java.util.ArrayList<evsaria.com.sensor.bean.CardBean> cardBeans = new java.util.ArrayList<>();

    /**
     * Reads time as epoch milliseconds and formats it in the device's default time zone. For
     * example, "3723000" gives "01:02:03" when that zone is UTC. Non-numeric input throws
     * NumberFormatException from Long.valueOf.
     */
    public static String formatTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        long lcc = Long.valueOf(time);
        Date date = new Date(lcc);
        String res = formatter.format(date);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouls_setting);

        initData();

        initToolbar();

        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // Callers must supply this extra. Both the database query and the switch in
        // getMouldImageResource use it with no null check, and a switch on a null String throws
        // NullPointerException.
        mouldId = intent.getStringExtra("mouldId");
        Log.e("mould", mouldId);
        //功率数据
        powerOptions = getResources().getStringArray(R.array.measure_point_power);
        //转速数据
        speedOptions = getResources().getStringArray(R.array.measure_point_speed);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.mould_current_name);
        // Expects at least one stored row, because get(0) throws IndexOutOfBoundsException on an
        // empty result. When several rows share the id, only the first row's name is used.
        java.util.List<LocalMouldsBean> localMouldsBeans = DataSupport.where("mouldId = ?", mouldId).find(LocalMouldsBean.class);
        equipName = localMouldsBeans.get(0).getTemplate_name();
        nameView.setText(equipName);

        timeView = (TextView) findViewById(R.id.mould_current_time);
        // Captured once when the screen opens and not refreshed afterwards.
        currentTime = formatTime(String.valueOf(System.currentTimeMillis()));
        timeView.setText(currentTime);
        mouldImage = (ImageView) findViewById(R.id.mould_image);
        String drawable = "drawable://" + getMouldImageResource(mouldId);
        ImageLoader
                .getInstance()
                .displayImage(drawable, mouldImage, DisplayOptions.loadingOptions);
        renameView = (ImageView) findViewById(R.id.mould_rename);
        renameView.setOnClickListener(clickListener);
        gonglvLayout = (AutoRelativeLayout) findViewById(R.id.rel_gonglv);
        gonglvLayout.setOnClickListener(clickListener);
        szhuansuLayout = (AutoRelativeLayout) findViewById(R.id.rel_szhuansu);
        szhuansuLayout.setOnClickListener(clickListener);
        sureButton = (Button) findViewById(R.id.sure);
        sureButton.setOnClickListener(clickListener);
        powerView = (TextView) findViewById(R.id.gonglv);
        speedView = (TextView) findViewById(R.id.dong_zhuansu);
    }

    /**
     * 根据模具型号，获取drawable id
     */
    private int getMouldImageResource(String mouldId) {
        // Stays -1 for any id other than the six listed cases.
        int resId = -1;
        switch (mouldId) {
            case "21":
                resId = R.drawable.mould_a;
                break;
            case "22":
                resId = R.drawable.mould_b;
                break;
            case "23":
                resId = R.drawable.mould_c;
                break;
            case "24":
                resId = R.drawable.mould_d;
                break;
            case "25":
                resId = R.drawable.mould_e;
                break;
            case "36":
                resId = R.drawable.mould_f;
                break;

        }
        return resId;
    }

    private void initToolbar() {
        Toolbar fieldSettingToolbar = (Toolbar) findViewById(R.id.field_setting_toolbar);
        fieldSettingToolbar.setTitle("");
        setSupportActionBar(fieldSettingToolbar);
        fieldSettingToolbar.setNavigationIcon(R.drawable.back);
        fieldSettingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A single listener serves the rename icon, both picker rows and the confirm button,
     * dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mould_rename:
                    Intent intent = new Intent(MoulsSettingActivity.this, RenameCommitActivity.class);
                    // Request code 100. onActivityResult checks only resultCode and does not check
                    // requestCode.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.rel_gonglv:
                    // The list is refilled before the picker is built, so the index passed to
                    // onOptionsSelect maps to these power texts.
                    cardBeans.clear();
                    for (int i = 0; i < powerOptions.length; i++) {
                        cardBeans.add(new evsaria.com.sensor.bean.CardBean(i, powerOptions[i]));
                    }
                    showOptionPicker(powerView);
                    // pickerView is assigned inside showOptionPicker, so that call must come
                    // first.
                    pickerView.show();
                    break;
                case R.id.rel_szhuansu:
                    // The list is refilled with the speed texts, replacing any power texts from an
                    // earlier tap.
                    cardBeans.clear();
                    for (int i = 0; i < speedOptions.length; i++) {
                        cardBeans.add(new evsaria.com.sensor.bean.CardBean(i, speedOptions[i]));
                    }
                    showOptionPicker(speedView);
                    pickerView.show();
                    break;
                case R.id.sure:

                    powerText = powerView.getText().toString();
                    speedText = speedView.getText().toString();
                    // Read from the label, so it includes a rename applied in onActivityResult.
                    // equipName still holds the stored template name.
                    mouldName = nameView.getText().toString();
                    Intent commitIntent = new Intent(MoulsSettingActivity.this, FieldMeasureActivity.class);
                    // 0 is also the result when a label matches none of the literals, for example
                    // when no option was picked. An unmatched power then reads the same as
                    // "15kw~300kw", and an unmatched speed the same as ">600rpm".
                    int powerType = 0;
                    int speedType = 0;
                    if (powerText.equals("15kw~300kw")) {
                        powerType = 0;
                    } else if (powerText.equals("<15kw")) {
                        powerType = 1;
                    } else if (powerText.equals("≥300kw")) {
                        powerType = 2;
                    }
                    if (speedText.equals(">600rpm")) {
                        speedType = 0;
                    } else if (speedText.equals("≤600rpm")) {
                        speedType = 1;
                    }

                    // The receiving screen reads these keys. powerType is 0 to 2, and speedType is
                    // 0 or 1.
                    commitIntent.putExtra("mouldId", mouldId);
                    commitIntent.putExtra("powerType", powerType);
                    commitIntent.putExtra("speedType", speedType);
                    commitIntent.putExtra("equipName", equipName);
                    if (equipName.length() > 15) {
                        equipName = equipName.substring(0, 15);
                    }
                    commitIntent.putExtra("mouldName", mouldName);
                    startActivity(commitIntent);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String newName = null;
        if (data != null) {
            newName = data.getStringExtra("change01");
        }
        // The rename screen also returns 100 with no data when closed. A blank name leaves the
        // current label unchanged.
        if (resultCode == 100 && newName != null) {
            if (!newName.trim().isEmpty()) {
                nameView.setText(newName);
            }
        }
    }

    /**
     * 构建option选择器(一级)
     */
    private void showOptionPicker(final TextView textView) {
        // Builds a new picker on every call, bound to the given label, and the chosen option's
        // text is copied into that label.
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardBeans.get(options1).getPickerViewText();
                textView.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to the select
                                // listener, which writes the label, and dismiss then closes the
                                // picker. Cancel only dismisses, so the label is left unchanged.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the picker without calling returnData, so the bound label
                                // is not updated.
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        //把数据赋给选择器
        pickerView.setPicker(cardBeans);

    }

}
