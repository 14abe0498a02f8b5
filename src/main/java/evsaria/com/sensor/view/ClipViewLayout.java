/*
 * Hosts a centre-cropped ImageView that fills the layout, and draws a white square frame over it,
 * three quarters of the shorter side and centred. setImageSrc decodes a Uri into the image.
 * dispatchDraw paints the frame after the children. clip renders the image view into a bitmap and
 * cuts out the same square the frame outlines. getRealFilePathFromUri separately turns a Uri into
 * a file path where one exists.
 */
package evsaria.com.sensor.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows an image with a square clip frame in its middle; clip() returns what lies in the frame.
 */
public class ClipViewLayout extends FrameLayout {
    private final ImageView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setImageSrc(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // Any failure to open or decode leaves the view empty instead of throwing.
            imageView.setImageBitmap(null);
        }
    }

    private int frameSize() {
        // 800×600 gives 450; before layout the result is 0.
        return Math.min(getWidth(), getHeight()) * 3 / 4;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the frame lands on top of the image.
        super.dispatchDraw(canvas);
        int size = frameSize();
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }

    /**
     * @return the image inside the frame, or null before the view is laid out
     */
    public Bitmap clip() {
        int size = frameSize();
        if (size <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(whole));
        // These are the same offsets dispatchDraw uses, so the crop matches the frame: 800×600
        // crops 450×450 at (175, 75).
        return Bitmap.createBitmap(whole, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
    }

    /**
     * The file path behind a file: or content: Uri, or null when it has none.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme or with file: already carries the path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            // An empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
