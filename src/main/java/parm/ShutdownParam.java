/*
 * Holds a shutdown type and a delay time. The only constructor requires the type, so the field
 * initializer of 1 is always overwritten, and the delay starts at 0.
 */
package parm;

public class ShutdownParam extends Param {

	private static final long serialVersionUID = -2871966738920135228L;

	private int shutdownType = 1;

	private int delayTime;

	public ShutdownParam(int shutdownType) {
		super();
		this.shutdownType = shutdownType;
	}

	public int getShutdownType() {
		return shutdownType;
	}

	public void setShutdownType(int shutdownType) {
		this.shutdownType = shutdownType;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

}
