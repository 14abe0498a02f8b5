/*
 * Shows workshops as single-line rows with each workshop's name, reusing recycled rows through a
 * view holder. The list passed to the constructor is stored directly, so changes to it made by the
 * caller appear after a refresh.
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
import evsaria.com.sensor.bean.Workshop;

public class WorkshopAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, so the adapter works on the caller's
     * list.
     */
    private List<Workshop.DataBean> workshops = new ArrayList<>();
    private LayoutInflater inflater;

    public WorkshopAdapter(Context context, List<Workshop.DataBean> workshops) {
        this.workshops = workshops;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workshops.size();
    }

    @Override
    public Object getItem(int i) {
        return workshops.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkshopViewHolder workshopViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_workshop_item, null);
            workshopViewHolder = new WorkshopViewHolder();
            workshopViewHolder.nameText = (TextView) convertView.findViewById(R.id.workshop_name);

            convertView.setTag(workshopViewHolder);
            // AutoUtils scales the row once when it is inflated; recycled rows keep that scaling.
            AutoUtils.autoSize(convertView);
        } else {
            workshopViewHolder = (WorkshopViewHolder) convertView.getTag();
        }
        // The name is set on every bind, because a recycled row may still show another workshop.
        workshopViewHolder.nameText.setText(workshops.get(position).getWorkshop_name());
        return convertView;
    }

    private static class WorkshopViewHolder {
        private TextView nameText;
    }
}
