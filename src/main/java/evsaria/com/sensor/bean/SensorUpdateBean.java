package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of GET /v1/firmware/getnew: the newest firmware's version and file address.
 */
public class SensorUpdateBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
