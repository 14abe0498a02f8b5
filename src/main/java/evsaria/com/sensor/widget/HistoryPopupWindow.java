/*
 * Shows a small popup with two text choices, local (type 0) and cloud (type 1), and reports the
 * chosen one. updateType marks one choice as selected by swapping each label's left icon and text
 * colour. The constructor applies the starting type. A click applies the clicked type, calls the
 * listener and closes the popup.
 */
package evsaria.com.sensor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import evsaria.com.sensor.R;
import evsaria.com.sensor.util.ClickGuard;

public class HistoryPopupWindow extends PopupWindow {

    private View contentView;
    Context context;
    private OnTypeSelectedListener listener;
    TextView localView, cloudView;

    public HistoryPopupWindow(final Context context, int type) {
        this.context = context;

        // The layout is inflated without a parent, so the popup's size is set explicitly below,
        // 140 by 90 dp converted through ClickGuard.dpToPx.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.history_popwindow, null);

        setContentView(contentView);

        setWidth(ClickGuard.dpToPx(140, context));
        setHeight(ClickGuard.dpToPx(90, context));

        // Being focusable and outside-touchable, together with the background set below, lets a
        // touch outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();

        setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                HistoryPopupWindow.this.dismiss();
            }
        });

        localView = (TextView) contentView.findViewById(R.id.radio_local);
        cloudView = (TextView) contentView.findViewById(R.id.radio_cloud);

        // 0: local history, 1: cloud history
        localView.setOnClickListener(new TypeClickListener(0));
        cloudView.setOnClickListener(new TypeClickListener(1));

        // Must run after both TextViews are found, since updateType writes to them.
        updateType(type);
    }

    public void setListener(OnTypeSelectedListener l) {
        this.listener = l;
    }

    /**
     * Captures the type it stands for, so one class serves both labels.
     */
    class TypeClickListener implements View.OnClickListener {
        int type;

        TypeClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            updateType(type);
            // Without a listener, the selection is still shown but the popup stays open.
            if (listener != null) {
                listener.onTypeSelected(type);
                dismiss();
            }
        }
    }

    public void updateType(int type) {
        // Any type other than 0 is treated as cloud.
        if (type == 0) {
            Drawable drawable= ContextCompat.getDrawable(context, R.drawable.local_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            localView.setCompoundDrawables(drawable,null,null,null);    //设置左图标
            localView.setTextColor(context.getResources().getColor(R.color.cursor_line_color));

            Drawable cloudDrawable=ContextCompat.getDrawable(context, R.drawable.cloud_);
            // Both icons are bounded to the minimum size of the local icon, so the two labels get
            // the same icon size.
            cloudDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cloudView.setCompoundDrawables(cloudDrawable,null,null,null);
            cloudView.setTextColor(context.getResources().getColor(R.color.second_title_tvColor));
        } else {
            Drawable drawable= ContextCompat.getDrawable(context, R.drawable.local_);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            localView.setCompoundDrawables(drawable,null,null,null);    //设置左图标
            localView.setTextColor(context.getResources().getColor(R.color.second_title_tvColor));

            Drawable cloudDrawable=ContextCompat.getDrawable(context, R.drawable.cloud_check);
            cloudDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cloudView.setCompoundDrawables(cloudDrawable,null,null,null);
            cloudView.setTextColor(context.getResources().getColor(R.color.cursor_line_color));
        }
    }

    public interface OnTypeSelectedListener {
        public void onTypeSelected(int type);
    }
}
