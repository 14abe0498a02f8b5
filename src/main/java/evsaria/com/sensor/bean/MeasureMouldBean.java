/*
 * Holds nine string settings for a measurement mould: speed, bearing, power and strut values for
 * an electric machine and, in the same pattern, for a pump, plus the mould's name. Every field is
 * a plain string with a matching getter and setter. Nothing is checked, converted or defaulted, so
 * a field that was never set reads back as null. Being Serializable, an instance can be written
 * and read back whole through standard Java serialization.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or renaming a field changes it, and copies serialized before the change will no longer read
 * back.
 */
public class MeasureMouldBean implements Serializable{

    /**
     * The four electricMachine fields here and the four pump fields below mirror each other name
     * for name, and toString prints both groups in this same order.
     */
    private String electricMachineSpeed;
    private String electricMachineBearing;
    private String electricMachinePower;
    private String electricMachineStrut;
    private String pumpSpeed;
    private String pumpBearing;
    private String pumpPower;
    private String pumpStrut;
    /**
     * Declared last but its accessors come first; toString still prints it last.
     */
    private String mouldName;

    @Override
    public String toString() {
        // Concatenates all nine fields in declaration order, each value in single quotes; a null
        // field prints as the word null inside the quotes, e.g. pumpSpeed='null'.
        return "MeasureMouldBean{" +
                "electricMachineSpeed='" + electricMachineSpeed + '\'' +
                ", electricMachineBearing='" + electricMachineBearing + '\'' +
                ", electricMachinePower='" + electricMachinePower + '\'' +
                ", electricMachineStrut='" + electricMachineStrut + '\'' +
                ", pumpSpeed='" + pumpSpeed + '\'' +
                ", pumpBearing='" + pumpBearing + '\'' +
                ", pumpPower='" + pumpPower + '\'' +
                ", pumpStrut='" + pumpStrut + '\'' +
                ", mouldName='" + mouldName + '\'' +
                '}';
    }

    public String getMouldName() {
        return mouldName;
    }

    public void setMouldName(String mouldName) {
        this.mouldName = mouldName;
    }

    public String getElectricMachineSpeed() {
        return electricMachineSpeed;
    }

    public void setElectricMachineSpeed(String electricMachineSpeed) {
        this.electricMachineSpeed = electricMachineSpeed;
    }

    public String getElectricMachineBearing() {
        return electricMachineBearing;
    }

    public void setElectricMachineBearing(String electricMachineBearing) {
        this.electricMachineBearing = electricMachineBearing;
    }

    public String getElectricMachinePower() {
        return electricMachinePower;
    }

    public void setElectricMachinePower(String electricMachinePower) {
        this.electricMachinePower = electricMachinePower;
    }

    public String getElectricMachineStrut() {
        return electricMachineStrut;
    }

    public void setElectricMachineStrut(String electricMachineStrut) {
        this.electricMachineStrut = electricMachineStrut;
    }

    public String getPumpSpeed() {
        return pumpSpeed;
    }

    public void setPumpSpeed(String pumpSpeed) {
        this.pumpSpeed = pumpSpeed;
    }

    public String getPumpBearing() {
        return pumpBearing;
    }

    public void setPumpBearing(String pumpBearing) {
        this.pumpBearing = pumpBearing;
    }

    public String getPumpPower() {
        return pumpPower;
    }

    public void setPumpPower(String pumpPower) {
        this.pumpPower = pumpPower;
    }

    public String getPumpStrut() {
        return pumpStrut;
    }

    public void setPumpStrut(String pumpStrut) {
        this.pumpStrut = pumpStrut;
    }
}
