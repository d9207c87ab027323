package com.evrabex.wiseconnect.utility;

/**
 * Masks a 16-byte block before it is advertised or written unencrypted, and takes the mask off a
 * received mesh frame.
 * <p>
 * A masked block is 19 bytes: byte 0 carries the hop count in its low five bits (the sender may
 * put retry bits into its top three bits), bytes 1 to 16 are the block XORed with that hop count,
 * and two zero bytes pad it to the 19 that follow an advertised frame's 5-byte header (24 bytes in
 * all). In an advertised frame (format byte at scan record index 7) the hop byte sits at index 12
 * and the masked block at 13 to 28.
 */
public class ByteMasking {

    private static final int HOP_MASK = 0x1F;
    private static final int SCAN_RECORD_HOP_INDEX = 12;
    private static final int BLOCK_LENGTH = 16;

    /**
     * Shared by all callers; BasePacketCreator sets it right before each mask call.
     */
    private static int sHope = StaticValues.DEFAULT_HOPE_COUNT;

    public static void setHope(int hope) {
        sHope = hope;
    }

    public static byte[] mask(byte[] data) {
        byte hop = (byte) (sHope & HOP_MASK);
        byte[] masked = new byte[data.length + 3];
        masked[0] = hop;
        for (int i = 0; i < data.length; i++) {
            masked[i + 1] = (byte) (data[i] ^ hop);
        }
        return masked;
    }

    /**
     * @param scanRecord a received scan record carrying a masked frame
     * @return the 16-byte block that was masked
     */
    public static byte[] reverseMask(byte[] scanRecord) {
        byte hop = (byte) (scanRecord[SCAN_RECORD_HOP_INDEX] & HOP_MASK);
        byte[] data = new byte[BLOCK_LENGTH];
        for (int i = 0; i < BLOCK_LENGTH; i++) {
            data[i] = (byte) (scanRecord[SCAN_RECORD_HOP_INDEX + 1 + i] ^ hop);
        }
        return data;
    }
}
