/*
 * Expandable list adapter: groups are workshops, taken by name in the order of the given workshop
 * list, and children are equipment items looked up by workshop name in a map shared with the
 * caller. Dragging uses two steps. setDragOrigin records the row being dragged, and moveEquipment
 * moves the bean between workshop lists in the map, clears the origin, refreshes and reports the
 * destination group index and equipment id through PairListener. The delete icons only report
 * through listeners, sending the equipment id or the group index as a string; the listeners do the
 * actual deletion. Because the map is shared by reference, a move also changes the caller's data.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.Workshop;
import evsaria.com.sensor.listener.MessageListener;
import evsaria.com.sensor.listener.PairListener;
import evsaria.com.sensor.listener.TextListener;

/**
 * 车间（组）与设备（子项）的可拖动分组列表适配器
 */
public final class WorkshopExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Index equals group position. All map lookups go through these names, so two workshops with
     * the same name share one equipment list.
     */
    ArrayList<String> workshopNames;

    //存放设备的Hashmap,间workshopname当作key
    private Map<String, List<Workshop.DataBean.EquipmentBean>> equipmentsByWorkshop;

    /**
     * Each equipment list in the map is edited in place by moveEquipment.
     */
    private Context context;
    //控件定位标志量
    private int[] groupCodes;
    private int[] childCodes;

    /**
     * Group and child of the row being dragged. They are set to -1 after a move, which matches no
     * row.
     */
    private int dragGroup;
    private int dragChild;

    private TextListener deleteEquipmentListener;
    private MessageListener deleteWorkshopListener;

    private PairListener moveListener;

    public WorkshopExpandableAdapter(Context context, int[] groupCodes, int[] childCodes, Map<String, List<Workshop.DataBean.EquipmentBean>> equipmentsByWorkshop, List<evsaria.com.sensor.bean.Workshop.DataBean> workshopList, PairListener moveListener, TextListener deleteEquipmentListener, MessageListener deleteWorkshopListener) {
        super();
        this.moveListener = moveListener;
        this.deleteEquipmentListener = deleteEquipmentListener;
        this.deleteWorkshopListener = deleteWorkshopListener;
        initData(context, groupCodes, childCodes, equipmentsByWorkshop, workshopList);

    }

    /**
     * @param context
     * @param groupCodes             组的顺序标志
     * @param childCodes             组内item的顺序标志
     * @param equipmentsByWorkshop
     * @param equipments             车间列表
     */
    private void initData(Context context, int groupCodes[], int childCodes[], Map<String, List<Workshop.DataBean.EquipmentBean>> equipmentsByWorkshop, List<evsaria.com.sensor.bean.Workshop.DataBean> equipments) {
        this.groupCodes = childCodes;
        this.childCodes = groupCodes;
        // The names are copied once. Later changes to the caller's workshop list are not reflected
        // here.
        workshopNames = new ArrayList<>();
        for (int i = 0; i < equipments.size(); i++) {
            workshopNames.add(equipments.get(i).getWorkshop_name());
        }


        this.context = context;
        this.equipmentsByWorkshop = equipmentsByWorkshop;
    }

    /**
     * Expects an array of {group, child}.
     */
    public void setDragOrigin(int[] dragOrigin) {
        dragGroup = dragOrigin[0];
        dragChild = dragOrigin[1];
    }

    public void moveEquipment(int[] from, int[] to) {
        // Out-of-range target groups, negative child indexes and moves within the same group are
        // ignored, so this method does not reorder rows inside one workshop.
        if ((to[0] >= workshopNames.size()) || (to[0] < 0) || to[1] < 0 || from[0] == to[0]) {
            return;
        }

        // The bean is read before it is removed, so the same object can be inserted at the target.
        Workshop.DataBean.EquipmentBean bean = getEquipment(from);
        equipmentsByWorkshop.get(workshopNames.get(from[0])).remove(bean);
        // The bean is inserted at child index to[1], shifting later items down. Example: from
        // {0,2} to {1,0} puts it at the head of group 1.
        equipmentsByWorkshop.get(workshopNames.get(to[0])).add(to[1], bean);

        // Clearing the origin lets getChildView show every row as visible again on the refresh
        // below.
        dragGroup = -1;
        dragChild = -1;

        notifyDataSetChanged();
        // The read happens after insertion, so this is the moved bean's id. Example: a target of
        // {1,0} reports onPair("1", id).
        String id = equipmentsByWorkshop.get(workshopNames.get(to[0])).get(to[1]).getId();
        moveListener.onPair(String.valueOf(to[0]), id);

    }

    private Workshop.DataBean.EquipmentBean getEquipment(int[] origin) {
        return equipmentsByWorkshop.get(workshopNames.get(origin[0])).get(origin[1]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.e("getchild", "child" + childPosition);
        // An empty group returns null, and getChildView then skips setting the name and the delete
        // listener.
        if (equipmentsByWorkshop.get(workshopNames.get(groupPosition)).size() == 0) {
            return null;
        }
        return equipmentsByWorkshop.get(workshopNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final EquipmentViewHolder holder;


        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_item, null);
            holder = new EquipmentViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.txt__customizer_item);
            holder.moveIcon = (ImageView) convertView.findViewById(R.id.move_icon_customizer_item);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_equipment);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (EquipmentViewHolder) convertView.getTag();
        }

        if (getChild(groupPosition, childPosition) != null) {
            holder.nameText.setText(((Workshop.DataBean.EquipmentBean) getChild(groupPosition, childPosition)).getDefinition());

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is looked up at click time, using the positions captured when the row
                    // was bound.
                    deleteEquipmentListener.onText(equipmentsByWorkshop.get(workshopNames.get(groupPosition)).get(childPosition).getId());
                }
            });
        }
        //用于在外部移动时进行隐藏操作；
        if ((groupPosition != dragGroup) || (childPosition != dragChild)) {
            // Rows other than the drag origin are forced visible, which undoes hiding left on a
            // recycled view. The dragged row's visibility is left to whatever hid it.
            convertView.setVisibility(View.VISIBLE);
            holder.moveIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the map's list for this workshop name.
        return equipmentsByWorkshop.get(workshopNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return workshopNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return workshopNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Any message sent here refreshes the list on the thread whose looper was current when the
     * adapter was built.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final WorkshopViewHolder holder;


        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_equipment_item, null);
            holder = new WorkshopViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_fold);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_workshops);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (WorkshopViewHolder) convertView.getTag();
        }
        //组名称
        holder.titleText.setText(workshopNames.get(groupPosition));
        Log.e("grouppp", "positio::" + workshopNames.get(groupPosition));
        //根据展开与否改变imgview;
        if (isExpanded) {
            holder.expandIcon.setImageResource(R.drawable.toggle_fold);
        } else {
            holder.expandIcon.setImageResource(R.drawable.toggle_expand);
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group position is reported as a string. The listener decides what to delete.
                deleteWorkshopListener.onMessage(String.valueOf(groupPosition));

            }
        });
        return convertView;
    }

    class WorkshopViewHolder {
        TextView titleText;
        ImageView expandIcon;
        ImageView deleteIcon;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class EquipmentViewHolder {
        TextView nameText;
        ImageView moveIcon;
        ImageView deleteIcon;
    }
}
