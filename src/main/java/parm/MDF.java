/*
 * Describes one waveform setting as plain fields: waveform type, characteristic-value type, data
 * length, sample frequency and lower and upper frequency limits. MeasurementParam holds an array
 * of these.
 */
package parm;

public class MDF extends Param {
	private static final long serialVersionUID = 6052110355899585496L;

	private int waveformType;

	private int characterValueType;// 特征值的位定义

	private int dataLength;

	/**
	 * Sample frequency is a long while the limits are ints, and no check ties the limits to the
	 * sample frequency or to each other.
	 */
	private long sampleFrequency;

	private int downLimitFrequency;// 下限频率(hz)

	private int upLimitFrequency;// 上限频率(hz)

	public int getWaveformType() {
		return waveformType;
	}

	public void setWaveformType(int waveformType) {
		this.waveformType = waveformType;
	}

	public int getCharacterValueType() {
		return characterValueType;
	}

	public void setCharacterValueType(int characterValueType) {
		this.characterValueType = characterValueType;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public long getSampleFrequency() {
		return sampleFrequency;
	}

	public void setSampleFrequency(long sampleFrequency) {
		this.sampleFrequency = sampleFrequency;
	}

	public int getDownLimitFrequency() {
		return downLimitFrequency;
	}

	public void setDownLimitFrequency(int downLimitFrequency) {
		this.downLimitFrequency = downLimitFrequency;
	}

	public int getUpLimitFrequency() {
		return upLimitFrequency;
	}

	public void setUpLimitFrequency(int upLimitFrequency) {
		this.upLimitFrequency = upLimitFrequency;
	}

	
}
