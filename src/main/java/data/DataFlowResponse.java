/*
 * Holds one numbered data package: its samples in a Float list, two timestamps, a coefficient, a
 * lost rate, a wave type and a type flag. Equality, hash code and ordering all use only the
 * package number. Two instances with the same number but different samples are therefore equal,
 * and sorting puts packages in ascending number order.
 */
package data;

import java.util.ArrayList;
import java.util.List;

public class DataFlowResponse extends Data implements Comparable<DataFlowResponse>{
	private static final long serialVersionUID = -7597180358942839619L;
	
	private long analysisTime;//解析时间戳
	private long handleTime;//处理该包数据的时间戳
	private int mPkgNum;
	private float WaveCoeff;
	/**
	 * The list starts empty and getData returns the live list, so callers' changes affect this
	 * package.
	 */
	private List<Float> data=new ArrayList<Float>();

	private int type=0; //类型值为0或1 为0正常包，为1时需要填充为0的列表
	
	private float lostRate;//丢包率
	private int waveType;//波形类型
	/**
	 * Starts true for every new instance.
	 */
	private boolean isDeQueu=true;

	public DataFlowResponse() {}
	
	public DataFlowResponse(int pkgNum,int type)
	{
		mPkgNum = pkgNum;
		this.type = type;
	}
	public float getLostRate() {
		return lostRate;
	}

	public void setLostRate(float lostRate) {
		this.lostRate = lostRate;
	}

	public int getWaveType() {
		return waveType;
	}

	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}

	public long getAnalysisTime() {
		return analysisTime;
	}

	public void setAnalysisTime(long analysisTime) {
		this.analysisTime = analysisTime;
	}

	public long getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(long handleTime) {
		this.handleTime = handleTime;
	}

	public int getPkgNum() 
	{
		return mPkgNum;
	}

	public void setPkgNum(int pkgNum)
	{
		mPkgNum = pkgNum;
	}

	public float getWaveCoeff()
	{
		return WaveCoeff;
	}

	public void setWaveCoeff(float waveCoeff) 
	{
		WaveCoeff = waveCoeff;
	}
	
	public List<Float> getData() {
		return data;
	}
	
	public void addData(Float data) {
		this.data.add(data);
	}

	public void addAllData(List<Float> datam) {
		this.data.addAll(datam);
	}

	public void clear()
	{
		data.clear();
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Appends zeros after any samples already present, without clearing first. Example:
	 * fillListZero(3) on an empty list gives [0.0, 0.0, 0.0]; a length of 0 or less adds nothing.
	 */
	public void fillListZero(int length)
	{
		for(int i = 0;i<length;i++)
		{
			data.add(0f);
		}
	}
	@Override
	public boolean equals(Object o) 
	{
		DataFlowResponse otherData=(DataFlowResponse) o;
		int otherPkgNum=otherData.getPkgNum();
		if(mPkgNum==otherPkgNum)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		// Hash code is the package number, matching equals, which compares only that number.
		return mPkgNum;
	}
	
	/**
	 * Example: package 5 against package 7 gives -1, and 7 against 5 gives 1.
	 */
	@Override
	public int compareTo(DataFlowResponse another) 
	{
		// Returns 0 when package numbers are equal.
		if(mPkgNum==another.getPkgNum())
		{
			return 0;
		}
		else if(mPkgNum>another.getPkgNum())
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}

	public boolean isDeQueu() {
		return isDeQueu;
	}

	public void setDeQueu(boolean deQueu) {
		isDeQueu = deQueu;
	}
}
