/*
 * Mutable serializable holder for four text settings of an acceleration measurement: upper and
 * lower bounds, a wavelength and a charactor value, each kept exactly as set with no parsing or
 * range check.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

public class Acceleration implements Serializable {

    /**
     * All four fields stay null until their setters run, and toString prints null for any unset
     * one.
     */
    private String Upper;
    private String Lower;
    private String Wavelength;
    private String Charactor;

    @Override
    public String toString() {
        return "Acceleration{" +
                "Upper='" + Upper + '\'' +
                ", Lower='" + Lower + '\'' +
                ", Wavelength='" + Wavelength + '\'' +
                ", Charactor='" + Charactor + '\'' +
                '}';
    }

    public String getUpper() {
        return Upper;
    }

    public void setUpper(String Upper) {
        this.Upper = Upper;
    }

    public String getLower() {
        return Lower;
    }

    public void setLower(String Lower) {
        this.Lower = Lower;
    }

    public String getWavelength() {
        return Wavelength;
    }

    public void setWavelength(String Wavelength) {
        this.Wavelength = Wavelength;
    }

    public String getCharactor() {
        return Charactor;
    }

    public void setCharactor(String Charactor) {
        this.Charactor = Charactor;
    }
}
