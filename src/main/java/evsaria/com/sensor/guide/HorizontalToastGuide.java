/*
 * Supplies the guide library with a view inflated from layout_horizontal_toast, plus fixed anchor,
 * fit and offset values that the library uses to place it.
 */
package evsaria.com.sensor.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;

import evsaria.com.sensor.R;

/**
 * Guide with a horizontal toast layout; getXOffset() is negative, unlike the other guides.
 */
public class HorizontalToastGuide implements Component {
    @Override
    public View getView(LayoutInflater inflater) {

        // Inflated with a null root, so layout_ attributes on the XML root are not applied, and a
        // fresh view is built on each call.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_horizontal_toast, null);
        ImageView imgYin = (ImageView) layout.findViewById(R.id.img_yin);
         // An empty click listener still makes the layout clickable, so taps on it are consumed
         // instead of reaching whatever lies behind.
         layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return layout;
    }

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return -300;
    }

    @Override
    public int getYOffset() {
        return 60;
    }
}
