package evsaria.com.sensor.meansure;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.guide.HorizontalToastGuide;
import evsaria.com.sensor.util.ToastUtils;
import evsaria.com.sensor.view.ObservableScrollView;

public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";


    private int screenHeight;

    //光标选项图标
    private int[] compareIcons = {R.drawable.selector_sigle,R.drawable.selector_double,R.drawable.selector_times,R.drawable.selector_side};
    private int selectedIndex = 0;

    private LinearLayout firstLayout;
    private LinearLayout displacementContainer;
    private LinearLayout cursorContainer;
    private LinearLayout chartContainer;
    private TextView contentView;
    private TextView statItemLabel2;
    private TextView statItemLabel3;
    private TextView statItemLabel4;
    private ObservableScrollView firstScrollView;
    private ObservableScrollView scrollSpectrum;
    private ObservableScrollView scrollCompare;
    private ObservableScrollView fourthScrollView;
    private LinearLayout rowLayout1;
    private LinearLayout layoutChartType;
    private LinearLayout layoutCursor;
    private LinearLayout fourthLayout;
    private TextView firstValueText;
    private TextView secondValueText;
    private TextView valueText;
    private TextView fourthValueText;

    private ImageView ivChartType;
    private ImageView centerIcon;
    private ImageView ivCursorType;
    private ImageView ivSignalType;
    private List<View> firstItemViews = new ArrayList<>();
    private List<View> displacementItems = new ArrayList<>();
    private List<View> cursorItems = new ArrayList<>();//频谱图光标
    private List<View> chartViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private AutoRelativeLayout chartContainer2;
    private AutoLinearLayout chartContainer3;
    private TextView singalTypeValueText;
    private TextView mapTypeValueText;

    private int chartMode = 0;
    private int chartModeFlag = 0;
    private int cursorCount = 0;
    private int compareIndex = 0;

    private int bottomHeightBase = 228;
    private View cursorBottomView;
    private View compareBottomView;
    private View displacementBottomView;

    private LayoutInflater inflater;
    private PrefManager adapter;
    private View currentItemView;
    private TextView infoText2;
    private TextView infoText3;
    private TextView infoText1;
    private TextView titleText;
    private String[] cursorNames = null;
    private String[] chartLabels = null;
    private LineChart lineChart;
    private Entry selectedEntry;
    private TextView bearingVersionValue;
    private TextView bearingVersionValueSecond;
    private TextView coordinateText;
    private TextView labelView;
    private TextView statusText;
    private ImageView morePointsIcon;
    private float baseValue = 0f;
    private float[] spectrumData;
    private float[] waveData;
    private int chartTypeChanged = 0;
    private EditText bearingSpeedEdit;


    /**
     * Shows the guide overlay anchored on the given chart with a HorizontalToastGuide component.
     * Both listener callbacks are empty, so showing or closing the guide triggers nothing else
     * here.
     */
    public void showGuideOnChart(LineChart chart) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(chart)
                .setAlpha(150)
                .setHighTargetCorner(10)
                .setHighTargetPadding(15)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new HorizontalToastGuide());
        Guide controller = builder.createGuide();
        controller.setShouldCheckLocInWindow(false);
        controller.show(this); // 显示引导
    }

    /**
     * Rebuilds the list in displacementContainer for the signal type named by txt. Displacement
     * shows labels 0 to 2, envelope shows labels 3 to the end, and speed or acceleration shows all
     * of them. Any other text leaves the list as it is. faultDrawables is read with the same
     * index, so it needs at least as many entries as chartLabels.
     */
    private void refreshDisplacementItems(String txt) {
        if (txt.equals(getResources().getString(R.string.displacement))){
            // Old rows are detached one by one before the list is cleared. Clearing first would
            // lose the references and leave the rows on screen.
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            // The spacer is taken out and added back after the new rows, so it always stays last
            // and keeps the padding at the end of the scroll view.
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            compareIndex = 0;
            for (int j = 0; j < 3; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }else if (txt.equals(getResources().getString(R.string.envelope))){
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            // compareIndex holds the first label index shown, so 3 here matches the loop start
            // below.
            compareIndex = 3;
            for (int j = 3 ; j < chartLabels.length; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }else if (txt.equals(getResources().getString(R.string.speed)) || txt.equals(getResources().getString(R.string.acc))){
            for (int i = 0; i < displacementItems.size(); i++) {
                displacementContainer.removeView(displacementItems.get(i));
            }
            displacementContainer.removeView(displacementBottomView);
            displacementItems.clear();
            compareIndex = 0;
            for (int j = 0; j < chartLabels.length; j++) {
                addDisplacementItem(chartLabels[j], faultDrawables[j]);
            }
            displacementContainer.addView(displacementBottomView);
        }
    }

    /**
     * The data, the unit and the cursor options are only switched when chartTypeChanged is 1. Flag
     * 0 means waveform data in seconds with two cursor options. Any other flag means spectrum data
     * in Hz with four options. The visibility part below runs every time.
     */
    private void refreshCursorMode() {//频谱图光标
        if (chartTypeChanged == 1) {
            if (chartModeFlag == 0) {
                chartMode = 0;
                updateChart(waveData, 1f);
                labelView.setText("s");
                for (int i = 0; i < cursorItems.size(); i++) {
                    cursorContainer.removeView(cursorItems.get(i));
                }
                cursorContainer.removeView(cursorBottomView);
                cursorItems.clear();
                // Reset so the count matches the rebuilt list.
                cursorCount = 0;
                cursorNames = new String[]{
                        getResources().getString(R.string.analysis_cursor_one),
                        getResources().getString(R.string.analysis_cursor_double),
                };
                for (int j = 0; j < cursorNames.length; j++) {
                    // Names and icons are paired by index. compareIcons has four entries, so
                    // cursorNames can hold at most four names.
                    addCursorItem(cursorNames[j], compareIcons[j]);
                }
                cursorContainer.addView(cursorBottomView);
            } else {
                chartMode = 1;
                labelView.setText("Hz");
                updateChart(spectrumData, 1f);
                for (int i = 0; i < cursorItems.size(); i++) {
                    cursorContainer.removeView(cursorItems.get(i));
                }
                cursorContainer.removeView(cursorBottomView);
                cursorItems.clear();
                cursorCount = 0;
                cursorNames = new String[]{
                        getResources().getString(R.string.analysis_cursor_one),
                        getResources().getString(R.string.analysis_cursor_double),
                        getResources().getString(R.string.analysis_cursor_more),
                        getResources().getString(R.string.analysis_cursor_side),
                };
                for (int j = 0; j < cursorNames.length; j++) {
                    addCursorItem(cursorNames[j], compareIcons[j]);
                }
                cursorContainer.addView(cursorBottomView);
            }
        }
        // chartContainer3 is only shown for the spectrum flag. A flag other than 0 or 1 leaves
        // chartMode and the visibility unchanged here.
        if (chartModeFlag==1){
            chartContainer3.setVisibility(View.VISIBLE);
            chartMode = 1;
        }else if (chartModeFlag == 0){
            chartContainer3.setVisibility(View.GONE);
            chartMode = 0;
        }
        setChartTitle(chartMode);
    }

    /**
     * Looks up the views and wires their click listeners. It must run after the content layout is
     * set, or the lookups return null and the first setOnClickListener call fails.
     */
    private void bindViews() {
        statItemLabel2 = (TextView) findViewById(R.id.tv_ll_st_top_1);
        statItemLabel3 = (TextView) findViewById(R.id.tv_ll_st_top_2);
        statItemLabel4 = (TextView) findViewById(R.id.tv_ll_st_top_3);
        contentView = (TextView) findViewById(R.id.tv_ll_st_top);

        firstLayout = (LinearLayout) findViewById(R.id.ll_st);
        displacementContainer = (LinearLayout) findViewById(R.id.ll_st_1);
        cursorContainer = (LinearLayout) findViewById(R.id.ll_st_2);
        chartContainer = (LinearLayout) findViewById(R.id.ll_st_3);
        firstScrollView = (ObservableScrollView) findViewById(R.id.sl_st);
        scrollSpectrum = (ObservableScrollView) findViewById(R.id.sl_st_1);
        scrollCompare = (ObservableScrollView) findViewById(R.id.sl_st_2);
        fourthScrollView = (ObservableScrollView) findViewById(R.id.sl_st_3);

        rowLayout1 = (LinearLayout) findViewById(R.id.ll_st_select);
        layoutChartType = (LinearLayout) findViewById(R.id.ll_st_select_1);
        layoutCursor = (LinearLayout) findViewById(R.id.ll_st_select_2);
        fourthLayout = (LinearLayout) findViewById(R.id.ll_st_select_3);
        firstValueText = (TextView) findViewById(R.id.tv_st_select);
        secondValueText = (TextView) findViewById(R.id.tv_st_select_1);
        valueText = (TextView) findViewById(R.id.tv_st_select_2);
        fourthValueText = (TextView) findViewById(R.id.tv_st_select_3);
        ivChartType = (ImageView) findViewById(R.id.iv_st_select);
        centerIcon = (ImageView) findViewById(R.id.iv_st_select_1);
        ivCursorType = (ImageView) findViewById(R.id.iv_st_select_2);
        ivSignalType = (ImageView) findViewById(R.id.iv_st_select_3);

        AutoLinearLayout signal_type_left = (AutoLinearLayout) findViewById(R.id.signal_type_left);//信号类型
        signal_type_left.setOnClickListener(clickListener);
        AutoLinearLayout choose_type_left = (AutoLinearLayout) findViewById(R.id.choose_type_left);//图表类型
        choose_type_left.setOnClickListener(clickListener);
        AutoLinearLayout choose_cursor_left = (AutoLinearLayout) findViewById(R.id.choose_cursor_left);//频谱图光标
        choose_cursor_left.setOnClickListener(clickListener);
         chartContainer3 = (AutoLinearLayout) findViewById(R.id.choose_compare_left);
        chartContainer3.setOnClickListener(clickListener);
        ImageView signal_left_img = (ImageView) findViewById(R.id.signal_type_left_img);
        ImageView cursor_left_img = (ImageView) findViewById(R.id.cursor_left_img);
        ImageView type_left_img = (ImageView) findViewById(R.id.type_left_img);
        ImageView compare_left_img = (ImageView) findViewById(R.id.compare_left_img);
        // The positions are fixed: 0 signal, 1 type, 2 compare, 3 cursor. textViews uses the same
        // order, so index i in both lists refers to one menu entry, whatever order the views were
        // looked up in.
        imageViews.add(0, signal_left_img);
        imageViews.add(1, type_left_img);
        imageViews.add(2, compare_left_img);
        imageViews.add(3, cursor_left_img);
        TextView signal_left_txt = (TextView) findViewById(R.id.signal_type_left_txt);
        TextView type_left_txt = (TextView) findViewById(R.id.type_left_txt);
        TextView compare_left_txt = (TextView) findViewById(R.id.compare_left_txt);
        TextView cursor_left_txt = (TextView) findViewById(R.id.cursor_left_txt);
        textViews.add(0, signal_left_txt);
        textViews.add(1, type_left_txt);
        textViews.add(2, compare_left_txt);
        textViews.add(3, cursor_left_txt);
        labelView = (TextView) findViewById(R.id.horizontal_xUnit);
        statusText = (TextView) findViewById(R.id.horizontal_yUnit);
        coordinateText = (TextView) findViewById(R.id.horizontal_xy_value);

        bearingVersionValue = (TextView) findViewById(R.id.bearing_version_value);
        bearingVersionValue.setOnClickListener(clickListener);
        bearingVersionValueSecond = (TextView) findViewById(R.id.bearing_version_value_second);
        AutoRelativeLayout bearing_second_layout = (AutoRelativeLayout) findViewById(R.id.bearing_second_layout);
        // The second bearing row starts hidden.
        bearing_second_layout.setVisibility(View.GONE);
        bearingSpeedEdit = (EditText) findViewById(R.id.bearing_speed_edit) ;
        // The bearing speed field is kept within 1 to 60000 as the user types.
        bearingSpeedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 转速限制在 1~60000 之间
                if (!TextUtils.isEmpty(s.toString())) {
                    // Values above 60000 are replaced with "60000" and values below 1 clear the
                    // field. setText runs this watcher again, but "60000" passes the check and
                    // empty text is skipped, so the re-entry ends after one pass.
                    if (Integer.valueOf(s.toString()) > 60000){
                        ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.bearing_input_limit, Toast.LENGTH_SHORT);
                        bearingSpeedEdit.setText("60000");
                        bearingSpeedEdit.setSelection(s.length());
                    }else if (Integer.valueOf(s.toString()) < 1){
                        ToastUtils.showToastRes(HorizontalLineChartsActivity.this, R.string.bearing_input_limit, Toast.LENGTH_SHORT);
                        bearingSpeedEdit.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        infoText1 = (TextView) findViewById(R.id.parameter);
        infoText2 = (TextView) findViewById(R.id.parameterUnit);
        infoText3 = (TextView) findViewById(R.id.parameter_value);
        titleText = (TextView) findViewById(R.id.title_top);
        titleText.setOnClickListener(clickListener);
        morePointsIcon = (ImageView) findViewById(R.id.horize_more_points);
        morePointsIcon.setOnClickListener(clickListener);
        chartContainer2 = (AutoRelativeLayout) findViewById(R.id.draw_lines);
        singalTypeValueText = (TextView) findViewById(R.id.singal_type_value);
        mapTypeValueText= (TextView) findViewById(R.id.map_type_value);

    }

    /**
     * Inflates one sc_item row, keeps it in firstItemViews so it can be removed later, and appends
     * it to firstLayout. The three methods below do the same for their own list and container.
     * currentItemView always ends up pointing at the last view inflated.
     */
    public void addTopItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        firstItemViews.add(item);
        firstLayout.addView(item);
    }

    public void addDisplacementItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        displacementItems.add(item);
        displacementContainer.addView(item);
    }


    public void addCursorItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        cursorItems.add(item);
        cursorContainer.addView(item);
    }

    public void addCompareItem(String content, int drawableRes) {
        View item = inflater.inflate(R.layout.sc_item, null);
        currentItemView = item;
        TextView textView = (TextView) item.findViewById(R.id.tv_sc_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_sc_item);
        textView.setText(content);
        imageView.setImageResource(drawableRes);
        chartViews.add(item);
        chartContainer.addView(item);
    }

    /**
     * Gives each of the four containers its own spacer, because one view can only have one parent.
     * Three spacers are kept in fields so the refresh methods can move them back to the end. The
     * one in firstLayout is not kept.
     */
    private void addBottomSpacers() {
        int dynamicHeight;

        View bottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        TextView bottom=(TextView)bottomView.findViewById(R.id.tv_sc_butom);
        // 按 1080 基准高度缩放
        dynamicHeight = bottomHeightBase * screenHeight / 1080;
        bottom.setHeight(dynamicHeight);
        firstLayout.addView(bottomView);


        displacementBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)displacementBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        displacementContainer.addView(displacementBottomView);

        cursorBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)cursorBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        cursorContainer.addView(cursorBottomView);

        compareBottomView = currentItemView = inflater.inflate(R.layout.sc_butom, null);
        bottom=(TextView)compareBottomView.findViewById(R.id.tv_sc_butom);
        bottom.setHeight(dynamicHeight);
        chartContainer.addView(compareBottomView);
    }

}
