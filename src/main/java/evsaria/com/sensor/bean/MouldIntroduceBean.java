/*
 * Single-object envelope: data holds one description string, and the whole object can be replaced
 * through setData.
 */
package evsaria.com.sensor.bean;

/** Answer of /v1/templates/tempdes: a template's description. */
public class MouldIntroduceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String template_des;

        public String getTemplate_des() {
            return template_des;
        }
    }
}
