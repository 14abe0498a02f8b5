/*
 * Computes a 16-bit CRC over the first length bytes, starting from 0xFFFF and shifting right with
 * the reflected polynomial 0xA001, eight bit steps per byte.
 */
package tools;

import checksum.ByteCodec;

/**
 * 计算Crc16校验码
 */
public class Crc16Calculator {
    public static int checksum(byte[] msgCode, int length) {
        int crc = 0x0000FFFF;
        int polynomial = 0x0000A001;
        boolean CY;
        int temp;

        for (int i = 0; i < length; i++) {
            // length must not exceed msgCode.length.
            temp = ByteCodec.unsignedByte(msgCode[i]);
            crc = crc ^ temp;
            for (int j = 0; j < 8; j++) {
                CY = (crc & 1) == 1;
                crc = crc >> 1;
                if (CY) {
                    crc = crc ^ polynomial;
                }
            }
        }
        return crc;
    }

}
