/*
 * Gives the guide library a view inflated from layout_toast, using the shared anchor and fit
 * values and a small offset.
 */
package evsaria.com.sensor.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;

import evsaria.com.sensor.R;

/**
 * Shares getAnchor()=4 and getFitPosition()=32 with MeasureToastGuide; getXOffset() and getYOffset() both return 5.
 */
public class ToastGuide implements Component {
    @Override
    public View getView(LayoutInflater inflater) {

        // Inflated with no parent, so root layout_ attributes are dropped, and a new instance is
        // returned on every call.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_toast, null);
        // Setting any click listener, even an empty one, makes the view clickable so it consumes
        // touches.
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
        return 5;
    }

    @Override
    public int getYOffset() {
        return 5;
    }
}
