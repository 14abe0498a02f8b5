package evsaria.com.sensor.meansure;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.comment.prefs.PrefManager;

/**
 * Lays marker views from chartContainer2 over lineChart and turns their positions into data
 * indexes and Δx/Δy readouts.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	public static String TAG = "HorizontalLineChartsActivity";
	private LineChart lineChart;
	private PrefManager adapter;
	private TextView coordinateText;    //坐标参数
	private TextView valueText;
	private float baseWidth;    //单位分区宽度
	private AutoRelativeLayout chartContainer2;        //选择点的容器

	/**
	 * initDoublePoints sets 2 and initFivePointMode sets 3; selectHighlightAt also handles 1 and
	 * 4.
	 */
	private int displayMode;   //选择点的展示模式
	private int childLeft0;
	private int childLeft1;
	private int childLeft2;
	private int childLeft3;
	private int childLeft4;
	private double elapsedSeconds;
	private float firstXValue;
	private float pointX1;

	private int counterH = 0;
	private int pageIndex = 0;
	private ArrayList<CardBean> cardBeans = new ArrayList<>();

	private String[] cursorNames=null;
	private int[] selectedIcons = new int[]{R.drawable.hor_acceleration_selected, R.drawable.hor_velocity_selected
			, R.drawable.hor_displacements_selelcted, R.drawable.hor_envelop_selected};
	private int[] chartTypeIcons = new int[]{R.drawable.selector_wave, R.drawable.selector_spectrum};
	private int chartMode = 0;
	private float baseValue = 0;

	//将选择点的像素位置换算为数据索引（限制在 1 ~ 数量-2 之间）
	private void selectHighlightAt(int index) {
		// Each displayMode reads different children of chartContainer2, so the child count must
		// fit the mode. Modes 1 and 3 use the touched child, mode 2 needs children 0 and 1, and
		// mode 4 needs children 1 and 2.
		if(displayMode == 1) {
			double  prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
					0, YAxis.AxisDependency.LEFT).x;
			// The marker's value from prePosition is scaled by getEntryCount()/getXMax() and rounded half up to a
			// whole index. For example, prePosition 2.45 with getXMax() 10 and getEntryCount() 100 gives 24.5, which
			// becomes 25.
			double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
					.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Clamping to 1 .. getEntryCount()-2 keeps the index off the first and last entry. With getEntryCount() 100, a
			// value of 0 becomes 1 and 99 becomes 98.
			if (e < 1){
				e =1;
			}else if(e > lineChart.getLineData().getEntryCount()-2){
				e = lineChart.getLineData().getEntryCount()-2;
			}
			moveHighlightTo(e);
		} else if (displayMode == 2) {
			// The partner is the other marker. showPointsAt always gets child 0's index first and
			// child 1's second, whichever one was touched.
			if (index == 0) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				showPointsAt(e, preE);
			} else if (index == 1) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				showPointsAt(preE, e);
			}
		} else if (displayMode == 3) {
			double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
					0, YAxis.AxisDependency.LEFT).x;
			double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
					.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (e < 1){
				e =1;
			}else if(e > lineChart.getLineData().getEntryCount()-2){
				e = lineChart.getLineData().getEntryCount()-2;
			}
			seekTo(e);
		} else if (displayMode == 4) {
			// Indexes 0 and 4 both read children 1 and 2 rather than the touched child. Only index
			// 2 reads the touched child itself.
			if (index == 0) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				if (preE < 1){
					preE =1;
				}else if(preE > lineChart.getLineData().getEntryCount()-2){
					preE = lineChart.getLineData().getEntryCount()-2;
				}
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index + 2).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				// w is the signed distance from child 1's index to child 2's, e.g. e 30 and preE
				// 25 give 5. Zero is replaced by 1 so the width is never zero, while a negative w
				// passes through unchanged.
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			} else if (index == 2) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 1).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				// Only e is clamped in this branch; preE is used as rounded.
				if (e < 1){
					e =1;
				}else if(e > lineChart.getLineData().getEntryCount()-2){
					e = lineChart.getLineData().getEntryCount()-2;
				}
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			} else if (index == 4) {
				double prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 3).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double preE = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				prePosition = lineChart.getValuesByTouchPoint(chartContainer2.getChildAt(index - 2).getX() + lineChart.getContentRect().left,
						0, YAxis.AxisDependency.LEFT).x;
				double e = new BigDecimal(prePosition / lineChart.getLineData().getXMax() * lineChart.getLineData().getEntryCount())
						.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
				double w = e - preE;
				if (w == 0) {
					moveCursorTo(e, 1);
				} else {
					moveCursorTo(e, w);
				}
			}
		}
	}

	private void addHighlightLine2(float x) {
		com.github.mikephil.charting.utils.MPPointD pixel = lineChart.getPixelForValues(x, 0f, YAxis
				.AxisDependency.LEFT);
		double loc1 = 0;
		loc1 = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (loc1 < 0)   loc1 = 0;
		// The offset is the a of x minus the a of 0, with the latter raised to 0 when negative, so
		// the value 0 lands at offset 0 in chartContainer2.
		elapsedSeconds = pixel.x - loc1;
		LayoutInflater inflater = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View line = inflater.inflate(R.layout
				.horizontal_highlight_point_line, null);
		chartContainer2.addView(line);
		line.setX((float) elapsedSeconds);
	}

	private void addHighlightPoint(float x) {
		com.github.mikephil.charting.utils.MPPointD nowPixel = lineChart.getPixelForValues(x, 0f, YAxis
				.AxisDependency.LEFT);
		double loc1 = 0;
		loc1 = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (loc1 < 0)   loc1 = 0;
		elapsedSeconds = nowPixel.x - loc1;
		LayoutInflater inflater = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View point = inflater.inflate(R.layout
				.horizontal_highlight_point_blue, null);
		chartContainer2.addView(point);
		point.setX((float) elapsedSeconds);
	}

	private void initDoublePoints() {
		// Both init methods reset childLeft0 to childLeft4 before rebuilding the markers.
		childLeft0 = 0;
		childLeft1 = 0;
		childLeft2 = 0;
		childLeft3 = 0;
		childLeft4 = 0;
		displayMode = 2;
		// Old markers are removed first so that child indexes 0 and 1 refer to these two lines.
		chartContainer2.removeAllViews();
		for (int i = 0; i < 2; i++) {
			// 20 / (i + 1) is integer division, giving 20 and then 10. The two lines start at
			// baseWidth/20 and baseWidth/10, e.g. 50 and 100 for baseWidth 1000.
			addHighlightLine2((float) baseWidth / (20 / (i + 1)));
		}
		// refreshDeltaPoints reads children 0 and 1, so it must run after both lines are added.
		refreshDeltaPoints();
		setupTouch();
	}

	private void refreshDeltaPoints() {
		//添加完后刷新参数
		final int[] lineChartLocation = new int[2];
		lineChart.getLocationOnScreen(lineChartLocation);
		final int[] pointLocation0 = new int[2];
		chartContainer2.getChildAt(0).getLocationInWindow(pointLocation0);
		Entry entry0 = lineChart.getEntryByTouchPoint(pointLocation0[0] - lineChartLocation[0],
				pointLocation0[1]);
		final int[] pointLocation1 = new int[2];
		chartContainer2.getChildAt(1).getLocationInWindow(pointLocation1);
		Entry entry1 = lineChart.getEntryByTouchPoint(pointLocation1[0] - lineChartLocation[0],
				pointLocation1[1]);
		if (chartMode == 0) {
			float deltaX = (float) Math.abs(entry1.getX() -
					entry0.getX());
			// In chartMode 0, Δx is shown as the reciprocal of the x difference, so a difference
			// of 0.25 prints 4 Hz. A zero difference prints 0 Hz instead of dividing by zero.
			if (deltaX == 0) {
				coordinateText.setText("Δx:" + 0 + "Hz  " + "Δy:" + roundToTwo(Math.abs(entry1.getY() - entry0.getY())));
			} else {
				coordinateText.setText("Δx:" + roundToTwo(1 / deltaX) + "Hz" + "  " + "Δy:" + roundToTwo(Math.abs(entry1.getY() - entry0.getY())));
			}
			firstXValue = entry0.getX();
			pointX1 = entry1.getX();
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry1.getX(),
					entry1.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			// ps is the height of line_point. Normally the dot is raised by ps above pix0.y; when
			// pix0.y is less than the container's Y plus ps, it is placed without that lift so it
			// is not pushed past the top.
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		} else {
			// Only this branch returns early on a null entry, which leaves the text and dot
			// heights as they were. Δy keeps its sign here.
			if (entry0 == null || entry1 == null)   return;
			Log.e("en2en", "en2y-eny::" + (entry1.getY() - entry0.getY()));
			coordinateText.setText("Δx:" + roundToTwo((float) Math.abs(entry1.getX() -
					entry0.getX())) + "Hz  " + "Δy:" + roundToTwo(entry1.getY() - entry0.getY()));
			firstXValue = entry0.getX();
			pointX1 = entry1.getX();
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry1.getX(),
					entry1.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		}
	}

	/**
	 * Moves child 0 to entry0Index and child 1 to entry1Index. The local entry_1 holds the first
	 * index and entry0 the second. Casting to int truncates, but every caller passes rounded whole
	 * values.
	 */
	private void showPointsAt(double entry0Index, double entry1Index) {
		Entry entry_1 = ((ILineDataSet) ((LineData) lineChart
				.getData()).getDataSets().get(0)).getEntryForIndex((int) entry0Index);
		firstXValue = entry_1.getX();
		Entry entry0 = ((ILineDataSet) ((LineData) lineChart
				.getData()).getDataSets().get(0)).getEntryForIndex((int) entry1Index);
		pointX1 = entry0.getX();
		// A marker's X changes only when its entry's getX() lies strictly between getXMin() and getXMax().
		// Otherwise it keeps its old X while the text still updates.
		if (entry_1.getX() > lineChart.getLineData().getXMin() &&
				entry_1.getX() < lineChart.getLineData().getXMax()) {
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(0).setX((float) (pix0.x - lineChart.getContentRect().left));
		}
		if (entry0.getX() > lineChart.getLineData().getXMin() &&
				entry0.getX() < lineChart.getLineData().getXMax()) {
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(1).setX((float) (pix1.x - lineChart.getContentRect().left));
		}
		// Both Δx and Δy are absolute differences in this branch, while the else branch keeps Δy's
		// sign.
		if (chartMode == 0) {
			coordinateText.setText("Δx:" + roundToTwo((float) Math.abs(entry0.getX() -
					entry_1.getX())) + "Hz  " + "Δy:" + roundToTwo(Math.abs(entry0.getY() - entry_1.getY())));
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		} else {
			if (entry_1 == null || entry0 == null)   return;
			coordinateText.setText("Δx:" + roundToTwo((float) Math.abs(entry0.getX() -
					entry_1.getX())) + "Hz  " + "Δy:" + roundToTwo(entry0.getY() - entry_1.getY()));
			com.github.mikephil.charting.utils.MPPointD pix0 = lineChart.getPixelForValues(entry_1.getX(),
					entry_1.getY(), YAxis.AxisDependency.LEFT);
			com.github.mikephil.charting.utils.MPPointD pix1 = lineChart.getPixelForValues(entry0.getX(),
					entry0.getY(), YAxis.AxisDependency.LEFT);
			int ps = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
			if (pix0.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (pix0.y - lineChart.getContentRect().top - ps));
			}
			if (pix1.y < chartContainer2.getY() + ps) {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top));
			} else {
				chartContainer2.getChildAt(1).findViewById(R.id.line_point).setY((float) (pix1.y - lineChart.getContentRect().top - ps));
			}
		}
	}

	private void initFivePointMode() {
		childLeft0 = 0;
		childLeft1 = 0;
		childLeft2 = 0;
		childLeft3 = 0;
		childLeft4 = 0;
		displayMode = 3;
		chartContainer2.removeAllViews();
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				// Child 0 is the only point view; children 1 to 4 are lines. For baseWidth 1000
				// the point sits at 50 and the lines at 100, 150, 200 and 250.
				addHighlightPoint(baseWidth * (i + 1) / 20f);
			} else {
				addHighlightLine2(baseWidth * (i + 1) / 20f);
			}
		}
		alignMarkersToEntries();
		setupTouch();
	}

}
