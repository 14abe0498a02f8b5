/*
 * Holds a byte array together with a packet number and a packet size, with accessors only.
 */
package data;

public class SingleFirmwareData extends Data 
{
	private static final long serialVersionUID = 265787345733326724L;
	private int dataPacketNum;
	private int dataPacketSize;
	/**
	 * Stored by reference, and dataPacketSize is never checked against the array's length.
	 */
	private byte[] data;
	
	public SingleFirmwareData()
	{
		
	}

	public int getDataPacketNum() {
		return dataPacketNum;
	}

	public void setDataPacketNum(int dataPacketNum) {
		this.dataPacketNum = dataPacketNum;
	}

	public int getDataPacketSize() {
		return dataPacketSize;
	}

	public void setDataPacketSize(int dataPacketSize) {
		this.dataPacketSize = dataPacketSize;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
