/*
 * Plain holder for an ID, a token and a status string, with a toString that lists all three.
 */
package evsaria.com.sensor.bean;

public class UserBean {
	private String ID;
	private String token;
	private String sensorStaus;

	/**
	 * The output includes the token value verbatim, so it appears wherever this string is logged
	 * or shown.
	 */
	@Override
	public String toString() {
		return "UserBean{" +
				"ID='" + ID + '\'' +
				", token='" + token + '\'' +
				", sensorStaus='" + sensorStaus + '\'' +
				'}';
	}

	public String getSensorStaus() {
		return sensorStaus;
	}

	public void setSensorStaus(String sensorStaus) {
		this.sensorStaus = sensorStaus;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
