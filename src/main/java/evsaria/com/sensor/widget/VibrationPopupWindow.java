/*
 * Popup of five checkboxes for vibration quantities. It starts from a list of labels already
 * chosen and reports each check change through OnItemCheckedListener with the box's text. On
 * close, it compares the type it was opened with against the VibrationType preference and shows
 * the next_time_enter toast when they differ.
 */
package evsaria.com.sensor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import java.util.List;

import evsaria.com.sensor.R;
import evsaria.com.sensor.comment.prefs.PrefManager;
import evsaria.com.sensor.util.ClickGuard;
import evsaria.com.sensor.util.ToastUtils;

public class VibrationPopupWindow extends PopupWindow {

    private View contentView;
    Context context;
    OnItemCheckedListener listener;
    String vibrationType;
    PrefManager preferences;
    CheckBox accCheck, speedCheck, displacementCheck, envelopeCheck, bearingCheck;

    /**
     * type must be non-null, because onDismiss calls equals on it.
     */
    public VibrationPopupWindow(final Context context, List<String> valueList, String type) {
        this.context = context;
        this.vibrationType = type;
        this.preferences = new PrefManager(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.vibration_popwindow, null);

        setContentView(contentView);

        // Sized at 100 by 180 dp through ClickGuard.dpToPx, since the content is inflated without
        // a parent.
        setWidth(ClickGuard.dpToPx(100, context));
        setHeight(ClickGuard.dpToPx(180, context));

        setFocusable(true);
        setOutsideTouchable(true);
        this.update();

        setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The preference is read at dismiss time, so a value saved while the popup was
                // open is the one compared.
                if (!vibrationType.equals(preferences.getString2("VibrationType"))) {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.next_time_enter));
                }
            }
        });

        accCheck = (CheckBox) contentView.findViewById(R.id.check_jiasudu);
        speedCheck = (CheckBox) contentView.findViewById(R.id.check_sudu);
        displacementCheck = (CheckBox) contentView.findViewById(R.id.check_weiyi);
        envelopeCheck = (CheckBox) contentView.findViewById(R.id.check_baoluo);
        bearingCheck = (CheckBox) contentView.findViewById(R.id.check_zhoucheng);

        // Listeners are attached before the boxes are pre-checked, but the listener field is still
        // null during construction, so those initial checks are not reported.
        accCheck.setOnCheckedChangeListener(new CheckedChangeListener(accCheck));
        speedCheck.setOnCheckedChangeListener(new CheckedChangeListener(speedCheck));
        displacementCheck.setOnCheckedChangeListener(new CheckedChangeListener(displacementCheck));
        envelopeCheck.setOnCheckedChangeListener(new CheckedChangeListener(envelopeCheck));
        bearingCheck.setOnCheckedChangeListener(new CheckedChangeListener(bearingCheck));

        // A box is checked only when the list holds exactly the text of its string resource;
        // unmatched boxes stay unchecked.
        if (valueList.contains(context.getResources().getString(R.string.acc))) {
            accCheck.setChecked(true);
        }

        if (valueList.contains(context.getResources().getString(R.string.speed))) {
            speedCheck.setChecked(true);
        }

        if (valueList.contains(context.getResources().getString(R.string.displacement))) {
            displacementCheck.setChecked(true);
        }

        if (valueList.contains(context.getResources().getString(R.string.envelope))) {
            envelopeCheck.setChecked(true);
        }

        if (valueList.contains(context.getResources().getString(R.string.bearing_state))) {
            bearingCheck.setChecked(true);
        }
    }

    public void setListener(OnItemCheckedListener l) {
        this.listener = l;
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        CheckBox checkBox;

        CheckedChangeListener(CheckBox check) {
            this.checkBox = check;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                // The box's displayed text, not its id, identifies the item, so a listener must
                // compare against the same string resources.
                listener.onItemChecked(checkBox.getText().toString(), isChecked);
            }
        }
    }

    public interface OnItemCheckedListener {
        public void onItemChecked(String item, boolean check);
    }
}
