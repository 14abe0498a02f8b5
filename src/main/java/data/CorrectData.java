/*
 * Carries one result as plain float fields for gain, offset, rms, pk, pkpk and mean, plus a
 * boolean flag and an int error code, each with a getter and setter.
 */
package data;

public class CorrectData extends Data 
{
	private static final long serialVersionUID = 8825517123407283182L;
	/**
	 * flag defaults to false and errorCode to 0 until set. The class never checks or relates these
	 * fields to one another.
	 */
	private boolean flag;
	private float gain;
	private float offset;
	private float rms;
	private float pk;
	private float pkpk;
	private float mean;
	private int errorCode;
	
	public CorrectData()
	{		
	}
	
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public float getGain() {
		return gain;
	}
	public void setGain(float gain) {
		this.gain = gain;
	}
	public float getOffset() {
		return offset;
	}
	public void setOffset(float offset) {
		this.offset = offset;
	}
	public float getRms() {
		return rms;
	}
	public void setRms(float rms) {
		this.rms = rms;
	}
	public float getPk() {
		return pk;
	}
	public void setPk(float pk) {
		this.pk = pk;
	}
	public float getPkpk() {
		return pkpk;
	}
	public void setPkpk(float pkpk) {
		this.pkpk = pkpk;
	}
	public float getMean() {
		return mean;
	}
	public void setMean(float mean) {
		this.mean = mean;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
}
