/*
 * Builds in code a vertical layout with a header row, which has a cancel label on the left and a
 * confirm label on the right, above a MyWheelView. Callers use the getters to attach click
 * handling to the labels and to work with the wheel.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evsaria.com.sensor.R;

public class HeaderWheelView extends LinearLayout {
    private View contentView;
    private TextView cancelButton, okButton;
    private MyWheelView wheelView;

    public HeaderWheelView(Context context) {
        super(context);
        this.initViews(context);
    }

    public HeaderWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams layoutButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each label needs its own params object, because RelativeLayout rules are stored on the
        // params and only the confirm label gets one.
        RelativeLayout.LayoutParams layoutButtonParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(contentParams);
        // 10dp converted to pixels, used for top and bottom padding; the 20dp value below is used
        // for left and right.
        int padding_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                .getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources()
                .getDisplayMetrics());
        layout.setPadding(padding, padding_20, padding, padding_20);
        cancelButton = new TextView(context);
        cancelButton.setText(getResources().getString(R.string.cancel));
        // setTextSize with a single argument uses sp units.
        cancelButton.setTextSize(16);
        cancelButton.setLayoutParams(layoutButtonParams);
        layout.addView(cancelButton);
        okButton = new TextView(context);
        okButton.setText(getResources().getString(R.string.enter));
        okButton.setTextSize(16);
        // Only the confirm label is pinned to the right; the cancel label keeps the default
        // top-left position.
        layoutButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okButton.setLayoutParams(layoutButtonParams2);
        layout.addView(okButton);
        // With vertical orientation, the add order places the header row above the wheel.
        setOrientation(VERTICAL);
        addView(layout);
        wheelView = new MyWheelView(context);
        addView(wheelView);
    }

    public View getView() {
        return contentView;
    }

    public TextView getCancel() {
        return cancelButton;
    }

    public TextView getOk() {
        return okButton;
    }

    public MyWheelView getWheelView() {
        return wheelView;
    }
}
