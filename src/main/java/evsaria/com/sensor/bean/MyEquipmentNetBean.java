/*
 * Three levels: the reply's data object wraps the equipment list, and each equipment row keeps
 * every field as a string.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/** Answer of /v1/equipment/index: one page of the user's equipment. */
public class MyEquipmentNetBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<EquipmentBean> equipment;

        public List<EquipmentBean> getEquipment() {
            return equipment;
        }

        /**
         * One piece of equipment. Only id and preview have setters, so only those two can be
         * changed after the row is read.
         */
        public static class EquipmentBean {
            private String id;
            /**
             * template_id, user_id and workshop_id hold the ids of other records as strings.
             */
            private String template_id;
            private String equipinfo;
            private String alarm;
            private String preview;
            private String user_id;
            private String definition;
            private String workshop_id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public String getEquipinfo() {
                return equipinfo;
            }

            public String getAlarm() {
                return alarm;
            }

            public String getPreview() {
                return preview;
            }

            public void setPreview(String preview) {
                this.preview = preview;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getDefinition() {
                return definition;
            }

            public String getWorkshop_id() {
                return workshop_id;
            }
        }
    }
}
