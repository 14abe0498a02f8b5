/*
 * Shows a styled Snackbar: main_bg_color background, centered 16 sp message text in
 * cursor_line_color, and an action label. Tapping the action only dismisses the bar, and the
 * latest bar is kept in a static field.
 */
package evsaria.com.sensor.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import evsaria.com.sensor.R;

public class SnackbarUtils {

    static Snackbar snackbar;

    public static void show(Context c, View view, String s, String action, int duration) {
        snackbar = Snackbar.make(view, s, duration);
        // An empty listener is still needed, because the action button is shown only when a
        // listener is set; a tap then just dismisses the bar.
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        View snackBarView = snackbar.getView();
        snackBarView.setBackground(c.getResources().getDrawable(R.color.main_bg_color));
        // snackbar_text is the design library's message TextView inside the Snackbar layout.
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(c.getResources().getColor(R.color.cursor_line_color));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }
}
