/*
 * Holds one sensor measurement that arrives as numbered frames and may carry a time waveform, its
 * spectrum, or both, together with the settings needed to scale them and place them on an axis.
 * Receivers track progress in recvdFrameMap: initLostFrameMap first, then updateRecvdFrameMap for
 * each frame, and resetFrameMap to start over. Buffers are sized with initWaveDataArray and
 * initSpectrumDataArray, and filled counts grow through addWaveSize and addSpectrumSize.
 * calculateInterval derives the time and frequency spacing from the MDF once it is set, and
 * calSpectrum fills spectrumData from waveformData.
 */
package data;

import java.util.HashMap;
import java.util.Map;

import parm.MDF;

import tools.SpectrumUtil;

/**
 * 波形和频谱数据
 *
 */
public class WaveData extends Data {
    /**
     * Which kind of payload the frames now being received belong to; NONE when neither applies.
     */
    public enum RecievedType {
         WAVE,SPECTRUEM,NONE
    }

    private static final long serialVersionUID = 6291437558671845744L;

    private RecievedType currentRecievedType;

    private boolean recvCompleted = false;//数据接收完成

    /**
     * Maps frame index to whether it was received. initLostFrameMap replaces it with a new map, so
     * a reference taken earlier from getRecvdFrameMap no longer tracks updates.
     */
    private Map<Integer, Boolean> recvdFrameMap = new HashMap<Integer, Boolean>();

    private int[] sampleTime = null;//发生时刻

    private int dataAcquisitionType;//数据采集类型

    private MDF mdf;

    private float[] characterParams = null;

    private int totalFramesNum = 0;// 总帧数

    private int specFramesNum = 0;

    private int currentFramesNum = 0;// 当前帧数

    private int frameSize = 0;

    private float[] waveformData = null;

    /**
     * Number of waveform values filled so far, grown by addWaveSize; it can be smaller than
     * waveformData.length.
     */
    private int waveRealSize = 0;

    private float waveAmplitueScaler; //波形幅值转化系数

    private float waveInterval = 0f; //波形采样间隔

    private float[] spectrumData = null;//频谱数据

    /**
     * Number of spectrum values filled so far, grown by addSpectrumSize; it is not tied to
     * spectrumData.length.
     */
    private int spectrumRealSize = 0;

    private float spectrumAmplitueScaler; //频谱幅值转化系数

    private float spectrumInterval = 0f;//频率分辨率

    private boolean haveWave = false;

    private boolean haveSpectrum = false;

    private int waveformType;

    /**
     * Starts null and is only set through setFrameSizeMap, so readers must allow for null.
     */
    private Map<Integer, Integer> frameSizeMap = null;

    /**
     * Does nothing when mdf is null, so both intervals keep their old values, which are 0 until
     * first computed. The sample rate is 2.56 times the upper frequency limit. For a limit of 1000
     * the rate is 2560, so waveInterval = 1/2560 ≈ 0.00039. With a data length of 1024,
     * spectrumInterval = 2560/1024 = 2.5. The division is done in float, so a zero data length
     * yields Infinity instead of an exception.
     */
    public void calculateInterval(){
        if(mdf!=null){
            waveInterval = 1f/(float)(2.56f*mdf.getUpLimitFrequency());
            spectrumInterval=(float)(mdf.getUpLimitFrequency()*2.56f)/(float)(mdf.getDataLength());
        }
    }
    public int[] getSampleTime() {
        return sampleTime;
    }

    public void setSampleTime(int[] sampleTime) {
        this.sampleTime = sampleTime;
    }

    public int getDataAcquisitionType() {
        return dataAcquisitionType;
    }

    public void setDataAcquisitionType(int dataAcquisitionType) {
        this.dataAcquisitionType = dataAcquisitionType;
    }

    public MDF getMdf() {
        return mdf;
    }

    public void setMdf(MDF mdf) {
        this.mdf = mdf;
    }

    public float[] getCharacterParams() {
        return characterParams;
    }

    public void setCharacterParams(float[] characterParams) {
        this.characterParams = characterParams;
    }

    public float[] getWaveformData() {
        return waveformData;
    }

    public void setWaveformData(float[] waveformData) {
        this.waveformData = waveformData;
    }

    public int getTotalFramesNum() {
        return totalFramesNum;
    }

    public void setTotalFramesNum(int totalFramesNum) {
        this.totalFramesNum = totalFramesNum;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public boolean isRecvCompleted() {
        return recvCompleted;
    }

    public void setRecvCompleted(boolean recvCompleted) {
        this.recvCompleted = recvCompleted;
    }

    public Map<Integer, Integer> getFrameSizeMap() {
        return frameSizeMap;
    }

    public void setFrameSizeMap(Map<Integer, Integer> frameSizeMap) {
        this.frameSizeMap = frameSizeMap;
    }

    public Map<Integer, Boolean> getRecvdFrameMap() {
        return recvdFrameMap;
    }

    public void setRecvdFrameMap(Map<Integer, Boolean> recvdFrameMap) {
        this.recvdFrameMap = recvdFrameMap;
    }

    /**
     * 更新已经收到的帧
     * @param index 帧序号
     * @param flag 是否接收成功
     */
    public void updateRecvdFrameMap(int index, boolean flag) {
        // Overwrites any earlier flag for the same index; an index outside the initialised range
        // is added as a new key.
        recvdFrameMap.put(index, flag);
    }

    /**
     * 初始化已经收到的帧的map
     *
     * @param totalFramesNum 总帧数
     */
    public void initLostFrameMap(int totalFramesNum) {
        // Builds a new map instead of clearing the old one, with keys 0 through totalFramesNum
        // inclusive. For 3 frames that gives keys 0, 1, 2 and 3, all false.
        recvdFrameMap=new HashMap<>();
        for (int i = 0; i <= totalFramesNum; i++) {
            recvdFrameMap.put(i, false);
        }
    }

    /**
     * 全部重置为未接收，第0帧标记为已接收
     */
    public void resetFrameMap() {
        // Only keys already present are cleared; key 0 is then forced to true, and added if it was
        // missing.
        for (Map.Entry<Integer, Boolean> entry : recvdFrameMap.entrySet()) {
            entry.setValue(false);
        }
        recvdFrameMap.put(0, true);
    }

    /**
     * Discards any earlier waveform values but leaves waveRealSize unchanged; reset it with
     * setWaveRealSize when the object is reused.
     */
    public void initWaveDataArray(int length) {
        waveformData = new float[length];
    }

    /**
     * Accumulates across calls; nothing here stops it from exceeding the array length.
     */
    public void addWaveSize(int size) {
        waveRealSize = waveRealSize + size;
    }

    public void addSpectrumSize(int size) {
        spectrumRealSize = spectrumRealSize + size;
    }

    /**
     * Replaces the spectrum buffer without resetting spectrumRealSize.
     */
    public void initSpectrumDataArray(int length) {
        spectrumData = new float[length];
    }

    public int getWaveformType() {
        return waveformType;
    }

    public void setWaveformType(int waveformType) {
        this.waveformType = waveformType;
    }

    public float[] getSpectrumData() {
        return spectrumData;
    }

    public void setSpectrumData(float[] spectrumData) {
        this.spectrumData = spectrumData;
    }

    public boolean isHaveWave() {
        return haveWave;
    }

    public void setHaveWave(boolean haveWave) {
        this.haveWave = haveWave;
    }

    public boolean isHaveSpectrum() {
        return haveSpectrum;
    }

    public void setHaveSpectrum(boolean haveSpectrum) {
        this.haveSpectrum = haveSpectrum;
    }

    public RecievedType getCurrentRecievedType() {
        return currentRecievedType;
    }

    public void setCurrentRecievedType(RecievedType currentRecievedType) {
        this.currentRecievedType = currentRecievedType;
    }

    public int getWaveRealSize() {
        return waveRealSize;
    }

    public void setWaveRealSize(int waveRealSize) {
        this.waveRealSize = waveRealSize;
    }

    public int getSpectrumRealSize() {
        return spectrumRealSize;
    }

    public void setSpectrumRealSize(int spectrumRealSize) {
        this.spectrumRealSize = spectrumRealSize;
    }

    public float getWaveAmplitueScaler() {
        return waveAmplitueScaler;
    }

    public void setWaveAmplitueScaler(float waveAmplitueScaler) {
        this.waveAmplitueScaler = waveAmplitueScaler;
    }

    public float getSpectrumAmplitueScaler() {
        return spectrumAmplitueScaler;
    }

    public void setSpectrumAmplitueScaler(float spectrumAmplitueScaler) {
        this.spectrumAmplitueScaler = spectrumAmplitueScaler;
    }

    public int getSpecFramesNum() {
        return specFramesNum;
    }

    public void setSpecFramesNum(int specFramesNum) {
        this.specFramesNum = specFramesNum;
    }

    public int getCurrentFramesNum() {
        return currentFramesNum;
    }

    public void setCurrentFramesNum(int currentFramesNum) {
        this.currentFramesNum = currentFramesNum;
    }

    public float getWaveInterval() {
        return waveInterval;
    }

    public float getSpectrumInterval() {
        return spectrumInterval;
    }

    /**
     * Dereferences getMdf(), so mdf must be set first. The waveform type passed in comes from the
     * MDF, not from this object's waveformType field. spectrumData is replaced while
     * spectrumRealSize is left as it was.
     */
    public void calSpectrum(){
        spectrumData= SpectrumUtil.computeMagnitudeSpectrum(getMdf().getWaveformType(),waveformData);
        haveSpectrum=true;
    }
}
