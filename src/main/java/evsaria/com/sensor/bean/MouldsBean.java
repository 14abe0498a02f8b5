/*
 * Here data is an object, not a list; it wraps the template list that getTemplates returns.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/** Answer of /v1/templates/index: one page of cloud templates. */
public class MouldsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<TemplatesBean> templates;

        public List<TemplatesBean> getTemplates() {
            return templates;
        }
    }
}
