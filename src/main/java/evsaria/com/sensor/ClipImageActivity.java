/*
 * Lets the user crop an image passed as the intent data URI and returns the cropped copy. The int
 * extra "type" picks which of two ClipViewLayouts is shown and used: 1 selects the first, and any
 * other value selects the second. onResume loads the image into the chosen view. The OK button
 * crops it, writes a JPEG into the app cache and returns that file URI with RESULT_OK. Cancel or
 * back close the screen without setting a result.
 */
package evsaria.com.sensor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import evsaria.com.sensor.view.ClipViewLayout;

public class ClipImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ClipViewLayout clipViewFirst;
    private ClipViewLayout clipViewSecond;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * Defaults to 1 when the extra is absent, which selects the first clip view.
     */
    private int cropType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);

        Intent intent = getIntent();
        cropType = intent.getIntExtra("type", 1);

        initToolbar();

        initViews();

    }

    public void initViews() {

        clipViewFirst = (ClipViewLayout) findViewById(R.id.clipViewLayout1);
        clipViewSecond = (ClipViewLayout) findViewById(R.id.clipViewLayout2);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.bt_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_information_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ClipImageActivity", "image uri: " + getIntent().getData());
        // Runs on every resume, so the image is reloaded into the visible view each time the
        // screen returns to the foreground.
        if (cropType == 1) {
            clipViewFirst.setVisibility(View.VISIBLE);
            clipViewSecond.setVisibility(View.GONE);
            clipViewFirst.setImageSrc(this.getIntent().getData());
        } else {
            clipViewSecond.setVisibility(View.VISIBLE);
            clipViewFirst.setVisibility(View.GONE);
            clipViewSecond.setImageSrc(this.getIntent().getData());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.bt_ok:
                saveCroppedImage();
                break;
            default:
                break;
        }
    }

    private void saveCroppedImage() {


        Bitmap bitmap = null;
        // Must use the same view that onResume made visible, or the crop would come from the
        // hidden layout.
        if (cropType == 1) {
            bitmap = clipViewFirst.clip();
        } else {
            bitmap = clipViewSecond.clip();
        }

        // When clip yields nothing, the activity stays open and sets no result.
        if (bitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        }
        // A millisecond timestamp gives each save its own file name in the cache directory, such
        // as cropped_ followed by the current time and .jpg.
        Uri mImageCaptureUri = Uri.fromFile(new File(getCacheDir(),
                "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (mImageCaptureUri != null) {
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                outputStream = getContentResolver().openOutputStream(
                        mImageCaptureUri);
                if (outputStream != null) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ex) {
                Log.e("android", "Cannot open file: " + mImageCaptureUri, ex);
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();

                } catch (IOException e) {
                    // A failure to close the stream also counts as a failed save, because the file
                    // may be incomplete.
                    saved = false;
                    e.printStackTrace();
                }
            }
            // On any failure the activity stays open with no result, so the user can try again.
            if (!saved) {
                return;
            }
            Intent intent = new Intent();
            // The caller reads the cropped file's URI from the returned intent's data.
            intent.setData(mImageCaptureUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
