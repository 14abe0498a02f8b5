/*
 * Shows the four measurement parameter sets of one stored template and forwards the chosen ones to
 * GeneralDiagnosisDataActivity. On the first view creation, the four localized type names are
 * read. Then the template rows selected by the hosting activity's "data_index" extra are copied
 * from the LitePal database into four ParamBean fields, the views are looked up, and each slot is
 * filled. A ParamBean whose Bochang is null counts as absent: its slot stays unfilled and it is
 * left out of the launch intent. The send button packs every present bean into one intent.
 */
package evsaria.com.sensor.meansure;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.litepal.crud.DataSupport;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MyCustomMouldBean;
import evsaria.com.sensor.bean.ParamBean;
import evsaria.com.sensor.comment.base.LazyFragment;

/**
 * Extends LazyFragment, but its lazy hooks here only defer to the superclass; all loading happens
 * eagerly in onCreateView.
 */
public class CustomMeasureParamFragment extends LazyFragment {

    /**
     * One holder per measurement type, filled by loadMouldData and read by the show methods and
     * the send handler. Each counts as present only when getBochang() returns non-null.
     */
    ParamBean accelerationParam = new ParamBean();
    ParamBean speedParam = new ParamBean();
    ParamBean displacementParam = new ParamBean();
    ParamBean envelopeParam = new ParamBean();

    private View rootView;

    private TextView speedLabel;
    private TextView accelerationLabel;
    private TextView envelopeLabel;
    private TextView displacementLabel;

    private TextView speedUpper;
    private TextView accelerationUpper;
    private TextView envelopeUpper;
    private TextView displacementUpper;

    private TextView speedDown;
    private TextView accelerationDown;
    private TextView envelopeDown;
    private TextView displacementDown;

    private TextView dataValue1;
    private TextView dataValue2;
    private TextView dataValue3;
    private TextView dataValue4;

    private TextView specValue1;
    private TextView specValue2;
    private TextView specValue3;
    private TextView specValue4;

    private TextView upLabel1;
    private TextView upLabel2;
    private TextView upLabel3;
    private TextView upLabel4;

    private TextView downLabel1;
    private TextView downLabel2;
    private TextView downLabel3;
    private TextView downLabel4;

    private TextView dataLabel1;
    private TextView dataLabel2;
    private TextView dataLabel3;
    private TextView dataLabel4;

    private TextView specLabel1;
    private TextView specLabel2;
    private TextView specLabel3;
    private TextView specLabel4;

    private ImageView speedImg;
    private ImageView accelerationImg;
    private ImageView envelopeImg;
    private ImageView displacementImg;

    CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
    Button sendButton;

    /**
     * Localized type names, read from string resources in onCreateView. They serve both as the
     * keys matched against each row's singleType and as the label stored into the matching
     * ParamBean.
     */
    private String speedName = "";
    private String accelerationName = "";
    private String envelopeName = "";
    private String displacementName = "";

    private final static String TAG = CustomMeasureParamFragment.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and populated only once. Later calls return the same cached rootView
        // without reading the database again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.custom_mearusefragment,
                    container, false);
            // The names must be resolved before loadMouldData, because its type matching compares
            // database values against them.
            accelerationName = getResources().getString(R.string.acc);
            speedName = getResources().getString(R.string.speed);
            displacementName = getResources().getString(R.string.displacement);
            envelopeName = getResources().getString(R.string.envelope);

            // Order matters: loadMouldData fills the ParamBeans that bindViews immediately
            // displays through the show methods, so swapping these calls would leave every slot
            // unfilled.
            setupWindow();
            lazyLoadData();
            loadMouldData();
            bindViews();
        }
        return rootView;
    }

    /**
     * Fetches every MyCustomMouldBean whose mouldID equals the activity's "data_index" extra. Each
     * row is copied into the ParamBean whose type name equals the row's singleType. Rows with any
     * other singleType are skipped, and if two rows share a type, the later one in the result list
     * overwrites the earlier. Without an attached activity nothing is read and all four beans stay
     * as constructed.
     */
    private void loadMouldData() {
        if (getActivity() != null) {
            // A missing extra yields a null mouldID, which is passed on to the query unchanged.
            String mouldID = getActivity().getIntent().getStringExtra("data_index");
            // Example: an extra of "7" selects all rows stored with mouldID "7". A template
            // holding a speed row and an envelope row fills speedParam and envelopeParam and
            // leaves the other two untouched.
            List<MyCustomMouldBean> mouldBeans = DataSupport.where("mouldID = ?", mouldID).find(MyCustomMouldBean.class);
            for (int i = 0; i < mouldBeans.size(); i++) {

                if (mouldBeans.get(i).getSingleType().equals(speedName)) {
                    speedParam.setAname(speedName);
                    speedParam.setShangxianpinlv(mouldBeans.get(i).getShangxianpinlv());
                    speedParam.setXiaxianpinlv(mouldBeans.get(i).getXiaxianpinlv());
                    speedParam.setBochang(mouldBeans.get(i).getWaveLength());
                    speedParam.setTezhengzhi(mouldBeans.get(i).getTezhenzhi());

                } else if (mouldBeans.get(i).getSingleType().equals(accelerationName)) {
                    accelerationParam.setAname(accelerationName);
                    accelerationParam.setShangxianpinlv(mouldBeans.get(i).getShangxianpinlv());
                    accelerationParam.setXiaxianpinlv(mouldBeans.get(i).getXiaxianpinlv());
                    accelerationParam.setBochang(mouldBeans.get(i).getWaveLength());
                    accelerationParam.setTezhengzhi(mouldBeans.get(i).getTezhenzhi());

                } else if (mouldBeans.get(i).getSingleType().equals(envelopeName)) {
                    envelopeParam.setAname(envelopeName);
                    // The envelope row is mapped differently from the other three: its Lvboqi
                    // value goes into the Shangxianpinlv field and its Daikuan value into the
                    // Xiaxianpinlv field. Slot 3 therefore shows those two values in its upper and
                    // lower columns.
                    envelopeParam.setShangxianpinlv(mouldBeans.get(i).getLvboqi());
                    envelopeParam.setXiaxianpinlv(mouldBeans.get(i).getDaikuan());
                    envelopeParam.setBochang(mouldBeans.get(i).getWaveLength());
                    envelopeParam.setTezhengzhi(mouldBeans.get(i).getTezhenzhi());

                } else if (mouldBeans.get(i).getSingleType().equals(displacementName)) {
                    displacementParam.setAname(displacementName);
                    displacementParam.setShangxianpinlv(mouldBeans.get(i).getShangxianpinlv());
                    displacementParam.setXiaxianpinlv(mouldBeans.get(i).getXiaxianpinlv());
                    displacementParam.setBochang(mouldBeans.get(i).getWaveLength());
                    displacementParam.setTezhengzhi(mouldBeans.get(i).getTezhenzhi());
                }
            }
        }
    }

    /**
     * Looks up every view in rootView, then fills the slots and wires the send button. It must run
     * after rootView is inflated and after loadMouldData. Slot numbers map to types as 1 speed, 2
     * acceleration, 3 envelope, 4 displacement, as the show methods below use them.
     */
    public void bindViews() {
        speedLabel = (TextView) rootView.findViewById(R.id.tv_sudu);
        accelerationLabel = (TextView) rootView.findViewById(R.id.tv_jiasudu);
        envelopeLabel = (TextView) rootView.findViewById(R.id.tv_baoluo);
        displacementLabel = (TextView) rootView.findViewById(R.id.tv_weiyi);


        speedUpper = (TextView) rootView.findViewById(R.id.tv_up_data1);
        accelerationUpper = (TextView) rootView.findViewById(R.id.tv_up_data2);
        envelopeUpper = (TextView) rootView.findViewById(R.id.tv_up_data3);
        displacementUpper = (TextView) rootView.findViewById(R.id.tv_up_data4);


        speedDown = (TextView) rootView.findViewById(R.id.tv_down_data1);
        accelerationDown = (TextView) rootView.findViewById(R.id.tv_down_data2);
        envelopeDown = (TextView) rootView.findViewById(R.id.tv_down_data3);
        displacementDown = (TextView) rootView.findViewById(R.id.tv_down_data4);

        dataValue1 = (TextView) rootView.findViewById(R.id.tv_data_data1);
        dataValue2 = (TextView) rootView.findViewById(R.id.tv_data_data2);
        dataValue3 = (TextView) rootView.findViewById(R.id.tv_data_data3);
        dataValue4 = (TextView) rootView.findViewById(R.id.tv_data_data4);

        specValue1 = (TextView) rootView.findViewById(R.id.tv_spec_data1);
        specValue2 = (TextView) rootView.findViewById(R.id.tv_spec_data2);
        specValue3 = (TextView) rootView.findViewById(R.id.tv_spec_data3);
        specValue4 = (TextView) rootView.findViewById(R.id.tv_spec_data4);

        checkBox1 = (CheckBox) rootView.findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) rootView.findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) rootView.findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) rootView.findViewById(R.id.checkbox4);

        upLabel2 = (TextView) rootView.findViewById(R.id.tv_up2);
        downLabel2 = (TextView) rootView.findViewById(R.id.tv_down2);
        dataLabel2 = (TextView) rootView.findViewById(R.id.tv_data2);
        specLabel2 = (TextView) rootView.findViewById(R.id.tv_spec2);

        upLabel1 = (TextView) rootView.findViewById(R.id.tv_up1);
        dataLabel1 = (TextView) rootView.findViewById(R.id.tv_data1);
        downLabel1 = (TextView) rootView.findViewById(R.id.tv_down1);
        specLabel1 = (TextView) rootView.findViewById(R.id.tv_spec1);

        upLabel4 = (TextView) rootView.findViewById(R.id.tv_up4);
        downLabel4 = (TextView) rootView.findViewById(R.id.tv_down4);
        dataLabel4 = (TextView) rootView.findViewById(R.id.tv_data4);
        specLabel4 = (TextView) rootView.findViewById(R.id.tv_spec4);

        upLabel3 = (TextView) rootView.findViewById(R.id.tv_up3);
        downLabel3 = (TextView) rootView.findViewById(R.id.tv_down3);
        dataLabel3 = (TextView) rootView.findViewById(R.id.tv_data3);
        specLabel3 = (TextView) rootView.findViewById(R.id.tv_spec3);

        accelerationImg = (ImageView) rootView.findViewById(R.id.img_jiasudu);
        speedImg = (ImageView) rootView.findViewById(R.id.img_sudu);
        displacementImg = (ImageView) rootView.findViewById(R.id.img_weiyi);
        envelopeImg = (ImageView) rootView.findViewById(R.id.img_baoluo);

        // Each call returns at once for a bean whose Bochang is null, leaving that row in its
        // layout-default look.
        showSpeedResult();
        showAccelerationResult();
        showRobustAutocorrelationResult();
        showSafeFrequencyResult();

        sendButton = (Button) rootView.findViewById(R.id.Button_send);
        // The handler reads the four beans when clicked, so it sends whatever loadMouldData
        // stored.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single Bundle collects all present beans, and putExtras runs after each
                // addition to merge the bundle's current contents into the intent, so the final
                // intent carries every added entry. Example: with only accelerationParam and
                // displacementParam present, the intent holds "a", "aValue", "d", "dValue" and
                // "history".
                Intent intent = new Intent(getActivity(), GeneralDiagnosisDataActivity.class);
                Bundle bundle = new Bundle();
                if (accelerationParam.getBochang() != null) {
                    // The plain "a"/"v"/"e"/"d" extras, each holding its own key as value, flag
                    // which types are present. The matching "...Value" entry carries the bean
                    // itself through Serializable.
                    intent.putExtra("a", "a");
                    bundle.putSerializable("aValue", accelerationParam);
                    intent.putExtras(bundle);
                }
                if (speedParam.getBochang() != null) {
                    intent.putExtra("v", "v");
                    bundle.putSerializable("vValue", speedParam);
                    intent.putExtras(bundle);
                }
                if (envelopeParam.getBochang() != null) {
                    intent.putExtra("e", "e");
                    bundle.putSerializable("eValue", envelopeParam);
                    intent.putExtras(bundle);
                }
                if (displacementParam.getBochang() != null) {
                    intent.putExtra("d", "d");
                    bundle.putSerializable("dValue", displacementParam);
                    intent.putExtras(bundle);
                }
                // Always sent as "no", whichever beans were added.
                intent.putExtra("history", "no");
                startActivity(intent);
            }

        });
    }

    /**
     * Empty here; onCreateView still calls it before loading the template.
     */
    @Override
    protected void lazyLoadData() {

    }

    /**
     * Makes the status bar translucent and lets the decor view pad its content for the system
     * bars. FLAG_TRANSLUCENT_STATUS exists from API 19, hence the KITKAT target annotation. It
     * changes the hosting activity's window, not just this fragment, so it must run while the
     * fragment is attached, as it does from onCreateView.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupWindow() {
        Window window = getActivity().getWindow();
        window.getDecorView().setFitsSystemWindows(true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    /**
     * Only forwards to LazyFragment; the load and unload hooks below likewise add nothing of their
     * own.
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
    protected void onLazyUnload() {
        super.onLazyUnload();
    }

    /**
     * Fills slot 1 from speedParam: ticks checkBox1 and writes the name, Shangxianpinlv,
     * Xiaxianpinlv, Bochang and Tezhengzhi into the row. It then colors the row's values and
     * captions with measure_vibration_color. A null Bochang leaves everything unchanged.
     */
    private void showSpeedResult() {
        if (speedParam.getBochang() == null) {
            return;
        }
        checkBox1.setChecked(true);
        speedLabel.setText(speedParam.getAname());
        speedUpper.setText(speedParam.getShangxianpinlv());
        speedDown.setText(speedParam.getXiaxianpinlv());
        dataValue1.setText(speedParam.getBochang());
        specValue1.setText(speedParam.getTezhengzhi());

        speedLabel.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        speedUpper.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        speedDown.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataValue1.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specValue1.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        upLabel1.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataLabel1.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        downLabel1.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specLabel1.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        // The checked icon needs a non-empty Bochang: an empty string still ticks and colors the
        // row but keeps the layout's default icon.
        if (!speedParam.getBochang().isEmpty()) {
            speedImg.setImageDrawable(getResources().getDrawable(R.drawable.sudu_check));
        }
    }

    /**
     * Same steps as showSpeedResult, applied to slot 2 from accelerationParam, with checkBox2 and
     * the jiasudu_check icon.
     */
    private void showAccelerationResult() {
        if (accelerationParam.getBochang() == null) {
            return;
        }
        checkBox2.setChecked(true);
        accelerationLabel.setText(accelerationParam.getAname());
        accelerationUpper.setText(accelerationParam.getShangxianpinlv());
        accelerationDown.setText(accelerationParam.getXiaxianpinlv());
        dataValue2.setText(accelerationParam.getBochang());
        specValue2.setText(accelerationParam.getTezhengzhi());

        accelerationLabel.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        accelerationUpper.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        accelerationDown.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataValue2.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specValue2.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        upLabel2.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        downLabel2.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataLabel2.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specLabel2.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        if (!accelerationParam.getBochang().isEmpty()) {
            accelerationImg.setImageDrawable(getResources().getDrawable(R.drawable.jiasudu_check));
        }
    }

    /**
     * Fills slot 3 from envelopeParam with the same steps, including the Lvboqi and Daikuan values
     * that loadMouldData stored in its upper and lower fields. It uses checkBox3 and the
     * baoluo_check icon.
     */
    private void showRobustAutocorrelationResult() {
        if (envelopeParam.getBochang() == null) {
            return;
        }
        checkBox3.setChecked(true);
        envelopeLabel.setText(envelopeParam.getAname());
        envelopeUpper.setText(envelopeParam.getShangxianpinlv());
        envelopeDown.setText(envelopeParam.getXiaxianpinlv());
        dataValue3.setText(envelopeParam.getBochang());
        specValue3.setText(envelopeParam.getTezhengzhi());

        envelopeLabel.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        envelopeUpper.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        envelopeDown.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataValue3.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specValue3.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        upLabel3.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        downLabel3.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataLabel3.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specLabel3.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        if (!envelopeParam.getBochang().isEmpty()) {
            envelopeImg.setImageDrawable(getResources().getDrawable(R.drawable.baoluo_check));
        }

    }

    /**
     * Fills slot 4 from displacementParam with the same steps, checkBox4 and the weiyi_check icon.
     */
    private void showSafeFrequencyResult() {
        if (displacementParam.getBochang() == null) {
            return;
        }
        checkBox4.setChecked(true);
        displacementLabel.setText(displacementParam.getAname());
        displacementUpper.setText(displacementParam.getShangxianpinlv());
        displacementDown.setText(displacementParam.getXiaxianpinlv());
        dataValue4.setText(displacementParam.getBochang());
        specValue4.setText(displacementParam.getTezhengzhi());

        displacementLabel.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        displacementUpper.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        displacementDown.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataValue4.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specValue4.setTextColor(getResources().getColor(R.color.measure_vibration_color));

        upLabel4.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        downLabel4.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        dataLabel4.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        specLabel4.setTextColor(getResources().getColor(R.color.measure_vibration_color));
        if (!displacementParam.getBochang().isEmpty()) {
            displacementImg.setImageDrawable(getResources().getDrawable(R.drawable.weiyi_check));
        }
    }


}
