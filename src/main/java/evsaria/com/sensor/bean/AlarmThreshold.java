/*
 * Serializable pair of float thresholds labelled by an alarm name, read and written through plain
 * getters and setters.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

public class AlarmThreshold implements Serializable {
    private String alarmName;
    /**
     * Both thresholds default to 0.0f until set, and nothing here checks that one is below the
     * other.
     */
    private float firstThreshold;
    private float secondThreshold;

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmName() {
        return alarmName;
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
