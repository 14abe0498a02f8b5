/*
 * Two-level envelope. data holds a DataBeanX, whose own data list carries the per-signal results
 * and whose configuration holds the settings.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/measure/get: a measure's results (one JSON string per signal type) and the
 * configuration it was measured with.
 */
public class GeneralNetData {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;
        private ConfigurationBean configuration;

        public List<DataBean> getData() {
            return data;
        }

        public ConfigurationBean getConfiguration() {
            return configuration;
        }

        /**
         * Every result stays unparsed text here, so a reader must parse the field for the signal
         * it shows.
         */
        public static class DataBean {
            private String acceleration;
            private String speed;
            private String shift;
            private String envelope;
            private String bearing;

            public String getAcceleration() {
                return acceleration;
            }

            public String getSpeed() {
                return speed;
            }

            public String getShift() {
                return shift;
            }

            public String getEnvelope() {
                return envelope;
            }

            public String getBearing() {
                return bearing;
            }
        }

        /**
         * One more level of wrapping: this object holds a field also named configuration, which is
         * itself a plain string.
         */
        public static class ConfigurationBean {
            private String configuration;

            public String getConfiguration() {
                return configuration;
            }
        }
    }
}
