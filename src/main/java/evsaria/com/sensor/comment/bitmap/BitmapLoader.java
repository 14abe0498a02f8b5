/*
 * Decodes an image file at a reduced sample size so that it is not far larger than the screen,
 * then wraps the result as a drawable.
 */
package evsaria.com.sensor.comment.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;

public class BitmapLoader {
    public static BitmapDrawable decodeScaledBitmap(Activity activity,String path){
        Display display = activity.getWindowManager().getDefaultDisplay();
        float displayWidth = display.getWidth();
        float displayHeight = display.getHeight();

        //先获取图片的长宽
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(path,option);
        float outHeight = option.outHeight;
        float outWidth = option.outWidth;

        //然后计算图片应该缩放的大小
        int scaleFactor = 1;
        if(outHeight > displayHeight || outWidth > displayWidth){
            // Landscape images are scaled by height and others by width. Example: a 4000x3000 file
            // on a 1080x1920 screen gives round(3000/1920) = 2, which decodes at about 2000x1500.
            // A ratio under 0.5 rounds to 0, and that decodes at full size.
            if(outWidth > outHeight){
                scaleFactor = Math.round((float)outHeight/(float)displayHeight);
            }else{
                scaleFactor = Math.round((float)outWidth/(float)displayWidth);
            }
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = scaleFactor;
        //按缩放比例解码图片
        Bitmap bitmap = BitmapFactory.decodeFile(path,bitmapOptions);
        return new BitmapDrawable(activity.getResources(),bitmap);
    }
}
