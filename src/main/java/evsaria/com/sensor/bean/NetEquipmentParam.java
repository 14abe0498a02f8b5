/*
 * Holds two lists, first and second, of parameter entries. FirstBean and SecondBean declare the
 * same nine fields with the same types: the same set as ParamBean, except that an int baseObjId
 * takes the place of measureId. Their seven string fields are stored as text without checks. The
 * two floats, gaobao and gaogaobao, read 0.0 when never set. Both lists are null until their
 * setters are called, and each setter keeps the caller's list by reference.
 */
package evsaria.com.sensor.bean;

import java.util.List;

/**
 * description: 网路请求自定义模板的json解析
 */
public class NetEquipmentParam {

    /**
     * setFirst stores the caller's list itself, so edits made to that list afterwards are visible
     * through getFirst; the same holds for second.
     */
    private List<FirstBean> first;

    private List<SecondBean> second;

    public List<FirstBean> getFirst() {
        return first;
    }

    public void setFirst(List<FirstBean> first) {
        this.first = first;
    }

    public List<SecondBean> getSecond() {
        return second;
    }

    public void setSecond(List<SecondBean> second) {
        this.second = second;
    }

    /**
     * One entry of the first list; its getters return raw fields, so an unset string reads as
     * null.
     */
    public static class FirstBean {
        private String shangxianpinlv;
        private String xiaxianpinlv;
        /**
         * An int, unlike the string fields around it; it reads 0 when never set.
         */
        private int baseObjId;
        private String bochang;
        private String tezhengzhi;
        /**
         * The capitalised field name is kept as is; its accessors are getAname and setAname.
         */
        private String Aname;
        /**
         * Both float fields default to 0.0, so an entry with no value for gaogaobao or gaobao
         * reads back as zero, not as missing.
         */
        private float gaogaobao;
        /**
         * A string with no fixed set of values checked here.
         */
        private String type;
        private float gaobao;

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

        public float getGaobao() {
            return gaobao;
        }

        public void setGaobao(float gaobao) {
            this.gaobao = gaobao;
        }

        public String getAname() {
            return Aname;
        }

        public void setAname(String Aname) {
            this.Aname = Aname;
        }

        public String getBochang() {
            return bochang;
        }

        public void setBochang(String bochang) {
            this.bochang = bochang;
        }

        public String getShangxianpinlv() {
            return shangxianpinlv;
        }

        public void setShangxianpinlv(String shangxianpinlv) {
            this.shangxianpinlv = shangxianpinlv;
        }

        public String getTezhengzhi() {
            return tezhengzhi;
        }

        public void setTezhengzhi(String tezhengzhi) {
            this.tezhengzhi = tezhengzhi;
        }

        public String getXiaxianpinlv() {
            return xiaxianpinlv;
        }

        public void setXiaxianpinlv(String xiaxianpinlv) {
            this.xiaxianpinlv = xiaxianpinlv;
        }

        public int getBaseObjId() {
            return baseObjId;
        }

        public void setBaseObjId(int baseObjId) {
            this.baseObjId = baseObjId;
        }
    }

    /**
     * An identical field set to FirstBean but a separate type, so turning either entry into a
     * ParamBean or a ParamNetBean means copying fields one by one, and baseObjId has no
     * counterpart in those two classes.
     */
    public static class SecondBean {
        private String shangxianpinlv;
        private String xiaxianpinlv;
        /**
         * As in FirstBean: an int that reads 0 when never set.
         */
        private int baseObjId;
        private String bochang;
        private String tezhengzhi;
        private String Aname;
        /**
         * Floats that default to 0.0, exactly as in FirstBean.
         */
        private float gaogaobao;
        private String type;
        private float gaobao;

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

        public String getAname() {
            return Aname;
        }

        public void setAname(String Aname) {
            this.Aname = Aname;
        }

        public String getBochang() {
            return bochang;
        }

        public void setBochang(String bochang) {
            this.bochang = bochang;
        }

        public String getShangxianpinlv() {
            return shangxianpinlv;
        }

        public void setShangxianpinlv(String shangxianpinlv) {
            this.shangxianpinlv = shangxianpinlv;
        }

        public String getTezhengzhi() {
            return tezhengzhi;
        }

        public void setTezhengzhi(String tezhengzhi) {
            this.tezhengzhi = tezhengzhi;
        }

        public String getXiaxianpinlv() {
            return xiaxianpinlv;
        }

        public void setXiaxianpinlv(String xiaxianpinlv) {
            this.xiaxianpinlv = xiaxianpinlv;
        }

        public int getBaseObjId() {
            return baseObjId;
        }

        public void setBaseObjId(int baseObjId) {
            this.baseObjId = baseObjId;
        }
    }
}
