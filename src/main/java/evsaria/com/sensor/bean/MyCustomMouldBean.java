/*
 * Stores one custom mould's settings as a LitePal record, keyed by mouldID, with seven further
 * string fields: singleType, shangxianpinlv, xiaxianpinlv, waveLength, tezhenzhi, lvboqi and
 * daikuan. Getters return the raw fields, so anything never set reads as null. Values that look
 * numeric are still kept as text, so converting them is left to callers.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class MyCustomMouldBean extends DataSupport {

    /**
     * Ties the record to a mould; nothing here requires it to be set or unique, so several records
     * may share one mouldID.
     */
    private String mouldID;
    private String singleType;
    /**
     * Stored as text like every other field, so any number parsing or range check happens outside
     * this class.
     */
    private String  shangxianpinlv;
    private String  xiaxianpinlv;
    private String waveLength  ;
    private String  tezhenzhi;
    private String  lvboqi;
    private String  daikuan;


    public String getMouldID() {
        return mouldID;
    }

    public void setMouldID(String mouldID) {
        this.mouldID = mouldID;
    }

    public String getSingleType() {
        return singleType;
    }

    public void setSingleType(String singleType) {
        this.singleType = singleType;
    }

    public String getShangxianpinlv() {
        return shangxianpinlv;
    }

    public void setShangxianpinlv(String shangxianpinlv) {
        this.shangxianpinlv = shangxianpinlv;
    }

    public String getXiaxianpinlv() {
        return xiaxianpinlv;
    }

    public void setXiaxianpinlv(String xiaxianpinlv) {
        this.xiaxianpinlv = xiaxianpinlv;
    }

    public String getWaveLength() {
        return waveLength;
    }

    public void setWaveLength(String waveLength) {
        this.waveLength = waveLength;
    }

    public String getTezhenzhi() {
        return tezhenzhi;
    }

    public void setTezhenzhi(String tezhenzhi) {
        this.tezhenzhi = tezhenzhi;
    }

    public String getLvboqi() {
        return lvboqi;
    }

    public void setLvboqi(String lvboqi) {
        this.lvboqi = lvboqi;
    }

    public String getDaikuan() {
        return daikuan;
    }

    public void setDaikuan(String daikuan) {
        this.daikuan = daikuan;
    }
}
