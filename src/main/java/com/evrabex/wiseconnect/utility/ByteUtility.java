package com.evrabex.wiseconnect.utility;

import java.nio.charset.Charset;

/**
 * Byte conversions of the mesh packets. Numbers travel most significant byte first (network id,
 * device id, sequence number, company id as read from the scan record); only the *Rev method reads
 * least significant byte first. Values are read as unsigned.
 */
public class ByteUtility {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * @return the low numberOfBytes bytes of value, most significant first. For example 0x0321 in
     * 2 bytes gives {0x03, 0x21}.
     */
    public static byte[] convertLongToByteArray(long value, int numberOfBytes) {
        byte[] bytes = new byte[numberOfBytes];
        for (int i = numberOfBytes - 1; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return bytes;
    }

    /**
     * The inverse of convertLongToByteArray: {0x03, 0x21} gives 0x0321.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Reads the first length bytes, most significant first.
     */
    public static int byteToInt(byte[] bytes, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static long byteToLong(byte[] bytes) {
        return bytesToLong(bytes);
    }

    /**
     * Reads the bytes least significant first: {0x21, 0x03} gives 0x0321.
     */
    public static long byteToLongRev(byte[] bytes) {
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Two hex digits make one byte: "0A1F" gives {0x0A, 0x1F}. An odd last digit is ignored.
     */
    public static byte[] hexStringToByteArray(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i + 1 < length; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits a byte: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Upper-case hex of at least four digits, as a 2-byte major or minor id: 10 gives "000A".
     */
    public static String intToHex(int value) {
        return String.format("%04X", value);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
