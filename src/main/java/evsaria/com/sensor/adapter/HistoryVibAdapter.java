/*
 * Fills the three-level grid list with vibration history: months are the outer groups, each
 * month's monthDays are the day header rows, and each day's days list gives the measurement
 * records shown as grid cells. A record shows the first non-empty field among speed, acceleration,
 * envelope, shift and bearing; that field is parsed as JSON into a VibrationNetResult and shown
 * with its value, unit, time of day and a remark icon. Each checkbox change is reported to the
 * ResultListener under a "mid-label" key, and the owner feeds checked keys back through
 * checkedIds. Taps on the icon open RemarksActivity, and taps and long presses on the row go to
 * the NoticeListener.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evsaria.com.sensor.R;
import evsaria.com.sensor.RemarksActivity;
import evsaria.com.sensor.bean.HistoryVibLisstBean;
import evsaria.com.sensor.bean.VibrationNetBean;
import evsaria.com.sensor.bean.VibrationNetResult;
import evsaria.com.sensor.listener.NoticeListener;
import evsaria.com.sensor.guide.ResultListener;

public class HistoryVibAdapter extends AbstractGridExpandableAdapter {

    /**
     * Outer data: month → monthDays → days; it is read in place, not copied.
     */
    private List<HistoryVibLisstBean> months;
    /**
     * The same context handed to the superclass, used here for resources and for starting
     * activities.
     */
    private Context context3;
    /**
     * The same NoticeListener handed to the superclass; it receives the row taps and long presses.
     */
    private NoticeListener callback;
    /**
     * Set only through setListener and null until then, yet each bound record with a non-empty
     * field calls it, so setListener must run before rows are drawn.
     */
    private ResultListener listener2;
    /**
     * showCheckBox sets checkbox visibility on every bound row. checked ticks every checkbox that
     * gets bound; otherwise a checkbox follows checkedIds.
     */
    public boolean showCheckBox, checked;
    /**
     * The owner's set of checked keys. A row that is bound again, such as after its month is
     * closed and opened, takes its state from it, so a checked row stays checked.
     */
    public Set<String> checkedIds = new HashSet<>();

    /**
     * show and isCheck give the starting values of showCheckBox and checked.
     */
    public HistoryVibAdapter(Context context, List<HistoryVibLisstBean> months, NoticeListener listener, boolean show, boolean isCheck) {
        super(context, listener);
        this.months = months;
        this.context3 = context;
        this.callback = listener;
        this.showCheckBox = show;
        this.checked = isCheck;
    }

    @Override
    public int getGroupCount() {
        Log.e("adapter", "dierceng::" + months.size());
        return months.size();

    }

    // 展开，中间层的数量
    @Override
    public int getChildrenCount(int groupPosition) {
        Log.e("adapter", "dierceng::" + months.get(groupPosition).monthDays.size());
        // The number of day header rows in a month is the size of its monthDays list.
        return months.get(groupPosition).monthDays.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getMonth(groupPosition);
    }

    // 中间层的实际内容
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDay(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0 and hasStableIds returns false, so the list does not use ids to match
        // rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public HistoryVibLisstBean getMonth(int groupPosition) {
        return months.get(groupPosition);
    }

    // 中间层的实际内容
    public HistoryVibLisstBean.MonthDay getDay(int groupPosition, int childPosition) {
        // Looks up by index with no range check; positions come from the counts reported above.
        return months.get(groupPosition).monthDays.get(childPosition);
    }

    @Override
    public Object getItemAt(int groupPositition, int childPosition, int itemPosition) {
        // The base class's grid adapter uses this to return the record behind a cell.
        return getDataBean(groupPositition, childPosition, itemPosition);
    }

    /**
     * 大层view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MonthViewHolder groupHolder;
        // Reuses the holder stored in the tag of a recycled row, so the views are looked up only
        // once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.histoty_group_item, null);
            groupHolder = new MonthViewHolder();
            groupHolder.title = (TextView) convertView.findViewById(R.id.group_title);
            groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_fold);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (MonthViewHolder) convertView.getTag();
        }

        HistoryVibLisstBean month = getMonth(groupPosition);
        groupHolder.title.setText(month.YearMonth);
        // The icon shows the folding state of the month.
        if (isExpanded) {
            groupHolder.expandIcon.setImageResource(R.drawable.toggle_fold);
        } else {
            groupHolder.expandIcon.setImageResource(R.drawable.toggle_expand);
        }
        return convertView;
    }

    @Override
    public int getItemCount(int groupPositition, int childPosition) {
        Log.e("adapter", "dierceng::" + getMonth(groupPositition).monthDays.get(childPosition).days.size());
        // Sets the number of grid cells and, in the base class, the grid height for this day.
        return getMonth(groupPositition).monthDays.get(childPosition).days.size();

    }

    /**
     * 中间层view
     */
    @Override
    public View getDayView(int groupPosititon, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DayViewHolder dayildViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_month_day_item, null);
            dayildViewHolder = new DayViewHolder();
            dayildViewHolder.title = (TextView) convertView.findViewById(R.id.day_group_title);
            convertView.setTag(dayildViewHolder);
        } else {
            dayildViewHolder = (DayViewHolder) convertView.getTag();
        }

        HistoryVibLisstBean.MonthDay MonthDay = getDay(groupPosititon, childPosition);
        // Sets the title on each bind, whether the view is new or recycled.
        dayildViewHolder.title.setText(MonthDay.title);

        return convertView;
    }

    /**
     * 底层view
     */
    @Override
    public View getItemView(int groupPositition, int childPosition, final int itemPosition, View convertView, ViewGroup parent) {
        // Binds one record cell; the holder is final because the click listeners below read it.
        final ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_vib_third_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.child_time);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.child_name);
            viewHolder.conclusionIcon = (ImageView) convertView.findViewById(R.id.have_conclusions);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.redio_check);
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.vib_three_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // A new Gson is built for each bind.
        Gson gson = new Gson();
        final VibrationNetBean.DataBeanX.DataBean data = getDataBean(groupPositition, childPosition, itemPosition);
        // showCheckBox applies to every row bound after it is changed; rows already on screen keep
        // their old state until they are bound again.
        if (showCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Only the first non-empty field, checked in the order speed, acceleration, envelope,
        // shift, bearing, is shown. When all five are empty, no branch runs and only the click
        // listeners below are set.
        if (!TextUtils.isEmpty(data.getSpeed())) {
            // The field holds a JSON object that gives the value, the time and the remark flag.
            final VibrationNetResult result = gson.fromJson(data.getSpeed(), VibrationNetResult.class);
            viewHolder.nameText.setText(context3.getResources().getString(R.string.speed_valid_value) + result.getCharacterValue() + "mm/s");
            viewHolder.timeText.setText(formatTime(result.getTime()));
            // A remark flag of "0" hides the remark icon and any other value shows it; that
            // visibility also decides whether a row tap is forwarded below.
            if (result.getIsRemark().equals("0")) {
                viewHolder.conclusionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.conclusionIcon.setVisibility(View.VISIBLE);
            }
            // The listener is replaced before setChecked, because a recycled checkbox still holds
            // the previous record's listener; in this order a state change is reported under this
            // record's key.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener2.onResult(b, data.getMid() + "-" + context3.getResources().getString(R.string.speed));
                }
            });
            // Key is the mid, a dash and the localized speed label. It is ticked when checked is
            // set or the key is in checkedIds, and onResult is then called with the state. Because
            // setChecked may already have fired the listener, the same key can be reported twice
            // in one bind.
            if (checked || checkedIds.contains(data.getMid() + "-" + context3.getResources().getString(R.string.speed))) {
                viewHolder.checkBox.setChecked(true);
                listener2.onResult(true, data.getMid() + "-" + context3.getResources().getString(R.string.speed));
            } else {
                viewHolder.checkBox.setChecked(false);
                listener2.onResult(false, data.getMid() + "-" + context3.getResources().getString(R.string.speed));
            }
        } else if (!TextUtils.isEmpty(data.getAcceleration())) {
            // Acceleration branch, with the same steps as speed but its own label and m/s² unit.
            final VibrationNetResult result = gson.fromJson(data.getAcceleration(), VibrationNetResult.class);
            viewHolder.nameText.setText(context3.getResources().getString(R.string.acc_peak_value) + result.getCharacterValue() + "m/s\u00b2");
            viewHolder.timeText.setText(formatTime(result.getTime()));
            Log.e("visible", "accc::" + result.getIsRemark());
            if (result.getIsRemark().equals("0")) {
                viewHolder.conclusionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.conclusionIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener2.onResult(b, data.getMid() + "-" + context3.getResources().getString(R.string.acc));
                }
            });
            if (checked || checkedIds.contains(data.getMid() + "-" + context3.getResources().getString(R.string.acc))) {
                viewHolder.checkBox.setChecked(true);
                listener2.onResult(true, data.getMid() + "-" + context3.getResources().getString(R.string.acc));
            } else {
                viewHolder.checkBox.setChecked(false);
                listener2.onResult(false, data.getMid() + "-" + context3.getResources().getString(R.string.acc));

            }
        } else if (!TextUtils.isEmpty(data.getEnvelope())) {
            // Envelope branch, keyed with the envelope label.
            final VibrationNetResult result = gson.fromJson(data.getEnvelope(), VibrationNetResult.class);
            viewHolder.nameText.setText(context3.getResources().getString(R.string.envelope_peak_value) + result.getCharacterValue() + "m/s\u00b2");
            viewHolder.timeText.setText(formatTime(result.getTime()));
            Log.e("visible", "en::" + result.getIsRemark());
            if (result.getIsRemark().equals("0")) {
                viewHolder.conclusionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.conclusionIcon.setVisibility(View.VISIBLE);
            }

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener2.onResult(b, data.getMid() + "-" + context3.getResources().getString(R.string.envelope));
                }
            });
            if (checked || checkedIds.contains(data.getMid() + "-" + context3.getResources().getString(R.string.envelope))) {
                viewHolder.checkBox.setChecked(true);
                listener2.onResult(true, data.getMid() + "-" + context3.getResources().getString(R.string.envelope));
            } else {
                viewHolder.checkBox.setChecked(false);
                listener2.onResult(false, data.getMid() + "-" + context3.getResources().getString(R.string.envelope));

            }
        } else if (!TextUtils.isEmpty(data.getShift())) {
            // Shift branch, shown as displacement in μm and keyed with the displacement label.
            final VibrationNetResult result = gson.fromJson(data.getShift(), VibrationNetResult.class);
            viewHolder.nameText.setText(context3.getResources().getString(R.string.displacement_valid_value) + result.getCharacterValue() + "\u03bcm");
            viewHolder.timeText.setText(formatTime(result.getTime()));
            Log.e("visible", "sh::" + result.getIsRemark());
            if (result.getIsRemark().equals("0")) {
                viewHolder.conclusionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.conclusionIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener2.onResult(b, data.getMid() + "-" + context3.getResources().getString(R.string.displacement));
                }
            });
            if (checked || checkedIds.contains(data.getMid() + "-" + context3.getResources().getString(R.string.displacement))) {
                viewHolder.checkBox.setChecked(true);
                listener2.onResult(true, data.getMid() + "-" + context3.getResources().getString(R.string.displacement));
            } else {
                viewHolder.checkBox.setChecked(false);
                listener2.onResult(false, data.getMid() + "-" + context3.getResources().getString(R.string.displacement));

            }
        } else if (!TextUtils.isEmpty(data.getBearing())) {
            // Bearing branch, shown with no unit and keyed with the bearing state label.
            final VibrationNetResult result = gson.fromJson(data.getBearing(), VibrationNetResult.class);
            viewHolder.nameText.setText(context3.getResources().getString(R.string.bearing_state_valid_value) + result.getCharacterValue());
            viewHolder.timeText.setText(formatTime(result.getTime()));
            Log.e("visible", "bearing::" + result.getIsRemark());
            if (result.getIsRemark().equals("0")) {
                viewHolder.conclusionIcon.setVisibility(View.GONE);
            } else {
                viewHolder.conclusionIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    listener2.onResult(b, data.getMid() + "-" + context3.getResources().getString(R.string.bearing_state));
                }
            });
            if (checked || checkedIds.contains(data.getMid() + "-" + context3.getResources().getString(R.string.bearing_state))) {
                viewHolder.checkBox.setChecked(true);
                listener2.onResult(true, data.getMid() + "-" + context3.getResources().getString(R.string.bearing_state));
            } else {
                viewHolder.checkBox.setChecked(false);
                listener2.onResult(false, data.getMid() + "-" + context3.getResources().getString(R.string.bearing_state));

            }

        }
        // Opens the remarks screen for this record, passing its mid as "measureId".
        viewHolder.conclusionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context3, RemarksActivity.class);
                intent.putExtra("measureId", data.getMid());
                context3.startActivity(intent);

            }
        });
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps are forwarded only for records whose remark icon is visible, so a
                // record without a remark does nothing when tapped.
                if (viewHolder.conclusionIcon.getVisibility() == View.VISIBLE) {
                    callback.onNoticePair(data.getMid(), "");
                }
            }
        });

        // 长按自己的监听事件
        viewHolder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callback.onNotice(data.getMid());
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Must be called before the list binds any record row.
     */
    public void setListener(ResultListener listener2) {
        this.listener2 = listener2;
    }

    public VibrationNetBean.DataBeanX.DataBean getDataBean(int groupPositition, int childPosition, int itemPosition) {
        // Record lookup by index, shared by getItemAt and getItemView.
        return getDay(groupPositition, childPosition).days.get(itemPosition);
    }

    /**
     * time is a count of seconds since the epoch, formatted as HH:mm:ss in the device's default
     * time zone; a non-numeric string or one beyond the int range throws NumberFormatException.
     * Example: "3600" gives 3600000 ms, which reads 01:00:00 in UTC.
     */
    public static String formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Long times = Long.valueOf(time);
        int itme = Integer.parseInt(time);
        // The 1000L makes the product a long, so the conversion to milliseconds cannot overflow
        // int.
        String d = format.format(new Date(itme * 1000L));
        return d;
    }


    /**
     * 底层item布局
     */
    class ItemViewHolder {
        /**
         * Holder for one record cell, cached in the view's tag.
         */
        TextView nameText, timeText;
        ImageView conclusionIcon;
        CheckBox checkBox;
        RelativeLayout rowLayout;
    }

    // 中间层menu布局
    class DayViewHolder {
        TextView title;
    }

    // 最上层menu布局
    class MonthViewHolder {
        TextView title;
        ImageView expandIcon;
    }
}
