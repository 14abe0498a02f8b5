/*
 * Mutable record of one bearing's catalogue data: maker name and ID, part number and description,
 * four Double characteristic values, ball count, ball and pitch diameters, contact angle and an
 * added date kept as text. No method computes anything; each field is stored and returned as
 * given, and toString dumps all thirteen in declaration order.
 */
package evsaria.com.sensor.bean;

public class BearingBean {

    private String FactoryName;
    private String FactoryID;
    private String BearingNum;
    private String BearingDescribe;
    /**
     * The Double fields are boxed, so they are null until set; unboxing a null getter result into
     * a double throws NullPointerException.
     */
    private Double BPFO;
    private Double BPFI;
    private Double BSF;
    private Double FTF;
    /**
     * The three int fields default to 0 when never set, so an unset value cannot be told apart
     * from a stored zero.
     */
    private int BallsNumber;
    private int BallDiameter;
    private int PitchDiameter;
    private Double ContactAngle;
    /**
     * Stored as a plain string; no date format is parsed or enforced here.
     */
    private String AddDate;

    @Override
    public String toString() {
        // The prefix is the literal T_SYS_BEARING rather than the class name, so searches over
        // this output must use that text; string fields are quoted, numeric ones are not.
        return "T_SYS_BEARING{" +
                "FactoryName='" + FactoryName + '\'' +
                ", FactoryID='" + FactoryID + '\'' +
                ", BearingNum='" + BearingNum + '\'' +
                ", BearingDescribe='" + BearingDescribe + '\'' +
                ", BPFO=" + BPFO +
                ", BPFI=" + BPFI +
                ", BSF=" + BSF +
                ", FTF=" + FTF +
                ", BallsNumber=" + BallsNumber +
                ", BallDiameter=" + BallDiameter +
                ", PitchDiameter=" + PitchDiameter +
                ", ContactAngle=" + ContactAngle +
                ", AddDate='" + AddDate + '\'' +
                '}';
    }

    public String getFactoryName() {
        return FactoryName;
    }

    public void setFactoryName(String FactoryName) {
        this.FactoryName = FactoryName;
    }

    public String getFactoryID() {
        return FactoryID;
    }

    public void setFactoryID(String FactoryID) {
        this.FactoryID = FactoryID;
    }

    public String getBearingNum() {
        return BearingNum;
    }

    public void setBearingNum(String BearingNum) {
        this.BearingNum = BearingNum;
    }

    public String getBearingDescribe() {
        return BearingDescribe;
    }

    public void setBearingDescribe(String BearingDescribe) {
        this.BearingDescribe = BearingDescribe;
    }

    public Double getBPFO() {
        return BPFO;
    }

    public void setBPFO(Double BPFO) {
        this.BPFO = BPFO;
    }

    public Double getBPFI() {
        return BPFI;
    }

    public void setBPFI(Double BPFI) {
        this.BPFI = BPFI;
    }

    public Double getBSF() {
        return BSF;
    }

    public void setBSF(Double BSF) {
        this.BSF = BSF;
    }

    public Double getFTF() {
        return FTF;
    }

    public void setFTF(Double FTF) {
        this.FTF = FTF;
    }

    public int getBallsNumber() {
        return BallsNumber;
    }

    public void setBallsNumber(int BallsNumber) {
        this.BallsNumber = BallsNumber;
    }

    public int getBallDiameter() {
        return BallDiameter;
    }

    public void setBallDiameter(int BallDiameter) {
        this.BallDiameter = BallDiameter;
    }

    public int getPitchDiameter() {
        return PitchDiameter;
    }

    public void setPitchDiameter(int PitchDiameter) {
        this.PitchDiameter = PitchDiameter;
    }

    public Double getContactAngle() {
        return ContactAngle;
    }

    public void setContactAngle(Double ContactAngle) {
        this.ContactAngle = ContactAngle;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }
}
