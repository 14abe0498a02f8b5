/*
 * Mutable pair of fields, set and read one at a time. As a Data subclass it is Serializable, under
 * its own version number 1.
 */
package data;

/**
 * Voltage report: battery voltage and its level.
 */
public class VoltageData extends Data {
	private static final long serialVersionUID = 1L;

	private float voltage;

	private int level;

	public float getVoltage() {
		return voltage;
	}

	public void setVoltage(float voltage) {
		this.voltage = voltage;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
