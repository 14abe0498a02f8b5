/*
 * Stores one set of equipment, template, measurement and workshop values as a single local
 * database row through LitePal. Extending DataSupport gives each instance LitePal's save and query
 * calls. The class itself holds only values: every getter returns its field and every setter
 * stores its argument unchanged.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal takes column names and types from these fields, so renaming or retyping a field changes
 * the table LitePal expects and how existing rows map back.
 */
public class RecentEquipment extends DataSupport {
	private String equipId;// 设备ID
	private String userId; // 用户ID
	/**
	 * This is a long, as is addedTime, while workshopTime below is a String, so sorting or
	 * comparing works numerically for the first two and as text for the last.
	 */
	private long recentUserTime;//	最近使用时间
	private String measurePoints;// 测点
	private String mouldId; //模板的id
	private	String template_name; // 模板的名称
	private String preview;
	private String status; //模板的状态
	private String manager_name;
	private long addedTime;
	private String localPath;
	private String measureParam;
	private String alamThreshold;
	private	String workshopId ;
	private	String workshopTime ;

	public String getEquipId() {
		return equipId;
	}

	public void setEquipId(String equipId) {
		this.equipId = equipId;
	}

	public long getRecentUserTime() {
		return recentUserTime;
	}

	public void setRecentUserTime(long recentUserTime) {
		this.recentUserTime = recentUserTime;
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
