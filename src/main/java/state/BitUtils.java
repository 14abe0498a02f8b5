/*
 * Helpers that pick out the set bits of an int bitmask, either as a map to parallel float values
 * or as a list of bit values.
 */
package state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BitUtils {
    // Maps each set bit among the lowest nine to the value at that bit's position.
    public static Map<Integer, Float> mapBitsToValues(int bitmask, float[] values) {
        // A null array is replaced by nine zeros, and a set bit at position i needs values.length
        // > i or indexing throws.
        float[] nonNullValues;
        if (values != null) {
            nonNullValues = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                nonNullValues[i] = values[i];
            }
        } else {
            nonNullValues = new float[9];
        }

        Map<Integer, Float> result = new LinkedHashMap<>(9);
        int bit = 0x01;

        for (int i = 0; i < 9; i++) {
            if ((bitmask & bit) != 0) {
                // The key is the bit value, not the index: mask 0x05 with values {1,2,3} gives
                // {1→1.0, 4→3.0}.
                result.put(bit, nonNullValues[i]);
            }
            bit <<= 1;
        }
        return result;
    }
    public static List<Integer> listSetBits(int bitmask) {
        List<Integer> indices = new ArrayList<>();

        // The result follows this array's order, so 0x4000 and 0x8000 come before 0x2000, and
        // higher bits are ignored.
        Integer[] values = {
                0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80,
                0x100, 0x200, 0x400, 0x800, 0x1000,
                0x4000, 0x8000, 0x2000
        };

        for (Integer value : values) {
            if ((bitmask & value) != 0) {
                indices.add(value);
            }
        }

        return indices;
    }
}
