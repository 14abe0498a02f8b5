/*
 * Holds a batch of stream data: a float array of samples, a package length, a wave type, three
 * timestamps, a lost rate, an end-of-collection flag and a map from Integer keys to Float values.
 * Only accessors and toString are defined, and no field is checked against another.
 */
package data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * No serialVersionUID is declared, so serialization uses the default one computed from the class
 * shape.
 */
public class DataFlowInfo implements Serializable {
    private long analysisTime;
    private float[] dataFlows;
    private int dataPkgLength;
    private long handleTime;
    private float lostRate;
    private long notifyTime;
    private int waveType;
    /**
     * collectEnd starts false until a caller marks the end.
     */
    private boolean collectEnd = false;
    /**
     * The map starts as an empty HashMap, so the getter returns non-null unless null is set. The
     * getter returns the live map, so a caller's edits change this object.
     */
    private Map<Integer, Float> charaValueMap = new HashMap<>();

    public float getLostRate() {
        return this.lostRate;
    }

    public void setLostRate(float lostRate) {
        this.lostRate = lostRate;
    }

    public int getWaveType() {
        return this.waveType;
    }

    public void setWaveType(int waveType) {
        this.waveType = waveType;
    }

    public long getAnalysisTime() {
        return this.analysisTime;
    }

    public void setAnalysisTime(long analysisTime) {
        this.analysisTime = analysisTime;
    }

    public long getHandleTime() {
        return this.handleTime;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    public long getNotifyTime() {
        return this.notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public int getDataPkgLength() {
        return this.dataPkgLength;
    }

    public void setDataPkgLength(int dataPkgLength) {
        this.dataPkgLength = dataPkgLength;
    }

    public float[] getDataFlows() {
        return this.dataFlows;
    }

    public void setDataFlows(float[] dataFlows) {
        // The caller's array reference is kept as is, so later edits to that array show through
        // here.
        this.dataFlows = dataFlows;
    }

    public Map<Integer, Float> getCharaValueMap() {
        return this.charaValueMap;
    }

    public void setCharaValueMap(Map<Integer, Float> charaValueMap) {
        this.charaValueMap = charaValueMap;
    }

    public boolean isCollectEnd() {
        return this.collectEnd;
    }

    public void setCollectEnd(boolean collectEnd) {
        this.collectEnd = collectEnd;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every sample, so the string grows with the array; a null array
        // prints as "null".
        return "DataFlowInfo{dataPkgLength=" + this.dataPkgLength + ", dataFlows=" + Arrays.toString(this.dataFlows) + ", waveType=" + this.waveType + ", analysisTime=" + this.analysisTime + ", handleTime=" + this.handleTime + ", notifyTime=" + this.notifyTime + ", lostRate=" + this.lostRate + ", collectEnd=" + this.collectEnd + ", charaValueMap=" + this.charaValueMap + '}';
    }
}
