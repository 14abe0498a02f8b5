package evsaria.com.sensor.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import evsaria.com.sensor.R;

/**
 * Shared image-loader option sets. Each is built once when the class loads and is then reused by
 * every caller.
 */
public class DisplayOptions {

    public static DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder()
            .b(true)
            .c(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .a(R.drawable.loading_default)
            .a();

    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .a(R.drawable.ic_ad_bg)
            .b(R.drawable.ic_ad_bg)
            .c(R.drawable.ic_ad_bg)
            .a(true)
            .d(200)
            .b(true)
            .c(true)
            .d(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .a(new com.nostra13.universalimageloader.core.b.b_2(500))
            .handler(new Handler())
            .a();

    public static DisplayImageOptions findingOptions = new DisplayImageOptions.Builder()
            .b(true)
            .c(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .a(new com.nostra13.universalimageloader.core.b.c_2(20))
            .a(R.drawable.loading_finding_default)
            .b(R.drawable.loading_finding_default)
            .c(R.drawable.loading_finding_default)
            .a();

}
