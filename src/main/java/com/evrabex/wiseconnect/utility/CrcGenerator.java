package com.evrabex.wiseconnect.utility;

/**
 * CRC-16/CCITT (polynomial 0x1021, start value 0xFFFF, no reflection, no final XOR) over the bytes
 * given. Packets put the two result bytes in front of the 14 bytes they cover; the device checks
 * them the same way.
 */
public class CrcGenerator {

    private static final int POLYNOMIAL = 0x1021;
    private static final int INITIAL_VALUE = 0xFFFF;

    /**
     * @return the CRC as two bytes, high byte first. For "123456789" that is {0x29, 0xB1}.
     */
    public static byte[] calculateCrc(byte[] data) {
        int crc = INITIAL_VALUE;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ POLYNOMIAL;
                } else {
                    crc = crc << 1;
                }
                crc &= 0xFFFF;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
