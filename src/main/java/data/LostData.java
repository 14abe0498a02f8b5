/*
 * Holds a packet count, a list of lost package numbers and a wave type, with getters and setters
 * only.
 */
package data;

import java.util.List;

public class LostData extends Data
{
	private static final long serialVersionUID = 6896638135127286537L;
	private int PacketCnt;
	/**
	 * Null until set; the getter returns the stored list itself, not a copy.
	 */
	private List<Integer> lostDataNumber=null;
	private int waveType;

	public LostData()
	{
		
	}

	public int getWaveType() {
		return waveType;
	}

	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}
	
	public int getPacketCnt() {
		return PacketCnt;
	}
	
	public void setPacketCnt(int packetCnt) {
		PacketCnt = packetCnt;
	}
	
	public List<Integer> getLostDataNumber() {
		return lostDataNumber;
	}
	
	public void setLostDataNumber(List<Integer> lostDataNumber) {
		this.lostDataNumber = lostDataNumber;
	}
}
