package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/remarks/index: a measure's remarks (content is the text or the media URL).
 */
public class RemarkBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String content;
        private String created_at;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
