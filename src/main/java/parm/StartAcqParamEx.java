/*
 * Builds a start or stop acquisition request. The constructor is private, so instances come only
 * from createStartParam or createStopParam, which set bStart to START (1) or STOP (0).
 * Characteristic types for acceleration, velocity, shift, envelope and LQ are then set through
 * chained setters that return this. characterType and waveformType start at -1, and the five
 * per-signal types start at 0.
 */
package parm;

public class StartAcqParamEx extends Param {
	private static final long serialVersionUID = 7833991282061114070L;

	public static final int START = 1;

	public static final int STOP = 0;

	private int accelerateCharacterType;

	private int velocityCharacterType;

	private int shiftCharacterType;

	private int envelopeCharacterType;

	private int lqCharacterType;

	private int characterType = -1;

	private int waveformType = -1;

	private int bStart;

	private StartAcqParamEx() {

	}

	/**
	 * Returning this allows chaining, for example
	 * createStartParam().setAccelerateCharacterType(1).setVelocityCharacterType(2).
	 */
	public StartAcqParamEx setAccelerateCharacterType(
			int accelerateCharacterType) {
		this.accelerateCharacterType = accelerateCharacterType;
		return this;
	}

	public StartAcqParamEx setVelocityCharacterType(int velocityCharacterType) {
		this.velocityCharacterType = velocityCharacterType;
		return this;
	}

	public StartAcqParamEx setShiftCharacterType(int shiftCharacterType) {
		this.shiftCharacterType = shiftCharacterType;
		return this;
	}

	public StartAcqParamEx setEnvelopeCharacterType(int envelopeCharacterType) {
		this.envelopeCharacterType = envelopeCharacterType;
		return this;
	}

	public StartAcqParamEx setLQCharacterType(int lqCharacterType) {
		this.lqCharacterType = lqCharacterType;
		return this;
	}

	public static StartAcqParamEx createStartParam() {
		StartAcqParamEx param = new StartAcqParamEx();
		param.setbStart(START);
		return param;
	}

	public static StartAcqParamEx createStopParam() {
		StartAcqParamEx param = new StartAcqParamEx();
		param.setbStart(STOP);
		return param;
	}

	public int getAccelerateCharacterType() {
		return accelerateCharacterType;
	}

	public int getVelocityCharacterType() {
		return velocityCharacterType;
	}

	public int getShiftCharacterType() {
		return shiftCharacterType;
	}

	public int getEnvelopeCharacterType() {
		return envelopeCharacterType;
	}

	public int getLqCharacterType() {
		return lqCharacterType;
	}

	/**
	 * Writes the same field as setLQCharacterType but returns void, so it cannot be chained.
	 */
	public void setLqCharacterType(int lqCharacterType) {
		this.lqCharacterType = lqCharacterType;
	}

	public int getbStart() {
		return bStart;
	}

	/**
	 * Public, so a value other than START or STOP can still be stored after creation.
	 */
	public void setbStart(int bStart) {
		this.bStart = bStart;
	}

	public int getWaveformType() {
		return waveformType;
	}

	public void setWaveformType(int waveformType) {
		this.waveformType = waveformType;
	}

	public int getCharacterType() {
		return characterType;
	}

	public void setCharacterType(int characterType) {
		this.characterType = characterType;
	}

}
