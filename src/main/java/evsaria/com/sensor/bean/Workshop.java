/*
 * Maps a workshop list reply. data holds workshops, each with an id, a name, a creation time and a
 * nested equipment list, and each equipment entry carries its own id, template_id, confinfo,
 * definition and created_at. Every value is a string. The nested classes are static, so a parser
 * can create them without an enclosing instance.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/** Answer of /v1/workshops/index: the workshops with their equipment. */
public class Workshop {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String workshop_name;
        private String created_at;
        /**
         * Read-only: with no setter, the list is filled only when the object is parsed, and is
         * null if the reply omits it.
         */
        private List<EquipmentBean> equipment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWorkshop_name() {
            return workshop_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public List<EquipmentBean> getEquipment() {
            return equipment;
        }

        public static class EquipmentBean {
            private String id;
            private String template_id;
            /**
             * confinfo and definition are kept as raw strings; nothing here parses their contents.
             */
            private String confinfo;
            private String definition;
            private String created_at;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public String getConfinfo() {
                return confinfo;
            }

            public String getDefinition() {
                return definition;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
