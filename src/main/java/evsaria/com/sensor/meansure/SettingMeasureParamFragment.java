/*
 * Lets the user set up and start four measurement types: speed, acceleration, envelope and
 * displacement. Each type keeps its own ParamBean with four values. onCreateView builds the view
 * once and calls bindViews, which seeds defaults, wires clicks and mirrors the beans into labels.
 * Tapping a row checks and highlights it, then opens a bottom picker fed by the shared
 * paramNames/paramOptions buffers. Confirming the picker writes the choices back to the row labels
 * and to the matching bean. Send forwards the checked beans to GeneralDiagnosisDataActivity, and
 * save stores them as a named template.
 */
package evsaria.com.sensor.meansure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.adapter.StringSpinnerAdapter;
import evsaria.com.sensor.bean.MyCustomMouldBean;
import evsaria.com.sensor.bean.MyCustomMouldBeanIndex;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.base.LazyFragment;
import evsaria.com.sensor.util.AppConfig;
import evsaria.com.sensor.util.InputValidator;
import evsaria.com.sensor.util.TimeUtils;
import evsaria.com.sensor.util.ToastUtils;

/**
 * 通用诊断页面
 */

@SuppressLint("ValidFragment")
public class SettingMeasureParamFragment extends LazyFragment implements View.OnClickListener {
    private static final String TAG = SettingMeasureParamFragment.class.getName();
    private View rootView;
    /**
     * Shared buffers that each load*Options call refills just before showParamPicker reads them.
     * paramNames holds the four row captions and paramOptions the four matching option lists, in
     * spinner order: upper, lower, data, feature.
     */
    private ArrayList<String> paramNames = new ArrayList<String>();
    private ArrayList<ArrayList<String>> paramOptions = new ArrayList<>();
    /**
     * One bean per measurement type. bindViews seeds them and the picker's finish handler
     * overwrites them. Send and save read a bean only when its row's checkbox is checked.
     */
    ParamBean accParam = new ParamBean();
    ParamBean speedParam = new ParamBean();
    ParamBean displacementParam = new ParamBean();
    ParamBean envelopeParam = new ParamBean();

    /**
     * Localized captions loaded in onCreateView. The four type titles also act as keys: the
     * picker's finish handler chooses which bean to update by comparing its dialog title against
     * them.
     */
    private String accTitle = "";
    private String speedTitle = "";
    private String displacementTitle = "";
    private String envelopeTitle = "";
    private String defaultTitle = "";
    private String peakTitle = "";
    private String peakToPeakTitle = "";

    /**
     * Type captions per row. The numeric suffix on the fields below marks the row: 1 speed, 2
     * acceleration, 3 envelope, 4 displacement.
     */
    private TextView displacementLabel, envelopeLabel, accLabel, speedTextLabel;
    /**
     * The *Label views are only recolored. The *Data views hold the row's current values:
     * bind*Param fills them, showParamPicker reads them to preselect spinners, and the picker's
     * finish handler overwrites them.
     */
    private TextView up1Label, up2Label, up3Label, up4Label,
            down1Label, down2Label, down3Label, down4Label,
            data1Label, data2Label, data3Label, data4Label,
            spec1Label, spec2Label, spec3Label, spec4Label,
            upData1, upData2, upData3, upData4,
            downData1, downData2, downData3, downData4,
            dataData1, dataData2, dataData3, dataData4,
            specData1, specData2, specData3, specData4;
    private ImageView speedImage,accImage,envelopeImage,displacementImage;
    /**
     * Set true once the view has been built; lazyLoadData checks it together with userVisible.
     */
    private boolean ready;

    /**
     * Decide whether each row is included in send and save. Clicking a row checks its box through
     * highlightItem.
     */
    CheckBox speedCheck,accCheck,envelopeCheck,displacementCheck;

    AutoRelativeLayout speedLayout,accLayout,envelopeLayout,displacementLayout;

    Button sendButton,myModuleButton,saveModuleButton;

    /**
     * The one picker dialog this fragment holds; showParamPicker dismisses an open one before
     * building a replacement.
     */
    Dialog popupDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only on the first call. Later calls return the cached
        // view, so the beans and labels keep the user's edits instead of resetting to defaults.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.setting_mearusefragment, container, false);
            // Titles must be loaded before bindViews, which uses them as bean names and default
            // feature values.
            accTitle = getResources().getString(R.string.acc);
            speedTitle = getResources().getString(R.string.speed);
            displacementTitle = getResources().getString(R.string.displacement);
            envelopeTitle = getResources().getString(R.string.envelope);
            defaultTitle = getResources().getString(R.string.valid_values_def);
            peakTitle = getResources().getString(R.string.peak);
            peakToPeakTitle = getResources().getString(R.string.peak_to_peak);
            ready = true;
            // setupWindow changes the host activity's window, not just this fragment's view.
            setupWindow();
            lazyLoadData();
            bindViews();
        }
        return rootView;
    }

    /**
     * Seeds each bean with defaults, looks up every view, registers this fragment as click
     * handler, then mirrors the beans into the labels. Every default equals the first entry of the
     * matching load*Options list (e.g. acceleration 5000Hz, 2Hz, 8k, peak), so an untouched row
     * opens its picker with index 0 preselected in each spinner.
     */
    public void bindViews(){

        speedParam.setAname(speedTitle);
        speedParam.setShangxianpinlv("1000Hz");
        speedParam.setXiaxianpinlv("10Hz");
        speedParam.setBochang("4k");
        speedParam.setTezhengzhi(defaultTitle);

        accParam.setAname(accTitle);
        accParam.setShangxianpinlv("5000Hz");
        accParam.setXiaxianpinlv("2Hz");
        accParam.setBochang("8k");
        accParam.setTezhengzhi(peakTitle);

        envelopeParam.setAname(envelopeTitle);
        envelopeParam.setShangxianpinlv("1000Hz");
        // Envelope uses 1000Hz for both its first and second value. These are the first entries of
        // the filter and bandwidth lists in loadEnvelopeOptions.
        envelopeParam.setXiaxianpinlv("1000Hz");
        envelopeParam.setBochang("4k");
        envelopeParam.setTezhengzhi(peakTitle);

        displacementParam.setAname(displacementTitle);
        displacementParam.setShangxianpinlv("500Hz");
        displacementParam.setXiaxianpinlv("10Hz");
        displacementParam.setBochang("1k");
        displacementParam.setTezhengzhi(peakToPeakTitle);

        // AppConfig.defaultName gets the current date string each time bindViews runs, which is
        // once per view creation.
        AppConfig.defaultName = TimeUtils.currentDateString();

        speedTextLabel = (TextView) rootView.findViewById(R.id.tv_sudu);
        accLabel   = (TextView) rootView.findViewById(R.id.tv_jiasudu);
        envelopeLabel = (TextView) rootView.findViewById(R.id.tv_baoluo);
        displacementLabel   = (TextView) rootView.findViewById(R.id.tv_weiyi);

        up1Label = (TextView) rootView.findViewById(R.id.tv_up1);
        up2Label = (TextView) rootView.findViewById(R.id.tv_up2);
        up3Label = (TextView) rootView.findViewById(R.id.tv_up3);
        up4Label = (TextView) rootView.findViewById(R.id.tv_up4);
        down1Label = (TextView) rootView.findViewById(R.id.tv_down1);
        down2Label = (TextView) rootView.findViewById(R.id.tv_down2);
        down3Label = (TextView) rootView.findViewById(R.id.tv_down3);
        down4Label = (TextView) rootView.findViewById(R.id.tv_down4);
        data1Label = (TextView) rootView.findViewById(R.id.tv_data1);
        data2Label = (TextView) rootView.findViewById(R.id.tv_data2);
        data3Label = (TextView) rootView.findViewById(R.id.tv_data3);
        data4Label = (TextView) rootView.findViewById(R.id.tv_data4);
        spec1Label = (TextView) rootView.findViewById(R.id.tv_spec1);
        spec2Label = (TextView) rootView.findViewById(R.id.tv_spec2);
        spec3Label = (TextView) rootView.findViewById(R.id.tv_spec3);
        spec4Label = (TextView) rootView.findViewById(R.id.tv_spec4);


        upData1 = (TextView) rootView.findViewById(R.id.tv_up_data1);
        upData2 = (TextView) rootView.findViewById(R.id.tv_up_data2);
        upData3 = (TextView) rootView.findViewById(R.id.tv_up_data3);
        upData4 = (TextView) rootView.findViewById(R.id.tv_up_data4);
        downData1 = (TextView) rootView.findViewById(R.id.tv_down_data1);
        downData2 = (TextView) rootView.findViewById(R.id.tv_down_data2);
        downData3 = (TextView) rootView.findViewById(R.id.tv_down_data3);
        downData4 = (TextView) rootView.findViewById(R.id.tv_down_data4);
        dataData1 = (TextView) rootView.findViewById(R.id.tv_data_data1);
        dataData2 = (TextView) rootView.findViewById(R.id.tv_data_data2);
        dataData3 = (TextView) rootView.findViewById(R.id.tv_data_data3);
        dataData4 = (TextView) rootView.findViewById(R.id.tv_data_data4);
        specData1 = (TextView) rootView.findViewById(R.id.tv_spec_data1);
        specData2 = (TextView) rootView.findViewById(R.id.tv_spec_data2);
        specData3 = (TextView) rootView.findViewById(R.id.tv_spec_data3);
        specData4 = (TextView) rootView.findViewById(R.id.tv_spec_data4);

        speedImage = (ImageView) rootView.findViewById(R.id.img_sudu);
        accImage = (ImageView) rootView.findViewById(R.id.img_jiasudu);
        envelopeImage = (ImageView) rootView.findViewById(R.id.img_baoluo);
        displacementImage = (ImageView) rootView.findViewById(R.id.img_weiyi);

        speedCheck = (CheckBox) rootView.findViewById(R.id.checkbox1);
        accCheck = (CheckBox) rootView.findViewById(R.id.checkbox2);
        envelopeCheck = (CheckBox) rootView.findViewById(R.id.checkbox3);
        displacementCheck = (CheckBox) rootView.findViewById(R.id.checkbox4);

        speedLayout =(AutoRelativeLayout) rootView.findViewById(R.id.layout_sudu);
        accLayout = (AutoRelativeLayout)rootView.findViewById(R.id.layout_jiasudu);
        envelopeLayout = (AutoRelativeLayout)rootView.findViewById(R.id.layout_baoluo);
        displacementLayout = (AutoRelativeLayout)rootView.findViewById(R.id.layout_weiyi);

        sendButton = (Button)rootView.findViewById(R.id.Button_send);
        myModuleButton = (Button)rootView.findViewById(R.id.Button_mymoudle_id);
        saveModuleButton = (Button)rootView.findViewById(R.id.Button_mymoudle_save) ;

        // The four row layouts and the three buttons all route to onClick, which dispatches on
        // view id.
        speedLayout.setOnClickListener(this);
        accLayout.setOnClickListener(this);
        envelopeLayout.setOnClickListener(this);
        displacementLayout.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        myModuleButton.setOnClickListener(this);
        saveModuleButton.setOnClickListener(this);

        // Must run after the view lookups above, because the bind methods write into these fields.
        bindSpeedParam();
        bindAccParam();
        bindEnvelopeParam();
        bindDisplacementParam();

    }

    // 沉浸式状态栏
    @TargetApi(19)
    private void setupWindow() {
        // FLAG_TRANSLUCENT_STATUS needs API 19, hence the TargetApi annotation. fitsSystemWindows
        // on the decor view keeps its content padded clear of the now transparent status bar.
        getActivity().getWindow().getDecorView().setFitsSystemWindows(true);

        // 透明状态栏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 判断当前界面在用户的视野里
     * @param isVisibleToUser true  用户能看见当前页面
     *                        false 用户看不见当前页面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void lazyLoadData() {
        if(ready && userVisible){
            return;
        }
    }

    @Override
    protected void onLazyUnload() {
        super.onLazyUnload();
    }

    @Override
    public void onClick(View v) {
        // Each row case runs three steps in a fixed order: fill the shared option buffers,
        // highlight the row, then open the picker that reads those buffers. Opening the picker
        // before the load step would show the previously tapped row's options.
        switch (v.getId()){
            case R.id.Button_mymoudle_id:

                // Opens the saved-template list without passing any extras.
                Intent intent1 = new Intent(getActivity(), MyCustomMouldActivity.class);
                startActivity(intent1);

                break;

            case R.id.Button_mymoudle_save:

                // Saving needs at least one checked row; otherwise a tip toast is shown and no
                // name dialog opens.
                if (!speedCheck.isChecked() && !accCheck.isChecked() &&
                        !envelopeCheck.isChecked() && !displacementCheck.isChecked()){
                    ToastUtils.showToastRes(getContext(), R.string.measure_save_tips, 0);
                    return;
                }

                String titleName = getResources().getString(R.string.input_mould_name);
                showRenameDialog(titleName);

                break;

            case R.id.Button_send:

                // Same at-least-one-row guard as saving, with its own tip text.
                if (!speedCheck.isChecked() && !accCheck.isChecked() &&
                    !envelopeCheck.isChecked() && !displacementCheck.isChecked() ){
                    ToastUtils.showToastRes(getContext(), R.string.measure_tips, 0);
                    return;
                }

                Intent intent = new Intent(getActivity(), GeneralDiagnosisDataActivity.class);
                // One Bundle collects every checked bean, and putExtras after each addition merges
                // the bundle's current contents into the intent. Besides the bean under a key such
                // as aValue, a flag extra (a, v, e, d) marks the type as present. Checking speed
                // and displacement, for example, sends v, vValue, d and dValue.
                Bundle bundle = new Bundle();

                if (accCheck.isChecked()){
                    intent.putExtra("a", "a");
                    bundle.putSerializable("aValue", accParam);
                    intent.putExtras(bundle);
                }

                if (speedCheck.isChecked()){
                    intent.putExtra("v", "v");
                    bundle.putSerializable("vValue", speedParam);
                    intent.putExtras(bundle);
                }

                if (envelopeCheck.isChecked()){
                    intent.putExtra("e", "e");
                    bundle.putSerializable("eValue", envelopeParam);
                    intent.putExtras(bundle);
                }

                if (displacementCheck.isChecked()){
                    intent.putExtra("d", "d");
                    bundle.putSerializable("dValue", displacementParam);
                    intent.putExtras(bundle);
                }

                intent.putExtra("history", "no");

                startActivity(intent);

                break;

            // Envelope is row 3. Its row-3 views go to highlightItem for recoloring, and its four
            // value views go to the picker to seed and receive the selections.
            case R.id.layout_baoluo:
                loadEnvelopeOptions();
                highlightItem(envelopeCheck,
                        envelopeLabel,
                        up3Label,
                        upData3,
                        down3Label,
                        downData3,
                        data3Label,
                        dataData3,
                        spec3Label,
                        specData3,
                        envelopeImage,
                        getResources().getDrawable(R.drawable.baoluo_check));
                showParamPicker(envelopeTitle, paramNames, paramOptions, upData3, downData3,dataData3,specData3);
                break;

            // Acceleration is row 2 and follows the same load, highlight, pick sequence.
            case R.id.layout_jiasudu:
                loadAccOptions();
                highlightItem(accCheck,
                        accLabel,
                        up2Label,
                        upData2,
                        down2Label,
                        downData2,
                        data2Label,
                        dataData2,
                        spec2Label,
                        specData2,
                        accImage,
                        getResources().getDrawable(R.drawable.jiasudu_check));
                showParamPicker(accTitle, paramNames, paramOptions, upData2, downData2,dataData2,specData2);
                break;

            // Speed is row 1.
            case R.id.layout_sudu:
                loadSpeedOptions();
                highlightItem(speedCheck,
                        speedTextLabel,
                        up1Label,
                        upData1,
                        down1Label,
                        downData1,
                        data1Label,
                        dataData1,
                        spec1Label,
                        specData1,
                        speedImage,
                        getResources().getDrawable(R.drawable.sudu_check));
                showParamPicker(speedTitle, paramNames, paramOptions, upData1, downData1,dataData1,specData1);
                break;

            // Displacement is row 4.
            case R.id.layout_weiyi:
                loadDisplacementOptions();
                highlightItem(displacementCheck,
                        displacementLabel,
                        up4Label,
                        upData4,
                        down4Label,
                        downData4,
                        data4Label,
                        dataData4,
                        spec4Label,
                        specData4,
                        displacementImage,
                        getResources().getDrawable(R.drawable.weiyi_check));
                showParamPicker(displacementTitle, paramNames, paramOptions, upData4, downData4,dataData4,specData4);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for a template name, prefilled with the current date string and limited to 19
     * characters by InputValidator. saveMould is called only with a non-empty name of at most 19
     * characters.
     */
    private void showRenameDialog(String titleName){
        Log.e("reset", "set");
        // 输入内容的EditText
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.rename_mymould_layout, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        editText.setText(TimeUtils.currentDateString());
        InputValidator.limitLength(editText, 19);

        if (getActivity() == null){
            Log.e(TAG, "getActivity() is null ,return");
            return;
        }

        // The positive button gets a null listener here so its click handler can be replaced after
        // show(). A listener passed to the builder would close the dialog on every click, even
        // with invalid input.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(titleName)
                .setView(dialogView)
                .setPositiveButton(R.string.enter, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // getButton returns the button only once show() has created the dialog's views, so the
        // override must come after this call.
        dialog.show();
        // 获取确认按钮重新设置点击事件,控制对话框的消失
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = editText.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            // 在这进行非空的判断
                            ToastUtils.showShortToast(getActivity(),
                                    getResources().getString(R.string.tips_mould_name));
                        } else {
                            if (s.length()>19){
                                ToastUtils.showShortToast(getActivity(), "长度不能超过20位");
                            } else {
                                // 当输入合法的时候关闭对话框
                                // 在这进行保存的操作
                                dialog.dismiss();
                                // The dialog is dismissed before saving, so saveMould's success
                                // toast appears with the dialog already gone.
                                saveMould(s);
                            }
                        }
                    }
                });

    }

    /**
     * Writes one index record for the template, then one detail record per checked row, all linked
     * by the index's ID. The ID is the current time in milliseconds as a string.
     */
    private void saveMould(String mouldName){
        String Id = String.valueOf(System.currentTimeMillis());
        // Builds a readable summary: the mould_selected prefix followed by each checked title plus
        // a space. Displacement is appended last without a trailing space. With acceleration and
        // envelope checked, it becomes prefix + accTitle + " " + envelopeTitle + " ".
        String beSelected = getResources().getString(R.string.mould_selected);
        if (accCheck.isChecked()){
            beSelected = beSelected + accTitle + " ";
        }
        if (speedCheck.isChecked()){
            beSelected = beSelected + speedTitle + " ";
        }

        if (envelopeCheck.isChecked()){
            beSelected = beSelected + envelopeTitle + " ";
        }

        if (displacementCheck.isChecked()){
            beSelected = beSelected + displacementTitle;
        }

        Log.d(TAG, "saveMould beSelected = " + beSelected);

        // The index record is saved first. If isSaved reports failure, the method returns before
        // writing any detail record, so details are never written without their index.
        MyCustomMouldBeanIndex myCustomMouldIndex = new MyCustomMouldBeanIndex();
        myCustomMouldIndex.setMouldListID(Id);
        myCustomMouldIndex.setMouldName(mouldName);
        myCustomMouldIndex.setSaveTime(TimeUtils.currentTimeSeconds());
        myCustomMouldIndex.setBeSelected(beSelected);
        myCustomMouldIndex.clearSavedState();
        myCustomMouldIndex.save();

        if (!myCustomMouldIndex.isSaved()){
            Log.e(TAG, "Save failed!");
            return;
        }

        // 保存一般诊断的方式
        if (accCheck.isChecked()){
            // Acceleration, speed and displacement store their first two values through
            // setShangxianpinlv and setXiaxianpinlv. Every detail carries the index's mould list
            // ID.
            MyCustomMouldBean bean = new MyCustomMouldBean();
            bean.setSingleType(accParam.getAname());
            bean.setShangxianpinlv(accParam.getShangxianpinlv());
            bean.setXiaxianpinlv(accParam.getXiaxianpinlv());
            bean.setTezhenzhi(accParam.getTezhengzhi());
            bean.setWaveLength(accParam.getBochang());
            bean.setMouldID(myCustomMouldIndex.getMouldListID());
            bean.clearSavedState();
            bean.save();
        }

        if (speedCheck.isChecked()){
            MyCustomMouldBean bean = new MyCustomMouldBean();
            bean.setSingleType(speedParam.getAname());
            bean.setShangxianpinlv(speedParam.getShangxianpinlv());
            bean.setXiaxianpinlv(speedParam.getXiaxianpinlv());
            bean.setTezhenzhi(speedParam.getTezhengzhi());
            bean.setWaveLength(speedParam.getBochang());
            bean.setMouldID(myCustomMouldIndex.getMouldListID());
            bean.clearSavedState();
            bean.save();
        }

        if (envelopeCheck.isChecked()){
            MyCustomMouldBean bean = new MyCustomMouldBean();
            bean.setSingleType(envelopeParam.getAname());
            // Envelope stores its first two values through setLvboqi and setDaikuan instead,
            // matching the wave_filter and bandwidth captions that loadEnvelopeOptions gives those
            // rows.
            bean.setLvboqi(envelopeParam.getShangxianpinlv());
            bean.setDaikuan(envelopeParam.getXiaxianpinlv());
            bean.setTezhenzhi(envelopeParam.getTezhengzhi());
            bean.setWaveLength(envelopeParam.getBochang());
            bean.setMouldID(myCustomMouldIndex.getMouldListID());
            bean.clearSavedState();
            bean.save();
        }

        if (displacementCheck.isChecked()){
            MyCustomMouldBean bean = new MyCustomMouldBean();
            bean.setSingleType(displacementParam.getAname());
            bean.setShangxianpinlv(displacementParam.getShangxianpinlv());
            bean.setXiaxianpinlv(displacementParam.getXiaxianpinlv());
            bean.setTezhenzhi(displacementParam.getTezhengzhi());
            bean.setWaveLength(displacementParam.getBochang());
            bean.setMouldID(myCustomMouldIndex.getMouldListID());
            bean.clearSavedState();
            bean.save();
        }

        /** toast保存模板成功	 */
        ToastUtils.showShortToast(getContext(),
                getResources().getString(R.string.save_success));
    }

    /**
     * Returns all four rows to the idle look: gainsboro text on every caption and value view, and
     * the plain icon on each image. highlightItem calls it first so only one row stays highlighted
     * at a time.
     */
    private void resetTextColors(){
        int color = getResources().getColor(R.color.gainsboro);
        speedTextLabel.setTextColor(color);
        accLabel.setTextColor(color);
        envelopeLabel.setTextColor(color);
        displacementLabel.setTextColor(color);

        up1Label.setTextColor(color);
        up2Label.setTextColor(color);
        up3Label.setTextColor(color);
        up4Label.setTextColor(color);
        down1Label.setTextColor(color);
        down2Label.setTextColor(color);
        down3Label.setTextColor(color);
        down4Label.setTextColor(color);
        data1Label.setTextColor(color);
        data2Label.setTextColor(color);
        data3Label.setTextColor(color);
        data4Label.setTextColor(color);
        spec1Label.setTextColor(color);
        spec2Label.setTextColor(color);
        spec3Label.setTextColor(color);
        spec4Label.setTextColor(color);

        upData1.setTextColor(color);
        upData2.setTextColor(color);
        upData3.setTextColor(color);
        upData4.setTextColor(color);
        downData1.setTextColor(color);
        downData2.setTextColor(color);
        downData3.setTextColor(color);
        downData4.setTextColor(color);
        dataData1.setTextColor(color);
        dataData2.setTextColor(color);
        dataData3.setTextColor(color);
        dataData4.setTextColor(color);
        specData1.setTextColor(color);
        specData2.setTextColor(color);
        specData3.setTextColor(color);
        specData4.setTextColor(color);

        speedImage.setImageDrawable(getResources().getDrawable(R.drawable.sudu));
        accImage.setImageDrawable(getResources().getDrawable(R.drawable.jiasudu));
        envelopeImage.setImageDrawable(getResources().getDrawable(R.drawable.baoluo));
        displacementImage.setImageDrawable(getResources().getDrawable(R.drawable.weiyi));

    }

    /**
     * Highlights one row after resetting all of them. The checkbox is checked if it wasn't; this
     * method never unchecks it. The type caption gets the main text color, the eight other views
     * get the azure color, and the image shows the supplied drawable. Arguments pair each caption
     * with its value view: option1/up, option2/down, option3/data, option4/spec.
     */
    public void highlightItem(CheckBox checkBox,
                              TextView paramName,
                              TextView paramOption1,
                              TextView upData,
                              TextView paramOption2,
                              TextView downData,
                              TextView paramOption3,
                              TextView dataData,
                              TextView paramOption4,
                              TextView specData,
                              ImageView img,
                              Drawable drawable){
        resetTextColors();
        if (!checkBox.isChecked()){
            checkBox.setChecked(true);
        }

        int color = getResources().getColor(R.color.measureazure);
        paramName.setTextColor(getResources().getColor(R.color.measure_main_text_color));
        paramOption1.setTextColor(color);
        paramOption2.setTextColor(color);
        paramOption3.setTextColor(color);
        paramOption4.setTextColor(color);

        upData.setTextColor(color);
        downData.setTextColor(color);
        dataData.setTextColor(color);
        specData.setTextColor(color);

        img.setImageDrawable(drawable);

    }

    /**
     * Refills the shared buffers for the speed picker. Lists follow spinner order: index 0 upper
     * limit, 1 lower limit, 2 data length, 3 feature. Each list's first entry equals the speed
     * default from bindViews. Speed offers only one upper limit, 1000Hz.
     */
    public void loadSpeedOptions(){
        paramNames.clear();
        paramOptions.clear();
        paramNames.add(getResources().getString(R.string.upper_limit_frequency));
        paramNames.add(getResources().getString(R.string.lower_limit_frequency));
        paramNames.add(getResources().getString(R.string.data_length));
        paramNames.add(getResources().getString(R.string.eigenvalues));

        ArrayList<String> upOptions = new ArrayList<>();
        upOptions.add("1000Hz");
        ArrayList<String> downOptions = new ArrayList<>();
        downOptions.add("10Hz");
        downOptions.add("2Hz");
        downOptions.add("5Hz");

        ArrayList<String> dataOptions = new ArrayList<>();
        dataOptions.add("4k");
        dataOptions.add("1k");
        dataOptions.add("2k");
        dataOptions.add("8k");
        dataOptions.add("16k");

        ArrayList<String> specOptions = new ArrayList<>();
        specOptions.add(defaultTitle);
        specOptions.add(peakTitle);
        specOptions.add(peakToPeakTitle);

        paramOptions.add(upOptions);
        paramOptions.add(downOptions);
        paramOptions.add(dataOptions);
        paramOptions.add(specOptions);

    }

    /**
     * Same layout for acceleration, with four upper and seven lower frequencies. Peak comes first
     * in the feature list because it is acceleration's default.
     */
    public void loadAccOptions(){
        paramNames.clear();
        paramOptions.clear();
        paramNames.add(getResources().getString(R.string.upper_limit_frequency));
        paramNames.add(getResources().getString(R.string.lower_limit_frequency));
        paramNames.add(getResources().getString(R.string.data_length));
        paramNames.add(getResources().getString(R.string.eigenvalues));

        ArrayList<String> upOptions = new ArrayList<>();
        upOptions.add("5000Hz");
        upOptions.add("1000Hz");
        upOptions.add("2000Hz");
        upOptions.add("10000Hz");

        ArrayList<String> downOptions = new ArrayList<>();
        downOptions.add("2Hz");
        downOptions.add("1Hz");
        downOptions.add("5Hz");
        downOptions.add("10Hz");
        downOptions.add("20Hz");
        downOptions.add("50Hz");
        downOptions.add("100Hz");

        ArrayList<String> dataOptions = new ArrayList<>();
        dataOptions.add("8k");
        dataOptions.add("1k");
        dataOptions.add("2k");
        dataOptions.add("4k");
        dataOptions.add("16k");

        ArrayList<String> specOptions = new ArrayList<>();
        specOptions.add(peakTitle);
        specOptions.add(defaultTitle);
        specOptions.add(peakToPeakTitle);

        paramOptions.add(upOptions);
        paramOptions.add(downOptions);
        paramOptions.add(dataOptions);
        paramOptions.add(specOptions);

    }

    /**
     * Envelope captions its first two rows with wave_filter and bandwidth instead of the frequency
     * limits. Its feature list holds only the peak title, so that spinner has a single choice.
     */
    public void loadEnvelopeOptions(){
        paramNames.clear();
        paramOptions.clear();
        paramNames.add(getResources().getString(R.string.wave_filter));
        paramNames.add(getResources().getString(R.string.bandwidth));
        paramNames.add(getResources().getString(R.string.data_length));
        paramNames.add(getResources().getString(R.string.eigenvalues));

        ArrayList<String> upOptions = new ArrayList<>();
        upOptions.add("1000Hz");
        upOptions.add("500Hz");
        upOptions.add("2000Hz");
        upOptions.add("5000Hz");
        upOptions.add("10000Hz");

        ArrayList<String> downOptions = new ArrayList<>();
        downOptions.add("1000Hz");
        downOptions.add("100Hz");
        downOptions.add("200Hz");
        downOptions.add("500Hz");
        downOptions.add("2000Hz");

        ArrayList<String> dataOptions = new ArrayList<>();
        dataOptions.add("4k");
        dataOptions.add("1k");
        dataOptions.add("2k");
        dataOptions.add("8k");
        dataOptions.add("16k");

        ArrayList<String> specOptions = new ArrayList<>();
        specOptions.add(peakTitle);

        paramOptions.add(upOptions);
        paramOptions.add(downOptions);
        paramOptions.add(dataOptions);
        paramOptions.add(specOptions);

    }

    /**
     * Displacement's lists start with 500Hz, 10Hz, 1k and the peak-to-peak title, matching its
     * defaults in bindViews.
     */
    public void loadDisplacementOptions(){
        paramNames.clear();
        paramOptions.clear();
        paramNames.add(getResources().getString(R.string.upper_limit_frequency));
        paramNames.add(getResources().getString(R.string.lower_limit_frequency));
        paramNames.add(getResources().getString(R.string.data_length));
        paramNames.add(getResources().getString(R.string.eigenvalues));

        ArrayList<String> upOptions = new ArrayList<>();
        upOptions.add("500Hz");
        upOptions.add("1000Hz");

        ArrayList<String> downOptions = new ArrayList<>();
        downOptions.add("10Hz");
        downOptions.add("2Hz");
        downOptions.add("5Hz");

        ArrayList<String> dataOptions = new ArrayList<>();
        dataOptions.add("1k");
        dataOptions.add("2k");
        dataOptions.add("4k");
        dataOptions.add("8k");
        dataOptions.add("16k");

        ArrayList<String> specOptions = new ArrayList<>();
        specOptions.add(peakToPeakTitle);
        specOptions.add(peakTitle);
        specOptions.add(defaultTitle);

        paramOptions.add(upOptions);
        paramOptions.add(downOptions);
        paramOptions.add(dataOptions);
        paramOptions.add(specOptions);

    }

    /**
     * Builds a bottom-anchored dialog with four spinners, one per list in data (indices 0 to 3),
     * and captions taken from paramList, so both lists need at least four entries. The four
     * TextViews are the row's value views: they seed the spinner selections and receive the
     * confirmed choices.
     */
    protected void showParamPicker(final String title, final List paramList, final List<ArrayList<String>> data,
                                   final TextView upText, final TextView limitText, final TextView dataText, final TextView featureText) {
        // Keeps one picker at a time: an open one is dismissed before popupDialog is replaced.
        if (popupDialog != null && popupDialog.isShowing()){
            popupDialog.dismiss();
        }
        FragmentActivity activity = getActivity();
        // Returns without building a dialog when the fragment has no activity.
        if (activity == null){
            return;
        }
        popupDialog = new Dialog(activity, R.style.BottomDialog);

        // 自定义显示内容
        LinearLayout contentView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.pop_measureparam, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.iv_cancel);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvFinish = (TextView) contentView.findViewById(R.id.tv_finish);
        TextView tvUp = (TextView) contentView.findViewById(R.id.tv_up);
        TextView tvLimit = (TextView) contentView.findViewById(R.id.tv_limit);
        TextView tvData = (TextView) contentView.findViewById(R.id.tv_data);
        TextView tvFeature = (TextView) contentView.findViewById(R.id.tv_feature);


        final Spinner upSpinner = (Spinner) contentView.findViewById(R.id.spinner_up);
        final Spinner limitSpinner = (Spinner) contentView.findViewById(R.id.spinner_limit);
        final Spinner dataSpinner = (Spinner) contentView.findViewById(R.id.spinner_data);
        final Spinner featureSpinner = (Spinner) contentView.findViewById(R.id.spinner_feature);

        StringSpinnerAdapter upAdapter = new StringSpinnerAdapter(getActivity(), data.get(0));
        StringSpinnerAdapter limitAdapter = new StringSpinnerAdapter(getActivity(), data.get(1));
        StringSpinnerAdapter dataAdapter = new StringSpinnerAdapter(getActivity(), data.get(2));
        StringSpinnerAdapter featureAdapter = new StringSpinnerAdapter(getActivity(), data.get(3));

        upSpinner.setAdapter(upAdapter);
        limitSpinner.setAdapter(limitAdapter);
        dataSpinner.setAdapter(dataAdapter);
        featureSpinner.setAdapter(featureAdapter);

        // Each spinner starts at the position of the row's current text, found with indexOf on the
        // matching list. For example, if upData2 shows 2000Hz, acceleration's upper spinner opens
        // at index 2.
        String up = upText.getText().toString();
        String limit = limitText.getText().toString();
        String dataLength = dataText.getText().toString();
        String feature = featureText.getText().toString();

        int upSelected = data.get(0).indexOf(up);
        int limitSelected = data.get(1).indexOf(limit);
        int dataSelected = data.get(2).indexOf(dataLength);
        int featureSelected = data.get(3).indexOf(feature);

        upSpinner.setSelection(upSelected);
        limitSpinner.setSelection(limitSelected);
        dataSpinner.setSelection(dataSelected);
        featureSpinner.setSelection(featureSelected);

        // 设置标题和各参数名称
        tvTitle.setText(title);
        tvUp.setText(paramList.get(0).toString());
        tvLimit.setText(paramList.get(1).toString());
        tvData.setText(paramList.get(2).toString());
        tvFeature.setText(paramList.get(3).toString());

        popupDialog.setContentView(contentView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves both the row labels and the bean unchanged.
                popupDialog.dismiss();
            }
        });

        // On finish, the four selected strings go to the row's value views and to the bean whose
        // title equals the dialog title. Inside this handler the local data is the chosen data
        // length, shadowing the data parameter. A title matching none of the four leaves every
        // bean unchanged.
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String up = upSpinner.getSelectedItem().toString();
                String limit = limitSpinner.getSelectedItem().toString();
                String data = dataSpinner.getSelectedItem().toString();
                String feature = featureSpinner.getSelectedItem().toString();
                upText.setText(up);
                limitText.setText(limit);
                dataText.setText(data);
                featureText.setText(feature);

                // Titles are compared with equals, so the four type strings must differ. If two
                // resources held the same text, the earlier branch would receive both rows' edits.
                if (title.equals(speedTitle)){
                    speedParam.setShangxianpinlv(up);
                    speedParam.setXiaxianpinlv(limit);
                    speedParam.setBochang(data);
                    speedParam.setTezhengzhi(feature);

                } else if (title.equals(accTitle)){
                    accParam.setShangxianpinlv(up);
                    accParam.setXiaxianpinlv(limit);
                    accParam.setBochang(data);
                    accParam.setTezhengzhi(feature);

                } else if(title.equals(envelopeTitle)){
                    envelopeParam.setShangxianpinlv(up);
                    envelopeParam.setXiaxianpinlv(limit);
                    envelopeParam.setBochang(data);
                    envelopeParam.setTezhengzhi(feature);

                } else if(title.equals(displacementTitle)){
                    displacementParam.setShangxianpinlv(up);
                    displacementParam.setXiaxianpinlv(limit);
                    displacementParam.setBochang(data);
                    displacementParam.setTezhengzhi(feature);
                }

                popupDialog.dismiss();
            }
        });

        // 获取Dialog所在的Window，所有dialog都是依附于Window的
        Window dialogWindow = popupDialog.getWindow();

        // Without a window the dialog is not shown, although popupDialog already refers to it.
        if (dialogWindow == null){
            Log.e(TAG, "dialogWindow is null, return");
            return;
        }

        dialogWindow.setGravity(Gravity.BOTTOM);

        // 获取窗口属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // The dialog spans the full screen width. measure(0, 0) passes unspecified specs, so the
        // measured height is the content's natural height, and the window is sized to fit it
        // exactly.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight(); // 高度
        lp.alpha = 1.0f; // 透明度

        // 将属性设置给窗口
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        popupDialog.show();
    }

    /**
     * 按钮填充数据
     */

    private void bindSpeedParam(){
        // Copies the speed bean into row 1: the bean name into the caption, and its four values
        // into the value views in picker order.
        speedTextLabel.setText(speedParam.getAname());
        upData1.setText(speedParam.getShangxianpinlv());
        downData1.setText(speedParam.getXiaxianpinlv());
        dataData1.setText(speedParam.getBochang());
        specData1.setText(speedParam.getTezhengzhi());
    }

    private void bindAccParam(){
        // Copies the acceleration bean into row 2 in the same order.
        accLabel.setText(accParam.getAname());
        upData2.setText(accParam.getShangxianpinlv());
        downData2.setText(accParam.getXiaxianpinlv());
        dataData2.setText(accParam.getBochang());
        specData2.setText(accParam.getTezhengzhi());
    }

    private void bindEnvelopeParam(){
        // Copies the envelope bean into row 3; its first two values are the filter and bandwidth
        // picks.
        envelopeLabel.setText(envelopeParam.getAname());
        upData3.setText(envelopeParam.getShangxianpinlv());
        downData3.setText(envelopeParam.getXiaxianpinlv());
        dataData3.setText(envelopeParam.getBochang());
        specData3.setText(envelopeParam.getTezhengzhi());
    }

    private void bindDisplacementParam(){
        // Copies the displacement bean into row 4 in the same order.
        displacementLabel.setText(displacementParam.getAname());
        upData4.setText(displacementParam.getShangxianpinlv());
        downData4.setText(displacementParam.getXiaxianpinlv());
        dataData4.setText(displacementParam.getBochang());
        specData4.setText(displacementParam.getTezhengzhi());
    }
}
