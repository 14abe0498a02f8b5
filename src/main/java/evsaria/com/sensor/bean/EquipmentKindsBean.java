/*
 * Three levels deep: the reply's data list holds entries, and each entry holds two lists of
 * id-and-name pairs, one for equipment kinds and one for industries.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/** Answer of /v1/templates/catelistforandroid: equipment kinds and industries. */
public class EquipmentKindsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry carries both lists side by side. The equipment list has only a getter, while the
     * industry list can also be replaced.
     */
    public static class DataBean {
        private List<EquipmentBean> equipment;
        private List<IndustryBean> industry;

        public List<EquipmentBean> getEquipment() {
            return equipment;
        }

        public List<IndustryBean> getIndustry() {
            return industry;
        }

        public void setIndustry(List<IndustryBean> industry) {
            this.industry = industry;
        }

        /**
         * An equipment kind: a numeric id and a display name, both of which can be set.
         */
        public static class EquipmentBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * An industry, shaped exactly like an equipment kind but kept as its own type.
         */
        public static class IndustryBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
