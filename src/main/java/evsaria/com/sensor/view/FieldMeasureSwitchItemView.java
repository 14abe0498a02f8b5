/*
 * Shows a grid with one cell per measurement point and tracks which cell is selected. setPoints
 * hands the list to the inner adapter, and refreshItems or clearSelection tells the grid to rebind
 * its cells. A tap records the position, reports it through ItemSelectListener and rebinds the
 * cells so the selected one gets the checked background. Each cell shows either a status message
 * or three readings, and each reading's text colour comes from the point's health state.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.FieldMeasurePointBean;

public class FieldMeasureSwitchItemView extends LinearLayoutCompat {
    private PointAdapter adapter;
    private GridView gridView;
    /**
     * -1 means no selection, since no grid position is negative and so no cell matches it.
     */
    private int selectedIndex = -1;
    /**
     * Starts empty, so the grid shows no cells until setPoints is called.
     */
    private List<FieldMeasurePointBean> points = new ArrayList<>();
    private ItemSelectListener listener;

    public FieldMeasureSwitchItemView(Context context) {
        this(context, null);
    }

    public FieldMeasureSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with a null parent and then added, so layout_ attributes on its
        // root element are not applied from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.field_measure_gridview, null);
        addView(view);
        if (view instanceof GridView) {
            gridView = (GridView) view;
        }
        adapter = new PointAdapter();
        gridView.setAdapter(adapter);
        //add item click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called directly, so setGridItemListener has to be called before
                // the first tap; the index is stored before the rebind so the new cell shows as
                // checked.
                selectedIndex = position;
                listener.onItemSelected(selectedIndex);
                //刷新view
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the reference is stored and no rebind happens; call refreshItems afterwards to show the
     * new list.
     */
    public void setPoints(List<FieldMeasurePointBean> points) {
        this.points = points;
    }

    public void setGridItemListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Resetting to -1 and rebinding gives every cell the normal background.
     */
    public void clearSelection() {
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private class PointAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPoint(position);
        }

        public FieldMeasurePointBean getPoint(int position) {
            return points.get(position);
        }

        @Override
        public int getCount() {
            return points.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new cell is inflated and its child lookups are cached in a holder kept as the
            // view's tag; recycled cells reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.field_measure_switch_item_layout, null);
                holder = new ItemViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_field_item);
                holder.accLayout = convertView.findViewById(R.id.field_measure_switch_item_acc_layout);
                holder.velLayout = convertView.findViewById(R.id.field_measure_switch_item_vel_layout);
                holder.envLayout = convertView.findViewById(R.id.field_measure_switch_item_env_layout);
                holder.nameText = (TextView) convertView.findViewById(R.id.field_measure_switch_item_name_tv);
                holder.accText = (TextView) convertView.findViewById(R.id.field_measure_switch_item_acc_tv);
                holder.velText = (TextView) convertView.findViewById(R.id.field_measure_switch_item_vel_tv);
                holder.envText = (TextView) convertView.findViewById(R.id.field_measure_switch_item_env_tv);
                holder.messageText = (TextView) convertView.findViewById(R.id.field_measure_switch_item_message_tv);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            //check state and update view
            if (position == selectedIndex) {
                convertView.setBackgroundResource(R.drawable.field_measure_item_checked_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.field_measure_item_normal_bg);
            }
            FieldMeasurePointBean point = getPoint(position);
            holder.nameText.setText(point.getName());
            //update data or show title only
            switch (point.getMeasureState()) {
                case 0:
                case 1:
                    holder.messageText.setVisibility(VISIBLE);
                    holder.accLayout.setVisibility(INVISIBLE);
                    holder.velLayout.setVisibility(INVISIBLE);
                    holder.envLayout.setVisibility(INVISIBLE);
                    // This writes zeros into the point object inside the shared list, not just
                    // into the views.
                    getPoint(position).setAccePeak(0.0f);
                    getPoint(position).setVelRms(0.0f);
                    getPoint(position).setEnvePeak(0.0f);
                    getPoint(position).setLqRms(0.0f);
                    // State 0 shows no_data_collected and state 1 shows data_collected.
                    holder.messageText.setText(point.getMeasureState() == 0?
                                               getResources().getString(R.string.no_data_collected):
                                               getResources().getString(R.string.data_collected));
                    break;
                case 2:
                    // GONE removes the message from layout while the three readings are shown.
                    holder.messageText.setVisibility(GONE);
                    holder.accLayout.setVisibility(VISIBLE);
                    holder.velLayout.setVisibility(VISIBLE);
                    holder.envLayout.setVisibility(VISIBLE);
                    holder.accText.setText(String.valueOf(point.getAccePeak()));
                    holder.velText.setText(String.valueOf(point.getVelRms()));
                    holder.envText.setText(String.valueOf(point.getEnvPeak()));
                    break;
            }
            // Colours are applied in every state, including while the readings are hidden.
            holder.accText.setTextColor(getStateColor(point.getHealthState().getAcceState()));
            holder.velText.setTextColor(getStateColor(point.getHealthState().getVelState()));
            holder.envText.setTextColor(getStateColor(point.getHealthState().getEnvState()));
            return convertView;
        }

        /**
         * Health state 1 maps to the warn colour, 2 to the error colour, and any other value to
         * the normal colour.
         */
        private int getStateColor(int state) {
            int colorId = R.color.field_measure_normal_color;
            switch (state) {
                case 1:
                    colorId = R.color.field_measure_warn_color;
                    break;
                case 2:
                    colorId = R.color.field_measure_error_color;
                    break;
            }
            return ContextCompat.getColor(getContext(), colorId);
        }

        private final class ItemViewHolder {
            RelativeLayout itemLayout;
            View accLayout, envLayout, velLayout;
            TextView nameText;
            TextView accText;
            TextView envText;
            TextView velText;
            TextView messageText;
        }
    }

}
