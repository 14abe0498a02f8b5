/*
 * The data list holds entries with one points field each. That field is JSON text, kept as a
 * string for the caller to parse.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/** Answer of /v1/templates/points: the points JSON of a template. */
public class MouldPoints {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String points;

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }
    }
}
