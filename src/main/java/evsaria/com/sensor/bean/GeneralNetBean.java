/*
 * The reply's data is a single list of measure rows, read through getters.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/measure/conflist for the diagnosis and field kinds: the user's measures.
 */
public class GeneralNetBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One measure. All its fields are strings, timestamps and ids included, and conclusion_id is
     * kept as the server sends it.
     */
    public static class DataBean {
        private String id;
        private String created_at;
        private String name;
        private String conclusion_id;

        public String getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getName() {
            return name;
        }

        public String getConclusion_id() {
            return conclusion_id;
        }
    }
}
