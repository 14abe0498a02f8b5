/*
 * Stores one measurement result as a LitePal record: the user, the measured parameter and its id
 * and name, the signal, two file names, a time, one characteristic key with its float value, the
 * point name and location, the mould id and a remark flag. Every String getter turns a null field
 * into the empty string, so callers can compare or concatenate without null checks. The two
 * numeric fields, type and characterValue, fall back to Java's default of 0 when never set.
 * Setters store whatever they are given, null included, so the null-to-empty rule holds only on
 * the read side.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport lets LitePal map each field to a column of this class's table and gives
 * instances their save and delete operations.
 */
public class MeasureResult extends DataSupport {

    private String userId;
    /**
     * Reads 0 until setType is called; no range of values is checked here.
     */
    private int type;

    private String  measureParam;//指标
    private String  measureId;//uid
    private String  measureName;//测量名
    private String  signalType;//信号
    private String  wavaDic;//波形文件名
    private String  spectrumDic;//频谱文件名

    /**
     * Kept as a plain string with no format check, so sorting or parsing times depends on the
     * format callers write.
     */
    private String  time;

    /**
     * A record holds exactly one key with one value in characterValue.
     */
    private String characterKey;//特征值
    /**
     * A primitive float, so a value that was never set reads back as 0.0 and cannot be told apart
     * from a real zero.
     */
    private float characterValue;

    private String pointName;//测点名字
    private String pointLocation;//测点位置

    private String mouldId;//模板id

    /**
     * Any string is accepted; an unset value reads as the empty string through getIsRemark.
     */
    private String isRemark;//标注 未标注


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        // Null becomes "", e.g. a record never given a user id returns "" here but shows
        // userId='null' in toString.
        return userId == null ? "":userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeasureParam() {
        return measureParam==null?"":measureParam;
    }

    public void setMeasureParam(String measureParam) {
        this.measureParam = measureParam;
    }

    public String getMeasureId() {
        return measureId ==null?"": measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public String getMeasureName() {
        return measureName ==null?"":measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getSignalType() {
        return signalType ==null?"": signalType;
    }

    public void setSignalType(String signalType) {
        this.signalType = signalType;
    }

    public String getWavaDic() {
        return wavaDic ==null?"":wavaDic;
    }

    public void setWavaDic(String wavaDic) {
        this.wavaDic = wavaDic;
    }

    public String getSpectrumDic() {
        return spectrumDic ==null?"":spectrumDic;
    }

    public void setSpectrumDic(String spectrumDic) {
        this.spectrumDic = spectrumDic;
    }

    public String getTime() {
        return time ==null?"":time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCharacterKey() {
        return characterKey == null?"":characterKey;
    }

    public void setCharacterKey(String characterKey) {
        this.characterKey = characterKey;
    }

    public float getCharacterValue() {
        return characterValue;
    }

    public void setCharacterValue(float characterValue) {
        this.characterValue = characterValue;
    }

    public String getPointName() {
        return pointName==null ? "" :pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointLocation() {
        return pointLocation ==null ? "" : pointLocation;
    }

    public void setPointLocation(String pointLocation) {
        this.pointLocation = pointLocation;
    }

    public String getMouldId() {
        return mouldId ==null ? "" : mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public String getIsRemark() {
        return isRemark==null?"":isRemark;
    }

    public void setIsRemark(String isRemark) {
        this.isRemark = isRemark;
    }

    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so unset strings show as null here; type
        // and isRemark are not part of the string.
        return "MeasureResult{" +
                "userId='" + userId + '\'' +
                ", measureParam='" + measureParam + '\'' +
                ", measureId='" + measureId + '\'' +
                ", measureName='" + measureName + '\'' +
                ", signalType='" + signalType + '\'' +
                ", wavaDic='" + wavaDic + '\'' +
                ", spectrumDic='" + spectrumDic + '\'' +
                ", time='" + time + '\'' +
                ", characterKey='" + characterKey + '\'' +
                ", characterValue=" + characterValue +
                ", pointName='" + pointName + '\'' +
                ", pointLocation='" + pointLocation + '\'' +
                ", mouldId='" + mouldId + '\'' +
                '}';
    }
}
