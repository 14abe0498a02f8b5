package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of GET /v1/introductions/viewintroduction: the guide pages as html.
 */
public class UseIndroduceBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String page_content;

        public String getPage_content() {
            return page_content;
        }
    }
}
