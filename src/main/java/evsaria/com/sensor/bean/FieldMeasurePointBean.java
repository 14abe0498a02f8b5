/*
 * Describes one field measurement point (name, order, position, drive, speed and power types, four
 * readings and a measure state) and turns the readings into a HealthState. Grading pairs powerType
 * with each reading and asks AlarmThresholds for its level. A new HealthState is built on every
 * call, so nothing is cached and changed readings take effect at once.
 */
package evsaria.com.sensor.bean;

import evsaria.com.sensor.util.AlarmThresholds;

public class FieldMeasurePointBean {
    /**
     * Values for measureState, which starts at UN_MEASURE because an int field defaults to 0.
     */
    public static final int UN_MEASURE = 0;
    public static final int MEASUREING = 1;
    public static final int MEASURED = 2;
    private int drive;
    private String name;
    private String order;
    private String position;
    /**
     * speedType is stored but not read by getHealthState.
     */
    private int speedType;
    private int powerType;
    private float accePeak;
    private float velRms;
    private float envPeak;
    private float lqRms;
    private int measureState;

    /**
     * Four independent lookups grade acceleration peak, velocity RMS, envelope peak and lq RMS
     * against powerType; HealthState.getHealthState then combines them into one level.
     */
    public HealthState getHealthState() {
        HealthState healthState = new HealthState();
        healthState.setAcceState(AlarmThresholds.accLevel(powerType, accePeak));
        healthState.setVelState(AlarmThresholds.speedLevel(powerType, velRms));
        healthState.setEnvState(AlarmThresholds.envelopeLevel(powerType, envPeak));
        healthState.setLqState(AlarmThresholds.bearingLevel(powerType, lqRms));
        return healthState;
    }

    public int getMeasureState() {
        return measureState;
    }

    public void setMeasureState(int measureState) {
        this.measureState = measureState;
    }

    public float getAccePeak() {
        return accePeak;
    }

    public void setAccePeak(float accePeak) {
        this.accePeak = accePeak;
    }

    public float getVelRms() {
        return velRms;
    }

    public void setVelRms(float velRms) {
        this.velRms = velRms;
    }

    public float getEnvPeak() {
        return envPeak;
    }

    /**
     * Writes envPeak, the value that getEnvPeak returns and getHealthState grades.
     */
    public void setEnvePeak(float envePeak) {
        this.envPeak = envePeak;
    }

    public float getLqRms() {
        return lqRms;
    }

    public void setLqRms(float lqRms) {
        this.lqRms = lqRms;
    }


    public int getSpeedType() {
        return speedType;
    }

    public void setSpeedType(int speedType) {
        this.speedType = speedType;
    }

    public int getPowerType() {
        return powerType;
    }

    public void setPowerType(int powerType) {
        this.powerType = powerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getDrive() {
        return drive;
    }

    public void setDrive(int drive) {
        this.drive = drive;
    }
}
