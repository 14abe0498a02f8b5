/*
 * LitePal-backed record, through DataSupport, of one machine configuration: bearing kind, an int
 * default param, power, speed, strut kind, machine identifier and a measure ID.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class ConfigLocalBean extends DataSupport {

    private String bearingKinds;
    /**
     * An int that defaults to 0; power and speed are held as strings, not numbers, so callers must
     * parse them before doing arithmetic.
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

    /**
     * The one field not shared with ConfigBean.ConfiBean; it sits after the accessors but is
     * persisted like the others.
     */
    private String measureId;

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }
}
