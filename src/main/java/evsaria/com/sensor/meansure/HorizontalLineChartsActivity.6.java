package evsaria.com.sensor.meansure;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.listener.ScrollListener;
import evsaria.com.sensor.view.ObservableScrollView;

/**
 * Hosts four vertical ObservableScrollViews that each act as a picker: the scroll offset picks one
 * row, and that row's index becomes the current selection for its column.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static String TAG = "HorizontalLineChartsActivity";

    private String[] axisNames;
    private ObservableScrollView firstScrollView;
    private ObservableScrollView scrollSpectrum;
    private ObservableScrollView scrollCompare;
    private ObservableScrollView fourthScrollView;
    private LinearLayout firstLayout;
    private LinearLayout layoutChartType;
    private LinearLayout layoutCursor;
    private LinearLayout fourthLayout;
    private TextView textView;
    private EditText inputEditText;
    private float downX = 0.0F;
    private float downX2 = 0.0F;
    private boolean is_run = false;
    private List<TextView> textViews = new ArrayList<>();
    private ArrayList<CardBean> cardBeans = new ArrayList<>();
    private String[] chartTypeNames = null;
    private String[] chartLabels = null;
    private String[] cursorNames = null;
    private List<String> fourthLabels = new ArrayList<>();
    private int currentIndex = 0;
    private List<View> firstItemViews = new ArrayList<>();
    private List<View> displacementItems = new ArrayList<>();
    private List<View> cursorItems = new ArrayList<>();
    private List<View> chartViews = new ArrayList<>();
    // 横线的上、下边界位置
    private int lineTop = 0;
    private int lineBottom = 0;
    private int chartCount = 0;
    private int chartModeFlag = 0;
    private int cursorCount = 0;
    private int compareIndex = 0;
    private int selectedSignal = 0;

    /**
     * Registers one listener per scroll view. All four share the lineTop/lineBottom row bounds, so
     * one row height serves every column.
     */
    private void setupScrollListeners() {
        firstScrollView.setScrollViewListener(new ScrollListener() {

            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The bounds are read only once, by whichever listener fires first, and are then
                // reused by the other three. Changing any one layout's height changes the index
                // math for all columns.
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    firstLayout.getLocationInWindow(location);
                    lineTop = firstLayout.getTop();
                    lineBottom = firstLayout.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                // Negative offsets match neither branch and leave the selection unchanged.
                if(y>0){
                    // Row index comes from the offset divided by the row height. For example, with
                    // a height of 100, y = 250 gives index 2.
                    int firstIndex = y/(lineBottom-lineTop);
                    // The remainder rounds to the nearest row: y = 250 leaves 50, which is not
                    // above 50, so it stays on row 2; y = 260 leaves 60 and moves to row 3.
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        // Switching only happens to a different row that exists in chartTypeNames,
                        // so over-scrolling past the last item keeps the last selection.
                        if (secondIndex!=chartModeFlag&&secondIndex<chartTypeNames.length){
                            // The old item's text goes back to its plain name before the index
                            // moves. After the index changes, the old item can no longer be found
                            // by it.
                            TextView textView = ((TextView) firstItemViews.get(chartModeFlag).findViewById(R.id.tv_sc_item));
                            textView.setText(chartTypeNames[chartModeFlag]);
                            chartModeFlag = secondIndex;
                            updateChartTypeSelection();
                        }
                    }else{
                        if (firstIndex!=chartModeFlag&&firstIndex<chartTypeNames.length){
                            TextView textView = ((TextView) firstItemViews.get(chartModeFlag).findViewById(R.id.tv_sc_item));
                            textView.setText(chartTypeNames[chartModeFlag]);
                            chartModeFlag = firstIndex;
                            updateChartTypeSelection();
                        }else{
                            // Even when the row is unchanged, the highlight is redrawn.
                            updateChartTypeSelection();
                        }
                    }
                }else if(y==0){
                    // At the very top, the first item is always selected.
                    chartModeFlag = 0;
                    updateChartTypeSelection();
                }
            }
        });
        scrollSpectrum.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    layoutChartType.getLocationInWindow(location);
                    lineTop = layoutChartType.getTop();
                    lineBottom = layoutChartType.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        // In the signal-3 case compareIndex is stored with an offset of 3. The
                        // bound check runs on the raw row, so the stored index can run up to
                        // chartLabels.length + 2.
                        if (secondIndex!=compareIndex&&secondIndex<chartLabels.length){
                            if (selectedSignal==3){
                                Log.d(TAG, "1--which_signal_selected = \u5305\u7edc");
                                // The view list holds no offset, so subtracting 3 maps the stored
                                // index back to a position in displacementItems. The label array,
                                // however, is read with the offset index.
                                TextView textView = ((TextView) displacementItems.get(compareIndex - 3).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                // The offset of 3 is added back when storing the new row, so the
                                // next scroll can subtract it again.
                                compareIndex = secondIndex + 3;
                            }else{
                                TextView textView = ((TextView) displacementItems.get(compareIndex).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = secondIndex;
                            }

                            updateChartLabelSelection();
                        }
                    }else{
                        if (firstIndex!=compareIndex&&firstIndex<chartLabels.length){
                            if (selectedSignal==3){
                                Log.d(TAG, "2--which_signal_selected = \u5305\u7edc");
                                TextView textView = ((TextView) displacementItems.get(compareIndex-3).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = firstIndex+3;
                            }else{
                                TextView textView = ((TextView) displacementItems.get(compareIndex).findViewById(R.id.tv_sc_item));
                                textView.setText(chartLabels[compareIndex]);
                                compareIndex = firstIndex;
                            }
                        }
                        // The label highlight is refreshed on every non-rounding scroll, including
                        // when the row did not change.
                        updateChartLabelSelection();
                    }
                }else if(y==0){
                    // Reaching the top of this column resets cursorCount rather than compareIndex.
                    cursorCount = 0;
                }
            }
        });
        scrollCompare.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    int left = location[0];
                    int top = location[1];
                    layoutCursor.getLocationInWindow(location);
                    lineTop = layoutCursor.getTop();
                    lineBottom = layoutCursor.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        if (secondIndex!=cursorCount&&secondIndex<cursorNames.length){
                            TextView textView = (TextView) cursorItems.get(cursorCount).findViewById(R.id.tv_sc_item);
                            textView.setText(cursorNames[cursorCount]);
                            cursorCount = secondIndex;
                            updateCursorSelection();
                        }
                    }else{
                        if (firstIndex!=cursorCount&&firstIndex<cursorNames.length){
                            TextView textView = (TextView) cursorItems.get(cursorCount).findViewById(R.id.tv_sc_item);
                            textView.setText(cursorNames[cursorCount]);
                            cursorCount = firstIndex;
                        }
                        updateCursorSelection();
                    }
                }else if(y==0){
                    // A scroll back to the top resets the cursor index without refreshing its
                    // highlight.
                    cursorCount = 0;
                }
            }
        });
        fourthScrollView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(lineTop==0&&lineBottom==0){
                    // 先得到横线左上点和右下点的坐标
                    int[] location = new int[2];
                    int left = location[0];
                    int top = location[1];
                    fourthLayout.getLocationInWindow(location);
                    lineTop = fourthLayout.getTop();
                    lineBottom = fourthLayout.getBottom();
                }
                // 如果左上y坐标或右下y坐标为0，就退出
                if (lineTop==0||lineBottom==0)
                    return;
                if(y>0){
                    int firstIndex = y/(lineBottom-lineTop);
                    if(y%(lineBottom-lineTop)>(lineBottom-lineTop)/2){
                        int secondIndex = firstIndex+1;
                        // The bound here comes from the size of the fourthLabels list, not an
                        // array length.
                        if (secondIndex!=chartCount&&secondIndex<fourthLabels.size()){
                            TextView textView = (TextView) chartViews.get(chartCount).findViewById(R.id.tv_sc_item);
                            textView.setText(fourthLabels.get(chartCount));
                            chartCount = secondIndex;
                            updateFourthLabelSelection();
                        }
                    }else{
                        if (firstIndex!=chartCount&&firstIndex<axisNames.length){
                            TextView textView = (TextView) chartViews.get(chartCount).findViewById(R.id.tv_sc_item);
                            textView.setText(fourthLabels.get(chartCount));
                            chartCount = firstIndex;
                        }
                        updateFourthLabelSelection();
                    }
                }else if(y==0){
                    chartCount = 0;
                    updateFourthLabelSelection();
                }
            }
        });
    }
}
