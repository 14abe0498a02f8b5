/*
 * Binds bearing records to list rows showing the bearing number and factory name. The two
 * TextViews of each row are cached in a holder stored as the view's tag.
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
import evsaria.com.sensor.bean.BearingBean;

/**
 * 轴承列表的适配器
 */
public class BearingListAdapter extends BaseAdapter {
    private List<BearingBean> bearings;
    private Context context;

    /**
     * The list is kept by reference, so later edits by the caller appear once the list view
     * refreshes.
     */
    public BearingListAdapter(Context context, List<BearingBean> list) {
        this.bearings = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bearings.size();
    }

    @Override
    public Object getItem(int position) {
        return bearings.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BearingViewHolder holder;
        // A row is inflated only when nothing can be recycled. AutoUtils.auto runs just for these
        // new rows, so a recycled row keeps the sizing applied when it was created.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bearing_list_item, null);
            holder = new BearingViewHolder();
            holder.factoryText = ((TextView) view.findViewById(R.id.bearing_factory));
            holder.numText = ((TextView) view.findViewById(R.id.bearing_num));
            view.setTag(holder);
            AutoUtils.auto(view);
        } else {
            holder = ((BearingViewHolder) view.getTag());
        }

        holder.numText.setText(bearings.get(position).getBearingNum());
        holder.factoryText.setText(bearings.get(position).getFactoryName());
        return view;
    }

    private static class BearingViewHolder {
        TextView factoryText;
        TextView numText;
    }
}
