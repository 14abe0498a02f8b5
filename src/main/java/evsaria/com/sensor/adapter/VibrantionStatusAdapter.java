/*
 * Pager adapter that shows one gauge page per measurement result. getView compares each entry's
 * signal type with localized string resources. Acceleration, speed, displacement and envelope show
 * the top layout with an InstrumentView and a key and unit label, while bearing state shows the
 * bottom layout with a BearingInstrumentView. Each bound gauge is recorded in one of two maps:
 * instrument views by page position, and the bearing view under key 0. This lets setValues push
 * fresh readings into pages on screen without rebinding, and getView unregisters a recycled view's
 * gauges before binding it again.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MeasureResult;
import evsaria.com.sensor.view.BearingInstrumentView;
import evsaria.com.sensor.view.InstrumentView;
import evsaria.com.sensor.view.ShadleScrollView.RecyclingPagerAdapter;

/**
 * 设备状态的适配器
 */
public class VibrantionStatusAdapter extends RecyclingPagerAdapter {
    private List<MeasureResult> data;
    private Context context;

    /**
     * Page position to the InstrumentView currently showing it. Entries are dropped when their
     * view is recycled for another page.
     */
    private Map<Integer, InstrumentView> instrumentViews = new HashMap<Integer, InstrumentView>();

    /**
     * Only key 0 is ever used, so at most one bearing gauge is tracked. If two bearing pages are
     * bound, the later one replaces the earlier.
     */
    private Map<Integer, BearingInstrumentView> bearingViews = new HashMap<Integer, BearingInstrumentView>();

    public VibrantionStatusAdapter(Context context, List<MeasureResult> data) {
        this.context = context;
        this.data = data;

    }


    /**
     * Pushes new values into views that are already bound, without rebinding. Type 4 goes to the
     * single bearing view; every other entry goes to the view stored under its index. So the list
     * must be in page order; entries whose page is not currently bound by getView are skipped.
     */
    public void setValues(List<MeasureResult> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == 4) {
                BearingInstrumentView bearingView = bearingViews.get(0);
                if (bearingView != null) {
                    bearingView.setProgress(data.get(i).getCharacterValue());
                }
            } else {
                InstrumentView instrumentView = instrumentViews.get(i);
                if (instrumentView != null) {
                    instrumentView.setProgress(data.get(i).getCharacterValue(), data.get(i).getType());
                }
            }

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final VibrationViewHolder viewHolder;

        View view = null;
        // A new page view is inflated only when none is handed back for reuse. Its holder travels
        // in the view's tag.
        if (convertView == null) {
            viewHolder = new VibrationViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.vibration_data_show_new, null);
            //顶部layout
            viewHolder.topLayout = ((AutoRelativeLayout) view.findViewById(R.id.rel_one));
            //承压简约
            viewHolder.bottomLayout = ((AutoRelativeLayout) view.findViewById(R.id.rel_two));
            viewHolder.tipsLayout = ((LinearLayout) view.findViewById(R.id.layout_tips));
            //仪表
            viewHolder.vibrationView = ((InstrumentView) view.findViewById(R.id.vib_circle));
            //轴承的压力
            viewHolder.bearingView = (BearingInstrumentView) view.findViewById(R.id.instrument_view);
            //峰值，plpxpk等
            viewHolder.keyText = ((TextView) view.findViewById(R.id.charactor_key));
            //单位
            viewHolder.unitText = ((TextView) view.findViewById(R.id.character_unit));
            view.setTag(viewHolder);
        } else {
            viewHolder = (VibrationViewHolder) convertView.getTag();
            view = convertView;
        }
        // A recycled view no longer belongs to the page it showed before.
        instrumentViews.values().remove(viewHolder.vibrationView);
        bearingViews.values().remove(viewHolder.bearingView);

        // The signal type must equal the string resource text of the current locale. If no branch
        // matches, no gauge is registered, and a recycled view keeps the visibility and labels it
        // had before.
        if (data.get(position).getSignalType().equals(context.getResources().getString(R.string.acc))) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setVisibility(View.GONE);
            //发显示峰值
            viewHolder.keyText.setText(context.getResources().getString(R.string.peak));
            // The escape is the superscript two, giving the unit m/s².
            viewHolder.unitText.setText("m/s\u00B2");

            // The gauge is registered before it is drawn so that setValues can reach this page
            // while it stays bound.
            instrumentViews.put(position, viewHolder.vibrationView);
            // Here the page position is passed as the second argument of setProgress.
            viewHolder.vibrationView.setProgress(data.get(position).getCharacterValue(), position);

        } else if (data.get(position).getSignalType().equals(context.getResources().getString(R.string.speed))) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.keyText.setText(context.getResources().getString(R.string.valid_values_def));
            viewHolder.unitText.setText("mm/s");

            instrumentViews.put(position, viewHolder.vibrationView);
            viewHolder.vibrationView.setProgress(data.get(position).getCharacterValue(), position);
        } else if (data.get(position).getSignalType().equals(context.getResources().getString(R.string.displacement))) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.keyText.setText(context.getResources().getString(R.string.peak_to_peak));
            // The escape is the micro sign, giving the unit µm.
            viewHolder.unitText.setText("\u03BCm");

            instrumentViews.put(position, viewHolder.vibrationView);
            viewHolder.vibrationView.setProgress(data.get(position).getCharacterValue(), position);
        } else if (data.get(position).getSignalType().equals(context.getResources().getString(R.string.envelope))) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.keyText.setText(context.getResources().getString(R.string.peak));
            viewHolder.unitText.setText("m/s\u00B2");
            instrumentViews.put(position, viewHolder.vibrationView);
            viewHolder.vibrationView.setProgress(data.get(position).getCharacterValue(), position);

        } else if (data.get(position).getSignalType().equals(context.getResources().getString(R.string.bearing_state))) {
            viewHolder.topLayout.setVisibility(View.GONE);
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            // The bearing view is always stored under key 0, the key setValues reads for type 4
            // entries.
            bearingViews.put(0, viewHolder.bearingView);
            viewHolder.bearingView.setProgress(data.get(position).getCharacterValue());
        }

        return view;
    }

    @Override
    public int getCount() {
        // One page per measurement entry.
        return data.size();
    }


    private static class VibrationViewHolder {
        AutoRelativeLayout topLayout;
        AutoRelativeLayout bottomLayout;
        LinearLayout tipsLayout;

        InstrumentView vibrationView;
        //峰值等
        TextView keyText;
        //单位
        TextView unitText;
        //轴承状态的压力
        BearingInstrumentView bearingView;
    }
}
