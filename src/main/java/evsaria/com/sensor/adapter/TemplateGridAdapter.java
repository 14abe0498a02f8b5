/*
 * Shows the template page as a grid of templates, each with a preview image and name, plus one
 * trailing cell for more templates. A template whose id is absent from downloadedIds gets a
 * download icon. getItem returns an empty string for the trailing position and the template bean
 * for every other.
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
import evsaria.com.sensor.bean.TemplatesBean;
import evsaria.com.sensor.util.DisplayOptions;

/**
 * 该类为模板页面适配器，用在模板页面
 */
public class TemplateGridAdapter extends BaseAdapter {
    private List<TemplatesBean> templates = new ArrayList<>();
    /**
     * The ids are compared with each template's getId() by equals, through List.contains.
     */
    private List<String> downloadedIds = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context ;
    /**
     * @param templates     模板信息，模板封面图片、名字等
     * @param downloadedIds 已下载模板的id
     */
    public TemplateGridAdapter(Context context,List<TemplatesBean> templates,List<String> downloadedIds) {
        super();
        this.context = context;
        this.templates = templates;
        this.downloadedIds = downloadedIds;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The extra cell is the "more templates" entry at position templates.size().
        return templates.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // The trailing cell has no bean, so callers can tell it apart by the String it returns.
        if (position == templates.size()) {
            return "";
        }

        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mould_grid_item, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.mould_image);
            holder.name = (TextView) convertView.findViewById(R.id.mould_text);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.down_load);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden first on every bind, since a recycled cell may still show the icon from a
        // template that needed downloading.
        holder.downloadIcon.setVisibility(View.GONE);
        if (position != templates.size()) {

            ImageLoader.getInstance().displayImage(templates.get(position).getPreview(),
                    holder.image, DisplayOptions.loadingOptions);
            holder.name.setText(templates.get(position).getTemplate_name());

            // For example, with downloadedIds ["7"], a template with id "7" keeps the icon hidden
            // and one with id "8" shows it.
            if (!downloadedIds.contains(templates.get(position).getId())) {
                holder.downloadIcon.setImageResource(R.drawable.mould_download);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // 已下载的不显示下载图示

        } else {
            // A recycled cell may still have a preview load pending. Cancelling it keeps that load
            // from replacing the bundled "more" image when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.field_more_moulds);
            holder.name.setText(R.string.more_templates);

        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        ImageView downloadIcon;
    }
}
