/*
 * Holds an emissivity value along with flag and reserved fields.
 */
package parm;

public class EmissivityParam extends Param {
	private static final long serialVersionUID = 2434704866052552834L;

	public EmissivityParam() {
		super();
	}

	public EmissivityParam(float emissivity) {
		super();
		// The constructor clamps into (0, 1]: zero or a negative value becomes 0.01, and 1.5
		// becomes 1. setEmissivity and the no-argument constructor skip this, so 0 remains
		// possible.
		if (emissivity <= 0) {
			emissivity = 0.01f;
		} else if (emissivity > 1) {
			emissivity = 1;
		}
		this.emissivity = emissivity;

	}

	private int flag;

	private float emissivity;

	private long reserved;

	public float getEmissivity() {
		return emissivity;
	}

	public void setEmissivity(float emissivity) {
		this.emissivity = emissivity;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getReserved() {
		return reserved;
	}

	public void setReserved(long reserved) {
		this.reserved = reserved;
	}

}
