/*
 * Shows a web image full screen and lets the user save it. onCreate reads the "image" URL extra
 * and starts an asynchronous OkHttpUtils download. When the bitmap arrives it is shown, wrapped in
 * a PhotoViewAttacher for zooming and tap-to-close, and kept in bitmap, and the download button is
 * made visible. The button passes that stored bitmap to saveImage, which writes it as a PNG to
 * external storage.
 */
package evsaria.com.sensor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoViewAttacher;

import evsaria.com.sensor.util.ToastUtils;

public class ShowWebImageActivity extends AppCompatActivity {
    private ImageView imageView = null;
    private ProgressBar progressBar;
    private Button downloadButton;
    private String imageUrl;
    private TextView textView = null;
    private PhotoViewAttacher photoView;
    /**
     * Null until onResponse stores the downloaded image.
     */
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_image);
        imageUrl = getIntent().getStringExtra("image");
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        imageView = (ImageView) findViewById(R.id.show_webimage_imageview);
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(bitmap);
            }
        });
        loadImage(imageUrl);
    }


    private void loadImage(String path) {
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast appears; the progress bar stays visible and no
                        // bitmap is stored.
                        ToastUtils.showToastRes(ShowWebImageActivity.this, R.string.network_error_text, 0);
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        imageView.setImageBitmap(response);
                        // The attacher is created after the bitmap is set on the view.
                        initPhotoView();
                        bitmap = response;
                        downloadButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void initPhotoView() {
        photoView = new PhotoViewAttacher(imageView);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // A tap anywhere on the image closes the screen.
                ShowWebImageActivity.this.finish();
            }
        });
    }

    public String saveImage(Bitmap bm) {
        // Files go into a sensorapp folder at the external storage root, created with mkdir (one
        // level only) if it is missing.
        String folderName = Environment.getExternalStorageDirectory()
                .getPath() + "/sensorapp";
        File f = new File(folderName);
        if (!f.exists()) {
            f.mkdir();
        }
        try {
            // The name is the current time in milliseconds, so saves made in different
            // milliseconds get different files.
            String fileName = "" + System.currentTimeMillis();
            FileOutputStream out = new FileOutputStream(folderName + "/"
                    + fileName + ".png");

            // Any exception lands in the catch with a failure toast and a null return, including a
            // null bm when the image has not loaded yet. On success the full path is shown in a
            // toast and returned.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtils.showToast(this, "下载成功：" + folderName + "/" + fileName + ".png", 1);
            return f.getPath() + "/" + fileName + ".png";
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "下载失败", 1);
        }
        return null;

    }

}
