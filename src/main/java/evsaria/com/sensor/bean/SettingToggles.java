/*
 * Keeps a group of setting values as one LitePal row, with each switch held as a String, not a
 * boolean, and lastTime holding a text time.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class SettingToggles extends DataSupport {

	private String push;// push开关
	private String lastTime; // 最后一次修改的时间
	/**
	 * Nothing here checks the content of auto, wifi or field, so code that reads them must agree
	 * on their text format with code that writes them.
	 */
	private String auto;
	private String wifi;
	private String general; // 常规设置
	private String field;

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getGeneral() {
		return general;
	}

	public void setGeneral(String general) {
		this.general = general;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
