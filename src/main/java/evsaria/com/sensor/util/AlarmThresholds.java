/*
 * Holds two alarm limits for acceleration, speed, envelope and bearing readings for machine types
 * 0 to 2, builds named AlarmThreshold objects from them, and turns a reading into a level. Each
 * threshold getter builds a fresh map on every call and returns a two-element array of first and
 * second limit. Levels are 0 below the first limit, 1 from the first up to the second, and 2 at or
 * above the second. The level methods write the same numbers out again, so a changed limit must be
 * changed in both places.
 */
package evsaria.com.sensor.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import evsaria.com.sensor.R;
import evsaria.com.sensor.bean.AlarmThreshold;

/**
 * 报警工具类，包含各数据的阈值设置及各数据当前等级判断
 */

public class AlarmThresholds {

    //存放加速度阈值的Map
    public static Float[] accThresholds(int machineType) {
        Map<Integer, Float[]> accMap = new HashMap<>();
        accMap.put(0, new Float[]{80f, 120f});
        accMap.put(1, new Float[]{80f, 120f});
        accMap.put(2, new Float[]{80f, 120f});
        return accMap.get(machineType);
    }

    //存放速度阈值的Map
    public static Float[] speedThresholds(int machineType) {
        Map<Integer, Float[]> speedMap = new HashMap<>();
        speedMap.put(0, new Float[]{2.8f, 4.5f});
        speedMap.put(1, new Float[]{1.8f, 4.5f});
        speedMap.put(2, new Float[]{4.5f, 7.1f});
        return speedMap.get(machineType);
    }

    //存放包络值阈值的Map
    public static Float[] envelopeThresholds(int machineType) {
        Map<Integer, Float[]> speedMap = new HashMap<>();
        speedMap.put(0, new Float[]{100f, 200f});
        speedMap.put(1, new Float[]{100f, 200f});
        speedMap.put(2, new Float[]{100f, 200f});
        return speedMap.get(machineType);
    }

    //存放轴承状态阈值的Map
    public static Float[] bearingThresholds(int machineType) {
        Map<Integer, Float[]> speedMap = new HashMap<>();
        speedMap.put(0, new Float[]{1F, 2F});
        speedMap.put(1, new Float[]{1F, 2F});
        speedMap.put(2, new Float[]{1F, 2F});
        return speedMap.get(machineType);
    }

    /**
     * A machine type other than 0, 1 or 2 gets a null array from the getter, and indexing it then
     * throws NullPointerException.
     */
    public static AlarmThreshold buildAccAlarm(Context context, int machineType) {
        AlarmThreshold alarm = new AlarmThreshold();
        alarm.setAlarmName(context.getResources().getString(R.string.acc));
        alarm.setFirstThreshold(accThresholds(machineType)[0]);
        alarm.setSecondThreshold(accThresholds(machineType)[1]);
        return alarm;
    }

    public static AlarmThreshold buildSpeedAlarm(Context context, int machineType) {
        AlarmThreshold alarm = new AlarmThreshold();
        alarm.setAlarmName(context.getResources().getString(R.string.speed));
        alarm.setFirstThreshold(speedThresholds(machineType)[0]);
        alarm.setSecondThreshold(speedThresholds(machineType)[1]);
        return alarm;
    }

    public static AlarmThreshold buildEnvelopeAlarm(Context context, int machineType) {
        AlarmThreshold alarm = new AlarmThreshold();
        alarm.setAlarmName(context.getResources().getString(R.string.envelope));
        alarm.setFirstThreshold(envelopeThresholds(machineType)[0]);
        alarm.setSecondThreshold(envelopeThresholds(machineType)[1]);
        return alarm;
    }

    public static AlarmThreshold buildBearingAlarm(Context context, int machineType) {
        AlarmThreshold alarm = new AlarmThreshold();
        alarm.setAlarmName(context.getResources().getString(R.string.bearing_state));
        alarm.setFirstThreshold(bearingThresholds(machineType)[0]);
        alarm.setSecondThreshold(bearingThresholds(machineType)[1]);
        return alarm;
    }

    //根据加速度值判断当前等级（0、1、2）
    public static int accLevel(int machineType, float num) {
        int compareFirst = num < 80f ? -1 : num == 80f ? 0 : 1;
        // Level 2 from 120 up, 1 from 80 up to 120, otherwise 0. NaN fails every comparison and
        // gives 0. Example: 95 gives 1.
        return num >= 120f ? 2 : num >= 80f && num < 120f ? 1 : 0;
    }

    //根据速度值判断当前等级（0、1、2），比较按double进行
    public static int speedLevel(int machineType, float num) {
        // The level starts at 1, drops to 0 outside the first-to-second range, then rises to 2 at
        // or above the second limit. Example for type 0: 3.0 stays 1, 1.0 gives 0, and 5.0 gives 0
        // then 2. Unknown types give 0.
        int level = 1;
        switch (machineType) {
            case 0: {
                // The float is widened to double, so 2.8f becomes 2.7999999523... A reading of
                // exactly 2.8f is compared against the float limit 2.8f and gives level 1.
                double value = num;
                int compareFirst = value < 2.8 ? -1 : value == 2.8 ? 0 : 1;
                if (!(value >= 2.8f) || !(value < 4.5)) {
                    level = 0;
                }
                if (value >= 4.5) {
                    level = 2;
                }
                break;
            }
            case 1: {
                double value = num;
                int compareFirst = value < 1.8 ? -1 : value == 1.8 ? 0 : 1;
                // Same shape as type 0 with a lower limit of 1.8f, so a reading of exactly 1.8f
                // gives level 1.
                if (!(value >= 1.8f) || !(value < 4.5)) {
                    level = 0;
                }
                if (value >= 4.5) {
                    level = 2;
                }
                break;
            }
            case 2: {
                double value = num;
                int compareFirst = value < 4.5 ? -1 : value == 4.5 ? 0 : 1;
                // The lower limit 4.5 is exact in both float and double. The upper limit is the
                // float 7.1f, so a reading of exactly 7.1f is not below it and gives level 2.
                if (!(value >= 4.5) || !(value < 7.1f)) {
                    level = 0;
                }
                if (value >= 7.1f) {
                    level = 2;
                }
                break;
            }
            default:
                level = 0;
                break;
        }
        return level;
    }

    //根据包络值判断当前等级（0、1、2）
    public static int envelopeLevel(int machineType, float num) {
        int compareFirst = num < 100f ? -1 : num == 100f ? 0 : 1;
        // Level 2 from 200 up, 1 from 100 up to 200, otherwise 0. Example: 150 gives 1.
        return num >= 200f ? 2 : num >= 100f && num < 200f ? 1 : 0;
    }

    //根据轴承状态判断当前等级（0、1、2）
    public static int bearingLevel(int machineType, float num) {
        int compareFirst = num < 1f ? -1 : num == 1f ? 0 : 1;
        // Level 2 from 2 up, 1 from 1 up to 2, otherwise 0. Example: 1.5 gives 1.
        return num >= 2f ? 2 : num >= 1f && num < 2f ? 1 : 0;
    }
}
