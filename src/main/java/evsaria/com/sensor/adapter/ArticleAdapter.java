/*
 * Binds article records to list rows showing a thumbnail, title, abstract and read count. Each
 * row's view lookups are cached in an ArticleViewHolder stored as the view's tag, so a recycled
 * row skips findViewById. The read count arrives as a string and is parsed on each comparison. It
 * is capped at "999+" above 999 and prefixed with one or two R.string.space texts when it has two
 * digits or one.
 */
package evsaria.com.sensor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.ArticalBean;
import evsaria.com.sensor.util.DisplayOptions;
import evsaria.com.sensor.view.ViewShadowHelper;

/**
 * 查看发现的文章的适配器
 */
public class ArticleAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<ArticalBean.DataBean> articles;
    private Context context;

    public ArticleAdapter(Context context, List<ArticalBean.DataBean> articles) {
        super();

        this.articles = articles;
        this.context = context;


    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int i) {
        return articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ArticleViewHolder holder;
        if (convertView == null) {
            holder = new ArticleViewHolder();
            // Inflating with a null parent means the layout params declared on find_item's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.find_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_layout);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imge_find_item);
            holder.likeText = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.abstractText = (TextView) convertView.findViewById(R.id.desc_top);
            holder.readingText = (TextView) convertView.findViewById(R.id.tv_reading);
            holder.shareText = (TextView) convertView.findViewById(R.id.tv_share);
            convertView.setTag(holder);

        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }
        //阴影
        ViewShadowHelper.applyShadow(holder.container, context.getResources().getColor(R.color.white), 8, Color.parseColor("#46000000"), 10, 0, 0);
        //图标
        ImageLoader.getInstance().displayImage(articles.get(position).getArticle_thumb(), holder.thumbView, DisplayOptions.findingOptions);
        //标题
        holder.titleText.setText(articles.get(position).getArticle_title());
        //内容
        holder.abstractText.setText(articles.get(position).getArticle_abstract());
        //阅读数
        if (Integer.valueOf(articles.get(position).getRead_counts()) > 999) {
            // Example: a count of 1500 shows "999+". A non-numeric count makes Integer.valueOf
            // throw NumberFormatException while the row binds.
            holder.readingText.setText("999+");
        } else if ((Integer.valueOf(articles.get(position).getRead_counts()) < 100) && Integer.valueOf(articles.get(position).getRead_counts()) >= 10) {
            // Counts from 10 to 99 get one space text in front, so 42 becomes space plus "42".
            holder.readingText.setText(context.getString(R.string.space) + articles.get(position).getRead_counts());
        } else if (Integer.valueOf(articles.get(position).getRead_counts()) < 10) {
            // Counts below 10 get two space texts in front, e.g. 7. Negative counts also fall into
            // this branch.
            holder.readingText.setText(context.getString(R.string.space) + context.getString(R.string.space) + articles.get(position).getRead_counts());
        } else {
            // Only counts from 100 to 999 reach this branch and are shown unchanged.
            holder.readingText.setText(articles.get(position).getRead_counts() + "");
        }
        return convertView;
    }


    private static class ArticleViewHolder {
        ImageView thumbView;
        TextView likeText;
        TextView shareText;
        TextView readingText;
        TextView titleText;
        TextView abstractText;
        RelativeLayout container;
    }
}
