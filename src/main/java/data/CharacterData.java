/*
 * Holds one reading extending Data: sample times, a temperature, an array of WavesOfCharacter and
 * a DAQ type, with plain getters and setters and no checks between fields.
 */
package data;

public class CharacterData extends Data
{
	private static final long serialVersionUID = 4086283062402789623L;
	/**
	 * Both arrays stay null until set, and the setters store the caller's array without copying.
	 */
	private int[] sampleTime = null;
	private float temperature;
	private WavesOfCharacter[] wavesOfCharacter=null;
	private int DAQType;

	public CharacterData()
	{
	}

	@Override
	public String toString()
	{
		// Shows only the temperature after a fixed label, leaving out the other fields.
		return "温度："+temperature;
	}

	public int[] getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(int[] sampleTime) {
		this.sampleTime = sampleTime;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public WavesOfCharacter[] getWavesOfCharacter() {
		return wavesOfCharacter;
	}
	
	public void setWavesOfCharacter(WavesOfCharacter[] wavesOfCharacter) {
		this.wavesOfCharacter = wavesOfCharacter;
	}

	public int getDAQType() {
		return DAQType;
	}

	public void setDAQType(int DAQType) {
		this.DAQType = DAQType;
	}
}
