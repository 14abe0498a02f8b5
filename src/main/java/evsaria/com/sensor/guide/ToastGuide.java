package evsaria.com.sensor.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.b_2;

import evsaria.com.sensor.R;

/**
 * Shares a()=4 and b()=32 with MeasureToastGuide; c() and d() both return 5.
 */
public class ToastGuide implements b_2 {
    @Override
    public View a(LayoutInflater inflater) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_toast, null);
        // The empty listener makes the layout clickable so taps are consumed here.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return layout;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public int b() {
        return 32;
    }

    @Override
    public int c() {
        return 5;
    }

    @Override
    public int d() {
        return 5;
    }
}
