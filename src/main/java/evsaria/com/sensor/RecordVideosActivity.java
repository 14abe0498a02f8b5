package evsaria.com.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video recording for a remark. The camera is a device: this stand-in "records" by writing a
 * small video file and hands its path back as "videoUrl".
 */
public class RecordVideosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_videos);
        findViewById(R.id.record_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(getExternalFilesDir(null), "video_" + System.currentTimeMillis() + ".mp4");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                    setResult(RESULT_OK, new Intent().putExtra("videoUrl", file.getAbsolutePath()));
                } catch (IOException e) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }
}
