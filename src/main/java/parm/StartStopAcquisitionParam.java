/*
 * Wraps a start/stop code where vSTART is 2 and vSTOP is 1, unlike StartAcqParamEx, where start is
 * 1 and stop is 0. The shared constants start and START refer to one object, and stop and STOP to
 * another. Because setbStart is public, changing one of these changes every user of that constant.
 */
package parm;

public class StartStopAcquisitionParam extends Param {
	private static final long serialVersionUID = 984385585502181069L;

	// stop
	public static final int vSTOP = 0x01;

	// start
	public static final int vSTART = 0x02;

	// accelerate
	public static final int ACCELERATE = 0x01;

	// velocity
	public static final int VELOCITY = 0x02;

	// shift
	public static final int SHIFT = 0x04;

	// envelope
	public static final int ENVELPE = 0x08;

	public static final StartStopAcquisitionParam start = new StartStopAcquisitionParam(
			vSTART);

	public static final StartStopAcquisitionParam START = StartStopAcquisitionParam.start;

	public static final StartStopAcquisitionParam stop = new StartStopAcquisitionParam(
			vSTOP);

	public static final StartStopAcquisitionParam STOP = StartStopAcquisitionParam.stop;

	public StartStopAcquisitionParam(int bStart) {
		super();
		this.bStart = bStart;
	}

	private int bStart;

	public int getbStart() {
		return bStart;
	}

	public void setbStart(int bStart) {
		this.bStart = bStart;
	}

}
