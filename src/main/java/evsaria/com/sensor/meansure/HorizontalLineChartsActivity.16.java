package evsaria.com.sensor.meansure;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.mikephil.charting.data.Entry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MeasureResult;

/**
 * Class: HorizontalLineChartsActivity. It's the activity that shows line
 * charts of measure results.
 */
public class HorizontalLineChartsActivity extends AppCompatActivity
		implements ViewTreeObserver.OnGlobalLayoutListener {

	public static String TAG = "HorizontalLineChartsActivity";

	private float downX2 = 0.0F;

	private Entry currentEntry;

	/**
	 * These icons are indexed in step with axisNames, from 0 to 3.
	 */
	private int[] selectedIcons = { R.drawable.hor_acceleration_selected,
			R.drawable.hor_velocity_selected,
			R.drawable.hor_displacements_selelcted,
			R.drawable.hor_envelop_selected };

	private int currentIndex = 0;

	private List<View> chartViews = new ArrayList<View>();
	private List<MeasureResult> measureResults = new ArrayList<MeasureResult>();
	private Map<String, List<MeasureResult>> measureMap = new HashMap<String, List<MeasureResult>>();
	private int chartCount = 0;
	private LinearLayout chartContainer;
	private View compareBottomView;
	private TextView bearingVersionValue;
	private EditText bearingSpeedEdit;
	private String[] axisNames;

	private float[] spectrumData;
	private float[] waveData;

	/**
	 * Monitor text change by edit text.
	 */
	private class FilterTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// 加号各个信号的位置
			List<MeasureResult> temp = new ArrayList<MeasureResult>();
			// The three slots hold acceleration, velocity and envelope in that order. A slot with
			// no matching result keeps a blank MeasureResult, so the list always has three
			// entries. Displacement results have no slot and are dropped here.
			temp.add(new MeasureResult());// 加速度
			temp.add(new MeasureResult());// 速度
			temp.add(new MeasureResult());// 包络

			if (measureResults.size() > 0) {
				measureResults.clear();
			}
			// The typed text must be a key in measureMap. Otherwise get returns null and addAll
			// throws a NullPointerException.
			measureResults.addAll(measureMap.get(s.toString()));

			// 4.将不同类型的signalType的结果对号入座
			for (int i = 0; i < measureResults.size(); i++) {
				// If two results share a signal type, the later one overwrites the earlier one in
				// its slot.
				if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.acc))) {
					temp.set(0, measureResults.get(i));
				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.speed))) {
					temp.set(1, measureResults.get(i));
				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.envelope))) {
					temp.set(2, measureResults.get(i));
				}
			}

			measureResults.clear();
			// This copies the references first, so clearing temp afterwards leaves measureResults
			// intact.
			measureResults.addAll(temp);
			temp.clear();

			// 5.根据measureResults生成新的视图
			for (int i = 0; i < chartViews.size(); i++) {
				// Old charts and the bottom view are removed before rebuilding so they are not
				// shown twice. The bottom view is added back last, below the new items.
				chartContainer.removeView(chartViews.get(i));
			}
			chartContainer.removeView(compareBottomView);
			chartViews.clear();

			chartCount = 0;// 初始化图标数量

			for (int i = 0; i < measureResults.size(); i++) {
				/**
				 * 根据测量结果的SiginType生成对应的视图
				 */

				if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.speed))) {
					addCompareItem(axisNames[1], selectedIcons[1]);

					// The brackets are stripped before parsing, so "[1,2]" becomes "1,2".
					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.envelope))) {

					addCompareItem(axisNames[3], selectedIcons[3]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.displacement))) {

					addCompareItem(axisNames[2], selectedIcons[3]);

					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				} else if (measureResults.get(i).getSignalType()
						.equals(getResources().getString(R.string.acc))) {

					addCompareItem(axisNames[0], selectedIcons[0]);

					// Each match overwrites spectrumData and waveData, so drawChart sees only the
					// arrays of the last matching result.
					spectrumData = parseFloatArray(measureResults.get(i)
							.getSpectrumDic().replace("[", "").replace("]", ""));// 数据转换
					waveData = parseFloatArray(measureResults.get(i)
							.getWavaDic().replace("[", "").replace("]", ""));// 数据转换

				}

			}

			bearingSpeedEdit.setText("");
			bearingVersionValue.setText("");
			chartContainer.addView(compareBottomView);

			// drawChart
			drawChart();
			changeSignalType();
		}
	}

}
