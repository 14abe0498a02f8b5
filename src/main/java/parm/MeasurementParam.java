/*
 * Bundles the settings for a measurement: sample times, a data acquisition type, temperature
 * periods, characteristic-value, spectrum and waveform periods, an offset and an array of MDF
 * waveform settings. Every array starts null and is stored and returned by reference. A caller
 * must therefore supply each array before reading it, and sees any later changes made through it.
 */
package parm;

public class MeasurementParam extends Param {

	private static final long serialVersionUID = -3499363716638235240L;

	/**
	 * C-style brackets, so this has the same type as int[].
	 */
	private int sampleTime[] = null;

	private int dataAcquisitionType;
	

	public int[] getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(int[] sampleTime) {
		this.sampleTime = sampleTime;
	}

	public int getDataAcquisitionType() {
		return dataAcquisitionType;
	}

	public void setDataAcquisitionType(int dataAcquisitionType) {
		this.dataAcquisitionType = dataAcquisitionType;
	}

	private int[] temperaturePeriod = null;

	private int characterValuePeriod;

	private int spectrumPeriod;

	private int wavePeriod;

	/**
	 * Stays null until setMdfArray is called, and its length is not checked against any other
	 * field.
	 */
	private MDF[] mdfArray = null;
	
	private int offset;

	public MeasurementParam() {
		super();
	}

	public int[] getTemperaturePeriod() {
		return temperaturePeriod;
	}

	public void setTemperaturePeriod(int[] temperaturePeriod) {
		this.temperaturePeriod = temperaturePeriod;
	}

	public int getCharacterValuePeriod() {
		return characterValuePeriod;
	}

	public void setCharacterValuePeriod(int characterValuePeriod) {
		this.characterValuePeriod = characterValuePeriod;
	}

	public int getSpectrumPeriod() {
		return spectrumPeriod;
	}

	public void setSpectrumPeriod(int spectrumPeriod) {
		this.spectrumPeriod = spectrumPeriod;
	}

	public int getWavePeriod() {
		return wavePeriod;
	}

	public void setWavePeriod(int wavePeriod) {
		this.wavePeriod = wavePeriod;
	}

	public MDF[] getMdfArray() {
		return mdfArray;
	}

	public void setMdfArray(MDF[] mdfArray) {
		this.mdfArray = mdfArray;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
