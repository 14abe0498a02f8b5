/*
 * Shows a list of vibration readings as pager pages, one gauge per value, and reuses page views
 * through a view holder kept in each view's tag. Each page's label and unit are chosen by its
 * position. The gauge bound to each position is remembered in a map.
 */
package evsaria.com.sensor.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evsaria.com.sensor.R;
import evsaria.com.sensor.view.InstrumentView;
import evsaria.com.sensor.view.ShadleScrollView.RecyclingPagerAdapter;

public class VibrationDataAdapter extends RecyclingPagerAdapter {

    /**
     * Holds the gauge last bound to each position. A recycled view's gauge is stored again under
     * its new position, so several keys can point to the same gauge.
     */
    private Map<Integer, InstrumentView> instrumentViews = new HashMap<>();
    private List<Float> values = new ArrayList<>();
    private Context context;

    public VibrationDataAdapter() {
    }

    public VibrationDataAdapter(Context context, List<Float> values) {
        this.context = context;
        this.values = values;
    }

    private static class ViewHolder {
        InstrumentView circleView;
        TextView keyView;
        TextView unitView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        View view = null;

        // A new view is inflated and its three child views are looked up once, then cached in the
        // tag so that recycled views skip the lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.vibration_data_show, null);
            holder.circleView = view.findViewById(R.id.vib_circle);
            holder.keyView = view.findViewById(R.id.charactor_key);
            holder.unitView = view.findViewById(R.id.character_unit);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        instrumentViews.put(position, holder.circleView);
        // Positions run from 0 to values.size() - 1 because getCount returns the list size.
        holder.circleView.setProgress(values.get(position), position);

        // Positions 0 and 3 show the peak label in m/s², and 1 and 2 show the valid_values_def
        // label in mm/s and μm. Any later position keeps whatever labels the view already had.
        if (position == 0) {
            holder.keyView.setText(context.getResources().getString(R.string.peak));
            holder.unitView.setText("m/s\u00B2");
        } else if (position == 1) {
            holder.keyView.setText(context.getResources().getString(R.string.valid_values_def));
            holder.unitView.setText("mm/s");
        } else if (position == 2) {
            holder.keyView.setText(context.getResources().getString(R.string.valid_values_def));
            holder.unitView.setText("μm");
        }else if (position == 3){
            holder.keyView.setText(context.getResources().getString(R.string.peak));
            holder.unitView.setText("m/s\u00B2");
        }

        return view;
    }

    @Override
    public int getCount() {
        return values.size();
    }
}
