// Replacement for small-video-record's SurfaceVideoView: plays one video file through
// android.media.MediaPlayer on this SurfaceView and reports play/pause to the OnPlayStateListener.
package mabeijianxi.camera.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer player;
    private String path;
    private SurfaceHolder holder;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnCompletionListener onCompletion;
    private OnPlayStateListener onPlayState;

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0.5f : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / max;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        onPlayState = l;
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    private void openVideo() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(onPrepared);
        player.setOnInfoListener(onInfo);
        player.setOnCompletionListener(onCompletion);
        player.setOnErrorListener(onError);
        try {
            player.setDataSource(path);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("SurfaceVideoView", "cannot open " + path, e);
            if (onError != null) {
                onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void reOpen() {
        openVideo();
    }

    public boolean isRelease() {
        return player == null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void start() {
        if (player != null) {
            player.start();
            if (onPlayState != null) {
                onPlayState.onStateChanged(true);
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (onPlayState != null) {
                onPlayState.onStateChanged(false);
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Volume keys change the music stream and the player follows it. */
    public void dispatchKeyEvent(Context context, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int direction = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        setVolume(getSystemVolumn(context));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
