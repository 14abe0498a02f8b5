/*
 * Builds image pages for the recycling pager from an array of drawable resource ids, one page per
 * id, and turns each image into a launcher. A click checks the stored login first, then the
 * ReadyCheck, and only then picks an activity by page position. The position is captured on each
 * bind, so a recycled view always acts for the page it currently shows.
 */
package evsaria.com.sensor.view.ShadleScrollView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import evsaria.com.sensor.AddSensorsActivity;
import evsaria.com.sensor.LoginActivity;
import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.meansure.FreeMeasureActivity;
import evsaria.com.sensor.meansure.VibrationNewDataActivity;
import evsaria.com.sensor.mine.FieldTestActivity;
import evsaria.com.sensor.listener.ReadyCheck;
import evsaria.com.sensor.util.ToastUtils;

public class TubatuAdapter extends RecyclingPagerAdapter{

    private int[] imageIds;
    private Context context;
    private ReadyCheck deviceChecker;

    public TubatuAdapter(Context context, int[] imageIds, ReadyCheck deviceChecker) {
        this.context = context;
        this.imageIds = imageIds;
        this.deviceChecker = deviceChecker;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        View view;

        // A fresh view is inflated and its ImageView cached in a ViewHolder tag. A recycled
        // convertView already carries that tag from an earlier pass through this branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_page, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_item_page);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // position stays inside imageIds because getCount returns the array's length.
        viewHolder.imageView.setImageResource(imageIds[position]);

        // The listener is replaced on every bind so that it sees the current position.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user, a toast is shown and the login screen opens. With a user
                // but a checker that is not ready, the sensor-adding screen opens instead of the
                // page's activity.
                if (null != PrefManager.loadUser(context)) {
                    if (deviceChecker.isReady()) {
                        // Only positions 0, 1 and 2 open an activity; a click on any later page
                        // does nothing.
                        if (position == 0) {// 自由测量
                            Intent intent = new Intent(context, FreeMeasureActivity.class);
                            context.startActivity(intent);
                        } else if (position == 1) {// 现场检測
                            Intent intent = new Intent(context, FieldTestActivity.class);
                            context.startActivity(intent);
                        } else if (position == 2) {// 振动分析
                            Intent intent = new Intent(context, VibrationNewDataActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, AddSensorsActivity.class);
                        context.startActivity(intent);
                    }
                } else {// 没有登录，跳转到登录界面
                    ToastUtils.showToastRes(context, R.string.log_in_first, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
