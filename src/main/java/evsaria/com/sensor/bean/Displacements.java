/*
 * Serializable bean holding displacement settings as four strings (upper and lower bounds,
 * wavelength and charactor), shaped like Acceleration and with no conversion or validation of the
 * text.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

public class Displacements implements Serializable {

    private String Upper;
    private String Lower;
    private String Wavelength;
    private String Charactor;

    /**
     * Builds a labelled dump with each value in single quotes, so a null field shows as 'null' and
     * an empty one as ''.
     */
    @Override
    public String toString() {
        return "Displacements{" +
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
