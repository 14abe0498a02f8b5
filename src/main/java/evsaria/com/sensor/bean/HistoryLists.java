/*
 * A LitePal row with one setter and one getter for each field. Every field except hasUpload is a
 * string, so times and ids are stored as text.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

/**
 * One entry of the measurement history: which measure, whose, when, of which kind, and whether
 * it still waits for upload (hasUpload 1). Stored through LitePal.
 */
public class HistoryLists extends DataSupport {
    /**
     * measureId and userId tie the entry to a measure and to its owner.
     */
    private String measureId;
    private String userId;
    private String time;
    private String type;
    private String measureName;
    /**
     * Kept as a string rather than a flag, so it holds whatever text the writer stores.
     */
    private String hasConclusion;
    /**
     * Kept as an int rather than a boolean; per the class comment, 1 marks an entry still waiting
     * for upload.
     */
    private int hasUpload;

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getHasConclusion() {
        return hasConclusion;
    }

    public void setHasConclusion(String hasConclusion) {
        this.hasConclusion = hasConclusion;
    }

    public int getHasUpload() {
        return hasUpload;
    }

    public void setHasUpload(int hasUpload) {
        this.hasUpload = hasUpload;
    }
}
