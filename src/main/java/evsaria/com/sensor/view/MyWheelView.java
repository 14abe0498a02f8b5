package evsaria.com.sensor.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The wheel below HeaderWheelView's header row.
 */
public class MyWheelView extends ListView {

    public MyWheelView(Context context) {
        super(context);
    }
}
