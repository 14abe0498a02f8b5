package parm;

public class FirmwareParam extends Param {

	private static final long serialVersionUID = -7177163759417193089L;

	/**
	 * Magic word for an infrared image
	 */
	public static int infMagicWord = 0x20161219;
	
	/**
	 * Magic word for a virtual light image
	 */
	public static int virMagicWord = 0x20161220;
	
	/**
	 * Firmware magic word
	 */
	private long magicWord = 0;

	/**
	 * Firmware version
	 */
	private int[] version = null;

	/**
	 * Firmware file size (bytes)
	 */
	private long firmwareSize = 0;

	/**
	 * Total number of data packets
	 */
	private int totalDataPacketNum = 0;
	
	/**
	 * Size of a single transmitted data packet
	 */
	private int singlePacketSize = 0;
	/**
	 * Entry point address
	 */
	private long entryPointAddress = 0;

	/**
	 * Firmware data
	 */
	private byte[] data = null;

	/**
	 * Held as a long; the int magic words are positive, so they widen to it unchanged.
	 */
	public long getMagicWord() {
		return magicWord;
	}

	public void setMagicWord(long magicWord) {
		this.magicWord = magicWord;
	}

	/**
	 * Version and data stay null until set. The getters return the stored arrays themselves.
	 */
	public int[] getVersion() {
		return version;
	}

	public void setVersion(int[] version) {
		this.version = version;
	}


	public long getFirmwareSize() {
		return firmwareSize;
	}

	public void setFirmwareSize(long firmwareSize) {
		this.firmwareSize = firmwareSize;
	}

	/**
	 * Nothing here keeps the packet count consistent with firmwareSize and singlePacketSize;
	 * callers set each one.
	 */
	public int getTotalDataPacketNum() {
		return totalDataPacketNum;
	}

	public void setTotalDataPacketNum(int totalDataPacketNum) {
		this.totalDataPacketNum = totalDataPacketNum;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getSinglePacketSize() {
		return singlePacketSize;
	}

	public void setSinglePacketSize(int singlePacketSize) {
		this.singlePacketSize = singlePacketSize;
	}

	public long getEntryPointAddress() {
		return entryPointAddress;
	}

	public void setEntryPointAddress(long entryPointAddress) {
		this.entryPointAddress = entryPointAddress;
	}

	
}
