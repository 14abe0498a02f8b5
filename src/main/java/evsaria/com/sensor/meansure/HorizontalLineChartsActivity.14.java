package evsaria.com.sensor.meansure;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;

public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener{
    private ArrayList<String> firstValues = new ArrayList<>();
    private TextView titleView;
    private AutoRelativeLayout chartContainer2;
    private LineChart lineChart;
    private int chartMode2;
    private float firstXValue;
    private float frequency;
    private float pixelSpacing;
    private float firstBearingFrequency;
    private float secondBearingFrequency;

    public static String TAG = "HorizontalLineChartsActivity";

    /**
     * Moves children of chartContainer2 according to chartMode2: modes 1, 2 and 3 move 1, 2 and 10
     * labels; modes 4 and 7 move 5; modes 5 and 6 move 25. The container must hold at least that
     * many children, or getChildAt returns null and setX throws. Any other mode moves nothing.
     */
    private void layoutLabelsByMode() {
        // Despite the names, these are pixel edges of the view port handler's rect, not data
        // values.
        float minValue = lineChart.getViewPortHandler().getContentRect().left;
        float maxValue = lineChart.getViewPortHandler().getContentRect().right;
        MPPointD leftPoint = lineChart.getPixelForValues(0,0 ,YAxis.AxisDependency.LEFT);
        MPPointD rightPoint = lineChart.getPixelForValues(lineChart.getLineData().getXMax(),0 ,YAxis.AxisDependency.LEFT);
        if(chartMode2 == 1){
            for(int i=0;i<1;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                // Three cases, applied the same way in every mode. If leftPoint.x is right of
                // minValue, offsets are measured from leftPoint.x. Else, if rightPoint.x is left
                // of maxValue, the gap is added back. For example, maxValue 1000, rightPoint.x
                // 900, minValue 40 and pixPoint.x 500 give 100 + 500 - 40 = 560. Otherwise offsets
                // are measured from minValue.
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 2){
            for(int i=0;i<2;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 3){
            for(int i=0;i<10;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(frequency *(1+i),0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 4){
            for(int i=0;i<5;i++){
                // Harmonics of firstBearingFrequency. For example, 3.2 with frequency 10 gives 32,
                // 64, 96, 128 and 160.
                MPPointD pixPoint = lineChart.getPixelForValues(firstBearingFrequency * (1+i) * frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }else if(chartMode2 == 5){
            for(int i=1;i<6;i++){
                // Each i from 1 to 5 places five labels at -2, -1, 0, +1 and +2 times frequency
                // around firstValues.get(1) * i * frequency, into children 5*(i-1) to 5*(i-1)+4.
                // With "4" and frequency 10, i = 2 gives 60, 70, 80, 90 and 100 in children 5 to
                // 9. firstValues needs at least 2 numeric entries, or get or Float.valueOf throws.
                MPPointD pixPoint1 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency -2*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint2 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency -frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint3 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint4 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency +frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint5 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(1)) * i* frequency +2*frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)((maxValue -rightPoint.x) +pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)((maxValue -rightPoint.x) +pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)((maxValue -rightPoint.x) +pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)((maxValue -rightPoint.x) +pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)((maxValue -rightPoint.x) +pixPoint5.x -minValue));
                }else {
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -minValue));
                }
            }
        }else if(chartMode2 == 6){
            for(int i=1;i<6;i++){
                // Like mode 5, but the centre comes from firstValues.get(2) and the step from
                // firstValues.get(3) * frequency, so at least 4 numeric entries are needed.
                MPPointD pixPoint1 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency -Float.valueOf(firstValues.get(3))*2*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint2 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency -Float.valueOf(firstValues.get(3))*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint3 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint4 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency + Float.valueOf(firstValues.get(3))*frequency,0 ,YAxis.AxisDependency.LEFT);
                MPPointD pixPoint5 = lineChart.getPixelForValues(Float.valueOf(firstValues.get(2)) * i* frequency + Float.valueOf(firstValues.get(3))*2*frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -leftPoint.x));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(5*(i-1)).setX((float)((maxValue -rightPoint.x) +pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)((maxValue -rightPoint.x) +pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)((maxValue -rightPoint.x) +pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)((maxValue -rightPoint.x) +pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)((maxValue -rightPoint.x) +pixPoint5.x -minValue));
                }else {
                    chartContainer2.getChildAt(5*(i-1)).setX((float)(pixPoint1.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+1).setX((float)(pixPoint2.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+2).setX((float)(pixPoint3.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+3).setX((float)(pixPoint4.x -minValue));
                    chartContainer2.getChildAt(5*(i-1)+4).setX((float)(pixPoint5.x -minValue));
                }
            }
        }else if(chartMode2 == 7) {
            for(int i=0;i<5;i++){
                MPPointD pixPoint = lineChart.getPixelForValues(secondBearingFrequency * (1+i) * frequency,0 ,YAxis.AxisDependency.LEFT);
                if(leftPoint.x >minValue){
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -leftPoint.x));
                }else if(rightPoint.x <maxValue){
                    chartContainer2.getChildAt(i).setX((float)((maxValue -rightPoint.x) +pixPoint.x -minValue));
                }else {
                    chartContainer2.getChildAt(i).setX((float)(pixPoint.x -minValue));
                }
            }
        }
    }

    /**
     * Needs five children. When the pointX fields show one side falling outside g()..h() of the
     * line data, three labels keep their given positions. The remaining two are placed using the
     * spacing measured on screen between child 0 or 4 and child 2. Branches are checked in order,
     * so pointX3 or pointX4 at or above maxValue takes precedence over the firstXValue and pointX1
     * checks.
     */
    private void layoutLabelsSpread(float firstPositionX, float secondPositionX, float thirdPositionX, float forthPositionX, float fifthPositionX) {
        float minValue = lineChart.getLineData().getXMin();
        float maxValue = lineChart.getLineData().getXMax();
        int[] chartPos = new int[2];
        lineChart.getLocationOnScreen(chartPos);
        float addLeft = lineChart.getViewPortHandler().getContentRect().left;
        // Screen x of the chart plus the view port's left edge. Subtracting it turns the screen
        // coordinates read below back into setX values.
        float chartLeft = addLeft+chartPos[0];
        // Labels whose value lies outside the data range are spaced from the middle label instead
        if(pointX3 >=maxValue ||  pointX4 >=maxValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            int[] child1Pos = new int[2];
            // Read only after the setX calls above, so the measured positions reflect the new
            // placement.
            chartContainer2.getChildAt(0).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            // Example: child 0 at 200 and child 2 at 300 give a spacing of 100, so child 4 goes to
            // 400 - chartLeft and child 3 to 350 - chartLeft. The spacing is kept in the
            // pixelSpacing field.
            pixelSpacing = child2Pos[0]-child1Pos[0];
            chartContainer2.getChildAt(4).setX(child2Pos[0]+pixelSpacing-chartLeft);
            chartContainer2.getChildAt(3).setX(child2Pos[0]+pixelSpacing/2-chartLeft);
        }else if(firstXValue >=maxValue || pointX1 >=maxValue || firstXValue <=minValue || pointX1 <=minValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(3).setX(forthPositionX);
            chartContainer2.getChildAt(4).setX(fifthPositionX);
            int[] child1Pos = new int[2];
            chartContainer2.getChildAt(4).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            // Mirror of the first case. The spacing runs from child 2 to child 4, and children 0
            // and 1 are placed to its left.
            pixelSpacing = child1Pos[0]-child2Pos[0];
            chartContainer2.getChildAt(0).setX(child2Pos[0]-pixelSpacing-chartLeft);
            chartContainer2.getChildAt(1).setX(child2Pos[0]-pixelSpacing/2-chartLeft);
        }else if(pointX3 <=minValue || pointX4 <=minValue){
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            int[] child1Pos = new int[2];
            chartContainer2.getChildAt(0).getLocationOnScreen(child1Pos);
            int[] child2Pos = new int[2];
            chartContainer2.getChildAt(2).getLocationOnScreen(child2Pos);
            pixelSpacing = child2Pos[0]-child1Pos[0];
            chartContainer2.getChildAt(4).setX(child2Pos[0]+pixelSpacing-chartLeft);
            chartContainer2.getChildAt(3).setX(child2Pos[0]+pixelSpacing/2-chartLeft);
        }else {
            chartContainer2.getChildAt(0).setX(firstPositionX);
            chartContainer2.getChildAt(1).setX(secondPositionX);
            chartContainer2.getChildAt(2).setX(thirdPositionX);
            chartContainer2.getChildAt(3).setX(forthPositionX);
            chartContainer2.getChildAt(4).setX(fifthPositionX);
        }
    }

    private void setFirstTwoLabels(float initPositionX, float initViewX){
        chartContainer2.getChildAt(0).setX(initPositionX);
        chartContainer2.getChildAt(1).setX(initViewX);
        int[] position = new int[2];
        chartContainer2.getChildAt(0).getLocationOnScreen(position);
    }

    /**
     * Child 0 is placed first because firstPixelPositionX is derived from its resulting getX. Each
     * later label whose pointX is at or above h() of the line data is stepped by multiples of that
     * value from firstPositionX; the others take their given position.
     */
    private void layoutLabelsAligned(float firstPositionX, float secondPositionX, float thirdPositionX, float forthPositionX, float fifthPositionX) {
        int[] chartPosition = new int[2];
        lineChart.getLocationOnScreen(chartPosition);
        int[] position = new int[2];
        chartContainer2.getChildAt(0).getLocationInWindow(position);
        MPPointD leftPoint = lineChart.getPixelForValues(0,0 ,YAxis.AxisDependency.LEFT);
        chartContainer2.getChildAt(0).setX(firstPositionX);
        // Example: getX 120, leftPoint.x 60 and content rect left 20 give 80, so a stepped child 3
        // lands at 3*80 + 120 = 360.
        float firstPixelPositionX = (float)(chartContainer2.getChildAt(0).getX()-leftPoint.x+lineChart.getContentRect().left);
        if(pointX1 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(1).setX(firstPixelPositionX*1 +firstPositionX);
        }else {
            chartContainer2.getChildAt(1).setX(secondPositionX);
        }
        if(pointX2 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(2).setX(2*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(2).setX(thirdPositionX);
        }
        if(pointX3 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(3).setX(3*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(3).setX(forthPositionX);
        }
        if(pointX4 >=lineChart.getLineData().getXMax()){
            chartContainer2.getChildAt(4).setX(4*firstPixelPositionX +firstPositionX);
        }else {
            chartContainer2.getChildAt(4).setX(fifthPositionX);
        }
    }

    /**
     * These default to 0 until assigned, and are compared against the data bounds when labels are
     * laid out.
     */
    private float pointX1, pointX2, pointX3, pointX4;

}
