/*
 * Stores one index entry for a custom mould list as a LitePal record: a list id, a name, a save
 * time and a beSelected marker, all strings whose getters return the raw value, null included.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class MyCustomMouldBeanIndex extends DataSupport{
    private String mouldListID;
    private String mouldName;
    private String saveTime;

    /**
     * A string rather than a boolean, so the text meaning selected is fixed by callers; nothing
     * here clears the marker on other rows.
     */
    private String beSelected;

    public String getBeSelected() {
        return beSelected;
    }

    public void setBeSelected(String beSelected) {
        this.beSelected = beSelected;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getMouldListID() {
        return mouldListID;
    }

    public void setMouldListID(String mouldListID) {
        this.mouldListID = mouldListID;
    }

    public String getMouldName() {
        return mouldName;
    }

    public void setMouldName(String mouldName) {
        this.mouldName = mouldName;
    }
}
