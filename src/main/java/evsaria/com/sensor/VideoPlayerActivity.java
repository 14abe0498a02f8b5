/*
 * Plays a video file full screen and loops it until the user taps, and can hand the video back to
 * the remarks screen. The path comes from the "video_uri" extra, or from "path" when the static
 * pendingPath was set before launch. pendingPath also hides the confirm button and is cleared once
 * the views are set up. The confirm button stores a thumbnail and the path in RemarksActivity's
 * static fields and closes. Prepared starts playback, completion reopens the video, buffering
 * pauses and resumes, and errors or taps close the screen.
 */
package evsaria.com.sensor;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.util.StringUtils;
import mabeijianxi.camera.views.SurfaceVideoView;

public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
        , MediaPlayer.OnPreparedListener, View.OnClickListener, SurfaceVideoView.OnPlayStateListener {
    private TextView rightTextView;
    private SurfaceVideoView videoView;
    private View playStatusView;
    private View loadingView;
    private String videoPath;
    /**
     * Set when onPause interrupts playback, so onResume restarts only a video that was playing.
     */
    private boolean resumeOnReturn;
    /**
     * Set by another screen before launch. Non-null selects the "path" extra and hides the confirm
     * button.
     */
    public static String pendingPath;
    /**
     * Created on the first confirm tap and reused on later taps.
     */
    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (pendingPath==null) {
            videoPath = getIntent().getStringExtra("video_uri");
        }else{
            videoPath = getIntent().getStringExtra("path");
        }
        // Without a path there is nothing to play, so the screen closes before any layout is set.
        // The lifecycle methods check videoView for null to cover this case.
        if (StringUtils.isEmpty(videoPath)){
            Log.e("xxxx","isEpyt");
            finish();
            return;
        }
        setContentView(R.layout.activity_video_player);
        videoView = (SurfaceVideoView) findViewById(R.id.videoview);
        playStatusView = findViewById(R.id.play_status);
        loadingView = findViewById(R.id.loading);

        videoView.setOnPreparedListener(this);
        videoView.setOnPlayStateListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        findViewById(R.id.root).setOnClickListener(this);

        videoView.setVideoPath(videoPath);

        rightTextView = (TextView) findViewById(R.id.txt_right);
        if (pendingPath!=null){
            rightTextView.setVisibility(View.GONE);
        }
        // Reset so a later launch without the flag uses the video_uri extra again.
        pendingPath = null;
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frame == null) {
                    // MINI_KIND gives a small thumbnail. The call can return null, in which case
                    // the next tap tries again.
                    frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
                Log.e("xxxx","aaaaaa"+String.valueOf(frame)+"::::"+videoPath);
                // The result is passed back through RemarksActivity's static fields rather than
                // setResult.
                RemarksActivity.thumbnail = frame;
                RemarksActivity.lastVideoUrl = videoPath;
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && resumeOnReturn) {
            resumeOnReturn = false;
            // If the player was released while the screen was away, it is reopened from the path.
            // Otherwise playback continues from where it paused.
            if (videoView.isRelease()) {
                videoView.reOpen();
            } else {
                videoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            resumeOnReturn = true;
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback volume is set from the current system volume each time the video is prepared.
        videoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        videoView.start();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are forwarded to the video view and then still passed to the default
        // handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                videoView.dispatchKeyEvent(this, event);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean playing) {
        playStatusView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /**
     * Any playback error closes the screen. Returning false leaves the error marked as unhandled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isFinishing();
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps on the video or the background close the player; the confirm button has its own
        // listener.
        switch (v.getId()) {
            case R.id.root:
            case R.id.videoview:
                finish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Completion reopens the video to loop it, unless the screen is already closing.
        if (isFinishing()) {
            return;
        }

        videoView.reOpen();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        // Pauses while the player buffers and resumes when buffering ends. Once the first frame
        // renders, the view's background is cleared.
        switch (i) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isFinishing()) {
                    return false;
                }

                videoView.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (isFinishing()) {
                    return false;
                }

                videoView.start();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

                // setBackground exists only from Jelly Bean on, so older devices use
                // setBackgroundDrawable.
                if (DeviceUtils.hasJellyBean()) {
                    videoView.setBackground(null);
                } else {
                    videoView.setBackgroundDrawable(null);
                }
                break;
        }

        // false is returned for every info code, so none is marked handled.
        return false;
    }
}
