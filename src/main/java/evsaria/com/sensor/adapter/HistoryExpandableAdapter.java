/*
 * Supplies AbstractGridExpandableAdapter with three levels of history: year-month groups, the days
 * in each month, and the entries of each day. Each entry row shows time, title, a conclusion icon
 * and a checkbox. The owner controls the checkboxes through the public fields editable, selectAll
 * and checkedIds. It must call setCheckedListener before any entry is bound, because every
 * getItemView call reports each entry's checked state to that listener. Taps and long presses on
 * an entry go to the NoticeListener given to the constructor.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.HistoryListBean;
import evsaria.com.sensor.listener.NoticeListener;
import evsaria.com.sensor.guide.ResultListener;

public class HistoryExpandableAdapter extends AbstractGridExpandableAdapter {

    /**
     * May be null: getGroupCount then reports zero groups, and the other accessors are not
     * reached.
     */
    private List<HistoryListBean> historyList;
    /**
     * When true every entry shows its checkbox; when false the checkboxes are hidden but their
     * state is still reported.
     */
    public boolean editable;
    /**
     * When true every bound entry is checked and reported as checked, whatever checkedIds holds.
     */
    public boolean selectAll;
    /**
     * The owner's set of checked ids. An item that is bound again, such as after its month is
     * closed and opened, takes its state from it, so a checked item stays checked.
     */
    public Set<String> checkedIds = new HashSet<>();
    /**
     * Receives (checked, measureId) on every bind and every user toggle; it has no null guard, so
     * it must be set first.
     */
    private ResultListener checkedListener;
    private NoticeListener clickListener;
    private Context context2;

    /**
     * The click listener goes both to the base class and to this class, which uses it for entry
     * taps.
     */
    public HistoryExpandableAdapter(Context context, List<HistoryListBean> historyList, NoticeListener clickListener, boolean editable, boolean selectAll) {
        super(context, clickListener);
        this.historyList = historyList;
        context2 = context;
        this.clickListener = clickListener;
        this.editable = editable;
        this.selectAll = selectAll;
    }

    @Override
    public int getGroupCount() {
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each month's child count is the size of its monthDays list; that list is indexed with no
        // null check.
        return historyList.get(groupPosition).monthDays.size();
    }

    @Override
    public HistoryListBean getGroup(int groupPosition) {
        return historyList.get(groupPosition);
    }

    @Override
    public HistoryListBean.MonthDay getChild(int groupPosition, int childPosition) {
        return historyList.get(groupPosition).monthDays.get(childPosition);
    }

    /**
     * Counts the entries under one day: for example, a day with three Day objects yields three
     * entry rows.
     */
    @Override
    public int getItemCount(int groupPosition, int childPosition) {
        return getGroup(groupPosition).monthDays.get(childPosition).days.size();
    }

    @Override
    public HistoryListBean.MonthDay.Day getItemAt(int groupPosition, int childPosition, int itemPosition) {
        return getChild(groupPosition, childPosition).days.get(itemPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.histoty_group_item, null);
            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_fold);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        HistoryListBean data = getGroup(groupPosition);
        holder.title.setText(data.YearMonth);
        // An expanded month shows the fold icon and a collapsed one shows the expand icon, so the
        // icon names the action a tap will take.
        if (isExpanded) {
            holder.expandIcon.setImageResource(R.drawable.toggle_fold);
        } else {
            holder.expandIcon.setImageResource(R.drawable.toggle_expand);
        }
        return convertView;
    }

    @Override
    public View getDayView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DayHolder holer;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_month_day_item, null);
            holer = new DayHolder();
            holer.title = (TextView) convertView.findViewById(R.id.day_group_title);
            convertView.setTag(holer);
        } else {
            holer = (DayHolder) convertView.getTag();
        }
        HistoryListBean.MonthDay data = getChild(groupPosition, childPosition);
        // Only the day's title is bound; its entries are drawn through getItemView.
        holer.title.setText(data.title);
        return convertView;
    }

    @Override
    public View getItemView(int groupPosition, int childPosition, int itemPosition, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_third_item, null);
            holder = new ChildHolder();
            holder.time = (TextView) convertView.findViewById(R.id.child_time);
            holder.name = (TextView) convertView.findViewById(R.id.child_name);
            holder.conclusionIcon = (ImageView) convertView.findViewById(R.id.have_conclusions);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.redio_check);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final HistoryListBean.MonthDay.Day data = getItemAt(groupPosition, childPosition, itemPosition);
        holder.time.setText(data.time);
        holder.name.setText(data.title);
        // The icon shows only for a non-empty value other than "0": "1" shows it, while "0", "" or
        // null hide it.
        if (!TextUtils.isEmpty(data.hasConclusion) && !data.hasConclusion.equals("0")) {
            holder.conclusionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.conclusionIcon.setVisibility(View.GONE);

        }
        //全选或全不选的情况
        if (editable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The old listener is removed before setChecked, because a recycled checkbox still carries
        // the listener for its previous entry. Without this, the programmatic change would report
        // a state under the wrong measureId.
        holder.checkBox.setOnCheckedChangeListener(null);
        // An entry is checked if selectAll is on or its id is in checkedIds. The result is
        // reported on every bind, so the owner hears about each entry as it comes into view.
        if (selectAll || checkedIds.contains(data.measureId)) {
            holder.checkBox.setChecked(true);
            checkedListener.onResult(true, data.measureId);
        } else {
            holder.checkBox.setChecked(false);
            checkedListener.onResult(false, data.measureId);
        }

        holder.conclusionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A tap passes the entry's measureId and title. A long press passes only the measureId and
        // returns true to consume the event, so no tap follows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onNoticePair(data.measureId, data.title);
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                clickListener.onNotice(data.measureId);
                return true;
            }
        });

        // Attached only after the state is set, so it fires only for user toggles of this entry.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkedListener.onResult(b, data.measureId);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions serve as ids and shift when the lists change, so they are not declared stable.
        return false;
    }



    public void setCheckedListener(ResultListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * View caches for month, day and entry rows, each stored as its row's tag.
     */
    class GroupHolder {
        TextView title;
        ImageView expandIcon;
    }

    class DayHolder {
        TextView title;
    }

    class ChildHolder {
        TextView time;
        TextView name;
        ImageView conclusionIcon;
        RelativeLayout itemLayout;
        CheckBox checkBox;
    }

}
