package evsaria.com.sensor.view;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one voice remark at a time from a local file.
 */
public class AudioPlayer {
    private MediaPlayer player;

    public void play(Context context, String path) throws Exception {
        stop();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
