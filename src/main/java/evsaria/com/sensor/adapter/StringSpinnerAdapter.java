/*
 * Shows a list of strings as spinner rows, one text label per row, reusing recycled rows through a
 * view holder. The list passed in is stored, not copied, so later changes to it show after the
 * adapter is refreshed.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;

public class StringSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<String> items;
    Context context ;

    public StringSpinnerAdapter(Context context,  ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so equal strings at different positions still get distinct ids.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.measure_spinner_item, null);
            viewHolder = new SpinnerViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_spinner);

            convertView.setTag(viewHolder);
            // AutoUtils scales the row once when it is inflated; recycled rows are not scaled
            // again.
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        // Text is set on every bind, so a recycled row always shows the string for the current
        // position.
        String name=items.get(position);
        viewHolder.nameText.setText(name);
        return convertView;
    }
    private static class SpinnerViewHolder {
        private TextView nameText;
    }
}
