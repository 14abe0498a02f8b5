/*
 * Draws its text with a vertical gradient that goes from opaque white at the top to opaque black
 * at the bottom of the view.
 */
package evsaria.com.sensor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient's end point is the current height, so it is rebuilt only when the bounds
        // change. CLAMP keeps the end colours beyond that range, and setting the shader on the
        // text paint applies it to all glyphs.
        if (changed) {
            //重新生成渐变
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, this.getHeight(),
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
            this.getPaint().setShader(linearGradient);
        }

    }


}
