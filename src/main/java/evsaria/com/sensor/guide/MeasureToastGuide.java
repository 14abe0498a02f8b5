package evsaria.com.sensor.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.b_2;

import evsaria.com.sensor.R;

/**
 * Same a() and b() values as ToastGuide; differs in layout and in c() and d().
 */
public class MeasureToastGuide implements b_2 {
    @Override
    public View a(LayoutInflater inflater) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_measure_toast, null);
        // The empty listener makes the layout clickable so it consumes taps.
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
        return 0;
    }

    @Override
    public int d() {
        return 0;
    }
}
