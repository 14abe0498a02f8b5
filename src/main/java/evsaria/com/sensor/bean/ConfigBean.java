/*
 * Wraps a list of MouldSettingBean entries, and also declares a static nested ConfiBean with six
 * configuration fields that the outer list's element type does not use.
 */
package evsaria.com.sensor.bean;

import java.util.List;

public class ConfigBean {
    /**
     * Null until setConfi is called; the getter hands back the same list object, so changes made
     * through it show up in this bean.
     */
    private List<MouldSettingBean> confi;

    public List<MouldSettingBean> getConfi() {
        return confi;
    }

    public void setConfi(List<MouldSettingBean> confi) {
        this.confi = confi;
    }


    /**
     * Static, so it can be created without an outer ConfigBean; its six fields match the first six
     * of ConfigLocalBean, but it does not extend DataSupport.
     */
    public static class ConfiBean {

        private String bearingKinds;
        /**
         * Primitive int, so it reads 0 when never set.
         */
        private int defaultParam;
        private String power;
        private String speed;
        private String strutKinds;
        private String whichMechine;

        public String getBearingKinds() {
            return bearingKinds;
        }

        public void setBearingKinds(String bearingKinds) {
            this.bearingKinds = bearingKinds;
        }

        public int getDefaultParam() {
            return defaultParam;
        }

        public void setDefaultParam(int defaultParam) {
            this.defaultParam = defaultParam;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getStrutKinds() {
            return strutKinds;
        }

        public void setStrutKinds(String strutKinds) {
            this.strutKinds = strutKinds;
        }

        public String getWhichMechine() {
            return whichMechine;
        }

        public void setWhichMechine(String whichMechine) {
            this.whichMechine = whichMechine;
        }
    }
}
