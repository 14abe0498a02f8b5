package evsaria.com.sensor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.zhy.http.okhttp.OkHttpUtils;

import org.litepal.LitePal;

import evsaria.com.sensor.connection.DatabaseManager;
import evsaria.com.sensor.util.PrefsHelper;
import evsaria.com.sensor.util.StoragePaths;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        StoragePaths.init(this);
        // OkHttpUtils applies the server setting (-Dserver=http://host:port) to this client.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
        // Images are fetched through the same client, so the server setting applies to them too.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        Request request = new Request.Builder().url(imageUri).build();
                        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().body().byteStream();
                    }
                }).build());
    }

    /**
     * Qiniu's upload zone: the server setting's host and port when set, else null (Qiniu's own).
     */
    public static Zone uploadZone() {
        HttpUrl server = HttpUrl.parse(System.getProperty("server", ""));
        return server == null ? null : new FixedZone(new String[]{server.host() + ":" + server.port()});
    }
}
