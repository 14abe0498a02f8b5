/*
 * Plain, non-persisted counterpart of ParamBean with the same nine fields: seven strings and the
 * floats gaobao and gaogaobao. NetParamBeanTwo holds a list of these. Getters return raw fields,
 * so an unset string reads null and an unset float 0.0.
 */
package evsaria.com.sensor.bean;

public class ParamNetBean {
    private String shangxianpinlv;
    private String xiaxianpinlv;
    private String bochang;
    private String tezhengzhi;
    private String Aname;
    private String type;
    /**
     * Same role as in ParamBean; NetEquipmentParam entries have no measureId and carry baseObjId
     * instead.
     */
    private String measureId;
    /**
     * Stored as floats while the other seven fields are strings, so only these two can be compared
     * numerically without parsing.
     */
    private float gaobao;
    private float gaogaobao;

    public float getGaobao() {
        return gaobao;
    }

    public void setGaobao(float gaobao) {
        this.gaobao = gaobao;
    }

    public float getGaogaobao() {
        return gaogaobao;
    }

    public void setGaogaobao(float gaogaobao) {
        this.gaogaobao = gaogaobao;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public String getBochang() {
        return bochang;
    }

    public void setBochang(String bochang) {
        this.bochang = bochang;
    }

    public String getXiaxianpinlv() {
        return xiaxianpinlv;
    }

    public void setXiaxianpinlv(String xiaxianpinlv) {
        this.xiaxianpinlv = xiaxianpinlv;
    }

    public String getTezhengzhi() {
        return tezhengzhi;
    }

    public void setTezhengzhi(String tezhengzhi) {
        this.tezhengzhi = tezhengzhi;
    }

    public String getShangxianpinlv() {
        return shangxianpinlv;
    }

    public void setShangxianpinlv(String shangxianpinlv) {
        this.shangxianpinlv = shangxianpinlv;
    }

    public String getAname() {
        return Aname;
    }

    public void setAname(String Aname) {
        this.Aname = Aname;
    }
}
