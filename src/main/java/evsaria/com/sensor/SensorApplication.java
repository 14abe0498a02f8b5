package evsaria.com.sensor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.zhy.http.okhttp.OkHttpUtils;

import org.litepal.LitePal;

import evsaria.com.sensor.connection.DatabaseManager;
import evsaria.com.sensor.util.PrefsHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Sets up the local database, the HTTP client and the image loader before any screen.
 */
public class SensorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        PrefsHelper.init(this);
        DatabaseManager.init(this);
        // OkHttpUtils applies the server setting (-Dserver=http://host:port) to this client.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Qiniu's upload zone: the server setting's host and port when set, else null (Qiniu's own).
     */
    public static Zone uploadZone() {
        HttpUrl server = HttpUrl.parse(System.getProperty("server", ""));
        return server == null ? null : new FixedZone(new String[]{server.host() + ":" + server.port()});
    }
}
