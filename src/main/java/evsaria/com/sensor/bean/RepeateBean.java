package evsaria.com.sensor.bean;

/**
 * Reply of POST /v1/measure/msgdetail: the expert's reply as html.
 */
public class RepeateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
