/*
 * Serializable bean for envelope settings: a filter, a bandwidth, a wavelength and a charactor,
 * all held as strings exactly as set.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

public class Envelope implements Serializable {

    /**
     * All four fields start null.
     */
    private String Filter;
    /**
     * Unlike its neighbours this field name starts lowercase, so its accessors are getBandwidth
     * and setBandwidth and the toString label reads bandwidth.
     */
    private String bandwidth;
    private String Wavelength;
    private String Charactor;

    @Override
    public String toString() {
        return "Envelope{" +
                "Filter='" + Filter + '\'' +
                ", bandwidth='" + bandwidth + '\'' +
                ", Wavelength='" + Wavelength + '\'' +
                ", Charactor='" + Charactor + '\'' +
                '}';
    }

    public String getFilter() {
        return Filter;
    }

    public void setFilter(String Filter) {
        this.Filter = Filter;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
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
