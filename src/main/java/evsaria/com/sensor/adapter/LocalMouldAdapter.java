/*
 * Shows local equipment models as cells with a preview image and a name, followed by one extra
 * "more devices" cell. getCount reports one more than the model count. getView binds a model to
 * each position below that count and a fixed drawable and the more_device text to the last
 * position. View lookups are cached in a holder kept in each view's tag.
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
import evsaria.com.sensor.bean.LocalEquipmentBean;
import evsaria.com.sensor.util.DisplayOptions;

/**
 * 本地设备模型
 */
public class LocalMouldAdapter extends BaseAdapter {
    private List<LocalEquipmentBean> moulds;
    private Context context;
    private LayoutInflater inflater;

    public LocalMouldAdapter(Context context, List<LocalEquipmentBean> moulds) {
        this.moulds = new ArrayList<>();

        this.context = context;
        this.moulds = moulds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The extra slot is the trailing "more" cell. Example: 3 models give 4 cells, and position
        // 3 is "more". An empty list still shows the single "more" cell.
        return moulds.size() + 1;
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
        MouldViewHolder mouldViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_moulds_item, null);
            mouldViewHolder = new MouldViewHolder();
            mouldViewHolder.imageView = (ImageView) convertView.findViewById(R.id.mould_image);
            mouldViewHolder.nameText = (TextView) convertView.findViewById(R.id.mould_text);
            convertView.setTag(mouldViewHolder);
            // AutoUtils.auto runs only when a row is first inflated, so recycled views keep the
            // sizing they got then.
            AutoUtils.auto(convertView);
        } else {
            mouldViewHolder = (MouldViewHolder) convertView.getTag();
        }
        // Any position below the model count is a real model. Its preview loads asynchronously
        // through ImageLoader with the loading display options.
        if (position < moulds.size()) {
            ImageLoader.getInstance().displayImage(moulds.get(position).getPreview(), mouldViewHolder.imageView, DisplayOptions.loadingOptions);
            mouldViewHolder.nameText.setText(moulds.get(position).getManager_name());
        } else {//如果position是最后一个，则set为more--展开更多设备
            // A recycled view may still have an image load pending from its earlier model.
            // Cancelling it keeps that load from replacing the "more" icon when it completes.
            ImageLoader.getInstance().cancelDisplayTask(mouldViewHolder.imageView);
            mouldViewHolder.imageView.setImageResource(R.drawable.field_more_moulds);
            mouldViewHolder.nameText.setText(R.string.more_device);
        }
        return convertView;
    }

    private static class MouldViewHolder {
        ImageView imageView;
        TextView nameText;
    }
}
