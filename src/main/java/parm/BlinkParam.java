/*
 * Carries a blink time and a duty value; setTime, which the constructor also uses, clamps the time
 * into 3 to 59.
 */
package parm;

public class BlinkParam extends Param {
	private static final long serialVersionUID = -7279497509912566250L;

	public BlinkParam(int time, float duty) {
		super();
		setTime(time);
		this.duty = duty;
	}

	/**
	 * time, range 3 - 59
	 */

	private int time;

	private float duty;

	public int getTime() {
		return time;
	}

	/**
	 * Out-of-range values are pinned rather than rejected: 1 becomes 3 and 75 becomes 59.
	 */
	public void setTime(int time) {
		if (time < 3) {
			time = 3;
		} else if (time > 59) {
			time = 59;
		}
		this.time = time;
	}

	public float getDuty() {
		return duty;
	}

	public void setDuty(float duty) {
		this.duty = duty;
	}

}
