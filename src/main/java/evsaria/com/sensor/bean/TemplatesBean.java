/*
 * Holds one template's fields as strings, each with a plain getter and setter and no validation or
 * conversion. The snake_case names such as category_id and template_name are kept as they are. A
 * field-name based JSON mapper like Gson fills a field only when its name matches the reply key
 * exactly, so renaming one would leave it null.
 */
package evsaria.com.sensor.bean;

/** One cloud template (mould). */
public class TemplatesBean {
    /**
     * Ids, status and timestamps are all strings too, so comparing or sorting them here is
     * textual, not numeric.
     */
    private String id;
    private String category_id;
    private String template_name;
    private String preview;
    private String status;
    private String download;
    private String manager_name;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
