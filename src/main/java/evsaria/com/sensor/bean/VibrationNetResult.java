/*
 * Holds a characteristic key with its numeric value, together with measure ID, measure parameter,
 * signal type, time and remark-flag strings, all behind plain getters and setters. The remaining
 * fields and three empty nested classes hold association and object-ID data under LitePal-style
 * names. The class does not extend DataSupport, so nothing here saves it to the database.
 */
package evsaria.com.sensor.bean;

import java.util.List;

public class VibrationNetResult {

	/**
	 * Kept as a String, not a boolean, so whatever fills this object decides its text values.
	 */
	private String isRemark;

	public String getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	private String characterKey;
	/**
	 * The only floating-point field; the other measurement values are kept as text.
	 */
	private double characterValue;
	private String measureId;
	private String measureParam;
	private String signalType;
	private String time;
	/**
	 * These are typed as the empty nested classes below, so they can hold an instance but no
	 * content: any data mapped onto them has no field to land in.
	 */
	private AssociatedModelsMapForJoinTableBean associatedModelsMapForJoinTable;
	private AssociatedModelsMapWithFKBean associatedModelsMapWithFK;
	private AssociatedModelsMapWithoutFKBean associatedModelsMapWithoutFK;
	/**
	 * A plain int with no persistence behind it, since this class has no database base class.
	 */
	private int baseObjId;
	/**
	 * The wildcard element type means callers can read elements only as Object and can add nothing
	 * but null.
	 */
	private List<?> listToClearAssociatedFK;
	private List<?> listToClearSelfFK;

	public String getMeasureId() {
		return measureId;
	}

	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}

	public String getCharacterKey() {
		return characterKey;
	}

	public void setCharacterKey(String characterKey) {
		this.characterKey = characterKey;
	}

	public double getCharacterValue() {
		return characterValue;
	}

	public void setCharacterValue(double characterValue) {
		this.characterValue = characterValue;
	}

	public String getMeasureParam() {
		return measureParam;
	}

	public void setMeasureParam(String measureParam) {
		this.measureParam = measureParam;
	}

	public String getSignalType() {
		return signalType;
	}

	public void setSignalType(String signalType) {
		this.signalType = signalType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public AssociatedModelsMapForJoinTableBean getAssociatedModelsMapForJoinTable() {
		return associatedModelsMapForJoinTable;
	}

	public void setAssociatedModelsMapForJoinTable(AssociatedModelsMapForJoinTableBean associatedModelsMapForJoinTable) {
		this.associatedModelsMapForJoinTable = associatedModelsMapForJoinTable;
	}

	public AssociatedModelsMapWithFKBean getAssociatedModelsMapWithFK() {
		return associatedModelsMapWithFK;
	}

	public void setAssociatedModelsMapWithFK(AssociatedModelsMapWithFKBean associatedModelsMapWithFK) {
		this.associatedModelsMapWithFK = associatedModelsMapWithFK;
	}

	public AssociatedModelsMapWithoutFKBean getAssociatedModelsMapWithoutFK() {

		return associatedModelsMapWithoutFK;
	}

	public void setAssociatedModelsMapWithoutFK(AssociatedModelsMapWithoutFKBean associatedModelsMapWithoutFK) {
		this.associatedModelsMapWithoutFK = associatedModelsMapWithoutFK;
	}

	public int getBaseObjId() {
		return baseObjId;
	}

	public void setBaseObjId(int baseObjId) {
		this.baseObjId = baseObjId;
	}

	public List<?> getListToClearAssociatedFK() {
		return listToClearAssociatedFK;
	}

	public void setListToClearAssociatedFK(List<?> listToClearAssociatedFK) {
		this.listToClearAssociatedFK = listToClearAssociatedFK;
	}

	public List<?> getListToClearSelfFK() {
		return listToClearSelfFK;
	}

	public void setListToClearSelfFK(List<?> listToClearSelfFK) {
		this.listToClearSelfFK = listToClearSelfFK;
	}

	/**
	 * Has no fields or methods; it serves only as the declared type of the matching field above.
	 */
	public static class AssociatedModelsMapForJoinTableBean {
	}

	public static class AssociatedModelsMapWithFKBean {
	}

	public static class AssociatedModelsMapWithoutFKBean {
	}
}
