/*
 * Holds shared Universal Image Loader option sets as static fields, each built once when the class
 * loads. loadingOptions caches in memory and on disk and decodes to RGB_565, which uses half the
 * memory of ARGB_8888. adOptions fades images in over 500 ms after a 200 ms delay, with one
 * placeholder for the loading, empty and failed states. findingOptions draws rounded corners with
 * the same placeholder for all three states.
 */
package evsaria.com.sensor.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import evsaria.com.sensor.R;

public class DisplayOptions {

    /**
     * Sets only a loading placeholder; no image is set for an empty URI or a failed load.
     */
    public static DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.loading_default)
            .build();

    /**
     * The Handler is created when the class first loads, so that first use must happen on a thread
     * with a Looper.
     */
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_ad_bg)
            .showImageForEmptyUri(R.drawable.ic_ad_bg)
            .showImageOnFail(R.drawable.ic_ad_bg)
            .resetViewBeforeLoading(true)
            .delayBeforeLoading(200)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
            .handler(new Handler())
            .build();

    public static DisplayImageOptions findingOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
            .showImageOnLoading(R.drawable.loading_finding_default)
            .showImageForEmptyUri(R.drawable.loading_finding_default)
            .showImageOnFail(R.drawable.loading_finding_default)
            .build();

}
