/*
 * Shows locally stored templates as cells, plus one trailing cell that leads to more templates.
 * Templates with certain ids get a bundled skin image; the rest get their preview loaded through
 * ImageLoader. Each row's views are found once and kept in a ViewHolder tag.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.LocalMouldsBean;
import evsaria.com.sensor.util.DisplayOptions;

public class LocalMouldAdapter2 extends BaseAdapter {

    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list,
     * which is used directly.
     */
    private List<LocalMouldsBean> moulds = new ArrayList<LocalMouldsBean>();
    private LayoutInflater inflater;

    public LocalMouldAdapter2(Context context, List<LocalMouldsBean> moulds) {

        this.moulds = moulds;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One more than the template count, for the trailing "more templates" cell.
        return moulds.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // Only positions below moulds.size() map to a bean; the trailing cell has no bean of its
        // own.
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

            convertView = inflater.inflate(R.layout.local_moulds_item, null);

            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.mould_image);
            holder.text = (TextView) convertView.findViewById(R.id.mould_text);
            convertView.setTag(holder);
            // Applies the autolayout sizing once, when the row is created; recycled rows keep
            // their sizing.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions below the list size show a template; the single remaining position is the
        // trailing cell.
        if (position < moulds.size()) {
            String uri = "";
            switch (moulds.get(position).getMouldId()) {
                case "21":
                    uri = "drawable://" + R.drawable.skin1;
                    break;
                case "22":
                    uri = "drawable://" + R.drawable.skin2;
                    break;
                case "23":
                    uri = "drawable://" + R.drawable.skin3;
                    break;
                case "24":
                    uri = "drawable://" + R.drawable.skin4;
                    break;
                case "25":
                    uri = "drawable://" + R.drawable.skin5;
                    break;
                case "36":
                    uri = "drawable://" + R.drawable.skin6;
                    break;
                default:
                    uri = moulds.get(position).getPreview();
                    break;
            }
            ImageLoader.getInstance().displayImage(uri, holder.image, DisplayOptions.loadingOptions);

            holder.text.setText(moulds.get(position).getTemplate_name());
        } else {
            // The trailing cell loads its bundled image through ImageLoader as well, without the
            // loading options used for templates.
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.field_more_moulds,
                    holder.image);
            holder.text.setText(R.string.more_templates);

        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView text;
    }
}
