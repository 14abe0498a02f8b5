/*
 * LitePal record, via DataSupport, for one piece of equipment saved on the device. It holds the
 * equipment's ID, owning user and workshop, and the mould it was built from with that mould's
 * name, preview and status. Configuration, measure points, measure parameters and alarm thresholds
 * are each held as one string. Accessors only store and return values, so any structure inside
 * those strings is not parsed here.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class LocalEquipmentBean extends DataSupport {
    private String equipId;
    /**
     * A single text column with no format imposed by this class, so code that writes it and code
     * that reads it must agree on one.
     */
    private String configInfo;
    private String measurePoints;
    private String userId;
    /**
     * Underscored fields keep that spelling in their accessors, such as getManager_name, and in
     * the column names LitePal derives from them, so renaming one changes both.
     */
    private String manager_name;
    private String mouldId;
    private String template_name;
    private String preview;
    private String status;
    /**
     * Primitive long that reads 0 until set; no time is read here, so the unit is whatever the
     * caller of the setter uses.
     */
    private long addedTime;
    private String localPath;
    private String measureParam;
    /**
     * Spelled alamThreshold, and its accessors follow that spelling.
     */
    private String alamThreshold;
    private String workshopId;
    /**
     * Kept as a string, unlike addedTime.
     */
    private String workshopTime;

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public String getEquipId() {
        return equipId;
    }

    public void setEquipId(String equipId) {
        this.equipId = equipId;
    }

    public String getMeasurePoints() {
        return measurePoints;
    }

    public void setMeasurePoints(String measurePoints) {
        this.measurePoints = measurePoints;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMouldId() {
        return mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMeasureParam() {
        return measureParam;
    }

    public void setMeasureParam(String measureParam) {
        this.measureParam = measureParam;
    }

    public String getAlamThreshold() {
        return alamThreshold;
    }

    public void setAlamThreshold(String alamThreshold) {
        this.alamThreshold = alamThreshold;
    }

    public String getWorkshopId() {
        return workshopId;
    }

    public void setWorkshopId(String workshopId) {
        this.workshopId = workshopId;
    }

    public String getWorkshopTime() {
        return workshopTime;
    }

    public void setWorkshopTime(String workshopTime) {
        this.workshopTime = workshopTime;
    }
}
