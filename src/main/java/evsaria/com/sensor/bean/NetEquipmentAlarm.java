/*
 * Holds alarm parameters as two lists, first and second, whose entries each carry an alarm name
 * and two float thresholds. The nested FirstBean and SecondBean declare the same three fields and
 * accessors but are separate types, so code that handles both must treat each type on its own or
 * copy fields between them. Both lists are null until set.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * 网络报警参数
 */
public class NetEquipmentAlarm {

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes made through that
     * list show up here.
     */
    private List<FirstBean> first;
    private List<SecondBean> second;

    public List<FirstBean> getFirst() {
        return first;
    }

    public void setFirst(List<FirstBean> first) {
        this.first = first;
    }

    public List<SecondBean> getSecond() {
        return second;
    }

    public void setSecond(List<SecondBean> second) {
        this.second = second;
    }

    /**
     * One entry of the first list; thresholds are floats that read 0.0 until set.
     */
    public static class FirstBean {

        private float secondThreshold;
        /**
         * No ordering between firstThreshold and secondThreshold is enforced here; each is stored
         * exactly as given.
         */
        private float firstThreshold;
        private String alarmName;

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public float getFirstThreshold() {
            return firstThreshold;
        }

        public void setFirstThreshold(float firstThreshold) {
            this.firstThreshold = firstThreshold;
        }

        public float getSecondThreshold() {
            return secondThreshold;
        }

        public void setSecondThreshold(float secondThreshold) {
            this.secondThreshold = secondThreshold;
        }
    }

    /**
     * An identical field set to FirstBean, yet a distinct type, so a FirstBean cannot be placed in
     * the second list.
     */
    public static class SecondBean {

        private float secondThreshold;
        private float firstThreshold;
        private String alarmName;

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public float getFirstThreshold() {
            return firstThreshold;
        }

        public void setFirstThreshold(float firstThreshold) {
            this.firstThreshold = firstThreshold;
        }

        public float getSecondThreshold() {
            return secondThreshold;
        }

        public void setSecondThreshold(float secondThreshold) {
            this.secondThreshold = secondThreshold;
        }
    }
}
