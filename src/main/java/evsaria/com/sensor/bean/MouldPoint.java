/*
 * Stores a point response string together with a mould id, title and description as a LitePal
 * record. Its getters return the raw fields, so unset values come back as null rather than as
 * empty strings.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class MouldPoint extends DataSupport {
    /**
     * Kept as one string; any structure inside it is not parsed or checked by this class.
     */
    private String pointResponse;
    private String mouldId;
    private String mouldTitle;
    private String mouldDesc;

    public String getPointResponse() {
        return pointResponse;
    }

    public void setPointResponse(String pointResponse) {
        this.pointResponse = pointResponse;
    }

    public String getMouldId() {
        return mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public String getMouldTitle() {
        return mouldTitle;
    }

    public void setMouldTitle(String mouldTitle) {
        this.mouldTitle = mouldTitle;
    }

    public String getMouldDesc() {
        return mouldDesc;
    }

    public void setMouldDesc(String mouldDesc) {
        this.mouldDesc = mouldDesc;
    }
}
