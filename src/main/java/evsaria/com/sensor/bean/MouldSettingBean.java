/*
 * Holds one machine's mould settings in memory: which machine, speed, bearing kinds, power, strut
 * kinds and an int defaultParam. It neither extends DataSupport nor implements Serializable, so
 * LitePal does not store it and Java serialization cannot write it. Getters return raw fields, so
 * unset strings are null. toString prints all six fields.
 */
package evsaria.com.sensor.bean;

public class MouldSettingBean {

    /**
     * Free text; no set of allowed machine values is enforced here.
     */
    private String whichMechine;
    /**
     * The only numeric field; it reads 0 until set, and the class does not tell that apart from an
     * explicit 0.
     */
    private int defaultParam;
    private String speed;
    private String bearingKinds;
    private String power;
    private String strutKinds;

    @Override
    public String toString() {
        // Lists fields in declaration order; strings are quoted and null ones print as 'null',
        // while defaultParam prints bare, e.g. defaultParam=0.
        return "MouldSettingBean{" +
                "whichMechine='" + whichMechine + '\'' +
                ", defaultParam=" + defaultParam +
                ", speed='" + speed + '\'' +
                ", bearingKinds='" + bearingKinds + '\'' +
                ", power='" + power + '\'' +
                ", strutKinds='" + strutKinds + '\'' +
                '}';
    }

    public String getWhichMechine() {
        return whichMechine;
    }

    public void setWhichMechine(String whichMechine) {
        this.whichMechine = whichMechine;
    }

    public int getDefaultParam() {
        return defaultParam;
    }

    public void setDefaultParam(int defaultParam) {
        this.defaultParam = defaultParam;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getBearingKinds() {
        return bearingKinds;
    }

    public void setBearingKinds(String bearingKinds) {
        this.bearingKinds = bearingKinds;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getStrutKinds() {
        return strutKinds;
    }

    public void setStrutKinds(String strutKinds) {
        this.strutKinds = strutKinds;
    }
}
