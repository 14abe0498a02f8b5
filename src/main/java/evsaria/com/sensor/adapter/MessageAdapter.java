/*
 * Shows received messages in a list, with separate row layouts for text, image, audio and video.
 * getView takes a view type from getItemViewType, and for a new row it inflates the layout for
 * that type and fills a ViewHolder with that layout's controls. bindMessage then fills those
 * controls on every call. Tapping an image opens it full screen in a dialog. Tapping a video's
 * play button starts VideoPlayerActivity with the file path.
 */
package evsaria.com.sensor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.VideoPlayerActivity;
import evsaria.com.sensor.bean.DsdMessage;
import evsaria.com.sensor.comment.bitmap.BitmapLoader;

public class MessageAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, building the preview dialog and starting the video player; the
     * activity field is used only to decode the preview bitmap.
     */
    private Context context;

    public List<DsdMessage> messages;

    private Activity activity;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageAdapter(Activity activity,Context context, List<DsdMessage> messages) {

        this.context = context;
        this.messages = messages;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public DsdMessage getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Four types let the list recycle a row only into a position of the same type, so a reused
     * holder always has the fields that bindMessage reads.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * "text" maps to 0, "image" to 1 and "audio" to 2. Any other value, "video" included, maps to
     * 3 and gets the video layout.
     */
    @Override
    public int getItemViewType(int position) {

        String type = messages.get(position).getType();

        if ("text".equals(type)) {
            return 0;
        } else if ("image".equals(type)) {
            return 1;
        } else if ("audio".equals(type)) {
            return 2;
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DsdMessage message = messages.get(position);

        int type = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = createRowView(type);

            // The holder's fields are chosen from the message's type string. A type outside the
            // four known strings gets the video layout but a holder with no fields set, and
            // bindMessage leaves it unfilled.
            holder = createViewHolder(message, convertView);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, since a recycled row still shows the previous
        // message.
        bindMessage(message, holder);

        return convertView;
    }

    /**
     * 为消息创建布局
     */
    private View createRowView(int viewType) {

        // The cases match getItemViewType's return values 0 to 3.
        switch (viewType) {
            case 0:
                return LayoutInflater.from(this.context).inflate(R.layout.row_recive_message, null);
            case 1:
                return LayoutInflater.from(this.context).inflate(R.layout.row_recive_image, null);
            case 2:
                return LayoutInflater.from(this.context).inflate(R.layout.row_recive_voice, null);
            case 3:
                return LayoutInflater.from(this.context).inflate(R.layout.row_recive_video, null);
            default:
                break;
        }

        return null;
    }

    /**
     * 创建布局中的控件
     */
    private ViewHolder createViewHolder(DsdMessage message, View view) {

        // Only the fields for this message's type are set; the others stay null.
        ViewHolder holder = new ViewHolder();

        String type = message.getType();

        switch (type) {
            case "text":
                holder.textTime = (TextView) view.findViewById(R.id.tv_time);
                holder.textContent = (TextView) view.findViewById(R.id.tv_content);
                break;
            case "image":
                holder.imageTime = (TextView) view.findViewById(R.id.tv_time);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
                break;
            case "audio":
                holder.voiceTime = (TextView) view.findViewById(R.id.tv_time);
                holder.voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
                break;
            case "video":
                holder.videoTime = (TextView) view.findViewById(R.id.tv_time);
                holder.videoThumb = (ImageView) view.findViewById(R.id.iv_video);
                holder.videoPlay = (ImageView) view.findViewById(R.id.iv_video_play);
                break;
        }

        return holder;
    }


    /**
     * Treats the string as seconds since the epoch: "1500000000" becomes 1500000000000 ms,
     * formatted in the default time zone. A non-int string throws NumberFormatException.
     */
    public static String formatTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        int temp = Integer.parseInt(time);
        String res = sdf.format(new Date(temp * 1000L));
        return res;
    }

    /**
     * 数据绑定
     */
    private void bindMessage(final DsdMessage message, ViewHolder holder) {

        String type = message.getType();

        switch (type) {
            case "text":
                holder.textContent.setText(message.getContent());
                holder.textTime.setText(MessageAdapter.formatTime(message.getTime()));
                break;
            case "image":
                Log.e("imagePath", "path::" + message.getContent());
                holder.imageTime.setText(MessageAdapter.formatTime(message.getTime()));
                ImageLoader.getInstance().displayImage("file://" + message.getContent(), holder.imageView);
                setPreviewClick(holder.imageView, message);
                break;
            case "audio":
                holder.voiceTime.setText(MessageAdapter.formatTime(message.getTime()));
                break;
            case "video":
                holder.videoTime.setText(MessageAdapter.formatTime(message.getTime()));
                // The thumbnail is built from the video file itself on every bind, at MICRO_KIND
                // size.
                holder.videoThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(message.getContent(), MediaStore.Images.Thumbnails.MICRO_KIND));
                holder.videoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,VideoPlayerActivity.class);
                        intent.putExtra("path",message.getContent());
                        // The static field is set before startActivity, so it holds "isList" by
                        // the time the player starts.
                        VideoPlayerActivity.pendingPath="isList";
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }

    /**
     * Each tap builds a new full-screen dialog holding an ImageView with the image decoded by
     * BitmapLoader. A tap on that image dismisses the dialog.
     */
    private void setPreviewClick(ImageView imageView, final DsdMessage message) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ImageView imageView = new ImageView(context);
                final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                imageView.setImageDrawable(BitmapLoader.decodeScaledBitmap(activity,message.getContent()));
                dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                dialog.show();
            }
        });
    }


    /**
     * Holds fields for all four row types, but only those of the row's own type are set.
     */
    private static class ViewHolder {
        TextView imageTime;
        TextView voiceTime;
        TextView videoTime;
        TextView textTime;

        ImageView imageView;
        TextView textContent;
        ImageView videoPlay;
        ImageView videoThumb;
        ImageView voiceIcon;
    }

}
