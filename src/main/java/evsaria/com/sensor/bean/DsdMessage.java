package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

/**
 * One remark of a measure (text, or the local path of an image, audio or video), stored through
 * LitePal; time is unix seconds as a string.
 */
public class DsdMessage extends DataSupport {
    private String measureId;
    private String measureName;
    private String type;
    private String content;
    private String time;

    public String getMeasureId() {
        return measureId;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
