/*
 * LitePal record, via DataSupport, describing one mould template kept on the device. It holds the
 * mould ID and category, name, preview, status, download value, manager name, creation and update
 * stamps as text, two local file paths and two long times. Nothing is validated or derived; each
 * accessor stores or returns its field unchanged.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class LocalMouldsBean extends DataSupport {
    /**
     * category_id and the other underscored names keep that form in their getters, setters and
     * LitePal columns.
     */
    private String mouldId;

    private String category_id;
    private String template_name;
    private String preview;
    private String status;
    private String download;
    private String manager_name;
    /**
     * created_at and updated_at are plain strings, and no date parsing happens here.
     */
    private String created_at;
    private String updated_at;
    /**
     * recentUseTime and addedTime are primitive longs that read 0 until set, so an unset time
     * looks the same as a stored 0.
     */
    private long recentUseTime;
    /**
     * pictureLocalPath and localPath are separate paths; setting one leaves the other untouched.
     */
    private String pictureLocalPath;
    private String localPath;
    private long addedTime;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public String getMouldId() {
        return mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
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

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public long getRecentUseTime() {
        return recentUseTime;
    }

    public void setRecentUseTime(long recentUseTime) {
        this.recentUseTime = recentUseTime;
    }

    public String getPictureLocalPath() {
        return pictureLocalPath;
    }

    public void setPictureLocalPath(String pictureLocalPath) {
        this.pictureLocalPath = pictureLocalPath;
    }
}
