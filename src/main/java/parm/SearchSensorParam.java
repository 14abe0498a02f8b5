/*
 * Holds a serial-number array for a sensor search, null until set, and a boolean that starts as
 * true.
 */
package parm;

public class SearchSensorParam extends Param {
	private static final long serialVersionUID = 4002979817055656028L;

	private int sns[] = null;

	private boolean bFilterSN = true;

	public int[] getSns() {
		return sns;
	}

	public void setSns(int[] sns) {
		this.sns = sns;
	}

	public boolean isbFilterSN() {
		return bFilterSN;
	}

	public void setbFilterSN(boolean bFilterSN) {
		this.bFilterSN = bFilterSN;
	}

}
