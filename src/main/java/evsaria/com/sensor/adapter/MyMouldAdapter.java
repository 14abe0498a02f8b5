/*
 * Lists the user's saved custom templates, each row showing a name, save time and selection label
 * taken straight from the bean's getters. Row views are found once and kept in a ViewHolder tag,
 * and all three texts are rebound each time getView runs.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.MyCustomMouldBeanIndex;

public class MyMouldAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, so its size is the row count.
     */
    private List<MyCustomMouldBeanIndex> moulds;
    private Context context;

    public MyMouldAdapter(Context context, List<MyCustomMouldBeanIndex> moulds) {

        this.moulds = moulds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return moulds.size();
    }

    @Override
    public Object getItem(int position) {
        return moulds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.mymould_list_item, null);

            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.mould_name_id);
            holder.saveTime = (TextView) convertView.findViewById(R.id.mould_save_time_id);
            holder.selected = (TextView) convertView.findViewById(R.id.mould_save_select_id);
            convertView.setTag(holder);
            // Sizing is adjusted once, on creation; recycled rows keep it.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every call, so a recycled row never keeps another template's
        // text.
        holder.name.setText(moulds.get(position).getMouldName());
        holder.saveTime.setText(moulds.get(position).getSaveTime());
        holder.selected.setText(moulds.get(position).getBeSelected());

        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    private static class ViewHolder {

        TextView name;
        TextView saveTime;
        TextView selected;
    }
}
