/*
 * Carries four string values with getters, setters and a toString that prints all four. Because it
 * is Serializable, it can be put into an Android Intent or Bundle as a whole.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; changing fields or
 * methods makes previously serialized copies fail to read back.
 */
public class Velocity implements Serializable{
    private String Upper;

    private String Lower;

    private String Wavelength;

    private String Charactor;

    public String getUpper ()
    {
        return Upper;
    }

    public void setUpper (String Upper)
    {
        this.Upper = Upper;
    }

    public String getLower ()
    {
        return Lower;
    }

    public void setLower (String Lower)
    {
        this.Lower = Lower;
    }

    public String getWavelength ()
    {
        return Wavelength;
    }

    public void setWavelength (String Wavelength)
    {
        this.Wavelength = Wavelength;
    }

    public String getCharactor ()
    {
        return Charactor;
    }

    public void setCharactor (String Charactor)
    {
        this.Charactor = Charactor;
    }

    @Override
    public String toString()
    {
        return "Velocity{" +
                "Upper='" + Upper + '\'' +
                ", Lower='" + Lower + '\'' +
                ", Wavelength='" + Wavelength + '\'' +
                ", Charactor='" + Charactor + '\'' +
                '}';
    }
}
