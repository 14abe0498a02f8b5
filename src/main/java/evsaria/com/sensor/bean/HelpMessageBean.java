/*
 * Only a data list of message rows, each with an id, a creation time and a measure name, all
 * strings and read through getters.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/measure/msglist: one page of the user's help messages.
 */
public class HelpMessageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String created_at;
        private String measure_name;

        public String getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getMeasure_name() {
            return measure_name;
        }
    }
}
