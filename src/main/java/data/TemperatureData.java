/*
 * Plain holder filled through setters and read through getters. It adds only these four fields to
 * Data and is serializable under version 1.
 */
package data;

/**
 * Temperature report: sample time, DAQ type, temperature and voltage.
 */
public class TemperatureData extends Data {
	private static final long serialVersionUID = 1L;

	/**
	 * The array passed in is stored as is, with no copy, so later writes to it show through
	 * getSampleTime.
	 */
	private int[] sampleTime;

	private int DAQType;

	private float temperature;

	private float voltage;

	public int[] getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(int[] sampleTime) {
		this.sampleTime = sampleTime;
	}

	public int getDAQType() {
		return DAQType;
	}

	public void setDAQType(int DAQType) {
		this.DAQType = DAQType;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getVoltage() {
		return voltage;
	}

	public void setVoltage(float voltage) {
		this.voltage = voltage;
	}
}
