package evsaria.com.sensor.meansure;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import com.zhy.autolayout.AutoLinearLayout;
import java.util.ArrayList;
import java.util.List;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.comment.drawing.ShapesDrawer;

public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener{
    public static String TAG="HorizontalLineChartsActivity";
    private TextView labelView;
    private AutoLinearLayout chartContainer3;
    private TextView titleView;
    private int dataType;
    private String[] chartTypeNames =null;
    private String[] chartLabels=null;
    private String[] axisNames;
    private String[] cursorNames = null;
    private TextView contentView;
    private int contentTop;
    private ShapesDrawer adapter;
    private TextView bearingVersionValue;
    private int[] selectedIcons=new int[]{
            R.drawable.hor_acceleration_selected,R.drawable.hor_velocity_selected,R.drawable.hor_displacements_selelcted,
            R.drawable.hor_envelop_selected};
    private int[] chartTypeIcons=new int[]{R.drawable.selector_wave,
            R.drawable.selector_spectrum};
    private int[] compareIcons=new int[]{
            R.drawable.selector_sigle,R.drawable.selector_double,R.drawable.selector_times,R.drawable.selector_side
    };
    private float downX2=0;
    private List<String> fourthLabels=new ArrayList<>();
    private List<Integer> cursorIconList = new ArrayList<>();
    private List<Integer> entryValues=new ArrayList<>();
    private int currentIndex=0;
    private List<MeasureResult> measureResults=new ArrayList<>();
    private int chartMode=0;
    private int chartType=0;

    // Builds the menu items once the content view has been laid out.
    public void setupCharts() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                Window window = getWindow();
                contentView.getWindowVisibleDisplayFrame(rect);
                View contentWindow = window.findViewById(Window.ID_ANDROID_CONTENT);
                // Top offset of the window's content area, read inside the posted runnable so the
                // layout pass has already run.
                contentTop = contentWindow.getTop();
                // Runs before any item is added, so every add call below sees the prepared layout
                // parameters.
                initLayoutParams();
                // chartTypeIcons holds two entries, so chartTypeNames may not be longer than two.
                for(int i=0;i<chartTypeNames.length;++i){
                    addTopItem(chartTypeNames[i],chartTypeIcons[i]);
                }
                if(dataType==0 || dataType==1){
                    // faultDrawables must be at least as long as chartLabels for every branch
                    // below.
                    for(int i=0;i<chartLabels.length;++i){
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }
                else if(dataType == 3){
                    // Type 3 needs at least four labels: the fourth becomes the title and items
                    // start from index 3.
                    titleView.setText(chartLabels[3]);
                    for (int i = 3; i < chartLabels.length; i++) {
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }else if(dataType==2){
                    // Type 2 shows only the first three labels; any other dataType adds no items
                    // here.
                    for(int i=0;i<3;++i){
                        addDisplacementItem(chartLabels[i],faultDrawables[i]);
                    }
                }
                if(chartMode==0){
                    // Mode 0 shows only the first two cursor entries. Other modes show all of
                    // them, and compareIcons caps that at four.
                    for(int i=0;i<2;++i){
                        addCursorItem(cursorNames[i],compareIcons[i]);
                    }
                }else{
                    for(int i=0;i<cursorNames.length;++i){
                        addCursorItem(cursorNames[i],compareIcons[i]);
                    }
                }
                if(chartType==0){
                    // Each signal type is matched against localized string resources, so an
                    // unmatched type adds nothing and a repeated type adds a repeated item. The
                    // three lists grow together, so one index names the same entry in each. These
                    // lists are appended to and not cleared here.
                    for(int i=0;i<measureResults.size();++i){
                        if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                            // axisNames and selectedIcons share one order: 0 acceleration, 1
                            // velocity, 2 displacement, 3 envelope.
                            addCompareItem(axisNames[1],selectedIcons[1]);
                            fourthLabels.add(getResources().getString(R.string.speed));
                            cursorIconList.add(R.drawable.hor_velocity_selected);
                            entryValues.add(R.drawable.hor_velocity);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                            addCompareItem(axisNames[0],selectedIcons[0]);
                            fourthLabels.add(getResources().getString(R.string.acc));
                            cursorIconList.add(R.drawable.hor_acceleration_selected);
                            entryValues.add(R.drawable.hor_acceleration);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                            addCompareItem(axisNames[3],selectedIcons[3]);
                            fourthLabels.add(getResources().getString(R.string.envelope));
                            cursorIconList.add(R.drawable.hor_envelop_selected);
                            entryValues.add(R.drawable.hor_envelop);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                            addCompareItem(axisNames[2],selectedIcons[2]);
                            fourthLabels.add(getResources().getString(R.string.displacement));
                            cursorIconList.add(R.drawable.hor_displacements_selelcted);
                            entryValues.add(R.drawable.hor_displacements);
                        }
                    }
                }else{
                    for(int i=0;i<measureResults.size();++i){
                        if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.speed))){
                            addCompareItem(axisNames[1],selectedIcons[1]);
                            fourthLabels.add(getResources().getString(R.string.speed));
                            cursorIconList.add(R.drawable.hor_velocity_selected);
                            entryValues.add(R.drawable.hor_velocity);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.acc))){
                            addCompareItem(axisNames[0],selectedIcons[0]);
                            fourthLabels.add(getResources().getString(R.string.acc));
                            cursorIconList.add(R.drawable.hor_acceleration_selected);
                            entryValues.add(R.drawable.hor_acceleration);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.envelope))){
                            addCompareItem(axisNames[3],selectedIcons[3]);
                            fourthLabels.add(getResources().getString(R.string.envelope));
                            cursorIconList.add(R.drawable.hor_envelop_selected);
                            entryValues.add(R.drawable.hor_envelop);
                        }else if(measureResults.get(i).getSignalType().equals(getResources().getString(R.string.displacement))){
                            addCompareItem(axisNames[2],selectedIcons[2]);
                            fourthLabels.add(getResources().getString(R.string.displacement));
                            cursorIconList.add(R.drawable.hor_displacements_selelcted);
                            entryValues.add(R.drawable.hor_displacements);
                        }
                    }
                }

                // Runs after every item has been added, so spacers land at the end and listeners
                // see the full item set.
                addBottomSpacers();
                setupScrollListeners();

            }
        });
    }
}
