/*
 * Gives the guide library a view inflated from layout_measure_toast, with zero X and Y offsets
 * from its anchor.
 */
package evsaria.com.sensor.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;

import evsaria.com.sensor.R;

/**
 * Same getAnchor() and getFitPosition() values as ToastGuide; differs in layout and in getXOffset() and getYOffset().
 */
public class MeasureToastGuide implements Component {
    @Override
    public View getView(LayoutInflater inflater) {

        // A null parent means the root's layout_ attributes are ignored, and each call builds a
        // new view.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_measure_toast, null);
        // The empty listener marks the layout clickable, so it absorbs taps on itself.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return layout;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
