/*
 * Stores one parameter entry as a LitePal record tied to a measurement by measureId, with seven
 * string fields and the two floats gaobao and gaogaobao. It is also Serializable, so the same
 * object can be saved by LitePal and written whole through Java serialization. Its fields match
 * ParamNetBean name for name, so values can be copied across one setter at a time.
 */
package evsaria.com.sensor.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * description: 参数bean对象
 */
public class ParamBean extends DataSupport implements Serializable{

    /**
     * Links the entry to a measurement; nothing here makes it unique, so several rows may share
     * one id.
     */
    private String measureId;
    private String Aname;
    private String tezhengzhi;
    private String shangxianpinlv;
    private String xiaxianpinlv;
    private String bochang;
    /**
     * A free string with no fixed set of values checked here.
     */
    private String type;

    /**
     * Primitive floats read 0.0 when never set, so an unset value and a real zero look the same.
     */
    private float gaobao;
    private float gaogaobao;


    @Override
    public String toString() {
        // Prints all nine fields in declaration order; strings are quoted and print 'null' when
        // unset, floats bare, e.g. gaobao=0.0.
        return "ParamBean{" +
                "measureId='" + measureId + '\'' +
                ", Aname='" + Aname + '\'' +
                ", tezhengzhi='" + tezhengzhi + '\'' +
                ", shangxianpinlv='" + shangxianpinlv + '\'' +
                ", xiaxianpinlv='" + xiaxianpinlv + '\'' +
                ", bochang='" + bochang + '\'' +
                ", type='" + type + '\'' +
                ", gaobao=" + gaobao +
                ", gaogaobao=" + gaogaobao +
                '}';
    }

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

    public String getAname() {
        return Aname;
    }

    public void setAname(String Aname) {
        this.Aname = Aname;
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

    public String getXiaxianpinlv() {
        return xiaxianpinlv;
    }

    public void setXiaxianpinlv(String xiaxianpinlv) {
        this.xiaxianpinlv = xiaxianpinlv;
    }

    public String getBochang() {
        return bochang;
    }

    public void setBochang(String bochang) {
        this.bochang = bochang;
    }

}
