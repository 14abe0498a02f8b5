package evsaria.com.sensor.meansure;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.CardBean;
import evsaria.com.sensor.comment.prefs.PrefManager;

/**
 * 横向页面
 */
public class HorizontalLineChartsActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	public static String TAG = "HorizontalLineChartsActivity";
	private LineChart lineChart;
	private int displayMode;
	private AutoRelativeLayout chartContainer2; // 添加线质点容器
	private int childLeft0, childLeft1, childLeft2, childLeft3, childLeft4;
	private float firstXValue;


	private TextView coordinateText;


	//-------------------------------------------------------------------------------------------------------------------
	private TextView valueText;

	private float sampleRate;
	private int counterH = 0;//计数器H
	private int counterJ = 0;
	private int counterK = 0;


	private OptionsPickerView pvOptions;
	private ArrayList<CardBean> cardBeans = new ArrayList<>();

	private TextView bearingVersionValue;

	private TextView bearingVersionValueSecond;

	private boolean isExist2 = false;

	private PrefManager prefManager;

	private List<ImageView> imageViews = new ArrayList<>();
	private List<TextView> textViews = new ArrayList<>();

	private String[] itemNames;

	private ArrayList<String> firstValues = new ArrayList<>(); //定义的一个空的ArryList 用来保存第一次间传递的数值

	private ArrayList<String> nameListD = new ArrayList<>();


	private int chartType = 0;
	private int chartMode = 0;

	private int compareMode = 0;
	private int compareLimit = 5;


	private void initToolbar() {
		//初始化toobar
		Toolbar toolbar = (Toolbar) findViewById(R.id.horizontal_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	private void showPicker(final TextView finalHooks) {


		/**
		 * @description
		 * 注意事项：
		 * 自定义的布局中，确定、取消控件的id必须如下         tv_finish    iv_cancel
		 */
		pvOptions = new OptionsPickerView.Builder(HorizontalLineChartsActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {

				//返回的分别是三个级别的选中位置

				String pickerViewText = cardBeans.get(options1).getPickerViewText();
				finalHooks.setText(pickerViewText);


			}
		})

				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvOptions.returnData();
								pvOptions.dismiss();
							}
						});

						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvOptions.dismiss();
							}
						});

					}
				})

				.isDialog(false)

				.build();

		pvOptions.setPicker(cardBeans);

	}


	private String[] chartTypeNames = null;
	private String[] chartLabels = null;
	private String[] cursorNames = null;

	private int pendingIndex = 0;//pending 待定
	//===========================================================================================================================================


	private float baseValue = 0;
	private float avgValue = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results with requestCode 0 and resultCode 2 are handled.
		if (resultCode == 2 && requestCode == 0) {


			//第一次 绑定
			firstValues = data.getStringArrayListExtra("first"); //获取第一次传递过来的ArrayList<> 用来保存传递的数值
			if (firstValues.size() > 0) {

				for (int i = 0; i < firstValues.size(); i++) {
					Log.e(TAG, firstValues.get(i));
				}

				nameListD = data.getStringArrayListExtra("second"); //获取第二次传递过来的ArrayList<> ， 用来保存传递过来的数值

				// get(4) needs at least five entries in the returned list.
				bearingVersionValue.setText(firstValues.get(4));
			}

			//第二次绑定
			if (isExist2) {

				// This reads whatever nameListD holds at that point, which is replaced only when
				// firstValues is non-empty.
				String mVersion2 = nameListD.get(4);
				bearingVersionValueSecond.setText(mVersion2);
			}

		}
	}


	private void selectIndex(int index) {

		for (int i = 0; i < textViews.size(); i++) {

			// compareMode changes only when index falls inside textViews; an index outside that
			// range just greys every item.
			if (i == index) {
				textViews.get(i).setTextColor(Color.parseColor("#0696f1"));
				compareMode = index;

			} else {
				textViews.get(i).setTextColor(Color.parseColor("#aaaaaa"));
			}

		}

		for (int i = 0; i < imageViews.size(); i++) {

			if (i == index) {
				imageViews.get(i).setAlpha(1.0f);
			} else {

				imageViews.get(i).setAlpha(0.0f);
			}
		}
	}

	/**
	 * datas must hold at least one value, because findMin and findMax read index 0 before any
	 * entry is built.
	 */
	private void updateChart(float[] datas, final float sampleRateS) {

		//		图形更新  滑块显示的两个值

		lineChart.getAxisLeft().setAxisMinimum(findMin(datas));

		lineChart.getAxisLeft().setAxisMaximum(findMax(datas));

		ArrayList<Entry> values = new ArrayList<>();


		// Both chartType branches build x values the same way; only chartMode changes the spacing.
		if (chartType == 1) {
			if (chartMode == 0) {
				for (int i = 0; i < datas.length; i++) {
					// With chartMode 0 the x step is 1 / (sampleRate × 2.56) per sample. For
					// example, sampleRate 100 gives a step of 1/256, about 0.0039, so sample 256
					// sits at x = 1.0.
					float x = (float) (1.0 / (sampleRate * 2.56) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			} else {
				for (int i = 0; i < datas.length; i++) {
					// In the other mode the x step is sampleRate × 2.56 / (2 × length). For
					// example, sampleRate 100 with 1024 points gives a step of 0.125, so the last
					// point (index 1023) lands near 127.9, just under half of sampleRate × 2.56.
					float x = (float) (sampleRate * 2.56 / (datas.length * 2) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			}
		} else {
			if (chartMode == 0) {
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (1.0 / (sampleRate * 2.56) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			} else {
				for (int i = 0; i < datas.length; i++) {
					float x = (float) (sampleRate * 2.56 / (datas.length * 2) * i);
					float y = datas[i];
					values.add(new Entry(x, y));
				}
			}

		}


				/*
					设置数据
		         */
		if (lineChart.getData() != null && ((LineData) lineChart.getData()).getDataSetCount() > 0) {
			// When the chart already has data, its first dataset is updated in place; the else
			// branch builds and styles a new dataset.
			LineDataSet set1;
			set1 = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
			set1.setValues(values);

			set1.setHighLightColor(Color.parseColor("#ff0000"));
			set1.setColor(Color.parseColor("#1cb6f8"));

			((LineData) lineChart.getData()).notifyDataChanged();

			lineChart.notifyDataSetChanged();
			lineChart.fitScreen();
		}
		
		/*
					创建一个数据集数据源

		         */
		else {
			LineDataSet sets = new LineDataSet(values, "");
			sets.setDrawValues(false);
			sets.enableDashedLine(10, 0, 0);
			sets.setDrawIcons(false);
			sets.setDrawCircles(false);
			sets.setHighLightColor(Color.parseColor("#ff0000"));
			sets.setColor(Color.parseColor("#1cb6f8"));

			Utils.getSDKInt();
			ArrayList<ILineDataSet> data = new ArrayList<ILineDataSet>();
			data.add(sets); // add the datasets
			/*
					图表里的单条数据
		         */
			LineData lineData = new LineData(data);
			sets.setDrawVerticalHighlightIndicator(false);
			sets.notifyDataSetChanged();
			lineChart.setData(lineData);
			lineChart.fitScreen();

		}
		// The 100 ms wait runs on a worker thread so the UI thread is not blocked. An interrupt is
		// only logged, and message 1 is still sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				uiHandler.sendEmptyMessage(1);
			}
		}).start();
		//-----------------------------
	}

//--------------------------------------------------------------------------------------------------------

	/**
	 * 计算最小值
	 */
	private float findMin(float[] orginalData) {
		// Starting from element 0 makes an empty array throw. A NaN later in the array never
		// replaces min, because comparisons with NaN are false.
		float min = orginalData[0];

		for (float i : orginalData) {

			if (i < min) {
				min = i;
			}
		}
		return min;
	}

	/**
	 * 计算最大值
	 */
	private float findMax(float[] orginalData) {
		float max = orginalData[0];

		for (float i : orginalData) {
			if (i > max) {
				max = i;
			}

		}
		return max;
	}

	private void updateHighlightLayout() {
		AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams)
				chartContainer2.getLayoutParams();

		float right = lineChart.getViewPortHandler().getContentRect().right;

		// The container starts compareLimit pixels left of the chart's content area, and below it
		// is made 10 pixels wider than that area.
		layoutParams.setMargins((int) lineChart.getViewPortHandler().getContentRect().left - compareLimit, (int) lineChart.getViewPortHandler().getContentRect().top, 0,
				(int) lineChart.getViewPortHandler().getContentRect().bottom);


		layoutParams.width = (int) lineChart.getViewPortHandler().getContentRect().width() + 10;
		layoutParams.height = (int) lineChart.getViewPortHandler().getContentRect().height();
		chartContainer2.setLayoutParams(layoutParams);
	}

	private void finishLayout() {

		// Posting to the container delays the resize until the current layout pass ends. The
		// listener is then removed in the same run, so the layout requested by setLayoutParams
		// does not trigger another resize.
		chartContainer2.post(new Runnable() {
			@Override
			public void run() {
				updateHighlightLayout();
				// All five offsets are reset together once the container has been resized.
				childLeft0 = childLeft1 = childLeft2 = childLeft3 = childLeft4 = 0;

				runOnUiThread(new Runnable() {
					@Override
					public void run(){
						// removeGlobalOnLayoutListener is the only name available below API 16;
						// later versions use removeOnGlobalLayoutListener.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							chartContainer2.getViewTreeObserver().removeGlobalOnLayoutListener(HorizontalLineChartsActivity.this);
						else
						chartContainer2.getViewTreeObserver().removeOnGlobalLayoutListener(HorizontalLineChartsActivity.this);
					}
				});
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		finishLayout();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
//=========================================================================================

	/**
	 * "1，2，3，4" 转化成  float   1,2,3,4
	 */
	public float[] parseFloatArray(String packageNumber) {
		// Only ASCII commas split the input, and trailing empty pieces are dropped. "1,2,3" gives
		// {1f, 2f, 3f}. An empty input, or a piece written with full-width commas, throws
		// NumberFormatException.
		String[] allFrequence = packageNumber.split(",");
		int i = 0;
		float[] floatOne = new float[allFrequence.length];
		while (i < allFrequence.length) {
			floatOne[i] = Float.valueOf(allFrequence[i]);
			i++;
		}

		return floatOne;
	}
//=========================================================================================


	private float downX2 = 0;

	private double elapsedSeconds;

	/**
	 * 双游标添加点
	 *
	 * @param x x轴位置
	 */
	private void addHighlightLine(float x) {

		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		double mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		// The origin is clamped at zero here and in addHighlightRedLine; addHalfLine and
		// addHalfHalfLine use it unclamped.
		if (mDot < 0) {
			mDot = 0;
		}
		elapsedSeconds = position.x - mDot;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_highlight_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);
		addView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
	}

	/**
	 * 单滑块添加点
	 *
	 * @param x x轴位置
	 */
	private void addHalfLine(float x) {

		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);

		MPPointD mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
		elapsedSeconds = position.x - mDot.x;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_half_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);

	}

	private void addHalfHalfLine(float x) {

		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		MPPointD mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT);
		elapsedSeconds = position.x - mDot.x;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_half_half_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);

	}

	/**
	 * 添加红色滑块  双游标
	 *
	 * @param x x轴位置
	 */
	private void addHighlightRedLine(float x) {
		MPPointD position = lineChart.getPixelForValues(x, 0, YAxis.AxisDependency.LEFT);
		double mDot = lineChart.getPixelForValues(0, 0, YAxis.AxisDependency.LEFT).x;
		if (mDot < 0) {
			mDot = 0;
		}
		elapsedSeconds = position.x - mDot;
		LayoutInflater inflate = LayoutInflater.from(HorizontalLineChartsActivity.this);
		View addView = inflate.inflate(R.layout.horizontal_highlight_red_lines, null);
		chartContainer2.addView(addView);
		addView.setX((float) elapsedSeconds);
	}


	private float deltaHigh = 0;

	/**
	 * updateLinePoint reads child 0 of the container, so a view must exist again after
	 * removeAllViews, or getChildAt returns null.
	 */
	private void resetHighlight(float x) {

		childLeft4 = childLeft3 = childLeft2 = childLeft1 = childLeft0 = 0;
		displayMode = 1;
		chartContainer2.removeAllViews();
		addHighlightLine2(x);
		updateLinePoint();
		setupTouch();
	}


	/**
	 * 更新滑块位置
	 */
	private void updateLinePoint() {

		// Screen coordinates minus the chart's own screen position give the point relative to the
		// chart.
		final int[] cords = new int[2];
		View childAt = chartContainer2.getChildAt(0);
		childAt.getLocationOnScreen(cords);
		int childX = cords[0];
		int childY = cords[1];
		int[] location = new int[2];
		lineChart.getLocationOnScreen(location);
		Entry selectedC1 = lineChart.getEntryByTouchPoint(childX - location[0], childY);
		coordinateText.setText("x:" + roundToTwo(selectedC1.getX()) + " y:" + roundToTwo(selectedC1.getY()));

		//获取x值
		firstXValue = selectedC1.getX();

		int marker4Height = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
		MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
		// When the point lies within one marker height of the container top, the marker is placed
		// at the point itself rather than lifted by its height, so it stays inside the container.
		if (trans.y < (chartContainer2.getY() + marker4Height)) {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top));
		} else {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top - marker4Height));

		}

	}

	/**
	 * 移动滑块到 指定位置
	 *
	 * @param position 数据点的下标
	 */
	private void moveHighlightTo(double position) {
		LineData lineData = (LineData) lineChart.getData();
		ILineDataSet dataSet = (ILineDataSet) lineData.getDataSets().get(0);
		// The int cast truncates toward zero, so a position of 3.7 selects entry 3.
		Entry selectedC1 = dataSet.getEntryForIndex((int) position);
		//获取x值
		firstXValue = selectedC1.getX();
		// The line is moved only for entries that pass this range check; the label and the marker
		// height are updated either way.
		if (selectedC1.getX() > lineChart.getLineData().getXMin() && selectedC1.getX() <
				lineChart.getLineData().getXMax()) {
			MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
			chartContainer2.getChildAt(0).setX((float) (trans.x - lineChart.getContentRect().left));
		}
		coordinateText.setText("x:" + roundToTwo(selectedC1.getX()) + " y:" + roundToTwo(selectedC1.getY()));

		int marker4Height = chartContainer2.getChildAt(0).findViewById(R.id.line_point).getHeight();
		MPPointD trans = lineChart.getPixelForValues(selectedC1.getX(), selectedC1.getY(), YAxis.AxisDependency.LEFT);
		if (trans.y < (chartContainer2.getY() + marker4Height)) {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top));
		} else {
			chartContainer2.getChildAt(0).findViewById(R.id.line_point).setY((float) (trans.y - lineChart.getContentRect().top - marker4Height));

		}
	}


	private void setHighlightX(float x) {
		chartContainer2.getChildAt(0).setX(x);
	}


	public String extractDigits(String str) {
		String value = "";
		// Returns only the first run of digits, or "" when there is none. "ab12c34" gives "12".
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
			value = matcher.group(0);
		return value;
	}


	private float roundToTwo(float value) {
		Log.e(TAG, "saveTwo:::" + value);
		// BigDecimal(float) keeps the exact binary value, so 1.005f, stored as 1.00499999…, rounds
		// half-up to 1.0 rather than 1.01.
		BigDecimal b = new BigDecimal(value);
		float vs = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return vs;
	}
}
