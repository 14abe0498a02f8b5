package evsaria.com.sensor.bean;

import java.util.List;

/**
 * Reply of POST /v1/measure/conflist for the vibration pen kind: groups of measures, each with
 * one MeasureResult JSON string per signal type. The classes are inner, as their callers make them.
 */
public class VibrationNetBean {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public class DataBean {
            public String mid;
            public String created_at;
            public String speed;
            public String acceleration;
            public String envelope;
            public String shift;
            public String bearing;

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getSpeed() {
                return speed;
            }

            public String getAcceleration() {
                return acceleration;
            }

            public String getEnvelope() {
                return envelope;
            }

            public String getShift() {
                return shift;
            }

            public String getBearing() {
                return bearing;
            }
        }
    }
}
