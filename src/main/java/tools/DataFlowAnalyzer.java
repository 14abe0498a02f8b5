/*
 * Copies a list of float samples into an array and computes characteristic values stored under
 * integer keys: RMS, mean, extremes, range and peak. Running minimum and maximum restart at each
 * boundary of eight equal segments, and each segment's max, min and range are saved. Keys 1, 4,
 * 128 and 2 end up holding the fifth segment's values, 512 the largest absolute sample, and 256 a
 * copy of the RMS.
 */
package tools;

import data.DataFlowInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据流分析器工具类
 */
public class DataFlowAnalyzer {
    /*分析数据流*/
    public static DataFlowInfo analyze(List<Float> dataFlows) {
        Map<Integer, Float> charaValueMap = new HashMap<>();
        int length = dataFlows.size();
        float[] maxs = new float[8];//每段最大值。
        float[] scopes = new float[8];//每段极差
        float[] mins = new float[8];//每段最小值
        // Integer division: with fewer than eight samples interval is 0 and the segment arrays
        // stay zero; with 35 samples interval is 4 and samples 32 to 34 update the extremes but
        // are never saved to a segment.
        int interval = length / 8;
        float[] mDataFlows = new float[length];
        double tempSum = 0;
        float squirrelSum = 0;
        float mMax = 0;
        float mMin = 0;
        float mPeak = 0;
        boolean once = true;
        for (int i = 0; i < length; i++) {

            float tempValue = dataFlows.get(i);
            mDataFlows[i] = tempValue;
            squirrelSum += tempValue * tempValue;
            tempSum += tempValue;
            if (once) {
                // 每段第一次执行
                mMax = tempValue;
                mMin = mMax;
                once = false;
            }
            if (mMin > tempValue) {
                mMin = tempValue;
            }
            if (mMax < tempValue) {
                mMax = tempValue;
            }
            if (!once) {
                if (mMin > tempValue) {
                    mMin = tempValue;
                } else if (tempValue > mMax) {
                    mMax = tempValue;
                }
                // mPeak is never reset at segment boundaries and starts at 0, so it ends as the
                // largest absolute value over all samples.
                if (Math.abs(tempValue) > mPeak) {
                    mPeak = Math.abs(tempValue);
                }
            } else {
                mMax = tempValue;
                mMin = mMax;
                once = false;
            }
            // This holds only at a segment's last sample, for the first eight segments: with
            // interval 4, that is at i = 3, 7, and so on up to 31.
            if (interval > 0 && (i + 1) % interval == 0 && (i + 1) / interval <= 8) {
                int j = (i + 1) / interval;//1 2 ... 8
                maxs[j - 1] = mMax;
                scopes[j - 1] = mMax - mMin;
                mins[j - 1] = mMin;
                // Makes the next sample restart the min and max for the next segment.
                once = true;
            }
        }
        // An empty list gives 0/0 here, so the RMS and mean are NaN.
        float rmsAmp = (float) Math.sqrt(squirrelSum / length);
        float average = (float) (tempSum / length);
        charaValueMap.put(8, rmsAmp);
        charaValueMap.put(16, average);
        // These four keys are written again just below with the fifth segment's values, which
        // replace these.
        charaValueMap.put(1, mMax);
        charaValueMap.put(4, mMax - mMin);
        charaValueMap.put(128, mMin);
        charaValueMap.put(2, mMin);
        charaValueMap.put(1, maxs[4]);
        charaValueMap.put(4, scopes[4]);
        charaValueMap.put(128, mins[4]);
        charaValueMap.put(2, mins[4]);
        float pp = Math.abs(mMax) > Math.abs(mMin) ? Math.abs(mMax) : Math.abs(mMin);
        charaValueMap.put(512, pp);
        // Replaces pp, so key 512 keeps the overall absolute peak.
        charaValueMap.put(512, mPeak);
        charaValueMap.put(256, charaValueMap.get(8));
        DataFlowInfo info = new DataFlowInfo();
        info.setDataFlows(mDataFlows);
        info.setCharaValueMap(charaValueMap);
        return info;
    }
}
