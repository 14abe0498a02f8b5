/*
 * Feeds a list with help messages, each row showing a measure name and a creation time turned from
 * a string of seconds since the epoch into a formatted date-time. getView inflates a row only when
 * no recycled view is given and caches its two TextViews in a ViewHolder stored as the view's tag,
 * so reused rows skip the lookups. The static formatTime does the time conversion.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.HelpMessageBean;

public class HelpMessageAdapter extends BaseAdapter {

    private Context context;
    private List<HelpMessageBean.DataBean> helpMessages;

    public HelpMessageAdapter(Context context, List<HelpMessageBean.DataBean> helpMessages) {
        this.context = context;
        this.helpMessages = helpMessages;
    }

    @Override
    public int getCount() {
        return helpMessages.size();
    }

    @Override
    public Object getItem(int i) {
        return helpMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;

        if (convertView == null) {

            // Inflated with no parent, so the row is not attached here; the list attaches the
            // returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.help_push_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.help_title);
            holder.time = (TextView) convertView.findViewById(R.id.help_simple_time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(helpMessages.get(i).getMeasure_name());
        // Formatting runs on every bind, because a recycled row still shows the previous item's
        // time.
        holder.time.setText(formatTime(helpMessages.get(i).getCreated_at()));
        return convertView;
    }


    /**
     * Parses the string as an int count of seconds and multiplies by 1000L, so the product is a
     * long and cannot overflow int. For example "1500000000" becomes 1500000000000 ms, printed in
     * the device's default time zone. A non-numeric string, or one beyond int range, throws
     * NumberFormatException.
     */
    public static String formatTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Long lt = Long.valueOf(time);
        int temp = Integer.parseInt(time);
        String res = sdf.format(new Date(temp * 1000L));
        return res;
    }


    /**
     * Holds the two text views of one inflated row so getView can rebind them without searching
     * the layout again.
     */
    static private class ViewHolder {
        private TextView title;
        private TextView time;
    }
}
